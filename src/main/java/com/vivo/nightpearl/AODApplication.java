/*
 * Performs process-wide startup for the app. On creation it records the installed version, runs
 * migrations of system settings and preferences (several guarded by a stored flag or version),
 * starts the controllers the device needs, and resolves entries of the multiple-clock list to city
 * IDs. The framework calls attachBaseContext before onCreate, and that call captures the static
 * context the migrations and getAppContext rely on. Version-driven preference work runs on a
 * separate thread, so it is unordered relative to the rest of onCreate. A later density change
 * ends the process.
 */
package com.vivo.nightpearl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.utils.CityManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleMapUtils;

import java.util.List;

public class AODApplication extends Application {

    /**
     * Both statics are filled by framework callbacks: appContext in attachBaseContext and
     * application in onCreate. They are null before those callbacks run.
     */
    private static Application application;
    private static Context appContext;
    private ClockController serviceStarter = null;
    /**
     * Density captured at startup for onConfigurationChanged. It stays 0 if reading it fails, so
     * the first change to a nonzero density then counts as a change.
     */
    private int densityDpi;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("AODApplication", "onCreate");
        application = this;
        NightCrashHandler.getInstance().init(this);
        FfpmReporter.getInstance(this);
        try {
            densityDpi = getResources().getConfiguration().densityDpi;
        } catch (Exception e) {
            LogUtil.logThrowable("AODApplication", e);
        }
        mapToShowMode();
        initNotificationWakeSwitch();
        initDisplayMode();
        // Starts initVersions on its own thread. The steps after this line do not wait for it, so
        // none of them may assume the background version or the remind times are already updated.
        initVersionsAsync();
        // A failure here is logged and reported through FfpmReporter instead of stopping the
        // remaining startup steps.
        try {
            initModeHandlers();
        } catch (Exception e) {
            LogUtil.logThrowable("AODApplication", e);
            FfpmReporter.getInstance().reportException(2,
                    1, "10046_7", LogUtil.getStackTraceLogged("AODApplication", e));
        }
        ThumbnailManager.getInstance(this);
        if (!PrefsUtils.isSupportedModel()) {
            ClockController.getInstance(this);
        }
        try {
            // Location listening starts only when the screen-off remind switch is on and its style
            // for 0 equals 313. Any exception here is swallowed.
            boolean isFlavourYOn = SettingsUtils.getScreenOffRemindStyle(this, 0) == 313 ? true : false;
            if (SettingsUtils.isScreenOffRemindOn(this, 0) && isFlavourYOn) {
                LocationListenerController.getInstance();
            }
        } catch (Exception e) {
        }
        initShowModeFirstRun();
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            StyleMapUtils.mapSettingsToStyle(this, 0);
            StyleMapUtils.mapSettingsToStyle(this, 4096);
        } else {
            StyleMapUtils.mapSettingsToStyle(this, 0);
        }
        if (isNeedConvertOrdername()) {
            //ordername转cityid
            syncCityIds();
        }
    }

    private void initModeHandlers() {
        if (DeviceUtils.getInstance().isCardbagAvailable()) {
            SuperXController.getInstance();
        } else {
            ConnectSdkController.getInstance(this);
        }
        CdcTracker.getInstance().init(this);
    }

    private void mapToShowMode() {
        LogUtil.debug("AODApplication", "mapToShowMode");
        // The version code is written to system settings on every start, whatever the mapping
        // check below decides.
        long versionCode = DeviceUtils.getPackageVersionCode(this, "com.vivo.nightpearl");
        Settings.System.putLong(getContentResolver(), "nightpearl_version_code", versionCode);
        try {
            // Guarded by isShowModeMapped and completed by setting the map flag to 1, so the step
            // does not repeat once the flag is stored. An exception before that point leaves the
            // flag unset, so the step runs again on the next start.
            if (!SettingsUtils.isShowModeMapped(this) && (DeviceUtils.getInstance().isSupportMoveSensor() || DeviceUtils.getInstance().isSupportMoveShowMode(this))) {
                if (DeviceUtils.getInstance().isNexWithSerial()) {
                    SettingsUtils.setShowMode(this, 1, 0);
                    SettingsUtils.setShowMode(this, 1, 4096);
                } else {
                    // Writes back the value just read, so whatever getShowMode returns for 0 is
                    // stored through setShowMode.
                    int showMode = SettingsUtils.getShowMode(this, 0);
                    SettingsUtils.setShowMode(this, showMode, 0);
                }
                SettingsUtils.setMapShowModeFlag(AODApplication.this, 1);
            }
        } catch (Exception e) {
            LogUtil.info("AODApplication", "mapToShowMode failed");
        }
    }

    private void initNotificationWakeSwitch() {
        try {
            // Same read-then-write pattern, guarded by an init flag that is set to 1 afterwards.
            if (SettingsUtils.getNotificationWakeNightpearlInitFlag(this) == 0) {
                SettingsUtils.setNotificationWakeNightpearl(this, SettingsUtils.getNotificationWakeNightpearl(this));
                SettingsUtils.setNotificationWakeNightpearlInitFlag(this, 1);
            }
        } catch (Exception e) {
            LogUtil.info("AODApplication", "initNotificationWakeNightpearlSwitch");
        }
    }

    private void initDisplayMode() {
        // Unlike the flag-guarded steps, this one rewrites the value on every start on matching
        // devices.
        if (DeviceUtils.getInstance().isSeries2132OrLater()) {
            int saveToAonSwitchStatus = SettingsUtils.getChargeSupportMoveShow(this);
            SettingsUtils.setChargeSupportMoveShow(this, saveToAonSwitchStatus);
        }
    }

    private void initShowModeFirstRun() {
        // Runs once: state 0 means the step has not yet run, and the state becomes 1 afterwards
        // even on devices where neither branch sets a clock style.
        if (PrefsUtils.getDefaultStyleState(appContext)
                == 0) {
            if (DeviceUtils.getInstance().isPd2025()) {
                SettingsUtils.setClockStyle(this, 310, 0);
            } else if(DeviceUtils.getInstance().isUseOriginStyleAsDefault() && DeviceUtils.getInstance().isRomVersion12OrLater()){
                SettingsUtils.setClockStyle(this, 311, 0);
            }
            PrefsUtils.setDefaultStyleState(appContext, 1);
        }
    }

    /**
     * Entry 0 is skipped. For each later entry, its id is looked up as a city name through the
     * provider and that name is mapped to a city ID. Example with three entries: if entry 2 yields
     * null or empty, the loop stops, the state is set to 1 and the list is not saved. If entries 1
     * and 2 both resolve, the state becomes 0 and the list with city IDs is written back.
     */
    public void syncCityIds() {
        List<ClockWidgetBean> mClockList = null;
        mClockList = SettingsUtils.getMultipleClockList(appContext); //获取本地保存多时区的cityId

        boolean convertSucc = false;
        // A null list or one with fewer than two entries is left untouched, and no state is
        // written.
        if (null != mClockList && mClockList.size() > 1) {
            convertSucc = true;
            for (int i = 1; i < mClockList.size(); i++) {
                String orderName = mClockList.get(i).getId();
                String orderNameLocal = CityManager.getCityNameFromProvider(appContext, orderName);
                String cityId = CityManager.getInstance().getCityIdByName(orderNameLocal);
                if (null == cityId || cityId.isEmpty()) {
                    convertSucc = false;
                    PrefsUtils.setCityIdConvertedState(appContext, 1);
                    LogUtil.info("AODApplication", "convertOrdernameToCityid failed");
                    break;
                }
                mClockList.get(i).setCityId(cityId);
            }
            //更新成功设置标志位
            if (convertSucc) {
                PrefsUtils.setCityIdConvertedState(appContext, 0);
                SettingsUtils.setMultipleClockList(appContext, mClockList);
                LogUtil.info("AODApplication", "convertOrdernameToCityid successful");
            }
        }
    }

    /**
     * 是否需要同步城市ID
     */
    private boolean isNeedConvertOrdername() {
        // Returns true only when the multiple-clock solution is supported, the list has more than
        // one entry, the converted state is -1 or 1, and an entry from index 1 on has an empty
        // city ID. Example: state -1 with entries [x, "a", ""] sets false at entry 1, then true at
        // entry 2, and breaks.
        boolean isNeed = true;
        List<ClockWidgetBean> serverClockList = SettingsUtils.getMultipleClockList(appContext);
        if (DeviceUtils.getInstance().isSupportMultipleClockFrameSolution() && serverClockList.size() > 1 &&
                (PrefsUtils.getCityIdConvertedState(appContext) == -1
                        || PrefsUtils.getCityIdConvertedState(appContext) == 1)) {
            for (int i = 1; i < serverClockList.size(); i++) {
                String cityId = serverClockList.get(i).getCityId();
                if (cityId.isEmpty()) {
                    isNeed = true;
                    break;
                }
                // Reset after each non-empty ID, so the result is true only when the loop stopped
                // at an empty ID.
                isNeed = false;
            }
        } else {
            isNeed = false;
        }

        LogUtil.info("AODApplication", "isNeedConvertOrdername = " + isNeed);
        return isNeed;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = base;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getAppInstance() {
        return application;
    }

    private void initVersionsAsync() {
        new Thread("AODApplication-initVersions") {
            @Override
            public void run() {
                initVersions();
            }
        }.start();
    }

    /*
     *    如果用户升级，则把所有风格的背景图和颜色恢复为默认风格
     */
    private void resetStyleDefaults() {
        // Indices 2 through 8 inclusive are reset to the device initial state, and only the ones
        // that differ are written.
        for (int index = 2; index <= 8; index++) {
            if (PrefsUtils.getBackground(getAppContext(), index) != PrefsUtils.getDeviceInitState()) {
                PrefsUtils.setBackground(getAppContext(), index, PrefsUtils.getDeviceInitState());
            }
        }
        // Applied after the loop so that it overrides index 7 on these models with background 2.
        if (DeviceUtils.getInstance().isPd1805Or1806()) {
            PrefsUtils.setBackground(getAppContext(), 7, 2);
        }
    }

    private void convertMmsNotificationName() {
        String showApp = Settings.System.getString(appContext.getContentResolver(),
                "allow_notification_applist");
        if (showApp == null || showApp.equals("")) {
            return;
        }
        LogUtil.info("AODApplication", "convertMmsNotificationName : mShowApp begin = " + showApp);
        // replace changes every occurrence, e.g. "x,com.android.mms.service" becomes
        // "x,com.android.mms".
        if (showApp.contains("com.android.mms.service")) {
            showApp = showApp.replace("com.android.mms.service", "com.android.mms");
            Settings.System.putString(appContext.getContentResolver(),
                    "allow_notification_applist", showApp);
            LogUtil.info("AODApplication", "convertMmsNotificationName : mShowApp end =" + showApp);
        }
    }

    /*
     *  记录新的水印版本号到preference，根据水印版本号判断是否需要重置背景/颜色索引
     */
    private void initVersions() {
        int currentBackgroundVersion = DeviceUtils.getInstance().getNightpearlVersion();
        // On an upgrade, and when the crypto type is not "file", the background-and-color
        // preference file is moved into device-protected storage. The result of the move is only
        // logged.
        if (currentBackgroundVersion > PrefsUtils.getBackgroundVersion(this) && !DeviceUtils.getInstance().getCryptoType().equals("file")) {
            Context applicationContext = getApplicationContext();
            Context deContext = applicationContext.createDeviceProtectedStorageContext();
            boolean result = deContext.moveSharedPreferencesFrom(applicationContext, "bkg_and_color_of_all_styles");
            if (result) {
                LogUtil.info("AODApplication", "nightpearl preference bkg_and_color_of_all_styles move suc.");
            } else {
                LogUtil.info("AODApplication", "nightpearl preference bkg_and_color_of_all_styles move to user_de fail.");
            }
        }
        int preBackgroundVersion = PrefsUtils.getBackgroundVersion(this);
        convertMmsNotificationName();
        // On move-sensor devices both remind times become 06:00. On move-show-mode devices they
        // also become 06:00 when the show mode is 2 or 0, and otherwise they are copied from the
        // time-picker values. Devices with neither capability, and isNexWithSerial devices, keep
        // their times.
        if (!DeviceUtils.getInstance().isNexWithSerial()) {
            if (DeviceUtils.getInstance().isSupportMoveSensor()) {
                SettingsUtils.setScreenOffRemindStartTime(this,
                        "06:00", 0);
                SettingsUtils.setScreenOffRemindEndTime(this,
                        "06:00", 0);
            } else if (DeviceUtils.getInstance().isSupportMoveShowMode(this)) {
                if (SettingsUtils.getShowMode(this, 0)
                        == 2 || SettingsUtils.getShowMode(this,
                        0) == 0) {
                    SettingsUtils.setScreenOffRemindStartTime(this,
                            "06:00", 0);
                    SettingsUtils.setScreenOffRemindEndTime(this,
                            "06:00", 0);
                } else {
                    String startTime = SettingsUtils.getTimePickerStartTime(this, 0);
                    String endTime = SettingsUtils.getTimePickerEndTime(this, 0);
                    SettingsUtils.setScreenOffRemindStartTime(this, startTime,
                            0);
                    SettingsUtils.setScreenOffRemindEndTime(this, endTime,
                            0);
                }
            }
        }

        //系统水印版本号大于用户记录水印版本号
        if (currentBackgroundVersion > preBackgroundVersion) {
            LogUtil.info("AODApplication", " upgrade, curruntBkgVersion = " + currentBackgroundVersion + ", preBkgVersion = " + preBackgroundVersion);
            PrefsUtils.setBackgroundVersion(this, currentBackgroundVersion);
            resetStyleDefaults();
        } else if (currentBackgroundVersion < preBackgroundVersion) {
            LogUtil.info("AODApplication", " downgrade, curruntBkgVersion = " + currentBackgroundVersion + ", preBkgVersion = " + preBackgroundVersion);
            PrefsUtils.setBackgroundVersion(this, currentBackgroundVersion);
        } else {
            LogUtil.info("AODApplication", "no upgrade, curruntBkgVersion = " + currentBackgroundVersion
                    + ", preBkgVersion = " + preBackgroundVersion);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info("AODApplication", "onConfigurationChanged");
        // A null config or an unchanged density returns early. Any other density change kills this
        // process.
        if (newConfig == null) {
            return;
        }
        if (densityDpi == newConfig.densityDpi) {
            return;
        }
        densityDpi = newConfig.densityDpi;
        LogUtil.info("AODApplication", "Screen resolution has changed, kill self !!!");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
