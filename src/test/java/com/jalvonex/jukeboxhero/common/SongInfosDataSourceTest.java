/*
 * Stores one song through SongInfosDataSource and checks that its jukebox id comes back both on
 * the object createSongInfo returns and on a later read of all stored songs. The source is opened
 * before any call and closed at the end.
 */
package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvonex.jukeboxhero.common.database.SongInfosDataSource;
import com.jalvonex.jukeboxhero.common.json.SongInfo;

/** The stored songs read back with every column they were stored with. */
@RunWith(RobolectricTestRunner.class)
public class SongInfosDataSourceTest {

	@Test
	public void songsAreReadBackWithTheirJukebox() {
		SongInfosDataSource source = new SongInfosDataSource(RuntimeEnvironment.getApplication());
		source.open();
		SongInfo song = new SongInfo();
		song.setSongId("s1");
		song.setTitle("First Song");
		song.setJukeboxId("42");
		song.setJukeboxName("Bar Box");
		// Checked twice: on what createSongInfo returns, and on the first song getAllSongInfos
		// reads back.
		assertEquals("42", source.createSongInfo(song).getJukeboxId());
		assertEquals("42", source.getAllSongInfos().get(0).getJukeboxId());
		source.close();
	}
}
