/*
 * Reads the editor's bitmap from PhotoEditor.originalBitmap and shows it in a box sized to its
 * aspect ratio. A RelativeLayout of sticker ImageViews lies over that box. Each sticker gets its
 * own StickerTouchListener, which moves and scales it only through the view's translation and
 * scale. On apply, drawLayer maps layer coordinates onto the bitmap, draws each child into a copy,
 * and the copy is stored back in the shared field. fitBox and drawLayer are static, and the text
 * screen calls them too.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.LayerTouchListener;
import com.bytedance.android.zxz;

/**
 * Screen that puts stickers on the photo: a tap on the list places one, a finger moves it, two
 * fingers resize it; apply draws them into the picture for the editor, close and back leave the
 * photo as it was.
 */
public class StickerActivity extends Activity {

    Bitmap originalBitmap, resultBitmap;
    ImageView previewImage;
    RelativeLayout stickerLayer;
    RecyclerView stickerList;
    /** The editor preview's height in pixels (extra "forcal"). */
    int previewHeight;
    private zxz interstitialAd;

    /** Drawable resource ids shown in the sticker list, in display order. */
    private int[] stickerIds = {
            R.drawable.sticker_1,
            R.drawable.sticker_2,
            R.drawable.sticker_3,
            R.drawable.sticker_4,
            R.drawable.sticker_5,
            R.drawable.sticker_6
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);

        interstitialAd = new zxz(this, "stickerInt");
        previewImage = findViewById(R.id.sticker_image);
        stickerLayer = findViewById(R.id.sticker_layer);
        stickerList = findViewById(R.id.sticker_list);
        // This is 0 when the extra is absent, and fitBox then uses the full height of the area.
        previewHeight = getIntent().getIntExtra("forcal", 0);

        try {
            originalBitmap = PhotoEditor.originalBitmap;
            if (originalBitmap == null)
                throw new NullPointerException("Bitmap is Null");
            resultBitmap = originalBitmap;
            previewImage.setImageBitmap(originalBitmap);
            // fitBox posts its work, so the box is sized only after the area has been laid out.
            fitBox(findViewById(R.id.sticker_area), findViewById(R.id.sticker_box), originalBitmap, previewHeight);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickerList.setLayoutManager(layoutManager);
            RecyclerDrawableAdapter adapter = new RecyclerDrawableAdapter(this, stickerIds, false);
            stickerList.setAdapter(adapter);
            adapter.setListner(new RecyclerDrawableAdapter.OnIconClickListener() {
                @Override
                public void onItemClick(int position, int drawableId) {
                    addSticker(drawableId);
                }
            });

            findViewById(R.id.sticker_apply).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // drawLayer returns the source itself when no sticker was added, so applying
                    // an empty layer stores the same bitmap.
                    resultBitmap = drawLayer(originalBitmap, stickerLayer);
                    PhotoEditor.originalBitmap = resultBitmap;
                    interstitialAd.j(null, false);
                    finish();
                }
            });
            findViewById(R.id.sticker_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    interstitialAd.j(null, false);
                    finish();
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.edit_failed_1), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Places the sticker in the middle of the photo, a third of its shorter side wide. */
    void addSticker(int drawableId) {
        Bitmap sticker = BitmapFactory.decodeResource(getResources(), drawableId);
        // The width is a third of the layer's shorter side, and the height keeps the sticker's
        // ratio. For example, a 900×1200 layer and a 300×200 sticker give a width of 300 and a
        // height of 300 * 200 / 300 = 200.
        int width = Math.min(stickerLayer.getWidth(), stickerLayer.getHeight()) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * sticker.getHeight() / sticker.getWidth());
        // The sticker is centred by layout, and later drags move it only by translation, so its
        // layout position stays centred.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView view = new ImageView(this);
        // FIT_XY fills exactly the computed box, which already has the sticker's ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(sticker);
        // Each sticker gets its own listener, so each keeps its own drag and pinch start values.
        view.setOnTouchListener(new StickerTouchListener());
        stickerLayer.addView(view, params);
    }

    /**
     * Sizes the photo box to the photo's ratio inside the area, no taller than the editor's
     * preview, so the layer over it maps onto the picture.
     */
    static void fitBox(final View area, final View box, final Bitmap photo, final int previewHeight) {
        area.post(new Runnable() {
            public void run() {
                // A positive preview height caps the usable height. At 0, only the area limits it.
                int height = previewHeight > 0 ? Math.min(previewHeight, area.getHeight()) : area.getHeight();
                // The smaller of the two ratios fits the whole photo. With a 1080×1500 area, a
                // 2000×1500 photo and a height cap of 1200, the ratios are 0.54 and 0.8. The
                // smaller, 0.54, gives a 1080×810 box.
                float scale = Math.min((float) area.getWidth() / photo.getWidth(), (float) height / photo.getHeight());
                ViewGroup.LayoutParams params = box.getLayoutParams();
                params.width = Math.round(photo.getWidth() * scale);
                params.height = Math.round(photo.getHeight() * scale);
                box.setLayoutParams(params);
            }
        });
    }

    /** The photo with the layer's views drawn over it at the place, size and angle seen. */
    static Bitmap drawLayer(Bitmap photo, ViewGroup layer) {
        // With no children, the source is returned as it is, not copied.
        if (layer.getChildCount() == 0) {
            return photo;
        }
        // A mutable copy is made so the shared source bitmap is never drawn on.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Maps layer pixels to photo pixels, separately on each axis. For example, a 1080×810
        // layer over a 2000×1500 photo scales by about 1.85 both ways.
        canvas.scale((float) photo.getWidth() / layer.getWidth(), (float) photo.getHeight() / layer.getHeight());
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            canvas.save();
            // getLeft and getTop give the layout position. getMatrix adds the view's translation,
            // scale and rotation about its pivot, so each child lands where it was seen.
            canvas.translate(child.getLeft(), child.getTop());
            canvas.concat(child.getMatrix());
            // The clip is applied after the matrix, so it follows the view's transformed
            // rectangle.
            canvas.clipRect(0, 0, child.getWidth(), child.getHeight());
            // Children are drawn in child order. bringToFront moves a touched sticker to the end,
            // so the last one touched is drawn on top.
            child.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    /** One finger drags the touched sticker, two fingers scale it; it comes to the front. */
    static class StickerTouchListener implements View.OnTouchListener {
        /**
         * The finger position and view translation when a drag starts, and the finger distance and
         * scale when a pinch starts.
         */
        private float downX, downY, startX, startY, startDistance, startScale;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.bringToFront();
                    // At ACTION_DOWN the only pointer has index 0.
                    startDrag(v, event, 0);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch is measured against the distance and scale at the moment the
                    // second finger lands.
                    startDistance = LayerTouchListener.distance(v, event);
                    startScale = v.getScaleX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A start distance of 10 or less is skipped to avoid dividing by a tiny
                    // distance. For example, a start distance of 200, a current distance of 300
                    // and a startScale of 1 give a scale of 1.5.
                    if (event.getPointerCount() >= 2 && startDistance > 10f) {
                        float scale = startScale * LayerTouchListener.distance(v, event) / startDistance;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    } else if (event.getPointerCount() == 1) {
                        float[] p = LayerTouchListener.point(v, event, 0);
                        v.setTranslationX(startX + p[0] - downX);
                        v.setTranslationY(startY + p[1] - downY);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger that stays goes on dragging from where the sticker is now.
                    startDrag(v, event, event.getActionIndex() == 0 ? 1 : 0);
                    break;
            }
            // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming
            // to this sticker.
            return true;
        }

        private void startDrag(View v, MotionEvent event, int pointerIndex) {
            float[] p = LayerTouchListener.point(v, event, pointerIndex);
            downX = p[0];
            downY = p[1];
            startX = v.getTranslationX();
            startY = v.getTranslationY();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interstitialAd.j(null, true);
            // Returning false without calling super stops the default back handling, so this
            // method does not itself finish the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
