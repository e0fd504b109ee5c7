// Stand-in for the Facebook SDK 3.x class com.facebook.FacebookRequestError (no Facebook code; see Request).
package com.facebook;

/**
 * The error of a stand-in graph {@link Response}.
 */
public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return what went wrong
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
