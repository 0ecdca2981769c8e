/*
 * Stores and reads permission agreement flags as integers in Settings.System, keyed by per-feature
 * setting names. It also maps a style id to the setting key and dialog text resource that apply to
 * it. getPermissionTypeByStyle yields the key that the other methods take, and the dialog show
 * time is kept as a separate long setting.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.provider.Settings;

import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.R;

public class PermissionUtils {
    /**
     * 设置授权状态
     * @param settingKey 授权名称
     * @param agreeState 授权状态
     */
    public static void setPermissionAgreeState(Context context, String settingKey, int agreeState) {
        LogUtil.info("PermissionUtils", "setPermissionAgreeState " + settingKey + " " + agreeState);
        // For the network key, a value of 1 turns the tracker on and any other value turns it off,
        // before the value is stored.
        if ("network_permission_agree_state".equals(settingKey)) {
            CdcTracker.getInstance().setTrackerEnabled(agreeState == 1);
        }
        Settings.System.putInt(context.getContentResolver(), settingKey, agreeState);
    }

    /**
     * 判断某授权是否已同意
     * @param settingKey 授权类型
     */
    public static boolean isPermissionAgreed(Context context, String settingKey) {
        boolean result = false;
        int defaultValue = 0;
        // The default applies only when the key has never been written. Network, storage and
        // calendar default to agreed when isSeries2154OrLater is false and the device is either
        // below Android 10 or has finished onboarding. Location and unknown keys default to not
        // agreed.
        switch (settingKey) {
            case "network_permission_agree_state":
            case "storage_permission_agree_state":
            case "calendar_permission_agree_state":
                // 非Android Q及以上版本，或Android Q及以上版本且向导已完成，默认视为已授权
                if (!DeviceUtils.getInstance().isSeries2154OrLater()) {
                    if (!DeviceUtils.getInstance().isAndroid10OrLater()
                            || SettingsUtils.isOnboardingDone(context)) {
                        defaultValue = 1;
                    }
                }
                break;
            case "location_permission_agree_state":
            default:
                defaultValue = 0;
                break;
        }
        int value = Settings.System.getInt(context.getContentResolver(), settingKey, defaultValue);
        LogUtil.info("PermissionUtils", "isPermissionAgreed " + settingKey + " " + value + " " + defaultValue);
        // Only a stored 1 counts as agreed; 0 or any other value means not agreed.
        result = (value == 1);
        return result;
    }

    /**
     * 记录授权弹窗展示的时间
     * @param timeMillis  时间
     */
    public static void setPermissionDialogShowTime(Context context, long timeMillis) {
        Settings.System.putLong(context.getContentResolver(), "permission_dialog_show_time", timeMillis);
    }

    /**
     * 获取授权弹窗展示的时间
     */
    public static long getPermissionDialogShowTime(Context context) {
        // Returns 0 when no show time has been recorded.
        return Settings.System.getLong(context.getContentResolver(), "permission_dialog_show_time", 0L);
    }

    /**
     * 获取样式对应的授权名称
     * @param styleId 样式id
     */
    public static String getPermissionTypeByStyle(Context context, int styleId) {
        String settingKey;
        // Style 490, or a chartlet value of 0, maps to storage. Otherwise style 1 maps to
        // calendar, 313 to location, and any other style to an empty key; for example, style 316
        // with a nonzero chartlet gives "".
        if (styleId != 490 && PrefsUtils.getChartlet(context) != 0) {
            if (styleId == 1) {
                settingKey = "calendar_permission_agree_state";
            } else if (styleId == 313) {
                settingKey = "location_permission_agree_state";
            } else {
                settingKey = "";
            }
        } else {
            settingKey = "storage_permission_agree_state";
        }
        LogUtil.debug("PermissionUtils", "getPermissionTypeByStyle " + settingKey + " " + styleId);
        return settingKey;
    }

    /**
     * 获取授权弹窗内容文案
     * @param settingKey  授权名称
     * @param styleId 样式id
     */
    public static int getPermissionContentResId(String settingKey, int styleId) {
        // The network text is the fallback, so the network key and any unmatched key, including
        // the empty key, get it.
        int contentResId = R.string.network_permission_content;
        switch (settingKey) {
            case "network_permission_agree_state":
                break;
            case "storage_permission_agree_state":
                if (316 == styleId) { // 时钟样式
                    contentResId = R.string.tiger_clock_style_permission_content;
                } else { // 其他
                    contentResId = R.string.user_chartlet_style_permission_content;
                }
                break;
            case "calendar_permission_agree_state":
                contentResId = R.string.calendar_style_permission_content;
                break;
            case "location_permission_agree_state":
                contentResId = R.string.dynamic_sense_style_permission_content;
                break;
        }
        return contentResId;
    }
}
