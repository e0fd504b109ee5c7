// Stand-in for the Facebook SDK 3.x class com.facebook.SessionState (no Facebook code; see Session).
package com.facebook;

/**
 * The states a stand-in {@link Session} passes through.
 */
public enum SessionState {
	/** Built and not yet opened. */
	CREATED,
	/** The sign-in dialog is showing. */
	OPENING,
	/** Signed in: the session holds a token. */
	OPENED,
	/** The sign-in was cancelled or failed. */
	CLOSED_LOGIN_FAILED,
	/** Closed by the app; its token is cleared. */
	CLOSED
}
