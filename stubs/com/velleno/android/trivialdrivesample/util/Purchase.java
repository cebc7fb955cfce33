/*
 * Stand-in for the billing helper's purchase (see IabHelper): the sku and payload asked for.
 */
package com.velleno.android.trivialdrivesample.util;

public class Purchase {

	final String sku;
	final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
