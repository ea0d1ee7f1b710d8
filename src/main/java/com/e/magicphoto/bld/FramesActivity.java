/*
 * Previews a frame picture over the shared PhotoEditor.originalBitmap and writes the result back
 * when the user applies it. onCreate fills a horizontal RecyclerView with the frame drawables; a
 * tap decodes the chosen one and composeFrame layers it over the unchanged original, so picking
 * another frame replaces the last one instead of stacking. The apply button stores resultBitmap in
 * PhotoEditor.originalBitmap before finishing, while the close button and back leave it as it was.
 * Holding the compare button shows the original, and a missing bitmap ends the screen with a
 * toast.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

public class FramesActivity extends Activity {


    RelativeLayout containerLayout,bannerLayout;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;

    private com.bytedance.android.m4 bannerAd;
    private zxz interstitialAd;

    Bitmap originalBitmap,resultBitmap;
    RecyclerView framesList;
    Button applyButton,compareButton;
    RelativeLayout loadingLayout;
    SeekBar seekBar;
    TextView  titleText;
    ImageView previewImage;
    SharedPreferences preferences;

    /**
     * Drawable resource ids handed to the adapter, which passes the tapped one back to the click
     * listener.
     */
    private int[] frameIds = {
            2131165443,
            2131165454,
            2131165465,
            2131165467,
            2131165468,
            2131165469,
            2131165470,
            2131165471,
            2131165472,
            2131165444,
            2131165445,
            2131165446,
            2131165447,
            2131165448,
            2131165449,
            2131165450,
            2131165451,
            2131165452,
            2131165453,
            2131165455,
            2131165456,
            2131165457,
            2131165458,
            2131165459,
            2131165460,
            2131165461,
            2131165462,
            2131165463,
            2131165464,
            2131165466
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2131427361);

        // Constructed with this activity and the key "framesInt"; the apply, close and back paths
        // all call its j method.
        interstitialAd = new zxz(this, "framesInt");
        bannerAd = new com.bytedance.android.m4((ViewGroup) findViewById(2131296537), "framesInner",
                he9.dhu.SMALL);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        containerLayout = findViewById(2131296545);
        bannerLayout = findViewById(2131296784);
        loadingLayout = findViewById(2131296532);
        loadingLayout.setVisibility(View.INVISIBLE);
        previewImage = findViewById(R.id.image);

        applyButton = findViewById(2131296491);
        seekBar = findViewById(2131296813);

        titleText = findViewById(2131296548);



        compareButton = findViewById(2131296472);
        framesList = findViewById(2131296424);

        framesList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        framesList.setLayoutManager(layoutManager);

        RecyclerDrawableAdapter adapter = new RecyclerDrawableAdapter(this, frameIds, false);
        framesList.setAdapter(adapter);

        adapter.setListner(new RecyclerDrawableAdapter.OnIconClickListener() {
            @Override
            public void onItemClick(int position, int drawableId) {


                // The frame is decoded again on every tap and composed over originalBitmap, not
                // resultBitmap.
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), drawableId);


                resultBitmap = composeFrame(originalBitmap, frameBitmap);
                previewImage.setImageBitmap(resultBitmap );
            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        // The layout, set invisible just above, is now shown and started with the bottom_up
        // animation.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startAnimation(fadeInAnimation);





        try {
            // Both fields start as the same bitmap object, so applying with no frame chosen writes
            // the original back unchanged.
            originalBitmap = PhotoEditor.originalBitmap;
            if (originalBitmap== null)
                throw new NullPointerException("Bitmap is Null");
            resultBitmap = PhotoEditor.originalBitmap;
            if (resultBitmap == null)
                throw new NullPointerException("Bitmap is Null");

            previewImage.setImageBitmap(originalBitmap);

            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The shared static field is how the framed picture reaches the rest of the
                    // app once this screen finishes.
                    PhotoEditor.originalBitmap=resultBitmap;
                    interstitialAd.j(null,false);



                    finish();
                }
            });
            // This button calls j and finishes without writing back, so the shared bitmap stays
            // unframed.
            findViewById(2131296417).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    interstitialAd.j(null,false);

                    finish();
                }
            });
            // Holding the button shows the original photo, releasing it shows the framed one
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            previewImage.setImageBitmap(originalBitmap);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            previewImage.setImageBitmap(resultBitmap);
                            break;
                    }
                    return true;
                }
            });

        } catch (Exception | Error error1) {
            error1.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The result takes the photo's size; LayerDrawable gives both layers the same bounds, so the
     * frame is stretched to the photo whatever its own size, and it is drawn second, on top, with
     * its transparent parts showing the photo.
     */
    public Bitmap composeFrame(Bitmap photo, Bitmap frame) {
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);


        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new BitmapDrawable(photo),
                new BitmapDrawable(frame)
        });


        Canvas canvas = new Canvas(result);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return result;

    }


    @Override
    public void onResume() {

        super.onResume();
        preferences.getBoolean("isAdsDisabled", false);

    }

    /**
     * Back calls j with true instead of reaching super.onKeyDown, whereas the apply and close
     * buttons pass false and call finish themselves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                interstitialAd.j(null,true);
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
