// Stand-in for the GCM client class com.google.android.gcm.GCMRegistrar: a push service that cannot be
// had here. No GCM code and no network. register() makes a registration id, stores it in this
// stand-in's SharedPreferences and delivers it the way the push service would, by sending the app's
// GCMBroadcastReceiver the REGISTRATION intent (extra "registration_id"); unregister() clears it and
// sends REGISTRATION with extra "unregistered" (the old id). The intents name the receiver explicitly
// (so they reach it under Robolectric as on a device, despite its c2dm SEND permission).
// A push message is delivered the same way: send Intent("com.google.android.c2dm.intent.RECEIVE") with the
// message extras to com.google.android.gcm.GCMBroadcastReceiver in the app's package.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Registration of this app with the push service.
 */
public final class GCMRegistrar {
	/** The action of a registration result. */
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/** The action of a push message. */
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	/** The extra of a REGISTRATION intent holding the new registration id. */
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	/** The extra of a REGISTRATION intent holding the registration id just removed. */
	static final String EXTRA_UNREGISTERED = "unregistered";
	/** The extra of a REGISTRATION intent holding an error id. */
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every host of the stand-in can take push messages: nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** The manifest is the app's own and declares the receiver: nothing to check. */
	public static void checkManifest(Context context) {
	}

	/**
	 * @return the stored registration id, or "" when unregistered
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Registers for the given senders and delivers the new id (or the error INVALID_SENDER when no
	 * sender is given) to the app's receiver.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		if (senderIds == null || senderIds.length == 0) {
			intent.putExtra(EXTRA_ERROR, "INVALID_SENDER");
		} else {
			String regId = "gcm-" + UUID.randomUUID();
			getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
			intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		}
		deliver(context, intent);
	}

	/**
	 * Forgets the registration and tells the app's receiver.
	 */
	public static void unregister(Context context) {
		String oldRegId = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, oldRegId));
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/** The stand-in holds nothing to release. */
	public static void onDestroy(Context context) {
	}

	/**
	 * Sends the intent to the app's GCMBroadcastReceiver, as the push service would.
	 */
	private static void deliver(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), GCMBroadcastReceiver.class.getName());
		context.sendBroadcast(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
