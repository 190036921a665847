/*
 * Wraps the shared DbHelper as a singleton with table-agnostic insert, delete, and query calls.
 * Insert and delete each open the writable database, run once, and close it. Queries return the
 * live Cursor unclosed, so the caller owns it.
 */
package com.calnedor.hang.rtprinter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbManager {

	private DbHelper mDbHelper;
	private static DbManager mDbManager;

	public static DbManager newInstance(Context context) {
		if (mDbManager == null) {
			mDbManager = new DbManager(context);
		}
		return mDbManager;
	}

	private DbManager(Context context) {
		mDbHelper = DbHelper.newInstance(context);
	}

	public boolean insert(String table, ContentValues contentValues) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id or -1, so any positive id counts as
		// success.
		boolean isInsertSuccess = db.insert(table, null, contentValues) > 0;
		db.close();
		return isInsertSuccess;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Returns the number of rows matched by the where clause.
		int rowsCount = db.delete(table, whereClause, whereArgs);
		db.close();
		return rowsCount;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The database is left open because the returned cursor still reads from it.
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return cursor;
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				null, null, null);
		return cursor;
	}
	

	/**
	 * Closes every database the shared helper has opened.
	 */
	public void closeDbHelper() {
		mDbHelper.close();
	}

}
