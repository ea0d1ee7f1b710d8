/*
 * Runs the main editing screen, where a background image fills the rel container and cut-out
 * photos stack as layers in rel1. Each layer is a RelativeLayout that holds a hidden original and
 * a visible, edge-blurred DrawingView. Images come from the camera, the gallery, a shared intent,
 * bundled drawables, DCIM folders or a URL. Picked and captured images are first scaled into a
 * temp MUS.png and sent through CropActivity1, and then become a layer or the background. The
 * opacity, blur, erase, undo and delete controls all act on the static selectedImageView, and a
 * step number stored under "tut" drives a guided tutorial that enables one button at a time.
 */
package com.e.magicphoto.bld;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.bytedance.android.ImageUtils;
import com.bytedance.android.LayerListFragment;
import com.bytedance.android.LayerTouchListener;
import com.bytedance.android.g2t;
import com.bytedance.android.he9;
import com.bytedance.android.lj;
import com.bytedance.android.m4;
import com.bytedance.android.til;
import com.bytedance.android.twd;
import com.bytedance.android.v82;
import com.bytedance.android.x4;
import com.bytedance.android.zxz;
import com.e.magicphoto.bld.cmpconsenttool.CMPConsentToolActivity;
import com.e.magicphoto.demo.view.TabHost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.safedk.android.utils.Logger;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Many views and flags are static so that the static continueTut1 and the many anonymous listeners
 * can reach them. onCreate reassigns them each time, so they point at the views of the most
 * recently created instance.
 */
public class MainActivity extends BaseActivity implements AdListener, InterstitialAdListener {
    /**
     * Request codes come in pairs. IMAGE_PICK and IMAGE_CAPTURE go through IMAGE_CROP and end as a
     * new layer, while IMAGE_PICK1 and IMAGE_CAPTURE1 go through IMAGE_CROP1 and end as the new
     * background. BACKGROUND_REQUEST_CODE and IMAGE_REQUEST_CODE return an ImagePath that is
     * loaded as the background or as a layer.
     */
    private static final int BACKGROUND_REQUEST_CODE = 7;
    private static final int IMAGE_CAPTURE = 2;
    private static final int IMAGE_CAPTURE1 = 4;
    private static final int IMAGE_CROP = 5;
    private static final int IMAGE_CROP1 = 6;
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_PICK1 = 3;
    private static final int IMAGE_REQUEST_CODE = 8;
    /**
     * onCreate and permissionDialog both request with this code, so onRequestPermissionsResult
     * handles both the first request and every retry.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    TextView appname;
    SharedPreferences appPreferences;
    private RecyclerResAdapter categoryAdapter;
    RecyclerResAdapter.OnUriClickListener uriClickListener;
    ArrayList<String> categoryName;
    Animation bottomDown;
    Animation bottomUp;
    Bitmap bitmap;
    public static Button backs;
    /**
     * True means the backgrounds panel (tabs_lay) is closed. The backs button toggles it, and
     * every other panel button forces it back to true and restores the closed icon.
     */
    public static Boolean bckbool = Boolean.valueOf(true);
    public static SeekBar blurmask_seek;
    public static BrushView brushView;
    static Button camgal;
    public static Button clear;
    public static RelativeLayout clear_rel;
    public static SeekBar clear_seek;
    static TextView clickback;
    static TextView clickclear;
    static TextView clickdelete;
    static TextView clickdone;
    static TextView clickphoto;
    static TextView clickphoto1;
    static TextView clickstartover;
    public static Button delete;
    static Button done;
    /**
     * Source bitmap that the side-blur slider re-blurs on every move; each result replaces the
     * selected layer's bitmap.
     */
    public static Bitmap effbitmap;
    FrameLayout lay_container;
    LinearLayout footer;
    private m4 innerAd;
    ImageView image;
    private List<Uri> images;
    private zxz intAd;
    private InterstitialAd interstitialAd;
    public static SeekBar offset_seek;
    public static Button opacity;
    /**
     * True means the opacity panel seek_rel is closed. It is toggled by the opacity button and
     * reset to true by the other panels, by delete and by start over.
     */
    public static Boolean opacbool = Boolean.valueOf(true);
    public static SharedPreferences pref;
    /**
     * Snapshot of rel taken by done. It is kept in a static field so the PhotoEditor screen
     * started right after can pick it up.
     */
    static Bitmap resultBitmap;
    /**
     * Layer that the opacity, blur, brush, undo, redo and delete controls work on. Clear, opacity
     * and delete check it for null before acting.
     */
    public static DrawingView selectedImageView;
    public static SeekBar sideblur_seek;
    public static RelativeLayout tabs_lay;
    RecyclerView bg_recycler;
    Bitmap bitmap1;
    RelativeLayout category_lay;
    RecyclerView category_recyclerview;
    String filename;
    String filename1;
    RelativeLayout forcalrel;
    String frstcategory;
    RelativeLayout header;
    Button btn_back;
    private TabHost tabhost;
    /**
     * -1 is 0xFFFFFFFF, opaque white. It is the colour the picker opens with until a colour is
     * chosen.
     */
    int backcolor = -1;

    /**
     * Drawable ids for the background strip. In the click handler in initRecyclerView, positions
     * 0, 1 and 2 act as the colour picker, camera and gallery entries, and every later position is
     * passed to importBackground.
     */
    private int[] bgArr = new int[]{2131165385, 2131165382, 2131165475, 2131165314, 2131165332, 2131165333, 2131165334,
            2131165335, 2131165337, 2131165338, 2131165325, 2131165336, 2131165339, 2131165340, 2131165341, 2131165342,
            2131165343, 2131165344, 2131165315, 2131165316, 2131165317, 2131165318, 2131165319, 2131165320, 2131165321,
            2131165322, 2131165323, 2131165324, 2131165326, 2131165327, 2131165328, 2131165329, 2131165330, 2131165331};

    static Button startover;
    public static SeekBar seek;
    public static RelativeLayout seek_rel;
    /**
     * Matching uses a case-sensitive endsWith, so "a.png", "a.JPG" and "a.jpeg" match but "a.PNG"
     * or "a.Jpg" do not. No suffix in the list ends another, so each file matches at most once.
     */
    String[] extensions = new String[]{"png", "jpg", "jpeg", "JPG", "JPEG"};
    SeekBar.OnSeekBarChangeListener sideblurSeekBarChangeListener;
    static Button undo;
    static Button redo;
    SharedPreferences ratePreferences;
    SharedPreferences remove_ad_pref;
    RelativeLayout rel;
    RelativeLayout rel1;
    Uri selectedImage;
    /**
     * The camera app is told to write to this file. imageFromCamera reads the photo from here
     * instead of from the result intent.
     */
    public File photoFile = null;
    int counter = 1;
    public static TextView clickonphoto;
    public static TextView clickseek;
    static TextView touchtoclear;
    public static TextView clickadjust;
    static RelativeLayout tutrel;
    static RelativeLayout tutrel1;
    /**
     * Read from the launch intent and forwarded to PhotoEditor by done. Start over,
     * importBackground, IMAGE_CROP1, the colour picker and a URL background with finishOnError
     * false all reset it to null.
     */
    public String postKey = null;
    SharedPreferences prefs;
    /**
     * Last blur radius applied. 150 only matches the slider's starting position; addImage
     * recomputes it from the size of each new layer.
     */
    int sideblurRadius = 150;
    static RelativeLayout backs_rel;
    /**
     * Filled in onCreate. The longer of the two sides is the target size when copying a picked or
     * captured image.
     */
    int screenheight = 0;
    int screenwidth = 0;
    LayerListFragment listFragment;
    Button btn_layControls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after content is added
        // makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2131427364);

        intAd = new zxz(this, "mainInt", true);
        innerAd = new m4((ViewGroup) findViewById(R.id.inner_parent), "mainInner", he9.dhu.MEDIUM);
        loadAd();

        // MY_PREFS_NAME is read here only for the feedBack flag used by back and start over. The
        // default shared preferences, which ratePreferences, appPreferences, remove_ad_pref and
        // pref all point at, hold the coins and the tutorial step.
        this.prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        this.remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        this.appname = (TextView) findViewById(R.id.appname);
        this.image = (ImageView) findViewById(R.id.image);
        brushView = (BrushView) findViewById(R.id.brushView);

        camgal = (Button) findViewById(R.id.cam_gall);
        backs = (Button) findViewById(R.id.back);
        opacity = (Button) findViewById(R.id.opacity);
        done = (Button) findViewById(R.id.done);
        delete = (Button) findViewById(R.id.delete);
        startover = (Button) findViewById(R.id.startover);
        undo = (Button) findViewById(R.id.undo);
        redo = (Button) findViewById(R.id.redo);

        tabs_lay = (RelativeLayout) findViewById(R.id.tabs_lay);
        category_lay = (RelativeLayout) findViewById(R.id.category_lay);
        btn_back = (Button) findViewById(R.id.btn_back);
        tabhost = findViewById(R.id.tabHost);
        initRecyclerView();

        clear_seek = (SeekBar) findViewById(R.id.size_seekbar);
        blurmask_seek = (SeekBar) findViewById(R.id.blur_seekbar);
        offset_seek = (SeekBar) findViewById(R.id.offset_seekbar);

        // The brush slider runs from 0 to 60 and starts at 15. Its value reaches a layer only
        // through setBrushSizes.
        clear_seek.setMax(60);
        clear_seek.setProgress(15);

        this.forcalrel = (RelativeLayout) findViewById(R.id.forcalrel);

        this.header = (RelativeLayout) findViewById(R.id.header);
        this.footer = (LinearLayout) findViewById(R.id.footer);
        this.footer.setVisibility(View.INVISIBLE);
        seek = (SeekBar) findViewById(R.id.seek);
        // The 0..255 range matches the alpha range. onProgressChanged reads the value inverted, so
        // the right end is fully transparent.
        seek.setMax(255);
        seek.setProgress(125);

        sideblur_seek = (SeekBar) findViewById(R.id.sideblur_seek);
        // This 300 maximum only applies until the first layer is added. addImage replaces it with
        // a third of the layer's shorter side.
        sideblur_seek.setMax(300);
        sideblur_seek.setProgress(this.sideblurRadius);

        this.rel = (RelativeLayout) findViewById(R.id.rel);
        this.rel1 = (RelativeLayout) findViewById(R.id.rel1);
        backs_rel = (RelativeLayout) findViewById(R.id.backs_rel);

        seek_rel = (RelativeLayout) findViewById(R.id.seek_rel);
        clear = (Button) findViewById(R.id.clear);
        tutrel = (RelativeLayout) findViewById(R.id.tutrel);
        tutrel1 = (RelativeLayout) findViewById(R.id.tutrel1);
        clear_rel = (RelativeLayout) findViewById(R.id.clear_rel);

        clickback = (TextView) findViewById(R.id.clickback);
        clickphoto = (TextView) findViewById(R.id.clickphoto);
        clickphoto1 = (TextView) findViewById(R.id.clickphoto1);
        clickadjust = (TextView) findViewById(R.id.clickadjust);
        clickclear = (TextView) findViewById(R.id.clickclear);
        touchtoclear = (TextView) findViewById(R.id.touchtoclear);
        clickstartover = (TextView) findViewById(R.id.clickstartover);
        clickdelete = (TextView) findViewById(R.id.clickdelete);
        clickdone = (TextView) findViewById(R.id.clickdone);
        clickonphoto = (TextView) findViewById(R.id.clickonphoto);
        clickseek = (TextView) findViewById(R.id.clickseek);

        lay_container = (FrameLayout) findViewById(R.id.lay_container);
        btn_layControls = findViewById(R.id.btn_layControl);
        this.bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        this.bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        // The footer was set INVISIBLE above and is now shown with bottomUp, so it slides in once
        // the views are wired.
        this.footer.setVisibility(View.VISIBLE);
        this.footer.startAnimation(this.bottomUp);
        this.ratePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // On first launch the user is given 10 coins and firsttime is cleared, so this runs once
        // per install. commit writes synchronously before returning.
        if (pref.getBoolean("firsttime", true)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("coins", 10);
            editor.putBoolean("firsttime", false);
            editor.commit();
        }

        // Tutorial start states. At step 0 only the backgrounds button is enabled and its hint
        // shown; at step 1 only camera/gallery is enabled. At step 2 or later the buttons keep
        // their layout state.
        if (pref.getInt("tut", 0) == 0) {
            clickback.setVisibility(View.VISIBLE);
            backs.setEnabled(true);
            camgal.setEnabled(false);
            opacity.setEnabled(false);
            clear.setEnabled(false);
            startover.setEnabled(false);
            delete.setEnabled(false);
            done.setEnabled(false);
        } else if (pref.getInt("tut", 0) == 1) {
            clickphoto.setVisibility(View.VISIBLE);
            backs.setEnabled(false);
            camgal.setEnabled(true);
            opacity.setEnabled(false);
            clear.setEnabled(false);
            startover.setEnabled(false);
            delete.setEnabled(false);
            done.setEnabled(false);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenwidth = metrics.widthPixels;
        this.screenheight = metrics.heightPixels;

        btn_layControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the layer list first drops any current selection: erase mode is turned
                // off, delete is hidden, the opacity panel closes and selectedImageView becomes
                // null.
                if (lay_container.getVisibility() == View.GONE) {
                    if (selectedImageView != null) {
                        setClearRelVisibility(false);// clear layout visibility
                        selectedImageView.setBitmap(null);
                        selectedImageView = null;
                        delete.setVisibility(View.INVISIBLE);
                        seek_rel.setVisibility(View.GONE);
                        opacbool = true;
                        opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                    }
                    listFragment.setOpen(true);
                    lay_container.setVisibility(View.VISIBLE);
                    btn_layControls.setVisibility(View.GONE);
                    // Slides the panel back to the offset of its left edge (0 when it sits at the
                    // left border) over 200 ms.
                    lay_container.animate()
                            .translationX(lay_container.getLeft())
                            .setDuration(200)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                } else {
                    // Closing slides the panel left by its right edge so it is fully off screen.
                    // The handler waits the same 200 ms before hiding it and showing the toggle
                    // again; hiding it at once would cut the animation short.
                    lay_container.animate()
                            .translationX(-lay_container.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lay_container.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        listFragment = new LayerListFragment();
        listFragment.setViews(rel1, btn_layControls, lay_container);
        showFragment(listFragment);

        // Kept for the folder tabs: getAllDrawable sets it on each folder's adapter.
        this.uriClickListener = new RecyclerResAdapter.OnUriClickListener() {
            @Override
            public void onItemClick(int position, final Uri uri) {
                // The dialog cannot be cancelled and blocks input while the worker thread copies
                // and decodes the file.
                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(2131624084), true);
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Reuses MUS.png, the same working file as the pick and capture flows.
                            // requiredWidth is the longer screen side, e.g. 1920 on a 1080x1920
                            // screen.
                            String selectedfile = Environment.getExternalStorageDirectory() + "/" + "MUS.png";
                            try {
                                String filePath = MainActivity.this.getRealPathFromURI(uri);
                                int requiredWidth = screenwidth > screenheight ? screenwidth : screenheight;
                                ImageUtils.saveScaledCopy(filePath, selectedfile, requiredWidth);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // If the copy failed, decodeFile returns null, or the contents of an
                            // older MUS.png if one was left behind.
                            MainActivity.this.bitmap = BitmapFactory.decodeFile(selectedfile);
                        } catch (Exception e) {
                        }
                        // A dismiss from this worker thread is posted to the dialog's UI handler.
                        // onDismiss below therefore runs on the main thread, after the listener
                        // has been installed.
                        progressDialog.dismiss();
                    }
                });
                thread.start();

                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A null bitmap leaves the current background in place and only shows a
                        // toast.
                        if (MainActivity.this.bitmap == null) {
                            Exception err = new Exception();
                            err.printStackTrace();
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Applies the image as the background: fit to screen, size rel to the
                        // bitmap, pull oversized layers back inside it, then advance the tutorial.
                        MainActivity.this.bitmap = MainActivity.this.resizeBitmap(MainActivity.this.bitmap);
                        MainActivity.this.image.setImageBitmap(MainActivity.this.bitmap);
                        MainActivity.this.rel.setBackgroundColor(Color.TRANSPARENT);
                        LayoutParams params = new RelativeLayout.LayoutParams(MainActivity.this.bitmap.getWidth(), MainActivity.this.bitmap.getHeight());
                        MainActivity.this.rel.setLayoutParams(params);
                        MainActivity.this.resetChildViews(MainActivity.this.bitmap.getWidth(), MainActivity.this.bitmap.getHeight());
                        MainActivity.this.continueTut();
                    }
                });
            }
        };

        this.tabhost.setOnTabClickListener(new com.e.magicphoto.demo.view.TabHost.OnTabClickListener() {
            @Override
            public void onTabClick(int position, String text) {
                // Tab 0 shows the built-in background strip and tab 1 opens online backgrounds.
                // Every later tab is a DCIM folder whose images fill category_recyclerview.
                if (position == 0) {
                    category_lay.setVisibility(View.GONE);
                    backs_rel.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    openServerBackgrounds(BACKGROUND_REQUEST_CODE);
                } else {
                    // Folder tabs read "Name(count)".
                    getAllDrawable(text.substring(0, text.lastIndexOf("(")));
                    // For example, a tab reading "Nature(12)" loads the folder "Nature";
                    // lastIndexOf keeps any parentheses inside the folder name itself.
                    category_lay.setVisibility(View.VISIBLE);
                    backs_rel.setVisibility(View.GONE);
                }
            }
        });

        this.clear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Three cases: no layer selected gives a toast, erase mode on turns it off, and
                // erase mode off turns it on and closes the opacity and backgrounds panels.
                if (MainActivity.selectedImageView == null) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131624112).toString(), Toast.LENGTH_SHORT).show();
                } else if (MainActivity.selectedImageView.isTouchEnabled()) {
                    MainActivity.this.setClearRelVisibility(false);
                } else {
                    MainActivity.this.setClearRelVisibility(true);
                    MainActivity.seek_rel.setVisibility(View.INVISIBLE);
                    MainActivity.opacbool = Boolean.valueOf(true);
                    MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                    MainActivity.tabs_lay.setVisibility(View.GONE);
                    MainActivity.bckbool = Boolean.valueOf(true);
                    MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);

                    // At tutorial step 4 the clear hint is swapped for the touch hint and clear is
                    // disabled, so the next action has to be erasing on the layer.
                    if (MainActivity.pref.getInt("tut", 0) == 4) {
                        MainActivity.clear.setEnabled(false);
                        MainActivity.clickclear.setVisibility(View.INVISIBLE);
                        MainActivity.touchtoclear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        this.btn_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // The header back button goes through onBackPressed, so the same ad and
                    // exit-dialog logic applies as for the hardware key.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        camgal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closes every open panel before the source dialog appears.
                MainActivity.this.setClearRelVisibility(false);

                MainActivity.seek_rel.setVisibility(View.GONE);
                MainActivity.opacbool = Boolean.valueOf(true);
                MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                MainActivity.tabs_lay.setVisibility(View.GONE);
                MainActivity.bckbool = Boolean.valueOf(true);
                MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);

                try {
                    // Each temp file is deleted in up to three tries: the plain path, the
                    // canonical path (which follows links), then deleteFile, which only finds
                    // app-private files by name. The MediaStore row is removed afterwards so
                    // gallery apps stop listing the file.
                    File file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "MUS.png").getPath());
                    file.delete();
                    if (file.exists()) {
                        file.getCanonicalFile().delete();
                        if (file.exists()) {
                            MainActivity.this.getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    MainActivity.this.removeImageGallery(file);

                    file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "UPM.jpg").getPath());
                    file.delete();
                    if (file.exists()) {
                        file.getCanonicalFile().delete();
                        if (file.exists()) {
                            MainActivity.this.getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    MainActivity.this.removeImageGallery(file);

                    file = new File(Uri.parse("file://" + "/" + "sdcard" + "/" + "DCIM" + "/share.png").getPath());
                    file.delete();
                    if (file.exists()) {
                        file.getCanonicalFile().delete();
                        if (file.exists()) {
                            MainActivity.this.getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    MainActivity.this.removeImageGallery(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(2131427385);
                Button btn_galry = (Button) dialog.findViewById(R.id.btn_galery);
                Button btn_camra = (Button) dialog.findViewById(R.id.btn_camera);
                btn_camra.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // getUriForFile needs the authority packageName + ".provider" and a file
                        // inside one of that provider's configured paths; otherwise it throws and
                        // the dialog stays open.
                        MainActivity.this.photoFile = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
                        Uri photoURI = FileProvider.getUriForFile(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getPackageName() + ".provider", MainActivity.this.photoFile);
                        // The app the user will choose is not known yet, so every activity that
                        // can handle the capture intent gets read and write access to the URI.
                        for (ResolveInfo resolvedIntentInfo : MainActivity.this.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                            MainActivity.this.grantUriPermission(resolvedIntentInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // "output" is the MediaStore.EXTRA_OUTPUT key. With it the camera writes
                        // the full photo to the file, which is why the result intent is not read.
                        takePictureIntent.putExtra("output", photoURI);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        loggedStartActivityForResult(MainActivity.this,takePictureIntent, IMAGE_CAPTURE);
                        dialog.dismiss();
                    }
                });
                btn_galry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The picker only opens when external storage is mounted; otherwise the
                        // dialog just closes.
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            Intent i = new Intent();
                            i.setType("image/*");
                            i.setAction("android.intent.action.PICK");
                            loggedStartActivityForResult(MainActivity.this,Intent.createChooser(i, MainActivity.this.getApplicationContext().getString(2131624111)), IMAGE_PICK);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        backs.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.setClearRelVisibility(false);
                // Opening the backgrounds panel swaps the icon and closes the opacity panel. The
                // hint is hidden in both directions.
                if (MainActivity.bckbool.booleanValue()) {
                    MainActivity.tabs_lay.setVisibility(View.VISIBLE);
                    MainActivity.bckbool = Boolean.valueOf(false);
                    MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165348, 0, 0);
                    MainActivity.seek_rel.setVisibility(View.GONE);
                    MainActivity.opacbool = Boolean.valueOf(true);
                    MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                } else {
                    MainActivity.tabs_lay.setVisibility(View.GONE);
                    MainActivity.bckbool = Boolean.valueOf(true);
                    MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
                }
                MainActivity.clickback.setVisibility(View.INVISIBLE);
            }
        });

        opacity.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.setClearRelVisibility(false);

                // The opacity panel opens only when a layer is selected, and opening it closes the
                // backgrounds panel.
                if (selectedImageView == null) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131624112).toString(), Toast.LENGTH_SHORT).show();
                } else if (MainActivity.opacbool.booleanValue()) {
                    MainActivity.seek_rel.setVisibility(View.VISIBLE);
                    MainActivity.opacbool = Boolean.valueOf(false);
                    MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165280, 0, 0);
                    MainActivity.tabs_lay.setVisibility(View.GONE);
                    MainActivity.bckbool = Boolean.valueOf(true);
                    MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
                } else {
                    MainActivity.seek_rel.setVisibility(View.GONE);
                    MainActivity.opacbool = Boolean.valueOf(true);
                    MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                }
                // At tutorial step 2 the "tap the photo" hint appears whether the panel was opened
                // or closed.
                if (MainActivity.pref.getInt("tut", 0) == 2) {
                    MainActivity.clickonphoto.setVisibility(View.VISIBLE);
                }
            }
        });
        seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // At step 3, releasing the slider hides the earlier hints, enables only clear,
                // shows its hint and saves step 4.
                if (MainActivity.pref.getInt("tut", 0) == 3) {
                    MainActivity.clickback.setVisibility(View.GONE);
                    MainActivity.clickphoto.setVisibility(View.GONE);
                    MainActivity.clickadjust.setVisibility(View.GONE);
                    MainActivity.clickonphoto.setVisibility(View.GONE);
                    MainActivity.clickseek.setVisibility(View.GONE);
                    MainActivity.clickclear.setVisibility(View.VISIBLE);
                    MainActivity.backs.setEnabled(false);
                    MainActivity.camgal.setEnabled(false);
                    MainActivity.opacity.setEnabled(false);
                    MainActivity.startover.setEnabled(false);
                    MainActivity.delete.setEnabled(false);
                    MainActivity.done.setEnabled(false);
                    MainActivity.clear.setEnabled(true);
                    Editor editor = MainActivity.pref.edit();
                    editor.putInt("tut", 4);
                    editor.commit();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The value is inverted: progress 200 of 255 gives alpha 55. With no layer
                    // selected the call throws a NullPointerException, which the catch absorbs.
                    progress = MainActivity.seek.getMax() - progress;
                    // setImageAlpha is the newer API; SDK 16 and below use the int setAlpha
                    // instead.
                    if (VERSION.SDK_INT <= 16) {
                        MainActivity.selectedImageView.setAlpha(progress);
                    } else {
                        MainActivity.selectedImageView.setImageAlpha(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        this.sideblurSeekBarChangeListener = new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MainActivity.pref.getInt("tut", 0) == 3) {
                    MainActivity.clickback.setVisibility(View.GONE);
                    MainActivity.clickphoto.setVisibility(View.GONE);
                    MainActivity.clickadjust.setVisibility(View.GONE);
                    MainActivity.clickonphoto.setVisibility(View.GONE);
                    MainActivity.clickseek.setVisibility(View.GONE);
                    MainActivity.clickclear.setVisibility(View.VISIBLE);
                    MainActivity.backs.setEnabled(false);
                    MainActivity.camgal.setEnabled(false);
                    MainActivity.opacity.setEnabled(false);
                    MainActivity.startover.setEnabled(false);
                    MainActivity.delete.setEnabled(false);
                    MainActivity.done.setEnabled(false);
                    MainActivity.clear.setEnabled(true);
                    Editor editor = MainActivity.pref.edit();
                    editor.putInt("tut", 4);
                    editor.commit();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // BlurMaskFilter needs a radius above 0, so a slider at 0 is applied as radius
                    // 1.
                    if (progress == 0) {
                        MainActivity.selectedImageView.setBitmap(MainActivity.this.sideblur(MainActivity.effbitmap, 1));
                        // The radius is also stored on the layer view as text, so each layer
                        // carries its own value.
                        MainActivity.selectedImageView.setContentDescription("1");
                        MainActivity.this.sideblurRadius = 1;
                    } else {
                        MainActivity.selectedImageView.setBitmap(MainActivity.this.sideblur(MainActivity.effbitmap, progress));
                        MainActivity.selectedImageView.setContentDescription(progress +"");
                        MainActivity.this.sideblurRadius = progress;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.sideblur_seek.setOnSeekBarChangeListener(this.sideblurSeekBarChangeListener);


        OnSeekBarChangeListener sizeOnSeekBarChangeListener = new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are acted on, so setProgress calls made in code do not
                // resize the brush.
                if (fromUser) {
                    int middle = seekBar.getMax() / 2;
                    if (progress >= middle + 15 && progress <= middle - 15) {
                        seekBar.setProgress(middle);
                    }
                    // All three slider values are sent together, whichever slider moved.
                    MainActivity.selectedImageView.setBrushSizes(MainActivity.clear_seek.getProgress(), MainActivity.blurmask_seek.getProgress(), MainActivity.offset_seek.getProgress());
                }
            }

            // brushView draws only while a slider is being dragged, and the drawing stops when it
            // is released.
            public void onStartTrackingTouch(SeekBar seekBar) {
                MainActivity.brushView.setDrawingEnable(true);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                MainActivity.brushView.setDrawingEnable(false);
            }
        };
        clear_seek.setOnSeekBarChangeListener(sizeOnSeekBarChangeListener);
        blurmask_seek.setOnSeekBarChangeListener(sizeOnSeekBarChangeListener);
        offset_seek.setOnSeekBarChangeListener(sizeOnSeekBarChangeListener);

        undo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.selectedImageView.undo();
            }
        });
        redo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.selectedImageView.redo();
            }
        });
        startover.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Start-over confirmation. Both the reset and the close are wired to the dialog's
                // own negative and positive views.
                final Dialog dialog01 = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog01.setContentView(2131427389);
                dialog01.setCancelable(true);
                TextView title = (TextView) dialog01.findViewById(R.id.title);
                title.setText(getResources().getString(2131624124));
                TextView text = (TextView) dialog01.findViewById(R.id.text);
                text.setText(getResources().getString(2131624125));
                // The negative view performs the reset: panels close, every layer and the
                // background image are removed, and the selection and postKey are cleared.
                dialog01.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MainActivity.seek_rel.setVisibility(View.GONE);
                        MainActivity.opacbool = Boolean.valueOf(true);
                        MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                        MainActivity.tabs_lay.setVisibility(View.GONE);
                        MainActivity.bckbool = Boolean.valueOf(true);
                        MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
                        MainActivity.this.setClearRelVisibility(false);

                        MainActivity.delete.setVisibility(View.INVISIBLE);
                        // removeAllViews drops every layer container from rel1, not only the
                        // selected one.
                        MainActivity.this.rel1.removeAllViews();
                        MainActivity.this.image.setImageBitmap(null);
                        MainActivity.this.rel.setBackgroundColor(Color.TRANSPARENT);

                        MainActivity.selectedImageView = null;
                        MainActivity.this.postKey = null;

                        dialog01.dismiss();
                        intAd.j(null,false);
                    }


                });
                dialog01.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog01.cancel();
                        // The positive view only closes the dialog. If feedBack is set in
                        // MY_PREFS_NAME and til.dhu() returns false, intAd.j(null,false) is also
                        // called.
                        if(prefs.getBoolean("feedBack",false)){
                            if(!til.dhu()){
                                intAd.j(null,false);
                            }
                        }
                    }
                });
                dialog01.show();
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.selectedImageView != null) {
                    MainActivity.selectedImageView.setBitmap(null);
                    // The parent is the RelativeLayout container built by addImage. Its children
                    // and touch listener are removed before it is detached from rel1.
                    RelativeLayout RR = (RelativeLayout) MainActivity.selectedImageView.getParent();
                    RR.removeAllViews();
                    RR.setOnTouchListener(null);
                    MainActivity.this.rel1.removeView(RR);

                    MainActivity.selectedImageView = null;
                    MainActivity.delete.setVisibility(View.INVISIBLE);
                    MainActivity.seek_rel.setVisibility(View.GONE);
                    MainActivity.opacbool = Boolean.valueOf(true);
                    MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                    MainActivity.this.setClearRelVisibility(false);
                }
            }
        });
        done.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.seek_rel.setVisibility(View.GONE);
                MainActivity.opacbool = Boolean.valueOf(true);
                MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                MainActivity.tabs_lay.setVisibility(View.GONE);
                MainActivity.bckbool = Boolean.valueOf(true);
                MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
                MainActivity.this.setClearRelVisibility(false);

                try {
                    // The drawing cache captures rel with its background and every layer.
                    // createBitmap copies it because disabling the cache releases it, and catching
                    // Error covers an OutOfMemoryError on large screens.
                    MainActivity.this.rel.setDrawingCacheEnabled(true);
                    MainActivity.resultBitmap = Bitmap.createBitmap(MainActivity.this.rel.getDrawingCache());
                    MainActivity.this.rel.setDrawingCacheEnabled(false);
                    // The snapshot is fitted to the screen by resizeBitmap before it is handed to
                    // PhotoEditor through resultBitmap.
                    MainActivity.resultBitmap = MainActivity.this.resizeBitmap(MainActivity.resultBitmap);
                    Intent intent = new Intent(MainActivity.this, PhotoEditor.class);
                    intent.setAction("android.intent.action.MAIN");
                    if (MainActivity.this.postKey != null) {
                        intent.putExtra("postKey", MainActivity.this.postKey);
                    }
                    loggedStartActivity(MainActivity.this,intent);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getString(2131624034).toString() + " " + MainActivity.this.getString(2131624107).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returning true consumes every touch on the erase panel, so taps on it never reach the
        // layers underneath.
        findViewById(R.id.clear_rel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog01 = new Dialog(MainActivity.this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog01.setContentView(2131427441);
                dialog01.setCancelable(true);
                // Privacy and EULA each open an external web page through an ACTION_VIEW intent.
                dialog01.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://policy.example/privacy"));
                        loggedStartActivity(MainActivity.this,browserIntent);
                    }
                });
                dialog01.findViewById(R.id.eula).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://policy.example/eula"));
                        loggedStartActivity(MainActivity.this,browserIntent);

                    }
                });
                // Calls lj.j(this, true) and then opens CMPConsentToolActivity with an empty twd
                // callback.
                dialog01.findViewById(R.id.kuafu_update_policy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //update gdpr
                        lj.j(MainActivity.this, true);
                        CMPConsentToolActivity.openConsentTool(new g2t(v82.CMPGDPREnabled, "https://demofiles.smaato.com/cmp/index.html", null), MainActivity.this, new twd() {
                            @Override
                            public void j() {
                            }
                        });

                    }
                });

                dialog01.show();
            }
        });

        // Read before the ACTION_SEND branch, so a shared image keeps the postKey that came with
        // the intent.
        this.postKey = getIntent().getStringExtra("postKey");

        Intent intent = getIntent();
        String action = intent.getAction();

        // An image shared from another app becomes the background directly, without the crop step.
        if (Intent.ACTION_SEND.equals(action)) {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                try {

                    this.bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(imageUri));
                    this.bitmap = this.resizeBitmap(this.bitmap);
                    innerAd.j();
                    this.image.setImageBitmap(this.bitmap);
                    LayoutParams params = new RelativeLayout.LayoutParams(this.bitmap.getWidth(), this.bitmap.getHeight());
                    this.rel.setLayoutParams(params);
                    resetChildViews(this.bitmap.getWidth(), this.bitmap.getHeight());
                    this.rel.setBackgroundColor(Color.TRANSPARENT);
                    continueTut();
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    // A shared image that cannot be decoded shows the error dialog with isFinish
                    // true, so confirming it closes the screen.
                    shownointernetDialog(true, getResources().getString(2131623988));
                }

            }
        }

        // The consent tool opens at startup only when til.dhu() is true and the stored lj.dhu
        // value is not CMPGDPREnabled.
        if(til.dhu() && lj.dhu(this) != v82.CMPGDPREnabled){
            lj.j(MainActivity.this, true);
            CMPConsentToolActivity.openConsentTool(new g2t(v82.CMPGDPREnabled, "https://demofiles.smaato.com/cmp/index.html", null), MainActivity.this, new twd() {
                @Override
                public void j() {
                }
            });
        }
        // All three permissions are requested again together if any one is missing on API 23 and
        // later.
        if (VERSION.SDK_INT >= 23 && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Joins the four lj values into a four-line "label: value" string.
     */
    private String getGdprInfo() {
        return String.format("consentString: %s\nvendors: %s\npurposes: %s\nsubjectToGDPR: %s",
                lj.j(this),
                lj.pj3(this),
                lj.zj7(this),
                lj.dhu(this));
    }

    /**
     * Shows a one-button message dialog. If isFinish is true, confirming it also finishes the
     * activity.
     */
    public void shownointernetDialog(final boolean isFinish, String description) {
        final Dialog noInternetDialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        noInternetDialog.setContentView(2131427423);
        noInternetDialog.setCancelable(true);
        final TextView btn_ok = (TextView) noInternetDialog.findViewById(R.id.positive);
        final Resources res = getResources();
        TextView title = (TextView) noInternetDialog.findViewById(R.id.title);
        title.setText(res.getString(2131624069));
        TextView text = (TextView) noInternetDialog.findViewById(R.id.text);
        text.setText(description);
        btn_ok.setText(res.getString(com.kuafu.a.lib.R.string.ws3));
        TextView btn_cancel = (TextView) noInternetDialog.findViewById(R.id.negative);
        // The cancel button is hidden, but the dialog stays cancelable, so the back key closes it
        // without finishing even when isFinish is true.
        btn_cancel.setVisibility(View.GONE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetDialog.dismiss();
                if (isFinish)
                    MainActivity.this.finish();
            }
        });
        noInternetDialog.show();
    }

    /**
     * Decodes a bundled drawable by id, fits it to the screen and makes it the background.
     * Failure, including out-of-memory, shows a toast and leaves the old background.
     */
    public void importBackground(int id) {
        try {
            this.bitmap = BitmapFactory.decodeResource(getResources(), id);
            this.bitmap = this.resizeBitmap(this.bitmap);
            innerAd.j();
            this.image.setImageBitmap(this.bitmap);
            LayoutParams params = new RelativeLayout.LayoutParams(this.bitmap.getWidth(), this.bitmap.getHeight());
            this.rel.setLayoutParams(params);
            resetChildViews(this.bitmap.getWidth(), this.bitmap.getHeight());
            this.rel.setBackgroundColor(Color.TRANSPARENT);
            continueTut();
            // A bundled background is not tied to the incoming postKey, so the key is dropped.
            postKey = null;
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(2131623982), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The first entry is always a fixed string resource used as the label of tab 0, followed by
     * every entry in DCIM/PhotoMagicGo/.Background. categoryName must be created first, as
     * onResume does; if listFiles returns null the NullPointerException is caught.
     */
    private void getallList() {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoMagicGo/.Background/");
            categoryName.add(getResources().getString(2131624022));
            if (folder.exists()) {
                for (File file : folder.listFiles()) {
                    categoryName.add(file.getName());
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the path is a directory with at least one entry of any kind, image or not.
     */
    private boolean checkCounter(String strpath) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(), "PhotoMagicGo/.Background/" + strpath);
        if (folder.isDirectory()) {
            return folder.listFiles().length > 0;
        } else {
            return false;
        }
    }

    /**
     * Counts only plain files whose path ends in one of the extensions. A folder with a.jpg,
     * b.PNG, c.txt and a subfolder counts 1.
     */
    public int checkFoldersize(String strpath) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(), "PhotoMagicGo/.Background/" + strpath);
        if (folder.isDirectory()) {
            int count = 0;
            File[] arrfiles = folder.listFiles();
            for (File file : arrfiles) {
                if (!file.isDirectory()) {
                    for (String extension : this.extensions) {
                        if (file.getAbsolutePath().endsWith(extension)) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Replaces the folder tab's adapter each time, wiring in uriClickListener so a tap loads that
     * image as the background.
     */
    private void getAllDrawable(String folder) {
        this.images = loadAllImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(), folder);

        this.categoryAdapter = new RecyclerResAdapter(this, this.images);
        this.categoryAdapter.setListner(this.uriClickListener);
        this.category_recyclerview.setAdapter(this.categoryAdapter);
    }

    /**
     * Images are keyed by lastModified, so two files with the same timestamp collapse into one
     * entry, the one put last.
     */
    private List<Uri> loadAllImages(String basePath, String folderName) {
        HashMap<Long, Uri> imagesByTime = new HashMap();
        File file = new File(basePath, "PhotoMagicGo/.Background/" + folderName);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File imageFile : files) {
                    if (!imageFile.isDirectory()) {
                        for (String extension : this.extensions) {
                            if (imageFile.getAbsolutePath().endsWith(extension)) {
                                imagesByTime.put(Long.valueOf(imageFile.lastModified()), Uri.fromFile(imageFile));
                            }
                        }
                    }
                }
            }
        }
        if (imagesByTime.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> modifiedTimes = new ArrayList<>(imagesByTime.keySet());
        // Times are sorted ascending and read from the end, so the newest comes first. Timestamps
        // 10, 30, 20 yield the files for 30, 20, 10.
        Collections.sort(modifiedTimes);
        int size = modifiedTimes.size();
        List<Uri> sortedUris = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            sortedUris.add(imagesByTime.get(modifiedTimes.get(i)));
        }
        return sortedUris;


    }

    /**
     * Called from tab 1 with BACKGROUND_REQUEST_CODE. Results with that code are loaded as the
     * background in onActivityResult.
     */
    public void openServerBackgrounds(int FLAG) {
        x4.dhu("PICOWA__.ttf");
        x4.j("kalinga.ttf");
        x4.j(false);
        x4.j(this, getPackageName(), FLAG);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick, capture or crop leaves the canvas
        // unchanged.
        if (resultCode == RESULT_OK) {
            String path;
            switch (requestCode) {
                case IMAGE_PICK:
                    imageFromGallery(resultCode, data, IMAGE_CROP);
                    return;
                case IMAGE_CAPTURE:
                    imageFromCamera(resultCode, data, IMAGE_CROP);
                    return;
                case IMAGE_PICK1:
                    imageFromGallery(resultCode, data, IMAGE_CROP1);
                    return;
                case IMAGE_CAPTURE1:
                    imageFromCamera(resultCode, data, IMAGE_CROP1);
                    return;
                case IMAGE_CROP:
                    // CropActivity1 hands its result back through the static croppedBitmap field,
                    // not through the intent.
                    try {
                        this.bitmap1 = CropActivity1.croppedBitmap;
                        if (this.bitmap1 == null) {
                            Exception err = new Exception();
                            err.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addImage(this.bitmap1);
                        // The first layer moves tutorial step 1 to step 2, enabling opacity and
                        // clear and showing the adjust hint.
                        if (pref.getInt("tut", 0) == 1) {
                            clickback.setVisibility(View.GONE);
                            clickphoto.setVisibility(View.GONE);
                            clickadjust.setVisibility(View.VISIBLE);
                            backs.setEnabled(false);
                            camgal.setEnabled(false);
                            opacity.setEnabled(true);
                            clear.setEnabled(true);
                            startover.setEnabled(false);
                            delete.setEnabled(false);
                            done.setEnabled(false);
                            Editor editor = pref.edit();
                            editor.putInt("tut", 2);
                            editor.commit();
                            return;
                        }
                        return;
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                // IMAGE_CROP1 makes the cropped image the new background, closes both panels and
                // drops postKey.
                case IMAGE_CROP1:
                    try {
                        this.bitmap = CropActivity1.croppedBitmap;
                        if (this.bitmap == null) {
                            Exception err = new Exception();
                            err.printStackTrace();
                            Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        this.bitmap = this.resizeBitmap(this.bitmap);
                        innerAd.j();
                        this.image.setImageBitmap(this.bitmap);
                        this.rel.setBackgroundColor(Color.TRANSPARENT);
                        LayoutParams params = new RelativeLayout.LayoutParams(this.bitmap.getWidth(), this.bitmap.getHeight());
                        this.rel.setLayoutParams(params);
                        resetChildViews(this.bitmap.getWidth(), this.bitmap.getHeight());
                        seek_rel.setVisibility(View.GONE);
                        opacbool = Boolean.valueOf(true);
                        opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                        tabs_lay.setVisibility(View.GONE);
                        bckbool = Boolean.valueOf(true);
                        backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);

                        postKey = null;
                        // At step 0 this moves the tutorial to step 1 like continueTut, but leaves
                        // clear's enabled state alone.
                        if (pref.getInt("tut", 0) == 0) {
                            tabs_lay.setVisibility(View.GONE);
                            bckbool = Boolean.valueOf(true);
                            backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
                            clickback.setVisibility(View.GONE);
                            clickphoto.setVisibility(View.VISIBLE);
                            backs.setEnabled(false);
                            camgal.setEnabled(true);
                            opacity.setEnabled(false);
                            startover.setEnabled(false);
                            delete.setEnabled(false);
                            done.setEnabled(false);
                            Editor editor = pref.edit();
                            editor.putInt("tut", 1);
                            editor.commit();
                            return;
                        }
                        return;
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                case BACKGROUND_REQUEST_CODE:
                    // The ImagePath extra is opened as a URL in ImageLoadTask; true makes it the
                    // background.
                    path = data.getStringExtra("ImagePath");
                    new ImageLoadTask(true, false).execute(new String[]{path});
                    return;
                case IMAGE_REQUEST_CODE:
                    path = data.getStringExtra("ImagePath");
                    new ImageLoadTask(false, false).execute(new String[]{path});
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Called after each new background. It advances step 0 to step 1, leaving only camera/gallery
     * enabled with its hint.
     */
    public void continueTut() {
        if (pref.getInt("tut", 0) == 0) {
            tabs_lay.setVisibility(View.GONE);
            bckbool = Boolean.valueOf(true);
            backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);
            clickback.setVisibility(View.GONE);
            clickphoto.setVisibility(View.VISIBLE);
            backs.setEnabled(false);
            camgal.setEnabled(true);
            opacity.setEnabled(false);
            clear.setEnabled(false);
            startover.setEnabled(false);
            delete.setEnabled(false);
            done.setEnabled(false);
            Editor editor = pref.edit();
            editor.putInt("tut", 1);
            editor.commit();
        }
    }

    /**
     * Static so it can be called without an instance; it uses only static views. It runs only at
     * step 4, showing the final three hints and disabling the buttons until tutrel is touched.
     */
    public static void continueTut1() {
        if (pref.getInt("tut", 0) == 4) {
            clickback.setVisibility(View.GONE);
            clickphoto.setVisibility(View.GONE);
            clickadjust.setVisibility(View.GONE);
            clickonphoto.setVisibility(View.GONE);
            clickseek.setVisibility(View.GONE);
            clickclear.setVisibility(View.GONE);
            touchtoclear.setVisibility(View.GONE);
            clickstartover.setVisibility(View.VISIBLE);
            clickdone.setVisibility(View.VISIBLE);
            clickdelete.setVisibility(View.VISIBLE);
            backs.setEnabled(false);
            camgal.setEnabled(false);
            opacity.setEnabled(false);
            startover.setEnabled(false);
            delete.setEnabled(false);
            done.setEnabled(false);
            // The first touch on the overlay enables every button, hides all hints, and swaps
            // tutrel for tutrel1, which hides itself on the next touch.
            tutrel.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    MainActivity.backs.setEnabled(true);
                    MainActivity.camgal.setEnabled(true);
                    MainActivity.opacity.setEnabled(true);
                    MainActivity.clear.setEnabled(true);
                    MainActivity.startover.setEnabled(true);
                    MainActivity.delete.setEnabled(true);
                    MainActivity.done.setEnabled(true);
                    MainActivity.clickback.setVisibility(View.GONE);
                    MainActivity.clickphoto.setVisibility(View.GONE);
                    MainActivity.clickadjust.setVisibility(View.GONE);
                    MainActivity.clickonphoto.setVisibility(View.GONE);
                    MainActivity.clickstartover.setVisibility(View.GONE);
                    MainActivity.clickdone.setVisibility(View.GONE);
                    MainActivity.clickdelete.setVisibility(View.GONE);
                    MainActivity.clickseek.setVisibility(View.GONE);
                    MainActivity.touchtoclear.setVisibility(View.GONE);
                    MainActivity.tutrel.setVisibility(View.GONE);
                    MainActivity.tutrel1.setVisibility(View.VISIBLE);
                    MainActivity.clickphoto1.setVisibility(View.VISIBLE);
                    MainActivity.tutrel1.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            MainActivity.tutrel1.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    return true;
                }
            });
            // Step 5 is saved as soon as the overlay is armed, so the final hints do not return
            // after a restart.
            Editor editor = pref.edit();
            editor.putInt("tut", 5);
            editor.commit();
        }
    }

    /**
     * Turns erase mode on or off. The clear icon, the erase panel and the selected layer's touch
     * handling change together, so they cannot drift apart.
     */
    public void setClearRelVisibility(boolean bool) {
        if (bool) {
            clear.setCompoundDrawablesWithIntrinsicBounds(0, 2131165492, 0, 0);
            clear_rel.setVisibility(View.VISIBLE);
            if (selectedImageView != null) {
                selectedImageView.setTouchEnabled(true);
            }
        } else {
            clear.setCompoundDrawablesWithIntrinsicBounds(0, 2131165491, 0, 0);
            clear_rel.setVisibility(View.INVISIBLE);
            if (selectedImageView != null) {
                selectedImageView.setTouchEnabled(false);
            }
        }
    }

    /**
     * resultCode and data are unused here; the photo is read from photoFile.
     */
    private void imageFromCamera(int resultCode, Intent data, int crop) {
        try {
            // A file URI has no content provider, so the resolver returns no cursor and
            // getRealPathFromURI returns the path itself.
            this.selectedImage = Uri.fromFile(this.photoFile);
            String filemanagerstring = Environment.getExternalStorageDirectory() + "/" + "MUS.png";
            try {
                String filePath = getRealPathFromURI(this.selectedImage);
                int requiredWidth = this.screenwidth > this.screenheight ? this.screenwidth : this.screenheight;
                ImageUtils.saveScaledCopy(filePath, filemanagerstring, requiredWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The crop screen is launched even if saveScaledCopy failed, and then it reads
            // whatever MUS.png holds.
            Intent in = new Intent(this, CropActivity1.class);
            in.putExtra("uri", filemanagerstring);
            loggedStartActivityForResult(this,in, crop);
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as imageFromCamera but takes the URI from the picker result, which may be a
     * content URI resolved through getRealPathFromURI.
     */
    private void imageFromGallery(int resultCode, Intent data, int crop) {
        try {
            this.selectedImage = data.getData();
            String selectedfile = Environment.getExternalStorageDirectory() + "/" + "MUS.png";
            try {
                String filePath = getRealPathFromURI(this.selectedImage);
                int requiredWidth = this.screenwidth > this.screenheight ? this.screenwidth : this.screenheight;
                ImageUtils.saveScaledCopy(filePath, selectedfile, requiredWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent in = new Intent(this, CropActivity1.class);
            in.putExtra("uri", selectedfile);
            loggedStartActivityForResult(this,in, crop);
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void addImage(Bitmap bmp) {
        // The bitmap is first scaled to fit rel1's current size, so it must run after rel1 has
        // been laid out.
        bmp = resizeBitmap1(bmp);
        final RelativeLayout RR = new RelativeLayout(getApplicationContext());
        LayoutParams RRparams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
        RRparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RR.setLayoutParams(RRparams);
        RR.setContentDescription("Unlocked");
        // FL keeps the unblurred image invisible, below the visible blurred copy FL1 in the same
        // container.
        DrawingView FL = new DrawingView(getApplicationContext());
        FL.setBitmap(bmp);
        FL.setVisibility(View.INVISIBLE);
        RR.addView(FL);

        DrawingView FL1 = new DrawingView(getApplicationContext());
        // The listener is detached while the slider is reconfigured. Otherwise setMax and
        // setProgress would fire onProgressChanged and re-blur effbitmap into the previous
        // selection.
        sideblur_seek.setOnSeekBarChangeListener(null);

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // A 900x600 layer gives w 300 and h 200. h is smaller, so the slider max is 200 and the
        // radius and progress are 100.
        w /= 3;
        h /= 3;

        if (h < w) {
            sideblur_seek.setMax(h);
            sideblur_seek.setProgress(h / 2);
            this.sideblurRadius = h / 2;
        } else {
            if (w < h) {
                sideblur_seek.setMax(w);
                sideblur_seek.setProgress(w / 2);
                this.sideblurRadius = w / 2;
            } else {
                sideblur_seek.setMax(w);
                sideblur_seek.setProgress(w / 2);
                this.sideblurRadius = w / 2;
            }
        }

        // The visible copy starts with the edge blur at the computed radius, and the radius is
        // also stored as text on it.
        FL1.setBitmap(sideblur(bmp, this.sideblurRadius));
        FL1.setContentDescription(""+this.sideblurRadius);
        // New layers start at alpha 125, just under half of 255.
        if (VERSION.SDK_INT <= 16) {
            FL1.setAlpha(125);
        } else {
            FL1.setImageAlpha(125);
        }
        // FL1 gets the shared brushView and the current values of all three brush sliders.
        FL1.setBrushView(brushView);
        RR.addView(FL1);

        FL1.setBrushSizes(clear_seek.getProgress(), blurmask_seek.getProgress(), offset_seek.getProgress());
        sideblur_seek.setOnSeekBarChangeListener(this.sideblurSeekBarChangeListener);
        // The container gets the layer touch listener before it is added on top of the existing
        // layers.
        RR.setOnTouchListener(new LayerTouchListener());

        this.rel1.addView(RR);
    }

    /**
     * Layers bigger than the new background are pulled back by a negative margin. A
     * 1200-pixel-wide layer in a 1000-pixel parent gets leftMargin -200; layers that fit keep
     * their margins.
     */
    public void resetChildViews(int parentw, int parenth) {
        int count = this.rel1.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast needs every child of rel1 to be a RelativeLayout, which addImage
            // guarantees.
            RelativeLayout view = (RelativeLayout) this.rel1.getChildAt(i);
            int w = view.getLayoutParams().width;
            int h = view.getLayoutParams().height;
            if (w > parentw) {
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = parentw - w;
            }
            if (h > parenth) {
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = parenth - h;
            }
        }
    }

    /**
     * Looks up the "_data" column of a content URI. If the resolver returns no cursor, the URI's
     * own path is returned. A provider without that column (a FileProvider) only serves the
     * content, so it is copied to a cache file whose path is returned. Any other failure yields null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String str = null;
        try {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            }
            // moveToFirst is needed before reading. If the cursor has no rows, getString throws,
            // the outer catch logs it and null is returned.
            cursor.moveToFirst();
            if (cursor.getColumnIndex("_data") < 0) {
                cursor.close();
                // The cache copy always uses the name "picked", so each call overwrites the
                // previous copy.
                File copy = new File(getCacheDir(), "picked");
                InputStream in = getContentResolver().openInputStream(contentUri);
                FileOutputStream out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                // The copy stops when read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                in.close();
                out.close();
                return copy.getPath();
            }
            try {
                str = cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The rectangle is inset by the radius and blurred, giving an alpha mask that fades toward the
     * borders. For a 600x900 bitmap with radius 100 the rectangle runs from (100,100) to
     * (500,800), and its blur spreads about 100 pixels either side of that edge.
     */
    public Bitmap sideblur(Bitmap bmp, int blurradius) {
        try {
            // dest starts fully transparent, so only the blurred rectangle gives it alpha.
            Bitmap dest = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas cv = new Canvas(dest);
            Paint Paint = new Paint();
            Paint.setAntiAlias(true);
            Paint.setMaskFilter(new BlurMaskFilter((float) blurradius, Blur.NORMAL));
            Path path = new Path();
            path.moveTo((float) blurradius, (float) blurradius);
            path.lineTo((float) (cv.getWidth() - blurradius), (float) blurradius);
            path.lineTo((float) (cv.getWidth() - blurradius), (float) (cv.getHeight() - blurradius));
            path.lineTo((float) blurradius, (float) (cv.getHeight() - blurradius));
            path.lineTo((float) blurradius, (float) blurradius);
            path.close();
            cv.drawPath(path, Paint);
            // SRC_IN keeps the bitmap's colour only where dest already has alpha, scaled by that
            // alpha. This is what gives the edges their soft fade.
            Paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            cv.drawBitmap(bmp, 0.0f, 0.0f, Paint);
            bmp = dest;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        // If creating or drawing fails, including out-of-memory, the input bitmap is returned
        // unblurred.
        return bmp;
    }

    /**
     * Scales the bitmap to the screen width minus 2 units and the screen height minus 102 units,
     * both converted from dp by ImageUtils.dpToPx. The aspect ratio is kept. If scaling throws, the original
     * bitmap is returned.
     */
    public Bitmap resizeBitmap(Bitmap bmp) {
        Bitmap b;
        try {
            float bitmapWidth, bitmapheight;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenWidth = metrics.widthPixels - ImageUtils.dpToPx(getApplicationContext(), 2);
            float screenHeight = metrics.heightPixels - ImageUtils.dpToPx(getApplicationContext(), 102);

            // On a 1080x1920 screen at density 3 the limits are 1074x1614. A 3000x2000 bitmap
            // becomes 1074x716. A 1000x2000 bitmap first gets height 2148, so the height fit gives
            // 807x1614.
            float aspectRatio = ((float) bmp.getWidth()) / ((float) bmp.getHeight());
            bitmapWidth = screenWidth;
            bitmapheight = bitmapWidth / aspectRatio;

            float temprorayW = aspectRatio * screenHeight;
            float temprorayH = screenHeight;
            // Fit to the screen width if the height allows it, else fit to the screen height
            if (bitmapWidth > screenWidth || bitmapheight > screenHeight) {
                if (temprorayW <= screenWidth && temprorayH <= screenHeight) {
                    bitmapWidth = temprorayW;
                    bitmapheight = temprorayH;
                } else {
                    bitmapheight = 0.0f;
                    bitmapWidth = 0.0f;
                }
            }
            b = Bitmap.createScaledBitmap(bmp, (int) bitmapWidth, (int) bitmapheight, true);
        } catch (Error | Exception e) {
            e.printStackTrace();
            return bmp;
        }
        return b;
    }

    /**
     * Scales through ImageUtils.scaleToFit into rel1's current width and height.
     */
    public Bitmap resizeBitmap1(Bitmap bmp) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return ImageUtils.scaleToFit(this, bmp, this.rel1.getWidth(), this.rel1.getHeight());
    }

    /**
     * Deletes MediaStore image rows whose _data column equals the file path, so the gallery stops
     * showing a removed temp file.
     */
    public void removeImageGallery(File photo) {
        try {
            getContentResolver().delete(Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{photo.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a layer container respond to touch again by attaching a new LayerTouchListener.
     */
    public void unlockLayout(RelativeLayout rr) {
        rr.setOnTouchListener(new LayerTouchListener());
    }

    /**
     * If the first result is denied, or any of the three permissions is still missing, the
     * blocking explanation dialog appears.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        permissionDialog();
                    }
                }
            } else if (VERSION.SDK_INT >= 23 && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                permissionDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and continuing requests again. A denial brings it back, so
     * it keeps appearing until all three are granted.
     */
    public void permissionDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(2131427439);
        dialog.setTitle(getResources().getString(2131624077).toString());
        dialog.setCancelable(false);
        ((Button) dialog.findViewById(R.id.docontinue)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSIONS_REQUEST);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the result is true only for an
     * active network that is connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The tabs are rebuilt on every resume, so folders added or emptied while away show up.
     */
    public void onResume() {
        super.onResume();
        showAd();

        this.categoryName = new ArrayList<>();
        this.tabhost.clearTabs();
        getallList();
        // Tab 0 always gets the fixed label from getallList, and tab 1 is the online tab.
        this.tabhost.addTab(this.categoryName.get(0));
        // Tab 1 always opens the online backgrounds (onTabClick); folder tabs follow it.
        this.tabhost.addTab(getString(R.string.online_backgrounds));
        // The loop starts at 1 to skip the fixed label. Only non-empty folders get a tab, labelled
        // with their image count.
        for (int i = 1; i < this.categoryName.size(); i++) {
            if (checkCounter(this.categoryName.get(i))) {
                int size = checkFoldersize(this.categoryName.get(i));
                this.tabhost.addTab(this.categoryName.get(i) + "(" + size + ")");
            }
        }
        this.tabhost.setTabSelected(0);

        // Resets to the built-in background strip, matching the selection of tab 0.
        if (!this.categoryName.isEmpty()) {
            this.frstcategory = this.categoryName.get(0);
            this.category_lay.setVisibility(View.GONE);
            backs_rel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same three temp files that camgal and exitAlert remove are deleted here, together with
     * their gallery rows.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            File file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "MUS.png").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);

            file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "UPM.jpg").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);

            file = new File(Uri.parse("file://" + "/" + "sdcard" + "/" + "DCIM" + "/share.png").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With feedBack set and til.dhu() false, intAd.j(FulfilmentConfirmActivity.class, true) runs
     * instead of the exit dialog. Otherwise exitAlert cleans up and asks.
     */
    public void onBackPressed() {
        try {
            if(prefs.getBoolean("feedBack",false)){
                if(!til.dhu()){
                    intAd.j(FulfilmentConfirmActivity.class,true);
                    return;
                }
            }
            exitAlert();
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The back key is sent to onBackPressed and reported as not handled; other keys go to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return false;
    }

    /**
     * The temp files are removed before the dialog appears, so they are gone even if the user
     * chooses to stay.
     */
    public void exitAlert() {
        try {
            File file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "MUS.png").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);

            file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "UPM.jpg").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);

            file = new File(Uri.parse("file://" + "/" + "sdcard" + "/" + "DCIM" + "/share.png").getPath());
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            removeImageGallery(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        exitAlertDialog();
    }

    /**
     * The negative view exits and the positive view only closes the dialog. It is cancelable, so
     * the back key also keeps the user on the screen.
     */
    public void exitAlertDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(2131427389);
        dialog.setCancelable(true);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getResources().getString(2131624146));
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(getResources().getString(2131624147));
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * replace puts the fragment into lay_container under the tag "fragment", removing any fragment
     * there.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.lay_container, fragment, "fragment")
                .commit();
    }

    /**
     * Both lists scroll horizontally. Only bg_recycler gets its adapter here;
     * category_recyclerview gets one per folder tab in getAllDrawable.
     */
    private void initRecyclerView() {
        category_recyclerview = findViewById(R.id.category_recyclerview);
        category_recyclerview.setHasFixedSize(true);
        category_recyclerview.setLayoutManager(getLayoutParam());

        bg_recycler = findViewById(R.id.bg_recycler);
        bg_recycler.setHasFixedSize(true);
        bg_recycler.setLayoutManager(getLayoutParam());

        RecyclerDrawableAdapter drawableAdapter = new RecyclerDrawableAdapter(this, bgArr, true);
        bg_recycler.setAdapter(drawableAdapter);

        drawableAdapter.setListner(new RecyclerDrawableAdapter.OnIconClickListener() {
            @Override
            public void onItemClick(int position, int res) {
                // Position 0 picks a colour, 1 captures and 2 picks a new background photo; any
                // other position imports bgArr's drawable.
                if (position == 0) {
                    new AmbilWarnaDialog(MainActivity.this, MainActivity.this.backcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            MainActivity.this.rel.setBackgroundColor(color);
                            MainActivity.this.backcolor = color;
                            // A colour background fills the parent. Layers are re-fitted to the
                            // same screen area that resizeBitmap uses, since there is no bitmap
                            // size to fit to.
                            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            MainActivity.this.rel.setLayoutParams(params);
                            DisplayMetrics metrics = new DisplayMetrics();
                            MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            MainActivity.this.resetChildViews(metrics.widthPixels - ImageUtils.dpToPx(MainActivity.this.getApplicationContext(), 2), metrics.heightPixels - ImageUtils.dpToPx(MainActivity.this.getApplicationContext(), 102));
                            MainActivity.this.image.setImageBitmap(null);

                            MainActivity.seek_rel.setVisibility(View.GONE);
                            MainActivity.opacbool = Boolean.valueOf(true);
                            MainActivity.opacity.setCompoundDrawablesWithIntrinsicBounds(0, 2131165279, 0, 0);
                            MainActivity.tabs_lay.setVisibility(View.GONE);
                            MainActivity.bckbool = Boolean.valueOf(true);
                            MainActivity.backs.setCompoundDrawablesWithIntrinsicBounds(0, 2131165347, 0, 0);

                            if (MainActivity.pref.getInt("tut", 0) == 0) {
                                MainActivity.tabs_lay.setVisibility(View.GONE);
                                MainActivity.bckbool = Boolean.valueOf(true);
                                MainActivity.clickback.setVisibility(View.GONE);
                                MainActivity.clickphoto.setVisibility(View.VISIBLE);
                                MainActivity.backs.setEnabled(false);
                                MainActivity.camgal.setEnabled(true);
                                MainActivity.opacity.setEnabled(false);
                                MainActivity.clear.setEnabled(false);
                                MainActivity.startover.setEnabled(false);
                                MainActivity.delete.setEnabled(false);
                                MainActivity.done.setEnabled(false);
                                Editor editor = MainActivity.pref.edit();
                                editor.putInt("tut", 1);
                                editor.commit();
                            }
                            MainActivity.this.postKey = null;
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {

                        }
                    }).show();
                } else if (position == 1) {
                    // Same capture setup as the camgal dialog, but the IMAGE_CAPTURE1 code ends in
                    // IMAGE_CROP1, so the photo becomes the background.
                    Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    MainActivity.this.photoFile = new File(Environment.getExternalStorageDirectory(), ".UPM.jpg");
                    Uri photoURI = FileProvider.getUriForFile(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getPackageName() + ".provider", MainActivity.this.photoFile);
                    for (ResolveInfo resolvedIntentInfo : MainActivity.this.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        MainActivity.this.grantUriPermission(resolvedIntentInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    takePictureIntent.putExtra("output", photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    loggedStartActivityForResult(MainActivity.this,takePictureIntent, IMAGE_CAPTURE1);
                } else if (position == 2) {
                    // The temp files are cleared before picking a background photo, as in the
                    // camgal flow.
                    try {
                        File file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "MUS.png").getPath());
                        file.delete();
                        if (file.exists()) {
                            file.getCanonicalFile().delete();
                            if (file.exists()) {
                                MainActivity.this.getApplicationContext().deleteFile(file.getName());
                            }
                        }
                        MainActivity.this.removeImageGallery(file);

                        file = new File(Uri.parse(Environment.getExternalStorageDirectory() + "/" + "UPM.jpg").getPath());
                        file.delete();
                        if (file.exists()) {
                            file.getCanonicalFile().delete();
                            if (file.exists()) {
                                MainActivity.this.getApplicationContext().deleteFile(file.getName());
                            }
                        }
                        MainActivity.this.removeImageGallery(file);

                        file = new File(Uri.parse("file://" + "/" + "sdcard" + "/" + "DCIM" + "/share.png").getPath());
                        file.delete();
                        if (file.exists()) {
                            file.getCanonicalFile().delete();
                            if (file.exists()) {
                                MainActivity.this.getApplicationContext().deleteFile(file.getName());
                            }
                        }
                        MainActivity.this.removeImageGallery(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (Environment.getExternalStorageState().equals("mounted")) {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction("android.intent.action.PICK");
                        loggedStartActivityForResult(MainActivity.this,Intent.createChooser(i, MainActivity.this.getApplicationContext().getString(2131624111)), IMAGE_PICK1);
                    }
                } else {
                    // res is the id the adapter passes for that position.
                    importBackground(res);
                }
            }
        });
    }

    /**
     * Each RecyclerView needs its own manager; one is built per call so the two lists never share.
     */
    private LinearLayoutManager getLayoutParam() {
        LinearLayoutManager horizontalListView = new LinearLayoutManager(this);
        horizontalListView.setOrientation(LinearLayoutManager.HORIZONTAL);
        return horizontalListView;
    }

    /**
     * True if the package manager has an entry for the name; NameNotFoundException means not
     * installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares the class's canonical name, ignoring case, with the base activity of each running
     * task the system reports.
     */
    private Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) this.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE))
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;

        return false;
    }

    /**
     * The interstitial starts loading in onCreate, and this activity is its listener.
     */
    private void loadAd() {
        interstitialAd = new InterstitialAd(this, getString(2131624039));
        interstitialAd.buildLoadAdConfig().withAdListener(this);
        interstitialAd.loadAd();
    }

    /**
     * If the ad was shown earlier and cleared, a new one is created and loaded but not shown until
     * a later resume.
     */
    private void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd == null){
                    interstitialAd = new InterstitialAd(MainActivity.this, getString(2131624039));
                    interstitialAd.buildLoadAdConfig().withAdListener(MainActivity.this);
                    interstitialAd.loadAd();
                    return;
                }
                // A shown ad is cleared so the next resume loads a fresh one instead of showing it
                // again.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    interstitialAd =  null;
                }
            }
        });
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
    @Override
    public void onLoggingImpression(Ad ad) {

    }
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Load failures are only logged; showAd keeps trying with the same object on later resumes.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("FBAD", "main ad error:" + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("FBAD", "main ad loaded");
    }

    /**
     * Fetches a bitmap from a URL string on a background thread and fits it to the screen. On the
     * main thread it becomes the background when replaceMain is true, or a new layer otherwise.
     */
    class ImageLoadTask extends AsyncTask {
        private boolean replaceMain = false;
        private boolean finishOnError = false;

        public ImageLoadTask(boolean replaceMain, boolean finishOnError) {
            this.replaceMain = replaceMain;
            this.finishOnError = finishOnError;
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until applyBitmap dismisses it.
            showProgressDialog(getResources().getString(2131624094));
        }

        public void onPostExecute(Object obj) {
            applyBitmap((Bitmap) obj);
        }

        /**
         * Any failure, or data that does not decode to an image, returns null, which applyBitmap
         * shows as an error dialog.
         */
        public Bitmap decodeFromUrl(String... params) {
            try {
                InputStream in = new URL(params[0]).openStream();
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                if (b != null) {
                    return MainActivity.this.resizeBitmap(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Object doInBackground(Object[] params) {
            return decodeFromUrl((String[]) params);
        }

        public void applyBitmap(Bitmap bmp) {
            // The progress dialog is dismissed before any branch, so it closes on failure too.
            super.onPostExecute(bmp);
            dismissProgressDialog();
            if (bmp == null) {
                // With finishOnError true, confirming the error dialog also closes the screen.
                shownointernetDialog(this.finishOnError, getResources().getString(2131623989));
            } else if (this.replaceMain) {
                try {
                    MainActivity.this.image.setImageBitmap(bmp);

                    LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
                    MainActivity.this.rel.setLayoutParams(params);
                    resetChildViews(bmp.getWidth(), bmp.getHeight());
                    MainActivity.this.rel.setBackgroundColor(Color.TRANSPARENT);
                    continueTut();
                    // postKey survives only when finishOnError is true; both callers in this class
                    // pass false.
                    if (!this.finishOnError) {
                        postKey = null;
                    }
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    shownointernetDialog(this.finishOnError, getResources().getString(2131623989));
                }
            } else {
                try {
                    // Same step 1 to step 2 tutorial move as the IMAGE_CROP path.
                    MainActivity.this.bitmap1 = bmp;
                    if (MainActivity.this.bitmap1 == null) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                        Exception err = new Exception();
                        err.printStackTrace();
                        return;
                    }
                    addImage(MainActivity.this.bitmap1);
                    if (pref.getInt("tut", 0) == 1) {
                        clickback.setVisibility(View.GONE);
                        clickphoto.setVisibility(View.GONE);
                        clickadjust.setVisibility(View.VISIBLE);
                        backs.setEnabled(false);
                        camgal.setEnabled(false);
                        opacity.setEnabled(true);
                        clear.setEnabled(true);
                        startover.setEnabled(false);
                        delete.setEnabled(false);
                        done.setEnabled(false);
                        Editor editor = pref.edit();
                        editor.putInt("tut", 2);
                        editor.commit();
                    }
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Logs the call and skips a null intent.
    public static void loggedStartActivityForResult(MainActivity mainActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/e/magicphoto/bld/MainActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        // i comes back as the requestCode of onActivityResult.
        mainActivity.startActivityForResult(intent, i);
    }

    // Logs the call and skips a null intent.
    public static void loggedStartActivity(MainActivity mainActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/e/magicphoto/bld/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        mainActivity.startActivity(intent);
    }
}
