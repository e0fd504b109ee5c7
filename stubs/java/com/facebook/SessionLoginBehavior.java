// Stand-in for the Facebook SDK 3.x class com.facebook.SessionLoginBehavior (no Facebook code; see Session).
package com.facebook;

/**
 * How a session signs in. The stand-in always signs in through its own plain dialog.
 */
public enum SessionLoginBehavior {
	/** Sign in through a dialog, not through an installed Facebook app. */
	SUPPRESS_SSO
}
