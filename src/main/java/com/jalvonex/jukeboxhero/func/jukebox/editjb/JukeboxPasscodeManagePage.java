/*
 * Edits the pin of the jukebox being edited through four single-entry boxes, of which only the box
 * that should receive input is enabled at a time. One TextWatcher serves all four boxes: entering
 * text moves focus right and deleting moves it left. When the fourth box fills, the entries are
 * joined into the new pin and sent to the server with ApiManager. oldPin is kept so a failed save
 * can restore the jukebox object. A successful save finishes with RESULT_OK, and a failed one
 * offers a retry or a plain exit.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;

public class JukeboxPasscodeManagePage extends BaseWithLayoutActivity implements View.OnClickListener, TextWatcher {

	private EditText edtPasscode1;
	private EditText edtPasscode2;
	private EditText edtPasscode3;
	private EditText edtPasscode4;
	private TextView tvPasscodeWarning;

	/**
	 * Snapshot of the jukebox's pin on entry, used only to revert the shared object after a failed
	 * save.
	 */
	private String oldPin = "";
	private String newPin = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setMainContentView(R.layout.jukebox_settings_edit_passcode_layout);

		this.initUI();
	}

	private void initUI() {
		this.addLeftButton(R.string.button_cancel, this);
		this.addTitle(R.string.text_passcode);

		this.edtPasscode1 = (EditText) this.findViewById(R.id.editText1);
		this.edtPasscode2 = (EditText) this.findViewById(R.id.editText2);
		this.edtPasscode3 = (EditText) this.findViewById(R.id.editText3);
		this.edtPasscode4 = (EditText) this.findViewById(R.id.editText4);

		// Input starts on box 1 with the rest locked, so entry always goes left to right.
		this.enablePinSquare(1);
		this.disablePinSquare(2);
		this.disablePinSquare(3);
		this.disablePinSquare(4);

		// bind event
		this.edtPasscode1.addTextChangedListener(this);
		this.edtPasscode2.addTextChangedListener(this);
		this.edtPasscode3.addTextChangedListener(this);
		// Because all four boxes share this watcher, afterTextChanged cannot tell which box
		// changed and uses the focused box instead.
		this.edtPasscode4.addTextChangedListener(this);

		this.tvPasscodeWarning = (TextView) this.findViewById(R.id.tvPasscodeWarning);

		// bind keyboard to screen here
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// backup old pin
		this.oldPin = BazookaApplication.currentEditJukebox.getPin();
		this.newPin = this.oldPin;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes with no result set; the jukebox's pin is untouched, because only
		// saveJukeboxPin writes it.
		case LEFT_BUTTON_ID:
			// cancel
			this.finish();
			break;
		default:
			break;
		}
	}

	// ~ EditText events ==================================================================================================================================

	private void nextFocusRight() {

		// In each step the next box is enabled before it is asked for focus, and the current box
		// is disabled only after focus has moved on.
		if (this.edtPasscode1.isFocused()) {
			this.enablePinSquare(2);
			this.edtPasscode2.requestFocus();
			this.disablePinSquare(1);
		}
		else if (this.edtPasscode2.isFocused()) {
			this.enablePinSquare(3);
			this.edtPasscode3.requestFocus();
			this.disablePinSquare(2);
		}
		else if (this.edtPasscode3.isFocused()) {
			this.enablePinSquare(4);
			this.edtPasscode4.requestFocus();
			this.disablePinSquare(3);
		}
		else if (this.edtPasscode4.isFocused()) {
			// to make sure the jukebox input pin is correct format
			String pin1 = this.edtPasscode1.getText().toString().trim();
			String pin2 = this.edtPasscode2.getText().toString().trim();
			String pin3 = this.edtPasscode3.getText().toString().trim();
			String pin4 = this.edtPasscode4.getText().toString().trim();

			// Entries are trimmed first, so a box holding only whitespace counts as empty; any
			// empty box shows the warning and restarts entry.
			if (StringUtility.isEmpty(pin1) || StringUtility.isEmpty(pin2) || StringUtility.isEmpty(pin3) || StringUtility.isEmpty(pin4)) {
				this.tvPasscodeWarning.setText(R.string.message_pin_input_incorrect);
				this.clearInput();
				return;
			}

			StringBuilder strPin = new StringBuilder();
			strPin.append(pin1);
			strPin.append(pin2);
			strPin.append(pin3);
			strPin.append(pin4);
			// Boxes are joined in order, e.g. "1", "2", "3", "4" gives "1234".
			this.newPin = strPin.toString();

			this.saveJukeboxPin();

		}
	}

	private void nextFocusLeft() {

		if (this.edtPasscode1.isFocused()) {
			// first square, nothing to move back to
		}
		else if (this.edtPasscode2.isFocused()) {
			this.enablePinSquare(1);
			this.edtPasscode1.requestFocus();
			this.disablePinSquare(2);
		}
		else if (this.edtPasscode3.isFocused()) {
			this.enablePinSquare(2);
			this.edtPasscode2.requestFocus();
			this.disablePinSquare(3);
		}
		else if (this.edtPasscode4.isFocused()) {
			this.enablePinSquare(3);
			this.edtPasscode3.requestFocus();
			this.disablePinSquare(4);
		}
	}

	/**
	 * Each setText("") can also reach afterTextChanged and step focus left; the final enable and
	 * requestFocus put the user back on box 1.
	 */
	private void clearInput() {
		this.edtPasscode1.setText("");
		this.edtPasscode2.setText("");
		this.edtPasscode3.setText("");
		this.edtPasscode4.setText("");
		this.enablePinSquare(1);
		this.edtPasscode1.requestFocus();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text, such as a typed character, advances; empty text, such as a deletion or a
		// clear, steps back.
		if (s.length() > 0) {
			this.nextFocusRight();
		}
		else {
			this.nextFocusLeft();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Numbers 1 to 4 map to the boxes in order; any other value is ignored, as in enablePinSquare.
	 */
	private void disablePinSquare(int num) {
		switch (num) {
		case 1:
			this.edtPasscode1.setEnabled(false);
			break;
		case 2:
			this.edtPasscode2.setEnabled(false);
			break;
		case 3:
			this.edtPasscode3.setEnabled(false);
			break;
		case 4:
			this.edtPasscode4.setEnabled(false);
			break;
		default:
			break;
		}
	}

	private void enablePinSquare(int num) {
		switch (num) {
		case 1:
			this.edtPasscode1.setEnabled(true);
			break;
		case 2:
			this.edtPasscode2.setEnabled(true);
			break;
		case 3:
			this.edtPasscode3.setEnabled(true);
			break;
		case 4:
			this.edtPasscode4.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The pin is set on the shared jukebox object before the call because that object is what gets
	 * sent. A retry calls this method again, which reapplies newPin after the failure path
	 * restored oldPin.
	 */
	private void saveJukeboxPin() {
		// set new pin to current jukebox object and save it to server
		BazookaApplication.currentEditJukebox.setPin(this.newPin);

		ApiManager.callJukeboxEditApi(this.self, new IApiCallback() {

			@Override
			public void responseSuccess(String str) {
				// finish activity and notify other screen data is changed
				JukeboxPasscodeManagePage.this.setResult(Activity.RESULT_OK);
				JukeboxPasscodeManagePage.this.finish();
			}

			@Override
			public void responseFailWithCode(int statusCode) {
				// revert this change, we return old pin to jukebox object
				BazookaApplication.currentEditJukebox.setPin(JukeboxPasscodeManagePage.this.oldPin);

				// The first listener retries the save; the second leaves without setting a result,
				// with the old pin already restored.
				DialogManager.alert(JukeboxPasscodeManagePage.this.self, "Save jukebox pin fail. Do you want to try again?", false, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// try again
						JukeboxPasscodeManagePage.this.saveJukeboxPin();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel, return to previous screen
						JukeboxPasscodeManagePage.this.finish();
					}
				});
			}
		}, BazookaApplication.currentEditJukebox);
	}
}
