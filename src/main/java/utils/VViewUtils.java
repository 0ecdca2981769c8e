/*
 * Calls a hidden View method by reflection and ignores every failure, so callers need no platform
 * check.
 */
package utils;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Sets the ROM's per-view night mode (the hidden View.setNightMode(int); 0 keeps the view's own
 * colours when the system darkens apps). Where the platform has no such method nothing happens.
 */
public class VViewUtils {
    public static void setViewMode(View view, int mode) {
        if (view == null) {
            return;
        }
        try {
            // The method is looked up again on every call. getDeclaredMethod throws when the
            // platform lacks it, and the catch absorbs that.
            Method method = View.class.getDeclaredMethod("setNightMode", int.class);
            method.setAccessible(true);
            method.invoke(view, mode);
        } catch (Exception e) {
            // not a ROM with forced night mode
        }
    }
}
