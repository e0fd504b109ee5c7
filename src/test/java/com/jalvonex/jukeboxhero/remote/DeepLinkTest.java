/*
 * Checks how a Facebook invite link starts the app. invite() sends an app request from a separate
 * inviter activity and returns its id, then resets app state so the guest's launch starts fresh.
 * When the request carries a jukebox id, the app opens that jukebox as a remote after the guest
 * signs in. Without one, it goes on to the plain find-jukebox start.
 */
package com.jalvonex.jukeboxhero.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.initialize.SplashActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;

/** Opening the app from a Facebook invite opens the invited jukebox as a remote. */
public class DeepLinkTest extends RemoteBase {

	/** The inviter's device sends an app request for the jukebox; answers the request's id. */
	private String invite(String jukeboxId) throws Exception {
		// A bare activity acts as the inviter's device, apart from the app's own screens.
		Activity inviter = Robolectric.buildActivity(Activity.class).setup().get();
		Session session = new Session(inviter);
		session.openForPublish(new Session.OpenRequest(inviter));
		// Answers the session's sign-in as the inviter, so the request is sent from a signed-in
		// session.
		answerSignIn("inviter");
		Bundle params = new Bundle();
		params.putString("message", "Join my jukebox");
		// The request's data carries the jukebox id, which is null in the second test.
		params.putString("data", jukeboxId);
		final String[] id = new String[1];
		// The listener keeps the request id from the completion bundle's "request" value.
		new WebDialog.RequestsDialogBuilder(inviter, session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			public void onComplete(Bundle values, FacebookException error) {
				id[0] = values.getString("request");
			}
		}).build().show();
		// The listener runs only after the request dialog is confirmed with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The inviter's activity and sign-in are cleared here, so only the request id carries over
		// into the guest's launch.
		resetAppState();
		return id[0];
	}

	/** From the invite link: Facebook sign-in, the request's jukebox id, the host opens it as a remote. */
	@Test
	public void inviteLinkOpensJukeboxAsRemote() throws Exception {
		online("owner", "Bar Box", null, LAT, LNG);
		String jukeboxId = String.valueOf(jukebox("Bar Box").id);
		String requestId = invite(jukeboxId);
		// The link lists two request ids, an extra one before the real one, and the invited
		// jukebox must still open.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/?request_ids=1," + requestId));
		Robolectric.buildActivity(SplashActivity.class, link).setup();
		// The guest signs in with Facebook, which lets the app read the request's jukebox id.
		answerSignIn("guest");
		MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		RemoteFindFragment page = awaitRemote(host);
		// The remote jukebox the app holds must be the one named in the request.
		assertEquals(jukeboxId, BazookaApplication.currentRemoteJukebox.getId());
		assertTrue(page.isVisible());
		assertTrue(shows(host, "Bar Box"));
	}

	/** An invite that names no jukebox leads on as a plain start. */
	@Test
	public void inviteWithoutJukeboxStartsTheApp() throws Exception {
		// The request carries no jukebox id.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/?request_ids=" + invite(null)));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		answerSignIn("guest");
		// The splash tap is needed here only because no jukebox was found to open directly.
		splash.findViewById(R.id.layoutSplash).performClick();
		MainMenuBaseActivity host = next(MainMenuBaseActivity.class);
		assertTrue(shows(host, host.getString(R.string.text_find_jukebox)));
	}
}
