// Stand-in for the GCM client class com.google.android.gcm.GCMBroadcastReceiver (declared in the manifest
// for the c2dm RECEIVE and REGISTRATION actions). No GCM code. The real receiver starts the app's intent
// service; under Robolectric startService runs no service, so this one instead creates the app's
// "<package>.GCMIntentService" (a GCMBaseIntentService with a public no-arg constructor) and has it
// dispatch the intent at once, on the main thread, with the receiver's context.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hands push intents to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String className = context.getPackageName() + ".GCMIntentService";
		GCMBaseIntentService service;
		try {
			service = (GCMBaseIntentService) Class.forName(className).newInstance();
		} catch (ReflectiveOperationException e) {
			Log.e(TAG, "Cannot create " + className, e);
			return;
		}
		service.dispatch(context, intent);
	}
}
