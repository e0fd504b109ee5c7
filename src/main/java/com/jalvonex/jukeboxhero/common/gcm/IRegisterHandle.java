/*
 * Callbacks for the success or failure of a device registration.
 */
package com.jalvonex.jukeboxhero.common.gcm;

public interface IRegisterHandle {
	public void onSusscess();
	public void onFail(String errorMsg);
}
