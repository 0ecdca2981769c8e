/*
 * Answers whether the active network offers internet access and opens the wireless settings
 * screen. A missing handler for that screen is logged, not thrown.
 */
package e2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.vivo.nightpearl.utils.LogUtil;

/**
 * State of the device's network connection.
 */
public class NetworkUtils {

    /** Whether the active network reaches the internet. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        // With no active network, getActiveNetwork gives null and so do the capabilities, so the
        // result is false; only the internet capability is checked, not validation.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Opens the system's network settings, where the user can turn on Wi-Fi or mobile data. */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so service or application contexts get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("NetworkUtils", "openNetworkSettings: " + e.getMessage());
        }
    }
}
