/*
 * Opens the owner's jukebox from the menu in several server states and checks what the server
 * holds afterwards. An unregistered jukebox is taken over by this device, brought online and given
 * the device's three-song library; an online jukebox bound to another registration id is refused,
 * while one bound to this device's id is recovered. Power toggles the status and resyncs a library
 * limited to a stored "Party" playlist; leaving the screen, by its button or through another menu
 * page, unregisters the jukebox. Server checks run under the state lock, through awaitState or
 * synchronized blocks.
 */
package com.jalvonex.jukeboxhero.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.func.both.HomeFragment;
import com.jalvonex.jukeboxhero.manager.MediaManager;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import jukeboxserver.State;

/** Open one of my jukeboxes, power, library sync, leave the operate screen (by its button or the menu). */
public class OperateJukeboxTest extends OwnerTestBase {

	/**
	 * Clicks a button of the latest alert and then runs the main looper so its handlers finish.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void openUnregisteredStartsIt() {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_UNREGISTERED);
		openMine();
		// deviceUserId equal to ownerId shows that the owner's device has taken control.
		awaitState(() -> State.STATUS_ONLINE.equals(j.status) && j.deviceUserId == j.ownerId && j.library.size() == 3);
		assertTrue(shows(host, "Bar Box"));
		// The pause button is enabled once the operate screen is fully up.
		await(() -> view(R.id.pauseBtn).isEnabled());
	}

	/** The device's MediaStore with one more track, whose album is unknown. */
	public static class UntaggedTrackMedia extends Media {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The first query result is cast to MatrixCursor so the extra row can be added, and
			// only for the audio media table; its null in the last column leaves the album
			// unknown.
			MatrixCursor c = (MatrixCursor) super.query(uri, projection, selection, args, sort);
			if (uri.getPath().endsWith("/audio/media")) {
				c.addRow(new Object[] { 9, "Delta", "Untagged", "/sdcard/Music/9.mp3", "9.mp3", "100000", null });
			}
			return c;
		}
	}

	@Test
	public void untaggedTrackIsLeftOutOfTheLibrary() {
		// The extended provider is registered under MediaStore's authority before sign-in and the
		// device scan.
		Robolectric.setupContentProvider(UntaggedTrackMedia.class, MediaStore.AUTHORITY);
		signIn();
		State.Jukebox j = jukebox(State.STATUS_UNREGISTERED);
		openMine();
		// The library still counts three songs, so the untagged track was not synced.
		awaitState(() -> State.STATUS_ONLINE.equals(j.status) && j.library.size() == 3);
	}

	@Test
	public void statusDecidesHowItOpens() {
		signIn();
		// This device's id is "reg-here" while the jukebox is online under the owner with
		// "reg-elsewhere", so opening it must be refused.
		SharedPreferenceManager.getInstance(app).setRegistrationId("reg-here");
		State.Jukebox j = jukebox(State.STATUS_ONLINE);
		synchronized (state) {
			j.deviceUserId = j.ownerId;
			j.deviceNotificationId = "reg-elsewhere";
		}
		openMine();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The selected jukebox has already been controlled by another device.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the refusal returns to the home screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.getContent() instanceof HomeFragment);

		// Online from this device: it is recovered with the device's library.
		synchronized (state) {
			// With matching ids and an emptied server library, recovery must send the device's
			// songs again.
			j.deviceNotificationId = "reg-here";
			j.library.clear();
		}
		openMine();
		awaitState(() -> j.library.size() == 3);
		await(() -> view(R.id.pauseBtn).isEnabled());
		// Recovery leaves the status online.
		assertEquals(State.STATUS_ONLINE, j.status);
	}

	@Test
	public void powerOffAndOnSyncsTheLimitedLibrary() {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_OFFLINE);
		synchronized (state) {
			j.deviceUserId = j.ownerId;
		}
		// A stored row for this jukebox: playlist "Party", enabled, used as library.
		new PlaylistDAO(app).insertRow(new PlaylistRowModel(String.valueOf(j.id), 1, "Party", 1));
		openMine();
		awaitState(() -> j.current != null);

		// Power off asks first; after yes the server goes offline with no current song and the
		// pause button is disabled.
		click(POWER);
		answer(DialogInterface.BUTTON_POSITIVE);
		awaitState(() -> State.STATUS_OFFLINE.equals(j.status) && j.current == null);
		await(() -> !view(R.id.pauseBtn).isEnabled());
		synchronized (state) {
			// Emptying the server's library shows that the power-on sync sends it again.
			j.library.clear();
		}

		click(POWER);
		awaitState(() -> State.STATUS_ONLINE.equals(j.status));
		Set<String> device = new HashSet<String>();
		// The device playlist scanned with id 7 gives the expected ids, which must match both the
		// server's library and its playlist.
		for (SongInfo s : MediaManager.scanSongListOfPlaylist(app, 7, com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo.PlaylistType.MEDIA_STORE)) {
			device.add(s.getMd5());
		}
		synchronized (state) {
			assertEquals(2, device.size());
			assertEquals(device, j.library.keySet());
			assertEquals(device, new HashSet<String>(j.playlistSongIds));
			assertEquals("Party", j.playlistName);
		}
	}

	@Test
	public void anotherPageFromTheMenuUnregistersIt() {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_UNREGISTERED);
		openMine();
		awaitState(() -> j.current != null);
		host.showBehind();
		// Choosing find-jukebox from the menu leaves the operate screen for the home screen.
		host.findViewById(R.id.layoutFindJukebox).performClick();
		idle();
		assertTrue(host.getContent() instanceof HomeFragment);
		// Leaving this way resets the status to unregistered and clears the device user.
		awaitState(() -> State.STATUS_UNREGISTERED.equals(j.status) && j.deviceUserId == 0);
	}

	@Test
	public void leaveTakesItOfflineAndUnregisters() {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_UNREGISTERED);
		openMine();
		awaitState(() -> j.current != null);
		// The left menu button asks before leaving, warning that the jukebox goes offline.
		click(R.id.leftMenuBtn);
		assertEquals(app.getString(R.string.message_exiting_will_take_your_Jukebox_offline),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		awaitState(() -> State.STATUS_UNREGISTERED.equals(j.status) && j.deviceUserId == 0);
		// Afterwards the sliding menu is open and the pause button is disabled.
		assertTrue(host.getSlidingMenu().isBehindShowing());
		assertFalse(view(R.id.pauseBtn).isEnabled());
	}
}
