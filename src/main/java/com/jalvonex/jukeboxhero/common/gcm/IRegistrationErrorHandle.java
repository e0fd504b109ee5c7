/*
 * One callback per registration error code that RegistrationReceiver recognises, plus onError for
 * any error text it does not match.
 */
package com.jalvonex.jukeboxhero.common.gcm;

public interface IRegistrationErrorHandle {
	public void onErrorServiceNotAvailable();
	public void onErrorAccountMissing();
	public void onErrorAuthenticateFail();
	public void onErrorTooManyRegistration();
	public void onErrorInvalidSender();
	public void onErrorPhoneRegistration();
	public void onErrorInvalidParameters();
	public void onErrorRegistrationLimit();
	public void onError();
}
