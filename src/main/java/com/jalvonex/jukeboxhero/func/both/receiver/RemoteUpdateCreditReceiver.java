/*
 * Forwards remote credit broadcasts to an IRemoteUpdateCredit handler, picking the callback from
 * an int type extra in the intent.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.jukeboxhero.common.utility.SmartLog;

public class RemoteUpdateCreditReceiver extends BroadcastReceiver {
	
	private IRemoteUpdateCredit updateCreditHandle;
	
	public RemoteUpdateCreditReceiver(IRemoteUpdateCredit handle) {
		updateCreditHandle = handle;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, an intent with no extras, or a receiver built with a null handler is
		// logged and dropped.
		if (intent == null || intent.getExtras() == null || updateCreditHandle == null) {
			SmartLog.e("Can't handle remote information");
			return;
		}
		
		// Check case
		int updateType = intent.getExtras().getInt(ReceiverManager.ACTION_UPDATE_REMOTE_TYPE);
		// Bundle.getInt returns 0 for a missing key, and 0 equals ACTION_UPDATE_REMOTE_CREDIT, so
		// an intent without the type extra still counts as a credit update.
		if (updateType == ReceiverManager.ACTION_UPDATE_REMOTE_CREDIT) {
			updateCreditHandle.onUpdateCredit();
		}
		else {
			updateCreditHandle.onRemoteOffline();
		}
	}
}
