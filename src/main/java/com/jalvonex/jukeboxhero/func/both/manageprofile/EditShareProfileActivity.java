/*
 * Shows whether the stored account is linked to Facebook and Twitter, and links or unlinks each
 * service through the server when its checkbox is tapped. Account data is read from preferences
 * once at creation. Each successful server call parses a fresh sign-in response and pushes it into
 * the fields, the shared application sign-in info and preferences. Every callback ends with
 * updateConnectedState, which rebuilds both checkmarks from the fields, so a failed or cancelled
 * action undoes the toggle the tap already made. initData must run before initUI, since the UI
 * setup reads the account fields.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.SocialAccount;
import com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog;
import com.jalvonex.jukeboxhero.common.twitter.TwitterManager;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import twitter4j.auth.AccessToken;

/**
 * Class provide function for user to manage his social profile (connect to Facebook, Twitter).
 * 
 */

public class EditShareProfileActivity extends BaseWithLayoutActivity {

	/**
	 * Current account, replaced after each successful link or unlink; the stored password is
	 * copied onto each replacement.
	 */
	private AccountInfo accInfo;
	/**
	 * A service counts as linked only when its account is non-null and has a non-empty OAuth
	 * value; these two fields drive the checkboxes.
	 */
	private SocialAccount facebookAccount;
	private SocialAccount twitterAccount;

	/** UI compoment */
	private CheckBox chkFacebook;
	private CheckBox chkTwitter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.profile_edit_share_layout);
		// Data first: initUI ends in updateConnectedState, which reads facebookAccount and
		// twitterAccount.
		initData();
		initUI();
	}

	/**
	 * Init UI for this activity.
	 */
	private void initUI() {
		addTitle(R.string.text_header_title_share);
		addBackButton();

		chkFacebook = (CheckBox) findViewById(R.id.chkConnectFacebook);
		chkFacebook.setOnClickListener(this);

		chkTwitter = (CheckBox) findViewById(R.id.chkConnectTwitter);
		chkTwitter.setOnClickListener(this);
		// Checked state comes from the account data, not from the layout's defaults.
		updateConnectedState();
		
		TextView txtTwitterTitle = (TextView) findViewById(R.id.txtTwitterTitle);
		TextView txtFacebookTitle = (TextView) findViewById(R.id.txtFacebookTitle);
		UiUtil.setFontDroidRobotoBold(self, txtTwitterTitle,txtFacebookTitle);
	}

	/**
	 * Init datas for this activity.
	 */
	private void initData() {
		// A stored account is required here; its members are read on the next lines.
		accInfo = preferenceManager.getAccountInfo();

		facebookAccount = accInfo.getFacebookAccount();
		twitterAccount = accInfo.getTwitterAccount();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// back button
		case LEFT_BUTTON_ID:
			finish();
			break;

		case R.id.chkConnectFacebook:
			FlurryLog.logKeyFlurry("profile_edit_apps_facebook");
			// The Facebook branch asks accInfo.isConnectedFacebook, while the checkbox and the
			// Twitter branch test for a non-empty OAuth value.
			if (accInfo.isConnectedFacebook()) {

				// The user signed in with Facebook, so unlinking it means logging out; confirming
				// logs out, declining re-syncs the already toggled checkbox.
				if (preferenceManager.isSignInByFacebookAccount()) {
					DialogManager.confirm(self, R.string.message_disconnecting_facebook_will_logout_application,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									processLogout();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									updateConnectedState();
								}
							});
				} else {
					ApiManager.callEditUserDisconnectdApi(self, new IApiCallback() {

						@Override
						public void responseSuccess(String jsonMessage) {
							processConnectToSocialAccountSuccess(jsonMessage);
							updateConnectedState();
							// Cached Facebook data is cleared only after the server confirms the
							// unlink.
							clearFacebookCache();
							ToastManager.showToastMessage(self, R.string.message_disconnect_facebook_success);
						}

						@Override
						public void responseFailWithCode(int errorCode) {
							// The fields are unchanged on failure, so the re-sync turns the
							// checkbox back on.
							DialogManager.alert(self, R.string.message_disconnect_facebook_fail);
							updateConnectedState();
						}
					}, accInfo.getUserId(), "facebook");

				}
			} else {

				// Not linked yet: get a Facebook token first, then send it to the server with a
				// null secret argument.
				NewFacebookUtility.instance(self).getToken(new NewFacebookUtility.GetTokenListener() {

					@Override
					public void onGetTokenSuccess(String fbAccessToken) {

						ApiManager.callEditUserConnectdApi(self, new IApiCallback() {

							@Override
							public void responseSuccess(String jsonMessage) {
								processConnectToSocialAccountSuccess(jsonMessage);
								updateConnectedState();
								ToastManager.showToastMessage(self, R.string.message_connect_facebook_success);
							}

							@Override
							public void responseFailWithCode(int errorCode) {
								// Every error code is reported as the Facebook account already
								// belonging to another user.
								DialogManager.alert(self, R.string.message_the_facebook_account_is_already_connected_to_another_user);
								updateConnectedState();
							}
						}, accInfo.getUserId(), "facebook", fbAccessToken, null);
					}

					@Override
					public void onGetTokenFail() {
						ToastManager.showToastMessage(self, R.string.message_connect_facebook_fail);
						updateConnectedState();
					}
				});
			}
			break;

		case R.id.chkConnectTwitter:
			FlurryLog.logKeyFlurry("profile_edit_apps_twitter");
			// Same linked test as updateConnectedState.
			if (twitterAccount != null && !StringUtility.isEmpty(twitterAccount.getAccountOauth())) {

				ApiManager.callEditUserDisconnectdApi(self, new IApiCallback() {

					@Override
					public void responseSuccess(String jsonMessage) {
						processConnectToSocialAccountSuccess(jsonMessage);
						updateConnectedState();
						clearTwitterCache();
						ToastManager.showToastMessage(self, R.string.message_disconnect_twitter_success);
					}

					@Override
					public void responseFailWithCode(int errorCode) {
						DialogManager.alert(self, R.string.message_disconnect_twitter_fail);
						updateConnectedState();
					}
				}, accInfo.getUserId(), "twitter");
			} else {

				TwitterManager.login(self, new TwitterLoginDialog.CustomDialogListener() {

					@Override
					public void onComplete(AccessToken mAccessToken) {
						final String twAccessToken = mAccessToken.getToken();
						final String twAccessTokenSecret = mAccessToken.getTokenSecret();
						final String twusername = mAccessToken.getScreenName();

						// The token, secret and screen name are stored before the server accepts
						// them; processConnectToTwitterFail clears the cached Twitter data if it
						// rejects them.
						preferenceManager.setTwitterData(twAccessToken, twAccessTokenSecret, twusername);

						ApiManager.callEditUserConnectdApi(self, new IApiCallback() {

							@Override
							public void responseSuccess(String jsonMessage) {
								processConnectToSocialAccountSuccess(jsonMessage);
								updateConnectedState();
								ToastManager.showToastMessage(self, R.string.message_connect_twitter_success);
							}

							@Override
							public void responseFailWithCode(int errorCode) {
								// Drops the Twitter link from the in-memory and shared account and
								// clears the cached Twitter data stored above.
								processConnectToTwitterFail();
								DialogManager.alert(self, R.string.message_the_twitter_account_is_already_connected_to_another_user);
								updateConnectedState();
							}
						}, accInfo.getUserId(), "twitter", twAccessToken, twAccessTokenSecret);

					}

					@Override
					public void onError(String error) {
						processConnectToTwitterFail();
						DialogManager.alert(self, R.string.message_connect_twitter_fail);
						updateConnectedState();
					}

					@Override
					public void onCancel() {
						// Cancel shows the failure message but clears nothing, since no Twitter
						// data was stored on this path.
						DialogManager.alert(self, R.string.message_connect_twitter_fail);
						updateConnectedState();
					}
				});
			}
			break;
		}
	}

	/**
	 * Action for click connect to social account success.
	 * 
	 * @param jsonMessage
	 */
	private void processConnectToSocialAccountSuccess(String jsonMessage) {
		// The password is read before the account is replaced; the parsed account gets it back so
		// the stored copy keeps it.
		String password = preferenceManager.getAccountInfo().getPassword();
		SigninInfo signinInfo = ParserManager.parserSigninResponse(self, jsonMessage);
		// Shared sign-in info is replaced so other screens see the new links.
		BazookaApplication.signinInfo = signinInfo;
		accInfo = signinInfo.getAccount();
		accInfo.setPassword(password);
		facebookAccount = accInfo.getFacebookAccount();
		twitterAccount = accInfo.getTwitterAccount();
		preferenceManager.setAccountInfo(accInfo);
	}

	/**
	 * Action for click connect to facebook fail.
	 */
	private void processConnectToFacebookFail() {
		// Changes only the in-memory and shared account; preferences keep the old Facebook link.
		facebookAccount = null;
		accInfo.setFacebookAccount(facebookAccount);
		BazookaApplication.signinInfo.setAccount(accInfo);
		clearFacebookCache();
	}

	/**
	 * Action for click connect to twitter fail.
	 */
	private void processConnectToTwitterFail() {
		// Like the Facebook variant, preferences are not rewritten here, only the in-memory and
		// shared account.
		twitterAccount = null;
		accInfo.setTwitterAccount(twitterAccount);
		BazookaApplication.signinInfo.setAccount(accInfo);
		clearTwitterCache();
	}

	/**
	 * Update UI connected state.
	 */
	private void updateConnectedState() {
		// Example: an account with an id but an empty OAuth value shows unchecked.
		if (facebookAccount != null && !StringUtility.isEmpty(facebookAccount.getAccountOauth())) {
			chkFacebook.setChecked(true);
		} else {
			chkFacebook.setChecked(false);
		}

		if (twitterAccount != null && !StringUtility.isEmpty(twitterAccount.getAccountOauth())) {
			chkTwitter.setChecked(true);
		} else {
			chkTwitter.setChecked(false);
		}
	}
}
