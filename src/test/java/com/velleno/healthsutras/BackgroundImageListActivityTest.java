/*
 * Robolectric tests of the background picker reached from settings. Free pictures open the viewer,
 * locked ones need the full version, and a picture picked from a gallery is stored and shown
 * behind the screens. Gallery is a content provider that answers any query with one row and serves
 * one cached file. It is registered under a chosen authority, so a test can make it stand at the
 * media authority or at another one. openWithGallery prepares the purchase flag, the file and the
 * provider, then opens the list. pick drives the custom-picture chooser and feeds a result back.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.velleno.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImageListActivityTest {

	final Context app = RuntimeEnvironment.getApplication();

	/** Opens the backgrounds as the settings screen's row does. */
	static BackgroundImageListActivity open() {
		// Goes through the main screen and then settings rather than starting the list directly,
		// so the list receives the intent that settings builds.
		SettingsActivity settings = MyQuotesActivityTest.openFromMain(R.id.settingsButton, SettingsActivity.class);
		settings.findViewById(R.id.backgroundImage).performClick();
		return Robolectric.buildActivity(BackgroundImageListActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** The gallery: one picture, with the document id and file path that the screen asks for. */
	public static class Gallery extends ContentProvider {
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets this same row, whatever its projection or selection: a document id
			// and the file's path.
			MatrixCursor c = new MatrixCursor(new String[] { "document_id", "_data" });
			c.addRow(new Object[] { "image:7", picture.getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file read-only, whatever mode is asked for.
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void freeImagesOpenTheViewerAndLockedOnesAskToPurchaseUntilBought() {
		BackgroundImageListActivity list = open();
		list.findViewById(R.id.Image1).performClick();
		assertEquals(WallpaperActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The viewer's shared position is the number of the tapped picture, 1 here.
		assertEquals(1, WallpaperActivity.position);
		assertNotNull(((android.widget.ImageView) list.findViewById(R.id.lockImage4)).getDrawable());

		list.findViewById(R.id.customImage).performClick();
		// Before any purchase is approved, OK on the purchase alert ends in an error toast, and
		// tapping the locked fourth picture starts nothing.
		FavouriteActivityTest.pressOk("Purchase full version.");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		list.findViewById(R.id.Image4).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());

		// After approval, the same alert stores isPurchased in the default preferences, and
		// picture 4 now opens the viewer with position 4.
		IabHelper.approveNextPurchase();
		FavouriteActivityTest.pressOk("Purchase full version.");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isPurchased", false));
		list.findViewById(R.id.Image4).performClick();
		assertEquals(WallpaperActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, WallpaperActivity.position);
	}

	/** Buys the full version and serves a picture from the given provider authority. */
	BackgroundImageListActivity openWithGallery(String authority) throws IOException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPurchased", true).commit();
		Gallery.picture = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		// Four bytes are written. Whether they decode as a picture is set in each test through
		// ShadowBitmapFactory.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		Robolectric.setupContentProvider(Gallery.class, authority);
		return open();
	}

	/** Taps the custom picture and answers the chooser with the given picture; returns the pick intent. */
	static Intent pick(BackgroundImageListActivity list, String uri) {
		list.findViewById(R.id.customImage).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		// receiveResult hands the pick back to the list as if the gallery had answered OK with
		// that uri.
		shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		// The chooser carries the actual pick intent as EXTRA_INTENT, and the caller checks its
		// action and type.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void pickedPictureIsSavedAndBecomesTheBackgroundOfEveryScreen() throws IOException {
		BackgroundImageListActivity list = openWithGallery("media");
		Intent pick = pick(list, "content://media/external/images/media/7");
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The picked picture must be copied to imageDir/profile.jpg, and backgroundImage must read
		// -1.
		assertTrue(new File(app.getDir("imageDir", Context.MODE_PRIVATE), "profile.jpg").exists());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("backgroundImage", 0));
		// Both the list itself and a freshly launched main screen must show a bitmap background
		// that was not created from any resource.
		for (Activity screen : new Activity[] { list, SutrasActivityTest.launch().get() }) {
			Drawable background = screen.findViewById(R.id.background).getBackground();
			assertTrue(background instanceof BitmapDrawable);
			assertEquals(-1, shadowOf(background).getCreatedFromResId());
		}
	}

	@Test
	public void aFileThatIsNoPictureIsIgnoredAndOneTheMediaStoreLacksIsStillUsed() throws IOException {
		// The picture is served under an authority other than media, and the test expects it to be
		// used anyway.
		BackgroundImageListActivity list = openWithGallery("org.example.files");
		// With invalid image data refused, the four bytes do not decode, so backgroundImage must
		// stay unset.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		pick(list, "content://org.example.files/7");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("backgroundImage"));

		// With invalid data allowed again, the same pick is taken and backgroundImage becomes -1.
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		pick(list, "content://org.example.files/7");
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("backgroundImage", 0));
	}
}
