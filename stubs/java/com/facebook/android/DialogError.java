// Stand-in for the old Facebook SDK class com.facebook.android.DialogError (no Facebook code).
package com.facebook.android;

/**
 * A dialog failure reported to a {@link Facebook.DialogListener}.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
