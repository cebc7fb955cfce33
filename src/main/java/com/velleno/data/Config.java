package com.velleno.data;

public class Config {

	/**
	 * The billing key of the app's store listing. This project does not have it, so it stays empty.
	 */
	public static final String base64EncodedPublicKey = "";
}
