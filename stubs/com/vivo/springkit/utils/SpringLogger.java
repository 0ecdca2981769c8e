/*
 * Stand-in for the logger of the vendor's spring animation kit.
 */
package com.vivo.springkit.utils;

import android.util.Log;

public class SpringLogger {
    public static void debug(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
