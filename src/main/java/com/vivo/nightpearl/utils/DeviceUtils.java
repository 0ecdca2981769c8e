/*
 * Probes the device, ROM and system settings once, when the singleton is first built, and caches
 * the answers in fields that the getters return afterwards. Most probes read system properties or
 * framework methods through reflection, ROM feature attributes, resource arrays or settings, and
 * each sits in its own try block so that a failure leaves that field at its declared default. The
 * digits of the model name become a series number, and several capability flags are thresholds on
 * it. A show-mode bitmask and a one-entry config cache are filled lazily on demand, while the
 * static helpers read navigation, battery, orientation and package data directly from the Context
 * they are given.
 */
package com.vivo.nightpearl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.FtFeature;
import android.view.Display;
import android.view.View;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only reached through getInstance; the constructor does all the probing, and afterwards fields
 * change only through the setters, getConfigBean, isNeedMapShowMode and getShowModeSupport.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static DeviceUtils sInstance = null;
    private static final int VIRTUAL_KEY_MASK_FEATURE = FtFeature.FEATURE_VIRTUAL_KEY_MASK;

    public String mModel = "unknown";
    public String mSeries = "VIVO";
    public int mSdkVersion = Build.VERSION.SDK_INT;
    public String mVersionEntry = "N";
    public boolean mOverseas = false;
    private String mPlatform = "unknown";
    private boolean mSupportOnlineClock = false;
    private boolean mUDFingerprint = false;
    private int mNightpearlVersion = 1;
    public String mZone = "";
    public String mRegion = "N";
    private int mMode = 0;
    /**
     * Series numbers below this value turn on the series background in the constructor.
     */
    private int mSeriesThreshold = 2000;
    /**
     * Stays 0 when the model name has no digits, because parsing the empty string throws; then
     * none of the series thresholds below is reached.
     */
    private int mSeriesNumber = 0;
    private boolean mSupportSeriesBackground = false;
    private boolean mSupportMultipleClockFrame = true;
    private boolean mUseNewFlashchargeIcon = false;
    private boolean mMapShowMode = false;
    /**
     * -1 means no configured default; the constructor may set 0 from a product list, and the
     * feature attribute can then override it.
     */
    private int mConfigDefaultShowMode = -1;
    public int mChargeVersion = 0;
    public int mChargeLogo = 0;
    private String mCryptoType = "block";
    public String mSerial = "X";
    private boolean mSupportMoveSensor = false;
    private int mCurrentUserId = 0;
    private boolean mUseNewDoubleClockSolution = false;
    private PowerManager mPowerManager;
    /**
     * A key of -1 together with a null mCachedConfig is the empty cache state that
     * clearCachedConfig restores.
     */
    int mCachedKey =  -1;
    private ConfigBean mCachedConfig = null;
    private boolean mFlag = false;
    private boolean mUseCardbag = false;
    private boolean mIsSuperXEnabled = true;
    private boolean mUseOriginStyleAsDefault = false;
    private int mDaemonserviceNightpearlVersion = 0;
    private int mSupportMoveSensorFlag = 0;
    private boolean mRestricted = false;
    private boolean mJoviSupport = false;
    private boolean mIsSupportWirelessCharge = false;
    private boolean mDynamicClockShowAnimation = true;
    private boolean mScreenSupport2k = false;
    private boolean mSilenceKeySupport = false;
    private boolean mIsFoldable = false;

    private DeviceUtils() {
        // Parsed outside any try block, unlike the probes that follow, so a non-numeric first
        // entry ends construction with a NumberFormatException.
        String[] config = AODApplication.getAppContext().getResources().getStringArray(R.array.
                nightpearl_version);
        if (config != null && config.length > 0) {
            mNightpearlVersion = Integer.parseInt(config[0]);
        } else {
            mNightpearlVersion = 1;
        }
        try {
            // From O onward the fingerprint type is a system property, and a value starting with
            // "udfp_" marks an under-display sensor; before O a framework class answers through a
            // static method. Any failure leaves the flag false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String fpType = (String) ReflectUtils.invokeStaticMethod(
                        "android.os.SystemProperties", "get",
                        new Object[] {"persist.sys.fptype", "unknown"});
                if (fpType != null && fpType.startsWith("udfp_")) {
                    mUDFingerprint = true;
                }
            } else {
                Class<?> fingerprintKeyClass = Class
                        .forName("android.view.FingerprintKeyConfig");
                Method method = fingerprintKeyClass.getMethod("isUDFingerprint");
                mUDFingerprint = (boolean) method.invoke(null);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            mModel = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"ro.vivo.product.model", "unknown"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            // series number is the digits of the model name
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(mModel);
            mSeriesNumber = Integer.valueOf(matcher.replaceAll("").trim());

            // Sits inside the same try as the parse, so a model with no digits leaves the series
            // background off.
            if (mSeriesNumber < mSeriesThreshold) {
                mSupportSeriesBackground = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            if (mSeriesNumber >= 2024) {
                mUseNewFlashchargeIcon = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            // Both the card bag and the origin-style default start at series 2046.
            if (mSeriesNumber >= 2046) {
                mUseCardbag = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            if (mSeriesNumber >= 2046) {
                mUseOriginStyleAsDefault = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            mSeries = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"ro.vivo.product.series", "VIVO"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            // Same property and default as mRegion read further down.
            mVersionEntry = (String) ReflectUtils.invokeStaticMethod("android.os" +
                    ".SystemProperties", "get", new Object[] {"ro.product.customize.bbk", "N"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            // Only the exact value "yes" marks an overseas build; the default "no" and any other
            // value mean domestic.
            mOverseas = "yes".equals((String) ReflectUtils.invokeStaticMethod("android.os" +
                            ".SystemProperties", "get",
                    new Object[] {"ro.vivo.product.overseas", "no"}));
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            // isSdm660 compares this value with "SDM660"; the default here is "no".
            mPlatform = (String) ReflectUtils.invokeStaticMethod("android.os" +
                            ".SystemProperties", "get",
                    new Object[] {"ro.vivo.product.platform", "no"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        // Exact model match against a resource list; isSupportNewClock consults the result only
        // below Android 9.
        String[] models = AODApplication.getAppContext().getResources().getStringArray(R.array
                .support_online_clock);
        if (models != null) {
            for (String model : models) {
                if (mModel.equals(model)) {
                    mSupportOnlineClock = true;
                    break;
                }
            }
        }
        try {
            mZone = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"persist.radio.vivo.zone", ""});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            // isTwRegion compares this value with "TW".
            mRegion = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"ro.product.customize.bbk", "N"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            mCryptoType = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties"
                    , "get", new Object[] {"ro.crypto.type", "block"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            // The serial comes from the nightpearl feature attribute on Android 9 and later when
            // the feature exists. Otherwise it is "NEX" for PD1805/PD1806 models and "X" for all
            // others. isNexWithSerial, isNexWithoutSerial and isZplay test this value by prefix.
            if (isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightpearl")) {
                mSerial = FtFeature.getFeatureAttribute("vivo.software.nightpearl", "nightpearl_style_serial", "X");
                LogUtil.debug(TAG, "onCreate: the serial is " + mSerial);
            } else if (mModel.startsWith("PD1805") || mModel.startsWith
                    ("PD1806")) {
                mSerial = "NEX";
            } else {
                mSerial = "X";
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            // A non-numeric property value throws NumberFormatException, which is caught, so the
            // field keeps 0.
            mChargeVersion = Integer.parseInt((String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"persist.vivo.charge.version", "0"}));
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            mChargeLogo = Integer.parseInt((String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Object[] {"persist.vivo.charge.logo", "0"}));
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            // Multi-clock-frame support starts true and is switched off only when the time zone
            // manager class cannot be loaded.
            if (ReflectUtils.loadClass("com.vivo.framework.timezone.TZManager") == null) {
                mSupportMultipleClockFrame = false;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            if (isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightpearl")) {
                int ret = Integer.parseInt(FtFeature.getFeatureAttribute
                        ("vivo.software.nightpearl", "nightpearl_support_movesensor", "0"));
                // Only an attribute value of exactly 1 counts; this flag later excludes the
                // settings-based move show mode and adds raise-up to the fallback show-mode set.
                if (1 == ret) {
                    mSupportMoveSensor = true;
                }
                LogUtil.debug(TAG, "DeviceUtils is mSupportMoveSensor " + mSupportMoveSensor);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        final Context context = AODApplication.getAppContext();

        try {
            // Context.getUserId is called through reflection; on failure the id stays 0.
            mCurrentUserId = (int) ReflectUtils.invokeMethod(context, "getUserId", new Object[0]);
            LogUtil.debug(TAG, "DeviceUtils mCurrentUserId is " + mCurrentUserId);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            LogUtil.error(TAG, "e:" + e);
        }
        // Returns 0 when the double-clock package is absent, which keeps the old solution.
        int cversion = getDoubleClockVersionCode(context);
        if (cversion >= 9201000) {
            mUseNewDoubleClockSolution = true;
        }
        LogUtil.debug(TAG, "DeviceUtils mUseNewDoubleClockSolution is " +
                mUseNewDoubleClockSolution);
        try {
            // A model in this resource list gets default show mode 0. The feature attribute read
            // next runs afterwards and wins whenever the feature exists, even setting the value
            // back to -1 when the attribute is missing.
            String[] models2 = AODApplication.getAppContext().getResources().getStringArray
                    (R.array.default_move_show_mode_product);
            List<String> list = new ArrayList<>();
            Collections.addAll(list, models2);
            if (list.contains(mModel)) {
                mConfigDefaultShowMode = 0;
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        try {
            if (isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightpearl")) {
                mConfigDefaultShowMode = Integer.parseInt(FtFeature
                        .getFeatureAttribute("vivo.software.nightpearl", "nightpearl_default_show_mode", "-1"));
                LogUtil.debug(TAG, "mConfigDefaultShowMode = " + mConfigDefaultShowMode);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("getBoolean", String.class, boolean.class);
            // The Method object is passed as the receiver; a static invoke ignores the receiver.
            // The property defaults to true, and a reflection failure also leaves the field true.
            mIsSuperXEnabled =  (boolean) method.invoke(method, "persist.vivo.superx_enabled", true);
            LogUtil.debug(TAG, "mIsSuperXEnabled = " + mIsSuperXEnabled);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        try {
            // Only the exact value "1" marks wireless charging support.
            mIsSupportWirelessCharge = "1".equals((String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                                new Object[] {"persist.vivo.wireless_charge_support", "0"}));
            LogUtil.debug(TAG, "mIsSupportWirelessCharge = " + mIsSupportWirelessCharge);
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        try {
            DisplayManager displayManager = (DisplayManager) AODApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
            // Display 0 is the default display. The screen counts as 2k if any of its supported
            // modes has a physical width of 1440; any failure is swallowed silently and leaves the
            // flag false.
            Display display = displayManager.getDisplay(0);
            Display.Mode[] modes = display.getSupportedModes();
            for (int i = 0; i < modes.length; i++) {
                if (modes[i].getPhysicalWidth() == 1440) {
                    mScreenSupport2k = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        try {
            // mSilenceKeySupport检测
            String isSupportSilenceKey = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties",
                    "get", new Object[]{"persist.vivo.sensor.silencekey.support", "false"});
            // Only "true" enables the silence key; a null result throws here and is caught by the
            // handler below.
            if (isSupportSilenceKey.equals("true")) {
                mSilenceKeySupport = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }

        try {
            // mIsFoldable检测
            String deviceType = "";
            deviceType = (String) ReflectUtils.invokeStaticMethod("android.util" +
                    ".FtDeviceInfo", "getDeviceType", new Object[0]);
            LogUtil.info(TAG, "deviceType = " + deviceType);
            // Only the exact device type "foldable" counts; isScreenAdaptationEnabled relies on
            // this flag.
            mIsFoldable = "foldable".equals(deviceType);
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        // These values are read once, outside any try block, and are never refreshed. mRestricted
        // is a snapshot of smart AOD, whereas isCardbagAvailable, isUseOriginStyleAsDefault,
        // isSupportJovi and isAodDisabled ask SpecialDisplayManager again on every call.
        mSupportMoveSensorFlag = Settings.System.getInt(context.getContentResolver(), "support_move_sensor_flag", 0);
        mDaemonserviceNightpearlVersion = Settings.System.getInt(context.getContentResolver(), "daemonservice_nightpearl_version", 0);
        mRestricted = SpecialDisplayManager.getInstance().isSmartAodEnabled();
        mJoviSupport = ReflectUtils.getSystemProperty("persist.vivo.jovi_vipc_support", "no").equals("yes");
        // Kept for isScreenInteractive, which returns false if this service came back null.
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Synchronized lazy creation, so the first caller runs every probe in the constructor on its
     * own thread.
     */
    public static synchronized DeviceUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceUtils();
        }
        return sInstance;
    }

    /**
     * From Android 9 the new clock follows the domestic/overseas split; earlier it depends on the
     * model appearing in the online clock list.
     */
    public boolean isSupportNewClock() {
        if (getInstance().isAndroid9OrLater()) {
            return !isOverseas();
        } else {
            return mSupportOnlineClock;
        }
    }

    public int getNightpearlVersion() {
        return mNightpearlVersion;
    }

    public boolean isSdm660() {
        LogUtil.info(TAG, " sPlatform :" + mPlatform);
        return "SDM660".equals(mPlatform);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework's navigation bar dimension by its name and converts it to pixels
        // for the current density.
        int identifier = context.getResources().getIdentifier(
                "navigation_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(identifier);
    }

    /**
     * True only on Android 9 and later, when the virtual key mask feature is present and
     * navigation_gesture_on is 0 or unset. A set gesture value, an earlier release or any
     * exception gives false.
     */
    public static boolean isNavigationBarShown(Context context) {
        if (getInstance().isAndroid9OrLater()) {
            try {
                if (FtFeature.isFeatureSupport(VIRTUAL_KEY_MASK_FEATURE)) {
                    if (Settings.Secure.getInt(
                            context.getApplicationContext().getContentResolver(),
                            "navigation_gesture_on",
                            0) == 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "isNavigationBarShow is err, " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    public String getModel() {
        return mModel;
    }

    public String getVersionEntry() {
        LogUtil.info(TAG, "getVERSION_ENTRY  " + mVersionEntry);
        return mVersionEntry;
    }

    public String getCryptoType() {
        return mCryptoType;
    }

    public boolean isOverseas() {
        return mOverseas;
    }

    public String getRegion() {
        return mRegion;
    }

    public boolean isNexWithSerial() {
        // A NEX serial is split into two cases by PrefsUtils.isSupportedModel;
        // isSupportMoveShowMode treats the case with serial differently.
        return mSerial.startsWith("NEX") &&
                PrefsUtils.isSupportedModel();
    }

    public boolean isNexWithoutSerial() {
        return mSerial.startsWith("NEX") &&
                !PrefsUtils.isSupportedModel();
    }

    public boolean isPd1805Or1806() {
        return mModel.startsWith(
                        "PD1805") || mModel.startsWith("PD1806");
    }
    public boolean isZplay() {
        if (mSerial.startsWith("ZPLAY")) {
            return true;
        }
        return false;
    }

    public boolean isIqoo() {
        // Requires both an overseas build and an exact series value match.
        return isOverseas()
                && mSeries.equals("IQOO");
    }

    public boolean isPd2025() {
        if ("PD2025".equals(mModel)){
            return true;
        }
        return false;
    }

    public boolean isAndroid9OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public int getChargeVersion() {
        return mChargeVersion;
    }
    public int getChargeLogo() {
        return mChargeLogo;
    }
    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public boolean isSupportMoveSensor() {
        return mSupportMoveSensor;
    }

    /**
     * The settings-based move show mode applies only when there is no dedicated move sensor. It
     * then needs support_move_sensor_flag set to 1, and NEX-with-serial devices also need a daemon
     * nightpearl version of 1 or more. Example: flag 1 with version 0 gives false on a NEX with
     * serial and true elsewhere.
     */
    public boolean isSupportMoveShowMode(Context context) {
        boolean shouldMoveShow = false;
        if (mSupportMoveSensor == false) {
            if (isNexWithSerial()) {
                shouldMoveShow = mSupportMoveSensorFlag == 1 && mDaemonserviceNightpearlVersion >= 1;
            } else {
                shouldMoveShow = mSupportMoveSensorFlag == 1;
            }
        }
        LogUtil.debug(TAG, "isSupportMoveShowMode = " + shouldMoveShow
                + " mIsSupportNex3Move = " + mSupportMoveSensor + " mSupportMoveSensorFlag = " + mSupportMoveSensorFlag
                + " mDaemonserviceNightpearlVersion = " + mDaemonserviceNightpearlVersion);
        return shouldMoveShow;
    }

    /**
     * A null name, or a package that is not installed (logged), yields 0. From P onward the long
     * version code also includes the major version.
     */
    public static long getPackageVersionCode(Context context, String packageName) {
        if (packageName == null) {
            return 0;
        }
        long versionCode = 0;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
        }

        return versionCode;
    }

    public static void lightUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Asks the power manager to wake the screen through its lightupNow method, called
            // reflectively.
            ReflectUtils.invokeMethod(pm, "lightupNow");
        }
    }

    public int getCurrentUserId() {
        LogUtil.info(TAG, "getCurrentUserId = " + mCurrentUserId);
        return mCurrentUserId;
    }

    /**
     * Reads the property on every call instead of caching it, and falls back to "N" when
     * reflection fails.
     */
    public static String getCountryRegion() {
        String expectedRegion = "N";
        try {
            expectedRegion = (String) ReflectUtils.invokeStaticMethod("android.os" +
                            ".SystemProperties", "get",
                    new Object[] {"ro.product.country.region", "N"});
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e);
        }
        return expectedRegion;
    }

    /**
     * Any failure, including a missing package, is swallowed and yields 0; the int versionCode is
     * compared against 9201000 in the constructor.
     */
    private int getDoubleClockVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    "com.vivo.doubletimezoneclock",
                     16384);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public boolean isUseNewDoubleClockSolution() {
        return mUseNewDoubleClockSolution;
    }

    public boolean isPd1982FOrPd1969F() {
        return mModel.startsWith("PD1982F") || mModel.startsWith("PD1969F");
    }

    public boolean isSupportSeriesBackground() {
        LogUtil.info(TAG, "isSupportSeriesBkg = " + mSupportSeriesBackground + "  "
                + mSeriesNumber);
        return mSupportSeriesBackground;
    }

    /**
     * A one-entry cache keyed only by key, not by clazz. Key 5 followed by key 5 loads once, while
     * 5 followed by 6 loads again and replaces the entry. A null load result is stored, but the
     * next call loads again because of the null check.
     */
    public ConfigBean getConfigBean(Context context, int clazz, int key) {
        if (key == mCachedKey && mCachedConfig != null) {
            return mCachedConfig;
        }
        mCachedConfig = AodConfigUtils.loadCustomConfig(context, clazz);
        mCachedKey = key;
        return mCachedConfig;
    }

    public void clearCachedConfig() {
        mCachedKey = -1;
        mCachedConfig = null;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    public boolean isFlag() {
        return mFlag;
    }
    public boolean isTwRegion() {
        if ("TW".equals(mRegion)) {
            return true;
        }
        return false;
    }
    public boolean isSupportMultipleClockFrameSolution() {
        LogUtil.debug(TAG, "isSupportMultipleClockFrameSolution " + mSupportMultipleClockFrame);
        return mSupportMultipleClockFrame;
    }
    public void setNightMode(View view, int mode) {
        if (view == null) {
            return;
        }
        // Only on Android 9 and later with the night mode feature; setNightMode(int) is invoked
        // reflectively, and a failure is logged and otherwise ignored.
        if (getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                ReflectUtils.invokeDeclaredMethod(view, "setNightMode", new Class<?>[]{int.class}, new Object[]{mode});
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
    }

    public boolean isNightModeUsed(Context context) {
        if (getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            // The setting defaults to -2 when missing; only the value 1 means night mode is in
            // use.
            return Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2) == 1;
        }
        return false;
    }

    public boolean isCardbagAvailable() {
        // Needs ROM 12 or later, SuperX enabled as read at construction, a domestic build, and
        // smart AOD off at the moment of the call.
        return isRomVersion12OrLater() && mIsSuperXEnabled && !isOverseas() && !SpecialDisplayManager.getInstance().isSmartAodEnabled();
    }

    public boolean isNeedMapShowMode() {
        // && binds tighter than ||: series 2023 always qualifies, 2024 qualifies only after the
        // AOD switch has changed, and 2025 does not. Nothing here resets the field to false, so
        // once true it stays true for the process.
        if (mSeriesNumber < 2024 || mSeriesNumber == 2024 &&
                SettingsUtils.hasAodSwitchChanged(AODApplication.getAppContext())) {
            mMapShowMode = true;
        }
        LogUtil.info(TAG, "isNeedMapShowMode " + mMapShowMode + "  " + mSeriesNumber);
        return mMapShowMode;
    }
    public boolean isSeries2039OrLater() {
        return mSeriesNumber >= 2039;
    }

    public boolean isSeries2154OrLater() {
        return mSeriesNumber >= 2154;
    }

    public int getConfigureDefaultShowMode() {
        LogUtil.debug(TAG, "getConfigureDefaultShowMode = " + mConfigDefaultShowMode);
        return mConfigDefaultShowMode;
    }
    public boolean isUseNewFlashchargeIcon() {
        LogUtil.info(TAG, "isUseNewFlashchargeIcon = " + mUseNewFlashchargeIcon);
        return mUseNewFlashchargeIcon;
    }

    public boolean isSupportSmartVision(Context ctx) {
        boolean ret = false;
        try {
            // Reads an int from the meta-data of another package. A missing package, or null
            // meta-data throwing NullPointerException, is caught and gives false; any value of 1
            // or more means support.
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo("com.vivo.vtouch", PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            int supportNumber = metaData.getInt("vivo.vtouch.launcher.support.vision");
            if (supportNumber >= 1) {
                ret = true;
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        LogUtil.debug(TAG, "isSupportSmartVision " + ret);
        return ret;
    }

    public boolean isUseCardbag() {
        LogUtil.debug(TAG, "isUseCardbag " + mUseCardbag);
        return mUseCardbag;
    }

    public boolean isRomVersion12OrLater() {
        // Compares the ROM version reported by FtBuild as a float.
        return FtBuild.getRomVersion() >= 12.0f;
    }

    public boolean isRomVersion13OrLater() {
        return FtBuild.getRomVersion() >= 13.0f;
    }

    public boolean isRomVersion13OrLaterSecondary() {
        return FtBuild.getRomVersion() >= 13.0f;
    }

    public boolean isUseOriginStyleAsDefault() {
        LogUtil.debug(TAG, "isUseOriginStyleAsDefault " + mUseOriginStyleAsDefault);
        // The series-2046 default applies only while smart AOD is off, which is checked on each
        // call.
        return mUseOriginStyleAsDefault && !SpecialDisplayManager.getInstance().isSmartAodEnabled();
    }

    public boolean isNotOverseasNorRestricted() {
        // mRestricted is the smart AOD state captured at construction, not the current one.
        return !mOverseas && !mRestricted;
    }

    public boolean isSupportJovi() {
        LogUtil.debug(TAG, "isSupportJovi  " + mJoviSupport + "  " + SpecialDisplayManager.getInstance().isSmartAodEnabled());
        // Needs the property read at construction and smart AOD off at the moment of the call.
        return mJoviSupport && !SpecialDisplayManager.getInstance().isSmartAodEnabled();
    }

    public boolean isSeries2132OrLater() {
        return mSeriesNumber >= 2132;
    }

    public boolean isSeries2141Or2145() {
        return mSeriesNumber == 2141 ||
                mSeriesNumber == 2145;
    }

    public boolean isScreenInteractive() {
        if (null != mPowerManager) {
            return mPowerManager.isInteractive();
        }
        return false;
    }

    public void setDynamicClockShowAnimation(boolean showAnimation) {
        LogUtil.debug(TAG, "setDynamicClockShowAnimation = " + showAnimation);
        mDynamicClockShowAnimation = showAnimation;
    }

    public boolean getDynamicClockShowAnimation() {
        LogUtil.debug(TAG, "getDynamicClockShowAnimation = " + mDynamicClockShowAnimation);
        // The stored animation choice is honored only from series 2132 when the stored show mode
        // is 0 (0 is also the default passed in); every other case always animates.
        if (isSeries2132OrLater() && SettingsUtils.getShowMode(AODApplication.getAppContext(),
                0) == 0) {
            return mDynamicClockShowAnimation;
        } else {
            return true;
        }
    }

    public boolean isScreenSupport2k() {
        LogUtil.info(TAG, "isScreenSupport2k " + mScreenSupport2k);
        return mScreenSupport2k;
    }

    public boolean isPd2170Series() {
        // Also true on any model whose silence key property is "true", whatever its model name.
        return mModel.startsWith("PD2170") || mModel.startsWith("PD2178") || mSilenceKeySupport;
    }

    public boolean isSilentView(int id) {
        LogUtil.debug(TAG, "isSilentView " + id);
        return id == 3 || id == 4 || id == 5;
    }

    public boolean isFoldableDevice(){
        LogUtil.debug(TAG, "isFoldableDevice " + mIsFoldable);
        return mIsFoldable;
    }

    /** Show modes the device offers: bits of the nightpearl feature attribute
     * nightpearl_show_mode_support (1 click, 2 raise up, 4 move, 8 AON, 16 always show). */
    private static final int SHOW_MODE_CLICK = 1;
    private static final int SHOW_MODE_RAISE_UP = 2;
    private static final int SHOW_MODE_MOVE = 4;
    private static final int SHOW_MODE_AON = 8;
    private static final int SHOW_MODE_ALWAYS = 16;
    private int mShowModeSupport = -1;

    /**
     * Without the feature attribute the set follows the probes above: click always, raise up with
     * a move sensor of its own, move and always show where the move show mode is offered.
     */
    private int getShowModeSupport() {
        // Computed once and cached; -1 marks the not-yet-computed state. A feature attribute of 0
        // or more is used as given, including 0, which then matches none of the supports checks.
        if (mShowModeSupport < 0) {
            int support = -1;
            try {
                if (isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightpearl")) {
                    support = Integer.parseInt(FtFeature.getFeatureAttribute(
                            "vivo.software.nightpearl", "nightpearl_show_mode_support", "-1"));
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "e : " + e);
            }
            // The fallback never sets the AON bit, and never sets raise-up and move together,
            // because a move sensor makes isSupportMoveShowMode false. Examples: with a sensor it
            // gives 1|2 = 3, so supportsClickAndRaise holds; with no sensor and the flag at 1 it
            // gives 1|4|16 = 21.
            if (support < 0) {
                support = SHOW_MODE_CLICK;
                if (mSupportMoveSensor) {
                    support |= SHOW_MODE_RAISE_UP;
                }
                if (isSupportMoveShowMode(AODApplication.getAppContext())) {
                    support |= SHOW_MODE_MOVE | SHOW_MODE_ALWAYS;
                }
            }
            mShowModeSupport = support;
            LogUtil.debug(TAG, "getShowModeSupport = " + mShowModeSupport);
        }
        return mShowModeSupport;
    }

    public boolean supportsClickOnly() {
        // Exact equality, so an attribute value of 1|8 = 9 is not click-only.
        return getShowModeSupport() == SHOW_MODE_CLICK;
    }

    public boolean supportsClickAndRaise() {
        return getShowModeSupport() == (SHOW_MODE_CLICK | SHOW_MODE_RAISE_UP);
    }

    public boolean supportsAonClick() {
        return (getShowModeSupport() & SHOW_MODE_AON) != 0;
    }

    public boolean supportsRaiseUpShow() {
        return (getShowModeSupport() & SHOW_MODE_RAISE_UP) != 0;
    }

    public boolean supportsRaiseUpAndMove() {
        // Both bits must be set; 2 or 4 alone is not enough.
        return (getShowModeSupport() & (SHOW_MODE_RAISE_UP | SHOW_MODE_MOVE))
                == (SHOW_MODE_RAISE_UP | SHOW_MODE_MOVE);
    }

    public boolean supportsClickAndMove() {
        // Tests the move bit alone, so 21 and 4|2 both pass.
        return (getShowModeSupport() & SHOW_MODE_MOVE) != 0;
    }

    public boolean supportsAlwaysShow() {
        return (getShowModeSupport() & SHOW_MODE_ALWAYS) != 0;
    }

    /** AOD needs the nightpearl feature of the ROM (P and later). */
    public boolean supportsAod() {
        return isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightpearl");
    }

    /** While smart AOD drives the screen-off display, the app's own AOD is off. */
    public boolean isAodDisabled() {
        return SpecialDisplayManager.getInstance().isSmartAodEnabled();
    }

    /** The privacy statement is shown on domestic builds only. */
    public boolean hasPrivacyStatement() {
        return !mOverseas;
    }

    /** The style editor is left out in elder (simple) mode, as the old settings screen does. */
    public boolean isStyleSettingsSupported() {
        return !DeviceUtils2.isElderMode();
    }

    /** City ids are used once the start-up conversion from order names succeeded (state 0). */
    public boolean isCityIdSupported() {
        return PrefsUtils.getCityIdConvertedState(AODApplication.getAppContext()) == 0;
    }

    /** Screens narrower than 360dp count as compact. */
    public boolean isCompactScreen() {
        return AODApplication.getAppContext().getResources().getConfiguration()
                .smallestScreenWidthDp < 360;
    }

    public boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Settings screens keep their own dark look: the ROM's night mode must not invert them.
     */
    public void setupActivity(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            // Applies night mode 0 to the window's decor view through setNightMode, which does
            // nothing below Android 9 or without the feature.
            setNightMode(activity.getWindow().getDecorView(), 0);
        }
    }

    /**
     * The theme app applies "all in one" themes (AOD style together with lock screen and
     * wallpaper) where the ROM has that feature.
     */
    public static boolean isAllInOneEnabled(Context context) {
        return context != null && FtFeature.isFeatureSupport("vivo.software.allinone");
    }

    /** A foldable's portrait width changes when it folds or unfolds; styles are then re-adapted. */
    public boolean isScreenAdaptationEnabled() {
        return isFoldableDevice();
    }

    /** The Material You theme comes with ROM 13 on Android S and later. */
    public static boolean isMaterialYou(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && getInstance().isRomVersion13OrLater();
    }

    /** The context's screen is in landscape orientation. */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A percentage in the user's locale, e.g. "45%". */
    public static String formatPercent(int percent) {
        // Divides by 100 because the percent formatter multiplies by 100: 45 becomes 0.45 and then
        // the locale's form of 45 percent.
        return NumberFormat.getPercentInstance().format(percent / 100.0);
    }

    /** The current battery level as a percentage text, from the sticky battery broadcast. */
    public static String getBatteryText(Context context) {
        int percent = 100;
        // A null receiver registers nothing; the call only returns the last sticky battery intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer division: level 3 with scale 4 gives 75. When the extras are missing or the
            // intent is null, the text shows 100.
            if (level >= 0 && scale > 0) {
                percent = level * 100 / scale;
            }
        }
        return formatPercent(percent);
    }

    /** Gesture navigation is on when navigation_gesture_on is set to a non-zero value. */
    public static boolean hasGestureNavigation(Context context) {
        return Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                "navigation_gesture_on", 0) != 0;
    }

    /** Height of the gesture bar; 0 when the platform defines none. */
    public static int getGestureNavigationHeight(Context context) {
        int identifier = context.getResources().getIdentifier(
                "navigation_bar_gesture_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension.
        if (identifier == 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(identifier);
    }
}
