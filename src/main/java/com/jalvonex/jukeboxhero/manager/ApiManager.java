/*
 * Builds and sends every HTTP request the app makes to its web service, with one static method per
 * endpoint. Each method follows the same steps: it gets request headers from WebServiceUtility,
 * builds a JSON body string for POSTs, gets the URL from WebServiceConfig, logs the request, and
 * runs an AsyncHttpGet or AsyncHttpPost. Each request is given an anonymous
 * AsyncHttpResponseProcess that passes success text or a failure status code on to the caller's
 * IApiCallback. No method returns a result, so callers learn the outcome only through that
 * callback. The shared state is the static BazookaApplication.jsonSyncBody cache, which the
 * library-sync methods use, and the GCM registered-on-server flag set after a jukebox registers.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.Context;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountLoginInfo;
import com.jalvonex.jukeboxhero.common.json.param.AccountSignupInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.network.AsyncCreateJsonBodyListener;
import com.jalvonex.jukeboxhero.common.network.AsyncCreateStartJukeboxBodyString;
import com.jalvonex.jukeboxhero.common.network.AsyncCreateSyncLibJukeboxBodyString;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpGet;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpPost;
import com.jalvonex.jukeboxhero.common.network.AsyncHttpResponseProcess;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * A final class with only static members, so callers use it directly and never create an instance.
 * Every public method needs a Context, because the header, URL and response-handler builders all
 * take one.
 */
public final class ApiManager {

	/**
	 * The log tag for every SmartLog call in this class. It is a static field that is not final,
	 * so any code that reassigns it changes the tag for all later log lines.
	 */
	static String TAG = "ApiManager";

	/**
	 * Sends a GET to the test URL named after status 401 and passes the result to apiCallback. It
	 * sends the same authenticated headers as the real endpoints, so the response shows how the
	 * server treats those credentials.
	 */
	public static void callCheck401Api(Context context, final IApiCallback apiCallback) {
		SmartLog.d(TAG, "================= TEST - 401 =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getUrlTest401(context));

		// The header list comes from the "post" header builder even though this is a GET. Most GET
		// methods here reuse that same list.
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		// Both overrides only forward: the success body goes to responseSuccess and the status
		// code goes to responseFailWithCode. AsyncHttpResponseProcess decides which of the two
		// runs for a given response.
		AsyncHttpGet queryTest401Get = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		// The URL is built a second time here, separately from the copy in the log line above; the
		// request uses this one.
		queryTest401Get.execute(WebServiceConfig.getUrlTest401(context));
	}

	/**
	 * Works the same way as callCheck401Api, but calls the test URL named after status 503.
	 */
	public static void callCheck503Api(Context context, final IApiCallback apiCallback) {
		SmartLog.d(TAG, "================= TEST - 503 =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getUrlTest503(context));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryTest503Get = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryTest503Get.execute(WebServiceConfig.getUrlTest503(context));
	}

	/**
	 * Works the same way as callCheck401Api, but calls the test URL named after status 505.
	 */
	public static void callCheck505Api(Context context, final IApiCallback apiCallback) {
		SmartLog.d(TAG, "================= TEST - 505 =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getUrlTest505(context));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryTest505Get = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryTest505Get.execute(WebServiceConfig.getUrlTest505(context));
	}

	/**
	 * Posts a credit reset for a jukebox. Both jukeboxId and pin go into the URL, so the request
	 * has no payload.
	 */
	public static void callResetCreditsApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "================= Reset Credit =================");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getResetCreditsUrl(context,jukeboxId,pin));

		// The body passed below is null, while the other bodiless posts in this class pass the
		// empty string. How a null body is sent is decided by AsyncHttpPost.
		AsyncHttpPost resetCreditsPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, null);
		resetCreditsPost.execute(WebServiceConfig.getResetCreditsUrl(context, jukeboxId, pin));
	}

	/**
	 * Posts a credit grant. jukeboxId and pin go into the URL, and the int credit is turned into
	 * the JSON body by createGrantCreditBodyString. The body is logged in full.
	 */
	public static void callGrantCreditsApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, int credit) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createGrantCreditBodyString(credit);
		SmartLog.d(TAG, "================= Grant Credit =================");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getGrantCreditsUrl(context,jukeboxId,pin));
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost grantCreditsPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		grantCreditsPost.execute(WebServiceConfig.getGrantCreditsUrl(context, jukeboxId, pin));
	}

	/**
	 * Opens a session with a GET that sends no header list, because it uses the AsyncHttpGet
	 * constructor without headers. It is the only method here with no header-building step, and it
	 * logs nothing.
	 */
	public static void callCreateSessionApi(Context context, final IApiCallback apiCallback) {
		AsyncHttpGet createSessionGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		});
		createSessionGet.execute(WebServiceConfig.getUrlSessionCreate(context));
	}

	/**
	 * Posts login credentials. autoLogin only changes the URL that WebServiceConfig returns, and
	 * the URL is fetched once for the log line and again for the request, both with the same flag.
	 */
	public static void callSigninApi(Context context, final IApiCallback apiCallback, AccountLoginInfo account, boolean autoLogin) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createSignInBodyString(account);
		SmartLog.d(TAG, "================= Sign in =================");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getUrlUserSignin(context, autoLogin));
		// Only a placeholder is written in place of the body, so the credentials in the sign-in
		// body never reach the log.
		SmartLog.d(TAG, "Body: not logged");

		AsyncHttpPost signinPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			// This override takes the two-argument failure form (statusCode, HttpResponse), unlike
			// most methods here. The response object is dropped and only the code is forwarded.
			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		signinPost.execute(WebServiceConfig.getUrlUserSignin(context, autoLogin));
	}

	/**
	 * Posts a Facebook access token to the login endpoint. autoLogin picks the URL, as in
	 * callSigninApi.
	 */
	public static void callFacebookLoginApi(Context context, final IApiCallback apiCallback, String facebookToken, boolean autoLogin) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createFacebookLoginBodyString(facebookToken);
		// The body carries the Facebook token and is not logged, like the sign-in body above.
		SmartLog.d(TAG, "================= Facebook Login =================");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getUrlUserSigninFacebook(context, autoLogin));

		// The local variable keeps the name signinPost; it is its own request object and shares
		// nothing with callSigninApi.
		AsyncHttpPost signinPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		signinPost.execute(WebServiceConfig.getUrlUserSigninFacebook(context, autoLogin));
	}

	/**
	 * Fetches the profile of the user given by userId, which becomes part of the URL.
	 */
	public static void callUserProfileApi(Context context, final IApiCallback apiCallback, String userId) {
		SmartLog.d(TAG, "================= User - Profile =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getUserProfileUrl(context, userId));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryUserProfileGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryUserProfileGet.execute(WebServiceConfig.getUserProfileUrl(context, userId));
	}

	/**
	 * Fetches the current user's profile. No user id is passed, so the URL from WebServiceConfig
	 * and the authenticated headers must identify the user.
	 */
	public static void callMyProfileApi(Context context, final IApiCallback apiCallback) {
		SmartLog.d(TAG, "================= User - Me Profile =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getMyProfileUrl(context));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryMyProfileGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryMyProfileGet.execute(WebServiceConfig.getMyProfileUrl(context));
	}

	/**
	 * Searches users by one field. fieldName and fieldValue are passed to getUserSearchUrl and
	 * sent as part of the GET URL, not in a body.
	 */
	public static void callUserSearchApi(Context context, final IApiCallback apiCallback, String fieldName, String fieldValue) {
		SmartLog.d(TAG, "================= User - Search =================");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getUserSearchUrl(context, fieldName, fieldValue));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryUserSearchGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryUserSearchGet.execute(WebServiceConfig.getUserSearchUrl(context, fieldName, fieldValue));
	}

	/**
	 * Posts a logout with an empty body. The handler below also overrides processHttpResponse, so
	 * a success can be reported without the response text.
	 */
	public static void callLogoutApi(Context context, final IApiCallback apiCallback) {
		SmartLog.d(TAG, "================= Logout =================");
		SmartLog.d(TAG, "POST: " + WebServiceConfig.getUrlUserLogout(context));

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost logoutPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			// Whenever the base class calls processHttpResponse, the callback gets the literal
			// string "200" instead of any response body. Callers of logout should therefore not
			// parse the success value as JSON.
			@Override
			public void processHttpResponse(HttpResponse response) {
				apiCallback.responseSuccess("200");
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		logoutPost.execute(WebServiceConfig.getUrlUserLogout(context));
	}

	/**
	 * Posts a new account. It uses createPostHeader(), which takes no context, unlike the
	 * authenticated headers used elsewhere, because no user is logged in yet. The signup body is
	 * logged in full.
	 */
	public static void callSignupApi(Context context, final IApiCallback apiCallback, AccountSignupInfo account) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createPostHeader();
		String body = WebServiceUtility.createSignUpBodyString(account);
		SmartLog.d(TAG, "================= Signup =================");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getUrlUserSignup(context));
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost signupPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		signupPost.execute(WebServiceConfig.getUrlUserSignup(context));
	}

	/**
	 * Posts an account update. account.getUserId() is called before any request is built, so a
	 * null account throws NullPointerException here and the callback is never invoked.
	 */
	public static void callUserEditApi(Context context, final IApiCallback apiCallback, AccountInfo account) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getUserEditUrl(context, account.getUserId());
		String body = WebServiceUtility.createUserEditBodyString(account);
		SmartLog.d(TAG, "================= User edit =================");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts a profile-only update for account. Like callUserEditApi, it reads the user id from
	 * account for the URL, but it builds the body with createEditUserProfileBodyString.
	 */
	public static void callEditUserProfileApi(Context context, final IApiCallback apiCallback, AccountInfo account) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getEditUserProfileUrl(context, account.getUserId());
		String body = WebServiceUtility.createEditUserProfileBodyString(account);
		SmartLog.d(TAG, "================= User edit profile =================");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts a contact-details update for account, built the same way as the profile edit except
	 * for the URL and body builders.
	 */
	public static void callEditUserContactApi(Context context, final IApiCallback apiCallback, AccountInfo account) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getEditUserContactUrl(context, account.getUserId());
		String body = WebServiceUtility.createEditUserContactBodyString(account);
		SmartLog.d(TAG, "================= User edit contact =================");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts a password change. The body holds the current and new passwords and, unlike the other
	 * edit calls, is never logged.
	 */
	public static void callEditUserPasswordApi(Context context, final IApiCallback apiCallback, String userId, String currentPassword, String newPassword) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getEditUserPasswordUrl(context, userId);
		String body = WebServiceUtility.createEditUserPassBodyString(currentPassword, newPassword);
		SmartLog.d(TAG, "================= User edit password =================");
		SmartLog.d(TAG, "POST " + url);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts a link to a social service. service, token and secret go into the body, and the body
	 * is not logged, so the token and secret stay out of the log.
	 */
	public static void callEditUserConnectdApi(Context context, final IApiCallback apiCallback, String userId, String service, String token, String secret) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getEditUserConnectUrl(context, userId);
		String body = WebServiceUtility.createEditUserConnectBodyString(service, token, secret);
		SmartLog.d(TAG, "================= User edit connect social service =================");
		SmartLog.d(TAG, "POST " + url);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts the removal of a social-service link. Only the service name is in the body, which is
	 * logged.
	 */
	public static void callEditUserDisconnectdApi(Context context, final IApiCallback apiCallback, String userId, String service) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getEditUserDisconnectUrl(context, userId);
		String body = WebServiceUtility.createEditUserDisconnectBodyString(service);
		SmartLog.d(TAG, "================= User edit disconnect social service =================");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost userEditPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userEditPost.execute(url);
	}

	/**
	 * Posts a new jukebox built from JukeboxCreateInfo. The handler is given the message "Creating
	 * jukebox..." for the request.
	 */
	public static void callCreateJukeboxApi(Context context, final IApiCallback apiCallback, final JukeboxCreateInfo jukebox) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getUrlJukeboxCreate(context);
		String body = WebServiceUtility.createNewJukeboxBodyString(jukebox);
		SmartLog.d(TAG, "============== Jukebox - Create new ==============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost createJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Creating jukebox...") {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		createJukeboxPost.execute(url);
	}

	/**
	 * Fetches one jukebox's profile by id with an authenticated GET.
	 */
	public static void callProfileJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getProfileJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "================= Jukebox - Profile =================");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet profileJukeboxGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		profileJukeboxGet.execute(url);
	}

	/**
	 * Registers a jukebox with the server, sending the GCM registration id in the body.
	 * jukebox.getId() supplies the URL, so a null jukebox throws before any request is made.
	 */
	public static void callRegisterJukeboxApi(Context context, final IApiCallback apiCallback, final JukeboxCreateInfo jukebox, final String gcmRegisId) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createRegisterJukeboxBodyString(jukebox, gcmRegisId);
		String url = WebServiceConfig.getRegisterJukeboxUrl(context, jukebox.getId());

		SmartLog.d(TAG, "============== Jukebox - Register ==============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost registerJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Registering jukebox...") {
			@Override
			public void processIfResponseSuccess(String response) {
				// The GCM registered-on-server flag is set only on success, and before the
				// callback runs, so code in responseSuccess already sees it as true. A failure
				// leaves the flag unchanged.
				GCMRegistrar.setRegisteredOnServer(context, true);
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		registerJukeboxPost.execute(url);
	}

	/**
	 * Posts an unregister for a jukebox, with an empty string as the body.
	 */
	public static void callUnRegisterJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getUnregisterJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Unregister ==============");
		SmartLog.d(TAG, "POST " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost unRegisterJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		unRegisterJukeboxPost.execute(url);
	}

	/**
	 * Posts the jukebox's song library so the server can restore its state. The body is built from
	 * the whole list, and it is logged in full, so a large library gives a large log line.
	 */
	public static void callRecoverJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId, ArrayList<SongInfo> library) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createRecoverJukeboxBodyString(library);
		String url = WebServiceConfig.getRecoverJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Recover ==============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost recoverJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		recoverJukeboxPost.execute(url);
	}

	/**
	 * Starts a library sync. It either reuses the cached JSON body or builds a new one, and then
	 * always calls the String overload below to send the post. The cache is the single static
	 * BazookaApplication.jsonSyncBody and is not keyed by jukeboxId.
	 */
	public static void callSyncLibJukeboxApi(final Context context, final IApiCallback apiCallback, final String jukeboxId, final PlaylistInfo playlist, final ArrayList<SongInfo> library, final int useAsLib, final int isPlaylistChanged) {
		SmartLog.e(TAG, "implementSyncJukeboxLibrary - start build json string");
		// The cached body is reused only when isPlaylistChanged is exactly 0 and the cache is not
		// empty by StringUtility.isEmpty. Any other value, for example 1, always rebuilds. A first
		// call with 0 and an empty cache also rebuilds, and a second call with 0 then reuses that
		// result.
		if (isPlaylistChanged == 0 && !StringUtility.isEmpty(BazookaApplication.jsonSyncBody)) {
			SmartLog.e(TAG, "implementSyncJukeboxLibrary - reused json body");
			// The reuse path skips the body builder and its progress dialog and goes straight to
			// the post.
			ApiManager.callSyncLibJukeboxApi(context, apiCallback, jukeboxId, BazookaApplication.jsonSyncBody);
		}
		else {
			SmartLog.e(TAG, "implementSyncJukeboxLibrary - create new json body");
			// The body builder gets the playlist, library and useAsLib. It reports through
			// before(), where the simple progress dialog is shown, and after(body), where that
			// dialog is closed.
			AsyncCreateSyncLibJukeboxBodyString createBodyAsync = new AsyncCreateSyncLibJukeboxBodyString(new AsyncCreateJsonBodyListener() {
				@Override
				public void before() {
					DialogManager.showSimpleProgressDialog(context);
				}

				@Override
				public void after(String body) {
					DialogManager.closeProgressDialog();
					// The new body overwrites the shared cache before the post is sent, so later
					// calls with isPlaylistChanged set to 0 reuse it even if this post fails.
					BazookaApplication.jsonSyncBody = body;

					// Sends the cached field rather than the local body. The two are equal here,
					// because the field was assigned on the line above.
					ApiManager.callSyncLibJukeboxApi(context, apiCallback, jukeboxId, BazookaApplication.jsonSyncBody);
				}
			}, playlist, library, useAsLib);
			createBodyAsync.execute();
		}

	}

	/**
	 * Sends an already-built sync body to the sync URL. Both branches of the overload above finish
	 * here, and callers that already hold a body can call it directly.
	 */
	public static void callSyncLibJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId, String body) {
		SmartLog.e(TAG, "implementSyncJukeboxLibrary - end build json string");
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String url = WebServiceConfig.getSyncJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Sync lib =============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		// The handler is built with a string resource message and a true flag, as
		// callStartJukeboxApi also does. What the flag does is decided by
		// AsyncHttpResponseProcess.
		AsyncHttpPost syncJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, context.getString(R.string.message_preparing_your_Jukebox_Please_wait), true) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		syncJukeboxPost.execute(url);
	}

	/**
	 * Builds the start body from jukebox, notificationID, playlist, library and useAsLib, then
	 * posts it. Unlike the sync call, it has no cache, so the body is rebuilt on every call.
	 */
	public static void callStartJukeboxApi(final Context context, final IApiCallback apiCallback,
			final String jukeboxId, JukeboxCreateInfo jukebox, String notificationID, PlaylistInfo playlist, ArrayList<SongInfo> library, int useAsLib) {
		// The post is sent only from after(body). Until the builder calls after, there are no
		// headers, URL or request yet, and the callback cannot fire.
		AsyncCreateStartJukeboxBodyString createStartAsync = new AsyncCreateStartJukeboxBodyString(new AsyncCreateJsonBodyListener() {
			@Override
			public void before() {
				DialogManager.showSimpleProgressDialog(context);
			}

			@Override
			public void after(String body) {
				// The simple progress dialog opened in before() is closed first. The request then
				// shows its own message from the handler below.
				DialogManager.closeProgressDialog();

				// Headers and the URL are built once the body is ready, not when
				// callStartJukeboxApi is called. That is why jukeboxId and context are final and
				// captured.
				ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
				String url = WebServiceConfig.getStartJukeboxUrl(context, jukeboxId);
				SmartLog.d(TAG, "============== Jukebox - Start =============");
				SmartLog.d(TAG, "POST " + url);
				SmartLog.d(TAG, "Body:" + body);

				AsyncHttpPost startJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, context.getString(R.string.message_preparing_your_Jukebox_Please_wait), true) {
					@Override
					public void processIfResponseSuccess(String response) {
						apiCallback.responseSuccess(response);
					}

					@Override
					public void processIfResponseFailWithCode(int statusCode) {
						apiCallback.responseFailWithCode(statusCode);
					}
				}, headers, body);
				startJukeboxPost.execute(url);
			}
		}, jukebox, notificationID, playlist, library, useAsLib);
		createStartAsync.execute();
	}

	/**
	 * Posts an empty body to switch a jukebox online. The handler is given the message "Turning
	 * on...".
	 */
	public static void callOnlineJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getOnlineJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Online ==============");
		SmartLog.d(TAG, "POST " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost onlineJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Turning on...") {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		onlineJukeboxPost.execute(url);
	}

	/**
	 * Posts an empty body to switch a jukebox offline. The handler is given the message "Turning
	 * off...".
	 */
	public static void callOfflineJukeboxApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getOfflineJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Offline ==============");
		SmartLog.d(TAG, "POST " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);

		AsyncHttpPost offlineJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Turning off...") {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		offlineJukeboxPost.execute(url);
	}

	/**
	 * Polls jukebox status with a GET whose URL carries pin, cmd, index and qts.
	 * showProgressDialog comes before cmd here, but after cmd in callRemoteStatusApi. Both build
	 * the same URL.
	 */
	public static void callJukeboxStatusApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, final boolean showProgressDialog, String cmd, String index,
			String qts) {
		String url = WebServiceConfig.getStatusJukeboxUrl(context, jukeboxId, pin, cmd, index, qts);
		SmartLog.d(TAG, "============== Jukebox - Status ==============");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet queryJukeboxStatusGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			// The base before() runs only when showProgressDialog is true. When it is false, that
			// setup is skipped for this request, which lets frequent polls run without it.
			@Override
			public void before() {
				if (showProgressDialog) {
					super.before();
				}
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		queryJukeboxStatusGet.execute(url);
	}

	/**
	 * Posts a heartbeat for a jukebox, with qts in the URL and an empty body.
	 */
	public static void callHeartBeatApi(Context context, final IApiCallback apiCallback, String jukeboxId, String qts) {
		String url = WebServiceConfig.getHeartBeatUrl(context, jukeboxId, qts);
		SmartLog.d(TAG, "============== Jukebox - Heart beat ===============");
		SmartLog.d(TAG, "POST " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost heartBeatPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			// The empty override means the base class's before() never runs for heartbeats,
			// whatever the caller wants.
			@Override
			public void before() {

			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		heartBeatPost.execute(url);
	}

	/**
	 * Posts a skip to the same playing URL as callJukeboxPlayingApi. Only the body differs: it
	 * names the finished song and transaction and the next song and transaction to play.
	 */
	public static void callJukeboxSkipSongApi(Context context, final IApiCallback apiCallback, String jukeboxId, String doneSongId, String doneTransactionId, String playSongId, String playTransactionId) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createSkipJukeboxBodyString(doneSongId, doneTransactionId, playSongId, playTransactionId);
		String url = WebServiceConfig.getPlayingJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Playing (Skip) ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost playingJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Skipping song...") {
			@Override
			public void before() {
				super.before();
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		playingJukeboxPost.execute(url);
	}

	/**
	 * Also posts to the playing URL. Its body is built from the current song and the list of
	 * play-now songs, not from single song and transaction ids.
	 */
	public static void callJukeboxSkipPlayNowSongApi(Context context, final IApiCallback apiCallback, String jukeboxId,
			SongInfo currentlyPlaying, ArrayList<SongInfo> listSongPlayNow) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createSkipPlayNowJukeboxBodyString(currentlyPlaying, listSongPlayNow);
		String url = WebServiceConfig.getPlayingJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Skip Playing Now ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost playingJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void before() {
				super.before();
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		playingJukeboxPost.execute(url);
	}

	/**
	 * Reports that a song has started playing, with songId and transactionId in the body. It
	 * shares the URL with the two skip calls above.
	 */
	public static void callJukeboxPlayingApi(Context context, final IApiCallback apiCallback, String jukeboxId, String songId, String transactionId) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createPlayingJukeboxBodyString(songId, transactionId);
		String url = WebServiceConfig.getPlayingJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Playing ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost playingJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Preparing to play song...") {
			@Override
			public void before() {
				super.before();
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		playingJukeboxPost.execute(url);
	}

	/**
	 * Reports that a song has finished, with the reason as a third body field. It posts to its own
	 * done URL instead of the playing URL.
	 */
	public static void callJukeboxDoneApi(Context context, final IApiCallback apiCallback, String jukeboxId, String songId, String transactionId, String reason) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createDoneJukeboxBodyString(songId, transactionId, reason);
		String url = WebServiceConfig.getDoneJukeboxUrl(context, jukeboxId);
		SmartLog.d(TAG, "============== Jukebox - Playing done ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost doneJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context, "Stopping song...") {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		doneJukeboxPost.execute(url);
	}

	/**
	 * Queues a song on a jukebox. All request options, from songId and credit through the share
	 * flags and transactionId, go into the body, while jukeboxId and pin go into the URL.
	 */
	public static void callAddSongApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, String songId, int credit,
			String typeOfPlayRequest, String notificationID, boolean shareFacebook, boolean shareTwitter, String transactionId) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createPlaySongBodyString(songId, credit, typeOfPlayRequest, notificationID, shareFacebook, shareTwitter, transactionId);
		String url = WebServiceConfig.getAddNextJukeboxUrl(context, jukeboxId, pin);
		SmartLog.d(TAG, "============== Jukebox - Playing song ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost addNextSongJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		addNextSongJukeboxPost.execute(url);
	}

	/**
	 * Registers this device as a remote, sending the GCM registration id in the body. Unlike
	 * callRegisterJukeboxApi, it does not set the GCM registered-on-server flag on success.
	 */
	public static void callRemoteRegisterApi(Context context, final IApiCallback apiCallback, String gcmRegisId) {
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createRemoteRegisterBodyString(gcmRegisId);
		SmartLog.d(TAG, "============== Remote - Register ===============");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getUrlRemoteRegister(context));
		SmartLog.d(TAG, "Body:" + body);

		AsyncHttpPost registerRemotePost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		registerRemotePost.execute(WebServiceConfig.getUrlRemoteRegister(context));
	}

	/**
	 * Unregisters the remote. The URL takes no id, so jukeboxId is sent in the body instead.
	 */
	public static void callRemoteUnregisterApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getRemoteUnRegisterUrl(context);
		SmartLog.d(TAG, "============== Remote - Unregister ==============");
		SmartLog.d(TAG, "POST " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createRemoteUnregisterBodyString(jukeboxId);
		AsyncHttpPost unRegisterRemotePost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		unRegisterRemotePost.execute(url);
	}

	/**
	 * The overload without a jukeboxId posts the literal JSON "{}" to the same URL. It handles
	 * failure through the two-argument failure override.
	 */
	public static void callRemoteUnregisterApi(Context context, final IApiCallback apiCallback) {
		String url = WebServiceConfig.getRemoteUnRegisterUrl(context);
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = "{}";
		SmartLog.d(TAG, "============== Remote - Unregister ==============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "BODY: " + body);

		AsyncHttpPost unRegisterRemotePost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		unRegisterRemotePost.execute(url);
	}

	/**
	 * Searches for jukeboxes near lat and lng. Coordinates, type and keyCheck are sent as strings
	 * in the GET URL, and the handler shows the message "Finding jukeboxes nearby...".
	 */
	public static void callJukeboxSearchApi(Context context, final IApiCallback apiCallback, String lat, String lng, String type, String keyCheck) {
		String url = WebServiceConfig.getJukeboxSearchUrl(context, lat, lng, type, keyCheck);
		SmartLog.d(TAG, "================= Jukebox - search ==================");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet searchJukeboxGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context, "Finding jukeboxes nearby...") {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		searchJukeboxGet.execute(url);
	}

	/**
	 * Gets status for the remote side through the same getStatusJukeboxUrl as
	 * callJukeboxStatusApi, with the same optional progress behaviour. Note the argument order:
	 * cmd comes before showProgressDialog.
	 */
	public static void callRemoteStatusApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, String cmd, final boolean showProgressDialog, String index,
			String qts) {
		String url = WebServiceConfig.getStatusJukeboxUrl(context, jukeboxId, pin, cmd, index, qts);
		SmartLog.d(TAG, "================= Remote - Status ==================");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet getStatueJukeboxGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void before() {
				if (showProgressDialog) {
					super.before();
				}
			}

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		getStatueJukeboxGet.execute(url);
	}

	/**
	 * Posts a check-in at a jukebox, with the user's lat and lng in the body and jukeboxId and pin
	 * in the URL.
	 */
	public static void callJukeboxCheckInApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, String lat, String lng) {
		String url = WebServiceConfig.getJukeboxCheckInUrl(context, jukeboxId, pin);
		String body = WebServiceUtility.createRemoteCheckInBodyString(lat, lng);
		SmartLog.d(TAG, "============== Jukebox - Check in ===============");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost jukeboxCheckinPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				// The raw check-in response is logged before it is handed to the callback.
				SmartLog.d(TAG, "Response from server checkin:" + response);
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		jukeboxCheckinPost.execute(url);
	}

	/**
	 * Fetches check-in data for a jukebox with a GET, where jukeboxId and pin are both in the URL.
	 */
	public static void callJukeboxUserCheckInApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin) {
		String url = WebServiceConfig.getJukeboxUserCheckInUrl(context, jukeboxId, pin);
		SmartLog.d(TAG, "============== Jukebox - User checkin  =============");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet jukeboxUserCheckinGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		jukeboxUserCheckinGet.execute(url);
	}

	/**
	 * Fetches one page of a jukebox's library. sort, offset and limit go into the URL, so with
	 * offset 40 and limit 20 the call asks for items from index 40 onward, up to 20 items.
	 */
	public static void callJukeboxLibraryApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, String sort, int offset, int limit) {
		String url = WebServiceConfig.getJukeboxLibraryUrl(context, jukeboxId, pin, sort, offset, limit);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "================= Jukebox - Library ==================");
		SmartLog.d(TAG, "GET " + url);

		AsyncHttpGet getLibraryJukeboxGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		getLibraryJukeboxGet.execute(url);
	}

	/**
	 * Fetches one page of songs filtered by name, with the same paging as callJukeboxLibraryApi.
	 * It reuses that method's log heading.
	 */
	public static void callJukeboxArtistSongLibraryApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin, String sort, String name, int offset, int limit) {
		String url = WebServiceConfig.getJukeboxArtistSongLibraryUrl(context, jukeboxId, pin, sort, name, offset, limit);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "================= Jukebox - Library ==================");
		SmartLog.d(TAG, "GET " + url);

		AsyncHttpGet getArtistSongLibraryJukeboxGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		getArtistSongLibraryJukeboxGet.execute(url);
	}

	/**
	 * Posts a delete for a jukebox, with an empty string as the body.
	 */
	public static void callJukeboxDeleteApi(Context context, final IApiCallback apiCallback, String jukeboxId) {
		String url = WebServiceConfig.getJukeboxDeleteUrl(context, jukeboxId);
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "================= Jukebox - Delete ==================");
		SmartLog.d(TAG, "POST " + url);

		AsyncHttpPost deleteJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		deleteJukeboxPost.execute(url);
	}

	/**
	 * Posts edits to an existing jukebox. The id comes from jukebox.getId(), and the body comes
	 * from the JukeboxInfo.
	 */
	public static void callJukeboxEditApi(Context context, final IApiCallback apiCallback, JukeboxInfo jukebox) {
		String url = WebServiceConfig.getJukeboxEditUrl(context, jukebox.getId());
		String body = WebServiceUtility.createJukeboxEditBodyString(jukebox);
		SmartLog.d(TAG, "================= Jukebox - Edit ==================");
		SmartLog.d(TAG, "POST " + url);
		SmartLog.d(TAG, "Body:" + body);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpPost editJukeboxPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		editJukeboxPost.execute(url);
	}

	/**
	 * Fetches action costs for a jukebox with a GET, where jukeboxId and pin are in the URL.
	 */
	public static void callRemoteActionCostApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin) {
		String url = WebServiceConfig.getRemoteActionCostUrl(context, jukeboxId, pin);
		SmartLog.d(TAG, "=============== Remote - Action cost ===============");
		SmartLog.d(TAG, "GET " + url);

		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		AsyncHttpGet actionCostRemoteGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		actionCostRemoteGet.execute(url);
	}

	/**
	 * Posts a credit request for a jukebox, with an empty string as the body.
	 */
	public static void callRemoteRequestCreditApi(Context context, final IApiCallback apiCallback, String jukeboxId, String pin) {
		String url = WebServiceConfig.getRemoteRequestCreditUrl(context, jukeboxId, pin);
		ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "============ Remote - Request credits ============");
		SmartLog.d(TAG, "POST " + url);

		AsyncHttpPost requestCreditRemotePost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, "");
		requestCreditRemotePost.execute(url);
	}

	/**
	 * Posts a password-recovery request for the given email. It sends the authenticated headers
	 * like most calls, and its body is not logged.
	 */
	public static void callUserRecoverPasswordApi(Context context, final IApiCallback apiCallback, final String email) {
		final ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		String body = WebServiceUtility.createUserRecoverPasswordBodyString(email);
		SmartLog.d(TAG, "============ User - Recover password ============");
		SmartLog.d(TAG, "POST " + WebServiceConfig.getUrlUserRecoverPwd(context));

		AsyncHttpPost userRecoverPwdPost = new AsyncHttpPost(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode, HttpResponse response) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers, body);
		userRecoverPwdPost.execute(WebServiceConfig.getUrlUserRecoverPwd(context));
	}

	/**
	 * Fetches a Twitter user's timeline. getTwitterUserTimelineUrl takes no context, but the
	 * request still sends the app's authenticated headers.
	 */
	public static void callGetTwitterUserTimelineApi(Context context, final IApiCallback apiCallback, final String userId) {
		final ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "============ Get Twitter User Timeline ============");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getTwitterUserTimelineUrl(userId));

		AsyncHttpGet twitterUserTimelineGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {

			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		twitterUserTimelineGet.execute(WebServiceConfig.getTwitterUserTimelineUrl(userId));
	}

	/**
	 * Fetches song info for the id given as adfmid, which is placed in the URL, and forwards the
	 * result without parsing it.
	 */
	public static void callGetSongsInfoApi(Context context, final IApiCallback apiCallback, String adfmid) {
		final ArrayList<NameValuePair> headers = WebServiceUtility.createAuthenticatePostHeader(context);
		SmartLog.d(TAG, "============ Get Songs Info ============");
		SmartLog.d(TAG, "GET " + WebServiceConfig.getSongInfoUrl(context, adfmid));

		AsyncHttpGet songsInfoGet = new AsyncHttpGet(context, new AsyncHttpResponseProcess(context) {
			@Override
			public void processIfResponseSuccess(String response) {
				apiCallback.responseSuccess(response);
			}

			@Override
			public void processIfResponseFailWithCode(int statusCode) {
				apiCallback.responseFailWithCode(statusCode);
			}
		}, headers);
		songsInfoGet.execute(WebServiceConfig.getSongInfoUrl(context, adfmid));
	}
}
