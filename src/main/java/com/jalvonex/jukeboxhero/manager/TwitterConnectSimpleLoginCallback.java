/*
 * Receives the Twitter login result for TwitterConnectSimpleListener. A completed login stores the
 * token, secret and screen name in preferences. It then registers the connection with the server
 * through ApiManager, and TwitterConnectSimpleApiCallback handles the reply.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

import twitter4j.auth.AccessToken;

class TwitterConnectSimpleLoginCallback implements TwitterLoginDialog.CustomDialogListener {
	private final SharedPreferenceManager preference;
	private final BaseActivity activity;
	private final CompoundButton button;

	TwitterConnectSimpleLoginCallback(SharedPreferenceManager preference, BaseActivity activity, CompoundButton button) {
		this.preference = preference;
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onComplete(AccessToken accessToken) {
		String twAccessToken = accessToken.getToken();
		String twAccessTokenSecret = accessToken.getTokenSecret();
		String twUserName = accessToken.getScreenName();

		// The data is saved before the server call is made; the failure callbacks shown here do
		// not clear it.
		preference.setTwitterData(twAccessToken, twAccessTokenSecret, twUserName);

		// The user id, the "twitter" type, the token and the secret are sent; the screen name is
		// stored locally only.
		ApiManager.callEditUserConnectdApi(activity,
				new TwitterConnectSimpleApiCallback(activity, preference, button),
				preference.getUserId(), "twitter", twAccessToken, twAccessTokenSecret);
	}

	@Override
	public void onError(String value) {
		// An error dismisses the Twitter progress before the toggle is reverted; a cancel only
		// reverts the toggle and shows the same failure toast.
		DialogManager.dismissTwitterProgress(activity);

		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_twitter_fail);
	}

	@Override
	public void onCancel() {
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_twitter_fail);
	}
}
