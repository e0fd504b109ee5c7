/*
 * Drives the announcement and authorized-user list pages of the owner's settings with list taps,
 * synthetic touch events and dialog input, then checks what the server state holds after each page
 * saves. Both tests bring the jukebox online through operate() before opening their page, and read
 * server data under the state lock or through awaitState. The private helpers build rows through
 * the adapter, fill the latest dialog and send single touch events. Announcements are rendered as
 * id:text strings, so one string comparison checks order and ids together.
 */
package com.jalvonex.jukeboxhero.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.LEFT_BUTTON_ID;
import static com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity.RIGHT_BUTTON_ID;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxAccessManagePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxAnnouncementManagePage;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxSettingMainPage;

import jukeboxserver.State;

/** Announcements, authorized users. */
public class ListsTest extends OwnerBase {

	/** The list's row (or header/footer) at a list position, as its adapter hands it out. */
	private static View row(ListView list, int position) {
		// A null convertView asks the adapter for a newly built view rather than a laid-out child,
		// so clicking it runs that row's own listener.
		return list.getAdapter().getView(position, null, list);
	}

	/** Fills the latest dialog's field and taps its Done button. */
	private static void fill(int field, String text) {
		// Only works while the wanted dialog is the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(R.id.doneBtn).performClick();
		// Runs the work posted by the Done tap, such as the toast or alert checked right after.
		idle();
	}

	private void touch(ListView list, int action, float x, float y) {
		// Down time and event time are the same now, with meta state 0, for one synthetic event.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private List<String> announcements() {
		List<String> texts = new ArrayList<String>();
		// Copies under the state lock so the list is read in one consistent pass.
		synchronized (state) {
			for (State.Announcement a : jukebox.announcements) {
				texts.add(a.id + ":" + a.text);
			}
		}
		return texts;
	}

	/** Reorders by dragging, previews a link, adds one, deletes one: kept ones are sent as edits, in the new order. */
	@Test
	public void manageAnnouncements() {
		// Three announcements are created on the server in this order; the final assertion shows
		// Happy hour as id 1, Quiz night as 2, and the one added on the device later as 4.
		ownerWithJukebox("{\"announcement\":\"Happy hour\",\"link\":\"a.example.com\"},"
				+ "{\"announcement\":\"Quiz night\",\"link\":\"http://b.example.com\"},{\"announcement\":\"Closing\",\"link\":\"\"}");
		operate();
		JukeboxAnnouncementManagePage page = open(settings(), R.id.announcementLayout, JukeboxAnnouncementManagePage.class);
		ListView list = (ListView) page.findViewById(R.id.announcementListView);
		// Only laid-out children have screen positions, so the drag uses the first two visible
		// rows.
		View first = list.getChildAt(0), second = list.getChildAt(1);
		View handle = second.findViewById(R.id.sortAnnounImg);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// Maps the handle's rect from its own coordinates into the list's, the frame
		// dispatchTouchEvent expects.
		list.offsetDescendantRectToMyCoords(handle, r);
		touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		// Moving up by the gap between the two rows' tops drags Quiz night into the first slot;
		// DOWN, MOVE and UP at the same x make one drag.
		touch(list, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() - (second.getTop() - first.getTop()));
		touch(list, MotionEvent.ACTION_UP, r.centerX(), r.centerY() - (second.getTop() - first.getTop()));
		idle();

		// Position 0 now holds Quiz night, so its link is the one loaded in the web view.
		list.performItemClick(row(list, 0), 0, 0);
		WebView web = (WebView) page.findViewById(R.id.webAnnouncement);
		assertTrue(visible(web) && !visible(list));
		assertEquals("http://b.example.com", shadowOf(web).getLastLoadedUrl());
		page.findViewById(LEFT_BUTTON_ID).performClick();
		assertTrue(!visible(web) && visible(list));

		// The last adapter position is the add row.
		row(list, list.getAdapter().getCount() - 1).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// An empty name is refused with a toast, and the add dialog stays for the next fill.
		fill(R.id.announName, "");
		assertEquals(page.getString(R.string.message_please_enter_announcement_text), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.announLink)).setText("not a link");
		fill(R.id.announName, "Karaoke");
		assertEquals(page.getString(R.string.message_please_enter_valid_url), alertText());
		assertTrue(add.isShowing());
		((EditText) add.findViewById(R.id.announLink)).setText("");
		((EditText) add.findViewById(R.id.announName)).setText("Karaoke");
		add.findViewById(R.id.doneBtn).performClick();

		// The right button toggles delete mode around the delete tap; the left button then saves
		// and leaves.
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		// After the drag, position 2 holds Closing, the entry the expected list lacks.
		row(list, 2).findViewById(R.id.deleteAnnounImg).performClick();
		page.findViewById(RIGHT_BUTTON_ID).performClick();
		page.findViewById(LEFT_BUTTON_ID).performClick();
		// Waits for the edit to reach the server: three entries, Karaoke last.
		awaitState(() -> jukebox.announcements.size() == 3 && jukebox.announcements.get(2).text.equals("Karaoke"));
		// The dragged pair swapped, Closing gone, Karaoke given the next id after the three
		// created.
		assertEquals("[2:Quiz night, 1:Happy hour, 4:Karaoke]", announcements().toString());
		await(page::isFinishing);
	}

	/** Adds a co-host found by e-mail, refuses the creator and unknown ones, then removes the co-host. */
	@Test
	public void manageAuthorizedUsers() {
		ownerWithJukebox(null);
		// Creates the co-host account on the server, so the lookup by e-mail can find it.
		signUp("cohost");
		operate();
		JukeboxSettingMainPage hub = settings();
		JukeboxAccessManagePage page = open(hub, R.id.accessLayout, JukeboxAccessManagePage.class);
		ListView list = (ListView) page.findViewById(R.id.lvUserAccess);
		assertTrue(shows(page, "owner@example.com"));
		// The add row is the last position; the same view is clicked for each attempt, and each
		// opens a new dialog that fill finds as the latest.
		View add = row(list, list.getAdapter().getCount() - 1);
		add.performClick();
		// A malformed address is refused on the device with a toast.
		fill(R.id.edtEmailAddress, "not mail");
		assertEquals(page.getString(R.string.message_please_enter_valid_email_address), ShadowToast.getTextOfLatestToast());
		add.performClick();
		fill(R.id.edtEmailAddress, "owner@example.com");
		// The owner's own address and an unknown one are refused with alerts that come only after
		// the lookup, hence the waits.
		await(() -> page.getString(R.string.message_user_is_creator).equals(alertText()));
		add.performClick();
		fill(R.id.edtEmailAddress, "nobody@example.com");
		await(() -> page.getString(R.string.message_user_not_found).equals(alertText()));
		add.performClick();
		fill(R.id.edtEmailAddress, "cohost@example.com");
		await(() -> list.getAdapter().getCount() == 3);
		page.findViewById(LEFT_BUTTON_ID).performClick();
		// Only the co-host counts in authorizedUsers; the owner is not in it.
		awaitState(() -> jukebox.authorizedUsers.size() == 1);
		await(page::isFinishing);

		// Reopening reads the list back, showing the co-host was saved.
		JukeboxAccessManagePage again = open(hub, R.id.accessLayout, JukeboxAccessManagePage.class);
		ListView users = (ListView) again.findViewById(R.id.lvUserAccess);
		assertTrue(shows(again, "cohost"));
		again.findViewById(RIGHT_BUTTON_ID).performClick();
		// Position 1 is the co-host row.
		row(users, 1).findViewById(R.id.btnDeleteUser).performClick();
		// The back key in delete mode cancels the deletion, as the back button does.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// After the back key the co-host is still listed and the page stays open.
		assertTrue(shows(again, "cohost") && !again.isFinishing());
		again.findViewById(RIGHT_BUTTON_ID).performClick();
		row(users, 1).findViewById(R.id.btnDeleteUser).performClick();
		// Ends delete mode, then the left button saves the removal and leaves.
		again.findViewById(RIGHT_BUTTON_ID).performClick();
		again.findViewById(LEFT_BUTTON_ID).performClick();
		awaitState(() -> jukebox.authorizedUsers.isEmpty());
		assertFalse(shows(again, "cohost"));
	}
}
