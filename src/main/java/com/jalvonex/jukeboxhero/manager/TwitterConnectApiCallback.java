/*
 * Handles the server reply to the Twitter connect request sent by TwitterLoginCallback. Success
 * processes the response string through DialogManager, checks the button and shows the Twitter
 * success toast. Failure dismisses the Twitter progress, unchecks the button and shows
 * message_connect_service_fail_account_connected. Toasts and response processing use context,
 * while the progress dismissal uses activity.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterConnectApiCallback implements IApiCallback {
	private final Context context;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;
	private final BaseActivity activity;

	TwitterConnectApiCallback(Context context, SharedPreferenceManager preference, CompoundButton button,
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
		// Every failure code is handled alike, because responseCode is not read.
		DialogManager.dismissTwitterProgress(activity);
		button.setChecked(false);
		ToastManager.showToastMessage(context, R.string.message_connect_service_fail_account_connected);
	}
}
