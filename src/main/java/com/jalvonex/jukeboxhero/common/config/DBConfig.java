package com.jalvonex.jukeboxhero.common.config;

/**
 * Name and version of the playlist database opened by DBHelper. The file differs from
 * SQLiteHelper's songInfos.db, so the two helpers never upgrade or downgrade each other.
 */
public class DBConfig {

	private static final String	DB_NAME		= "jukeboxPlaylist.db";

	/**
	 * Version 2 adds use_as_library to tb_playlist, the step DBHelper.onUpgrade handles.
	 */
	private static final int	DB_VERSION	= 2;

	public static String getDBName() {
		return DB_NAME;
	}

	public static int getDBVersion() {
		return DB_VERSION;
	}
}
