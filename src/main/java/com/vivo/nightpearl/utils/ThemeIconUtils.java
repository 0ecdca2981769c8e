/*
 * Reads the system icon corner radius and corner level through reflection on a theme icon manager
 * class, falls back to fixed values when that class or its methods cannot be reached, and picks a
 * background frame drawable from the level.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;

import com.vivo.nightpearl.R;

import java.lang.reflect.Method;

public class ThemeIconUtils {
    private static String TAG = "ThemeIconUtils";

    public static int getSystemFillet(Context context) {
        // Any reflection failure, including a missing class, a missing method or a null result,
        // leaves this 17 dp default in place.
        int fillet = DimensUtils.dipToPx(context.getApplicationContext(), 17);
        try {
            Class<?> myClass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Method method = myClass.getMethod("getInstance");
            Object object = method.invoke(null);
            Method method1 = myClass.getMethod("getSystemFillet");
            fillet = (int) (Integer) method1.invoke(object);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        // A reported radius of -1 also falls back to 17 dp.
        if (fillet == -1) {
            fillet = DimensUtils.dipToPx(context.getApplicationContext(), 17);
        }
        LogUtil.debug(TAG, "getSystemFillet radius = " + fillet);
        return fillet;
    }

    /**
     * Get system icon fillet level, -1 on failure
     */
    public static int getSystemFilletLevel() {
        int filletRadius = -1;
        try {
            Class<?> myClass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Method method = myClass.getMethod("getInstance");
            Object object = method.invoke(null);
            Method method1 = myClass.getMethod("getSystemFilletLevel");
            // The reflective result is unboxed from Integer; any failure keeps -1.
            filletRadius = (int) (Integer) method1.invoke(object);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        LogUtil.debug(TAG, "getSystemFilletLevel level = " + filletRadius);
        return filletRadius;
    }

    public static int getFilletBackgroundFrame() {
        int backgroundFrameId = R.drawable.super_x_os2_background_frame;
        int filletLevel = ThemeIconUtils.getSystemFilletLevel();
        // Levels 0, 2 and 3 get their own frames; level 1, the failure value -1 and any other
        // level keep the base frame.
        switch (filletLevel) {
            case 0:
                backgroundFrameId = R.drawable.super_x_os2_background_frame_5;
                break;
            case 2:
                backgroundFrameId = R.drawable.super_x_os2_background_frame_21;
                break;
            case 3:
                backgroundFrameId = R.drawable.super_x_os2_background_frame_30;
                break;
            default:
                break;
        }
        return backgroundFrameId;
    }
}
