/*
 * Main-menu version of the Facebook connect toggle. When it is switched on while no Facebook
 * access token is stored, it asks NewFacebookUtility for a token and routes the result to
 * MainMenuFacebookConnectTokenCallback. Switching it off makes no call.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

class MainMenuFacebookConnectListener implements CompoundButton.OnCheckedChangeListener {
	private final SharedPreferenceManager preference;
	private final MainMenuBaseActivity activity;

	MainMenuFacebookConnectListener(SharedPreferenceManager preference, MainMenuBaseActivity activity) {
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button.isChecked() && StringUtility.isEmpty(preference.getFbAccessToken())) {
			NewFacebookUtility.instance(activity).getToken(new MainMenuFacebookConnectTokenCallback(activity, preference, button));
		}
	}
}
