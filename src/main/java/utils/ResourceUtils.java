/*
 * Thin wrappers over Resources lookups. Every method except dpToPx reads through the given
 * context, so that context's configuration and theme apply.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource reads and dp conversion for the widget copies. dpToPx is the one member for dp to px
 * without a context (the system display density).
 */
public class ResourceUtils {
    /**
     * Rounds to the nearest pixel: 16dp at density 2.75 gives 44.
     */
    public static int dpToPx(int dp) {
        // Math.round rounds halves up: 3dp at density 1.5 is 4.5, which gives 5. The density comes
        // from the system Resources, not from any app context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static int getColor(Context context, int resId) {
        // Passing the context's theme lets colour resources that refer to theme attributes resolve
        // against that theme.
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }
}
