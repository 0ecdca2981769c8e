/*
 * Stand-in for the vendor's self-upgrade SDK: the answer of an update query. stat 210 means a new
 * version is available (the app shows its "new version" mark only for it); any other stat means no
 * upgrade.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppUpdateInfo {
    public static final int STAT_NO_UPGRADE = 0;
    public static final int STAT_NEW_VERSION = 210;

    public int stat = STAT_NO_UPGRADE;

    @Override
    public String toString() {
        return "AppUpdateInfo{stat=" + stat + "}";
    }
}
