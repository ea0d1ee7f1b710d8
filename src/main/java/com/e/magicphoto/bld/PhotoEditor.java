/*
 * Hosts the photo preview screen: it shows the bitmap left in MainActivity.resultBitmap, opens a
 * separate activity for each editing tool, and saves and shares the result. Saving runs as a chain
 * of two non-cancelable dialogs, each started together with a background thread. The first builds
 * finalBitmap by trimming transparent edges and putting the picture on white, in some cases
 * drawing the captured layout over its bottom-right corner. Dismissing the first dialog starts the
 * second, which writes a JPEG under DCIM. Dismissing the second calls onSaveFinished, which scans
 * the file and opens ShareActivity. Text views in textLayer are edited through TextActivity, with
 * textBundle and textInfo carrying their settings out and back under request code 9082.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.room.R;

import com.bytedance.android.ImageUtils;
import com.bytedance.android.TextInfo;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.z4;
import com.bytedance.android.zxz;
import com.e.magicphoto.gt.textmodule.AutofitTextRel;
import com.e.magicphoto.gt.textmodule.TextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor extends Activity implements AutofitTextRel.TouchEventListener {

    /**
     * Static, so both bitmaps belong to the class rather than to one screen and keep their values
     * across instances; originalBitmap is also what the preview shows on resume and what saving
     * falls back to.
     */
    static Bitmap backgroundBitmap,originalBitmap;
    /**
     * Set when a text view asks to be edited and cleared when TextActivity returns, so
     * onActivityResult knows whether to update the last text view or add a new one.
     */
    boolean isEditingText = false;
    /**
     * Taken from the launching intent and passed on to ShareActivity only when present.
     */
    private String postKey = null;
    SharedPreferences preferences;
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * Written by the save thread and read later by shareImage, so sharing depends on the write
     * step having run first.
     */
    String filePath, fileName;
    /**
     * Result of the first save step, which the second step compresses to JPEG.
     */
    Bitmap finalBitmap;

    RelativeLayout textLayer, toolsLayout, topLayout, loadingLayout, previewContainer, bottomLayout;
    TextView titleText;
    Button cbssButton, cropButton, orientationButton, effectsButton, overlayButton, frameButton, borderButton, stickerButton, textButton, saveButton, compareButton;
    /**
     * Set to the same bitmap as originalBitmap in onCreate; the compare button shows it while
     * held.
     */
    Bitmap editedBitmap;
    ImageView previewImage;
    LinearLayout captureLayout;
    Animation slideInAnimation, fadeInAnimation;

    private m4 adHandler;
    private zxz adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview);

        adManager = new zxz(PhotoEditor.this, "photoeditorInt");

        adHandler = new m4((ViewGroup) findViewById(R.id.adPlaceholder), "photoeditorInner", he9.dhu.SMALL);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        this.postKey = getIntent().getStringExtra("postKey");

        this.toolsLayout = (RelativeLayout) findViewById(R.id.bottomFrame);
        this.topLayout = (RelativeLayout) findViewById(R.id.topFrame);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        this.textLayer = (RelativeLayout) findViewById(R.id.textLayer);
        this.loadingLayout.setVisibility(View.INVISIBLE);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.scanqrFrame);
        this.previewContainer = (RelativeLayout) findViewById(R.id.previewWindow);
        this.titleText = (TextView) findViewById(R.id.titleText);
        this.cbssButton = (Button) findViewById(R.id.cbss);
        this.cropButton = (Button) findViewById(R.id.crop);
        this.orientationButton = (Button) findViewById(R.id.orientation);
        this.effectsButton = (Button) findViewById(R.id.effects);
        this.overlayButton = (Button) findViewById(R.id.p_overlay);
        this.frameButton = (Button) findViewById(R.id.frames);
        this.borderButton = (Button) findViewById(R.id.border);
        this.stickerButton = (Button) findViewById(R.id.sticker);
        this.textButton = (Button) findViewById(R.id.text);
        this.saveButton = (Button) findViewById(R.id.save);
        this.compareButton = (Button) findViewById(R.id.compare);
        this.previewImage = (ImageView) findViewById(R.id.image);
        this.captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        this.fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.startAnimation(slideInAnimation);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Both fields refer to the one bitmap MainActivity left in its static field; plain
        // assignment makes no copy, so both names show the same pixels.
        this.editedBitmap = MainActivity.resultBitmap;
        this.originalBitmap = MainActivity.resultBitmap;

        try {
            // The image is set before the null check; a null bitmap is thrown into the catch
            // below, so the screen shows a toast and closes without any listener being attached.
            this.previewImage.setImageBitmap(this.editedBitmap);

            if (this.editedBitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }

            // Each tool button opens its own activity without asking for a result; onResume
            // refreshes the preview when the user comes back.
            cbssButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, CBSSActivity.class));
                }
            });

            cropButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoEditor.this, CropActivity.class);
                    // Passes the screen height outside the preview container, which the crop
                    // screen takes off its height, so the picture is fitted as in the preview.
                    intent.putExtra("forcal", getResources().getDisplayMetrics().heightPixels - previewContainer.getHeight());
                    startActivity(intent);
                }
            });

            orientationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, OrientationActivity.class));
                }
            });

            effectsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, EffectsActivity.class));
                }
            });

            overlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, OverlaysActivity.class));
                }
            });

            frameButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, FramesActivity.class));
                }
            });

            borderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PhotoEditor.this, BorderActivity.class));
                }
            });

            stickerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoEditor.this, StickerActivity.class);
                    // The preview container's height is read at click time, once the screen has
                    // been laid out, rather than in onCreate.
                    intent.putExtra("forcal", previewContainer.getHeight());
                    startActivity(intent);
                }
            });

            textButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoEditor.this, TextActivity1.class);
                    intent.putExtra("forcal", previewContainer.getHeight());
                    startActivity(intent);
                }
            });

            this.saveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The capture layout is made visible only long enough to read its drawing
                    // cache into a local editedBitmap, which shadows the field and is used only as
                    // the front image of overlayBitmap.
                    captureLayout.setVisibility(View.VISIBLE);
                    captureLayout.setDrawingCacheEnabled(true);
                    Bitmap editedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                    captureLayout.setDrawingCacheEnabled(false);
                    captureLayout.setVisibility(View.INVISIBLE);

                    // Not cancelable, so the user waits until the background thread dismisses it.
                    final ProgressDialog progress = ProgressDialog.show(
                            PhotoEditor.this, "", getString(R.string.saving_message), true
                    );
                    progress.setCancelable(false);

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Trimming works on originalBitmap, not on the captured layout.
                                Bitmap trimmedBitmap = PhotoEditor.trimTransparent(PhotoEditor.this.originalBitmap);

                                // The trimmed picture is drawn on an opaque white ARGB_8888 canvas
                                // of the same size, so areas that were transparent come out white,
                                // since JPEG keeps no alpha.
                                PhotoEditor.backgroundBitmap = Bitmap.createBitmap(trimmedBitmap.getWidth(),trimmedBitmap.getHeight(),Bitmap.Config.ARGB_8888);

                                Canvas canvas = new Canvas(PhotoEditor.backgroundBitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(trimmedBitmap, 0.0f, 0.0f, null);

                                // Only when the isAdsDisabled preference is false and z4.j()
                                // returns null is the captured layout drawn into the bottom-right
                                // corner; the other two cases keep the white-backed picture as it
                                // is.
                                if (PhotoEditor.this.preferences.getBoolean("isAdsDisabled", false)) {
                                    PhotoEditor.this.finalBitmap = PhotoEditor.backgroundBitmap;
                                } else {
                                    if (z4.j() != null) {
                                        PhotoEditor.this.finalBitmap = backgroundBitmap;
                                    } else {
                                        PhotoEditor.this.finalBitmap = PhotoEditor.this.overlayBitmap(backgroundBitmap, editedBitmap);
                                    }
                                }

                                // The sleep keeps the dialog up for at least about a second after
                                // the work.
                                Thread.sleep(1000);
                            } catch (Error | Exception e) {
                                // Any Exception or Error, such as running out of memory on a large
                                // bitmap, makes both finalBitmap and the static backgroundBitmap
                                // the untrimmed original.
                                PhotoEditor.this.finalBitmap = PhotoEditor.backgroundBitmap = PhotoEditor.originalBitmap;
                            }
                            // Dismissing from here fires the listener registered below, which
                            // starts the write step.
                            progress.dismiss();
                        }
                    }).start();

                    progress.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A second dialog covers the write; this local shadows the outer
                            // progress variable.
                            final ProgressDialog progress = ProgressDialog.show(
                                    PhotoEditor.this, "", getString(R.string.saving_message), true
                            );
                            progress.setCancelable(false);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // An exception outside the inner file block, such as an
                                    // interrupted sleep, ends the thread without dismissing the
                                    // dialog, so onSaveFinished does not run.
                                    try {
                                        File mediaStorageDir = new File(
                                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/PhotoMagicGo");

                                        if (!mediaStorageDir.exists()) {
                                            if (!mediaStorageDir.mkdirs()) {
                                                Log.d("", "Can't create directory to save image.");
                                                // The dialog closes without the share step.
                                                saveFailed(progress, "Can't create directory to save image.");
                                                return;
                                            }

                                        }

                                        // The name holds the current time in milliseconds, so each
                                        // save gets a new file; for example a time of 1234 gives
                                        // Photo_1234.jpg.
                                        fileName = "Photo_" + System.currentTimeMillis() + ".jpg";
                                        filePath = mediaStorageDir.getPath() + File.separator + fileName;

                                        File fileToSave = new File(filePath);
                                        try {
                                            // createNewFile is skipped if the name already exists;
                                            // FileOutputStream then overwrites that file from the
                                            // start.
                                            if (!fileToSave.exists()) {
                                                fileToSave.createNewFile();
                                            }

                                            FileOutputStream ostream = new FileOutputStream(fileToSave);
                                            // Quality 100 is the highest JPEG quality. If
                                            // writing fails, the dialog closes without the share
                                            // step.
                                            try {
                                                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream)) {
                                                    throw new IOException("The picture was not written.");
                                                }
                                                ostream.flush();
                                            } finally {
                                                ostream.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            saveFailed(progress, getString(R.string.failed) + " " + getString(R.string.zszinbp));
                                            return;
                                        }

                                        Thread.sleep(1000);
                                        progress.dismiss();

                                    } catch (Exception ignored) {
                                    }
                                }
                            }).start();

                            // Reached only through the dismiss at the end of the write thread,
                            // since saveFailed clears this listener before it dismisses.
                            progress.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PhotoEditor.this.onSaveFinished();
                                }
                            });
                        }
                    });
                }
            });

            findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adManager.j((Class<?>) null, false);
                    finish();
                }
            });

            compareButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Holding the compare button shows the edited bitmap, and releasing it
                            // or a cancelled gesture goes back to the original.
                            previewImage.setImageBitmap(editedBitmap);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            previewImage.setImageBitmap(originalBitmap);
                            break;
                    }
                    return true;
                }
            });

        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_open_bitmap).toString(), Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Shows the message on the main thread and closes the saving dialog without the share step.
     */
    private void saveFailed(final ProgressDialog progress, final String message) {
        // The toast and dialog calls are posted to the main thread because saveFailed is called
        // from the write thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                progress.setOnDismissListener(null);
                progress.dismiss();
            }
        });
    }

    public void onSaveFinished() {
        // Both branches share the image; the condition only decides whether the network check is
        // evaluated first.
        if (!this.preferences.getBoolean("isAdsDisabled", false) && ImageUtils.isNetworkAvailable(this)) {
            shareImage();
        } else {
            shareImage();
        }
    }

    public void shareImage() {
        // Reads filePath and fileName as set by the write thread; the toast shows the full path.
        Toast.makeText(getApplicationContext(), getString(R.string.toast_message).toString() + " " + this.filePath, Toast.LENGTH_SHORT).show();

        scanMediaFile(new File(this.filePath));

        Intent intent = new Intent(PhotoEditor.this, ShareActivity.class);
        if (this.postKey != null) {
            intent.putExtra("postKey", this.postKey);
        }
        intent.putExtra("path", this.filePath);
        intent.putExtra("name", this.fileName);
        startActivity(intent);
    }

    /**
     * Returns a bitmap the size of bitmapBack with bitmapFront shrunk to fit and drawn in the
     * bottom-right corner. Width is checked first, then height; for example a 1200x600 front over
     * a 1000x1000 back becomes 1000x500 and is drawn at (0, 500).
     */
    public Bitmap overlayBitmap(Bitmap bitmapBack, Bitmap bitmapFront) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapBack.getWidth(), bitmapBack.getHeight(), bitmapBack.getConfig());

        // Both ratios come from the front's original size, so each rescale keeps its aspect ratio:
        // ratioW is height per width and ratioH is width per height.
        float bw = (float) bitmapBack.getWidth();
        float bh = (float) bitmapBack.getHeight();
        float fw = (float) bitmapFront.getWidth();
        float fh = (float) bitmapFront.getHeight();
        float ratioH = fw / fh;
        float ratioW = fh / fw;

        // Example for the height branch: a 500x2000 front over a 1000x1000 back keeps its width
        // here, then becomes 250x1000 and is drawn at (750, 0). The int casts cut sizes to whole
        // pixels, and filter false means the scaled bitmap is not smoothed.
        if (fw > bw) {
            fw = bw;
            fh = fw * ratioW;
            bitmapFront = Bitmap.createScaledBitmap(bitmapFront, (int) fw, (int) fh, false);
        }
        if (fh > bh) {
            fh = bh;
            fw = fh * ratioH;
            bitmapFront = Bitmap.createScaledBitmap(bitmapFront, (int) fw, (int) fh, false);
        }

        // The back is drawn first, and the offsets put the front's bottom-right corner on the
        // back's bottom-right corner.
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapBack, 0, 0, null);
        canvas.drawBitmap(
                bitmapFront,
                bitmapBack.getWidth() - bitmapFront.getWidth(),
                bitmapBack.getHeight() - bitmapFront.getHeight(),
                null
        );

        return bmOverlay;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen, such as from a tool activity, resets the preview to
        // originalBitmap.
        this.previewImage.setImageBitmap(this.originalBitmap);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the smallest sub-bitmap holding every pixel with non-zero alpha, or the input itself
     * when all pixels are transparent or anything is thrown. Every pixel is read with getPixel, so
     * the work grows with width times height.
     */
    public static Bitmap trimTransparent(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int topY = height;
            int bottomY = -1;
            int leftX = width;
            int rightX = -1;

            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    // Bits 24 to 31 of an ARGB pixel hold its alpha; any value above zero counts
                    // as visible.
                    if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
                        if (x < leftX) {
                            leftX = x;
                        }
                        if (x > rightX) {
                            rightX = x;
                        }
                        if (y < topY) {
                            topY = y;
                        }
                        if (y > bottomY) {
                            bottomY = y;
                        }
                    }
                }
            }

            // The bounds start inverted (left at width, right at -1, and likewise for top and
            // bottom), so they stay inverted only when no visible pixel was found.
            if (rightX < leftX || bottomY < topY) {
                return bitmap;
            }

            // Example: a 4x3 bitmap whose only visible pixels are (1, 1) and (2, 1) gives leftX 1,
            // rightX 2, topY 1 and bottomY 1, so a 2x1 region starting at (1, 1).
            return Bitmap.createBitmap(bitmap, leftX, topY, rightX - leftX + 1, bottomY - topY + 1);

        } catch (Error | Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private void scanMediaFile(File file) {
        try {
            // Hands the saved file to the media scanner so it appears in galleries. A failure is
            // only logged.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9082 matches the one onEditTextRequested starts TextActivity with.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9082) {
                TextInfo autofitText = textInfo(this, data.getExtras());

                // An edit always targets the last child of textLayer, the same view
                // onEditTextRequested read its settings from.
                if (isEditingText) {
                    AutofitTextRel view = (AutofitTextRel) textLayer.getChildAt(textLayer.getChildCount() - 1);
                    view.setTextInfo(autofitText);
                    isEditingText = false;
                    return;
                }

                // Otherwise the borders of existing text views are hidden, and the new view is
                // added on top as the last child and registered so its touch callbacks reach this
                // activity.
                hideTextBorders();

                AutofitTextRel autofitTextRel = new AutofitTextRel(this);
                textLayer.addView(autofitTextRel);
                autofitTextRel.setTextInfo(autofitText);
                autofitTextRel.setOnTouchCallbackListener((AutofitTextRel.TouchEventListener) this);
            }
        } else if (requestCode == 9082) {
            // A cancelled or failed result still clears the flag, so the next result is not taken
            // as an edit.
            isEditingText = false;
        }
    }

    @Override
    public void onEditTextRequested() {
        isEditingText = true;
        // Expects at least one child in textLayer; the last one is taken as the view being edited.
        AutofitTextRel currentView = (AutofitTextRel) textLayer.getChildAt(textLayer.getChildCount() - 1);
        TextInfo textInfo = currentView.getTextInfo();

        Intent intent = new Intent(PhotoEditor.this, TextActivity.class);
        Bundle bundle = textBundle(textInfo);
        intent.putExtras(bundle);

        startActivityForResult(intent, 9082);
    }

    /** The text settings that TextActivity returns as extras. */
    static TextInfo textInfo(Context context, Bundle bundle) {
        // Missing keys fall back to defaults, for example 200 dp for width and height, empty text
        // and font name, full background alpha and zero rotation.
        TextInfo autofitText = new TextInfo();
        autofitText.setX(bundle.getInt("X", 0));
        autofitText.setY(bundle.getInt("Y", 0));
        autofitText.setWidth(bundle.getInt("wi", ImageUtils.dpToPx(context, 200)));
        autofitText.setHeight(bundle.getInt("he", ImageUtils.dpToPx(context, 200)));
        autofitText.setText(bundle.getString("text", ""));
        autofitText.setFontName(bundle.getString("fontName", ""));
        autofitText.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
        autofitText.setTextAlpha(bundle.getInt("tAlpha", 100));
        autofitText.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
        autofitText.setShadowProg(bundle.getInt("shadowProg", 5));
        autofitText.setBgColor(bundle.getInt("bgColor", 0));
        autofitText.setBgDrawable(bundle.getString("bgDrawable", "0"));
        autofitText.setBgAlpha(bundle.getInt("bgAlpha", 255));
        autofitText.setRotation(bundle.getFloat("rotation", 0.0f));
        return autofitText;
    }

    /** The extras that TextActivity opens with, from the text settings. */
    static Bundle textBundle(TextInfo textInfo) {
        Bundle bundle = new Bundle();
        // Keys mirror those read by textInfo; X and Y are cast to int, so positions lose any
        // fractional part on the way out.
        bundle.putInt("X", (int) textInfo.getX());
        bundle.putInt("Y", (int) textInfo.getY());
        bundle.putInt("wi", textInfo.getWidth());
        bundle.putInt("he", textInfo.getHeight());
        bundle.putString("text", textInfo.getText());
        bundle.putString("fontName", textInfo.getFontName());
        bundle.putInt("tColor", textInfo.getTextColor());
        bundle.putInt("tAlpha", textInfo.getTextAlpha());
        bundle.putInt("shadowColor", textInfo.getShadowColor());
        bundle.putInt("shadowProg", textInfo.getShadowProg());
        bundle.putString("bgDrawable", textInfo.getBgDrawable());
        bundle.putInt("bgColor", textInfo.getBgColor());
        bundle.putInt("bgAlpha", textInfo.getBgAlpha());
        bundle.putFloat("rotation", textInfo.getRotation());
        return bundle;
    }

    public void hideTextBorders() {
        // Only AutofitTextRel children are changed; any other views in the layer are skipped.
        int childCount = textLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currentView = textLayer.getChildAt(i);
            if (currentView instanceof AutofitTextRel) {
                ((AutofitTextRel) currentView).setBorderVisibility(false);
            }
        }
    }

    /**
     * The remaining TouchEventListener callbacks do nothing here; onEditTextRequested is the only
     * one acted on.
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
        // Keys other than back get the default handling; back calls adManager.j with true and
        // returns false, without calling super or finish here.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        this.adManager.j((Class<?>) null, true);
        return false;
    }
}
