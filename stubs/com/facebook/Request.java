/*
 * Stand-in for the Facebook SDK's Graph request (com.facebook.Request). A status update posts
 * nothing anywhere: it logs the message and answers on the main thread with no error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {

	private final String message;
	private final Callback callback;

	private Request(String message, Callback callback) {
		this.message = message;
		this.callback = callback;
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(message, callback);
	}

	public void executeAsync() {
		Log.i("Request", "status update (not posted): " + message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new Response());
			}
		});
	}
}
