/*
 * Implements the Facebook dialog listener with four empty handlers, so completion, Facebook
 * errors, dialog errors and cancellation all pass without any effect.
 */
package com.jalvonex.jukeboxhero.common.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class AppLoginListener implements Facebook.DialogListener {

	@Override
	public void onComplete(Bundle values) {
	}

	@Override
	public void onFacebookError(FacebookError e) {
	}

	@Override
	public void onError(DialogError e) {
	}

	@Override
	public void onCancel() {
	}

}
