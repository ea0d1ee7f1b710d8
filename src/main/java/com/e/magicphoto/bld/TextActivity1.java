package com.e.magicphoto.bld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.android.zxz;

/**
 * First form of the text tool: shows the editor's photo; apply writes back what it shows,
 * close and back leave the photo as it was. The tool itself comes with its own issue.
 */
public class TextActivity1 extends Activity {

    Bitmap resultBitmap;
    ImageView previewImage;
    /** The editor preview's height in pixels (extra "forcal"). */
    int previewHeight;
    private zxz interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_text1);

        interstitialAd = new zxz(this, "text1Int");
        previewImage = findViewById(R.id.text1_image);
        previewHeight = getIntent().getIntExtra("forcal", 0);

        try {
            resultBitmap = PhotoEditor.originalBitmap;
            if (resultBitmap == null)
                throw new NullPointerException("Bitmap is Null");
            previewImage.setImageBitmap(resultBitmap);

            findViewById(R.id.text1_apply).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PhotoEditor.originalBitmap = resultBitmap;
                    interstitialAd.j(null, false);
                    finish();
                }
            });
            findViewById(R.id.text1_close).setOnClickListener(new View.OnClickListener() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interstitialAd.j(null, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
