/*
 * Shrinks a text view's size when the system font scale is larger than the cap its level allows.
 * Smaller scales leave the view alone.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Caps how far a text follows the system font size. Level n (1..7) allows the n-th font scale
 * step at most: 0.85, 1.0, 1.15, 1.3, 1.5, 1.8, 2.0.
 */
public class FontScaleUtils {
    private static final float[] SCALES = {0.85f, 1.0f, 1.15f, 1.3f, 1.5f, 1.8f, 2.0f};

    public static void setFontScaleLevel(Context context, TextView textView, int level) {
        if (context == null || textView == null) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        // The level is clamped to 1..7 and used as a 1-based index. Level 3 caps at 1.15, level 0
        // or less at 0.85, and level 9 at 2.0. For example, scale 1.3 with a 39px text at level 3
        // gives 39 / 1.3 * 1.15 = 34.5px.
        float maxScale = SCALES[Math.max(1, Math.min(level, SCALES.length)) - 1];
        if (fontScale <= maxScale) {
            return;
        }
        // the size in px already holds fontScale: take it out and put the capped scale in
        float size = textView.getTextSize() / fontScale * maxScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
