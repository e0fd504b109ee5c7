/*
 * Callback contract for logout, ending in completion or an error message.
 */
package com.jalvonex.jukeboxhero.common.facebook;

public interface FacebookLogoutListener {
	void onComplete();

	void onError(String error);
}
