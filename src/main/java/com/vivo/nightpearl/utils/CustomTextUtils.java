/*
 * Classifies characters and texts for the custom text clock. getCharType sorts each UTF-16 unit
 * into one of four classes, and the text checks walk a string unit by unit, using either that
 * class or the Unicode directionality. The region check and the layout-type list serve the same
 * clock's settings; fillCustomTextTypes rewrites a caller's list in place.
 */
package com.vivo.nightpearl.utils;

import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.R;

import java.util.List;

/**
 * Text helpers of the custom text clock (style 305) and the image words: the character classes
 * the vertical layouts use, text direction, and the layout types.
 *
 * Also the role of WordsUtils (same classifier). One member per operation:
 * fillCustomTextTypes ~ loadTypes; isMainlandRegion ~ supportsAllCharacters;
 * containsRtlLetter ~ hasUnsupportedCharacters.
 */
public class CustomTextUtils {
    /** Han, kana and hangul: drawn upright in a vertical column. */
    public static final int TYPE_CJK = 1;
    /** Spaces, punctuation and symbols: stand alone and are never turned. */
    public static final int TYPE_PUNCTUATION = 2;
    /** Letters and digits of other scripts: grouped into words. */
    public static final int TYPE_LATIN = 3;
    /** One half of a character outside the BMP (emoji ...): drawn as a replacement mark. */
    public static final int TYPE_SURROGATE = 4;

    /** Thumbnails of the six layout types: 0-2 horizontal (start, centre, end), 3-5 vertical. */
    private static final int[] TYPE_DRAWABLES = {
            R.drawable.custom_text_type_0, R.drawable.custom_text_type_1,
            R.drawable.custom_text_type_2, R.drawable.custom_text_type_3,
            R.drawable.custom_text_type_4, R.drawable.custom_text_type_5
    };

    /**
     * Class of a single UTF-16 unit, tested in this order: surrogate, CJK script, letter or digit,
     * and everything else.
     */
    public static int getCharType(char c) {
        // Surrogates come first because a lone half can't be classified by script. Each half of a
        // pair counts, so an emoji gives two TYPE_SURROGATE units.
        if (Character.isSurrogate(c)) {
            return TYPE_SURROGATE;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        // Bopomofo is drawn upright along with Han, kana and hangul.
        if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
                || script == Character.UnicodeScript.BOPOMOFO) {
            return TYPE_CJK;
        }
        // Any remaining letter or digit, whatever its script (Latin, Greek, Arabic, Thai ...), is
        // treated as TYPE_LATIN and grouped into words.
        if (Character.isLetterOrDigit(c)) {
            return TYPE_LATIN;
        }
        return TYPE_PUNCTUATION;
    }

    /** True when the first character with a strong direction reads left to right (or none has one). */
    public static boolean startsWithLtr(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Weak and neutral units, such as digits, spaces and punctuation, are skipped until a
            // strong direction decides: "12 abc" answers true at 'a'.
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return true;
            }
            if (isRtl(direction)) {
                return false;
            }
        }
        // Empty text, or text with only neutral units, counts as left to right.
        return true;
    }

    /** True when the text holds a right-to-left letter (Arabic, Hebrew ...). */
    public static boolean containsRtlLetter(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isRtl(Character.getDirectionality(text.charAt(i)))) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds characters the custom text font can't draw (outside the BMP). */
    public static boolean containsSpecialChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (getCharType(text.charAt(i)) == TYPE_SURROGATE) {
                return true;
            }
        }
        return false;
    }

    /** Mainland China builds (region "N" or "CN") draw every script in the vertical layouts. */
    public static boolean isMainlandRegion() {
        // The region comes from DeviceUtils.getCountryRegion; any other value, null included,
        // answers false.
        String region = DeviceUtils.getCountryRegion();
        return "N".equals(region) || "CN".equals(region);
    }

    /** Replaces the list content with the layout types, in type order. */
    public static void fillCustomTextTypes(List<CustomTextTypeBean> types) {
        // Clearing first means repeated calls don't pile up copies of the six entries. The list
        // must be non-null and modifiable.
        types.clear();
        for (int drawable : TYPE_DRAWABLES) {
            types.add(new CustomTextTypeBean(drawable));
        }
    }

    private static boolean isRtl(byte direction) {
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
}
