package com.jalvonex.jukeboxhero.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The shared part of the web service requests. before() runs on the UI thread, then the request
 * runs off it: status 1 without a network, otherwise whatever request() leaves in statusCode
 * (the HTTP status, or 2 when it threw). The response body is read in the background, so after()
 * can read it on the UI thread. A response that sets the session cookie stores it as the session
 * token.
 */
public abstract class AsyncHttpBase extends AsyncTask<String, Integer, String> {
	private static final String TAG = "AsyncHttpBase";

	/**
	 * The name of the web service's session cookie. Only this cookie is kept, so responses from
	 * other hosts, such as Facebook's, never replace the session token.
	 */
	public static final String SESSION_COOKIE_NAME = "JBSESSION";

	protected Context context;
	protected AsyncHttpResponseListener listener;
	/**
	 * May be null when the caller sends no headers of its own.
	 */
	protected ArrayList<NameValuePair> headers;
	/**
	 * The request body; null or "" sends none.
	 */
	protected String body;
	/**
	 * The app's versionName, sent as X-ADF-AppVersion.
	 */
	protected String appVersion;
	protected HttpResponse response;
	protected int statusCode;

	/**
	 * The client made by the last createHttpClient call, shut down once the body is read.
	 */
	private HttpClient httpClient;

	protected AsyncHttpBase(Context context, AsyncHttpResponseListener listener, String body) {
		this(context, listener, null, body);
	}

	protected AsyncHttpBase(Context context, AsyncHttpResponseListener listener, ArrayList<NameValuePair> headers, String body) {
		super();
		this.context = context;
		this.listener = listener;
		this.headers = headers;
		this.body = body;
		this.appVersion = readAppVersion(context);
	}

	/**
	 * Runs the request and leaves the outcome in statusCode and response.
	 */
	protected abstract String request(String url);

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.before();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		if (!isNetworkAvailable()) {
			statusCode = 1;
			return null;
		}
		request(params[0]);
		try {
			// The body is buffered here, so that reading it on the UI thread touches no socket.
			if (response != null && response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} catch (Exception ex) {
			statusCode = 2;
			SmartLog.log(TAG, "Error:" + ex.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.after(statusCode, response);
		}
	}

	/**
	 * A client for http and https with the given timeouts; one client serves one request.
	 */
	protected HttpClient createHttpClient(String url, HttpParams params) {
		httpClient = new DefaultHttpClient(params);
		return httpClient;
	}

	/**
	 * For example "com.jalvonex.jukeboxhero/1.2 (Android 4.4; Nexus 5)".
	 */
	protected String getHeaderUserAgent(String appVersion) {
		String packageName = context != null ? context.getPackageName() : "";
		return packageName + "/" + appVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * Stores the session cookie "JBSESSION=token" as the session token, which is sent back
	 * verbatim as Cookie. Attributes after the first ';' are dropped. Responses without it leave
	 * the stored token as it is.
	 */
	protected void saveSessionToken(Header[] headers) {
		if (headers == null || context == null) {
			return;
		}
		for (Header header : headers) {
			if (WebServiceConfig.HEADER_SET_COOKIE.equalsIgnoreCase(header.getName()) && header.getValue() != null) {
				String cookie = header.getValue().split(";")[0].trim();
				if (cookie.startsWith(SESSION_COOKIE_NAME + "=")) {
					String token = cookie.length() > SESSION_COOKIE_NAME.length() + 1 ? cookie : "";
					SharedPreferenceManager.getInstance(context).setSessionToken(token);
					SmartLog.d(TAG, "Session token saved");
				}
			}
		}
	}

	/**
	 * True unless the system says that no network is connected.
	 */
	private boolean isNetworkAvailable() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception ex) {
			SmartLog.log(TAG, "Error:" + ex.getMessage());
			return true;
		}
	}

	/**
	 * The app's versionName, or WebServiceConfig.APP_API_VERSION when it cannot be read.
	 */
	private static String readAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (version != null) {
				return version;
			}
		} catch (Exception ex) {
			SmartLog.log(TAG, "Error:" + ex.getMessage());
		}
		return WebServiceConfig.APP_API_VERSION;
	}
}
