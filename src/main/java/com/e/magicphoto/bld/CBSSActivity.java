/*
 * Provides a photo adjustment screen that applies contrast, brightness, saturation and sharpen
 * filters to the shared PhotoEditor.originalBitmap and shows the result live in a GPUImageView.
 * All four seek bars share one rebuild routine: it reads every bar's current progress, builds a
 * fresh four-filter group and hands it to the preview. Save replaces PhotoEditor.originalBitmap
 * with a capture of the filtered preview and closes the screen. Back closes the screen without
 * writing anything. Holding the compare button overlays the unfiltered image. If loading the
 * bitmap or any setup step throws, an error toast is shown and the activity finishes.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.GPUImageFilterTools;
import com.bytedance.android.GPUImageFilterTools.FilterAdjuster;
import com.bytedance.android.GPUImageFilterTools.FilterType;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class CBSSActivity extends Activity {


    Button saveButton, compareButton;
    SeekBar contrastSeekBar, brightnessSeekBar, saturationSeekBar, sharpenSeekBar;
    /**
     * Shows the source bitmap with the current filter group applied; its capture() result is what
     * Save stores.
     */
    GPUImageView previewView;
    /**
     * Set once in onCreate from PhotoEditor.originalBitmap. The same instance feeds both the
     * filtered preview and the unfiltered compare overlay.
     */
    Bitmap bitmap;
    SharedPreferences prefs;
    ImageView originalImage;
    Boolean firstFlag = true,secondFlag = true,thirdFlag = true,fourthFlag = true;
    TextView valueLabel, titleLabel, statusLabel, hintLabel, footerLabel;
    RelativeLayout bannerContainer;
    private m4 innerAds;
    private zxz interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cbss);

        interstitialAd= new zxz(this,"CBSSInt");
        innerAds = new m4((ViewGroup) findViewById(R.id.cbss_ads_container),"CBSSInner", he9.dhu.SMALL);


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        previewView = (GPUImageView) findViewById(R.id.cbssPreview);
        bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);

        contrastSeekBar = (SeekBar) findViewById(R.id.cbssContrast);
        brightnessSeekBar = (SeekBar) findViewById(R.id.cbssBrightness);
        saturationSeekBar = (SeekBar) findViewById(R.id.cbssSaturation);
        sharpenSeekBar = (SeekBar) findViewById(R.id.cbssSharpen);
        saveButton = (Button) findViewById(R.id.save);
        compareButton = (Button) findViewById(R.id.cbss_compare);
        originalImage = (ImageView) findViewById(R.id.originalImage);

        // These calls run before any listener is attached, so they trigger no filter build. The
        // preview shows the plain image until the user first moves a bar.
        contrastSeekBar.setProgress(50);
        brightnessSeekBar.setProgress(50);
        saturationSeekBar.setProgress(50);
        sharpenSeekBar.setProgress(50);


        valueLabel = (TextView) findViewById(R.id.headerLabel);
        titleLabel = (TextView) findViewById(R.id.cbssTitleLabel);
        statusLabel = (TextView) findViewById(R.id.cbssStatusLabel);
        hintLabel = (TextView) findViewById(R.id.cbssBrightnessLabel);
        footerLabel = (TextView) findViewById(R.id.cbssFooterLabel);

        // Everything from here to the catch, including attaching every listener, is skipped if the
        // bitmap is missing or a step throws. The screen then finishes with no controls wired.
        try {
            bitmap = PhotoEditor.originalBitmap;
            if (bitmap == null)
                throw new NullPointerException("Bitmap is Null");
            // The float cast keeps the fraction. For example, a 1200x800 bitmap gives a ratio of
            // 1.5, while integer division would give 1.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            previewView.setRatio(ratio);
            previewView.setImage(bitmap);
            originalImage.setImageBitmap(bitmap);
            // The unfiltered copy stays hidden and is only revealed while the compare button is
            // held down.
            originalImage.setVisibility(View.INVISIBLE);

        // The progress argument is ignored. All four bars are read, so the group always reflects
        // the full slider state, whichever bar moved.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // New filter instances are created on every progress change rather than
                    // reused, so each rebuild starts from default parameters.
                    GPUImageFilter contrast = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.CONTRAST);

                    GPUImageFilter brightness = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.BRIGHTNESS);

                    GPUImageFilter saturation = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SATURATION);

                    GPUImageFilter sharpen = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SHARPEN);

                    // FilterAdjuster receives the raw seek bar progress and maps it to that
                    // filter's own parameter.
                    new FilterAdjuster(contrast)
                            .adjust(contrastSeekBar.getProgress());

                    new FilterAdjuster(brightness).adjust(
                            brightnessSeekBar.getProgress());

                    new FilterAdjuster(saturation).adjust(
                            saturationSeekBar.getProgress());

                    new FilterAdjuster(sharpen).adjust(
                            sharpenSeekBar.getProgress());

                    // GPUImageFilterGroup runs its filters in the order they are added. Here that
                    // order is contrast, then brightness, then saturation, then sharpen.
                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(contrast);
                    group.addFilter(brightness);
                    group.addFilter(saturation);
                    group.addFilter(sharpen);
                    // Replacing the filter is followed by requestRender so the preview redraws
                    // with the new group.
                    previewView.setFilter(group);
                    previewView.requestRender();
                } catch (Exception e) {
                    // A failed rebuild is only logged, and the preview keeps whatever filter group
                    // it had before.
                    e.printStackTrace();
                }
            }

            // Both tracking callbacks are empty. Updates come only from onProgressChanged, which
            // fires continuously while the bar is dragged.
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Performs the same full four-filter rebuild as the contrast listener, triggered by the
        // brightness bar.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter contrast = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.CONTRAST);

                    GPUImageFilter brightness = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.BRIGHTNESS);

                    GPUImageFilter saturation = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SATURATION);

                    GPUImageFilter sharpen = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SHARPEN);

                    new FilterAdjuster(contrast)
                            .adjust(contrastSeekBar.getProgress());

                    new FilterAdjuster(brightness).adjust(
                            brightnessSeekBar.getProgress());

                    new FilterAdjuster(saturation).adjust(
                            saturationSeekBar.getProgress());

                    new FilterAdjuster(sharpen).adjust(
                            sharpenSeekBar.getProgress());

                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(contrast);
                    group.addFilter(brightness);
                    group.addFilter(saturation);
                    group.addFilter(sharpen);
                    previewView.setFilter(group);
                    previewView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Performs the same full four-filter rebuild as the contrast listener, triggered by the
        // saturation bar.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter contrast = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.CONTRAST);

                    GPUImageFilter brightness = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.BRIGHTNESS);

                    GPUImageFilter saturation = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SATURATION);

                    GPUImageFilter sharpen = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SHARPEN);

                    new FilterAdjuster(contrast)
                            .adjust(contrastSeekBar.getProgress());

                    new FilterAdjuster(brightness).adjust(
                            brightnessSeekBar.getProgress());

                    new FilterAdjuster(saturation).adjust(
                            saturationSeekBar.getProgress());

                    new FilterAdjuster(sharpen).adjust(
                            sharpenSeekBar.getProgress());

                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(contrast);
                    group.addFilter(brightness);
                    group.addFilter(saturation);
                    group.addFilter(sharpen);
                    previewView.setFilter(group);
                    previewView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Performs the same full four-filter rebuild as the contrast listener, triggered by the
        // sharpen bar.
        sharpenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter contrast = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.CONTRAST);

                    GPUImageFilter brightness = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.BRIGHTNESS);

                    GPUImageFilter saturation = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SATURATION);

                    GPUImageFilter sharpen = GPUImageFilterTools.createFilterForType(CBSSActivity.this,
                            FilterType.SHARPEN);

                    new FilterAdjuster(contrast)
                            .adjust(contrastSeekBar.getProgress());

                    new FilterAdjuster(brightness).adjust(
                            brightnessSeekBar.getProgress());

                    new FilterAdjuster(saturation).adjust(
                            saturationSeekBar.getProgress());

                    new FilterAdjuster(sharpen).adjust(
                            sharpenSeekBar.getProgress());

                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(contrast);
                    group.addFilter(brightness);
                    group.addFilter(saturation);
                    group.addFilter(sharpen);
                    previewView.setFilter(group);
                    previewView.requestRender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {

            // Captures the preview as it is currently rendered, so the saved bitmap carries
            // exactly the filter group last set by a listener.
            public void onClick(View v) {
                try {
                    // The shared bitmap is replaced only if previewView.capture() returns. On
                    // InterruptedException it keeps its old value and the activity stays open.
                    PhotoEditor.originalBitmap = previewView.capture();
                    // Runs only after the capture has been stored; if the capture threw, control
                    // jumps to the catch and neither this call nor finish happens.
                    interstitialAd.j(null, false);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Back leaves PhotoEditor.originalBitmap untouched, so the caller still sees the bitmap
        // that was there before this screen opened.
        View backbutton = findViewById(R.id.back);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interstitialAd.j(null, false);
                finish();
            }
        });

        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The overlay is visible only between press and release. ACTION_CANCEL is handled
                // as well, so a gesture taken over by a parent view also hides it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        originalImage.setVisibility(View.INVISIBLE);
                        break;

                }
                // Returning true consumes every touch event, which keeps the button's own click
                // handling from running.
                return true;
            }
        });

        }
        catch (Error | Exception e) {
            // The catch covers Error as well as Exception, so failures such as running out of
            // memory while loading also end in the toast and finish.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toast_error).toString(),
                    Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        prefs.getBoolean("isAdsDisabled", false);
    }
    /**
     * The back key calls interstitialAd.j(null, true) and returns false without calling
     * super.onKeyDown. Every other key falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                interstitialAd.j(null, true);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
