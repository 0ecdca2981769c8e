/*
 * Shows up to four app icons for packages that have notifications, plus a "+N" label for the rest,
 * and opens the tapped app. The package list comes from the secure setting
 * "screen_off_clock_notification_list" (JSON) via refresh, or from setNotificationList, and is
 * reversed before display. handleTpClick hit-tests a screen point against the icons, looks up that
 * package's active notifications for this user and, on the owner user, a second user, then either
 * launches the notification's target or posts a message to the main-looper handler that shows a
 * user chooser dialog. When the keyguard is locked, it is dismissed first and the action runs only
 * when dismissal succeeds. initViews must run after inflation, because it fills the icon list that
 * updateView and handleTpClick index into.
 */
package com.vivo.aod_keyguard.Notification;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.policy.KeyguardDismissCallback;
import com.vivo.aod_keyguard.R;
import com.vivo.content.IconRedrawManger;

import constants.PkgConstants;

import j1.AodPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m1.ConfigHelper;
import com.vivo.nightpearl.GsonTool;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

import com.vivo.nightpearl.settings.DoubleAppChooseDialog;

public class NotificationLayout extends LinearLayout {
    /**
     * Bound to the main looper, so the chooser dialog is built on the main thread whichever thread
     * calls chooseDoublePkg or its keyguard-dismiss callback.
     */
    private final NotificationHandler mHandler;

    /**
     * Neither constructor looks up child views; that waits for initViews, once the layout's
     * children exist.
     */
    public NotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mHandler = new NotificationHandler();
    }

    public NotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mHandler = new NotificationHandler();
    }

    /**
     * Static and created lazily on first use in getNotificationDrawable, so all instances share
     * one redraw manager.
     */
    private static IconRedrawManger iconRedrawManager;
    /**
     * Holds only the most recently shown chooser; each showPkgDialog call replaces it with a new
     * dialog.
     */
    private static DoubleAppChooseDialog chooseDialog;
    /**
     * Package names in display order: entry i is drawn in icon slot i for i below 4, and entries
     * from index 4 on are only counted in numberView. It is replaced wholesale by
     * updateNotificationList and setNotificationList.
     */
    private List pkgList = new ArrayList();
    /**
     * Filled by initViews in the order of ids iv_notification_0 to _3, so list index and slot id
     * match; until then, get(i) in updateView and handleTpClick has nothing to return.
     */
    private final List iconViews = new ArrayList();
    private TextView numberView;
    private final Context mContext;
    /**
     * Set by reflection in initViews; stays 0 if that call fails.
     */
    private int mUserId;

    private class NotificationHandler extends Handler {

        public NotificationHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Message code 2 is the only one handled here; chooseDoublePkg sends it with the
                // package name as obj.
                if (msg.what == 2) {
                    String pkgName = (String) msg.obj;
                    showPkgDialog(mContext, pkgName);
                }
            } catch (Exception e) {
                LogUtil.error("NotificationLayout", "handleMessage: " + e.getMessage());
            }
        }

    }

    /**
     * Uses a system alert window type so the dialog has no activity window token to attach to.
     * With bottom gravity, lp.y is the offset up from the bottom edge: on a 2400 px tall display,
     * y = 240, lifting the dialog by a tenth of the height.
     */
    private static void showPkgDialog(Context context, String pkgName) {
        chooseDialog = new DoubleAppChooseDialog(context, pkgName);
        chooseDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widowHeight = wm.getDefaultDisplay().getHeight();
        lp.y = (int) (widowHeight * 0.1);
        window.setAttributes(lp);
        chooseDialog.show();
    }

    /**
     * Maps a service package to the package whose launcher intent is tried when
     * getLaunchIntentForPackage finds none for the service; any other name is returned unchanged.
     */
    private static String mapPkgAlias(String pkg) {
        String realPkg = pkg;
        if ("com.android.phone".equals(pkg)) {
            realPkg = "com.android.dialer";
        } else if ("com.android.mms.service".equals(pkg)) {
            realPkg = "com.android.mms";
        }
        return realPkg;
    }

    /**
     * Tries each candidate in order for mUserId and returns the first non-empty list, or null when
     * none has notifications. For example, "com.android.dialer" checks itself, then
     * PkgConstants.SYSTEM_DIALER, the Google dialer and telecom; an unlisted package checks only
     * itself.
     */
    private List getPkgNotifications(String pkg) {
        String[] pkgs;
        if ("com.android.mms".equals(pkg)) {
            pkgs = new String[]{pkg, "com.google.android.apps.messaging", "com.android.mms.service"};
        } else if ("com.android.dialer".equals(pkg)) {
            pkgs = new String[]{pkg, PkgConstants.SYSTEM_DIALER, "com.google.android.dialer", "com.android.server.telecom"};
        } else {
            pkgs = new String[]{pkg};
        }

        for (int i = 0; i < pkgs.length; i++) {
            String pkgName = pkgs[i];
            List notifications = ReflectUtils.getAppActiveNotifications(pkgName, mUserId);

            if (notifications != null && !notifications.isEmpty()) {
                return notifications;
            }
        }

        return null;
    }

    private Drawable getNotificationDrawable(String pkg) {
        try {
            Bitmap bitmap;
            // When the config uses the contacts dialer and the package is contacts, the icon comes
            // from the TwelveKeyDialer activity, not the contacts app icon, and the activity class
            // is passed to the redraw manager.
            if (ConfigHelper.getInstance(mContext).useContactsDialer(mContext)
                    && "com.android.contacts".equals(pkg)) {
                ComponentName componentName = new ComponentName("com.android.contacts", "com.android.dialer.TwelveKeyDialer");
                ActivityInfo activityInfo = mContext.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
                Drawable iconDrawable = activityInfo.loadIcon(mContext.getPackageManager());
                if (iconRedrawManager == null) {
                    iconRedrawManager = IconRedrawManger.getInstance(mContext.getApplicationContext());
                }
                bitmap = iconRedrawManager.createIconBitmap(mContext, iconDrawable, pkg, "com.android.dialer.TwelveKeyDialer", false);
            } else {
                // For the dialer and mms names, the icon is taken from the first installed
                // replacement in the order shown; if none is installed, the given package's own
                // icon is requested.
                String realPkg = pkg;
                if ("com.android.dialer".equals(pkg)) {
                    if (isAppInstalled(mContext, "com.google.android.dialer")) {
                        realPkg = "com.google.android.dialer";
                    } else if (isAppInstalled(mContext, "com.android.server.telecom")) {
                        realPkg = "com.android.server.telecom";
                    }
                } else if ("com.android.mms".equals(pkg)) {
                    if (isAppInstalled(mContext, "com.google.android.apps.messaging")) {
                        realPkg = "com.google.android.apps.messaging";
                    } else if (isAppInstalled(mContext, "com.android.mms.service")) {
                        realPkg = "com.android.mms.service";
                    }
                }
                Drawable drawable = mContext.getPackageManager().getApplicationIcon(realPkg);
                if (iconRedrawManager == null) {
                    iconRedrawManager = IconRedrawManger.getInstance(mContext.getApplicationContext());
                }
                bitmap = iconRedrawManager.createIconBitmap(mContext, drawable, realPkg, null, false);
            }
            // Crop example: a 180 px square icon is cut from offset (30, 30) with size 120 x 120;
            // integer division drops remainders.
            if (!AodPreferences.useFullIcon(mContext)) {
                // keep only the central two thirds of the icon
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                bitmap = Bitmap.createBitmap(bitmap, width / 6, height / 6, width * 2 / 3, height * 2 / 3);
            }
            return new BitmapDrawable(mContext.getResources(), bitmap);

        } catch (Exception e) {
            LogUtil.error("NotificationLayout", "getNotificationDrawable:" + e);
            return null;
        }
    }

    /**
     * Maps the tapped icon's id to the pkgList entry of the same index, gathers that package's
     * notifications for this user and maybe a second user, and picks chooser, single launch or
     * nothing. Does nothing when pkgList is empty.
     */
    private void handleNotificationViewClick(View icon) {
        if (pkgList.isEmpty()) {
            LogUtil.info("NotificationLayout", "handleNotificationViewClick return for mShowAppList is zero");
            return;
        }
        icon.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        String touchPkgName = null;
        List touchPrimarylist;
        List touchSecondList;
        int iv_icon0 = R.id.iv_notification_0;
        int iv_icon1 = R.id.iv_notification_1;
        int iv_icon2 = R.id.iv_notification_2;
        int iv_icon3 = R.id.iv_notification_3;
        int id = icon.getId();
        int touchPrimaryListCnt = 0;
        int userId = 0;
        int touchSecondListCnt = 0;

        // Icon slot k reads pkgList.get(k); handleTpClick only passes slots below pkgList.size(),
        // so the index exists.
        if (id == iv_icon0) {
            touchPkgName = (String) pkgList.get(0);
        } else if (id == iv_icon1) {
            touchPkgName = (String) pkgList.get(1);
        } else if (id == iv_icon2) {
            touchPkgName = (String) pkgList.get(2);
        } else if (id == iv_icon3) {
            touchPkgName = (String) pkgList.get(3);
        }

        LogUtil.debug("NotificationLayout", "handleNotificationViewClick name " + touchPkgName);
        // Primary lookup goes through the alias candidates of getPkgNotifications; the second-user
        // lookup below queries only the exact package name.
        touchPrimarylist = getPkgNotifications(touchPkgName);
        if (touchPrimarylist != null) {
            touchPrimaryListCnt = touchPrimarylist.size();
            LogUtil.debug("NotificationLayout", "touchPrimarylist is " + touchPrimarylist);
        }
        touchSecondList = null;
        //only Home user try to access Second User
        if (mUserId == UserHandle.USER_OWNER && ConfigHelper.isSecondUserSupported()) {
            userId = ConfigHelper.getSecondUserId(mContext);
            if (UserHandle.USER_NULL != userId) {
                touchSecondList = ReflectUtils.getAppActiveNotifications(touchPkgName, userId);
                if (touchSecondList != null) {
                    touchSecondListCnt = touchSecondList.size();
                    LogUtil.debug("NotificationLayout", "touchSecondlist is " + touchSecondList);
                }
            }
        }

        // Notifications for both users open the chooser; for one user, that user's list is
        // launched; with none, the tap does nothing beyond the haptic feedback.
        if (touchPrimaryListCnt > 0 && touchSecondListCnt > 0) {
            chooseDoublePkg(touchPkgName);
        } else if (touchPrimaryListCnt > 0) {
            startSinglePkg(touchPrimarylist, mUserId, touchPkgName);
        } else if (touchSecondListCnt > 0) {
            startSinglePkg(touchSecondList, userId, touchPkgName);
        }
    }

    /**
     * Compares a screen-space point with the view's on-screen bounds, edges included. A view at
     * (100, 200) sized 50 x 50 accepts (150, 250) but not (151, 250).
     */
    private static boolean isPointInView(Point p, View v) {
        LogUtil.info("NotificationLayout", "isTpInView " + p.x + "  " + p.y);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        LogUtil.debug("NotificationLayout", "view " + v + " reasion x = " + x + " y = " + y + " with = " + v.getWidth() + " height = " + v.getHeight());

        if (p.x >= x && p.x <= x + v.getWidth()) {
            if (p.y >= y && p.y <= y + v.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With exactly one notification, the content intent's target is opened; with more, the app's
     * launcher activity is opened. Either start goes through a reflected startActivityAsUser for
     * the given user. Callers in this class pass only non-empty lists.
     */
    private void startPkgNotification(List notification, int userId, String pkg) {
        int sbnCnt = notification.size();
        String sbnPkgName;
        PendingIntent pendingIntent;

        if (sbnCnt == 1) {
            LogUtil.info("NotificationLayout", "sbnCnt == 1");
            try {
                // The Intent inside the PendingIntent is read through ReflectUtils, so it can be
                // started with an explicit user instead of sending the PendingIntent.
                pendingIntent = ((StatusBarNotification) notification.get(0)).getNotification().contentIntent;
                Intent intent = ReflectUtils.getIntent(pendingIntent);
                if (intent != null) {
                    UserHandle user = ReflectUtils.createUserHandle(userId);
                    Intent launchIntent = intent;
                    // A content intent that resolves to no activity, for example one aimed at a
                    // receiver or service, would not open anything, so the package's launcher
                    // intent is used, then the alias package's.
                    boolean isActivity = (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null);
                    LogUtil.info("NotificationLayout", "intent target isActivity: " + isActivity);
                    if (!isActivity) {
                        launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
                        if (launchIntent == null) {
                            launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mapPkgAlias(pkg));
                        }
                    }
                    LogUtil.info("NotificationLayout", "intent content: " + launchIntent);
                    if (launchIntent != null) {
                        ReflectUtils.invokeDeclaredMethod(mContext, "startActivityAsUser", new Class[]{Intent.class, UserHandle.class}, new Object[]{launchIntent, user});
                    } else {
                        LogUtil.error("NotificationLayout", "startSinglePkgNotification intent is null ");
                    }
                } else {
                    LogUtil.error("NotificationLayout", "startSinglePkgNotification intent is null ");
                }
            } catch (Exception e) {
                LogUtil.error("NotificationLayout", "PendingIntent send exception. message: " + e.getMessage());
                // Fallback when anything above threw: after 300 ms the active notifications are
                // read again and the first one's content PendingIntent is sent directly, without
                // the explicit user handle.
                try {
                    Thread.sleep(300);
                    List newNotification = ReflectUtils.getAppActiveNotifications(pkg, userId);
                    if (newNotification == null || newNotification.isEmpty()) {
                        LogUtil.debug("NotificationLayout", " new notification send fail, notification = " + newNotification);
                    } else {
                        ((StatusBarNotification) newNotification.get(0)).getNotification().contentIntent.send();
                    }
                } catch (Exception e2) {
                    LogUtil.error("NotificationLayout", "PendingIntent send exception again " + pkg + "; message: " + e2.getMessage());
                }
            }
        } else {
            // The app to open comes from the first notification's own package, which can differ
            // from pkg when the list was found through an alias candidate.
            LogUtil.info("NotificationLayout", "sbnCnt = " + sbnCnt);
            try {
                Intent intent = null;
                sbnPkgName = ((StatusBarNotification) notification.get(0)).getPackageName();
                intent = mContext.getPackageManager().getLaunchIntentForPackage(sbnPkgName);
                // When the package has no launcher intent, it waits 300 ms and tries the alias
                // package from mapPkgAlias.
                if (intent == null) {
                    Thread.sleep(300);
                    intent = mContext.getPackageManager().getLaunchIntentForPackage(mapPkgAlias(sbnPkgName));
                }
                if (intent != null) {
                    ReflectUtils.invokeDeclaredMethod(mContext, "startActivityAsUser", new Class[]{Intent.class, UserHandle.class}, new Object[]{intent, ReflectUtils.createUserHandle(userId)});
                } else {
                    LogUtil.info("NotificationLayout", "startSinglePkgNotification intent is null ");
                }
            } catch (Exception e3) {
                LogUtil.error("NotificationLayout", "PendingIntent send exception");
            }
        }
    }

    /**
     * Calls resumeAppSwitches first, then, if the keyguard is unlocked for mUserId, posts message
     * 2 to show the chooser right away; otherwise the message is posted only from
     * onDismissSucceeded. Cancel and error only log, so the chooser never appears in those cases.
     */
    private void chooseDoublePkg(String pkg) {
        LogUtil.info("NotificationLayout", "startDoublePkgChooseActivity " + pkg);
        ReflectUtils.resumeAppSwitches();
        Context context = mContext;
        if (ReflectUtils.isKeyguardUnlocked(context, mUserId)) {
            try {
                Message message = new Message();
                message.what = 2;
                message.obj = pkg;
                this.mHandler.sendMessage(message);
            } catch (Exception e) {
                LogUtil.error("NotificationLayout", "  start error: " + e);
            }
        } else {
            // Each super call is wrapped so a failure in the base callback is logged and, on
            // success, does not stop the message from being posted.
            ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {

                @Override
                public void onDismissCancelled() {
                    try {
                        super.onDismissCancelled();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "dismissKeyguard onDismissCancelled error" + e.getMessage());
                    }
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissCancelled");
                }

                @Override
                public void onDismissError() {
                    try {
                        super.onDismissError();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "dismissKeyguard onDismissError" + e.getMessage());
                    }
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissError");
                }

                @Override
                public void onDismissSucceeded() {
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissSucceeded");
                    try {
                        super.onDismissSucceeded();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "  onDismissSucceeded error: " + e);
                    }
                    try {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = pkg;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "  start error: " + e);
                    }
                }
            }, null);
        }
    }

    /**
     * Same keyguard gate as chooseDoublePkg, but on success startPkgNotification runs directly: on
     * the calling thread when unlocked, inside onDismissSucceeded otherwise. The lock check always
     * uses mUserId, even when userId is the second user.
     */
    private void startSinglePkg(final List notifications, final int userId, final String pkg) {
        LogUtil.info("NotificationLayout", "startSinglePkgNotification " + pkg);
        ReflectUtils.resumeAppSwitches();
        Context context = mContext;
        if (ReflectUtils.isKeyguardUnlocked(context, mUserId)) {
            startPkgNotification(notifications, userId, pkg);
        } else {
            ReflectUtils.dismissKeyguard(new KeyguardDismissCallback() {

                @Override
                public void onDismissCancelled() {
                    try {
                        super.onDismissCancelled();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "dismissKeyguard onDismissCancelled error" + e.getMessage());
                    }
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissCancelled");
                }

                @Override
                public void onDismissError() {
                    try {
                        super.onDismissError();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "dismissKeyguard onDismissError" + e.getMessage());
                    }
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissError");
                }

                @Override
                public void onDismissSucceeded() {
                    try {
                        super.onDismissSucceeded();
                    } catch (Exception e) {
                        LogUtil.error("NotificationLayout", "dismissKeyguard onDismissSucceeded error" + e.getMessage());
                    }
                    LogUtil.info("NotificationLayout", "dismissKeyguard onDismissSucceeded");
                    startPkgNotification(notifications, userId, pkg);
                }
            }, null);
        }
    }

    /**
     * Any read or parse failure, or a bean with no list, leaves pkgList empty rather than keeping
     * stale packages.
     */
    private void updateNotificationList() {
        LogUtil.debug("NotificationLayout", "updateNotificationList");
        // Guarantees a list exists for the clear() calls on the failure paths below.
        if (pkgList == null) {
            LogUtil.debug("NotificationLayout", "Notification list is null!");
            pkgList = new ArrayList();
        }

        try {
            String notificationStrings = Settings.Secure.getString(mContext.getContentResolver(), "screen_off_clock_notification_list");
            NotificationBean bean = (NotificationBean) GsonTool.fromJson(notificationStrings, NotificationBean.class);
            if (bean == null || bean.getNotificationList() == null) {
                LogUtil.debug("NotificationLayout", "Event parse fail!");
                pkgList.clear();
            } else {
                // The bean's own list becomes pkgList and is reversed in place, so the setting's
                // last entry fills icon slot 0.
                pkgList = bean.getNotificationList();
                Collections.reverse(pkgList);
            }
            LogUtil.debug("NotificationLayout", "updateNotificationList notificationList=" + pkgList);
        } catch (Exception e) {
            LogUtil.error("NotificationLayout", "updateNotificationList e: " + e.getMessage());
            pkgList.clear();
        }
    }

    /**
     * Slots 0 to 3 show the icon of the pkgList entry with the same index or are hidden; a slot
     * whose icon fails to load is hidden but keeps its index, so later slots do not shift. The
     * icon loop and the count label each have their own try, so a failure in one does not block
     * the other.
     */
    private void updateView() {
        LogUtil.debug("NotificationLayout", "updateView: " + pkgList);

        try {
            for (int i = 0; i < 4; i++) {
                if (i < pkgList.size()) {
                    Drawable drawable = getNotificationDrawable((String) pkgList.get(i));
                    if (drawable != null) {
                        ((ImageView) iconViews.get(i)).setImageDrawable(drawable);
                        ((ImageView) iconViews.get(i)).setVisibility(View.VISIBLE);
                    } else {
                        LogUtil.error("NotificationLayout", "drawable is null:" + (String) pkgList.get(i));
                        ((ImageView) iconViews.get(i)).setImageDrawable(null);
                        ((ImageView) iconViews.get(i)).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) iconViews.get(i)).setImageDrawable(null);
                    ((ImageView) iconViews.get(i)).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.error("NotificationLayout", "updateView icon e: " + e.getMessage());
        }

        try {
            if (numberView != null) {
                // The label counts entries beyond the four slots: 6 packages show "+2"; 4 or fewer
                // hide it.
                if (pkgList.size() > 4) {
                    numberView.setText("+" + (pkgList.size() - 4));
                    numberView.setVisibility(View.VISIBLE);
                } else {
                    numberView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e2) {
            LogUtil.error("NotificationLayout", "updateView number e: " + e2.getMessage());
        }
    }

    /**
     * The point must be in screen coordinates, since isPointInView compares against
     * getLocationOnScreen. Only the first min(pkgList.size(), 4) icons are tested, and the first
     * hit handles the tap.
     */
    public void handleTpClick(Point tp) {
        LogUtil.info("NotificationLayout", "handleTpClick");
        if (pkgList == null || pkgList.isEmpty()) {
            return;
        }
        int startIconIndex = 0;
        int startIconIndexOffset = 4;

        for (int i = startIconIndex; i < pkgList.size() && i < startIconIndexOffset; i++) {
            View childView = (View) iconViews.get(i);
            if (childView != null && isPointInView(tp, childView)) {
                LogUtil.info("NotificationLayout", "view was click");
                handleNotificationViewClick(childView);
                break;
            }
        }
    }

    /**
     * Appends the four icon views in slot order on each call and then loads data through refresh,
     * so it must run after the children are inflated and before taps are handled.
     */
    public void initViews() {
        iconViews.add((ImageView) findViewById(R.id.iv_notification_0));
        iconViews.add((ImageView) findViewById(R.id.iv_notification_1));
        iconViews.add((ImageView) findViewById(R.id.iv_notification_2));
        iconViews.add((ImageView) findViewById(R.id.iv_notification_3));

        numberView = findViewById(R.id.tv_notification_number);

        try {
            // Context.getUserId is reached by reflection; on failure mUserId stays 0 and every
            // lookup uses user 0.
            mUserId = (Integer) ReflectUtils.invokeDeclaredMethod(mContext, "getUserId", new Class[0], new Object[0]);
        } catch (Exception e2) {
            LogUtil.error("NotificationLayout", "get mUserId e:" + e2.getMessage());
        }
        refresh();
    }

    /**
     * True only when getPackageInfo returns info for the name; a null context or an unknown
     * package gives false.
     */
    public boolean isAppInstalled(Context context, String str) {
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("NotificationLayout", "isAppInstalled exception is " + e);
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * The order matters: updateView reads the pkgList that updateNotificationList has just
     * replaced.
     */
    public void refresh() {
        updateNotificationList();
        updateView();
    }

    /**
     * Copies the caller's list before reversing, so the argument is not modified; null empties the
     * display. Unlike refresh, it does not read the secure setting.
     */
    public void setNotificationList(ArrayList pkgList) {
        if (pkgList != null) {
            this.pkgList = new ArrayList(pkgList);
            Collections.reverse(this.pkgList);
        } else {
            this.pkgList.clear();
            LogUtil.debug("NotificationLayout", "updateView: pkgList is null");
        }
        updateView();
    }
}
