package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import com.jalvonex.jukeboxhero.AppTestBase;
import com.jalvonex.jukeboxhero.common.json.param.AccountSignupInfo;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;

/**
 * The common layer's tests that call the web service through ApiManager: a callback that keeps the
 * outcome, and a sign-up as a precondition.
 */
public abstract class ApiTestBase extends AppTestBase {

	/** "ok:" and the body, or "fail:" and the code, once the call has ended. */
	protected String outcome;

	/** A callback that keeps the call's outcome; a new one forgets the previous outcome. */
	protected IApiCallback callback() {
		outcome = null;
		return new IApiCallback() {
			public void responseSuccess(String result) {
				outcome = "ok:" + result;
			}

			public void responseFailWithCode(int code) {
				outcome = "fail:" + code;
			}
		};
	}

	/** Waits for the call that got the last callback() to end, and answers its outcome. */
	protected String outcome() {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return outcome != null;
			}
		});
		return outcome;
	}

	/** Signs up a new account through ApiManager and answers its user id. */
	protected int signUpThroughApi(String email) throws Exception {
		ApiManager.callSignupApi(app, callback(), new AccountSignupInfo(email, "secret1", "user" + email.length()));
		String result = outcome();
		assertEquals("ok:", result.substring(0, 3));
		return new JSONObject(result.substring(3)).getInt("id");
	}
}
