/*
 * Receives the outcome of the Facebook token request started by FacebookConnectSimpleListener. A
 * token is passed to DialogManager.connectFacebook together with the same button. A failure
 * unchecks the button and shows the connect-failed toast.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class FacebookConnectSimpleTokenCallback implements NewFacebookUtility.GetTokenListener {
	private final BaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	FacebookConnectSimpleTokenCallback(BaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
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
		// The toggle goes back to off because no token was obtained; no progress dialog is
		// dismissed on this path.
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_facebook_fail);
	}
}
