/*
 * Shows the user's saved quotes in a swipeable pager beside a month calendar, and highlights the
 * days that match a quote's saved date. onCreate finds the ViewPager before init, because
 * getDataFromDB, which runs first inside init, fills quoteList and attaches the adapter to that
 * pager. breakData then records the weekday of each day in the month held by cal. createGrid lays
 * those days into seven weekday columns and checks each one against quoteList through the shared
 * sdf format. The month arrows move cal and rebuild both, and tapping a highlighted day turns the
 * pager to that quote and toggles the calendar panel.
 */
package com.velleno.healthsutras;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velleno.data.CommonDataUtility;
import com.velleno.data.CommonViewUtility;
import com.velleno.data.DBAdapter;
import com.velleno.data.QuotesWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MyQuotesActivity extends RoboActivity implements View.OnClickListener{
	
	@InjectView(R.id.backButton)
	Button backButton;
	
	@InjectView(R.id.topBar)
	RelativeLayout topBar;
	
	@InjectView(R.id.background)
	RelativeLayout background;
	
	@InjectView(R.id.calendarNavigationLayout)
	RelativeLayout calendarNavigationLayout;
	
	@InjectView(R.id.dateText)
	TextView dateText;
	
	@InjectView(R.id.monthText)
	TextView monthText;
	/**
	 * Month and year shown in the grid; only its MONTH and YEAR fields are read, and the arrows
	 * move it one month at a time.
	 */
	Calendar cal;
	Date currentDate;
	/**
	 * Saved quotes in cursor order; a pager position is the same as the list index.
	 */
	ArrayList<QuotesWrapper> quoteList = new ArrayList<QuotesWrapper>();
	int currDate;
	CommonViewUtility cv;
	
	@InjectView(R.id.dayLayout)
	LinearLayout daysLayout;
	
	HashMap<String,ArrayList<String>> dateList = new HashMap<String,ArrayList<String>>();
	/**
	 * Weekday (Calendar.SUNDAY = 1 to SATURDAY = 7) of each day of cal's month, with index 0
	 * holding day 1; createGrid uses the value minus one as the column index.
	 */
	ArrayList<Integer> dl = new ArrayList<Integer>();
	@InjectView(R.id.previousMonth)
	ImageView previousMonth;
	@InjectView(R.id.nextMonth)
	ImageView nextMonth;
	@InjectView(R.id.showHideDatePicker)
	ImageView showHideDatePicker;
	/**
	 * Matches the text of favdate strings in getFav and getFavpos and also formats the date
	 * header; a day counts as a favourite only if this text equals favdate, ignoring case.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
	ViewPager myviewpager;
	MyPagerAdapter myPagerAdapter;
	
	
	
	
	
	/**
	 * A positive stored value is used as a drawable resource id; otherwise the image saved as
	 * profile.jpg in the private imageDir folder is loaded. A missing or unreadable file raises an
	 * IOException that is only printed, so the layout keeps its own background.
	 */
	private void changeBackground()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyQuotesActivity.this);
		int imageid = sp.getInt("backgroundImage", R.drawable.image);
		if(imageid>0)
		{
			background.setBackgroundResource(imageid);
		}else{
				File f = new File(getDir("imageDir", MODE_PRIVATE), "profile.jpg");
				try {
					FileInputStream in = new FileInputStream(f);
				Drawable bd = BitmapDrawable.createFromStream(in, "profile.jpg");
				in.close();
				background.setBackgroundDrawable(bd);
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			
		}
	}
	
	
	
	private void adjustUIComponents()
	{
		cv.adjustLinearHeight(topBar, 100);
	}
	
	
	/**
	 * Refills dl for cal's month; for example, a 30-day month starting on a Wednesday gives 30
	 * entries beginning 4, 5, 6, 7, 1. It must run before createGrid after any change to cal.
	 * currDate and currentDate are always taken from today, not from cal.
	 */
	private void breakData()
	{
		dl.clear();
		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		currDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		currentDate = Calendar.getInstance().getTime();
		for(int i=1;i<=maxDays;i++)
		{
			dl.add(getDayString(i));
		}
	}
	
	
	/**
	 * Builds a fresh calendar at the given day of cal's month and year and returns its
	 * DAY_OF_WEEK; the time of day comes from now and does not affect the result.
	 */
	int getDayString(int day)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		
		c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		c.set(Calendar.DAY_OF_MONTH, day);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		System.out.println("day of week is >>>>>"+dayOfWeek);
		return dayOfWeek;
	}
	
	/**
	 * December rolls over by adding a year and setting January, while other months add one.
	 * breakData must run before createGrid because createGrid reads dl.
	 */
	private void nextMonth()
	{
		if(cal.get(Calendar.MONTH)==Calendar.DECEMBER)
		{
			cal.add(Calendar.YEAR, 1);
			cal.set(Calendar.MONTH, Calendar.JANUARY);
		}else{
			cal.add(Calendar.MONTH, 1);
		}
		breakData();
		createGrid();
		
	}
	
	/**
	 * Mirror of nextMonth: January steps back a year and jumps to December.
	 */
	private void prevMonth()
	{
		if(cal.get(Calendar.MONTH)==Calendar.JANUARY)
		{
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
		}else{
			cal.add(Calendar.MONTH, -1);
		}
		breakData();
		createGrid();
	}
	
	
	
	/**
	 * Rebuilds the grid from scratch: seven equally weighted columns, one per weekday, then one
	 * cell per day placed in the column given by its dl value minus one. Only days found by getFav
	 * get the highlighted style and a click listener.
	 */
	private void createGrid()
	{
		SimpleDateFormat monthDate = new SimpleDateFormat("MMMM yyyy");
		monthText.setText(monthDate.format(cal.getTime()));
		daysLayout.removeAllViews();
		CommonViewUtility vCon = CommonViewUtility.getInstance();
		vCon.adjustRelative(daysLayout, 640, 580);
		// one vertical column per weekday
		for(int i=0;i<=6;i++)
		{
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lpp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
			lpp.rightMargin = 2;
			layout.setLayoutParams(lpp);
			daysLayout.addView(layout);
		}
		
		
		
		
	   // Cells are appended in day order, so within a column they stack week by week.
	   for(int i=0;i<dl.size();i++)
	   {
		   LinearLayout ll = (LinearLayout)daysLayout.getChildAt(dl.get(i)-1);
		   // For the first day only, j blank cells pad columns 0 through weekday minus two; a
		   // month starting on Wednesday (4) gets blanks in Sunday, Monday and Tuesday, so day 1
		   // sits in the first row.
		   if(i==0)
		   {
			   // blank cells before the first day of the month
			   for(int j=0;j<dl.get(i)-1;j++)
			   {
				   TextView text = new TextView(this);
				   LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, vCon.calculateWidth(80));
				   lp.topMargin = 2;
				   lp.rightMargin = 2;
				   text.setLayoutParams(lp);
				   text.setGravity(Gravity.CENTER);
				   text.setBackgroundColor(Color.WHITE);
				   LinearLayout lll = (LinearLayout)daysLayout.getChildAt(j);
				   lll.addView(text);
			   }
		   }
		   TextView text = new TextView(this);
		   text.setText(""+(i+1));
		   text.setTextColor(Color.BLUE);
		   text.setBackgroundColor(Color.WHITE);
		   Calendar c = Calendar.getInstance();
		   // The tag holds this day's Date, which the click listener reads back to find the quote.
		   c.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i+1);
		   text.setTag(c.getTime());
		   LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, vCon.calculateWidth(80));
		   lp.topMargin = 2;
		   lp.rightMargin = 2;
		   text.setLayoutParams(lp);
		   text.setGravity(Gravity.CENTER);
		   if(getFav(c.getTime())){
			   text.setTextColor(Color.WHITE);
			   text.setBackgroundResource(R.drawable.fav_selected);
			   text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getFavpos finds the first quote with this formatted date, and a match exists
					// because only cells that passed getFav get this listener. performClick then
					// runs onClick's toggle, which hides the calendar panel while it is showing.
					if(v.getTag()!=null)
					{
						Date d = (Date)v.getTag();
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
	 * Returns the index of the first quote whose favdate matches d's sdf text, or -1 when none
	 * does.
	 */
	private int getFavpos(Date d)
	{
		int pos = -1;
		String s = sdf.format(d);
		for(int i=0;i<quoteList.size();i++)
		{
			if(s.equalsIgnoreCase(quoteList.get(i).favdate))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	
	/**
	 * Uses the same matching rule as getFavpos but reports only whether a match exists; it is
	 * called once per day cell, so each grid build scans quoteList once for every day.
	 */
	private boolean getFav(Date d)
	{
		boolean isFav = false;
		String s = sdf.format(d);
		for(int i=0;i<quoteList.size();i++)
		{
			if(s.equalsIgnoreCase(quoteList.get(i).favdate))
			{
				isFav = true;
				break;
			}
		}
		return isFav;
	}
	
	
	/**
	 * getDataFromDB must come before createGrid because highlighting reads quoteList, and
	 * breakData must too because the columns come from dl. The short month label set here is
	 * replaced by createGrid's longer format.
	 */
	private void init()
	{
		cal = Calendar.getInstance();
		cv = CommonViewUtility.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
		String month = sdf.format(new Date());
		monthText.setText(month+"");
		sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
		dateText.setText(sdf.format(Calendar.getInstance().getTime()));
		
		getDataFromDB();
		breakData();
		createGrid();
		changeBackground();
		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Stores the selected position in page and updates the header from that quote's
				// favdate, which is parsed with its own pattern; if parsing fails the exception is
				// ignored and today's date is shown.
				page = position;
				Calendar cal = Calendar.getInstance();
				try{
					cal.setTime( new SimpleDateFormat("EE, MMM dd,yyyy").parse(quoteList.get(position).favdate));
				}catch(Exception ex)
				{
					
				}
				
				dateText.setText( MyQuotesActivity.this.sdf.format(cal.getTime()));
				
			}};
		myviewpager.setOnPageChangeListener(pageListener);
		// the last page was shown before the listener was set
		if (quoteList.size() > 0)
			pageListener.onPageSelected(quoteList.size() - 1);
		
		
	}
	
	
	
	
	
	/**
	 * setContentView and the ViewPager lookup must come before init, which sets the adapter on
	 * myviewpager. The ad loads only when the device is online and isPurchased, written by
	 * SettingsActivity after a premium purchase, is false; otherwise the ad view is hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercalendarlayout);
		myviewpager = (ViewPager)findViewById(R.id.myviewpager);
		init();
		setonclicklistener();
		adjustUIComponents();
		
		
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isPurchased = sp.getBoolean("isPurchased", false); 
		CommonDataUtility common = new CommonDataUtility(this);
		boolean isConnected = common.isNetworkConnected();
		if(isConnected)
		{
			AdRequest adRequest = new AdRequest.Builder()
					 .build();
	
			// Start loading the ad in the background.
			if(!isPurchased)
			{
				adView.loadAd(adRequest);
			}else{
				adView.setVisibility(AdView.GONE);
			}
		}else{
			adView.setVisibility(AdView.GONE);
		}
		
		
	}
	
	private void setonclicklistener()
	{
		nextMonth.setOnClickListener(this);
		previousMonth.setOnClickListener(this);
		backButton.setOnClickListener(this);
		showHideDatePicker.setOnClickListener(this);
	}
	
	
	
	
	/**
	 * Reads every row of db.getUserQuote into QuotesWrapper objects by row position. With no rows
	 * it shows a dialog whose dismissal finishes the activity; the cursor and database are closed
	 * either way. The adapter is built only after the list is filled because it fixes its page
	 * count from quoteList.size() at construction, and the pager then opens at the last quote.
	 */
	private void getDataFromDB() {
		quoteList.clear();
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor c = db.getUserQuote();
		
		if(c.getCount()>0)
		{
			
			for(int i=0;i<c.getCount();i++)
			{
				c.moveToPosition(i);
				QuotesWrapper w = new QuotesWrapper();
				w.id = c.getString(c.getColumnIndex("_id"));
				w.authername = c.getString(c.getColumnIndex("AUTHERNAME"));
				w.description = c.getString(c.getColumnIndex("QUATE_DES"));
				w.favdate = c.getString(c.getColumnIndex("favdate"));
				quoteList.add(w);
			}
			
		}
		else {
			cv.ridirect("No Quotes Added yet", MyQuotesActivity.this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}, new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}});
		}
		
		c.close();
		
		db.close();
		
		System.out.println("the count is >>>>>>"+quoteList.size());
		
		myPagerAdapter = new MyPagerAdapter();
		myviewpager.setAdapter(myPagerAdapter);
		myviewpager.setCurrentItem(quoteList.size()-1);
	}

	/**
	 * Dispatches on the identity of the tapped view; the date-picker icon switches the calendar
	 * panel between GONE and VISIBLE and swaps its own icon to match.
	 */
	@Override
	public void onClick(View v) {
		if(v==nextMonth)
		{
			nextMonth();
		}else if(v==previousMonth)
		{
			prevMonth();
		}else if(v==backButton)
		{
			finish();
		}else if(v==showHideDatePicker)
		{
			if(calendarNavigationLayout.getVisibility()==RelativeLayout.GONE)
			{
				calendarNavigationLayout.setVisibility(RelativeLayout.VISIBLE);
				showHideDatePicker.setBackgroundResource(R.drawable.datehidedate);
			}else{
				calendarNavigationLayout.setVisibility(RelativeLayout.GONE);
				showHideDatePicker.setBackgroundResource(R.drawable.datedropdown);
			}
		}
		
	}
	/**
	 * Last position set by onPageSelected or by instantiateItem, so it may hold a neighbouring
	 * page the pager built rather than the page on screen.
	 */
	int page;
	
	
	/**
	 * Serves one page per quote; the count is copied from quoteList when the adapter is
	 * constructed and does not follow later changes to the list.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		int NumberOfPages  =  quoteList.size();
		@Override
		public int getCount() {
			return NumberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, as returned by instantiateItem.
			return view==object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Shows the quote text, a blank line, then a dash and the author name; the page is
			// added to the container and returned so that destroyItem can remove the same view.
			LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_view_pager, null);
			TextView text = (TextView)layout.findViewById(R.id.quoteText);
			text.setText(quoteList.get(position).description+"\n\n"+"-"+quoteList.get(position).authername);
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
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((LinearLayout)object);
		}
	}
	
	
	

}
