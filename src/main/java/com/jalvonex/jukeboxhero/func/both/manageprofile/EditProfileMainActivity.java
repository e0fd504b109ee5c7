/*
 * Hub for the profile settings. Four rows open the profile, contact, password and share screens,
 * and a bottom button logs out after confirmation. accInfo decides which password screen opens:
 * EditPassWordProfileActivity when the account has a password, CreatePassWordProfileActivity
 * otherwise. Each tap is logged to Flurry before acting. processLogout runs only from the confirm
 * dialog's Yes button.
 */
package com.jalvonex.jukeboxhero.func.both.manageprofile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.DialogManager;

/**
 * EditProfileMainActivity class
 * 
 */
public class EditProfileMainActivity extends BaseWithLayoutActivity {

    private RelativeLayout layProfile;
    private RelativeLayout layContact;
    private RelativeLayout layPassword;
    private RelativeLayout layShare;
    private Button btnProfileLogout;
    /**
     * Read only in initUI, so isHasPassword reflects the stored account as it was when this screen
     * was created.
     */
    private AccountInfo accInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.profile_edit_layout);

        // Initialize UI information
        initUI();
    }

    /**
     * Initialize UI information
     */
    private void initUI() {

        // A left "Done" button; its LEFT_BUTTON_ID case closes the screen.
        Button btnDone = addLeftButton(R.string.button_done, this);
        accInfo = preferenceManager.getAccountInfo();

        // Customize Button
        UiUtil.setLayoutHeight(btnDone, UiUtil.convertDips2Pixels(self, 40f), 0);

        addTitle(R.string.text_edit_profile);

        // Logout button at bottom
        btnProfileLogout = (Button) findViewById(R.id.btnLogout);
        // The logout button and the four rows all send their clicks to this activity's onClick.
        btnProfileLogout.setOnClickListener(this);

        // Add button listener
        layProfile = (RelativeLayout) findViewById(R.id.layProfile);
        layProfile.setOnClickListener(this);
        layContact = (RelativeLayout) findViewById(R.id.layContact);
        layContact.setOnClickListener(this);
        layPassword = (RelativeLayout) findViewById(R.id.layPassword);
        layPassword.setOnClickListener(this);
        layShare = (RelativeLayout) findViewById(R.id.layShare);
        layShare.setOnClickListener(this);

        TextView txtProfile = (TextView) findViewById(R.id.txtProfile);
        TextView txtContact = (TextView) findViewById(R.id.txtContact);
        TextView txtPassword = (TextView) findViewById(R.id.txtPassword);
        TextView txtShare = (TextView) findViewById(R.id.txtShare);
        // Customize font size, family for element
        UiUtil.setFontDroidRobotoBold(self, new View[] {txtProfile, txtContact, txtPassword,
                txtShare, btnProfileLogout});
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID: // Left button
                finish();
                break;
            case R.id.layProfile:
                FlurryLog.logKeyFlurry("profile_edit_profile");
                gotoActivity(self, EditUserProfileActivity.class);
                break;
            case R.id.layContact:
                FlurryLog.logKeyFlurry("profile_edit_contact");
                gotoActivity(self, EditEmailProfileActivity.class);
                break;
            case R.id.layPassword:
                FlurryLog.logKeyFlurry("profile_edit_password");
                // Picks the edit screen when a password exists and the create screen when it does
                // not.
                if (accInfo.isHasPassword()) {
                    gotoActivity(self, EditPassWordProfileActivity.class);
                } else {
                    gotoActivity(self, CreatePassWordProfileActivity.class);
                }
                break;
            case R.id.layShare:
                FlurryLog.logKeyFlurry("profile_edit_apps");
                gotoActivity(self, EditShareProfileActivity.class);
                break;
            case R.id.btnLogout:
                FlurryLog.logKeyFlurry("profile_edit_logout");
                // The "complete" event is logged only when the user confirms; opening the dialog
                // is logged separately above.
                DialogInterface.OnClickListener posAction = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        FlurryLog.logKeyFlurry("profile_edit_logout_complete");
                        processLogout();
                    }
                };

                // No action is passed for the No button.
                DialogInterface.OnClickListener negAction = null;
                DialogManager.confirm(self, R.string.message_are_you_sure_you_want_to_log_out,
                        R.string.button_yes, posAction, R.string.button_no, negAction);
                // Ids not matched by any case fall through the switch and do nothing.
                break;
        }
    }
}
