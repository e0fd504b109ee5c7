/*
 * Called once before an HTTP request and once after, with its status code and response.
 */
package com.jalvonex.jukeboxhero.common.network;

import org.apache.http.HttpResponse;

public interface AsyncHttpResponseListener {
	public void before();
	public void after(int statusCode, HttpResponse response);
}
