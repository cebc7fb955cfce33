/*
 * Robolectric tests of the favourites screen opened from the main screen: the empty case, paging
 * with the calendar, deleting, and the share buttons. Favourites are written directly through
 * DBAdapter before the screen opens. They are dated in the same EEE, MMM dd, yyyy form the header
 * shows, one for today and one a year back. pressOk is shared with the other test classes to check
 * and accept the latest alert.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velleno.data.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {

	final SimpleDateFormat header = new SimpleDateFormat("EEE, MMM dd, yyyy");
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Formatted once per test instance, then compared with both the stored rows and the header
	 * text.
	 */
	final String today = header.format(Calendar.getInstance().getTime());

	/** Opens the favourites as the main screen's button does. */
	static FavouriteActivity open() {
		return MyQuotesActivityTest.openFromMain(R.id.favButton, FavouriteActivity.class);
	}

	/** Checks the latest alert's message and presses its OK button. */
	static void pressOk(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work that follows the click run, such as a reload or the
		// next alert, before the caller checks anything.
		ShadowLooper.idleMainLooper();
	}

	void addFavourites() {
		DBAdapter db = new DBAdapter(app).open();
		db.insertFavourite("5", "Sleep", "Sleep well.", today);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// The rows are inserted in this order, so _id 1 holds today's favourite and _id 2 last
		// year's.
		db.insertFavourite("9", "Water", "Drink water.", header.format(lastYear.getTime()));
		db.close();
	}

	@Test
	public void noFavouritesSaysSoAndCloses() {
		FavouriteActivity activity = open();
		pressOk("No favourites added");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void favouritesArePagedTheirDaysHighlightedAndATappedDayOpensIt() {
		addFavourites();
		FavouriteActivity activity = open();
		ViewPager pager = activity.findViewById(R.id.myviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens on its last page, index 1, which holds the favourite added last.
		assertEquals(1, pager.getCurrentItem());

		activity.findViewById(R.id.showHideDatePicker).performClick();
		TextView cell = SutrasActivityTest.dayCell(activity.getWindow().getDecorView(), Calendar.getInstance());
		// Today's cell in the calendar carries fav_selected because a favourite is dated today.
		assertEquals(R.drawable.fav_selected, shadowOf(cell.getBackground()).getCreatedFromResId());
		cell.performClick();
		// Tapping the cell moves to page 0, the favourite dated today, sets the header to today
		// and hides the calendar.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(today, ((TextView) activity.findViewById(R.id.dateText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.calendarNavigationLayout).getVisibility());
	}

	@Test
	public void deleteRemovesTheShownFavouriteAndReloads() {
		addFavourites();
		FavouriteActivity activity = open();
		ViewPager pager = activity.findViewById(R.id.myviewpager);
		activity.findViewById(R.id.deleteFavButton).performClick();
		// The page shown is last year's favourite, so after the delete only Sleep well. remains.
		pressOk("Quote Deleted Successfully.");
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Sleep well.", activity.quoteList.get(0).description);

		activity.findViewById(R.id.deleteFavButton).performClick();
		pressOk("Quote Deleted Successfully.");
		// Deleting the last favourite shows the empty alert on reload, and pressing OK finishes
		// the screen.
		pressOk("No favourites added");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSetSendsTheShownFavouriteAndBackCloses() {
		addFavourites();
		FavouriteActivity activity = open();
		// The quote text and its author are joined by a blank line and a dash, followed by the
		// shared signature.
		String body = "Drink water.\n\n-Water" + SutrasActivityTest.SIGNATURE;
		activity.findViewById(R.id.mailButton).performClick();
		assertEquals(body, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.smsButton).performClick();
		assertEquals(body, shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		activity.findViewById(R.id.twitterButton).performClick();
		// The twitterButton tap starts no activity here. facebookButton reports success with a
		// toast once the looper runs.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.facebookButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Status updated successfully", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.backButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
