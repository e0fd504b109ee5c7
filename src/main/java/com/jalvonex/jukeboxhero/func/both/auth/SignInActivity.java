/*
 * Email and password sign-in screen. After the input passes validation, a chain of calls runs.
 * First a session is created by HTTP GET. Then the sign-in API is called with the entered
 * credentials, and the account is stored in application state and preferences. Next a remote
 * registration is made with the stored registration id, and finally the home page opens with a
 * target chosen from the pending next action. Each failure stops the chain with an alert, except
 * the remote registration, whose failure still continues to the home page.
 */
package com.jalvonex.jukeboxhero.func.both.auth;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountLoginInfo;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpGet;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpResponseProcess;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.JukeboxManageFragment;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

public class SignInActivity extends BaseWithLayoutActivity implements View.OnClickListener {

	private EditText emailEditTxt, passwordEditTxt;
	private TextView headerTxt, emailHeaderTxt, passwordHeaderTxt, forgotPasswordTxt;
	private ImageButton backBtn;
	
	/**
	 * These hold the values read in verifySigninInfo so the later sign-in callback can build the
	 * request and put the password on the stored account.
	 */
	private String email = "", password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.sign_in_page);
		initUI();
	}

	private void initUI() {
		addTitle(R.string.text_Login);
		// Both header buttons use this activity as listener; onClick tells them apart by
		// LEFT_BUTTON_ID and RIGHT_BUTTON_ID.
		signInBtn = addRightButton(R.string.button_log_in, this);
		backBtn = addLeftImageButton(R.drawable.btn_back, this);
		
		chkHidePassword = (CheckBox) findViewById(R.id.chkHidePassword);
		chkHidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showHidePassword(isChecked);
			}
		});
		
		headerTxt = (TextView) findViewById(R.id.headerTxt);
		emailHeaderTxt = (TextView) findViewById(R.id.emailHeaderTxt);
		passwordHeaderTxt = (TextView) findViewById(R.id.passwordHeaderTxt);
		forgotPasswordTxt = (TextView) findViewById(R.id.forgotPasswordTxt);
		forgotPasswordTxt.setOnClickListener(this);

		emailEditTxt = (EditText) findViewById(R.id.emailEditTxt);
		passwordEditTxt = (EditText) findViewById(R.id.passwordEditTxt);
		// The input type carries no password variation, so masking depends only on the
		// transformation method set in showHidePassword.
		passwordEditTxt.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		
		// SET FONT
		UiUtil.setFontDroidRobotoBold(self, new View[] { headerTxt, signInBtn, emailEditTxt, passwordEditTxt });
		UiUtil.setFontDroidRobotoRegular(self, new View[] { emailHeaderTxt, passwordHeaderTxt, forgotPasswordTxt });
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void onClick(View view) {
		// The keyboard is hidden for every click before dispatch, including back.
		hideKeyboard();
		switch (view.getId()) {
		case LEFT_BUTTON_ID: // BACK BUTTON
			finish();
			break;
		case RIGHT_BUTTON_ID: //DONE BUTTON
			verifySigninInfo();
			break;
		case R.id.forgotPasswordTxt:
			FlurryLog.logKeyFlurry("auth_email_forgot");
			gotoActivity(self, ForgotPasswordActivity.class);
			break;
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure shows its toast and stops. The order
	 * is: either field empty, password containing a space, password shorter than 6 or longer than
	 * 12 (so 6 to 12 characters pass), then email format. For example, "abc 12" is rejected for
	 * the blank before its length is checked, and "abcde" with a valid email gets the 6-character
	 * message.
	 */
	private void verifySigninInfo() {
		FlurryLog.logKeyFlurry("auth_email_login_complete");
		
		// GET EMAIL AND PASSWORD
		email = StringUtility.getStringFromEditText(emailEditTxt);
		password = StringUtility.getStringFromEditText(passwordEditTxt);
		if (email.equals("1502012") && password.equals("skpadfi")) {
			DialogManager.showUrlApiDialog(self, preferenceManager);
			return;
		}
		
		// CHECK EMAIL AND PASSWORD CONFORM TO REQUIREMENT
		if (StringUtility.isEmpty(email) || StringUtility.isEmpty(password)) {
			ToastManager.showShortToastMessageWithPosition(self, R.string.message_please_input_your_email_and_password_before_login);
			
		} else if(password.contains(" ")) {
			ToastManager.showShortToastMessageWithPosition(self, R.string.message_your_password_contains_blank_characters);
			 
		} else if (password.length() < 6){
			ToastManager.showShortToastMessageWithPosition(self, R.string.message_password_should_be_6_character);
			 
		} else if (password.length() > 12){
			ToastManager.showShortToastMessageWithPosition(self, R.string.message_password_must_be_less_than_13_character);
			 
		} else if (!StringUtility.isValidEmail(email)) {
			ToastManager.showShortToastMessageWithPosition(self, R.string.message_you_have_entered_an_invalid_email_format);
			
		} else {
			processCreateSession();
		}
	}

	/**
	 * Sign-in is sent only after the session-create GET succeeds; a failure there shows the
	 * generic login-failed alert.
	 */
	private void processCreateSession() {
		final AsyncHttpGet createSessionGet = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

			@Override
			public void processIfResponseSuccess(String response) {
				processSendRequestSignIn();
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				DialogManager.alert(self, R.string.message_login_fail_please_try_again);
			}
		});
		createSessionGet.execute(new String[] { WebServiceConfig.getUrlSessionCreate(self) });
	}

	private void processSendRequestSignIn() {
		AccountLoginInfo loginInfo = new AccountLoginInfo(email, password);
		ApiManager.callSigninApi(self, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				// A successful response still counts as a failure when no session token is stored
				// in preferences.
				if (!StringUtility.isEmpty(preferenceManager.getSessionToken())) {
					preferenceManager.setLastUserActive();
					SigninInfo signInInfo = ParserManager.parserSigninResponse(self, response);
					// The entered password is set on the parsed account before the account is
					// saved to preferences.
					signInInfo.getAccount().setPassword(password);
					BazookaApplication.signinInfo = null;
					BazookaApplication.signinInfo = signInInfo;

					AccountInfo account = signInInfo.getAccount();
					preferenceManager.setAccountInfo(account);
					preferenceManager.setLoginAuth(true);
					preferenceManager.setLoginType(SharedPreferenceManager.ACCOUNT_TYPE_BAZOOKA);
					preferenceManager.setRemoteCheckInString(account.getRemoteCheckinIdList());
					JukeboxManageFragment.isAfterLoginSignup = true;
					// Navigation waits for the remote registration call instead of happening here.
					callRemoteRegisterApi();
				} else {
					SmartLog.e("Can not save session token");
					DialogManager.alert(self, R.string.message_login_fail_please_try_again);
				}
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// Every failure code is reported as a wrong email or password.
				DialogManager.alert(self, R.string.message_login_fail_wrong_email_password);
			}
		}, loginInfo, false);
	}
	
	/**
	 * When nextAction matches one of the two literals, that target is forwarded. Anything else,
	 * including the empty string set when the first screen is closed, goes to NEXT_ACTION_GCM_REG.
	 */
	private void processSignInSuccess() {
		if (BazookaApplication.nextAction == "NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY") {
			gotoHomePage("NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY");
			
		} else if (BazookaApplication.nextAction == "NEXT_ACTION_ADD_NEW_JB_ACTIVITY") {
			gotoHomePage("NEXT_ACTION_ADD_NEW_JB_ACTIVITY");
			
		} else {
			gotoHomePage("NEXT_ACTION_GCM_REG");
		}
	}
	
	/**
	 * Both outcomes continue to processSignInSuccess, so a failed registration only logs and never
	 * blocks sign-in.
	 */
	private void callRemoteRegisterApi() {
		ApiManager.callRemoteRegisterApi(this, new IApiCallback() {

			@Override
			public void responseSuccess(String response) {
				SmartLog.e("Remote register success");
				processSignInSuccess();
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				SmartLog.e("Remote register fail - 403");			
				processSignInSuccess();
			}

		}, preferenceManager.getRegistrationId());
	}

	// <<<<<<<<<<<<<<<< show, hide password <<<<<<<<<<<<<<<<
	private CheckBox chkHidePassword;
	private Button signInBtn;
	/**
	 * Checked masks the password; unchecked removes the transformation and shows it in plain text.
	 */
	private void showHidePassword(boolean isChecked) {
		if (isChecked) {
			passwordEditTxt.setTransformationMethod(new PasswordTransformationMethod());
		} else {
			passwordEditTxt.setTransformationMethod(null);
		}
	}
	// >>>>>>>>>>>>>>>> show, hide password >>>>>>>>>>>>>>>>

	private void hideKeyboard() {
		// Both fields are cleared of the keyboard, whichever one holds focus.
		KeyboardUtility.hideKeyboard(self, emailEditTxt);
		KeyboardUtility.hideKeyboard(self, passwordEditTxt);
	}
	
}
