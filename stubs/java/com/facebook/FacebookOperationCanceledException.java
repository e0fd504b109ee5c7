// Stand-in for the Facebook SDK 3.x class com.facebook.FacebookOperationCanceledException (no Facebook code).
package com.facebook;

/**
 * Reported when the person cancels a stand-in Facebook dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
