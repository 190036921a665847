package com.calnedor.hang.printer.utils;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by its name.
 */
public class CursorUtil {

    public static String getCursorString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getCursorInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
