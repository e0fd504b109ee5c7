package com.jalvonex.jukeboxhero.common.network;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The POST twin of AsyncHttpGet: the same headers, timeouts and status codes, with the body sent
 * as UTF-8 text. The body's content type comes from the caller's headers.
 */
public class AsyncHttpPost extends AsyncHttpBase {
	private static final String TAG = "AsyncHttpPost";

	public AsyncHttpPost(Context context, AsyncHttpResponseListener listener, ArrayList<NameValuePair> headers, String body) {
		super(context, listener, headers, body);
	}

	/**
	 * Runs the POST and leaves the outcome in statusCode and response. A null body sends no
	 * entity. The returned string is always null.
	 */
	protected String request(String url) {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, WebServiceConfig.NETWORK_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, WebServiceConfig.NETWORK_TIME_OUT);

			HttpClient httpclient = this.createHttpClient(url, httpParameters);

			HttpPost httppost = new HttpPost(url);
			if (headers != null && headers.size() > 0) {
				for (NameValuePair header : headers) {
					httppost.setHeader(header.getName(), header.getValue());
				}
			}
			httppost.setHeader("X-ADF-AppVersion", appVersion);
			httppost.setHeader("X-ADF-AppOS", "Android");
			httppost.setHeader("User-Agent", this.getHeaderUserAgent(appVersion));
			if (body != null) {
				httppost.setEntity(new StringEntity(body, "UTF-8"));
			}
			SmartLog.d(TAG, "POST " + url + " body:" + body);

			response = httpclient.execute(httppost);
			statusCode = response.getStatusLine().getStatusCode();
			saveSessionToken(response.getAllHeaders());
		} catch (Exception ex) {
			statusCode = 2;
			SmartLog.log(TAG, "Error:" + ex.getMessage());
		}

		return null;
	}

}
