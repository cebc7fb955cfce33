/*
 * Stand-in for Google's ad banner (com.google.android.gms.ads.AdView), which cannot be had here.
 * It is an empty view: loadAd fetches nothing and the banner area stays blank.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
