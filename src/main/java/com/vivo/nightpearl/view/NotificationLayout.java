/*
 * Drives a strip of up to four notification app icons and up to four quick-tool shortcut icons,
 * and turns taps on them into launches once the keyguard is dismissed. setMode must run after the
 * layout is inflated: it binds the views, fills icons and click listeners, and registers a
 * touch-timeout alarm and receiver when a system property allows it; release finishes the stats
 * work and unregisters that receiver. Incoming NightPearlRequest data either toggles slot
 * visibility from unread counts or replaces the shown package list, and both paths report per-app
 * stats to CdcTracker. Taps arrive either as View clicks or as screen Points through handleTouch,
 * and both end in dispatchClick, which routes to the notification or the shortcut handler. Work
 * that must run after unlock is handed to a Handler through the shared pendingAction field.
 */
package com.vivo.nightpearl.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.policy.KeyguardDismissCallback;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.settings.DoubleAppChooseDialog;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notification icons and the quick tool shortcuts are contained in one layout,
 * with up to four icons each.
 */
public class NotificationLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "NotificationLayout";
    /**
     * Settings.System key read in setMode; its value is a ';'-separated package list, replaced by
     * a four-package default when missing or empty.
     */
    private static final String NOTIFICATION_MAX_APPLIST = "allow_notification_applist";
    /**
     * System property that enables the touch timeout only when it reads "yes"; it is read both in
     * setMode and in handleTouch.
     */
    private static final String TOUCH_TIMEOUTCONFIG = "debug.vivo.nightpearl.touchmode";
    /**
     * Action of the timeout broadcast; the same string builds the alarm PendingIntent and the
     * receiver's IntentFilter, so the two must stay equal.
     */
    private static final String TOUCH_TIME_OUT_ACTION = "android.intent.action.TPMODE_CLOCK_TIMEOUT";
    /**
     * Passed to registerReceiver, so only senders holding this permission can deliver the timeout
     * broadcast.
     */
    private static final String VIVO_NIGHTPEARL_PERMISSION = "com.vivo.nightpearl.permission._NIGHTPEARL";
    /**
     * Style id compared against mode; stats reporting in collectNotification,
     * collectAllNotifications and release happens only in this style.
     */
    private static final int STYLE_ID_00 = 0;

    private Context context;
    /**
     * Both stay null unless setMode armed the timeout; each timer method checks pendingTimerIntent
     * before touching mAlarmManager.
     */
    private AlarmManager mAlarmManager = null;
    private PendingIntent pendingTimerIntent = null;

    /**
     * Kept as a field so release unregisters the same object that setMode registered.
     */
    private TpTimeoutReceiver receiver = new TpTimeoutReceiver();
    private String showApps = "";   // configured notification apps, separated by ';'

    private List<String> showAppList = new ArrayList<>();   // apps whose notifications are shown
    private int showAppsCount = 0;   // actual show notification apps number

    /**
     * Notifications found for the tapped app for the current user and for the double-app user;
     * both are rebuilt on each icon tap by handleIconClick.
     */
    private List<StatusBarNotification> touchPrimaryList;
    private List<StatusBarNotification> mSecondaryNotifications;

    /**
     * Sizes of the two lists above, zero when a list is null; both being non-zero makes the tap
     * open the chooser dialog.
     */
    private int mPrimaryCount;
    private int mSecondaryCount;

    /**
     * The four notification icon views; iconSlot0..3 below point at the same objects and are the
     * ones the count-based path toggles.
     */
    private GradientImageView notificationIcon0;
    private GradientImageView notificationIcon1;
    private GradientImageView notificationIcon2;
    private GradientImageView notificationIcon3;
    /**
     * Assigned to the notification icons in setMode and null before that, which setAppIcons and
     * updateCounts check.
     */
    private ImageView iconSlot0;
    private ImageView iconSlot1;
    private ImageView iconSlot2;
    private ImageView iconSlot3;
    /**
     * Shortcut slot i shows and launches quickToolsArray[i].
     */
    private ImageView shortcutIcon0;
    private ImageView shortcutIcon1;
    private ImageView shortcutIcon2;
    private ImageView shortcutIcon3;

    /**
     * ';'-separated quick tools after filtering in loadQuickTools; stays null when the quick-tool
     * conditions in setMode fail.
     */
    private String quickToolsList;
    /**
     * Filled by updateQuickToolIcons; handleShortcutClick indexes it by shortcut slot position.
     */
    private String[] quickToolsArray;
    /**
     * Static so a dialog left open by an earlier instance can be dismissed in setMode; resetDialog
     * clears it without dismissing.
     */
    private static DoubleAppChooseDialog sDialog;
    private Object lock = new Object();

    /**
     * Views hit-tested by handleTouch in insertion order: shortcut icons, when quick tools are
     * enabled, before notification icons.
     */
    private List<View> clickableViews = new ArrayList<View>();
    private int mode = STYLE_ID_00;
    /**
     * Primary user id read by reflection in setMode; stays 0 when that call fails.
     */
    private int userId = 0;
    /**
     * Created in setMode with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that calls setMode.
     */
    private MessageHandler handler = null;
    /**
     * Set just before a message is sent: a quick-tool name for message 1, a package name for
     * message 2. Each new action overwrites it.
     */
    private String pendingAction = null;

    public NotificationLayout(Context context) {
        // Each constructor only keeps the Context for resources, system services and launches;
        // view binding is left to setMode.
        super(context);
        this.context = context;
    }

    public NotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NotificationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    // expects the layout to be inflated already
    public void setMode(int mode) {
        // Order matters here: loadQuickTools must run before updateQuickToolIcons below, and both
        // sit behind the same four-part condition, so quickToolsList is used only when it was
        // loaded.
        this.mode = mode;
        showApps = Settings.System.getString(context.getContentResolver(),
                NOTIFICATION_MAX_APPLIST);
        if (!DeviceUtils.getInstance().isOverseas() && AodTouchController.getInstance().isSupportTpMode()
            && !DeviceUtils.getInstance().isUseCardbag()
            && !SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            // Skipped on overseas builds, without TP mode, with the card bag in use, or with smart
            // AOD enabled.
            loadQuickTools();
        }
        // The trailing ';' in the default yields no empty entry because String.split drops
        // trailing empty strings, so setAppIcons gets exactly four names.
        if(showApps == null || showApps.equals("")) {
            showApps = "com.android.phone;com.android.mms;com.tencent.mm;com.tencent.mobileqq;";
        }
        LogUtil.info(TAG, "ScreenOffClockView : mShowApp=" + showApps +
                " mShowQuickTools ="+ quickToolsList);

        notificationIcon0 = findViewById(R.id.iv_notification_0);
        notificationIcon1 = findViewById(R.id.iv_notification_1);
        notificationIcon2 = findViewById(R.id.iv_notification_2);
        notificationIcon3 = findViewById(R.id.iv_notification_3);
        shortcutIcon0 = findViewById(R.id.iv_shortcut_0);
        shortcutIcon1 = findViewById(R.id.iv_shortcut_1);
        shortcutIcon2 = findViewById(R.id.iv_shortcut_2);
        shortcutIcon3 = findViewById(R.id.iv_shortcut_3);

        if(!DeviceUtils.getInstance().isOverseas() && AodTouchController.getInstance().isSupportTpMode()) {
            notificationIcon0.setColors(new int[]{});
            notificationIcon1.setColors(new int[]{});
            notificationIcon2.setColors(new int[]{});
            notificationIcon3.setColors(new int[]{});
        }
        // The slots alias the notification icons, so the count path in updateCounts and the list
        // path in refreshIcons drive the same four views.
        iconSlot0 = notificationIcon0;
        iconSlot1 = notificationIcon1;
        iconSlot2 = notificationIcon2;
        iconSlot3 = notificationIcon3;
        handler  = new MessageHandler();

        // Package i of the configured list goes to slot i, starting at slot 0.
        setAppIcons(showApps);

        if (!DeviceUtils.getInstance().isOverseas() && AodTouchController.getInstance().isSupportTpMode()
                && !DeviceUtils.getInstance().isUseCardbag()
                && !SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            updateQuickToolIcons(quickToolsList);
            shortcutIcon0.setOnClickListener(this);
            shortcutIcon1.setOnClickListener(this);
            shortcutIcon2.setOnClickListener(this);
            shortcutIcon3.setOnClickListener(this);
            // Added before the notification icons, so handleTouch tests shortcuts first.
            clickableViews.add(shortcutIcon0);
            clickableViews.add(shortcutIcon1);
            clickableViews.add(shortcutIcon2);
            clickableViews.add(shortcutIcon3);
        }

        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            // same margins for all shortcut and notification icons
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Left and right 10 dp, top 9 dp, bottom 0, converted to pixels for this context; the
            // single LayoutParams instance is reused for all eight views.
            layoutParams.setMargins(DimensUtils.dipToPx(context, 10),
                    DimensUtils.dipToPx(context, 9),
                    DimensUtils.dipToPx(context, 10),
                    0);
            shortcutIcon0.setLayoutParams(layoutParams);
            shortcutIcon1.setLayoutParams(layoutParams);
            shortcutIcon2.setLayoutParams(layoutParams);
            shortcutIcon3.setLayoutParams(layoutParams);
            notificationIcon0.setLayoutParams(layoutParams);
            notificationIcon1.setLayoutParams(layoutParams);
            notificationIcon2.setLayoutParams(layoutParams);
            notificationIcon3.setLayoutParams(layoutParams);
        }

        // Notification icons become clickable with TP mode support alone, without the overseas,
        // card-bag and smart-AOD checks that gate the shortcuts.
        if (AodTouchController.getInstance().isSupportTpMode()) {
            clickableViews.add(notificationIcon0);
            clickableViews.add(notificationIcon1);
            clickableViews.add(notificationIcon2);
            clickableViews.add(notificationIcon3);
            notificationIcon0.setOnClickListener(this);
            notificationIcon1.setOnClickListener(this);
            notificationIcon2.setOnClickListener(this);
            notificationIcon3.setOnClickListener(this);

            // The timeout alarm and receiver exist only when this property is "yes" at this
            // moment. release() unregisters only when pendingTimerIntent is set, which happens
            // together with the registration; unregistering a receiver that was never registered
            // throws IllegalArgumentException.
            if (ReflectUtils.getSystemProperty(TOUCH_TIMEOUTCONFIG, "no").equals("yes")) {
                pendingTimerIntent = createAlarmIntent(TOUCH_TIME_OUT_ACTION);
                mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                IntentFilter filter = new IntentFilter();
                filter.addAction(TOUCH_TIME_OUT_ACTION);
                context.registerReceiver(receiver, filter, VIVO_NIGHTPEARL_PERMISSION, null);
            }
            // A chooser dialog left from an earlier setup is dismissed and dropped when this
            // layout is set up again.
            if (sDialog != null) {
                sDialog.dismiss();
                sDialog = null;
            }
        }

        try {
            // If the reflective call throws or returns null, unboxing fails inside the try, the
            // exception is logged and userId stays 0.
            userId = (Integer) ReflectUtils.invokeMethod(AODApplication.getAppContext(), "getUserId", new Object[0]);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            LogUtil.error(TAG, "e:" + e);
        }
    }

    private boolean isQuickToolUsable(String tool) {
        // A tool is usable when the app it needs is installed; the double-user pay tool also needs
        // double-instance support, current user 0, and the double app available for the stored
        // double-app user. Names are matched by containment in each ';'-joined group string, so
        // any member of a group passes that group's check.
        if (("tencent_bus;wechat_pay;".contains(tool) && isPackageInstalled("com.tencent.mm")) ||
                ("alipay_bus;alipay_pay;".contains(tool) && isPackageInstalled("com.eg.android.AlipayGphone")) ||
                ("com.vivo.scanner".equals(tool) && isPackageInstalled("com.vivo.scanner")) ||
                ("wechat_double_user_pay;".contains(tool) && PrefsUtils.supportDoubleInstance()
                        && DeviceUtils.getInstance().getCurrentUserId() == 0
                        && PrefsUtils.isDoubleAppAvailable("com.tencent.mm", PrefsUtils.getDoubleAppUserIdRef(context)))) {
            return true;
        }
        return false;
    }

    private void loadQuickTools() {
        // Reads the allowed list, drops each unusable tool and writes the result back to settings,
        // so the stored list shrinks when a needed app is missing. Example: "a;b;" where b's app
        // is absent becomes "a;".
        quickToolsList = SettingsUtils.getAllowedQuickTools(context);

        // Trailing empty strings are dropped by split, so "a;b;" gives two tools.
        String[] strs = quickToolsList.split(";");

        for (int i = 0; i < strs.length; ++i) {
            String tool = strs[i];
            // The loop walks the original split while quickToolsList shrinks; the contains check
            // makes sure removeSubstring only gets a tool that is still present.
            if (!isQuickToolUsable(tool) && quickToolsList.contains(tool)) {
                quickToolsList = removeSubstring(quickToolsList, tool);
            }
        }
        LogUtil.debug(TAG, "loadShowQuickTools   mShowQuickTools" + quickToolsList);
        SettingsUtils.setAllowedQuickTools(context, quickToolsList);
    }

    private PendingIntent createAlarmIntent(String action) {
        // Setting the package limits delivery of the broadcast to this app; request code 0 with
        // the same action yields an equivalent PendingIntent each time.
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the icon of each configured quick tool in the shortcut slots, from left to right.
     * @param quickToolsList quick tool names separated by ';'
     */
    private void updateQuickToolIcons(String quickToolsList) {
        // Null or empty leaves every shortcut icon with its inflated visibility.
        if (quickToolsList == null || quickToolsList.isEmpty()) {
            return;
        }

        // Kept for handleShortcutClick, which maps slot i back to quickToolsArray[i].
        quickToolsArray = quickToolsList.split(";");
        ImageView[] shortcutsImages = {shortcutIcon0, shortcutIcon1, shortcutIcon2, shortcutIcon3 };
        for (int i = 0; i < quickToolsArray.length; i++) {
            try {
                // Parallel arrays: the name's index in payCodeNames picks the drawable at the same
                // index in payIconDrawables. An unknown name gives -1, the array access throws,
                // and the catch only logs, leaving that slot unchanged; a fifth tool also lands in
                // the catch.
                int iconIndex = indexOfString(ClockConfig.payCodeNames, quickToolsArray[i]);
                shortcutsImages[i].setImageResource(ClockConfig.payIconDrawables[iconIndex]);
                shortcutsImages[i].setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtil.error(TAG, "updateQuickTooIcon error, should nerver happen ");
            }
        }
    }

    /**
     * Sets the icon of each package to the notification slots, from left to right.
     * @param packageList package names separated by ';'
     */
    public void setAppIcons(String packageList) {
        // Example: "com.android.phone;com.android.mms;" splits into two names, setting slots 0 and
        // 1 and leaving slots 2 and 3 as they were. Each icon id comes from
        // WidgetUtils.getCodeValue for that package.
        String[] packages = packageList.split(";");
        ImageView[] slots = new ImageView[] {iconSlot0, iconSlot1, iconSlot2, iconSlot3};
        for (int i = 0; i< packages.length; i++) {
            // Slots are null before setMode assigns them, so an early call changes no view.
            if (null != slots[i]) {
                try {
                    int iconId = WidgetUtils.getCodeValue(packages[i]);
                    slots[i].setImageResource(iconId);
                } catch (Exception e) {
                    LogUtil.error(TAG, "getAppIconId error, should nerver happen " + packages[i]);
                }
            }
        }
    }

    public void updateFromRequest(NightPearlRequest requestData) {
        // Version "1.0" carries per-app counts for the four fixed slots; versions accepted by
        // isVersionWithPkgList carry an ordered package list; any other version is ignored.
        String version = requestData.version;

        if ("1.0".equals(version)){
            updateCounts(requestData);
        } else if (NightPearlRequest.isVersionWithPkgList(version)) {
            ArrayList<String> pkgList = requestData.packageList;
            // A null list leaves the current icons unchanged.
            if (pkgList != null) {
                LogUtil.info(TAG, "pkgList = " + pkgList);
                setAppList(pkgList);
            }
        }
    }

    private void collectNotification(int index, long time) {
        // Maps a slot index to the package at that position in showApps and reports it with the
        // given time, only in style 00. Example: with the default list, index 2 reports the third
        // package; an index past the list is only logged.
        if (mode == STYLE_ID_00) {
            String[] apps = showApps.split(";");
            if (index < apps.length) {
                String pkgName = apps[index];

                LogUtil.debug(TAG, "collectNotificationInfo : pkgName=" + pkgName);
                CdcTracker.getInstance().reportAppStat(pkgName, time);
                // Acts as a flag that release reads to finish stats; refreshIcons also compares
                // this field with the list size.
                showAppsCount = 1;
            } else {
                LogUtil.info(TAG, "collectNotificationInfo : OutOfBoundsException " + index);
            }
        }
    }
    /**
     * these counts were the pending notifications by apps.
     * @param requestData
     */
    private void updateCounts(NightPearlRequest requestData) {
        // Each count drives one fixed slot: unanswered calls slot 0, messages slot 1, and the two
        // chat counts slots 2 and 3, matching the order of the default showApps list. A positive
        // count shows the slot and reports it; zero or below hides it with GONE.
        int unansweredCCount = requestData.unansweredCallCount;
        int unreadMCount = requestData.unreadMmsCount;
        int unreadWCount = requestData.unreadWeChatMsgCount;
        int unreadQCount = requestData.unreadQQMsgCount;
        // One timestamp is shared by all reports of this update.
        long timeStamp = System.currentTimeMillis();

        if (null != iconSlot0) {
            if(unansweredCCount > 0) {
                iconSlot0.setVisibility(View.VISIBLE);
                collectNotification(0,timeStamp);
            } else {
                iconSlot0.setVisibility(View.GONE);
            }
        }
        if (null != iconSlot1) {
            if(unreadMCount > 0) {
                iconSlot1.setVisibility(View.VISIBLE);
                collectNotification(1,timeStamp);
            } else {
                iconSlot1.setVisibility(View.GONE);
            }
        }
        if (null != iconSlot2) {
            if (unreadWCount > 0) {
                iconSlot2.setVisibility(View.VISIBLE);
                collectNotification(2,timeStamp);
            } else {
                iconSlot2.setVisibility(View.GONE);
            }
        }
        if (null != iconSlot3) {
            if(unreadQCount > 0) {
                collectNotification(3,timeStamp);
                iconSlot3.setVisibility(View.VISIBLE);
            } else {
                iconSlot3.setVisibility(View.GONE);
            }
        }

        LogUtil.info(TAG, "updateContent: unansweredCCount=" + unansweredCCount
                + ", unreadMCount = " + unreadMCount
                + ", unreadWCount=" + unreadWCount
                + ", unreadQCount=" + unreadQCount);
    }

    public void setAppList(List<String> appList) {
        // A null list is ignored; otherwise the caller's list object is stored and drawn.
        if (appList == null) {
            return;
        }
        showAppList = appList;
        LogUtil.info(TAG, "showAppList = " + showAppList);
        refreshIcons();
    }

    private void collectAllNotifications() {
        // Reports every package in the list with one shared time, only in style 00.
        if(mode == STYLE_ID_00 && showAppList != null) {
            long curTime = System.currentTimeMillis();

            for (String pkgName : showAppList) {
                LogUtil.debug(TAG, "collectNotificationInfos_2_0 : pkgName=" + pkgName);
                CdcTracker.getInstance().reportAppStat(pkgName, curTime);
            }
        }
    }

    private void refreshIcons() {
        if  (showAppList == null) {
            return;
        }

        // Only a change in list size triggers a redraw and a stats report; a new list of the same
        // size keeps the current icons.
        if (showAppsCount == showAppList.size()) {
            return;
        }
        showAppsCount = showAppList.size();

        LogUtil.debug(TAG, "updateView mShowAppsListSize " + showAppsCount);
        // collect notification
        collectAllNotifications();

        // Slot k shows the drawable for list entry k; slots past the list size are cleared and set
        // GONE. Example: size 2 shows entries 0 and 1 and hides slots 2 and 3. A size above 4
        // matches no case and leaves the views as they were.
        switch (showAppsCount) {
            case 0:
                notificationIcon0.setImageDrawable(null);
                notificationIcon1.setImageDrawable(null);
                notificationIcon2.setImageDrawable(null);
                notificationIcon3.setImageDrawable(null);
                notificationIcon0.setVisibility(View.GONE);
                notificationIcon1.setVisibility(View.GONE);
                notificationIcon2.setVisibility(View.GONE);
                notificationIcon3.setVisibility(View.GONE);
                break;
            case 1:
                notificationIcon0.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(0)),null));
                notificationIcon1.setImageDrawable(null);
                notificationIcon2.setImageDrawable(null);
                notificationIcon3.setImageDrawable(null);
                notificationIcon0.setVisibility(View.VISIBLE);
                notificationIcon1.setVisibility(View.GONE);
                notificationIcon2.setVisibility(View.GONE);
                notificationIcon3.setVisibility(View.GONE);
                break;
            case 2:
                notificationIcon0.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(0)),null));
                notificationIcon1.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(1)),null));
                notificationIcon2.setImageDrawable(null);
                notificationIcon3.setImageDrawable(null);
                notificationIcon0.setVisibility(View.VISIBLE);
                notificationIcon1.setVisibility(View.VISIBLE);
                notificationIcon2.setVisibility(View.GONE);
                notificationIcon3.setVisibility(View.GONE);
                break;
            case 3:
                notificationIcon0.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(0)),null));
                notificationIcon1.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(1)),null));
                notificationIcon2.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(2)),null));
                notificationIcon3.setImageDrawable(null);
                notificationIcon0.setVisibility(View.VISIBLE);
                notificationIcon1.setVisibility(View.VISIBLE);
                notificationIcon2.setVisibility(View.VISIBLE);
                notificationIcon3.setVisibility(View.GONE);
                break;
            case 4:
                notificationIcon0.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(0)),null));
                notificationIcon1.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(1)),null));
                notificationIcon2.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(2)),null));
                notificationIcon3.setImageDrawable(context.getResources().getDrawable(WidgetUtils.getCodeValue(showAppList.get(3)),null));
                notificationIcon0.setVisibility(View.VISIBLE);
                notificationIcon1.setVisibility(View.VISIBLE);
                notificationIcon2.setVisibility(View.VISIBLE);
                notificationIcon3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Both View clicks and screen touches from handleTouch end in dispatchClick.
        dispatchClick(v);
    }

    private void handleShortcutClick(View v) {
        // The slot id selects the tool at the same position in quickToolsArray; an id outside the
        // four leaves moduleName as the empty string.
        String moduleName = "";
        switch(v.getId()) {
            case R.id.iv_shortcut_0: {
                moduleName = quickToolsArray[0];
                break;
            }
            case R.id.iv_shortcut_1: {
                moduleName = quickToolsArray[1];
                break;
            }
            case R.id.iv_shortcut_2: {
                moduleName = quickToolsArray[2];
                break;
            }
            case R.id.iv_shortcut_3: {
                moduleName = quickToolsArray[3];
                break;
            }
        }
        LogUtil.info(TAG, "click quick tool = " + moduleName);

        if (moduleName == null) {
            return;
        }

        // The screen is lit and the keyguard dismissed first; the tool runs only from
        // onDismissSucceeded.
        DeviceUtils.lightUpScreen(context);

        final String moduleNameRef = moduleName;
        // Each outcome is tracked with the same event id and the module name, result 1 on success
        // and 0 on error or cancel. The super calls are wrapped so an exception there does not
        // skip the tracking.
        ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {
            @Override
            public void onDismissError() {
                try{
                    super.onDismissError();
                } catch(Exception e) {
                    LogUtil.logThrowable(TAG, e);
                }
                LogUtil.info(TAG, "dismissKeyguard onDismissError");
                Map<String, String> params = new HashMap<String, String>();
                params.put("module_name", moduleNameRef);
                params.put("result", String.valueOf(0));
                CdcTracker.getInstance().trackEvent("001|003|01|074", params);
            }

            @Override
            public void onDismissSucceeded() {
                try{
                    super.onDismissSucceeded();
                } catch(Exception e) {
                    LogUtil.logThrowable(TAG, e);
                }
                LogUtil.info(TAG, "dismissKeyguard onDismissSucceeded");
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", moduleNameRef);
                    params.put("result", String.valueOf(1));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                    // Tracking is sent before the jump, so a success is recorded even when the
                    // launch throws.
                    quickToolJump(moduleNameRef);
                } catch(Exception e) {
                    LogUtil.error(TAG, "PendingIntent send exception");
                    LogUtil.logThrowable(TAG, e);
                }
            }

            @Override
            public void onDismissCancelled() {
                try{
                    super.onDismissCancelled();
                } catch(Exception e) {
                    LogUtil.logThrowable(TAG, e);
                }
                LogUtil.info(TAG, "dismissKeyguard onDismissCancelled");
                Map<String, String> params = new HashMap<String, String>();
                params.put("module_name", moduleNameRef);
                params.put("result", String.valueOf(0));
                CdcTracker.getInstance().trackEvent("001|003|01|074", params);
            }
        }, (CharSequence) null);

    }

    private void quickToolJump(String quickTool) {
        // Three of the tool names are not launched here: they are stored in pendingAction and
        // posted as message 1, so the SDK call runs in handleMessage on the handler's thread. The
        // remaining tools launch directly, each in its own try so a failure only logs.
        LogUtil.debug(TAG, "quickToolJump enter " + quickTool);
        if (quickTool.equals("wechat_pay")) {
            pendingAction = quickTool;
            handler.sendEmptyMessage(1);
        } else if (quickTool.equals("wechat_double_user_pay")) {
            pendingAction = quickTool;
            handler.sendEmptyMessage(1);
        } else if (quickTool.equals("tencent_bus")) {
            try {
                // Any failure while building or sending this request is caught and logged.
                com.b.a.a.e.c api = com.b.a.a.e.e.a(context, "YOUR_WECHAT_APP_ID");
                com.b.a.a.c.d.a_2 req = new com.b.a.a.c.d.a_2();
                req.c = "gh_3cf62f4f1d52";
                req.d = "pages/qrcode/index?noback=1&channel=vivo";
                req.e = 0;
                ReflectUtils.resumeAppSwitches();
                api.a(req);
            } catch (Exception e) {
                LogUtil.info(TAG,"failed jump to tencent bus ");
            }
        } else if (quickTool.equals("alipay_pay")) {
            pendingAction = quickTool;
            handler.sendEmptyMessage(1);
        } else if (quickTool.equals("alipay_bus")) {
            try {
                final String href = "alipays://platformapi/startapp?appId=200011235&url=%2Fwww%2Foffline_qrcode.html%3Fsource%3DCH_VIVO_LEFT%26__webview_options__%3Dsnapshot%253Dno%2526transparentTitle%253Dauto%2526canPullDown%253DNO%26backTitle%3D&originBrightness=";
                // Opens the URI with ACTION_VIEW; NEW_TASK lets startActivity work from a
                // non-Activity context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.info(TAG,"failed jump to alipay bus");
            }
        } else if (quickTool.equals("com.vivo.scanner")) {
            // Prefers the vision launcher intent when the device supports it and some activity
            // resolves it; otherwise it falls back to starting the scanner activity directly.
            Intent vtouchIntent = buildVtouchIntent("screen_clock", "out_screen", "scan_code", null, null);
            if (DeviceUtils.getInstance().isSupportSmartVision(context) && canResolve(vtouchIntent)) {
                try {
                    vtouchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(vtouchIntent);
                } catch (Exception e) {
                    LogUtil.logThrowable(TAG, e);
                }
            } else {
                launchScanner();
            }
        }
    }

    private void launchScanner() {
        // Explicit component in the scanner package tagged with a come_from extra; a missing
        // activity throws and is only logged.
        try {
            Intent intent = new Intent();
            intent.putExtra("come_from", "com.vivo.nightpearl");
            intent.setClassName("com.vivo.scanner", "com.vivo.scanner.view.CaptureActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.info(TAG,"failed jump scan");
        }
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 runs the pay action named in pendingAction through the quick-pay SDK with
            // a numeric code and a flag that is true only for the double-user action, catching any
            // exception; message 2 opens the chooser dialog for the package in pendingAction.
            // pendingAction is read when the message is handled, not when it was sent.
            switch (msg.what) {
                case 1:
                    try {
                        if (pendingAction.equals("wechat_pay")) {
                            com.vivo.quickpaysdk.b msdk = com.vivo.quickpaysdk.b.a(context);
                            msdk.a(-10,false);
                        } else if(pendingAction.equals("wechat_double_user_pay")) {
                            com.vivo.quickpaysdk.b  msdk = com.vivo.quickpaysdk.b.a(context);
                            msdk.a(-10,true);
                        } else if (pendingAction.equals("alipay_pay")) {
                            com.vivo.quickpaysdk.b msdk = com.vivo.quickpaysdk.b.a(context);
                            msdk.a(-5,false);
                        }
                    } catch (Exception e) {
                        LogUtil.info(TAG,"failed jump to alipay pay ");
                    }
                    break;
                case 2:
                    showDialog(pendingAction);
                    break;
                default:
                    break;
            }
        }
    }

    private void showDialogAfterUnlock(String pkgName) {
            // Used when both the primary and the double-app user have notifications for the tapped
            // package: after unlock it posts message 2 so the chooser dialog is shown from the
            // handler. Error and cancel are tracked with result 0; success is not tracked here.
            final String packageNameRef = pkgName;
            DeviceUtils.lightUpScreen(context);
            ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    try{
                        super.onDismissError();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissError");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }

                @Override
                public void onDismissSucceeded() {
                    try{
                        super.onDismissSucceeded();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissSucceeded");
                    try {
                        pendingAction = packageNameRef;
                        handler.sendEmptyMessage(2);
                    } catch(Exception e) {
                        LogUtil.error(TAG, "  start error: " + e);
                    }
                }

                @Override
                public void onDismissCancelled() {
                    try{
                        super.onDismissCancelled();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissCancelled");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }
            }, (CharSequence) null);

    }
   // maps a notifying package to the package whose launcher activity is opened
    private String mapPackageAlias(String realPkgName) {
        // Example: "com.android.mms.service" returns "com.android.mms"; a package other than the
        // two listed returns unchanged.
        String targetPkgName = realPkgName;
        if (realPkgName.equals("com.android.phone")) {
            targetPkgName = "com.android.dialer";
        } else if (realPkgName.equals("com.android.mms.service")) {
            targetPkgName = "com.android.mms";
        }
        return targetPkgName;
    }

    private void openNotification(final List<StatusBarNotification> notifications,
            final int userId,
            final String appName) {
        // The size decides the action: one notification sends its content PendingIntent, more than
        // one opens the app's launcher activity as the given user, and zero does nothing. Both
        // actions run only after the keyguard is dismissed.
        int size = notifications.size();

        if (1 == size) {
            final StatusBarNotification statusRef = notifications.get(0);
            final String packageNameRef = appName;

            DeviceUtils.lightUpScreen(context);
            ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    try{
                        super.onDismissError();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissError");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }

                @Override
                public void onDismissSucceeded() {
                    try{
                        super.onDismissSucceeded();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.debug(TAG, "dismissKeyguard onDismissSucceeded");
                    try {
                        statusRef.getNotification().contentIntent.send();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("module_name", packageNameRef);
                        params.put("result", String.valueOf(1));
                        CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                    } catch(Exception e) {
                        LogUtil.error(TAG, "PendingIntent send exception");
                        // If sending fails, waits 300 ms, fetches the active notifications again
                        // for appName and the same user, and sends the first one's content intent;
                        // no success event is tracked on this path.
                        try {
                            Thread.sleep(300);
                            List<StatusBarNotification> retryList = ReflectUtils.getAppActiveNotifications(packageNameRef, userId);
                            if(retryList != null) {
                                StatusBarNotification newStatus= retryList.get(0);
                                newStatus.getNotification().contentIntent.send();
                            } else {
                                LogUtil.debug(TAG, " new notification send fail");
                            }
                        } catch (Exception e2) {
                            LogUtil.error(TAG, "PendingIntent send exception again " + packageNameRef);
                        }
                    }
                }

                @Override
                public void onDismissCancelled() {
                    try{
                        super.onDismissCancelled();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissCancelled");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }
            }, (CharSequence) null);

        } else if (1 < size) {
            // The launch intent is looked up before unlock for the first notification's package;
            // if there is none, the callback waits 300 ms and tries the alias from
            // mapPackageAlias. Example: notifications posted by com.android.phone with no launcher
            // entry fall back to com.android.dialer.
            final String appPkg = notifications.get(0).getPackageName();
            final String targetName = mapPackageAlias(appPkg);
            final PackageManager pm = context.getPackageManager();
            final Intent intent = pm.getLaunchIntentForPackage(appPkg);
            final String packageNameRef = appName;

            DeviceUtils.lightUpScreen(context);
            ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    try{
                        super.onDismissError();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissError");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }

                @Override
                public void onDismissSucceeded() {
                    try{
                        super.onDismissSucceeded();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.debug(TAG, "dismissKeyguard onDismissSucceeded");
                    try {
                        Intent launchIntent = intent;
                        if (launchIntent == null) {
                            Thread.sleep(300);
                            launchIntent = pm.getLaunchIntentForPackage(targetName);
                        }
                        if (launchIntent != null) {
                            // startActivityAsUser is invoked by reflection with a UserHandle built
                            // from userId, so the app opens in the user the notifications belong
                            // to, primary or double-app.
                            ReflectUtils.invokeDeclaredMethod(context, "startActivityAsUser",
                                    new Class[]{Intent.class, UserHandle.class},
                                    new Object[]{launchIntent, ReflectUtils.createUserHandle(userId)});
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("module_name", packageNameRef);
                            params.put("result", String.valueOf(1));
                            CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                        } else {
                            LogUtil.info(TAG, "startSinglePkgNotification intent is null ");
                        }
                    } catch(Exception e) {
                        LogUtil.error(TAG, "PendingIntent send exception");
                        LogUtil.logThrowable(TAG, e);
                    }
                }

                @Override
                public void onDismissCancelled() {
                    try{
                        super.onDismissCancelled();
                    } catch(Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    LogUtil.info(TAG, "dismissKeyguard onDismissCancelled");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("module_name", packageNameRef);
                    params.put("result", String.valueOf(0));
                    CdcTracker.getInstance().trackEvent("001|003|01|074", params);
                }
            }, (CharSequence) null);

        }
    }

    private void handleIconClick(View v) {
        // The slot id picks the package at the same position in showAppList; an empty list returns
        // before any lookup.
        int listSize = showAppList.size();
        if (listSize == 0) {
            LogUtil.info(TAG, "handleNotificationViewClick return for mShowAppList is zero");
            return;
        }
        String pkgName = null;
        // This local holds the double-app user and shadows the field; this.userId below is the
        // primary user.
        int userId = 0;
        switch (v.getId()) {
            case R.id.iv_notification_0: {
                pkgName = showAppList.get(0);
                break;
            }
            case R.id.iv_notification_1: {
                pkgName = showAppList.get(1);
                break;
            }
            case R.id.iv_notification_2: {
                pkgName = showAppList.get(2);
                break;
            }
            case R.id.iv_notification_3: {
                pkgName = showAppList.get(3);
                break;
            }
        }

        LogUtil.debug(TAG, "handleNotificationViewClick name " + pkgName);
        // Messages and calls are looked up across several packages in order, stopping at the first
        // non-empty list. Example: tapping the dialer icon with no dialer notifications tries
        // com.android.phone, then two further packages.
        if ("com.android.mms".equals(pkgName)) {
            touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.android.mms", this.userId);

            if (touchPrimaryList == null || touchPrimaryList.size() == 0) {
                touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.google.android.apps.messaging",
                        this.userId);
                if (touchPrimaryList == null || touchPrimaryList.size() == 0) {
                    touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.android.mms.service", this.userId);
                }
            }
        } else if ("com.android.dialer".equals(pkgName)) {
            touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.android.dialer", this.userId);
            if (touchPrimaryList == null || touchPrimaryList.size() == 0) {
                touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.android.phone", this.userId);

                if (touchPrimaryList == null || touchPrimaryList.size() == 0) {
                    touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.google.android.dialer", this.userId);
                    if (touchPrimaryList == null || touchPrimaryList.size() == 0) {
                        touchPrimaryList = ReflectUtils.getAppActiveNotifications("com.android.server.telecom", this.userId);
                    }
                }
            }
        } else {
            touchPrimaryList = ReflectUtils.getAppActiveNotifications(pkgName, this.userId);
        }

        mPrimaryCount = 0;

        if (touchPrimaryList != null) {
            mPrimaryCount = touchPrimaryList.size();
            LogUtil.debug(TAG, "mTouchPrimarylist is " + touchPrimaryList);
        }

        mSecondaryNotifications = null;
        mSecondaryCount = 0;

        // The double-app user is checked only when the primary user is 0 and double instances are
        // supported, and it looks up the tapped package name directly, without the fallbacks
        // above.
        if (this.userId == 0 && PrefsUtils.supportDoubleInstance()) {
            userId = PrefsUtils.getDoubleAppUserIdRef(context);
            // -10000 means there is no double app user
            if (-10000 != userId) {
                mSecondaryNotifications = ReflectUtils.getAppActiveNotifications(pkgName, userId);

                if (mSecondaryNotifications != null) {
                    mSecondaryCount = mSecondaryNotifications.size();
                    LogUtil.debug(TAG, "mTouchSecondlist is "
                            + mSecondaryNotifications);
                }
            }
        }

        // If both users have notifications, the dialog lets the user choose; otherwise the primary
        // user wins, then the double-app user; with neither, the tap does nothing.
        if (mPrimaryCount > 0 && mSecondaryCount > 0) {
            showDialogAfterUnlock(pkgName);
        } else {
            if (mPrimaryCount > 0) {
                openNotification(touchPrimaryList, this.userId, pkgName);
            } else if (mSecondaryCount > 0) {
                openNotification(mSecondaryNotifications, userId, pkgName);
            }
        }
    }

    private void dispatchClick(View v) {
        // Routes the four notification ids and the four shortcut ids to their handlers; any
        // exception from either handler is caught and logged, so the tap ends without propagating
        // it.
        LogUtil.info(TAG, "Notification icon is clicked " + v);
        try {
            switch (v.getId()) {
                case R.id.iv_notification_0:
                case R.id.iv_notification_1:
                case R.id.iv_notification_2:
                case R.id.iv_notification_3: {
                    handleIconClick(v);
                    break;
                }
                case R.id.iv_shortcut_0:
                case R.id.iv_shortcut_1:
                case R.id.iv_shortcut_2:
                case R.id.iv_shortcut_3: {
                    handleShortcutClick(v);
                    break;
                }
                default:
                    break;
            }
        } catch(Exception e) {
            LogUtil.error(TAG, "handleViewClick send exception");
        }
    }

    private boolean isPointInView(Point point, View view) {
        // Compares against the view's on-screen position, so the point must be in screen
        // coordinates; edges count as inside. Example: a 50x40 view at (100, 200) contains (150,
        // 240) but not (151, 240).
        LogUtil.info(TAG, "isTpInView " + point.x + "  " + point.y);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        LogUtil.debug(TAG, "view " + view + " reasion x = " + x + " y = " + y
         + " with = " + view.getWidth() + " height = " + view.getHeight());
        if (point.x >= x && point.x <= x + view.getWidth() &&
                point.y >= y && point.y <= y + view.getHeight()) {
            return true;
        }
        return false;
    }

    public boolean handleTouch(Point point) {
        // The first clickable view containing the point gets the click and true is returned; a
        // miss returns false.
        LogUtil.info(TAG, "handleTpClick");
            if (clickableViews != null && clickableViews.size() > 0) {
            for (View view : clickableViews) {
                if (view != null && isPointInView(point, view)) {
                    LogUtil.info(TAG, "view was click");
                    dispatchClick(view);
                    return true;
                }
            }
        }
        // no view was hit: restart the touch timeout
        if (ReflectUtils.getSystemProperty(TOUCH_TIMEOUTCONFIG, "no").equals("yes")) {
            setupTimer();
        }
        return false;
    }

    /**
     * Enables the normal touch mode and re-arms the touch timeout alarm.
     * */
    public boolean setupTimer() {
        // Turns normal touch mode on, then re-arms one alarm 5000 ms from now with type 0,
        // RTC_WAKEUP, allowed while idle; when it fires, TpTimeoutReceiver turns the mode off.
        // Without an armed pendingTimerIntent only the mode changes, and true is still returned.
        try {
            cancelTimer3();
            AodTouchController.getInstance().setNormalTouchMode(true);
            if (pendingTimerIntent != null) {
                mAlarmManager.cancel(pendingTimerIntent);
                mAlarmManager.setExactAndAllowWhileIdle(0,
                        Calendar.getInstance().getTimeInMillis() + 5000,
                        pendingTimerIntent);
            }
            LogUtil.debug(TAG, "setupTimer");
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "setupNextTimer FAIL:" + e);
            return false;
        }
    }

    public void cancelTimer3() {
        // Cancels the alarm without changing touch mode, unlike stopTouchTimer.
        LogUtil.debug(TAG, "cancelTimer()");
        if (pendingTimerIntent != null) {
            mAlarmManager.cancel(pendingTimerIntent);
        }
    }

    public void stopTouchTimer() {
        // Cancels the alarm and turns normal touch mode off, only when the timeout was set up in
        // setMode.
        if (pendingTimerIntent != null) {
            mAlarmManager.cancel(pendingTimerIntent);
            AodTouchController.getInstance().setNormalTouchMode(false);
        }
    }

    public void release() {
        // Stats are finished and cleared only in style 00 and only if showAppsCount is positive,
        // set by a count report or by drawing a non-empty list.
        if (mode == STYLE_ID_00) {
            long timeStamp = System.currentTimeMillis();
            if (showAppsCount > 0) {
                CdcTracker.getInstance().finishAppStats(timeStamp);
                CdcTracker.getInstance().clearStats();
            }
        }

        if (pendingTimerIntent != null) {
            stopTouchTimer();
            context.unregisterReceiver(receiver);
        }
    }

    private int indexOfString(String[] strArray, String str) {
        // Linear scan with equals, returning the first matching index or -1; every element must be
        // non-null.
        int index = -1;
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(str)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for a missing package; that is logged and
        // reported as false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private String removeSubstring(String desStr, String subStr) {
        if (desStr.isEmpty()) {
        } else {
            if ((desStr.contains(subStr)) == false) {
                ;
            }
        }
        // Removes the first occurrence of subStr together with the one character after it, the ';'
        // separator. Example: "a;b;c;" minus "b": start 2, length 1, total 6; 2+1+1 = 4 is not
        // above 6, so "a;" + "c;" gives "a;c;". When the match ends the string, as "b" in "a;b", 4
        // > 3 and only "a;" is kept. The caller checks that subStr is present, since indexOf's
        // result is used directly.
        int indexStart = desStr.indexOf(subStr);
        int lengthSub = subStr.length();
        int lengthDes = desStr.length();
        if ((indexStart + lengthSub + 1) > lengthDes) {
            desStr = desStr.substring(0, indexStart);
        } else {
            desStr = desStr.substring(0, indexStart) + desStr.subSequence(indexStart +
                    lengthSub +1, lengthDes);
        }
        return desStr;
    }

    public static void resetDialog() {
        // Drops the static reference without calling dismiss.
        sDialog = null;
    }

    private void showDialog(String packageName) {
        // Built with the application context and given the system alert window type so it can show
        // without an activity; its width is 91% of the display width. Example: a 1080-pixel-wide
        // display gives (int) 982.8 = 982.
        Window win;
        sDialog = new DoubleAppChooseDialog(AODApplication.getAppContext(), packageName);
        sDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        win = sDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.91);
        win.setAttributes(lp);
        sDialog.show();
    }

    private Intent buildVtouchIntent(String id, String business,
                                     String mode, List<String> modeList,
                                     String picturePath) {
        // Empty or null optional arguments add no parameter; each modeList entry adds its own
        // mode_list parameter. Example: the scanner call passes id "screen_clock", business
        // "out_screen" and mode "scan_code", giving three query parameters.
        String VTOUCH_SCHEME_URI = "vtouch://vivo.vtouch.com/launcher";
        String LAUNCHER_DATA_PARAM_ID = "id";
        String LAUNCHER_DATA_PARAM_BUISNESS = "business";
        String LAUNCHER_DATA_PARAM_DEFAULT_MODE = "default_mode";
        String LAUNCHER_DATA_PARAM_SWITCH_MODE_LIST = "mode_list";
        String LAUNCHER_DATA_PARAM_PICTURE_PATH = "picture_path";

        android.net.Uri.Builder builder = Uri.parse(VTOUCH_SCHEME_URI)
                .buildUpon().appendQueryParameter(LAUNCHER_DATA_PARAM_ID, id);
        if (!TextUtils.isEmpty(business)) {
            builder = builder.appendQueryParameter(LAUNCHER_DATA_PARAM_BUISNESS,
                    business);
        }
        if (!TextUtils.isEmpty(mode)) {
            builder = builder.appendQueryParameter(LAUNCHER_DATA_PARAM_DEFAULT_MODE,
                    mode);
        }

        if (modeList != null && modeList.size() > 0) {
            for (String s : modeList) {
                builder =
                        builder.appendQueryParameter(LAUNCHER_DATA_PARAM_SWITCH_MODE_LIST, s);
            }
        }

        if (!TextUtils.isEmpty(picturePath)) {
            builder =
                    builder.appendQueryParameter(LAUNCHER_DATA_PARAM_PICTURE_PATH, picturePath);
        }

        // An action limited to one package; quickToolJump checks with canResolve that some
        // activity handles it before starting it.
        Intent launcherIntent = new Intent();
        launcherIntent.setAction("vivo.intent.action.vtouch.launcher");
        launcherIntent.setData(builder.build());
        launcherIntent.setPackage("com.vivo.vtouch");
        return launcherIntent;
    }

    private boolean canResolve(Intent intent) {
        // True when resolveActivity finds an activity with MATCH_ALL; a null result or any
        // exception gives false.
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_ALL);
            if (ri != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.debug(TAG, "checkActivityResolve " + result);

        return result;
    }

    private class TpTimeoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the timeout action turns normal touch mode off; a null intent or another action
            // is ignored. The alarm is re-armed by setupTimer on the next touch that hits no view.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TOUCH_TIME_OUT_ACTION.equals(action)) {
                LogUtil.debug(TAG, "tp time out");
                AodTouchController.getInstance().setNormalTouchMode(false);
            }
        }
    }
}
