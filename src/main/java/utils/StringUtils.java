/*
 * Small text checks: emptiness, where to ellipsize a title, and loose boolean parsing.
 */
package utils;

import android.text.TextUtils;

/**
 * Text checks for the widget copies.
 */
public class StringUtils {
    /**
     * Null, "" and the text "null" (what String.valueOf gives for a null CharSequence) are empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * A title that is one long word (no spaces), such as a file name, is cut in the middle so its
     * start and end stay readable; other text is cut at the end.
     */
    public static boolean needEllipsizeMiddle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Spaces are searched for in the trimmed text, but the length is taken from the untrimmed
        // text. "report.pdf" gives true, "my file" gives false, and a single character gives
        // false. Only the space character splits words; a tab does not.
        return text.toString().trim().indexOf(' ') < 0 && text.length() > 1;
    }

    /**
     * A Boolean gives its value, a String is parsed; anything else gives defaultValue.
     */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // parseBoolean accepts only "true", in any case. Any other string, "yes" included,
            // gives false rather than defaultValue.
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }
}
