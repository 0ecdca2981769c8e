/*
 * A single static method that tries four sources in order and returns the first that works.
 */
package m1;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;

/**
 * Loads a typeface from a font file, with a fallback when the file is missing or unreadable.
 */
public class TypefaceLoader {
    private static final String TAG = "TypefaceLoader";

    /**
     * The font in path; else fallback; else the family fallbackFamily; else the default typeface.
     */
    public static Typeface load(String path, Typeface fallback, String fallbackFamily) {
        // canRead screens out a missing file without an exception. A file that is present but
        // broken still throws from createFromFile, is logged, and falls through to the fallbacks.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            try {
                return Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                LogUtil.error(TAG, "load " + path + " e: " + e.getMessage());
            }
        }
        if (fallback != null) {
            return fallback;
        }
        if (!TextUtils.isEmpty(fallbackFamily)) {
            return Typeface.create(fallbackFamily, Typeface.NORMAL);
        }
        return Typeface.DEFAULT;
    }
}
