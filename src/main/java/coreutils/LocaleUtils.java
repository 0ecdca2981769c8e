/*
 * Answers one question about the default locale's 12-hour time pattern: whether the AM/PM marker
 * comes before the hour.
 */
package coreutils;

import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Locale facts for the widget copies.
 */
public class LocaleUtils {
    /**
     * True when the default locale writes the AM/PM marker before the hour in 12-hour time, as
     * in zh or ko ("上午 9:30"), false for "9:30 AM".
     */
    public static boolean isAmPmFirst() {
        // The "hm" skeleton asks for a 12-hour pattern. For example, "h:mm a" puts 'a' at 5 and
        // 'h' at 0, which gives false.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hm");
        int amPmIndex = pattern.indexOf('a');
        int hourIndex = pattern.indexOf('h');
        if (hourIndex < 0) {
            // 'K' is the 0–11 hour letter. A pattern with neither 'h' nor 'K', or with no 'a',
            // gives false.
            hourIndex = pattern.indexOf('K');
        }
        return amPmIndex >= 0 && hourIndex >= 0 && amPmIndex < hourIndex;
    }
}
