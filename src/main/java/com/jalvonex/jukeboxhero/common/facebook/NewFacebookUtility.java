/*
 * Wraps a shared Facebook session to fetch access tokens, show a friend-invite dialog, and read or
 * delete app requests. Each public action first checks that the session is open; if so it acts at
 * once, otherwise it stores its arguments, records which action is pending, and starts a login.
 * The status callback then replays the pending action once the session opens, or reports failure
 * to the token listener if a login for a token fails. The singleton, session, pending action and
 * token listener are static, while the activity and stored request arguments live on the instance.
 */
package com.jalvonex.jukeboxhero.common.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.FacebookConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

public class NewFacebookUtility {

	/**
	 * Request code given to the login request, so the activity result for this login carries this
	 * value.
	 */
	public static final int FACEBOOK_DIALOG_RESULT_CODE = 64206;

	/**
	 * Static state shared by every caller: the singleton, the action to replay after login, the
	 * current session and the listener waiting for a token.
	 */
	private static NewFacebookUtility instance;
	private static ActionRequireLogin actionRequireLogin;
	private static Session session;
	private static GetTokenListener tokenListener;
	
	private Activity context;
	private String jukeboxId;
	/**
	 * Arguments saved by an action that had to log in first, read back when the status callback
	 * replays it.
	 */
	private String requestId;
	private Request.Callback requestCallback;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Login may build a new session, so the callback records whichever session reports and
			// makes it the active one.
			NewFacebookUtility.session = session;
			Session.setActiveSession(session);
			// Replaying calls the public method again, which now finds the session open and acts
			// directly.
			if (state == SessionState.OPENED) {				
				switch (actionRequireLogin) {
				case GET_TOKEN:
					getToken(tokenListener);
					break;
				case INVITE_FRIEND:
					inviteFriends(jukeboxId);
					break;
				case GET_REQUEST:
					getRequestContent(requestId, requestCallback);
					break;
				case DELETE_REQUEST:
					deleteRequest(requestId);
					break;
				default:
					break;
				}
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				switch (actionRequireLogin) {
				case GET_TOKEN:
					if (tokenListener != null) {
						tokenListener.onGetTokenFail();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	public static NewFacebookUtility instance(Activity parentActivity) {
		if (instance == null) {
			instance = new NewFacebookUtility(parentActivity);			
		}
		// Rebound on every call so dialogs and toasts use the latest activity.
		instance.context = parentActivity;
		return instance;
	}

	public NewFacebookUtility(Activity parentActivity) {
		this.context = parentActivity;
		
		// Reuses an existing active session; only when none exists is a new one created and marked
		// active.
		session = Session.getActiveSession();
		if (session == null) {
			actionRequireLogin = ActionRequireLogin.GET_TOKEN;
			session = new Session(parentActivity);
			Session.setActiveSession(session);
		}
	}

	private void login() {
		Session.OpenRequest openRequest = new Session.OpenRequest(context).setCallback(statusCallback)
				.setPermissions(FacebookConfig.PERMISSIONS).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
				.setRequestCode(FACEBOOK_DIALOG_RESULT_CODE);

		// A closed session cannot be reopened, so a fresh one replaces it.
		if (session.isClosed()) {
			session = new Session.Builder(context).build();
			Session.setActiveSession(session);
		}
		// Opens with publish permissions only from a not-yet-opened state; an open session is left
		// alone.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForPublish(openRequest);
		}
	}

	public void logout() {
		NewFacebookUtility.session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	public void inviteFriends(String jukeboxId) {
		Bundle params = new Bundle();
		params.putString("message", context.getString(R.string.message_invite_friends));
		params.putString("data", jukeboxId);
		WebDialog requestsDialog;
		if (session != null && session.isOpened()) {
			requestsDialog = new WebDialog.RequestsDialogBuilder(context, session, params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									Toast.makeText(context, "Request cancelled", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
								}
							} else {
								// The dialog returns a request id only when an invite was sent; no
								// id and no error means the user closed the dialog.
								final String requestId = values.getString("request");
								if (requestId != null) {
									Toast.makeText(context, "Request sent", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "Request cancelled", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}).build();
			requestsDialog.show();
		} else {
			this.jukeboxId = jukeboxId;
			actionRequireLogin = ActionRequireLogin.INVITE_FRIEND;
			login();
		}
	}

	public void getRequestContent(String requestId, Request.Callback callback) {
		if (session != null && session.isOpened()) {
			// Graph call on the request id path; the caller's callback receives the response
			// asynchronously.
			Request request = new Request(session, requestId, null, HttpMethod.GET, callback);
			Request.executeBatchAsync(request);
		} else {
			this.requestId = requestId;
			this.requestCallback = callback;
			actionRequireLogin = ActionRequireLogin.GET_REQUEST;
			login();
		}
	}

	public void deleteRequest(String requestId) {
		if (session != null && session.isOpened()) {
			Request request = new Request(session, requestId, null, HttpMethod.DELETE, new Request.Callback() {				
				@Override
				public void onCompleted(Response response) {
					SmartLog.d("Delete request success.");
				}
			});
			Request.executeBatchAsync(request);
		} else {
			this.requestId = requestId;
			actionRequireLogin = ActionRequireLogin.DELETE_REQUEST;
			login();
		}
	}
	
	public void getToken(GetTokenListener listener) {
		if (session != null && session.isOpened()) {
			if (listener != null) {
				// Delivered synchronously on the caller's thread when the session is already open.
				listener.onGetTokenSuccess(session.getAccessToken());
			}
		} else {
			// Kept static so the status callback can call getToken again or report failure after
			// login.
			tokenListener = listener;
			actionRequireLogin = ActionRequireLogin.GET_TOKEN;
			login();
		}
	}

	public interface GetTokenListener {
		public void onGetTokenSuccess(String token);

		public void onGetTokenFail();
	}

	public enum ActionRequireLogin {
		GET_TOKEN, INVITE_FRIEND, GET_REQUEST, DELETE_REQUEST
	}
}
