/*
 * Checks two-step sign-up. The first screen checks the e-mail and password, and the user-name
 * screen sends the sign-up. Success leaves the account on the server with the given name and
 * password, a session, a registered device, a stored user id, and a signed-in menu with no
 * jukeboxes. Every bad input on either screen is refused. An e-mail already in use gets the
 * server's conflict alert and leaves the existing account unchanged.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.SignUpActivity;
import com.jalvonex.jukeboxhero.func.both.auth.SignUpUserNameActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State.Account;

/** Sign up with e-mail, password and user name, and the checks of both sign-up screens. */
public class SignUpTest extends AccountTestBase {

	private SignUpActivity openSignUp() {
		return oldWay(startApp(), R.id.signUpBtn, SignUpActivity.class);
	}

	private SignUpUserNameActivity toUserName(SignUpActivity signUp, String email, String password) {
		submit(signUp, email, password);
		return next(SignUpUserNameActivity.class);
	}

	@Test
	public void signUpCreatesAccountRegistersDeviceAndShowsUserInMenu() {
		// The first screen only checks its input and moves on; no account exists until the
		// user-name screen is submitted.
		SignUpUserNameActivity name = toUserName(openSignUp(), "ann@example.com", "secret1");
		type(name, R.id.userNameEditTxt, "ann_b");
		clickRight(name);
		final MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		// Device registration follows the sign-up asynchronously, so the test waits until the
		// account exists and holds a notification id.
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (state) {
					Account a = account("ann@example.com");
					return a != null && !a.notificationIds.isEmpty();
				}
			}
		});
		// A new account is not an expired session: the app does not sign in again.
		settle();
		assertFalse(toasted(host.getString(R.string.message_sign_in_successfully)));
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		synchronized (state) {
			Account a = account("ann@example.com");
			assertEquals("ann_b", a.username);
			assertEquals("secret1", a.password);
			assertEquals(Integer.valueOf(a.id), sessionUser());
			assertTrue(a.notificationIds.contains(preferences.getRegistrationId()));
			// The app stores the server's numeric id as a decimal string.
			assertEquals(String.valueOf(a.id), preferences.getUserId());
		}
		assertTrue(preferences.isLoginAuth());
		openMenu(host);
		assertTrue(shows(host, host.getString(R.string.text_profile)));
		assertFalse(shows(host, host.getString(R.string.text_login)));
		ListView menu = (ListView) host.findViewById(android.R.id.list);
		// Subtracting header and footer rows from the adapter's count leaves the jukebox rows, and
		// a new account has none.
		assertEquals(0, menu.getAdapter().getCount() - menu.getHeaderViewsCount() - menu.getFooterViewsCount());
	}

	@Test
	public void signUpScreenChecksEmailAndPassword() {
		SignUpActivity signUp = openSignUp();
		String[][] cases = {
				{ "", "secret1", signUp.getString(R.string.message_please_input_your_email_and_password_before_sign_up) },
				{ "ann@example.com", "sec ret1", signUp.getString(R.string.message_your_password_contains_blank_characters) },
				{ "ann@example.com", "abc12", signUp.getString(R.string.message_password_should_be_6_character) },
				{ "ann@example.com", "abcdefghij123", signUp.getString(R.string.message_password_must_be_less_than_13_character) },
				{ "ann.example.com", "secret1", signUp.getString(R.string.message_you_have_entered_an_invalid_email_format) } };
		for (String[] c : cases) {
			submit(signUp, c[0], c[1]);
			assertTrue(toasted(c[2]));
		}
		synchronized (state) {
			// Every case was refused on the device, so no sign-up reached the server.
			assertTrue(state.accounts.isEmpty());
		}
	}

	@Test
	public void userNameScreenChecksNameAndTakenEmail() throws Exception {
		// The address is taken beforehand with another password, so the final submit meets a
		// conflict and the stored password shows whether it was overwritten.
		signUp("ann@example.com", "other12", "ann");
		SignUpUserNameActivity name = toUserName(openSignUp(), "ann@example.com", "secret1");
		type(name, R.id.userNameEditTxt, "");
		clickRight(name);
		// This message is compared as literal text, not read from a string resource.
		awaitAlert("Please input user name before sign up.");
		type(name, R.id.userNameEditTxt, "ann b");
		clickRight(name);
		awaitAlert(name.getString(R.string.message_you_have_entered_an_invalid_user_name));
		// A hyphen is refused like a space, while ann_b passes the local check, so its only
		// failure is the server's e-mail conflict.
		type(name, R.id.userNameEditTxt, "ann-b");
		clickRight(name);
		awaitAlert(name.getString(R.string.message_you_have_entered_an_invalid_user_name));
		type(name, R.id.userNameEditTxt, "ann_b");
		clickRight(name);
		awaitAlert(name.getString(R.string.message_sorry_that_email_is_already_in_use_please_try_again));
		SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		assertFalse(preferences.isLoginAuth());
		synchronized (state) {
			assertEquals(1, state.accounts.size());
			assertEquals("other12", account("ann@example.com").password);
		}
	}
}
