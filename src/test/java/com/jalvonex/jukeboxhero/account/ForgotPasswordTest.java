/*
 * Opens the forgot-password screen from the sign-in screen and checks its answers. A blank or
 * malformed e-mail is refused by a toast, a known address gets the success alert from the server,
 * and an unknown one gets the not-found alert.
 */
package com.jalvonex.jukeboxhero.account;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.both.auth.ForgotPasswordActivity;
import com.jalvonex.jukeboxhero.func.both.auth.SignInActivity;

/** Asking the server to recover a password, from the sign-in screen. */
public class ForgotPasswordTest extends AccountTestBase {

	private ForgotPasswordActivity openForgotPassword() {
		SignInActivity signIn = oldWay(startApp(), R.id.loginBtn, SignInActivity.class);
		signIn.findViewById(R.id.forgotPasswordTxt).performClick();
		return next(ForgotPasswordActivity.class);
	}

	@Test
	public void recoverKnownEmail() throws Exception {
		signUp("bob@example.com", "secret1", "bob");
		ForgotPasswordActivity forgot = openForgotPassword();
		// The spaces around the address test that the screen trims it, since the server only holds
		// the bare address and would otherwise answer not-found.
		type(forgot, R.id.emailEditTxt, "  bob@example.com ");
		clickRight(forgot);
		awaitAlert(forgot.getString(R.string.message_user_recover_password_success));
	}

	@Test
	public void forgotPasswordScreenChecksEmailAndUnknownAccount() {
		ForgotPasswordActivity forgot = openForgotPassword();
		// Spaces alone count as no e-mail, so the empty-input toast shows rather than the format
		// one.
		type(forgot, R.id.emailEditTxt, "   ");
		clickRight(forgot);
		assertTrue(toasted(forgot.getString(R.string.message_please_input_your_email)));
		// An address with nothing after the @ fails the local format check, so no server call is
		// made.
		type(forgot, R.id.emailEditTxt, "bob@");
		clickRight(forgot);
		assertTrue(toasted(forgot.getString(R.string.message_you_have_entered_an_invalid_email_format)));
		type(forgot, R.id.emailEditTxt, "nobody@example.com");
		clickRight(forgot);
		awaitAlert(forgot.getString(R.string.message_user_recover_password_not_found));
	}
}
