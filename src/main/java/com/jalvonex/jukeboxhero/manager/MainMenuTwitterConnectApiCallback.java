/*
 * Handles the server reply to a Twitter connect request made from the main menu. On success
 * DialogManager processes the response string, then the button is checked and a success toast is
 * shown. On failure the main-menu Twitter progress is dismissed, the button is unchecked, and
 * message_connect_service_fail_account_connected is shown.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

class MainMenuTwitterConnectApiCallback implements IApiCallback {
	private final MainMenuBaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	MainMenuTwitterConnectApiCallback(MainMenuBaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
		this.activity = activity;
		this.preference = preference;
		this.button = button;
	}

	@Override
	public void responseSuccess(String resSuccessStr) {
		DialogManager.processConnectToSocialAccountSuccess(activity, preference, resSuccessStr);
		button.setChecked(true);
		ToastManager.showToastMessage(activity, R.string.message_connect_twitter_success);
	}

	@Override
	public void responseFailWithCode(int responseCode) {
		// The response code is not inspected, so every failure code takes this same path.
		DialogManager.dismissTwitterProgressMainMenu(activity);
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
	}
}
