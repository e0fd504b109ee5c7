/*
 * Receives the Twitter login result for TwitterConnectListener. On completion the token, secret
 * and screen name are written to preferences. The token and secret are then sent with the user id
 * and the "twitter" type to ApiManager.callEditUserConnectdApi, and TwitterConnectApiCallback
 * handles the reply. Errors and cancels uncheck the button and show the Twitter failure toast.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

import twitter4j.auth.AccessToken;

class TwitterLoginCallback implements TwitterLoginDialog.CustomDialogListener {
	private final SharedPreferenceManager preference;
	private final BaseActivity activity;
	private final CompoundButton button;
	private final Context context;

	TwitterLoginCallback(SharedPreferenceManager preference, BaseActivity activity, CompoundButton button, Context context) {
		this.preference = preference;
		this.activity = activity;
		this.button = button;
		this.context = context;
	}

	@Override
	public void onComplete(AccessToken accessToken) {
		String twAccessToken = accessToken.getToken();
		String twAccessTokenSecret = accessToken.getTokenSecret();
		String twUserName = accessToken.getScreenName();

		// The data is stored before the server call, so preferences hold the new Twitter data
		// while the request is still pending.
		preference.setTwitterData(twAccessToken, twAccessTokenSecret, twUserName);

		ApiManager.callEditUserConnectdApi(activity,
				new TwitterConnectApiCallback(context, preference, button, activity),
				preference.getUserId(), "twitter", twAccessToken, twAccessTokenSecret);
	}

	@Override
	public void onError(String value) {
		// Only the error path dismisses the Twitter progress; onCancel skips that step.
		DialogManager.dismissTwitterProgress(activity);

		button.setChecked(false);
		ToastManager.showToastMessage(context, R.string.message_connect_twitter_fail);
	}

	@Override
	public void onCancel() {
		button.setChecked(false);
		ToastManager.showToastMessage(context, R.string.message_connect_twitter_fail);
	}
}
