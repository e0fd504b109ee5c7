/*
 * Receives registration broadcasts and routes each to the handler that matches its result type:
 * register, unregister, or a separate error report. For an error report, the error text is matched
 * ignoring case against the GcmUtility error codes and mapped to one specific method of the error
 * handler.
 */
package com.jalvonex.jukeboxhero.common.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegistrationReceiver extends BroadcastReceiver {
	private IRegisterHandle		registerHandle;
	private IUnregisterHandle	unRegisterHandle;
	private IRegistrationErrorHandle registrationErrorHandle;

	/**
	 * Any handler may be null; results meant for a null handler are skipped.
	 */
	public RegistrationReceiver(IRegisterHandle registerHandle,
			IUnregisterHandle unregisterHandle,
			IRegistrationErrorHandle registrationErrorHandle
			) {
		this.registerHandle = registerHandle;
		this.unRegisterHandle = unregisterHandle;
		this.registrationErrorHandle = registrationErrorHandle;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			// A missing type reads as 0, which equals TYPE_REGISTER, so such an intent is handled
			// as a registration result.
			int type = intent.getExtras().getInt(GcmUtility.EXTRA_REGISTRATION_TYPE);
			// A missing success flag counts as failure.
			boolean success = intent.getExtras().getBoolean(GcmUtility.EXTRA_REGISTRATION_SUCCESS, false);
			String errorMsg = intent.getExtras().getString(GcmUtility.EXTRA_REGISTRATION_CONTENT);
			if (type == GcmUtility.TYPE_REGISTER) {
				if (success) {
					if (registerHandle != null) {
						registerHandle.onSusscess();
					}
				} else {
					if (registerHandle != null) {
						registerHandle.onFail(errorMsg);
					}
				}
			} else if (type == GcmUtility.TYPE_UNREGISTER) {
				if (success) {
					if (unRegisterHandle != null) {
						unRegisterHandle.onSusscess();
					}
				} else {
					if (unRegisterHandle != null) {
						unRegisterHandle.onFail(errorMsg);
					}
				}
			} else if (type == GcmUtility.TYPE_REGISTER_UNREGISTER_ERROR) {
				// An error-type broadcast marked successful triggers nothing.
				if (!success) {
					if (registrationErrorHandle != null){
						// The error text must be present here; for example "service_not_available"
						// calls onErrorServiceNotAvailable, and unmatched text falls through to
						// onError.
						if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_SERVICE_NOT_AVAILABLE))
							registrationErrorHandle.onErrorServiceNotAvailable();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_ACCOUNT_MISSING))
							registrationErrorHandle.onErrorAccountMissing();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_AUTHENTICATION_FAILED))
							registrationErrorHandle.onErrorAuthenticateFail();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_TOO_MANY_REGISTRATIONS))
							registrationErrorHandle.onErrorTooManyRegistration();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_INVALID_SENDER))
							registrationErrorHandle.onErrorInvalidSender();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_PHONE_REGISTRATION_ERROR))
							registrationErrorHandle.onErrorPhoneRegistration();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_INVALID_PARAMETERS))
							registrationErrorHandle.onErrorInvalidParameters();
						else if (errorMsg.equalsIgnoreCase(GcmUtility.ERR_REGISTRATION_LIMIT))
							registrationErrorHandle.onErrorRegistrationLimit();
						else
							registrationErrorHandle.onError();
					}
				}
			}			
		}
	}
}
