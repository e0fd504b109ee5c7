/*
 * Hands out one lazily created DBHelper per process; the first Context passed builds it, and later
 * calls return that instance.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.content.Context;

public class DBConnection extends DBHelper {

	private static DBConnection connection = null;

	private DBConnection(Context context) {
		super(context);
	}

	public static DBConnection instance(Context context) {
		if (connection == null) {
			connection = new DBConnection(context);
		}

		return connection;
	}

}
