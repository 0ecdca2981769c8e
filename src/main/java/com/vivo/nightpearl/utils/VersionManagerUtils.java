/*
 * Looks up the version code or version name of an installed package through the package manager,
 * and returns a fixed fallback when the package is not installed.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionManagerUtils {

    private static final String TAG = "VersionManagerUtils";
    /**
     * 获取APK的版本号
     */
    public static int getVersionCode(Context context, String appPkg) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            // Flags 0 request no extra package details. A package that is not installed throws
            // NameNotFoundException, which leaves versionCode at 0.
            PackageInfo packageInfo = packageManager.getPackageInfo(appPkg, 0);
            versionCode = packageInfo.versionCode;
            LogUtil.info(TAG, "getVersionCode " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "failed getVersionCode");
        }
        return versionCode;
    }

    /**
     * 获取APK的版本名
     */
    public static String getVersionName(Context context, String appPkg) {
        PackageManager packageManager = context.getPackageManager();
        // Returned unchanged when the package lookup fails.
        String versionName = "1.0.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appPkg, 0);
            versionName = packageInfo.versionName;
            LogUtil.info(TAG, "getVersionName " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "failed getVersionName");
        }
        return versionName;
    }
}
