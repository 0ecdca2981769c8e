/*
 * Stores and reads the always-on-display app's per-style settings: most values go to one
 * device-protected SharedPreferences file, while dial, chartlet and default-style state go to
 * Settings.System. Getters return defaults when a key is missing, and setters write with commit(),
 * so each write finishes before the setter returns. Per-style keys are built by putting the style
 * number into a template, or by SettingsUtils.getDisplayKey for series and display keys. The
 * battery-percentage setting is cached in static fields and kept current by a content observer.
 * The double-app user id is also cached, and both it and package availability are looked up by
 * reflection.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.util.FtFeature;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PrefsUtils {
    /**
     * Stays null until the first getBatteryPercentageShowType call, which registers it. After that
     * its non-null value tells later calls not to register again.
     */
    private static BatteryShowTypeObserver batteryPercentageObserver;
    /**
     * Cached show_battery_percentage value. The observer updates it on the main looper, and
     * getBatteryPercentageShowType returns it.
     */
    private static int batteryPercentageShowType;
    /**
     * This private field is never assigned in this class, so it stays 0 and is the fallback when
     * the system setting is absent.
     */
    private static int defaultBatteryShowType;
    /**
     * 0 until getDeviceInitState runs once, then 1.
     */
    private static int deviceModelChecked = 0;
    // -10000 marks the double-app user id as not resolved yet
    private static int doubleAppUserId = -10000;

    /**
     * Reloads the battery setting whenever Settings.System reports a change. It uses the
     * application context because no caller context is kept.
     */
    private static class BatteryShowTypeObserver extends ContentObserver {
        BatteryShowTypeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            // Without this re-read, the static cache would keep the value from the first lookup.
            PrefsUtils.batteryPercentageShowType = Settings.System.getInt(AODApplication.getAppContext().getContentResolver(), "show_battery_percentage", PrefsUtils.defaultBatteryShowType);
            LogUtil.info("PrefsUtils", "ShowKeyguardSettingObserver onChange mBatteryPercentageShowType :" + PrefsUtils.batteryPercentageShowType);
        }
    }

    static {
        // Gives callers 1 until the first real lookup replaces it.
        PrefsUtils.batteryPercentageShowType = 1;
    }

    public static int getDeviceInitState() {
        // Fetches the model only on the first call and discards the returned string. Every call
        // after that returns 1 without touching DeviceUtils.
        if (deviceModelChecked == 0) {
            DeviceUtils.getInstance().getModel();
            deviceModelChecked = 1;
        }
        return deviceModelChecked;
    }

    public static boolean isSupportedModel() {
        String model = DeviceUtils.getInstance().getModel();
        // Checks by prefix, so any model string that begins with either code counts as supported.
        if (model.startsWith("PD1820") || model.startsWith("PD1821")) {
            return true;
        }
        return false;
    }

    public static int getDial(Context context, int clockStyle) {
        // Falls back to ClockConfig.maxPageCount when the system setting has never been written.
        int defaultDial = ClockConfig.maxPageCount;
        int dial = Settings.System.getInt(context.getContentResolver(), "dial", defaultDial);
        // For styles 451 to 470 the stored dial is ignored and the dial comes from the style
        // instead. For example, 451 gives 1 and 470 gives 20.
        if (451 <= clockStyle && clockStyle <= 470) {
            dial = clockStyle - 451;
            dial++;
        }
        LogUtil.info("PrefsUtils", "getDial :" + clockStyle + "  dial:" + dial);
        return dial;
    }

    public static void setDial(Context context, int clockStyle, int dial) {
        // clockStyle appears only in the log. The dial is one global system setting shared by all
        // styles.
        Settings.System.putInt(context.getContentResolver(), "dial", dial);
        LogUtil.info("PrefsUtils", "setDial :" + clockStyle + "  dial:" + dial);
    }

    public static int getDigital(Context context, int clockStyle) {
        // Unlike dial and chartlet, this value lives in the app's preferences file. The key does
        // not depend on clockStyle, so all styles share it.
        int digital = getPrefs(context).getInt("digital", 1);
        LogUtil.info("PrefsUtils", "getDigital :" + clockStyle + "  digital:" + digital);
        return digital;
    }

    public static void setDigital(Context context, int clockStyle, int digital) {
        getPrefs(context).edit().putInt("digital", digital).commit();
        LogUtil.info("PrefsUtils", "setDigital :" + clockStyle + "  digital:" + digital);
    }

    public static int getChartlet(Context context) {
        int defaultChartlet = ClockConfig.rowCount;
        // Falls back to ClockConfig.rowCount when the setting is missing.
        int chartlet = Settings.System.getInt(context.getContentResolver(), "chartlet", defaultChartlet);
        LogUtil.info("PrefsUtils", "getChartlet :" + chartlet);
        return chartlet;
    }

    public static int getChartletByStyle(Context context, int clockStyle) {
        int defaultChartlet = ClockConfig.rowCount;
        int chartlet = Settings.System.getInt(context.getContentResolver(), "chartlet", defaultChartlet);
        // Styles 490 to 510 map to chartlet 0 to 20 no matter what is stored. For example, 495
        // gives 5.
        if (490 <= clockStyle && clockStyle <= 510) {
            chartlet = clockStyle - 490;
        }
        LogUtil.info("PrefsUtils", "getChartlet :" + chartlet + " clockStyle = " + clockStyle);
        return chartlet;
    }

    public static void setChartlet(Context context, int chartlet) {
        Settings.System.putInt(context.getContentResolver(), "chartlet", chartlet);
        LogUtil.info("PrefsUtils", "setChartlet :" + chartlet);
    }

    public static int getBackground(Context context, int clockStyle) {
        // Reads through the application context, not the context argument. The key holds the style
        // number, so style 312 reads "style312_bkg", and 1 is the default.
        int bkg = getPrefs(AODApplication.getAppContext()).getInt("style%d_bkg".replace("%d", "" + clockStyle), 1);
        LogUtil.info("PrefsUtils", "getBackground :" + clockStyle + "  bkg:" + bkg);
        return bkg;
    }

    public static void saveSelectedPhoto(Bitmap bitmap, int clockStyle) {
        String path = "";
        // The target directory is the pictures dir when AOD is supported, otherwise the app data
        // dir when external storage is mounted.
        if (FileUtils.isAodSupported()) {
            path = FileUtils.getPicturesDir();
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            path = FileUtils.nightPearlDataDir;
        }
        LogUtil.info("PrefsUtils", "saveSelectedPhoto " + path + " style = " + clockStyle);
        File dir = new File(path);
        // Creates any missing directories so that opening the output stream does not fail.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Style 316 gets its own file name, so its photo and the photo used by all other styles
        // can coexist.
        File file = clockStyle == 316 ? new File(dir, FileUtils.selectedTigerClockPhotoName) : new File(dir, FileUtils.selectedPhotoName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes lossless PNG at full quality and overwrites any earlier photo in the same
            // file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            LogUtil.logThrowable("PrefsUtils", e);
        } finally {
            // The stream is closed in finally so it is released even after an open failure. A
            // failure to close is only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.logThrowable("PrefsUtils", e);
                }
            }
        }
    }

    public static Bitmap getSelectedPhoto(int clockStyle) {
        String path;
        Bitmap bitmap = null;
        try {
            if (FileUtils.isAodSupported()) {
                if (clockStyle == 316) {
                    path = FileUtils.getPicturesDir() + FileUtils.selectedTigerClockPhotoName;
                } else {
                    path = FileUtils.getPicturesDir() + FileUtils.selectedPhotoName;
                }
                // decodeFile returns null when the file is missing or cannot be decoded, and that
                // null triggers the fallback path below.
                bitmap = BitmapFactory.decodeFile(path);
                // On AOD devices this falls back to the FileUtils path for the same style,
                // covering a photo saved in the other location.
                if (bitmap == null) {
                    if (clockStyle == 316) {
                        path = FileUtils.getSelectedTigerClockPhotoPath();
                    } else {
                        path = FileUtils.getSelectedPhotoPath();
                    }
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } else {
                if (clockStyle == 316) {
                    path = FileUtils.getSelectedTigerClockPhotoPath();
                } else {
                    path = FileUtils.getSelectedPhotoPath();
                }
                bitmap = BitmapFactory.decodeFile(path);
            }
            LogUtil.info("PrefsUtils", "getSelectedPhoto " + path + " style = " + clockStyle);
        } catch (Exception e) {
            LogUtil.info("PrefsUtils", "failed getSelectedPhoto");
        }
        return bitmap;
    }

    public static void setBackground(Context context, int clockStyle, int bkg) {
        // Uses the same key template as getBackground, so a value set here for a style is read
        // back by getBackground for that style.
        getPrefs(context).edit().putInt("style%d_bkg".replace("%d", "" + clockStyle), bkg).commit();
    }

    public static int getColor(Context context, int clockStyle) {
        int defaultColor;
        SharedPreferences prefs = getPrefs(context);
        // Default colour depends on the style: 314 defaults to 5, 315 to 4, and every other style
        // to 1.
        if (314 == clockStyle) {
            defaultColor = 5;
        } else if (315 == clockStyle) {
            defaultColor = 4;
        } else {
            defaultColor = 1;
        }
        int color = prefs.getInt("style%d_color".replace("%d", "" + clockStyle), defaultColor);
        LogUtil.info("PrefsUtils", "getColor  of style :" + clockStyle + "  color:" + color);
        return color;
    }

    public static void setColor(Context context, int clockStyle, int color) {
        // Writes through the application context rather than the argument, into the same
        // preferences file that getColor reads.
        getPrefs(AODApplication.getAppContext()).edit().putInt("style%d_color".replace("%d", "" + clockStyle), color).commit();
        LogUtil.info("PrefsUtils", "setColor:" + color + " clockStyle:" + clockStyle);
    }

    public static int getBackgroundVersion(Context context) {
        // Returns 1 until a version has been saved.
        return getPrefs(context).getInt("background_version", 1);
    }

    public static void setBackgroundVersion(Context context, int backgroundVersion) {
        getPrefs(context).edit().putInt("background_version", backgroundVersion).commit();
        LogUtil.info("PrefsUtils", "setBackgroundVersion:" + backgroundVersion);
    }

    public static boolean hasBackground(Context context) {
        // Defaults to true, so styles whose remind style is 1000 or more count as having a
        // background until this flag is cleared.
        boolean bkg = getPrefs(context).getBoolean("online_aod_has_bkg", true);
        LogUtil.info("PrefsUtils", "hasBkg  online:  bkg:" + bkg);
        return bkg;
    }

    public static void setHasBackground(Context context, boolean hasBackground) {
        getPrefs(context).edit().putBoolean("online_aod_has_bkg", hasBackground).commit();
    }

    public static boolean isKeyguardUseLiveWallpaper(Context context) {
        // Defaults to false until a value is saved.
        boolean keyguardUseLivewallpaper = getPrefs(context).getBoolean("keyguard_use_livewallpaper", false);
        LogUtil.info("PrefsUtils", "KeyguardUseLiveWallpaper:" + keyguardUseLivewallpaper);
        return keyguardUseLivewallpaper;
    }

    public static void setKeyguardUseLiveWallpaper(Context context, boolean keyguardUseLivewallpaper) {
        getPrefs(context).edit().putBoolean("keyguard_use_livewallpaper", keyguardUseLivewallpaper).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Uses device-protected storage so these values can be read before the user first unlocks
        // the device. Mode 0 is private to this app, and every getter and setter here goes through
        // this one file.
        return context.createDeviceProtectedStorageContext().getSharedPreferences("bkg_and_color_of_all_styles", 0);
    }

    public static int getBatteryPercentageShowType(Context context) {
        // Double-checked lazy start: the first caller reads the setting, creates the observer and
        // registers it under the class lock, while later calls only read the cached field.
        if (batteryPercentageObserver == null) {
            synchronized (PrefsUtils.class) {
                if (batteryPercentageObserver == null) {
                    batteryPercentageShowType = Settings.System.getInt(context.getContentResolver(), "show_battery_percentage", defaultBatteryShowType);
                    batteryPercentageObserver = new BatteryShowTypeObserver();
                    // Passing true for descendants means changes to sub-URIs of the setting also
                    // trigger onChange.
                    context.getContentResolver().registerContentObserver(Settings.System.getUriFor("show_battery_percentage"), true, batteryPercentageObserver);
                }
            }
        }
        LogUtil.info("PrefsUtils", "mBatteryPercentageShowType: " + batteryPercentageShowType);
        return batteryPercentageShowType;
    }

    public static boolean isStyleBackgroundVisible(Context context, int clockStyle) {
        // The result depends on the remind style for clockStyle. For values 1 to 999, the style is
        // visible unless its saved background is 1. For values from 1000 up, the online background
        // flag decides. For 0 or below, the style is always visible.
        int remindStyle = SettingsUtils.getScreenOffRemindStyle(context, clockStyle);
        if (remindStyle > 0 && remindStyle < 1000) {
            // Passes remindStyle, not clockStyle, so the background read is the one stored for the
            // remind style.
            if (getBackground(context, remindStyle) == 1) {
                return false;
            }
            return true;
        } else if (remindStyle >= 1000) {
            return hasBackground(context);
        } else {
            return true;
        }
    }

    public static int getSeriesBackgroundResIndex(Context context, int seriesStyle) {
        // The key comes from SettingsUtils.getDisplayKey with the series style, so each style
        // keeps its own index. The default is 0.
        return getPrefs(context).getInt(SettingsUtils.getDisplayKey("series_background_res_index", seriesStyle), 0);
    }

    public static void setSeriesBackgroundResIndex(Context context, int seriesBackgroundResIndex, int seriesStyle) {
        getPrefs(context).edit().putInt(SettingsUtils.getDisplayKey("series_background_res_index", seriesStyle), seriesBackgroundResIndex).commit();
    }

    public static void setWhetherUserSettings(Context context, boolean whetherUserSettings, int seriesStyle) {
        // The key is built the same way as the other series keys. This class has no getter for it.
        getPrefs(context).edit().putBoolean(SettingsUtils.getDisplayKey("whether_user_settings", seriesStyle), whetherUserSettings).commit();
    }

    public static long getUpdateTimeInMills(Context context, int seriesStyle) {
        // -1 means no update time has been stored for this style.
        return getPrefs(context).getLong(SettingsUtils.getDisplayKey("update_time_in_mills", seriesStyle), -1);
    }

    public static void setUpdateTimeInMills(Context context, long updateTimeInMills, int seriesStyle) {
        getPrefs(context).edit().putLong(SettingsUtils.getDisplayKey("update_time_in_mills", seriesStyle), updateTimeInMills).commit();
    }

    public static long getSenseClockUpdateTime(Context context) {
        // -1 means no update time has been stored.
        return getPrefs(context).getLong("sense_clock_update_time_in_mills", -1);
    }

    public static void setSenseClockUpdateTime(Context context, long time) {
        getPrefs(context).edit().putLong("sense_clock_update_time_in_mills", time).commit();
    }

    public static int getSelectFrame(Context context) {
        // Returns 1 until a frame is saved. The setter stores its seriesStyle argument as the
        // selected frame.
        return getPrefs(context).getInt("select_frame", 1);
    }

    public static void setSelectFrame(Context context, int seriesStyle) {
        getPrefs(context).edit().putInt("select_frame", seriesStyle).commit();
    }

    public static int getTypefaceId(Context context, int clockStyle) {
        // The default typeface id is 0 until a value is saved.
        int typefaceId = getPrefs(context).getInt("style%d_typeface_id".replace("%d", "" + clockStyle), 0);
        LogUtil.info("PrefsUtils", "getTypefaceId " + clockStyle + " " + typefaceId);
        return typefaceId;
    }

    public static void setTypefaceId(Context context, int clockStyle, int typefaceId) {
        getPrefs(context).edit().putInt("style%d_typeface_id".replace("%d", "" + clockStyle), typefaceId).commit();
    }

    public static String getTypefaceName(Context context, int clockStyle) {
        // The default comes from a string resource, so it follows the device locale until a name
        // is saved.
        String typefaceName = getPrefs(context).getString("style%d_typeface_name".replace("%d", "" + clockStyle), context.getResources().getString(R.string.remind_default_font));
        LogUtil.info("PrefsUtils", "getTypefaceName :" + clockStyle + "  typefaceName:" + typefaceName);
        return typefaceName;
    }

    public static void setTypefaceName(Context context, int clockStyle, String typefaceName) {
        getPrefs(context).edit().putString("style%d_typeface_name".replace("%d", "" + clockStyle), typefaceName).commit();
    }

    public static boolean getOrientation(Context context, int clockStyle) {
        // Defaults to false.
        boolean orientation = getPrefs(context).getBoolean("style%d_orientation".replace("%d", "" + clockStyle), false);
        LogUtil.info("PrefsUtils", "getOrientation " + clockStyle + " " + orientation);
        return orientation;
    }

    public static void setOrientation(Context context, int clockStyle, boolean orientation) {
        getPrefs(context).edit().putBoolean("style%d_orientation".replace("%d", "" + clockStyle), orientation).commit();
    }

    public static String getInputText(Context context, int clockStyle) {
        // Falls back to the localised hint resource until the user saves text.
        return getPrefs(context).getString("style%d_input_text".replace("%d", "" + clockStyle), context.getResources().getString(R.string.remind_default_hint));
    }

    public static void setInputText(Context context, int clockStyle, String inputText) {
        getPrefs(context).edit().putString("style%d_input_text".replace("%d", "" + clockStyle), inputText).commit();
    }

    public static boolean getUpdateAodSwitchStatus(Context context, int clockStyle) {
        // The key is per style, built by getDisplayKey, and it defaults to true.
        return getPrefs(context).getBoolean(SettingsUtils.getDisplayKey("update_aod_switch_status", clockStyle), true);
    }

    public static void setUpdateAodSwitchStatus(Context context, boolean toggleOn, int clockStyle) {
        getPrefs(context).edit().putBoolean(SettingsUtils.getDisplayKey("update_aod_switch_status", clockStyle), toggleOn).commit();
    }

    public static String getNotificationAppList(Context context) {
        // The value is a semicolon-separated list of package names that ends with a separator. The
        // default names four packages.
        return getPrefs(context).getString("notification_app_list", "com.android.phone;com.android.mms;com.tencent.mm;com.tencent.mobileqq;");
    }

    public static void setNotificationAppList(Context context, String appList) {
        getPrefs(context).edit().putString("notification_app_list", appList).commit();
    }

    public static String getLastReportTime(Context context) {
        // Dates are stored as text. The default is the epoch date string, which stands for never
        // reported.
        return getPrefs(context).getString("last_report_time", "1970-01-01");
    }

    public static void setLastReportTime(Context context, String time) {
        getPrefs(context).edit().putString("last_report_time", time).commit();
    }

    public static String getLastCrashTime(Context context) {
        // Uses the same text format and default as the report time.
        return getPrefs(context).getString("last_crash_time", "1970-01-01");
    }

    public static void setLastCrashTime(Context context, String time) {
        getPrefs(context).edit().putString("last_crash_time", time).commit();
    }

    public static int getLastCrashCount(Context context) {
        // Defaults to 0 until a count is saved.
        return getPrefs(context).getInt("last_crash_cnt", 0);
    }

    public static void setLastCrashCount(Context context, int count) {
        getPrefs(context).edit().putInt("last_crash_cnt", count).commit();
    }

    public static String getLastStartTime(Context context) {
        return getPrefs(context).getString("last_start_time", "1970-01-01");
    }

    public static void setLastStartTime(Context context, String time) {
        getPrefs(context).edit().putString("last_start_time", time).commit();
    }

    public static int getLastStartCount(Context context) {
        // Defaults to 0 until a count is saved.
        return getPrefs(context).getInt("last_start_count", 0);
    }

    public static void setLastStartCount(Context context, int count) {
        getPrefs(context).edit().putInt("last_start_count", count).commit();
    }

    public static int getDoubleAppUserIdRef(Context ctx) {
        // Returns the cached id once it has been resolved. A failed lookup leaves the field at
        // -10000, so the next call tries again.
        if (doubleAppUserId != -10000) {
            LogUtil.debug("PrefsUtils", "getDoubleAppUserIdRef - mDoubleAppUserId has been initialized, just return it. " + doubleAppUserId);
            return doubleAppUserId;
        }
        Method getDoubleAppId = null;
        try {
            // Reflection is needed because getDoubleAppUserId is not part of the public
            // UserManager API. If it is missing, NoSuchMethodException is caught below and -10000
            // is returned.
            Class<?> userManagerClass = Class.forName("android.os.UserManager");
            if (userManagerClass != null) {
                getDoubleAppId = userManagerClass.getMethod("getDoubleAppUserId", new Class[0]);
            }
            if (getDoubleAppId != null) {
                // The string "user" is the name of the UserManager system service.
                UserManager userManager = (UserManager) ctx.getSystemService("user");
                if (userManager == null) {
                    LogUtil.error("PrefsUtils", "can't get UserManager instance , return FALSE.");
                    // Returns 0 without caching it, so a later call with a working context can
                    // still resolve the id.
                    return 0;
                }
                // The result goes through String and back to int, so any returned type whose text
                // is an integer works. Text that is not an integer throws NumberFormatException
                // and is caught below.
                doubleAppUserId = Integer.valueOf(String.valueOf(getDoubleAppId.invoke(userManager, new Object[0]))).intValue();
                LogUtil.debug("PrefsUtils", "getDoubleAppUserIdRef mDoubleAppUserId " + doubleAppUserId);
            }
        } catch (Exception e) {
            LogUtil.error("PrefsUtils", "getDoubleAppUserIdRef-e = ");
            LogUtil.logThrowable("PrefsUtils", e);
        }
        return doubleAppUserId;
    }

    public static boolean supportDoubleInstance() {
        LogUtil.info("PrefsUtils", "supportDoubleInstance");
        boolean isSupport = false;
        try {
            // NoSuchMethodError is an Error, not an Exception, so it needs its own catch.
            // Otherwise a platform without this feature API would crash the caller.
            isSupport = FtFeature.isFeatureSupport("vivo.software.doubleinstance");
        } catch (NoSuchMethodError e) {
            LogUtil.info("PrefsUtils", "supportDoubleInstance error ");
        } catch (Exception e2) {
            LogUtil.info("PrefsUtils", "supportDoubleInstance failed ");
        }
        LogUtil.info("PrefsUtils", "supportDoubleInstance " + isSupport);
        return isSupport;
    }

    public static boolean isDoubleAppAvailable(String packageName, int userId) {
        boolean isAvailable = false;
        try {
            Class serviceManager = Class.forName("android.os.ServiceManager");
            // Gets the package service binder through the hidden ServiceManager. For a static
            // method the receiver passed to invoke is ignored.
            IBinder b = (IBinder) serviceManager.getMethod("getService", new Class[]{String.class}).invoke(serviceManager, new Object[]{"package"});
            Object iPkgManager = Class.forName("android.content.pm.IPackageManager$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class}).invoke(null, new Object[]{b});
            // Asks the package manager whether packageName is installed and usable for userId. Any
            // reflection or remote failure leaves the result false.
            isAvailable = ((Boolean) Class.forName("android.content.pm.IPackageManager").getMethod("isPackageAvailable", new Class[]{String.class, Integer.TYPE}).invoke(iPkgManager, new Object[]{packageName, Integer.valueOf(userId)})).booleanValue();
        } catch (Exception e) {
            LogUtil.info("PrefsUtils", "isDoubleAppAvailable failed");
        }
        LogUtil.info("PrefsUtils", "isDoubleAppAvailable " + isAvailable + "  packageName = " + packageName + "  userId = " + userId);
        return isAvailable;
    }

    public static String getAppLabel(String packName, boolean isUserBadged) {
        ApplicationInfo applicationInfo = null;
        PackageManager pm = AODApplication.getAppContext().getPackageManager();
        // The user id is resolved before the null check, so even a call with a null package name
        // fills the cache.
        int userId = getDoubleAppUserIdRef(AODApplication.getAppContext());
        if (packName == null) {
            return null;
        }
        String label = null;
        try {
            applicationInfo = pm.getApplicationInfo(packName, 0);
            LogUtil.debug("PrefsUtils", "applicationInfo:" + applicationInfo);
            // The cast assumes the label is a String. A ClassCastException here, or a missing
            // package, is caught and leaves the label null.
            label = (String) pm.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            LogUtil.error("PrefsUtils", "e:" + e);
        }
        // A badge is added only for a resolved, positive clone user id. Both 0 and the unresolved
        // -10000 return the plain label.
        if (isUserBadged && label != null && userId > 0) {
            return (String) pm.getUserBadgedLabel(label, ReflectUtils.createUserHandle(userId));
        }
        return label;
    }

    public static List<String> getQuickToolNames() {
        // Builds five entries in a fixed order: scanner, pay and bus for the first payment app,
        // then pay and bus for the second. Callers can depend on these positions.
        List<String> names = new ArrayList();
        // The scanner label may be null if that package is missing, and the null is added to the
        // list as is.
        String scan = getAppLabel("com.vivo.scanner", false);
        // A missing app gives a null label, which the format inserts as the text "null".
        String wePay = AODApplication.getAppContext().getResources().getString(R.string.quick_tool_pay, new Object[]{getAppLabel("com.tencent.mm", false)});
        String weBus = AODApplication.getAppContext().getResources().getString(R.string.quick_tool_bus, new Object[]{getAppLabel("com.tencent.mm", false)});
        String aliPay = AODApplication.getAppContext().getResources().getString(R.string.quick_tool_pay, new Object[]{getAppLabel("com.eg.android.AlipayGphone", false)});
        String aliBus = AODApplication.getAppContext().getResources().getString(R.string.quick_tool_bus, new Object[]{getAppLabel("com.eg.android.AlipayGphone", false)});
        names.add(scan);
        names.add(wePay);
        names.add(weBus);
        names.add(aliPay);
        names.add(aliBus);
        return names;
    }

    public static int getCityIdConvertedState(Context context) {
        // -1 means the conversion state has never been recorded.
        return getPrefs(context).getInt("city_id_converted_state", -1);
    }

    public static void setCityIdConvertedState(Context context, int state) {
        getPrefs(context).edit().putInt("city_id_converted_state", state).commit();
    }

    public static void setDefaultStyleState(Context context, int state) {
        // Stored in Settings.System rather than the app preferences, so other processes can read
        // it through the settings provider.
        Settings.System.putInt(context.getContentResolver(), "change_default_style_state", state);
    }

    public static int getDefaultStyleState(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "change_default_style_state", 0);
    }

    /**
     * Resources of a (downloaded or built-in dynamic) style, keyed by the style's resource name,
     * e.g. "desk_calendar_4". A style whose frames failed to load is marked unavailable, so it is
     * offered for download again.
     */
    private static String getStyleResourceKey(int styleId, String prefix) {
        // With prefix "desk_calendar_" and styleId 4, the key becomes
        // "style_resource_desk_calendar_4". With an empty prefix it is "style_resource_4".
        return "style_resource_" + prefix + styleId;
    }

    public static void setStyleResourceAvailable(Context context, int styleId, boolean available) {
        // Uses an empty prefix, so only the style id tells these keys apart.
        setStyleResourceAvailable(context, styleId, available, "");
    }

    public static void setStyleResourceAvailable(Context context, int styleId, boolean available,
            String prefix) {
        LogUtil.info("PrefsUtils", "setStyleResourceAvailable " + prefix + styleId + " " + available);
        getPrefs(context).edit().putBoolean(getStyleResourceKey(styleId, prefix), available).commit();
    }

    public static boolean isStyleDownloaded(Context context, int styleId, String prefix) {
        // Defaults to false, so a style with no record is treated as not downloaded.
        return getPrefs(context).getBoolean(getStyleResourceKey(styleId, prefix), false);
    }

    public static boolean hasStyleState(Context context, int styleId, String prefix) {
        // Separates a style that was never recorded from one that was marked unavailable, since
        // isStyleDownloaded returns false for both.
        return getPrefs(context).contains(getStyleResourceKey(styleId, prefix));
    }

    /** Display the desk calendar style was applied for. */
    public static void saveStyleDisplay(Context context, int clockStyle, int displayId) {
        // Uses the same style-number key template as the other per-style values. This class has no
        // matching getter.
        getPrefs(context).edit().putInt("style%d_display".replace("%d", "" + clockStyle), displayId).commit();
    }

    /** Brightness of the album clock's photo mask, 0..100; 50 until the user changes it. */
    public static int getBrightness(Context context) {
        return getPrefs(context).getInt("album_brightness", 50);
    }

    public static void saveBrightness(Context context, int brightness) {
        // The value is stored as given, with no clamping to the 0 to 100 range.
        getPrefs(context).edit().putInt("album_brightness", brightness).commit();
    }

    /** Time of the last weather refresh the AOD asked for; 0 when none was asked. */
    public static long getLastUpdateTime(Context context) {
        return getPrefs(context).getLong("weather_request_time", 0L);
    }

    public static void setLastUpdateTime(Context context, long time) {
        // The value is stored as given. A value of 0 reads back as if no refresh had ever been
        // requested.
        getPrefs(context).edit().putLong("weather_request_time", time).commit();
    }

    /** The battery percentage is shown when show_battery_percentage is 1. */
    public static boolean isBatteryPercentShown(Context context) {
        // Goes through getBatteryPercentageShowType, so the first call here also registers the
        // observer.
        return getBatteryPercentageShowType(context) == 1;
    }
}
