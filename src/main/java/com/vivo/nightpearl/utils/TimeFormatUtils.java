/*
 * Static helpers that never throw on bad text. parseInt falls back to the caller's default, and
 * the substring overloads clamp their indices and turn null into "".
 */
package com.vivo.nightpearl.utils;

/**
 * Lenient text helpers for time strings and ids read from settings, uris and beans: a missing or
 * malformed value gives the caller's default (or an empty string) instead of an exception.
 */
public class TimeFormatUtils {
    private static final String TAG = "TimeFormatUtils";

    /**
     * Parses a decimal int, ignoring surrounding blanks. Null, empty and non-numeric text give
     * defaultValue.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Blanks are trimmed, so " 12 " parses as 12. Text such as "12a", or a value beyond
            // int range such as "3000000000", throws NumberFormatException and is logged, and
            // defaultValue is returned.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "parseInt: " + value);
            return defaultValue;
        }
    }

    /**
     * String.substring with the bounds clamped to the text, e.g. ("9:30", 0, 2) gives "9:". Null
     * gives "".
     */
    public static String substring(String value, int beginIndex, int endIndex) {
        if (value == null) {
            return "";
        }
        // begin is clamped into 0..length, and end into begin..length. Example: ("9:30", 2, 10)
        // gives begin 2 and end 4, so "30". An end below begin, as in ("9:30", 3, 1), gives end 3
        // and so "". A negative begin becomes 0.
        int begin = Math.max(0, Math.min(beginIndex, value.length()));
        int end = Math.max(begin, Math.min(endIndex, value.length()));
        return value.substring(begin, end);
    }

    /** The text from beginIndex to its end, with the same clamping. */
    public static String substring(String value, int beginIndex) {
        if (value == null) {
            return "";
        }
        return substring(value, beginIndex, value.length());
    }
}
