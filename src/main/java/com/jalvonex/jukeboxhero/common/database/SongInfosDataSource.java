/*
 * Saves, updates, deletes and lists SongInfo rows in the songInfos table opened through
 * SQLiteHelper. open must be called first to set the database field. The other methods then use
 * that handle directly, without transactions, until close releases it. cursorToSongInfo maps
 * cursor rows back to objects by position, following the allColumns order.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

import java.util.ArrayList;

public class SongInfosDataSource {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Owns the connection: open asks it for a writable handle and close shuts it.
	 */
	private SQLiteHelper dbHelper;
	/**
	 * Position matters: cursorToSongInfo reads column 0 as id and column 12 as path, so any new
	 * column must be added in matching places in both.
	 */
	private String[] allColumns = { SQLiteHelper.ID, SQLiteHelper.SONG_ID,
			SQLiteHelper.TITLE, SQLiteHelper.ART, SQLiteHelper.ARTIST, SQLiteHelper.ALBUM,
			SQLiteHelper.JUKEBOX_ID, SQLiteHelper.JUKEBOX_NAME, SQLiteHelper.DURATION, 
			SQLiteHelper.MD5, SQLiteHelper.TRACK, SQLiteHelper.GENRE, SQLiteHelper.PATH };

	public SongInfosDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * A failure is only logged, and database keeps its previous value.
	 */
	public void open() {
		try {
			database = dbHelper.getWritableDatabase();
		}
		catch (Exception ex) {
			SmartLog.logError("SongInfosDataSource", ex);
		}
	}

	/**
	 * Closing the helper also closes the handle from open; call open again before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts the song, then reads the row back so the returned SongInfo carries the generated id.
	 */
	public SongInfo createSongInfo(SongInfo songInfo) {
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.SONG_ID, songInfo.getSongId());
		values.put(SQLiteHelper.TITLE, songInfo.getTitle());
		values.put(SQLiteHelper.ART, songInfo.getArt());
		values.put(SQLiteHelper.ARTIST, songInfo.getArtist());
		values.put(SQLiteHelper.ALBUM, songInfo.getAlbum());
		values.put(SQLiteHelper.JUKEBOX_ID, songInfo.getJukeboxId());
		values.put(SQLiteHelper.JUKEBOX_NAME, songInfo.getJukeboxName());
		values.put(SQLiteHelper.DURATION, songInfo.getDuration());
		values.put(SQLiteHelper.MD5, songInfo.getMd5());
		values.put(SQLiteHelper.TRACK, songInfo.getTrack());
		values.put(SQLiteHelper.GENRE, songInfo.getGenre());
		values.put(SQLiteHelper.PATH, songInfo.getPath());
		long insertId = database.insert(SQLiteHelper.TABLE_SONG_INFO, null,
				values);
		// the row id returned by insert is the value of the autoincrement id column
		Cursor cursor = database.query(SQLiteHelper.TABLE_SONG_INFO,
				allColumns, SQLiteHelper.ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		
		SongInfo newSongInfo = null;
		// If insert returned -1, the query for id = -1 matches nothing and the method returns
		// null.
		if(cursor.getCount()!=0)
		{
			newSongInfo= cursorToSongInfo(cursor);
			cursor.close();
		}
		
		return newSongInfo;
	}

	/**
	 * Deletes by the autoincrement id. The SongInfo must come from createSongInfo or
	 * getAllSongInfos to carry that id; a fresh object's id would not match its row.
	 */
	public void deleteSongInfo(SongInfo songInfo) {
		int id = songInfo.getId();
		System.out.println("Comment deleted with id: " + id);
		database.delete(SQLiteHelper.TABLE_SONG_INFO, SQLiteHelper.ID
				+ " = " + id, null);
	}

	/**
	 * Matches the songId column against this song's songId, not against getId().
	 */
	public void updateSongInfo(SongInfo songInfo) {
		String id = songInfo.getSongId();
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.SONG_ID, songInfo.getSongId());
		values.put(SQLiteHelper.TITLE, songInfo.getTitle());
		values.put(SQLiteHelper.ART, songInfo.getArt());
		values.put(SQLiteHelper.ARTIST, songInfo.getArtist());
		values.put(SQLiteHelper.ALBUM, songInfo.getAlbum());
		values.put(SQLiteHelper.JUKEBOX_ID, songInfo.getJukeboxId());
		values.put(SQLiteHelper.JUKEBOX_NAME, songInfo.getJukeboxName());
		values.put(SQLiteHelper.DURATION, songInfo.getDuration());
		values.put(SQLiteHelper.MD5, songInfo.getMd5());
		values.put(SQLiteHelper.TRACK, songInfo.getTrack());
		values.put(SQLiteHelper.GENRE, songInfo.getGenre());
		values.put(SQLiteHelper.PATH, songInfo.getPath());
		System.out.println("Comment Update with id: " + id);
		
		// songId has no unique constraint, so every row sharing this songId is overwritten with
		// the same values.
		database.update(SQLiteHelper.TABLE_SONG_INFO, values, SQLiteHelper.SONG_ID
				+ " = ?", new String[] { id });
	}

	/**
	 * On an empty table moveToFirst leaves isAfterLast true, so the loop is skipped and an empty
	 * list is returned.
	 */
	public ArrayList<SongInfo> getAllSongInfos() {
		ArrayList<SongInfo> songInfos = new ArrayList<SongInfo>();

		Cursor cursor = database.query(SQLiteHelper.TABLE_SONG_INFO,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SongInfo songInfo = cursorToSongInfo(cursor);
			songInfos.add(songInfo);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return songInfos;
	}

	// column indexes follow the order of allColumns
	private SongInfo cursorToSongInfo(Cursor cursor) {
		SongInfo songInfo = new SongInfo();
		songInfo.setId(cursor.getInt(0));
		songInfo.setSongId(cursor.getString(1));
		songInfo.setTitle(cursor.getString(2));
		songInfo.setArt(cursor.getString(3));
		songInfo.setArtist(cursor.getString(4));
		songInfo.setAlbum(cursor.getString(5));
		songInfo.setJukeboxId(cursor.getString(6));
		songInfo.setJukeboxName(cursor.getString(7));
		songInfo.setDuration(cursor.getInt(8));
		songInfo.setMd5(cursor.getString(9));
		songInfo.setTrack(cursor.getInt(10));
		songInfo.setGenre(cursor.getString(11));
		songInfo.setPath(cursor.getString(12));
		return songInfo;
	}
}
