/*
 * Handles the server reply to the Twitter connect request made from the share toggle through
 * TwitterShareLoginCallback. Success processes the response through DialogManager, checks the
 * share button and shows the Twitter success toast. Any failure code dismisses the Twitter
 * progress, unchecks the button and shows message_connect_service_fail_account_connected. Its body
 * matches TwitterConnectApiCallback.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterShareApiCallback implements IApiCallback {
	private final Context context;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;
	private final BaseActivity activity;

	TwitterShareApiCallback(Context context, SharedPreferenceManager preference, CompoundButton button,
			BaseActivity activity) {
		this.context = context;
		this.preference = preference;
		this.button = button;
		this.activity = activity;
	}

	@Override
	public void responseSuccess(String resSuccessStr) {
		DialogManager.processConnectToSocialAccountSuccess(context, preference, resSuccessStr);
		button.setChecked(true);
		ToastManager.showToastMessage(context, R.string.message_connect_twitter_success);
	}

	@Override
	public void responseFailWithCode(int responseCode) {
		// The response code is not inspected, so every failure takes this path.
		DialogManager.dismissTwitterProgress(activity);
		button.setChecked(false);
		ToastManager.showToastMessage(context, R.string.message_connect_service_fail_account_connected);
	}
}
