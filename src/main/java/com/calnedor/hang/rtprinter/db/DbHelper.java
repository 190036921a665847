/*
 * Opens RtPrinter.db through a single shared SQLiteOpenHelper and creates the savedContent table
 * the first time the database is created.
 */
package com.calnedor.hang.rtprinter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper mDbHelper;
	private static final String DB_NAME = "RtPrinter.db";
	private static final int VERSION = 1;
	private static final String TABLE_NAME = "savedContent";

	/**
	 * The helper is created lazily on first call, and later calls return the same one whatever
	 * context they pass.
	 */
	public static DbHelper newInstance(Context context) {
		if (mDbHelper == null) {
			mDbHelper = new DbHelper(context);
		}
		return mDbHelper;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the key used for deletes, mode is text, type is an integer used as an index by
		// the adapter, savedUri points to the saved image, and data1 to data10 are generic text
		// columns.
		String sql = "create table " + TABLE_NAME
				+ " (" + "_id Integer primary key autoincrement,"
				+ "mode varchar(64),"
				+ "type Integer,"
				+ "savedUri varchar(64),"
				+ "data1 varchar(64),"
				+ "data2 varchar(64),"
				+ "data3 varchar(64),"
				+ "data4 varchar(64),"
				+ "data5 varchar(64),"
				+ "data6 varchar(64),"
				+ "data7 varchar(64),"
				+ "data8 varchar(64),"
				+ "data9 varchar(64),"
				+ "data10 varchar(64)" + ");";
		db.execSQL(sql);
	}

	/**
	 * With VERSION fixed at 1 this is not reached for an existing version 1 database, and it
	 * leaves the schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
