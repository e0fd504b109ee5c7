/*
 * Runs a four-box passcode screen for joining a remote jukebox described by the fragment
 * arguments. The fragment itself is the one TextWatcher shared by all four boxes, and
 * afterTextChanged steers focus and enablement. A typed character moves to the next box, and a
 * cleared box moves back. A character in the fourth box joins the digits and sends them through
 * ApiManager.callRemoteStatusApi, whose callback either opens the remote screen, shows an
 * unavailable dialog, or resets the boxes. initData runs before initUI because the title reads the
 * jukebox name.
 */
package com.jalvonex.jukeboxhero.func.remote.findjb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.KeyboardUtility;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.ContentBaseFragment;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;

public class RemotePasscodeFragment extends ContentBaseFragment implements TextWatcher {

    private EditText edtPasscode1, edtPasscode2, edtPasscode3, edtPasscode4;
    private TextView tvEnterPassCode, tvPasscodeWarning;

    private LinearLayout contentLayout;
    /**
     * Starts non-null, so initUI can read the name even when no arguments were supplied.
     */
    private RemoteJukeboxInfo jukebox = new RemoteJukeboxInfo();
    /**
     * Stays null after the no-argument constructor until onViewCreated fills it from the host
     * activity.
     */
    private MainMenuBaseActivity mainActivity;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. With this
     * one, mainActivity is taken from the host activity once the view is created.
     */
    public RemotePasscodeFragment() {
    }

    public RemotePasscodeFragment(MainMenuBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the container's layout parameters are not applied to the inflated
        // layout.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.remote_passcode_fragment_page, null);
        contentLayout.setKeepScreenOn(true);
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fills the field when the constructor did not, and only if the host is the expected
        // activity type.
        if (mainActivity == null && getActivity() instanceof MainMenuBaseActivity) {
            mainActivity = (MainMenuBaseActivity) getActivity();
        }
        initData();
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back for the first box after the screen
        // returns to the foreground.
        KeyboardUtility.showKeyboard(appContext, edtPasscode1);
    }

    private void initData() {
        if (getArguments() != null) {
            jukebox = RemoteJukeboxInfo.fromBundle(getArguments());
        }
    }

    private void initUI() {

        contentLayout.setBackgroundResource(R.drawable.bg_wood);

        MagicTextView titleMagicTextView = (MagicTextView) contentLayout.findViewById(R.id.titleMagicTextView);
        titleMagicTextView.setVisibility(View.VISIBLE);
        FrameLayout leftFrameLayout = (FrameLayout) contentLayout.findViewById(R.id.leftFrameLayout);
        leftFrameLayout.setVisibility(View.GONE);

        Button leftBtn = (Button) contentLayout.findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        UiUtil.setLayoutHeight(leftBtn, UiUtil.convertDips2Pixels(context, 40.0F), 0);
        leftBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves the passcode screen without sending anything and swaps the
                        // right-hand content back to home.
                        mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_HOME, null);
                    }
                });

        tvEnterPassCode = (TextView) contentLayout.findViewById(R.id.txtPassCodeTitle);
        tvEnterPassCode.setText(getString(R.string.text_enter_passcode_for) + " \"" + jukebox.getName() + "\"");

        edtPasscode1 = (EditText) contentLayout.findViewById(R.id.editText1);
        edtPasscode2 = (EditText) contentLayout.findViewById(R.id.editText2);
        edtPasscode3 = (EditText) contentLayout.findViewById(R.id.editText3);
        edtPasscode4 = (EditText) contentLayout.findViewById(R.id.editText4);

        // Only the first box starts enabled, and the focus helpers keep a single box enabled at a
        // time.
        enablePinSquare(1);
        disablePinSquare(2);
        disablePinSquare(3);
        disablePinSquare(4);

        // All four boxes report to this fragment, so afterTextChanged cannot tell which box
        // changed and relies on which one has focus.
        edtPasscode1.addTextChangedListener(this);
        edtPasscode2.addTextChangedListener(this);
        edtPasscode3.addTextChangedListener(this);
        edtPasscode4.addTextChangedListener(this);

        tvPasscodeWarning = (TextView) contentLayout.findViewById(R.id.tvPasscodeWarning);
        edtPasscode1.requestFocus();

        UiUtil.setFontDroidRobotoBold(context, new View[]{leftBtn,titleMagicTextView});
    }

    /**
     * Advances from the focused box, enabling the next box before requesting focus on it and then
     * disabling the one just left. A disabled view cannot take focus, so this order matters.
     */
    private void nextFocusRight() {
        if (edtPasscode1.isFocused()) {
            enablePinSquare(2);
            edtPasscode2.requestFocus();
            disablePinSquare(1);
        } else if (edtPasscode2.isFocused()) {
            enablePinSquare(3);
            edtPasscode3.requestFocus();
            disablePinSquare(2);
        } else if (edtPasscode3.isFocused()) {
            enablePinSquare(4);
            edtPasscode4.requestFocus();
            disablePinSquare(3);
        } else if (edtPasscode4.isFocused()) {
            // Reached only when the fourth box gets a character, so this is the submit step.
            final String pin1 = edtPasscode1.getText().toString().trim();
            final String pin2 = edtPasscode2.getText().toString().trim();
            final String pin3 = edtPasscode3.getText().toString().trim();
            final String pin4 = edtPasscode4.getText().toString().trim();

            // trim turns a whitespace-only entry into an empty one. For example, a space typed
            // into box 2 leads to the warning and a full reset here, with no call made.
            if (StringUtility.isEmpty(pin1) ||
                    StringUtility.isEmpty(pin2) ||
                    StringUtility.isEmpty(pin3) ||
                    StringUtility.isEmpty(pin4)) {
                tvPasscodeWarning.setText(R.string.message_pin_input_incorrect);
                clearInput();
                return;
            }

            // Digits 1, 2, 3 and 4 become "1234". This string is sent to the API and later stored
            // on the jukebox.
            final String pin = pin1 + pin2 + pin3 + pin4;
            // Fixed values passed unchanged to the status call, together with the jukebox id and
            // the pin.
            String cmd = "b";
            String index = "0";
            ApiManager.callRemoteStatusApi(mainMenuActivity, new IApiCallback() {
                @Override
                public void responseSuccess(String response) {
                    // The pin is saved only after the server accepts it, so the remote screen
                    // receives a checked pin.
                    jukebox.setPin(pin);
                    // The jukebox object is handed to the next screen with its pin set.
                    mainActivity.setRightContent(MainMenuBaseActivity.FragType.FRA_REMOTE, jukebox);
                }

                @Override
                public void responseFailWithCode(int statusCode) {
                    if (statusCode == 412) { // 412:Precondition fail. Jukebox is not available.
                        // The dialog needs a live activity, so nothing is shown when it is gone.
                        if (mainMenuActivity != null) {
                            // Falls back to a generic label when the jukebox has no name, so the
                            // message never starts with an empty or null name.
                            String devname = "Remote ";
                            if (jukebox != null && !StringUtility.isEmpty(jukebox.getName())) {
                                devname = jukebox.getName() + " ";
                            }
                            DialogManager.alertDialog(context, devname + getString(R.string.message_is_no_longer_available_please_select_another_jukebox_to_join),
                                    false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DialogManager.closeRemoteMainOfflineDialog();
                                            // Passes a next-action string to the home page after
                                            // the dialog button closes the offline dialog.
                                            gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
                                        }
                                    });
                        }
                    } else {
                        // Any status other than 412 is treated as a wrong passcode: a warning is
                        // shown and input restarts from the first box.
                        tvPasscodeWarning.setText(R.string.message_pin_input_incorrect);
                        clearInput();
                    }

                }
            }, jukebox.getId(), pin, cmd, true, index, "");

        }
    }

    /**
     * Mirror of nextFocusRight for deletions. It steps focus back one box and does nothing when
     * the first box already has focus.
     */
    private void nextFocusLeft() {
        if (!edtPasscode1.isFocused()) {
            if (edtPasscode2.isFocused()) {
                enablePinSquare(1);
                edtPasscode1.requestFocus();
                disablePinSquare(2);
            } else if (edtPasscode3.isFocused()) {
                enablePinSquare(2);
                edtPasscode2.requestFocus();
                disablePinSquare(3);
            } else if (edtPasscode4.isFocused()) {
                enablePinSquare(3);
                edtPasscode3.requestFocus();
                disablePinSquare(4);
            }
        }
    }

    /**
     * Each setText("") here can fire afterTextChanged with empty text, which calls nextFocusLeft.
     * The explicit enable and focus at the end ensure the first box is active however those
     * callbacks moved focus.
     */
    private void clearInput() {
        edtPasscode1.setText("");
        edtPasscode2.setText("");
        edtPasscode3.setText("");
        edtPasscode4.setText("");
        enablePinSquare(1);
        edtPasscode1.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text counts as an entry, so a pasted multi-character string still advances
        // just one box.
        if (editable.length() > 0) {
            nextFocusRight();
        } else {
            nextFocusLeft();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Numbers outside 1 to 4 fall through the switch and change nothing.
     */
    private void disablePinSquare(int num) {
        switch (num) {
            case 1:
                edtPasscode1.setEnabled(false);
                break;

            case 2:
                edtPasscode2.setEnabled(false);
                break;

            case 3:
                edtPasscode3.setEnabled(false);
                break;

            case 4:
                edtPasscode4.setEnabled(false);
                break;
        }
    }

    /**
     * Counterpart of disablePinSquare. Callers run it before requestFocus, since a disabled box
     * cannot receive focus.
     */
    private void enablePinSquare(int num) {
        switch (num) {
            case 1:
                edtPasscode1.setEnabled(true);
                break;

            case 2:
                edtPasscode2.setEnabled(true);
                break;

            case 3:
                edtPasscode3.setEnabled(true);
                break;

            case 4:
                edtPasscode4.setEnabled(true);
                break;
        }
    }
}
