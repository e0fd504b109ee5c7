/*
 * Changes an existing password. The screen has current and new password fields and a checkbox that
 * masks or shows both. Save validates both values locally, then calls the edit-password API with
 * the user id, current and new password. On success it stores the returned sign-in info globally
 * and writes an account carrying the new password to preferences, then closes. Error code 400 is
 * reported as a wrong current password; every other code gets a generic failure alert.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

/**
 * EditPassWordProfileActivity class
 * 
 */
public class EditPassWordProfileActivity extends BaseWithLayoutActivity {

    private AccountInfo accInfo;

    /**
     * Both fields share the same input type, masking and keyboard handling.
     */
    private EditText edtCurrentPass;
    private EditText edtNewPass;
    /**
     * Checked means both fields are masked; see showHidePassword.
     */
    private CheckBox chkHidePass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.profile_edit_password_layout);

        initData();

        initUI();
    }

    /**
     * Initialize UI information
     * 
     */
    private void initUI() {

        // Customize the navigation bar
        addTitle(R.string.text_header_title_password);
        addBackButton();
        addRightButton(R.string.button_save, this);

        // Initialize elements
        edtCurrentPass = (EditText) findViewById(R.id.edtCurrentPass);
        edtNewPass = (EditText) findViewById(R.id.edtNewPass);

        // Turns off suggestions for both fields. Masking is applied separately through the
        // transformation method, so the checkbox alone decides whether text is visible.
        edtCurrentPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_FILTER);
        edtNewPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_FILTER);

        chkHidePass = (CheckBox) findViewById(R.id.chkHidePass);
        // The checkbox uses the same onClick as the navigation buttons, under case
        // R.id.chkHidePass.
        chkHidePass.setOnClickListener(this);
        // Show/Hide password
        showHidePassword();

        TextView passwordHeaderTxt = (TextView) findViewById(R.id.passwordHeaderTxt);
        TextView newPasswordHeaderTxt = (TextView) findViewById(R.id.newPasswordHeaderTxt);

        // Customize font size, family for element
        UiUtil.setFontDroidRobotoBold(self, new View[] {edtCurrentPass, edtNewPass});
        UiUtil.setFontDroidRobotoRegular(self, new View[] {chkHidePass, passwordHeaderTxt,
                newPasswordHeaderTxt});

        // Show keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Get account info from local
     * 
     */
    private void initData() {
        accInfo = preferenceManager.getAccountInfo();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID: // Back button
                hideKeyboard();
                finish();
                break;
            case RIGHT_BUTTON_ID: // Right button

                // Logged before validation, so rejected input is counted as well.
                FlurryLog.logKeyFlurry("profile_edit_password_complete");

                hideKeyboard();
                saveInformation();
                break;
            case R.id.chkHidePass:
                // Runs after the checkbox has toggled, so isChecked already holds the new state.
                showHidePassword();
                break;
            default:
                break;
        }
    }

    /**
     * Update user's password
     * 
     */
    private void saveInformation() {
        // Get information from editText
        final String curPassword = StringUtility.getStringFromEditText(edtCurrentPass);
        final String newPassword = StringUtility.getStringFromEditText(edtNewPass);

        // Verify information
        if (!verifyEditPassword(curPassword, newPassword)) {
            // Invalid input has already produced a toast, so no request is made.
            return;
        }

        // Call api to update user's password
        ApiManager.callEditUserPasswordApi(self, new IApiCallback() {

            public void responseSuccess(String responseData) {

                // As on the create screen, the server's account replaces accInfo and gets the new
                // password set locally before it is stored.
                SigninInfo signInInfo = ParserManager.parserSigninResponse(self, responseData);
                BazookaApplication.signinInfo = signInInfo;
                accInfo = signInInfo.getAccount();
                accInfo.setPassword(newPassword);

                preferenceManager.setAccountInfo(accInfo);

                ToastManager.showToastMessage(self, R.string.message_update_user_password_success);

                finish();
            }

            public void responseFailWithCode(int errorCode) {
                // 400 is read as a wrong current password; any other code gets the generic
                // update-failure alert.
                if (errorCode == 400) {
                    DialogManager.alert(self,
                            R.string.message_current_password_is_not_correct);
                } else {
                    DialogManager.alert(self, R.string.message_update_user_password_fail);
                }
            }
        }, accInfo.getUserId(), curPassword, newPassword);
    }

    /**
     * Verify information's validation
     * 
     * @param curPassword
     * @param newPassword
     * @return
     */
    private boolean verifyEditPassword(String curPassword, String newPassword) {
        // Each check covers both fields, and the first failure wins. Current "secret1" with new
        // "abc" fails on length. An empty current password fails the empty check whatever the new
        // one is. "pass 12" in either field fails the blank check.
        boolean isCorrect = false;
        // 1. Input not empty
        if (StringUtility.isEmpty(curPassword) || StringUtility.isEmpty(newPassword)) {
            ToastManager.showToastMessage(self,
                    R.string.message_please_input_current_and_new_password);
        }
        // 2. Input not contains white space
        else if (curPassword.contains(" ") || newPassword.contains(" ")) {
            ToastManager
                    .showShortToastMessage(self,
                            R.string.message_your_password_contains_blank_characters);
        }
        // 3. Input has length of at least 6
        else if (curPassword.length() < 6 || newPassword.length() < 6) {
            ToastManager.showShortToastMessage(self,
                    R.string.message_password_should_be_6_character);
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    /**
     * Show/Hide password
     * 
     */
    private void showHidePassword() {
        // Checked masks both fields. Unchecked sets a null transformation, which shows the raw
        // text.
        if (chkHidePass.isChecked()) {
            // Hide password
            edtCurrentPass.setTransformationMethod(new PasswordTransformationMethod());
            edtNewPass.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            // Show password
            edtCurrentPass.setTransformationMethod(null);
            edtNewPass.setTransformationMethod(null);
        }
    }

    /**
     * Hide keyboard
     * 
     */
    private void hideKeyboard() {

        // Hide keyboard
        KeyboardUtility.hideKeyboard(self, edtCurrentPass);
        // Hides the keyboard for each field, since either one may hold focus.
        KeyboardUtility.hideKeyboard(self, edtNewPass);
    }

}
