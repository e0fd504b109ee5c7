/*
 * Performs an HTTP GET with the Apache HttpClient as the request step of AsyncHttpBase. It applies
 * the shared network timeout to both connecting and reading, copies any caller headers, then adds
 * app version, OS and user-agent headers before executing. Nothing is returned; the response and
 * status code are stored in inherited fields, all response headers go to saveSessionToken, and any
 * exception sets status code 2 instead.
 */
package com.jalvonex.jukeboxhero.common.network;

import android.content.Context;

import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncHttpGet extends AsyncHttpBase {
    private static final String TAG = "AsyncHttpGet";

    /**
     * Constructor
     *
     * @param listener
     */
    public AsyncHttpGet(Context context, AsyncHttpResponseListener listener) {
        super(context, listener, "");
    }

    /**
     * Headers given here are sent on every request this instance makes, ahead of the fixed app
     * headers.
     */
    public AsyncHttpGet(Context context, AsyncHttpResponseListener listener, ArrayList<NameValuePair> headers) {
        super(context, listener, headers, "");
    }

    protected String request(String url) {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // The same timeout bounds both the connection attempt and each wait for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, WebServiceConfig.NETWORK_TIME_OUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WebServiceConfig.NETWORK_TIME_OUT);

            HttpClient httpclient = this.createHttpClient(url, httpParameters);

            HttpGet httpget = new HttpGet(url);
            // A null or empty header list is skipped.
            if (headers != null && headers.size() > 0) {
                for (NameValuePair header : headers) {
                    httpget.setHeader(header.getName(), header.getValue());
                }
            }
            // Set after the caller headers, and setHeader replaces an existing header of the same
            // name, so these three always win over caller values.
            httpget.setHeader("X-ADF-AppVersion", appVersion);
            httpget.setHeader("X-ADF-AppOS", "Android");
            httpget.setHeader("User-Agent", this.getHeaderUserAgent(appVersion));
            SmartLog.e(TAG, "User agent:" + this.getHeaderUserAgent(appVersion));

            response = httpclient.execute(httpget);
            statusCode = response.getStatusLine().getStatusCode();
            saveSessionToken(response.getAllHeaders());
        } catch (Exception ex) {
            // Code 2 is not an HTTP status; AsyncHttpResponseProcess routes it to its default
            // branch with whatever response is stored.
            statusCode = 2;
            SmartLog.log(TAG, "Error:" + ex.getMessage());
        }

        // Always returns null; callers read response and statusCode instead.
        return null;
    }

}
