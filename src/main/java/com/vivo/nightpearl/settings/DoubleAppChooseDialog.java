/*
 * Shows a two-choice dialog for one package: the app as installed for user 0, and its clone under
 * the second user id stored in preferences. onCreate reads that id first, because the label and
 * icon loaders use it to badge the clone's entry, and then fills both rows. Tapping an icon passes
 * that user's active notifications for the package to openPackage, which either fires the single
 * notification or launches the app for that user, and then the dialog is dismissed. onStop
 * recycles both bitmaps, resets NotificationLayout's dialog and trims window memory.
 */
package com.vivo.nightpearl.settings;

import android.app.Notification;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.app.VivoContextListDialog;
import com.vivo.content.ImageUtil;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.view.NotificationLayout;

import java.lang.reflect.Method;
import java.util.List;

public class DoubleAppChooseDialog extends VivoContextListDialog implements
        View.OnClickListener {

    private ImageView primaryIcon;
    private ImageView secondIcon;
    private TextView primaryTitle;
    private TextView secondTitle;
    private Context context;
    /**
     * User id of the cloned app, read from preferences in onCreate. createDoubleAppIcon gives up
     * when it is negative, and loadAppLabel badges only when it is above zero.
     */
    private int secondUserId;
    String pkg = null;
    /**
     * Owned by this dialog: created in onCreate, then recycled and set to null in onStop.
     */
    Bitmap primaryBitmap = null;
    Bitmap secondBitmap = null;
    String primaryLabel = null;
    String secondLabel = null;
    /**
     * The primary entry always targets user 0.
     */
    private int primaryUserId = 0;

    public DoubleAppChooseDialog(Context context, String pkg) {
        super(context, null);
        this.context = context;
        this.pkg = pkg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the loaders below, which badge the second entry with this id.
        secondUserId = PrefsUtils.getDoubleAppUserIdRef(context);
        LogUtil.debug("DoubleAppChooseDialog", "mPkg is " + pkg);
        setContentView(R.layout.activity_double_app_choose);
        primaryIcon = findViewById(R.id.primary_pkg_layout_icon);
        secondIcon = findViewById(R.id.second_pkg_layout_icon);
        primaryTitle = findViewById(R.id.primary_pkg_layout_title);
        secondTitle = findViewById(R.id.second_pkg_layout_title);
        // Either loader may return null (null package, package not found, or no bitmap drawn). The
        // null checks below then leave the views with their layout defaults.
        primaryBitmap = loadAppBitmap(pkg, false);
        secondBitmap = loadAppBitmap(pkg, true);
        primaryLabel = loadAppLabel(pkg, false);
        secondLabel = loadAppLabel(pkg, true);
        if (primaryBitmap != null) {
            primaryIcon.setImageBitmap(primaryBitmap);
        }
        if (secondBitmap != null) {
            secondIcon.setImageBitmap(secondBitmap);
        }
        if (primaryLabel != null) {
            primaryTitle.setText(primaryLabel);
        }
        if (secondLabel != null) {
            secondTitle.setText(secondLabel);
        }
        primaryIcon.setOnClickListener(this);
        secondIcon.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (primaryBitmap != null) {
            // The view is cleared before recycling so that it never draws a recycled bitmap.
            primaryIcon.setImageBitmap(null);
            primaryBitmap.recycle();
            primaryBitmap = null;
        }
        if (secondBitmap != null) {
            secondIcon.setImageBitmap(null);
            secondBitmap.recycle();
            secondBitmap = null;
        }
        NotificationLayout.resetDialog();

        // Trimming is best effort: any failure is only logged, and onStop still completes.
        try {
            WindowManagerGlobal.getInstance().trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (Exception e) {
            LogUtil.error("DoubleAppChooseDialog", "removeView trim error " + e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.primary_pkg_layout_icon) {
            // The notification list is queried per user, so the primary and the clone can take
            // different paths in openPackage. The dialog is dismissed whether or not the launch
            // succeeds.
            openPackage(ReflectUtils.getAppActiveNotifications(pkg, primaryUserId), primaryUserId);
            dismiss();
        } else if (v.getId() == R.id.second_pkg_layout_icon) {
            openPackage(ReflectUtils.getAppActiveNotifications(pkg, secondUserId), secondUserId);
            dismiss();
        }
    }

    /**
     * Returns the app's label, or null when pkg is null or the lookup fails. With isDoubleTitle it
     * asks PackageManager for the label badged for the second user. It does so only when a label
     * was found and secondUserId is positive; otherwise both entries get the plain label.
     */
    private String loadAppLabel(String pkg, boolean isDoubleTitle) {
        String title = null;
        ApplicationInfo appInfo = null;
        PackageManager pm = getContext().getPackageManager();

        if (pkg == null) {
            return null;
        }

        try {
            appInfo = pm.getApplicationInfo(pkg, 0);
            LogUtil.debug("DoubleAppChooseDialog", "applicationInfo:" + appInfo);
            title = (String) pm.getApplicationLabel(appInfo);
        } catch (Exception e) {
            LogUtil.error("DoubleAppChooseDialog", "e:" + e);
        }

        if (isDoubleTitle && title != null && secondUserId > 0) {
            UserHandle user = ReflectUtils.createUserHandle(secondUserId);
            title = (String) pm.getUserBadgedLabel(title, user);
        }

        return title;
    }

    /**
     * Builds the clone's icon bitmap by badging the launcher icon for the second user and then
     * redrawing it. On Android 10 or later, the reflective IconRedrawManger call receives the
     * unbadged icon, while the ImageUtil paths receive the badged one. For example, on Android 10
     * with the class missing, Class.forName throws and the catch runs; on ROM version 9 the badged
     * drawable then goes to createRedrawIconBitmap(doubleAppIcon, true). Returns null when
     * secondUserId is negative or when every path yields nothing.
     */
    private Bitmap createDoubleAppIcon(ApplicationInfo appInfo, PackageManager pm) {
        Drawable appIcon = appInfo.loadIcon(pm);
        Drawable doubleAppIcon;
        Bitmap bitmapIcon = null;

        if (secondUserId < 0) {
            return bitmapIcon;
        }

        UserHandle user = ReflectUtils.createUserHandle(secondUserId);
        doubleAppIcon = pm.getUserBadgedIcon(appIcon, user);
        LogUtil.debug("DoubleAppChooseDialog", " doubleAppIcon:" + doubleAppIcon);

        if (DeviceUtils.getInstance().isAndroid10OrLater()) {
            // Redraw through IconRedrawManger, falling back to ImageUtil on failure
            try {
                Class iconReflect = Class.forName("com.vivo.content.IconRedrawManger");
                Method method = iconReflect.getMethod("getInstance", Context.class);
                method.setAccessible(true);
                // getInstance is static, so it is invoked with a null receiver.
                Object object = method.invoke(null, context);
                method = iconReflect.getMethod("createDoubleAppBitmap", Context.class, Drawable.class, String.class,String.class, boolean.class);
                method.setAccessible(true);
                Object redrawIconBitmap = method.invoke(object, context, appIcon, appInfo.packageName, null, true);
                if (redrawIconBitmap != null) {
                    bitmapIcon = (Bitmap) redrawIconBitmap;
                }
            } catch (Exception e) {
                LogUtil.info("DoubleAppChooseDialog", "loadDoubleInstanceIcon failed create appIcon");
                // ROM version 9 and later use the two-argument redraw overload with true; older
                // ROMs use the one-argument overload.
                if (FtBuild.getRomVersion() >= 9) {
                    bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(doubleAppIcon, true);
                } else {
                    bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(doubleAppIcon);
                }
            }
        } else if (FtBuild.getRomVersion() >= 9) {
            bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(doubleAppIcon, true);
        } else {
            bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(doubleAppIcon);
        }

        // If no redraw produced a bitmap, a copy of the badged drawable's bitmap is used.
        if (bitmapIcon == null && doubleAppIcon instanceof BitmapDrawable
                && ((BitmapDrawable) doubleAppIcon).getBitmap() != null) {
            // Copying gives this dialog its own bitmap, so recycling it in onStop leaves the
            // drawable's bitmap untouched.
            bitmapIcon = ((BitmapDrawable) doubleAppIcon).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        }

        LogUtil.debug("DoubleAppChooseDialog", " doubleAppIcon 2:" + bitmapIcon);
        return bitmapIcon;
    }

    /**
     * Same redraw chain as createDoubleAppIcon, but for the unbadged icon and through
     * createIconBitmap. It tries the reflective redraw on Android 10 or later, and ImageUtil on
     * failure or on older releases. If everything else yields null, it uses a copy of the
     * drawable's bitmap.
     */
    private Bitmap createAppIcon(ApplicationInfo appInfo, PackageManager pm) {
        Drawable appIcon = appInfo.loadIcon(pm);
        Bitmap bitmapIcon = null;
        if (DeviceUtils.getInstance().isAndroid10OrLater()) {
            try {
                Class iconReflect = Class.forName("com.vivo.content.IconRedrawManger");
                Method method = iconReflect.getMethod("getInstance", Context.class);
                method.setAccessible(true);
                Object object = method.invoke(null, context);
                method = iconReflect.getMethod("createIconBitmap", Context.class, Drawable.class, String.class, String.class, boolean.class);
                method.setAccessible(true);
                Object redrawIconBitmap = method.invoke(object, context, appIcon, appInfo.packageName, null, true);
                if (redrawIconBitmap != null) {
                    bitmapIcon = (Bitmap) redrawIconBitmap;
                }
            } catch (Exception e) {
                LogUtil.info("DoubleAppChooseDialog", "loadAppIcon failed create appIcon");
                if (FtBuild.getRomVersion() >= 9) {
                    bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(appIcon, true);
                } else {
                    bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(appIcon);
                }
            }
        } else if (FtBuild.getRomVersion() >= 9) {
            bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(appIcon, true);
        } else {
            bitmapIcon = ImageUtil.getInstance(context).createRedrawIconBitmap(appIcon);
        }

        if (bitmapIcon == null && appIcon instanceof BitmapDrawable
                && ((BitmapDrawable) appIcon).getBitmap() != null) {
            bitmapIcon = ((BitmapDrawable) appIcon).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        }

        LogUtil.debug("DoubleAppChooseDialog", " loadAppIcon:" + bitmapIcon);
        return bitmapIcon;
    }

    /**
     * Looks up the ApplicationInfo once and routes to the clone or primary icon builder. A null
     * package, or a failed lookup (the exception is logged), returns null before any drawing.
     */
    private Bitmap loadAppBitmap(String pkg, boolean isDoubleTitle) {
        Bitmap bitmapIcon = null;
        ApplicationInfo appInfo = null;
        PackageManager pm = getContext().getPackageManager();

        if (pkg == null) {
            return null;
        }

        try {
            appInfo = pm.getApplicationInfo(pkg, 0);
            LogUtil.debug("DoubleAppChooseDialog", "applicationInfo:" + appInfo);
        } catch (Exception e) {
            LogUtil.error("DoubleAppChooseDialog", "e:" + e);
        }

        if (appInfo == null) {
            return null;
        }

        if (isDoubleTitle) {
            bitmapIcon = createDoubleAppIcon(appInfo, pm);
        } else {
            bitmapIcon = createAppIcon(appInfo, pm);
        }

        return bitmapIcon;
    }

    /**
     * Opens pkg for switchUserId based on its active notifications; a null list does nothing.
     */
    private void openPackage(List<StatusBarNotification> sbns, int switchUserId) {
        if (sbns == null) {
            return;
        }

        int count = sbns.size();
        // A single notification is opened directly, otherwise the app is launched for the user
        if (1 == count) {
            Notification notification;
            try {
                LogUtil.debug("DoubleAppChooseDialog", "start pkg notification " + pkg +
                        " userId " + switchUserId);
                // This path uses switchUserId only for logging, because the PendingIntent carries
                // its own target. A missing contentIntent or a cancelled intent throws here and is
                // only logged.
                notification = sbns.get(0).getNotification();
                notification.contentIntent.send();
            } catch (Exception e) {
                LogUtil.error("DoubleAppChooseDialog", "PendingIntent send exception");
                LogUtil.logThrowable("DoubleAppChooseDialog", e);
            }
        } else {
            // Both zero and several notifications land here. If the package has no launch
            // activity, the intent is null and nothing is started.
            Intent app = getContext().getPackageManager().getLaunchIntentForPackage(pkg);
            if (app != null) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed whether or not context is an
                // Activity. CLEAR_TOP finishes any activities above an existing instance of the
                // launch activity in its task.
                app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(app != null) {
                    LogUtil.debug("DoubleAppChooseDialog", "start pkg activity " + pkg + " userId " + switchUserId);

                    try {
                        // startActivityAsUser is reached by reflection on the context, so the
                        // launch goes to the chosen user's copy of the app. Any reflective or
                        // launch failure is logged.
                        ReflectUtils.invokeDeclaredMethod(context, "startActivityAsUser",
                                    new Class[] {Intent.class, UserHandle.class},
                                    new Object[] {app, ReflectUtils.createUserHandle(switchUserId)});
                    } catch (Exception e) {
                        LogUtil.error("DoubleAppChooseDialog", "PendingIntent send exception");
                        LogUtil.logThrowable("DoubleAppChooseDialog", e);
                    }
                }
            }
        }
    }
}
