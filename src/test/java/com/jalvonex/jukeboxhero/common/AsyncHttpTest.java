package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/**
 * AsyncHttpPost and AsyncHttpGet with AsyncHttpResponseProcess, as ApiManager joins them: the
 * session cookie and the routing of the status codes.
 */
public class AsyncHttpTest extends ApiTestBase {

	/** The Set-Cookie session is stored, and the next POST sends it back as the signed-in user. */
	@Test
	public void sessionCookieIsStoredAndSentBack() throws Exception {
		int userId = signUpThroughApi("ann@example.com");
		String token = SharedPreferenceManager.getInstance(app).getSessionToken();
		assertTrue(token, token.startsWith("JBSESSION="));
		synchronized (state) {
			assertEquals(Integer.valueOf(userId), state.sessions.get(token.substring("JBSESSION=".length())));
		}

		ApiManager.callCreateJukeboxApi(app, callback(), new JukeboxCreateInfo());
		assertTrue(outcome(), outcome().startsWith("ok:"));
		synchronized (state) {
			assertEquals(userId, state.jukeboxes.values().iterator().next().ownerId);
		}
		assertEquals(token, SharedPreferenceManager.getInstance(app).getSessionToken());
	}

	/**
	 * Without an activity a refused session (401) and other errors reach the caller's code; without
	 * a network the call ends with 1 and the network alert.
	 */
	@Test
	public void statusCodesReachTheCaller() throws Exception {
		signUpThroughApi("bob@example.com");
		state.forgetSessions();
		ApiManager.callCreateJukeboxApi(app, callback(), new JukeboxCreateInfo());
		assertEquals("fail:401", outcome());

		ApiManager.callUserRecoverPasswordApi(app, callback(), "nobody@example.com");
		assertEquals("fail:404", outcome());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		DialogManager.networkDialog = null;
		ApiManager.callCreateJukeboxApi(app, callback(), new JukeboxCreateInfo());
		assertEquals("fail:1", outcome());
		assertEquals(app.getString(R.string.message_jukebox_hero_requires_an_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A 401 on a screen signs in again with the stored account, on a new session. */
	@Test
	public void refusedSessionOnScreenSignsInAgain() throws Exception {
		final MainMenuBaseActivity host = startApp();
		final int userId = signUpThroughApi("cat@example.com");
		final SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		AccountInfo account = new AccountInfo();
		account.setUserId(String.valueOf(userId));
		account.setEmail("cat@example.com");
		account.setPassword("secret1");
		preferences.setAccountInfo(account);
		preferences.setLoginAuth(true);
		final String oldToken = preferences.getSessionToken();
		state.forgetSessions();

		ApiManager.callCreateJukeboxApi(host, callback(), new JukeboxCreateInfo());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return host.getString(R.string.message_sign_in_successfully).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String token = preferences.getSessionToken();
		assertNotEquals(oldToken, token);
		synchronized (state) {
			assertEquals(Integer.valueOf(userId), state.sessions.get(token.substring("JBSESSION=".length())));
		}
	}

	/**
	 * On a screen, 503 tells that the service is unavailable, and 505 that this version is no
	 * longer supported, where OK opens the link that the answer names and closes the screen.
	 */
	@Test
	public void serverRefusalsOnScreenAreExplained() {
		final MainMenuBaseActivity host = startApp();
		ApiManager.callCheck503Api(host, callback());
		awaitAlert(host.getString(R.string.message_sorry_the_Jukebox_Hero_service_is_currently_unavailable));

		DialogManager.closeAlertDialog();
		ApiManager.callCheck505Api(host, callback());
		awaitAlert(host.getString(R.string.message_this_version_of_Jukebox_Hero_is_no_longer_supported));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
		}
		assertEquals("https://play.google.com/store", intent.getDataString());
		assertTrue(host.isFinishing());
		assertEquals(null, outcome);
	}

	private static void awaitAlert(final String message) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && message.equals(shadowOf(dialog).getMessage().toString());
			}
		});
	}
}
