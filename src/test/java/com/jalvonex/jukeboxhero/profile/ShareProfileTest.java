/*
 * Checks the share settings screen's Facebook and Twitter boxes. Tapping an unchecked box shows a
 * sign-in that the test answers with a name, which links that account on the server. Tapping a
 * checked box removes the link. A name already linked to another user is refused. For an account
 * that signed in with Facebook, removing the Facebook link first asks whether to log out.
 */
package com.jalvonex.jukeboxhero.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditShareProfileActivity;

/** Connect and disconnect Facebook and Twitter in the share settings; a link held by another user. */
public class ShareProfileTest extends ProfileTestBase {

	@Test
	public void connectAndDisconnectFacebookAndTwitter() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditShareProfileActivity share = openFromHub(R.id.layShare, EditShareProfileActivity.class);
		CheckBox facebook = (CheckBox) share.findViewById(R.id.chkConnectFacebook);
		CheckBox twitter = (CheckBox) share.findViewById(R.id.chkConnectTwitter);

		// The name "ann" yields the Facebook token "fbtoken-ann", which is then found on the
		// server account.
		connect(facebook, "ann");
		awaitMessage(share, R.string.message_connect_facebook_success);
		assertEquals("fbtoken-ann", account().facebook.oauth);
		assertTrue(facebook.isChecked());

		connect(twitter, "annt");
		awaitMessage(share, R.string.message_connect_twitter_success);
		// The name "annt" yields the Twitter secret "twsecret-annt".
		assertEquals("twsecret-annt", account().twitter.secret);
		assertTrue(twitter.isChecked());

		// Tapping a box that is already checked removes the link, and no sign-in is shown for it.
		facebook.performClick();
		awaitMessage(share, R.string.message_disconnect_facebook_success);
		assertNull(account().facebook);
		twitter.performClick();
		awaitMessage(share, R.string.message_disconnect_twitter_success);
		assertNull(account().twitter);
		assertFalse(facebook.isChecked() || twitter.isChecked());
	}

	@Test
	public void accountsLinkedToAnotherUserAreRefused() throws Exception {
		// Bob signs up with Facebook as user 1 and also links Twitter, so both of his names are
		// already taken.
		String bob = signUpByFacebook("bob");
		http("POST", "/users/1/connect", bob, "{\"service\":\"twitter\",\"oauth_token\":\"twtoken-bob\",\"oauth_token_secret\":\"twsecret-bob\"}");
		signIn("ann@example.org", "secret1", "annie");
		EditShareProfileActivity share = openFromHub(R.id.layShare, EditShareProfileActivity.class);
		CheckBox facebook = (CheckBox) share.findViewById(R.id.chkConnectFacebook);
		CheckBox twitter = (CheckBox) share.findViewById(R.id.chkConnectTwitter);

		connect(facebook, "bob");
		awaitMessage(share, R.string.message_the_facebook_account_is_already_connected_to_another_user);
		connect(twitter, "bob");
		awaitMessage(share, R.string.message_the_twitter_account_is_already_connected_to_another_user);
		assertNull(account().facebook);
		assertNull(account().twitter);
		assertFalse(facebook.isChecked() || twitter.isChecked());
	}

	@Test
	public void disconnectingTheSignInFacebookAsksToLogOut() throws Exception {
		// A Facebook-only account, so its Facebook box starts checked.
		signIn(null, null, "fbann");
		EditShareProfileActivity share = openFromHub(R.id.layShare, EditShareProfileActivity.class);
		CheckBox facebook = (CheckBox) share.findViewById(R.id.chkConnectFacebook);
		assertTrue(facebook.isChecked());
		facebook.performClick();
		idle();
		awaitMessage(share, R.string.message_disconnecting_facebook_will_logout_application);
		// Choosing the negative answer keeps the link, so the box stays checked and the server
		// still holds the Facebook link.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(facebook.isChecked());
		assertNotNull(account().facebook);
	}
}
