/*
 * Exercises the remote page shown by RemoteFindFragment for the jukebox "Bar Box" on the fake
 * server: polling its status, pull-to-refresh of the event stream, check-in credits, credit
 * requests, the owner's own jukebox, buying a song and leaving. Each test first puts the jukebox
 * online and reaches the page with openBarBox. Some tests sign in before that and some stay signed
 * out. The page's polls run only as the main looper's clock advances, so waits go through
 * awaitPolling or an explicit idleFor. Server state is read under the lock on state.
 */
package com.jalvonex.jukeboxhero.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.both.HomeFragment;
import com.jalvonex.jukeboxhero.func.both.auth.FirstActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.manager.DialogManager;

import jukeboxserver.State;

/** Watch a jukebox as a remote, check in, request credits, buy a song, leave. */
public class RemoteJukeboxTest extends RemoteBase {

	/**
	 * Filled by openBarBox with the main activity hosting the remote page.
	 */
	private final MainMenuBaseActivity[] host = new MainMenuBaseActivity[1];

	/**
	 * Counts the entries in the page's queue gallery.
	 */
	private static int queue(RemoteFindFragment page) {
		return ((Gallery) view(page, R.id.slideQueueGallery)).getAdapter().getCount();
	}

	/** The page polls the status: a new request and check-in show up once, at the jukebox's poll interval. */
	@Test
	public void watchesQueueByPolling() {
		online("owner", "Bar Box", null, LAT, LNG);
		final RemoteFindFragment page = openBarBox(host);
		// The page starts with three queue entries and no events; signed out, the credit button
		// shows 0.
		assertEquals(3, queue(page));
		assertEquals(0, events(page));
		assertEquals("0", ((Button) view(page, R.id.rightMenuBtn)).getText().toString());
		// Another user queues a song, which should add one queue entry and one event after a poll.
		otherPlays("guest", "Bar Box", "Third Rail", "next", 2);
		awaitPolling(new Callable<Boolean>() {
			public Boolean call() {
				return queue(page) == 4 && events(page) == 1;
			}
		});
		// One more 5-second poll tick; idleAWhile lets its server call answer, and the count must
		// stay at 1, so an event already shown is not added again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		idleAWhile();
		assertEquals("only new events are added", 1, events(page));
	}

	/** A pull on the event stream fetches the events since the last status. */
	@Test
	public void pullToRefreshFetchesNewEvents() {
		online("owner", "Bar Box", null, LAT, LNG);
		final RemoteFindFragment page = openBarBox(host);
		otherPlays("guest", "Bar Box", "Third Rail", "last", 1);
		final PullToRefreshListView stream = (PullToRefreshListView) view(page, R.id.songHadPlayListView);
		// Starts the pull-to-refresh fetch by code; the wait ends when the list leaves the
		// refreshing state.
		stream.setRefreshing();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !stream.isRefreshing();
			}
		});
		assertEquals(1, events(page));
	}

	/** Checking in gets the check-in credits, shown in the welcome dialog and the credit button. */
	@Test
	public void checkInGrantsCredits() {
		online("owner", "Bar Box", null, LAT, LNG);
		signInRemote("guest");
		RemoteFindFragment page = openBarBox(host);
		checkIn(page);
		// After checkIn, the welcome dialog is the one DialogManager last stored.
		Dialog welcome = DialogManager.customDialog;
		assertEquals(host[0].getString(R.string.text_welcome_to_jukebox, "Bar Box"), text(welcome, R.id.jukeboxNameTxt));
		// The jukebox's 5 check-in credits appear in both the dialog and the credit button.
		assertEquals(host[0].getString(R.string.text_you_have_5_credits_to_queue_up_songs, "5 credits"), text(welcome, R.id.bonusCreditTxt));
		assertEquals("5", ((Button) view(page, R.id.rightMenuBtn)).getText().toString());
		State.Jukebox j = jukebox("Bar Box");
		synchronized (state) {
			assertTrue(j.checkedIn.contains(remoteUserId));
			assertEquals(5, j.balance(remoteUserId));
		}
	}

	/** Signed out, join asks to log in first. */
	@Test
	public void checkInNeedsSignIn() {
		online("owner", "Bar Box", null, LAT, LNG);
		RemoteFindFragment page = openBarBox(host);
		// Signed out, joining only shows a toast; it sets the next action so the remote page is
		// returned to after sign-in, and it starts FirstActivity.
		view(page, R.id.joinJBBtn).performClick();
		idle();
		assertEquals(host[0].getString(R.string.message_please_login_before_join_jukebox), ShadowToast.getTextOfLatestToast());
		assertEquals("NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY", BazookaApplication.nextAction);
		assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The credit button asks the host for more credits once joined, and not before. */
	@Test
	public void requestsMoreCredits() {
		online("owner", "Bar Box", null, LAT, LNG);
		signInRemote("guest");
		RemoteFindFragment page = openBarBox(host);
		// Before check-in the credit button only warns that joining comes first.
		view(page, R.id.rightMenuBtn).performClick();
		idle();
		assertEquals(host[0].getString(R.string.message_you_must_join_jukebox_before), ShadowToast.getTextOfLatestToast());
		checkIn(page);
		view(page, R.id.rightMenuBtn).performClick();
		idle();
		// After check-in the button opens a dialog whose request button asks the server for
		// credits.
		ShadowDialog.getLatestDialog().findViewById(R.id.requestBtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "Request more credits successfully".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		synchronized (state) {
			assertTrue(jukebox("Bar Box").creditRequests.contains(remoteUserId));
		}
	}

	/** Credit rules on one's own jukebox: infinite credits, an administrator's welcome, no request. */
	@Test
	public void ownJukeboxHasInfiniteCredits() {
		// The device signs in with the owner's own cookie, so the page shows the owner's own
		// jukebox.
		signIn(online("owner", "Bar Box", null, LAT, LNG), "owner");
		RemoteFindFragment page = openBarBox(host);
		// The owner sees infinite credits even before checking in.
		assertEquals(host[0].getString(R.string.text_infinity), ((Button) view(page, R.id.rightMenuBtn)).getText().toString());
		checkIn(page);
		assertEquals(host[0].getString(R.string.message_administrator_jukebox), text(DialogManager.customDialog, R.id.bonusCreditTxt));
		view(page, R.id.rightMenuBtn).performClick();
		idle();
		assertEquals(host[0].getString(R.string.message_infinite_credits), ShadowToast.getTextOfLatestToast());
	}

	/** A queued song's buy dialog opens the store's search for it. */
	@Test
	public void buySongOpensStore() {
		online("owner", "Bar Box", null, LAT, LNG);
		RemoteFindFragment page = openBarBox(host);
		Gallery gallery = (Gallery) view(page, R.id.slideQueueGallery);
		// Taps the first queue entry, "First Light" by "Alpha Band".
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		idle();
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("First Light", text(buy, R.id.titeBuySongTextView));
		buy.findViewById(R.id.buySongBtn).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store link searches title and artist, URL-encoded with %20 for spaces.
		assertTrue(intent.getDataString(), intent.getDataString().contains("keywords=First%20Light%20Alpha%20Band"));
	}

	/** The back button leaves the remote page for the nearby list and forgets the jukebox. */
	@Test
	public void leavesRemoteJukebox() {
		online("owner", "Bar Box", null, LAT, LNG);
		RemoteFindFragment page = openBarBox(host);
		view(page, R.id.leftMenuBtn).performClick();
		idle();
		// Leaving shows the home fragment, clears the current remote jukebox and detaches the
		// page.
		assertTrue(host[0].getContent() instanceof HomeFragment);
		assertNull(BazookaApplication.currentRemoteJukebox);
		assertFalse(page.isAdded());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Lets running server calls answer. */
	private static void idleAWhile() {
		// Idles repeatedly for 500 ms of wall clock, because server calls answer on other threads
		// and a single idle could end before they return.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			idle();
		}
	}
}
