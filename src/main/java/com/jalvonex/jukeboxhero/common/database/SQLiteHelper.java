/*
 * Creates and opens songInfos.db with one table, songInfos, whose column names are public
 * constants so SongInfosDataSource can build queries with them. The id column is autoincremented.
 * When DATABASE_VERSION rises, onUpgrade drops the table and creates it empty again.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper{
	public static final String TABLE_SONG_INFO = "songInfos";
	public static final String ID = "id";
	public static final String SONG_ID = "songId";
	public static final String TITLE = "title";
	public static final String ART = "art";
	public static final String ARTIST = "artist";
	public static final String ALBUM = "album";
	public static final String JUKEBOX_ID = "jukeboxId";
	public static final String JUKEBOX_NAME = "jukeboxName";
	public static final String DURATION = "duration";
	public static final String MD5 = "md5";
	public static final String TRACK = "track";
	public static final String GENRE = "genre";
	public static final String PATH = "path";
	
	private static final String DATABASE_NAME = "songInfos.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which wipes every
	 * stored song.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_SONG_INFO + "( "
			+ ID + " integer primary key autoincrement, "
			+ SONG_ID + " text, "
			+ TITLE + " text, "
			+ ART + " text, "
			+ ARTIST + " text, "
			+ ALBUM + " text, "
			+ JUKEBOX_ID + " text, "
			+ JUKEBOX_NAME + " text, "
			+ DURATION + " numeric, "
			+ MD5 + " text, "
			+ TRACK + " numeric, "
			+ GENRE + " text, "
			+ PATH + " text);";

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// All song rows are discarded. The order matters, because onCreate uses a plain CREATE
		// TABLE that would fail if the old table were still present.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONG_INFO);
		onCreate(db);
	}

}
