/*
 * Runs three library syncs against the test server's jukebox and inspects the server's State after
 * each one. A signed-up user creates and registers a jukebox, then syncs a one-song playlist
 * inside a two-song library, then an "All Songs" playlist with a one-song library marked
 * unchanged, then the same arguments marked changed. The last two calls differ only in the changed
 * flag, so comparing their results shows whether the earlier body went again. Every read of state
 * is made under its lock, since the server side shares it.
 */
package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.json.param.JukeboxCreateInfo;
import com.jalvonex.jukeboxhero.common.json.param.PlaylistInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.manager.ApiManager;

import jukeboxserver.State.Jukebox;

/**
 * The library sync body (WebServiceUtility) as ApiManager posts it: playlist songs go by the id
 * the app computes, which must name the same songs as the library sent beside them; "All Songs"
 * goes without ids; an unchanged playlist (isPlaylistChanged 0) posts the body built before.
 */
public class SyncLibraryBodyTest extends ApiTestBase {

	private static SongInfo song(String artist, String title, int duration, String album) {
		SongInfo song = new SongInfo();
		song.setArtist(artist);
		song.setTitle(title);
		song.setDuration(duration);
		song.setAlbum(album);
		// The md5 field holds the id the app computes for the song, so the assertions can compare
		// the server's keys against it.
		song.setMd5(StringUtility.createSongADFMID(song));
		return song;
	}

	@Test
	public void playlistIdsMatchTheLibraryAndUnchangedPlaylistReusesTheBody() throws Exception {
		signUpThroughApi("dan@example.com");
		ApiManager.callCreateJukeboxApi(app, callback(), new JukeboxCreateInfo());
		JukeboxCreateInfo created = new JukeboxCreateInfo();
		// The id from the create answer is the one that register and every sync name.
		created.setId(String.valueOf(new JSONObject(outcome().substring(3)).getInt("id")));
		ApiManager.callRegisterJukeboxApi(app, callback(), created, "gcm-1");
		assertEquals("ok:", outcome().substring(0, 3));
		Jukebox jukebox;
		synchronized (state) {
			jukebox = state.jukeboxes.get(Integer.valueOf(created.getId()));
		}

		// Two songs with different tags give two ids; the playlist holds only a, the library holds
		// both.
		SongInfo a = song("Miles Davis ", "So What", 562, "Kind of Blue");
		SongInfo b = song("Nina Simone", "Sinnerman", 622, "Pastel Blues");
		ArrayList<SongInfo> both = new ArrayList<SongInfo>(Arrays.asList(a, b));
		ArrayList<SongInfo> onlyA = new ArrayList<SongInfo>(Arrays.asList(a));
		ApiManager.callSyncLibJukeboxApi(app, callback(), created.getId(), new PlaylistInfo("Jazz", onlyA), both, 0, 1);
		assertEquals("ok:", outcome().substring(0, 3));
		synchronized (state) {
			// The server keeps both library songs and a playlist of just a's id, which it also
			// finds among the library keys.
			assertEquals(2, jukebox.library.size());
			assertEquals(Arrays.asList(a.getMd5()), jukebox.playlistSongIds);
			assertTrue(jukebox.library.containsKey(a.getMd5()));
		}

		// Changed flag 0: afterwards the server still holds two songs and "Jazz", so the earlier
		// body was posted again and these new arguments never reached it.
		ApiManager.callSyncLibJukeboxApi(app, callback(), created.getId(), new PlaylistInfo("All Songs", both), onlyA, 1, 0);
		assertEquals("ok:", outcome().substring(0, 3));
		synchronized (state) {
			assertEquals(2, jukebox.library.size());
			assertEquals("Jazz", jukebox.playlistName);
		}

		// The same arguments with the changed flag 1 build a new body: the library shrinks to
		// onlyA, the name becomes "All Songs" and the use-as-library flag 1 arrives.
		ApiManager.callSyncLibJukeboxApi(app, callback(), created.getId(), new PlaylistInfo("All Songs", both), onlyA, 1, 1);
		assertEquals("ok:", outcome().substring(0, 3));
		synchronized (state) {
			assertEquals(1, jukebox.library.size());
			assertEquals("All Songs", jukebox.playlistName);
			assertEquals(1, jukebox.playlistUseAsLibrary);
			assertTrue(jukebox.playlistSongIds.isEmpty());
		}
	}
}
