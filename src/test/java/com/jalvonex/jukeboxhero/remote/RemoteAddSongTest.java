package com.jalvonex.jukeboxhero.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteAddSongArtistActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteAddSongMainActivity;
import com.jalvonex.jukeboxhero.func.remote.findjb.RemoteFindFragment;
import com.jalvonex.jukeboxhero.manager.DialogManager;

import jukeboxserver.State;

/** Add a song with credits, the host's queue follows the add. */
public class RemoteAddSongTest extends RemoteBase {

	private final MainMenuBaseActivity[] host = new MainMenuBaseActivity[1];

	/** From the start: signed in, checked in to "Bar Box" for its credits, on the add-song screen with the artists shown. */
	private RemoteAddSongMainActivity openAddSong(int checkinCredits) {
		online("owner", "Bar Box", null, LAT, LNG);
		synchronized (state) {
			jukebox("Bar Box").checkinCredits = checkinCredits;
		}
		signInRemote("guest");
		RemoteFindFragment page = openBarBox(host);
		checkIn(page);
		view(page, R.id.addSongBtn).performClick();
		RemoteAddSongMainActivity add = next(RemoteAddSongMainActivity.class);
		awaitRows(add, 2);
		return add;
	}

	private static void awaitRows(Activity activity, final int count) {
		final ListView list = (ListView) activity.findViewById(R.id.songListView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** Taps row i of the screen's song list and waits for the add-song dialog with the placements' costs. */
	private static Dialog tapSong(Activity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.songListView);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return DialogManager.customDialog != null && DialogManager.customDialog.findViewById(R.id.playNowBtn) != null
						&& DialogManager.customDialog.isShowing();
			}
		});
		return DialogManager.customDialog;
	}

	/** A song picked from the songs tab goes to the end of the queue for one credit. */
	@Test
	public void addsSongWithCredits() {
		final RemoteAddSongMainActivity add = openAddSong(5);
		((RadioGroup) add.findViewById(R.id.segment_text)).check(R.id.songTabBtn);
		awaitRows(add, 3);
		tapSong(add, 0).findViewById(R.id.addToQueueBtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "4".equals(((Button) add.findViewById(R.id.creditBtn)).getText().toString());
			}
		});
		State.Jukebox j = jukebox("Bar Box");
		synchronized (state) {
			State.Entry e = j.queue.get(0);
			assertEquals("First Light", e.song.title);
			assertEquals(remoteUserId, e.userId);
			assertEquals("last", e.play);
			assertEquals(4, j.balance(remoteUserId));
		}
	}

	/** The add's answer, broadcast to the host, puts the song in the remote page's queue at once. */
	@Test
	public void hostQueueFollowsTheAdd() {
		RemoteAddSongMainActivity add = openAddSong(5);
		RemoteFindFragment page = (RemoteFindFragment) host[0].getContent();
		final Gallery queue = (Gallery) view(page, R.id.slideQueueGallery);
		assertEquals(3, queue.getAdapter().getCount());
		((RadioGroup) add.findViewById(R.id.segment_text)).check(R.id.songTabBtn);
		awaitRows(add, 3);
		tapSong(add, 2).findViewById(R.id.playNextBtn).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return queue.getAdapter().getCount() == 4;
			}
		});
		assertEquals("3", ((Button) view(page, R.id.rightMenuBtn)).getText().toString());
	}

	/** An artist's songs; without enough credits the add is refused and more credits offered. */
	@Test
	public void notEnoughCreditsOffersRequest() {
		RemoteAddSongMainActivity add = openAddSong(4);
		ListView artists = (ListView) add.findViewById(R.id.songListView);
		assertEquals("Beta Crew", artists.getAdapter().getItem(1));
		artists.performItemClick(artists.getAdapter().getView(1, null, artists), 1, 1);
		RemoteAddSongArtistActivity artist = next(RemoteAddSongArtistActivity.class);
		awaitRows(artist, 1);
		tapSong(artist, 0).findViewById(R.id.playNowBtn).performClick();
		idle();
		assertEquals(artist.getString(R.string.message_dont_enough_credit_to_add_now_song), ShadowToast.getTextOfLatestToast());
		assertTrue(DialogManager.popupDialog.isShowing());
		assertTrue(DialogManager.popupDialog.findViewById(R.id.requestBtn) != null);
		synchronized (state) {
			assertTrue(jukebox("Bar Box").playnow.isEmpty());
			assertEquals(4, jukebox("Bar Box").balance(remoteUserId));
		}
	}
}
