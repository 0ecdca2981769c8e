/*
 * Builds the desk calendar settings screen from an XML preference resource and keeps its rows in
 * step with system and secure settings. onCreatePreferences inflates the screen, binds each
 * preference to a field, wires click and change listeners, and then registers one ContentObserver;
 * onDestroy unregisters it. Settings changes arrive through that observer and through the show
 * mode and show time listeners. Each path writes through SettingsUtils and then re-runs update
 * methods that add, remove, enable or re-summarise rows. The clock callback is active only between
 * onStart and onStop. The toolbar's title divider follows nested scroll events, and the first
 * resume scrolls the list to the top.
 */
package com.vivo.nightpearl.settings;

import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.f_2;
import com.torviria.widget.dialog.g_2;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.AodDataManager;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.settings.custom.ListPreference.DeskCalendarShowModeFragmentCompat;
import com.vivo.nightpearl.view.DeskCalendarLinkedTextPreference;
import com.vivo.nightpearl.view.DeskCalendarStyleSettingsPreference;
import com.vivo.nightpearl.utils.NestedScrollLayout;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import common.ThreadPoolManager;

import com.vivo.nightpearl.ClockConfig;

import scroll.NestedScrollListener;

import items.ShowModeItem;

/**
 * 桌面日历设置页面
 */
@SuppressLint("SecDev_Quality_DR_6")
public class DeskCalendarFragment extends PreferenceFragmentCompat implements
        DoubleTimeZoneUtil.ClockListener {

    /**
     * Passed to settingsObserver so every onChange callback runs on the UI thread, where it is
     * allowed to touch preferences.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程
    private PreferenceScreen preferenceScreen; // 主页面
    private com.vivo.nightpearl.settings.TopTipTextPreference topTipPreference; // 顶部提示区
    private DeskCalendarLinkedTextPreference linkedTextPreference; // aod入口
    private ListPreference showModePreference; // 显示模式
    private ListPreference showTimePreference; // 显示时间
    private DeskCalendarStyleSettingsPreference stylePreference; // 显示样式
    private PreferenceCategory styleDividerCategory; // 显示样式分割线
    /**
     * Set in onCreatePreferences from requireContext(); every helper that reads or writes settings
     * uses it, so none of them may run before that method.
     */
    private Context context;
    /**
     * Application-wide helper; this fragment registers as its ClockListener in onStart and
     * unregisters in onStop, so onClockChanged fires only while the fragment is started.
     */
    private DoubleTimeZoneUtil settingsHelper;

    // 首次 onResume 时记录的分钟数
    private long lastResumeMinute;
    private VToolbar toolbar; // 标题
    private NestedScrollListener scrollListener;
    private NestedScrollLayout nestedScrollLayout;
    private VRecyclerView recyclerView;
    /**
     * Filled by reflection in initTopTipPreference only on SDK 31 and above, and null otherwise;
     * updateCameraPreference hides the top tip whenever it is null.
     */
    private Object sensorPrivacyManager; // 相机传感器

    /**
     * 界面滑动
     */
    private void scrollRecyclerToTop() {
        // Posted 50 ms after the first resume, so the list opens on its first row.
        recyclerView.scrollToPosition(0);
    }

    /**
     * 标题视觉效果
     */
    private void updateTitleDivider() {
        if (recyclerView == null) {
            return;
        }
        // The divider shows when the list is pulled up by over-scroll (negative translation) or
        // has scrolled past its top padding. For example, with paddingTop 40, a scrolled value of
        // -30 is greater than -40, so the divider shows, while -40 keeps it hidden.
        boolean showDivider = recyclerView.getTranslationY() < 0
                || recyclerView.getScrolledDy() > -recyclerView.getPaddingTop();
        // toolbar is assigned in onActivityCreated, which runs before any scroll callback can
        // reach here.
        toolbar.setTitleDividerVisibility(showDivider);
    }

    /**
     * 注册监听
     */
    private void registerObservers() {
        // All five URIs share settingsObserver, which tells them apart inside onChange, so the
        // single unregister call in unregisterObservers removes every registration.
        final ContentResolver resolver = context.getContentResolver();
        // notifyForDescendants is false, so only changes to this exact URI are reported.
        resolver.registerContentObserver(
                Settings.Secure.getUriFor("desk_calendar_style_id"),
                false, settingsObserver);

        resolver.registerContentObserver(Settings.Secure.getUriFor("camera_service"), false, settingsObserver);
        resolver.registerContentObserver(
                Settings.System.getUriFor("screen_off_remind"), false, settingsObserver);
        resolver.registerContentObserver(Settings.System.getUriFor("smart_external_screen_display"), false,
                settingsObserver);
        // This URI is matched in onChange by comparing the whole Uri, and only after the four
        // named keys have failed to match.
        resolver.registerContentObserver(ClockConfig.updateThumbFinishedUri,
            false, settingsObserver);
    }


    /**
     * 相机弹窗
     */
    private void showCameraSensorDialog() {
        LogUtil.debug("DeskCalendarFragment", "showCameraSensorUseDialog");
        try {
            // The nested Sensors class is looked up by name; its static CAMERA field is read and
            // passed to showSensorUseDialog on the manager held in sensorPrivacyManager.
            Object sensors = ReflectUtils.getNestedClass("android.hardware.SensorPrivacyManager", "Sensors");
            if (sensors == null) {
                LogUtil.debug("DeskCalendarFragment", "showCameraSensorUseDialog: sensors == null");
                return;
            }
            ReflectUtils.invokeMethod(sensorPrivacyManager, "showSensorUseDialog",
                    ReflectUtils.getStaticFieldValue(((Class<?>) sensors).getName(), "CAMERA"));
        } catch (final SecurityException e) {
            LogUtil.error("DeskCalendarFragment", "The framework is not configured with a whitelist" + e.getMessage());
        } catch (Exception e) {
            LogUtil.error("DeskCalendarFragment", "showCameraSensorUseDialog invokeMethod error:" + e.getMessage());
        }
    }

    /**
     * Wall-clock time in ms of the last top tip click that was accepted.
     */
    private long lastTopTipClickTime = 0L;
    private final View.OnClickListener topTipClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce. With the last accepted click at 1000 ms, a click at 1150 differs
                    // by 150, which is not over 200, so it is dropped; a click at 1250 is
                    // accepted. Math.abs also accepts a click after the clock has stepped back by
                    // more than 200 ms.
                    if (Math.abs(System.currentTimeMillis() - lastTopTipClickTime) > 200) {
                        lastTopTipClickTime = System.currentTimeMillis();
                        LogUtil.info(
                                "DeskCalendarFragment",
                                "TopTipLinkedTextClickListener onClick: " + lastTopTipClickTime);
                        showCameraSensorDialog();
                    } else {
                        LogUtil.info("DeskCalendarFragment", "TopTipLinkedTextClickListener onClick: too fast");
                    }
                }
            };

    /**
     * aod点击事件
     */
    private final View.OnClickListener aodLinkedTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.info("DeskCalendarFragment",
                    "click aod linked text");
            openNightPearlSettings();
        }
    };

    /**
     * Second link on the linked text row; set next to the AOD link in initLinkedTextPreference.
     */
    private final View.OnClickListener displayLinkedTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.info("DeskCalendarFragment",
                    "click display linked text");
            openOuterScreenSettings();
        }
    };

    /**
     * 拉起息屏显示
     */
    private void openNightPearlSettings() {
        // Implicit action intent. If no activity handles it, the ActivityNotFoundException is
        // caught and logged, and the tap has no effect.
        final Intent intent = new Intent("vivo.intent.action.nightpearl.settings");
        try {
            // Stored as a String extra, not a boolean, so a reader has to fetch it as a String.
            intent.putExtra("desk_calendar_linked_text_jump_extras", "true");
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            LogUtil.warn("DeskCalendarFragment",
                    "Activity was not found for intent, " + intent);
        }
    }

    /**
     * 拉起外屏显示设置
     */
    private void openOuterScreenSettings() {
        // Same handling as openNightPearlSettings, but with no extras.
        final Intent intent = new Intent("com.vivo.settings.action.SMART_OUTER_SCREEN_DISPLAY_SETTINGS");
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            LogUtil.warn("DeskCalendarFragment",
                    "Activity was not found for intent, " + intent);
        }
    }

    /**
     * 注销监听
     */
    private void unregisterObservers() {
        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(settingsObserver);
    }

    /**
     * onChange(boolean, Uri) is the overload used here. The handler given to the constructor makes
     * it run on the main thread.
     */
    private final ContentObserver settingsObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(final boolean selfChange, final Uri uri) {
            // For the settings URIs the last path segment is the setting's key, which is what the
            // branches below compare.
            final String name = uri.getLastPathSegment();
            LogUtil.info("DeskCalendarFragment",
                    "onChange: selfChange = " + selfChange + ", name = " + name);
            if ("desk_calendar_style_id".equals(name)) {
                if (stylePreference != null) {
                    stylePreference.updateAppliedStyle();
                } else {
                    LogUtil.error("DeskCalendarFragment",
                            "onChange: mStylePreference is null");
                }
            } else if ("screen_off_remind".equals(name)) {
                    // screen_off_remind and smart_external_screen_display both lead to the same
                    // combined recomputation.
                    updateDeskCalendarState();
            } else if ("smart_external_screen_display".equals(name)) {
                updateDeskCalendarState();
            } else if ("camera_service".equals(name)) {
                // Camera service changes only affect whether the top tip row is shown.
                updateCameraPreference();
            } else if (ClockConfig.updateThumbFinishedUri.equals(uri)) {
                if (stylePreference != null) {
                    stylePreference.notifyStyleChanged();
                } else {
                    LogUtil.error("DeskCalendarFragment",
                            "onChange: mStylePreference is null");
                }
            }
        }
    };

    /**
     * 更新开关
     */
    private void updateDeskCalendarState() {
        // The controls are enabled only when both desk calendar and AOD are on. For example, desk
        // calendar on with AOD off disables them and brings the linked text row back.
        final boolean isDeskCalendarEnable = SettingsUtils.isDeskCalendarEnabled(context, 0);
        final boolean isAodEnable = SettingsUtils.isAodEnabled(context);
        // Runs for every relevant settings change, so the add and remove calls below may hit a row
        // that is already in that state.
        setDeskCalendarEnabled(isDeskCalendarEnable && isAodEnable);
        if (isDeskCalendarEnable && isAodEnable) {
            if (linkedTextPreference != null) {
                preferenceScreen.removePreference(linkedTextPreference);
            } else {
                LogUtil.error("DeskCalendarFragment",
                        "updateDeskCalendarEnable: null-1");
            }
        } else {
            if (linkedTextPreference != null) {
                preferenceScreen.addPreference(linkedTextPreference);
                // The summary is refreshed each time the link row is shown again.
                linkedTextPreference.updateSummaryView();
            } else {
                LogUtil.error("DeskCalendarFragment",
                        "updateDeskCalendarEnable: null-2");
            }
        }
    }

    /**
     * 更新显示时间的选择
     */
    private void updateShowTimePreference(final int configData) {
        LogUtil.info("DeskCalendarFragment",
                "initShowTimePreference: show mode value is " + configData);
        // The show time row exists only while show mode is 0; any other mode removes it.
        // configData only chooses which entry is selected and summarised.
        if (SettingsUtils.getShowMode(context, 0) == 0) {
            final CharSequence[] entries = showTimePreference.getEntries();
            if (entries == null || entries.length <= 0) {
                LogUtil.error("DeskCalendarFragment",
                        "initShowTimePreference: entries is empty");
                return;
            }
            // Matching uses the string form, so configData 5 looks for the value "5". If no entry
            // has that value, the index is -1, the row is neither added nor removed, and the error
            // is logged.
            final int index = showTimePreference.findIndexOfValue(String.valueOf(configData));
            if (index >= 0 && index < entries.length) {
                showTimePreference.setSummary(entries[index]);
                showTimePreference.setValue(String.valueOf(configData));
                // Re-adds the row after an earlier mode change removed it.
                preferenceScreen.addPreference(showTimePreference);
            } else {
                LogUtil.error("DeskCalendarFragment",
                        "initShowTimePreference: index is invalid, index=" + index);
            }
        } else {
            preferenceScreen.removePreference(showTimePreference);
        }
    }

    /**
     * Re-summarises the show mode row for configData. Unlike show time, this row is never hidden
     * here.
     */
    private void updateShowTypePreference(final int configData) {
        LogUtil.info("DeskCalendarFragment",
                "updateShowTypePreference: main show mode value is " + configData);
        final CharSequence[] entries = showModePreference.getEntries();
        if (entries != null && entries.length > 0) {
            final int index = showModePreference.findIndexOfValue(String.valueOf(configData));
            if (index >= 0 && index < entries.length) {
                showModePreference.setSummary(entries[index]);
                showModePreference.setValue(String.valueOf(configData));
            } else {
                LogUtil.error("DeskCalendarFragment",
                        "updateShowTypePreference: index is invalid, index=" + index);
            }
        } else {
            LogUtil.error("DeskCalendarFragment",
                    "updateShowTypePreference: entries is empty");
        }
    }

    // 顶部提示区
    private void updateCameraPreference() {
        // The top tip appears only when the camera service setting is on and the sensor privacy
        // manager was obtained.
        if(SettingsUtils.isCameraServiceEnabled(context) && sensorPrivacyManager != null) {
            preferenceScreen.addPreference(topTipPreference);
        } else {
            preferenceScreen.removePreference(topTipPreference);
        }
    }

    /**
     * 更新各项可用状态
     */
    private void setDeskCalendarEnabled(final boolean enable) {
        // Null checks let this run after updateStylePreferenceVisibility has cleared
        // stylePreference, or when a key is missing from the XML.
        LogUtil.info("DeskCalendarFragment", "enableDeskCalendar:" + enable);
        if (enable) {
            if (showModePreference != null) {
                showModePreference.setEnabled(true);
            }
            if (showTimePreference != null) {
                showTimePreference.setEnabled(true);
            }
            if (stylePreference != null) {
                stylePreference.setEnabled(true);
            }
        } else {
            if (showModePreference != null) {
                showModePreference.setEnabled(false);
            }
            if (showTimePreference != null) {
                showTimePreference.setEnabled(false);
            }
            if (stylePreference != null) {
                stylePreference.setEnabled(false);
            }
        }
    }

    /**
     * 初始化配置
     */
    private void bindPreferences() {
         // Keys must match R.xml.desk_calender_settings. A missing key yields null, which most
         // init methods check, while a row of the wrong type makes the cast throw.
         preferenceScreen = (PreferenceScreen) findPreference("desk_calendar_settings");
        topTipPreference = (com.vivo.nightpearl.settings.TopTipTextPreference) findPreference("top_tip_linked_text");
        linkedTextPreference = (DeskCalendarLinkedTextPreference) findPreference("desk_calendar_linked_text");
        showModePreference = (ListPreference) findPreference("desk_calendar_show_mode_type");
        showTimePreference = (ListPreference) findPreference("desk_calendar_show_time");
        styleDividerCategory = (PreferenceCategory) findPreference("desk_calendar_style_settings_divider");
        stylePreference = (DeskCalendarStyleSettingsPreference) findPreference("desk_calendar_style_settings");

        // Order matters: initTopTipPreference sets sensorPrivacyManager before its own
        // updateCameraPreference call, and updateStylePreferenceVisibility may null
        // stylePreference before updateDeskCalendarState toggles enabled states.
        initTopTipPreference();
        initLinkedTextPreference();
        initShowModePreference();
        initShowTimePreferenceListener();
        updateStylePreferenceVisibility();
        updateDeskCalendarState();
    }

    private void initLinkedTextPreference() {
        if (linkedTextPreference == null) {
            LogUtil.error("DeskCalendarFragment",
                    "initLinkedTextPreference: is null");
            return;
        }
        linkedTextPreference.setLinkedTextListeners(aodLinkedTextClickListener,
                displayLinkedTextClickListener);
    }

    private void initShowModePreference() {
        if (showModePreference == null) {
            LogUtil.error("DeskCalendarFragment",
                    "initShowModeTypePreference: preference is null");
            return;
        }

        // On devices without click-and-move, the show mode row is removed and no listener or
        // dialog is built. The field still refers to the row, so setDeskCalendarEnabled keeps
        // toggling it.
        if (!DeviceUtils.getInstance().supportsClickAndMove()) {
            preferenceScreen.removePreference(showModePreference);
            return;
        }

        showModePreference.setOnPreferenceChangeListener(
                (preference, newValue) -> onShowModeChanged(preference, newValue));
        updateShowTypePreference(SettingsUtils.getShowMode(context, 0));
        g_2 builder = new g_2(context, -18);
        builder.s(context.getString(R.string.show_mode));
        // One ShowModeItem per entry/value pair; the loop stops at the shorter array. Only entries
        // whose titles equal the aon_show_mode or long_time_show_mode strings get a summary; every
        // other entry has a null one.
        List<ShowModeItem> itemList = new ArrayList<>();
        CharSequence[] entries = showModePreference.getEntries();
        CharSequence[] values = showModePreference.getEntryValues();
        // Read once at bind time, so the selected marks reflect the mode as it was when the screen
        // was built.
        int showMode = SettingsUtils.getShowMode(context, 0);
        for (int i = 0; i < entries.length && i < values.length; i++) {
            String title = entries[i].toString();
            String summary = null;
            if (context.getString(R.string.aon_show_mode).contentEquals(title)) {
                summary = context.getString(R.string.aon_show_mode_summary);
            } else if (context.getString(R.string.long_time_show_mode).contentEquals(title)) {
                summary = context.getString(R.string.long_time_show_mode_summary);
            }
            ShowModeItem item = new ShowModeItem();
            item.setIcon(null);
            item.setTitle(title);
            item.setSummary(summary);
            // Entry values must be numeric strings; a non-numeric value throws
            // NumberFormatException out of bindPreferences.
            item.setSelected(showMode == Integer.parseInt((String) values[i]));
            itemList.add(item);
        }
        builder.F(itemList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int which) {
                LogUtil.info("DeskCalendarFragment",
                        "ShowMode onClick: " + which);
                // The choice is handled 200 ms later on the ThreadPoolManager handler. It
                // dismisses the dialog and then feeds values[which] to the row's own change
                // listener, which is onShowModeChanged, the same path as a normal change. Any
                // exception is logged.
                ThreadPoolManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (di != null) {
                                di.dismiss();
                                // which indexes values in the same order as itemList, because both
                                // come from the loop above.
                                showModePreference.
                                        getOnPreferenceChangeListener().
                                        onPreferenceChange(
                                                showModePreference, values[which]);

                            } else {
                                LogUtil.info("DeskCalendarFragment",
                                        "ShowMode onClick: dialog is null");
                            }
                        } catch (Exception e) {
                            LogUtil.error("DeskCalendarFragment",
                                "ShowMode onClick error: " + e.getMessage());
                        }
                    }
                }, 200);
            }
        });
        // The cancel action only dismisses the dialog and changes no setting.
        builder.n(context.getString(R.string.cancel), (di, which) -> dismissDialog(di, which));
        f_2 dialog = builder.a();
        dialog.setCanceledOnTouchOutside(true);
        // The preference opens this dialog when tapped (the vendor preference's loadVivoStyleDialog).
        showModePreference.setOnPreferenceClickListener(pref -> {
            dialog.show();
            return true;
        });
    }

    /**
     * Static so it can serve as a method-reference target for the cancel button.
     */
    private static void dismissDialog(final DialogInterface di, final int which) {
        di.dismiss();
    }

    private void initShowTimePreferenceListener() {
        if (showTimePreference == null) {
            LogUtil.error("DeskCalendarFragment",
                    "initShowTimePreference: preference is null");
            return;
        }

        showTimePreference.setOnPreferenceChangeListener(
                (preference, newValue) -> onShowTimeChanged(preference, newValue));
        // Selects and shows the stored show time, or hides the row when show mode is not 0.
        updateShowTimePreference(SettingsUtils.getDeskCalendarShowTime(context));
    }

    private void updateStylePreferenceVisibility() {
        // On devices without style settings, both the divider and the style row are removed and
        // their fields nulled, so the observer and setDeskCalendarEnabled skip them afterwards.
        if (!DeviceUtils.getInstance().isStyleSettingsSupported()) {
            if (styleDividerCategory != null) {
                preferenceScreen.removePreference(styleDividerCategory);
                styleDividerCategory = null;
            }

            if (stylePreference != null) {
                preferenceScreen.removePreference(stylePreference);
                stylePreference = null;
            }
        }
    }

    private void initTopTipPreference() {
        // The class is loaded by name, and the service is fetched with getSystemService(Class) on
        // the application context; this runs only on API 31 and above.
        if (Build.VERSION.SDK_INT >= 31) {
            sensorPrivacyManager = requireContext().getApplicationContext().getSystemService(
                    ReflectUtils.loadClass("android.hardware.SensorPrivacyManager"));
        }
        topTipPreference.setLinkedTextListener(topTipClickListener);
        updateCameraPreference();
    }

    /**
     * Returns true so the ListPreference accepts the value, or false when the field is null, which
     * rejects the change.
     */
    private boolean onShowModeChanged(final Preference pref, final Object value) {
        LogUtil.info("DeskCalendarFragment",
                "ShowModeTypePreference.onPreferenceChange: value, " + value);
        if (showModePreference == null) {
            return false;
        }
        String strValue = (String) value;
        final int configData = Integer.parseInt(strValue);
        // Persists the mode first, because the update calls below read it back through
        // SettingsUtils.
        SettingsUtils.setShowMode(context, configData, 0);
        updateShowTypePreference(configData);
        // Show time is re-read because its visibility depends on the mode just written.
        updateShowTimePreference(SettingsUtils.getDeskCalendarShowTime(context));
        updateCameraPreference();
        return true;
    }

    private boolean onShowTimeChanged(final Preference pref, final Object value) {
        LogUtil.debug("DeskCalendarFragment",
                "ShowTimePreference.onPreferenceChange: value, " + value);
        if (showTimePreference == null) {
            return false;
        }
        String strValue = (String) value;
        final int configData = Integer.parseInt(strValue);
        // Persists first so the later reads of show mode and show time agree with the new choice.
        SettingsUtils.setDeskCalendarShowTime(context, configData);
        updateShowTimePreference(Integer.parseInt(strValue));
        updateCameraPreference();
        return true;
    }

    @Override
    public VRecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                              Bundle savedInstanceState) {
        // On automotive devices, a recycler_view already present in the parent is reused instead
        // of being inflated.
        if (getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            VRecyclerView recyclerView = parent.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                return recyclerView;
            }
        }
        // Inflating with attachToRoot true returns the parent, so findViewById is needed to reach
        // the list inside it.
        final RecyclerView recyclerView = (VRecyclerView) inflater.inflate(R.layout.vivo_preference_recyclerview,
                parent,
            true)
                .findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(
                new androidx.preference.PreferenceRecyclerViewAccessibilityDelegate(
                        recyclerView));
        // Kept so updateTitleDivider and scrollToTop can reach the list.
        this.recyclerView = (VRecyclerView) recyclerView;
        return this.recyclerView;
    }

    @Override
    public void onClockChanged() {
        // Refreshes the shared AOD data whenever the clock helper reports a change.
        AodDataManager.getInstance().refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = getActivity().findViewById(R.id.vToolBar);
        // 监听滑动
        nestedScrollLayout = (NestedScrollLayout) ((ViewGroup) getListView()).getParent();
        scrollListener = new NestedScrollListener() {
            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollStopped() {
            }

            @Override
            public void onScrolled(View target, int scrollx, int scrollY, int dx, int dy) {
                updateTitleDivider();

            }

            @Override
            public void onOverScrollFinished() {
            }

            @Override
            public void onOverScrolled(float progress) {
                updateTitleDivider();
            }
        };
        if (nestedScrollLayout != null) {
            nestedScrollLayout.setNestedListener(scrollListener);
        }
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Must come first, because bindPreferences looks up rows from this resource.
        setPreferencesFromResource(R.xml.desk_calender_settings, rootKey);
        context = requireContext();
        settingsHelper = DoubleTimeZoneUtil.getInstance(AODApplication.getAppInstance());
        // Fields are bound before the observers are registered, so an early onChange finds them
        // set.
        bindPreferences();
        registerObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so the layout no longer calls into this fragment after it is
        // destroyed.
        if (nestedScrollLayout != null) {
            nestedScrollLayout.setNestedListener(null);
        }
        unregisterObservers();
        LogUtil.info("DeskCalendarFragment",
                "onDestroy");
    }

    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        // Only the show mode row on click-and-move devices gets the custom dialog; every other
        // case goes to the base implementation.
        if (DeviceUtils.getInstance().supportsClickAndMove()
                && "desk_calendar_show_mode_type".equals(preference.getKey())) {
            try {
                final boolean parentHandled;
                // The activity gets the first chance to handle the dialog; if it does, no fragment
                // is created here.
                if (getActivity() instanceof OnPreferenceDisplayDialogCallback) {
                    parentHandled = ((OnPreferenceDisplayDialogCallback) getActivity())
                            .onPreferenceDisplayDialog(this, preference);
                } else {
                    parentHandled = false;
                }
                // The tag is read reflectively from the library's static field. If it is empty or
                // cannot be read, the code falls back to the base implementation.
                final String fragTag =
                        (String) ReflectUtils.getStaticFieldValue(
                            "androidx.preference.PreferenceFragmentCompat", "DIALOG_FRAGMENT_TAG");

                LogUtil.info("DeskCalendarFragment", "onDisplayPreferenceDialog " + parentHandled + " " + preference.getKey());

                if (!parentHandled && !TextUtils.isEmpty(fragTag) &&
                        getFragmentManager() != null) {
                    final ListPreferenceDialogFragmentCompat dialogFrag;
                    {
                        dialogFrag = DeskCalendarShowModeFragmentCompat.newInstance(preference.getKey());
                    }
                    // The target fragment links the dialog back to this fragment so it can reach
                    // the preference by key.
                    dialogFrag.setTargetFragment(DeskCalendarFragment.this, 0);
                    dialogFrag.show(getFragmentManager(), fragTag);
                } else {
                    super.onDisplayPreferenceDialog(preference);
                }
            } catch (Exception e) {
                LogUtil.error("DeskCalendarFragment",
                        "onDisplayPreferenceDialog error: " + e.getMessage());
                super.onDisplayPreferenceDialog(preference);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        LogUtil.debug("DeskCalendarFragment", "onResume");
        super.onResume();
        // Whole minutes since the epoch; nonzero on any real clock, which is what the first-resume
        // check below relies on.
        final long currentMinute = System.currentTimeMillis() / 60000;
        AodDataManager.getInstance().refresh();
        // lastResumeMinute is zero only before the first resume, so the list lookup and the
        // delayed scroll to the top run once per fragment instance.
        if(lastResumeMinute == 0) {
            lastResumeMinute = currentMinute;
            recyclerView = (VRecyclerView) getListView();
            if(recyclerView != null) {
                recyclerView.postDelayed(() -> scrollRecyclerToTop(), 50);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("DeskCalendarFragment", "onStart");
        // Also re-checks the top tip row on each start, picking up camera setting changes made
        // while the fragment was stopped.
        settingsHelper.registerCallback(this);
        updateCameraPreference();
    }

    @Override
    public void onStop() {
        super.onStop();
        settingsHelper.unregisterCallback(this);
    }

    /**
     * Public variant of scrollRecyclerToTop that does nothing while no list has been created.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

}
