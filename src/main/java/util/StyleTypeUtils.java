/*
 * Sorts a style id into built-in or theme-package styles by one threshold: 999 is built-in and
 * 1000 is integrated.
 */
package util;

/**
 * Kinds of AOD styles. Styles from 1000 up come from the theme app's resource packages; those are
 * the ones a theme can carry integrated with its lock screen and wallpaper ("all in one").
 */
public class StyleTypeUtils {
    public static boolean isIntegratedStyle(int styleId) {
        return styleId >= 1000;
    }
}
