/*
 * Starts a Facebook token request when the toggle is switched on and no Facebook access token is
 * stored yet. FacebookConnectTokenCallback receives the result, along with the same activity,
 * preference store and button.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class FacebookConnectListener implements CompoundButton.OnCheckedChangeListener {
	private final BaseActivity activity;
	private final SharedPreferenceManager preference;

	FacebookConnectListener(SharedPreferenceManager preference, BaseActivity activity) {
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Turning the toggle off, or turning it on while a token is already stored, makes no call.
		if (button.isChecked() && StringUtility.isEmpty(preference.getFbAccessToken())) {
			NewFacebookUtility.instance(activity).getToken(new FacebookConnectTokenCallback(activity, preference, button));
		}
	}
}
