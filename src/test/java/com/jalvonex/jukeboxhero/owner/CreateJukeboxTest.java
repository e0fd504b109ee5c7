/*
 * Creates a jukebox from the side menu's create entry as the signed-in owner. openCreate starts
 * the app and opens the create fragment; create clicks its create button, waits for the server to
 * hold one jukebox, closes the dialog the operate screen shows and waits until the jukebox is
 * online. The three tests vary the input: an empty and then a custom name, a chosen playlist that
 * also limits the library, and a venue picker whose load fails. Pickers are started from the
 * create screen, and returnResult must run before create so the screen sees their answer.
 */
package com.jalvonex.jukeboxhero.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.CreateNewJukeboxFragment;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.SelectLocationActivity;
import com.jalvonex.jukeboxhero.func.jukebox.addjb.SelectPlaylistActivity;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;

import jukeboxserver.State;

/** Create a jukebox from the menu (registered, synced, online, listed), its playlist, its venue. */
public class CreateJukeboxTest extends OwnerTestBase {

	/** From the start: the menu's "create jukebox" opens the create screen. */
	private CreateNewJukeboxFragment openCreate() {
		signIn();
		host = startApp();
		// The sliding menu must be open for its create row to be clicked.
		host.showBehind();
		host.findViewById(R.id.createJBLayout).performClick();
		idle();
		return (CreateNewJukeboxFragment) host.getContent();
	}

	/** Hands an activity's result back to the screen that started it, as Android does. */
	private void returnResult(Activity activity) {
		// The picker's own start intent is passed as the request, together with its result code
		// and result intent.
		shadowOf(host).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		idle();
	}

	/** Creates the jukebox and waits for it to go online. */
	private State.Jukebox create(CreateNewJukeboxFragment page) {
		// The create button is found by the view id 1 in the fragment's view.
		page.getView().findViewById(1).performClick();
		// Creation is asynchronous, so the wait is on the server's jukebox count, not on the
		// screen.
		awaitState(() -> state.jukeboxes.size() == 1);
		operate();
		// The operate screen shows a dialog with a cancel button, which is closed before the
		// status is awaited.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
		// On the fresh server the first jukebox has id 1, which selectRow("1") later also relies
		// on.
		awaitState(() -> State.STATUS_ONLINE.equals(state.jukeboxes.get(1).status));
		return state.jukeboxes.get(1);
	}

	@Test
	public void createFromTheMenu() {
		CreateNewJukeboxFragment page = openCreate();
		EditText name = (EditText) page.getView().findViewById(R.id.jbNameEdt);
		// The name starts filled from the signed-in user "owner".
		assertEquals("owner's Jukebox", name.getText().toString());

		// An empty name is refused with an alert before anything is created.
		name.setText("");
		page.getView().findViewById(1).performClick();
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.message_jukebox_name_should_not_be_empty), shadowOf(alert).getMessage().toString());
		alert.dismiss();

		name.setText("Party Box");
		create(page);
		synchronized (state) {
			State.Jukebox j = state.jukeboxes.get(1);
			assertEquals("Party Box", j.name);
			// The server stores the shared test latitude LAT, compared within 0.01.
			assertEquals(LAT, j.lat, 0.01);
			// With the default "All Songs" playlist, all three device songs make up the library.
			assertEquals(3, j.library.size());
		}
		// The local playlist row is keyed by the jukebox id "1".
		assertEquals("All Songs", new PlaylistDAO(app).selectRow("1").getPlaylistName());
		assertTrue(shows(host, "Party Box"));
		host.showBehind();
		final ListView list = (ListView) host.findViewById(android.R.id.list);
		// In the menu list the new jukebox appears as the second of three rows.
		await(() -> list.getAdapter().getCount() == 3 && "Party Box".equals(((JukeboxInfo) list.getAdapter().getItem(1)).getName()));
	}

	@Test
	public void choosePlaylistAndLimitLibrary() {
		CreateNewJukeboxFragment page = openCreate();
		page.getView().findViewById(R.id.selectPlaylistLayout).performClick();
		SelectPlaylistActivity picker = next(SelectPlaylistActivity.class);
		ListView playlists = (ListView) picker.findViewById(R.id.playlistListView);
		// Three device playlists: the row at position 2 is empty and refused with an alert, the
		// row at position 1 is "Party".
		assertEquals(3, playlists.getAdapter().getCount());
		// Clicks the row view the adapter builds for position 2.
		playlists.getAdapter().getView(2, null, playlists).performClick();
		idle();
		assertEquals(app.getString(R.string.message_playlist_is_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		playlists.getAdapter().getView(1, null, playlists).performClick();
		((CheckBox) picker.findViewById(R.id.chkLimitLibrary)).setChecked(true);
		// After the limit-library box is checked and the picker closed, returnResult delivers its
		// answer, so the create screen names "Party".
		picker.implementGoBackFinish(null);
		returnResult(picker);
		assertTrue(shows(host, "Party"));

		State.Jukebox j = create(page);
		PlaylistRowModel row = new PlaylistDAO(app).selectRow("1");
		assertEquals("Party", row.getPlaylistName());
		assertEquals(1, row.getUseAsLibrary());
		synchronized (state) {
			// Only the two songs of "Party" reach the server's library, and the local row stores
			// use-as-library 1.
			assertEquals(2, j.library.size());
			assertEquals("Party", j.playlistName);
		}
	}

	@Test
	public void venueLoadFailureLeavesItCreatable() {
		CreateNewJukeboxFragment page = openCreate();
		page.getView().findViewById(R.id.selectLocationLayout).performClick();
		SelectLocationActivity picker = next(SelectLocationActivity.class);
		// The venue load fails here, and the picker shows an alert that says so.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(app.getString(R.string.message_load_location_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Backing out leaves no venue chosen, so the jukebox is created with an empty venue name.
		picker.onBackPressed();
		returnResult(picker);
		State.Jukebox j = create(page);
		synchronized (state) {
			assertEquals("", j.venueName);
		}
	}
}
