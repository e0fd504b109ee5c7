// Stand-in for the Twitter sign-in dialog (com.jalvonex.jukeboxhero.common.twitter.TwitterLoginDialog): Twitter's
// sign-in service cannot be had here. No network: a plain dialog in which the person types a screen name. OK
// hands the listener a twitter4j AccessToken (the real twitter4j class) carrying a token, a secret and that
// screen name; OK with no name reports an error; Cancel (or Back) calls onCancel.
package com.jalvonex.jukeboxhero.common.twitter;

import twitter4j.auth.AccessToken;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The Twitter sign-in dialog.
 */
public class TwitterLoginDialog extends AlertDialog {

	/**
	 * Receives the outcome of the sign-in.
	 */
	public interface CustomDialogListener {
		void onComplete(AccessToken accessToken);

		void onError(String error);

		void onCancel();
	}

	/**
	 * @param context the activity that shows the dialog
	 * @param listener receives the outcome, on the UI thread
	 */
	public TwitterLoginDialog(Context context, final CustomDialogListener listener) {
		super(context);
		final EditText nameEdit = new EditText(context);
		nameEdit.setSingleLine();
		nameEdit.setHint("Screen name");
		setTitle("Twitter sign-in");
		setMessage("Type your screen name to sign in.");
		setView(nameEdit);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String screenName = nameEdit.getText().toString().trim();
				if (screenName.length() == 0) {
					listener.onError("No screen name given");
				} else {
					listener.onComplete(TwitterManager.createAccessToken(screenName));
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}
}
