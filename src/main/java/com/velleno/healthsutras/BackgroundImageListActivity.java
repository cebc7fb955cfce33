/*
 * Shows a grid of background thumbnails where the user can open a preview of a built-in image,
 * pick a custom image from the gallery, or buy the premium item that unlocks the locked tiles.
 * onCreate sets up the views and preferences, builds one thumbnail per entry of arr into bmList,
 * and then fillGrid binds those thumbnails and their click handlers. The "isPurchased" preference
 * and field decide which tiles are locked and whether ads load. A picked image is saved to
 * imageDir/profile.jpg, and "backgroundImage" is set to -1 so that changeBackground reads that
 * file.
 */
package com.velleno.healthsutras;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velleno.android.trivialdrivesample.util.IabHelper;
import com.velleno.android.trivialdrivesample.util.IabResult;
import com.velleno.android.trivialdrivesample.util.Purchase;
import com.velleno.data.CommonDataUtility;
import com.velleno.data.CommonViewUtility;
import com.velleno.data.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Views are injected from the layout set in getUIComponents, so none of them can be used before
 * that call.
 */
public class BackgroundImageListActivity extends RoboActivity {
	@InjectView(R.id.background)
	RelativeLayout background;
	@InjectView(R.id.Image1)
	ImageView Image1;

	@InjectView(R.id.Image2)
	ImageView Image2;

	@InjectView(R.id.Image3)
	ImageView Image3;

	@InjectView(R.id.Image4)
	ImageView Image4;

	@InjectView(R.id.Image5)
	ImageView Image5;

	@InjectView(R.id.Image6)
	ImageView Image6;

	@InjectView(R.id.Image7)
	ImageView Image7;

	@InjectView(R.id.Image8)
	ImageView Image8;

	@InjectView(R.id.Image9)
	ImageView Image9;

	@InjectView(R.id.customImage)
	ImageView customImage;

	@InjectView(R.id.lockImage4)
	ImageView lockImage4;
	@InjectView(R.id.lockImage5)
	ImageView lockImage5;
	@InjectView(R.id.lockImage6)
	ImageView lockImage6;
	@InjectView(R.id.lockImage7)
	ImageView lockImage7;
	@InjectView(R.id.lockImage8)
	ImageView lockImage8;
	@InjectView(R.id.lockImage9)
	ImageView lockImage9;

	@InjectView(R.id.backButton)
	ImageView backButton;

	@InjectView(R.id.topBar)
	RelativeLayout topBar;

	/**
	 * Index 0 is the custom tile's thumbnail and indexes 1 to 9 match Image1 to Image9; fillGrid
	 * reads indexes 0 to 9, so the array must keep at least ten entries.
	 */
	int arr[] = { R.drawable.custom, R.drawable.img2, R.drawable.img3,
			R.drawable.img4, R.drawable.img5 , R.drawable.img6, R.drawable.img7,
			R.drawable.img8 , R.drawable.img9 , R.drawable.img10};

	CommonViewUtility cv;

	/**
	 * Checked by mHelper.handleActivityResult; it differs from request code 3, which the image
	 * chooser uses.
	 */
	static final int RC_REQUEST = 10001; // request code of the purchase flow
	/**
	 * Mirrors the "isPurchased" preference: it is loaded in init and set true after a premium
	 * purchase, and it gates tiles 4 to 9 and the custom tile.
	 */
	boolean isPurchased;

	/**
	 * Filled by generateThumbnail in arr order, so each list index matches its arr index.
	 */
	ArrayList<Bitmap> bmList;

	/**
	 * Created in setUpinapp; the purchase callback and onActivityResult return early while it is
	 * null.
	 */
	IabHelper mHelper;
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("tag", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			// Results that arrive once mHelper is null are ignored.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				cv.raiseToast("Error purchasing: " + result,
						BackgroundImageListActivity.this);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				cv.raiseToast(
						"Error purchasing. Authenticity verification failed.",
						BackgroundImageListActivity.this);
				return;
			}

			// Only the premium SKU unlocks the grid. The flag is written to preferences before the
			// field is set, so the unlock survives a restart, and fillGrid then rebinds the tiles
			// under the new flag.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				PreferenceManager
						.getDefaultSharedPreferences(
								BackgroundImageListActivity.this).edit()
						.putBoolean("isPurchased", true).commit();
				isPurchased = true;
				fillGrid();
			}

		}
	};
	/**
	 * Used both to launch the purchase and to recognise it when it completes.
	 */
	static final String SKU_PREMIUM = "fullversion";
	/**
	 * Holds the path of the last picked image; from KitKat on it is null when the media store has
	 * no matching row.
	 */
	String filepath = "";
	/**
	 * Confirm button of the purchase prompt that locked tiles show.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			purchaseItem();

		}

	};
	/**
	 * Dismissing the prompt takes no action.
	 */
	DialogInterface.OnDismissListener dismisslistener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

		}
	};

	/**
	 * Reads "backgroundImage", which defaults to R.drawable.image; a positive value is used as a
	 * drawable resource id. After a pick, the value is -1, so profile.jpg is loaded instead. If
	 * that file is missing, the exception is printed and the current background stays.
	 */
	private void changeBackground() {
		int bg = PreferenceManager
				.getDefaultSharedPreferences(BackgroundImageListActivity.this)
				.getInt("backgroundImage", R.drawable.image);
		if (bg > 0)
			background.setBackgroundResource(bg);
		else {
			// a non-positive value means the custom image saved in imageDir
			try {

				File f = new File(getDir("imageDir", MODE_PRIVATE),
						"profile.jpg");
				FileInputStream in = new FileInputStream(f);
				Drawable bd = BitmapDrawable.createFromStream(in, "profile.jpg");
				in.close();
				background.setBackgroundDrawable(bd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so that a preference change made while this screen was hidden
		// shows up.
		changeBackground();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: the content view must be set before any injected view is used, init
		// creates bmList before generateThumbnail fills it, and fillGrid reads all ten thumbnails.
		getUIComponents();
		init();
		generateThumbnail();
		fillGrid();
		setUpinapp();
		cv.adjustRelativeHeight(topBar, 100);

		AdView adView = (AdView) this.findViewById(R.id.adView);

		// This local shadows the field but reads the same preference. Ads load only when a network
		// is connected and nothing has been bought; in every other case the ad view is hidden.
		boolean isPurchased = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean("isPurchased", false);
		if (new CommonDataUtility(this).isNetworkConnected()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (!isPurchased)
				adView.loadAd(adRequest);
			else
				adView.setVisibility(View.GONE);
		} else
			adView.setVisibility(View.GONE);

	}

	private void setUpinapp() {
		// The setup result is only logged.
		mHelper = new IabHelper(this, Config.base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("tag", "Setup finished.");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("tag", "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Returning here also drops image-chooser results.
		if (mHelper == null)
			return;
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("tag", "onActivityResult handled by IABUtil.");

		}

		// Request code 3 comes from pickCustomImage; a cancelled pick does not return RESULT_OK
		// and is ignored.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			{
				Uri selectedImage = data.getData();
				// Before KitKat, the URI is turned into a file path through the DATA column and
				// the image is decoded from that file; from KitKat on, it is decoded from a file
				// descriptor instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filepath = cursor.getString(columnIndex);
					cursor.close();

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A sample size of 2 halves each side before the fixed rescale, so a 3264x2448
					// photo decodes as 1632x1224, a quarter of the pixels.
					opts.inSampleSize = 2;
					Bitmap b = BitmapFactory.decodeFile(filepath, opts);
					// A null bitmap means decoding failed, and the stored background is then left
					// as it was.
					if (b == null)
						return;
					b = Bitmap.createScaledBitmap(b, cv.calculateWidth(640),
							cv.calculateWidth(1156), false);
					this.saveToInternalSorage(b);

					// The value -1 tells changeBackground to load the saved file instead of a
					// resource.
					PreferenceManager
							.getDefaultSharedPreferences(
									BackgroundImageListActivity.this).edit()
							.putInt("backgroundImage", -1).commit();
					changeBackground();
				} else {
					// decode the picked image through its file descriptor
					try {
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
								.openFileDescriptor(selectedImage, "r");
						FileDescriptor fileDescriptor = parcelFileDescriptor
								.getFileDescriptor();

						// This path is only recorded; decoding uses the descriptor.
						filepath = getImagePath(selectedImage);

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						Bitmap image = BitmapFactory.decodeFileDescriptor(
								fileDescriptor, null, opts);
						parcelFileDescriptor.close();
						if (image == null)
							return;
						image = Bitmap.createScaledBitmap(image,
								cv.calculateWidth(640),
								cv.calculateWidth(1156), false);
						saveToInternalSorage(image);

						PreferenceManager
								.getDefaultSharedPreferences(
										BackgroundImageListActivity.this).edit()
								.putInt("backgroundImage", -1).commit();
						changeBackground();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Overwrites imageDir/profile.jpg with a PNG encoding; the quality value 100 has no effect for
	 * PNG. BitmapFactory detects the format from the content, so the .jpg name does not affect
	 * reading the file back. Errors are only printed, and the directory path is returned either
	 * way.
	 */
	private String saveToInternalSorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());

		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

		File mypath = new File(directory, "profile.jpg");

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(mypath);

			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Takes the first column of the URI's row and keeps the text after its last colon as a media
	 * id, then looks up that id's DATA column among external images. For example, a value ending
	 * in ":42" yields "42"; with no colon, lastIndexOf gives -1, so the whole value is kept.
	 */
	public String getImagePath(Uri uri) {

		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

		cursor.moveToFirst();

		String document_id = cursor.getString(0);

		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

		cursor.close();

		cursor = getContentResolver().query(

		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

		null, MediaStore.Images.Media._ID + " = ? ", new String[] { document_id },

		null);

		// the media store may not know the picture: then there is no path
		String path = null;
		if (cursor != null && cursor.moveToFirst())
			path = cursor.getString(cursor

		.getColumnIndex(MediaStore.Images.Media.DATA));

		if (cursor != null)
			cursor.close();

		return path;

	}

	boolean verifyDeveloperPayload(Purchase p) {
		@SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();

		// the developer payload is not verified
		return true;
	}

	/**
	 * Must run before generateThumbnail and fillGrid, which use cv, bmList and isPurchased.
	 */
	private void init() {
		cv = CommonViewUtility.getInstance();
		bmList = new ArrayList<Bitmap>();

		isPurchased = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("isPurchased", false);
	}

	private void getUIComponents() {
		// RoboGuice injects the annotated views when the content view is set, so this line comes
		// before the first use of backButton.
		setContentView(R.layout.backgroundimage);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each drawable is decoded and scaled to a square whose sides are both cv.calculateWidth(120),
	 * then appended in arr order.
	 */
	private void generateThumbnail() {
		for (int i = 0; i < arr.length; i++) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), arr[i]);
			bm = Bitmap.createScaledBitmap(bm, cv.calculateWidth(120),
					cv.calculateWidth(120), false);
			bmList.add(bm);

		}
	}

	/**
	 * Binds the ten thumbnails and shows lock icons on tiles 4 to 9 when nothing is bought. Tiles
	 * 1 to 3 always open WallpaperActivity. Tiles 4 to 9 and the custom tile need the purchase;
	 * otherwise they show the prompt, whose confirm button calls purchaseItem.
	 */
	private void fillGrid() {
		customImage.setImageBitmap(bmList.get(0));

		Image1.setImageBitmap(bmList.get(1));

		Image2.setImageBitmap(bmList.get(2));

		Image3.setImageBitmap(bmList.get(3));

		Image4.setImageBitmap(bmList.get(4));
		Image5.setImageBitmap(bmList.get(5));
		Image6.setImageBitmap(bmList.get(6));
		Image7.setImageBitmap(bmList.get(7));
		Image8.setImageBitmap(bmList.get(8));
		Image9.setImageBitmap(bmList.get(9));

		if (!isPurchased) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock);
			bm = Bitmap.createScaledBitmap(bm, cv.calculateWidth(40),
					cv.calculateWidth(40), false);
			lockImage4.setImageBitmap(bm);
			lockImage5.setImageBitmap(bm);
			lockImage6.setImageBitmap(bm);
			lockImage7.setImageBitmap(bm);
			lockImage8.setImageBitmap(bm);
			lockImage9.setImageBitmap(bm);

		}

		Image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tile number is stored in WallpaperActivity's static field before that
				// activity starts.
				WallpaperActivity.position = 1;
				startActivity(new Intent(BackgroundImageListActivity.this,
						WallpaperActivity.class));
			}
		});
		Image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WallpaperActivity.position = 2;
				startActivity(new Intent(BackgroundImageListActivity.this,
						WallpaperActivity.class));
			}
		});
		Image3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WallpaperActivity.position = 3;
				startActivity(new Intent(BackgroundImageListActivity.this,
						WallpaperActivity.class));
			}
		});
		Image4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the purchase, the tap opens the prompt instead of the preview.
				if (isPurchased) {
					WallpaperActivity.position = 4;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		Image5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					WallpaperActivity.position = 5;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		Image6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					WallpaperActivity.position = 6;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		Image7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					WallpaperActivity.position = 7;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		Image8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					WallpaperActivity.position = 8;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		Image9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					WallpaperActivity.position = 9;
					startActivity(new Intent(BackgroundImageListActivity.this,
							WallpaperActivity.class));
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});
		// Picking a custom image is also gated by the purchase.
		customImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {

					pickCustomImage();
				} else
					cv.ridirectButtons("Purchase full version.",
							BackgroundImageListActivity.this, listener,
							dismisslistener);
			}
		});

	}

	/**
	 * Opens a chooser for any image type with request code 3; onActivityResult handles the result.
	 */
	public void pickCustomImage() {

		Intent i = new Intent();

		i.setType("image/*");

		i.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(Intent.createChooser(i, "Complete action using"), 3);

	}

	/**
	 * Starts buying SKU_PREMIUM under RC_REQUEST with an empty payload; mPurchaseFinishedListener
	 * receives the outcome.
	 */
	private void purchaseItem() {

		String payload = "";
		mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
				mPurchaseFinishedListener, payload);

	}
}
