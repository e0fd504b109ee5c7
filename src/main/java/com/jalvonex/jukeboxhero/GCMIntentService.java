package com.jalvonex.jukeboxhero;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.jalvonex.jukeboxhero.common.gcm.GcmUtility;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/**
 * Receives the push service's results: registration results go out as the registration-result
 * broadcast, messages go to GcmUtility.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/** Sender id of this application at the push service. */
	public static final String SENDER_ID = "jukeboxhero";

	private static final String TAG = "GCMIntentService";

	/**
	 * Registers for messages of this application's sender.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Stores the new registration id and reports it.
	 */
	@Override
	protected void onRegistered(Context context, String regId) {
		SmartLog.d(TAG, "Registered: " + regId);
		SharedPreferenceManager.getInstance(context).setRegistrationId(regId);
		GcmUtility.broadcastRegistrationResult(context, GcmUtility.TYPE_REGISTER, true, regId);
	}

	/**
	 * Reports that the device left the push service.
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		SmartLog.d(TAG, "Unregistered: " + regId);
		GcmUtility.broadcastRegistrationResult(context, GcmUtility.TYPE_UNREGISTER, true, regId);
	}

	/**
	 * Hands the message's data to GcmUtility.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			GcmUtility.processGcmMessage(context, intent.getExtras());
		}
	}

	/**
	 * Reports a registration error by its error id.
	 */
	@Override
	protected void onError(Context context, String errorId) {
		SmartLog.e(TAG, "Error: " + errorId);
		GcmUtility.broadcastRegistrationResult(context, GcmUtility.TYPE_REGISTER_UNREGISTER_ERROR, false, errorId);
	}
}
