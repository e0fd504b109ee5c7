/*
 * Handles the result of a Twitter login started from the main menu toggle. On success it saves the
 * token, secret and screen name to preferences and sends them to ApiManager, whose reply goes to a
 * MainMenuTwitterConnectApiCallback. On error or cancel it unchecks the toggle and shows a failure
 * toast.
 */
package com.jalvonex.jukeboxhero.manager;

import android.widget.CompoundButton;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;

import twitter4j.auth.AccessToken;

 class MainMenuTwitterLoginCallback implements TwitterLoginDialog.CustomDialogListener
{
	
	final MainMenuTwitterConnectListener outer;
	
	private final SharedPreferenceManager preference;
	
	private final MainMenuBaseActivity activity;
	
	private final CompoundButton button;
	
	MainMenuTwitterLoginCallback(MainMenuTwitterConnectListener outerListener, SharedPreferenceManager preference, MainMenuBaseActivity mainMenuBaseActivity, CompoundButton checkBox)
	{
		this.outer = outerListener;
		this.preference = preference;
		this.activity = mainMenuBaseActivity;
		this.button= checkBox;
	}
	
	@Override
	public void onComplete(AccessToken accessToken)
	{
		final String twAccessToken = accessToken.getToken();
		
		final String twAccessTokenSecret = accessToken.getTokenSecret();
		
		final String screenName = accessToken.getScreenName();
		
		preference.setTwitterData(twAccessToken, twAccessTokenSecret, screenName);
		
		// The user id comes from preferences and "twitter" names the service being connected; the
		// toggle is handed on to the reply handler together with the token pair.
		ApiManager.callEditUserConnectdApi(activity, new MainMenuTwitterConnectApiCallback(activity, preference, button), preference.getUserId(), "twitter", twAccessToken, twAccessTokenSecret);
	}
	
	@Override
	public void onError(String errorMessage)
	{
		// Only the error path dismisses the Twitter progress dialog before resetting the toggle.
		DialogManager.dismissTwitterProgressMainMenu(activity);
		// setChecked(false) fires the connect listener again, but it ignores the unchecked state,
		// so no new login starts.
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_twitter_fail);
		
	}
	
	@Override
	public void onCancel()
	{
		button.setChecked(false);
		ToastManager.showToastMessage(activity, R.string.message_connect_twitter_fail);
	}
}
