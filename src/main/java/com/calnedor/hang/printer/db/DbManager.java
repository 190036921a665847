package com.calnedor.hang.printer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 *
 */
public class DbManager {
    /**
     * One shared instance for the whole process, wrapping the shared DbHelper.
     */
    private static DbManager mDbManager;
    private DbHelper mDbHelper;

    private DbManager(Context context) {
        mDbHelper = DbHelper.newInstance(context);
    }

    public static DbManager newInstance(Context context) {
        if (mDbManager == null) {
            mDbManager = new DbManager(context);
        }
        return mDbManager;
    }

    /**
     * 插入数据
     *
     * @param table  表名
     * @param values ContentValues对象
     * @return 是否插入成功
     */
    public boolean insert(String table, ContentValues values) {
        boolean success;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long count = db.insert(table, null, values);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
        // counts as success.
        success = count > 0;
        // The connection is closed after every write.
        db.close();

        return success;
    }

    /**
     * 删除数据
     *
     * @param table       表名
     * @param whereClause
     * @param whereArgs
     * @return 删除操作影响的行数
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int rowsCount;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Returns the number of rows removed, 0 when nothing matches.
        rowsCount = db.delete(table, whereClause, whereArgs);
        db.close();

        return rowsCount;
    }

    /**
     * 查询数据
     *
     * @param table          表名
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return 查询结果的游标
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor;

        // The database stays open because the returned cursor reads from it; the caller closes the
        // cursor.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        return cursor;
    }

    /**
     * 查询数据
     *
     * @param table          表名
     * @param columns
     * @param selection
     * @param selectionArgs
     * @return 查询结果的游标
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs) {
        Cursor cursor;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // A null columns array returns every column; grouping and ordering are left unset.
        cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * 关闭数据库帮助类的连接
     */
    public void closeDbHelper() {
        mDbHelper.close();
    }

}
