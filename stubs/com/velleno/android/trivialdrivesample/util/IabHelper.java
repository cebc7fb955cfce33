/*
 * Stand-in for the in-app billing helper, which needs a store that this machine does not have.
 * It answers unpaid: setup finishes, and every purchase flow ends in a failure result. Only a
 * test's own call to approveNextPurchase() makes the next purchase succeed; the app never calls it.
 */
package com.velleno.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	/** The store's response code for "billing unavailable". */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static boolean nextPurchaseApproved;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow succeeds. */
	public static void approveNextPurchase() {
		nextPurchaseApproved = true;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (nextPurchaseApproved) {
			nextPurchaseApproved = false;
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing unavailable: no store on this device"), null);
		}
	}

	/** No purchase flow is ever left waiting for a result, so none is handled here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
