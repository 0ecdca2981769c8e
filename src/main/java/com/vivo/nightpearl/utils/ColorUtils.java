package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

    /** Index into COLORS of a 1-based colour id; ids outside the table give the first set. */
    public static int getColorSetIndex(int colorId) {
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
        Drawable drawable = imageView.getContext().getDrawable(drawableRes);
        if (drawable == null) {
            return;
        }
        drawable = drawable.mutate();
        drawable.setTintList(ColorStateList.valueOf(imageView.getContext().getColor(colorRes)));
        imageView.setImageDrawable(drawable);
    }

    /** A colour attribute of the context's theme (e.g. android.R.attr.colorPrimary), defValue if unset. */
    public static int getAttrColor(Context context, int attr, int defValue) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defValue);
        } finally {
            array.recycle();
        }
    }

    /** Sets the text colour of a view from a colour resource. */
    public static void setTextColor2(TextView textView, int colorRes) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(textView.getContext().getColor(colorRes));
    }
}
