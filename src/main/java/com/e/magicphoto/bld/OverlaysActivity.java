/*
 * Lets the user lay one of thirty bundled overlay images over the photo held in
 * PhotoEditor.originalBitmap, set how strongly it shows, and hand the blend back. onCreate reads
 * that shared bitmap, gives each option button a listener that decodes its own drawable resource
 * and blends it over the photo with composite, and starts PrepareOverlaysTask. The task builds a
 * bordered 200-pixel preview of every blend off the UI thread and sets each one as its button's
 * background. The opacity field is shared by the slider, the option clicks and the task. A
 * hold-to-compare button swaps the preview back to the unblended photo, and the apply button
 * stores the current blend in PhotoEditor.originalBitmap before finishing.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.R;
import com.bytedance.android.he9;
import com.bytedance.android.m4;
import com.bytedance.android.zxz;

/**
 * Keeps every working bitmap in fields, so the click, slider and touch handlers and the background
 * task all read and replace the same state.
 */
public class OverlaysActivity extends Activity{

	/**
	 * animatedLayout is the option panel; it is hidden when looked up and made visible again just
	 * before its slide-in starts.
	 */
	RelativeLayout topLayout,bottomLayout,animatedLayout;
	/**
	 * Shows either the unblended original or the current blend; each option click, slider move and
	 * compare touch replaces its bitmap.
	 */
	ImageView previewImage;
	/**
	 * Option button N is paired with one drawable id, decoded both in its click listener and into
	 * scaledOverlayN in PrepareOverlaysTask; the two ids must stay equal or a button's thumbnail
	 * will not match what a click applies.
	 */
	Button overlayOption01,overlayOption02,overlayOption03,overlayOption04,overlayOption05,overlayOption06,overlayOption07,overlayOption08,overlayOption09,overlayOption10,overlayOption11,overlayOption12,overlayOption13,overlayOption14,overlayOption15,overlayOption16,overlayOption17,overlayOption18,overlayOption19,overlayOption20,overlayOption21,overlayOption22,overlayOption23,overlayOption24,overlayOption25,overlayOption26,overlayOption27,overlayOption28,overlayOption29,overlayOption30;
	Button applyButton,previewButton;
	/**
	 * Its range is set to 0–255 in onCreate, the alpha range that composite passes to the top
	 * layer.
	 */
	SeekBar opacitySeekBar;
	
	/**
	 * Alpha for the overlay layer in composite, from 0 (overlay invisible) to 255 (overlay fully
	 * covers the photo wherever it is opaque). The start value 80 matches the slider's first
	 * progress and mixes in about 31 percent of the overlay (80/255).
	 */
	int opacity = 80;
	Animation slideInAnimation,slideOutAnimation;
	
	/**
	 * originalBitmap is the photo read from PhotoEditor and is never drawn into; overlayBitmap is
	 * the full-size overlay from the last option clicked and stays null until one is clicked;
	 * overlaidBitmap is the latest blend and is what apply writes back.
	 */
	Bitmap originalBitmap,overlayBitmap,overlaidBitmap;
	
	SharedPreferences preferences;
	TextView statusText;
	
	private m4 innerBannerAd;
	/**
	 * Built in onCreate with the key "overlaysInt"; its j method is called on every exit path,
	 * with false from the apply and back buttons and with true from the hardware back key.
	 */
	private zxz interstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so these two calls must stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// Inflates the layout by its raw id; every findViewById below depends on it.
		setContentView(2131427366);
		
		// These two objects are built before the try block, so a failure while building them is
		// not caught by the handler at the end of onCreate.
		interstitialAd=new zxz(OverlaysActivity.this, "overlaysInt");
		innerBannerAd=new m4((ViewGroup) findViewById(R.id.overlays_banner_ad_container), "overlaysInner", he9.dhu.SMALL);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		
		topLayout = (RelativeLayout) findViewById(R.id.overlays_top_option_bar);
		bottomLayout = (RelativeLayout) findViewById(R.id.overlays_bottom_option_bar);
		// Hidden here and shown again just before the slide-in starts, so the panel first appears
		// through the animation.
		animatedLayout = (RelativeLayout) findViewById(R.id.overlays_option_panel_layout); animatedLayout.setVisibility(View.INVISIBLE);
				
		previewImage = (ImageView) findViewById(R.id.image);
		
		applyButton = (Button) findViewById(R.id.overlays_apply_button);
		
		opacitySeekBar = (SeekBar) findViewById(R.id.seekBar01);
		
		statusText = (TextView) findViewById(R.id.overlays_status_text_view);
		
		previewButton = (Button) findViewById(R.id.overlays_compare_button);
		
		// Each id must exist in the inflated layout; a missing one leaves the field null, and the
		// setOnClickListener call below then throws inside the try, which ends the screen with a
		// toast.
		overlayOption01 = (Button) findViewById(R.id.overlays_option_btn_01);
		overlayOption02 = (Button) findViewById(R.id.overlays_option_btn_02);
		overlayOption03 = (Button) findViewById(R.id.overlays_option_btn_03);
		overlayOption04 = (Button) findViewById(R.id.overlays_option_btn_04);
		overlayOption05 = (Button) findViewById(R.id.overlays_option_btn_05);
		overlayOption06 = (Button) findViewById(R.id.overlays_option_btn_06);
		overlayOption07 = (Button) findViewById(R.id.overlays_option_btn_07);
		overlayOption08 = (Button) findViewById(R.id.overlays_option_btn_08);
		overlayOption09 = (Button) findViewById(R.id.overlays_option_btn_09);
		overlayOption10 = (Button) findViewById(R.id.overlays_option_btn_10);
		overlayOption11 = (Button) findViewById(R.id.overlays_option_btn_11);
		overlayOption12 = (Button) findViewById(R.id.overlays_option_btn_12);
		overlayOption13 = (Button) findViewById(R.id.overlays_option_btn_13);
		overlayOption14 = (Button) findViewById(R.id.overlays_option_btn_14);
		overlayOption15 = (Button) findViewById(R.id.overlays_option_btn_15);
		overlayOption16 = (Button) findViewById(R.id.overlays_option_btn_16);
		overlayOption17 = (Button) findViewById(R.id.overlays_option_btn_17);
		overlayOption18 = (Button) findViewById(R.id.overlays_option_btn_18);
		overlayOption19 = (Button) findViewById(R.id.overlays_option_btn_19);
		overlayOption20 = (Button) findViewById(R.id.overlays_option_btn_20);
		overlayOption21 = (Button) findViewById(R.id.overlays_option_btn_21);
		overlayOption22 = (Button) findViewById(R.id.overlays_option_btn_22);
		overlayOption23 = (Button) findViewById(R.id.overlays_option_btn_23);
		overlayOption24 = (Button) findViewById(R.id.overlays_option_btn_24);
		overlayOption25 = (Button) findViewById(R.id.overlays_option_btn_25);
		overlayOption26 = (Button) findViewById(R.id.overlays_option_btn_26);
		overlayOption27 = (Button) findViewById(R.id.overlays_option_btn_27);
		overlayOption28 = (Button) findViewById(R.id.overlays_option_btn_28);
		overlayOption29 = (Button) findViewById(R.id.overlays_option_btn_29);
		overlayOption30 = (Button) findViewById(R.id.overlays_option_btn_30);
		
		slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		
		// apply the animation to the layout
		animatedLayout.setVisibility(View.VISIBLE);
		// The animation starts from the visible state set just above.
		animatedLayout.startAnimation(slideInAnimation);
		

		// Everything that needs the shared photo sits in this try, so a missing photo or a failed
		// view lookup closes the screen with a message instead of crashing it.
		try{		
			// PhotoEditor.originalBitmap is the static hand-off with the editor screen: it is read
			// here and replaced on apply.
			originalBitmap = PhotoEditor.originalBitmap;
			
			if(originalBitmap == null)
				throw new NullPointerException("Bitmap is Null");
			
			// overlaidBitmap starts as the very same bitmap reference, so pressing apply or the
			// compare button before picking an overlay shows and stores the unchanged photo.
			overlaidBitmap = PhotoEditor.originalBitmap;
			
			if(overlaidBitmap == null)
				throw new NullPointerException("Bitmap is Null");
			
			previewImage.setImageBitmap(originalBitmap);
			// The change listener is registered only after setProgress(80), so this initial value
			// does not trigger a blend while overlayBitmap is still null.
			opacitySeekBar.setMax(255);
			opacitySeekBar.setProgress(80);
			
			// Started only after originalBitmap has passed its null check, because onPreExecute
			// scales it at once, on this thread, inside execute().
			new PrepareOverlaysTask().execute();
			
			// Each option listener follows one pattern: decode the full-size overlay, blend it
			// over the full-size original at the current opacity, show the result and reveal the
			// slider. Nothing is cached, so each click decodes again and allocates a new output
			// bitmap the size of the photo.
			overlayOption01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Decoded at the resource's own size; composite stretches it to the
						// photo's width and height, so its size and aspect ratio need not match
						// the photo.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165598);
					
					// The blend always starts from originalBitmap, never from the previous blend,
					// so switching options replaces the overlay instead of stacking one overlay on
					// another.
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);				
					previewImage.setImageBitmap(overlaidBitmap);
					
					// Shown once an overlay exists, because the slider's listener re-blends
					// overlayBitmap on every move.
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Uses the same id that the task decodes into scaledOverlay02, keeping
						// this button's thumbnail and its full-size result alike.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165609);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165620);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption04.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165622);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption05.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165623);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption06.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165624);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption07.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165625);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption08.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165626);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption09.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165627);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// As with every option, this id must equal the one the task decodes into
						// scaledOverlay10.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165599);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165600);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165601);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption13.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165602);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			overlayOption14.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Paired with scaledOverlay14 in the task; a change to this id must be
						// made in both places.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165603);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption15.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165604);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption16.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165605);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption17.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165606);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption18.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165607);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption19.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165608);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption20.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Paired with scaledOverlay20 in the task.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165610);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption21.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165611);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			
			overlayOption22.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165612);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption23.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165613);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption24.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165614);
					
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption25.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Paired with scaledOverlay25 in the task.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165615);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);					
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption26.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165616);
					
					// The result replaces overlaidBitmap outright; the earlier blend is no longer
					// referenced from here.
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption27.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165617);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption28.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165618);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption29.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165619);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			overlayOption30.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Paired with scaledOverlay30, the last slot the task decodes.
						overlayBitmap = BitmapFactory.decodeResource(getResources(), 2131165621);
					
					overlaidBitmap = composite(originalBitmap, overlayBitmap,opacity);
					previewImage.setImageBitmap(overlaidBitmap);
					
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
			});
			
			// Each change re-blends from the original, so dragging from 80 to 200 builds one fresh
			// full-size bitmap per reported progress step rather than adjusting the last blend.
			opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {        
	            @Override       
	            public void onStopTrackingTouch(SeekBar seekBar) {

	            }       

	            @Override       
	            public void onStartTrackingTouch(SeekBar seekBar) {

	            }       

	            @Override       
	            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					
					// Stored in the shared field, so later option clicks use the same alpha;
					// thumbnails already built keep the alpha they were made with.
					opacity = progress;
					
					// Needs overlayBitmap to have been set by an option click, which is also what
					// makes the slider visible.
					overlaidBitmap = composite(originalBitmap, overlayBitmap, opacity);
					previewImage.setImageBitmap(overlaidBitmap);
	            }       
	        }); 
			
			applyButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {					
					// Hands the blend back through the static field; the editor receives the
					// full-size result, never a thumbnail.
					PhotoEditor.originalBitmap = overlaidBitmap;					
					// Called before finish on both on-screen exit buttons, each time with false as
					// the second argument.
					interstitialAd.j(null, false);
					finish();
				}
			});
			
			findViewById(R.id.overlays_back_button).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaves PhotoEditor.originalBitmap untouched, so any blend made on this
					// screen is dropped.
					interstitialAd.j(null, false);
					finish();
				}
			});
			
			previewButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Press shows the original, release or cancel shows overlaidBitmap again, so
					// holding the button compares before and after.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							previewImage.setImageBitmap(originalBitmap);
							break;
							
						// A cancelled gesture shows the blend again, as a release does.
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							previewImage.setImageBitmap(overlaidBitmap);
							break;
					}
					
					// Returning true consumes ACTION_DOWN, which the framework requires to keep
					// sending the matching ACTION_UP or ACTION_CANCEL to this listener; it also
					// stops the button's own click handling from running.
					return true;
				}
			});
			
					
		}catch(Error | Exception e){
			// Catching Error as well as Exception also traps an OutOfMemoryError thrown during
			// setup, such as from the thumbnail base scaled in onPreExecute. Listener bodies run
			// later, outside this handler.
			e.printStackTrace();
			
			// Shows a string resource by raw id; finish then closes the screen without touching
			// PhotoEditor.originalBitmap.
			Toast.makeText(getApplicationContext(), getResources().getString(2131623988).toString(), Toast.LENGTH_SHORT).show();
			
			finish();
		}

	}

	/**
	 * Builds the thirty thumbnails in three stages: onPreExecute prepares the shared small base on
	 * the UI thread, doInBackground fills the blendedOverlay fields, and onPostExecute assigns
	 * them as button backgrounds back on the UI thread, so each field is written before it is
	 * read.
	 */
	class PrepareOverlaysTask extends AsyncTask<Void, Void, Void>{
		
		/**
		 * scaledOriginal is the single 200x200 base under every thumbnail; each scaledOverlay
		 * field holds one overlay scaled to the same square.
		 */
		Bitmap scaledOriginal,
					scaledOverlay01,scaledOverlay02,scaledOverlay03,scaledOverlay04,scaledOverlay05,scaledOverlay06,scaledOverlay07,scaledOverlay08,scaledOverlay09,scaledOverlay10,
					scaledOverlay11,scaledOverlay12,scaledOverlay13,scaledOverlay14,scaledOverlay15,scaledOverlay16,scaledOverlay17,scaledOverlay18,scaledOverlay19,scaledOverlay20,
					scaledOverlay21,scaledOverlay22,scaledOverlay23,scaledOverlay24,scaledOverlay25,scaledOverlay26,scaledOverlay27,scaledOverlay28,scaledOverlay29,scaledOverlay30;
		
		/**
		 * The finished bordered thumbnails, 206x206 each, read only in onPostExecute.
		 */
		Bitmap blendedOverlay01,blendedOverlay02,blendedOverlay03,blendedOverlay04,blendedOverlay05,blendedOverlay06,blendedOverlay07,blendedOverlay08,blendedOverlay09,blendedOverlay10,
		blendedOverlay11,blendedOverlay12,blendedOverlay13,blendedOverlay14,blendedOverlay15,blendedOverlay16,blendedOverlay17,blendedOverlay18,blendedOverlay19,blendedOverlay20,
		blendedOverlay21,blendedOverlay22,blendedOverlay23,blendedOverlay24,blendedOverlay25,blendedOverlay26,blendedOverlay27,blendedOverlay28,blendedOverlay29,blendedOverlay30;


		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Scaled without filtering to a fixed square, ignoring the photo's aspect ratio: a
			// 4000x3000 photo is shrunk 20 times across and 15 times down. It is done here because
			// onPreExecute runs on the calling thread before doInBackground starts.
			scaledOriginal = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			// setBackground exists only from API 16 (JELLY_BEAN), so older devices take the older
			// setBackgroundDrawable call, whose deprecation warning this method suppresses.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{

				overlayOption01.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay01));
				overlayOption02.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay02));
				overlayOption03.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay03));
				overlayOption04.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay04));
				overlayOption05.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay05));
				overlayOption06.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay06));
				overlayOption07.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay07));
				overlayOption08.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay08));
				overlayOption09.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay09));
				overlayOption10.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay10));
				overlayOption11.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay11));
				overlayOption12.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay12));
				overlayOption13.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay13));
				overlayOption14.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay14));
				overlayOption15.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay15));
				overlayOption16.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay16));
				overlayOption17.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay17));
				overlayOption18.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay18));
				overlayOption19.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay19));
				overlayOption20.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay20));
				overlayOption21.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay21));
				overlayOption22.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay22));
				overlayOption23.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay23));
				overlayOption24.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay24));
				overlayOption25.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay25));
				overlayOption26.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay26));
				overlayOption27.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay27));
				overlayOption28.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay28));
				overlayOption29.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay29));
				overlayOption30.setBackgroundDrawable(new BitmapDrawable(getResources(),blendedOverlay30));

			}

			else 
			{
				// A view stretches its background to its own bounds, so each 206-pixel thumbnail
				// is drawn at whatever size the layout gives its button.
				overlayOption01.setBackground(new BitmapDrawable(getResources(), blendedOverlay01));
				overlayOption02.setBackground(new BitmapDrawable(getResources(), blendedOverlay02));
				overlayOption03.setBackground(new BitmapDrawable(getResources(), blendedOverlay03));
				overlayOption04.setBackground(new BitmapDrawable(getResources(), blendedOverlay04));
				overlayOption05.setBackground(new BitmapDrawable(getResources(), blendedOverlay05));
				overlayOption06.setBackground(new BitmapDrawable(getResources(), blendedOverlay06));
				overlayOption07.setBackground(new BitmapDrawable(getResources(), blendedOverlay07));
				overlayOption08.setBackground(new BitmapDrawable(getResources(), blendedOverlay08));
				overlayOption09.setBackground(new BitmapDrawable(getResources(), blendedOverlay09));
				overlayOption10.setBackground(new BitmapDrawable(getResources(), blendedOverlay10));
				overlayOption11.setBackground(new BitmapDrawable(getResources(), blendedOverlay11));
				overlayOption12.setBackground(new BitmapDrawable(getResources(), blendedOverlay12));
				overlayOption13.setBackground(new BitmapDrawable(getResources(), blendedOverlay13));
				overlayOption14.setBackground(new BitmapDrawable(getResources(), blendedOverlay14));
				overlayOption15.setBackground(new BitmapDrawable(getResources(), blendedOverlay15));
				overlayOption16.setBackground(new BitmapDrawable(getResources(), blendedOverlay16));
				overlayOption17.setBackground(new BitmapDrawable(getResources(), blendedOverlay17));
				overlayOption18.setBackground(new BitmapDrawable(getResources(), blendedOverlay18));
				overlayOption19.setBackground(new BitmapDrawable(getResources(), blendedOverlay19));
				overlayOption20.setBackground(new BitmapDrawable(getResources(), blendedOverlay20));
				overlayOption21.setBackground(new BitmapDrawable(getResources(), blendedOverlay21));
				overlayOption22.setBackground(new BitmapDrawable(getResources(), blendedOverlay22));
				overlayOption23.setBackground(new BitmapDrawable(getResources(), blendedOverlay23));
				overlayOption24.setBackground(new BitmapDrawable(getResources(), blendedOverlay24));
				overlayOption25.setBackground(new BitmapDrawable(getResources(), blendedOverlay25));
				overlayOption26.setBackground(new BitmapDrawable(getResources(), blendedOverlay26));
				overlayOption27.setBackground(new BitmapDrawable(getResources(), blendedOverlay27));
				overlayOption28.setBackground(new BitmapDrawable(getResources(), blendedOverlay28));
				overlayOption29.setBackground(new BitmapDrawable(getResources(), blendedOverlay29));
				overlayOption30.setBackground(new BitmapDrawable(getResources(), blendedOverlay30));

			}

		}

		@Override
		public Void doInBackground(Void... params) {


			// Sets only the decoded overlay's resolution; composite stretches both layers to
			// scaledOriginal's size, which comes from the 200 in onPreExecute.
			int size = 200;

			// The full-size decode is replaced by its scaled copy on the next line, so only the
			// 200x200 version stays referenced.
			scaledOverlay01 = BitmapFactory.decodeResource(getResources(), 2131165598);			
			scaledOverlay01 = Bitmap.createScaledBitmap(scaledOverlay01,size,size,false);
			
			scaledOverlay02 = BitmapFactory.decodeResource(getResources(), 2131165609);			
			scaledOverlay02 = Bitmap.createScaledBitmap(scaledOverlay02,size,size,false);
			
			scaledOverlay03 = BitmapFactory.decodeResource(getResources(), 2131165620);		
			scaledOverlay03 = Bitmap.createScaledBitmap(scaledOverlay03,size,size,false);
			
			scaledOverlay04 = BitmapFactory.decodeResource(getResources(), 2131165622);
			scaledOverlay04 = Bitmap.createScaledBitmap(scaledOverlay04,size,size,false);
			
			scaledOverlay05 = BitmapFactory.decodeResource(getResources(), 2131165623);	
			scaledOverlay05 = Bitmap.createScaledBitmap(scaledOverlay05,size,size,false);
			
			scaledOverlay06 = BitmapFactory.decodeResource(getResources(), 2131165624);		
			scaledOverlay06 = Bitmap.createScaledBitmap(scaledOverlay06,size,size,false);
			
			scaledOverlay07 = BitmapFactory.decodeResource(getResources(), 2131165625);		
			scaledOverlay07 = Bitmap.createScaledBitmap(scaledOverlay07,size,size,false);
			
			scaledOverlay08 = BitmapFactory.decodeResource(getResources(), 2131165626);	
			scaledOverlay08 = Bitmap.createScaledBitmap(scaledOverlay08,size,size,false);
			
			scaledOverlay09 = BitmapFactory.decodeResource(getResources(), 2131165627);	
			scaledOverlay09 = Bitmap.createScaledBitmap(scaledOverlay09,size,size,false);
			
			// Slot 10 has to decode the same id as overlayOption10's listener.
			scaledOverlay10 = BitmapFactory.decodeResource(getResources(), 2131165599);
			scaledOverlay10 = Bitmap.createScaledBitmap(scaledOverlay10,size,size,false);
			
			scaledOverlay11 = BitmapFactory.decodeResource(getResources(), 2131165600);	
			scaledOverlay11 = Bitmap.createScaledBitmap(scaledOverlay11,size,size,false);
			
			scaledOverlay12 = BitmapFactory.decodeResource(getResources(), 2131165601);		
			scaledOverlay12 = Bitmap.createScaledBitmap(scaledOverlay12,size,size,false);
			
			scaledOverlay13 = BitmapFactory.decodeResource(getResources(), 2131165602);		
			scaledOverlay13 = Bitmap.createScaledBitmap(scaledOverlay13,size,size,false);
			
			scaledOverlay14 = BitmapFactory.decodeResource(getResources(), 2131165603);	
			scaledOverlay14 = Bitmap.createScaledBitmap(scaledOverlay14,size,size,false);
			
			scaledOverlay15 = BitmapFactory.decodeResource(getResources(), 2131165604);		
			scaledOverlay15 = Bitmap.createScaledBitmap(scaledOverlay15,size,size,false);
			
			scaledOverlay16 = BitmapFactory.decodeResource(getResources(), 2131165605);	
			scaledOverlay16 = Bitmap.createScaledBitmap(scaledOverlay16,size,size,false);
			
			scaledOverlay17 = BitmapFactory.decodeResource(getResources(), 2131165606);	
			scaledOverlay17 = Bitmap.createScaledBitmap(scaledOverlay17,size,size,false);
			
			scaledOverlay18 = BitmapFactory.decodeResource(getResources(), 2131165607);		
			scaledOverlay18 = Bitmap.createScaledBitmap(scaledOverlay18,size,size,false);
			
			scaledOverlay19 = BitmapFactory.decodeResource(getResources(), 2131165608);	
			scaledOverlay19 = Bitmap.createScaledBitmap(scaledOverlay19,size,size,false);
			
			scaledOverlay20 = BitmapFactory.decodeResource(getResources(), 2131165610);		
			scaledOverlay20 = Bitmap.createScaledBitmap(scaledOverlay20,size,size,false);
			
			scaledOverlay21 = BitmapFactory.decodeResource(getResources(), 2131165611);		
			scaledOverlay21 = Bitmap.createScaledBitmap(scaledOverlay21,size,size,false);
			
			scaledOverlay22 = BitmapFactory.decodeResource(getResources(), 2131165612);		
			scaledOverlay22 = Bitmap.createScaledBitmap(scaledOverlay22,size,size,false);
			
			scaledOverlay23 = BitmapFactory.decodeResource(getResources(), 2131165613);		
			scaledOverlay23 = Bitmap.createScaledBitmap(scaledOverlay23,size,size,false);
			
			scaledOverlay24 = BitmapFactory.decodeResource(getResources(), 2131165614);		
			scaledOverlay24 = Bitmap.createScaledBitmap(scaledOverlay24,size,size,false);
			
			scaledOverlay25 = BitmapFactory.decodeResource(getResources(), 2131165615);	
			scaledOverlay25 = Bitmap.createScaledBitmap(scaledOverlay25,size,size,false);
			
			scaledOverlay26 = BitmapFactory.decodeResource(getResources(), 2131165616);	
			scaledOverlay26 = Bitmap.createScaledBitmap(scaledOverlay26,size,size,false);
			
			scaledOverlay27 = BitmapFactory.decodeResource(getResources(), 2131165617);	
			scaledOverlay27 = Bitmap.createScaledBitmap(scaledOverlay27,size,size,false);
			
			scaledOverlay28 = BitmapFactory.decodeResource(getResources(), 2131165618);		
			scaledOverlay28 = Bitmap.createScaledBitmap(scaledOverlay28,size,size,false);
			
			scaledOverlay29 = BitmapFactory.decodeResource(getResources(), 2131165619);	
			scaledOverlay29 = Bitmap.createScaledBitmap(scaledOverlay29,size,size,false);
			
			scaledOverlay30 = BitmapFactory.decodeResource(getResources(), 2131165621);
			scaledOverlay30 = Bitmap.createScaledBitmap(scaledOverlay30,size,size,false);


			// Reads the shared opacity field as it stands when this runs, 80 unless the slider has
			// already moved; thumbnails are not redrawn afterwards.
			blendedOverlay01 = composite(scaledOriginal, scaledOverlay01, opacity);
			// A 3-pixel white frame adds 3 pixels on each side, so 200x200 becomes 206x206.
			blendedOverlay01 = addBorder(blendedOverlay01, 3, Color.WHITE);

			blendedOverlay02 = composite(scaledOriginal, scaledOverlay02, opacity);
			blendedOverlay02 = addBorder(blendedOverlay02, 3, Color.WHITE);

			blendedOverlay03 = composite(scaledOriginal, scaledOverlay03, opacity);
			blendedOverlay03 = addBorder(blendedOverlay03, 3, Color.WHITE);

			blendedOverlay04 = composite(scaledOriginal, scaledOverlay04, opacity);
			blendedOverlay04 = addBorder(blendedOverlay04, 3, Color.WHITE);

			blendedOverlay05 = composite(scaledOriginal, scaledOverlay05, opacity);
			blendedOverlay05 = addBorder(blendedOverlay05, 3, Color.WHITE);

			blendedOverlay06 = composite(scaledOriginal, scaledOverlay06, opacity);
			blendedOverlay06 = addBorder(blendedOverlay06, 3, Color.WHITE);

			blendedOverlay07 = composite(scaledOriginal, scaledOverlay07, opacity);
			blendedOverlay07 = addBorder(blendedOverlay07, 3, Color.WHITE);

			blendedOverlay08 = composite(scaledOriginal, scaledOverlay08, opacity);
			blendedOverlay08 = addBorder(blendedOverlay08, 3, Color.WHITE);

			blendedOverlay09 = composite(scaledOriginal, scaledOverlay09, opacity);
			blendedOverlay09 = addBorder(blendedOverlay09, 3, Color.WHITE);

			blendedOverlay10 = composite(scaledOriginal, scaledOverlay10, opacity);
			blendedOverlay10 = addBorder(blendedOverlay10, 3, Color.WHITE);

			blendedOverlay11 = composite(scaledOriginal, scaledOverlay11, opacity);
			blendedOverlay11 = addBorder(blendedOverlay11, 3, Color.WHITE);

			blendedOverlay12 = composite(scaledOriginal, scaledOverlay12, opacity);
			blendedOverlay12 = addBorder(blendedOverlay12, 3, Color.WHITE);

			blendedOverlay13 = composite(scaledOriginal, scaledOverlay13, opacity);
			blendedOverlay13 = addBorder(blendedOverlay13, 3, Color.WHITE);

			blendedOverlay14 = composite(scaledOriginal, scaledOverlay14, opacity);
			blendedOverlay14 = addBorder(blendedOverlay14, 3, Color.WHITE);

			blendedOverlay15 = composite(scaledOriginal, scaledOverlay15, opacity);
			blendedOverlay15 = addBorder(blendedOverlay15, 3, Color.WHITE);

			blendedOverlay16 = composite(scaledOriginal, scaledOverlay16, opacity);
			blendedOverlay16 = addBorder(blendedOverlay16, 3, Color.WHITE);

			blendedOverlay17 = composite(scaledOriginal, scaledOverlay17, opacity);
			blendedOverlay17 = addBorder(blendedOverlay17, 3, Color.WHITE);

			blendedOverlay18 = composite(scaledOriginal, scaledOverlay18, opacity);
			blendedOverlay18 = addBorder(blendedOverlay18, 3, Color.WHITE);

			blendedOverlay19 = composite(scaledOriginal, scaledOverlay19, opacity);
			blendedOverlay19 = addBorder(blendedOverlay19, 3, Color.WHITE);

			blendedOverlay20 = composite(scaledOriginal, scaledOverlay20, opacity);
			blendedOverlay20 = addBorder(blendedOverlay20, 3, Color.WHITE);

			blendedOverlay21 = composite(scaledOriginal, scaledOverlay21, opacity);
			blendedOverlay21 = addBorder(blendedOverlay21, 3, Color.WHITE);

			blendedOverlay22 = composite(scaledOriginal, scaledOverlay22, opacity);
			blendedOverlay22 = addBorder(blendedOverlay22, 3, Color.WHITE);

			blendedOverlay23 = composite(scaledOriginal, scaledOverlay23, opacity);
			blendedOverlay23 = addBorder(blendedOverlay23, 3, Color.WHITE);

			blendedOverlay24 = composite(scaledOriginal, scaledOverlay24, opacity);
			blendedOverlay24 = addBorder(blendedOverlay24, 3, Color.WHITE);

			blendedOverlay25 = composite(scaledOriginal, scaledOverlay25, opacity);
			blendedOverlay25 = addBorder(blendedOverlay25, 3, Color.WHITE);

			blendedOverlay26 = composite(scaledOriginal, scaledOverlay26, opacity);
			blendedOverlay26 = addBorder(blendedOverlay26, 3, Color.WHITE);

			blendedOverlay27 = composite(scaledOriginal, scaledOverlay27, opacity);
			blendedOverlay27 = addBorder(blendedOverlay27, 3, Color.WHITE);

			blendedOverlay28 = composite(scaledOriginal, scaledOverlay28, opacity);
			blendedOverlay28 = addBorder(blendedOverlay28, 3, Color.WHITE);

			blendedOverlay29 = composite(scaledOriginal, scaledOverlay29, opacity);
			blendedOverlay29 = addBorder(blendedOverlay29, 3, Color.WHITE);

			blendedOverlay30 = composite(scaledOriginal, scaledOverlay30, opacity);
			blendedOverlay30 = addBorder(blendedOverlay30, 3, Color.WHITE);


			// The result type is Void; all output reaches onPostExecute through the fields.
			return null;

		}

	}
	
	/**
	 * src is the bottom layer, drawn fully opaque; dst is laid over it with the given alpha. The
	 * output takes src's size and is ARGB_8888, four bytes a pixel, so blending a 4000x3000 photo
	 * allocates 48,000,000 bytes on every call.
	 */
	public Bitmap composite(Bitmap src, Bitmap dst, int opacity)
	{
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		
		Drawable[] drawable = new Drawable[2];
		
		// Created without Resources; the explicit bounds set below decide the drawn size, so
		// screen density does not change the result.
		drawable[0] = new BitmapDrawable(src);
		drawable[1] = new BitmapDrawable(dst);

		// Only the top layer gets alpha: opacity 0 shows src alone, 255 hides src wherever dst is
		// opaque, and 80 mixes about 31 percent of dst with 69 percent of src.
		drawable[1].setAlpha(opacity);
		
		LayerDrawable layerDrawable = new LayerDrawable(drawable);
		
		Canvas canvas = new Canvas(output); 
		
		// LayerDrawable passes these bounds to both layers, so dst is stretched over the whole of
		// src whatever its own size or aspect.
		layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		
		// Layers draw in array order, index 0 first, which is why the photo sits at index 0 and
		// the overlay at index 1.
		layerDrawable.draw(canvas);
		
		return output;
	}
	/**
	 * Returns a new bitmap larger by borderWidth on every side, with the source drawn in the
	 * middle. With borderWidth 3, a 200x200 source gives 206x206 and the source's top-left pixel
	 * lands at (3, 3).
	 */
	public Bitmap addBorder(Bitmap resource, int borderWidth, int borderColor) {
	    // Our new bitmap's width and height
	    int newWidth  = resource.getWidth() + borderWidth*2;
	    int newHeight = resource.getHeight() + borderWidth*2;

	    // Keeps the source's pixel config; composite output is ARGB_8888, so the thumbnails are
	    // too.
	    Bitmap output = Bitmap.createBitmap(newWidth, newHeight, resource.getConfig());

	    Canvas canvas = new Canvas(output);
	    // Fills the whole new bitmap first; the source then covers all but the outer borderWidth
	    // pixels, and any transparent source pixels let this color show through.
	    canvas.drawColor(borderColor);

	    // A null Paint draws the source unscaled and fully opaque at the inset offset.
	    canvas.drawBitmap(resource, (float) borderWidth, (float) borderWidth, null);

	    return output;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		preferences.getBoolean("isAdsDisabled", false);
	}

	/**
	 * Handles only the back key here, returning false for it without calling the superclass; every
	 * other key goes to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	// Passes true, where the on-screen back and apply buttons pass false.
            	interstitialAd.j(null, true);
                return false;
            default:
                    return super.onKeyDown(keyCode, event);
        }

    }
}
