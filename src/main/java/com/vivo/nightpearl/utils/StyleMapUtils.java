/*
 * Migrates saved clock settings from the older screen-off reminder styles to newer style ids,
 * reading and writing values through PrefsUtils and SettingsUtils. mapSettingsToStyle folds the
 * old digital reminder types (2, 3, 7) into style 309 and the analog ones (4 to 6) into style 304.
 * mapAllSettingsToStyles then spreads the 309, 304 and 303 group settings out to individual style
 * ids, and when the current style is one of those groups it switches the clock to the matching new
 * id. Both entry points return early once SettingsUtils reports the migration done, but only
 * mapAllSettingsToStyles records it, so running mapSettingsToStyle first lets
 * mapAllSettingsToStyles pick up what it wrote under 304 and 309.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;

import com.vivo.nightpearl.ClockConfig;

/**
 * 该老用户数据迁移到新的风格设置逻辑
 */
public class StyleMapUtils {

    /**
     * 把当前提醒风格的旧设置迁移到表盘(304)或数字(309)风格
     */
    public static void mapSettingsToStyle(Context context, int codeId) {
        // 已经迁移过。
        if (SettingsUtils.isSettingsToStyleMapped(context)) {
            return;
        }
        int reminderStyleType = SettingsUtils.getScreenOffRemindStyle(context, codeId);
        // 表盘风格
        if (reminderStyleType >= 4 && reminderStyleType <= 6) {
            // Reminder type to dial setting: 4 gives dial 1, 6 gives dial 2 and 5 gives dial 3;
            // every value in 4..6 has a case, so the maxPageCount default is always replaced.
            int orientation = ClockConfig.maxPageCount;
            int color = 1;
            int background = 1;
            switch (reminderStyleType) {
                case 4:
                    orientation = 1;
                    color = PrefsUtils.getColor(context, 4);
                    background = PrefsUtils.getBackground(context, 4);
                    break;
                case 6:
                    orientation = 2;
                    color = PrefsUtils.getColor(context, 6);
                    background = PrefsUtils.getBackground(context, 6);
                    break;
                case 5:
                    orientation = 3;
                    color = PrefsUtils.getColor(context, 5);
                    background = PrefsUtils.getBackground(context, 5);
                    break;
            }
            // The clock style for codeId becomes 304 and the old type's color and background are
            // copied under 304, so a user on type 6 ends with dial 2 and type 6's color.
            SettingsUtils.setClockStyle(context, 304, codeId);
            PrefsUtils.setColor(context, 304, color);
            PrefsUtils.setBackground(context, 304, background);
            PrefsUtils.setDial(context, 304, orientation);
        }
        // 数字风格
        if (reminderStyleType == 7 || reminderStyleType == 2 || reminderStyleType == 3) {
            int dialType = 3;
            int color = 1;
            int background = 1;
            // Digital mapping: 2 stays 2, 3 stays 3 and 7 becomes 1, stored as the 309 digital
            // setting. The two ifs are disjoint, so at most one group runs, and any other type
            // changes nothing.
            switch (reminderStyleType) {
                case 2:
                    dialType = 2;
                    color = PrefsUtils.getColor(context, 2);
                    background = PrefsUtils.getBackground(context, 2);
                    break;
                case 3:
                    dialType = 3;
                    color = PrefsUtils.getColor(context, 3);
                    background = PrefsUtils.getBackground(context, 3);
                    break;
                case 7:
                    dialType = 1;
                    color = PrefsUtils.getColor(context, 7);
                    background = PrefsUtils.getBackground(context, 7);
                    break;
            }
            SettingsUtils.setClockStyle(context, 309, codeId);
            PrefsUtils.setColor(context, 309, color);
            PrefsUtils.setBackground(context, 309, background);
            PrefsUtils.setDigital(context, 309, dialType);
        }
    }

    public static void mapAllSettingsToStyles(Context context) {
        // 已经迁移过。
        if (SettingsUtils.isSettingsToStyleMapped(context)) {
            return;
        }
        // The current style is read with 0 as the second argument and compared against 309, 304
        // and 303 below; codeId can equal at most one of them, so at most one helper switches the
        // clock style.
        int codeId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        mapDigitalSettingsToStyle(context, codeId);
        mapDialSettingsToStyle(context, codeId);
        mapChartletSettingsToStyle(context, codeId);
        // Setting the flag last makes both entry points skip from now on; if a helper throws
        // first, the flag stays unset and the next call repeats the whole pass.
        SettingsUtils.setMapSettingsToStyleFlag(context, 1);
    }


    public static void mapDigitalSettingsToStyle(Context context, int codeId) {
        // Reverses the digital mapping in mapSettingsToStyle: digital 1 gives style 7, 2 gives 2
        // and 3 gives 3, and any other value keeps 7.
        int dialType = PrefsUtils.getDigital(context, 309);
        int color = PrefsUtils.getColor(context, 309);
        int background = PrefsUtils.getBackground(context, 309);

        int style = 7;
        switch (dialType) {
            case 1:
                style = 7;
                break;
            case 2:
                style = 2;
                break;
            case 3:
                style = 3;
                break;
        }
        LogUtil.info("StyleMapUtils", "mapDigitalSettingsToStyle " + dialType + " " + style);
        // 当前同步一遍数据
        PrefsUtils.setColor(context, style, color);
        PrefsUtils.setBackground(context, style, background);
        if (codeId == 309) {
            SettingsUtils.setClockStyle(context, style, 0);
        }
    }

    public static void mapDialSettingsToStyle(Context context, int codeId) {
        int dial = PrefsUtils.getDial(context, 304);
        int color = PrefsUtils.getColor(context, 304);
        int background = PrefsUtils.getBackground(context, 304);

        // Dial n from 2 to 10 maps to style 450 + n, so dial 3 gives 453; dial 1 and any unknown
        // value give 451.
        int style = 451;
        switch (dial) {
            case 2:
                style = 452;
                break;
            case 3:
                style = 453;
                break;
            case 4:
                style = 454;
                break;
            case 5:
                style = 455;
                break;
            case 6:
                style = 456;
                break;
            case 7:
                style = 457;
                break;
            case 8:
                style = 458;
                break;
            case 9:
                style = 459;
                break;
            case 10:
                style = 460;
                break;
        }
        LogUtil.info("StyleMapUtils", "mapDialSettingsToStyle "+dial+"  "+ style);
        // 当前同步一遍数据
        PrefsUtils.setColor(context, style, color);
        PrefsUtils.setBackground(context, style, background);
        // The clock switches only when the current style was the grouped analog style 304, and it
        // passes 0 as the third argument rather than a codeId.
        if (codeId == 304) {
            SettingsUtils.setClockStyle(context, style, 0);
        }
    }

    public static void mapChartletSettingsToStyle(Context context, int codeId) {
        // Chartlet 0 gives 490 and 2 to 10 give 490 + n, so chartlet 5 gives 495; 1 and unknown
        // values give 491. Only the 303 color is copied, since no background is read for
        // chartlets.
        int chartlet = PrefsUtils.getChartlet(context);
        int color = PrefsUtils.getColor(context, 303);

        int style = 491;
        switch (chartlet) {
            case 0:
                style = 490;
                break;
            case 2:
                style = 492;
                break;
            case 3:
                style = 493;
                break;
            case 4:
                style = 494;
                break;
            case 5:
                style = 495;
                break;
            case 6:
                style = 496;
                break;
            case 7:
                style = 497;
                break;
            case 8:
                style = 498;
                break;
            case 9:
                style = 499;
                break;
            case 10:
                style = 500;
                break;
        }
        LogUtil.info("StyleMapUtils", "mapChartletSettingsToStyle " + chartlet + " "+ style);
        PrefsUtils.setColor(context, style, color);
        if (codeId == 303) {
            SettingsUtils.setClockStyle(context, style, 0);
        }
    }


    /**
     * Elder mode: a settings screen follows the app's settings theme (no platform title bar, the
     * screen shows its own title bar). Only an Activity context has a theme to set.
     */
    public static void applyTheme(Context context) {
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).setTheme(com.vivo.nightpearl.R.style.SettingsThemeNoTitleBar);
        }
    }
}
