/*
 * Moves the screen-off display settings between devices through the EasyTransfer DataBackupRestore
 * hooks. On the sending side, onInit mode 2 reads the current settings into static fields, and
 * mode 4 turns them into a JSON payload that onRead hands out in chunks. On the receiving side,
 * mode 5 records the installed version, onWrite collects the incoming bytes and parses them, and
 * mode 3 writes the parsed values back to settings unless the sender's version is newer. The
 * fields are static, so values survive from one call to the next, and onClose clears the
 * per-transfer buffer and flag.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.provider.Settings;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyTransferUtils extends DataBackupRestore {

    /**
     * Sender-side values, filled in by mode 2 and read by mode 4; if mode 4 runs without mode 2,
     * oldAodEnabled is still false and mode 4 returns false.
     */
    private static int oldVersionCode;
    private static boolean oldAodEnabled;
    private static int oldShowMode;
    private static String oldStartTime;
    private static String oldEndTime;
    private static String oldNotifications;
    private static String oldQuicktools;

    /**
     * Version of the app on this device, set in mode 5 and compared in onWrite; if onWrite runs
     * before mode 5 it is 0, so any positive received version counts as incompatible.
     */
    private static int currentVersionCode;
    /**
     * Receiver-side values, parsed by onWrite and applied by mode 3.
     */
    private static int newVersionCode;
    private static boolean newAodEnabled;
    private static int newShowMode;
    private static String newStartTime;
    private static String newEndTime;
    private static String newNotifications;
    private static String newQuicktools;

    /**
     * Set in onWrite, checked in mode 3, and reset in onClose.
     */
    private static boolean incompatible;

    /**
     * The last count returned by onRead, used only for logging and as the return value.
     */
    private int mReadLength;
    /**
     * Holds the payload built in mode 4; it is null until then, which makes onRead report -1.
     */
    private ByteArrayInputStream dataStream = null;
    /**
     * Gathers every chunk passed to onWrite during one transfer, since the JSON may arrive split
     * across several calls.
     */
    private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();


    @Override
    public boolean onInit(Context context, int mode) {
        LogUtil.info("EasyTransferUtils","onInit "+ mode);
        switch (mode) {
            // Modes 0 and 1 need no preparation and just report success; any mode not listed
            // returns false.
            case 0:
            case 1:
                break;
            case 2:
                // collect the current settings
                oldVersionCode = VersionManagerUtils.getVersionCode(context, "com.vivo.nightpearl");
                oldAodEnabled = SettingsUtils.isScreenOffRemindOn(context, 0);
                oldShowMode = SettingsUtils.getShowMode(context, 0);
                oldStartTime = SettingsUtils.getTimePickerStartTime(context, 0);
                oldEndTime = SettingsUtils.getTimePickerEndTime(context, 0);
                oldNotifications = Settings.System.getString(context.getContentResolver(), "allow_notification_applist");
                oldQuicktools = SettingsUtils.getAllowedQuickTools(context);
                break;
            case 5:
                currentVersionCode = VersionManagerUtils.getVersionCode(context, "com.vivo.nightpearl");
                break;
            case 3:
                // apply the settings received in onWrite
                LogUtil.info("EasyTransferUtils","MODE_DATA_RESTORE  " + incompatible);
                if (!incompatible) {
                    try {
                        // The AOD state is always written, as 1 or 0, even when other fields were
                        // missing from the payload.
                        if(newAodEnabled){
                            SettingsUtils.setScreenOffRemind(context, 1, 0);
                        }else{
                            SettingsUtils.setScreenOffRemind(context, 0, 0);
                        }
                        // org.json optInt gives 0 when show_mode is missing, so this check skips
                        // only an explicit -1.
                        if (newShowMode != -1) {
                            SettingsUtils.setShowMode(context, newShowMode, 0);
                        }
                        // optString returns an empty string for a missing key, so an empty value
                        // counts as not sent and the current setting is kept.
                        if (newStartTime != null && !newStartTime.isEmpty()) {
                            SettingsUtils.setTimePickerStartTime(context, newStartTime, 0);
                        }
                        if (newEndTime != null && !newEndTime.isEmpty()) {
                            SettingsUtils.setTimePickerEndTime(context, newEndTime, 0);
                        }
                        // Runs after the time picker values are saved, because mode 1 of
                        // restoreSchedule reads them back from settings.
                        restoreSchedule(context, newShowMode);
                        if (newNotifications != null && !newNotifications.isEmpty()) {
                            Settings.System.putString(context.getContentResolver(), "allow_notification_applist", newNotifications);
                        }
                        if (newQuicktools != null && !newQuicktools.isEmpty()) {
                            SettingsUtils.setAllowedQuickTools(context, newQuicktools);
                        }
                    } catch (Exception e) {
                        LogUtil.info("EasyTransferUtils","restore data failed");
                    }
                }
                break;
            case 4:
                // serialize the collected settings for onRead
                LogUtil.debug("EasyTransferUtils", "Data to EasyTransfer :  mVersionOld = " + oldVersionCode
                        + " mShowModeOld = " + oldShowMode + " mIsAODEnabledOld = " + oldAodEnabled + " mStartTimeOld = " + oldStartTime
                        + " mEndTimeOld = " + oldEndTime + " mEnabledNotificationsOld = " + oldNotifications
                        + " mEnabledQuicktoolsOld = " + oldQuicktools);
                JSONObject dataJson = new JSONObject();
                try {
                    // Returning false here means nothing is sent when the feature is off on this
                    // device.
                    if (!oldAodEnabled) {
                        return false;
                    }
                    dataJson.put("version_code", oldVersionCode);
                    dataJson.put("aod_enabled", oldAodEnabled);
                    dataJson.put("show_mode", oldShowMode);
                    // Null strings are left out of the JSON, so the receiver sees them as missing.
                    if(oldStartTime != null)
                        dataJson.put("start_time", oldStartTime);
                    if(oldEndTime != null)
                        dataJson.put("end_time", oldEndTime);
                    if(oldNotifications != null)
                        dataJson.put("enabled_notifications", oldNotifications);
                    if(oldQuicktools != null)
                        dataJson.put("enabled_quicktools", oldQuicktools);
                } catch (JSONException e) {
                    LogUtil.error("EasyTransferUtils", "onInit JSONException");
                    return false;
                }
                // Encodes with the platform default charset, the same one that new String in
                // onWrite uses to decode.
                dataStream = new ByteArrayInputStream(dataJson.toString().getBytes());
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        LogUtil.debug("EasyTransferUtils", "onRead start.");
        // -1 means no data, because mode 4 never built a stream; ByteArrayInputStream.read also
        // returns -1 once all bytes have been read.
        if (dataStream == null) {
            return -1;
        }
        try {
            mReadLength = dataStream.read(bytes);
        } catch (IOException e) {
            LogUtil.error("EasyTransferUtils", "onRead IOException");
            return -1;
        }
        LogUtil.debug("EasyTransferUtils", "onRead: length = " + mReadLength + "  bytes = " + bytes);
        return mReadLength;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        LogUtil.debug("EasyTransferUtils", "onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        try {
            // The whole buffer is parsed again after each chunk, so the result covers everything
            // received so far.
            mWriteBuffer.write(bytes, off, len);
            String content = new String(mWriteBuffer.toByteArray());
            JSONObject jsonObject = new JSONObject(content);
            // optInt gives 0 when version_code is absent, which is never newer than a non-negative
            // current version.
            newVersionCode = jsonObject.optInt("version_code");
            LogUtil.info("EasyTransferUtils"," mVersionNew = " + newVersionCode + " mVersionCurrent = " + currentVersionCode);
            // For example, a current version of 5 and a received version of 7 give 5 < 7, so
            // incompatible is set and mode 3 skips the restore; a received 4 or 5 lets it run.
            incompatible = currentVersionCode < newVersionCode;
            if (incompatible) {
                LogUtil.debug("EasyTransferUtils", "transfer incompatible.");
            }
            // The flag reflects the whole payload received so far, and is cleared in onClose.
            if (!incompatible) {
                // Fields are read only when the payload is compatible; otherwise the new values
                // from an earlier parse are kept.
                newAodEnabled = jsonObject.optBoolean("aod_enabled");
                newShowMode = jsonObject.optInt("show_mode");
                newStartTime = jsonObject.optString("start_time");
                newEndTime = jsonObject.optString("end_time");
                newNotifications = jsonObject.optString("enabled_notifications");
                newQuicktools = jsonObject.optString("enabled_quicktools");
                LogUtil.debug("EasyTransferUtils", "Data from EasyTransfer : mIsAODEnabledNew = " + newAodEnabled +
                        ", mShowModeNew = " + newShowMode + ", mStartTimeNew = " + newStartTime +
                        ", mEndTimeNew = " + newEndTime + ", mEnabledNotificationsNew = " + newNotifications +
                        ", mEnabledQuicktoolsNew = " + newQuicktools);
            }
        } catch (JSONException e) {
            // A partial chunk that is not yet valid JSON also ends up here; the flag is worked out
            // again when a later chunk completes the payload.
            incompatible = true;
            LogUtil.debug("EasyTransferUtils", "transfer exception , incompatible.");
        }
    }

    @Override
    public String getInfo(int i) {
        // Gives no info string for any query.
        return null;
    }

    @Override
    public void onReadFinish(int i) {
        super.onReadFinish(i);
        LogUtil.debug("EasyTransferUtils", "onReadFinish() called with: code = [" + i + "]");
    }

    @Override
    public void onWriteFinish(int i) {
        super.onWriteFinish(i);
        LogUtil.debug("EasyTransferUtils", "onWriteFinish() called with: code = [" + i + "]");
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtil.debug("EasyTransferUtils", "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        // Reports start, full progress and finish at once; no data is read or written here.
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(1L, 1L);
        progressCallBack.onProgressSize(1L, 1L);
        progressCallBack.onFinish(0);
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtil.debug("EasyTransferUtils", "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        // Like onBackup, it reports the whole run to the callback straight away without handling
        // data.
        progressCallBack.onStart(10);
        progressCallBack.onProgressCount(11L, 11L);
        progressCallBack.onProgressSize(11L, 11L);
        progressCallBack.onFinish(10);
        return true;
    }

    @Override
    public void onClose() {
        LogUtil.debug("EasyTransferUtils", "onClose.");
        super.onClose();
        try {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            // Clearing the flag and the buffer lets the next transfer start with an empty payload
            // and no carried-over incompatibility; the new fields themselves keep their values.
            incompatible = false;
            mWriteBuffer.reset();
        } catch (IOException e) {
            LogUtil.debug("EasyTransferUtils", "onClose , exception = " + e);
        }
    }

    private void restoreSchedule(Context context, int showMode) {
        // Modes 0 and 2 set both remind times to the same 06:00, while mode 1 copies the restored
        // time picker window; any other mode leaves them unchanged.
        switch (showMode) {
            case 0:
            case 2:
                SettingsUtils.setScreenOffRemindStartTime(context, "06:00", 0);
                SettingsUtils.setScreenOffRemindEndTime(context, "06:00", 0);
                break;
            case 1:
                String startTime = SettingsUtils.getTimePickerStartTime(context, 0);
                String endTime = SettingsUtils.getTimePickerEndTime(context, 0);
                SettingsUtils.setScreenOffRemindStartTime(context, startTime, 0);
                SettingsUtils.setScreenOffRemindEndTime(context, endTime, 0);
                break;
        }
    }
}
