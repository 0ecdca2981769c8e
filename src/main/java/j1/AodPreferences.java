/*
 * Thin static accessors over Settings.Secure for the AOD. Three of them read a setting and fall
 * back to a default when it is absent. One writes a setting and logs instead of throwing. The last
 * builds a charge summary from the sticky battery broadcast without keeping a receiver. Nothing is
 * cached, so every call sees the current value.
 */
package j1;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

/**
 * The AOD settings the plug-in reads and writes, under the keys the AOD app uses (per display
 * through SettingsUtils.getDisplayKey).
 */
public class AodPreferences {
    private static final String TAG = "AodPreferences";

    /**
     * Sub id of the lock-screen wallpaper's AOD style (1..1000, 1001..2000, 2001..4000 pick the
     * view family), 0 when none is set.
     */
    public static int getStyleSubId(Context context, int displayId) {
        // The key goes through SettingsUtils.getDisplayKey with displayId, so each display keeps
        // its own value; a setting that was never written gives 0.
        return Settings.Secure.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_style_sub_id", displayId), 0);
    }

    /**
     * "powerEngine,pluggedState,charging" from the last battery broadcast. The power engine
     * (quick-charge pump) is only known from the AOD side's requests, so it is 0 here.
     */
    public static String getChargeInfo(Context context) {
        // With a null receiver this only returns the sticky ACTION_BATTERY_CHANGED intent and
        // leaves nothing registered; it is null when no battery broadcast has been sent yet.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Charging needs both a power source and a charging or full status, so a plugged phone
        // that reports DISCHARGING still gives false here.
        boolean charging = plugged != 0 && (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL);
        return 0 + "," + plugged + "," + charging;
    }

    /** Stores "x,y,screenWidth,screenHeight,1", the centre of the AOD frame view on the panel. */
    public static void saveViewPosition(Context context, String config) {
        try {
            // Any exception is logged and dropped, so the caller gets no sign that the position
            // was not stored.
            Settings.Secure.putString(context.getContentResolver(), "screen_off_remind_view_position", config);
        } catch (Exception e) {
            LogUtil.error(TAG, "saveViewPosition e: " + e.getMessage());
        }
    }

    /** Whether notification icons are shown whole (1) or cut to their centre (0, the default). */
    public static boolean useFullIcon(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "screen_off_clock_notification_full_icon", 0) == 1;
    }
}
