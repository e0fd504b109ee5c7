/*
 * Checks the ways a session ends or is renewed: logging out from the profile editor, being logged
 * out when the account is gone, and re-authorization. When the server no longer knows the session
 * on a restart, the app signs in again with the stored password or Facebook token; it falls back
 * to FirstActivity when that sign-in fails. Each test signs a user in first, then changes the
 * server's state directly under its lock before restarting the app.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.RIGHT_BUTTON_ID;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.DialogInterface;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditProfileMainActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/** Log out, the forced logout, and the re-authorization after a 401. */
public class SessionTest extends AccountTestBase {

	/**
	 * Server id of the signed-up account, set by bobSignedIn. Later tests use it to remove that
	 * account or change its password.
	 */
	private int bob;

	/** Bob signs in through the app; returns the host it goes back to. */
	private MainMenuBaseActivity bobSignedIn() throws Exception {
		signUp("bob@example.com", "secret1", "bob");
		bob = account("bob@example.com").id;
		return signIn("bob@example.com", "secret1");
	}

	/** The menu's Profile row opens the user's own profile. */
	private FriendProfileActivity openProfile(MainMenuBaseActivity host) {
		openMenu(host).findViewById(R.id.logonLayout).performClick();
		return next(FriendProfileActivity.class);
	}

	private void assertSignedOut(MainMenuBaseActivity host) {
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		assertFalse(preferences.isLoginAuth());
		assertEquals("", preferences.getSessionToken());
		assertEquals("", preferences.getAccountInfo().getEmail());
		assertTrue(shows(openMenu(host), host.getString(R.string.text_login)));
	}

	/** Starts the app again; the menu's call is refused (401) and the app signs the user in again. */
	private MainMenuBaseActivity awaitReAuthorized(final Integer user) {
		final MainMenuBaseActivity host = startApp();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Both parts must hold: the toast shows that the app signed in again, and the
				// session check shows that the new cookie belongs to the expected user.
				return toasted(host.getString(R.string.message_sign_in_successfully)) && user.equals(sessionUser());
			}
		});
		return host;
	}

	@Test
	public void logOutFromEditProfile() throws Exception {
		MainMenuBaseActivity signedIn = bobSignedIn();
		// The cookie is kept so the test can check later that the server dropped it. It has the
		// form name=value, and the server keys sessions by value, so k=v is looked up as v.
		final String cookie = SharedPreferenceManager.getInstance(app).getSessionToken();
		// Social tokens are stored beforehand so the test can check that logging out also clears
		// them.
		SharedPreferenceManager.getInstance(app).setFacebookToken("fbtoken-bob");
		SharedPreferenceManager.getInstance(app).setTwitterData("twtoken-bob", "twsecret-bob", "bob");
		openProfile(signedIn).findViewById(RIGHT_BUTTON_ID).performClick();
		EditProfileMainActivity edit = next(EditProfileMainActivity.class);
		edit.findViewById(R.id.btnLogout).performClick();
		idle();
		final String question = edit.getString(R.string.message_are_you_sure_you_want_to_log_out);
		shownAlert(d -> question.equals(String.valueOf(shadowOf(d).getMessage()))).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		// The server drops the session asynchronously after the confirmation, so the test waits
		// for that before checking the stored state.
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (state) {
					return !state.sessions.containsKey(cookie.substring(cookie.indexOf('=') + 1));
				}
			}
		});
		assertSignedOut(host);
		assertEquals("", SharedPreferenceManager.getInstance(app).getFacebookToken());
		assertEquals("", SharedPreferenceManager.getInstance(app).getTwitterToken());
	}

	@Test
	public void menuLogsOutWhenAccountIsGone() throws Exception {
		bobSignedIn();
		synchronized (state) {
			// With the account removed, the menu's call on the next start finds no account. The
			// app then toasts and signs out instead of signing in again.
			state.accounts.remove(bob);
		}
		MainMenuBaseActivity host = startApp();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !SharedPreferenceManager.getInstance(app).isLoginAuth();
			}
		});
		assertTrue(toasted(host.getString(R.string.message_account_does_not_exist)));
		assertSignedOut(next(MainMenuBaseActivity.class));
	}

	@Test
	public void forgottenSessionSignsInAgainAndGoesOn() throws Exception {
		bobSignedIn();
		// The app keeps its cookie while the server forgets the session, so the next start's call
		// is refused and has to sign in again.
		state.forgetSessions();
		MainMenuBaseActivity host = awaitReAuthorized(bob);
		final FriendProfileActivity profile = openProfile(host);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(profile, "bob");
			}
		});
	}

	@Test
	public void facebookUserIsReAuthorizedByFacebook() {
		facebook(openFirst(startApp()), "carol");
		next(MainMenuBaseActivity.class);
		final Integer carol = sessionUser();
		state.forgetSessions();
		// This user has no password, so getting the same user id back shows that the stored
		// Facebook token was used.
		awaitReAuthorized(carol);
	}

	@Test
	public void failedReAuthorizationOpensLogin() throws Exception {
		bobSignedIn();
		synchronized (state) {
			// Both steps happen under one lock. The stored password no longer matches, so the
			// re-authorization after the forgotten session fails.
			state.accounts.get(bob).password = "changed1";
			state.forgetSessions();
		}
		MainMenuBaseActivity host = startApp();
		next(FirstActivity.class);
		assertTrue(toasted(host.getString(R.string.message_session_token_expires)));
		// A fresh start gives a host whose menu reflects the signed-out state left by the failed
		// re-authorization.
		assertSignedOut(startApp());
	}
}
