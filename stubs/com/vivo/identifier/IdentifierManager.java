/*
 * Stand-in for the vendor's device identifier service (OAID/AAID/VAID/GUID). There is no such
 * service here, so every identifier is unavailable (null), as the service answers on a device
 * that does not support it.
 */
package com.vivo.identifier;

import android.content.Context;

public class IdentifierManager {

    public static String getOAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }
}
