/*
 * Stand-in for the vendor widget library's sheet body (com.torviria.widget.sheet), which can't be
 * had: a vertical LinearLayout with the sheet background, its top corners rounded by the system
 * corner level or the default radius.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;

public class VCustomRoundRectLayout extends LinearLayout {
    private boolean followSystemRadius = true;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshColors();
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        refreshColors();
    }

    /**
     * Reloads the background (its colour follows the day/night resources) with the top radius.
     */
    public void refreshColors() {
        Drawable drawable = getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0, getContext().getTheme());
        if (drawable instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) drawable.mutate();
            float radius = getRadius();
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            setBackground(background);
        } else {
            setBackground(drawable);
        }
    }

    private float getRadius() {
        int resId = R.dimen.torviria_sheet_corner_radius_leve1_rom13_5;
        if (followSystemRadius) {
            switch (VThemeIconUtils.getSystemRadiusLevel()) {
                case 0:
                    resId = R.dimen.torviria_sheet_corner_radius_leve0_rom13_5;
                    break;
                case 2:
                    resId = R.dimen.torviria_sheet_corner_radius_leve2_rom13_5;
                    break;
                case 3:
                    resId = R.dimen.torviria_sheet_corner_radius_leve3_rom13_5;
                    break;
                default:
                    break;
            }
        }
        return getResources().getDimensionPixelOffset(resId);
    }
}
