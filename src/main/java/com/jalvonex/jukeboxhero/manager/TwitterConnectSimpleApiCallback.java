/*
 * Handles the server reply to the Twitter connect request sent by
 * TwitterConnectSimpleLoginCallback, using the activity for every call. Success processes the
 * response through DialogManager, checks the button and shows the Twitter success toast. Any
 * failure code dismisses the Twitter progress, unchecks the button and shows the service-fail
 * message.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterConnectSimpleApiCallback implements IApiCallback {
	private final BaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	TwitterConnectSimpleApiCallback(BaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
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
		DialogManager.dismissTwitterProgress(activity);
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_service_fail_account_connected);
	}
}
