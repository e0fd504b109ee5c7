/*
 * Receives the Twitter login result for TwitterShareListener. Completion saves the token, secret
 * and screen name to preferences. It then sends the user id, "twitter", the token and the secret
 * to ApiManager.callEditUserConnectdApi, with TwitterShareApiCallback as the reply handler. Errors
 * and cancels uncheck the share button and show the Twitter failure toast.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

import twitter4j.auth.AccessToken;

class TwitterShareLoginCallback implements TwitterLoginDialog.CustomDialogListener {
	private final SharedPreferenceManager preference;
	private final BaseActivity activity;
	private final CompoundButton button;
	private final Context context;

	TwitterShareLoginCallback(SharedPreferenceManager preference, BaseActivity activity,
							  CompoundButton button, Context context) {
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

		// Preferences are written before the server call, so they are already updated when the
		// reply arrives, whether it succeeds or fails.
		preference.setTwitterData(twAccessToken, twAccessTokenSecret, twUserName);

		ApiManager.callEditUserConnectdApi(activity, new TwitterShareApiCallback(context, preference, button, activity),
				preference.getUserId(), "twitter", twAccessToken, twAccessTokenSecret);
	}

	@Override
	public void onError(String val) {
		// Only errors dismiss the Twitter progress; onCancel skips that step.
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
