/*
 * Lets an account that has no password set one. onCreate loads the stored AccountInfo and then
 * builds the navigation bar, field and keyboard. Save checks the text locally and only then calls
 * the edit-password API, passing no current password. On success the parsed sign-in info replaces
 * BazookaApplication.signinInfo, and its account, given the new password, is written back to
 * preferences before the screen closes. On failure an alert is shown and the screen stays open.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.SigninInfo;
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
 * CreatePassWordProfileActivity class
 * 
 */
public class CreatePassWordProfileActivity extends BaseWithLayoutActivity {

    /**
     * Set from preferences in initData, then replaced by the account from the server's reply after
     * a successful save.
     */
    private AccountInfo accInfo;
    private EditText edtNewPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.profile_create_password_layout);

        // Runs before initUI, so accInfo is loaded before the save button exists; saveInformation
        // reads its user id.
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
        // This activity receives the save click; onClick dispatches by view id.
        addRightButton(R.string.button_save, this);

        // Initialize elements
        edtNewPass = (EditText) findViewById(R.id.edtNewPass);
        TextView passwordHeaderTxt = (TextView) findViewById(R.id.passwordHeaderTxt);
        TextView newPasswordHeaderTxt = (TextView) findViewById(R.id.newPasswordHeaderTxt);

        // Customize font size, family for element
        UiUtil.setFontDroidRobotoBold(self, new View[] {edtNewPass});
        UiUtil.setFontDroidRobotoRegular(self, new View[] {passwordHeaderTxt, newPasswordHeaderTxt});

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
            // Both buttons hide the keyboard first, so it does not stay open after finish() or
            // over a toast.
            case LEFT_BUTTON_ID: // Back button
                hideKeyboard();
                finish();
                break;
            case RIGHT_BUTTON_ID: // Right button
                hideKeyboard();
                saveInformation();
                break;
            default:
                break;
        }
    }

    /**
     * Create new password
     * 
     */
    private void saveInformation() {
        // Read through StringUtility; verifyPassword below checks the value for empty.
        final String newPassword = StringUtility.getStringFromEditText(edtNewPass);

        // Invalid input has already produced a toast, so nothing is sent.
        if (!verifyPassword(newPassword)) {
            return;
        }

        // After the callback come the user id, null for the current password (none exists yet) and
        // the new password.
        ApiManager.callEditUserPasswordApi(self, new IApiCallback() {

            public void responseSuccess(String responseData) {
                SigninInfo signInInfo = ParserManager.parserSigninResponse(self, responseData);
                BazookaApplication.signinInfo = signInInfo;
                // The account from the reply replaces the one read at startup. The new password is
                // set on it so the stored account holds it.
                accInfo = signInInfo.getAccount();
                accInfo.setPassword(newPassword);

                preferenceManager.setAccountInfo(accInfo);

                ToastManager.showToastMessage(self, R.string.message_create_user_password_success);

                finish();
            }

            public void responseFailWithCode(int errorCode) {
                // The error code is not inspected; every failure shows the same alert.
                DialogManager.alert(self, R.string.message_create_user_password_fail);
            }
        }, accInfo.getUserId(), null, newPassword);
    }

    /**
     * Verify information's validation
     * 
     * @param newPassword
     * @return
     */
    private boolean verifyPassword(String newPassword) {
        // Checks run in order and the first failure shows its toast and returns false. "abc de"
        // fails the blank check before length, "abc12" (5 characters) fails length, and "abc123"
        // passes.
        boolean isCorrect = false;
        if (StringUtility.isEmpty(newPassword)) {
            ToastManager.showToastMessage(self, R.string.message_please_input_new_password);
        } else if (newPassword.contains(" ")) {
            ToastManager.showShortToastMessage(self,
                    R.string.message_your_password_contains_blank_characters);
        } else if (newPassword.length() < 6) {
            ToastManager.showShortToastMessage(self,
                    R.string.message_password_should_be_6_character);
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    /**
     * Hide keyboard
     * 
     */
    private void hideKeyboard() {

        // Hide keyboard
        KeyboardUtility.hideKeyboard(self, edtNewPass);
    }

}
