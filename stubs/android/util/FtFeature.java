/*
 * Stand-in for the vendor ROM's android.util.FtFeature (the device's feature switches), which is not
 * in the public Android SDK. A named feature is on when the system property
 * persist.vivo.feature.<name> is "1"; its attributes are persist.vivo.feature.<name>.<attribute>.
 * Masked features are the bits of persist.vivo.feature.mask.
 */
package android.util;

import android.os.SystemProperties;

public class FtFeature {
    public static final int FEATURE_VIRTUAL_KEY_MASK = 0x2;

    public static boolean isFeatureSupport(String name) {
        return "1".equals(SystemProperties.get("persist.vivo.feature." + name, "0"));
    }

    public static boolean isFeatureSupport(int mask) {
        return (SystemProperties.getInt("persist.vivo.feature.mask", 0) & mask) != 0;
    }

    public static String getFeatureAttribute(String name, String attribute, String defaultValue) {
        return SystemProperties.get("persist.vivo.feature." + name + "." + attribute, defaultValue);
    }
}
