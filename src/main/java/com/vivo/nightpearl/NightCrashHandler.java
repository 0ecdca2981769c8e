/*
 * Process-wide crash handler, installed by init, which must run first because it sets the context
 * and date format that the other methods use. Each init counts one start per calendar day in
 * preferences; 20 starts in one day change a charge-indication setting. Each uncaught exception is
 * counted per day the same way, and reaching maxCrashCount resets the screen-off remind and clock
 * style settings to defaults. After recording and reporting a crash, control passes to the
 * previous default handler, or the process is killed when there is none.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.os.Process;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NightCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "NightCrashHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private int crashCount = 0;
    private int crashRecordCount = 0;
    /**
     * The crash count that, within one calendar day, triggers the reset in handleException.
     */
    private int maxCrashCount = 10;
    private SimpleDateFormat dateFormat;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static NightCrashHandler instance = new NightCrashHandler();

    private NightCrashHandler() {
    }

    public static NightCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The previous handler is saved before replacement so uncaughtException can chain to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        handleInitException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is counted before reporting and chaining, because the previous handler
        // normally ends the process. killProcess and exit(1) are the fallback when there is no
        // previous handler.
        handleException(ex);
        String content = LogUtil.getStackTraceLogged(TAG, ex);
        FfpmReporter.getInstance().reportException(2, 1, "10046_4", content);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            return;
        }
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    private void handleInitException() {
        LogUtil.info(TAG, "Handle init exception if necessary !");
        int count = 0;
        // When this returns true, no start is counted and the stored date and count are left
        // untouched.
        if (SettingsUtils.isScreenOffRemindOn(context, 0)) {
            return;
        }
        String currentDate = dateFormat.format(new Date());
        String lastDate = PrefsUtils.getLastStartTime(context);
        // Dates are local "yyyy-MM-dd" strings, so a change of calendar day resets the count.
        // Example: a stored 19 on the same day becomes 20, which changes the setting and stores 0;
        // on a new day the count restarts at 1.
        if (lastDate.equals(currentDate)) {
            count = PrefsUtils.getLastStartCount(context);
            count++;
            if (count >= 20) {
                LogUtil.info(TAG, "Disable screen off charging template !");
                SettingsUtils.setScreenChargeIndication(context, 1);
                PrefsUtils.setLastStartCount(context, 0);
            } else {
                PrefsUtils.setLastStartCount(context, count);
            }
        } else {
            PrefsUtils.setLastStartCount(context, 1);
        }
        PrefsUtils.setLastStartTime(context, currentDate);
        LogUtil.info(TAG, "handleInitException date = " + currentDate + " , count = " + count);
    }


    /**
     * Example: 9 crashes already stored for today make this crash the 10th, reaching
     * maxCrashCount, so the defaults are written and the count returns to 0. A crash on a new day
     * stores 1.
     */
    private void handleException(Throwable ex) {
        LogUtil.info(TAG, "run to NightCrashHandler handleException");
        String currentDate = dateFormat.format(new Date());
        String lastCrashDate = PrefsUtils.getLastCrashTime(context);
        if (lastCrashDate.equals(currentDate)) {
            int crashCount = PrefsUtils.getLastCrashCount(context);
            crashCount++;
            if (crashCount >= maxCrashCount) {
                SettingsUtils.setScreenOffRemind(context, 0, 0);
                // Supported models also get the same defaults written with 4096 as the last
                // argument.
                if (PrefsUtils.isSupportedModel()) {
                    SettingsUtils.setScreenOffRemind(context, 0, 4096);
                    SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 4096);
                }
                SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
                PrefsUtils.setLastCrashTime(context, currentDate);
                PrefsUtils.setLastCrashCount(context, 0);
            } else {
                PrefsUtils.setLastCrashCount(context, crashCount);
            }
        } else {
            PrefsUtils.setLastCrashTime(context, currentDate);
            PrefsUtils.setLastCrashCount(context, 1);
        }
    }
}
