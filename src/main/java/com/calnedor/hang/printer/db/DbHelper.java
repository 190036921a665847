/*
 * Opens the app's SQLite database file through a single shared helper and creates the savedContent
 * table the first time the file is created.
 */
package com.calnedor.hang.printer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * newInstance creates the helper on the first call and returns that same object afterwards,
     * keeping the first Context passed.
     */
    private static DbHelper mDbHelper;// 单例对象
    private static final String DB_NAME = "RtPrinter.db";
    private static final int VERSION = 1;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);

    }

    public static DbHelper newInstance(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(context);
        }
        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements and is the key used for deletes; mode is stored as text and type as
        // an integer, which the saved content adapter reads as an array index.
        String sql = "create table savedContent (" +
                "_id Integer primary key autoincrement," +
                "mode varchar(64)," +
                "type Integer," +
                "savedUri varchar(64)," +
                "data1 varchar(64)," +
                "data2 varchar(64)," +
                "data3 varchar(64)," +
                "data4 varchar(64)," +
                "data5 varchar(64)," +
                "data6 varchar(64)," +
                "data7 varchar(64)," +
                "data8 varchar(64)," +
                "data9 varchar(64)," +
                "data10 varchar(64)" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
