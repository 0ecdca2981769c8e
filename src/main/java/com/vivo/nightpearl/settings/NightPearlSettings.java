/*
 * Hosts the screen-off clock settings screen. It loads one of six preference layouts, chosen by
 * smart-AOD support and ROM version, then removes entries the device, elder mode or the stored
 * show mode do not use, and syncs checked and enabled state from SettingsUtils. User edits flow
 * from onPreferenceChange and onPreferenceClick into SettingsUtils. A SettingsObserver on four
 * System settings pushes outside changes back into the checkboxes, so the screen and the stored
 * values track each other. Only one style preview variant is used, picked by the same smart-AOD
 * check everywhere, and it follows the activity lifecycle. Custom images pass through a permission
 * dialog, a gallery pick (request 5) and a crop (request 6) before the preview receives them.
 */
package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.app.BBKTimePickerDialog;
import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;
import com.vivo.common.widget.BBKTimePicker;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.WorldClock.SearchListActivity;
import com.vivo.nightpearl.ThumbUpdateListener;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.search.SearchableItem;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleMapUtils;
import com.vivo.nightpearl.utils.VersionUpgradeManager;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.DisplayModeUtils;
import com.vivo.nightpearl.view.StyleSettingsPreference;
import com.vivo.nightpearl.view.UpgradePreference;
import com.vivo.search.SearchProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the callback for preference changes and clicks, the preview objects,
 * upgrade-check results and the clock helper. Each of these registrations is made in
 * initPreferences or onStart.
 */
public class NightPearlSettings extends VivoPreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, ThumbUpdateListener,
        VersionUpgradeManager.UpgradeCallback, DoubleTimeZoneUtil.ClockListener{
    private static final String TAG = "NightPearlSettings";
    /**
     * isClickAllowed multiplies this by 5, so upgrade taps are limited to one per 1000 ms;
     * onUpdateFinished uses its own 200 ms literal.
     */
    private static final long DIALOG_INTERVALTIME = 200;
    /**
     * Time of the last upgrade-entry tap. It is updated on every tap, including refused ones.
     */
    private long mLastPreferenceClickTime;
    private Context mContext;
    private PreferenceScreen mPrefScreen;
    private DoubleTimeZoneUtil mSettingsManager;
    private CheckBoxPreference mScreenOffRemind;
    private StyleSettingsPreference mStyleSettings;
    private CheckBoxPreference mAlwaysOn;
    private PreferenceScreen mQuickAccessPreference;
    private Preference mCustomStartTimePreference;
    private Preference mCustomEndTimePreference;
    private AlertDialog mStartTimeDialog;
    private AlertDialog mEndTimeDialog;
    /**
     * Shared by both time pickers, so at most one picker dialog opens from a click; it is cleared
     * by either dialog's dismiss listener.
     */
    private boolean mTimePickerShowing = false;
    private NightPearlSettingsPreview mStylePreview;
    private NightPearlSettingsSpecialPreview mSpecialStylePreview;
    private ListPreference mShowModePref;
    private int mStyleId;
    private CheckBoxPreference mRemindStyleChanges;
    private SettingsObserver mSettingsObserver;
    private boolean mResumed = true;
    /**
     * Counts resumes since creation. At 0 the preview's own onResume is skipped, and onDestroy
     * resets it.
     */
    private int resumeCount = 0;
    private PreferenceCategory mStyleDivider;
    private PreferenceCategory mRemindStyleChangesDivider;
    private PreferenceCategory mShowModeDivider;
    private CheckBoxPreference mWhetherWakeNightPearlAfterReview;
    private Preference mSelfUpgradPref;
    private UpgradePreference mUpgradPrefCategory;
    private CityPickerReceiver mCityPickerReceiver = new CityPickerReceiver();
    /**
     * Target file of the crop step, set when a gallery pick returns with request code 5.
     */
    private String mPath;
    private AlertDialog mPermissionDialog;
    /**
     * Timestamp for the 200 ms double-tap guard in onUpdateFinished.
     */
    private long mLastStorageClickTime = 0;
    /**
     * Holds -1 until onCreate reads the ROM version. The title and preference setup branch on it
     * afterwards.
     */
    private float romVersion = -1;
    /**
     * Always kept within 0..2 because it indexes ClockConfig.showModeStrings.
     */
    private int mShowMode;
    private PreferenceCategory mElectricConfig;
    /**
     * Entry source reported with the tracking event; it is 1 when the intent carries no value.
     */
    private int mJumpFrom = 1;

    private int count = 0;

    /**
     * Static provider for a settings search index. Each call builds a new list holding one item
     * that opens this screen through the intent action and target package below; isSearching is
     * not read.
     */
    public static final SearchProvider SEARCH_PROVIDER = new SearchProvider() {
        @Override
        public List<SearchableItem> search(Context context, boolean isSearching) {
            final List<SearchableItem> items = new ArrayList<SearchableItem>();

            // Add a searchable item for this settings screen
            Resources res = context.getResources();

            SearchableItem recharge = new SearchableItem(context);
            recharge.key = "com.vivo.nightpearl.settings.NightPearlSettings";
            recharge.title = res.getString(R.string.package_name);
            recharge.screenTitle = res.getString(R.string.package_name);
            recharge.className = "com.vivo.nightpearl.settings.NightPearlSettings";
            recharge.intentAction = "vivo.intent.action.nightpearl.settings";
            recharge.intentTargetPackage = "com.vivo.nightpearl";

            items.add(recharge);

            return items;
        }
    };

    /**
     * These three fields are only set on ROM 11 and later, when initTitleBar runs. Otherwise they
     * stay null.
     */
    private HoldingLayout holdingLayout;
    private Map<String, Object> headerSubViews;
    private BbkTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreate");
        mContext = this;
        // Cached because initTitleBar, showTitleLeftButton and initPreferences branch on it.
        romVersion = FtBuild.getRomVersion();

        // Window features must be requested before any content is set. On ROM 11 and later the
        // title comes from the holding layout's title view, so the default title bar is dropped.
        if (FtBuild.getRomVersion() >= 11.0f) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The theme has to be applied before super.onCreate inflates anything. Elder mode leaves
        // the theme choice to StyleMapUtils instead.
        boolean isElder = DeviceUtils2.isElderMode();
        if (!isElder) {
            if (romVersion >= 11.5f && DeviceUtils.getInstance().isAndroid10OrLater()) {
                //OS11.5版本做处理 状态栏图标颜色
                setTheme(R.style.SettingsThemeNoTitleBar);
                getWindow().getDecorView().setSystemUiVisibility(-2147483392);
            }
        } else {
            //适老化跟随主题
            StyleMapUtils.applyTheme(mContext);
        }

        // If the base activity fails to create, the screen closes at once, so nothing below runs
        // on a half-built activity.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            finish();
            return;
        }

        mSettingsManager = DoubleTimeZoneUtil.getInstance(mContext);
        // Supported models open the double-screen settings activity and finish this one. finish
        // only schedules the close, so the setup below still runs in this call.
        if (PrefsUtils.isSupportedModel()) {
            // Jump to DoubleScreenNightPearlSettings
            Intent intent = new Intent(mContext, DoubleScreenNightPearlSettings.class);
            mContext.startActivity(intent);
            finish();
        }

        // If the stored style needs behavior wallpaper and the device lacks support for it, the
        // last style is restored and written back. This keeps the preview and other readers on a
        // usable style.
        mStyleId = SettingsUtils.getScreenOffRemindStyle(mContext, 0);

        if (!BehaviorWallpaperManager.isBehaviorWallpaperSupported(mContext) &&
                BehaviorWallpaperManager.isTargetCode(mStyleId)) {
            mStyleId = SettingsUtils.getLastScreenOffRemindStyle(mContext, 0);
            SettingsUtils.setClockStyle(mContext, mStyleId, 0);
        }

        // Stored values outside 0..2, for example -1 or 3, fall back to 0 so the summary lookup
        // and the list value stay valid.
        mShowMode = SettingsUtils.getShowMode(mContext, 0);
        if (mShowMode < 0 || mShowMode > 2) {
            mShowMode = 0;
        }


        // The holding layout must be the content view before preferences are added, so that
        // getListView and initTitleBar resolve inside it.
        if (romVersion >= 11.0f) {
            setContentView(R.layout.night_pearl_settings_holding_layout);
            initTitleBar();
        }
        // Two choices select the layout. Smart AOD picks the special or normal set, then ROM 11+,
        // ROM 5+ or older picks the variant. For example, ROM 5.5 without smart AOD loads
        // night_pearl_settings_rom5.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (FtBuild.getRomVersion() >= 11.0f) {
                addPreferencesFromResource(R.xml.night_pearl_settings_special_jovios);
            } else if (FtBuild.getRomVersion() >= 5.0f) {
                addPreferencesFromResource(R.xml.night_pearl_settings_special_rom5);
            } else {
                addPreferencesFromResource(R.xml.night_pearl_settings_special);
            }
        } else {
            if (FtBuild.getRomVersion() >= 11.0f) {
                addPreferencesFromResource(R.xml.night_pearl_settings_jovios);
            } else if (FtBuild.getRomVersion() >= 5.0f) {
                addPreferencesFromResource(R.xml.night_pearl_settings_rom5);
            } else {
                addPreferencesFromResource(R.xml.night_pearl_settings);
            }
        }
        getListView().setVerticalScrollBarEnabled(true);
        getListView().setItemsCanFocus(true);
        // initPreferences must follow addPreferencesFromResource because it looks preferences up
        // by key. Observers come last because their callbacks touch those preferences.
        initTitleLeftButton();
        initPreferences();
        registerObservers();

        // The upgrade SDK is initialized on every creation. The automatic check (argument 1) runs
        // only after the network statement was agreed and the network type reported is 1.
        VersionUpgradeManager.getInstance().initUpgradeSdk(mContext);

        if (PermissionUtils.isPermissionAgreed(mContext, "network_permission_agree_state") &&
                DisplayModeUtils.getNetworkType(mContext) == 1) {
            VersionUpgradeManager.getInstance().checkVersionUpgrade(1, null);
        }

        // A failure reading the extra is only logged, and the default 1 is kept.
        try {
            mJumpFrom = getIntent().getIntExtra("jump_nightpearl_style_list_from", 1);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        LogUtil.info(TAG,"mJumpFrom = "+mJumpFrom);
        Map<String, String> map = new HashMap<String, String>();
        map.put("jump_nightpearl_style_list_from", String.valueOf(mJumpFrom));
        CdcTracker.getInstance().trackEvent("002|011|02|074", map);
    }

    /**
     * Runs only on ROM 11 and later, after the holding layout is the content view. It takes the
     * title view from the header sub-view map and does nothing more when that entry is missing.
     */
    private void initTitleBar() {

        holdingLayout = findViewById(R.id.holding_layout);
        headerSubViews = holdingLayout.getHeaderSubViews();
        titleView = (BbkTitleView) headerSubViews.get("BbkTitleView");
        if (titleView != null) {
            // Uses the activity's own title as centre text; a null title leaves the centre text
            // unset.
            CharSequence cs = super.getTitle();
            if (cs != null)
                titleView.setCenterText(cs);
            titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
            titleView.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            boolean isElder = DeviceUtils2.isElderMode();

            if (!isElder) {
                // Uses the same ROM and Android gate as the status-bar theme in onCreate, so the
                // back button's colour matches it.
                if (romVersion >= 11.5f && DeviceUtils.getInstance().isAndroid10OrLater()) {
                    //OS11.5版本做处理 状态栏上按钮颜色
                    Button button = titleView.getLeftButton();
                    DeviceUtils.getInstance().setNightMode(button, 0);
                }
            }

            // On ROM 12 and later, a title click scrolls the list to the top. scrollTopBack is
            // looked up by reflection on the list's runtime class, and if it is absent the
            // exception is only logged.
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                //标题栏双击置顶
                titleView.setOnTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Class<?> cl = getListView().getClass();
                        try {
                            Method m = cl.getMethod("scrollTopBack");
                            m.invoke(getListView());
                        } catch (Exception e) {
                            LogUtil.info(TAG, " " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showTitleLeftButton() {
        if (romVersion >= 11.0f) {
            // OS11 showLeftButton方法需要重写
            if (titleView != null) {
                titleView.showLeftButton();
            }
        } else {
            super.showTitleLeftButton();
        }
    }

    /**
     * Both the base title button and the holding layout's back button finish the activity, so back
     * works on whichever title bar is visible.
     */
    private void initTitleLeftButton() {
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Finds every preference by key, attaches this activity as listener, removes entries by
     * device, ROM and mode, and then syncs state from stored settings. The screen-off switch,
     * always-on, both time entries, quick access and style-change entries are used without null
     * checks, so every layout must define those keys.
     */
    private void initPreferences() {
        LogUtil.info(TAG, "initPreferences: ");
        mPrefScreen = (PreferenceScreen) findPreference("screen_off_clock_root");
        mStyleSettings = (StyleSettingsPreference) findPreference("settings_style");
        if (mStyleSettings != null) {
            mStyleSettings.setOnPreferenceClickListener(this);
        }

        mScreenOffRemind = (CheckBoxPreference) findPreference("screen_off_remind");
        mScreenOffRemind.setOnPreferenceChangeListener(this);

        // From ROM 5 on, the master switch summary depends on move-sensor support.
        if (romVersion >= 5.0f) {
            if (DeviceUtils.getInstance().isSupportMoveSensor()) {
                mScreenOffRemind.setSummary(mContext.getString(R.string.remind_movesensor_style_tips));
            } else {
                mScreenOffRemind.setSummary(mContext.getString(R.string.screen_off_remind_title_name));
            }
        }

        // Elder mode on ROM 13 and later clears the summary that was just set.
        if (DeviceUtils2.isElderMode() && romVersion >= 13.0f) {
            mScreenOffRemind.setSummary(null);
        }

        // Only one preview field is assigned, by smart-AOD support; the other stays null. Later
        // lifecycle methods repeat the same check before using either field.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            mSpecialStylePreview =
                    (NightPearlSettingsSpecialPreview) findPreference("nightpearl_settings_style_preview");
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.setStyleListener(this);
                mSpecialStylePreview.setActivity(this);
            }
        } else {
            mStylePreview =
                    (NightPearlSettingsPreview) findPreference("nightpearl_settings_style_preview");
            if (mStylePreview != null) {
                mStylePreview.setChartletCallback(this);
                mStylePreview.bindActivity(this);
            }
        }

        mStyleDivider = (PreferenceCategory) findPreference("settings_style_divider");

        if ((mStyleDivider != null) && DeviceUtils2.isElderMode()) {
            mPrefScreen.removePreference(mStyleDivider);
        }

        mAlwaysOn = (CheckBoxPreference) findPreference("screen_remind_always_on");
        mAlwaysOn.setOnPreferenceChangeListener(this);

        // Both the summary and the selected value come from mShowMode, which onCreate already
        // limited to 0..2.
        mShowModePref = (ListPreference) findPreference("screen_off_remind_show_mode");
        if (mShowModePref != null) {
            mShowModePref.setSummary(mContext.getString(ClockConfig.showModeStrings[mShowMode]));
            mShowModePref.setOnPreferenceChangeListener(this);
            mShowModePref.setValue(mShowMode + "");
        }

        mCustomStartTimePreference = findPreference("screen_off_remind_start_time");
        mCustomStartTimePreference.setOnPreferenceClickListener(this);

        mCustomEndTimePreference = findPreference("screen_off_remind_end_time");
        mCustomEndTimePreference.setOnPreferenceClickListener(this);

        // Summaries show the user-picked times, not the active times that always-on or a show mode
        // may have pinned.
        mCustomStartTimePreference.setSummary(getStartTimeSummary());
        mCustomEndTimePreference.setSummary(getEndTimeSummary());

        // Checked when the stored value is 1. It stays only on screens with 2K support, and
        // updateShowModeState may add or remove it again later.
        mWhetherWakeNightPearlAfterReview = (CheckBoxPreference) findPreference("notification_wake_nightpearl");
        if (mWhetherWakeNightPearlAfterReview != null) {
            mWhetherWakeNightPearlAfterReview.setChecked(SettingsUtils.getNotificationWakeNightpearl(mContext) == 1);
            mWhetherWakeNightPearlAfterReview.setOnPreferenceChangeListener(this);
            if (!DeviceUtils.getInstance().isScreenSupport2k()) {
                mPrefScreen.removePreference(mWhetherWakeNightPearlAfterReview);
            }
        }

        mShowModeDivider = (PreferenceCategory) findPreference("show_mode_divider");

        mQuickAccessPreference = (PreferenceScreen) findPreference("quick_access");
        mQuickAccessPreference.setOnPreferenceClickListener(this);

        // With smart AOD the entry is titled as notifications. Otherwise the quick-access title
        // needs TP mode support, no card bag and a non-overseas build.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            mQuickAccessPreference.setTitle(mContext.getString(R.string.notification));
        } else {
            if (AodTouchController.getInstance().isSupportTpMode() &&
                    !DeviceUtils.getInstance().isUseCardbag() && !DeviceUtils.getInstance().isOverseas()) {
                mQuickAccessPreference.setTitle(mContext.getString(R.string.quick_access));
            } else {
                mQuickAccessPreference.setTitle(mContext.getString(R.string.notification));
            }
        }

        mRemindStyleChanges = (CheckBoxPreference) findPreference("remind_style_changes");
        mRemindStyleChanges.setOnPreferenceChangeListener(this);

        mRemindStyleChangesDivider = (PreferenceCategory) findPreference("remind_style_changes_divider");

        mUpgradPrefCategory = (UpgradePreference) findPreference("self_upgrade_preference_os11");

        mSelfUpgradPref = (Preference) findPreference("self_upgrade_preference");
        if (mSelfUpgradPref != null) {
            mSelfUpgradPref.setOnPreferenceClickListener(this);
        }

        if (mUpgradPrefCategory != null) {
            mUpgradPrefCategory.setOnPreferenceClickListener(this);
        }

        // Only one upgrade entry survives. ROM 12+ on Android 10+ keeps the category entry and
        // registers for upgrade results; other devices keep the plain preference.
        if (DeviceUtils.getInstance().isRomVersion12OrLater()
                && (DeviceUtils.getInstance().isAndroid10OrLater())) {
            mPrefScreen.removePreference(mSelfUpgradPref);

            VersionUpgradeManager.getInstance().setUpgradeCallback(this);
        } else {
            mPrefScreen.removePreference(mUpgradPrefCategory);
        }

        mElectricConfig = (PreferenceCategory) findPreference("power_consumption_tip");
        // The style-change reminder and its divider go when series background is unsupported or
        // smart AOD is on.
        if ((!DeviceUtils.getInstance().isSupportSeriesBackground())
                || SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            mPrefScreen.removePreference(mRemindStyleChanges);
            if (mRemindStyleChangesDivider != null) {
                mPrefScreen.removePreference(mRemindStyleChangesDivider);
            }
        }

        // Runs after the current setup pass. It picks the same upgrade entry as the removal above,
        // so the version text lands on the entry still shown.
        new Handler().post(new Runnable() {
            public void run() {
                String versionName = getVersionName(mContext);
                LogUtil.info(TAG, "nightpearl versionName = " + versionName);
                if (DeviceUtils.getInstance().isRomVersion12OrLater()
                        && (DeviceUtils.getInstance().isAndroid10OrLater())) {
                    mUpgradPrefCategory.setVersionText("V" + versionName);
                } else {
                    mSelfUpgradPref.setSummary("V" + versionName);
                }

            }
        });

        // Move-sensor devices drop the time window, always-on, show mode, the power tip and the
        // show-mode divider altogether.
        if (DeviceUtils.getInstance().isSupportMoveSensor()) {
            mPrefScreen.removePreference(mCustomStartTimePreference);
            mPrefScreen.removePreference(mCustomEndTimePreference);
            mPrefScreen.removePreference(mAlwaysOn);
            mPrefScreen.removePreference(mShowModePref);
            mPrefScreen.removePreference(mElectricConfig);
            if (mShowModeDivider != null) {
                mPrefScreen.removePreference(mShowModeDivider);
            }
        } else {
            // Without a move sensor, the show mode list and the always-on switch replace each
            // other, and one of them is removed.
            if (DeviceUtils.getInstance().isSupportMoveShowMode(mContext)) {
                mPrefScreen.removePreference(mAlwaysOn);
            } else {
                mPrefScreen.removePreference(mShowModePref);
            }
        }

        // Elder mode keeps the compact style entry and drops the inline preview. Otherwise the
        // preview stays and the style entry goes, so the style entry's click path only runs in
        // elder mode.
        if (DeviceUtils2.isElderMode()) {
            if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                if (mSpecialStylePreview != null) {
                    mPrefScreen.removePreference(mSpecialStylePreview);
                }
            } else {
                if (mStylePreview != null) {
                    mPrefScreen.removePreference(mStylePreview);
                }
            }
        } else {
            if (mStyleSettings != null) {
                mPrefScreen.removePreference(mStyleSettings);
            }
        }

        // State sync runs after every removal so it acts on the final set of entries. Show-mode
        // handling runs only where the list was kept.
        updatePreferenceState(SettingsUtils.isScreenOffRemindOn(mContext,
                0));

        updateRemindStyleState(SettingsUtils.isRemindStyleChangeEnabled(mContext));
        updateAlwaysOnState(SettingsUtils.isAlwaysOn(mContext));
        if (DeviceUtils.getInstance().isSupportMoveShowMode(mContext)) {
            updateShowModeState(mShowMode);
        }
    }

    /**
     * Sets the master switch and enables or disables every dependent entry. When the show mode
     * list is not used, always-on is reapplied next, because enabling has just re-enabled the time
     * entries and a checked always-on must disable them again.
     */
    private void updatePreferenceState(boolean on) {
        LogUtil.info(TAG, "updatePreferenceState=" + on);
        mScreenOffRemind.setChecked(on);
        setRemindPreferencesEnabled(on);

        if (!DeviceUtils.getInstance().isSupportMoveShowMode(mContext)) {
            updateAlwaysOnState(mAlwaysOn.isChecked());
        }
    }


    private void updateRemindStyleState(boolean showNotification) {
        mRemindStyleChanges.setChecked(showNotification);
    }

    /**
     * While always-on is checked, the start and end entries are disabled. They are only touched
     * when the master switch is on, so with the master off they keep the disabled state
     * setRemindPreferencesEnabled gave them.
     */
    private void updateAlwaysOnState(boolean on) {
        LogUtil.info(TAG, "AlwaysOnPreferenceState=" + on);
        if (mAlwaysOn != null) {
            mAlwaysOn.setChecked(on);
        }
        if (mScreenOffRemind != null && mScreenOffRemind.isChecked()) {
            mCustomStartTimePreference.setEnabled(!on);
            mCustomEndTimePreference.setEnabled(!on);
        }
    }

    /**
     * Applies one enabled flag to all entries that depend on the master switch. The show mode list
     * is only touched on devices that use it.
     */
    private void setRemindPreferencesEnabled(boolean enabled) {
        mCustomStartTimePreference.setEnabled(enabled);
        mCustomEndTimePreference.setEnabled(enabled);
        mQuickAccessPreference.setEnabled(enabled);
        if (DeviceUtils.getInstance().isSupportMoveShowMode(mContext)) {
            mShowModePref.setEnabled(enabled);
            mCustomStartTimePreference.setEnabled(enabled);
            mCustomEndTimePreference.setEnabled(enabled);
        }
        mRemindStyleChanges.setEnabled(enabled);
        mAlwaysOn.setEnabled(enabled);
        if (mWhetherWakeNightPearlAfterReview != null) {
            mWhetherWakeNightPearlAfterReview.setEnabled(enabled);
        }
    }

    /**
     * One observer watches four System settings, and SettingsObserver dispatches on the last path
     * segment of the changed URI. The observers stay registered until onDestroy.
     */
    private void registerObservers() {
        ContentResolver res = mContext.getContentResolver();
        mSettingsObserver = new SettingsObserver();
        res.registerContentObserver(
                Settings.System.getUriFor("screen_off_remind"),
                false, mSettingsObserver);
        res.registerContentObserver(
                Settings.System.getUriFor("remind_style_changes_switch"),
                false, mSettingsObserver);
        res.registerContentObserver(
                Settings.System.getUriFor("multiple_clock_list"),
                false, mSettingsObserver);
        res.registerContentObserver(
                Settings.System.getUriFor("screen_off_remind_style"),
                false, mSettingsObserver);
    }

    @Override
    public void onClockChanged() {
        mStyleId = SettingsUtils.getScreenOffRemindStyle(mContext, 0);
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.refresh();
            }
        } else {
            if (mStylePreview != null) {
                mStylePreview.refreshOnConfigChange();
            }
        }

        if (DeviceUtils2.isElderMode()) {
            if (mStyleSettings != null) {
                mStyleSettings.updatePreview();
            }
        }
        LogUtil.info(TAG, "timeZoneChangeCallback:" + mStyleId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult requestCode = " + requestCode + " , " +
                "resultCode = " + resultCode + " , data = " + data);
        // Code 5 is the gallery pick. Cancelled or empty results stop here, and the crop needs a
        // non-empty target path from FileUtils.
        if (requestCode == 5) {
            if ((data == null) || (resultCode == Activity.RESULT_CANCELED)) {
                return;
            }

            mPath = FileUtils.getNightPearlPath(FileUtils.settingsCropName);
            if (TextUtils.isEmpty(mPath)) {
                LogUtil.error(TAG, "mPath is null");
                return;
            }
            Uri uri = FileUtils.getUriFromFile(mContext, mPath);

            // Starts request 6 with the picked image as input and the crop file's URI as output.
            startCrop(data.getData(), uri);
        } else if (requestCode == 6) {
            if ((data == null) || (resultCode == Activity.RESULT_CANCELED)) {
                return;
            }
            if (mStylePreview != null) {
                mStylePreview.handleActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode >= 0 && requestCode <= 4) {
            if (mStylePreview != null) {
                mStylePreview.handleActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 7) {
            if (mStylePreview != null) {
                mStylePreview.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStyleUpdated(int styleId) {
        if (!SettingsUtils.isScreenOffRemindOn(mContext, 0)) {
            if (mScreenOffRemind != null) {
                mScreenOffRemind.setChecked(true);
            }
            mQuickAccessPreference.setEnabled(true);
            if (mRemindStyleChanges != null){
                mRemindStyleChanges.setEnabled(true);
            }
            if (mAlwaysOn != null) {
                mAlwaysOn.setEnabled(true);
            }
            if (mWhetherWakeNightPearlAfterReview != null) {
                mWhetherWakeNightPearlAfterReview.setEnabled(true);
            }
            updateAlwaysOnState(SettingsUtils.isAlwaysOn(mContext));
            SettingsUtils.setScreenOffRemind(mContext, 1,
                    0);
        }
    }

    @Override
    public void onUpdateFinished() {
        long nowTime = System.currentTimeMillis();
        long intervalTime = nowTime - this.mLastStorageClickTime;
        if (intervalTime < 200) {
            LogUtil.debug(TAG, "double Click!");
            this.mLastStorageClickTime = nowTime;
            return;
        }

        // Until the storage statement is agreed, the dialog asks first; its positive button then
        // continues to the gallery.
        if (!PermissionUtils.isPermissionAgreed(mContext, "storage_permission_agree_state")) {
            showPermissionDialog("storage_permission_agree_state");
        } else {
            startGalleryPicker();
        }

        this.mLastStorageClickTime = nowTime;
    }

    /**
     * Opens an image pick in the gallery package named on the intent. If that activity cannot be
     * started, the failure is only logged and no result arrives.
     */
    private void startGalleryPicker() {
        //启动系统图库
        Intent it = new Intent();
        it.setType("image/*");
        it.setAction(Intent.ACTION_PICK);
        it.setPackage("com.vivo.gallery");
        try {
            startActivityForResult(it, 5);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * With return-data false and an output URI, the cropped JPEG is written to the file chosen in
     * onActivityResult rather than carried back in the result intent.
     */
    private void startCrop(Uri uri, Uri outputUri) {
        //启动系统图库剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setPackage("com.vivo.gallery");
        intent.putExtra("crop", "true");
        intent.putExtra("editable", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        try {
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    @Override
    public void onUpgradeResult(final boolean hasNewVersion) {
        LogUtil.info(TAG, "notifyCheckState  " + hasNewVersion);
        mUpgradPrefCategory.setHasNewVersion(hasNewVersion);
    }


    /**
     * Removes the single observer that registerObservers attached to all four settings.
     */
    private void unregisterObservers() {
        if (mContext != null) {
            ContentResolver res = mContext.getContentResolver();
            res.unregisterContentObserver(mSettingsObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSettingsManager.registerCallback(this);
        IntentFilter filter = new IntentFilter();
        // City-picker requests arrive as an in-process local broadcast, which CityPickerReceiver
        // handles.
        filter.addAction("android.intent.action.nightpearl.CITY_PICKER");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCityPickerReceiver, filter);
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.onStart();
            }
        } else {
            if (mStylePreview != null) {
                mStylePreview.registerClockListener();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume  mFirstEnterSettingsUI=" + resumeCount);
        mResumed = true;
        if ((mStyleId == 7)){
            mSettingsManager.shouldShowDoubleClock(true, false);
        }
        FileUtils.updateThumbForItheme(-1, false, 0);

        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                // The preview's own onResume is skipped on the first resume after creation, and
                // later runs only once the preview is initialized or attached. The normal preview
                // is refreshed on every resume regardless.
                if (resumeCount > 0) {
                    if (mSpecialStylePreview.isInitialized()) {
                        mSpecialStylePreview.onResume();
                    }
                }
            }
        } else {
            if (mStylePreview != null){
                if (resumeCount > 0) {
                    if (mStylePreview.isAttached()) {
                        mStylePreview.onResume();
                    }
                }

                mStylePreview.refreshAll();
            }
        }

        resumeCount++;

        // The network statement dialog appears when it was never agreed and either never shown
        // (stored time 0) or last shown at least 48 hours ago. 48*60*60*1000 = 172,800,000 ms,
        // which still fits in an int before the long comparison.
        if (!PermissionUtils.isPermissionAgreed(mContext, "network_permission_agree_state")) {
            LogUtil.info(TAG, "Last show time " + PermissionUtils.getPermissionDialogShowTime(mContext) + "  " + System.currentTimeMillis());
            if (PermissionUtils.getPermissionDialogShowTime(mContext) == 0 || (System.currentTimeMillis() - PermissionUtils.getPermissionDialogShowTime(mContext) >= 48 * 60 * 60 * 1000)) {
                showPermissionDialog("network_permission_agree_state");
                //记录对话框显示时间
                PermissionUtils.setPermissionDialogShowTime(mContext, System.currentTimeMillis());
            }
        }
        // Two seconds after each resume the elder-mode style entry redraws its preview, even when
        // the entry was removed from the screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mStyleSettings != null) {
                    mStyleSettings.updatePreview();
                }
            }
        }, 2000);
    }

    /**
     * Only one statement dialog exists at a time, and a request made while it shows is dropped.
     * The type key selects the text, the sub-text visibility and the positive label. Agreeing
     * stores 1 for that key, and only the storage type goes on to the gallery, so cancelling never
     * starts a pick.
     */
    private void showPermissionDialog(String type) {
        LogUtil.info(TAG, "showPermissionStatementDialog " + type);
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 51314792);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.permission_statement_dialog, null);
        TextView content = contentView.findViewById(R.id.tv_content);
        TextView subContent = contentView.findViewById(R.id.tv_sub_content);
        content.setText(PermissionUtils.getPermissionContentResId(type, mStyleId));
        if ("network_permission_agree_state".equals(type)) {
            subContent.setVisibility(View.VISIBLE);
        } else if ("storage_permission_agree_state".equals(type)) {
            subContent.setVisibility(View.GONE);
        }
        mPermissionDialog = builder.setView(contentView).setTitle(mContext.getString(R.string.screen_off_remind)).setPositiveButton(("network_permission_agree_state".equals(type) ? R.string.agree_and_continue : R.string.agree), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.setPermissionAgreeState(mContext, type, 1);
                if ("storage_permission_agree_state".equals(type)) {
                    startGalleryPicker();
                }
            }
        }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        // The dialog's buttons exist only after it is shown, so the ROM 13+ button styling runs in
        // the show listener.
        if (DeviceUtils.getInstance().isRomVersion13OrLater()) {
            mPermissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setBackground(getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                    buttonPositive.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
                    Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    buttonNegative.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
                }
            });
        }

        mPermissionDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.onPause();
            }
        } else {
            if (mStylePreview != null){
                mStylePreview.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSettingsManager.unregisterCallback(this);
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.onStop();
            }
        } else {
            if (mStylePreview != null){
                mStylePreview.unregisterClockListener();
            }
        }

        if (mCityPickerReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCityPickerReceiver);
        }
    }

    /**
     * The preference framework may load a fragment only if its name equals this activity's class
     * name; every other name is refused.
     */
    protected boolean isValidFragment(String fragmentName) {
        return NightPearlSettings.class.getName().equals(fragmentName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        unregisterObservers();
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (mSpecialStylePreview != null) {
                mSpecialStylePreview.onDestroy();
            }
        } else {
            if (mStylePreview != null){
                mStylePreview.onDestroy();
            }
        }
        resumeCount = 0;
        if (mStartTimeDialog != null && mStartTimeDialog.isShowing()) {
            mStartTimeDialog.dismiss();
        }
        if (mEndTimeDialog != null && mEndTimeDialog.isShowing()) {
            mEndTimeDialog.dismiss();
        }
        // Trims at level 80, the platform's TRIM_MEMORY_COMPLETE. The hidden window-manager call
        // is guarded so a failure only logs.
        try {
            int TRIM_MEMORY_COMPLETE = 80;
            WindowManagerGlobal.getInstance().trimMemory(TRIM_MEMORY_COMPLETE);
        } catch (Exception e) {
            LogUtil.error(TAG, "onDestroy trim error " + e);
        }

    }

    /**
     * Allows a tap only at least 1000 ms (200 * 5) after the previous tap, and refused taps move
     * the timestamp too. Taps at 0, 500 and 1200 ms: the first passes, the second fails (500) and
     * the third fails (700 since 500).
     */
    private boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean allow = (now - mLastPreferenceClickTime) >= DIALOG_INTERVALTIME * 5;
        mLastPreferenceClickTime = now;
        return allow;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        LogUtil.info(TAG, "onPreferenceClick: preference = " + pref.getTitle() + ", key = " + pref.getKey());
        if (pref == mCustomStartTimePreference) {
            try {
                // While a time picker is open, further taps on either time entry are ignored.
                if (mTimePickerShowing) {
                    return false;
                }
                showStartTimePicker();
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (pref == mCustomEndTimePreference) {
            try {
                if (mTimePickerShowing) {
                    return false;
                }
                showEndTimePicker();
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if ((pref == mSelfUpgradPref) || (pref == mUpgradPrefCategory)) {
            // A manual upgrade check (argument 0) is tracked and started only when the one-second
            // tap limit allows it.
            if (isClickAllowed()) {
                CdcTracker.getInstance().trackEvent("002|010|01|074", null);
                VersionUpgradeManager.getInstance().checkVersionUpgrade(0, null);
            }
        } else if (pref == mQuickAccessPreference) {
            Intent modeIntent = new Intent(mContext, QuickAccessSettings.class);
            mContext.startActivity(modeIntent);
            CdcTracker.getInstance().trackEvent("002|002|01|074", null);
        } else if (pref == mStyleSettings) {
            if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                startStyleSettings(mStyleId);
            } else {
                startStyleList();
            }
        }
        return false;
    }

    /**
     * Marks the launch as coming from this screen (1). On foldable devices the intent first goes
     * to addCancelBreakFlag by reflection. A failure there, or in starting the activity, is only
     * logged.
     */
    private void startStyleList() {
        Intent it = new Intent(mContext, StyleListActivity.class);
        it.putExtra("jump_style_list_from", 1);
        if (DeviceUtils.getInstance().isFoldableDevice()) {
            try{
                ReflectUtils.invokeStaticMethod("android.app.VivoActivitySplitterImpl", "addCancelBreakFlag", new Object[]{it});
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        }
        try {
            mContext.startActivity(it);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * Opens the style editor for the given style id; a failed start is only logged.
     */
    private void startStyleSettings(int styleId) {
        try {
            Intent it = new Intent(mContext, StyleSettingsActivity.class);
            it.putExtra("style_id", styleId);
            mContext.startActivity(it);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        LogUtil.info(TAG, "onPreferenceChange: preference = " + pref.getTitle() + ", key = " + pref.getKey() + ", newValue=" + newValue);
        if (pref == mScreenOffRemind) {
            updatePreferenceState(!mScreenOffRemind.isChecked());
            int on = mScreenOffRemind.isChecked() ? 1 : 0;
            SettingsUtils.setScreenOffRemind(mContext, on, 0);
            // In power save mode a separate temporary copy of the switch is written as well.
            if (SettingsUtils.isPowerSaveModeOn(mContext)) {
                SettingsUtils.setScreenOffRemindTemp(mContext, on, 0);
            }
        } else if (pref == mRemindStyleChanges) {
            updateRemindStyleState(!mRemindStyleChanges.isChecked());
            int checked = mRemindStyleChanges.isChecked() ? 1 : 0;
            SettingsUtils.setRemindStyleChangesSwitch(mContext, checked);
            Map<String, String> map = new HashMap<String, String>();
            map.put("setting_switch", String.valueOf(checked));
            CdcTracker.getInstance().trackEvent("002|001|01|074", map);
        } else if (pref == mAlwaysOn) {
            LogUtil.info(TAG, "mAlwaysOn isChecked=" + mAlwaysOn.isChecked());
            updateAlwaysOnState(!mAlwaysOn.isChecked());
            int always = mAlwaysOn.isChecked() ? 1 : 0;
            SettingsUtils.setAlwaysOn(mContext, always);
            // Always-on also rewrites the active start and end times through applyAlwaysOnTime.
            applyAlwaysOnTime(always);
        } else if (pref == mShowModePref) {
            ListPreference listPreference = (ListPreference) pref;
            // findIndexOfValue gives -1 for an unknown value, so only indexes 0..2 pass. The
            // stored mode, the summary, the visible entries and the active times are then updated
            // together.
            int index = listPreference.findIndexOfValue((String) newValue);
            if (index >= 0 && index <= 2) {
                SettingsUtils.setShowMode(mContext, index, 0);
                mShowModePref.setSummary(mContext.getString(ClockConfig.showModeStrings[index]));
                mShowModePref.setValue(index + "");
                updateShowModeState(index);
                applyStartEndTimeMode(index);
            }
        } else if (pref == mWhetherWakeNightPearlAfterReview) {
            mWhetherWakeNightPearlAfterReview.setChecked(!mWhetherWakeNightPearlAfterReview.isChecked());
            int isNotificationAdmittedToNightpearl = mWhetherWakeNightPearlAfterReview.isChecked() ? 1 : 0;
            SettingsUtils.setNotificationWakeNightpearl(mContext, isNotificationAdmittedToNightpearl);
        }

        return true;
    }

    /**
     * Modes 0 and 2 pin both active times to 06:00, and mode 1 copies the user-picked times back.
     * Picked 22:00 to 07:00: switching to mode 2 writes 06:00/06:00, and returning to mode 1
     * writes 22:00/07:00. Any other value writes nothing.
     */
    private void applyStartEndTimeMode(int showMode) {
        switch (showMode){
            case 0:
            case 2:
                SettingsUtils.setScreenOffRemindStartTime(this, "06:00", 0);
                SettingsUtils.setScreenOffRemindEndTime(this, "06:00", 0);
                break;
            case 1:
                //恢复上一次设置的时间
                String lastTime = SettingsUtils.getTimePickerStartTime(mContext, 0);
                String endTime = SettingsUtils.getTimePickerEndTime(mContext, 0);
                SettingsUtils.setScreenOffRemindStartTime(mContext, lastTime, 0);
                SettingsUtils.setScreenOffRemindEndTime(mContext, endTime, 0);
                break;
        }
    }

    // 根据不同mode特定处理偏好设置
    private void updateShowModeState(int mShowModeState){
        // Mode 1 shows the time entries, enabled only while the master switch is on, and hides the
        // wake entry on 2K screens. Mode 0 hides the times and shows the wake entry on 2K screens.
        // Mode 2 hides both.
        switch (mShowModeState){
            case 1:
                mPrefScreen.addPreference(mCustomStartTimePreference);
                mPrefScreen.addPreference(mCustomEndTimePreference);
                mCustomStartTimePreference.setEnabled(SettingsUtils.isScreenOffRemindOn(mContext, 0));
                mCustomEndTimePreference.setEnabled(SettingsUtils.isScreenOffRemindOn(mContext, 0));
                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    mPrefScreen.removePreference(mWhetherWakeNightPearlAfterReview);
                }
                break;
            case 0:
                mPrefScreen.removePreference(mCustomStartTimePreference);
                mPrefScreen.removePreference(mCustomEndTimePreference);
                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    mPrefScreen.addPreference(mWhetherWakeNightPearlAfterReview);
                }
                break;
            case 2:
                mPrefScreen.removePreference(mCustomStartTimePreference);
                mPrefScreen.removePreference(mCustomEndTimePreference);
                if (DeviceUtils.getInstance().isScreenSupport2k()) {
                    mPrefScreen.removePreference(mWhetherWakeNightPearlAfterReview);
                }
                break;
        }
    }

    /**
     * Same pinning as show modes 0 and 2: a value of 1 writes 06:00 to both times, and any other
     * value restores the times last chosen in the pickers.
     */
    private void applyAlwaysOnTime(int always) {
        if (always == 1) {
            SettingsUtils.setScreenOffRemindStartTime(mContext, "06:00", 0);
            SettingsUtils.setScreenOffRemindEndTime(mContext, "06:00", 0);
        } else {
            String startTime = SettingsUtils.
                    getTimePickerStartTime(mContext, 0);
            String endTime = SettingsUtils.
                    getTimePickerEndTime(mContext, 0);
            SettingsUtils.setScreenOffRemindStartTime(mContext, startTime, 0);
            SettingsUtils.setScreenOffRemindEndTime(mContext, endTime, 0);
        }
    }

    /**
     * Opens on the picked start time, 06:00 when unset, split into hour and minute and shown in
     * the system 12/24-hour setting. The chosen time is saved as both the active and the picked
     * start, so a later always-on or mode change can restore it.
     */
    private void showStartTimePicker() {
        int[] time = DateTimeUtils.parseHourMinute(getStartTimeValue());
        mStartTimeDialog = new BBKTimePickerDialog(mContext,
                new BBKTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(BBKTimePicker view, int hourOfDay, int minute) {
                        String timeStr = DateTimeUtils.formatHourMinute(hourOfDay, minute);
                        LogUtil.info(TAG, "setScreenOffRemindStartTime: timeStr = "
                                        + timeStr);
                        SettingsUtils.setScreenOffRemindStartTime(mContext, timeStr,
                                0);
                        SettingsUtils.setTimePickerStartTime(mContext, timeStr,
                                0);
                        mCustomStartTimePreference.setSummary(getStartTimeSummary());
                    }
                }, time[0], time[1], is24HourFormat());
        // Any close, including cancel, clears the flag, so the entries become tappable again.
        mStartTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTimePickerShowing = false;
            }
        });
        mStartTimeDialog.show();
        mTimePickerShowing = true;
    }

    /**
     * Mirrors showStartTimePicker for the end time, whose unset default is 00:00. Both pickers
     * share mTimePickerShowing.
     */
    private void showEndTimePicker() {
        int[] time = DateTimeUtils.parseHourMinute(getEndTimeValue());
        mEndTimeDialog = new BBKTimePickerDialog(mContext,
                new BBKTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(BBKTimePicker view, int hourOfDay, int minute) {
                        String timeStr = DateTimeUtils.formatHourMinute(hourOfDay, minute);
                        LogUtil.info(TAG, "setScreenOffRemindEndTime: timeStr = "
                                        + timeStr);
                        SettingsUtils.setScreenOffRemindEndTime(mContext, timeStr,
                                0);
                        SettingsUtils.setTimePickerEndTime(mContext, timeStr,
                                0);
                        mCustomEndTimePreference.setSummary(getEndTimeSummary());
                    }
                }, time[0], time[1], is24HourFormat());
        mEndTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTimePickerShowing = false;
            }
        });
        mEndTimeDialog.show();
        mTimePickerShowing = true;
    }

    private boolean is24HourFormat() {
        boolean is24Hour = DateFormat.is24HourFormat(mContext);
        LogUtil.info(TAG, "is24HourFormat: " + is24Hour);
        return is24Hour;
    }

    /**
     * In 24-hour format the stored HH:mm is returned as is. Otherwise the hour becomes 12-hour
     * form and the locale's AM/PM text goes before or after it. 18:30 becomes 6:30 with the PM
     * text, and 00:15 becomes 12:15 with the AM text. The string must start with a two-digit hour.
     */
    private String getStartTimeSummary() {
        String time = getStartTimeValue();
        if (is24HourFormat()) {
            return time;
        }
        int hourOfDay = Integer.parseInt(time.substring(0, 2));
        // Only the hour field is set; the calendar serves just to fetch the matching AM/PM text.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        String amPmStr = DateTimeUtils.getAmPmText(mContext, cal);
        int hour12 = hourOfDay % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }
        String hourStr = hour12 + time.substring(2);
        return ChineseLocaleUtils.isAmPmAfterTime(mContext) ? hourStr + " " + amPmStr : amPmStr + hourStr;
    }


    /**
     * Reads the picked start time, not the active one, and falls back to 06:00 when nothing is
     * stored.
     */
    private String getStartTimeValue() {
        String screenOffRemindStartTime = SettingsUtils.
                getTimePickerStartTime(mContext, 0);
        LogUtil.info(TAG, "getScreenOffRemindStartTime: screenOffRemindStartTime = "
                        + screenOffRemindStartTime);
        return screenOffRemindStartTime == null ? "06:00" : screenOffRemindStartTime;
    }

    /**
     * Same conversion as getStartTimeSummary, applied to the picked end time.
     */
    private String getEndTimeSummary() {
        String time = getEndTimeValue();
        if (is24HourFormat()) {
            return time;
        }
        int hourOfDay = Integer.parseInt(time.substring(0, 2));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        String amPmStr = DateTimeUtils.getAmPmText(mContext, cal);
        int hour12 = hourOfDay % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }
        String hourStr = hour12 + time.substring(2);
        return ChineseLocaleUtils.isAmPmAfterTime(mContext) ? hourStr + " " + amPmStr : amPmStr + hourStr;
    }

    /**
     * Reads the picked end time and falls back to 00:00 when nothing is stored.
     */
    private String getEndTimeValue() {
        String screenOffRemindEndTime = SettingsUtils.
                getTimePickerEndTime(mContext, 0);
        LogUtil.info(TAG, "getScreenOffRemindEndTime: screenOffRemindEndTime = "
                        + screenOffRemindEndTime);
        return screenOffRemindEndTime == null ? "00:00" : screenOffRemindEndTime;
    }

    /**
     * Built on the main thread in onCreate, so the no-argument Handler binds to that thread's
     * looper and onChange runs where the preferences may be changed.
     */
    private class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String lastPathName = uri.getLastPathSegment();
            LogUtil.info(TAG, "onChange: selfChange = " + selfChange  + ", name = " + lastPathName);
            // Pushes the stored switch back into the screen, which covers changes made outside
            // this activity.
            if ("screen_off_remind".equals(lastPathName)) {
                boolean on = SettingsUtils.isScreenOffRemindOn(mContext, 0);
                updatePreferenceState(on);
            } else  if ("screen_off_remind_style".equals(lastPathName)) {
                mStyleId = SettingsUtils.getScreenOffRemindStyle(mContext, 0);
                if (mStyleSettings != null) {
                    mStyleSettings.updatePreview();
                }
            } else if ("remind_style_changes_switch".equals(lastPathName)) {
                boolean ret = SettingsUtils.isRemindStyleChangeEnabled(mContext);
                updateRemindStyleState(ret);
            } else if ("multiple_clock_list".equals(lastPathName)) {
                if(mStylePreview != null) {
                    mStylePreview.onClockListChanged();
                }
            }
        }
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
        }
        return versionName;
    }

    /**
     * The request code comes from the broadcast, so the picker's result returns to
     * onActivityResult under that code. With the receiver's default of -1, no result is delivered.
     */
    private void startCityPicker(int requestCode) {
        LogUtil.debug(TAG, "startCityPickerActivity requestCode = " + requestCode);
        Intent cityPickerIntent = new Intent(this, SearchListActivity.class);
        try {
            startActivityForResult(cityPickerIntent, requestCode);
        } catch (Exception e) {
            LogUtil.error(TAG, "Start city picker activity fail!");
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * Each received intent starts the city picker with its "requestCode" extra, or -1 when the
     * extra is absent.
     */
    private class CityPickerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("requestCode", -1);
                startCityPicker(requestCode);
            }
        }
    }
}
