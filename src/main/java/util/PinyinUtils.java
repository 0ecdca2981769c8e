/*
 * Turns a name into toneless, lower-case Latin letters, using one lazily created ICU
 * transliterator that all callers share.
 */
package util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.vivo.nightpearl.utils.LogUtil;

import java.util.Locale;

/**
 * Full pinyin of a name (Han characters spelled in Latin letters, without tones), used to sort
 * and search app names. Other letters are kept as they are, in lower case.
 */
public class PinyinUtils {
    /**
     * Created on first use and kept for the life of the process. It is guarded by the class lock,
     * and so is every transliteration.
     */
    private static Transliterator transliterator;

    public static String getFullPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            synchronized (PinyinUtils.class) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
                }
                // Every space is removed, including ones the name already had, so "ab c" comes
                // back as "abc".
                return transliterator.transliterate(text).replace(" ", "");
            }
        } catch (Exception e) {
            LogUtil.logThrowable("PinyinUtils", e);
            // When the transliterator can't be created or used, the name is lower-cased with root
            // rules so it can still be sorted.
            return text.toLowerCase(Locale.ROOT);
        }
    }
}
