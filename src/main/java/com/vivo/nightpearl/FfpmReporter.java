/*
 * Records exceptions with the platform FFPM service under module 10046, using this app's version
 * name as the app id, and logs any failure in doing so. It also keeps a show start/end time pair
 * and sets a flag once any measured show lasts at least three seconds.
 */
package com.vivo.nightpearl;

import android.content.Context;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.VersionManagerUtils;

import java.text.SimpleDateFormat;

import vivo.app.ffpm.FFPMBuilder;

public class FfpmReporter {
    private static final String TAG = "FFPMController";
    private static FfpmReporter instance;
    private Context context;
    private SimpleDateFormat dateFormat;
    private static Object lock = new Object();
    /**
     * Static and overwritten by each constructor run with the installed version name.
     */
    private static String appId = "";
    private long startTime;
    private long endTime;
    private boolean longShown = false;

    private FfpmReporter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        appId = VersionManagerUtils.getVersionName(this.context, "com.vivo.nightpearl");

    }

    public static synchronized FfpmReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FfpmReporter(context);
                }
            }
        }

        return instance;
    }

    public static FfpmReporter getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    public void setStartTime(long timeStamp) {
        startTime = timeStamp;
    }

    /**
     * longShown stays true once set, e.g. start 1000 and end 4500 gives 3500 ≥ 3000, which sets
     * it.
     */
    public void setEndTime(long timeStamp) {
        endTime = timeStamp;
        long interval = endTime - startTime;
        LogUtil.debug(TAG, "show interval \uff1a" + interval);
        if (interval >= 3000) {
            longShown = true;
        }
    }

    /**
     * Builder errors are logged, not thrown, so a failed report never reaches the caller.
     */
    public void reportException(int appType, int exceptionCode, String subType, String exData) {
        try {
            LogUtil.debug(TAG, "reportException");
            new FFPMBuilder(10046, appId, appType, exceptionCode)
                    .setSubType(subType)
                    .setExData(1, exData)
                    .buildAndRecord();
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }
}
