/*
 * Full-screen editor that rotates and flips the bitmap shared through PhotoEditor.originalBitmap.
 * Each button builds a Matrix, replaces photoBitmap with a transformed copy and shows it, so
 * transforms build on one another. Only Done writes the result back to the shared field; Back
 * leaves the shared field unchanged. Both exits call j on the zxz instance and then finish. A
 * missing bitmap, or any throw during setup, shows a toast and closes the activity.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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

import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

public class OrientationActivity extends Activity {

    ImageView photoView;
    /**
     * Starts as the same object as PhotoEditor.originalBitmap. Each transform swaps in a new
     * bitmap, so the shared one stays as it was until Done.
     */
    Bitmap photoBitmap;
    Button rotateLeftButton, rotateRightButton, flipVerticalButton;
    Button flipHorizontalButton;
    LinearLayout panelLayout;
    Button doneButton;
    SharedPreferences prefs;
    RelativeLayout topBar, bottomBar;
    Animation slideInAnim, slideOutAnim;
    private zxz adInterstitial;
    private m4 bannerAd;

    TextView titleView;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_orientation);

        adInterstitial = new zxz(this,"orientationInt");

        bannerAd = new m4((ViewGroup)findViewById(R.id.adLayout),
                "orientationInner", he9.dhu.SMALL);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        topBar = findViewById(R.id.top_bar);
        // panelLayout holds the bottom_bar view and bottomBar holds panel_layout; the slide-in
        // below acts on panelLayout.
        panelLayout = findViewById(R.id.bottom_bar);
        panelLayout.setVisibility(View.INVISIBLE);
        bottomBar = findViewById(R.id.panel_layout);
        photoView = findViewById(R.id.image);
        rotateRightButton = findViewById(R.id.rotateRight);
        rotateLeftButton = findViewById(R.id.rotateLeft);
        flipVerticalButton = findViewById(R.id.flipVertical);
        flipHorizontalButton = findViewById(R.id.flipHorizontal);
        doneButton = findViewById(R.id.done);
        titleView = findViewById(R.id.titleTextView);
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);

        // The panel is made visible and then slides in from the right.
        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.startAnimation(slideInAnim);

        try
        {
            photoBitmap = PhotoEditor.originalBitmap;

            // Throwing here sends a missing bitmap to the catch below, which shows a toast and
            // finishes.
            if(photoBitmap==null){
                throw new NullPointerException("Bitmap is Null");
            }


            photoView.setImageBitmap(photoBitmap);

            rotateRightButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v){
                    Matrix matrix = new Matrix();
                    // createBitmap sizes its output to the transformed bounds, so a 90-degree turn
                    // swaps the sides: 800x600 becomes 600x800. The true flag filters the result.
                    matrix.postRotate(90);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                    photoView.setImageBitmap(photoBitmap);
                }

            });

            rotateLeftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    Matrix matrix = new Matrix();
                    // Rotating 270 degrees clockwise is the same as a 90-degree turn
                    // counter-clockwise.
                    matrix.postRotate(270);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                    photoView.setImageBitmap(photoBitmap);
                }
            });

            flipVerticalButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v){
                    Matrix matrix = new Matrix();
                    // Scaling y by -1 mirrors the image top to bottom. createBitmap shifts the
                    // mirrored bounds back so they start at 0,0, so no translate step is needed.
                    matrix.preScale(1.0f, -1.0f);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                    photoView.setImageBitmap(photoBitmap);
                }

            });

            flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    Matrix matrix = new Matrix();
                    // Scaling x by -1 mirrors the image left to right.
                    matrix.preScale(-1.0f, 1.0f);
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                    photoView.setImageBitmap(photoBitmap);
                }

            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Writes the working bitmap back so the caller's PhotoEditor sees every
                    // transform.
                    PhotoEditor.originalBitmap = photoBitmap;
                    // j is called before finish, the same way as on the Back path.
                    adInterstitial.j(null,false);
                    finish();
                }

            });

            findViewById(R.id.backbtn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Back finishes without writing to PhotoEditor.originalBitmap, so
                            // every transform made here is dropped.
                            adInterstitial.j(null,false);
                            finish();
                            finish();
                        }
                    });

        }

        catch (Error | Exception e){
            // Error is caught as well, so an OutOfMemoryError during setup also ends in the toast.
            // The click handlers run later, outside this try, so a throw inside them is not caught
            // here.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.edit_failed_1).toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onResume(){
        super.onResume();

        prefs.getBoolean("isAdsDisabled",false);

    }

}
