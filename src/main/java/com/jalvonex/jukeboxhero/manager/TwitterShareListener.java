/*
 * Logs every change of the Twitter share toggle. When the toggle is on and the account is not
 * marked as connected to Twitter, it then starts Twitter login, and TwitterShareLoginCallback
 * receives the result along with the preference store, activity, button and context.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;
import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

class TwitterShareListener implements CompoundButton.OnCheckedChangeListener {
    private final boolean isOwner;
    private final SharedPreferenceManager preference;
    private final BaseActivity activity;
    private final Context context;

    TwitterShareListener(boolean isOwner, SharedPreferenceManager preference, BaseActivity activity, Context context) {
        this.isOwner = isOwner;
        this.preference = preference;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The value is "yes" when isOwner is set and "no" otherwise, and it is logged under
        // FlurryLog.KEY_FROM.
        String strOperator = "no";
        if (isOwner) {
            strOperator = "yes";
        }
        // The event is logged on both check and uncheck, and before the connection test, so it is
        // recorded even when no login starts.
        FlurryLog.logKeyParamFlurry("jb_add_song_share_twitter", FlurryLog.KEY_FROM, strOperator);
        if (button.isChecked() && !preference.getAccountInfo().isConnectedTwitter()) {
            TwitterManager.login(activity, new TwitterShareLoginCallback(preference, activity, button, context));
        }
    }
}
