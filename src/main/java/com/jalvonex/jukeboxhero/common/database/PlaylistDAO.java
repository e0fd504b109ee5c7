/*
 * Stores and reads playlist settings in tb_playlist, one row per jukebox id, through the shared
 * DBConnection. Each public method opens the shared session, does its work and closes the session
 * again. updateRow first calls selectRow, which opens and closes its own session, then opens
 * another for the write. Because every call shares one handle, overlapping calls would close each
 * other's database.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.google.gson.Gson;

public class PlaylistDAO {

	private DBConnection dbConnection;
	private static final String tag = "PlaylistDAO";

	public PlaylistDAO(Context context) {
		// Every PlaylistDAO works through the same DBConnection and so the same session handle.
		dbConnection = DBConnection.instance(context);
	}

	/**
	 * Returns the new row id, or -1 on failure. jukebox_id is the primary key, so inserting an id
	 * that already exists is rejected and gives -1.
	 */
	public long insertRow(PlaylistRowModel playlistRowModel) {
		dbConnection.openSession();
		SmartLog.d(tag, "inserting row");
		long rowId = -1;
		ContentValues values = new ContentValues();
		values.put("jukebox_id",
				playlistRowModel.getJbId());
		values.put("is_playlist_enable",
				playlistRowModel.getIsPlaylistEnable());
		values.put("playlist_name",
				playlistRowModel.getPlaylistName());
		values.put("use_as_library",
				playlistRowModel.getUseAsLibrary());
		
		rowId = dbConnection.insert("tb_playlist", null, values);
		dbConnection.closeSession();
		return rowId;
	}

	public int deleteRow(String jbId) {
		// Returns -1 when the lookup query failed, 0 when no row has this id, and otherwise the
		// result of delete: the count of removed rows (at most 1 under the primary key), or -1.
		int result = -1;
		dbConnection.openSession();
		SmartLog.d(tag, "deleting row");
		// A null column list selects every column; the lookup is only used to count matches before
		// deleting.
		Cursor cursor = dbConnection.query("tb_playlist",
				null, // "*"
				"jukebox_id=?",
				new String[] { jbId }, null, null, null);
		if (cursor != null) {
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				result = dbConnection.delete("tb_playlist", "jukebox_id=?",
						new String[] { jbId });
			} else {
				result = 0;
			}
		}
		cursor.close();
		dbConnection.closeSession();
		return result;
	}

	/**
	 * Returns -1 when no stored row exists, 0 when nothing changed, and otherwise the number of
	 * rows updated.
	 */
	public int updateRow(PlaylistRowModel playlistRowModel) {
		int result = -1;
		boolean isDifferentData = false;

		PlaylistRowModel pMain = selectRow(playlistRowModel.getJbId());
		if(pMain == null){
			result = -1;
		} else {
			// Compares Gson JSON of the stored and the new model, ignoring case. A rename from
			// "Rock" to "ROCK" counts as unchanged and returns 0. The JSON also covers
			// playlistIdOnDevice and playlistType, which selectRow leaves at 0 and null, so a
			// model with those set always counts as different.
			Gson gson = new Gson();
			String mainJson = gson.toJson(pMain);
			String newJson = gson.toJson(playlistRowModel);

			SmartLog.d(tag, "old playlist json: " + mainJson);
			SmartLog.d(tag, "new playlist json: " + newJson);

			if(!newJson.equalsIgnoreCase(mainJson)){
				isDifferentData = true;
			}

			if(!isDifferentData){
				result = 0;
			}else {
				dbConnection.openSession();
				SmartLog.d(tag, "updating row");
				// Re-queries because selectRow closed its session; if the row is gone, the result
				// becomes -1.
				Cursor cursor = dbConnection.query("tb_playlist",
						null, // "*"
						"jukebox_id=?",
						new String[] { playlistRowModel.getJbId() }, null, null, null);
				if (cursor != null) {
					int rowCount = cursor.getCount();
					if (rowCount > 0) {
						ContentValues values = new ContentValues();
						values.put("jukebox_id",
								playlistRowModel.getJbId());
						values.put("is_playlist_enable",
								playlistRowModel.getIsPlaylistEnable());
						values.put("playlist_name",
								playlistRowModel.getPlaylistName());
						values.put("use_as_library",
								playlistRowModel.getUseAsLibrary());
						result = dbConnection.update("tb_playlist", values, "jukebox_id=?",
								new String[] { playlistRowModel.getJbId() });
					} else {
						result = -1;
					}
				}
				cursor.close();
				dbConnection.closeSession();
			}
		}

		return result;
	}

	/**
	 * Returns null when the query failed or no row matched. Only the four stored columns are
	 * filled: playlistIdOnDevice stays 0 and playlistType stays null.
	 */
	public PlaylistRowModel selectRow(String jbId) {
		PlaylistRowModel playlistRowModel = null;
		dbConnection.openSession();
		SmartLog.d(tag, "selecting row");
		Cursor cursor = dbConnection.query("tb_playlist",
				null, // "*"
				"jukebox_id=?",
				new String[] { jbId }, null, null, null);
		if (cursor != null) {
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();
				playlistRowModel = new PlaylistRowModel();
				playlistRowModel.setJbId(cursor.getString(cursor
						.getColumnIndex("jukebox_id")));
				playlistRowModel
						.setIsPlaylistEnable(cursor.getInt(cursor
								.getColumnIndex("is_playlist_enable")));
				playlistRowModel.setPlaylistName(cursor.getString(cursor
						.getColumnIndex("playlist_name")));
				playlistRowModel.setUseAsLibrary(cursor.getInt(cursor
						.getColumnIndex("use_as_library")));
			}
		}
		cursor.close();
		dbConnection.closeSession();
		return playlistRowModel;
	}
}
