/*
 * Shows the about screen. backButton is injected once the layout is set, so the listener is
 * attached after setContentView, and a tap only finishes the activity.
 */
package com.velleno.healthsutras;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Shows the about text of the app.
 */
public class AboutUsActivity extends RoboActivity {

	@InjectView(R.id.backButton)
	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
