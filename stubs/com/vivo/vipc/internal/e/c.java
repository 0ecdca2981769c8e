/*
 * Stand-in for the vipc SDK's internal logger (com.vivo.vipc.internal.e.c, an obfuscated name):
 * b logs at debug level, e at error level, through android.util.Log.
 */
package com.vivo.vipc.internal.e;

import android.util.Log;

public class c {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
