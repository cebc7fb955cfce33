/*
 * Stand-in for the Facebook SDK's Graph response (com.facebook.Response): a post that went
 * nowhere has no error.
 */
package com.facebook;

public class Response {

	public Exception getError() {
		return null;
	}
}
