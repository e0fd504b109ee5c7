/*
 * This is the second sign-up step: it takes the email and password from SignUpActivity's intent
 * extras, asks for a user name and sends all three to the sign-up API. If the response succeeds
 * and preferences already hold a session token, it parses the sign-in response and stores the
 * account in BazookaApplication.signinInfo and the preference manager. It then calls the remote
 * register API, and either outcome of that call ends in processSignUpSuccess, which opens the home
 * page with a next-action string. Sign-up failures are shown as alerts and leave the user here to
 * retry.
 */
package com.jalvonex.jukeboxhero.func.both.auth;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountSignupInfo;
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

public class SignUpUserNameActivity extends BaseWithLayoutActivity implements View.OnClickListener {
    private Button doneBtn;
    private ImageButton backBtn;

    private TextView headerTxt;
    private TextView nameHeaderTxt;
    private TextView nameCommentTxt;

    private EditText userNameEditTxt;

    /**
     * Filled from the intent extras in verifyPreviousSignupInputData and sent unchanged in the
     * sign-up request.
     */
    private String email = "";
    private String password = "";
    private String username = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.sign_up_create_user_name_page);
        initUI();
        // Runs after initUI, and if there are no extras it toasts and finishes, so no request is
        // sent without them.
        verifyPreviousSignupInputData();
    }

    private void initUI() {
        headerTxt = (TextView) findViewById(R.id.headerTxt);
        nameHeaderTxt = (TextView) findViewById(R.id.nameHeaderTxt);
        nameCommentTxt = (TextView) findViewById(R.id.nameCommentTxt);
        userNameEditTxt = (EditText) findViewById(R.id.userNameEditTxt);

        // init navi
        doneBtn = addRightButton(R.string.button_done, this);
        backBtn = addLeftImageButton(R.drawable.btn_back, this);
        addTitle(R.string.text_username);

        UiUtil.setFontDroidRobotoBold(self, new View[] { headerTxt, doneBtn, userNameEditTxt });
        UiUtil.setFontDroidRobotoRegular(self, new View[] { nameHeaderTxt, nameCommentTxt });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID:
                hideKeyboard();
                finish();
                break;
            case RIGHT_BUTTON_ID:
                // Logged on every done tap before validation, so it fires even when the name is
                // then rejected.
                FlurryLog.logKeyFlurry("auth_email_signup_complete");
                verifyUsername();
                break;
            default:
                break;
        }
    }

    private void verifyPreviousSignupInputData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            ToastManager.showShortToastMessageWithPosition(self,
                    R.string.message_please_input_your_email_and_password_before_sign_up);
            finish();
        } else {
            email = getIntent().getExtras().getString("bundle_email");
            password = getIntent().getExtras().getString("bundle_password");
            SmartLog.d(tag, "Email:" + email);
        }
    }

    /**
     * An empty name gets a fixed-text alert and a name failing StringUtility.isValidUsername gets
     * a resource message. Only a name passing both checks reaches sendRequestSignUp.
     */
    public void verifyUsername() {
        hideKeyboard();
        username = StringUtility.getStringFromEditText(userNameEditTxt);
        if (StringUtility.isEmpty(username)) {
            DialogManager.alert(self, "Please input user name before sign up.");
        } else if (!StringUtility.isValidUsername(username)) {
            DialogManager.alert(self, R.string.message_you_have_entered_an_invalid_user_name);
        } else {
            sendRequestSignUp();
        }
    }

    private void sendRequestSignUp() {
        AccountSignupInfo params = new AccountSignupInfo(email, password, username);
        ApiManager.callSignupApi(self, new IApiCallback() {

            @Override
            public void responseSuccess(String responseStr) {
                // Success counts only if a session token is already in preferences when this
                // callback runs; otherwise an error is logged and the generic failure alert is
                // shown.
                if (!StringUtility.isEmpty(preferenceManager.getSessionToken())) {
                    preferenceManager.setLastUserActive();
                    SigninInfo loginInfo = ParserManager.parserSigninResponse(self, responseStr);
                    // The password typed on the first screen is set on the parsed account before
                    // it is stored below.
                    loginInfo.getAccount().setPassword(password);

                    // save data
                    BazookaApplication.signinInfo = null;
                    BazookaApplication.signinInfo = loginInfo;
                    AccountInfo accountInfo = loginInfo.getAccount();

                    // These preference writes happen before callRemoteRegisterApi, which reads the
                    // registration id from the same preference manager.
                    preferenceManager.setAccountInfo(accountInfo);
                    preferenceManager.setLoginAuth(true);
                    preferenceManager.setLoginType(SharedPreferenceManager.ACCOUNT_TYPE_BAZOOKA);
                    preferenceManager.setRemoteCheckInString("");

                    // Static flag on JukeboxManageFragment, set before this screen moves on.
                    JukeboxManageFragment.isAfterLoginSignup = true;
                    callRemoteRegisterApi();

                } else {
                    SmartLog.e("Can not save session token");
                    DialogManager.alert(self, R.string.message_signup_fail_please_try_again);
                }
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                // HTTP 409 (conflict) maps to the email-in-use message, and every other code gets
                // the generic retry message.
                if (statusCode == 409) {
                    DialogManager.alert(self, R.string.message_sorry_that_email_is_already_in_use_please_try_again);
                } else {
                    DialogManager.alert(self, R.string.message_signup_fail_please_try_again);
                }
            }
        }, params);
    }

    /**
     * Picks the action for gotoHomePage from BazookaApplication.nextAction: the two listed action
     * strings are passed through, and any other value falls back to "NEXT_ACTION_GCM_REG".
     */
    private void processSignUpSuccess() {
        if (BazookaApplication.nextAction == "NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY") {
            gotoHomePage("NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY");
        } else if (BazookaApplication.nextAction == "NEXT_ACTION_ADD_NEW_JB_ACTIVITY") {
            gotoHomePage("NEXT_ACTION_ADD_NEW_JB_ACTIVITY");
        } else {
            gotoHomePage("NEXT_ACTION_GCM_REG");
        }
    }

    /**
     * The result does not change the outcome, since success and failure both continue to
     * processSignUpSuccess, so a failed registration still leads to the home page.
     */
    private void callRemoteRegisterApi() {
        ApiManager.callRemoteRegisterApi(this, new IApiCallback() {

            @Override
            public void responseSuccess(String responseStr) {
                SmartLog.e("Remote register success");
                processSignUpSuccess();
            }

            @Override
            public void responseFailWithCode(int statusCode) {
                SmartLog.e("Remote register fail - 403");
                processSignUpSuccess();
            }
        }, preferenceManager.getRegistrationId());
    }

    private void hideKeyboard() {
        KeyboardUtility.hideKeyboard(self, userNameEditTxt);
    }
}
