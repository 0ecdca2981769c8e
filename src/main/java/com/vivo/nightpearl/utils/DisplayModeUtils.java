/*
 * Reports the type of the connected network through ConnectivityManager, answering -1 when nothing
 * is connected or the lookup fails.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DisplayModeUtils {
    private static final String TAG = "DisplayModeUtils";

    /**
     * Type of the active connection as ConnectivityManager numbers it: 0 for mobile data, 1 for
     * Wi-Fi (other types keep their own number), -1 when there is no connected network.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and a missing active network both become null here and end at -1;
            // a network that exists but isn't connected also gives -1.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getType();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return -1;
    }
}
