/*
 * Decides which desk calendar clock styles show a battery and tints their battery views.
 * applyBatteryStyle checks hasBatteryView first, then gives the percent text and charge icon under
 * root the battery typeface and one shared colour, passing over any view the layout lacks.
 */
package e2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.FontUtils;

/**
 * The battery (charge icon and percent) beside the desk calendar clocks. Only some desk calendar
 * styles carry one in their layout: the digital clock (1), the album (3), the weather clock (7)
 * and the starry clock (10). Their layouts hold the views battery_layout_outside,
 * iv_battery_icon_outside and tv_battery_percent_outside (the album also a "_left" set for its
 * left side); the AOD view fills them from the battery state.
 */
public class BatteryStyleUtils {

    public static boolean hasBatteryView(int styleId) {
        return styleId == 1 || styleId == 3 || styleId == 7 || styleId == 10;
    }

    /**
     * Gives the battery views of a style's layout (under root) the style's look: the battery
     * face and the style's text colour (white on the starry sky, the date colour elsewhere).
     */
    public static void applyBatteryStyle(int styleId, Context context, View root) {
        if (root == null || !hasBatteryView(styleId)) {
            return;
        }
        // Style 10 takes white and every other battery style takes the date colour; the colour is
        // resolved once and used for both the right and the left set of views.
        int color = context.getColor(styleId == 10 ? R.color.white
                : R.color.desk_calendar_style_album_color_date_color);
        applyToViews(root.findViewById(R.id.tv_battery_percent_outside),
                root.findViewById(R.id.iv_battery_icon_outside), color);
        // findViewById returns null for an id the layout lacks, so for a style with only the
        // outside set this call does nothing.
        applyToViews(root.findViewById(R.id.tv_battery_percent_outside_left),
                root.findViewById(R.id.iv_battery_icon_outside_left), color);
    }

    private static void applyToViews(View percent, View icon, int color) {
        // The instanceof checks also reject null, which is how absent views are skipped; the icon
        // is tinted by a colour filter and keeps its drawable.
        if (percent instanceof TextView) {
            TextView text = (TextView) percent;
            text.setTypeface(FontUtils.batteryTypeface);
            text.setTextColor(color);
        }
        if (icon instanceof ImageView) {
            ((ImageView) icon).setColorFilter(color);
        }
    }
}
