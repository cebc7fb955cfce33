/*
 * Saves a quote the user types. A tap on save trims the text and refuses an empty quote with a
 * toast, leaving the screen open. Otherwise it opens a DBAdapter, inserts the author, the quote
 * and today's date, closes the adapter, confirms with a toast and finishes. The back button only
 * finishes.
 */
package com.velleno.healthsutras;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velleno.data.CommonViewUtility;
import com.velleno.data.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Lets the user write a quote of their own. It is saved for today, in the date form that
 * MyQuotesActivity's header and calendar read.
 */
public class AddQuoteActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.backButton)
	ImageView backButton;
	@InjectView(R.id.authorEdit)
	EditText authorEdit;
	@InjectView(R.id.quoteEdit)
	EditText quoteEdit;
	@InjectView(R.id.saveButton)
	Button saveButton;

	CommonViewUtility cv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_quote);
		cv = CommonViewUtility.getInstance();
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			String quote = quoteEdit.getText().toString().trim();
			// The text is trimmed first, so a quote made only of spaces also counts as empty.
			if (quote.length() == 0) {
				cv.raiseToast("Please write a quote first", this);
				return;
			}
			DBAdapter db = new DBAdapter(this);
			db.open();
			// The author is not checked and may be empty. The date comes out as, for example, Mon,
			// Jan 05, 2015.
			db.insertUserQuote(authorEdit.getText().toString().trim(), quote,
					new SimpleDateFormat("EEE, MMM dd, yyyy").format(new Date()));
			db.close();
			cv.raiseToast("Quote Saved Successfully", this);
			finish();
		}
	}
}
