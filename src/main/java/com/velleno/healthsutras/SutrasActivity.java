/*
 * Shows a swipeable pager of health quotes loaded from a database, together with a month calendar
 * grid and a fan of share and navigation buttons. onCreate sets the layout, then builds the
 * calendar and loads favourites, then fills the pager, wires clicks and sizes the buttons. The
 * shared field cal holds the month the grid shows. quoteList is indexed by pager position and
 * feeds every share action. quoteFavouriteList decides which grid days are highlighted, so it must
 * be loaded before createGrid runs. Paging updates the date text and heart indicator, and tapping
 * a grid day moves the pager.
 */
package com.velleno.healthsutras;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SutrasActivity extends RoboActivity implements OnClickListener {
	
	/**
	 * The single publish permission that requestPermissions asks for and checkPermissions looks
	 * for in the active Facebook session.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");


	// ---------------buttons etc
	@InjectView(R.id.topBar)
	RelativeLayout topBar;
	@InjectView(R.id.background)
	RelativeLayout background;

	
	@InjectView(R.id.dayLayout)
	LinearLayout daysLayout;
	@InjectView(R.id.previousMonth)
	ImageView previousMonth;
	@InjectView(R.id.nextMonth)
	ImageView nextMonth;
	@InjectView(R.id.monthText)
	TextView monthText;
	@InjectView(R.id.dateText)
	TextView dateText;

	/**
	 * Not injected like the views around it; getUIComponents looks it up by id right after
	 * setContentView.
	 */
	ViewPager myviewpager;
	@InjectView(R.id.showHideButton)
	ImageView showHideButton;
	@InjectView(R.id.showHideDatePicker)
	ImageView showHideDatePicker;

	@InjectView(R.id.calendarNavigationLayout)
	RelativeLayout calendarNavigationLayout;

	@InjectView(R.id.facebookButton)
	ImageView facebookButton;
	@InjectView(R.id.twitterButton)
	ImageView twitterButton;
	@InjectView(R.id.mailButton)
	ImageView mailButton;
	@InjectView(R.id.smsButton)
	ImageView smsButton;
	@InjectView(R.id.composeButton)
	ImageView composeButton;
	@InjectView(R.id.personalButton)
	ImageView personalButton;
	@InjectView(R.id.favButton)
	ImageView favButton;
	@InjectView(R.id.favIndicator)
	ImageView favIndicator;
	@InjectView(R.id.settingsButton)
	ImageView settingsButton;

	// ---------------------

	ArrayList<QuotesWrapper> quoteList = new ArrayList<QuotesWrapper>();
	/**
	 * Favourites from the Favourite table; getFav scans it to decide which calendar cells are
	 * marked.
	 */
	ArrayList<QuotesWrapper> quoteFavouriteList = new ArrayList<QuotesWrapper>();

	CommonViewUtility cv;

	/**
	 * The month currently drawn by createGrid; nextMonth and prevMonth move it and breakData reads
	 * its month and year.
	 */
	Calendar cal;
	Date currentDate;
	int currDate;

	MyPagerAdapter myPagerAdapter;
	HashMap<String, ArrayList<String>> dateList = new HashMap<String, ArrayList<String>>();
	/**
	 * Day-of-week value (Calendar.SUNDAY=1 to SATURDAY=7) for each day of cal's month, in day
	 * order; createGrid uses each value to pick the column.
	 */
	ArrayList<Integer>dl=new ArrayList<Integer>();
	
	/**
	 * Shared format for dateText and for favourite dates; getFav compares strings made with it, so
	 * changing the pattern breaks matching of favourites already stored.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("EEE, MMM dd, yyyy");
	int page;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView happens here, and RoboActivity fills the @InjectView fields when the
		// content view is set, so this must come before init touches monthText or daysLayout.
		getUIComponents();
		init();
		// The pager is filled only after init has attached the page listener, so the jump to the
		// last page in getDataFromDB is reported to that listener.
		getDataFromDB();
		setonclicklistener();
		adjustUIComponents();

	}
	
	
	/**
	 * True only when an active session exists and already holds publish_actions; with no session
	 * it returns false rather than failing.
	 */
	public boolean checkPermissions() {
	    Session s = Session.getActiveSession();
	    if (s != null) {
	        return s.getPermissions().contains("publish_actions");
	    } else
	        return false;
	}

	/**
	 * With no active session nothing is requested, so a later post attempt will find no permission
	 * again.
	 */
	public void requestPermissions() {
	    Session s = Session.getActiveSession();
	    if (s != null)
	        s.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
	}

	
	/**
	 * Posts only when permission is already granted; otherwise it asks for permission and returns,
	 * and the message is not sent, so the user has to share again after granting.
	 */
	public void postStatusMessage(String msg) {
	 
	    if (checkPermissions()) {
	        Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), msg, new Request.Callback() {
	            @Override
	            public void onCompleted(Response response) {
	                // Only success gives feedback; an error response is dropped silently.
	                if (response.getError() == null)
	                    Toast.makeText(SutrasActivity.this, "Status updated successfully", Toast.LENGTH_LONG).show();
	                
	            }
	        });
	        request.executeAsync();
	    } else {
	        requestPermissions();
	    }
	}
	
	
	private void shareFacebook() {
		// The true flag lets the SDK show its login UI, and the callback posts the quote that is
		// current at the moment the session reports itself opened.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					
					
					String s=  quoteList.get(myviewpager.getCurrentItem()).description +"\n\n" +"-" +
							 quoteList.get(myviewpager.getCurrentItem()).authername
							+"\n\n" +"Sent from my Health Sutras App";
					postStatusMessage(s);

				}
			}
		});

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so a background picked in SettingsActivity appears when the
		// user returns.
		changeBackground();
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		
		// Ads load only when the device is online and the purchase flag is false; in every other
		// case the ad view is hidden.
		boolean isPurchased=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isPurchased", false);
		
		if (new CommonDataUtility(this).isNetworkConnected()) {
			
			  AdRequest adRequest = new AdRequest.Builder().build();
			  if(!isPurchased){
				  adView.loadAd(adRequest);
			  }
			  else{
				  
				  adView.setVisibility(View.GONE);
			  }
		}
		else{
			
			adView.setVisibility(View.GONE);
		}	
			
		
	}
	
	private void changeBackground(){
		
		// The preference stores a drawable resource id; a positive value is used directly, while
		// zero or less means a user image saved as profile.jpg in the private imageDir folder.
		int res=PreferenceManager.getDefaultSharedPreferences(this).getInt("backgroundImage", R.drawable.image);
		
		if(res>0){
  		  
			  background.setBackgroundResource(res);
		}
		
		else{
			
			try {
                    File f = new File(getDir("imageDir", MODE_PRIVATE), "profile.jpg");
                    
                    
                     InputStream ims = new FileInputStream(f);
                     
                 	Drawable bd = BitmapDrawable.createFromStream(ims, "profile.jpg");
                 	// The stream is closed after the drawable is decoded from it.
                 	ims.close();
                 	background.setBackgroundDrawable(bd);
                					
                
              } catch (IOException e)
              {
                 
                // A missing or unreadable file, FileNotFoundException included, only logs, and the
                // background stays whatever the layout set.
                e.printStackTrace();
              }
	
		}
		
		
	}

	/**
	 * All clicks go to onClick, which tells the buttons apart by identity.
	 */
	private void setonclicklistener() {

		nextMonth.setOnClickListener(this);
		previousMonth.setOnClickListener(this);
		showHideButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		showHideDatePicker.setOnClickListener(this);
		composeButton.setOnClickListener(this);
		personalButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		favIndicator.setOnClickListener(this);
	}

	/**
	 * Sizes and margins are passed through CommonViewUtility. showHideButton's margins 277 and 96
	 * are the same constants that setAnimationReverse uses as its anchor, so changing one requires
	 * changing the other.
	 */
	private void adjustUIComponents() {

		cv.adjustRelative(showHideButton, 85, 85);
		cv.adjustRelative(facebookButton, 80, 80);
		cv.adjustRelative(twitterButton, 80, 80);
		cv.adjustRelative(smsButton, 80, 80);
		cv.adjustRelative(mailButton, 80, 80);
		cv.adjustRelative(favButton, 80, 80);
		cv.adjustRelative(settingsButton, 80, 80);
		cv.adjustRelative(personalButton, 80, 80);
		cv.adjustRelative(favIndicator, 43, 43);
		cv.adjustRelative(composeButton, 80, 80);
		cv.adjustLinearHeight(topBar, 100);
		
		cv.adjustRelativeMargin(showHideButton, 96, 2);
		cv.adjustRelativeMargin(showHideButton, 277, 4);
		
		cv.adjustRelativeMargin(facebookButton, 85, 4);
		cv.adjustRelativeMargin(facebookButton, 96, 2);
		
		cv.adjustRelativeMargin(twitterButton, 112, 4);
		cv.adjustRelativeMargin(twitterButton, 207, 2);
		
		cv.adjustRelativeMargin(smsButton, 186, 4);
		cv.adjustRelativeMargin(smsButton, 278, 2);
		
		cv.adjustRelativeMargin(mailButton, 277, 4);
		cv.adjustRelativeMargin(mailButton, 305, 2);
		
		cv.adjustRelativeMargin(favButton, 388, 4);
		cv.adjustRelativeMargin(favButton, 278, 2);
		
				
		cv.adjustRelativeMargin(settingsButton, 462, 4);
		cv.adjustRelativeMargin(settingsButton, 207, 2);
		
		cv.adjustRelativeMargin(personalButton, 480, 4);
		cv.adjustRelativeMargin(personalButton, 96, 2);
		
		cv.adjustRelativeMargin(favIndicator, 570, 4);
		cv.adjustRelativeMargin(favIndicator, 120, 2);
		
		

	}

	private void init() {

		cal = Calendar.getInstance();
		cv = CommonViewUtility.getInstance();
		
		// Temporary text; createGrid, called a few lines later, overwrites it with the full month
		// name of cal.
		monthText.setText("" + new SimpleDateFormat("MMM yyyy").format(new Date()));
		
		
		
		dateText.setText( sdf.format(Calendar.getInstance().getTime()));
		
		// Favourites and day-of-week data must both exist before createGrid, since the grid reads
		// dl for placement and getFav for highlights.
		getDataFromDBfav();
		breakData();
		createGrid();

		

		myviewpager.setOnPageChangeListener(new OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int position) {
				// Recorded as the selected index; MyPagerAdapter also writes this field whenever
				// it builds a page.
				page = position;
				
				Calendar cal=Calendar.getInstance();
				
				try {
					// favdate is stored as day and month only, so parsing yields a date in the
					// epoch year. If parsing fails, cal stays at today and dateText shows today.
					cal.setTime(new SimpleDateFormat("dd/MMM").parse(quoteList.get(position).favdate));
				} catch (Exception e) {
					
				}
				
				// Forces the current year, so "05/Mar" is displayed as Mar 05 of this year with
				// that year's weekday.
				cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
				
				dateText.setText(sdf.format(cal.getTime()));
				
				DBAdapter db = new DBAdapter(SutrasActivity.this);
				db.open();
				// Looks the quote's id up in the Favourite table so the heart shows filled or gray
				// for each page.
				boolean isExist = db.checkidExitsorNot("Favourite", "Id", quoteList.get(position).id);
				db.close();
				if (isExist) {
					favIndicator.setBackgroundResource(R.drawable.fav_selected);
				} else
					favIndicator.setBackgroundResource(R.drawable.gray_heart_40);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	private void getUIComponents() {

		setContentView(R.layout.calendarlayout);
		// myviewpager is resolved after setContentView because it has no @InjectView annotation.
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);

	}

	

	private void breakData() {

		// Cleared first because nextMonth and prevMonth call this again for each new month.
		dl.clear();
		
		// ---------------get the day of week of every day in the month
		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		currDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		currentDate = Calendar.getInstance().getTime();

		

		// One entry per day. For example, a 30-day month starting on Wednesday gives 30 values: 4,
		// 5, 6, 7, 1, 2, and so on.
		for (int i = 1; i <= maxDays; i++) {

			dl.add(getDayString(i));
		}

	

	}
	
	/**
	 * Returns the Calendar.DAY_OF_WEEK number, not a string, for the given day of cal's month and
	 * year.
	 */
	int getDayString(int day) {
		
		
		Calendar c=Calendar.getInstance();
		c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		c.set(Calendar.YEAR, cal.get( Calendar.YEAR));
		c.set(Calendar.DAY_OF_MONTH, day);
	
	int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
	System.out.println("day of week is >>>>>"+dayOfWeek);

	  return dayOfWeek;

	}

	private void nextMonth() {
		
		// December is handled by bumping the year and resetting to January; any other month just
		// steps forward. The grid is then rebuilt from the new cal.
		if (cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
			cal.add(Calendar.YEAR, 1);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		} else
			cal.add(Calendar.MONTH, 1);

		breakData();
		createGrid();

	}

	private void prevMonth() {
		// Mirror of nextMonth: January steps back to December of the previous year.
		if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
		} else
			cal.add(Calendar.MONTH, -1);
		breakData();
		createGrid();

	}

	private void getDataFromDB() {
		
		// Each row whose day/month date in the current year is on or before today is kept. For
		// example, with today as day 60, a "15/Mar" quote (day 74 in a common year) is skipped.
		quoteList.clear();
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor c = db.getQuote();
		if (c.getCount() > 0) {

			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				QuotesWrapper w = new QuotesWrapper();
				w.id = c.getString(c.getColumnIndex("Id"));
				w.authername = c.getString(c.getColumnIndex("AUTHERNAME"));
				w.description = c.getString(c.getColumnIndex("QUATE_DES"));
				w.favdate = c.getString(c.getColumnIndex("favdate"));
				
				SimpleDateFormat sdf=new SimpleDateFormat("dd/MMM");

				
				Calendar cal=Calendar.getInstance();
				
				// An unparseable or null favdate leaves cal at today, so that quote passes the
				// filter and is kept.
				try{
					cal.setTime(sdf.parse(w.favdate));
				}
				catch(Exception e){
					
					System.out.println(">>>>>>>>"+e);
				}
				
				cal.set(Calendar.YEAR,Calendar.getInstance().get( Calendar.YEAR));
				
				if(cal.get(Calendar.DAY_OF_YEAR)<=Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){
					
					quoteList.add(w);
				}
				
				
			}

		}

		c.close();
		db.close();
		
		System.out.println("the count is >>>>>>"+quoteList.size());
		
		// A new adapter is built each time because MyPagerAdapter fixes its page count when it is
		// constructed.
		myPagerAdapter = new MyPagerAdapter();

		myviewpager.setAdapter(myPagerAdapter);
		
		// Opens on the last kept quote, which in cursor order is the latest one not in the future.
		myviewpager.setCurrentItem(quoteList.size()-1);

	}

	private void getDataFromDBfav() {
		quoteFavouriteList.clear();
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor c = db.getFavourites();
		if (c.getCount() > 0) {

			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				QuotesWrapper w = new QuotesWrapper();
				// The id comes from the _id column as a long turned into text, while the pager
				// quotes take theirs from the Id column.
				w.id = c.getLong(c.getColumnIndex("_id")) + "";
				w.authername = c.getString(c.getColumnIndex("AUTHERNAME"));
				w.description = c.getString(c.getColumnIndex("QUATE_DES"));
				w.favdate = c.getString(c.getColumnIndex("favdate"));

				quoteFavouriteList.add(w);

			}

		}

		c.close();
		db.close();

	}

	

	/**
	 * Builds seven vertical columns, Sunday first, and drops each day's cell into the column for
	 * its weekday, so rows form as each column grows. Any old cells are removed first.
	 */
	private void createGrid() {
		
		
			
				monthText.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));
				daysLayout.removeAllViews();

				CommonViewUtility vCon = CommonViewUtility.getInstance();

				vCon.adjustRelative(daysLayout, 640, 580);

				// Weight 1 gives each of the seven columns an equal share of the width.
				for (int i = 0; i <= 6; i++) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1);
					lpp.rightMargin = 2;
					layout.setLayoutParams(lpp);
					daysLayout.addView(layout);
				}

				for (int i = 0; i < dl.size(); i++) {

					// dl values run 1 to 7, so subtracting 1 gives the column index.
					LinearLayout ll = (LinearLayout) daysLayout.getChildAt(dl.get(i) - 1);
					// Only the first day needs padding: one blank cell goes into each column
					// before its weekday. A month starting on Wednesday (4) gets blanks in columns
					// 0, 1 and 2.
					if (i == 0) {
						// blank cells before the first day of the month
						for (int j = 0; j < dl.get(i)-1; j++) {
							TextView text = new TextView(this);

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
									vCon.calculateWidth(80));
							lp.topMargin = 2;
							lp.rightMargin = 2;
							
							text.setLayoutParams(lp);
							text.setGravity(Gravity.CENTER);
							text.setBackgroundColor(Color.WHITE);
							LinearLayout lll = (LinearLayout) daysLayout.getChildAt(j);
							lll.addView(text);
						}
					}

					TextView text = new TextView(this);

					text.setText("" + (i + 1));
					text.setTextColor(Color.BLUE);
					text.setBackgroundColor(Color.WHITE);
					
					Calendar c = Calendar.getInstance();
					// The time of day is kept from now, but getFav formats only the date, so the
					// time does not matter.
					c.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), (i + 1) );
					// The tag carries the cell's date to the click handler below.
					text.setTag(c.getTime());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							vCon.calculateWidth(80));
					lp.topMargin = 2;
					lp.rightMargin = 2;
					text.setLayoutParams(lp);
					text.setGravity(Gravity.CENTER);

					if (getFav(c.getTime())) {
						text.setTextColor(Color.WHITE);
						text.setBackgroundResource(R.drawable.fav_selected);
					}

					text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
						
							
							if (v.getTag() != null) {
								Date d = (Date) v.getTag();
								Calendar c=Calendar.getInstance();
								c.setTime(d);								
                                // The jump treats pager position as day of year minus one, so it
                                // lands on the right quote only when quoteList holds one quote per
                                // day from 1 January. For example, Feb 3 is day 34 and goes to
                                // position 33.
                                int doy=c.get(Calendar.DAY_OF_YEAR);
                                
                                // Future days do not move the pager, but the picker still closes
                                // through performClick.
                                if(doy<=Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){								
								myviewpager.setCurrentItem(doy-1);
                                }
                                
								showHideDatePicker.performClick();
								
							}

						}
					});

					ll.addView(text);

				}

				daysLayout.invalidate();

			}	
		
	

	private boolean getFav(Date d) {

		boolean isFav = false;

		String s=sdf.format(d);

		
		for (int i = 0; i < quoteFavouriteList.size(); i++) {

			if (s.equalsIgnoreCase( quoteFavouriteList.get(i).favdate)) {

				isFav = true;
				break;
			}

		}

		return isFav;
	}
	

	@Override
	public void onClick(View v) {
		// Month navigation sits in its own if chain; all views are distinct, so at most one branch
		// of either chain runs.
		if (v == nextMonth) {
			nextMonth();
		} else if (v == previousMonth) {
			prevMonth();
		}

		if (v == showHideButton) {
			// The facebook button's visibility stands for the whole menu: GONE means collapsed, so
			// this branch fans the buttons out.
			if (facebookButton.getVisibility() == View.GONE) {

				rotateImage();

				// Each button starts from an offset built from these x and y values against the
				// fixed 277 and 96 anchor; facebook (55, 126), for example, starts 222 px right
				// and 30 px down.
				setAnimationReverse(55, 126, facebookButton);
				setAnimationReverse(82, 177, twitterButton);
				setAnimationReverse(156, 248, smsButton);
				setAnimationReverse(256, 275, mailButton);
				setAnimationReverse(358, 248, favButton);
				setAnimationReverse(432, 172, settingsButton);
				setAnimationReverse(450, 72, personalButton);

			}

			else {

				rerotateImage();

				// This direction slides each button from its actual screen position onto
				// showHideButton, using measured positions.
				setAnimation(115, 126, facebookButton);
				setAnimation(142, 237, twitterButton);
				setAnimation(216, 308, smsButton);
				setAnimation(316, 335, mailButton);
				setAnimation(418, 308, favButton);
				setAnimation(492, 232, settingsButton);
				setAnimation(510, 132, personalButton);

			}

		}

		else if (v == showHideDatePicker) {

			// While the calendar is open, showHideButton is hidden so the button menu cannot be
			// opened over it.
			if (calendarNavigationLayout.getVisibility() == View.GONE) {

				calendarNavigationLayout.setVisibility(View.VISIBLE);
				showHideDatePicker.setBackgroundResource(R.drawable.datehidedate);
				showHideButton.setVisibility(View.GONE);
			} else {

				calendarNavigationLayout.setVisibility(View.GONE);
				showHideDatePicker.setBackgroundResource(R.drawable.datedropdown);
				showHideButton.setVisibility(View.VISIBLE);
			}
		}

		else if (v == composeButton) {
			startActivity(new Intent(SutrasActivity.this, AddQuoteActivity.class));
		}

		else if (v == favButton) {
			startActivity(new Intent(SutrasActivity.this, FavouriteActivity.class));
		}

		else if (v == twitterButton) {

			shareTwitter();

		} else if (v == mailButton) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			// The recipient list is a single empty address, leaving the mail client to ask for
			// one; the subject is the displayed date.
			String[] recipients = { "" };
			intent.putExtra(Intent.EXTRA_EMAIL, recipients);

			intent.putExtra(Intent.EXTRA_SUBJECT, dateText.getText().toString());
			intent.putExtra(Intent.EXTRA_TEXT, quoteList.get(myviewpager.getCurrentItem()).description
					+"\n\n" +"-" +
					quoteList.get(myviewpager.getCurrentItem()).authername
					+"\n\n" +"Sent from my Health Sutras App");
			intent.setType("text/plain");

			PackageManager pm = this.getPackageManager();

			List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

			// prefer the Gmail client when it is installed
			ResolveInfo best = null;
			// Any activity whose package ends in ".gm" or whose name contains "gmail" is chosen,
			// and the last match wins. With no match the intent is left open for the system to
			// resolve.
			for (final ResolveInfo info : matches)
				if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
					best = info;
			if (best != null)
				intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			startActivity(intent);
		}

		else if (v == smsButton) {

			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// This MIME type with the sms_body extra opens the messaging app with the quote
			// prefilled.
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("sms_body", quoteList.get(myviewpager.getCurrentItem()).description
					+"\n\n" +"-" +
					quoteList.get(myviewpager.getCurrentItem()).authername
					+"\n\n" +"Sent from my Health Sutras App");
			startActivity(smsIntent);

		}
		
		

		else if (v == facebookButton) {
			shareFacebook();

		}
		else if (v == personalButton) {
			startActivity(new Intent(SutrasActivity.this,MyQuotesActivity.class));
		}

		else if (v == favIndicator) {
			addFavourite();

		}
		else if(v==settingsButton){
			
			startActivity(new Intent(SutrasActivity.this,SettingsActivity.class));
		}

	}

	/**
	 * Moves v over 600 ms from where it sits onto showHideButton's screen position. When it ends,
	 * all seven menu buttons are set to GONE; without fillAfter, that hiding is what stops them
	 * snapping back into view.
	 */
	private void setAnimation(int x, int y, View v) {

		int posXY[] = new int[2];

		v.getLocationOnScreen(posXY);

		int x1 = posXY[0];
		int y1 = posXY[1];

		int posXY2[] = new int[2];

		showHideButton.getLocationOnScreen(posXY2);

		int x2 = posXY2[0];
		int y2 = posXY2[1];

		TranslateAnimation anim = new TranslateAnimation(0, x2 - x1, 0, y2 - y1);

		anim.setDuration(600);

		anim.setAnimationListener(new AnimationListener() {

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
				favButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.GONE);
				personalButton.setVisibility(View.GONE);

			}
		});

		v.startAnimation(anim);

	}

	private void setAnimationReverse(int x, int y, View v) {
		// The buttons are made visible before the animation starts so they are laid out and drawn
		// while they slide in.
		facebookButton.setVisibility(View.VISIBLE);
		twitterButton.setVisibility(View.VISIBLE);
		smsButton.setVisibility(View.VISIBLE);
		mailButton.setVisibility(View.VISIBLE);
		favButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
		personalButton.setVisibility(View.VISIBLE);

		int posXY[] = new int[2];

		v.getLocationOnScreen(posXY);

		int x1 = posXY[0];
		int y1 = posXY[1];

		int posXY2[] = new int[2];

		showHideButton.getLocationOnScreen(posXY2);

		int x2 = posXY2[0];
		int y2 = posXY2[1];

		// Runs from the computed offset back to 0, so each button ends at its own layout position.
		TranslateAnimation anim = new TranslateAnimation(277 - x, 0, Math.abs(96-y), 0);

		anim.setDuration(600);

		anim.setAnimationListener(new AnimationListener() {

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
				favButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.VISIBLE);
				personalButton.setVisibility(View.VISIBLE);

			}
		});

		v.startAnimation(anim);

	}

	private void rotateImage() {
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
		// fillAfter keeps the button in its rotated pose after the animation, and rerotateImage
		// turns it back the same way.
		rotation.setFillAfter(true);
		showHideButton.startAnimation(rotation);
	}

	private void rerotateImage() {
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
		rotation.setFillAfter(true);
		showHideButton.startAnimation(rotation);

	}

	// inner class created for pager adapter
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * The count is read once when the adapter is created, so later changes to quoteList are
		 * not seen until getDataFromDB builds a new adapter.
		 */
		int NumberOfPages = quoteList.size();

		@Override
		public int getCount() {

			return NumberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the inflated layout itself as the key object, so plain
			// identity is enough.
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_view_pager, null);
			TextView text = (TextView) layout.findViewById(R.id.quoteText);

			text.setText(quoteList.get(position).description + "\n\n" + "-" + quoteList.get(position).authername);

			// ViewPager also builds pages next to the visible one, so this holds the last page
			// built, not necessarily the one on screen; other code in this class reads
			// getCurrentItem.
			page = position;

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});

			container.addView(layout);
			return layout;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the same layout that instantiateItem added, because that layout is also the
			// key object.
			container.removeView((LinearLayout) object);
		}
	}

	/**
	 * Adds the current quote to favourites unless its id is already there. The displayed date text
	 * is stored as the favourite date, so getFav finds it later with the same sdf format.
	 */
	private void addFavourite() {

		DBAdapter db = new DBAdapter(this);
		db.open();
		
		System.out.println("The current page is >>>>>"+myviewpager.getCurrentItem());
				
		boolean isExist = db.checkidExitsorNot("Favourite", "Id", quoteList.get(myviewpager.getCurrentItem()).id);
		if (isExist) {
			// The database is closed on both paths because each branch ends its own work.
			cv.raiseToast("Item Already in Favourites",this);
			db.close();
		} else {
			
			QuotesWrapper w = quoteList.get(myviewpager.getCurrentItem());
			db.insertFavourite(w.id, w.authername, w.description, dateText.getText().toString());
			db.close();
			
			favIndicator.setBackgroundResource(R.drawable.fav_selected);
			
			cv.raiseToast("Item Added to Favourites",this);
			
			// Favourites are reloaded and the grid redrawn so the newly saved day shows the heart
			// right away.
			getDataFromDBfav();
			createGrid();
		}

	}


	private void shareTwitter() {

		String shareBody = quoteList.get(myviewpager.getCurrentItem()).description
				+"\n\n" +"-" +
				quoteList.get(myviewpager.getCurrentItem()).authername
				+"\n\n" +"Sent from my Health Sutras App";
		try {
			String tweet=shareBody;
			// Cut to at most 140 characters; a 200-character quote sends only the first 140.
			tweet=tweet.substring(0, Math.min(140, tweet.length()));

			Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, tweet);
			tweetIntent.setType("text/plain");

			PackageManager packManager = getPackageManager();
			List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, 0);

			for (ResolveInfo resolveInfo : resolvedInfoList) {
				// Only an activity named exactly com.twitter.applib.PostActivity is launched. If
				// none resolves, the loop ends without starting anything and no message is shown.
				if ("com.twitter.applib.PostActivity".equals(resolveInfo.activityInfo.name)) {
					ActivityInfo activity = resolveInfo.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(name);
					intent.putExtra(Intent.EXTRA_TEXT, tweet);
					startActivity(intent);
					break;
				}
			}

		} catch (ActivityNotFoundException e) {
			// Reached only when the matched activity fails to start, and then the user is asked to
			// install the app.
			Log.i("TwitterShare", "no twitter native", e);
			cv.raiseToast("Please install twitter application to perform this action", this);
		}

	}

	
	
}
