/*
 * Shows a saved photo full screen and lets the user save an edited bitmap over it, share the file
 * through a chooser, return home, or send feedback and a rating from a three-tab panel. onCreate
 * reads the path, the name and the source ("way") from the launching Intent and decodes the file
 * for display. Unless the picture came from the gallery, it also takes the edited bitmap from
 * PhotoEditor.backgroundBitmap. saveImage writes that bitmap as a JPEG on a worker thread behind a
 * progress dialog, and the dialog's dismiss listener then updates the screen. A broadcast receiver
 * saves again once ads are disabled.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.xxe;
import com.bytedance.android.z4;
import com.bytedance.android.zxz;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.e.magicphoto.bld.scale.SubsamplingScaleImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareActivity extends Activity implements OnClickListener, AdListener, InterstitialAdListener {
    Button actionButton;
    /**
     * Set only by the save thread, and read when the progress dialog is dismissed.
     */
    boolean saveSucceeded = false;
    TextView infoText;
    String imageName;


    /**
     * Opens the same named preferences file that prefsEditor writes to, and holds the feedBack
     * flag.
     */
    SharedPreferences appPrefs;
    SubsamplingScaleImageView imageView;
    Button homeButton, shareButton;
    private com.bytedance.android.zxz adManager;
    private com.bytedance.android.m4 bannerAd;
    private InterstitialAd interstitialAd;
    String imagePath;
    /**
     * The default preferences, where isAdsDisabled is read.
     */
    SharedPreferences prefs;
    /**
     * The bitmap that saveImage writes. It stays null for pictures from the gallery, so saving
     * never touches their file.
     */
    Bitmap editedBitmap;



    SharedPreferences.Editor prefsEditor;

    LinearLayout feedbackLayout, toolsLayout;
    /**
     * The bitmap on screen, decoded from imagePath at start and again after each successful save.
     */
    Bitmap displayBitmap;
    RelativeLayout topLayout;
    RelativeLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // Created before any handler can run, because every button handler calls j on adManager
        // and then replaces it with a new instance.
        adManager = new zxz(this, "shareInt",true, new xxe[0]);

        bannerAd = new com.bytedance.android.m4((ViewGroup) findViewById(R.id.adView),"shareInner", he9.dhu.MEDIUM);
        // Starts loading the interstitial early, so it may be ready by the time back is pressed.
        setupInterstitialAd();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        postKey =getIntent().getStringExtra("postKey");

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        adLayout = (RelativeLayout) findViewById(R.id.adlayout);

        imageView = (SubsamplingScaleImageView) findViewById(R.id.image);
        homeButton = (Button) findViewById(R.id.home);
        shareButton = (Button) findViewById(R.id.share);
        actionButton = (Button) findViewById(R.id.action);
        infoText = (TextView) findViewById(R.id.info);
        Typeface.createFromAsset(getAssets(), "kalinga.ttf");



        RelativeLayout btnLikes = (RelativeLayout) findViewById(R.id.feedbackImage);
        btnLikes.setOnClickListener(this);

        RelativeLayout btnfb = (RelativeLayout) findViewById(R.id.clickMsg);
        btnfb.setOnClickListener(this);

        RelativeLayout btnAt = (RelativeLayout) findViewById(R.id.feedbackImageNe);
        btnAt.setOnClickListener(this);


        RelativeLayout btnToolsPanel = (RelativeLayout) findViewById(R.id.clickRep);
        btnToolsPanel.setOnClickListener(this);

        RelativeLayout btnToolsContent = (RelativeLayout) findViewById(R.id.clickReport);
        btnToolsContent.setOnClickListener(this);


        RelativeLayout btnFilesPanel = (RelativeLayout) findViewById(R.id.clickMore);
        btnFilesPanel.setOnClickListener(this);

        // prefsEditor and appPrefs use the same file, so a commit through the editor is seen by
        // the next read through appPrefs.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        appPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        // The three arrays are filled in the same left, middle, right order. highlightTab and
        // showPanel walk them and pick one entry by comparing ids.
        tabViews[0] = findViewById(R.id.iklk);
        tabViews[1] = findViewById(R.id.skmlk);
        tabViews[2] = findViewById(R.id.some);

        tabTitles[0] = findViewById(R.id.skms);
        tabTitles[1] = findViewById(R.id.what);
        tabTitles[2] = findViewById(R.id.who);


        tabPanels[0] = (RelativeLayout) findViewById(2131296579);
        tabPanels[1] = (RelativeLayout) findViewById(R.id.clickImportant);
        tabPanels[2] = (RelativeLayout) findViewById(2131296580);

        RelativeLayout msg = (RelativeLayout) findViewById(R.id.tab_msg);
        msg.setOnClickListener(this);

        RelativeLayout report = (RelativeLayout) findViewById(R.id.tab_reo);
        report.setOnClickListener(this);

        RelativeLayout imp = (RelativeLayout) findViewById(R.id.tab_imp);
        imp.setOnClickListener(this);


        feedbackLayout = (LinearLayout) findViewById(R.id.feedbackLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.toolsLayout);

        // feedBack is set once the user takes any feedback action, so later visits start with the
        // prompt hidden and the done image shown.
        if (appPrefs.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.feedbackImageDone).setVisibility(View.VISIBLE);
        }else{
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.feedbackImageDone).setVisibility(View.GONE);
        }

        try {
            Intent in = getIntent();

            imagePath = in.getStringExtra("path");
            imageName = in.getStringExtra("name");

            // decodeFile returns null for a missing or unreadable path. That is turned into an
            // exception, so the catch below shows the error toast and closes the screen.
            displayBitmap = BitmapFactory.decodeFile(imagePath);
            if(displayBitmap!=null) imageView.setImage(ImageSource.bitmap(displayBitmap));
            else throw new NullPointerException("Bitmap is Null");
            // Any way other than exactly "Gallery", including a missing extra, counts as an edited
            // picture.
            if(!"Gallery".equals(in.getStringExtra("way"))){
               editedBitmap = PhotoEditor.backgroundBitmap;
            }
            // Registered only after the image has decoded. If onCreate fails earlier, the receiver
            // is never registered.
            registerReceiver(adsDisabledReceiver,new IntentFilter("Remove_Watermark"));
            // Three outcomes. With ads disabled, the ad area is hidden. For an edited picture
            // where z4.j() is null, ads load and the button keeps its layout label. Otherwise the
            // button is relabelled Save. Both handlers save and then replace adManager.
            if (prefs.getBoolean("isAdsDisabled", false)) {
                adLayout.setVisibility(View.GONE);
            }  else if(null ==z4.j()&&!"Gallery".equals(getIntent().getStringExtra("way"))){
                loadInterstitialAd();

                loadBannerAd();

                actionButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        adManager.j((Class<?>) null, false);
                        saveImage(false);
                        adManager = new zxz(ShareActivity.this, "shareInt");
                    }
                });
            }else{
                actionButton.setText(getResources().getString(R.string.save));
                actionButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                         adManager.j((Class<?>) null, false);
                        saveImage(false);
                        adManager = new zxz(ShareActivity.this, "shareInt",true, new xxe[0]);
                    }
                });
            }

            homeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // "Home" goes to goToMain through finishWithAction, and finish then closes
                    // this screen in either case.
                    finishWithAction("Home");
                    finish();
                }
            });
            findViewById(R.id.close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    adManager.j((Class<?>) null, false);
                    finish();
                }
            });

            shareButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithAction("Share");
                }
            });


        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    /**
     * Runs on the Remove_Watermark broadcast. It saves only when ads are now disabled and an
     * edited bitmap exists, so gallery pictures are never rewritten.
     */
    private BroadcastReceiver adsDisabledReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (prefs.getBoolean("isAdsDisabled", false) && editedBitmap != null) {
                saveImage(false);
            }

        }
    };

    /**
     * Sends "Share" to shareImage and any other string to goToMain. The comparison is exact and
     * case-sensitive.
     */
    public void finishWithAction(String service) {
        if (prefs.getBoolean("isAdsDisabled", false) || !isNetworkAvailable()) {
            if (service.equals("Share"))
                shareImage();
            else
                goToMain();
        } else {
            if (service.equals("Share"))
                shareImage();
            else
                goToMain();

       }
    }

    public void goToMain() {
        adManager.j(MainActivity.class, false);
    }

    /**
     * imagePath is a plain file path, so parsing it as a Uri and taking getPath returns the same
     * path. FileProvider turns that path into a content Uri under this package's ".provider"
     * authority. If the file lies outside the folders configured for that provider, getUriForFile
     * throws and the catch absorbs it.
     */
    public void shareImage() {
        try {
            Uri uri = Uri.parse(imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File imageFile = new File(uri.getPath());
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareMessage = getResources().getString(R.string.sharemsg) + " "
                    + getResources().getString(R.string.app_name) + ". "
                    + getResources().getString(R.string.share2) + "\n\n";
            // The message ends with the store listing for this package name.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            Uri fileURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFile);
            // The chooser's final target is not known in advance, so read and write access is
            // granted to every app that can take the share Intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
            safeStartActivity(this, Intent.createChooser(shareIntent, getString(R.string.share_with).toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pair of ids picks one of three tabs. It gives one tabViews entry the active background
     * and the others inactive ones, colours the matching title, shows the matching panel and hides
     * the tools layout. The last three ids record feedBack before leaving for mail or the store.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.clickMsg:
            case R.id.clickReport:
                toolsLayout.setVisibility(View.GONE);
                tabViews[0].setBackgroundResource(R.drawable.tab_active_left_background);
                tabViews[1].setBackgroundResource(R.drawable.tab_inactive_middle_background);
                tabViews[2].setBackgroundResource(R.drawable.tab_inactive_right_background);
                highlightTab(R.id.skms);
                showPanel(2131296579);

                break;
            case R.id.feedbackImage:
            case R.id.clickRep:
                toolsLayout.setVisibility(View.GONE);
                tabViews[0].setBackgroundResource(R.drawable.tab_inactive_left_background);
                tabViews[1].setBackgroundResource(R.drawable.tab_active_middle_background);
                tabViews[2].setBackgroundResource(R.drawable.tab_inactive_right_background);
                highlightTab(R.id.what);
                showPanel(R.id.clickImportant);

                break;
            case R.id.feedbackImageNe:
            case R.id.clickMore:
                toolsLayout.setVisibility(View.GONE);
                tabViews[0].setBackgroundResource(R.drawable.tab_inactive_left_background);
                tabViews[1].setBackgroundResource(R.drawable.tab_inactive_middle_background);
                tabViews[2].setBackgroundResource(R.drawable.tab_active_right_background);
                highlightTab(R.id.who);
                showPanel(2131296580);

                break;

            case R.id.tab_msg:
            case R.id.tab_reo:
                // commit writes synchronously, so the flag is stored before another app comes to
                // the foreground.
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.tab_imp:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    // Request code 2299 makes onActivityResult hide the feedback prompt when the
                    // user returns.
                    safeStartActivityForResult(ShareActivity.this, myIntent, 2299);

                break;

        }
    }

    /**
     * The subject and body are percent-encoded by Uri.encode, so their spaces and line breaks
     * survive inside the mailto Uri. ACTION_SENDTO with mailto data is matched by mail apps.
     */
    private void sendFeedbackEmail() {

        String url = "mailto:feedback@mail.example?cc=&subject="
                + Uri.encode(getResources().getString(R.string.app_name) + " V1.16 20")
                + "&body=" + Uri.encode(getResources().getString(R.string.feed_back));

        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse(url));

        try {
            safeStartActivityForResult(ShareActivity.this, mailIntent, 2299);
        } catch (ActivityNotFoundException activityNotFound) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.feedtoast), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Three slots each, filled in onCreate. highlightTab and showPanel need every slot to be
     * non-null.
     */
    RelativeLayout[] tabPanels = new RelativeLayout[3];
    TextView[] tabTitles = new TextView[3];
    View[] tabViews = new View[3];
    /**
     * Taken from the postKey extra, and null when that extra is absent.
     */
    public String postKey = null;

    /**
     * Colours the title whose view id equals menuId with clPrim and every other title brown. An id
     * that matches none leaves all three brown.
     */
    public void highlightTab(int menuId) {
        for (int j = 0; j < tabTitles.length; j++) {
            if (tabTitles[j].getId() == menuId) {
                tabTitles[j].setTextColor(ContextCompat.getColor(this, R.color.clPrim));
            } else {
                tabTitles[j].setTextColor(ContextCompat.getColor(this, R.color.brown));
            }
        }
    }

    /**
     * Shows only the panel whose id equals panelId and hides the rest. An id that matches none
     * hides all three.
     */
    public void showPanel(int panelId) {
        for (int j = 0; j < tabPanels.length; j++) {
            if (tabPanels[j].getId() == panelId) {
                tabPanels[j].setVisibility(View.VISIBLE);
            } else {
                tabPanels[j].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress dialog also signals that the work is finished. The worker thread dismisses it
     * after writing, and the dismiss listener, on the main thread, reads saveSucceeded to choose
     * between the success and failure paths.
     */
    public void saveImage(final boolean updateAfterSave) {

        // Indeterminate and not cancelable, so the user cannot dismiss it before the write ends.
        final ProgressDialog progressDialog = ProgressDialog.show(ShareActivity.this, "", getString(R.string.zszinbp), true);
        progressDialog.setCancelable(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = new File(imagePath);
                    // Reset on each attempt, so a failed save after an earlier success still
                    // reports failure.
                    saveSucceeded = false;
                    try {
                        // A null editedBitmap (a picture opened from the gallery) throws before the
                        // file is opened, so the picture on disk is left as it was.
                        if (editedBitmap == null)
                            throw new NullPointerException("Bitmap is Null");
                        if (!file.exists()) {
                            // createNewFile fails if the parent folder is missing; that exception
                            // is caught and saveSucceeded stays false.
                            file.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so the new JPEG replaces
                        // the old bytes completely.
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            // 100 is the highest JPEG quality. compress returns false when
                            // encoding fails, and that becomes the reported outcome.
                            saveSucceeded = editedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);


                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }


                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }

                    // The one-second pause keeps the dialog on screen even when the write finishes
                    // at once.
                    Thread.sleep(1000);
                    // Dialog.dismiss can be called from this worker thread, because it posts the
                    // dismissal to the dialog's own handler thread.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                // On success, the file is handed to the media scanner and decoded again, so the
                // view shows exactly what was written. Unless ads are disabled, the button is then
                // rebound to save again.
                if (saveSucceeded) {
                    try {
                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.savemsg).toString() + " " + imagePath, Toast.LENGTH_SHORT);
                        toast.show();
                        addToGallery(new File(imagePath));

                        displayBitmap = BitmapFactory.decodeFile(imagePath);
                        imageView.setImage(ImageSource.bitmap(displayBitmap));

                        if (prefs.getBoolean("isAdsDisabled", false)) {
                            adLayout.setVisibility(View.GONE);
                        } else{
                            actionButton.setText(getResources().getString(R.string.save));
                            actionButton.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    adManager.j((Class<?>) null, false);
                                    saveImage(false);
                                    adManager = new zxz(ShareActivity.this, "shareInt");
                                }
                            });
                        }

                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(2131624034).toString() + " " + getString(R.string.zszinbp).toString(), Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected. With no network at
     * all, the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Hands the file to the media scanner so gallery apps list it.
     */
    public void addToGallery(File file) {
        // With a null callback, nothing is notified when the scan ends.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has already loaded, and the reference is then dropped, so a
        // later back press never shows it again. The screen closes in both cases.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering throws IllegalArgumentException when onCreate failed before
            // registerReceiver ran.
            unregisterReceiver(adsDisabledReceiver);
        } catch (IllegalArgumentException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked regardless of resultCode, so any return from the mail or store screen counts as
        // feedback given.
        if (requestCode == 2299) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.feedbackImageDone).setVisibility(View.VISIBLE);
        }
        // Codes 103 to 105 act only on RESULT_OK. 103 and 104 both save, passing false and true.
        // 105 shows a cancelable dialog that closes when its panel is tapped.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                saveImage(false);
            }
            if (requestCode == 104) {
                saveImage(true);
            }
            if (requestCode == 105) {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.removeads_activity);
                dialog.setCancelable(true);
                View adsPanel = dialog.findViewById(2131296436);
                adsPanel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadInterstitialAd() {

    }

    public void loadBannerAd() {

    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.ad_sz_zo2));
        interstitialAd.buildLoadAdConfig().withAdListener(this);
        interstitialAd.loadAd();

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    private void showInterstitialAd() {
        // The isAdLoaded check means back never waits on an ad that is still loading or has
        // failed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("FBAD", "share ad error:" + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("FBAD", "share ad loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Logs the call, ignores a null intent and otherwise starts it. Exceptions from
     * startActivityForResult, such as ActivityNotFoundException, reach the caller.
     */
    public static void safeStartActivityForResult(ShareActivity shareActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/e/magicphoto/bld/ShareActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null) return;
        shareActivity.startActivityForResult(intent, requestCode);
    }


    /**
     * The same pattern for startActivity. Any exception it raises during sharing is absorbed by
     * the catch in shareImage.
     */
    public static void safeStartActivity(ShareActivity shareActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/e/magicphoto/bld/ShareActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        shareActivity.startActivity(intent);
    }
}
