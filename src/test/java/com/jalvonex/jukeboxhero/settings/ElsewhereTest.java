/*
 * Drives three rows of an online owner's settings hub through Robolectric: the venue row, the
 * music row and the invite row. Each test starts from openSettings(false) in OwnerBase. Each
 * checks its outcome where it lands: the server's jukebox read under the state lock, the playlist
 * table read through PlaylistDAO, or the alerts and toasts the app shows.
 */
package com.jalvonex.jukeboxhero.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.LEFT_BUTTON_ID;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.SelectLocationActivity;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxMusicManagePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxSettingMainPage;

/** The venue, the music, inviting Facebook friends. */
public class ElsewhereTest extends OwnerBase {

	/** The Facebook place search can't be reached: the code's failure alert, and the venue stays. */
	@Test
	public void changeVenueFailsWithoutFacebook() {
		JukeboxSettingMainPage hub = openSettings(false);
		SelectLocationActivity page = open(hub, R.id.venueLayout, SelectLocationActivity.class);
		// Waits until the latest alert carries the location-load failure message; after that the
		// venue must still be the one ownerWithJukebox created.
		await(() -> page.getString(R.string.message_load_location_fail).equals(alertText()));
		// state is the lock the tests hold whenever they read server-side jukebox data.
		synchronized (state) {
			assertEquals("The Bar", jukebox.venueName);
		}
	}

	/** A device playlist instead of all songs, the library no longer limited to it, kept for the jukebox until its next start or sync. */
	@Test
	public void chooseMusic() {
		JukeboxSettingMainPage hub = openSettings(false);
		// Sets up device media before the music page opens; the song and playlist counts asserted
		// below come from it.
		mediaStore();
		// Opening the page and leaving by the left button with no change must leave the library at
		// all three songs.
		open(hub, R.id.playlistLayout, JukeboxMusicManagePage.class).findViewById(LEFT_BUTTON_ID).performClick();
		assertEquals("all songs stay the library", 3, BazookaApplication.currentEditJukebox.getPlaylist().getSongs().size());
		// A second opening gives a fresh page whose two checkboxes are expected checked before any
		// tap.
		JukeboxMusicManagePage page = open(hub, R.id.playlistLayout, JukeboxMusicManagePage.class);
		CheckBox limit = (CheckBox) page.findViewById(R.id.chkLimitLibrary);
		assertTrue(((CheckBox) page.findViewById(R.id.chkEnablePlaynow)).isChecked() && limit.isChecked());
		ListView list = (ListView) page.findViewById(R.id.playlistListView);
		assertEquals(3, list.getAdapter().getCount());
		// getView builds the row for position 1, and clicking it selects that playlist, which the
		// row read below expects to be named Party.
		list.getAdapter().getView(1, null, list).performClick();
		// Unchecking the limit box makes useAsLibrary 0 while the playlist stays enabled as 1.
		limit.performClick();
		page.findViewById(LEFT_BUTTON_ID).performClick();
		// The playlist row is looked up by the jukebox id as a string.
		PlaylistRowModel row = new PlaylistDAO(app).selectRow(String.valueOf(jukebox.id));
		assertEquals("Party", row.getPlaylistName());
		assertEquals(1, row.getIsPlaylistEnable());
		assertEquals(0, row.getUseAsLibrary());
		// Two songs now, against the three of the first pass.
		assertEquals(2, BazookaApplication.currentEditJukebox.getPlaylist().getSongs().size());
		assertTrue(page.isFinishing());
	}

	/** Signs in to the Facebook stand-in, then sends the requests dialog. */
	@Test
	public void inviteFriends() {
		JukeboxSettingMainPage hub = openSettings(false);
		hub.findViewById(R.id.inviteFriendLayout).performClick();
		// Runs the tap's posted work so the sign-in dialog is up before answerSignIn answers it as
		// owner.
		idle();
		answerSignIn("owner");
		// After sign-in the newest alert is the invite prompt.
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(hub.getString(R.string.message_invite_friends), String.valueOf(shadowOf(invite).getMessage()));
		invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast comes only once the request completes, so the test waits for it.
		await(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
	}
}
