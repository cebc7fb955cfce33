/*
 * Shows the user's saved favourite quotes in a swipeable pager above a month calendar whose days
 * holding a favourite are marked with a heart. In onCreate, the layout is set, then init loads the
 * favourites from the database into quoteList and builds the pager adapter, breakData works out
 * each day's weekday for the month in cal, and createGrid lays out the calendar. quoteList is the
 * shared state: the pager adapter, the calendar's favourite lookups, the share buttons and delete
 * all index it by the pager's current item. Tapping a marked day moves the pager to that quote,
 * and the share buttons send the current quote by Facebook, Twitter, mail or SMS.
 */
package com.velleno.healthsutras;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velleno.data.CommonDataUtility;
import com.velleno.data.CommonViewUtility;
import com.velleno.data.DBAdapter;
import com.velleno.data.QuotesWrapper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class FavouriteActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.nextMonth)
	ImageView nextMonth;
	@InjectView(R.id.previousMonth)
	ImageView previousMonth;
	@InjectView(R.id.monthText)
	TextView monthText;
	@InjectView(R.id.dateText)
	TextView dateText;
	@InjectView(R.id.dayLayout)
	LinearLayout daysLayout;
	@InjectView(R.id.facebookButton)
	ImageView facebookButton;
	@InjectView(R.id.twitterButton)
	ImageView twitterButton;
	@InjectView(R.id.smsButton)
	ImageView smsButton;
	@InjectView(R.id.mailButton)
	ImageView mailButton;
	@InjectView(R.id.favIndicator)
	ImageView favIndicator;
	@InjectView(R.id.deleteFavButton)
	ImageView deleteFavButton;
	@InjectView(R.id.backButton)
	Button backButton;
	@InjectView(R.id.showHideDatePicker)
	ImageView showHideDatePicker;
	@InjectView(R.id.showHideButton)
	ImageView showHideButton;
	@InjectView(R.id.calendarNavigationLayout)
	RelativeLayout calendarNavigationLayout;
	@InjectView(R.id.topBar)
	RelativeLayout topBar;
	@InjectView(R.id.background)
	RelativeLayout background;

	/**
	 * Favourites in database cursor order; a pager position is used directly as an index here.
	 */
	ArrayList<QuotesWrapper> quoteList;

	/**
	 * Month shown by the calendar grid; nextMonth and prevMonth move it, and breakData and
	 * createGrid read it.
	 */
	Calendar cal;
	int currDate;

	HashMap<String, ArrayList<String>> dateList;
	/**
	 * Weekday number (1 = Sunday to 7 = Saturday) of each day of the displayed month, where index
	 * i holds day i + 1; createGrid uses it to pick the column.
	 */
	ArrayList<Integer> dl;
	Date currentDate;
	ViewPager myviewpager;
	MyPagerAdapter myPagerAdapter;
	int page;
	CommonViewUtility cv;
	/**
	 * Used both to show dates and to build the strings compared with each stored favdate, so
	 * stored dates only match if they were written in this same pattern.
	 */
	SimpleDateFormat sdlf;

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * The collections are created here so that they exist before onCreate fills them.
	 */
	@SuppressLint("SimpleDateFormat")
	public FavouriteActivity() {
		super();
		quoteList = new ArrayList<QuotesWrapper>();
		dateList = new HashMap<String, ArrayList<String>>();
		dl = new ArrayList<Integer>();
		sdlf = new SimpleDateFormat("EEE, MMM dd, yyyy");
	}

	/**
	 * A positive preference value is a drawable resource id; any other value means a saved image
	 * file in the private "imageDir" directory is used instead. If that file cannot be read, the
	 * IOException is only logged and the background stays as it was.
	 */
	private void changeBackground() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int r = pref.getInt("backgroundImage", R.drawable.image);
		if (r > 0) {
			background.setBackgroundResource(r);
		} else {
			File f;
			try {
				f = new File(getDir("imageDir", MODE_PRIVATE), "profile.jpg");
				FileInputStream in = new FileInputStream(f);
				Drawable bd = BitmapDrawable.createFromStream(in, "profile.jpg");
				in.close();
				background.setBackgroundDrawable(bd);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The background is re-read on every resume, so a background changed in another screen shows
	 * on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		changeBackground();
	}

	/**
	 * True only when there is an active session and it already holds publish_actions.
	 */
	public boolean checkPermissions() {
		Session s = Session.getActiveSession();
		if (s != null) {
			return s.getPermissions().contains("publish_actions");
		} else
			return false;
	}

	/**
	 * Does nothing when there is no active session.
	 */
	public void requestPermissions() {
		Session s = Session.getActiveSession();
		if (s != null) {
			s.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
		}
	}

	/**
	 * Without the publish permission this only asks for it, and the message is not posted, so the
	 * user has to share again after granting it. A toast appears only when the post succeeds;
	 * errors are silent.
	 */
	public void postStatusMessage(String msg) {
		if (checkPermissions()) {
			Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), msg, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if (response.getError() == null)
						Toast.makeText(FavouriteActivity.this, "Status updated successfully", Toast.LENGTH_LONG).show();
				}
			});
			request.executeAsync();
		} else {
			requestPermissions();
		}
	}

	/**
	 * The message is built from the pager's current item when the session callback runs, not when
	 * the button was pressed.
	 */
	private void shareFacebook() // function to share on facebook
	{

		Session.openActiveSession(this, true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					String message = quoteList.get(myviewpager.getCurrentItem()).description + "\n\n" + "-"
							+ quoteList.get(myviewpager.getCurrentItem()).authername + "\n\n" + "Sent from my Health Sutras App";
					postStatusMessage(message);
				}
			}
		});

	}

	/**
	 * Order matters: the layout must be set first so the injected views and the pager exist, and
	 * init must set cv before adjustUIComponents uses it. Ads load only when a network is
	 * connected and no purchase is recorded; in every other case the ad view is removed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getUIComponents();
		init();
		setonclicklistener();
		adjustUIComponents();

		AdView adView = (AdView) this.findViewById(R.id.adView);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isPurchased = pref.getBoolean("isPurchased", false);

		CommonDataUtility commonDataUtility = new CommonDataUtility(this);

		if (commonDataUtility.isNetworkConnected()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (!isPurchased)
				adView.loadAd(adRequest);
			else
				adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	private void setonclicklistener() {
		nextMonth.setOnClickListener(this);
		previousMonth.setOnClickListener(this);
		showHideButton.setOnClickListener(this);
		deleteFavButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		showHideDatePicker.setOnClickListener(this);
		favIndicator.setOnClickListener(this);
	}

	/**
	 * Linear scan that formats the date with sdlf and compares it, ignoring case, with each
	 * favdate. The year is part of the string, so a favourite only marks its day in the year it
	 * was stored.
	 */
	@SuppressWarnings("deprecation")
	private boolean getFav(Date d) {

		boolean isFav = false;

		String s = sdlf.format(d);

		for (int i = 0; i < quoteList.size(); i++) {
			if (s.equalsIgnoreCase(quoteList.get(i).favdate)) {
				isFav = true;
				break;
			}

		}

		return isFav;
	}

	/**
	 * Returns the first index whose favdate matches, or -1 when none does; the calendar only calls
	 * it for days where getFav already returned true.
	 */
	private int getFavpos(Date d) {

		int pos = -1;

		String s = sdlf.format(d);

		for (int i = 0; i < quoteList.size(); i++) {
			if (s.equalsIgnoreCase(quoteList.get(i).favdate)) {
				return i;
			}

		}

		return pos;
	}

	/**
	 * The 277 and 96 margins given to showHideButton here are the same constants
	 * setAnimationReverse uses as the start point of its slide, so changing one without the other
	 * moves where the buttons fan out from.
	 */
	private void adjustUIComponents() {
		// adjust top bar heights width and margins
		cv.adjustRelative(showHideButton, 85, 85);
		cv.adjustRelative(facebookButton, 80, 80);
		cv.adjustRelative(twitterButton, 80, 80);
		cv.adjustRelative(smsButton, 80, 80);
		cv.adjustRelative(mailButton, 80, 80);
		cv.adjustRelative(deleteFavButton, 80, 80);
		cv.adjustRelative(favIndicator, 43, 43);
		cv.adjustLinearHeight(topBar, 100);

		cv.adjustRelativeMargin(showHideButton, 96, 2);
		cv.adjustRelativeMargin(showHideButton, 277, 4);

		cv.adjustRelativeMargin(facebookButton, 85, 4);
		cv.adjustRelativeMargin(facebookButton, 96, 2);

		cv.adjustRelativeMargin(twitterButton, 140, 4);
		cv.adjustRelativeMargin(twitterButton, 250, 2);

		cv.adjustRelativeMargin(smsButton, 277, 4);
		cv.adjustRelativeMargin(smsButton, 305, 2);

		cv.adjustRelativeMargin(mailButton, 450, 4);
		cv.adjustRelativeMargin(mailButton, 250, 2);

		cv.adjustRelativeMargin(deleteFavButton, 480, 4);
		cv.adjustRelativeMargin(deleteFavButton, 96, 2);

		cv.adjustRelativeMargin(favIndicator, 570, 4);
		cv.adjustRelativeMargin(favIndicator, 120, 2);

		cv.adjustRelative(backButton, 40, 40);

		// The heart indicator starts hidden, although onPageSelected still updates its image on
		// every page change.
		favIndicator.setVisibility(View.GONE);

	}

	/**
	 * cal and cv must be set before getDataFromDB, which uses cv when the list is empty. breakData
	 * must run before createGrid, which reads dl.
	 */
	private void init() {
		cal = Calendar.getInstance();
		cv = CommonViewUtility.getInstance();
		monthText.setText("" + new SimpleDateFormat("MMM yyyy").format(new Date()));
		dateText.setText("" + sdlf.format(Calendar.getInstance().getTime()));
		getDataFromDB();
		breakData();
		createGrid();

		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

			// If favdate cannot be parsed, c keeps the current time. The year is then replaced
			// with the current one, so the header shows the favourite's day and month in this
			// year, with this year's weekday. The heart image reflects whether the quote id is
			// still in the Favourite table.
			@Override
			public void onPageSelected(int position) {
				page = position;
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(sdlf.parse(quoteList.get(position).favdate));
				} catch (Exception e) {

				}
				c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
				dateText.setText(sdlf.format(c.getTime()));

				DBAdapter db = new DBAdapter(FavouriteActivity.this);
				db.open();
				String escapedId = DatabaseUtils.sqlEscapeString(quoteList.get(position).id);
				boolean isExist = db.checkidExitsorNot("Favourite", "Id", escapedId);
				db.close();
				if (isExist) {
					favIndicator.setBackgroundResource(R.drawable.fav_selected);
				} else {
					favIndicator.setBackgroundResource(R.drawable.gray_heart_40);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		myviewpager.setOnPageChangeListener(pageListener);
		// the last page was shown before the listener was set
		if (quoteList.size() > 0)
			pageListener.onPageSelected(quoteList.size() - 1);
	}

	private void getUIComponents() {
		setContentView(R.layout.favouritecalendarlayout);
		myviewpager = (ViewPager) this.findViewById(R.id.myviewpager);
	}

	/**
	 * Rebuilds dl for the month held in cal; for example, a 30-day month gives 30 entries.
	 * currDate and currentDate are refreshed from today each time.
	 */
	private void breakData() {
		dl.clear();
		int maxDays = cal.getActualMaximum(Calendar.DATE);
		currDate = Calendar.getInstance().get(Calendar.DATE);
		currentDate = Calendar.getInstance().getTime();
		for (int i = 1; i <= maxDays; i++) {
			dl.add(getDayString(i));
		}
	}

	/**
	 * Returns Calendar's DAY_OF_WEEK for the given day of cal's month, from 1 for Sunday to 7 for
	 * Saturday. The switch maps each value to itself and falls back to 1 for anything outside that
	 * range. Fields set on a Calendar are resolved together at the get call, so starting from
	 * today's date does not spill into another month.
	 */
	int getDayString(int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		c.set(Calendar.DAY_OF_MONTH, day);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		System.out.println("day of week is >>>>>" + dayOfWeek);
		switch (dayOfWeek) {
		case 1:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 4:
			return 4;

		case 5:
			return 5;

		case 6:
			return 6;

		case 7:
			return 7;

		default:
			return 1;
		}
	}

	/**
	 * Moves cal forward one month, handling the December to January rollover, and then rebuilds
	 * both the weekday list and the grid.
	 */
	private void nextMonth() {
		if (cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
			cal.add(Calendar.YEAR, 1);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		} else
			cal.add(Calendar.MONTH, 1);
		breakData();
		createGrid();
	}

	/**
	 * Mirror of nextMonth: January rolls back to the previous year's December.
	 */
	private void prevMonth() {
		if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
		} else
			cal.add(Calendar.MONTH, -1);
		breakData();
		createGrid();
	}

	/**
	 * Copies every row of the favourites cursor into quoteList, storing the long _id as a string.
	 * When there are no rows, a dialog is shown and dismissing it finishes the activity.
	 */
	private void getDataFromDB() {
		quoteList.clear();
		DBAdapter dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		Cursor c = dbAdapter.getFavourites();
		if (c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				QuotesWrapper w = new QuotesWrapper();
				w.id = "" + c.getLong(c.getColumnIndex("_id"));
				w.authername = c.getString(c.getColumnIndex("AUTHERNAME"));
				w.description = c.getString(c.getColumnIndex("QUATE_DES"));
				w.favdate = c.getString(c.getColumnIndex("favdate"));
				quoteList.add(w);
			}
		} else {
			cv.ridirect("No favourites added", FavouriteActivity.this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					FavouriteActivity.this.finish();
				}

			});
		}
		c.close();
		dbAdapter.close();

		System.out.println("the count is >>>>>>" + quoteList.size());

		// A new adapter is needed on every reload because MyPagerAdapter captures the page count
		// when it is constructed.
		myPagerAdapter = new MyPagerAdapter();
		myviewpager.setAdapter(myPagerAdapter);
		// Opens on the last favourite in cursor order.
		myviewpager.setCurrentItem(quoteList.size() - 1);

	}

	/**
	 * Builds seven vertical columns, one per weekday starting with Sunday, and appends each day to
	 * the column for its weekday, so days stack downward under their weekday.
	 */
	@SuppressWarnings("deprecation")
	private void createGrid() {
		monthText.setText("" + new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));
		daysLayout.removeAllViews();
		CommonViewUtility vCon = CommonViewUtility.getInstance();
		vCon.adjustRelative(daysLayout, 640, 580);
		for (int i = 0; i <= 6; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lpp.rightMargin = 2;
			layout.setLayoutParams(lpp);
			daysLayout.addView(layout);
		}

		for (int i = 0; i < dl.size(); i++) {
			final LinearLayout ll = (LinearLayout) daysLayout.getChildAt(dl.get(i) - 1);

			// Only the first day pads the columns before it. For example, if the month starts on a
			// Wednesday (dl value 4), the Sunday, Monday and Tuesday columns each get one blank
			// white cell, and day 1 goes into the fourth column.
			if (i == 0) {
				// blank cells before the first day of the month
				for (int j = 0; j < dl.get(i) - 1; j++) {
					TextView text = new TextView(this);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,

							vCon.calculateWidth(80)

					);
					lp.topMargin = 2;
					lp.rightMargin = 2;

					text.setLayoutParams(lp);
					text.setGravity(Gravity.CENTER);

					text.setBackgroundColor(Color.WHITE);
					final LinearLayout lll = (LinearLayout) daysLayout.getChildAt(j);

					lll.addView(text);
				}
			}

			TextView text = new TextView(this);
			text.setText("" + (i + 1));
			text.setTextColor(Color.BLUE);
			text.setBackgroundColor(Color.WHITE);

			// The cell's date is kept in its tag so that the click handler can find the matching
			// favourite.
			final Calendar c = Calendar.getInstance();
			c.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i + 1);

			text.setTag(c.getTime());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,

					vCon.calculateWidth(80)

			);
			lp.topMargin = 2;
			lp.rightMargin = 2;
			text.setLayoutParams(lp);
			text.setGravity(Gravity.CENTER);

			// Only favourite days get the heart background and a click handler. The handler moves
			// the pager to that quote and toggles the calendar panel by simulating a tap on its
			// show/hide button.
			if (getFav(c.getTime())) {
				text.setTextColor(Color.WHITE);
				text.setBackgroundResource(R.drawable.fav_selected);

				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							Date d = (Date) v.getTag();
							Calendar c = Calendar.getInstance();
							c.setTime(d);

							int pos = getFavpos(c.getTime());

							myviewpager.setCurrentItem(pos);

							showHideDatePicker.performClick();

						}

					}
				});

			}

			ll.addView(text);
		}
		daysLayout.invalidate();
	}

	/**
	 * Month navigation is checked separately from the chain that follows; every other button falls
	 * through to the else-if chain.
	 */
	@Override
	public void onClick(View v) {
		if (v == nextMonth) {
			nextMonth();
		} else if (v == previousMonth) {
			prevMonth();
		}

		// Whether facebookButton is gone decides the direction: if it is hidden, the five action
		// buttons fan out, otherwise they collapse back into the toggle button.
		if (v == showHideButton) {
			if (facebookButton.getVisibility() == View.GONE) {
				rotateImage();

				setAnimationReverse(55, 126, facebookButton);
				setAnimationReverse(110, 220, twitterButton);
				setAnimationReverse(247, 275, smsButton);
				setAnimationReverse(420, 220, mailButton);
				setAnimationReverse(450, 66, deleteFavButton);

			} else {
				rerotateImage();

				setAnimation(115, 126, facebookButton);
				setAnimation(170, 280, twitterButton);
				setAnimation(307, 335, smsButton);
				setAnimation(480, 280, mailButton);
				setAnimation(510, 126, deleteFavButton);

			}
		}

		else if (v == showHideDatePicker) {

			if (calendarNavigationLayout.getVisibility() == View.GONE){

				calendarNavigationLayout.setVisibility(View.VISIBLE);
				showHideDatePicker.setBackgroundResource(R.drawable.datehidedate);
			}
			else {
				calendarNavigationLayout.setVisibility(View.GONE);
				showHideDatePicker.setBackgroundResource(R.drawable.datedropdown);
			}

		}
		else if (v == twitterButton) {
			shareTwitter();
		}

		else if (v == mailButton) {
			// The subject is the date currently shown in the header.
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			String[] recipients = { "" };
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + dateText.getText().toString());

			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					quoteList.get(myviewpager.getCurrentItem()).description + "\n\n" + "-"
							+ quoteList.get(myviewpager.getCurrentItem()).authername + "\n\n" + "Sent from my Health Sutras App");
			intent.setType("text/plain");

			PackageManager pm = this.getPackageManager();
			List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

			// prefer the Gmail app when it is installed
			ResolveInfo best = null;
			// If several activities match, the last matching one wins.
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
					best = info;
				}
			}

			if (best != null) {
				intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			}
			this.startActivity(intent);
		}

		else if (v == smsButton) {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("sms_body",
					quoteList.get(myviewpager.getCurrentItem()).description + "\n\n" + "-"
							+ quoteList.get(myviewpager.getCurrentItem()).authername + "\n\n" + "Sent from my Health Sutras App");
			this.startActivity(smsIntent);

		} else if (v == facebookButton) {
			shareFacebook();
		} else if (v == favIndicator) {
			addFavourite();
		} else if (v == deleteFavButton) {
			// The stored id string is parsed back to an int. Once the dialog closes, the list is
			// reloaded; if this was the last favourite, the reload shows the empty dialog, which
			// finishes the activity.
			DBAdapter db = new DBAdapter(this);
			db.open();
			db.deleteFavourite(Integer.parseInt(quoteList.get(myviewpager.getCurrentItem()).id));
			db.close();
			cv.ridirect("Quote Deleted Successfully.", FavouriteActivity.this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					getDataFromDB();

				}
			});

		} else if (v == backButton) {
			finish();
		}
	}

	/**
	 * The x and y arguments are overwritten with showHideButton's screen position, so each button
	 * slides over 600 ms from where it is to the toggle button. When any one animation ends, its
	 * listener hides all five action buttons.
	 */
	private void setAnimation(int x, int y, View v) {

		int[] posXY = new int[2];
		v.getLocationOnScreen(posXY);
		int x1 = posXY[0];
		int y1 = posXY[1];
		int[] posXY2 = new int[2];

		showHideButton.getLocationOnScreen(posXY2);
		x = posXY2[0];
		y = posXY2[1];

		TranslateAnimation anim = new TranslateAnimation(0, x - x1, 0, y - y1);
		anim.setDuration(600);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				facebookButton.setVisibility(View.GONE);
				twitterButton.setVisibility(View.GONE);
				smsButton.setVisibility(View.GONE);
				mailButton.setVisibility(View.GONE);
				deleteFavButton.setVisibility(View.GONE);

			}
		});
		v.startAnimation(anim);
	}

	/**
	 * All five buttons are made visible first so they can be drawn while animating. Each one
	 * starts offset by (277 - x, |96 - y|) and slides back to its laid-out spot; for Facebook's
	 * (55, 126) that is 222 px right and 30 px down.
	 */
	private void setAnimationReverse(int x, int y, View v) {

		facebookButton.setVisibility(View.VISIBLE);
		twitterButton.setVisibility(View.VISIBLE);
		smsButton.setVisibility(View.VISIBLE);
		mailButton.setVisibility(View.VISIBLE);
		deleteFavButton.setVisibility(View.VISIBLE);

		int[] posXY = new int[2];
		v.getLocationOnScreen(posXY);
		int x1 = posXY[0];
		int y1 = posXY[1];
		int[] posXY2 = new int[2];

		showHideButton.getLocationOnScreen(posXY2);
		int x2 = posXY2[0];
		int y2 = posXY2[1];

		TranslateAnimation anim = new TranslateAnimation(277 - x, 0, Math.abs(96 - y), 0);
		anim.setDuration(600);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				facebookButton.setVisibility(View.VISIBLE);
				twitterButton.setVisibility(View.VISIBLE);
				smsButton.setVisibility(View.VISIBLE);
				mailButton.setVisibility(View.VISIBLE);
				deleteFavButton.setVisibility(View.VISIBLE);

			}
		});
		v.startAnimation(anim);
	}

	private void rotateImage() {
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
		// setFillAfter keeps the button in its rotated pose after the animation ends.
		rotation.setFillAfter(true);
		showHideButton.startAnimation(rotation);
	}

	private void rerotateImage() {
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
		rotation.setFillAfter(true);
		showHideButton.startAnimation(rotation);
	}

	/**
	 * Pages are views inflated on demand, and each view is also its own key: isViewFromObject
	 * compares by identity, and destroyItem removes that same view from the container.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Captured once when the adapter is built, so the count does not follow later changes to
		 * quoteList.
		 */
		int NumberOfPages = quoteList.size();

		@Override
		public int getCount() {
			return NumberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_view_pager, null);

			TextView text = (TextView) layout.findViewById(R.id.quoteText);
			text.setText(
					quoteList.get(position).description + "\n\n" + "-" + quoteList.get(position).authername);
			// The pager also builds neighbouring pages, so this holds the last page built, which
			// is not always the one on screen.
			page = position;

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

	/**
	 * Stores the current quote with the header's date text as its favdate, which is in sdlf's
	 * pattern so getFav can match it later. The description is passed in sqlEscapeString form,
	 * which wraps it in single quotes and doubles any quotes inside it.
	 */
	private void addFavourite() {

		DBAdapter db = new DBAdapter(this);
		db.open();
		System.out.println("The current page is >>>>>" + myviewpager.getCurrentItem());

		String description = DatabaseUtils.sqlEscapeString(quoteList.get(myviewpager.getCurrentItem()).description);
		boolean isExist = db.checkidExitsorNot("Favourite", "Id", description);
		if (isExist) {
			cv.raiseToast("Item Already in Favourites", FavouriteActivity.this);
			db.close();
		} else {
			description = DatabaseUtils.sqlEscapeString(quoteList.get(myviewpager.getCurrentItem()).description);

			QuotesWrapper w = quoteList.get(myviewpager.getCurrentItem());
			db.insertFavourite(w.id, w.authername, description, dateText.getText().toString());
			db.close();

			favIndicator.setBackgroundResource(R.drawable.fav_selected);
			cv.raiseToast("Item Added to Favourites", FavouriteActivity.this);
		}
	}

	/**
	 * The share only starts when an activity named com.twitter.applib.PostActivity resolves. If
	 * none resolves, the method returns without doing anything; the toast appears only when
	 * starting the activity throws.
	 */
	private void shareTwitter() {
		try {
			// tweets are cut to at most 140 characters
			int length = 140;
			String s = quoteList.get(myviewpager.getCurrentItem()).description + "\n\n" + "-"
					+ quoteList.get(myviewpager.getCurrentItem()).authername + "\n\n" + "Sent from my Health Sutras App";
			// For example, a 200-character message keeps its first 140 characters, while a shorter
			// message is left unchanged.
			String text = s.substring(0, Math.min(length, s.length()));

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setType("text/plain");

			PackageManager pm = this.getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

			final int len = activityList.size();
			for (int i = 0; i < len; i++) {
				ResolveInfo app = activityList.get(i);
				if ("com.twitter.applib.PostActivity".equals(app.activityInfo.name)) {
					ActivityInfo activity = app.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					Intent postIntent = new Intent(Intent.ACTION_SEND);
					postIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					postIntent.setComponent(name);
					postIntent.putExtra(Intent.EXTRA_TEXT, text);
					this.startActivity(postIntent);
					return;

				}
			}
		} catch (final ActivityNotFoundException e) {
			Log.i("mufumbo", "no twitter native", e);
			cv.raiseToast("Please install twitter application to perform this action", this);
		}
	}

}
