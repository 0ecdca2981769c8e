package e2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the settings screens keep between visits, such as whether the user agreed to a
 * permission statement. A flag is stored as an int (putInt(key, 1) for agreed); getBoolean
 * reads it back as set (non-zero) or not set.
 */
public class SpUtils {
    private static final String PREFS_NAME = "nightpearl_settings_flags";

    private static SharedPreferences getPrefs(Context context) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getInt(key, 0) != 0;
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
