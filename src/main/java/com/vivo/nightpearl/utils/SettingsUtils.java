/*
 * Reads and writes the app's persistent options as Settings entries, mostly in Settings.System and
 * a few in Secure and Global, where other system components can observe them. Options that differ
 * per display go through getDisplayKey, which leaves the keys of display 0 unsuffixed. Missing
 * keys resolve to defaults, some fixed and some chosen by DeviceUtils model checks, and the time
 * picker getters write their computed default back. The style and reminder setters also update the
 * touch and location controllers, and the style setters notify an external content provider,
 * before storing the new value.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.LocationListenerController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SettingsUtils {

    public static boolean isAodInfinityEnabled(Context context) {
        // A missing key reads as 0, so the feature stays off until something writes 1. Any value
        // other than 1 also counts as off.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "use_aod_infinity",
                0) == 1;
    }

    // 获取副屏息屏提醒开关状态
    public static int getScreenOffRemind(Context context, int displayId) {
        // The default 0 means the reminder reads as off on a display whose key was never written.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind", displayId), 0);
    }

    /**
     * Display 0 keeps the plain name and every other id is added as a suffix:
     * ("screen_off_remind", 0) gives "screen_off_remind" and ("screen_off_remind", 4096) gives
     * "screen_off_remind_4096". Readers and writers of one option must pass the same display id,
     * or they address different entries.
     */
    public static String getDisplayKey(String base, int displayId) {
        if (displayId == 0) {
            return base;
        }
        return base + "_" + displayId;
    }

    // 设置副屏息屏提醒开关状态
    public static void setScreenOffRemind(Context context, int status, int displayId) {
        // Every status goes to the touch controller, but the location listener is only switched
        // off, and only when status is 0. Turning the reminder on doesn't re-enable it; only the
        // style setters do that, and only for style 313. Both controllers are updated before the
        // new value is stored.
        AodTouchController.getInstance().setTpSupportSwitch(status);
        LocationListenerController mLocationListenerController = LocationListenerController.getInstance();
        if ((mLocationListenerController != null) && (status == 0)) {
            mLocationListenerController.setEnabled(false);
        }
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind", displayId), status);
    }

    // 根据副屏id判断息屏提醒是否打开
    public static boolean isScreenOffRemindOn(Context context, int displayId) {

        // Only a stored 1 counts as on; 0, an unset key, or any other number such as 2 reads as
        // off.
        return (getScreenOffRemind(context, displayId) == 1);
    }

    // aod黑屏提醒开关是否改变过
    public static boolean hasAodSwitchChanged(Context context) {
        boolean hasChanged = false;
        try {
            // This getInt overload has no default and throws SettingNotFoundException when the key
            // is absent. Any stored value, including 0, therefore counts as changed. Only the
            // display 0 key is checked.
            android.provider.Settings.System.getInt(context.getContentResolver(),
                    SettingsUtils.getDisplayKey("screen_off_remind", 0));
            hasChanged = true;
        } catch (android.provider.Settings.SettingNotFoundException settingNotFound) {
            LogUtil.info("SettingsUtils", "aod switch has never changed");
        }
        LogUtil.info("SettingsUtils", "isAodSwitchHasChanged " + hasChanged);
        return hasChanged;
    }

    // 黑屏提醒主副屏状态是否开启
    public static boolean isAodEnabled(Context context) {
        // On supported models the result is on when either display 0 or display 4096 has the
        // reminder on. On other models only display 0 counts.
        boolean enabled = isScreenOffRemindOn(context, 0);
        if (PrefsUtils.isSupportedModel()) {
            enabled |= isScreenOffRemindOn(context, 4096);
        }
        return enabled;
    }

    // 获取样式切换开关状态
    public static int getRemindStyleChangesSwitch(Context context) {
        // Default 1: the style switch reads as on until something writes another value.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "remind_style_changes_switch", 1);
    }

    // 设置样式切换开关状态
    public static void setRemindStyleChangesSwitch(Context context, int status) {
        // Stores any int unchecked; isRemindStyleChangeEnabled treats only 1 as on.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "remind_style_changes_switch", status);
    }

    // 判断样式切换是否打开
    public static boolean isRemindStyleChangeEnabled(Context context) {
        // Devices without series background support always report false, whatever the stored
        // switch holds.
        if(DeviceUtils.getInstance().isSupportSeriesBackground()) {
            return (getRemindStyleChangesSwitch(context) == 1);
        }
        return false;
    }

    // 设置静默息屏开关
    public static void setAlwaysOn(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "always_on",
                status);
    }

    // 是否静默息屏模式
    public static boolean isAlwaysOn(Context context) {
        // Default 0: always-on reads as off until 1 is stored.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "always_on", 0) == 1;
    }

    // 设置息屏提醒临时开关
    public static void setScreenOffRemindTemp(Context context, int status, int displayId) {
        // change the system variable
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_temp", displayId), status);
    }

    // 获取上一次生效的时钟样式
    public static int getLastScreenOffRemindStyle(Context context, int displayId) {
        // Falls back to ClockConfig.defaultStyleId for every display, unlike
        // getScreenOffRemindStyle, which uses 9 for displays other than 0.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("last_screen_off_remind_style", displayId),
                ClockConfig.defaultStyleId);
    }

    // 设置上一次生效的时钟样式
    public static void setLastScreenOffRemindStyle(Context context, int status, int displayId) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("last_screen_off_remind_style", displayId), status);
    }

    // 获取当前时钟样式
    public static int getScreenOffRemindStyle(Context context, int displayId) {
        int defaultStyle = ClockConfig.defaultStyleId;
        // When their key is unset, displays other than 0 default to style 9 and display 0 uses
        // ClockConfig.defaultStyleId.
        if (displayId != 0) {
            defaultStyle = 9;
        }
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_style", displayId),
                defaultStyle);
    }

    // 设置时钟样式
    public static void setClockStyle(Context context, int status, int displayId) {
        LogUtil.debug("SettingsUtils", "setClockStyle : clockStyle=" + status + ";displayId=" + displayId);
        // This must run before the new style is stored. notifyStyleChangeForTheme reads the stored
        // style as the previous one, so writing first would make the old and new ids equal and
        // suppress the notification.
        notifyStyleChangeForTheme(context, status, displayId, 0);
        // Records source 0, the value getApplyFrom reports for styles applied through this method.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "screen_off_remind_style_from", 0);
        // change the system variable
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_style", displayId), status);
        final LocationListenerController mLocationListenerController = LocationListenerController.getInstance();
        // Only style 313 turns the location listener on. Any other style turns it off when the
        // controller exists.
        if (status == 313) {
            if (mLocationListenerController != null) {
                mLocationListenerController.setEnabled(true);
            } else {
                LocationListenerController.getInstance();
            }
        } else if (mLocationListenerController != null) {
            mLocationListenerController.setEnabled(false);
        }
    }

    /**
     * set nightpearl style
     *
     * @param status //new style
     * @param from //0 nightpearl 1 theme
     */
    public static void setClockStyleWithSource(Context context, int status, int displayId, int from) {
        // Runs the same sequence as setClockStyle, but stores the caller's source instead of a
        // fixed 0. getApplyFrom then reports whether this app (0) or the theme side (1) applied
        // the style. Any from value other than 1 is still announced as "nightpearl".
        LogUtil.debug("SettingsUtils",
                "setClockStyle : clockStyle=" + status + ";displayId=" + displayId + " from = " + from);
        notifyStyleChangeForTheme(context, status, displayId, from);
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "screen_off_remind_style_from", from);
        // change the system variable
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_style", displayId), status);
        final LocationListenerController mLocationListenerController = LocationListenerController.getInstance();
        if (status == 313) {
            if (mLocationListenerController != null) {
                mLocationListenerController.setEnabled(true);
            } else {
                LocationListenerController.getInstance();
            }
        } else {
            if (mLocationListenerController != null) {
                mLocationListenerController.setEnabled(false);
            }
        }
    }

    private static void notifyStyleChangeForTheme(Context context, int status, int displayId, int from) {
        // The previous id is read from the stored setting, so this works only while that setting
        // still holds the old style.
        int lastId = getScreenOffRemindStyle(context, displayId);
        LogUtil.info("SettingsUtils", "notifyStyleChangeForTheme " + status + " " + lastId + "  " + from);
        // Nothing is sent when the stored style already equals the new one. Otherwise both ids
        // travel as strings, so last 1 and new 5 become "1" and "5".
        if (lastId != status) {
            try {
                Bundle extras = new Bundle();
                extras.putString("last_resid", String.valueOf(lastId));
                extras.putString("new_resid", String.valueOf(status));
                if (from == 1) {
                    extras.putString("action_from", "theme");
                } else {
                    extras.putString("action_from", "nightpearl");
                }
                Uri uri = Uri.parse("content://com.evmerel.theme.external.interaction");
                // The provider method gets no arg string; all data is in the extras bundle. Any
                // exception, such as the provider's authority not being installed, is caught and
                // logged, so the caller still stores the style.
                context.getContentResolver().call(uri, "clock_switch_complete", null, extras);
            } catch (Exception e) {
                LogUtil.info("SettingsUtils", "notifyStyleChangeForTheme failed");
            }
        }
    }

    // 获取开始时间
    public static String getScreenOffRemindStartTime(Context context, int displayId) {
        // Returns null when the key was never written; getTimePickerStartTime relies on that to
        // fall back.
        return android.provider.Settings.System.getString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_start_time", displayId));
    }

    // 设置开始时间
    public static void setScreenOffRemindStartTime(Context context, String startTime, int displayId) {
        android.provider.Settings.System.putString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_start_time", displayId), startTime);
    }

    public static String getScreenOffRemindEndTime(Context context, int displayId) {
        return android.provider.Settings.System.getString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_end_time", displayId));
    }

    // 设置结束时间
    public static void setScreenOffRemindEndTime(Context context, String endTime, int displayId) {
        android.provider.Settings.System.putString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("screen_off_remind_end_time", displayId), endTime);
    }

    /**
     * 设置选择器开始时间
     */
    public static void setTimePickerStartTime(Context context, String startTime, int displayId) {
        android.provider.Settings.System.putString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("time_picker_start_time", displayId), startTime);
    }

    public static String getTimePickerStartTime(Context context, int displayId) {
        // When the picker key is unset, the value falls back to the screen-off start time for the
        // same display, then to "06:00". The chosen value is written under the picker key, so
        // later calls return it directly even if the screen-off start time changes afterwards.
        String timeStr = android.provider.Settings.System.getString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("time_picker_start_time", displayId));
        if (timeStr == null) {
            timeStr = getScreenOffRemindStartTime(context, displayId);
            if (timeStr == null) {
                timeStr = "06:00";
            }
            setTimePickerStartTime(context, timeStr, displayId);
        }
        return timeStr;
    }

    /**
     * 设置选择器结束时间
     */
    public static void setTimePickerEndTime(Context context, String endTime, int displayId) {
        android.provider.Settings.System.putString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("time_picker_end_time", displayId), endTime);
    }

    public static String getTimePickerEndTime(Context context, int displayId) {
        String timeStr = android.provider.Settings.System.getString(context.getContentResolver(),
                SettingsUtils.getDisplayKey("time_picker_end_time", displayId));
        // When the picker key is unset on a device that supports move show mode, and this
        // display's show mode is 2 or 0, the end time becomes "00:00" regardless of any stored
        // screen-off end time. getShowMode can run twice in this test, reading the setting each
        // time.
        if (timeStr == null) {
            // 展示模式为常亮(2)或移动(0)时，结束时间默认 00:00
            if (DeviceUtils.getInstance().isSupportMoveShowMode(context) &&
                    (getShowMode(context, displayId) == 2 ||
                            getShowMode(context, displayId) == 0)) {
                timeStr = "00:00";
                setTimePickerEndTime(context, timeStr, displayId);
                return timeStr;
            }
            // Reached when move show mode isn't supported or the mode is 1 or -1. The stored
            // screen-off end time is used, then "00:00", and the result is written under the
            // picker key as for the start time.
            timeStr = getScreenOffRemindEndTime(context, displayId);
            if (timeStr == null) {
                timeStr = "00:00";
            }
            setTimePickerEndTime(context, timeStr, displayId);
        }
        return timeStr;
    }

    // 判断是否处于省电模式
    public static boolean isPowerSaveModeOn(Context context) {
        // Only the value 2 counts as power saving; a missing key reads as 1 and so as off.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "power_save_type", 1)
                == 2;
    }

    // 设置夜间提醒时间位置
    public static void setNightRemindPosition(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "night_remind_position",
                status);
    }

    public static int getNightRemindPosition(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(), "night_remind_position",
                0);
    }

    // 设置边缘时间的自动校准时间位置
    public static void setXEdgeClockPosition(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "x_edge_clock_position", status);
    }

    public static int getXEdgeClockPosition(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "x_edge_clock_position", 0);
    }

    // iqoo边缘时间的自动校准时间位置
    public static void setIqooEdgeClockPosition(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "iqoo_edge_clock_position", status);
    }

    public static int getIqooEdgeClockPosition(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "iqoo_edge_clock_position", 0);
    }

    // 灭屏双时钟打开关闭状态,北京到海南为例 eg:北京更新到海南 关闭了
    public static void setDoubleClockStateCache(Context context, boolean state) {
        // The boolean is stored as 1 or 0. isDoubleClockStateCache reads it back with a default of
        // 0, so an unset key means false.
        if (state) {
            android.provider.Settings.System.putInt(context.getContentResolver(), "double_clock_state_cache", 1);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(), "double_clock_state_cache", 0);
        }
    }

    // 灭屏双时钟样式打开关闭状态,北京到海南为例 eg:北京更新到海南 关闭了
    public static void setDoubleTimezoneState(Context context, boolean state) {
        if (state) {
            android.provider.Settings.System.putInt(context.getContentResolver(), "double_timezone_state", 1);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(), "double_timezone_state", 0);
        }
    }

    // 灭屏双时钟 获取更新到的时区前的缓存
    public static boolean isDoubleClockStateCache(Context context) {
        int key = android.provider.Settings.System.getInt(context.getContentResolver(), "double_clock_state_cache", 0);
        return (key == 1);
    }

    public static boolean isDoubleTimezoneState(Context context) {
        int key = android.provider.Settings.System.getInt(context.getContentResolver(), "double_timezone_state", 0);
        return (key == 1);
    }

    // 获取亮屏双时钟tzto时间
    public static String getDoubleClockInformation(Context context) {
        // Reads the Global table, not System, under the key named by ClockConfig.timezoneKey.
        // Returns null when unset.
        String tzto = android.provider.Settings.Global.getString(context.getContentResolver(), ClockConfig.timezoneKey);
        return tzto;
    }

    // 灭屏双时钟 缓存更新前的at目标地
    public static void setHomeCityCache(Context context, String state) {
        android.provider.Settings.System.putString(context.getContentResolver(), "home_city_cache", state);
    }

    // 灭屏双时钟 获取更新前的at目标地
    public static String getHomeCityCache(Context context) {
        String key = android.provider.Settings.System.getString(context.getContentResolver(), "home_city_cache");
        return key;
    }

    // 将强制刷新状态码写入数据库中
    public static void setForceUpdateStatus(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "force_update_status", status);
    }

    // on_状态下 单双时钟切换状态存到数据库中，保证配置更新时状态恢复原样
    public static void setOneClockOnState(Context context, int state, int displayId) {
        // Per-display key; isOneClockOn reads it with a default of 0, so only a stored 1 means on.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("one_clock_on_state", displayId), state);
    }

    // 获取 on_状态下 单双时钟切换状态
    public static boolean isOneClockOn(Context context, int displayId) {
        int state = android.provider.Settings.System.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("one_clock_on_state", displayId),
                0);
        return state == 1;
    }

    // on_状态下 单双时钟切换状态存到数据库中，保证配置更新时状态恢复原样
    public static void setDoubleClockOnState(Context context, int state) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "double_clock_on_state", state);
    }

    // 获取 on_状态下 单双时钟切换状态
    public static boolean isDoubleClockOn(Context context) {
        int state = android.provider.Settings.System.getInt(context.getContentResolver(),
                "double_clock_on_state", 0);
        return state == 1;
    }

    /**
     * @description 设置Jovi提醒的开关
     */
    public static void setNotificationJoviSwitchState(Context context, int state) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "notification_jovi_switch_state", state);
    }

    public static int getNotificationJoviSwitchState(Context context) {
        // Default 1: the switch reads as on until written.
        int state = android.provider.Settings.System.getInt(context.getContentResolver(),
                "notification_jovi_switch_state", 1);
        return state;
    }

    /**
     * @description 获取多时钟timezone列表
     */
    public static List<ClockWidgetBean> getMultipleClockList(Context context) {
        List<ClockWidgetBean> clockWidgetBeansList = new ArrayList<>();
        Gson gson = new Gson();

        // 获取表中的时区列表字符串
        String jsonString = android.provider.Settings.System.getString(context.getContentResolver(),
                "multiple_clock_list");
        LogUtil.debug("SettingsUtils", "getMultipleClockList jsonString = " + jsonString);
        // When the key is unset, the list holds a single entry with id "-1" and the device's
        // current default time zone, so callers get at least one clock in that case.
        if (null == jsonString) {
            ClockWidgetBean mDefaultBean = new ClockWidgetBean();
            mDefaultBean.setId("-1");
            mDefaultBean.setTimezoneId(TimeZone.getDefault().getID());
            clockWidgetBeansList.add(mDefaultBean);
        } else {
            java.lang.reflect.Type typeToken = new TypeToken<List<ClockWidgetBean>>() {}.getType();
            // The TypeToken keeps the generic element type, so Gson builds ClockWidgetBean objects
            // rather than untyped maps. An empty stored string yields null, and malformed JSON
            // throws JsonSyntaxException to the caller.
            clockWidgetBeansList = gson.fromJson(jsonString, typeToken);
        }
        return clockWidgetBeansList;
    }

    /**
     * @description 多卡片的时间字符串
     */
    public static String getMultipleClockListString(Context context) {
        List<ClockWidgetBean> clockWidgetBeansList = getMultipleClockList(context);
        String timeZone = "";
        // The null check covers a stored empty string or the text "null", both of which Gson
        // parses to null and which give "" here.
        if (clockWidgetBeansList != null) {
            for (int i = 0; i < clockWidgetBeansList.size(); i++) {
                // Every id is prefixed with a comma, so the result starts with one:
                // "Asia/Shanghai" and "Europe/London" give ",Asia/Shanghai,Europe/London".
                timeZone += "," + (clockWidgetBeansList.get(i).getTimezoneId());
            }
        }
        LogUtil.info("SettingsUtils", "getMultipleClockListString " + timeZone);
        return timeZone;
    }

    /**
     * @description 保存多时钟timezone列表
     */
    public static void setMultipleClockList(Context context, List<ClockWidgetBean> list) {
        Gson gson = new Gson();
        // Gson writes a null list as the text "null", which getMultipleClockList later parses back
        // to null.
        String jsonString = gson.toJson(list);
        LogUtil.debug("SettingsUtils", "setMultipleClockList jsonString = " + jsonString);
        android.provider.Settings.System.putString(context.getContentResolver(), "multiple_clock_list", jsonString);
    }

    /**
     * @description 设置是否有Jovi消息的标志位
     */
    public static void setNightpearlHasJoviMsg(Context context, int state) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "nightpearl_has_jovi_msg", state);
    }

    /**
     * 自定义文字功能
     */

    //保存自定义显示文字
    public static void setCustomTextInput(Context context, String customText) {
        android.provider.Settings.System.putString(context.getContentResolver(), "custom_text_input", customText);
    }

    //获取自定义显示文字
    public static String getCustomTextInput(Context context) {
        return android.provider.Settings.System.getString(context.getContentResolver(), "custom_text_input");
    }

    //保存文字显示样式
    public static void setCustomTextType(Context context, int type) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "custom_text_type", type);
    }

    //获取文字显示样式
    public static int getCustomTextType(Context context) {
        // Default type 1 until another type is stored.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "custom_text_type", 1);
    }

    //保存自定义字体大小
    public static void setCustomTextSize(Context context, int size) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "custom_text_size", size);
    }

    //获取自定义字体大小
    public static int getCustomTextSize(Context context) {
        //默认 36
        return android.provider.Settings.System.getInt(context.getContentResolver(), "custom_text_size", 36);
    }
    //保存自定义粗细程度
    public static void setCustomTextWidth(Context context, int width) {
        android.provider.Settings.System.putInt(context.getContentResolver(), "custom_text_width", width);
    }
    //获取自定义粗细程度
    public static int getCustomTextWidth(Context context) {
        //默认 0
        return android.provider.Settings.System.getInt(context.getContentResolver(), "custom_text_width", 0);
    }

    // 获取快捷工具箱中已允许的功能
    public static String getAllowedQuickTools(Context context) {
        String allowedTools = android.provider.Settings.System.getString(context.getContentResolver(), "allowed_quick_tools");
        // Replaced with an empty string, so callers get a non-null value when nothing has been
        // allowed yet.
        if (allowedTools == null) {
            allowedTools = "";
        }
        LogUtil.info("SettingsUtils", "getAllowedQuickTools " + allowedTools);
        return allowedTools;
    }

    // 更新快捷工具箱中已允许的功能
    public static void setAllowedQuickTools(Context context, String allowedTools) {
        LogUtil.info("SettingsUtils", "setAllowedQuickTools " + allowedTools);
        android.provider.Settings.System.putString(context.getContentResolver(), "allowed_quick_tools", allowedTools);
    }

    /**
     * 获取双时钟信息
     */
    public static String getDoubleTimezoneInformation(Context context) {
        // Reads the Global table; null when the key is unset.
        return android.provider.Settings.Global.getString(context.getContentResolver(),
                "com.vivo.doubletimezoneclock.fornightpearl.information");
    }

    /**
     * superx亮灭屏通知总开关
     */
    public static void setSuperXNightpearlNotification(Context context, int hasOpen) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "superx_nightpearl_notification", hasOpen);
    }

    public static int getSuperXNightpearlNotification(Context context) {
        // Default 1: notifications read as on until written, which is what
        // isSuperXNightpearlNotificationOn reports for an unset key.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "superx_nightpearl_notification", 1);
    }

    public static boolean isSuperXNightpearlNotificationOn(Context context) {
        return getSuperXNightpearlNotification(context) == 1;
    }

    /**
     * superx亮灭屏通知判断开关
     */
    public static int getSuperXNotificationSelector(Context context) {
        // Default 1, so isSuperXNotificationSelectorOn is true until 0 or another value is stored.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "superx_notification_selector", 1);
    }

    public static boolean isSuperXNotificationSelectorOn(Context context) {
        return getSuperXNotificationSelector(context) == 1;
    }

    /**
     * 判断助手应用是否支持superx开关
     */
    public static boolean isAssistantSupportSuperXSwitch(Context context) {
        boolean isSupport = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the app isn't installed, and
            // metaData is null when its manifest declares no meta-data. Both cases end in the
            // catch and leave false, and a missing key also reads as false.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.vivo.assistant",
                    PackageManager.GET_META_DATA);
            isSupport = appInfo.metaData.getBoolean("vivo.assistant.support.superX.switch");
        } catch (Exception e) {
            LogUtil.info("SettingsUtils", "get isAssistantSupportSuperXSwitch failed");
        }
        LogUtil.debug("SettingsUtils", "isAssistantSupportSuperXSwitch " + isSupport);
        return isSupport;
    }

    /**
     * 设置黑屏展示模式
     */
    public static void setShowMode(Context context, int showMode, int displayId) {
        LogUtil.debug("SettingsUtils", "setShowMode = " + showMode);
        // Values outside 0 to 2 are dropped without writing, so the previously stored mode stays.
        if (showMode >= 0 && showMode <= 2) {
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    SettingsUtils.getDisplayKey("screen_off_remind_show_mode", displayId), showMode);
        }
    }

    /**
     * 获取黑屏展示模式（0 移动，1 定时，2 常亮）
     */
    public static int getShowMode(Context context, int displayId) {
        // Starts at 2. Every later path overwrites it except the one for an open always-on switch,
        // which keeps 2.
        int showMode = 2;
        try {
            // This getInt overload throws when the key is absent, so the catch derives a
            // device-based default instead of using a fixed one. A stored value outside 0 to 2,
            // for example 5, reads as 0.
            showMode = android.provider.Settings.System.getInt(context.getContentResolver(),
                    SettingsUtils.getDisplayKey("screen_off_remind_show_mode", displayId));
            // 存储值异常时返回0
            if (showMode < 0 || showMode > 2) {
                showMode = 0;
            }
        } catch (android.provider.Settings.SettingNotFoundException settingNotFound) {
            // 不支持默认状态
            if (!DeviceUtils.getInstance().isNeedMapShowMode()) {
                if(DeviceUtils.getInstance().getConfigureDefaultShowMode() >= 0) {
                    showMode = DeviceUtils.getInstance().getConfigureDefaultShowMode();
                    LogUtil.debug("SettingsUtils", "config default show mode = " + showMode);
                } else if(DeviceUtils.getInstance().isSeries2039OrLater()) {
                    LogUtil.debug("SettingsUtils", ">= PD2046, use default move show mode");
                    showMode = 0;
                } else {
                    LogUtil.debug("SettingsUtils", ">=PD2024 && <PD2046, use default timing show mode");
                    showMode = 1;
                }
            } else {
                // With mapping, isNexWithSerial gives 1 and isSupportMoveSensor gives 0. Move show
                // mode support maps the always-on switch to 2 when it is on and to 1 when it is
                // off, and anything else yields -1. These branches use the application context
                // rather than the passed one.
                if(DeviceUtils.getInstance().isNexWithSerial()) {
                    LogUtil.debug("SettingsUtils", "double screen nex, write timing show mode");
                    showMode = 1;
                } else if(DeviceUtils.getInstance().isSupportMoveSensor()) {
                    LogUtil.debug("SettingsUtils", "nex3, write move show mode");
                    showMode = 0;
                } else if(DeviceUtils.getInstance().isSupportMoveShowMode(AODApplication.getAppContext())) {
                    // 2024 need map settings to show mode
                    // 2024 获取原静默息屏开关状态
                    boolean alwaysOnSwitch = isAlwaysOn(AODApplication.getAppContext());
                    if (alwaysOnSwitch) {
                        LogUtil.debug("SettingsUtils", "<2024 && always on switch is open , map to always show mode");
                    } else {
                        LogUtil.debug("SettingsUtils", "<2024 && always on switch is closed , map to timing show mode");
                        showMode = 1;
                    }
                } else {
                    // not support show mode, src show_mode = -1
                    showMode = -1;
                    LogUtil.debug("SettingsUtils", "not support show mode");
                }
            }
        }
        LogUtil.debug("SettingsUtils", "getShowMode = " + showMode);
        return showMode;
    }


    /**
     * 黑屏展示模式是否映射过
     */
    public static boolean isShowModeMapped(Context context) {
        // Default 0: not mapped until setMapShowModeFlag stores 1.
        int mapFlag = android.provider.Settings.System.getInt(context.getContentResolver(),
                "map_show_mode_flag", 0);
        LogUtil.debug("SettingsUtils", "isShowModeMaped = " + mapFlag);
        return mapFlag == 1;
    }

    /**
     * 设置黑屏展示模式标志位
     */
    public static void setMapShowModeFlag(Context context, int flag) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "map_show_mode_flag", flag);
    }

    /**
     * 获取黑屏展示原因
     */
    public static int getNightpearlShowReason(Context context) {
        // Stays -1 when the key is absent, because the throwing getInt overload is used and its
        // exception is caught.
        int showReason = -1;
        try {
            showReason = android.provider.Settings.System.getInt(context.getContentResolver(),
                    "nightpearl_show_reason");
        } catch (android.provider.Settings.SettingNotFoundException settingNotFound) {
            LogUtil.debug("SettingsUtils", "vivoDaemonService not support show reason");
        }
        return showReason;
    }

    /**
     * 设置黑屏展示原因
     */
    public static void setNightpearlShowReason(Context context, int showReason) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "nightpearl_show_reason", showReason);
    }

    /**
     * 点击同意权限声明状态
     */
    public static int getPermissionStatementAgreeState(Context context) {
        // Default 0: the statement counts as not agreed until 1 is stored.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "permission_statement_agree_state", 0);
    }

    public static void setPermissionStatementAgreeState(Context context, int status) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "permission_statement_agree_state", status);
    }

    /**
     * 判断nightpearl用户是否已进行习惯选择
     */
    public static boolean isOnboardingDone(Context context) {
        // True when the statement was agreed or when the display 0 reminder key has ever been
        // written, with any value. hasAodSwitchChanged only runs when the agreement state isn't 1.
        return (getPermissionStatementAgreeState(context) == 1 || hasAodSwitchChanged(context));
    }

    /**
     * 原设置状态是否映射到样式过
     */
    public static boolean isSettingsToStyleMapped(Context context) {
        int mapFlag = android.provider.Settings.System.getInt(context.getContentResolver(),
                "map_settings_to_style_flag", 0);
        LogUtil.debug("SettingsUtils", "isSettingsToStyleMapped = " + mapFlag);
        return mapFlag == 1;
    }

    /**
     * 是否通知唤醒主屏
     */
    public static int getNotificationWakeNightpearl(Context context) {
        // The default is -1, or 0 on 2k screens, and applies only while the key is unset; a stored
        // value always wins.
        int defaultVal = -1;
        if(DeviceUtils.getInstance().isScreenSupport2k()) {
            defaultVal = 0;
        }
        int notificationWake = android.provider.Settings.System.getInt(context.getContentResolver(),
                "notification_wake_nightpearl", defaultVal);
        LogUtil.debug("SettingsUtils", "getNotificationWakeNightpearl " + notificationWake);
        return notificationWake;
    }

    public static void setNotificationWakeNightpearl(Context context, int flag) {
        LogUtil.debug("SettingsUtils", "setNotificationWakeNightpearl " + flag);
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "notification_wake_nightpearl", flag);
    }

    /**
     * 设置是否映射过原设置状态到当前样式status标志位
     */
    public static void setMapSettingsToStyleFlag(Context context, int flag) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "map_settings_to_style_flag", flag);
    }

    /**
     * 设置是否notificationWakeNightpearl初始化flag标志位
     */
    public static void setNotificationWakeNightpearlInitFlag(Context context, int flag) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "notification_wake_nightpearl_init_flag", flag);
    }

    /**
     * 获取是否notificationWakeNightpearl初始化flag标志位
     */
    public static int getNotificationWakeNightpearlInitFlag(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "notification_wake_nightpearl_init_flag", 0);
    }

    /**
     * 获取充电时是否支持移动息屏的标志位
     */
    public static int getChargeSupportMoveShow(Context context) {
        // The default depends on the series: -1 when isSeries2132OrLater is false, 0 for
        // isSeries2141Or2145 within it, and 1 for the rest. A stored flag overrides it.
        int value = -1;
        if(DeviceUtils.getInstance().isSeries2132OrLater()) {
            if(DeviceUtils.getInstance().isSeries2141Or2145()){
                value = 0;
            } else {
                value = 1;
            }
        }
        int flag = android.provider.Settings.System.getInt(context.getContentResolver(),
                "charge_support_move_show_flag", value);
        LogUtil.debug("SettingsUtils", "getChargeSupportMoveShow " + flag);
        return flag;
    }

    public static void setChargeSupportMoveShow(Context context, int flag) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "charge_support_move_show_flag", flag);
        LogUtil.debug("SettingsUtils", "setChargeSupportMoveShow " + flag);
    }
    
    public static void setScreenChargeIndication(Context context, int flag) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "screen_charge_indication", flag);
    }

    /**
     * 桌面日历当前样式 (Settings.Secure "desk_calendar_style_id", observed by the desk calendar
     * screens); style 1 until one is applied.
     */
    public static int getDeskCalendarStyleId(Context context) {
        return android.provider.Settings.Secure.getInt(context.getContentResolver(),
                "desk_calendar_style_id", 1);
    }

    public static void setDeskCalendarStyleId(Context context, int styleId) {
        LogUtil.debug("SettingsUtils", "setDeskCalendarStyleId = " + styleId);
        android.provider.Settings.Secure.putInt(context.getContentResolver(),
                "desk_calendar_style_id", styleId);
    }

    /**
     * An applied online style whose files are gone (deleted or marked unusable) falls back to
     * style 1.
     */
    public static void refreshDeskCalendarStyleId(Context context) {
        // Falls back only when all three conditions hold: the style isn't 1, its files aren't
        // downloaded, and a state record exists for it. A style with no state record is left alone
        // even when nothing is downloaded.
        int styleId = getDeskCalendarStyleId(context);
        if (styleId != 1 && !PrefsUtils.isStyleDownloaded(context, styleId, "desk_calendar_")
                && PrefsUtils.hasStyleState(context, styleId, "desk_calendar_")) {
            LogUtil.info("SettingsUtils", "refreshDeskCalendarStyleId: " + styleId + " is gone");
            setDeskCalendarStyleId(context, 1);
        }
    }

    /** 桌面日历开关 (外屏显示), per display. */
    public static boolean isDeskCalendarEnabled(Context context, int displayId) {
        // Per-display key; only a stored 1 counts as enabled, and an unset key reads as 0.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                SettingsUtils.getDisplayKey("smart_external_screen_display", displayId), 0) == 1;
    }

    /** Camera based services (Settings.Secure "camera_service"). */
    public static boolean isCameraServiceEnabled(Context context) {
        // Only a stored 1 counts; unset reads as 0 and so as off.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(),
                "camera_service", 0) == 1;
    }

    /** 桌面日历显示时长, the value of the "desk_calendar_show_time" preference. */
    public static int getDeskCalendarShowTime(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "desk_calendar_show_time", 0);
    }

    public static void setDeskCalendarShowTime(Context context, int showTime) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                "desk_calendar_show_time", showTime);
    }

    /** State of the desk calendar display (1: shown on the primary, unfolded screen). */
    public static int getDeskCalendarDisplayState(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "desk_calendar_display_state", 0);
    }

    /** Side of the screen the desk calendar stands on (1: the left half). */
    public static int getDeskCalendarDisplayPosition(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "desk_calendar_display_position", 0);
    }

    /** Rotation of the desk calendar: 104 turned left, 105 turned right, else upright. */
    public static int getDeskCalendarOrientation(Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "desk_calendar_orientation", 0);
    }

    /** System navigation mode (Settings.Secure "navigation_mode"): 0 three buttons, 2 gestures. */
    public static int getNavigationMode() {
        // Uses the application context so no caller has to pass one. Values other than 0 and 2 are
        // returned unchanged.
        return android.provider.Settings.Secure.getInt(
                AODApplication.getAppContext().getContentResolver(), "navigation_mode", 0);
    }

    public static boolean isPermissionStatementAgreed(Context context) {
        // Only a stored 1 counts, whereas isOnboardingDone also accepts a changed reminder switch.
        return getPermissionStatementAgreeState(context) == 1;
    }

    /** Who applied the current style: 0 nightpearl, 1 theme (see setClockStyleWithSource). */
    public static int getApplyFrom(Context context) {
        // Default 0 matches the source setClockStyle writes, so an unset key reads as applied by
        // this app.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                "screen_off_remind_style_from", 0);
    }
}
