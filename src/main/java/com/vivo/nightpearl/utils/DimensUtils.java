/*
 * These helpers convert between dp and px, and pick the clock's time text size for a style number,
 * a typeface and a single or dual layout. getTimeSizeOfStyle chooses a dimension resource by style
 * and by comparing the typeface with the shared FontUtils typefaces. It reads that resource in px
 * and turns it back into whole dp with pxToDp, so callers get dp, not px. A style with no case
 * leaves the size at zero.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.vivo.nightpearl.R;

/**
 * Static helpers only; no state is kept between calls.
 */
public class DimensUtils {
    /**
     * Scales by the display density and casts, which truncates toward zero rather than rounding:
     * at density 2.75, 10dp gives 27.5 and returns 27.
     */
    public static int dipToPx(Context context, int dip) {
        float value = dip;
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Same for a fractional dp value, e.g. 1.5dp. */
    public static int dipToPx(Context context, float dip) {
        // Truncates the same way, so 1.5dp at density 3 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by the density and adds 0.5 before the cast, which rounds non-negative values to the
     * nearest dp: 27px at density 2.75 is 9.82, plus 0.5 is 10.32, so it returns 10 and gets back
     * the 10dp of the dipToPx example.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns a dp value, not px. The typeface must be non-null for every listed style except 310,
     * because its equals method is called. For style 7 only, dual picks the two_clock dimensions
     * over the one_clock ones.
     */
    public static int getTimeSizeOfStyle(Context context, int style, boolean dual, Typeface typeface) {
        // Stays 0 when the style matches no case, so an unlisted style such as 4 logs and returns
        // 0dp.
        float size = 0;
        switch (style) {
            // Style 0 is tested against two typefaces, and anything else gets the rom9_0 size.
            case 0:
                if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.multiple_clock_time_size_jovios);
                } else if(typeface.equals(FontUtils.rom91NexTypeface)){
                    size = context.getResources().getDimension(R.dimen.multiple_clock_time_size_rom9_1_nex);

                }else{
                    size = context.getResources().getDimension(R.dimen.multiple_clock_time_size_rom9_0);
                }
                break;
            case 1:
                // Style 1 tests the calendar typeface first. Either of two typefaces selects the
                // same rom9_1_nex size.
                if (typeface.equals(FontUtils.calendarJoviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.calendar_time_size_jovios);
                } else  if(typeface.equals(FontUtils.rom91NexTypeface) || typeface.equals(FontUtils.calendarRom91NexTypeface)){
                    size = context.getResources().getDimension(R.dimen.calendar_time_size_rom9_1_nex);
                }else{
                    size = context.getResources().getDimension(R.dimen.calendar_time_size_rom9_0);
                }
                break;
            case 2:
                // The chain runs top to bottom, so the first typeface that matches wins. The
                // fallback at the end is the rom9_1_nex size, not a rom9_0 size as in styles 0 and
                // 1.
                if(typeface.equals(FontUtils.singleScreenNexTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_singlescreen_nex);
                }else if (typeface.equals(FontUtils.typeface1821)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_1821);
                } else if (typeface.equals(FontUtils.rom9Typeface)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_rom9);
                } else if (typeface.equals(FontUtils.rom45Typeface)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_rom4_5);
                } else if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_jovios);
                } else  if(typeface.equals(FontUtils.overseasTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_overseas);
                } else {
                    size = context.getResources().getDimension(R.dimen.style2_time_size_rom9_1_nex);
                }
                break;
            case 3:
                // Style 3 uses the same typeface order and fallback as style 2, with its own
                // dimensions.
                if(typeface.equals(FontUtils.singleScreenNexTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_singlescreen_nex);
                }else if (typeface.equals(FontUtils.typeface1821)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_1821);
                } else if (typeface.equals(FontUtils.rom9Typeface)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_rom9);
                } else if (typeface.equals(FontUtils.rom45Typeface)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_rom4_5);
                } else if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_jovios);
                } else  if(typeface.equals(FontUtils.overseasTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_overseas);
                } else {
                    size = context.getResources().getDimension(R.dimen.style3_time_size_rom9_1_nex);
                }
                break;
            case 7:
                // Each branch keeps the style 2 typeface order, so changing one order without the
                // other makes the one- and two-clock layouts differ.
                if (dual) {
                    if (typeface.equals(FontUtils.singleScreenNexTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_singlescreen_nex_two_clock);
                    }else if (typeface.equals(FontUtils.typeface1821)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_1821_two_clock);
                    } else if (typeface.equals(FontUtils.rom9Typeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom9_two_clock);
                    } else if (typeface.equals(FontUtils.rom45Typeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom4_5_two_clock);
                    } else if (typeface.equals(FontUtils.joviosTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_jovios_two_clock);
                    } else  if(typeface.equals(FontUtils.overseasTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_overseas_two_clock);
                    } else {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom9_1_nex_two_clock);
                    }
                } else {
                    if(typeface.equals(FontUtils.singleScreenNexTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_singlescreen_nex_one_clock);
                    }else if (typeface.equals(FontUtils.typeface1821)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_1821_one_clock);
                    } else if (typeface.equals(FontUtils.rom9Typeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom9_one_clock);
                    } else if (typeface.equals(FontUtils.rom45Typeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom4_5_one_clock);
                    } else if (typeface.equals(FontUtils.joviosTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_jovios_one_clock);
                    } else  if(typeface.equals(FontUtils.overseasTypeface)) {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_overseas_one_clock);
                    } else {
                        size = context.getResources().getDimension(R.dimen.style7_time_size_rom9_1_nex_one_clock);
                    }
                }
                break;
            case 8:
                // Unlike styles 2 and 3, style 8 tests rom9Typeface explicitly and falls back to
                // the rom4_5 size.
                if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.style8_time_size_jovios);
                } else if(typeface.equals(FontUtils.rom91NexTypeface)){
                    size = context.getResources().getDimension(R.dimen.style8_time_size_rom9_1_nex);
                } else if(typeface.equals(FontUtils.rom9Typeface)){
                    size = context.getResources().getDimension(R.dimen.style8_time_size_rom9_0);
                } else {
                    size = context.getResources().getDimension(R.dimen.style8_time_size_rom4_5);
                }
                break;
            // Styles 303 and 308 share one set of sizes.
            case 303:
            case 308:
                if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.chartlet_time_size_jovios);
                } else if(typeface.equals(FontUtils.rom91NexTypeface)){
                    size = context.getResources().getDimension(R.dimen.chartlet_time_size_rom9_1_nex);
                } else {
                    size = context.getResources().getDimension(R.dimen.chartlet_time_size_rom9_0);
                }
                break;
            case 306:
                if (typeface.equals(FontUtils.joviosTypeface)) {
                    size = context.getResources().getDimension(R.dimen.sense_clock_time_size_jovios);
                } else if(typeface.equals(FontUtils.rom91NexTypeface)){
                    size = context.getResources().getDimension(R.dimen.sense_clock_time_size_rom9_1_nex);
                } else {
                    size = context.getResources().getDimension(R.dimen.sense_clock_time_size_rom9_0);
                }
                break;
            case 310:
                // Style 310 has a single size whatever the typeface or dual flag.
                size = context.getResources().getDimension(R.dimen.bmw_clock_time_size);
                break;
        }
        // This conversion repeats the one in the return, so the logged dp always equals the
        // returned value.
        LogUtil.info("DimensUtils", "getTimeSizeOfStyle "
                + " style =" + style
                + "  sizeDp=" + pxToDp(context, size));

        return pxToDp(context, size);
    }

}
