package com.jalvonex.jukeboxhero.common.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides or shows the soft keyboard for a text field.
 */
public class KeyboardUtility {

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Focuses the field and shows the keyboard. The request is posted, so it also works from
	 * onResume, before the window has focus.
	 */
	public static void showKeyboard(Context context, final EditText editText) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || editText == null) {
			return;
		}
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}
}
