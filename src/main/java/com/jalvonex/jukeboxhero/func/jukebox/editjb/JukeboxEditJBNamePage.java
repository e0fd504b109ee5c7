/*
 * Edits the name of the jukebox held in BazookaApplication.currentEditJukebox. A text watcher
 * compares the trimmed input, ignoring case, with the last saved name and enables Save only when
 * they differ. Saving trims the input, rejects an empty name, writes the new name into the shared
 * jukebox and sends the whole object to the edit API. On failure the old name is restored and a
 * dialog offers a retry or closes the page. The action field decides whether a successful save
 * also closes the page.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;

public class JukeboxEditJBNamePage extends BaseWithLayoutActivity {
    private EditText jbNameTxt;
    private Button jbSaveBtn;

    /**
     * newJbName holds the latest trimmed input, and oldJbName holds the last name the server
     * accepted, starting with the loaded name.
     */
    private String newJbName = "";
    private String oldJbName = "";

    /**
     * Only next_action_finish makes a save close the page; the save button sets
     * next_action_unknown, so a save from it keeps the page open.
     */
    private String action = "next_action_unknown";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainContentView(R.layout.jukebox_edit_jb_name_page);
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void initUI() {
        this.addLeftImageButton(R.drawable.btn_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        this.addTitle(R.string.text_jukebox_name);

        jbSaveBtn = this.addRightButton(R.string.button_save, new View.OnClickListener() {
            public void onClick(View v) {
                FlurryLog.logKeyFlurry("jb_edit_name_complete");
                action = "next_action_unknown";
                saveJukeboxName(v);
            }
        });
        // Save starts disabled because the field begins with the stored name.
        jbSaveBtn.setEnabled(false);

        // Both fields start at the stored name, so nothing counts as unsaved when the page opens.
        oldJbName = BazookaApplication.currentEditJukebox.getName();
        newJbName = BazookaApplication.currentEditJukebox.getName();

        jbNameTxt = (EditText) findViewById(R.id.jbNameTxt);
        // The text is set before the watcher is attached, so loading the name does not run the
        // watcher.
        jbNameTxt.setText(oldJbName);
        jbNameTxt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newJbName = jbNameTxt.getText().toString().trim();
                // For example, if the saved name is "Bar" and the user types "bar ", the trimmed
                // input matches when case is ignored, so Save stays disabled and shows the saved
                // label.
                if (!oldJbName.equalsIgnoreCase(newJbName)) {
                    jbSaveBtn.setText(R.string.button_save);
                    jbSaveBtn.setEnabled(true);
                }
                else {
                    jbSaveBtn.setText(R.string.button_saved);
                    jbSaveBtn.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        UiUtil.setFontDroidRobotoBold(self, jbNameTxt);
        UiUtil.setFontDroidRobotoRegular(self, textView1);

        // The soft keyboard is asked to appear when the page opens, since the name field is the
        // page's only input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void saveJukeboxName(View view) {
        // The keyboard is hidden before validation, so the toast or dialog is not covered.
        hideKeyboard();

        newJbName = jbNameTxt.getText().toString().trim();
        // If StringUtility.isEmpty reports the trimmed name empty, no request is made and a toast
        // is shown instead.
        if (!StringUtility.isEmpty(newJbName)) {
            saveJukeboxName();
        }
        else {
            ToastManager.showShortToastMessage(self, R.string.message_jukebox_name_should_not_be_empty);
        }
    }

    /**
     * The retry dialog calls this overload too; it does not read the text field again, so a retry
     * resends the newJbName value already captured.
     */
    private void saveJukeboxName() {
        if (!oldJbName.equalsIgnoreCase(newJbName)) {
            // The name goes into the shared jukebox before the call because the edit API takes the
            // whole object.
            BazookaApplication.currentEditJukebox.setName(newJbName);

            ApiManager.callJukeboxEditApi(self, new IApiCallback() {
                public void responseSuccess(String response) {
                    // The saved name becomes the new baseline, so the watcher compares later edits
                    // against it.
                    oldJbName = newJbName;
                    jbSaveBtn.setText(R.string.button_saved);
                    jbSaveBtn.setEnabled(false);

                    if (action == "next_action_finish") {
                        finish();
                    }
                }

                public void responseFailWithCode(int statusCode) {
                    // The old name is put back, so the shared jukebox keeps the last name the
                    // server accepted.
                    BazookaApplication.currentEditJukebox.setName(oldJbName);
                    jbSaveBtn.setText(R.string.button_save);
                    jbSaveBtn.setEnabled(true);

                    ToastManager.showToastMessage(self, "Save jukebox name fail.");
                    // The first listener retries the save and the second closes the page.
                    DialogManager.alert(self, "Save jukebox name fail. Do you want to try again", false,
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface arg0, int arg1) {
                                                saveJukeboxName();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });

                }
            }, BazookaApplication.currentEditJukebox);
        }
        else {
            // When the name is unchanged, no request is sent and only the finish action has any
            // effect.
            if (action == "next_action_finish") {
                finish();
            }
        }
    }

    public void hideKeyboard() {
        KeyboardUtility.hideKeyboard(self, jbNameTxt);
    }
}
