/*
 * Keeps one controller per process that tells registered listeners when a clock style has ended,
 * and resets the stored clock style when the ended clock is the one selected in settings. The
 * constructor registers a receiver for package-replaced broadcasts. When the theme package named
 * in the receiver is replaced and its version code is in the restricted range, a clock id is read
 * from a JSON file and posted through a Handler. Dispatch to listeners therefore runs on the
 * handler's looper thread, not on the caller's thread. The listener list and the settings value
 * are the state shared along that path.
 */
package com.vivo.nightpearl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClockController {
    /**
     * Guards creation and reading of the single instance.
     */
    private static Object lock = new Object();
    private static ClockController instance = null;
    private Context context;
    /**
     * Registered in the constructor for package-replaced broadcasts; it calls back into the outer
     * controller through applyTryUseClock.
     */
    private ThemePackageReceiver receiver = new ThemePackageReceiver();
    /**
     * Created in the constructor, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have a looper or Handler construction throws.
     */
    private ClockHandler handler = null;
    /**
     * Listeners are called in the order they were added; adding the same one twice makes it run
     * twice, and remove drops only the first match.
     */
    private List<ClockEndListener> listeners;

    private ClockController(Context context) {
        this.context = context;
        handler = new ClockHandler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI as data, so the filter only matches them once
        // this data scheme is added.
        intentFilter.addDataScheme("package");
        this.context.registerReceiver(receiver, intentFilter);
        listeners = new ArrayList<>();
    }

    /**
     * The first call fixes the context for the life of the process; later calls ignore their
     * argument and return the same object.
     */
    public static synchronized ClockController getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ClockController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once and never creates an instance.
     */
    public static ClockController peekInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Takes a message from the pool; what 1 is the only code ClockHandler acts on, and arg1
     * carries the clock style.
     */
    Message obtainMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    public interface ClockEndListener {
        void onClockEnd(int clockStyle);
    }

    public void addListener(ClockEndListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ClockEndListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the work instead of calling listeners directly, so postClockEnd(1003) later runs
     * dispatchClockEnd(1003) on the handler's thread.
     */
    public void postClockEnd(int clockStyle) {
        handler.sendMessage(obtainMessage(1, clockStyle));
    }

    /**
     * Listeners must not add or remove listeners from inside onClockEnd, because the list is
     * iterated directly. After all listeners run, the style stored in settings is compared with
     * the ended one; only on a match is style 7 written back.
     */
    public void dispatchClockEnd(int clockStyle) {
        LogUtil.info("SystemInformationController", "call ClockEndNotify clockId " + clockStyle);
        for (ClockEndListener listener : listeners) {
            listener.onClockEnd(clockStyle);
        }
        int settingsClockId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        if (settingsClockId == clockStyle) {
            SettingsUtils.setClockStyle(context, 7, 0);
        }
    }

    /**
     * Both null and zero length count as empty; a string of spaces does not.
     */
    public boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Lines are joined with their line breaks dropped, so a multi-line JSON file becomes one
     * string. A missing file gives an empty string. An IOException gives whatever was read before
     * it.
     */
    private String readFileText(String pathOfFileStr) {
        StringBuilder strResult = new StringBuilder();
        File file = new File(pathOfFileStr);
        if (!file.exists()) {
            return strResult.toString();
        }
        FileInputStream fileInputStream = null;
        InputStreamReader mInputStreamReader = null;
        BufferedReader mBufferReader = null;
        try {
            fileInputStream = new FileInputStream(pathOfFileStr);
            mInputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            mBufferReader = new BufferedReader(mInputStreamReader);
            String itemStr = null;
            while ((itemStr = mBufferReader.readLine()) != null) {
                strResult.append(itemStr);
            }
        } catch (IOException e) {
            LogUtil.logThrowable("SystemInformationController", e);
        } finally {
            // Each close has its own try, so a failure closing one stream does not skip closing
            // the others.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LogUtil.logThrowable("SystemInformationController", e);
            }
            try {
                if (mInputStreamReader != null) {
                    mInputStreamReader.close();
                }
            } catch (IOException e) {/*ignore*/}
            try {
                if (mBufferReader != null) {
                    mBufferReader.close();
                }
            } catch (IOException e) {
                LogUtil.logThrowable("SystemInformationController", e);
            }
        }
        return strResult.toString();
    }

    /**
     * Returns -1 when the file is missing or empty, when the key is absent (optString then gives
     * an empty string), or when the value does not parse. For example, "1003" gives 1003, while
     * "abc" throws, is caught and gives -1.
     */
    private int readTryUseClockId() {
        int tryUseClockId = -1;
        String path = "/data/bbkcore/themepay/tryuse_info.xml";
        String jsonStr = readFileText(path);
        try {
            if (!isEmpty(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String clockIdStr = jsonObj.optString("tryuse_clock_id");
                if (!isEmpty(clockIdStr)) {
                    tryUseClockId = Integer.parseInt(clockIdStr);
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable("SystemInformationController", e);
        }
        return tryUseClockId;
    }

    /**
     * Yields 0 when the package is not installed or the lookup fails, which applyTryUseClock
     * treats as no version.
     */
    private int getThemeVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    "com.evmerel.theme",
                    16384);
            version = pkgInfo.versionCode;
        } catch (Exception e) {
            version = 0;
        }
        return version;
    }

    /**
     * Only version codes from 1 to 5999 go on, and only ids of at least 1000 are posted. For
     * example, version 5200 with id 1003 posts an end for 1003, while version 6000, or an id of
     * -1, does nothing.
     */
    private void applyTryUseClock(Context context) {
        int bbkThemeVersion = getThemeVersionCode(context);
        LogUtil.info("SystemInformationController", "bbkThemeVersion " + bbkThemeVersion + " clockStyle ");
        //受限制使用时钟
        if (bbkThemeVersion > 0
                && bbkThemeVersion < 6000) {
            int tryuserClockId = readTryUseClockId();
            LogUtil.info("SystemInformationController", "tryuserClockId " + tryuserClockId);
            if (tryuserClockId >= 1000) {
                postClockEnd(tryuserClockId);
            }
        }
    }

    private class ClockHandler extends Handler {
        ClockHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what code are ignored.
            if (msg.what == 1) {
                dispatchClockEnd(msg.arg1);
            }
        }
    }

    private class ThemePackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on package-replaced broadcasts for the theme package. It passes the
            // controller's own context rather than the broadcast's context.
            if (intent == null) {
                LogUtil.error("SystemInformationController", "onReceive intent is null.");
                return;
            }
            String action = intent.getAction();
            LogUtil.info("SystemInformationController", "onReceive: action = " + action);
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Uri data = intent.getData();
                // The scheme-specific part of "package:com.evmerel.theme" is "com.evmerel.theme".
                String pkgName = data.getSchemeSpecificPart();
                LogUtil.info("SystemInformationController", "onReceive : ACTION_PACKAGE_CHANGED : pkgName=" + pkgName);
                if (pkgName.equals("com.evmerel.theme")) {
                    applyTryUseClock(ClockController.this.context);
                }
            }
        }
    }
}
