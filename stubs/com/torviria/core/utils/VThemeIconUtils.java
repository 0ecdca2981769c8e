/*
 * Stand-in for the vendor widget library's com.torviria.core.utils.VThemeIconUtils (system theme
 * colours and corner levels of the ROM's theme service), which can't be had. Without that service
 * there is no system palette: widgets that ask for system colours get their default colours, the
 * corner level is the default level 1, and theme colours are read from the system settings.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.provider.Settings;

public class VThemeIconUtils {
    /** Colour types of the system palette. */
    public static final int PRIMARY_COLOR_TYPE = 1;
    /** Palette levels for day and night. */
    public static final int DAY_COLOR_LEVEL = 6;
    public static final int NIGHT_COLOR_LEVEL = 3;

    /** The system setting holding the user's theme colour, and the value meaning "none". */
    public static final String THEME_COLOR_KEY = "theme_color";
    public static final int THEME_COLOR_DEFAULT = 0;

    /** Corner radius level used when the ROM gives none. */
    public static final int DEFAULT_RADIUS_LEVEL = 1;

    /**
     * The widget's colour callbacks: system palette by day or night, or its own default colours.
     */
    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        void setMyDynamicColorNightMode();

        void setViewDefaultColor();

        default void setSystemColorByDayModeRom14(int[] colors) {
            setMyDynamicColor();
        }

        default void setSystemColorNightModeRom14(int[] colors) {
            setMyDynamicColorNightMode();
        }

        default void setSystemColorRom13AndLess(float radiusRatio) {
            setViewDefaultColor();
        }
    }

    /**
     * The system palette, or null when the ROM offers none (always here).
     */
    public static int[] getSystemColors(Context context) {
        return null;
    }

    /**
     * Calls the callback for the system palette of the current day/night mode, or for the default
     * colours when the widget does not follow the system colour or there is no palette.
     */
    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        int[] colors = followSystemColor ? getSystemColors(context) : null;
        if (colors == null) {
            callback.setViewDefaultColor();
        } else if (isNightMode(context)) {
            callback.setSystemColorNightModeRom14(colors);
        } else {
            callback.setSystemColorByDayModeRom14(colors);
        }
    }

    /**
     * A colour of the system palette; without a palette, the theme's accent colour.
     */
    public static int getSystemColor(Context context, int type, int level) {
        int[] colors = getSystemColors(context);
        if (colors != null && level >= 0 && level < colors.length) {
            return colors[level];
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, 0xFF456FFF);
        } finally {
            a.recycle();
        }
    }

    /**
     * The theme colour stored in the system settings under key, or defaultColor.
     */
    public static int getThemeColor(Context context, String key, int defaultColor) {
        return Settings.System.getInt(context.getContentResolver(), key, defaultColor);
    }

    /**
     * The ROM's corner radius level (0 small .. 3 large).
     */
    public static int getSystemRadiusLevel() {
        return DEFAULT_RADIUS_LEVEL;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
