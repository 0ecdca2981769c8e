/*
 * Thin wrapper over VLog with one method per level; only debug output is gated, by build type and
 * two system properties.
 */
package com.vivo.nightpearl.utils;

import android.os.Build;

import vivo.util.VLog;

public class LogUtil {
    public static final boolean debugEnabled;
    public static boolean logCtrlEnabled;
    public static final boolean isEngBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    static {
        // Both properties are read once at class load, so changing them takes effect only in a new
        // process.
        logCtrlEnabled = ReflectUtils.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
        debugEnabled = ReflectUtils.getSystemProperty("persist.debug.nightpearl", "false").equals("true");
    }
    
    public static void debug(String TAG,String msg){
        // Debug lines appear on eng or branddebug builds or when either property is on; the other
        // levels always log.
        if (isEngBuild || logCtrlEnabled || debugEnabled) {
            VLog.d(TAG, msg);
        } 
    }

    public static void info(String TAG, String msg){
        VLog.i(TAG, msg);
    }
    
   
     public static void warn(String TAG, String msg){
         VLog.w(TAG, msg);
    }

    public static void error(String TAG, String msg){
        VLog.e(TAG, msg);
     }

    public static void error(String TAG, String msg, Throwable tr) {
        VLog.e(TAG, msg, tr);
    }

    public static void logThrowable(String TAG, Throwable tr) {
        VLog.e(TAG, "nightpearl stack msg", tr);
    }

    // 记录堆栈并返回最多 1023 个字符的堆栈文本
    public static String getStackTraceLogged(String TAG, Throwable tr) {
        String stackTraceString = VLog.getStackTraceString(tr);
        VLog.e(TAG, "nightpearl StackTrace msg" + stackTraceString);
        // A trace of exactly 1024 characters is also cut, keeping its first 1023.
        if (stackTraceString.length() >= 1024) {
            return stackTraceString.substring(0, 1024 -1);
        }
        return stackTraceString;
    }

}
