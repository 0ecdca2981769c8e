/*
 * Copies every integer-valued entry of the update into one preferences file, prefixing each key,
 * and writes them all in a single commit.
 */
package keyguard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.nightpearl.utils.LogUtil;

/**
 * Takes the AOD state the keyguard (SystemUI's AOD plug-in) reports through the safe provider's
 * "aod_keyguard_state_changed" update. The integer values it sends (e.g. "state", "displayId")
 * are kept in the app's device-protected preferences, each under "aod_keyguard_<key>".
 */
public class KeyguardStateHandler {
    private static final String TAG = "KeyguardStateHandler";
    private static final String PREFS_NAME = "aod_keyguard_state";

    public static void handle(Context context, ContentValues values) {
        // An empty update writes nothing, so the stored values stay as they were.
        if (context == null || values == null || values.size() == 0) {
            LogUtil.info(TAG, "handle: no state");
            return;
        }
        // Device-protected storage can be read before the user first unlocks, unlike the default
        // credential-protected storage.
        SharedPreferences.Editor editor = context.createDeviceProtectedStorageContext()
                .getSharedPreferences(PREFS_NAME, 0).edit();
        for (String key : values.keySet()) {
            // getAsInteger gives null for a value it cannot read as an integer; such keys are
            // skipped and keep any older stored value.
            Integer value = values.getAsInteger(key);
            if (value != null) {
                editor.putInt("aod_keyguard_" + key, value);
            }
        }
        // commit writes synchronously on the calling thread, so the values are on disk when handle
        // returns.
        editor.commit();
        LogUtil.info(TAG, "handle: " + values);
    }
}
