/*
 * Small device checks read from the package manager, system settings and the ROM version.
 * getThemeSupportLevel is the only source of the theme level, and shouldUpdateThumb depends on it.
 * isElderMode and shouldUpdateThumb use the application context from AODApplication and answer
 * false without one, because the null check or the catch turns that case into false or level 0.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.FtBuild;
import android.provider.Settings;

import com.vivo.nightpearl.AODApplication;

/**
 * Device and theme-app facts that DeviceUtils does not cover: how far the theme app
 * (com.evmerel.theme) takes part in AOD styles, elder (simple) mode and the ROM 11 check.
 */
public class DeviceUtils2 {
    private static final String TAG = "DeviceUtils2";

    /**
     * Support level of the theme app for AOD clocks: 0 when it is not installed (the app's own style
     * list is used), 2 when it is (it shows AOD thumbnails and offers its online clock page where
     * the device supports online clocks).
     */
    public static int getThemeSupportLevel(Context context) {
        int level = 0;
        // getPackageInfo throws NameNotFoundException for a missing package. The catch turns that,
        // and any other failure, into level 0, and level 1 is never returned.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.evmerel.theme", 0);
            if (info != null) {
                level = 2;
            }
        } catch (Exception e) {
            level = 0;
        }
        LogUtil.debug(TAG, "getThemeSupportLevel " + level);
        return level;
    }

    /**
     * Thumbnails for the theme app are refreshed on clock changes only when it shows them.
     */
    public static boolean shouldUpdateThumb() {
        return getThemeSupportLevel(AODApplication.getAppContext()) >= 2;
    }

    /**
     * Elder (simple) mode of the system UI, Settings.System "elder_mode" = 1.
     */
    public static boolean isElderMode() {
        Context context = AODApplication.getAppContext();
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, so only an explicit 1 counts; other values such as 2 are
        // not elder mode.
        return Settings.System.getInt(context.getContentResolver(), "elder_mode", 0) == 1;
    }

    public static boolean isOs11OrLater() {
        // The ROM version is a float, so 11.0 and any later value such as 12.5 pass.
        return FtBuild.getRomVersion() >= 11.0f;
    }
}
