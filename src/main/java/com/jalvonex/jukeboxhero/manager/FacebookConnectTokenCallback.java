/*
 * Handles the Facebook token result for FacebookConnectListener. On success the token is handed to
 * DialogManager.connectFacebook. On failure three steps run in order: the connect progress is
 * dismissed, the button is unchecked, and a failure toast is shown.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class FacebookConnectTokenCallback implements NewFacebookUtility.GetTokenListener {
	private final BaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	FacebookConnectTokenCallback(BaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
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
		// Unlike the simple and main-menu variants, this path also closes the connect progress
		// before the toggle is reverted.
		DialogManager.dismissConnectProgress(activity);
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_facebook_fail);
	}
}
