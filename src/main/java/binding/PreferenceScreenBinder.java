/*
 * Sets a preference screen on a fragment only when the screen is non-null and differs from the one
 * already shown, so binding the same screen again does nothing.
 */
package binding;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * Binds a preference screen, after its rows were looked up and adjusted, to the fragment that
 * shows it.
 */
public class PreferenceScreenBinder {

    /** The fragment's list shows screen (it is set when the fragment shows another one). */
    public static void bind(PreferenceScreen screen, PreferenceFragmentCompat fragment) {
        // A null screen leaves the fragment's current screen in place; the fragment itself must be
        // non-null.
        if (screen != null && fragment.getPreferenceScreen() != screen) {
            fragment.setPreferenceScreen(screen);
        }
    }
}
