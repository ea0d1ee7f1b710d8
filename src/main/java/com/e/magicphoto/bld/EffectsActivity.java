/*
 * Lets the user preview GPU filters on the shared photo in PhotoEditor.originalBitmap, then either
 * write the filtered result back to that field or leave it unchanged. onCreate loads the photo
 * into a GPUImageView and a plain ImageView, starts a ThumbnailTask and gives each filter button a
 * click listener. Each listener builds a filter and hands it to applyFilter, which swaps the
 * view's filter and rebuilds the FilterAdjuster that the seek bar drives. ThumbnailTask renders a
 * bordered 200 by 200 preview of each filter off the UI thread and sets them as button
 * backgrounds. PhotoEditor.originalBitmap must be set before this screen starts, or the screen
 * shows an error toast and finishes.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EffectsActivity extends Activity {
    /**
     * Filter currently shown in gpuImageView. applyFilter compares its class with each new filter
     * to decide whether to switch. It stays null until the first filter button is tapped.
     */
    private GPUImageFilter currentFilter;
    /**
     * Maps seek bar progress onto the current filter's parameter. It is rebuilt on every switch
     * and is null before the first one, which is why the seek bar listener checks it.
     */
    public FilterAdjuster filterAdjuster;
    /**
     * Photo read from PhotoEditor.originalBitmap in onCreate; both the live preview and every
     * thumbnail start from it.
     */
    Bitmap sourceBitmap;
    /**
     * Holds the unfiltered photo and covers the GPU view only while the compare button is held
     * down.
     */
    ImageView previewImage;
    /**
     * Live preview that draws sourceBitmap through currentFilter; requestRender redraws it after
     * each filter or slider change.
     */
    GPUImageView gpuImageView;
    /**
     * Intensity slider; applyFilter shows it only when the current filter can be adjusted.
     */
    SeekBar intensitySeekBar;
    TextView statusText;
    Button applyButton;
    Button compareButton;
    Button sepiaButton;
    Button colorBalanceButton;
    Button pixelationButton;
    Button grayscaleButton;
    Button gammaButton;
    Button posterizeButtonAlt;
    Button embossButton;
    Button highlightShadowButton;
    Button rgbButton;
    Button monochromeButton;
    Button whiteBalanceButton;
    Button vignetteButton;
    Button toneCurveButton;
    Button lookupAmatorkaButton;
    Button gaussianBlurButton;
    Button dilationButton;
    Button kuwaharaButton;
    Button rgbDilationButton;
    Button toonButton;
    Button bulgeDistortionButton;
    Button exposureButton;
    Button swirlButton;
    Button falseColorButton;
    Button posterizeButton;
    Button levelsFilterMinButton;
    RelativeLayout loadingOverlay;
    RelativeLayout bottomPanel;
    RelativeLayout contentLayout;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Off-screen GPUImage used only by ThumbnailTask. It is kept apart from gpuImageView so that
     * rendering thumbnails does not change the filter the user sees.
     */
    GPUImage thumbnailProcessor;
    private zxz interstitialAds;
    private m4 innerAdHolder;
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws, so this
        // call and the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects);

        interstitialAds = new zxz(this, "effectsInt");
        innerAdHolder = new m4((ViewGroup) findViewById(R.id.innerLayout), "effectsInner", he9.dhu.SMALL);
        // Default shared preferences of the application context, read again in onResume.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        contentLayout = findViewById(R.id.contentLayout);
        bottomPanel = findViewById(R.id.bottomPanel);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        loadingOverlay.setVisibility(View.INVISIBLE);

        gpuImageView = findViewById(R.id.gpuImageView);
        applyButton = findViewById(R.id.applyButton);
        intensitySeekBar = findViewById(R.id.intensitySeekBar);
        // This is set before the listener is attached, so the starting value of 50 (of the default
        // 0 to 100 range) triggers no adjust call.
        intensitySeekBar.setProgress(50);
        statusText = findViewById(R.id.statusText);
        compareButton = findViewById(R.id.compareButton);
        previewImage = findViewById(R.id.previewImage);
        sepiaButton = findViewById(R.id.btn_sepia);
        colorBalanceButton = findViewById(R.id.btn_ColorBalance);
        pixelationButton = findViewById(R.id.btn_Pixelation);
        grayscaleButton = findViewById(R.id.btn_grayscale);
        gammaButton = findViewById(R.id.btn_Gamma);
        posterizeButtonAlt = findViewById(R.id.btn_posterize);
        embossButton = findViewById(R.id.btn_emboss);
        highlightShadowButton = findViewById(R.id.btn_highlightShadow);
        rgbButton = findViewById(R.id.btn_rgb);
        monochromeButton = findViewById(R.id.btn_monochrome);
        whiteBalanceButton = findViewById(R.id.btn_whiteBalance);
        vignetteButton = findViewById(R.id.btn_vignette);
        toneCurveButton = findViewById(R.id.btn_toneCurve);
        lookupAmatorkaButton = findViewById(R.id.btn_lookupAmatorka);
        gaussianBlurButton = findViewById(R.id.btn_gaussianBlur);
        dilationButton = findViewById(R.id.btn_dilation);
        kuwaharaButton = findViewById(R.id.btn_kuwahara);
        rgbDilationButton = findViewById(R.id.btn_rgbDilation);
        toonButton = findViewById(R.id.btn_toon);
        bulgeDistortionButton = findViewById(R.id.btn_bulgeDistortion);
        exposureButton = findViewById(R.id.btn_exposure);
        swirlButton = findViewById(R.id.btn_swirl);
        falseColorButton = findViewById(R.id.btn_falseColor);
        posterizeButton = findViewById(R.id.btn_Posterize);
        levelsFilterMinButton = findViewById(R.id.btn_LevelsFilterMin);

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        // The overlay fades in before the photo is loaded and thumbnail rendering starts.
        loadingOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.startAnimation(showAnimation);

        // Everything below runs inside one try. Any failure, including an Error such as running
        // out of memory, therefore ends in the toast and finish at the bottom instead of a crash.
        try {
            // Shared static field; this screen reads it here and writes it back only in the apply
            // handler.
            sourceBitmap = PhotoEditor.originalBitmap;

            // A missing shared photo is turned into an exception so it takes the same
            // toast-and-finish path as other failures.
            if (sourceBitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }

            // Float division keeps the aspect ratio exact: a 1200 by 800 photo gives 1.5, where
            // integer division would give 1 and draw the photo square.
            gpuImageView.setRatio((float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
            gpuImageView.setImage(sourceBitmap);
            // The plain ImageView keeps the original for comparison and starts hidden, so only the
            // filtered view shows.
            previewImage.setImageBitmap(sourceBitmap);
            previewImage.setVisibility(View.INVISIBLE);

            try {
                // Thumbnails are rendered in the background. A failure to start that work is only
                // logged, since the filter buttons still work without their thumbnails.
                new ThumbnailTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each listener below builds a fresh filter of its type, passes it to applyFilter and
            // asks for a redraw. If a filter of the same class is already active, applyFilter
            // ignores the new one and the slider keeps its position.
            sepiaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EffectsActivity.this is needed because inside the anonymous listener plain
                    // this refers to the listener, not to a Context.
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.SEPIA));
                    gpuImageView.requestRender();
                }
            });

            colorBalanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button applies the HUE filter, and onPostExecute gives it the hue
                    // thumbnail to match.
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.HUE));
                    gpuImageView.requestRender();
                }
            });

            pixelationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.PIXELATION));
                    gpuImageView.requestRender();
                }
            });

            grayscaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GRAYSCALE));
                    gpuImageView.requestRender();
                }
            });

            gammaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GAMMA));
                    gpuImageView.requestRender();
                }
            });

            posterizeButtonAlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.POSTERIZE));
                    gpuImageView.requestRender();
                }
            });

            embossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.EMBOSS));
                    gpuImageView.requestRender();
                }
            });

            highlightShadowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.HIGHLIGHT_SHADOW));
                    gpuImageView.requestRender();
                }
            });

            rgbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.RGB));
                    gpuImageView.requestRender();
                }
            });

            monochromeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.MONOCHROME));
                    gpuImageView.requestRender();
                }
            });

            whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.WHITE_BALANCE));
                    gpuImageView.requestRender();
                }
            });

            vignetteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.VIGNETTE));
                    gpuImageView.requestRender();
                }
            });

            toneCurveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.TONE_CURVE));
                    gpuImageView.requestRender();
                }
            });

            lookupAmatorkaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.LOOKUP_AMATORKA));
                    gpuImageView.requestRender();
                }
            });

            gaussianBlurButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GAUSSIAN_BLUR));
                    gpuImageView.requestRender();
                }
            });

            dilationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.DILATION));
                    gpuImageView.requestRender();
                }
            });

            kuwaharaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.KUWAHARA));
                    gpuImageView.requestRender();
                }
            });

            rgbDilationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.RGB_DILATION));
                    gpuImageView.requestRender();
                }
            });

            toonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.TOON));
                    gpuImageView.requestRender();
                }
            });

            bulgeDistortionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.BULGE_DISTORTION));
                    gpuImageView.requestRender();
                }
            });

            exposureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.EXPOSURE));
                    gpuImageView.requestRender();
                }
            });

            swirlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.SWIRL));
                    gpuImageView.requestRender();
                }
            });

            falseColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.FALSE_COLOR));
                    gpuImageView.requestRender();
                }
            });

            posterizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button applies COLOR_BALANCE, and onPostExecute gives it the
                    // colorBalance thumbnail to match.
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.COLOR_BALANCE));
                    gpuImageView.requestRender();
                }
            });

            levelsFilterMinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.LEVELS_FILTER_MIN));
                    gpuImageView.requestRender();
                }
            });

            // Progress is handed to the adjuster, which maps it to the current filter's parameter.
            // Before any filter is chosen there is no adjuster, so moving the slider only triggers
            // a redraw.
            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (filterAdjuster != null) {
                        filterAdjuster.adjust(progress);
                    }
                    gpuImageView.requestRender();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Apply: capture renders the current filtered frame into a new bitmap and waits for
            // it, so it can be interrupted. On success the result replaces the shared photo before
            // the call and finish.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PhotoEditor.originalBitmap = gpuImageView.capture();
                        interstitialAds.j(null, false);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without touching PhotoEditor.originalBitmap, so the photo
                    // keeps its earlier state.
                    interstitialAds.j(null, false);
                    finish();
                }
            });

            // Shows the unfiltered image while the compare button is held down
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the press, which the later UP or CANCEL events need
                    // in order to reach this listener. CANCEL is handled too, so the original does
                    // not stay visible when the gesture is taken away.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            previewImage.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            previewImage.setVisibility(View.INVISIBLE);
                            break;
                    }
                    return true;
                }
            });

        } catch (Error | Exception e) {
            // The error is logged, the user sees the app's crash message, and the screen closes
            // without changing the shared photo.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.app_crashDesc).toString(),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns a new bitmap larger by borderSize on every side. It is filled with borderColor and
     * the original is drawn at offset (borderSize, borderSize), so only a frame of that width
     * shows. For a 200 by 200 input and size 3 the result is 206 by 206 with a 3 pixel frame. The
     * input bitmap is only read.
     */
    public Bitmap addBorder(Bitmap original, int borderSize, int borderColor) {
        final Bitmap outputBitmap = Bitmap.createBitmap(
                original.getWidth() + 2 * borderSize,
                original.getHeight() + 2 * borderSize,
                original.getConfig()
        );
        Canvas canvas = new Canvas(outputBitmap);
        // Filling the whole canvas first and then covering the middle with the photo leaves the
        // colour visible only in the border.
        canvas.drawColor(borderColor);
        canvas.drawBitmap(original, borderSize, borderSize, null);
        return outputBitmap;
    }

    // Only switches when no filter is set yet or the new filter is of another type
    public void applyFilter(final GPUImageFilter filter) {
        try {
            // The check compares classes, so tapping the active filter's button again does
            // nothing. For example, with sepia active, sepia again keeps the slider where it is,
            // while grayscale next switches and resets it. Different types that build the same
            // filter class also count as the same.
            if (this.currentFilter == null ||
                    (filter != null && !this.currentFilter.getClass().equals(filter.getClass()))) {
                this.currentFilter = filter;
                gpuImageView.setFilter(this.currentFilter);
                // A new adjuster is built on every switch because each one wraps a single filter.
                this.filterAdjuster = new FilterAdjuster(this.currentFilter);
                // For filters the adjuster cannot tune, the slider is removed from the layout
                // (GONE) rather than just hidden.
                intensitySeekBar.setVisibility(this.filterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
                // setProgress calls the listener only when the value changes, so a slider already
                // at 50 would not fire. The explicit adjust below makes sure the new filter always
                // gets the midpoint value.
                intensitySeekBar.setProgress(50);
                this.filterAdjuster.adjust(intensitySeekBar.getProgress());
                gpuImageView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.getBoolean("isAdsDisabled", false);
    }

    /**
     * Renders one small preview per filter and sets them as the filter buttons' backgrounds.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread between them.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Void> {
        /**
         * One field per filter button. Each starts as the shared scaled bitmap and is replaced by
         * its rendered version.
         */
        Bitmap pixelationThumbnail, hueThumbnail, sepiaThumbnail, grayscaleThumbnail, gammaThumbnail;
        Bitmap posterizeThumbnail, embossThumbnail;
        Bitmap highlightShadowThumbnail, rgbThumbnail, monochromeThumbnail, whiteBalanceThumbnail;
        Bitmap vignetteThumbnail, toneCurveThumbnail, lookupAmatorkaThumbnail, gaussianBlurThumbnail;
        Bitmap dilationThumbnail, kuwaharaThumbnail, rgbDilationThumbnail, toonThumbnail;
        Bitmap bulgeDistortionThumbnail, exposureThumbnail, swirlThumbnail, falseColorThumbnail;
        Bitmap colorBalanceThumbnail, levelsFilterMinThumbnail;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Thumbnails are stretched to a fixed 200 by 200 square whatever the photo's shape, so
            // a 400 by 200 photo is squeezed to half its width. Passing false skips bilinear
            // filtering during scaling.
            int scaledSize = 200;
            Bitmap scaledBmp = Bitmap.createScaledBitmap(sourceBitmap, scaledSize, scaledSize, false);

            // All fields start pointing at the same scaled bitmap, and each is later reassigned to
            // its own rendered result. A field whose render fails keeps this plain copy.
            levelsFilterMinThumbnail = colorBalanceThumbnail = falseColorThumbnail = swirlThumbnail =
                    exposureThumbnail = bulgeDistortionThumbnail = toonThumbnail = rgbDilationThumbnail =
                            kuwaharaThumbnail = dilationThumbnail = gaussianBlurThumbnail =
                                    lookupAmatorkaThumbnail = toneCurveThumbnail = vignetteThumbnail =
                                            whiteBalanceThumbnail = monochromeThumbnail = rgbThumbnail =
                                                    highlightShadowThumbnail = embossThumbnail =
                                                            posterizeThumbnail = gammaThumbnail =
                                                                    grayscaleThumbnail = pixelationThumbnail =
                                                                            hueThumbnail = sepiaThumbnail = scaledBmp;

            // Created here on the UI thread, before doInBackground uses it.
            thumbnailProcessor = new GPUImage(getApplicationContext());
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The order within each pair matters: the processor holds one filter at a time, so
            // setFilter must come before the render that should use it. Thumbnails use each
            // filter's default settings, not the slider's value.
            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.SEPIA));
            sepiaThumbnail = renderThumbnail(sepiaThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.HUE));
            hueThumbnail = renderThumbnail(hueThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.PIXELATION));
            pixelationThumbnail = renderThumbnail(pixelationThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GRAYSCALE));
            grayscaleThumbnail = renderThumbnail(grayscaleThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GAMMA));
            gammaThumbnail = renderThumbnail(gammaThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.POSTERIZE));
            posterizeThumbnail = renderThumbnail(posterizeThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.EMBOSS));
            embossThumbnail = renderThumbnail(embossThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.HIGHLIGHT_SHADOW));
            highlightShadowThumbnail = renderThumbnail(highlightShadowThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.RGB));
            rgbThumbnail = renderThumbnail(rgbThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.MONOCHROME));
            monochromeThumbnail = renderThumbnail(monochromeThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.WHITE_BALANCE));
            whiteBalanceThumbnail = renderThumbnail(whiteBalanceThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.VIGNETTE));
            vignetteThumbnail = renderThumbnail(vignetteThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.TONE_CURVE));
            toneCurveThumbnail = renderThumbnail(toneCurveThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.LOOKUP_AMATORKA));
            lookupAmatorkaThumbnail = renderThumbnail(lookupAmatorkaThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.GAUSSIAN_BLUR));
            gaussianBlurThumbnail = renderThumbnail(gaussianBlurThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.DILATION));
            dilationThumbnail = renderThumbnail(dilationThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.KUWAHARA));
            kuwaharaThumbnail = renderThumbnail(kuwaharaThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.RGB_DILATION));
            rgbDilationThumbnail = renderThumbnail(rgbDilationThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.TOON));
            toonThumbnail = renderThumbnail(toonThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.BULGE_DISTORTION));
            bulgeDistortionThumbnail = renderThumbnail(bulgeDistortionThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.EXPOSURE));
            exposureThumbnail = renderThumbnail(exposureThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.SWIRL));
            swirlThumbnail = renderThumbnail(swirlThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.FALSE_COLOR));
            falseColorThumbnail = renderThumbnail(falseColorThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.COLOR_BALANCE));
            colorBalanceThumbnail = renderThumbnail(colorBalanceThumbnail);

            thumbnailProcessor.setFilter(GPUImageFilterTools.createFilterForType(EffectsActivity.this, FilterType.LEVELS_FILTER_MIN));
            levelsFilterMinThumbnail = renderThumbnail(levelsFilterMinThumbnail);

            // Nothing is returned; the results travel through the thumbnail fields, which
            // onPostExecute reads after this method finishes.
            return null;
        }

        // Applies the current filter and frames the result with a white border
        private Bitmap renderThumbnail(Bitmap bmp) {
            // Nested tries: if only the border fails, the filtered image is returned without a
            // frame. If filtering fails, the input comes back unchanged. Catching Error also
            // covers running out of memory.
            try {
                // Renders with whichever filter was last set on the processor.
                bmp = thumbnailProcessor.getBitmapWithFilterApplied(bmp);
                try {
                    bmp = addBorder(bmp, 3, Color.WHITE);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
            } catch (Error | Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable;
            // both branches set the same button and thumbnail pairs.
            if (Build.VERSION.SDK_INT < 16) {
                // Each button gets the thumbnail of the filter its click listener applies, wrapped
                // in a new BitmapDrawable built with the activity's resources.
                sepiaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), sepiaThumbnail));
                colorBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), hueThumbnail));
                pixelationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), pixelationThumbnail));
                grayscaleButton.setBackgroundDrawable(new BitmapDrawable(getResources(), grayscaleThumbnail));
                gammaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gammaThumbnail));
                posterizeButtonAlt.setBackgroundDrawable(new BitmapDrawable(getResources(), posterizeThumbnail));
                embossButton.setBackgroundDrawable(new BitmapDrawable(getResources(), embossThumbnail));
                highlightShadowButton.setBackgroundDrawable(new BitmapDrawable(getResources(), highlightShadowThumbnail));
                rgbButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbThumbnail));
                monochromeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), monochromeThumbnail));
                whiteBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), whiteBalanceThumbnail));
                vignetteButton.setBackgroundDrawable(new BitmapDrawable(getResources(), vignetteThumbnail));
                toneCurveButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toneCurveThumbnail));
                lookupAmatorkaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), lookupAmatorkaThumbnail));
                gaussianBlurButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gaussianBlurThumbnail));
                dilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), dilationThumbnail));
                kuwaharaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), kuwaharaThumbnail));
                rgbDilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbDilationThumbnail));
                toonButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toonThumbnail));
                bulgeDistortionButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bulgeDistortionThumbnail));
                exposureButton.setBackgroundDrawable(new BitmapDrawable(getResources(), exposureThumbnail));
                swirlButton.setBackgroundDrawable(new BitmapDrawable(getResources(), swirlThumbnail));
                falseColorButton.setBackgroundDrawable(new BitmapDrawable(getResources(), falseColorThumbnail));
                posterizeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), colorBalanceThumbnail));
                levelsFilterMinButton.setBackgroundDrawable(new BitmapDrawable(getResources(), levelsFilterMinThumbnail));
            } else {
                sepiaButton.setBackground(new BitmapDrawable(getResources(), sepiaThumbnail));
                colorBalanceButton.setBackground(new BitmapDrawable(getResources(), hueThumbnail));
                pixelationButton.setBackground(new BitmapDrawable(getResources(), pixelationThumbnail));
                grayscaleButton.setBackground(new BitmapDrawable(getResources(), grayscaleThumbnail));
                gammaButton.setBackground(new BitmapDrawable(getResources(), gammaThumbnail));
                posterizeButtonAlt.setBackground(new BitmapDrawable(getResources(), posterizeThumbnail));
                embossButton.setBackground(new BitmapDrawable(getResources(), embossThumbnail));
                highlightShadowButton.setBackground(new BitmapDrawable(getResources(), highlightShadowThumbnail));
                rgbButton.setBackground(new BitmapDrawable(getResources(), rgbThumbnail));
                monochromeButton.setBackground(new BitmapDrawable(getResources(), monochromeThumbnail));
                whiteBalanceButton.setBackground(new BitmapDrawable(getResources(), whiteBalanceThumbnail));
                vignetteButton.setBackground(new BitmapDrawable(getResources(), vignetteThumbnail));
                toneCurveButton.setBackground(new BitmapDrawable(getResources(), toneCurveThumbnail));
                lookupAmatorkaButton.setBackground(new BitmapDrawable(getResources(), lookupAmatorkaThumbnail));
                gaussianBlurButton.setBackground(new BitmapDrawable(getResources(), gaussianBlurThumbnail));
                dilationButton.setBackground(new BitmapDrawable(getResources(), dilationThumbnail));
                kuwaharaButton.setBackground(new BitmapDrawable(getResources(), kuwaharaThumbnail));
                rgbDilationButton.setBackground(new BitmapDrawable(getResources(), rgbDilationThumbnail));
                toonButton.setBackground(new BitmapDrawable(getResources(), toonThumbnail));
                bulgeDistortionButton.setBackground(new BitmapDrawable(getResources(), bulgeDistortionThumbnail));
                exposureButton.setBackground(new BitmapDrawable(getResources(), exposureThumbnail));
                swirlButton.setBackground(new BitmapDrawable(getResources(), swirlThumbnail));
                falseColorButton.setBackground(new BitmapDrawable(getResources(), falseColorThumbnail));
                posterizeButton.setBackground(new BitmapDrawable(getResources(), colorBalanceThumbnail));
                levelsFilterMinButton.setBackground(new BitmapDrawable(getResources(), levelsFilterMinThumbnail));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the call gets true, where apply and cancel pass false. super.onKeyDown
        // is skipped, so the default back handling it would begin does not run from here and this
        // method does not finish the activity. Returning false reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interstitialAds.j(null, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
