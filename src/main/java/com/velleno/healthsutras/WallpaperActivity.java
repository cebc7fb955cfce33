/*
 * Shows a swipeable gallery of nine wallpaper images, lets the user pick one as the screen
 * background, and sells a full version that unlocks the later images and removes the ad. onCreate
 * reads the purchase flag, decodes and scales every image in arr, fills the ViewFlipper, and
 * starts in-app billing setup. The chosen image is stored as a resource id under the
 * "backgroundImage" preference and applied by changeBackground, which also runs on every resume. A
 * purchase goes from the lock overlay's dialog to purchaseItem, back through onActivityResult, and
 * ends in mPurchaseFinishedListener, which saves the flag and rebuilds the flipper without locks.
 */
package com.velleno.healthsutras;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velleno.android.trivialdrivesample.util.IabHelper;
import com.velleno.android.trivialdrivesample.util.IabResult;
import com.velleno.android.trivialdrivesample.util.Purchase;
import com.velleno.data.CommonDataUtility;
import com.velleno.data.CommonViewUtility;
import com.velleno.data.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class WallpaperActivity extends RoboActivity implements View.OnClickListener {
	@InjectView(R.id.topBar)
	RelativeLayout topBar;
	static final String SKU_PREMIUM = "Fullversion";
	IabHelper mHelper;
	static final int RC_REQUEST = 10001;
	/**
	 * Loaded from the "isPurchased" preference in init; it decides which flipper children get a
	 * lock overlay and whether the ad is shown.
	 */
	boolean isPurchased;

	@InjectView(R.id.imageFlipper)
	ViewFlipper imageFlipper;
	@InjectView(R.id.prevArrow)
	ImageView prevArrow;
	@InjectView(R.id.nextArrow)
	ImageView nextArrow;
	@InjectView(R.id.backButton)
	ImageView backButton;
	@InjectView(R.id.navigationArrowLayout)
	RelativeLayout navigationArrowLayout;
	@InjectView(R.id.background)
	RelativeLayout background;
	CommonViewUtility cv;
	@InjectView(R.id.imageNumber)
	TextView imageNumber;
	@InjectView(R.id.setBackgroundButton)
	ImageView setBackgroundButton;
	AdView adView;
	/**
	 * One-based index of the image to open on; fillTheFlipper shows child position-1 and labels it
	 * position/9.
	 */
	public static int position;
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());
	/**
	 * Index 0 is never added to the flipper, so flipper child n shows arr[n + 1]; the nine
	 * remaining ids match the "/9" counter.
	 */
	int[] arr = { R.drawable.custom,R.drawable.img2, R.drawable.img3, R.drawable.img4,
			R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8,
			R.drawable.img9, R.drawable.img10 };
    /**
     * Holds one scaled bitmap per arr entry, in the same order, so bmList.get(i) pairs with
     * arr[i].
     */
    ArrayList<Bitmap> bmList = new ArrayList<Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_screen);
		// init must run first because generateThumbnail uses cv and fillTheFlipper reads
		// isPurchased and bmList.
		init();
		generateThumbnail();
		fillTheFlipper();
		setUpinapp();
		adView = (AdView) findViewById(R.id.adView);
		CommonDataUtility cd = new CommonDataUtility(this);
		// The ad loads only with a network connection and no purchase; in every other case the
		// view is hidden.
		if (cd.isNetworkConnected()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (!isPurchased)
				adView.loadAd(adRequest);
			else
				adView.setVisibility(android.view.View.GONE);
		} else
			adView.setVisibility(android.view.View.GONE);
		prevArrow.setOnClickListener(this);
		nextArrow.setOnClickListener(this);
		backButton.setOnClickListener(this);
		setBackgroundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Returning true consumes every touch on the flipper so that the gesture detector receives
		// the whole fling sequence.
		imageFlipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
		// This replaces the activity-wide listener set above, so clicks on this button never reach
		// onClick(View).
		setBackgroundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// flipper child n shows arr[n + 1]; children from index 3 on are locked without the full version
				if(imageFlipper.getDisplayedChild() >=3){
				if(isPurchased)
				{
					PreferenceManager
					.getDefaultSharedPreferences(
							WallpaperActivity.this).edit()
					.putInt("backgroundImage", arr[imageFlipper.getDisplayedChild()+1])
					.commit();
					changeBackground();
				}}
				else{
					PreferenceManager
					.getDefaultSharedPreferences(
							WallpaperActivity.this).edit()
					.putInt("backgroundImage", arr[imageFlipper.getDisplayedChild()+1])
					.commit();
					changeBackground();}}
		});
	}

	/**
	 * Reads the purchase flag once; after a purchase the field is updated directly in
	 * mPurchaseFinishedListener.
	 */
	private void init() {
		cv = CommonViewUtility.getInstance();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		isPurchased = p.getBoolean("isPurchased", false);
	}

	private void generateThumbnail(){
		for(int i=0;i<arr.length;i++){
			Bitmap bm = BitmapFactory.decodeResource(getResources(), arr[i]);
			// Every image is scaled to the same 600 by 800 base size converted by cv, so all
			// flipper pages match.
			bm = Bitmap.createScaledBitmap(bm, cv.calculateWidth(600), cv.calculateHeight(800), false);
			bmList.add(bm);
		}
	}
	private void fillTheFlipper() {

		// Starts at 1 to skip arr[0]; for i from 4 to 9 (children 3 to 8), a missing purchase
		// wraps the image in a layout with a centred lock icon.
		for (int i = 1; i < arr.length; i++) {
			if(i>=4){
				if(!isPurchased)
				{
					RelativeLayout layout = new RelativeLayout(this);
					ImageView imageView = new ImageView(this);
					imageView.setImageBitmap(bmList.get(i));
					layout.addView(imageView);
					ImageView lock = new ImageView(this);
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
					// Both sides use calculateWidth, so the lock stays square whatever the screen
					// ratio.
					bm = Bitmap.createScaledBitmap(bm, cv.calculateWidth(80), cv.calculateWidth(80),false);
					lock.setImageBitmap(bm);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					lock.setLayoutParams(lp);
					layout.addView(lock);
					lock.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog's positive listener starts the purchase flow;
							// dismisslistener does nothing.
							cv.ridirectButtons("Purchase full version.",WallpaperActivity.this, listener,dismisslistener);
						}
					});
					imageFlipper.addView(layout);
				}
				else{	ImageView imageView = new ImageView(this);
			
				imageView.setImageBitmap(bmList.get(i));
				imageFlipper.addView(imageView);}}
			else{
				ImageView imageView = new ImageView(this);
				imageView.setImageBitmap(bmList.get(i));
				imageFlipper.addView(imageView);}}
		
		// The flipper area is given 604 by 804, a little more than the 600 by 800 thumbnails.
		cv.adjustRelative(imageFlipper, 604, 804);
		cv.adjustRelative(navigationArrowLayout, 604, 90);
		cv.adjustRelativeHeight(topBar, 100);
		cv.adjustRelative(setBackgroundButton, 40, 40);
		// After a rebuild following a purchase, this resets the view to the starting image again.
		imageFlipper.setDisplayedChild(position-1);
		imageNumber.setText(String.valueOf(position)+"/9");
	}
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				// A leftward fling moves to the next image: from x 400 to x 250 the distance is
				// 150, over 120, and with horizontal speed over 200 it calls showNext.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					imageFlipper.setInAnimation(AnimationUtils.loadAnimation(
							WallpaperActivity.this, R.anim.left_in));
					imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							WallpaperActivity.this, R.anim.left_out));
					
					imageFlipper.showNext();
					// ViewFlipper children are zero-based, so one is added for the counter.
					imageNumber.setText(String.valueOf(imageFlipper.getDisplayedChild()+1)+ "/9");
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					imageFlipper.setInAnimation(AnimationUtils.loadAnimation(
							WallpaperActivity.this, R.anim.right_in));
					imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							WallpaperActivity.this, R.anim.right_out));

					imageFlipper.showPrevious();
					imageNumber.setText(String.valueOf(imageFlipper.getDisplayedChild()+1)+ "/9");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false for short or slow flings lets the event count as unhandled.
			return false;
		}}	
		
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored background each time the screen returns, so a choice saved
		// elsewhere shows up here.
		changeBackground();
	}
	
	private void changeBackground(){
		// R.drawable.image is the default when nothing has been saved yet.
		int bg = PreferenceManager.getDefaultSharedPreferences(this).getInt("backgroundImage", R.drawable.image);
		if(bg>0)
			background.setBackgroundResource(bg);
		else{
		// no resource id stored: use the saved custom image
		try {
			// The custom image is read from the app-private "imageDir" directory; if the file is
			// missing the exception is printed and the background stays unchanged.
			File path = new File(getDir("imageDir", MODE_PRIVATE), "profile.jpg");
			FileInputStream in = new FileInputStream(path);
			Drawable bd = BitmapDrawable.createFromStream(in, "profile.jpg");
			in.close();
			background.setBackgroundDrawable(bd);
		} catch (IOException e) {
			e.printStackTrace();
		}}
	}
	
	
	
	private void setUpinapp(){
		// The helper must exist before purchaseItem or onActivityResult use it; the setup result
		// is only logged.
		mHelper = new IabHelper(this, Config.base64EncodedPublicKey);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("tag", "Setup finished.");
				result.isSuccess();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		if (mHelper != null) {
			// The helper consumes results that belong to its purchase request and then calls
			// mPurchaseFinishedListener; any other result goes to the superclass.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("tag", "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			Log.d("tag", "Purchase finished: " + result + ", purchase: " + purchase);
			// Stops if the helper has already been cleared.
			if (mHelper == null) return;
			if (result.isFailure()) {
				cv.raiseToast("Error purchasing: " + result, WallpaperActivity.this);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				cv.raiseToast("Error purchasing. Authenticity verification failed.", WallpaperActivity.this);
				return;
			}
			// Only the "Fullversion" SKU unlocks content: the flag is saved to preferences for
			// later launches, set on the field for this one, and the flipper is rebuilt without
			// lock overlays.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WallpaperActivity.this).edit();
                	editor.putBoolean("isPurchased", true);
                	editor.commit();
                isPurchased = true;
                imageFlipper.removeAllViews();
                	fillTheFlipper();
          adView.setVisibility(android.view.View.GONE);
            }
		}
	};
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}
	DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			purchaseItem();
		}
	};
	private void purchaseItem() {
		String payload = "";
		// RC_REQUEST identifies the purchase result when it returns in onActivityResult; the
		// payload sent is an empty string.
		mHelper.launchPurchaseFlow(WallpaperActivity.this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	@Override
	public void onClick(View v) {

		// setBackgroundButton is not handled here because its own listener replaced this one.
		if (v == backButton) {
			finish();
		} else if (v == prevArrow) {

			imageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			imageFlipper
					.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.right_out));
			// Both arrows update the counter after the flip from the newly displayed child.
			imageFlipper.showPrevious();
			imageNumber.setText(String.valueOf(imageFlipper.getDisplayedChild()+1)+ "/9");
			
		} else if (v == nextArrow) {
			
			imageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			imageFlipper
					.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.left_out));
			imageFlipper.showNext();
			imageNumber.setText(String.valueOf(imageFlipper.getDisplayedChild()+1)+ "/9");
		}
	}
	
	DialogInterface.OnDismissListener dismisslistener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};

}
