/*
 * Starts Twitter login when the toggle is switched on and the stored account is not marked as
 * connected to Twitter. TwitterLoginCallback receives the login outcome, along with the preference
 * store, activity, button and context. Switching the toggle off makes no call.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterConnectListener implements CompoundButton.OnCheckedChangeListener {
    private final BaseActivity activity;
    private final SharedPreferenceManager preference;
    private final Context context;

    TwitterConnectListener(SharedPreferenceManager preference, BaseActivity activity, Context context) {
        this.preference = preference;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.isChecked() && !preference.getAccountInfo().isConnectedTwitter()) {
            TwitterManager.login(activity, new TwitterLoginCallback(preference, activity, button, context));
        }
    }
}
