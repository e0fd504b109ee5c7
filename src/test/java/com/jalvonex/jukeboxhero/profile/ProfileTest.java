/*
 * Covers the signed-in user's own profile: it is opened from the menu's Profile row, shows an Edit
 * button, and switches between a recent-plays tab and a tweets tab. The edit hub's four rows each
 * start their own edit screen, and its back button closes the hub. Help from the menu shows a
 * support alert with no badge on the menu. Accounts and plays are made through the server's HTTP
 * API before the app starts.
 */
package com.jalvonex.jukeboxhero.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.LEFT_BUTTON_ID;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditEmailProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditPassWordProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditProfileMainActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditShareProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.EditUserProfileActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;

/** Own profile and its tabs, the edit hub, help and support. */
public class ProfileTest extends ProfileTestBase {

	@Test
	public void menuProfileRowShowsOwnEditableProfile() throws Exception {
		// The Profile row appears only after the menu navigator is opened.
		signIn("ann@example.org", "secret1", "annie");
		MainMenuBaseActivity host = startApp();
		host.findViewById(R.id.btnMenuNavigator).performClick();
		idle();
		assertTrue(shows(host, host.getString(R.string.text_profile)));
		host.findViewById(R.id.logonLayout).performClick();
		idle();
		final FriendProfileActivity profile = next(FriendProfileActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(profile, "annie");
			}
		});
		// Ann's own profile shows the Edit button, which FriendShareTest checks is absent on
		// someone else's.
		assertTrue(shows(profile, profile.getString(R.string.button_edit)));
	}

	@Test
	public void profileTabsShowPlaysAndTweetsUnavailable() throws Exception {
		String otto = signUp("otto@example.org", "secret1", "otto");
		// No location is given, since this profile is reached from the menu and not from the
		// nearby gallery.
		http("POST", "/jukeboxes/create", otto, "{\"jukeboxname\":\"Bar Box\"}");
		http("POST", "/jukeboxes/1/start", otto, "{\"notification_id\":\"reg-otto\",\"library\":[{\"artist\":\"Alpha Band\","
				+ "\"title\":\"First Light\",\"album\":\"Album\",\"duration\":200}]}");
		String ann = signUp("ann@example.org", "secret1", "annie");
		String songId;
		synchronized (state) {
			songId = state.jukeboxes.get(1).library.keySet().iterator().next();
		}
		// Ann queues the song so that her recent plays contain "First Light".
		http("POST", "/jukeboxes/1/play", ann, "{\"song_id\":\"" + songId + "\",\"credit\":0,\"play\":\"last\"}");
		// Stores the sign-in for Ann's session before the app starts, so the menu opens her
		// profile.
		signedIn(ann, "secret1");
		startApp().findViewById(R.id.logonLayout).performClick();
		idle();
		final FriendProfileActivity profile = next(FriendProfileActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(profile, "annie") && shows(profile, "First Light");
			}
		});
		// The unavailable text must be hidden on the default plays tab and shown only on the
		// tweets tab, and switching back hides it again.
		String unavailable = profile.getString(R.string.text_tweets_unavailable);
		assertFalse(shows(profile, unavailable));
		profile.findViewById(R.id.btnRecentTweets).performClick();
		idle();
		assertTrue(shows(profile, unavailable));
		assertFalse(shows(profile, "First Light"));
		profile.findViewById(R.id.btnRecentPlays).performClick();
		idle();
		assertTrue(shows(profile, "First Light"));
		assertFalse(shows(profile, unavailable));
	}

	@Test
	public void editHubRowsOpenTheirScreens() throws Exception {
		signIn("ann@example.org", "secret1", "annie");
		EditProfileMainActivity hub = openEditHub();
		// rows and screens are parallel arrays, so row i must start screen i.
		int[] rows = { R.id.layProfile, R.id.layContact, R.id.layPassword, R.id.layShare };
		Class<?>[] screens = { EditUserProfileActivity.class, EditEmailProfileActivity.class,
				EditPassWordProfileActivity.class, EditShareProfileActivity.class };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes each started intent off the queue, so every pass sees
			// only the intent its own row started.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		// The left nav button acts as Back and finishes the hub.
		hub.findViewById(LEFT_BUTTON_ID).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void menuHelpOpensSupportWithoutBadge() {
		// The app starts with no sign-in, and the badge stays hidden in that state.
		MainMenuBaseActivity host = startApp();
		View badge = host.findViewById(R.id.txtBadge);
		assertEquals(View.GONE, badge.getVisibility());
		host.findViewById(R.id.helpLayout).performClick();
		idle();
		AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(support.isShowing());
	}
}
