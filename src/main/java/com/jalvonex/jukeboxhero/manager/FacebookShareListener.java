/*
 * Logs every change of the Facebook share toggle. When the toggle is on and the account is not
 * marked as connected to Facebook, it then requests a Facebook token, and
 * FacebookShareTokenCallback handles the result.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class FacebookShareListener implements CompoundButton.OnCheckedChangeListener {
	private final SharedPreferenceManager preference;
	private final BaseActivity activity;
	private final boolean isOwner;

	FacebookShareListener(boolean isOwner, SharedPreferenceManager preference, BaseActivity activity) {
		this.isOwner = isOwner;
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The value is "yes" when isOwner is set and "no" otherwise, and it is logged under
		// FlurryLog.KEY_FROM.
		String strOperator = "no";
		if (isOwner) {
			strOperator = "yes";
		}
		// The event is logged on both check and uncheck, before the connection test.
		FlurryLog.logKeyParamFlurry("jb_add_song_share_facebook", FlurryLog.KEY_FROM, strOperator);

		// This tests the account's connected flag, where the connect listeners test for a stored
		// token.
		if (button.isChecked() && !preference.getAccountInfo().isConnectedFacebook()) {
			NewFacebookUtility.instance(activity).getToken(new FacebookShareTokenCallback(activity, preference, button));
		}
	}
}
