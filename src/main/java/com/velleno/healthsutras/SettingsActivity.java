/*
 * Shows a settings screen whose rows open the background image list, the about screen, an email
 * composer and a website, and offer the full version through in-app billing. onCreate creates the
 * IabHelper and starts its asynchronous setup before the layout is set. getUIComponents then sets
 * the layout and looks up every view that setonclicklistener and adjustUIComponents rely on. A
 * purchase goes from the buy row's dialog to purchaseItem, and the billing result comes back
 * through onActivityResult into mHelper. mPurchaseFinishedListener then stores isPurchased in
 * default shared preferences, where MyQuotesActivity reads it to hide its ad.
 */
package com.velleno.healthsutras;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velleno.android.trivialdrivesample.util.IabHelper;
import com.velleno.android.trivialdrivesample.util.IabResult;
import com.velleno.android.trivialdrivesample.util.Purchase;
import com.velleno.data.CommonDataUtility;
import com.velleno.data.CommonViewUtility;
import com.velleno.data.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener{

	TextView backgroundImage;
	TextView buyversionImage;
	TextView restoreImage;
	TextView aboutImage;
	TextView contactImage;
	TextView visitImage;
	ImageView backButton;
	RelativeLayout topBar; 
	Context context;
	CommonViewUtility cv;
	IabHelper mHelper;
	// SKU of the full version
	static final String SKU_PREMIUM = "Fullversion";
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setUpinapp();
		getUIComponents();
		setonclicklistener();
		adjustUIComponents();
	}
	
	
	
	/**
	 * The setup listener only logs completion; neither outcome changes any state here.
	 */
	private void setUpinapp()
	{
		 mHelper = new IabHelper(SettingsActivity.this, Config.base64EncodedPublicKey);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d("tag", "Setup finished.");

				if (!result.isSuccess()) {
					return;
				}
			}
		});
	}
	
	

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Does nothing once mHelper is null; a failure or a rejected payload shows a toast and
		// stops. Only a purchase of SKU_PREMIUM sets isPurchased to true, committed synchronously,
		// and other SKUs are ignored.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("tag", "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (mHelper == null)
				return;

			if (result.isFailure()) {
				cv.raiseToast("Error purchasing: " + result,
						SettingsActivity.this);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				cv.raiseToast("Error purchasing. Authenticity verification failed.", SettingsActivity.this);
				
				return;
			}
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
		        sp.edit().putBoolean("isPurchased", true).commit();
				
			} 
		}
	};
	
	
	/**
	 * The helper decides from the request code whether a result belongs to a billing flow, and
	 * results it does not handle go to the superclass. When mHelper is null the result reaches
	 * neither.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("tag", "onActivityResult handled by IABUtil.");
			}
		}

	}
	
	/** Accepts every purchase; the developer payload is read but not checked. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}
	
	

	/**
	 * Launches the purchase of SKU_PREMIUM under RC_REQUEST, the code that onActivityResult hands
	 * back to mHelper; the outcome arrives in mPurchaseFinishedListener.
	 */
	private void purchaseItem() {
		
		// the purchase is launched with an empty developer payload
		String payload = "";
		mHelper.launchPurchaseFlow(this, SKU_PREMIUM,RC_REQUEST,
				mPurchaseFinishedListener, payload);
		
	}
	
	private void init()
	{
		context = this;
		cv = CommonViewUtility.getInstance();
	}
	
	private void adjustUIComponents()
	{
		cv.adjustRelativeHeight(topBar, 100);
	}
	
	/**
	 * Must run before setonclicklistener and adjustUIComponents, since it sets the content view
	 * and fills the fields they use. Here the ad loads whenever the network is connected, and
	 * isPurchased is not read.
	 */
	private void getUIComponents()
	{
		setContentView(R.layout.activity_settings);
		backgroundImage = (TextView)findViewById(R.id.backgroundImage);
		buyversionImage = (TextView)findViewById(R.id.buyversionImage);
		restoreImage = (TextView)findViewById(R.id.restoreImage);
		aboutImage = (TextView)findViewById(R.id.aboutImage);
		contactImage = (TextView)findViewById(R.id.contactImage);
		visitImage = (TextView)findViewById(R.id.visitImage);
		backButton = (ImageView)findViewById(R.id.backButton);
		topBar = (RelativeLayout)findViewById(R.id.topBar);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		CommonDataUtility common = new CommonDataUtility(this);
		boolean isConnected = common.isNetworkConnected();
		if(isConnected)
		{
			AdRequest adRequest = new AdRequest.Builder()
					 .build();
	
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}else{
			adView.setVisibility(AdView.GONE);
		}
	}
	
	
	private void setonclicklistener()
	{
		backgroundImage.setOnClickListener(this);
		buyversionImage.setOnClickListener(this);
		restoreImage.setOnClickListener(this);
		aboutImage.setOnClickListener(this);
		contactImage.setOnClickListener(this);
		visitImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
	    
	}

	

	@Override
	public void onClick(View v) {
		// Dispatches on the identity of the tapped view; the buy row opens a dialog whose listener
		// calls purchaseItem.
		if(v==backgroundImage)
		{
			startActivity(new Intent(context,BackgroundImageListActivity.class));
		}else if(v==buyversionImage)
		{
			cv.ridirectButtons("Purchase full version.", SettingsActivity.this, listener, dismisslistener);
		}else if(v==restoreImage)
		{
			
		}else if(v==aboutImage)
		{
			startActivity(new Intent(SettingsActivity.this,AboutUsActivity.class));
		}else if(v==contactImage)
		{
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		      String[] recipients = new String[]{"contact@appmaker.example"};
		      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Health Sutras App");
		      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\nSent from my Health Sutras App");
		      emailIntent.setType("text/plain");
		      
		      // prefer the Gmail app when it is installed
		      PackageManager pm = getPackageManager();
		      List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
		      ResolveInfo best = null;
		      for (ResolveInfo info : matches)
		          if (info.activityInfo.packageName.endsWith(".gm") || 
		                  info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		      if (best != null)
		          emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		      startActivity(emailIntent);
		   
		}else if(v==visitImage)
		{
			String url = "http://www.appmaker.example/";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}else if(v==backButton)
		{
			finish();
		}
		
	}
	
	/**
	 * Any button click the dialog routes here starts the purchase; the which argument is not
	 * checked.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			purchaseItem();
			
		}
	};
	/**
	 * Does nothing on dismiss, so closing the dialog leaves the settings screen open.
	 */
	DialogInterface.OnDismissListener dismisslistener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			
		}
	};

}
