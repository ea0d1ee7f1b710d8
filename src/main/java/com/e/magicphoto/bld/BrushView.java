package com.e.magicphoto.bld;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.android.ImageUtils;

/**
 * Overlay that shows the eraser while a stroke is drawn or a brush bar is dragged: the outer
 * circle is the stroke, the inner one where the feather (blur) begins, and the line joins the
 * finger to the erased point when an offset is set. It never takes touches itself.
 */
public class BrushView extends View {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int brushSize = 15;
    private int blurSize = 50;
    /** Offset bar value; 110 means the erased point is under the finger. */
    private int offset = 110;
    private boolean drawingEnabled = false;
    private boolean hasTouch = false;
    private float touchX;
    private float touchY;

    public BrushView(Context context) {
        super(context);
        init();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(3f);
        outerPaint.setColor(Color.WHITE);
        // The black shadow keeps the white ring visible on light photos.
        outerPaint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(2f);
        innerPaint.setColor(Color.RED);
    }

    /** Size, blur (percent of the stroke) and offset, as the three erase bars give them. */
    public void setBrushSizes(int brushSize, int blurSize, int offset) {
        this.brushSize = brushSize;
        this.blurSize = blurSize;
        this.offset = offset;
        invalidate();
    }

    /** Follows the finger of a stroke on v (a layer's DrawingView). */
    public void onCustomTouch(View v, MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates minus this view's screen position map a touch from another view into
        // this one.
        touchX = event.getRawX() - location[0];
        touchY = event.getRawY() - location[1];
        hasTouch = true;
        invalidate();
    }

    /** Shows the brush (at the finger, or in the middle while a bar is dragged) or hides it. */
    public void setDrawingEnable(boolean enable) {
        drawingEnabled = enable;
        if (!enable) {
            // Hiding also forgets the finger, so the next show starts in the middle until a new
            // touch arrives.
            hasTouch = false;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawingEnabled) {
            return;
        }
        float fingerX = hasTouch ? touchX : getWidth() / 2f;
        float fingerY = hasTouch ? touchY : getHeight() / 2f;
        // Bar values above 110 lift the circle above the finger, and values below move it lower.
        // For example, 130 draws it 20 dp higher.
        int offsetPx = ImageUtils.dpToPx(getContext(), offset - 110);
        float x = fingerX;
        float y = fingerY - offsetPx;
        float radius = ImageUtils.dpToPx(getContext(), brushSize);
        // A radius of at least 2 px keeps a zero brush size visible as a ring.
        canvas.drawCircle(x, y, Math.max(radius, 2f), outerPaint);
        // The stroke's blur radius is blurSize percent of its width, so the solid core ends that
        // far inside the edge.
        float inner = radius - 2f * radius * blurSize / 100f;
        // For example, radius 40 and blur 25 give 40 - 20 = 20. At blur 50 or more the inner
        // radius is 0 or less, and no inner ring is drawn.
        if (inner > 1f) {
            canvas.drawCircle(x, y, inner, innerPaint);
        }
        // The line is drawn only when the point is shifted away from the finger.
        if (offsetPx != 0) {
            canvas.drawLine(fingerX, fingerY, x, y, innerPaint);
        }
    }
}
