/*
 * Two callbacks run by RemoteUpdateCreditReceiver, one for a credit update and one for the remote
 * going offline.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

public interface IRemoteUpdateCredit {
	
	void onUpdateCredit();
	
	void onRemoteOffline();
}
