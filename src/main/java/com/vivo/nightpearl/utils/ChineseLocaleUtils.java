/*
 * Answers two locale questions for the clock texts: whether the default locale is Chinese, and
 * whether a locale's 12-hour pattern puts the AM/PM marker after the hour. Both are plain
 * stateless checks.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Locale checks for the time and date texts: Chinese locales use long weekday names and put the
 * AM/PM text in front of the time.
 */
public class ChineseLocaleUtils {

    /**
     * True when the default locale's language is Chinese (zh, any region or script).
     */
    public static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * Whether the AM/PM text follows the time in the 12-hour pattern of the context's locale (as in
     * "6:00 PM"), or comes before it (as in Chinese "下午6:00").
     */
    public static boolean isAmPmAfterTime(Context context) {
        Locale locale = Locale.getDefault();
        // The context's first configured locale wins over the JVM default, so the app's
        // configuration is honoured; an empty locale list or a null context keeps the default.
        if (context != null && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        String pattern = DateFormat.getBestDateTimePattern(locale, "hm");
        // For a pattern such as "h:mm a", 'a' sits at 5 and 'h' at 0, so 5 > 0 gives true.
        int amPm = pattern.indexOf('a');
        int hour = pattern.indexOf('h');
        // A pattern with no 'a' or no lowercase 'h' (a 24-hour form uses 'H') falls back to the
        // language, and only Chinese answers false.
        if (amPm < 0 || hour < 0) {
            return !"zh".equals(locale.getLanguage());
        }
        return amPm > hour;
    }
}
