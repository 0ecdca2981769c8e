/*
 * Works out the device's time zone id and country code once, when the class is first loaded, and
 * keeps them in two public static fields. It checks ids against the JDK's list of available zones,
 * and maps a country code to a zone id through ICU's canonical-location zones, preferring the
 * device's own zone when it belongs to that country. Any failure in telephony or ICU is logged and
 * falls back to a default instead of throwing.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.nightpearl.AODApplication;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Time zone facts for the double clock's home city: the device's local time zone id, the country it
 * is in, and the time zone of a country.
 */
public class TimeZoneUtils {
    private static final String TAG = "TimeZoneUtils";

    /** The device's time zone id when this class was first used. */
    public static String localTimezoneId = TimeZone.getDefault().getID();

    /**
     * Upper-case ISO 3166 code of the country the device is in: the mobile network's country, else
     * the SIM's, else the locale's.
     */
    public static String countryIsoCode = readCountryIsoCode();

    private static String readCountryIsoCode() {
        String iso = null;
        try {
            Context context = AODApplication.getAppContext();
            // A missing app context or TelephonyManager, or an exception such as a security
            // failure, leaves iso null, so the locale's country is used instead.
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    iso = tm.getNetworkCountryIso();
                    if (TextUtils.isEmpty(iso)) {
                        iso = tm.getSimCountryIso();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // The locale's country can itself be empty, in which case the result is "". Locale.ROOT
        // keeps the upper-casing independent of locale rules such as Turkish dotted i.
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    public static boolean isTimezoneIdValid(String timezoneId) {
        if (TextUtils.isEmpty(timezoneId)) {
            return false;
        }
        // A linear search over a freshly built list of every zone id on each call; the match is
        // case-sensitive.
        return Arrays.asList(TimeZone.getAvailableIDs()).contains(timezoneId);
    }

    public static boolean isLocalTimezoneIdValid() {
        return isTimezoneIdValid(localTimezoneId);
    }

    /**
     * The time zone of a country: the device's own zone when it lies in that country, else the
     * country's first time zone. An unknown or empty code gives the device's zone.
     */
    public static String getTimezoneByIsoCode(String isoCode) {
        String defaultId = TimeZone.getDefault().getID();
        if (TextUtils.isEmpty(isoCode)) {
            return defaultId;
        }
        String region = isoCode.toUpperCase(Locale.ROOT);
        try {
            Set<String> ids = android.icu.util.TimeZone.getAvailableIDs(
                    android.icu.util.TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, region, null);
            if (ids == null || ids.isEmpty()) {
                return defaultId;
            }
            // The device id is compared in its canonical form, so an alias still matches its
            // country. For example, "Asia/Calcutta" canonicalises to "Asia/Kolkata", which is in
            // the set for "IN", so the device's own id "Asia/Calcutta" is returned unchanged.
            String canonicalDefault = android.icu.util.TimeZone.getCanonicalID(defaultId);
            if (canonicalDefault != null && ids.contains(canonicalDefault)) {
                return defaultId;
            }
            // Otherwise the first id in the set's iteration order is returned.
            return ids.iterator().next();
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return defaultId;
    }
}
