/*
 * Collects an email and password on the first sign-up screen, checks them locally, and forwards
 * both in a Bundle to SignUpUserNameActivity, which sends the sign-up request. onCreate sets the
 * layout and calls initUI, which wires the navigation buttons and the hide-password checkbox. The
 * next button leads to implementSignUp, which copies the fields into email and password before
 * verifyEmailPassword checks them. This screen makes no network call.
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

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ToastManager;

public class SignUpActivity extends BaseWithLayoutActivity implements View.OnClickListener {
    private Button nextBtn;
    private ImageButton backBtn;
    private CheckBox chkHidePassword;

    private TextView headerTxt;
    private TextView emailHeaderTxt;
    private TextView passwordHeaderTxt;

    private EditText emailEditTxt;
    private EditText passwordEditTxt;

    /**
     * Refreshed from the edit texts on every next tap, and verifyEmailPassword reads these fields
     * rather than the views, so they must be assigned first.
     */
    private String email = "";
    private String password = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, because every findViewById there depends on the inflated layout.
        setMainContentView(R.layout.sign_up_page);
        initUI();
    }

    private void initUI() {
        // init navi
        nextBtn = addRightButton(R.string.button_next, this);
        backBtn = addLeftImageButton(R.drawable.btn_back, this);
        addTitle(R.string.text_sign_up);

        chkHidePassword = (CheckBox) findViewById(R.id.chkHidePassword);
        // Checked masks the password and unchecked shows it as typed; see showHidePassword.
        chkHidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showHidePassword(isChecked);
            }
        });

        headerTxt = (TextView) findViewById(R.id.headerTxt);
        emailHeaderTxt = (TextView) findViewById(R.id.emailHeaderTxt);
        passwordHeaderTxt = (TextView) findViewById(R.id.passwordHeaderTxt);

        emailEditTxt = (EditText) findViewById(R.id.emailEditTxt);
        passwordEditTxt = (EditText) findViewById(R.id.passwordEditTxt);
        passwordEditTxt.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        UiUtil.setFontDroidRobotoBold(self, new View[] { headerTxt, nextBtn, emailEditTxt, passwordEditTxt });
        UiUtil.setFontDroidRobotoRegular(self, new View[] { emailHeaderTxt, passwordHeaderTxt });
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the fields stay in view, and
        // STATE_VISIBLE opens the keyboard when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void implementSignUp() {
        email = StringUtility.getStringFromEditText(emailEditTxt);
        password = StringUtility.getStringFromEditText(passwordEditTxt);
        // On failure a toast has already been shown, so the user stays on this screen.
        if (verifyEmailPassword()) {
            hideKeyboard();
            Bundle bundle = new Bundle();
            // These keys must match the ones read in
            // SignUpUserNameActivity.verifyPreviousSignupInputData.
            bundle.putString("bundle_email", email);
            bundle.putString("bundle_password", password);
            gotoActivity(self, SignUpUserNameActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID:
                hideKeyboard();
                finish();
                break;
            case RIGHT_BUTTON_ID:
                implementSignUp();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when every check passes, and toasts only the first failure in a fixed
     * order. For example, "ab c" reports the blank, "abc12" (5 chars) is too short, and 13
     * characters is too long. The email format is checked last, so a bad email is reported only
     * once the password is acceptable.
     */
    private boolean verifyEmailPassword() {
        boolean result = false;
        if (StringUtility.isEmpty(email) || StringUtility.isEmpty(password)) {
            ToastManager.showShortToastMessageWithPosition(self,
                    R.string.message_please_input_your_email_and_password_before_sign_up);
            return result;
        }

        // A space anywhere, leading or trailing included, rejects the password before its length
        // is looked at.
        if (password.contains(" ")) {
            ToastManager.showShortToastMessageWithPosition(self,
                    R.string.message_your_password_contains_blank_characters);
        } else if (password.length() < 6) {
            ToastManager.showShortToastMessageWithPosition(self, R.string.message_password_should_be_6_character);
        } else if (password.length() > 12) {
            ToastManager.showShortToastMessageWithPosition(self,
                    R.string.message_password_must_be_less_than_13_character);
        } else if (!StringUtility.isValidEmail(email)) {
            ToastManager.showShortToastMessageWithPosition(self,
                    R.string.message_you_have_entered_an_invalid_email_format);
        } else {
            result = true;
        }

        return result;
    }

    private void showHidePassword(boolean isChecked) {
        if (isChecked) {
            passwordEditTxt.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            // A null transformation shows the text as typed.
            passwordEditTxt.setTransformationMethod(null);
        }
    }

    private void hideKeyboard() {
        KeyboardUtility.hideKeyboard(self, emailEditTxt);
        KeyboardUtility.hideKeyboard(self, passwordEditTxt);
    }

}
