/*
 * Stand-in for the vendor's spring animation kit: display helpers.
 */
package com.vivo.springkit.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class DisplayUtil {

    /** Refresh rate of the default display in whole Hz (60 when it can't be read). */
    public static int getRefreshRate(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return 60;
        }
        return Math.round(display.getRefreshRate());
    }
}
