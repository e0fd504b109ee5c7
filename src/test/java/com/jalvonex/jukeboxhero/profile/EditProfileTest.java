/*
 * Checks each profile edit screen reached from the edit hub. Valid input is saved to the server
 * account and closes the screen, while each bad input shows its own message and leaves the account
 * as it was. Every test signs in a fresh account and opens a screen with openFromHub. It fills
 * fields with type(), then calls saveExpecting, which taps Save and waits for the given toast or
 * alert text.
 */
package com.jalvonex.jukeboxhero.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.both.manageprofile.CreatePassWordProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditEmailProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditPassWordProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditShareProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditUserProfileActivity;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

/** Name, bio and avatar, e-mail, change and create a password, with their input checks. */
public class EditProfileTest extends ProfileTestBase {

	@Test
	public void editUserNameAndBio() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditUserProfileActivity edit = openFromHub(R.id.layProfile, EditUserProfileActivity.class);
		type(edit, R.id.edtUserName, "ann_b");
		type(edit, R.id.edtProfileText, "Likes loud songs");
		saveExpecting(edit, R.string.message_update_user_profile_success);
		assertEquals("ann_b", account().username);
		assertEquals("Likes loud songs", account().bio);
		// The new name must also reach the account info stored on the device, not only the
		// server's account.
		assertEquals("ann_b", SharedPreferenceManager.getInstance(app).getAccountInfo().getUsername());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void userNameChecksAndAvatarNeedsLinkedAccount() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditUserProfileActivity edit = openFromHub(R.id.layProfile, EditUserProfileActivity.class);
		type(edit, R.id.edtUserName, "");
		// The empty-name case is matched by its literal text, not by a string resource.
		saveExpecting(edit, "Please input user name before update profile.");
		// A name with a space is refused as invalid. The assertion after it shows that neither
		// failed save changed the stored name.
		type(edit, R.id.edtUserName, "ann b");
		saveExpecting(edit, R.string.message_you_have_entered_an_invalid_user_name);
		assertEquals("annie", account().username);
		// The avatar sheet's Facebook source is tried by an account with no Facebook link, which
		// brings up the must-connect message.
		edit.findViewById(R.id.imgEditUserAvatar).performClick();
		edit.findViewById(R.id.layFacebookButton).performClick();
		idle();
		awaitMessage(edit, R.string.message_must_connected_facebook);
		// Confirming that alert opens the share settings screen, where a Facebook account can be
		// linked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(EditShareProfileActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editContactEmail() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditEmailProfileActivity edit = openFromHub(R.id.layContact, EditEmailProfileActivity.class);
		type(edit, R.id.edtContact, "ann@example.net");
		saveExpecting(edit, R.string.message_update_user_contact_success);
		assertEquals("ann@example.net", account().email);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void emailChecksAndEmailOfAnotherUser() throws Exception {
		// Bob is signed up first, so his address is already taken when Ann tries to use it.
		signUp("bob@example.org", "secret2", "bob");
		signIn("ann@example.org", "secret1", "annie");
		EditEmailProfileActivity edit = openFromHub(R.id.layContact, EditEmailProfileActivity.class);
		type(edit, R.id.edtContact, "");
		saveExpecting(edit, R.string.message_email_should_not_be_empty);
		type(edit, R.id.edtContact, "ann.example.org");
		saveExpecting(edit, R.string.message_you_have_entered_an_invalid_email_format);
		type(edit, R.id.edtContact, "bob@example.org");
		// A taken address gives the generic fail message, and Ann's e-mail stays unchanged.
		saveExpecting(edit, R.string.message_update_user_contact_fail);
		assertEquals("ann@example.org", account().email);
	}

	@Test
	public void changePassword() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditPassWordProfileActivity edit = openFromHub(R.id.layPassword, EditPassWordProfileActivity.class);
		type(edit, R.id.edtCurrentPass, "secret1");
		type(edit, R.id.edtNewPass, "better22");
		saveExpecting(edit, R.string.message_update_user_password_success);
		assertEquals("better22", account().password);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void passwordChecksAndWrongCurrentPassword() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditPassWordProfileActivity edit = openFromHub(R.id.layPassword, EditPassWordProfileActivity.class);
		// Only the current password is filled, so the check that both fields are present fires
		// first.
		type(edit, R.id.edtCurrentPass, "secret1");
		saveExpecting(edit, R.string.message_please_input_current_and_new_password);
		// "bet ter22" is long enough, but it fails on the blank, so blanks are checked before
		// length.
		type(edit, R.id.edtNewPass, "bet ter22");
		saveExpecting(edit, R.string.message_your_password_contains_blank_characters);
		// "short" has 5 characters, one under the 6 the message names.
		type(edit, R.id.edtNewPass, "short");
		saveExpecting(edit, R.string.message_password_should_be_6_character);
		// The wrong current password is only reported once the new password passes every check
		// above.
		type(edit, R.id.edtCurrentPass, "wrong11");
		type(edit, R.id.edtNewPass, "better22");
		saveExpecting(edit, R.string.message_current_password_is_not_correct);
		assertEquals("secret1", account().password);
	}

	@Test
	public void createPasswordForFacebookAccount() throws Exception {
		// A null e-mail and password make a Facebook-only account, so the hub's password row opens
		// the create screen instead of the change screen.
		signIn(null, null, "fbann");
		final CreatePassWordProfileActivity create = openFromHub(R.id.layPassword, CreatePassWordProfileActivity.class);
		type(create, R.id.edtNewPass, "");
		saveExpecting(create, R.string.message_please_input_new_password);
		type(create, R.id.edtNewPass, "has space");
		saveExpecting(create, R.string.message_your_password_contains_blank_characters);
		type(create, R.id.edtNewPass, "short");
		saveExpecting(create, R.string.message_password_should_be_6_character);
		type(create, R.id.edtNewPass, "fresh123");
		saveExpecting(create, R.string.message_create_user_password_success);
		assertEquals("fresh123", account().password);
		// Creating the password also sets the has-password flag in the account info stored on the
		// device.
		assertTrue(SharedPreferenceManager.getInstance(app).getAccountInfo().isHasPassword());
	}
}
