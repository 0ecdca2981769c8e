/*
 * Stand-in for the vendor's applet engine ("nuwa" engine): converts the dp sizes of an applet
 * description to pixels with the density of the display.
 */
package com.vivo.nuwaengine.resolve;

import android.content.res.Resources;

public class PropertyHelper {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
