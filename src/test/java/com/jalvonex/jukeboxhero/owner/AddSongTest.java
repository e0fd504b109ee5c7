/*
 * Walks the owner's add-song path on a jukebox the app brings online: the operate screen's add
 * button opens the add screen, which lists artists first and songs on its song tab. One test picks
 * a song from the song tab, the other opens an artist and narrows its songs with the search field.
 * Both finish in the add dialog's play-next button and then wait for the server's queue and the
 * operate screen's gallery to show the chosen title.
 */
package com.jalvonex.jukeboxhero.owner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxAddSongArtistActivity;
import com.jalvonex.jukeboxhero.func.jukebox.operatejb.JukeboxAddSongMainActivity;

import jukeboxserver.State;

/** Add a song to my own jukebox, an artist's songs with a title filter. */
public class AddSongTest extends OwnerTestBase {

	/**
	 * The current test's jukebox, set by openAddSong and read by the waits in playNext.
	 */
	private State.Jukebox j;

	private JukeboxAddSongMainActivity openAddSong() {
		signIn();
		j = jukebox(State.STATUS_UNREGISTERED);
		openMine();
		// The add button is used only after the server reports a current song for the jukebox.
		awaitState(() -> j.current != null);
		click(R.id.addBtn);
		return next(JukeboxAddSongMainActivity.class);
	}

	private static void tap(ListView list, int position) {
		// Passes a null view with the row's position and the adapter's id for it, as a tap would
		// give the list's item click listener.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Picks "play next" in the add dialog; the server queues it first and the operate screen shows it. */
	private void playNext(String title) {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.playNextBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.playNextBtn).performClick();
		awaitState(() -> !j.queue.isEmpty() && title.equals(j.queue.get(0).song.title) && "next".equals(j.queue.get(0).play));
		Gallery queue = (Gallery) view(R.id.slideQueueGallery);
		// The queued title is expected as the gallery's second entry, so the gallery must hold
		// more than one song.
		await(() -> queue.getAdapter().getCount() > 1 && title.equals(((SongInfo) queue.getAdapter().getItem(1)).getTitle()));
	}

	@Test
	public void addSongByTitle() {
		JukeboxAddSongMainActivity page = openAddSong();
		ListView list = (ListView) page.findViewById(R.id.songListView);
		// The artist tab loads first with two rows, "Alpha Band" at the top.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Alpha Band", list.getAdapter().getItem(0));
		// On the owner's own jukebox the credit button shows the infinity text.
		assertEquals(app.getString(R.string.text_infinity), ((android.widget.Button) page.findViewById(R.id.creditBtn)).getText().toString());

		((RadioGroup) page.findViewById(R.id.segment_text)).check(R.id.songTabBtn);
		// After switching to the song tab the list reloads with three SongInfo rows; the
		// instanceof check waits until the artist strings are gone.
		await(() -> list.getAdapter().getCount() == 3 && list.getAdapter().getItem(0) instanceof SongInfo);
		assertEquals("Third Song", ((SongInfo) list.getAdapter().getItem(2)).getTitle());
		tap(list, 2);
		playNext("Third Song");
	}

	@Test
	public void addAnArtistsSongFilteredByTitle() {
		JukeboxAddSongMainActivity page = openAddSong();
		ListView artists = (ListView) page.findViewById(R.id.songListView);
		await(() -> artists.getAdapter() != null && artists.getAdapter().getCount() == 2);
		tap(artists, 0);
		JukeboxAddSongArtistActivity artist = next(JukeboxAddSongArtistActivity.class);
		ListView songs = (ListView) artist.findViewById(R.id.songListView);
		await(() -> songs.getAdapter().getCount() == 2);
		((EditText) artist.findViewById(R.id.searchEdtTxt)).setText("second");
		// Typing "second" into the search field leaves one of the artist's two songs; idle() lets
		// the filter run before the count is read.
		idle();
		assertEquals(1, songs.getAdapter().getCount());
		tap(songs, 0);
		playNext("Second Song");
	}
}
