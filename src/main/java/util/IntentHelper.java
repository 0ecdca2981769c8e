/*
 * Prepares intents that start settings sub-screens. Only foldable devices get any change, made
 * through a platform hook that is called by reflection.
 */
package util;

import android.content.Context;
import android.content.Intent;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

/**
 * Intents a settings screen starts its sub-screens with.
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * On a foldable device the started screen opens from the settings screen in the same split
     * window: the intent gets the activity splitter's cancel-break flag, as the main settings
     * screen does when it opens the style list.
     */
    public static void addSource(Intent intent, Context context) {
        // Other devices need no flag, so the intent is left as it is and no reflection is tried.
        if (!DeviceUtils.getInstance().isFoldableDevice()) {
            return;
        }
        try {
            ReflectUtils.invokeStaticMethod("android.app.VivoActivitySplitterImpl", "addCancelBreakFlag", new Object[]{intent});
        } catch (Exception e) {
            // Any failure of the reflective call is only logged, for example a platform without
            // that class or method, and the intent goes on without the flag.
            LogUtil.logThrowable(TAG, e);
        }
    }
}
