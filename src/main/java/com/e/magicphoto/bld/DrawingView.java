/*
 * Makes the pixels under each finger stroke transparent on a displayed bitmap and keeps an
 * undo/redo history of those strokes. originalBitmap is never drawn on; drawnBitmap is the shown
 * bitmap and the target of canvas, and pixels caches its last committed state. onTouch builds the
 * stroke path and sets flags, and onDraw either restores pixels and paints the stroke in progress
 * or rebuilds from originalBitmap and replays paths 0 to currentIndex with each stroke's stored
 * width and blur. setBitmap must run before any drawing because it allocates pixels, and size
 * changes only reach strokes started afterwards.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.android.ImageUtils;

import java.util.ArrayList;

public class DrawingView extends ImageView implements View.OnTouchListener {
    /**
     * Last touch point after the vertical offset and the rotation mapping in onTouch have been
     * applied.
     */
    float touchX = 0;
    float touchY = 0;
    Bitmap drawnBitmap;
    Canvas canvas;
    /**
     * Mutable ARGB_8888 copy made in setBitmap; full redraws, undo and redo all start again from
     * it.
     */
    private Bitmap originalBitmap;
    Context context;
    /**
     * Holds width times height of originalBitmap; stays null until setBitmap, so setImageBitmap
     * and onDraw need it to be set first.
     */
    private int[] pixels = null;
    /**
     * Blur radius in pixels for the next stroke, worked out as blurMaskSize percent of strokeWidth
     * and kept at 1 or more.
     */
    public int blurRadius = 18;
    public int blurMaskSize = 18;
    /**
     * Kept in step with paths and strokeWidths: index i holds the blur radius in force when stroke
     * i ended, so later size changes don't alter replayed strokes.
     */
    private ArrayList<Integer> blurRadii = new ArrayList<>();
    private ArrayList<Integer> strokeWidths = new ArrayList<>();
    /**
     * Width in pixels for the next stroke: brushSize converted to pixels, doubled, then divided by
     * scale.
     */
    public int strokeWidth = 18;

    public int brushSize = 18;
    private BrushView brushView = null;


    /**
     * Stroke history; entries after currentIndex are the ones redo can bring back.
     */
    private ArrayList<Path> paths = new ArrayList<>();

    /**
     * Index of the last applied stroke in paths; -1 means no stroke is applied.
     */
    private int currentIndex = -1;

    public boolean drawing = false;
    Path currentPath = new Path();
    private boolean touchEnabled = false;
    /**
     * While true, onDraw takes the quick path that restores pixels and draws only currentPath
     * instead of replaying the history.
     */
    private boolean redrawPending = false;

    /**
     * Pixels subtracted from the touch Y before mapping, so the stroke lands above the finger; a
     * negative offset puts it below.
     */
    public int offsetPx = 18;
    /**
     * Stored as maskSize minus 110, so getOffset1 can hand back the value given to setBrushSizes.
     */
    public int offset = 18;

    Paint paint = new Paint();

    /**
     * Divisor for stroke width, blur radius and offset; a scale of 2 halves all three.
     */
    private float scale = 1.0f;

    /**
     * Set on ACTION_UP so the next onDraw copies the finished stroke into pixels and leaves the
     * quick path.
     */
    public boolean pixelSyncPending = false;
    Path tempPath = new Path();
    public DrawingView(Context context) {
        super(context);
        init(context);

    }


    /**
     * Transparent colour with MULTIPLY gives a result alpha of source alpha times destination
     * alpha, and the source alpha is 0, so drawn pixels become transparent; round joins and caps
     * smooth the stroke.
     */
    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setAlpha(0);

        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(getContext(), strokeWidth));
        // Default brush is 15dp doubled, for example 60px at density 2, with the blur at half that
        // width, 30px.
        strokeWidth=ImageUtils.dpToPx(getContext(),15)*2;
         blurRadius = Math.round((strokeWidth*50/100.0f));
        offsetPx = ImageUtils.dpToPx(getContext(), 0);

    }

    /**
     * Example at density 2 and scale 1: brushSize 20, blurSize 40, maskSize 120 give strokeWidth
     * 80, blurRadius round(80*40/100) = 32, offset 10 and offsetPx 20; at scale 2 these drop to
     * 40, 16 and 10.
     */
    public void setBrushSizes(int brushSize, int blurSize, int maskSize) {
        this.brushSize = brushSize;
        this.blurMaskSize = blurSize;
        this.offset = maskSize-110;
        if (brushView != null) {

            brushView.setBrushSizes(brushSize, blurSize, maskSize);
        }
        strokeWidth=ImageUtils.dpToPx(getContext(),brushSize)*2;
        blurRadius = Math.round((strokeWidth*blurMaskSize/100.0f));
        offsetPx = ImageUtils.dpToPx(getContext(), offset);

        // Compound division by a float casts the result back to int, so fractions are cut off.
        strokeWidth /= scale;
        blurRadius /= scale;
        offsetPx /= scale;
        // BlurMaskFilter needs a radius above zero, and a small brush at a large scale can
        // truncate it to 0.
        if (blurRadius <= 0) {
            blurRadius = 1;
        }

    }
    /**
     * Repeats the setBrushSizes arithmetic with the current brushSize, blurMaskSize and offset, so
     * only the divisor changes.
     */
    public void setScale(float scale) {
        this.scale = scale;
        strokeWidth=ImageUtils.dpToPx(getContext(), brushSize)*2;
        blurRadius = Math.round((strokeWidth*blurMaskSize/100.0f));
        offsetPx = ImageUtils.dpToPx(getContext(), offset);

        strokeWidth /= scale;
        blurRadius /= scale;
        offsetPx /= scale;
        if (blurRadius <= 0) {
            blurRadius = 1;
        }

    }
    public void setBrushView(BrushView brushView) {
        this.brushView = brushView;
    }
    public int getBrushSize1() {

        return brushSize;
    }
    /**
     * Adds back the 110 taken off in setBrushSizes; before any call it returns 128 because offset
     * starts at 18.
     */
    public int getOffset1() {
        return 110 + offset;
    }
    public int getBlurMaskSize1() {

        return blurMaskSize;
    }

    /**
     * Any Exception or Error, such as running out of memory on the copy, is only printed and
     * leaves the earlier state in place.
     */
    public void setBitmap(Bitmap bm) {
        try {
            if (bm != null) {
                originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
                setImageBitmap(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a new drawnBitmap and canvas on each call, shows it and refreshes pixels from bm;
     * undo and redo use this with originalBitmap to reset. bm must match the size of pixels.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {

        try {
            if (bm != null) {
                drawnBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas();
                canvas.setBitmap(drawnBitmap);
                canvas.drawBitmap(bm, 0, 0, null);
                super.setImageBitmap(drawnBitmap);
                bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
             }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            if (this.canvas != null) {
                // The quick path runs from ACTION_DOWN until the draw that follows ACTION_UP.
                if (redrawPending) {
                    // Restore the last committed pixels, then draw the stroke in progress on top
                    drawnBitmap.setPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());
                    paint.setStrokeWidth(strokeWidth);
                    paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                    this.canvas.drawPath(currentPath, paint);
                    // Only the draw after ACTION_UP commits the stroke into pixels and turns the
                    // quick path off; during ACTION_MOVE each draw starts again from the state
                    // before the stroke.
                    if (pixelSyncPending) {
                        pixelSyncPending = false;
                        redrawPending = false;

                        drawnBitmap.getPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());


                    }


                } else {
                    // Rebuild the image from the original and replay all strokes up to the current index
                    originalBitmap.getPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());
                    drawnBitmap.setPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());
                    if (currentIndex >= 0) {
                        for (int idx = 0; idx <= currentIndex; idx++) {
                            // Each stroke is drawn with the width and blur it was recorded with,
                            // not the current settings.
                            tempPath = new Path(paths.get(idx));
                            paint.setStrokeWidth(strokeWidths.get(idx));
                            paint.setMaskFilter(new BlurMaskFilter(blurRadii.get(idx), BlurMaskFilter.Blur.NORMAL));
                            this.canvas.drawPath(tempPath, paint);

                            tempPath.reset();
                        }
                        // After replay pixels matches the shown image, ready for the next stroke's
                        // quick path.
                        drawnBitmap.getPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns true for down, move, up and cancel so the view keeps getting the gesture; other
     * actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY()-offsetPx ;
        // Undo the parent's rotation so the point matches the bitmap's coordinates
        Matrix matrix = new Matrix();
        // The parent is cast to RelativeLayout; any other parent type throws ClassCastException
        // here.
        RelativeLayout parent =(RelativeLayout) v.getParent();

        // Rotating by the negated parent rotation around the touch point turns screen movement
        // back into the bitmap's unrotated axes.
        matrix.postRotate(-parent.getRotation(), touchX, event.getY());
        float[] touchPoint = {touchX, touchY};
        matrix.mapPoints(touchPoint);
        touchX = touchPoint[0];
        touchY = touchPoint[1];


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                MainActivity.clear_rel.setVisibility(View.GONE);
                if (brushView != null) {
                    brushView.onCustomTouch(v, event);
                    brushView.setDrawingEnable(true);
                }
                drawing = true;
                // Starts the quick path in onDraw so only the new stroke is drawn over the
                // committed pixels.
                redrawPending = true;
                paint.setStrokeWidth(strokeWidth);
                tempPath = new Path();
                currentPath = new Path();
                tempPath.moveTo(touchX, touchY);
                currentPath.moveTo(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (brushView != null) {
                    brushView.onCustomTouch(v, event);
                }
                currentPath.lineTo(touchX, touchY);
                tempPath.lineTo(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                MainActivity.clear_rel.setVisibility(View.VISIBLE);
                if (brushView != null) {
                    brushView.setDrawingEnable(false);
                }
                currentPath.lineTo(touchX, touchY);
                tempPath.lineTo(touchX, touchY);
                redrawPending = true;
                drawing = false;
                // The stroke is already in currentPath, so the draw this invalidate schedules
                // paints it once more and copies the result into pixels.
                pixelSyncPending = true;
                invalidate();

                // The new stroke goes right after currentIndex and discardRedoPaths then drops
                // whatever followed. Example: three strokes with currentIndex 0 after two undos;
                // the new stroke goes to index 1, currentIndex becomes 1 and the old strokes now
                // at 2 and 3 are removed.
                paths.add(currentIndex + 1, new Path(tempPath));
                strokeWidths.add(currentIndex + 1, strokeWidth);
                blurRadii.add(currentIndex + 1, blurRadius);
                tempPath.reset();
                currentIndex++;
                discardRedoPaths();
                MainActivity.continueTut1();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped: the next draw replays the committed strokes only.
                MainActivity.clear_rel.setVisibility(View.VISIBLE);
                if (brushView != null) {
                    brushView.setDrawingEnable(false);
                }
                currentPath = new Path();
                drawing = false;
                redrawPending = false;
                invalidate();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Keeps removing the entry at currentIndex + 1 from all three lists until no entry follows
     * currentIndex, so they stay the same length.
     */
    private void discardRedoPaths() {
        int size = paths.size();
        Log.i("testings"," Curindx "+ currentIndex +" Size "+ size);

        for (int indx = currentIndex+1 ;size > indx; ) {
            Log.i("testings"," indx "+ indx);
            paths.remove(indx);
            strokeWidths.remove(indx);
            blurRadii.remove(indx);

            size = paths.size();
        }

    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The view registers itself as its own touch listener only while enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }
    /**
     * Resets the image to originalBitmap and steps currentIndex back; the next full draw replays
     * the remaining strokes. At -1 only the reset happens.
     */
    public void undo() {

        setImageBitmap(originalBitmap);

        Log.i("testings"," Curindx "+ currentIndex);
        if (currentIndex >= 0) {
            currentIndex--;
            if(drawnBitmap!=null) {
                drawnBitmap.getPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());
            }
            Log.i("testings"," Curindx "+ currentIndex);
        }
    }
    /**
     * Only acts when a stroke follows currentIndex; after the reset the next draw replays up to
     * and including it.
     */
    public void redo() {
        Log.i("testings",""+(currentIndex+1>=paths.size())+" Curindx "+ currentIndex+" "+paths.size());
        if (currentIndex+1 < paths.size()) {
            setImageBitmap(originalBitmap);
            Log.i("testings"," Empty "+ paths.get(currentIndex+1).isEmpty());
            currentIndex++;
            if(drawnBitmap!=null) {
                drawnBitmap.getPixels(pixels, 0, drawnBitmap.getWidth(), 0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight());
            }
        }
    }
    /**
     * Uses the system display density rather than the given context: 18dp at density 3 gives 54px,
     * cut to an int.
     */
    public int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
