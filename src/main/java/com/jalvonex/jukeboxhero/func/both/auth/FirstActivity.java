/*
 * Login landing screen that sizes its artwork and buttons from the screen size and offers two ways
 * in: Facebook, or email through an option dialog that opens the sign-up or sign-in screen. The
 * Facebook route is a chain of callbacks. A token is fetched, then a sign-in call is made with it,
 * and only a 404 from that call leads to a sign-up with the same token. Either success goes
 * through one handler, which stores the parsed account in the shared application state and in
 * preferences before opening the home page. Leaving by the back key or the close button clears the
 * application's pending next action.
 */
package com.jalvonex.jukeboxhero.func.both.auth;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountSignupInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxManageFragment;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

public class FirstActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnSignUp, btnAuth;
    private LinearLayout layUseEmail;
	private TextView tvOldFashionWay;
	private Button btnClose;
	private RelativeLayout layHeaderBar;
	private ImageView imgLargeProfile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_page);
		initUI();
	}
	
	/**
	 * Sizes are derived from screen height and width at runtime rather than taken from the layout,
	 * so every value below scales with the device.
	 */
	private void initUI() {
		Display display = getWindowManager().getDefaultDisplay();
		imgLargeProfile = (ImageView) findViewById(R.id.imgJukebox);
		btnSignUp = (ImageView) findViewById(R.id.signUpByFbBtn);
		btnSignUp.setOnClickListener(this);
		btnAuth = (ImageView)findViewById(R.id.authBtn);
		layUseEmail = (LinearLayout)findViewById(R.id.layUseEmail);
		tvOldFashionWay = (TextView) findViewById(R.id.tvPreferOldWay);
		tvOldFashionWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionDialog(v);
			}
		});
		layHeaderBar = (RelativeLayout) findViewById(R.id.layHeaderBarJukeboxHero);
		btnClose = (Button) findViewById(R.id.btnLeft);
		btnClose.setOnClickListener(this);
		
		ImageView imgBgShelf = (ImageView)findViewById(R.id.imgBgShelf);
		// The shelf background is given half the screen height.
		UiUtil.setLayoutHeight(imgBgShelf, getScreenHeight()/2, 3);
		imgBgShelf.setVisibility(View.VISIBLE);
		
		// The jukebox image is scaled to half of the screen height left after the 60dp header bar.
		UiUtil.scaleImageView2DByHeight(imgLargeProfile, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.icn_large_jukebox), 
				(int) ((getScreenHeight() - UiUtil.convertDips2Pixels(self, 60))/2.0F), 0);
		LinearLayout.LayoutParams imgLargeProfileParams = (LinearLayout.LayoutParams)imgLargeProfile.getLayoutParams();
		// The top margin is a sixth of that half, minus 30dp, and is clamped at zero. Example: a
		// 1280px screen at 1.5 density has a 90px header and 30dp = 45px. Then (1280 - 90) / 2 / 6
		// = 99, which gives a 54px margin. When the sixth is 30dp or less, the margin stays 0 and
		// never goes negative.
		int tempHeight = (int)((getScreenHeight() - UiUtil.convertDips2Pixels(self, 60))/2.0F/6.0F);
		int topMarginLargeProfile = 0;
		if (tempHeight > UiUtil.convertDips2Pixels(self, 30)) {
			topMarginLargeProfile = tempHeight - UiUtil.convertDips2Pixels(self, 30);
		}
		imgLargeProfileParams.topMargin = topMarginLargeProfile;
		imgLargeProfile.setLayoutParams(imgLargeProfileParams);
		
		// The Facebook button is scaled to 80% of the display width and pushed down by a sixteenth
		// of the screen height.
		scaleImageView2DByWidth(btnSignUp, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.btn_facebook_login_off), 
				display.getWidth() * 8 / 10, 0);
		LinearLayout.LayoutParams btnSignUpParams = (LinearLayout.LayoutParams)btnSignUp.getLayoutParams();
		btnSignUpParams.topMargin = (int)(getScreenHeight()/16.0F);
		btnSignUp.setLayoutParams(btnSignUpParams);
		
		tvOldFashionWay.setTypeface(UiUtil.getTypefaceFromAssets(self, "fonts/Roboto-Regular.ttf"));
		
		// The email icon takes a twelfth of the width. Its row is 80% of the width minus 10px, so
		// it lines up just inside the Facebook button.
		scaleImageView2DByWidth(btnAuth, 
				(BitmapDrawable) getResources().getDrawable(R.drawable.icn_use_email), 
				display.getWidth() / 12, 0);
		setLayoutWidth(layUseEmail, display.getWidth() * 8 / 10 - 10, 0);

		((MagicTextView) findViewById(R.id.header_title)).setText(R.string.text_login);
		// The header is fixed at 60dp, the same 60dp subtracted from the screen height above.
		UiUtil.setLayoutHeight(layHeaderBar, UiUtil.convertDips2Pixels(self, 60), 0);
		
		UiUtil.setFontDroidRobotoBold(self, new View[] {btnClose});
		UiUtil.setFontDroidRobotoRegular(self, new View[] {tvOldFashionWay});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clearing nextAction drops any pending post-login target that SignInActivity would read,
		// and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BazookaApplication.nextAction = "";
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles only the Facebook button and the close button; the "old fashion way" text has its
	 * own listener that opens the option dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signUpByFbBtn:
			loginWithFacebook();
			break;
		case R.id.btnLeft:
			FlurryLog.logKeyParamFlurry("auth_close", FlurryLog.KEY_FROM, FlurryLog.KEY_AUTH_CLOSE);
			BazookaApplication.nextAction = "";
			implementGoBackFinish(v);
			break;
		}
	}

	/**
	 * Attempting SignUp/SignIn with Facebook account information.
	 */
	public void loginWithFacebook() {
		FlurryLog.logKeyParamFlurry("auth_facebook", FlurryLog.KEY_FROM, FlurryLog.KEY_AUTH_FACEBOOK);
		// The token arrives asynchronously. On failure only an alert is shown and no API call is
		// made.
		NewFacebookUtility.instance(self).getToken(new NewFacebookUtility.GetTokenListener() {
			@Override
			public void onGetTokenSuccess(String token) {
				fbSignin(token);
			}
			@Override
			public void onGetTokenFail() {
				DialogManager.alert(self, R.string.message_login_fail_please_try_again);
			}
		});
	}
	
	/**
	 * A successful sign-in marks the user active before the shared success handler runs.
	 */
	private void fbSignin(final String accessToken) {
		ApiManager.callFacebookLoginApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				preferenceManager.setLastUserActive();
				onFbLoginSuccess(response);
			}
			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.d(tag, "Signin by facebook failed. Error code: " + statusCode);
				// Only a 404 falls through to sign-up with the same token; any other code ends the
				// flow with the generic failure alert.
				if (statusCode == 404) {
					fbSignup(accessToken);
				} else {
					DialogManager.alert(self, R.string.message_login_fail_please_try_again);
				}
			}
		}, accessToken, false);
	}

	/**
	 * The signup request carries only the Facebook token, with the first three fields null.
	 */
	private void fbSignup(final String accessToken) {
		ApiManager.callSignupApi(self, new IApiCallback() {
			@Override
			public void responseSuccess(String response) {
				preferenceManager.setLastUserActive();
				onFbLoginSuccess(response);
			}
			@Override
			public void responseFailWithCode(int statusCode) {
				// On any failure the stored profile is cleared and Facebook is logged out before
				// the alert, so no half-signed-in state remains. A 409 gets its own "account
				// already in use" message.
				clearAllUserProfileAndLogoutFB();
				SmartLog.d(tag, "facebook signup failed. Error code: " + statusCode);
				if (statusCode == 409) {
					DialogManager.alert(self, R.string.message_sorry_that_facebook_account_is_already_in_use_please_try_again);
				} else {
					DialogManager.alert(self, R.string.message_login_fail_please_try_again);
				}
			}
		}, new AccountSignupInfo(null, null, null, accessToken));
	}

	/**
	 * The parsed response replaces BazookaApplication.signinInfo, and its account must be present
	 * because it is used without a check. Unlike email sign-in, no remote registration is made and
	 * nextAction is ignored: the home page always gets NEXT_ACTION_GCM_REG.
	 */
	private void onFbLoginSuccess(String response) {
		BazookaApplication.signinInfo = ParserManager.parserSigninResponse(self, response);
		AccountInfo account = BazookaApplication.signinInfo.getAccount();
		preferenceManager.setAccountInfo(account);
		preferenceManager.setLoginAuth(true);
		preferenceManager.setLoginType(SharedPreferenceManager.ACCOUNT_TYPE_FACEBOOK);
		preferenceManager.setRemoteCheckInString(account.getRemoteCheckinIdList());
		JukeboxManageFragment.isAfterLoginSignup = true;
		gotoHomePage("NEXT_ACTION_GCM_REG");
	}
	
	/**
	 * Opens the email sign-up screen, then closes the option dialog.
	 */
	public View.OnClickListener signUpClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FlurryLog.logKeyParamFlurry("auth_email_sign_up", FlurryLog.KEY_FROM, FlurryLog.KEY_AUTH_EMAIL_SIGNUP);
			gotoActivity(self, SignUpActivity.class);
			DialogManager.closeCustomDialog();
		}
	};
	
	/**
	 * Opens the email sign-in screen, then closes the option dialog.
	 */
	public View.OnClickListener loginClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FlurryLog.logKeyParamFlurry("auth_email_log_in", FlurryLog.KEY_FROM, FlurryLog.KEY_AUTH_EMAIL_LOGIN);
			gotoActivity(self, SignInActivity.class);
			DialogManager.closeCustomDialog();
		}
	};
	
	/**
	 * Shows the sign-in/sign-up choice wired to the two listeners above.
	 */
	public void showOptionDialog(View view) {
		DialogManager.showOptionSignInUpDialog(self, signUpClickListener, loginClickListener);
	}
	
}
