/*
 * Starts Twitter login when the toggle is turned on and the account is not yet marked as connected
 * to Twitter. It passes TwitterConnectSimpleLoginCallback the preference store, activity and
 * button. Turning the toggle off does nothing.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterConnectSimpleListener implements CompoundButton.OnCheckedChangeListener {
    private final BaseActivity activity;
    private final SharedPreferenceManager preference;

    TwitterConnectSimpleListener(SharedPreferenceManager preference, BaseActivity activity) {
        this.preference = preference;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.isChecked() && !preference.getAccountInfo().isConnectedTwitter()) {
            TwitterManager.login(activity, new TwitterConnectSimpleLoginCallback(preference, activity, button));
        }
    }
}
