/*
 * Tracks whether the installed com.vivo.assistant package declares a high enough support code in
 * its manifest meta-data. It calls onVersionChanged when that answer flips. init reads the value
 * once and registers a receiver for package add, remove and replace broadcasts, and the receiver
 * re-reads the meta-data only for that package.
 */
package com.vivo.assistant.vcorentsdk.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.internal.e.c;

class VersionSupport {

    private static volatile boolean versionSupported = false;

    private static SwitchListener listener;

    public static void init(Context context, SwitchListener l) {
        listener = l;
        versionSupported = queryVersionSupport(context);
        registerPackageReceiver(context);
    }

    /**
     * Reads the integer meta-data entry and returns true for 2 or more, so 1 gives false and 3
     * gives true. A missing entry reads as 0. Any exception, such as the package not being
     * installed or having no meta-data bundle, yields false.
     */
    private static boolean queryVersionSupport(Context context) {
        try {
        PackageManager manager = context.getPackageManager();
        ApplicationInfo appInfo = manager.getApplicationInfo("com.vivo.assistant",
                PackageManager.GET_META_DATA);
        int value = appInfo.metaData.getInt("vivo.assistant.support.vcorent.code");
        c.b("JoviVersionSupport", "queryVersionSupport value=" + value);
        if (value >= 2) {
            return true;
        }

            return false;
        } catch (Exception e) {
            c.e("JoviVersionSupport", "queryVersionSupport exception=" + e.getMessage());
            return false;
        }
    }

    private static void registerPackageReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // These broadcasts carry a package: URI, so without the package data scheme the filter
        // matches none of them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, intentFilter);
    }

    private static BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            String packageName = "";
            Uri uri = intent.getData();
            if (uri != null) {
                // For a URI such as package:com.vivo.assistant, the scheme-specific part is the
                // bare package name used in the check below.
                packageName = uri.getSchemeSpecificPart();
            }

            c.b("JoviVersionSupport", String.format("action:%s, packageName:%s",
                    action, packageName));
            if (!TextUtils.equals(packageName, "com.vivo.assistant")) {
                return;
            }

            switch (action) {
                case Intent.ACTION_PACKAGE_REMOVED:
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REPLACED:
                    c.b("JoviVersionSupport", "onReceive original=" + versionSupported);
                    // On removal the lookup throws and yields false, so uninstalling the package
                    // flips a supported state and fires onVersionChanged.
                    boolean currentVal = queryVersionSupport(context);
                    if (currentVal != versionSupported) {
                        versionSupported = currentVal;
                        if (listener != null) {
                            listener.onVersionChanged();
                        }
                    }
                    break;
            }
        }
    };
}
