/*
 * Picks the server environment once from a system property and builds the theme API host for it.
 * The static block maps the property to one of three environments when the class loads. getHost
 * reads that choice on every call. It returns a test host from system settings, a fixed
 * pre-release host, or an online host read from another app's shared preference.
 */
package com.vivo.nightpearl.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.nightpearl.AODApplication;

import e2.CrossAppPrefs;

public abstract class APIEnvUtils {
    private static Envi env;

    enum Envi {
        Test,
        Pre,
        Online,
    }

    static {
        // Read once per process, so later changes to the property are ignored. Any value other
        // than exactly "test" or "pre", including empty, selects Online.
        String strEnv = ReflectUtils.getSystemProperty("vivo.nightpearl.api", "");
        if (TextUtils.isEmpty(strEnv)) {
            env = Envi.Online;
        } else {
            if (strEnv.equals("test")) {
                env = Envi.Test;
            } else if (strEnv.equals("pre")) {
                env = Envi.Pre;
            } else {
                env = Envi.Online;
            }
        }
        LogUtil.debug("APIEnvUtils", "static strEnv: " + strEnv + " ENVI: " + env);
    }

    public static String getHost() {
        String host;
        if (isTestEnv()) {
            host = Settings.System.getString(AODApplication.getAppContext().getContentResolver(), "theme_test_host");
        } else if (isPreEnv()) {
            host = "https://theme-api.example/";
        } else {
            // The stored value is treated as a bare host name and wrapped here in a scheme and a
            // trailing slash.
            host = "https://" + CrossAppPrefs.getInstance().getString("BBKTheme_DataCollectionEx_key", "", "com.evmerel.theme") + "/";
        }
        LogUtil.debug("APIEnvUtils", "getHost: " + host);
        return host;
    }

    public static boolean isPreEnv() {
        return Envi.Pre == env;
    }

    public static boolean isTestEnv() {
        return Envi.Test == env;
    }
}
