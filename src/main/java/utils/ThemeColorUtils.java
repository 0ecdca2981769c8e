/*
 * Picks a resource id: the caller's own, unless the global theme is on and the named resource
 * exists.
 */
package utils;

import android.content.Context;

/**
 * Global theme colours: with the global theme applied, a colour the system theme package defines
 * (e.g. vivo:color/window_Title_Color_light) replaces the widget's own.
 */
public class ThemeColorUtils {
    public static int getGlobalIdentifier(Context context, int resId, boolean applyGlobalTheme,
            String name, String type, String pkg) {
        if (!applyGlobalTheme) {
            return resId;
        }
        int globalId = context.getResources().getIdentifier(name, type, pkg);
        // getIdentifier gives 0 for an unknown name, so a theme package without that colour falls
        // back to the widget's id.
        return globalId != 0 ? globalId : resId;
    }
}
