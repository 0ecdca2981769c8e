/*
 * Builds every clock and text typeface once, as static fields made from system font families and
 * fixed weights, and picks among them by style, ROM version, region or dynamic-clock ids.
 * getTypeface(int) chooses the clock face from FtBuild's ROM version and the overseas flag.
 * getFontName maps that face back to a family name by object identity. Size capping follows the
 * system font scale: getFontLevel turns the scale into a level 1..7, and applyToView shrinks a
 * view's text to a chosen level, remembering the capped size in a view tag so that a second call
 * doesn't shrink it again.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.nightpearl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typefaces of the AOD clocks and texts (also the role of the one-word FontManager).
 *
 * Every clock face is built from the system font families, so nothing is read from files. The
 * ROM-generation faces (rom45, rom9, rom9.1 NEX, jovios, overseas ...) are distinct objects, so
 * callers can tell with equals which one a style got (DimensUtils.getTimeSizeOfStyle does).
 *
 * Weights are given the way the vivo font axis counts them (50 = regular, 55, 60, 65 ... 90); they
 * are multiplied by ten for Typeface.create. Font levels are the system font-scale steps 1..7.
 *
 * One member per operation; names callers used for the same thing:
 * getTypeface(int) ~ getTypefaceForStyle; getFontName ~ getFontKey; romFontName ~ expectedFontName,
 * ROM9_FONT_KEY; rom91NexTypeface ~ sRom91Typeface; defaultTypeface ~ sDefaultTypeface,
 * DEFAULT_TYPEFACE; clockTypeface ~ CLOCK_TYPEFACE;
 * applyTypeface(int, boolean, TextView...) ~ applyFont, applyClockFont, applyTextStyle, setFont,
 * setFontFamily, setClockTypeface, setTimeTypeface, applyStyleFont;
 * setTextSizePercentage(TextView, int[, int]) ~ applyFontSize, applyFontWeight, setFontWeight,
 * applyTimeFont, FontManager.applyFont(TextView, int, int);
 * applyTypeface(TextView, int, int) ~ FontManager.applyTypeface (animation style and font id);
 * FontManager.getFontLevel/applyToView/getFontsForStyle and its typeface fields are here too.
 */
public class FontUtils {
    private static final String TAG = "FontUtils";

    /** Family names of the clock faces; getFontName answers one of them. */
    public static final String DEFAULT_FONT_NAME = "sans-serif";
    public static final String ROM45_FONT_NAME = "sans-serif-thin";
    public static final String ROM9_FONT_NAME = "sans-serif-light";
    public static final String ROM91_FONT_NAME = "sans-serif-condensed-light";
    public static final String NEX_FONT_NAME = "sans-serif-condensed";
    public static final String FONT_1821_NAME = "sans-serif-medium";
    public static final String JOVIOS_FONT_NAME = "sans-serif-jovios";
    public static final String OVERSEAS_FONT_NAME = "sans-serif-overseas";
    public static final String LARGE_BOLD_FONT_FAMILY_NAME = "sans-serif-black";

    /** The font name of the ROM 9.1 clock face: its layouts are chosen when style 2 uses it. */
    public static final String romFontName = ROM91_FONT_NAME;

    /** The font-scale of each system font level 1..7. */
    private static final float[] FONT_LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.75f};

    /**
     * Each base face is declared above the weighted faces derived from it, because static fields
     * are initialised in textual order.
     */
    public static final Typeface defaultTypeface = Typeface.create(DEFAULT_FONT_NAME, Typeface.NORMAL);
    public static final Typeface rom45Typeface = Typeface.create(ROM45_FONT_NAME, Typeface.NORMAL);
    public static final Typeface rom9Typeface = Typeface.create(ROM9_FONT_NAME, Typeface.NORMAL);
    public static final Typeface rom91NexTypeface = Typeface.create(ROM91_FONT_NAME, Typeface.NORMAL);
    public static final Typeface singleScreenNexTypeface = Typeface.create(NEX_FONT_NAME, Typeface.NORMAL);
    public static final Typeface typeface1821 = Typeface.create(FONT_1821_NAME, Typeface.NORMAL);
    /**
     * Jovios and overseas are the default family at 300 and 350 after weighted multiplies by ten;
     * getFontName tells faces apart only by identity.
     */
    public static final Typeface joviosTypeface = weighted(defaultTypeface, 30);
    public static final Typeface overseasTypeface = weighted(defaultTypeface, 35);
    public static final Typeface calendarJoviosTypeface = weighted(defaultTypeface, 25);
    public static final Typeface calendarRom91NexTypeface = weighted(rom91NexTypeface, 25);

    /** Texts beside the clocks. */
    public static final Typeface amPmTypeface = weighted(defaultTypeface, 55);
    public static final Typeface textTypeface = weighted(defaultTypeface, 50);
    public static final Typeface commonTypeface = weighted(defaultTypeface, 60);
    public static final Typeface typeface = weighted(defaultTypeface, 65);
    public static final Typeface titleTypeface = weighted(defaultTypeface, 70);
    public static final Typeface contentTypeface = weighted(defaultTypeface, 80);
    /** Clock digits. */
    public static final Typeface clockTypeface = weighted(defaultTypeface, 40);
    public static final Typeface timeTypeface = weighted(defaultTypeface, 45);
    public static final Typeface clockWidgetTypeface = weighted(defaultTypeface, 35);
    public static final Typeface dynamicClockTypeface = weighted(defaultTypeface, 75);
    public static final Typeface digitTypeface = weighted(defaultTypeface, 85);
    /** Charging reminder numbers. */
    public static final Typeface chargeTypeface = weighted(rom9Typeface, 30);
    public static final Typeface os11Typeface = weighted(defaultTypeface, 20);

    /** Battery percent, weather and dates beside the clocks. */
    public static final Typeface batteryTypeface = weighted(defaultTypeface, 60);
    public static final Typeface weatherTypeface = weighted(defaultTypeface, 55);
    public static final Typeface dateTypeface = weighted(defaultTypeface, 50);
    /** Desk calendar digital style. */
    public static final Typeface digitalHourTypeface = weighted(rom91NexTypeface, 70);
    public static final Typeface digitalMinuteTypeface = weighted(rom91NexTypeface, 40);
    public static final Typeface digitalDateTypeface = weighted(defaultTypeface, 55);
    public static final Typeface digitalWeekTypeface = weighted(defaultTypeface, 45);
    /** Desk calendar dial style. */
    public static final Typeface dialScaleTypeface = weighted(singleScreenNexTypeface, 50);
    public static final Typeface dialDateTypeface = weighted(defaultTypeface, 65);
    public static final Typeface dialWeekTypeface = weighted(defaultTypeface, 45);

    /**
     * Faces of the dynamic (animated) clocks: row = animation style 0..2, column = font 0..2.
     * Font 0 is the style's own face; fonts 1 and 2 the alternatives the user can pick.
     */
    public static final Typeface typefaceStyle0Font0 = weighted(rom9Typeface, 30);
    public static final Typeface typefaceStyle0Font1 = weighted(rom91NexTypeface, 50);
    /**
     * The black family is taken as is, with no weight applied on top.
     */
    public static final Typeface typefaceStyle0Font2 = Typeface.create(LARGE_BOLD_FONT_FAMILY_NAME, Typeface.NORMAL);
    public static final Typeface typefaceStyle1Font0 = weighted(singleScreenNexTypeface, 40);
    public static final Typeface typefaceStyle1Font1 = weighted(rom45Typeface, 20);
    public static final Typeface typefaceStyle1Font2 = weighted(typeface1821, 60);
    public static final Typeface typefaceStyle2Font0 = weighted(defaultTypeface, 90);
    public static final Typeface typefaceStyle2Font1 = weighted(rom9Typeface, 45);
    public static final Typeface typefaceStyle2Font2 = weighted(rom91NexTypeface, 75);
    /**
     * Rows are the animation style and columns the font id; applyTypeface(TextView, int, int)
     * checks both bounds before indexing.
     */
    private static final Typeface[][] STYLE_FONTS = {
            {typefaceStyle0Font0, typefaceStyle0Font1, typefaceStyle0Font2},
            {typefaceStyle1Font0, typefaceStyle1Font1, typefaceStyle1Font2},
            {typefaceStyle2Font0, typefaceStyle2Font1, typefaceStyle2Font2},
    };

    /** The fonts a user picks from for the desk calendar clocks, by font id, with their icons. */
    public static final List<Typeface> typefaces = new ArrayList<>(Arrays.asList(
            defaultTypeface, rom9Typeface, rom91NexTypeface, joviosTypeface,
            Typeface.create(LARGE_BOLD_FONT_FAMILY_NAME, Typeface.NORMAL)));
    /**
     * Kept in the same order and length as typefaces: one font id selects both an icon here and a
     * face there.
     */
    private static final List<Integer> FONT_ICONS = Collections.unmodifiableList(Arrays.asList(
            R.drawable.desk_calendar_font_0, R.drawable.desk_calendar_font_1, R.drawable.desk_calendar_font_2,
            R.drawable.desk_calendar_font_3, R.drawable.desk_calendar_font_4));

    private static Typeface weighted(Typeface family, int weight) {
        // Weight 25 becomes 250. The result is clamped to 1..1000, the range Typeface.create
        // accepts, so 0 becomes 1 and 120 becomes 1000; false means not italic.
        return Typeface.create(family, Math.max(1, Math.min(1000, weight * 10)), false);
    }

    /**
     * The clock face of a style on this ROM: ROM 11 and later use the jovios face, 9.1 the NEX
     * face, 9 the rom9 face, older ROMs the 4.5 face; overseas builds before ROM 11 their own face.
     * Style 1 (calendar) has its own jovios and 9.1 faces.
     */
    public static Typeface getTypeface(int style) {
        // The checks run from the newest ROM down, and ROM 11 is tested before the overseas flag,
        // so an overseas build on ROM 11 still gets jovios. Example: ROM 9.5 on a domestic build
        // passes the 9.1 test and gets the NEX face, or the calendar variant for style 1.
        float rom = FtBuild.getRomVersion();
        if (rom >= 11.0f) {
            return style == 1 ? calendarJoviosTypeface : joviosTypeface;
        }
        if (isOverseas()) {
            return overseasTypeface;
        }
        if (rom >= 9.1f) {
            return style == 1 ? calendarRom91NexTypeface : rom91NexTypeface;
        }
        if (rom >= 9.0f) {
            return rom9Typeface;
        }
        return rom45Typeface;
    }

    /** The system text face at a vivo weight (50 regular ... 90 heavy). */
    public static Typeface getTypeface(Context context, int weight) {
        // Example: weight 65 gives the default family at 650.
        return weighted(defaultTypeface, weight);
    }

    /** Family name of the face getTypeface(style) gives. */
    public static String getFontName(int style) {
        // Identity checks work because getTypeface only ever returns one of these static fields.
        // The only face not matched here is rom45Typeface, which falls through to the 4.5 name.
        Typeface face = getTypeface(style);
        if (face == joviosTypeface || face == calendarJoviosTypeface) {
            return JOVIOS_FONT_NAME;
        } else if (face == overseasTypeface) {
            return OVERSEAS_FONT_NAME;
        } else if (face == rom91NexTypeface || face == calendarRom91NexTypeface) {
            return ROM91_FONT_NAME;
        } else if (face == rom9Typeface) {
            return ROM9_FONT_NAME;
        }
        return ROM45_FONT_NAME;
    }

    /**
     * Puts the clock face of a style on the views. A dual (double clock) style shows smaller
     * digits side by side and gets the lighter cut of the face.
     */
    public static void applyTypeface(int style, boolean dual, TextView... views) {
        Typeface face = getTypeface(style);
        if (dual) {
            // A face at weight 300 is derived from the style's face on every call, whatever the
            // ROM.
            face = Typeface.create(face, 300, false);
        }
        for (TextView view : views) {
            // Null entries in the varargs are skipped, so callers can pass views that may be
            // absent.
            if (view != null) {
                view.setTypeface(face);
            }
        }
    }

    /**
     * Face of a dynamic clock: animation style styleId (0..2) in font fontId (0..2); other ids
     * keep the view's face.
     */
    public static void applyTypeface(TextView view, int styleId, int fontId) {
        // A null view, or ids outside the 3 x 3 table, leaves the view's face unchanged.
        if (view == null || styleId < 0 || styleId >= STYLE_FONTS.length
                || fontId < 0 || fontId >= STYLE_FONTS[styleId].length) {
            return;
        }
        view.setTypeface(STYLE_FONTS[styleId][fontId]);
    }

    /** Icons of the desk calendar fonts (index = font id into typefaces); every style offers all. */
    public static List<Integer> getFontsForStyle(int style) {
        return FONT_ICONS;
    }

    /** Sets the text face at a vivo weight. */
    public static void setTextSizePercentage(TextView view, int weight) {
        // Delegates with maxLevel 0, so only the face changes and the size is never capped.
        setTextSizePercentage(view, weight, 0);
    }

    /** Sets the text face at a vivo weight and keeps the text at most at font level maxLevel (0: no limit). */
    public static void setTextSizePercentage(TextView view, int weight, int maxLevel) {
        if (view == null) {
            return;
        }
        // The face is always set; the size changes only when maxLevel is at least 1.
        view.setTypeface(getTypeface(view.getContext(), weight));
        if (maxLevel > 0) {
            applyToView(view.getContext(), view, maxLevel);
        }
    }

    /** The system font level 1..7 closest below the current font scale. */
    public static int getFontLevel(Context context) {
        // Picks the highest level whose scale the current scale reaches, with 0.001 of slack for
        // float rounding. Scale 1.3 reaches 1.25 but not 1.45, giving level 5, and any scale below
        // 0.8 still gives level 1.
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < FONT_LEVEL_SCALES.length; i++) {
            if (scale + 0.001f >= FONT_LEVEL_SCALES[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /** Shrinks the text of a view so it does not grow past font level maxLevel. */
    public static void applyToView(Context context, TextView view, int maxLevel) {
        // A maxLevel outside 1..7 is ignored rather than indexing past the table.
        if (view == null || maxLevel < 1 || maxLevel > FONT_LEVEL_SCALES.length) {
            return;
        }
        int level = getFontLevel(context);
        // At or below the cap nothing happens, so a size capped earlier stays as it is.
        if (level <= maxLevel) {
            return;
        }
        // The tag holds the size this method last set. If the view still has that size the cap is
        // already applied, and scaling again would shrink the text a second time.
        Object capped = view.getTag(R.id.font_capped_text_size);
        if (capped instanceof Float && (Float) capped == view.getTextSize()) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        // getTextSize already includes the current scale, so dividing by that scale and
        // multiplying by the cap's scale gives the capped size. Example: 60 px at scale 1.45 with
        // maxLevel 5 becomes 60 * 1.25 / 1.45 ≈ 51.7 px.
        float size = view.getTextSize() * FONT_LEVEL_SCALES[maxLevel - 1] / scale;
        LogUtil.debug(TAG, "applyToView level " + level + " -> " + maxLevel);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The size is read back from the view instead of storing the computed float, so the tag
        // equals what getTextSize returns on the next call.
        view.setTag(R.id.font_capped_text_size, view.getTextSize());
    }

    private static boolean isOverseas() {
        try {
            // Any RuntimeException from DeviceUtils counts as not overseas.
            return DeviceUtils.getInstance().mOverseas;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "isOverseas " + e);
            return false;
        }
    }
}
