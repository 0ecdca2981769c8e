/*
 * Turns a comma- or semicolon-separated list of frame times into an int array, all or nothing: one
 * bad entry makes the whole result null.
 */
package com.vivo.nightpearl.utils;

import android.text.TextUtils;

/**
 * Reads the frame durations of an online style's background wall ("40,40,80" or "40;40;80",
 * milliseconds per frame).
 */
public class DurationParser {
    private static final String TAG = "DurationParser";

    /**
     * Returns null when there is no duration, or when one entry is not a positive number: the
     * frames then play at the default interval.
     */
    public static int[] parseDurations(String durations) {
        if (TextUtils.isEmpty(durations) || TextUtils.isEmpty(durations.trim())) {
            return null;
        }
        // Separators swallow the spaces around them, so " 40 , 40;80 " gives [40, 40, 80]. split
        // drops a trailing empty entry, but an empty middle entry, as in "40,,80", fails to parse
        // and gives null.
        String[] parts = durations.trim().split("\\s*[,;]\\s*");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
                // A zero or negative time, for example in "40,0", rejects the whole list.
                if (result[i] <= 0) {
                    LogUtil.error(TAG, "parseDurations: not positive " + durations);
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "parseDurations: " + e);
            return null;
        }
        return result;
    }
}
