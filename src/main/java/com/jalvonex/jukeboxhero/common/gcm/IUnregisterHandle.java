/*
 * Callbacks for the success or failure of a device unregistration.
 */
package com.jalvonex.jukeboxhero.common.gcm;

public interface IUnregisterHandle {
	public void onSusscess();
	public void onFail(String errorMsg);
}
