/*
 * Drives the app's launcher screen under Robolectric and checks it through its views, toasts,
 * started intents and the favourites database. setUp launches a fresh activity before each test
 * and caches the activity and its quote pager. The helpers read a view's text, click and then
 * drain the main looper, read which drawable resource a background was built from, and find a
 * calendar day cell. The tests cover the quote pager and its date header, calendar navigation, the
 * round button's fan, favourites, the share intents, Facebook posting, the navigation buttons, and
 * the background and ad settings.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleno.data.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SutrasActivityTest {

	/**
	 * Mail and SMS bodies end with this after the author line; shownBody rebuilds the whole
	 * expected text from it.
	 */
	static final String SIGNATURE = "\n\nSent from my Health Sutras App";
	/**
	 * Same pattern as the dateText header, so a Calendar can be formatted and compared straight
	 * with the shown text.
	 */
	final SimpleDateFormat header = new SimpleDateFormat("EEE, MMM dd, yyyy");
	final Context app = RuntimeEnvironment.getApplication();
	ActivityController<SutrasActivity> controller;
	SutrasActivity activity;
	ViewPager pager;

	/** Starts the launcher the way Android does, through the package's launch intent. */
	static ActivityController<SutrasActivity> launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launch intent carries the launcher action and category that Android itself
		// would send; setup() then runs the activity up to resumed.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SutrasActivity.class, intent).setup();
	}

	@Before
	public void setUp() {
		controller = launch();
		activity = controller.get();
		pager = activity.findViewById(R.id.myviewpager);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// A click can post work, such as toasts or posted callbacks, to the main looper, and
		// idling runs it before the test asserts.
		ShadowLooper.idleMainLooper();
	}

	int backgroundOf(int id) {
		// Robolectric records the resource id a drawable was inflated from, which lets tests
		// compare a background with R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The day cell of the shown month, found in its weekday column. */
	static TextView dayCell(View screen, Calendar day) {
		// dayLayout holds seven weekday columns indexed by DAY_OF_WEEK - 1, so Sunday (1) is
		// column 0 and Saturday (7) is column 6.
		LinearLayout column = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.dayLayout))
				.getChildAt(day.get(Calendar.DAY_OF_WEEK) - 1);
		for (int i = 0; i < column.getChildCount(); i++) {
			TextView cell = (TextView) column.getChildAt(i);
			// Matches on the cell text, so blank padding cells ("") never match; null comes back
			// if no cell in that column shows the day.
			if (cell.getText().toString().equals("" + day.get(Calendar.DAY_OF_MONTH)))
				return cell;
		}
		return null;
	}

	String shownBody() {
		// Reads from the page now shown, so the expected body follows whatever page the test has
		// moved to.
		String quote = activity.quoteList.get(pager.getCurrentItem()).description;
		return quote + "\n\n-" + activity.quoteList.get(pager.getCurrentItem()).authername + SIGNATURE;
	}

	@Test
	public void pagerHoldsTheQuotesUpToTodayOpensOnTodayAndTheHeaderFollowsThePage() {
		Calendar today = Calendar.getInstance();
		int doy = today.get(Calendar.DAY_OF_YEAR);
		// the quotes have no 29/Feb, so in a leap year the days after it hold one quote less
		int days = new GregorianCalendar().isLeapYear(today.get(Calendar.YEAR)) && doy >= 60 ? doy - 1 : doy;
		assertEquals(days, pager.getAdapter().getCount());
		// The pager opens on its last page, which holds today's quote.
		assertEquals(days - 1, pager.getCurrentItem());
		assertEquals(header.format(today.getTime()), text(R.id.dateText));
		// A fresh database holds no favourites, so the heart starts gray.
		assertEquals(R.drawable.gray_heart_40, backgroundOf(R.id.favIndicator));

		// Page 0 is 1 January, so moving there must rewrite the header.
		pager.setCurrentItem(0);
		Calendar jan1 = Calendar.getInstance();
		jan1.set(Calendar.DAY_OF_YEAR, 1);
		assertEquals(header.format(jan1.getTime()), text(R.id.dateText));
		// "Begin the new year" is exactly 18 characters, which is the length of the prefix taken.
		assertEquals("Begin the new year", activity.quoteList.get(0).description.substring(0, 18));
	}

	@Test
	public void calendarOpensMovesAcrossTheYearAndATappedDayOpensItsQuote() {
		click(R.id.showHideDatePicker);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calendarNavigationLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.showHideButton).getVisibility());

		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Clicks from this month up to December; in August (MONTH 7) that is four clicks.
		for (int m = now.get(Calendar.MONTH); m < 11; m++)
			click(R.id.nextMonth);
		assertEquals("December " + year, text(R.id.monthText));
		// Going past December rolls into January of the next year, and previousMonth rolls back
		// the same way.
		click(R.id.nextMonth);
		assertEquals("January " + (year + 1), text(R.id.monthText));
		click(R.id.previousMonth);
		assertEquals("December " + year, text(R.id.monthText));
		for (int m = 11; m > 0; m--)
			click(R.id.previousMonth);
		assertEquals("January " + year, text(R.id.monthText));
		click(R.id.previousMonth);
		assertEquals("December " + (year - 1), text(R.id.monthText));
		// Ends on January of this year, so the day grid below shows the month jan1 belongs to.
		click(R.id.nextMonth);

		// the 1st stands in its weekday's column, with one blank cell above it in each earlier column
		Calendar jan1 = new GregorianCalendar(year, Calendar.JANUARY, 1);
		// Example: if 1 January is a Wednesday (DAY_OF_WEEK 4), it is in column 3, columns 0 to 2
		// start blank, and columns 4 to 6 start with 2, 3 and 4.
		int column = jan1.get(Calendar.DAY_OF_WEEK) - 1;
		LinearLayout days = activity.findViewById(R.id.dayLayout);
		assertEquals("1", ((TextView) ((LinearLayout) days.getChildAt(column)).getChildAt(0)).getText());
		for (int c = 0; c < column; c++)
			assertEquals("", ((TextView) ((LinearLayout) days.getChildAt(c)).getChildAt(0)).getText());
		for (int c = column + 1; c < 7; c++)
			assertEquals("" + (c - column + 1), ((TextView) ((LinearLayout) days.getChildAt(c)).getChildAt(0)).getText());

		// Tapping the day jumps the pager to that day's page and closes the calendar, bringing
		// back the round button.
		dayCell(activity.getWindow().getDecorView(), jan1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, activity.findViewById(R.id.calendarNavigationLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.showHideButton).getVisibility());
	}

	@Test
	public void roundButtonOpensAndClosesTheFan() {
		int[] fan = { R.id.facebookButton, R.id.twitterButton, R.id.smsButton, R.id.mailButton, R.id.favButton,
				R.id.settingsButton, R.id.personalButton };
		click(R.id.showHideButton);
		// Advances the clock a second so the fan's timed work finishes before visibility is read;
		// the plain idle in click does not move time on.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		for (int id : fan)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		click(R.id.showHideButton);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		for (int id : fan)
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
	}

	@Test
	public void heartSavesTheShownQuoteOnceAndHighlightsItsDay() {
		int page = pager.getCurrentItem();
		// The first tap saves and turns the heart red; the second tap only warns with a toast.
		click(R.id.favIndicator);
		assertEquals("Item Added to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_selected, backgroundOf(R.id.favIndicator));
		click(R.id.favIndicator);
		assertEquals("Item Already in Favourites", ShadowToast.getTextOfLatestToast());

		// Reads the database directly to prove the two taps stored one row holding the shown
		// quote's id, its text and the header date.
		DBAdapter db = new DBAdapter(app).open();
		Cursor c = db.getFavourites();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(activity.quoteList.get(page).id, c.getString(c.getColumnIndex("Id")));
		assertEquals(activity.quoteList.get(page).description, c.getString(c.getColumnIndex("QUATE_DES")));
		assertEquals(text(R.id.dateText), c.getString(c.getColumnIndex("favdate")));
		c.close();
		db.close();

		// The favourite's day is also marked in the calendar grid, which exists even while the
		// calendar is hidden.
		TextView todayCell = dayCell(activity.getWindow().getDecorView(), Calendar.getInstance());
		assertEquals(R.drawable.fav_selected, shadowOf(todayCell.getBackground()).getCreatedFromResId());

		// the heart follows the page: a later visit to the saved quote lights it again
		pager.setCurrentItem(0);
		// Leaving the page and coming back makes the heart reload its state for that quote.
		pager.setCurrentItem(page);
		assertEquals(R.drawable.fav_selected, backgroundOf(R.id.favIndicator));
	}

	@Test
	public void mailAndSmsCarryTheShownQuoteAndMailPrefersGmail() throws Exception {
		click(R.id.mailButton);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(text(R.id.dateText), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(shownBody(), mail.getStringExtra(Intent.EXTRA_TEXT));
		// With no mail app installed, the send intent stays implicit.
		assertNull(mail.getComponent());

		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		// Once two apps accept text/plain sends, the mail button targets the Gmail package by
		// name.
		for (ComponentName mailApp : new ComponentName[] { new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"),
				new ComponentName("org.example.mail", "org.example.mail.Compose") }) {
			pm.addActivityIfNotPresent(mailApp);
			pm.addIntentFilterForActivity(mailApp, send);
		}
		click(R.id.mailButton);
		assertEquals("com.google.android.gm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		click(R.id.smsButton);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The SMS intent uses this MIME type and puts the body in the sms_body extra, not in
		// EXTRA_TEXT.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(shownBody(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void tweetIsCutTo140AndGoesOnlyToTwittersPostActivity() throws Exception {
		// Page 0's body is longer than 140 characters; the substring below would throw on a
		// shorter one.
		pager.setCurrentItem(0);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		ComponentName other = new ComponentName("org.example.share", "org.example.share.Share");
		pm.addActivityIfNotPresent(other);
		pm.addIntentFilterForActivity(other, send);
		click(R.id.twitterButton);
		// With only an unrelated share app installed, nothing is started: a tweet is never handed
		// to just any text/plain handler.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ComponentName post = new ComponentName("com.twitter.android", "com.twitter.applib.PostActivity");
		pm.addActivityIfNotPresent(post);
		pm.addIntentFilterForActivity(post, send);
		click(R.id.twitterButton);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals(post, tweet.getComponent());
		assertEquals(shownBody().substring(0, 140), tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignsInAsksToPublishAndPostsTheQuote() {
		// Opening the Facebook session succeeds at once, publishing permission is granted, and the
		// status request answers with no error on the main looper, which the click drains so the
		// toast appears.
		click(R.id.facebookButton);
		assertEquals("Status updated successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		int[] buttons = { R.id.composeButton, R.id.favButton, R.id.personalButton, R.id.settingsButton };
		Class<?>[] screens = { AddQuoteActivity.class, FavouriteActivity.class, MyQuotesActivity.class, SettingsActivity.class };
		// buttons and screens are parallel arrays, matched by index.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backgroundFollowsTheSavedChoiceOnResumeAndAdsShowOnlyOnlineAndUnpaid() {
		// With no saved choice the default background is used, and the banner shows because the
		// test device starts online and unpaid.
		assertEquals(R.drawable.image, backgroundOf(R.id.background));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("backgroundImage", R.drawable.img5).commit();
		// Pausing and resuming makes the activity read the saved background again.
		controller.pause().resume();
		assertEquals(R.drawable.img5, backgroundOf(R.id.background));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPurchased", true).commit();
		// A new launch is used, as the check is on how the banner starts up.
		assertEquals(View.GONE, launch().get().findViewById(R.id.adView).getVisibility());
		// Clears the purchase flag so the offline case is checked on its own.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPurchased", false).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(View.GONE, launch().get().findViewById(R.id.adView).getVisibility());
	}
}
