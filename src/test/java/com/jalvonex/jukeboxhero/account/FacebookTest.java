/*
 * Drives Facebook sign-in on FirstActivity against the test server, then checks the server's
 * sessions and accounts and the app's stored preferences. One test signs a new Facebook user up
 * and in. The other first cancels the dialog, then holds the app's server calls in a queue so that
 * another client can create the same Facebook account between this device's failed sign-in and its
 * sign-up. It ends by checking that a retry signs in to that account.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State.Account;

/** Signing in or up with Facebook through the stand-in's sign-in dialog on FirstActivity. */
public class FacebookTest extends AccountTestBase {

	/**
	 * Scans every server account under the state lock for one whose Facebook link holds the token.
	 * Returns null when none matches, and the tests read .id from the result without a check.
	 */
	private Account facebookAccount(String token) {
		synchronized (state) {
			for (Account a : state.accounts.values()) {
				if (a.facebook != null && token.equals(a.facebook.oauth)) {
					return a;
				}
			}
			return null;
		}
	}

	@Test
	public void newFacebookUserIsSignedUpAndSignedIn() {
		facebook(openFirst(startApp()), "carol");
		MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		// The test expects the name typed into the dialog to become the token fbtoken- plus that
		// name.
		Account carol = facebookAccount("fbtoken-carol");
		assertEquals(Integer.valueOf(carol.id), sessionUser());
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		assertTrue(preferences.isLoginAuth());
		assertTrue(preferences.isSignInByFacebookAccount());
		assertEquals(carol.facebook.accountId, preferences.getAccountInfo().getFacebookAccount().getAccountId());
		assertTrue(shows(openMenu(host), host.getString(R.string.text_profile)));
		settle();
		// settle() lets pending work finish. No sign-in-success toast then means the fresh sign-up
		// was not treated as an expired session and signed in again.
		assertFalse(toasted(host.getString(R.string.message_sign_in_successfully)));
	}

	@Test
	public void facebookCancelTakenAccountAndSignIn() throws Exception {
		FirstActivity first = openFirst(startApp());
		facebook(first, null);
		awaitAlert(first.getString(R.string.message_login_fail_please_try_again));

		// Another device signs up with the same Facebook account between this one's sign-in
		// (404) and its sign-up: the server answers 409. Server calls run one at a time here.
		final ConcurrentLinkedQueue<Runnable> calls = new ConcurrentLinkedQueue<Runnable>();
		// From here on, each AsyncTask is queued instead of run. Each calls.poll().run() below
		// sends exactly one app call, in the order the test chooses.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				calls.add(command);
			}
		});
		facebook(first, "dave");
		// The first queued call is the Facebook sign-in, which the server answers with 404 because
		// no such account exists yet.
		calls.poll().run();
		// This create goes straight to the server over HTTP without a cookie, so the account
		// exists before the device's own sign-up runs.
		http("POST", "/users/create", null, "{\"facebook_token\":\"fbtoken-dave\"}");
		// idle() handles the sign-in's result on the main thread, which queues the sign-up. The
		// next poll depends on that, or it returns null.
		idle();
		calls.poll().run();
		awaitAlert(first.getString(R.string.message_sorry_that_facebook_account_is_already_in_use_please_try_again));
		assertFalse(SharedPreferenceManager.getInstance(app).isLoginAuth());
		synchronized (state) {
			// The single account is the one created over HTTP; the refused sign-up added none.
			assertEquals(1, state.accounts.size());
		}

		// The account now exists, so the next try signs in to it.
		countAppTasks();
		facebook(first, "dave");
		next(MainMenuBaseActivity.class);
		assertEquals(Integer.valueOf(facebookAccount("fbtoken-dave").id), sessionUser());
		synchronized (state) {
			assertEquals(1, state.accounts.size());
		}
	}
}
