package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.android.TextInfo;
import com.bytedance.android.zxz;
import com.e.magicphoto.gt.textmodule.AutofitTextRel;
import com.e.magicphoto.gt.textmodule.TextActivity;

/**
 * Screen that puts text on the photo: add text opens TextActivity (request 9082), its result
 * becomes a movable AutofitTextRel, asking to edit a text reopens TextActivity with its settings;
 * apply draws the texts into the picture for the editor, close and back leave the photo as it was.
 */
public class TextActivity1 extends Activity implements AutofitTextRel.TouchEventListener {

    Bitmap originalBitmap, resultBitmap;
    ImageView previewImage;
    RelativeLayout textLayer;
    /**
     * This is true only between an edit request and its result, and it makes the result replace a
     * box instead of adding one.
     */
    boolean isEditingText = false;
    /** The editor preview's height in pixels (extra "forcal"). */
    int previewHeight;
    private zxz interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text1);

        interstitialAd = new zxz(this, "text1Int");
        previewImage = findViewById(R.id.text1_image);
        textLayer = findViewById(R.id.text1_layer);
        // The value is 0 when the extra is absent, and fitBox then uses the whole area height.
        previewHeight = getIntent().getIntExtra("forcal", 0);

        try {
            originalBitmap = PhotoEditor.originalBitmap;
            if (originalBitmap == null)
                throw new NullPointerException("Bitmap is Null");
            resultBitmap = originalBitmap;
            previewImage.setImageBitmap(originalBitmap);
            StickerActivity.fitBox(findViewById(R.id.text1_area), findViewById(R.id.text1_box), originalBitmap, previewHeight);

            findViewById(R.id.text1_add).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A new text starts as a box across the middle of the photo, in the text
                    // editor's default style.
                    Bundle bundle = new Bundle();
                    // For example, an 800×1200 layer gives a 600×300 box at (100, 450), centred on
                    // the layer.
                    bundle.putInt("wi", textLayer.getWidth() * 3 / 4);
                    bundle.putInt("he", textLayer.getHeight() / 4);
                    bundle.putInt("X", textLayer.getWidth() / 8);
                    bundle.putInt("Y", textLayer.getHeight() * 3 / 8);
                    isEditingText = false;
                    startTextActivity(bundle);
                }
            });
            findViewById(R.id.text1_apply).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Borders are hidden before drawing, so the editing frame does not end up in
                    // the picture.
                    hideTextBorders();
                    resultBitmap = StickerActivity.drawLayer(originalBitmap, textLayer);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are ignored.
        if (requestCode != 9082) {
            return;
        }
        // A result with an empty text is taken as a cancel: no empty box is added, and an edited
        // box keeps its text.
        if (resultCode != RESULT_OK || data.getStringExtra("text").trim().isEmpty()) {
            // The flag is cleared on every path, so the next result is an add unless a new edit is
            // requested.
            isEditingText = false;
            return;
        }
        TextInfo textInfo = PhotoEditor.textInfo(this, data.getExtras());

        // An edit replaces the settings of the last text, the one last touched.
        if (isEditingText) {
            ((AutofitTextRel) textLayer.getChildAt(textLayer.getChildCount() - 1)).setTextInfo(textInfo);
            isEditingText = false;
            return;
        }
        // Borders are hidden before the new box is added, so its own border stays as
        // AutofitTextRel sets it.
        hideTextBorders();
        AutofitTextRel autofitTextRel = new AutofitTextRel(this);
        textLayer.addView(autofitTextRel);
        autofitTextRel.setTextInfo(textInfo);
        autofitTextRel.setOnTouchCallbackListener(this);
    }

    @Override
    public void onEditTextRequested() {
        isEditingText = true;
        // This reads the last child, the same one the result will replace.
        TextInfo textInfo = ((AutofitTextRel) textLayer.getChildAt(textLayer.getChildCount() - 1)).getTextInfo();
        startTextActivity(PhotoEditor.textBundle(textInfo));
    }

    /** Opens the text editor on the given settings. */
    void startTextActivity(Bundle bundle) {
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtras(bundle);
        // 9082 must match the check in onActivityResult.
        startActivityForResult(intent, 9082);
    }

    public void hideTextBorders() {
        // Every child is cast to AutofitTextRel, so the layer must hold nothing else.
        for (int i = 0; i < textLayer.getChildCount(); i++) {
            ((AutofitTextRel) textLayer.getChildAt(i)).setBorderVisibility(false);
        }
    }

    /**
     * The listener requires these methods; none of these events needs any action here.
     */
    @Override
    public void onTextConfirmed(View view, String text) {
    }

    @Override
    public void onTextAdjusted() {
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onTouchDown(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is skipped, so the platform's default back handling is bypassed and the
        // photo stays as it was.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interstitialAd.j(null, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
