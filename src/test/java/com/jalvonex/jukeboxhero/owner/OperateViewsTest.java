/*
 * Brings an owner's jukebox online with a PIN and one announcement, then checks two views of the
 * operate screen. The full-screen art dialog shows the current song, the PIN and a loaded bitmap,
 * and closes on a tap. The event stream first shows the announcement; after a guest checks in over
 * HTTP and the list is pulled, a check-in row appears that opens the who-is-here list.
 */
package com.jalvonex.jukeboxhero.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;

import jukeboxserver.State;

/** Full-screen album art with the PIN, the event stream. */
public class OperateViewsTest extends OwnerTestBase {

	/**
	 * Sets the PIN and the announcement on the server before the screen opens, so its first load
	 * has them, then waits for the art button.
	 */
	private State.Jukebox online(String pin) {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_UNREGISTERED);
		synchronized (state) {
			j.pin = pin;
			State.Announcement a = new State.Announcement();
			a.id = 1;
			a.text = "Happy hour";
			a.link = "";
			j.announcements.add(a);
		}
		openMine();
		awaitState(() -> j.current != null);
		await(() -> view(R.id.artBtn).isEnabled());
		return j;
	}

	@Test
	public void fullScreenArtShowsTheSongAndPin() {
		online("1234");
		click(R.id.artBtn);
		Dialog art = ShadowDialog.getLatestDialog();
		assertEquals("First Song", ((TextView) art.findViewById(R.id.nameSongTxt)).getText().toString());
		assertEquals("1234", ((TextView) art.findViewById(R.id.codeFullScreenTxt)).getText().toString());
		// With a non-empty PIN the PIN layout is visible.
		assertEquals(View.VISIBLE, art.findViewById(R.id.pinLayout).getVisibility());
		ImageView image = (ImageView) art.findViewById(R.id.albumArtImg);
		// The art loads asynchronously, so the test waits until the image holds a bitmap.
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		art.findViewById(R.id.layoutDialogFullScreen).performClick();
		assertFalse(art.isShowing());
	}

	@Test
	public void eventStreamShowsCheckinsAndAnnouncements() {
		// An empty PIN here, since only the event stream is checked.
		State.Jukebox j = online("");
		ListView events = ((PullToRefreshListView) view(R.id.songHadPlayListView)).getRefreshableView();
		await(() -> events.getAdapter().getCount() > 0 && row(events, 0).isAnnouncement());

		// A guest checks in; a pull brings the check-in into the stream.
		http("POST", "/jukeboxes/" + j.id + "/checkin", signUp("guest"), "{\"lat\":40.7,\"lng\":-74.0}");
		((PullToRefreshListView) view(R.id.songHadPlayListView)).setRefreshing();
		// After a guest's check-in and a pull, the stream holds the announcement at row 0 and the
		// check-in at row 1.
		await(() -> events.getAdapter().getCount() == 2 && row(events, 1).isJoinPerson());

		click(events, 1);
		assertEquals(View.VISIBLE, view(R.id.userCheckInListView).getVisibility());
		assertTrue(shows(host, app.getString(R.string.text_who_is_here)));
		assertTrue(shows(host, "guest"));
		click(R.id.backUserCheckinBtn);
		click(events, 0);
		assertEquals(View.VISIBLE, view(R.id.announcementListView).getVisibility());
		assertTrue(shows(host, "Happy hour"));
	}

	private static SongInfo row(ListView list, int position) {
		return (SongInfo) list.getAdapter().getItem(position);
	}

	private static void click(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Clicks the row view the adapter builds for that position, then runs the looper.
		adapter.getView(position, null, list).performClick();
		idle();
	}
}
