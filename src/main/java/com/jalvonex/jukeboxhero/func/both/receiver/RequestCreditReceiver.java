/*
 * Calls onRequestCredit on the operator handler for every non-null intent and reads no extras;
 * when the handler is null it only logs an error.
 */
package com.jalvonex.jukeboxhero.func.both.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.jukeboxhero.common.utility.SmartLog;

public class RequestCreditReceiver extends BroadcastReceiver {

	private IOperatorRequestCredit requestCreditHandle;
	
	public RequestCreditReceiver(IOperatorRequestCredit handle) {
		requestCreditHandle = handle;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || requestCreditHandle == null) {
			SmartLog.e("Can't handle remote information");
			return;
		}
		
		requestCreditHandle.onRequestCredit();
	}
}
