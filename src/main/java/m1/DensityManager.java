/*
 * Static helpers with no state. convertX and convertY scale a coordinate by the ratio of the
 * panel's physical size to the current real size. Both sizes are read from the default display
 * through getSizes on every call. The density and folded checks read a fixed system value or the
 * configuration.
 */
package m1;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Density and panel facts the AOD plug-in lays its views out by. dp/px conversion and the screen
 * size are in utils.DimensUtils and utils.ViewUtils.
 */
public class DensityManager {

    /**
     * The density the display was made for (before the user changed the display size), or -1 for
     * a display other than the default one.
     */
    public static int getStandardDensityDpi(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) {
            return -1;
        }
        // DENSITY_DEVICE_STABLE does not change with the user's display-size setting.
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /** A screen x in the current resolution as x on the physical panel. */
    public static int convertX(Context context, int x) {
        Point[] sizes = getSizes(context);
        // Without a window manager, or with a zero width, x is returned unchanged rather than
        // divided by zero.
        if (sizes == null || sizes[0].x == 0) {
            return x;
        }
        // Multiplies first, then divides with truncation: x 540 at real width 1080 on a 1440 px
        // panel gives 540*1440/1080 = 720.
        return x * sizes[1].x / sizes[0].x;
    }

    /** A screen y in the current resolution as y on the physical panel. */
    public static int convertY(Context context, int y) {
        Point[] sizes = getSizes(context);
        if (sizes == null || sizes[0].y == 0) {
            return y;
        }
        return y * sizes[1].y / sizes[0].y;
    }

    /** The current real size and the panel's physical size of the default display. */
    private static Point[] getSizes(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        Display.Mode mode = display.getMode();
        Point physical = new Point(mode.getPhysicalWidth(), mode.getPhysicalHeight());
        // The mode reports the panel in its natural orientation; follow the current one.
        if ((real.x > real.y) != (physical.x > physical.y)) {
            // Example: a real size of 2400x1080 in landscape against a mode of 1080x2400 swaps
            // physical to 2400x1080, so each axis is compared with the same axis.
            physical.set(physical.y, physical.x);
        }
        return new Point[]{real, physical};
    }

    /** A foldable shows its small outer screen while folded (narrowest side under 600 dp). */
    public static boolean isFolded(Context context) {
        // Example: 340 dp counts as folded, and 673 dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
