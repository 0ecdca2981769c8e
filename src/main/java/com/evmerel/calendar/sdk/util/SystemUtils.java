/*
 * Static lookups with fixed defaults: a system property, a Settings.System integer and the default
 * locale's Calendar. Each call reads again, and nothing is cached.
 */
package com.evmerel.calendar.sdk.util;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Device facts the calendar SDK reads: the product region, the user's Thai calendar switch and
 * the locale's first day of the week.
 */
public class SystemUtils {

    /** The product region ("N" for mainland China, "TH", "IN" ...). */
    public static String getRegion() {
        // "N" is returned when the property is unset or empty.
        return SystemProperties.get("ro.product.country.region", "N");
    }

    /** The user's switch for showing the Thai calendar (off when unset). */
    public static boolean isThaiCalendarOn(Context context) {
        // Only the value 1 counts as on; a missing setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(), "thai_calendar_enabled", 0) == 1;
    }

    /** First day of the week of the current locale, as a Calendar day (SUNDAY = 1). */
    public static int getDefaultFirstDayOfWeek() {
        // Calendar.getInstance uses the default locale at call time, so a locale change shows on
        // the next call.
        return Calendar.getInstance().getFirstDayOfWeek();
    }
}
