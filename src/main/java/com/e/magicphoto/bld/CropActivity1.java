/*
 * Opens an image file whose path arrives in the "uri" intent extra, lets the user flip it and crop
 * it freely, and hands back the result. The result is placed in the static field croppedBitmap.
 * The activity then reports RESULT_OK with an empty intent, so the caller must read the field
 * rather than the intent. Only images smaller than the screen in both dimensions are scaled to fit
 * before cropping. A decode failure, or a crop that yields null, shows an error toast and finishes
 * without setting a result.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bytedance.android.ImageUtils;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

public class CropActivity1 extends Activity {
	private zxz interstitialAd;
	com.e.magicphoto.crop.CropImageView cropView;
	Button confirmButton ,flipHorizontalButton,flipVerticalButton;
	SharedPreferences prefs;
	Bitmap workingBitmap;
	/**
	 * Static so the launching screen can read the crop after this activity returns. It is valid
	 * only after a RESULT_OK.
	 */
	static Bitmap croppedBitmap;
	private m4 innerAds;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.crop1);
		interstitialAd= new zxz(this,"crop1Int");
		innerAds = new m4((ViewGroup) findViewById(R.id.crop1_ads_container),"crop1Inner", he9.dhu.SMALL);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The target area is the screen size minus ImageUtils.dpToPx(this, 2) in each dimension.
		int width = dm.widthPixels - ImageUtils.dpToPx(this, 2);
		int height = dm.heightPixels - ImageUtils.dpToPx(this, 2);
		cropView=(com.e.magicphoto.crop.CropImageView)findViewById(R.id.cropimageview);
		try {
			// BitmapFactory.decodeFile returns null for a missing or undecodable file. That null
			// is turned into an exception so the catch below handles it.
			workingBitmap= BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
			if (workingBitmap==null)
				throw new NullPointerException("Bitmap is Null");

			// Free-form cropping is the only mode here; no control on this screen turns fixed
			// ratio on.
			cropView.setFixedAspectRatio(false);

			int src_w = workingBitmap.getWidth();
			int src_h = workingBitmap.getHeight();

			// Only images smaller than the target area in both dimensions are passed through
			// ImageUtils.scaleToFit. For a 1078x1918 area, an 800x600 image qualifies, but 1200x600 does not and
			// is used as decoded.
			if(src_w < width && src_h < height)
				workingBitmap = ImageUtils.scaleToFit(this,workingBitmap, width, height);

			cropView.setImageBitmap(workingBitmap);

			flipVerticalButton =  (Button) findViewById(R.id.flipVerticalButton);
			flipHorizontalButton =  (Button) findViewById(R.id.flipHorizontalButton);
			confirmButton = (Button) findViewById(R.id.save);

			// Mirrors the image top to bottom by scaling y by -1. Each press flips the current
			// bitmap, so pressing twice restores the original orientation.
			flipVerticalButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Matrix matrix = new Matrix();
					matrix.preScale(1.0f, -1.0f);

					workingBitmap = Bitmap.createBitmap(workingBitmap,
							0, 0, workingBitmap.getWidth(),
							workingBitmap.getHeight(), matrix, true);
					cropView.setImageBitmap(workingBitmap);
				}
			});

			// Mirrors the image left to right by scaling x by -1. It builds on the current bitmap,
			// so it combines with any vertical flips already made.
			flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Matrix matrix = new Matrix();
					matrix.preScale(-1.0f, 1.0f);

					workingBitmap = Bitmap.createBitmap(workingBitmap,
							0, 0, workingBitmap.getWidth(),
							workingBitmap.getHeight(), matrix, true);
					cropView.setImageBitmap(workingBitmap);
				}
			});


			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cleared first: the field is static, so a crop that throws must not leave the
					// result of an earlier crop in it.
					croppedBitmap = null;
					try {
						croppedBitmap = cropView.getCroppedImage();
					} catch (NullPointerException ne) {
						ne.printStackTrace();
					} catch (Exception ne) {
						ne.printStackTrace();
					} catch (Error ne) {
						ne.printStackTrace();
					}
					// On this path no result is set, so the caller receives Android's default
					// RESULT_CANCELED.
					if (croppedBitmap == null) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.toast_error).toString(),
								Toast.LENGTH_SHORT).show();
						new Exception().printStackTrace();
						finish();
						return;
					}
					Intent localIntent = new Intent();
					// When the activity is embedded in a parent activity, the result must be set
					// on the parent for the caller to receive it.
					if (getParent() == null) {
						setResult(RESULT_OK, localIntent);
					} else {
						getParent().setResult(RESULT_OK, localIntent);
					}
					interstitialAd.j(null, false);
					finish();
				}
			});
		}
		catch (Error | Exception e) {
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

}
