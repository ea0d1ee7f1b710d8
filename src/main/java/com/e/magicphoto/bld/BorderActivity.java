/*
 * Takes the editor's shared bitmap from PhotoEditor.originalBitmap and keeps it unchanged as the
 * source. It rebuilds resultBitmap from that source whenever the width bar or the colour changes,
 * so borders never stack. The apply button stores resultBitmap back in the shared field, and close
 * only finishes. If the shared bitmap is missing, or any setup step throws, a toast is shown and
 * the screen finishes.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Screen that puts a border around the photo; the width bar and the colour button set it, apply
 * writes the result back for the editor, close and back leave the photo as it was.
 */
public class BorderActivity extends Activity {

    Bitmap originalBitmap, resultBitmap;
    ImageView previewImage;
    SeekBar widthBar;
    /**
     * Starts as white. The colour dialog opens on the current value and replaces it only on OK.
     */
    int borderColor = Color.WHITE;
    private m4 bannerAd;
    private zxz interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_border);

        interstitialAd = new zxz(this, "borderInt");
        bannerAd = new m4((ViewGroup) findViewById(R.id.border_ad_container), "borderInner", he9.dhu.SMALL);
        previewImage = findViewById(R.id.border_image);
        widthBar = findViewById(R.id.border_width);
        findViewById(R.id.border_panel).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));

        // Catching Error as well as Exception means any failure during setup, not only the
        // explicit null check, ends the screen with a toast.
        try {
            originalBitmap = PhotoEditor.originalBitmap;
            if (originalBitmap == null)
                throw new NullPointerException("Bitmap is Null");
            // Until the bar or the colour changes, the result is the same object as the source, so
            // applying with no change stores the photo as it was.
            resultBitmap = originalBitmap;
            previewImage.setImageBitmap(resultBitmap);

            // A maximum of 50 caps the border at 5 % of the photo's longer side, through the
            // formula in drawBorder.
            widthBar.setMax(50);
            widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change, whether from the user or from code, redraws from the
                    // unbordered source.
                    drawBorder();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            findViewById(R.id.border_color).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AmbilWarnaDialog(BorderActivity.this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            borderColor = color;
                            drawBorder();
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
                }
            });
            findViewById(R.id.border_apply).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only applying publishes the bordered result; closing leaves the editor photo
                    // as it was.
                    PhotoEditor.originalBitmap = resultBitmap;
                    interstitialAd.j(null, false);
                    finish();
                }
            });
            findViewById(R.id.border_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    interstitialAd.j(null, false);
                    finish();
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Redraws the preview from the unbordered photo: the bar gives the border's width in
     * thousandths of the photo's longer side (the bar's 50 is 5 %).
     */
    void drawBorder() {
        // For a 2000×1500 photo at progress 10, the border is 2000 * 10 / 1000 = 20 px on each
        // side, giving a 2040×1540 result. At progress 0 the border is 0, and the source is shown
        // as it is.
        int border = Math.round(Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()) * widthBar.getProgress() / 1000f);
        resultBitmap = border == 0 ? originalBitmap : addBorder(originalBitmap, border, borderColor);
        previewImage.setImageBitmap(resultBitmap);
    }

    /**
     * Returns a new bitmap borderSize pixels larger on every side, filled with borderColor, with
     * the photo drawn in the middle.
     */
    public Bitmap addBorder(Bitmap original, int borderSize, int borderColor) {
        // The result is always ARGB_8888, whatever the source's config. A new bitmap is allocated
        // on each call, so every step of the bar makes one.
        Bitmap output = Bitmap.createBitmap(original.getWidth() + 2 * borderSize,
                original.getHeight() + 2 * borderSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The canvas is filled first and the photo is drawn over it, so the colour stays only in
        // the margin, and shows through any transparent pixel of the photo.
        canvas.drawColor(borderColor);
        canvas.drawBitmap(original, borderSize, borderSize, null);
        return output;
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
