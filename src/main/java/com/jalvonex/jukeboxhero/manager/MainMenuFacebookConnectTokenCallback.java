/*
 * Handles the Facebook token result for MainMenuFacebookConnectListener. On success the token,
 * preference store and button go to DialogManager.connectFacebook with the main-menu activity. On
 * failure the button is unchecked and the connect-failed toast is shown.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

class MainMenuFacebookConnectTokenCallback implements NewFacebookUtility.GetTokenListener {
	private final MainMenuBaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	MainMenuFacebookConnectTokenCallback(MainMenuBaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
		this.activity = activity;
		this.preference = preference;
		this.button = button;
	}

	@Override
	public void onGetTokenSuccess(String fbAccessToken) {
		DialogManager.connectFacebook(activity, fbAccessToken, preference, button);
	}

	@Override
	public void onGetTokenFail() {
		// No progress is dismissed here, unlike FacebookConnectTokenCallback.
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_facebook_fail);
	}
}
