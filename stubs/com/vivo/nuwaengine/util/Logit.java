/*
 * Stand-in for the logger of the vendor's applet engine ("nuwa" engine, whose applet description
 * AppletInfo is). Writes to the platform log; personal data stays out of logs (sLogPiiEnable off).
 */
package com.vivo.nuwaengine.util;

import android.util.Log;

public class Logit {
    public static boolean sLogPiiEnable = false;

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
