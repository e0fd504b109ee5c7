/*
 * Edits the account's contact email. onCreate loads the stored AccountInfo, and initUI fills the
 * field with its current email. Save hides the keyboard and validates the text. It then writes the
 * new email into accInfo and preferences, and sends accInfo to the contact-update API. On success
 * the account parsed from the reply replaces accInfo and is stored again before the screen closes.
 * On failure an alert is shown, and by then preferences already hold the edited email.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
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
 * EditEmailProfileActivity class
 * 
 */
public class EditEmailProfileActivity extends BaseWithLayoutActivity {

    /**
     * Read from preferences at start; after a successful save, replaced by the account parsed from
     * the server's reply.
     */
    private AccountInfo accInfo;
    private EditText edtContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.profile_edit_contact_layout);

        // Initialize information
        initData();

        // Initialize UI information
        initUI();
    }

    /**
     * Initialize UI information
     */
    private void initUI() {

        // Customize the navigation bar
        addTitle(R.string.text_header_title_contact);
        addBackButton();
        addRightButton(R.string.button_save, this);

        // Initialize elements
        edtContact = (EditText) findViewById(R.id.edtContact);
        // Pre-fills the field, so accInfo must already be loaded; that is why initData runs first.
        edtContact.setText(accInfo.getEmail());
        TextView emailHeaderTxt = (TextView) findViewById(R.id.emailHeaderTxt);

        // Customize font size, family for element
        UiUtil.setFontDroidRobotoBold(self, new View[] {edtContact});
        UiUtil.setFontDroidRobotoRegular(self, new View[] {emailHeaderTxt});

        // Show keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Get account info from local
     * 
     */
    private void initData() {
        // Must be set before initUI, which reads its email.
        accInfo = preferenceManager.getAccountInfo();
        // Looks up the field early; initUI assigns the same view again.
        edtContact = (EditText) findViewById(R.id.edtContact);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID: // Back button
                hideKeyboard();
                finish();
                break;
            case RIGHT_BUTTON_ID: // Right button
                // Logged on every save tap, before validation, so invalid attempts are counted
                // too.
                FlurryLog.logKeyFlurry("profile_edit_contact_complete");
                saveInformation();
                break;
            default:
                break;
        }
    }

    /**
     * Update user's contact
     * 
     */
    private void saveInformation() {
        // The keyboard is hidden even when validation then fails.
        hideKeyboard();
        if (!verifyEmail(edtContact.getText().toString())) {
            return;
        }

        // Set general information
        accInfo.setEmail(edtContact.getText().toString());
        preferenceManager.setAccountInfo(accInfo);
        // Call api to update user's contact
        ApiManager.callEditUserContactApi(self, new IApiCallback() {

            public void responseSuccess(String responseData) {

                ToastManager.showToastMessage(self, R.string.message_update_user_contact_success);

                // Parse account info from server's response
                accInfo = ParserManager.parserSignupResponse(responseData);

                preferenceManager.setAccountInfo(accInfo);

                finish();
            }

            public void responseFailWithCode(int errorCode) {
                // The error code is not inspected; every failure shows the same alert.
                DialogManager.alert(self, R.string.message_update_user_contact_fail);
            }
        }, accInfo);
    }

    /**
     * Verify information's validation
     * 
     * @param email
     * @return
     */
    private boolean verifyEmail(String email) {
        // Empty input is reported first, then a bad format from StringUtility.isValidEmail. Both
        // use alert dialogs, where the password screens use toasts.
        boolean isCorrect = false;
        // 1. Email not empty
        if (StringUtility.isEmpty(email)) {
            DialogManager.alert(self, R.string.message_email_should_not_be_empty);
        }
        // 2. And has valid format
        else if (!StringUtility.isValidEmail(email)) {
            DialogManager.alert(self,
                    R.string.message_you_have_entered_an_invalid_email_format);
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
        KeyboardUtility.hideKeyboard(self, edtContact);
    }
}
