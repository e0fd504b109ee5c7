// Stand-in for the old Facebook SDK class com.facebook.android.Facebook: only its nested listener type,
// which the app's AppLoginListener implements. No Facebook code.
package com.facebook.android;

import android.os.Bundle;

/**
 * Holds the old dialog listener type.
 */
public class Facebook {

	/**
	 * Receives the outcome of an old-style Facebook dialog.
	 */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
