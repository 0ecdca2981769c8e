/*
 * Shows and edits the screen-off reminder settings for two displays: a large screen addressed as
 * display id 0 and a small screen addressed as display id 4096. onCreate picks a layout by ROM
 * version, loads the preference XML, adds a header holding the two clock previews, then wires
 * every preference to this activity and registers a content observer and a clock-change callback.
 * User changes flow through onPreferenceChange and the time pickers into SettingsUtils. Changes
 * made elsewhere come back through SettingsObserver, which re-syncs the checkboxes.
 * initPreferences must run before registerSettingsObservers and applyScreenSwitches, because both
 * read the preference fields it fills, and onDestroy undoes both registrations.
 */
package com.vivo.nightpearl.settings;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FtBuild;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.app.BBKTimePickerDialog;
import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;
import com.vivo.common.widget.BBKTimePicker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.search.SearchableItem;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;
import com.vivo.nightpearl.utils.DisplayModeUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.VersionUpgradeManager;
import com.vivo.nightpearl.view.UpgradePreference;
import com.vivo.search.SearchContract;
import com.vivo.search.SearchProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The one instance acts as change listener for the checkboxes and show-mode lists, click listener
 * for the time, quick-app and upgrade rows and for the two preview images, and receiver of upgrade
 * results and clock-change callbacks.
 */
public class DoubleScreenNightPearlSettings extends VivoPreferenceActivity
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, View.OnClickListener,
        VersionUpgradeManager.UpgradeCallback, DoubleTimeZoneUtil.ClockListener {
    private static final String TAG = "DoubleScreenNightPearlSettings";

    // Entry for the system settings search
    public static final SearchContract.SearchSource SEARCH_INDEX_PROVIDER = new SearchProvider() {
        // Returns one search item whether or not enabled is set; its title and screen title come
        // from the same string resource, and the action plus target package let the search result
        // launch this settings screen.
        @Override
        public List<SearchableItem> search(Context context, boolean enabled) {
            List<SearchableItem> list = new ArrayList<>();
            Resources resources = context.getResources();
            SearchableItem item = new SearchableItem(context);
            item.key = "com.vivo.nightpearl.settings.DoubleScreenNightPearlSettings";
            item.title = resources.getString(R.string.double_screen_off_remind);
            item.screenTitle = resources.getString(R.string.double_screen_off_remind);
            item.className = "com.vivo.nightpearl.settings.NightPearlSettings";
            item.intentAction = "vivo.intent.action.nightpearl.settings";
            item.intentTargetPackage = "com.vivo.nightpearl";
            list.add(item);
            return list;
        }
    };

    private HoldingLayout holdingLayout;
    private BbkTitleView titleView;
    private View headerView;
    private Context context;
    /**
     * Named sub-views of the holding layout's header; initTitleBar reads the title view from it
     * under the key "BbkTitleView".
     */
    private Map<String, Object> headerSubViews;
    private ImageView bigScreenPreviewImg; // 大屏预览图片
    private ImageView miniScreenPreviewImg; // 小屏预览图片
    private ImageView bigScreenCheckedImg;  // 大屏预览图片右上角标记
    private ImageView miniScreenCheckedImg; // 小屏预览图片右上角标记
    private CheckBoxPreference largeScreenRemindPref;       // 大屏息屏提醒开关
    private Preference largeScreenStartTimePref;    // 大屏息屏开始时间
    private Preference largeScreenEndTimePref;      // 大屏息屏结束时间
    private CheckBoxPreference miniScreenRemindPref;        // 小屏息屏提醒开关
    private Preference miniScreenStartTimePref;     // 小屏息屏开始时间
    private Preference miniScreenEndTimePref;       // 小屏息屏结束时间
    private ListPreference largeScreenShowModePref; // 大屏息屏显示样式
    private ListPreference miniScreenShowModePref; // 小屏息屏显示样式
    private CheckBoxPreference remindStylePref;     // 提醒方式变化开关
    private PreferenceScreen notificationChoosePref;    // 选择快捷应用
    private Preference selfUpgradePref; // 自更新
    private UpgradePreference upgradePref;
    private PreferenceScreen rootScreen;
    /**
     * Both style ids are reloaded on every resume and clock change by refreshPreviewImages, and
     * they stay 0 until the first refresh.
     */
    private int bigScreenStyle; // 大屏息屏时钟样式
    private int miniScreenStyle;// 小屏息屏时钟样式
    /**
     * Style id of whichever preview was tapped last; onClick uses it to choose the tab and passes
     * it on to the external style picker.
     */
    private int selectedStyleId;
    /**
     * Keeps a second time picker from opening over the first: it is set right after a picker is
     * shown and cleared in that picker's dismiss listener.
     */
    private boolean timePickerShowing = false;
    /**
     * Kept so that onResume does not stack a second permission dialog on top of one already
     * showing.
     */
    private AlertDialog permissionDialog;
    private DoubleTimeZoneUtil switchStateManager;
    private SettingsObserver settingsObserver;
    /**
     * Time of the previous preview tap, used for the 200 ms double-tap filter in onClick.
     */
    private long lastClickTime = 0L;
    /**
     * Stays -1 until onCreate caches the ROM version, which then selects the layout and the
     * title-bar handling.
     */
    private float romVersion = -1F;
    /**
     * Show-mode indices 0 to 2 that index ClockConfig.showModeStrings: mode 1 shows the start/end
     * time rows, while modes 0 and 2 hide them. onCreate overwrites both defaults from settings.
     */
    private int bigScreenShowMode = 1;
    private int miniScreenShowMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before the content view is set. On ROM 11 and later the
        // holding layout supplies its own title bar, so the window title is dropped.
        romVersion = FtBuild.getRomVersion();
        if (FtBuild.getRomVersion() >= 11.0f) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        // ROM 11+ uses the holding layout with an embedded title view, which initTitleBar then
        // configures; older ROMs use the plain preference layout.
        if (romVersion >= 11.0f) {
            setContentView(R.layout.night_pearl_settings_holding_layout);
            initTitleBar();
        } else {
            setContentView(R.layout.double_screen_night_pearl_preference);
        }
        // The preference XML is picked on a separate ROM 5 threshold. The keys looked up in
        // initPreferences must exist in both files.
        if (FtBuild.getRomVersion() >= 5.0f) {
            addPreferencesFromResource(R.xml.double_screen_night_pearl_settings_rom5);
        } else {
            addPreferencesFromResource(R.xml.double_screen_night_pearl_settings);
        }
        // Assigned before any helper runs, because nearly every method below reads context rather
        // than this.
        context = this;

        // Inflated without a parent because it is attached as a list header below. The header
        // places both preview images above the first preference.
        headerView = LayoutInflater.from(context)
                .inflate(R.layout.double_screen_night_pearl_view, null);

        // Shared instance obtained by context. The callback registered on it below is removed
        // again in onDestroy.
        switchStateManager = DoubleTimeZoneUtil.getInstance(context);
        settingsObserver = new SettingsObserver();

        bigScreenPreviewImg = headerView.findViewById(R.id.big_screen_preview_img);
        miniScreenPreviewImg = headerView.findViewById(R.id.mini_screen_preview_img);
        bigScreenCheckedImg = headerView.findViewById(R.id.large_image_checked);
        miniScreenCheckedImg = headerView.findViewById(R.id.mini_image_checked);

        bigScreenPreviewImg.setOnClickListener(this);
        miniScreenPreviewImg.setOnClickListener(this);
        // Show modes are read before initPreferences because it uses them for the list summaries,
        // the list values and time-row visibility.
        bigScreenShowMode = SettingsUtils.getShowMode(context, 0);
        miniScreenShowMode = SettingsUtils.getShowMode(context, 4096);

        getListView().addHeaderView(headerView);
        // Lets focusable children inside list items, such as the header images, take focus rather
        // than the whole row.
        getListView().setItemsCanFocus(true);

        initTitleLeftButton();
        // Must precede the observer registration and applyScreenSwitches: the observer callback
        // and applyScreenSwitches both dereference the preference fields set here.
        initPreferences();
        registerSettingsObservers();
        switchStateManager.registerCallback(this);
        // Runs after the checkboxes hold the stored reminder state, so any screen already on at
        // launch gets its clock-on flag marked.
        applyScreenSwitches();
        // The SDK is initialised on every create. An automatic check (mode 1, unlike mode 0 for a
        // user tap) runs only when at least one screen's reminder is on and
        // DisplayModeUtils.getNetworkType returns 1.
        VersionUpgradeManager.getInstance().initUpgradeSdk(context);
        if ((SettingsUtils.isScreenOffRemindOn(context, 0))
                || SettingsUtils.isScreenOffRemindOn(context, 4096)) {
            int foldState = DisplayModeUtils.getNetworkType(context);
            if (foldState == 1) {
                VersionUpgradeManager.getInstance().checkVersionUpgrade(1, null);
            }
        }
    }

    /**
     * Called only on ROM 11+. If the holding layout yields no title view, nothing is configured.
     * Otherwise the activity title becomes the centre text, the back button finishes the activity,
     * and on ROM 12+ a tap on the title scrolls the list back to the top.
     */
    private void initTitleBar() {
        holdingLayout = findViewById(R.id.holding_layout);
        headerSubViews = holdingLayout.getHeaderSubViews();
        titleView = (BbkTitleView) headerSubViews.get("BbkTitleView");
        if (null != titleView) {
            CharSequence title = super.getTitle();
            if (null != title) {
                titleView.setCenterText(title);
            }
            titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
            titleView.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                titleView.setOnTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scroll method is looked up by name at run time. If the list view's
                        // class has no public scrollTopBack, or invoking it fails, the exception
                        // is logged and the tap does nothing.
                        Class<?> c = getListView().getClass();
                        try {
                            Method m = c.getMethod("scrollTopBack");
                            m.invoke(getListView());
                        } catch (Exception e) {
                            LogUtil.info(TAG, " " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * On ROM 11+ the left button belongs to the holding layout's title view, so the base
     * implementation is bypassed; if that title view was not found, nothing is shown.
     */
    @Override
    public void showTitleLeftButton() {
        if (romVersion >= 11.0f) {
            if (null != titleView) {
                titleView.showLeftButton();
            }
        } else {
            super.showTitleLeftButton();
        }
    }

    /**
     * Sets up the base activity's own title-bar back button; on ROM 11+ showTitleLeftButton is
     * routed to the holding layout's title view instead.
     */
    private void initTitleLeftButton() {
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Looks up each preference by key and attaches this activity as listener. Only the two
     * show-mode lists are null-checked, so every other key must be present in the loaded XML.
     */
    private void initPreferences() {
        rootScreen = (PreferenceScreen) findPreference("double_screen_off_clock_root");
        largeScreenRemindPref = (CheckBoxPreference) findPreference("large_screen_off_remind");
        largeScreenRemindPref.setOnPreferenceChangeListener(this);
        largeScreenShowModePref = (ListPreference) findPreference("large_screen_off_remind_show_mode");
        if (largeScreenShowModePref != null) {
            // The stored mode is used directly as an array index, so it must lie within
            // showModeStrings.
            largeScreenShowModePref.setSummary(context.getString(ClockConfig.showModeStrings[bigScreenShowMode]));
            largeScreenShowModePref.setOnPreferenceChangeListener(this);
            // The mode is stored as the list value string, e.g. mode 1 becomes "1".
            // onPreferenceChange maps values back to entry indices and treats the index as the
            // mode, so the two agree only when each entry's value equals its position.
            largeScreenShowModePref.setValue(bigScreenShowMode + "");
        }
        largeScreenStartTimePref = findPreference("large_screen_off_remind_start_time");
        largeScreenStartTimePref.setOnPreferenceClickListener(this);
        largeScreenEndTimePref = findPreference("large_screen_off_remind_end_time");
        largeScreenEndTimePref.setOnPreferenceClickListener(this);

        miniScreenRemindPref = (CheckBoxPreference) findPreference("mini_screen_off_remind");
        miniScreenRemindPref.setOnPreferenceChangeListener(this);
        miniScreenShowModePref = (ListPreference) findPreference("mini_screen_off_remind_show_mode");
        if (miniScreenShowModePref != null) {
            miniScreenShowModePref.setSummary(context.getString(ClockConfig.showModeStrings[miniScreenShowMode]));
            miniScreenShowModePref.setOnPreferenceChangeListener(this);
            miniScreenShowModePref.setValue(miniScreenShowMode + "");
        }
        miniScreenStartTimePref = findPreference("mini_screen_off_remind_start_time");
        miniScreenStartTimePref.setOnPreferenceClickListener(this);
        miniScreenEndTimePref = findPreference("mini_screen_off_remind_end_time");
        miniScreenEndTimePref.setOnPreferenceClickListener(this);

        remindStylePref = (CheckBoxPreference) findPreference("remind_style_changes");
        remindStylePref.setOnPreferenceChangeListener(this);
        notificationChoosePref = (PreferenceScreen) findPreference("notification_choose");
        notificationChoosePref.setOnPreferenceClickListener(this);
        selfUpgradePref = findPreference("self_upgrade_preference");
        selfUpgradePref.setOnPreferenceClickListener(this);
        upgradePref = (UpgradePreference) findPreference("self_upgrade_preference_os11");
        upgradePref.setOnPreferenceClickListener(this);
        // Only one of the two upgrade rows is kept. The upgrade callback is registered only in the
        // branch that keeps upgradePref, which is the row onUpgradeResult updates.
        if (DeviceUtils.getInstance().isRomVersion12OrLater()
                && DeviceUtils.getInstance().isAndroid10OrLater()) {
            rootScreen.removePreference(selfUpgradePref);
            VersionUpgradeManager.getInstance().setUpgradeCallback(this);
        } else {
            rootScreen.removePreference(upgradePref);
        }

        // Summaries are rendered in 12- or 24-hour form to match the system setting; see
        // getStartTimeDisplay.
        largeScreenStartTimePref.setSummary(getStartTimeDisplay(0));
        largeScreenEndTimePref.setSummary(getEndTimeDisplay(0));
        miniScreenStartTimePref.setSummary(getStartTimeDisplay(4096));
        miniScreenEndTimePref.setSummary(getEndTimeDisplay(4096));
        // Without show-mode support both lists leave the screen. The fields still point at them,
        // so setLargeScreenEnabled and setMiniScreenEnabled keep toggling them harmlessly.
        if (!DeviceUtils.getInstance().isSupportMoveShowMode(context)) {
            rootScreen.removePreference(largeScreenShowModePref);
            rootScreen.removePreference(miniScreenShowModePref);
        }


        // Posted to the main looper, so it runs after onCreate returns. It uses the same ROM
        // 12/Android 10 test as above to write into whichever upgrade row survived. If the package
        // lookup fails, the version is null and the text reads "Vnull".
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String versionName = getVersionName(context);
                LogUtil.info(TAG, "nightpearl versionName = " + versionName);
                if (DeviceUtils.getInstance().isRomVersion12OrLater()
                        && DeviceUtils.getInstance().isAndroid10OrLater()) {
                    upgradePref.setVersionText("V" + versionName);
                } else {
                    selfUpgradePref.setSummary("V" + versionName);
                }
            }
        });

        // Besides the checkbox, these also enable or disable the screen's dependent rows and show
        // or hide the check badge over its preview.
        setBigScreenChecked(SettingsUtils.isScreenOffRemindOn(context, 0));
        setMiniScreenChecked(SettingsUtils.isScreenOffRemindOn(context, 4096));
        setRemindStyleChecked(SettingsUtils.isRemindStyleChangeEnabled(context));

        // Uses the stored settings rather than the checkboxes, which were just set from the same
        // values.
        updateRemindStyleEnabled(
                SettingsUtils.isScreenOffRemindOn(context, 0),
                SettingsUtils.isScreenOffRemindOn(context, 4096));

        // When show mode is unsupported, the time rows keep their XML placement and are always
        // visible.
        if (DeviceUtils.getInstance().isSupportMoveShowMode(context)) {
            updateTimePrefVisibility(bigScreenShowMode, 0);
            updateTimePrefVisibility(miniScreenShowMode, 4096);
        }

        LogUtil.info(TAG, "initPreferences : bigScreenWitch="
                + SettingsUtils.isScreenOffRemindOn(context, 0)
                + ";miniScreenSwitch=" + SettingsUtils.isScreenOffRemindOn(context, 4096)
                + ";changeSwitch=" + SettingsUtils.isRemindStyleChangeEnabled(context));

    }

    /**
     * Only wired up in the branch where upgradePref stays on the screen; it marks the row when a
     * newer version exists.
     */
    @Override
    public void onUpgradeResult(boolean hasNewVersion) {
        LogUtil.info(TAG, "notifyCheckState  " + hasNewVersion);
        upgradePref.setHasNewVersion(hasNewVersion);
    }

    /**
     * Keeps the checkbox, the enabled state of the large screen's time and mode rows, and the
     * preview badge in step. It is called from initialisation, the change handler, the tip
     * dialog's cancel button and the settings observer.
     */
    private void setBigScreenChecked(boolean checked) {
        largeScreenRemindPref.setChecked(checked);
        setLargeScreenEnabled(checked);
        setCheckedVisibility(bigScreenCheckedImg, checked);
    }

    private void setMiniScreenChecked(boolean checked) {
        miniScreenRemindPref.setChecked(checked);
        setMiniScreenEnabled(checked);
        setCheckedVisibility(miniScreenCheckedImg, checked);
    }

    private void setRemindStyleChecked(boolean checked) {
        remindStylePref.setChecked(checked);
    }

    /**
     * Also toggles the show-mode list, even when it has been removed from the screen.
     */
    private void setLargeScreenEnabled(boolean enabled) {
        largeScreenStartTimePref.setEnabled(enabled);
        largeScreenEndTimePref.setEnabled(enabled);
        largeScreenShowModePref.setEnabled(enabled);
    }

    private void setMiniScreenEnabled(boolean enabled) {
        miniScreenStartTimePref.setEnabled(enabled);
        miniScreenEndTimePref.setEnabled(enabled);
        miniScreenShowModePref.setEnabled(enabled);
    }

    /**
     * The remind-style switch and the quick-app row are enabled when at least one screen's
     * reminder is on; for example (false, false) disables both.
     */
    private void updateRemindStyleEnabled(boolean newBigState, boolean newMiniState) {
        if (newBigState || newMiniState) {
            remindStylePref.setEnabled(true);
            notificationChoosePref.setEnabled(true);
        } else {
            remindStylePref.setEnabled(false);
            notificationChoosePref.setEnabled(false);
        }
    }

    /**
     * One observer covers three URIs, with notifyForDescendants false so only the exact keys
     * trigger it. SettingsObserver reacts only to the names "screen_off_remind" and
     * "screen_off_remind_4096", so this pairing relies on getDisplayKey yielding those names for
     * displays 0 and 4096.
     */
    private void registerSettingsObservers() {
        ContentResolver cr = context.getContentResolver();
        cr.registerContentObserver(Settings.System.getUriFor(SettingsUtils.getDisplayKey("screen_off_remind",
                0)), false, settingsObserver);
        cr.registerContentObserver(
                Settings.System.getUriFor(SettingsUtils.getDisplayKey("screen_off_remind",
                        4096)), false, settingsObserver);
        cr.registerContentObserver(Settings.System.getUriFor("remind_style_changes_switch"),
                false, settingsObserver);
    }

    /**
     * A single call removes all three registrations made by registerSettingsObservers.
     */
    private void unregisterSettingsObserver() {
        ContentResolver cr = context.getContentResolver();
        cr.unregisterContentObserver(settingsObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Previews are refreshed on every resume because the style may have been changed in the clock
     * list or the external picker started from onClick. The permission dialog reappears on each
     * resume until onboarding is done, unless one is already showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPreviewImages();
        FileUtils.updateThumbForItheme(-1, false, 0);
        if (!SettingsUtils.isOnboardingDone(context)) {
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes the two registrations made in onCreate, the settings observer and the clock-change
     * callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSettingsObserver();
        switchStateManager.unregisterCallback(this);
    }


    /**
     * Agreeing stores state 1 through SettingsUtils and keeps the activity open; cancelling closes
     * the activity.
     */
    private void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(context,
                51314792)
                .setView(LayoutInflater.from(context).inflate(R.layout.permission_statement_dialog,
                        null))
                .setTitle(context.getString(R.string.screen_off_remind))
                .setPositiveButton(context.getString(R.string.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SettingsUtils.setPermissionStatementAgreeState(
                                        context, 1);
                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DoubleScreenNightPearlSettings.this.finish();
                            }
                        })
                .show();
    }

    /**
     * For each screen whose checkbox is on, marks its clock-on state 1, and marks the double state
     * only when both are on. It never clears a flag. As a result, a screen already enabled at
     * launch does not trigger the first-on tip dialog in onPreferenceChange.
     */
    private void applyScreenSwitches() {
        boolean newSingleScreenState = largeScreenRemindPref.isChecked();
        boolean newDoubleScreenState = miniScreenRemindPref.isChecked();
        if (newSingleScreenState) {
            SettingsUtils.setOneClockOnState(context, 1, 0);
        }

        if (newDoubleScreenState) {
            SettingsUtils.setOneClockOnState(context, 1, 4096);
        }

        if (newSingleScreenState && newDoubleScreenState) {
            SettingsUtils.setDoubleClockOnState(context, 1);
        }
    }


    /**
     * The checkboxes are toggled by hand: when this runs the checkbox still holds its old value,
     * so the new state is its negation, which equals newValue; the framework then applies the same
     * value after true is returned. Turning a switch off shows no tip, because every tip branch
     * requires the new state to be on.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtil.info(TAG, "onPreferenceChange: preference = "
                + preference.getTitle() + ", key = " + preference.getKey() + ", newValue="+newValue);

        if (preference == largeScreenRemindPref) {
            boolean newState = !largeScreenRemindPref.isChecked();
            setBigScreenChecked(newState);
            // The other screen's state is read from settings here, not from its checkbox.
            updateRemindStyleEnabled(largeScreenRemindPref.isChecked(),
                    SettingsUtils.isScreenOffRemindOn(context, 4096));
            boolean bigScreenSwitch = largeScreenRemindPref.isChecked();
            boolean miniScreenSwitch = miniScreenRemindPref.isChecked();

            SettingsUtils.setScreenOffRemind(context, bigScreenSwitch ? 1 : 0, 0);

            // In power-save mode the choice is also written to a separate temporary setting for
            // this display.
            if (SettingsUtils.isPowerSaveModeOn(context)) {
                SettingsUtils.setScreenOffRemindTemp(context, bigScreenSwitch ? 1 : 0, 0);
            }

            // Clock-on flags are set only by applyScreenSwitches and by the tip dialog's turn-on
            // button. Below, "this" is the large screen and "other" is the small one.
            boolean bigScreenClockOn = SettingsUtils.isOneClockOn(context, 0);
            boolean miniScreenClockOn = SettingsUtils.isOneClockOn(context, 4096);
            boolean doubleScreenClockOn = SettingsUtils.isDoubleClockOn(context);

            // This screen's flag is off. The double-screen first-on dialog shows if the other
            // screen's flag and switch are both on; the single-screen first-on dialog shows if
            // both are off; a toast shows if the other's flag is on but its switch is off; the
            // remaining case (flag off, switch on) shows nothing. Example: flags big 0 / mini 1
            // with the mini switch on opens the double tip for display 0.
            if (!bigScreenClockOn && bigScreenSwitch) {
                if ((miniScreenClockOn) && miniScreenSwitch) {
                    showEnableTipDialog(context,
                            context.getResources().getString(R.string.double_screen_first_on_tip),
                            0);
                } else if (!miniScreenClockOn && !miniScreenSwitch) {
                    showEnableTipDialog(context,
                            context.getResources().getString(R.string.one_screen_first_on_tip),
                            0);
                } else if (miniScreenClockOn && !miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (doubleScreenClockOn && bigScreenClockOn && bigScreenSwitch) {
                if ((miniScreenClockOn) && miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.double_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                } else if (miniScreenClockOn && !miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (!doubleScreenClockOn && bigScreenSwitch && miniScreenSwitch) {
                showEnableTipDialog(context,
                        context.getResources().getString(R.string.double_screen_first_on_tip),
                        0);
            } else if (bigScreenSwitch) {
                Toast.makeText(context, context.getResources()
                        .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (preference == miniScreenRemindPref) {
            boolean newState = !miniScreenRemindPref.isChecked();
            setMiniScreenChecked(newState);
            updateRemindStyleEnabled(
                    SettingsUtils.isScreenOffRemindOn(context, 0),
                    miniScreenRemindPref.isChecked());
            // In this branch bigScreenSwitch holds the small screen's new state and
            // miniScreenSwitch the large screen's. The tip logic below matches the large-screen
            // branch with the roles swapped and display 4096 passed to the dialog.
            boolean bigScreenSwitch = miniScreenRemindPref.isChecked();
            boolean miniScreenSwitch = largeScreenRemindPref.isChecked();

            SettingsUtils.setScreenOffRemind(context, bigScreenSwitch ? 1 : 0, 4096);

            if (SettingsUtils.isPowerSaveModeOn(context)) {
                SettingsUtils.setScreenOffRemindTemp(context, bigScreenSwitch ? 1 : 0, 4096);
            }

            // The clock-on flags are read with the same swap: "big" here is display 4096 and
            // "mini" is display 0.
            boolean bigScreenClockOn = SettingsUtils.isOneClockOn(context, 4096);
            boolean miniScreenClockOn = SettingsUtils.isOneClockOn(context, 0);
            boolean doubleScreenClockOn = SettingsUtils.isDoubleClockOn(context);

            if (!bigScreenClockOn && bigScreenSwitch) {
                if ((miniScreenClockOn) && miniScreenSwitch) {
                    showEnableTipDialog(context,
                            context.getResources().getString(R.string.double_screen_first_on_tip),
                            4096);
                } else if (!miniScreenClockOn && !miniScreenSwitch) {
                    showEnableTipDialog(context,
                            context.getResources().getString(R.string.one_screen_first_on_tip),
                            4096);
                } else if (miniScreenClockOn && !miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (doubleScreenClockOn && bigScreenClockOn && bigScreenSwitch) {
                if ((miniScreenClockOn) && miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.double_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                } else if (miniScreenClockOn && !miniScreenSwitch) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (!doubleScreenClockOn && miniScreenSwitch && bigScreenSwitch) {
                showEnableTipDialog(context,
                        context.getResources().getString(R.string.double_screen_first_on_tip),
                        4096);
            } else if (bigScreenSwitch) {
                Toast.makeText(context, context.getResources()
                        .getString(R.string.one_screen_second_on_tip), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (preference == remindStylePref) {
            // Same manual toggle as the screen switches; the setting is written as 1 or 0.
            boolean newState = !remindStylePref.isChecked();
            setRemindStyleChecked(newState);
            boolean remindStyleSwitch = remindStylePref.isChecked();
            SettingsUtils.setRemindStyleChangesSwitch(context, remindStyleSwitch ? 1 : 0);
        } else if (preference == largeScreenShowModePref) {
            ListPreference lp = (ListPreference) preference;
            // The entry index becomes the stored mode. Indices outside 0 to 2, including -1 for an
            // unknown value, are ignored, but true is still returned.
            int index = lp.findIndexOfValue((String) newValue);
            if (index >= 0 && index <= 2) {
                SettingsUtils.setShowMode(context, index, 0);
                largeScreenShowModePref.setSummary(context.getString(ClockConfig.showModeStrings[index]));
                largeScreenShowModePref.setValue(index + "");
                updateTimePrefVisibility(index, 0);
                // Runs after the visibility update; it rewrites the active start/end times that
                // belong to the new mode.
                resetScreenOffTime(index, 0);
            }
        } else if (preference == miniScreenShowModePref) {
            ListPreference lp = (ListPreference) preference;
            int index = lp.findIndexOfValue((String) newValue);
            if (index >= 0 && index <= 2) {
                SettingsUtils.setShowMode(context, index, 4096);
                miniScreenShowModePref.setSummary(context.getString(ClockConfig.showModeStrings[index]));
                miniScreenShowModePref.setValue(index + "");
                updateTimePrefVisibility(index, 4096);
                resetScreenOffTime(index, 4096);
            }
        }
        return true;
    }

    /**
     * Mode 1 adds the display's two time rows back and enables them only if that display's
     * reminder is on. Modes 0 and 2 remove them. Any other value, or a display other than 0 or
     * 4096, changes nothing.
     */
    private void updateTimePrefVisibility(int showMode, int display) {
        switch (showMode) {
            case 1:
                if (display == 0) {
                    rootScreen.addPreference(largeScreenStartTimePref);
                    rootScreen.addPreference(largeScreenEndTimePref);
                    largeScreenStartTimePref.setEnabled(SettingsUtils.isScreenOffRemindOn(context, display));
                    largeScreenEndTimePref.setEnabled(SettingsUtils.isScreenOffRemindOn(context, display));
                } else if (display == 4096) {
                    rootScreen.addPreference(miniScreenStartTimePref);
                    rootScreen.addPreference(miniScreenEndTimePref);
                    miniScreenStartTimePref.setEnabled(SettingsUtils.isScreenOffRemindOn(context, display));
                    miniScreenEndTimePref.setEnabled(SettingsUtils.isScreenOffRemindOn(context, display));
                }
                break;
            case 0:
            case 2:
                if (display == 0) {
                    rootScreen.removePreference(largeScreenStartTimePref);
                    rootScreen.removePreference(largeScreenEndTimePref);
                } else if (display == 4096) {
                    rootScreen.removePreference(miniScreenStartTimePref);
                    rootScreen.removePreference(miniScreenEndTimePref);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 copies the times last chosen in the picker into the active reminder times. Modes 0
     * and 2 set both active times to "06:00" and leave the picker times alone. Example: picked
     * 22:00–07:00, switching to mode 2 writes 06:00/06:00, and switching back to mode 1 restores
     * 22:00–07:00.
     */
    private void resetScreenOffTime(int showMode, int display) {
        String startTime, endTime;
        switch (showMode) {
            case 1:
                startTime = SettingsUtils.getTimePickerStartTime(context, display);
                endTime = SettingsUtils.getTimePickerEndTime(context, display);
                SettingsUtils.setScreenOffRemindStartTime(context, startTime, display);
                SettingsUtils.setScreenOffRemindEndTime(context, endTime, display);
                break;
            case 0:
            case 2:
                SettingsUtils.setScreenOffRemindStartTime(this, "06:00", display);
                SettingsUtils.setScreenOffRemindEndTime(this, "06:00", display);
                break;
            default:
                break;
        }
    }

    /**
     * While a picker is open, taps on any time row are refused. A tap on either upgrade row starts
     * a check in mode 0. Every path returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtil.info(TAG, "onPreferenceClick: preference = "
                + preference.getTitle() + ", key = " + preference.getKey());
        if (preference == largeScreenStartTimePref) {
            if (timePickerShowing) {
                return false;
            }
            showStartTimePicker(0);
        } else if (preference == largeScreenEndTimePref) {
            if (timePickerShowing) {
                return false;
            }
            showEndTimePicker(0);
        } else if (preference == miniScreenStartTimePref) {
            if (timePickerShowing) {
                return false;
            }
            showStartTimePicker(4096);
        } else if (preference == miniScreenEndTimePref) {
            if (timePickerShowing) {
                return false;
            }
            showEndTimePicker(4096);
        } else if (preference == notificationChoosePref) {
            openQuickAccessSettings();
        } else if ((preference == selfUpgradePref)
                || preference == upgradePref) {
            VersionUpgradeManager.getInstance().checkVersionUpgrade(0, null);
        }
        return false;
    }

    /**
     * Reads the picker's remembered start time and falls back to "06:00" when none has been
     * stored, so a display never set still gets a picker and a summary.
     */
    private String getScreenOffRemindStartTime(int display) {
        String timeStr = SettingsUtils.getTimePickerStartTime(context, display);
        LogUtil.info(TAG, "getScreenOffRemindStartTime: screenOffRemindStartTime = "
                + timeStr + ", displayId=" + display);
        return (timeStr == null) ? "06:00" : timeStr;    // 默认6:00
    }

    /**
     * The stored "HH:mm" text seeds the dialog's hour and minute. On confirm, the new time goes to
     * both the active and the remembered start time, and only the matching display's summary is
     * refreshed.
     */
    private void showStartTimePicker(final int display) {
        int[] startTime = DateTimeUtils.parseHourMinute(getScreenOffRemindStartTime(display));
        AlertDialog dialog = new BBKTimePickerDialog(context, new BBKTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(BBKTimePicker view, int hourOfDay, int minute) {
                String timeStr = DateTimeUtils.formatHourMinute(hourOfDay, minute);
                LogUtil.info(TAG, "setScreenOffRemindStartTime: timeStr= " + timeStr
                        + ", displayId=" + display);
                SettingsUtils.setScreenOffRemindStartTime(context, timeStr, display);
                SettingsUtils.setTimePickerStartTime(context, timeStr, display);
                if (display == 0) {
                    largeScreenStartTimePref.setSummary(getStartTimeDisplay(0));
                } else {
                    miniScreenStartTimePref.setSummary(getStartTimeDisplay(4096));
                }

            }
        }, startTime[0], startTime[1], is24HourFormat());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timePickerShowing = false;
            }
        });
        dialog.show();
        // Set after show(); the dismiss listener above clears it whether the user confirmed or
        // cancelled.
        timePickerShowing = true;
    }

    /**
     * Read fresh on each call, so the dialogs and summaries follow a change to the system
     * 12/24-hour setting at the next refresh.
     */
    private boolean is24HourFormat() {
        boolean b = DateFormat.is24HourFormat(context);
        LogUtil.info(TAG, "is24HourFormat: " + b);
        return b;
    }

    /**
     * Assumes a zero-padded "HH:mm" string, because the hour is parsed from the first two
     * characters. In 12-hour form, "13:05" gives hour 13, the PM text from a calendar set to 13,
     * then 13 % 12 = 1 and "1:05"; "00:30" gives 0, which becomes 12, so "12:30". The AM/PM text
     * follows the time with a space or precedes it with none, depending on locale.
     */
    private String getStartTimeDisplay(int display) {
        String timeStr = getScreenOffRemindStartTime(display);
        if (is24HourFormat())
            return timeStr;
        int hour = Integer.parseInt(timeStr.substring(0, 2));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        String amPm = DateTimeUtils.getAmPmText(context, calendar);
        hour %= 12;
        if (hour == 0) {
            hour = 12;
        }
        timeStr = hour + timeStr.substring(2);
        if (ChineseLocaleUtils.isAmPmAfterTime(context))
            return timeStr + " " + amPm;
        else
            return amPm + timeStr;
    }

    /**
     * Same lookup as the start time, with a default of "00:00" when no end time is stored.
     */
    private String getScreenOffRemindEndTime(int display) {
        String timeStr = SettingsUtils.getTimePickerEndTime(context, display);
        LogUtil.info(TAG, "getScreenOffRemindEndTime: screenOffRemindEndTime = "
                + timeStr + ", displayId=" + display);
        return (timeStr == null) ? "00:00" : timeStr;    // 默认0:00
    }

    /**
     * Same conversion as getStartTimeDisplay; the default "00:00" renders as "12:00" with the AM
     * text in 12-hour form.
     */
    private String getEndTimeDisplay(int display) {
        String timeStr = getScreenOffRemindEndTime(display);
        if (is24HourFormat())
            return timeStr;
        int hour = Integer.parseInt(timeStr.substring(0, 2));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        String amPm = DateTimeUtils.getAmPmText(context, calendar);
        hour %= 12;
        if (hour == 0) {
            hour = 12;
        }
        timeStr = hour + timeStr.substring(2);
        if (ChineseLocaleUtils.isAmPmAfterTime(context))
            return timeStr + " " + amPm;
        else
            return amPm + timeStr;
    }

    /**
     * Mirrors showStartTimePicker for the end time, including the shared timePickerShowing guard.
     */
    private void showEndTimePicker(final int display) {
        int[] endTime = DateTimeUtils.parseHourMinute(getScreenOffRemindEndTime(display));

        AlertDialog dialog = new BBKTimePickerDialog(context,
                new BBKTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(BBKTimePicker view, int hourOfDay, int minute) {
                        String timeStr = DateTimeUtils.formatHourMinute(hourOfDay, minute);
                        LogUtil.info(TAG, "setScreenOffRemindEndTime: timeStr= " + timeStr
                                + ", displayId=" + display);
                        SettingsUtils.setScreenOffRemindEndTime(context, timeStr, display);
                        SettingsUtils.setTimePickerEndTime(context, timeStr, display);
                        if (display == 0) {
                            largeScreenEndTimePref.setSummary(getEndTimeDisplay(0));
                        } else {
                            miniScreenEndTimePref.setSummary(getEndTimeDisplay(4096));
                        }
                    }
                },
                endTime[0], endTime[1], is24HourFormat());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timePickerShowing = false;
            }
        });
        dialog.show();
        timePickerShowing = true;
    }

    private void openQuickAccessSettings() {
        Intent intent = new Intent(context, QuickAccessSettings.class);
        context.startActivity(intent);
    }

    /**
     * Taps within 200 ms of the previous tap are dropped, and lastClickTime is updated even for
     * dropped taps, so a steady burst keeps being dropped: with taps at 0, 150 and 300 ms, both
     * later taps are rejected because each follows the previous one by 150 ms.
     */
    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < 200) {
            lastClickTime = currentClickTime;
            LogUtil.debug(TAG, "double click!");
            return;
        }
        lastClickTime = currentClickTime;
        final int displayID;
        // Only the two preview images have this listener, so any other id is treated as the small
        // screen.
        if (v.getId() == R.id.big_screen_preview_img) {
            displayID = 0;
            LogUtil.debug(TAG, "click big screen img preview");
            selectedStyleId = bigScreenStyle;
        } else {
            displayID = 4096;
            LogUtil.debug(TAG, "click mini screen img preview");
            selectedStyleId = miniScreenStyle;
        }


        // On supported models, a style listed in dialPositionIds or extraSlotIds opens tab 1, and
        // everything else opens tab 0. The checks run in order, so an id also present in a phone
        // list keeps tab 0.
        int tab = 0;
        if (PrefsUtils.isSupportedModel()) {
            if (containsValue(ClockConfig.phoneStyleIds, selectedStyleId)) {
                // tab stays 0
            } else if (containsValue(ClockConfig.phoneThemeIds, selectedStyleId)) {
                // tab stays 0
            } else if (containsValue(ClockConfig.dialPositionIds, selectedStyleId)) {
                tab = 1;
            } else if (containsValue(ClockConfig.extraSlotIds, selectedStyleId)) {
                tab = 1;
            }
        }
        // The external style picker is used when the theme support level is 3, or when it is 2 and
        // the device supports the new clock. Every other combination opens the built-in clock
        // style list.
        if (DeviceUtils2.getThemeSupportLevel(context) != 3
                && (!DeviceUtils.getInstance().isSupportNewClock() || DeviceUtils2.getThemeSupportLevel(context) != 2)) {
            openClockStyleList(displayID);
        } else {
            Intent intent = new Intent("com.evmerel.theme.action.onlineclock");
            intent.setPackage("com.evmerel.theme");
            intent.putExtra("id", selectedStyleId);
            intent.putExtra("displayId", displayID);
            intent.putExtra("nightPearTab", tab);
            LogUtil.debug(TAG, "displayid=" + displayID + "  styleId=" + selectedStyleId + "  tab=" + tab);
            // If the target activity cannot be started, for example because its package is not
            // installed, the error is logged and the tap does nothing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.error(TAG, "  start error: " + e);
            }
        }
    }

    private void openClockStyleList(int displayId) {
        Intent intent = new Intent(context, CLockStyleList.class);
        intent.putExtra("displayId", displayId);
        context.startActivity(intent);
    }

    /**
     * Invoked through the callback registered with DoubleTimeZoneUtil in onCreate, so a clock
     * change made elsewhere redraws both previews.
     */
    @Override
    public void onClockChanged() {
        refreshPreviewImages();
    }

    /**
     * Also refreshes the style fields that onClick reads. Style ids up to 1000 are drawn by
     * BitmapUtils; larger ids load a fixed preview file for that screen, and if the file cannot be
     * decoded, decodeFile returns null and the image is cleared.
     */
    private void refreshPreviewImages() {
        bigScreenStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
        miniScreenStyle = SettingsUtils.getScreenOffRemindStyle(context, 4096);
        LogUtil.info(TAG, "setImagePreviewRes : mBigScreenStyle=" + bigScreenStyle + ";mMiniScreenStyle ="
                + miniScreenStyle);

        if (bigScreenStyle <= 1000) {
            bigScreenPreviewImg.setImageBitmap(BitmapUtils.createStyleBitmap(bigScreenStyle, 0, 1));
        } else {
            String path = Environment.getDataDirectory()
                    + "/bbkcore/screenclock/preview/preview_screenclock_0.png";
            bigScreenPreviewImg.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        if (miniScreenStyle <= 1000) {
            miniScreenPreviewImg.setImageBitmap(BitmapUtils.createStyleBitmap(miniScreenStyle, 4096, 1));
        } else {
            String path = Environment.getDataDirectory()
                    + "/bbkcore/smallscreenclock/preview/preview_screenclock_0.png";
            miniScreenPreviewImg.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no layout space.
     */
    private void setCheckedVisibility(ImageView imageView, boolean checked) {
        if (checked) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * The turn-on button marks this display's clock-on flag. When msg equals the double-screen tip
     * text, it also marks both flags and the double flag, so callers must pass that exact resource
     * string. The cancel button turns this display's switch off in both the UI and settings; any
     * display other than 0 counts as the small screen there. Closing the dialog without a button
     * leaves the switch on and no flag written, so the tip can appear again.
     */
    private void showEnableTipDialog(final Context context, final String msg,
                                     final int display) {
        AlertDialog dialog = new AlertDialog.Builder(context,
                51314792).setTitle(this.context.getResources().getString(R.string.theme_tips))
                .setMessage(msg)
                .setPositiveButton(this.context.getResources().getString(R.string.switch_turn_on),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (display == 0) {
                                    SettingsUtils.setOneClockOnState(DoubleScreenNightPearlSettings.this.context,
                                            1, 0);
                                } else if (display == 4096) {
                                    SettingsUtils.setOneClockOnState(DoubleScreenNightPearlSettings.this.context,
                                            1, 4096);
                                }

                                if (msg.equals(DoubleScreenNightPearlSettings.this.context.getResources().getString(R.string.double_screen_first_on_tip))) {
                                    SettingsUtils.setOneClockOnState(DoubleScreenNightPearlSettings.this.context,
                                            1, 0);
                                    SettingsUtils.setOneClockOnState(DoubleScreenNightPearlSettings.this.context,
                                            1, 4096);
                                    SettingsUtils.setDoubleClockOnState(DoubleScreenNightPearlSettings.this.context,
                                            1);
                                }
                                dismissDialog((AlertDialog)dialog);
                            }

                        })
                .setNegativeButton(context.getResources().getString(R.string.theme_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog((AlertDialog)dialog);
                                if (display == 0) {
                                    setBigScreenChecked(false);
                                    SettingsUtils.setScreenOffRemind(DoubleScreenNightPearlSettings.this.context,
                                            0, 0);
                                } else {
                                    setMiniScreenChecked(false);
                                    SettingsUtils.setScreenOffRemind(DoubleScreenNightPearlSettings.this.context,
                                            0, 4096);
                                }
                            }
                        })
                .create();
        // Requests a bottom-aligned, full-width, content-height window before the dialog is shown.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
    }

    /**
     * Skips a null dialog and one that is already closed.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads this app's own package info; it returns null, after logging, when the package cannot
     * be found.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
        }
        return versionName;
    }
    /**
     * Linear scan that stops at the first match; an empty array yields false.
     */
    public boolean containsValue(int[] values, int value) {
        boolean exists = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Its handler is created in onCreate on the main thread, so onChange runs there and may touch
     * the preferences. It also fires for this activity's own writes, which re-apply a state the UI
     * already shows.
     */
    private class SettingsObserver extends ContentObserver {

        SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The setting name is the URI's last path segment; each branch below reloads from
            // SettingsUtils rather than trusting selfChange.
            String name = uri.getLastPathSegment();
            LogUtil.info(TAG, "onChange: selfChange = " + selfChange + ", name = "
                    + name + ";doubleNam=screen_off_remind_4096");
            // Large-screen switch changed: re-sync its checkbox, rows and badge, and recompute the
            // shared rows against the stored small-screen state.
            if ("screen_off_remind".equals(name)) {
                boolean bigScreenState = SettingsUtils.isScreenOffRemindOn(context, 0);
                setBigScreenChecked(bigScreenState);
                updateRemindStyleEnabled(bigScreenState,
                        SettingsUtils.isScreenOffRemindOn(context, 4096));
            } else if ("screen_off_remind_4096".equals(name)) {
                boolean miniScreenState = SettingsUtils.isScreenOffRemindOn(context, 4096);
                setMiniScreenChecked(miniScreenState);
                updateRemindStyleEnabled(
                        SettingsUtils.isScreenOffRemindOn(context, 0),
                        miniScreenState);
            } else if ("remind_style_changes_switch".equals(name)) {
                boolean enabled = SettingsUtils.isRemindStyleChangeEnabled(context);
                setRemindStyleChecked(enabled);
            }
        }
    }
}
