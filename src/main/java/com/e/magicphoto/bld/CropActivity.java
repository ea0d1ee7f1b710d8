/*
 * Lets the user crop the shared PhotoEditor.originalBitmap, either freely or to one of sixteen
 * fixed aspect ratios. Before cropping, the bitmap is scaled to the screen width and to the screen
 * height minus an offset read from the launching intent. The confirm button writes the cropped
 * image back to PhotoEditor.originalBitmap and finishes. The back button finishes without changing
 * it. Each ratio button switches the crop view to fixed mode with its own width:height pair. A
 * missing bitmap or any setup failure shows an error toast and closes the screen.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.ImageUtils;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;
import com.kuafu.a.lib.R;

public class CropActivity extends Activity {
	/**
	 * The crop view holds the scaled bitmap and produces the cropped result on confirm.
	 */
	com.e.magicphoto.crop.CropImageView cropView;
	/**
	 * Holds the screen-fitted copy of the shared bitmap until confirm, when it is replaced by the
	 * crop result.
	 */
	Bitmap bitmap;
	Button confirmButton ,freeRatioButton, ratio1x1Button, ratio1x2Button, ratio2x1Button, ratio2x3Button, ratio3x2Button, ratio3x4Button,ratio3x5Button, ratio4x3Button, ratio4x5Button, ratio4x7Button, ratio5x3Button, ratio5x4Button, ratio5x6Button, ratio5x7Button, ratio9x16Button, ratio16x9Button;
	SharedPreferences prefs;
	TextView titleLabel;
	Animation slideInAnimation, slideOutAnimation;
	RelativeLayout animatedPanel, topContainer, bannerContainer;
	private m4 innerAds;
	private zxz interstitialAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.crop);
		interstitialAd= new zxz(this,"cropInt");
		innerAds = new m4((ViewGroup) findViewById(R.id.crop_ads_container),"cropInner", he9.dhu.SMALL);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		topContainer = (RelativeLayout)findViewById(R.id.cropTopContainer);
		bannerContainer = (RelativeLayout)findViewById(R.id.banner_container);
		animatedPanel = (RelativeLayout)findViewById(R.id.animatedLayout);
		// The panel is hidden here and made visible again just before its slide-in animation
		// starts. It therefore first appears already animating.
		animatedPanel.setVisibility(View.INVISIBLE);

		cropView=(com.e.magicphoto.crop.CropImageView)findViewById(R.id.cropimageview);
		confirmButton = (Button)findViewById(R.id.save);
		freeRatioButton = (Button)findViewById(R.id.cropFree);
		ratio1x1Button = (Button)findViewById(R.id.crop1x1);
		ratio1x2Button = (Button)findViewById(R.id.crop1x2);
		ratio2x1Button = (Button)findViewById(R.id.crop2x1);
		ratio2x3Button = (Button)findViewById(R.id.crop2x3);
		ratio3x2Button = (Button)findViewById(R.id.crop3x2);
		ratio3x4Button = (Button)findViewById(R.id.crop3x4);
		ratio3x5Button = (Button)findViewById(R.id.crop3x5);
		ratio4x3Button = (Button)findViewById(R.id.crop4x3);
		ratio4x5Button = (Button)findViewById(R.id.crop4x5);
		ratio4x7Button = (Button)findViewById(R.id.crop4x7);
		ratio5x3Button = (Button)findViewById(R.id.crop5x3);
		ratio5x4Button = (Button)findViewById(R.id.crop5x4);
		ratio5x6Button = (Button)findViewById(R.id.crop5x6);
		ratio5x7Button = (Button)findViewById(R.id.crop5x7);
		ratio9x16Button = (Button)findViewById(R.id.crop9x16);
		ratio16x9Button = (Button)findViewById(R.id.crop16x9);

		titleLabel = (TextView)findViewById(R.id.headerLabel);

		slideInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_out_bottom);

		animatedPanel.setVisibility(View.VISIBLE);
		animatedPanel.startAnimation(slideInAnimation);

		try {
			bitmap = PhotoEditor.originalBitmap;
			if (bitmap==null)
				throw new NullPointerException("Bitmap is Null");

			Intent in = getIntent();
			// The extra is used as a pixel count subtracted from the screen height. When it is
			// absent, 102 is used.
			int requestedOrientation = in.getIntExtra("forcal", 102);

			// The crop view receives the fitted bitmap, not the original, so the crop is taken
			// from the scaled image.
			bitmap = fitToScreen(bitmap, requestedOrientation);

			cropView.setImageBitmap(bitmap);

			// These click handlers run after onCreate has returned, so the surrounding try/catch
			// does not apply to them.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					bitmap = cropView.getCroppedImage();
					PhotoEditor.originalBitmap=bitmap;
					interstitialAd.j(null, false);
					finish();
				}
			});
			View backbutton = findViewById(R.id.back);
			backbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					interstitialAd.j(null, false);
					finish();
				}
			});

			// Turns off fixed mode only. The last ratio set by a ratio button is not reset here.
			freeRatioButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(false);

				}
			});

			// Each ratio button first enables fixed mode and then sets width:height. For example,
			// 16,9 makes the crop box 16 units wide for every 9 units high, and 9,16 is the
			// portrait version.
			ratio1x1Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(1,1);

				}
			});

			ratio1x2Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(1,2);

				}
			});

			ratio2x1Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2,1);

				}
			});

			ratio2x3Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(2,3);

				}
			});

			ratio3x2Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3,2);

				}
			});

			ratio3x4Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3,4);

				}
			});

			ratio3x5Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3,5);

				}
			});

			ratio4x3Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4,3);

				}
			});

			ratio4x5Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4,5);

				}
			});

			ratio4x7Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(4,7);

				}
			});

			ratio5x3Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5,3);

				}
			});

			ratio5x4Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5,4);

				}
			});

			ratio5x6Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5,6);

				}
			});

			ratio5x7Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5,7);

				}
			});

			ratio9x16Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(9,16);

				}
			});

			ratio16x9Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(16,9);

				}
			});
		}
		catch (Error | Exception e) {
			// Any failure during setup, including a null shared bitmap, lands here. The user sees
			// the error toast and the activity finishes.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.toast_error).toString(),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Scales the bitmap with ImageUtils.scaleToFit into the full screen width and the screen
	 * height minus heightOffset. For example, on a 1080x1920 screen with the default offset of
	 * 102, the target area is 1080x1818.
	 */
	public Bitmap fitToScreen(Bitmap bitmap, int heightOffset) {
		try {

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			int height = (int) (displaymetrics.heightPixels - heightOffset);

			return ImageUtils.scaleToFit(this, bitmap, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			// If measuring or scaling throws, the input bitmap is returned unchanged so cropping
			// can still go ahead at its original size.
			return bitmap;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		prefs.getBoolean("isAdsDisabled", false);
	}
	/**
	 * The back key calls interstitialAd.j(null, true) and returns false without calling
	 * super.onKeyDown. Other keys get the default handling.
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
