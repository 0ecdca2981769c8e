/*
 * Reads one string from another installed app's default shared preferences through a package
 * context, behind a lazily made process-wide instance bound to the application context. Every
 * failure ends in the caller's default, so callers never see an exception.
 */
package e2;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.utils.LogUtil;

/**
 * Reads values another app keeps in its default shared preferences (e.g. the theme app's data
 * host). An app that is not installed or not readable gives the default value.
 */
public class CrossAppPrefs {
    private static final String TAG = "CrossAppPrefs";
    private static CrossAppPrefs instance;

    private final Context context;

    private CrossAppPrefs(Context context) {
        this.context = context;
    }

    public static synchronized CrossAppPrefs getInstance() {
        if (instance == null) {
            instance = new CrossAppPrefs(AODApplication.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue, String packageName) {
        try {
            Context other = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            // "<package>_preferences" is the file name Android gives an app's default shared
            // preferences, so this reads the values that app itself gets.
            SharedPreferences prefs = other.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            LogUtil.info(TAG, "getString " + key + " from " + packageName + " failed: " + e);
            return defaultValue;
        }
    }
}
