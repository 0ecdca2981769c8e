/*
 * Stand-in for the vendor framework's touch-panel control com.vivo.framework.touchscreen
 * .TouchScreenManager. There is no touch panel driver here: it keeps the last clock zone it was
 * given so the rest of the app (and a test) can read it back.
 */
package com.vivo.framework.touchscreen;

import java.util.Arrays;

public class TouchScreenManager {
    private static TouchScreenManager sInstance;
    private int[] clockZone;

    private TouchScreenManager() {
    }

    public static synchronized TouchScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new TouchScreenManager();
        }
        return sInstance;
    }

    /** Sets the panel zone {x1, y1, x2, y2} in which touches on the screen-off clock are reported. */
    public synchronized int touchScreenClockZoneSet(int[] zone) {
        if (zone == null || zone.length != 4) {
            return -1;
        }
        clockZone = Arrays.copyOf(zone, 4);
        return 0;
    }

    public synchronized int[] getClockZone() {
        return clockZone == null ? null : Arrays.copyOf(clockZone, 4);
    }
}
