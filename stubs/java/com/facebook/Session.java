// Stand-in for the Facebook SDK 3.x class com.facebook.Session: a sign-in service that cannot be had here.
// No Facebook code and no network: openForPublish shows a plain dialog in which the person types a name.
// OK opens the session with a token made from that name; Cancel (or Back) fails the sign-in.
package com.facebook;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * A sign-in session. A new session is neither opened nor closed; a closed one stays closed.
 */
public class Session {
	/** The token prefix; the rest of the token is the name typed in the sign-in dialog. */
	private static final String TOKEN_PREFIX = "fbtoken-";

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/**
	 * @return the token of an opened session, else null
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Shows the sign-in dialog on the request's activity; only a session not yet opened is opened.
	 * The request's callback gets OPENED (the token already set) or CLOSED_LOGIN_FAILED.
	 */
	public void openForPublish(final OpenRequest request) {
		if (state != SessionState.CREATED) {
			return;
		}
		state = SessionState.OPENING;
		final EditText nameEdit = new EditText(request.activity);
		nameEdit.setSingleLine();
		nameEdit.setHint("Name");
		String message = "Type your name to sign in.";
		if (request.permissions != null && !request.permissions.isEmpty()) {
			message += "\nPermissions: " + request.permissions;
		}
		new AlertDialog.Builder(request.activity).setTitle("Facebook sign-in").setMessage(message)
				.setView(nameEdit).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						if (name.length() == 0) {
							finishOpen(request, SessionState.CLOSED_LOGIN_FAILED, null, new FacebookException("No name given"));
						} else {
							finishOpen(request, SessionState.OPENED, TOKEN_PREFIX + name, null);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finishOpen(request, SessionState.CLOSED_LOGIN_FAILED, null,
								new FacebookOperationCanceledException("Sign-in cancelled"));
					}
				}).show();
	}

	/**
	 * Sets the outcome, then reports it to the request's callback.
	 */
	private void finishOpen(OpenRequest request, SessionState newState, String token, Exception exception) {
		state = newState;
		accessToken = token;
		if (request.callback != null) {
			request.callback.call(this, newState, exception);
		}
	}

	/**
	 * Closes the session and forgets its token.
	 */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
	}

	/**
	 * The stand-in signs in through its own dialog, so no activity result is its.
	 * 
	 * @return false
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Receives every change of a session's state.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * What to open a session with. The login behaviour and request code are kept by the real SDK
	 * for its own activity; the stand-in's dialog needs neither.
	 */
	public static final class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	/**
	 * Builds a new, unopened session.
	 */
	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}
}
