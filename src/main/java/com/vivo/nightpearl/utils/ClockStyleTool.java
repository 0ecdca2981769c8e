/*
 * Turns clock style ids into display names, and grid positions into style ids, reading the
 * device's id lists from ClockConfig and the strings through the given context. The two mapping
 * methods only index into a list and fall back to ClockConfig.defaultStyleId. getNameByStyle
 * checks in a fixed order: ids accepted by BehaviorWallpaperManager.isTargetCode, then every id
 * from 1000 up, then exact ids, then numbered ranges, then the default name. Numbered names are
 * formatted from the clock_style_name_numbered string, a family name and a member number computed
 * from the id.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;

import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;

/**
 * Names of the clock styles, and the grid positions of the old style screen mapped to style ids.
 * A style's name is its family's name; families with several members add the member's number.
 */
public class ClockStyleTool {

    /**
     * Position in the style grid to style id: the device's clock layouts (ClockConfig.activeLayoutIds).
     * Positions past the list give the default style.
     */
    public static int mapToResourceId(int position) {
        // The array is read from ClockConfig on each call rather than kept here; negative
        // positions also give the default style.
        int[] ids = ClockConfig.activeLayoutIds;
        if (position >= 0 && position < ids.length) {
            return ids[position];
        }
        return ClockConfig.defaultStyleId;
    }

    /**
     * Position in the image and user grids to style id: the device's theme styles
     * (ClockConfig.activeThemeIds). Positions past the list give the default style.
     */
    public static int mapFromResourceId(int position) {
        int[] ids = ClockConfig.activeThemeIds;
        if (position >= 0 && position < ids.length) {
            return ids[position];
        }
        return ClockConfig.defaultStyleId;
    }

    /**
     * Display name of a clock style id. The order of checks matters: an id accepted by
     * BehaviorWallpaperManager gets the behavior name even if it also falls in a range below, and
     * any id of 1000 or more is named online before the exact cases are tried.
     */
    public static String getNameByStyle(int style, Context context) {
        if (BehaviorWallpaperManager.isTargetCode(style)) {
            return context.getString(R.string.clock_style_name_behavior);
        }
        if (style >= 1000) {
            return context.getString(R.string.clock_style_name_online);
        }
        // Exact ids first. Several ids share one unnumbered family name: 306, 307 and 313 all give
        // the sense name. Unmatched ids break out and go on to the ranges.
        switch (style) {
            case 0:
                return context.getString(R.string.clock_style_name_multiple_clock);
            case 1:
                return context.getString(R.string.clock_style_name_calendar);
            case 7:
                return context.getString(R.string.clock_style_name_default);
            case 303:
                return context.getString(R.string.clock_style_name_chartlet);
            case 304:
                return context.getString(R.string.clock_style_name_dial);
            case 305:
                return context.getString(R.string.clock_style_name_custom_text);
            case 306:
            case 307:
            case 313:
                return context.getString(R.string.clock_style_name_sense);
            case 308:
                return context.getString(R.string.clock_style_name_star);
            case 309:
                return context.getString(R.string.clock_style_name_digital);
            case 310:
                return context.getString(R.string.clock_style_name_bmw);
            case 311:
            case 314:
            case 315:
                return context.getString(R.string.clock_style_name_origin);
            case 312:
            case 316:
                return context.getString(R.string.clock_style_name_photo);
            default:
                break;
        }
        // Ids 2..8 keep their own value as the number, so 5 gives the digital name with 5. Id 7
        // never gets here, because case 7 above returns the default name.
        if (style >= 2 && style <= 8) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.clock_style_name_digital), style);
        }
        // 301 and 302 continue the digital numbering from 1: 302 - 300 = 2.
        if (style == 301 || style == 302) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.clock_style_name_digital), style - 300);
        }
        // Each range subtracts its base so that its first member is 1: 403 - 400 = 3 in the AOD
        // family, and 455 - 450 = 5 in the dial family.
        if (style >= 401 && style <= 406) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.aod_style), style - 400);
        }
        if (style >= 451 && style <= 460) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.clock_style_name_dial), style - 450);
        }
        // This range starts at 490 but subtracts 489, so 490 is chartlet 1 and 500 is chartlet 11.
        if (style >= 490 && style <= 500) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.clock_style_name_chartlet), style - 489);
        }
        if (style >= 601 && style <= 624) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.style_list_title_personal), style - 600);
        }
        // 700 - 699 = 1, so the dynamic members are numbered 1..3.
        if (style >= 700 && style <= 702) {
            return context.getString(R.string.clock_style_name_numbered, context.getString(R.string.clock_style_name_dynamic), style - 699);
        }
        // Ids in no case and no range, negative ids included, get the default name.
        return context.getString(R.string.clock_style_name_default);
    }

    /**
     * Name of a desk calendar style (ids as ScreenOffDeskCalendarView shows them); unknown ids
     * give the digital style's name.
     */
    public static String getDeskCalendarNameByStyle(int style, Context context) {
        // Ids not listed, such as 1 or 5, fall to the default branch and share the digital name.
        switch (style) {
            case 2:
                return context.getString(R.string.desk_calendar_style_name_flip);
            case 3:
                return context.getString(R.string.desk_calendar_style_name_album);
            case 4:
                return context.getString(R.string.desk_calendar_style_name_moon);
            case 6:
                return context.getString(R.string.desk_calendar_style_name_dial);
            case 7:
                return context.getString(R.string.desk_calendar_style_name_weather);
            case 8:
                return context.getString(R.string.desk_calendar_style_name_slide_digital);
            case 9:
                return context.getString(R.string.desk_calendar_style_name_digital_dial);
            case 10:
                return context.getString(R.string.desk_calendar_style_name_starry);
            case 11:
                return context.getString(R.string.desk_calendar_style_name_lively);
            default:
                return context.getString(R.string.desk_calendar_style_name_digital);
        }
    }
}
