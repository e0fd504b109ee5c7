package com.jalvonex.jukeboxhero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvonex.jukeboxhero.common.database.PlaylistDAO;
import com.jalvonex.jukeboxhero.common.database.PlaylistRowModel;

/**
 * The playlist table as the create and music screens use it: updateRow's answer decides whether
 * a row is inserted and whether the next library sync sends a new body (isPlaylistChanged).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDAOTest {

	@Test
	public void rowsAreInsertedUpdatedAndDeletedByJukebox() {
		PlaylistDAO dao = new PlaylistDAO(RuntimeEnvironment.getApplication());
		assertEquals(-1, dao.updateRow(new PlaylistRowModel("7", 1, "Rock", 0)));
		assertTrue(dao.insertRow(new PlaylistRowModel("7", 1, "Rock", 0)) > 0);
		assertEquals(-1, dao.insertRow(new PlaylistRowModel("7", 0, "", 0)));

		assertEquals(0, dao.updateRow(new PlaylistRowModel("7", 1, "Rock", 0)));
		assertEquals(1, dao.updateRow(new PlaylistRowModel("7", 1, "Jazz", 1)));
		PlaylistRowModel read = dao.selectRow("7");
		assertEquals("Jazz", read.getPlaylistName());
		assertEquals(1, read.getIsPlaylistEnable());
		assertEquals(1, read.getUseAsLibrary());

		assertEquals(1, dao.deleteRow("7"));
		assertNull(dao.selectRow("7"));
		assertEquals(0, dao.deleteRow("7"));
	}
}
