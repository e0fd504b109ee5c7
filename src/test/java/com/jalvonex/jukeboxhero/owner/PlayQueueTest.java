/*
 * Drives the owner's operate screen against a jukebox record kept in the shared server state. It
 * checks which song the server reports as current while the Robolectric main looper is moved
 * forward. Each test first calls online(), which signs in, ties the device to the owner, opens the
 * owner's jukebox and waits until a current song exists. Every read or write of that state is made
 * while holding its lock, so each check sees a consistent snapshot.
 */
package com.jalvonex.jukeboxhero.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.os.Looper;
import android.widget.Gallery;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;

import jukeboxserver.State;

/** Play the queue, skip: the operate screen plays the server's queue on the device. */
public class PlayQueueTest extends OwnerTestBase {

	/**
	 * The device user is set to the owner before openMine, so the opened jukebox runs on this
	 * device. The method returns only once the server holds a current song, so callers can assert
	 * on it at once.
	 */
	private State.Jukebox online() {
		signIn();
		State.Jukebox j = jukebox(State.STATUS_OFFLINE);
		synchronized (state) {
			j.deviceUserId = j.ownerId;
		}
		openMine();
		awaitState(() -> j.current != null);
		return j;
	}

	/**
	 * The read is made under the state lock and gives null while nothing is current.
	 */
	private String current(State.Jukebox j) {
		synchronized (state) {
			return j.current == null ? null : j.current.song.title;
		}
	}

	@Test
	public void playsTheQueueAndPlayNowRequests() {
		State.Jukebox j = online();
		assertEquals("First Song", current(j));
		await(() -> shows(host, "First Song"));

		// The song ends: done, then the next song plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		awaitState(() -> "Second Song".equals(current(j)) && j.events.size() == 1);

		// A play-now request reaches the device with the heartbeat.
		String id;
		synchronized (state) {
			id = j.library.values().stream().filter(s -> s.title.equals("Third Song")).findFirst().get().songId;
		}
		// The request asks for Third Song to play now, at a credit of 0.
		http("POST", "/jukeboxes/" + j.id + "/play", cookie, "{\"song_id\":\"" + id + "\",\"play\":\"now\",\"credit\":0}");
		settle();
		// One more second of looper time lets the device pick the request up. The wait also asks
		// for playnow to be empty, which shows the request was used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		awaitState(() -> "Third Song".equals(current(j)) && j.playnow.isEmpty());
	}

	@Test
	public void skipPlaysTheNextSong() {
		State.Jukebox j = online();
		click(R.id.nextBtn);
		awaitState(() -> "Second Song".equals(current(j)));
		assertTrue(j.events.size() > 0);
	}

	@Test
	public void songsNotOnTheDeviceAreLeftOutOfTheQueue() {
		State.Jukebox j = online();
		synchronized (state) {
			State.Song s = new State.Song();
			// This entry goes only into the server's library, so the device has no such song even
			// though the server knows it.
			s.songId = "0123456789abcdef0123456789abcdef";
			s.artist = "Gone";
			s.title = "Elsewhere";
			s.album = "None";
			j.library.put(s.songId, s);
		}
		http("POST", "/jukeboxes/" + j.id + "/play", cookie, "{\"song_id\":\"0123456789abcdef0123456789abcdef\",\"play\":\"next\",\"credit\":0}");
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Gallery queue = (Gallery) view(R.id.slideQueueGallery);
		// The gallery must settle at three entries, and none of them may be the song added only on
		// the server.
		await(() -> queue.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertNotEquals("Elsewhere", ((SongInfo) queue.getAdapter().getItem(i)).getTitle());
		}
	}
}
