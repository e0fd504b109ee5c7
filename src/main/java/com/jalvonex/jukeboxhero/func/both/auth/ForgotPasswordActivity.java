/*
 * Screen that collects an email address and asks the server to start password recovery for it. The
 * header's done button logs an analytics event and then runs the check. The recovery API is called
 * only when the trimmed address is non-empty and passes the format check. Each outcome is shown in
 * an alert, with a separate not-found message for a 404.
 */
package com.jalvonex.jukeboxhero.func.both.auth;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;
import com.flurry.android.FlurryAgent;

public class ForgotPasswordActivity extends BaseWithLayoutActivity {

	private EditText emailEditTxt;
	private TextView headerTxt;
	private TextView emailHeaderTxt;
	private TextView emailCommentTxt;
	private Button passwordBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.forgot_password_page);
		initUI();
	}

	private void initUI() {
		emailEditTxt = (EditText) findViewById(R.id.emailEditTxt);
		headerTxt = (TextView) findViewById(R.id.headerTxt);
		emailHeaderTxt = (TextView) findViewById(R.id.emailHeaderTxt);
		emailCommentTxt = (TextView) findViewById(R.id.emailCommentTxt);

		addLeftImageButton(R.drawable.btn_back, null);
		// The done button is the only path into generateNewPassword from this screen.
		passwordBtn = addRightButton(R.string.button_done, new View.OnClickListener() {

			public void onClick(View v) {
				FlurryAgent.logEvent("auth_email_forgot_complete");
				generateNewPassword(v);
			}
		});
		addTitle(R.string.text_forgot_password_title);
		
		// SET FONT 
		UiUtil.setFontDroidRobotoBold(self, new View[] { headerTxt, passwordBtn, emailEditTxt });
		UiUtil.setFontDroidRobotoRegular(self, new View[] { emailHeaderTxt, emailCommentTxt });
		
		// The keyboard is shown on open, since the email field is the only input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * The empty check runs before the format check, so a blank field gets the "please input" toast
	 * rather than "invalid format". The value is trimmed first, so surrounding spaces neither fail
	 * the format check nor reach the server.
	 */
	public void generateNewPassword(View view) {
		String email = emailEditTxt.getText().toString().trim();
		// CHECK EMAIL CONFORM TO REQUIREMENT
		if (StringUtility.isEmpty(email)) {
			ToastManager.showShortToastMessage(self, R.string.message_please_input_your_email);
			
		} else if (!StringUtility.isValidEmail(email)) {
			ToastManager.showShortToastMessage(self, R.string.message_you_have_entered_an_invalid_email_format);
			
		} else {
			ApiManager.callUserRecoverPasswordApi(self, new IApiCallback() {

				@Override
				public void responseSuccess(String response) {
					DialogManager.alert(self, R.string.message_user_recover_password_success);
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					// A 404 gets the not-found message; every other failure code gets the generic
					// recovery-failed alert.
					if (statusCode == 404) {
						DialogManager.alert(self, R.string.message_user_recover_password_not_found);
					} else {
						DialogManager.alert(self, R.string.message_user_recover_password_fail);
					}
				}

			}, email);
		}
	}

}
