/*
 * Screen that signs in to Twitter through a login dialog and, on completion, keeps the returned
 * token and secret in fields. Every outcome of the dialog (complete, cancel or error) is only
 * logged.
 */
package com.jalvonex.jukeboxhero.func.both.auth;

import android.os.Bundle;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;

import twitter4j.auth.AccessToken;

public class IntegrateSocialActivity extends BaseActivity {

	/**
	 * Both fields start empty and are replaced only in onComplete; within this class they are read
	 * only by the authentication check logged right after.
	 */
	private String token = "";
	private String secret = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_page);
	}

	public void implementLoginTwitter(View view) {
		TwitterManager.login(self, new TwitterLoginDialog.CustomDialogListener() {

			@Override
			public void onComplete(AccessToken accessToken) {
				SmartLog.d(tag, "Finished to login to Twitter");
				SmartLog.d(tag, "name:" + accessToken.getScreenName());
				token = accessToken.getToken();
				secret = accessToken.getTokenSecret();
				// Checks the pair just stored and logs the result; the outcome does not change any
				// state.
				SmartLog.d("Is authenticated:" + TwitterManager.isAuthenticated(token, secret));
			}

			@Override
			public void onCancel() {
				SmartLog.d(tag, "Canceled to login to Twitter");
			}

			@Override
			public void onError(String err) {
				SmartLog.d(tag, "Login Twiiter error:" + err);
			}
		});
	}
}
