/*
 * Runs the settings screen for the screen-off reminder display: it inflates a preference XML,
 * prunes the preferences the device cannot use, and turns clicks and changes into writes through
 * SettingsUtils. onCreatePreferences must run first, because it captures context, timeZoneManager,
 * styleId and showMode, and initPreferences and every later callback read them. The settings
 * observer and time-tick receiver are registered there and released in onDestroy; the city-picker
 * receiver and clock callback are paired in onStart and onStop. The chosen show mode decides which
 * time-window and wake preferences stay on the screen, and stored settings changes flow back into
 * the switches through the observer.
 */
package com.vivo.nightpearl.settings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.timepicker.VTimePicker;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.WorldClock.SearchListActivity;
import com.vivo.nightpearl.settings.custom.ListPreference.NightPearShowModeFragmentCompat;
import com.vivo.nightpearl.view.StyleSettingsPreferenceCompat;
import com.vivo.nightpearl.utils.NestedScrollLayout;

import binding.PreferenceScreenBinder;

import com.vivo.nightpearl.AodDataManager;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;
import com.vivo.nightpearl.utils.FileUtils;
import util.IntentHelper;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import common.ThreadPoolManager;

import n1.DeskCalendarReporter;
import com.vivo.nightpearl.ClockConfig;
import style.StyleManager;

import scroll.NestedScrollListener;

import items.ShowModeItem;

/**
 * Registers itself as the click and change listener on many preferences, so each handler
 * dispatches by comparing the incoming preference against the cached fields by identity.
 */
public class NightPearlSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, DoubleTimeZoneUtil.ClockListener {
    private static final String TAG = "NightPearlSettingsFragment";

    /**
     * Held as a plain Object because it is looked up and called only through reflection; it stays
     * null below API 31, and then the top tip is never shown.
     */
    private Object sensorPrivacyManager;
    private VToolbar toolbar;
    private NestedScrollLayout nestedScrollLayout;
    private NestedScrollListener scrollListener;

    /**
     * Obtained in onCreatePreferences; onStart, onStop and onResume rely on it being set already.
     */
    private DoubleTimeZoneUtil timeZoneManager;

    private PreferenceScreen rootScreen;
    private SwitchPreference alwaysOnPreference;
    private SwitchPreference screenOffRemindPreference;
    private Preference startTimePreference;
    private Preference endTimePreference;
    private StyleSettingsPreferenceCompat styleSettingsPreference;
    private PreferenceScreen notificationPreference;
    private PreferenceScreen quickAccessPreference;
    private Preference privacyStatementPreference;
    private PreferenceCategory remindStyleDivider;
    private ListPreference showModePreference;

    private PreferenceScreen deskCalendarPreference;
    private SwitchPreference wakeNightPearlPreference;
    /**
     * Added to or removed from rootScreen at runtime by updateTopTipPreference and onResume, so it
     * may or may not be on the screen.
     */
    private TopTipTextPreference topTipPreference;

    /**
     * Captured once in onCreatePreferences; every helper that reads or writes settings uses it.
     */
    private Context context;
    /**
     * Cached stored style id, read at creation, re-read in onResume and by the settings observer,
     * and passed to the style settings screen on click.
     */
    private int styleId;
    /**
     * Read once in onCreatePreferences before initPreferences, which uses it as an index into
     * ClockConfig.showModeStrings.
     */
    private int showMode;

    private SettingsObserver settingsObserver;
    private VRecyclerView recyclerView;
    private TimeTickReceiver timeTickReceiver;

    /**
     * Guards against stacking time pickers: set after a picker is shown and cleared by its dismiss
     * listener; onPreferenceClick ignores start and end clicks while it is true.
     */
    private boolean pickerShowing = false;

    /**
     * Registered with LocalBroadcastManager in onStart and unregistered in onStop, so it only
     * hears broadcasts while the fragment is started.
     */
    private final CityPickerReceiver cityPickerReceiver = new CityPickerReceiver();
    /**
     * Both pickers are kept so onDestroy can dismiss whichever is still showing, so no picker
     * dialog outlives the fragment.
     */
    private com.torviria.widget.timepicker.VTimePickerDialog startTimePicker;
    private com.torviria.widget.timepicker.VTimePickerDialog endTimePicker;

    /**
     * Matches the DialogInterface.OnClickListener shape so it can serve as the cancel action of
     * the show-mode dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Null-safe refresh of the style preview, posted with a delay from onResume.
     */
    private void refreshStyle() {
        if (styleSettingsPreference != null) {
            styleSettingsPreference.refresh();
        }
    }

    /**
     * ClockListener callback, delivered only between onStart and onStop while registered; it
     * refreshes the style preview, and styleId is only logged.
     */
    @Override
    public void onClockChanged() {
        if (styleSettingsPreference != null) {
            styleSettingsPreference.refresh();
        }
        LogUtil.debug(TAG, "timeZoneChangeCallback:" + styleId);
    }

    /**
     * Takes the "requestCode" extra, or -1 when absent, and passes it straight to startCityPicker,
     * which uses it as the startActivityForResult request code.
     */
    private class CityPickerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int intExtra = intent.getIntExtra("requestCode", -1);
                startCityPicker(intExtra);
            }
        }
    }

    /**
     * Its Handler is built on the thread that creates the observer, which is the
     * onCreatePreferences thread, so onChange runs there and may touch preferences directly.
     */
    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // For a Settings.System URI the last path segment is the setting name, which selects
            // the branch below.
            String name = uri.getLastPathSegment();
            LogUtil.debug(TAG, "onChange: selfChange = " + selfChange + ", name = " + name);
            // The master switch was changed in storage, possibly by onPreferenceChange here, so
            // the switch and the enabled state of its dependent preferences are re-synced from the
            // stored value.
            if ("screen_off_remind".equals(name)) {
                final boolean newState = SettingsUtils.isScreenOffRemindOn(context, 0);
                updateRemindState(newState);
            } else if ("screen_off_remind_style".equals(name)) {
                styleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
            }
        }
    }

    /**
     * Formats the stored "HH:mm" end time for display. In 24-hour mode it is returned unchanged;
     * otherwise "18:30" gives hour 18, an AM/PM label taken from a calendar set to hour 18, hour 6
     * and "6:30", and then "6:30 PM" when the locale puts the label after the time, or the label
     * glued in front with no space. The first two characters must be digits, or parseInt throws.
     */
    private String getEndTimeSummary() {
        String endTime = getEndTimeString();
        if (is24HourMode()) {
            return endTime;
        }
        int hour = Integer.parseInt(endTime.substring(0, 2));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        String period = DateTimeUtils.getAmPmText(context, cal);
        // Folds the 24-hour value into 1..12: 0 and 12 both become 12, and 13 becomes 1.
        hour = hour % 12 == 0 ? 12 : hour % 12;
        // substring(2) keeps the ":mm" part, so the minutes keep their two digits while the hour
        // loses its leading zero.
        String time12 = hour + endTime.substring(2);
        if (ChineseLocaleUtils.isAmPmAfterTime(context)) {
            return time12 + " " + period;
        }
        return period + time12;
    }

    /**
     * Same conversion as getEndTimeSummary, applied to the start time; "07:05" in 12-hour mode
     * becomes "7:05" with the AM label before or after it.
     */
    private String getStartTimeSummary() {
        String startTime = getStartTimeString();

        if (is24HourMode()) {
            return startTime;
        }
        int hour = Integer.parseInt(startTime.substring(0, 2));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        String period = DateTimeUtils.getAmPmText(context, cal);
        hour = hour % 12 == 0 ? 12 : hour % 12;
        String time12 = hour + startTime.substring(2);
        if (ChineseLocaleUtils.isAmPmAfterTime(context)) {
            return time12 + " " + period;
        }
        return period + time12;
    }

    /**
     * The default applies only when the stored value is null; any non-null string, including a
     * malformed one, is returned as stored.
     */
    private String getEndTimeString() {
        String endTime = SettingsUtils.getTimePickerEndTime(context, 0);
        LogUtil.debug(TAG, "getScreenOffRemindEndTime: screenOffRemindEndTime = " + endTime);
        return endTime == null ? ClockConfig.defaultEndTime() : endTime;
    }

    private String getStartTimeString() {
        String startTime = SettingsUtils.getTimePickerStartTime(context, 0);
        LogUtil.debug(TAG, "getScreenOffRemindStartTime: screenOffRemindStartTime = " + startTime);
        return startTime == null ? ClockConfig.defaultStartTime() : startTime;
    }

    /**
     * Called once from onCreatePreferences. notifyForDescendants is false, so only these three
     * exact setting URIs trigger onChange.
     */
    private void registerSettingsObserver() {
        ContentResolver resolver = context.getContentResolver();
        settingsObserver = new SettingsObserver();
        resolver.registerContentObserver(Settings.System.getUriFor("screen_off_remind"), false,
                settingsObserver);
        resolver.registerContentObserver(Settings.System.getUriFor("remind_style_changes_switch"), false,
                settingsObserver);
        resolver.registerContentObserver(Settings.System.getUriFor("multiple_clock_list"), false,
                settingsObserver);
    }

    /**
     * The field is not cleared, so the observer object remains referenced after unregistering.
     */
    private void unregisterSettingsObserver() {
        ContentResolver resolver = context.getContentResolver();
        if (settingsObserver != null) {
            resolver.unregisterContentObserver(settingsObserver);
        }
    }

    /**
     * The switch state and the enabled state of every dependent preference always move together
     * through this method.
     */
    private void updateRemindState(boolean newState) {
        LogUtil.debug(TAG, "updatePreferenceState = " + newState);
        screenOffRemindPreference.setChecked(newState);
        setRemindPreferencesEnabled(newState);
    }

    /**
     * Time preferences react to always-on only while the master switch is on: always-on disables
     * them, and with the master switch off their enabled state stays as
     * setRemindPreferencesEnabled left it.
     */
    private void updateAlwaysOnState(boolean newState) {
        LogUtil.debug(TAG, "AlwaysOnPreferenceState = " + newState);
        alwaysOnPreference.setChecked(newState);
        if (SettingsUtils.isScreenOffRemindOn(context, 0)) {
            startTimePreference.setEnabled(!newState);
            endTimePreference.setEnabled(!newState);
        }
    }

    /**
     * Always-on writes "06:00" as both start and end, so the window start equals its end;
     * otherwise the current picker times are read and written back unchanged.
     */
    private void resetRemindTimes(int alwaysOn) {
        if (alwaysOn == 1) {
            SettingsUtils.setTimePickerStartTime(context, "06:00", 0);
            SettingsUtils.setTimePickerEndTime(context, "06:00", 0);
        } else {
            String startTime = SettingsUtils.getTimePickerStartTime(context, 0);
            String endTime = SettingsUtils.getTimePickerEndTime(context, 0);
            SettingsUtils.setTimePickerStartTime(context, startTime, 0);
            SettingsUtils.setTimePickerEndTime(context, endTime, 0);
        }
    }

    /**
     * Start, end, always-on and show-mode preferences are assumed non-null here; the optional ones
     * are null-checked, and the privacy entry is touched only on devices that have one.
     */
    private void setRemindPreferencesEnabled(boolean isUpdate) {
        startTimePreference.setEnabled(isUpdate);
        endTimePreference.setEnabled(isUpdate);
        if (notificationPreference != null) {
            notificationPreference.setEnabled(isUpdate);
        }
        if (quickAccessPreference != null) {
            quickAccessPreference.setEnabled(isUpdate);
        }
        if (DeviceUtils.getInstance().hasPrivacyStatement()) {
            privacyStatementPreference.setEnabled(isUpdate);
        }
        alwaysOnPreference.setEnabled(isUpdate);
        showModePreference.setEnabled(isUpdate);
        startTimePreference.setEnabled(isUpdate);
        endTimePreference.setEnabled(isUpdate);
        if (wakeNightPearlPreference != null) {
            wakeNightPearlPreference.setEnabled(isUpdate);
        }
        if (deskCalendarPreference != null) {
            deskCalendarPreference.setEnabled(isUpdate);
        }
    }

    /**
     * The chosen time goes into both the picker key and the reminder start-time key, and the
     * summary is rebuilt from the stored value, so it reflects what was saved.
     */
    private void saveScreenOffRemindStartTime(VTimePicker view, int hourOfDay, int minute) {
        String startTime = DateTimeUtils.formatHourMinute(hourOfDay, minute);
        LogUtil.debug(TAG, "setScreenOffRemindStartTime: timeStr = " + startTime);
        SettingsUtils.setTimePickerStartTime(context, startTime, 0);
        SettingsUtils.setScreenOffRemindStartTime(context, startTime, 0);
        startTimePreference.setSummary(getStartTimeSummary());
    }

    /**
     * Mirrors the start-time save: both end-time keys are written before the summary is refreshed.
     */
    private void saveScreenOffRemindEndTime(VTimePicker view, int hourOfDay, int minute) {
        String endTime = DateTimeUtils.formatHourMinute(hourOfDay, minute);
        LogUtil.debug(TAG, "setScreenOffRemindEndTime: timeStr = " + endTime);
        SettingsUtils.setTimePickerEndTime(context, endTime, 0);
        SettingsUtils.setScreenOffRemindEndTime(context, endTime, 0);

        endTimePreference.setSummary(getEndTimeSummary());
    }

    /**
     * Seeds the picker with the stored start time split into hour and minute, and with the current
     * 24-hour setting; confirming the picker saves through saveScreenOffRemindStartTime.
     */
    private void showStartTimePicker() {
        int[] startTime = DateTimeUtils.parseHourMinute(getStartTimeString());
        startTimePicker = new com.torviria.widget.timepicker.VTimePickerDialog(context,
                (view, hourOfDay, minute) -> saveScreenOffRemindStartTime(view, hourOfDay, minute),
                startTime[0],
                startTime[1], is24HourMode());
        startTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pickerShowing = false;
            }
        });
        startTimePicker.show();
        // The flag is set only after show, and the dismiss listener above clears it again on any
        // dismissal, whether from confirming, cancelling or onDestroy.
        pickerShowing = true;
    }

    /**
     * Same flow as showStartTimePicker, using the stored end time and saving through
     * saveScreenOffRemindEndTime.
     */
    private void showEndTimePicker() {
        int[] endTime = DateTimeUtils.parseHourMinute(getEndTimeString());
        endTimePicker = new com.torviria.widget.timepicker.VTimePickerDialog(context,
                (view, hourOfDay, minute) -> saveScreenOffRemindEndTime(view, hourOfDay, minute),
                endTime[0],
                endTime[1], is24HourMode());
        endTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pickerShowing = false;
            }
        });
        endTimePicker.show();
        pickerShowing = true;
    }

    private void openNotificationChoose() {
        Intent intent = new Intent(context, NotificationChooseSettings.class);
        context.startActivity(intent);
    }

    private void openQuickAccessSettings() {
        Intent intent = new Intent(context, QuickAccessSettings.class);
        context.startActivity(intent);
    }

    /**
     * IntentHelper adds its source information before launch, unlike the plain notification and
     * quick-access launches above.
     */
    private void openStyleListActivity() {
        Intent intent = new Intent(context, StyleListActivity.class);
        IntentHelper.addSource(intent, context);
        context.startActivity(intent);
    }

    /**
     * A failed launch, such as a missing activity, is caught and logged instead of crashing the
     * settings screen.
     */
    private void openStyleSettings(int finalStyleId) {
        try {
            Intent intent = new Intent(context, StyleSettingsActivity.class);
            intent.putExtra("style_id", finalStyleId);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * Show mode decides which rows exist. Mode 1 adds the start and end rows, enabled to match the
     * master switch; mode 2 drops them; modes 0, 3, 4 and 5 drop them and, on 2k-screen devices,
     * add the wake row back. Any other value changes nothing. For example, moving from 1 to 3 on a
     * 2k device removes both time rows and shows the wake row.
     */
    private void updateClockPreferences(int showMode) {
        switch (showMode) {
            case 1: {
                rootScreen.addPreference(startTimePreference);
                rootScreen.addPreference(endTimePreference);

                startTimePreference.setEnabled(SettingsUtils.isScreenOffRemindOn(context, 0));
                endTimePreference.setEnabled(SettingsUtils.isScreenOffRemindOn(context, 0));

                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    rootScreen.removePreference(wakeNightPearlPreference);
                }
            } break;
            case 2: {
                rootScreen.removePreference(startTimePreference);
                rootScreen.removePreference(endTimePreference);

                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    rootScreen.removePreference(wakeNightPearlPreference);
                }
            } break;
            case 0:
            case 3:
            case 4:
            case 5: {
                rootScreen.removePreference(startTimePreference);
                rootScreen.removePreference(endTimePreference);

                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    rootScreen.addPreference(wakeNightPearlPreference);
                }

            } break;
            default:
                break;
        }
    }

    /**
     * Stored picker times follow the mode: every mode except 1 gets "06:00" for both start and
     * end, while mode 1 keeps its existing window by writing the current values back.
     */
    private void applyRemindTimesForMode(int showMode) {
        switch (showMode) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5: {
                String time = "06:00";
                SettingsUtils.setTimePickerStartTime(context, time, 0);
                SettingsUtils.setTimePickerEndTime(context, time, 0);
            } break;
            case 1: {
                String startTime = SettingsUtils.getTimePickerStartTime(context, 0);
                String endTime = SettingsUtils.getTimePickerEndTime(context, 0);

                SettingsUtils.setTimePickerStartTime(context, startTime, 0);
                SettingsUtils.setTimePickerEndTime(context, endTime, 0);
            } break;
            default:
                break;
        }
    }

    /**
     * Debounces the tip link: a click counts only if more than 200 ms have passed since the last
     * accepted click. With one accepted at t=1000, a click at 1150 is ignored and one at 1250 is
     * accepted. Math.abs also lets a click through if the clock jumped backwards.
     */
    private final View.OnClickListener topTipClickListener = new View.OnClickListener() {
        private long mLastClickTime = 0; // 上次点击的时间
        @Override
        public void onClick(View v) {
            if (Math.abs(System.currentTimeMillis() - mLastClickTime) > 200) {
                mLastClickTime = System.currentTimeMillis();
                LogUtil.debug(TAG, "TopTipLinkedTextClickListener onClick: " + mLastClickTime);
                showCameraSensorUseDialog();
            } else {
                LogUtil.debug(TAG, "TopTipLinkedTextClickListener onClick: too fast");
            }
        }
    };

    /**
     * Must run after rootScreen and topTipPreference are looked up, because it wires the link
     * listener and decides at once whether the tip is shown.
     */
    private void initSensorPrivacy() {
        // The service class is loaded by name through reflection only on API 31 and later; on
        // older releases the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sensorPrivacyManager = context.getApplicationContext().getSystemService(ReflectUtils.loadClass("android.hardware.SensorPrivacyManager"));
        }
        topTipPreference.setLinkedTextListener(topTipClickListener);
        updateTopTipPreference();
    }

    /**
     * The tip is shown only when the camera service is enabled and the privacy manager was found.
     * Otherwise it is removed only when it sits at index 0 of the screen, which is where it lives
     * when present.
     */
    private void updateTopTipPreference() {
        if (SettingsUtils.isCameraServiceEnabled(context) && sensorPrivacyManager != null) {
            rootScreen.addPreference(topTipPreference);
        } else {
            if (rootScreen.getPreferenceCount() > 0
                    && rootScreen.getPreference(0) == topTipPreference) {
                LogUtil.debug(TAG, "updateTopTipLinkedTextPreference: " + topTipPreference);
                rootScreen.removePreference(topTipPreference);
            }
        }
    }

    /**
     * Through reflection, finds the nested Sensors class, reads its static CAMERA field and passes
     * it to showSensorUseDialog on the privacy manager. It returns early if the nested class is
     * missing; SecurityException and every other failure are logged and swallowed.
     */
    private void showCameraSensorUseDialog() {
        LogUtil.info(TAG, "showCameraSensorUseDialog");
        try {
            final Object sensors = ReflectUtils.getNestedClass("android.hardware.SensorPrivacyManager", "Sensors");
            if (sensors == null) {
                LogUtil.info(TAG, "showCameraSensorUseDialog: sensors == null");
                return;
            }
            ReflectUtils.invokeMethod(sensorPrivacyManager, "showSensorUseDialog", ReflectUtils.getStaticFieldValue(((Class<?>) sensors).getName(), "CAMERA"));
        } catch (SecurityException e) {
            LogUtil.warn(TAG, "The framework is not configured with a whitelist" + e.getMessage());
        } catch (Exception e) {
            LogUtil.warn(TAG, "showCameraSensorUseDialog invokeMethod error:" + e.getMessage());
        }
    }

    /**
     * Reads the system 12/24-hour setting on every call, so summaries and pickers follow a change
     * without restarting the screen.
     */
    private boolean is24HourMode() {
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        LogUtil.debug(TAG, "is24HourFormat: " + is24HourFormat);
        return is24HourFormat;
    }

    /**
     * Undoes the registrations made in onCreatePreferences and initNestedScroll, then dismisses
     * any picker still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy");
        unregisterSettingsObserver();
        unregisterTimeTickReceiver();
        if (nestedScrollLayout != null) {
            nestedScrollLayout.setNestedListener(null);
        }
        if (startTimePicker != null && startTimePicker.isShowing()) {
            startTimePicker.dismiss();
        }
        if (endTimePicker != null && endTimePicker.isShowing()) {
            endTimePicker.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-reads the style because it may have changed on the style screens opened from here; for
     * stored style 7 it asks timeZoneManager to refresh its double-clock state.
     */
    @Override
    public void onResume() {
        super.onResume();
        styleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        if (styleId == 7) {
            timeZoneManager.refreshDoubleClockState(true, false);
        }
        // Because && binds tighter than ||, this reads as (camera service off and tip present) or
        // show mode not 5. The tip survives only in mode 5 with the camera service on.
        if (!SettingsUtils.isCameraServiceEnabled(context) && topTipPreference != null
                || SettingsUtils.getShowMode(context, 0) != 5) {
            rootScreen.removePreference(topTipPreference);
        }
        FileUtils.updateThumbForItheme(-1, false, 0);

        // The preview refresh is posted 200 ms later on a Handler bound to the calling thread
        // rather than run inline.
        new Handler().postDelayed(() -> refreshStyle(),200);
    }

    /**
     * Lookup order matters: rootScreen, the tip and the master switch must exist before
     * initSensorPrivacy, and showMode must already be read. Preferences the device cannot use are
     * removed from the screen, but their fields keep their references.
     */
    private void initPreferences() {
        LogUtil.debug(TAG, "initPreferences");
        rootScreen = findPreference("screen_off_clock_root");
        topTipPreference = findPreference("top_tip_linked_text");
        screenOffRemindPreference = findPreference("screen_off_remind");
        initSensorPrivacy();

        // The master switch summary depends on the supported wake gestures; when neither case
        // applies, the summary from the XML stays.
        if (DeviceUtils.getInstance().supportsClickOnly()) {
            if (screenOffRemindPreference != null) {
                screenOffRemindPreference.setSummary(R.string.screen_off_remind_remark_only_single_click);
            }
        } else if (DeviceUtils.getInstance().supportsClickAndRaise()) {
            if (screenOffRemindPreference != null) {
                screenOffRemindPreference.setSummary(R.string.screen_off_remind_remark);
            }
        }
        styleSettingsPreference = findPreference("nightpearl_settings_style");
        alwaysOnPreference = findPreference("screen_remind_always_on");
        startTimePreference = findPreference("screen_off_remind_start_time");
        endTimePreference = findPreference("screen_off_remind_end_time");
        notificationPreference = findPreference("notification_choose");
        showModePreference = (ListPreference) findPreference("screen_off_remind_show_mode");
        PreferenceCategory deskCalendarDivider = findPreference("desk_calendar_divider");
        deskCalendarPreference = findPreference("desk_calendar");
        // Desk calendar stays only on foldable devices; elsewhere it is removed together with its
        // divider.
        if (deskCalendarPreference != null) {
            if (DeviceUtils.getInstance().isFoldableDevice()) {
                deskCalendarPreference.setOnPreferenceClickListener( this);
            } else {
                if (deskCalendarDivider != null) {
                    rootScreen.removePreference(deskCalendarDivider);
                }
                rootScreen.removePreference(deskCalendarPreference);
            }
        }
        if (showModePreference != null) {
            showModePreference.setPositiveButtonText("");
            // When neither click-and-raise nor click-only is supported, the list entries are
            // picked by capability and the list is kept; otherwise the show-mode row is removed
            // from the screen.
            if (!DeviceUtils.getInstance().supportsClickAndRaise() && !DeviceUtils.getInstance().supportsClickOnly()) {
                if (DeviceUtils.getInstance().supportsAonClick()) {
                    showModePreference.setEntries(R.array.show_mode_name_aon_and_click);
                    showModePreference.setEntryValues(R.array.show_mode_value_aon_and_click);
                } else if (DeviceUtils.getInstance().supportsRaiseUpShow()) {
                    if (DeviceUtils.getInstance().supportsRaiseUpAndMove()) {
                        showModePreference.setEntries(R.array.show_mode_name_support_click_or_raise_up_and_move_show);
                        showModePreference.setEntryValues(R.array.show_mode_value_support_click_or_raise_up_and_move_show);
                    } else {
                        showModePreference.setEntries(R.array.show_mode_name_support_click_or_raise_up);
                        showModePreference.setEntryValues(R.array.show_mode_value_support_click_or_raise_up);
                    }
                } else if (DeviceUtils.getInstance().supportsClickAndMove()) {
                    showModePreference.setEntries(R.array.show_mode_name_support_click_and_move_show);
                    showModePreference.setEntryValues(R.array.show_mode_value_support_click_and_move_show);
                }
                // showMode indexes ClockConfig.showModeStrings directly, so a stored mode outside
                // that array's range would throw here.
                showModePreference.setSummary(context.getString(ClockConfig.showModeStrings[showMode]));
                showModePreference.setValue(showMode + "");
                showModePreference.setOnPreferenceChangeListener(this);
            } else {
                rootScreen.removePreference(showModePreference);
            }

            // On devices with AON click or always-show, the standard list dialog is replaced by a
            // custom item list built once from the preference's current entries and values.
            if (DeviceUtils.getInstance().supportsAonClick() || DeviceUtils.getInstance().supportsAlwaysShow()) {
                com.torviria.widget.dialog.g_2 builder = new com.torviria.widget.dialog.g_2(context, -18);
                builder.s(context.getString(R.string.show_mode));
                List<ShowModeItem> itemList = new ArrayList<>();
                final CharSequence[] entries = showModePreference.getEntries();
                final CharSequence[] entryValues = showModePreference.getEntryValues();
                // Bounded by the shorter of the two arrays, so a mismatch in their lengths skips
                // trailing entries instead of throwing.
                for (int i = 0; i < entries.length && i < entryValues.length; i++) {
                    String title = entries[i].toString();
                    String subtitle = null;
                    // Subtitles are attached by comparing display titles with string resources, so
                    // only the AON entry, and the always-show entry on supporting devices, get
                    // one.
                    if (title.equals(context.getString(R.string.aon_show_mode))) {
                        subtitle = context.getString(R.string.aon_show_mode_summary);
                    } else if (title.equals(context.getString(R.string.always_show_mode)) && DeviceUtils.getInstance().supportsAlwaysShow()) {
                        subtitle = context.getString(R.string.always_show_mode_subtitle);
                    }
                    ShowModeItem item = new ShowModeItem();
                    item.setIcon(null);
                    item.setTitle(title);
                    item.setSummary(subtitle);
                    // An item is marked selected when its title equals the label for the stored
                    // mode, so the match is made by text and not by value.
                    item.setSelected(context.getString(ClockConfig.showModeStrings[showMode]).equals(title));
                    itemList.add(item);
                }
                builder.F(itemList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.debug(TAG, "ShowMode onClick: " + which);
                        // After 200 ms the dialog is dismissed and the entry value at the clicked
                        // index is fed into onPreferenceChange, the same path the standard list
                        // uses; failures are logged.
                        ThreadPoolManager.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        onPreferenceChange(showModePreference, entryValues[which]);
                                    } else {
                                        LogUtil.debug(TAG, "ShowMode onClick: dialog is null");
                                    }
                                } catch (Exception e) {
                                    LogUtil.warn(TAG, "ShowMode onClick error: " + e.getMessage());
                                }
                            }
                        }, 200);
                    }
                });

                builder.n(context.getString(R.string.cancel),(dialog, which) -> {
                    dismissDialog(dialog, which);
                });

                // The object built here is created once and shown again on every click of the
                // show-mode row; the listener returns true to mark the click as handled.
                com.torviria.widget.dialog.f_2 alertDialog = builder.a();
                alertDialog.setCanceledOnTouchOutside(true);
                showModePreference.setOnPreferenceClickListener(pref -> {
                    alertDialog.show();
                    return true;
                });
            }
        }

        // These preferences are used without null checks, so the XML must define them.
        startTimePreference.setSummary(getStartTimeSummary());
        endTimePreference.setSummary(getEndTimeSummary());
        screenOffRemindPreference.setOnPreferenceChangeListener(this);

        styleSettingsPreference.setOnPreferenceClickListener(this);

        alwaysOnPreference.setOnPreferenceChangeListener(this);
        startTimePreference.setOnPreferenceClickListener(this);
        endTimePreference.setOnPreferenceClickListener(this);
        notificationPreference.setOnPreferenceClickListener(this);

        // Checked when the stored value equals 1; outside 2k-screen devices the row is removed but
        // its change listener stays set.
        wakeNightPearlPreference = findPreference("notification_wake_nightpearl");
        if (wakeNightPearlPreference != null) {
            wakeNightPearlPreference.setChecked(SettingsUtils.getNotificationWakeNightpearl(context) == 1);
            wakeNightPearlPreference.setOnPreferenceChangeListener(this);
            if (!DeviceUtils.getInstance().isScreenSupport2k()) {
                rootScreen.removePreference(wakeNightPearlPreference);
            }
        }
        // Exactly one of the two entries ends up on the screen: card-bag devices, or those without
        // TP mode support, keep notification choice and drop quick access, and the rest keep quick
        // access and drop notification choice.
        if (DeviceUtils.getInstance().isUseCardbag()
                || !AodTouchController.getInstance().isSupportTpMode()) {
            quickAccessPreference = findPreference("quick_access");
            rootScreen.removePreference(quickAccessPreference);
        } else {
            quickAccessPreference = findPreference("quick_access");
            if (quickAccessPreference != null) {
                quickAccessPreference.setOnPreferenceClickListener(this);
            }
            rootScreen.removePreference(notificationPreference);
        }

        remindStyleDivider = findPreference("remind_style_changes_divider");
        privacyStatementPreference = findPreference("privacy_statement");
        // Without a privacy statement, the statement row and its divider are both removed.
        if (DeviceUtils.getInstance().hasPrivacyStatement()) {
            privacyStatementPreference.setOnPreferenceClickListener(this);
        } else {
            if (remindStyleDivider != null) {
                rootScreen.removePreference(remindStyleDivider);
            }
            rootScreen.removePreference(privacyStatementPreference);
        }

        // Always-on is never shown, yet its switch is still updated and enabled through the field
        // by the calls below.
        rootScreen.removePreference(alwaysOnPreference);
        // Order matters: remind state sets the base enabled state, always-on may then disable the
        // time rows, and updateClockPreferences runs last, so in mode 1 the time rows' enabled
        // state follows the master switch alone.
        updateRemindState(SettingsUtils.isScreenOffRemindOn(context, 0));
        updateAlwaysOnState(SettingsUtils.isAlwaysOn(context));
        updateClockPreferences(showMode);

        // Defaults to 1 when the launching intent lacks the extra, or when reading it throws, for
        // example with no activity attached.
        int from = 1;
        try {
            from = getActivity().getIntent().getIntExtra("jump_nightpearl_style_list_from", 1);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        Map<String, String> params = new HashMap<>();
        params.put("jump_style_list_from", String.valueOf(from));
        DeskCalendarReporter.getInstance().report("A788|3|1|7", params);
    }

    private void openDeskCalendar() {
        try {
            Intent intent = new Intent(getContext(), DeskCalendarActivity.class);
            intent.putExtra("desk_calendar_jump_from", "night_pearl");
            // CLEAR_TOP brings an existing desk calendar instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentHelper.addSource(intent, context);
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "getStringExtra: " + e.getMessage());
        }
    }

    /**
     * The requestCode from the local broadcast is used unchanged, and a failed launch is logged
     * rather than thrown.
     */
    private void startCityPicker(int intExtra) {
        LogUtil.info(TAG, "startCityPickerActivity requestCode = " + intExtra);
        int requestCode = intExtra;
        Intent intent = new Intent(context, SearchListActivity.class);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.warn(TAG, "Start city picker activity fail!");
        }
    }

    private void openPrivacyStatement() {
        Intent intent = new Intent(context, PrivacySettings.class);
        context.startActivity(intent);
    }

    /**
     * Runs after onCreateRecyclerView, so the recycler view needed by initNestedScroll already
     * exists if this fragment inflated it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNestedScroll();
        PreferenceScreenBinder.bind(rootScreen, this);
    }

    /**
     * The fields set here are read by initPreferences, so they must be assigned before
     * setPreferencesFromResource and initPreferences; the observer and receiver are registered
     * only after the preferences exist.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        context = getContext();
        timeZoneManager = DoubleTimeZoneUtil.getInstance(context);
        styleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        showMode = SettingsUtils.getShowMode(context, 0);
        setPreferencesFromResource(R.xml.night_pearl_settings_compat, rootKey);
        initPreferences();

        registerSettingsObserver();
        registerTimeTickReceiver();
    }

    /**
     * Clearing the field makes a second call a no-op instead of an unregister of a receiver that
     * is no longer registered.
     */
    private void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Listens for the minute tick and for time-zone changes; on Android 13 and later the
     * registration passes an explicit export flag.
     */
    private void registerTimeTickReceiver() {
        timeTickReceiver = new TimeTickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        if (DeviceUtils.getInstance().isAndroid13OrLater()) {
            context.registerReceiver(timeTickReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(timeTickReceiver, intentFilter);
        }
    }

    /**
     * On automotive devices, a recycler view already in the parent is reused; that path returns
     * without setting this.recyclerView, so scrollToTop and initNestedScroll then see null.
     */
    @Override
    public VRecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (getContext().getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            final VRecyclerView recyclerView = parent.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                return recyclerView;
            }
        }
        // With attachToRoot true, inflate returns the parent, so the lookup below searches the
        // parent's whole subtree.
        View view = inflater.inflate(R.layout.vivo_preference_recyclerview, parent, true);
        VRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(
                new PreferenceRecyclerViewAccessibilityDelegate(recyclerView));
        this.recyclerView = recyclerView;
        return recyclerView;
    }

    /**
     * Called when a Preference has been clicked.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Always returns false; the time rows also return early while a picker is open, so
        // repeated taps cannot open a second dialog.
        LogUtil.debug(TAG, "onPreferenceClick: preference = " + preference.getTitle() + ", key = " + preference.getKey());
        if (preference == startTimePreference) {
            if (pickerShowing) {
                return false;
            }
            showStartTimePicker();
        } else if (preference == endTimePreference) {
            if (pickerShowing) {
                return false;
            }
            showEndTimePicker();
        } else if (preference == notificationPreference) {
            openNotificationChoose();
        } else if (preference == quickAccessPreference) {
            openQuickAccessSettings();
        } else if (preference == styleSettingsPreference) {
            // The new style flow opens settings for the cached styleId; otherwise the style list
            // is opened.
            if (StyleManager.getInstance().isNewStyleEnabled()) {
                openStyleSettings(styleId);
            } else {
                openStyleListActivity();
            }
        } else if (preference == privacyStatementPreference) {
            openPrivacyStatement();
        } else if (preference == deskCalendarPreference) {
            openDeskCalendar();
            Map<String, String> params = new HashMap<>();
            // Reports screen type 1 for pads and tablets and 2 otherwise, along with the fixed
            // source "set".
            params.put("screen", String.valueOf(ScreenUtils.isPadOrTablet() ? 1 : 2));
            params.put("source", "set");
            DeskCalendarReporter.getInstance().report("A788|7|1|7", params);
        }
        return false;
    }

    /**
     * Always returns true, so the preference commits the new value. It is also called directly
     * from the custom show-mode dialog with an entry value string.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtil.debug(TAG, "onPreferenceChange: preference = " + preference.getTitle() + ", key = " +
                preference.getKey() + " , newValue = " + newValue);

        // A Boolean equal to the current state is a no-op. Otherwise updateAlwaysOnState flips the
        // switch first, and the stored value is read back from it. For example, unchecked with
        // true gives a checked switch, alwaysOn 1, and both times set to "06:00".
        if (preference == alwaysOnPreference) {
            LogUtil.debug(TAG, "mAlwaysOn isChecked= " + alwaysOnPreference.isChecked());
            if (newValue instanceof Boolean) {
                if (alwaysOnPreference.isChecked() == ((Boolean) newValue)) {
                    return true;
                }
            }
            updateAlwaysOnState(!alwaysOnPreference.isChecked());
            int alwaysOn = alwaysOnPreference.isChecked() ? 1 : 0;
            SettingsUtils.setAlwaysOn(context, alwaysOn);
            resetRemindTimes(alwaysOn);
        } else if (preference == showModePreference) {
            int mode = 0;
            try {
                // A value that fails to parse leaves mode at 0, which then passes the range check
                // and is applied as mode 0.
                mode = Integer.parseInt((String)newValue);
                LogUtil.info(TAG, "click show mode = " + mode);
            } catch (Exception e) {
                LogUtil.info(TAG, "click show mode failed");
            }
            // Only modes 0 to 5 are handled; anything else is ignored, yet the method still
            // returns true.
            if (mode < 0 || mode > 5) {
                return true;
            }
            SettingsUtils.setShowMode(context, mode, 0);
            // Applies in order: store the mode, update summary and value, rebuild the rows, reset
            // the stored times, then re-check the tip. For example, "3" removes both time rows and
            // writes "06:00" to both times.
            showModePreference.setSummary(context.getString(ClockConfig.showModeStrings[mode]));
            showModePreference.setValue(mode + "");
            updateClockPreferences(mode);
            applyRemindTimesForMode(mode);
            updateTopTipPreference();
        } else if (preference == wakeNightPearlPreference) {
            // isChecked still holds the old state here, because the change callback runs before
            // the switch updates, so storing its inverse records the new value.
            int pearlState = wakeNightPearlPreference.isChecked() ? 0 : 1;
            SettingsUtils.setNotificationWakeNightpearl(context, pearlState);
        } else if (preference == screenOffRemindPreference) {
            int newState;
            // A Boolean from the switch that matches the current state is ignored; a non-Boolean
            // value is treated as a toggle of the current state.
            if (newValue instanceof Boolean) {
                boolean checked = (Boolean) newValue;
                newState = checked ? 1 : 0;
                boolean isChecked = screenOffRemindPreference.isChecked();
                if ((isChecked ? 1 : 0) == newState) {
                    return true;
                }
            } else {
                boolean isChecked = !screenOffRemindPreference.isChecked();
                newState = isChecked ? 1 : 0;
            }

            // The stored value changes here, and the SettingsObserver reacts to that write by
            // syncing the switch and the dependent rows.
            SettingsUtils.setScreenOffRemind(context, newState, 0);

            if(SettingsUtils.isRemindStyleChangeEnabled(context)) {
                SettingsUtils.setRemindStyleChangesSwitch(context, newState);
            }
            DeskCalendarReporter.getInstance().reportSettingChange(screenOffRemindPreference.getTitle(), SettingsUtils.getScreenOffRemindStyle(context, 0), preference.getTitle(), getClass().getName(), System.currentTimeMillis());
            // When the reminder is now off and AOD is supported and not disabled, the AOD data is
            // refreshed.
            if (!SettingsUtils.isScreenOffRemindOn(AODApplication.getAppContext(), 0)
                    && DeviceUtils.getInstance().supportsAod() && !DeviceUtils.getInstance().isAodDisabled()) {
                AodDataManager.getInstance().refresh();
            }

            updateTopTipPreference();
        }
        return true;
    }

    /**
     * Paired with onStop, so city-picker broadcasts and clock callbacks are received only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter cityPickerFilter = new IntentFilter();
        cityPickerFilter.addAction("android.intent.action.nightpearl.CITY_PICKER");
        LocalBroadcastManager.getInstance(context).registerReceiver(cityPickerReceiver, cityPickerFilter);

        timeZoneManager.registerCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(cityPickerReceiver);

        timeZoneManager.unregisterCallback(this);
    }

    /**
     * Refreshes the style preview on every minute tick and time-zone change, the two actions its
     * filter registers.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info(TAG, "UpdateTimeReceiver " + action);

            if(Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)){
                styleSettingsPreference.refresh();
            }
        }
    }

    /**
     * Scrolls the list back to the top.
     */
    public void scrollToTop() {
        // A no-op when the recycler view was not created through this fragment's own inflation
        // path.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Returns early unless the list sits directly inside a NestedScrollLayout; the listener object
     * is created once and reused on later calls.
     */
    protected void initNestedScroll() {
        toolbar = getActivity().findViewById(R.id.vToolBar);
        if (recyclerView == null || !(recyclerView.getParent() instanceof NestedScrollLayout)) {
            return;
        }
        toolbar.setTitleDividerVisibility(false);
        nestedScrollLayout = (NestedScrollLayout) recyclerView.getParent();
        if(scrollListener == null) {
            scrollListener = new NestedScrollListener() {
                LinearLayoutManager layoutManager;
                int firstCompletelyVisibleItemPosition;
                @Override
                public void onScrollStarted() {

                }

                @Override
                public void onScrollStopped() {

                }

                @Override
                public void onScrolled(View view, int v, int v1, int v2, int v3) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The title divider shows once the list has moved: the first fully visible
                    // item is past 0, or it is 0 and the last offset argument is negative.
                    toolbar.setTitleDividerVisibility(firstCompletelyVisibleItemPosition == 0 && v3 < 0 || firstCompletelyVisibleItemPosition > 0);
                }

                @Override
                public void onOverScrollFinished() {

                }

                @Override
                public void onOverScrolled(float v) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    toolbar.setTitleDividerVisibility(firstCompletelyVisibleItemPosition == 0 && v < 0 || firstCompletelyVisibleItemPosition > 0);
                }
            };
        }
        if (nestedScrollLayout != null) {
            nestedScrollLayout.setNestedListener(scrollListener);
        }
    }

    /**
     * For the show-mode key on AON-click or always-show devices, the activity gets the first
     * chance to show the dialog. Otherwise the library's private DIALOG_FRAGMENT_TAG is read
     * through reflection and the custom dialog fragment is shown with this fragment as target. Any
     * path that does not show it ends in the superclass implementation.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (DeviceUtils.getInstance().supportsAonClick() || DeviceUtils.getInstance().supportsAlwaysShow()) {
            if ("screen_off_remind_show_mode".equals(preference.getKey())) {
                try {
                    boolean handled = false;
                    if (getActivity() instanceof OnPreferenceDisplayDialogCallback) {
                        handled = ((OnPreferenceDisplayDialogCallback) getActivity()).onPreferenceDisplayDialog(this, preference);
                    }
                    final String DIALOG_FRAGMENT_TAG = (String) ReflectUtils.getStaticFieldValue(
                            "androidx.preference.PreferenceFragmentCompat", "DIALOG_FRAGMENT_TAG");
                    LogUtil.debug(TAG, "onDisplayPreferenceDialog " + handled + " " + preference.getKey());
                    if (!handled && !TextUtils.isEmpty(DIALOG_FRAGMENT_TAG) && getFragmentManager() != null) {
                        ListPreferenceDialogFragmentCompat f = NightPearShowModeFragmentCompat.newInstance(preference.getKey());
                        f.setTargetFragment(this, 0);
                        f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.warn(TAG, "onDisplayPreferenceDialog error: " + e.getMessage());
                }
            }
        }
        super.onDisplayPreferenceDialog(preference);
    }
}
