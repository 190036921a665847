/*
 * Verbose and debug calls pass tag and message to android.util.Log unchanged; callers still build
 * the message when DEBUG drops it.
 */
package com.calnedor.hang.printer.utils;

import android.util.Log;

import com.calnedor.hang.printer.driver.Contants;

/**
 * Logs only while Contants.DEBUG is on.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        if (Contants.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Contants.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
