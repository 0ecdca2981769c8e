/*
 * Holds the clock colour tables with their picker swatches, plus small tint and view helpers for
 * the settings screens. The colour lookups turn a stored colour id or index into a row of COLORS
 * or of the desk calendar tables, and clamp out-of-range values to the first row. The swatch lists
 * share those indices, so a picker position and a colour row stay in step. The remaining methods
 * are null-tolerant wrappers around View, TextView and theme-attribute calls, and none of them
 * keep state.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The colour sets of the AOD clocks and the OS 11 tints of the settings screens.
 *
 * Colour ids are 1-based (the stored setting): colour id n is COLORS[n - 1] and is shown in the
 * colour picker by COLOR_DRAWABLES[n - 1]. One member per operation: setImageTint ~ tintImage,
 * applyDrawableTint; setTextColor2 ~ applyTint.
 */
public class ColorUtils {
    /** Gradient colour sets (top to bottom) of the clock digits, by colour id - 1. */
    public static final int[][] COLORS = {
            {-3355444},
            {-4688409},
            {-161609},
            {-739758},
            {-10559302},
            {-6828451},
            {-12403726},
            {-11021122, -1058949},
            {-2468473, -6303752},
            {-13782040, -4687899},
            {-11021122, -4687899, -13782040},
            {-22869, -13435, -10559302},
            {-11021122, -2194780, -1070004},
            {-4331045, -731011, -6303752}
    };

    /** Swatches of the colour picker, paired with COLORS by index. */
    public static final List<Integer> COLOR_DRAWABLES = Collections.unmodifiableList(Arrays.asList(
            R.drawable.color_set_1, R.drawable.color_set_2, R.drawable.color_set_3,
            R.drawable.color_set_4, R.drawable.color_set_5, R.drawable.color_set_6,
            R.drawable.color_set_7, R.drawable.color_set_8, R.drawable.color_set_9,
            R.drawable.color_set_10, R.drawable.color_set_11, R.drawable.color_set_12,
            R.drawable.color_set_13, R.drawable.color_set_14));

    /**
     * Colour sets of the desk calendar clocks that offer a colour choice, by the 0-based colour
     * index stored for the style (PrefsUtils.getColor): style 8 (slide digital; index 0 stands for
     * the colours that follow the hour of the day) and style 9 (digital dial). Each set holds the
     * gradient of the digits, top to bottom; the first colour also tints the date and backgrounds.
     */
    private static final int[][] SLIDE_DIGITAL_COLORS = {
            {0xFFBACEEA, 0xFFDEDEDE},
            {0xFFD7FFF8, 0xFF8FE3D4},
            {0xFFFFF1A7, 0xFFFFC95C},
            {0xFF8DA7FE, 0xFFC3B4FF},
            {0xFFF5FF8C, 0xFFB9F27A}
    };
    /**
     * Same layout as SLIDE_DIGITAL_COLORS, for style 9. getDeskCalendarColors reads this table for
     * every style other than 8.
     */
    private static final int[][] DIGITAL_DIAL_COLORS = {
            {0xFFE8E7D6, 0xFFC9C5AC},
            {0xFFB8D8FF, 0xFF7FA8F0},
            {0xFFFFD6A5, 0xFFF2A65A},
            {0xFFC8F0C0, 0xFF8CCB8A},
            {0xFFE6C8FF, 0xFFB38BEA}
    };
    /** Swatches of the desk calendar colour pickers, paired with the sets above by index. */
    private static final List<Integer> SLIDE_DIGITAL_SWATCHES = Collections.unmodifiableList(Arrays.asList(
            R.drawable.desk_calendar_color_8_0, R.drawable.desk_calendar_color_8_1,
            R.drawable.desk_calendar_color_8_2, R.drawable.desk_calendar_color_8_3,
            R.drawable.desk_calendar_color_8_4));
    /**
     * Each swatch list keeps the length and order of its colour table, because a picker index is
     * used directly as the colour index.
     */
    private static final List<Integer> DIGITAL_DIAL_SWATCHES = Collections.unmodifiableList(Arrays.asList(
            R.drawable.desk_calendar_color_9_0, R.drawable.desk_calendar_color_9_1,
            R.drawable.desk_calendar_color_9_2, R.drawable.desk_calendar_color_9_3,
            R.drawable.desk_calendar_color_9_4));

    /** The colour swatches a desk calendar style offers (empty for a style without colours). */
    public static List<Integer> getDeskCalendarSwatches(int styleId) {
        // The lists returned are unmodifiable, or the shared empty list, so callers can't add to
        // them.
        switch (styleId) {
            case 8:
                return SLIDE_DIGITAL_SWATCHES;
            case 9:
                return DIGITAL_DIAL_SWATCHES;
            default:
                return Collections.emptyList();
        }
    }

    /**
     * The colour set of a desk calendar style (8 or 9) for a 0-based colour index; an index
     * outside the table gives the first set, as does a style without colours.
     */
    public static int[] getDeskCalendarColors(int styleId, int colorIndex) {
        // Only style 8 picks the slide digital table; every other id, 9 included, reads the
        // digital dial table.
        int[][] colors = styleId == 8 ? SLIDE_DIGITAL_COLORS : DIGITAL_DIAL_COLORS;
        // With five rows, index 5 or -1 falls back to row 0.
        if (colorIndex < 0 || colorIndex >= colors.length) {
            return colors[0];
        }
        return colors[colorIndex];
    }

    /**
     * Colour of the mask over a bright album photo (perceived brightness 115..255): black, from
     * 20% opaque at 115 to 60% at 255, so the white clock text stays readable.
     */
    public static int getMaskColor(int brightness) {
        // Clamping first holds values outside 115..255 at the end points, so a darker photo still
        // gets the 20% mask and a value above 255 gets 60%.
        int clamped = Math.max(115, Math.min(255, brightness));
        // Alpha rises linearly over the 140 steps. At brightness 185: 255 * (0.2 + 0.4 * 70 / 140)
        // = 255 * 0.4 = 102.
        int alpha = Math.round(255 * (0.2f + 0.4f * (clamped - 115) / 140f));
        // Only alpha goes into the top byte, so RGB stays zero and the colour is black. An alpha
        // of 128 or more makes the int negative, and that is still the intended ARGB value.
        return alpha << 24;
    }

    /** Index into COLORS of a 1-based colour id; ids outside the table give the first set. */
    public static int getColorSetIndex(int colorId) {
        // Id 0, a negative id, or one past the 14 rows maps to index 0 instead of throwing.
        if (colorId < 1 || colorId > COLORS.length) {
            return 0;
        }
        return colorId - 1;
    }

    /** Shows a drawable in an image view, tinted with a colour resource. */
    public static void setImageTint(ImageView imageView, int drawableRes, int colorRes) {
        if (imageView == null) {
            return;
        }
        // The drawable and colour are resolved through the view's own context, so that context's
        // theme applies.
        Drawable drawable = imageView.getContext().getDrawable(drawableRes);
        if (drawable == null) {
            return;
        }
        // mutate gives this view its own drawable state, so the tint doesn't reach other drawables
        // loaded from the same resource.
        drawable = drawable.mutate();
        drawable.setTintList(ColorStateList.valueOf(imageView.getContext().getColor(colorRes)));
        imageView.setImageDrawable(drawable);
    }

    /** A colour attribute of the context's theme (e.g. android.R.attr.colorPrimary), defValue if unset. */
    public static int getAttrColor(Context context, int attr, int defValue) {
        // A one-attribute array is resolved against the context's theme. Recycling in finally
        // releases the TypedArray even if getColor throws.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defValue);
        } finally {
            array.recycle();
        }
    }

    /** The theme's accent colour (the apply item, highlighted texts), OS 11 blue if unset. */
    public static int getAccentColor(Context context) {
        // The fallback colour is resolved on every call, even when the theme does set colorAccent.
        return getAttrColor(context, android.R.attr.colorAccent, context.getColor(R.color.blue_os11));
    }

    /** A span showing text in the theme's accent colour (a highlighted link text). */
    public static ForegroundColorSpan getHighlightSpan(Context context) {
        // Same lookup and fallback as getAccentColor, returning a new span on each call.
        return new ForegroundColorSpan(getAttrColor(context, android.R.attr.colorAccent,
                context.getColor(R.color.blue_os11)));
    }

    /** Sets the text colour of a view from a colour resource. */
    public static void setTextColor2(TextView textView, int colorRes) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(textView.getContext().getColor(colorRes));
    }

    // View helpers of the widget copies (null-safe view setters, colour state lists).
    /**
     * The Activity a context belongs to, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain through getBaseContext until an Activity turns up.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is neither an Activity nor a wrapper ends the walk, and so does a
            // null base context at the next loop check.
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A single-colour state list: the same colour applies in every state.
     */
    public static ColorStateList createColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * A null view gives null, not an empty text.
     */
    public static CharSequence getText(TextView textView) {
        return textView == null ? null : textView.getText();
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        // The call is skipped when the view already has the requested visibility.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setTextSize(TextView textView, int unit, int size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    /**
     * A null view reads as having no tag.
     */
    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }
}
