package com.e.magicphoto.bld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bytedance.android.fx0;
import com.bytedance.android.zxz;

/**
 * Screen that puts a border around the photo; the width bar and the colour button set it, apply
 * writes the result back for the editor, close and back leave the photo as it was.
 */
public class BorderActivity extends Activity {

    Bitmap originalBitmap, resultBitmap;
    ImageView previewImage;
    SeekBar widthBar;
    int borderColor = Color.WHITE;
    private zxz interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_border);

        interstitialAd = new zxz(this, "borderInt");
        previewImage = findViewById(R.id.border_image);
        widthBar = findViewById(R.id.border_width);

        try {
            originalBitmap = PhotoEditor.originalBitmap;
            if (originalBitmap == null)
                throw new NullPointerException("Bitmap is Null");
            resultBitmap = originalBitmap;
            previewImage.setImageBitmap(resultBitmap);

            widthBar.setMax(50);
            widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    drawBorder();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            findViewById(R.id.border_color).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new fx0(BorderActivity.this, borderColor, new fx0.j() {
                        public void j(fx0 dialog, int color) {
                            borderColor = color;
                            drawBorder();
                        }

                        public void j(fx0 dialog) {
                        }
                    }).zj7();
                }
            });
            findViewById(R.id.border_apply).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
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
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.edit_failed_1), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Draws the border inside the photo's own size: the bar gives its width in thousandths of the
     * longer side (the bar's 50 is 5 %).
     */
    void drawBorder() {
        int border = Math.round(Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()) * widthBar.getProgress() / 1000f);
        if (border == 0) {
            resultBitmap = originalBitmap;
        } else {
            resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawColor(borderColor);
            int innerW = Math.max(1, originalBitmap.getWidth() - 2 * border);
            int innerH = Math.max(1, originalBitmap.getHeight() - 2 * border);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap, innerW, innerH, true), border, border, null);
        }
        previewImage.setImageBitmap(resultBitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interstitialAd.j(null, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
