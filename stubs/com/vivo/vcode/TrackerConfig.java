/*
 * Stand-in for the vendor usage-tracking SDK's com.vivo.vcode.TrackerConfig: keeps the init state
 * and the enable switch that Tracker consults. Nothing leaves the device, and no device identifier
 * (IMEI) is ever read, so setStopImei has nothing to stop.
 */
package com.vivo.vcode;

import android.app.Application;

public class TrackerConfig {
    private static volatile boolean sInitialized = false;
    private static volatile boolean sEnabled = true;

    public static synchronized void init(Application application, boolean debug) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        sInitialized = true;
    }

    public static void setTrackerEnable(boolean enable) {
        sEnabled = enable;
    }

    public static void setStopImei() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isTrackerEnabled() {
        return sEnabled;
    }
}
