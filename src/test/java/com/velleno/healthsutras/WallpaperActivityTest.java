/*
 * Tests the full-screen wallpaper viewer, opening it with the very intent the backgrounds list
 * starts when a thumbnail is tapped. Arrows and swipes move through nine images and wrap at both
 * ends, and imageNumber shows the position as "n/9". The set button saves the shown image's
 * drawable id under backgroundImage and shows it as the viewer's background. A locked image asks
 * for a purchase through the billing helper, which fails every flow unless approveNextPurchase
 * came first; a success sets isPurchased and hides the ad banner.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velleno.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Opens the viewer as the backgrounds screen does when a thumbnail is tapped. */
	static WallpaperActivity open(int thumbnail) {
		BackgroundImageListActivity list = BackgroundImageListActivityTest.open();
		list.findViewById(thumbnail).performClick();
		// Starting from the list's next started intent gives the viewer the same extras a real tap
		// would give.
		return Robolectric.buildActivity(WallpaperActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static String number(WallpaperActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.imageNumber)).getText().toString();
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// A down, move and up at one height make a horizontal swipe; going from 300 to 20 (right
		// to left) moves forward.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void arrowsAndSwipesFlipThroughTheNineImagesAndSetSavesTheShownOne() {
		WallpaperActivity viewer = open(R.id.Image2);
		assertEquals("2/9", number(viewer));
		viewer.findViewById(R.id.nextArrow).performClick();
		assertEquals("3/9", number(viewer));
		viewer.findViewById(R.id.setBackgroundButton).performClick();
		// Position 3 shows img4, so the position number and the drawable name differ by one.
		assertEquals(R.drawable.img4, prefs.getInt("backgroundImage", 0));
		assertEquals(R.drawable.img4, shadowOf(viewer.findViewById(R.id.background).getBackground()).getCreatedFromResId());

		viewer.findViewById(R.id.prevArrow).performClick();
		viewer.findViewById(R.id.prevArrow).performClick();
		assertEquals("1/9", number(viewer));
		viewer.findViewById(R.id.prevArrow).performClick();
		// Going back from the first image wraps to the ninth.
		assertEquals("9/9", number(viewer));
		View flipper = viewer.findViewById(R.id.imageFlipper);
		swipe(flipper, 300, 20);
		// A right-to-left swipe from 9/9 wraps forward to 1/9, and the reverse swipe wraps back.
		assertEquals("1/9", number(viewer));
		swipe(flipper, 20, 300);
		assertEquals("9/9", number(viewer));
		viewer.findViewById(R.id.backButton).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void lockedImagesAskToPurchaseAndCanBeSetOnlyOnceBought() {
		WallpaperActivity viewer = open(R.id.Image3);
		viewer.findViewById(R.id.nextArrow).performClick();
		assertEquals("4/9", number(viewer));
		viewer.findViewById(R.id.setBackgroundButton).performClick();
		// The fourth image is locked, so setting it saves nothing and the preference still reads
		// its default of 0.
		assertEquals(0, prefs.getInt("backgroundImage", 0));

		ViewFlipper flipper = viewer.findViewById(R.id.imageFlipper);
		// The lock is the second child of the shown page's layout.
		View lock = ((ViewGroup) flipper.getCurrentView()).getChildAt(1);
		lock.performClick();
		FavouriteActivityTest.pressOk("Purchase full version.");
		// Without approval the helper reports billing unavailable, and the activity shows it as a
		// purchase error.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));

		// The approval covers just one flow, since launchPurchaseFlow clears it as it succeeds.
		IabHelper.approveNextPurchase();
		lock.performClick();
		FavouriteActivityTest.pressOk("Purchase full version.");
		assertTrue(prefs.getBoolean("isPurchased", false));
		assertEquals(View.GONE, viewer.findViewById(R.id.adView).getVisibility());
		viewer.findViewById(R.id.nextArrow).performClick();
		assertEquals("4/9", number(viewer));
		viewer.findViewById(R.id.setBackgroundButton).performClick();
		// Once bought, the fourth image can be set, and it stores img5, one past its position like
		// the third.
		assertEquals(R.drawable.img5, prefs.getInt("backgroundImage", 0));
	}
}
