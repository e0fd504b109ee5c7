/*
 * Callback contract for a login that ends with an access token, an error message or a cancel.
 */
package com.jalvonex.jukeboxhero.common.facebook;

public interface FacebookListener {
	void onComplete(String accessToken);

	void onError(String error);

	void onCancel();
}
