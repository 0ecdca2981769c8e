/*
 * Stand-in for the vendor's operator-customisation SDK com.vivo.vgc.VgcSdkManager. No operator
 * customisation package is installed on this host, so it reports "not activated" and every lookup
 * gives the caller's default; values can be supplied with putString (e.g. by a test).
 */
package com.vivo.vgc;

import java.util.HashMap;
import java.util.Map;

public class VgcSdkManager {
    private static VgcSdkManager sInstance;
    private final Map<String, String> values = new HashMap<>();

    private VgcSdkManager() {
    }

    public static synchronized VgcSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new VgcSdkManager();
        }
        return sInstance;
    }

    /** Activated once a customisation value is present. */
    public static boolean isVgcActivated() {
        VgcSdkManager manager = getInstance();
        synchronized (manager) {
            return !manager.values.isEmpty();
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
