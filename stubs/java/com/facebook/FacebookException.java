// Stand-in for the Facebook SDK 3.x class com.facebook.FacebookException (no Facebook code).
package com.facebook;

/**
 * An error reported by the stand-in Facebook classes.
 */
public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
