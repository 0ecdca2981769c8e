/*
 * Stand-in for the vendor usage-tracking SDK's com.vivo.vcode.TrackerConfig: keeps the init state,
 * the enable switch and the stop-IMEI flag that Tracker consults. Nothing leaves the device.
 */
package com.vivo.vcode;

import android.app.Application;

public class TrackerConfig {
    private static volatile Application sApplication;
    private static volatile boolean sInitialized = false;
    private static volatile boolean sEnabled = true;
    private static volatile boolean sStopImei = false;
    private static volatile boolean sDebug = false;

    public static synchronized void init(Application application, boolean debug) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        sApplication = application;
        sDebug = debug;
        sInitialized = true;
    }

    public static void setTrackerEnable(boolean enable) {
        sEnabled = enable;
    }

    public static void setStopImei() {
        sStopImei = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isTrackerEnabled() {
        return sEnabled;
    }

    public static boolean isStopImei() {
        return sStopImei;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
