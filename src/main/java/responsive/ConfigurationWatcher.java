/*
 * Binds a ResponsiveHost to one shared InsetsCallback and forwards configuration changes to it,
 * tracking whether the first delivery has happened. attach must come first: it stores the host,
 * resets the built flag and hands over the callback. When the host has an activity, attach also
 * replays that activity's current configuration as the first call, with isBuilt false. Every later
 * onConfigurationChanged passes isBuilt true. The callback reads the host field at call time, so
 * it follows whichever host was attached last.
 */
package responsive;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowInsets;

/**
 * Passes configuration changes to a ResponsiveHost with the insets callback of its window: the
 * bottom inset is the navigation bar of the host activity's window (0 without an activity).
 */
public class ConfigurationWatcher {
    private ResponsiveHost host;
    private boolean built;

    private final InsetsCallback insetsCallback = new InsetsCallback() {
        @Override
        public int getBottomInset(View view) {
            // The given view's root insets are tried first; getRootWindowInsets gives null for a
            // view that is not attached, so the activity's decor view is asked next.
            WindowInsets insets = null;
            if (view != null) {
                insets = view.getRootWindowInsets();
            }
            if (insets == null && host != null) {
                Activity activity = host.getResponsiveSubject();
                if (activity != null && activity.getWindow() != null) {
                    insets = activity.getWindow().getDecorView().getRootWindowInsets();
                }
            }
            if (insets == null) {
                return 0;
            }
            return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
    };

    public void attach(ResponsiveHost host) {
        this.host = host;
        built = false;
        host.setInsetsCallback(insetsCallback);
        Activity activity = host.getResponsiveSubject();
        if (activity != null) {
            onConfigurationChanged(activity.getResources().getConfiguration());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (host == null) {
            return;
        }
        host.onResponsiveConfigChanged(newConfig, insetsCallback, built);
        built = true;
    }
}
