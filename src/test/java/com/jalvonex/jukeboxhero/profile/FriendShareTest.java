/*
 * Builds a scene through the server's HTTP API, then signs Ann in and opens that jukebox as a
 * remote from the nearby gallery. In the scene, Otto's jukebox is online at the test location, and
 * Bob is linked to Facebook, checked in, and has queued a song. One test follows Bob from the
 * who's-here list to his profile. The other queues a song and checks that the add-song dialog's
 * Facebook and Twitter boxes link accounts and turn on Ann's share flags. tapRow waits for a
 * matching list row and taps it.
 */
package com.jalvonex.jukeboxhero.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.UserCheckinInfo;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.manageprofile.FriendProfileActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteAddSongMainActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** A friend's profile from "who's here", the share boxes of the add-song dialog. */
public class FriendShareTest extends ProfileTestBase {

	/**
	 * Otto's jukebox "Bar Box" online here with two songs, Bob checked in and queued "First Light";
	 * Ann signed in on the device, the app started and the jukebox opened from the nearby gallery.
	 */
	private View openBarBox() throws Exception {
		// The paths below use jukebox 1 and user 2, which are the first jukebox and the second
		// account made in this setup.
		String otto = signUp("otto@example.org", "secret1", "otto");
		http("POST", "/jukeboxes/create", otto, "{\"jukeboxname\":\"Bar Box\",\"lat\":" + LAT + ",\"lng\":" + LNG + "}");
		http("POST", "/jukeboxes/1/start", otto, "{\"notification_id\":\"reg-otto\",\"library\":[" + song("First Light") + ","
				+ song("Second Wind") + "]}");
		String bob = signUp("bob@example.org", "secret2", "bob");
		// Bob's Facebook token is linked here, so a later attempt to connect the same name from
		// Ann's account is refused.
		http("POST", "/users/2/connect", bob, "{\"service\":\"facebook\",\"oauth_token\":\"fbtoken-bob\"}");
		http("POST", "/jukeboxes/1/checkin", bob, "{\"lat\":" + LAT + ",\"lng\":" + LNG + "}");
		String songId;
		synchronized (state) {
			// Takes the first key the library map yields. The friend-profile test expects Bob's
			// queued song to show as "First Light".
			songId = state.jukeboxes.get(1).library.keySet().iterator().next();
		}
		// Bob spends one credit to add the song at the end of the queue.
		http("POST", "/jukeboxes/1/play", bob, "{\"song_id\":\"" + songId + "\",\"credit\":1,\"play\":\"last\"}");
		signIn("ann@example.org", "secret1", "annie");
		MainMenuBaseActivity host = startNearby(1);
		tapCard(host, 0);
		return awaitRemote(host).getView();
	}

	private static String song(String title) {
		return "{\"artist\":\"Alpha Band\",\"title\":\"" + title + "\",\"album\":\"Album\",\"duration\":200}";
	}

	/** Waits for a row of the list whose item passes the test, and taps it as Android does. */
	private static void tapRow(final ListView list, final RowTest test) {
		// A one-element array lets the anonymous Callable record the found index.
		final int[] found = { -1 };
		await(new Callable<Boolean>() {
			public Boolean call() {
				Adapter adapter = list.getAdapter();
				// The loop gives false while the list has no adapter yet, so await keeps trying
				// until an adapter with a matching item appears.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					if (test.matches(adapter.getItem(i))) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// The row view is built fresh from the adapter with no recycled view. If the row's own
		// click is not handled, the tap falls back to the list's item click, with position and id
		// both set to the found index.
		View row = list.getAdapter().getView(found[0], null, list);
		if (!row.performClick()) {
			list.performItemClick(row, found[0], found[0]);
		}
		idle();
	}

	private interface RowTest {
		boolean matches(Object item);
	}

	@Test
	public void friendProfileFromWhoIsHere() throws Exception {
		View page = openBarBox();
		// The pull-to-refresh widget wraps a ListView, and rows are tapped on that inner list.
		ListView events = ((PullToRefreshListView) page.findViewById(R.id.songHadPlayListView)).getRefreshableView();
		// The first event marked as a person joining is tapped before Bob is picked from the
		// check-in list.
		tapRow(events, new RowTest() {
			public boolean matches(Object item) {
				return ((SongInfo) item).isJoinPerson();
			}
		});
		tapRow((ListView) page.findViewById(R.id.userCheckInListView), new RowTest() {
			public boolean matches(Object item) {
				return "bob".equals(((UserCheckinInfo) item).getUserName());
			}
		});
		final FriendProfileActivity profile = next(FriendProfileActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shows(profile, "bob") && shows(profile, "First Light");
			}
		});
		// Another user's profile shows no Edit button, unlike the own profile in ProfileTest.
		assertFalse(shows(profile, profile.getString(R.string.button_edit)));
	}

	@Test
	public void shareBoxesLinkAccountsAndGoWithTheSong() throws Exception {
		View page = openBarBox();
		// The user must join first, and the add-song button shows only after that, hence the wait
		// on its visibility.
		page.findViewById(R.id.joinJBBtn).performClick();
		final View addSong = page.findViewById(R.id.addSongBtn);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return addSong.getVisibility() == View.VISIBLE;
			}
		});
		addSong.performClick();
		RemoteAddSongMainActivity songs = next(RemoteAddSongMainActivity.class);
		songs.findViewById(R.id.songTabBtn).performClick();
		tapRow((ListView) songs.findViewById(R.id.songListView), new RowTest() {
			public boolean matches(Object item) {
				// Items that are not songs are skipped before the title is compared.
				return item instanceof SongInfo && "Second Wind".equals(((SongInfo) item).getTitle());
			}
		});
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is for the dialog that holds the share boxes, not for any dialog.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.facebookChk) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox facebook = (CheckBox) dialog.findViewById(R.id.facebookChk);
		CheckBox twitter = (CheckBox) dialog.findViewById(R.id.twitterChk);

		// Bob's Facebook token is already linked to Bob, so the link is refused, the box stays
		// unchecked and Ann's account gets no Facebook link.
		connect(facebook, "bob");
		awaitMessage(songs, R.string.message_the_facebook_account_is_already_connected_to_another_user);
		assertFalse(facebook.isChecked());
		assertNull(account().facebook);

		connect(facebook, "ann");
		connect(twitter, "annt");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return account().facebook != null && account().twitter != null;
			}
		});
		assertTrue(facebook.isChecked() && twitter.isChecked());
		// Adding the song to the queue is what turns on both share flags, so the wait comes after
		// the tap.
		dialog.findViewById(R.id.addToQueueBtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return account().facebookShare && account().twitterShare;
			}
		});
	}
}
