package com.velleno.data;

/**
 * One quote as the screens read it from a DBAdapter cursor.
 */
public class QuotesWrapper {

	public String id;
	public String authername;
	public String description;
	public String favdate;
}
