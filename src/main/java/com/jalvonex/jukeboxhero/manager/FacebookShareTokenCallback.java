/*
 * Handles the Facebook token outcome for FacebookShareListener. A token goes to
 * DialogManager.connectFacebook along with the share button. A failure unchecks the button and
 * shows the Facebook connect-failed toast, without dismissing any progress.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class FacebookShareTokenCallback implements NewFacebookUtility.GetTokenListener {
	private final BaseActivity activity;
	private final SharedPreferenceManager preference;
	private final CompoundButton button;

	FacebookShareTokenCallback(BaseActivity activity, SharedPreferenceManager preference, CompoundButton button) {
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
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_facebook_fail);
	}
}
