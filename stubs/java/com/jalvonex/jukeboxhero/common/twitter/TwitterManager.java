// Stand-in for the Twitter sign-in flow (com.jalvonex.jukeboxhero.common.twitter.TwitterManager): Twitter's
// sign-in service cannot be had here. No network: login shows the stand-in TwitterLoginDialog, and the
// tokens it hands out are made from the typed screen name (token "twtoken-<name>", secret
// "twsecret-<name>"), so isAuthenticated checks a pair against that rule. The twitter4j jar is real.
package com.jalvonex.jukeboxhero.common.twitter;

import twitter4j.auth.AccessToken;
import android.app.Activity;

/**
 * Signs the person in to Twitter.
 */
public final class TwitterManager {
	private static final String TOKEN_PREFIX = "twtoken-";
	private static final String SECRET_PREFIX = "twsecret-";

	private TwitterManager() {
	}

	/**
	 * Shows the sign-in dialog; the listener gets the outcome on the UI thread.
	 */
	public static void login(Activity activity, TwitterLoginDialog.CustomDialogListener listener) {
		new TwitterLoginDialog(activity, listener).show();
	}

	/**
	 * @return whether the token and secret are a pair handed out by {@link #login}
	 */
	public static boolean isAuthenticated(String token, String secret) {
		return token != null && secret != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()
				&& secret.equals(SECRET_PREFIX + token.substring(TOKEN_PREFIX.length()));
	}

	/**
	 * @return the access token of the given screen name
	 */
	static AccessToken createAccessToken(final String screenName) {
		return new AccessToken(TOKEN_PREFIX + screenName, SECRET_PREFIX + screenName) {
			private static final long serialVersionUID = 1L;

			@Override
			public String getScreenName() {
				return screenName;
			}
		};
	}
}
