package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

/**
 * Server result of the main-menu Twitter connect started by DialogManager$35$1: the job of
 * MainMenuTwitterConnectApiCallback, under the name its caller uses.
 */
class DialogManager$35$1$1 extends MainMenuTwitterConnectApiCallback {

	DialogManager$35$1$1(DialogManager$35$1 outer, MainMenuBaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
		super(activity, preference, button);
	}
}
