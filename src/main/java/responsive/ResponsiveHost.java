/*
 * Contract between a widget and ConfigurationWatcher: the watcher reads the activity, installs its
 * InsetsCallback once per attach, then calls onResponsiveConfigChanged with that same callback on
 * every configuration change.
 */
package responsive;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * A widget that follows window size and inset changes through a ConfigurationWatcher.
 */
public interface ResponsiveHost {
    /**
     * The activity whose window the host lives in (null when it has none).
     */
    Activity getResponsiveSubject();

    void setInsetsCallback(InsetsCallback insetsCallback);

    /**
     * isBuilt is false for the first call, made when the host attaches, and true afterwards.
     */
    void onResponsiveConfigChanged(Configuration newConfig, InsetsCallback insetsCallback, boolean isBuilt);
}
