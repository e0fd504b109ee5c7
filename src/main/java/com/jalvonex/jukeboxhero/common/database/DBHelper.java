/*
 * Manages a SQLite database holding the tb_playlist table: it creates the schema, upgrades it, and
 * offers thin helpers for insert, delete, query, update and raw SQL. The helpers act on one stored
 * database handle, so openSession must run before them and closeSession after. Until openSession
 * succeeds, that handle is null. Insert, delete, update and makeQuery each run in their own
 * transaction and turn a failure into a status value instead of throwing.
 */
package com.jalvonex.jukeboxhero.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonex.jukeboxhero.common.config.DBConfig;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

import java.io.IOException;

public class DBHelper extends SQLiteOpenHelper {

	private final static String TAG = "DatabaseHelper";
	/**
	 * Set by openSession and used by every helper below except dropTable(SQLiteDatabase, String),
	 * which takes its handle as an argument.
	 */
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * The full current schema, including use_as_library. A fresh install gets it straight from
	 * onCreate and never runs the version 2 ALTER in onUpgrade.
	 */
	public String sqlCreateTablePlaylist = "CREATE TABLE tb_playlist( "
			+ "jukebox_id TEXT PRIMARY KEY, "
			+ "is_playlist_enable INTEGER, "
			+ "use_as_library INTEGER, "
			+ "playlist_name TEXT);";

	public DBHelper(Context contex) {
		// A DBConfig version higher than the stored one makes SQLiteOpenHelper call onUpgrade on
		// the next open.
		super(contex, DBConfig.getDBName(), null, DBConfig.getDBVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createDatabase(db);
		} catch (IOException e) {
			// Only IOException is caught and logged here. An SQLException from execSQL is
			// unchecked and propagates to the caller.
			SmartLog.e(TAG, "err create database" + e.toString());
		
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		// The branch depends on newVersion alone. Moving to 2 adds use_as_library and keeps
		// existing rows. Any other target drops tb_playlist and rebuilds it, losing its data; for
		// example, 1 to 3 takes the default branch.
		switch (newVersion) {
		case 2:
			try {
				SmartLog.d(SQLiteHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to "
								+ newVersion
								+ ", which will destroy all old data");
				db.execSQL("ALTER TABLE tb_playlist ADD " + "use_as_library INTEGER NOT NULL DEFAULT(0)");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			break;
		
		default:
			try {
				SmartLog.d(SQLiteHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to "
								+ newVersion
								+ ", which will destroy all old data");
				db.execSQL("DROP TABLE IF EXISTS tb_playlist");
				// createDatabase opens a transaction nested inside this one, so the drop and the
				// re-create commit together.
				onCreate(db);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
		}
	}

	private void createDatabase(SQLiteDatabase db) throws IOException {
		try {
			db.beginTransaction();
			db.execSQL(sqlCreateTablePlaylist);
			db.setTransactionSuccessful();
			SmartLog.d(TAG, "created database");
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns true once execSQL accepts the statement and false when SQLite rejects it; it does
	 * not touch the session handle.
	 */
	public boolean dropTable(SQLiteDatabase db, String tableName) {
		boolean result = false;
		try {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			result = true;
		} catch (SQLException e) {

		}
		return result;
	}
	
	/**
	 * Needs a prior openSession; false means SQLite rejected the DROP statement.
	 */
	public boolean dropTable(String tableName) {
		boolean result = false;
		try {
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
			result = true;
		} catch (SQLException e) {

		}
		return result;
	}

	/**
	 * The first successful call lets SQLiteOpenHelper run onCreate or onUpgrade. Returns 1 when a
	 * writable handle was obtained, or 0 when getWritableDatabase threw, in which case the field
	 * keeps its previous value.
	 */
	public int openSession() {
		int status = 0;
		try {
			sqLiteDatabase = getWritableDatabase();
			status = 1;
		}
		catch (RuntimeException e){
			
		}
		return status;
	}

	/**
	 * With a null handle the NullPointerException is a RuntimeException, so it is caught and
	 * printed here as well.
	 */
	public void closeSession() {
		try {
			sqLiteDatabase.close();
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns 1 on success or 0 on SQLException. If setTransactionSuccessful is never reached,
	 * endTransaction rolls the statement back.
	 */
	public int makeQuery(String sql) {
		int status = 1;

		sqLiteDatabase.beginTransaction();
		try {
			sqLiteDatabase.execSQL(sql);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			status = 0;
		} finally {
			sqLiteDatabase.endTransaction();
		}

		return status;
	}

	/**
	 * Runs with no transaction and no catch, so errors reach the caller, who also owns closing the
	 * returned cursor.
	 */
	public Cursor getCursor(String sql) {
		Cursor c = sqLiteDatabase.rawQuery(sql, null);
		return c;
	}
	
	/**
	 * Gives -1 on failure, the same value SQLiteDatabase.insert returns for a rejected row, so
	 * both cases look alike to callers.
	 */
	public long insert(String table,String nullColumnHack, ContentValues values){
		long result;
		
		sqLiteDatabase.beginTransaction();
		try{
			result = sqLiteDatabase.insert(table, nullColumnHack, values);
			sqLiteDatabase.setTransactionSuccessful();
		}catch (Exception e) {
			result = -1;
		}finally{
			sqLiteDatabase.endTransaction();
		}
		return result;
	}
	
	public int delete(String table,String whereClause, String[] whereArgs){
		int result;
		sqLiteDatabase.beginTransaction();
		try{ 
			result = sqLiteDatabase.delete(table, whereClause, whereArgs);
			sqLiteDatabase.setTransactionSuccessful();
		}catch (Exception e) {
			result = -1;
		}finally{
			sqLiteDatabase.endTransaction();
		}
		return result;
	}

	/**
	 * Returns null when the query throws, so callers must check for null before using the cursor.
	 */
	public Cursor query(String table,String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor result;
		sqLiteDatabase.beginTransaction();
		try{
		
			result = sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			sqLiteDatabase.setTransactionSuccessful();
		}catch (Exception e) {
			result = null;
		}finally{
			sqLiteDatabase.endTransaction();
		}
		return result;
	}
	
	/**
	 * Returns 0 on failure, the same as matching no rows, so the two outcomes can't be told apart.
	 */
	public int update(String table,  ContentValues values,String whereClause, String[] whereArgs){
		int result;
		sqLiteDatabase.beginTransaction();
		try{
		
			result = sqLiteDatabase.update(table, values, whereClause, whereArgs);
			sqLiteDatabase.setTransactionSuccessful();
		}catch (Exception e) {
			result = 0;
		}finally{
			sqLiteDatabase.endTransaction();
		}
		return result;
	}
	
}
