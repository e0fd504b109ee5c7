// Stand-in for the GCM client class com.google.android.gcm.GCMBaseIntentService, the base of the app's
// GCMIntentService. No GCM code. It sorts a delivered intent (see GCMRegistrar and GCMBroadcastReceiver)
// into onRegistered, onUnregistered, onError or onMessage. GCMBroadcastReceiver calls dispatch directly
// with its own context (the service is then not attached, so subclasses use the given context);
// onHandleIntent does the same if the service is ever started.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives registration results and push messages.
 */
public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * @param senderIds the senders the app registers for; the stand-in's delivery does not need them
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		dispatch(this, intent);
	}

	/**
	 * Calls the handler that fits the intent.
	 */
	void dispatch(Context context, Intent intent) {
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null) {
				onRegistered(context, regId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	/** Called with the new registration id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Called with the registration id just removed. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** Called with a push message; its extras are the message. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Called with the error id of a failed registration. */
	protected abstract void onError(Context context, String errorId);
}
