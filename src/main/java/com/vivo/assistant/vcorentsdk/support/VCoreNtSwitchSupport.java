/*
 * Keeps a cached view of the notification master switch, five per-surface display switches and
 * this app's own business switch, all read from Settings.System, where an absent key counts as on.
 * init fills every flag, stores the listener and subscribes with an asynchronous request. Each
 * successful response names one switch, and the switchName chooses which setting is re-read and
 * which listener method may fire. The listener hears about a change only if the cached value
 * actually differs.
 */
package com.vivo.assistant.vcorentsdk.support;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;
import com.vivo.vipc.internal.e.c;

import org.json.JSONObject;

class VCoreNtSwitchSupport {

    /**
     * Setting names. Most of them are also compared against the switchName field of each response,
     * so they must match what the sender puts there.
     */
    static String switchSelectorKey = "superx_notification_selector";
    static String desktopNotificationKey = "superx_desktopscreen_notification";
    static String lockscreenNotificationKey = "superx_lockscreen_notification";
    static String nightpearlNotificationKey = "superx_nightpearl_notification";
    static String statusbarNotificationKey = "superx_statusbar_notification";
    static String gameboxNotificationKey = "superx_gamebox_notification";

    /**
     * Prefix of the per-app business key; it is completed with the package name, whose dots become
     * underscores.
     */
    static String notificationPrefix = "superx_notification_";

    /**
     * All flags start true and are volatile, so updates made in the response callback are visible
     * to threads reading them.
     */
    private static volatile boolean vcoreSwitchOn = true;

    private static volatile boolean showOnDesktop = true;
    private static volatile boolean showOnLockscreen = true;
    private static volatile boolean showOnNightpearl = true;
    private static volatile boolean showOnStatusbar = true;
    private static volatile boolean showOnGamebox = true;

    private static volatile boolean businessOn = true;

    /**
     * Set by init and read in the callback; a null listener just suppresses the callbacks.
     */
    private static SwitchListener listener;

    /**
     * Every flag is read synchronously before the request is sent, so the flags hold real values
     * even if no response ever arrives.
     */
    public static void init(Context context, SwitchListener l) {
        listener = l;
        // Read through BusConfig's application context, not the context passed in.
        vcoreSwitchOn = queryVCoreSwitchState();

        // Each display flag is true only when its setting is exactly 1, and a missing setting
        // defaults to 1.
        showOnDesktop = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                .getContentResolver(),
                desktopNotificationKey,
                1) == 1;
        showOnLockscreen = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                .getContentResolver(),
                lockscreenNotificationKey,
                1) == 1;
        showOnNightpearl = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                        .getContentResolver(),
                nightpearlNotificationKey,
                1) == 1;
        showOnStatusbar = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                .getContentResolver(),
                statusbarNotificationKey,
                1) == 1;
        showOnGamebox = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                .getContentResolver(),
                gameboxNotificationKey,
                1) == 1;
        c.b("VCoreNtSwitchSupport", "queryVCoreNtDisplayState isShowOnDs="
                + showOnDesktop + ", isShowOnLs=" + showOnLockscreen + ", isShowOnOs=" + showOnNightpearl
                + ", isShowOnSb=" + showOnStatusbar
                + ", isShowOnGb=" + showOnGamebox);
        businessOn = queryBusinessState(context);
        c.b("VCoreNtSwitchSupport", "init isVCoreNtSwitchOn=" + vcoreSwitchOn
                + ", isVCoreNtBusinessOn=" + businessOn);

        // The handler ignores null or failed responses entirely, so no flag changes without a
        // successful reply.
        Request.obtain("com.vivo.assistant", "biz_schema_assistant_vcorent_switch")
                .storage("mmkv").action(2)
                .body(StringBody.create("{cmd: 110000}"))
                .asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        if (response != null && response.isSuccess()) {
                            try {
                                String json = response.getStringData();
                                JSONObject jsonObject = new JSONObject(json);
                                String switchName = jsonObject.getString("switchName");
                                // newState is not used to set any flag: every branch re-reads the
                                // setting itself, so the cached value follows Settings even if the
                                // reported state disagrees.
                                boolean newState = jsonObject.getBoolean("switchState");

                                c.b("VCoreNtSwitchSupport", "switchStateChange switchName="
                                        + switchName + ", newState=" + newState);

                                // Rebuilt for each response from the running app's package. For
                                // example, com.example.app gives
                                // superx_notification_com_example_app, the same key
                                // queryBusinessState reads.
                                String current = com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                        .getPackageName().replaceAll("\\.", "_");
                                String businessKey = notificationPrefix + current;

                                // A master-switch change refreshes all five display flags and the
                                // business flag silently. It then fires only onSwitchChanged, and
                                // only if the master value itself changed; no display or business
                                // callbacks are sent in this branch.
                                if (TextUtils.equals(switchName, switchSelectorKey)) {
                                    showOnDesktop = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                                    .getContentResolver(),
                                            desktopNotificationKey,
                                            1) == 1;
                                    showOnLockscreen = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                                    .getContentResolver(),
                                            lockscreenNotificationKey,
                                            1) == 1;
                                    showOnNightpearl = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                                    .getContentResolver(),
                                            nightpearlNotificationKey,
                                            1) == 1;
                                    showOnStatusbar = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                                    .getContentResolver(),
                                            statusbarNotificationKey,
                                            1) == 1;
                                    showOnGamebox = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                                    .getContentResolver(),
                                            gameboxNotificationKey,
                                            1) == 1;
                                    businessOn = queryBusinessState(com.vivo.vipc.databus.BusConfig.getApplicationContext());

                                    boolean currentVal = queryVCoreSwitchState();
                                    c.b("VCoreNtSwitchSupport", "mVCoreSwitchStateObserver currentVal="
                                            + currentVal + ", isVCoreNtSwitchOn=" + vcoreSwitchOn);
                                    if (currentVal != vcoreSwitchOn) {
                                        vcoreSwitchOn = currentVal;
                                        if (listener != null) {
                                            listener.onSwitchChanged();
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, desktopNotificationKey)) {
                                    // Each per-surface branch compares against its own cached flag
                                    // and passes a fixed code to onDisplayChanged: desktop 65536,
                                    // lockscreen 256, nightpearl 4096, statusbar 16, gamebox
                                    // 1048576. The listener has to tell the surface apart by that
                                    // code.
                                    boolean currentVal = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                            .getContentResolver(),
                                            desktopNotificationKey,
                                            1) == 1;

                                    c.b("VCoreNtSwitchSupport", "mVCoreDisplayDsObserver currentVal="
                                            + currentVal + ", isShowOnDs=" + showOnDesktop);
                                    // Example: the cached value is true and the setting is now 0,
                                    // so currentVal is false, the flag becomes false and
                                    // onDisplayChanged(65536) fires. A second identical response
                                    // finds no difference and stays silent.
                                    if (currentVal != showOnDesktop) {
                                        showOnDesktop = currentVal;
                                        if (listener != null) {
                                            listener.onDisplayChanged(65536);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, lockscreenNotificationKey)) {
                                    boolean currentVal = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                            .getContentResolver(),
                                            lockscreenNotificationKey,
                                            1) == 1;

                                    c.b("VCoreNtSwitchSupport", "mVCoreDisplayLsObserver currentVal="
                                            + currentVal + ", isShowOnLs=" + showOnLockscreen);
                                    if (currentVal != showOnLockscreen) {
                                        showOnLockscreen = currentVal;
                                        if (listener != null) {
                                            listener.onDisplayChanged(256);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, nightpearlNotificationKey)) {
                                    boolean currentVal = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                            .getContentResolver(),
                                        nightpearlNotificationKey,
                                        1) == 1;

                                    c.b("VCoreNtSwitchSupport", "mVCoreDisplayOsObserver currentVal="
                                            + currentVal + ", isShowOnOs=" + showOnNightpearl);
                                    if (currentVal != showOnNightpearl) {
                                        showOnNightpearl = currentVal;
                                        if (listener != null) {
                                            listener.onDisplayChanged(4096);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, statusbarNotificationKey)) {
                                    boolean currentVal = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                            .getContentResolver(),
                                        statusbarNotificationKey,
                                        1) == 1;

                                    c.b("VCoreNtSwitchSupport", "mVCoreDisplaySbObserver currentVal="
                                            + currentVal + ", isShowOnSb=" + showOnStatusbar);
                                    if (currentVal != showOnStatusbar) {
                                        showOnStatusbar = currentVal;
                                        if (listener != null) {
                                            listener.onDisplayChanged(16);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, gameboxNotificationKey)) {
                                    boolean currentVal = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                                            .getContentResolver(),
                                        gameboxNotificationKey,
                                        1) == 1;

                                    c.b("VCoreNtSwitchSupport", "mVCoreDisplayGbObserver currentVal="
                                            + currentVal + ", isShowOnGb=" + showOnGamebox);
                                    if (currentVal != showOnGamebox) {
                                        showOnGamebox = currentVal;
                                        if (listener != null) {
                                            listener.onDisplayChanged(1048576);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, businessKey)) {
                                    // Only the key built for this app's own package reaches here;
                                    // switch names that match no branch are dropped without
                                    // effect.
                                    boolean currentVal = queryBusinessState(com.vivo.vipc.databus.BusConfig.getApplicationContext());
                                    c.b("VCoreNtSwitchSupport", "mVCoreBusinessStateObserver currentVal="
                                            + currentVal + ", isVCoreNtBusinessOn=" + businessOn);
                                    // Fires only on a real flip. If an earlier master-switch
                                    // response already refreshed businessOn silently, this
                                    // comparison finds no difference and onBusinessChanged is
                                    // never sent for that change.
                                    if (currentVal != businessOn) {
                                        businessOn = currentVal;

                                        if (listener != null) {
                                            listener.onBusinessChanged();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // A reply lacking switchName or switchState, or one that is not
                                // valid JSON, lands here and leaves every flag as it was.
                                c.e("VCoreNtSwitchSupport", "onResponse Exception:" + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The master switch is on unless the setting exists with a value other than 1. For example,
     * missing gives true, 0 gives false and 2 also gives false.
     */
    private static boolean queryVCoreSwitchState() {
        int switchState = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                        .getContentResolver(),
                switchSelectorKey, 1);
        if (switchState == 1) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean queryBusinessState(Context context) {
        // The regex needs the escaped dot; an unescaped dot matches every character and would turn
        // the whole name into underscores.
        String current = context.getPackageName().replaceAll("\\.", "_");
        String key = notificationPrefix + current;

        // The key comes from the given context's package but is read through BusConfig's resolver;
        // a missing key means the business switch is on.
        int businessState = Settings.System.getInt(com.vivo.vipc.databus.BusConfig.getApplicationContext()
                        .getContentResolver(),
                key, 1);

        return businessState == 1;
    }
}
