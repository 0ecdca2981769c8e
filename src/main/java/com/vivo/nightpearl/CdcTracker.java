/*
 * Collects display and usage statistics for the night display and sends them through the vcode
 * Tracker as trace events (one per finished interval) and single events (a once-a-day settings
 * snapshot). init must run first, because every send checks vcodeReady and the network-permission
 * setting and otherwise drops the data. Interval stats come in start/end pairs: one open duration
 * record, one open mode record, and a list of per-package records that is finished all at once.
 * reportDaily uses the stored last-report date so the daily snapshot and counters go out only once
 * per calendar day.
 */
package com.vivo.nightpearl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.nightpearl.utils.AppUsageRecord;
import com.vivo.nightpearl.Bean.DataInfoBase;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdcTracker {
    private static final String TAG = "CDC";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile CdcTracker instance;
    private Context context;
    /**
     * Formats the current day as the key for the once-a-day check in reportDaily and for the
     * top-level key of the settings JSON.
     */
    private SimpleDateFormat dateFormat;
    private List<String> allowedApps = new ArrayList<>();
    private List<String> installedAllowApps = new ArrayList<>();
    private JSONArray paramsArray;
    private JSONObject paramsObject;
    private JSONObject itemJson;
    private String notificationApps;
    /**
     * Holds one record per package; records stay here after finishAppStats, so a later
     * reportAppStat restarts the same record, and only clearStats empties the list.
     */
    private List<AppUsageRecord> stats = new ArrayList<>();
    private DataInfoBase durationStat;
    private AppUsageRecord modeStat;
    /**
     * Set as a side effect of findStat or by creating a new record; reportAppStat reads it right
     * after findStat returns true.
     */
    private AppUsageRecord currentStat;

    /**
     * Gates every send in this class, together with the network-permission check.
     */
    private boolean vcodeReady = false;
    private boolean initialized = false;

    /**
     * updateTimes and delayUpdateTimes count calls since the last daily report; reportUpdateTimes
     * sends them and sets both to zero.
     */
    private int updateTimes = 0;
    private int delayUpdateTimes = 0;
    private List<String> allowedQuickTools = new ArrayList<>();
    private String enabledQuickTools = "";

    private CdcTracker(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }
    public static CdcTracker getInstance() {
        if (null == instance) {
            synchronized (CdcTracker.class) {
                if (null == instance) {
                    instance = new CdcTracker(AODApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs its body once: initialized becomes true even when app is null or vcode init throws, so
     * a failed init is not retried and vcodeReady stays false. Without user network permission the
     * tracker is switched off before TrackerConfig.init, and on Android 10 or later IMEI
     * collection is stopped before init.
     */
    public void init(Application app) {
        if (initialized) {
            return;
        }
        if (null != app) {
            try {
                if (!PermissionUtils.isPermissionAgreed(context, "network_permission_agree_state")) {
                    setTrackerEnabled(false);
                }
                if (DeviceUtils.getInstance().isAndroid10OrLater()) {
                    TrackerConfig.setStopImei();
                }
                TrackerConfig.init(app, false);
                vcodeReady = true;
                LogUtil.info(TAG, "vcode init successful");
            } catch (Exception ex) {
                vcodeReady = false;
                LogUtil.error(TAG, "vcode init error");
                // A failed init is sent to FFPM under sub-type "10046_7" with the logged stack
                // trace.
                FfpmReporter.getInstance().reportException(
                        2,
                        1,
                        "10046_7",
                        LogUtil.getStackTraceLogged(TAG, ex)
                );
            }
        }
        initialized = true;
    }

    public void clearStats() {
        if (null != stats) {
            stats.clear();
        }
    }

    public void incrementUpdateTimes() {
        updateTimes++;
    }

    public void incrementDelayUpdateTimes() {
        delayUpdateTimes++;
    }

    /**
     * Sends both counters as single event "00002|074", with the timestamp as content, then zeroes
     * them so the next daily report counts only later calls.
     */
    private void reportUpdateTimes(long timeStamp) {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("update_times", String.valueOf(updateTimes));
        itemMap.put("delay_update_times", String.valueOf(delayUpdateTimes));
        reportSingleEvent("00002|074",
                String.valueOf(timeStamp),
                "3000", itemMap);
        updateTimes = 0;
        delayUpdateTimes = 0;
    }

    /**
     * Replaces any record still open, so only the latest start is measured.
     */
    public void startDurationStat(int from, long timeStamp) {
        durationStat = new DataInfoBase(from, timeStamp, 0, 0);
    }

    /**
     * Does nothing unless startDurationStat ran. Adds the show reason, then sends only a positive
     * duration. The record is kept after sending, so a second call re-reports from the same start
     * time.
     */
    public void endDurationStat(int from, long timeStamp) {
        if (null != durationStat) {
            durationStat.setEndTime(timeStamp);
            HashMap<String, String> map = new HashMap<>();
            durationStat.fillReportParams(map);
            addShowReason(map);
            if (durationStat.getDuration() > 0) {
                trackEventInternal("001|001|02|074", map);
            }
        }
    }

    /**
     * Only in show mode 0: reads the stored show reason, then writes -1 so the same reason is not
     * reported with the next duration. Exceptions from the settings calls are logged, and the map
     * may then lack show_reason.
     */
    public void addShowReason(Map<String, String> map) {
        try {
            if (SettingsUtils.getShowMode(context, 0) == 0) {
                map.put("show_reason", String.valueOf(SettingsUtils.getNightpearlShowReason(context)));
                SettingsUtils.setNightpearlShowReason(context, -1);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * For a known package, only a disabled record gets a new start time; if the record is already
     * running, the repeat call keeps the first start. An unknown package gets a new enabled record
     * added to the list.
     */
    public void reportAppStat(String packageName, long startTime) {
        if (findStat(packageName)) {
            if (!currentStat.getEnabled()) {
                currentStat.setStartTime(startTime);
                currentStat.setEnabled(true);
            }
        } else {
            currentStat = new AppUsageRecord(packageName, startTime, 0, 0, true);
            stats.add(currentStat);
        }
    }

    /**
     * Closes every record with the same endTime and sends each positive duration as
     * "001|002|02|074". Records are disabled but kept, so the next reportAppStat on that package
     * starts a fresh interval.
     */
    public void finishAppStats(long endTime) {
        for (int i = 0; i < stats.size(); i++) {
            AppUsageRecord stat = stats.get(i);
            if (stat != null) {
                HashMap<String, String> map = new HashMap<>();
                stat.setEnabled(false);
                stat.setEndTime(endTime);
                stat.fillReportParams(map);
                if (stat.getDuration() > 0) {
                    trackEventInternal("001|002|02|074", map);
                }
            }
        }
    }

    /**
     * Only one mode record exists at a time; a new start replaces an unfinished one.
     */
    public void startModeStat(String packageName, String type , String status, long timeStamp) {
        modeStat = new AppUsageRecord(packageName, type, status, timeStamp);
    }

    /**
     * Closes the record opened by startModeStat and sends it under the same event id as per-app
     * stats, but only with a positive duration.
     */
    public void endModeStat(String packageName, long timeStamp) {
        if (null != modeStat) {
            modeStat.setEndTime(timeStamp);
            HashMap<String, String> map = new HashMap<>();
            modeStat.fillReportParams(map);
            if (modeStat.getDuration() > 0) {
                trackEventInternal("001|002|02|074", map);
            }
        }
    }

    /**
     * Copies params into a new map, so a null params sends an empty map. The event is dropped
     * without notice if vcode init failed or network permission is not agreed.
     */
    public void trackEvent(String event, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (null != params) {
            map.putAll(params);
        }
        if ((vcodeReady) && PermissionUtils.isPermissionAgreed(
                context,
                "network_permission_agree_state"
        )) {
            TraceEvent traceEvent = new TraceEvent(event, map);
            Tracker.onTraceEvent(traceEvent);
        }
    }

    private void trackEventInternal(String event, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (null != params) {
            map.putAll(params);
        }
        if ((vcodeReady) && PermissionUtils.isPermissionAgreed(
                context,
                "network_permission_agree_state"
        )) {
            TraceEvent traceEvent = new TraceEvent(event, map);
            Tracker.onTraceEvent(traceEvent);
        }
    }

    /**
     * Linear search for the first record with this package name; a match also becomes currentStat.
     * A null packageName throws NullPointerException at equals.
     */
    private boolean findStat(String packageName) {
        for (int i = 0; i < stats.size(); i++) {
            if (packageName.equals(stats.get(i).getPackageName())) {
                currentStat = stats.get(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The date comes from the current clock, not from timeStamp. The three reports run in order
     * and the date is saved last, so if one of them throws, the date is not saved and the next
     * call tries again. getLastReportTime must not return null here, because equals is called on
     * its result.
     */
    public void reportDaily(long timeStamp) {
        String nowDate = dateFormat.format(new Date());
        LogUtil.debug(TAG, "CSE : nowDate=" + nowDate + ",lastTime=" + PrefsUtils.getLastReportTime(context));
        if (PrefsUtils.getLastReportTime(context).equals(nowDate)) {
            LogUtil.debug(TAG, "data has been uploaded today");
        } else {
            buildSettingsParams(nowDate, timeStamp);
            reportUpdateTimes(timeStamp);
            reportShowType(timeStamp);
            PrefsUtils.setLastReportTime(context, nowDate);
        }
    }

    /**
     * Builds event "00001|074" with status, starttime and endtime, plus "data": a JSON object
     * keyed by today's date whose array holds one {packagename, noticestatus} entry per installed
     * allowed app, one entry for com.vivo.assistant with the Jovi switch state, and, with TP mode,
     * one {lnk_name, lnkstatus} entry per available quick tool, e.g.
     * {"<day>":[{"packagename":"p","noticestatus":"1"},{"lnk_name":"wechat_pay","lnkstatus":"0"}]}.
     */
    private void buildSettingsParams(String nowDate, long timeStamp) {
        paramsArray = new JSONArray();
        paramsObject = new JSONObject();
        notificationApps = PrefsUtils.getNotificationAppList(context);
        installedAllowApps = getInstalledAllowApps();
        LogUtil.debug(TAG, "CSE : mNotificationApps=" + notificationApps
                + ",mInstalledAllowAppList=" + installedAllowApps.toString());

        Map<String, String> itemMap = new HashMap<>();
        String timeStart = "06:00";
        String timeEnd = "00:00";

        // Supported models read the screen-off reminder times, others the time picker; a null
        // result falls back to 06:00 start and 00:00 end.
        if(PrefsUtils.isSupportedModel()){
            timeStart = SettingsUtils.getScreenOffRemindStartTime(context, 0);
        } else {
            timeStart = SettingsUtils.getTimePickerStartTime(context, 0);
        }

        if (timeStart == null) {
            timeStart = "06:00";
        }
        if (PrefsUtils.isSupportedModel()){
            timeEnd = SettingsUtils.getScreenOffRemindEndTime(context, 0);
        } else {
            timeEnd = SettingsUtils.getTimePickerEndTime(context, 0);
        }

        if (timeEnd == null) {
            timeEnd = "00:00";
        }

        itemMap.put("status", String.valueOf(SettingsUtils.getScreenOffRemind(context, 0)));
        itemMap.put("starttime", timeStart);
        itemMap.put("endtime", timeEnd);
        try {
            for (int i = 0; i < installedAllowApps.size(); i++) {
                itemJson = new JSONObject();
                // contains is a substring test on the stored app-list string, not a match against
                // separate list elements.
                if (notificationApps != null && notificationApps.contains(installedAllowApps.get(i))) {
                    LogUtil.debug(TAG, installedAllowApps.get(i) + " is on");
                    itemJson.put("packagename", installedAllowApps.get(i))
                            .put("noticestatus", "1");
                } else {
                    LogUtil.debug(TAG, installedAllowApps.get(i) + " is off");
                    itemJson.put("packagename", installedAllowApps.get(i))
                            .put("noticestatus", "0");

                }
                paramsArray.put(itemJson);
            }
            itemJson = new JSONObject();
            itemJson.put("packagename", "com.vivo.assistant")
                    .put("noticestatus", String.valueOf(SettingsUtils
                            .getNotificationJoviSwitchState(context)));
            paramsArray.put(itemJson);

            // loadQuickTools must run before the loop, because it rebuilds allowedQuickTools from
            // what is installed right now.
            if (AodTouchController.getInstance().isSupportTpMode()) {
                enabledQuickTools = SettingsUtils.getAllowedQuickTools(context);
                loadQuickTools();
                for (int i = 0; i < allowedQuickTools.size(); i++) {
                    itemJson = new JSONObject();
                    String quickToolName = allowedQuickTools.get(i);
                    // Also a substring test against the enabled-tools setting string.
                    if (enabledQuickTools.contains(quickToolName)) {
                        LogUtil.debug(TAG, quickToolName + " is on");
                        itemJson.put("lnk_name", quickToolName).put("lnkstatus", "1");
                    } else {
                        LogUtil.debug(TAG, quickToolName + " is off");
                        itemJson.put("lnk_name", quickToolName).put("lnkstatus", "0");
                    }
                    paramsArray.put(itemJson);
                }
            }
            paramsObject.put(nowDate, paramsArray);
            LogUtil.debug(TAG, "CSSD : mParamsObject=" + paramsObject.toString());
            itemMap.put("data", paramsObject.toString());

            itemMap.put("setting_switch", String.valueOf(
                SettingsUtils.isRemindStyleChangeEnabled(context) ? 1 : 0));
            itemMap.put("always_show", String.valueOf(SettingsUtils.isAlwaysOn(context) ? 1 : 0));
            itemMap.put("notification_wake_aod", String.valueOf(SettingsUtils.getNotificationWakeNightpearl(context)));

        } catch (JSONException e) {
            LogUtil.logThrowable(TAG, e);
        }
        reportSingleEvent("00001|074",
                String.valueOf(timeStamp),
                "3000", itemMap);
    }

    /**
     * Sends the current show mode as single event "00003|074"; the mode is read again for the log
     * line.
     */
    private void reportShowType(long timeStamp) {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("show_type", String.valueOf(SettingsUtils.getShowMode(context, 0)));
        reportSingleEvent("00003|074",
                String.valueOf(timeStamp),
                "3000", itemMap);
        LogUtil.debug(TAG, "reportShowMode " + SettingsUtils.getShowMode(context, 0));
    }

    /**
     * Same gating as trackEvent, but builds a SingleEvent with content and param, which the
     * callers fill with the timestamp string and "3000".
     */
    private void reportSingleEvent(String event, String content, String param, Map<String, String> appendParameter) {
        Map<String, String> map = new HashMap<>();
        if (null != appendParameter) {
            map.putAll(appendParameter);
        }
        if ((vcodeReady) && PermissionUtils.isPermissionAgreed(
                context,
                "network_permission_agree_state"
        )) {
            SingleEvent singleEvent = new SingleEvent(event, content, param, map);
            Tracker.onSingleEvent(singleEvent);
        }
    }

    /**
     * The region picks which ClockConfig list becomes allowedApps; the result keeps that list's
     * order and leaves out apps that are not installed.
     */
    private List<String> getInstalledAllowApps() {
        List<String> installedList = new ArrayList<>();
        if (DeviceUtils.getInstance().isOverseas()) {
            allowedApps = ClockConfig.messagingPackages;
        } else {
            allowedApps = ClockConfig.phonePackages;
        }

        for (String pkgName : allowedApps) {
            if (isAppInstalled(context, pkgName)) {
                installedList.add(pkgName);
            } else {
                LogUtil.error(TAG, "app not install:" + pkgName);
            }
        }
        return installedList;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which is logged and
     * leaves packageInfo null, so the method returns false.
     */
    private boolean isAppInstalled(Context context, String pkg) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
           LogUtil.logThrowable(TAG, e);
        }
        return packageInfo != null;
    }

    /**
     * && binds tighter than ||, so there are four alternatives. The first three are substring
     * tests against fixed ";"-joined names plus an install check, e.g. "alipay_pay" is in
     * "alipay_bus;alipay_pay;" and needs the Alipay package. The last needs double-instance
     * support, user 0 and an available second WeChat instance.
     */
    private boolean isQuickToolAvailable(String quickToolName) {
        return "tencent_bus;wechat_pay;"
                .contains(quickToolName)
                && isAppInstalled(context, "com.tencent.mm")
                ||
            "alipay_bus;alipay_pay;"
                .contains(quickToolName)
                && isAppInstalled(context, "com.eg.android.AlipayGphone")
                ||
            "com.vivo.scanner".equals(quickToolName)
                && isAppInstalled(context, "com.vivo.scanner")
                ||
            "wechat_double_user_pay;".contains(quickToolName)
                && PrefsUtils.supportDoubleInstance()
                && DeviceUtils.getInstance().getCurrentUserId() == 0
                && PrefsUtils.isDoubleAppAvailable("com.tencent.mm",
            PrefsUtils.getDoubleAppUserIdRef(context));
    }

    /**
     * Clears first so repeated daily runs don't add duplicates, then keeps the available names in
     * ClockConfig.payCodeNames order.
     */
    private void loadQuickTools() {
        allowedQuickTools.clear();
        for (int i = 0; i < ClockConfig.payCodeNames.length; i++) {
            String quickToolName = ClockConfig.payCodeNames[i];
            if (isQuickToolAvailable(quickToolName)) {
                allowedQuickTools.add(quickToolName);
            }
        }
        LogUtil.info(TAG, "loadQuickTools  mAllowedQuickTools = " + allowedQuickTools.toString());
    }

    /**
     * Exceptions from TrackerConfig are caught without logging, so the enabled change may silently
     * not apply.
     */
    public void setTrackerEnabled(boolean enabled) {
        try {
            TrackerConfig.setTrackerEnable(enabled);
            LogUtil.debug(TAG, "setVcodeEnable " + enabled);
        } catch (Exception e) {

        }
    }

}
