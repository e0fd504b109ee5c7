// Stand-in for the old Facebook SDK class com.facebook.android.FacebookError (no Facebook code).
package com.facebook.android;

/**
 * An error reported to a {@link Facebook.DialogListener}.
 */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
