/*
 * Callback contract for a Facebook call that yields a response string, is cancelled, or fails.
 */
package com.jalvonex.jukeboxhero.common.facebook;

public interface IFacebookResponseListener {
	public void onSuccess(String response);
	
	public void onCancel();
	
	public void onError(String error);
}
