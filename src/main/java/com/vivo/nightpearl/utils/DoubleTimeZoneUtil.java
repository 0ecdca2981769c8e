/*
 * Tracks the home city or second city time zone for the clock and tells registered listeners when
 * time, time zone or double clock settings change. The device decides the mode once per call
 * through isUseNewDoubleClockSolution. In the new mode, parsed JSON settings come from an update
 * broadcast. In the old mode, a content provider, a cached state flag and settings observers are
 * used. Events reach ClockHandler as delayed messages: 0 notifies only the main listeners, while 1
 * also notifies the secondary listener when the screen-off style is 7 and refreshes the style 7
 * thumbnail. Receivers are registered on the first registerCallbackForStyle and dropped once the
 * main list empties.
 */
package com.vivo.nightpearl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.google.gson.Gson;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.Bean.DoubleClockSettingsBean;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides the home / second city calendar and notifies clock listeners when the time or
 * double clock settings change.
 */
public class DoubleTimeZoneUtil {
    private static String TAG = "DoubleTimeZoneUtil";
    /**
     * The single secondary listener; registering another secondary replaces it.
     */
    private ClockListener callback;
    /**
     * Main listeners, all notified on every dispatch. Being an ArrayList, it keeps duplicates, so
     * a listener added twice is called twice and must be removed twice.
     */
    private List<ClockListener> callbacks;
    /**
     * Created on the first registration and null before it, so refresh requests made before any
     * registration are dropped.
     */
    private Handler handler;
    private SettingsObserver settingsObserver;
    private HomeCityObserver homeCityObserver;
    private TimeTickReceiver timeTickReceiver;
    private TimeZoneReceiver timeZoneReceiver;

    //双城时间
    private DoubleClockSettingsBean clockSettings;
    private Context context;
    /**
     * Holds the cached value read last, so refreshDoubleClockState only reacts when the cache
     * changes.
     */
    private boolean showDoubleClock; //是否显示双城
    private boolean doubleClockEnabled; //双时钟开关
    private static DoubleTimeZoneUtil instance;
    private static NightPearlRequest nightPearlRequest;
    /**
     * Registration treats any style other than styleMain (0) as secondary, but unregistration
     * treats any style other than styleSecondary (1) as main.
     */
    private static int styleMain;
    public static int styleSecondary;

    /**
     * The screen-off style number; dispatch only notifies the secondary listener while it equals
     * 7.
     */
    private static int clockStyle;
    public static Uri autoTimeUri = Settings.Global.getUriFor("auto_time");
    public static Uri autoTimeZoneUri = Settings.Global.getUriFor("auto_time_zone");
    /**
     * Assigned only in the constructor's overseas branch, so it stays null otherwise.
     */
    public static Uri cityUri;
    public static Uri cityCacheUri;
    /**
     * Registered only in the new mode. It reloads the settings and reacts only when isEqual
     * reports a difference, then posts message 1 and refreshes the style 7 thumbnail.
     */
    private BroadcastReceiver clockSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.vivo.doubletimezoneclock.action.fornightpearl.information.update".equals(intent.getAction())) {
                DoubleClockSettingsBean clockSettings = loadClockSettings();
                if (!DoubleTimeZoneUtil.this.clockSettings.isEqual(clockSettings)) {
                    DoubleTimeZoneUtil.this.clockSettings = clockSettings;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 500L);
                    }
                    FileUtils.updateThumbForItheme(7, false, 0);
                }
            }
        }
    };

    static {
        styleMain = 0;
        styleSecondary = 1;
    }

    /**
     * Created lazily on first call and then reused.
     */
    public static NightPearlRequest getNightPearlRequest() {
        if (nightPearlRequest == null) {
            nightPearlRequest = new NightPearlRequest();
        }
        return nightPearlRequest;
    }

    private DoubleTimeZoneUtil(Context context) {
        // Keeps the application context, because the singleton outlives any caller.
        this.context = context.getApplicationContext();
        callbacks = new ArrayList<>();

        // The new mode loads the settings right after registering the update receiver. The
        // overseas old mode instead watches the two Global keys, and any change re-evaluates the
        // double clock state. On other devices the constructor registers nothing.
        if (DeviceUtils.getInstance().isUseNewDoubleClockSolution()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.doubletimezoneclock.action.fornightpearl.information.update");
            this.context.registerReceiver(clockSettingsReceiver, intentFilter);
            clockSettings = loadClockSettings();
        } else if (DeviceUtils.getInstance().isOverseas()) {
            homeCityObserver = new HomeCityObserver(new Handler(Looper.getMainLooper()));
            cityUri = Settings.Global
                    .getUriFor(ClockConfig.homeCityKey);
            cityCacheUri = Settings.Global
                    .getUriFor(ClockConfig.timezoneKey);
            this.context.getContentResolver().registerContentObserver(cityUri, true, homeCityObserver);
            this.context.getContentResolver().registerContentObserver(cityCacheUri, true, homeCityObserver);
        }
    }

    /**
     * Queries the provider and reads the zone ID from the cursor extras, not from rows. A null,
     * empty or "Asia/Shanghai" value, a missing cursor or bundle, or any exception all end in the
     * "Asia/Shanghai" fallback. An unknown ID gives a GMT calendar, as TimeZone.getTimeZone does.
     */
    public Calendar getHomeCityCalendar() {
        Uri uri = Uri.parse("content://com.vivo.nightpearl.cp.sp/get_home_city");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                Bundle bundle = cursor.getExtras();
                if (bundle != null) {
                    String value = bundle.getString("get_home_cityareaId");
                    if (value != null && !"".equals(value) && !"Asia/Shanghai".equals(value)) {
                        return Calendar.getInstance(TimeZone.getTimeZone(value));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            // Closing in finally also covers the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
    }
    public Calendar getSecondCityCalendar() {
        try {
            // Any exception, for example when clockSettings was never loaded because the new mode
            // is off, is swallowed and the "Asia/Shanghai" fallback is used.
            return Calendar.getInstance(TimeZone.getTimeZone(clockSettings.getTimezoneIdForSecondCity()));
        } catch (Exception e) {
        }
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
    }
    public Calendar getClockCalendar() {
        if (DeviceUtils.getInstance().isUseNewDoubleClockSolution()) {
            return getSecondCityCalendar();
        }
        return getHomeCityCalendar();
    }

    /**
     * Synchronized so concurrent first calls build a single instance. The context passed on later
     * calls is ignored.
     */
    public static synchronized DoubleTimeZoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DoubleTimeZoneUtil(context);
        }
        return instance;
    }

    // Reads the cached double clock state and, when asked, queries the provider so it refreshes the state
    public boolean refreshDoubleClockState(boolean needQuery, boolean showSecondCity) {
        // The cache is read before the optional query, so the value returned reflects the state
        // before that query.
        boolean shouldShowDoubleClock = SettingsUtils.isDoubleClockStateCache(AODApplication.getAppContext());
        // A change posts message 1 only if a listener has already created the handler, but the
        // thumbnail refresh happens either way.
        if (shouldShowDoubleClock != showDoubleClock) {
            showDoubleClock = shouldShowDoubleClock;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 500L);
            }
            FileUtils.updateThumbForItheme(7, false, 0);
        }
        if (needQuery) {
            Uri uri = Uri.parse("content://com.vivo.nightpearl.cp.sp/double_clock_state");
            Cursor cursor = null;
            try {
                // The cursor is closed without being read; this call only sends the
                // "update_after_return" argument to the provider.
                cursor = context.getContentResolver().query(uri, null, null,
                        new String[]{ "update_after_return" }, null);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        LogUtil.info(TAG, "showDoubleClock:" + showDoubleClock + " refresh:" + needQuery);
        return showDoubleClock;
    }
    //是否需要双城
    public boolean isNeedDoubleClock(boolean needQuery, boolean showSecondCity) {
        // Depends on clockSettings, which is only loaded in the new mode. The two arguments are
        // not consulted.
        return clockSettings.isNeedDoubleClock();
    }
    //是否显示双城时间
    public boolean shouldShowDoubleClock(boolean needQuery, boolean showSecondCity) {
        // Routes to the parsed settings in the new mode, or to the cached flag and optional
        // provider query otherwise.
        if (DeviceUtils.getInstance().isUseNewDoubleClockSolution()) {
            return isNeedDoubleClock(needQuery, showSecondCity);
        }
        return refreshDoubleClockState(needQuery, showSecondCity);
    }

    public boolean isDoubleClockEnabled() {
        // Re-reads the setting on every call and caches it in the field.
        doubleClockEnabled = SettingsUtils.isDoubleTimezoneState(AODApplication.getAppContext());
        return doubleClockEnabled;
    }

    public void registerCallback(ClockListener callback) {
        registerCallbackForStyle(callback, styleMain);
    }

    public void registerCallbackForStyle(ClockListener callback, int style) {
        // The handler is built with the no-argument constructor, so the thread of the first
        // registration must have a Looper, and messages run on that thread.
        if (handler == null) {
            handler = new ClockHandler();
        }
        if (style == styleMain) {
            callbacks.add(callback);
        } else {
            this.callback = callback;
            clockStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
        }

        // The timeZoneReceiver null check makes the old-mode receiver and observers register once,
        // no matter how many listeners join. The settings observer runs on the main looper.
        if (!DeviceUtils.getInstance().isUseNewDoubleClockSolution() && timeZoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.setPriority(1000);
            timeZoneReceiver = new TimeZoneReceiver();
            context.registerReceiver(timeZoneReceiver, intentFilter);

            settingsObserver = new SettingsObserver(new Handler(Looper.getMainLooper()));
            context.getContentResolver().registerContentObserver(
                    autoTimeUri, true, settingsObserver);
            context.getContentResolver().registerContentObserver(
                    autoTimeZoneUri, true, settingsObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("screen_off_remind_style"), false,
                    settingsObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("home_city_cache"),
                    false,
                    settingsObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("double_clock_state_cache"), false,
                    settingsObserver);
            LogUtil.info(TAG, "registerReceiver  without timetick");
        }
        // The time tick receiver is registered only for a main listener, so a secondary-only
        // registration never gets minute ticks.
        if (timeTickReceiver == null && style == styleMain) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.setPriority(1000);
            timeTickReceiver = new TimeTickReceiver();
            context.registerReceiver(timeTickReceiver, intentFilter);
            LogUtil.info(TAG, "registerReceiver  timetick");
        }
    }

    public void unregisterCallback(ClockListener callback) {
        unregisterCallbackForStyle(callback, styleMain);
    }

    public void unregisterCallbackForStyle(ClockListener callback, int style) {
        if (style == styleSecondary) {
            this.callback = null;
        } else {
            callbacks.remove(callback);
        }
        // Releasing waits until no main listener is left. In the old mode, the time zone receiver
        // and settings observer are also kept while a secondary listener remains.
        if (callbacks.size() == 0) {
            if (timeTickReceiver != null) {
                context.unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
            LogUtil.info(TAG, "unregisterReceiver timetick");
            if (!DeviceUtils.getInstance().isUseNewDoubleClockSolution() && this.callback == null) {
                context.unregisterReceiver(timeZoneReceiver);
                context.getContentResolver().unregisterContentObserver(settingsObserver);
                timeZoneReceiver = null;
                settingsObserver = null;
                LogUtil.info(TAG, "unregisterReceiver  without timetick");
            }
        }
    }

    public interface ClockListener {
        void onClockChanged();
    }

    /**
     * Used in the overseas old mode; any change to either watched key re-reads the cached state
     * and queries the provider.
     */
    private class HomeCityObserver extends ContentObserver {

        HomeCityObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            shouldShowDoubleClock(true, false);
        }
    }

    private class ClockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "handleMessage: msg.what = " + msg.what);
            switch (msg.what) {
                // Message 0 clears other pending 0s so a burst of ticks yields one forced
                // dispatch.
                case 0:
                    removeMessages(0);
                    dispatchCallbacks(true);
                    break;
                // Message 1 also clears pending 0s, because its non-forced dispatch already
                // notifies every main listener.
                case 1:
                    removeMessages(0);
                    removeMessages(1);
                    dispatchCallbacks(false);
                    break;
                default:
                    break;
            }
        }
    }

    private class SettingsObserver extends ContentObserver {
        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String lastSegment = uri.getLastPathSegment();
            // The state refresh runs for every watched URI, including auto_time and
            // auto_time_zone, which do nothing else here.
            shouldShowDoubleClock(true, false);
            if ("screen_off_remind_style"
                    .equals(lastSegment) && !handler.hasMessages(0)) {
                // The style is re-read before dispatch so the style 7 check in dispatchCallbacks
                // sees the new value.
                clockStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
                handler.sendEmptyMessageDelayed(0, 500L);
            } else if ("home_city_cache"
                    .equals(lastSegment) && !handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 500L);
            } else if ("double_clock_state_cache"
                    .equals(lastSegment) && !handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 500L);
            }
        }
    }

    private class TimeZoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only re-evaluates the state; listeners hear of it when that detects a change.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                shouldShowDoubleClock(true, false);
            }
        }
    }

    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // Without new clock support, two delayed 0 messages are posted; the first one
                // handled removes the other, so the listeners run once per tick.
                if (handler != null && !DeviceUtils.getInstance().isSupportNewClock()) {
                    FileUtils.updateThumbForItheme(-1, false, 0);
                    handler.sendEmptyMessageDelayed(0, 500L);
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 500L);
                }
            }

            LogUtil.info(TAG, "BroadcastReceiver Timetick onReceive:" + action);
        }

    }

    /**
     * Iterates the list directly, so listeners must not register or unregister inside
     * onClockChanged.
     */
    private void dispatchCallbacks(boolean force) {
        for (ClockListener callback : callbacks) {
            callback.onClockChanged();
        }
        // Only non-forced dispatches (message 1) reach the secondary listener, and only while
        // clockStyle is 7.
        if (!force) {
            if (callback != null && clockStyle == 7) {
                callback.onClockChanged();
            }
            FileUtils.updateThumbForItheme(7, false, 0);
        }
    }

    /**
     * Posts the same delayed message 0 as a time tick; it does nothing before the first
     * registration.
     */
    public void scheduleRefresh() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Never returns null: an empty or null string, a parse exception, or a null result from Gson,
     * as for the JSON text "null", all produce the default bean.
     */
    private DoubleClockSettingsBean loadClockSettings() {
        String information = SettingsUtils.getDoubleTimezoneInformation(context);
        if (information == null || information.equals("")) {
            return new DoubleClockSettingsBean().initDefaultValue();
        } else {
            LogUtil.debug(TAG, "geBean clockSettings " + information);
            Gson gson = new Gson();
            DoubleClockSettingsBean clockBean;
            try {
                clockBean = gson.fromJson(information, DoubleClockSettingsBean.class);
            } catch (Exception e) {
                LogUtil.info(TAG, "get bean fail");
                clockBean = new DoubleClockSettingsBean().initDefaultValue();
            }
            if (clockBean == null) {
                clockBean = new DoubleClockSettingsBean().initDefaultValue();
            }
            LogUtil.debug(TAG, "geBean clockBean " + clockBean);
            return clockBean;
        }
    }

    public String getCityName() {
        // Same mode split as getClockCalendar: the second city name from the parsed settings, or
        // else the cached home city.
        if (DeviceUtils.getInstance().isUseNewDoubleClockSolution()) {
            return clockSettings.getCityNameForSecondCity();
        }
        return SettingsUtils.getHomeCityCache(context);
    }
}
