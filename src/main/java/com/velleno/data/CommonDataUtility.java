package com.velleno.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonDataUtility {

	Context context;

	public CommonDataUtility(Context context) {
		this.context = context;
	}

	/**
	 * Whether the active network is connected. Ads are only loaded when it is.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
