/*
 * Checks e-mail sign-in through the app's screens. A good sign-in leaves a server session, a
 * registered device and stored credentials. Each bad input is refused by a toast before any call,
 * and a wrong password gets the server's failure alert. A special e-mail and password pair opens a
 * dialog that points later calls at another server.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Dialog;
import android.widget.EditText;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.auth.SignInActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.JukeboxServer;

/** Sign in with e-mail and password, its checks, and the hidden server setting on that screen. */
public class SignInTest extends AccountTestBase {

	@Test
	public void signInStartsSessionRegistersDeviceAndShowsUserInMenu() throws Exception {
		signUp("bob@example.com", "secret1", "bob");
		MainMenuBaseActivity host = signIn("bob@example.com", "secret1");
		final SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
		// The device registers with the server after the sign-in, so the test waits until the
		// account's notification ids include the stored registration id.
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (state) {
					return account("bob@example.com").notificationIds.contains(preferences.getRegistrationId());
				}
			}
		});
		assertEquals(Integer.valueOf(account("bob@example.com").id), sessionUser());
		assertTrue(preferences.isLoginAuth());
		assertTrue(preferences.isSignInByBazookaAccount());
		assertEquals("secret1", preferences.getAccountInfo().getPassword());
		assertTrue(shows(openMenu(host), host.getString(R.string.text_profile)));
	}

	@Test
	public void signInScreenChecksInputAndWrongPassword() throws Exception {
		signUp("bob@example.com", "secret1", "bob");
		SignInActivity signIn = oldWay(startApp(), R.id.loginBtn, SignInActivity.class);
		// Each row holds the e-mail, the password and the expected toast. Worked lengths: abc12
		// has 5 characters, below the minimum of 6, and abcdefghij123 has 13, one too many.
		// bob@example has no dot after the @.
		String[][] cases = {
				{ "bob@example.com", "", signIn.getString(R.string.message_please_input_your_email_and_password_before_login) },
				{ "bob@example.com", "sec ret1", signIn.getString(R.string.message_your_password_contains_blank_characters) },
				{ "bob@example.com", "abc12", signIn.getString(R.string.message_password_should_be_6_character) },
				{ "bob@example.com", "abcdefghij123", signIn.getString(R.string.message_password_must_be_less_than_13_character) },
				{ "bob@example", "secret1", signIn.getString(R.string.message_you_have_entered_an_invalid_email_format) } };
		for (String[] c : cases) {
			submit(signIn, c[0], c[1]);
			assertTrue(toasted(c[2]));
		}
		submit(signIn, "bob@example.com", "wrong12");
		awaitAlert(signIn.getString(R.string.message_login_fail_wrong_email_password));
		assertFalse(SharedPreferenceManager.getInstance(app).isLoginAuth());
		// The stored cookie still names a server session, but one held for user 0 rather than for
		// the account, so no sign-in took place.
		assertEquals(Integer.valueOf(0), sessionUser());
	}

	@Test
	public void hiddenServerSettingSendsNextCallsToNewBase() throws Exception {
		JukeboxServer first = server;
		// Port 0 lets the second server take any free port, and its base URL is read back from it.
		JukeboxServer other = JukeboxServer.start(0);
		try {
			SignInActivity signIn = oldWay(startApp(), R.id.loginBtn, SignInActivity.class);
			// This fixed pair opens the setting dialog instead of making a sign-in call.
			submit(signIn, "1502012", "skpadfi");
			Dialog setting = shownDialogWith(R.id.edtInputUrl);
			EditText api = (EditText) setting.findViewById(R.id.edtInputUrl);
			EditText image = (EditText) setting.findViewById(R.id.edtInputImageUrl);
			assertEquals(server.getBaseUrl(), api.getText().toString());
			// The padded API URL tests that the dialog trims it before storing it, as the next
			// check expects.
			api.setText(" " + other.getBaseUrl() + " ");
			image.setText(other.getBaseUrl() + "/imgs/songs");
			setting.findViewById(R.id.btnOK).performClick();
			idle();
			SharedPreferenceManager preferences = SharedPreferenceManager.getInstance(app);
			assertEquals(other.getBaseUrl(), preferences.getUrlApi());
			assertEquals(other.getBaseUrl() + "/imgs/songs", preferences.getUrlImage());

			// The account exists only on the new server, and the sign-in reaches it there.
			server = other;
			// The test's server and state fields now refer to the new server, so signUp, account
			// and sessionUser work against it.
			state = other.getState();
			signUp("bob@example.com", "secret1", "bob");
			submit(signIn, "bob@example.com", "secret1");
			next(MainMenuBaseActivity.class);
			assertEquals(Integer.valueOf(account("bob@example.com").id), sessionUser());
		} finally {
			// The first server is always stopped here. The new one is stopped here only if the
			// swap did not happen; otherwise it is now held in the server field.
			first.stop();
			if (server != other) {
				other.stop();
			}
		}
	}
}
