/*
 * Shows an editable text field with three font buttons, two colour pickers and two sliders,
 * seeding each from the launching Intent's extras or from a default when an extra is absent. Each
 * change of font or colour is mirrored on the text field through showStyle, while the sliders are
 * read only when done builds the result. done starts from a copy of all incoming extras and
 * overwrites just the style keys.
 */
package com.e.magicphoto.gt.textmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;

import com.e.magicphoto.bld.R;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Text editor screen (request 9082): the text, its font, colour, opacity and shadow, and a
 * background colour. Done returns RESULT_OK with the settings under the keys it was given (text,
 * fontName, tColor, tAlpha, shadowColor, shadowProg, bgDrawable, bgColor, bgAlpha), and carries
 * over the rest it got (X, Y, wi, he, rotation); back and cancel return nothing.
 */
public class TextActivity extends Activity {
    /**
     * Asset file names in button order: the first font button picks the first name, and so on. The
     * loop below needs this array to be at least as long as the button list.
     */
    private static final String[] FONTS = {"kalinga.ttf", "AMARANTH-REGULAR.TTF", "PICOWA__.ttf"};

    EditText textInput;
    SeekBar alphaBar, shadowBar;
    String fontName;
    int textColor, bgColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);

        Intent in = getIntent();
        textInput = findViewById(R.id.text_input);
        alphaBar = findViewById(R.id.text_alpha);
        shadowBar = findViewById(R.id.text_shadow);

        String text = in.getStringExtra("text");
        textInput.setText(text == null ? "" : text);
        fontName = in.getStringExtra("fontName");
        // Defaults apply only when an extra is missing. A background colour of 0 means none,
        // matching how the text box reads it.
        textColor = in.getIntExtra("tColor", Color.parseColor("#4149b6"));
        bgColor = in.getIntExtra("bgColor", 0);
        alphaBar.setMax(100);
        // Opacity is a 0–100 percentage, matching how the text box scales it to 0–255. Shadow runs
        // from 0 to 25 and starts at 5 when not given.
        alphaBar.setProgress(in.getIntExtra("tAlpha", 100));
        shadowBar.setMax(25);
        shadowBar.setProgress(in.getIntExtra("shadowProg", 5));
        showStyle();

        int[] fontButtons = {R.id.text_font1, R.id.text_font2, R.id.text_font3};
        for (int i = 0; i < fontButtons.length; i++) {
            // Each pass copies the name into its own final local, so each click listener keeps its
            // own font name.
            final String font = FONTS[i];
            findViewById(fontButtons[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    fontName = font;
                    showStyle();
                }
            });
        }
        findViewById(R.id.text_color).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the current colour, and cancelling it keeps the old one.
                new AmbilWarnaDialog(TextActivity.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textColor = color;
                        showStyle();
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
            }
        });
        findViewById(R.id.text_bg_color).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AmbilWarnaDialog(TextActivity.this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        bgColor = color;
                        showStyle();
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
            }
        });
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** Shows the chosen font and colours on the text field. */
    void showStyle() {
        textInput.setTypeface(AutofitTextRel.loadFont(this, fontName));
        textInput.setTextColor(textColor);
        // With bgColor 0 the field gets a transparent colour background, which replaces its
        // default background drawable.
        textInput.setBackgroundColor(bgColor);
    }

    void done() {
        Intent in = getIntent();
        // Copying the incoming extras is what carries the untouched values back. Without any
        // extras, the result holds only the keys set below.
        Bundle bundle = in.getExtras() != null ? new Bundle(in.getExtras()) : new Bundle();
        bundle.putString("text", textInput.getText().toString());
        // A missing font is returned as an empty string, which the text box treats as the default
        // typeface.
        bundle.putString("fontName", fontName == null ? "" : fontName);
        bundle.putInt("tColor", textColor);
        bundle.putInt("tAlpha", alphaBar.getProgress());
        // Shadow colour, drawable name and background opacity have no controls here, so each is
        // returned as received, or as its default when absent. The drawable name defaults to the
        // string 0, meaning none.
        bundle.putInt("shadowColor", in.getIntExtra("shadowColor", Color.parseColor("#7641b6")));
        bundle.putInt("shadowProg", shadowBar.getProgress());
        bundle.putString("bgDrawable", in.getStringExtra("bgDrawable") == null ? "0" : in.getStringExtra("bgDrawable"));
        bundle.putInt("bgColor", bgColor);
        bundle.putInt("bgAlpha", in.getIntExtra("bgAlpha", 255));
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }
}
