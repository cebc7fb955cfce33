/*
 * Robolectric tests of writing personal quotes and browsing them: saving through the compose
 * screen, refusing an empty quote, the empty-list alert, and paging with the calendar.
 * openFromMain, which other test classes also use, launches the main screen, taps the given button
 * and starts the target screen from the intent that tap produced. Each screen is therefore tested
 * as it is reached in the app. write fills in and saves the compose form and returns that
 * activity.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velleno.data.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyQuotesActivityTest {

	/**
	 * Uses the same pattern as AddQuoteActivity, so it must equal the favdate stored for a quote
	 * written today.
	 */
	final String today = new SimpleDateFormat("EEE, MMM dd, yyyy").format(Calendar.getInstance().getTime());

	/** Opens a screen as the main screen's button does. */
	static <T extends Activity> T openFromMain(int button, Class<T> screen) {
		SutrasActivity main = SutrasActivityTest.launch().get();
		main.findViewById(button).performClick();
		// getNextStartedActivity returns the intent the tap started, and buildActivity runs the
		// screen with it through setup.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static AddQuoteActivity write(String author, String quote) {
		AddQuoteActivity compose = openFromMain(R.id.composeButton, AddQuoteActivity.class);
		((EditText) compose.findViewById(R.id.authorEdit)).setText(author);
		((EditText) compose.findViewById(R.id.quoteEdit)).setText(quote);
		compose.findViewById(R.id.saveButton).performClick();
		return compose;
	}

	int userQuotes() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getUserQuote();
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	@Test
	public void writtenQuoteIsSavedForTodayAndAnEmptyOneIsRefused() {
		// Two spaces trim to nothing, so the screen stays open and no row is stored.
		AddQuoteActivity empty = write("Me", "  ");
		assertEquals("Please write a quote first", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
		assertEquals(0, userQuotes());

		assertTrue(write("Me", "Walk after dinner.").isFinishing());
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getUserQuote();
		c.moveToFirst();
		assertEquals("Me", c.getString(c.getColumnIndex("AUTHERNAME")));
		assertEquals("Walk after dinner.", c.getString(c.getColumnIndex("QUATE_DES")));
		assertEquals(today, c.getString(c.getColumnIndex("favdate")));
		c.close();
		db.close();
	}

	@Test
	public void noQuotesSaysSoAndCloses() {
		MyQuotesActivity activity = openFromMain(R.id.personalButton, MyQuotesActivity.class);
		FavouriteActivityTest.pressOk("No Quotes Added yet");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void myQuotesArePagedTheirDaysHighlightedOnOpeningAndATappedDayOpensIt() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// An older quote is stored first, so the one written today is second and the pager opens
		// on it at index 1.
		db.insertUserQuote("Me", "Older quote.", "Mon, Jan 05, 2015");
		db.close();
		write("Me", "Walk after dinner.");
		MyQuotesActivity activity = openFromMain(R.id.personalButton, MyQuotesActivity.class);
		ViewPager pager = activity.findViewById(R.id.myviewpager);
		TextView dateText = activity.findViewById(R.id.dateText);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(today, dateText.getText().toString());

		pager.setCurrentItem(0);
		// Moving the pager updates the header to the date stored with that quote.
		assertEquals("Mon, Jan 05, 2015", dateText.getText().toString());

		activity.findViewById(R.id.showHideDatePicker).performClick();
		TextView cell = SutrasActivityTest.dayCell(activity.getWindow().getDecorView(), Calendar.getInstance());
		assertEquals(R.drawable.fav_selected, shadowOf(cell.getBackground()).getCreatedFromResId());
		cell.performClick();
		// Today's highlighted cell leads back to page 1, the quote saved today, and the calendar
		// is hidden.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, activity.findViewById(R.id.calendarNavigationLayout).getVisibility());
	}
}
