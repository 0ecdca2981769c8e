/*
 * Single-method callback that a host calls with a view to get the bottom navigation-bar inset in
 * pixels.
 */
package responsive;

import android.view.View;

/**
 * Tells a responsive widget how much room the system bars take at the bottom of the window, so a
 * sheet keeps its content above the navigation bar.
 */
public interface InsetsCallback {
    int getBottomInset(View view);
}
