// Stand-in for the help-desk SDK class com.helpshift.Helpshift (held by the app as BazookaApplication.hs):
// a help-desk service that cannot be had here. No SDK code and no network: showSupport opens a plain
// dialog saying so, and there are never unread help-desk messages.
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The help desk.
 */
public class Helpshift {

	public Helpshift() {
	}

	/**
	 * Opens the support dialog on the given activity.
	 */
	public void showSupport(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("Support")
				.setMessage("The help desk is not available in this build.")
				.setPositiveButton("Close", null).show();
	}

	/**
	 * @return the number of unread help-desk messages: always 0
	 */
	public int getNotificationCount() {
		return 0;
	}
}
