/*
 * Connects the app to the touchscreen driver for the screen-off clock. It reads once, from a sysfs
 * file, whether the panel supports clock mode, reads the clock position the driver reports, and
 * hands the clock's touch zone to TouchScreenManager through reflection. Switch and report-mode
 * values are published as system settings. When a 2K-capable screen runs at width 1080,
 * coordinates are converted between 1440-based and 1080-based values. One lazily created instance
 * holds the support flag and the last report mode.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;

import com.vivo.framework.touchscreen.TouchScreenManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AodTouchController {
    private Context context = null;
    private static AodTouchController instance = null;
    /**
     * True only when the support file's first line parses to exactly 1. It is fixed at
     * construction.
     */
    private boolean supportTpMode = false; //no
    /**
     * Last value written by setNormalTouchMode. It starts false.
     */
    private boolean normalTouchMode = false;
    private final TouchScreenManager touchScreenManager;

    private AodTouchController() {
        // Takes the application context, so the instance must not be created before
        // attachBaseContext has run.
        this.context = AODApplication.getAppContext();
        this.touchScreenManager = TouchScreenManager.getInstance();
        initSupportTpMode();
    }

    public static AodTouchController getInstance() {
        if (instance == null) {
            synchronized (AodTouchController.class) {
                if (instance == null) {
                    instance = new AodTouchController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the file's first line, or null when the file cannot be opened or read. The reader is
     * closed in finally on every path.
     */
    private String readFileByLine(String path) {
        File file = new File(path);
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            try {
                result = bufferedReader.readLine();
                bufferedReader.close();
            } catch (Exception e) {
                LogUtil.debug("AodTouchController", "reader.readLine():" + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            LogUtil.debug("AodTouchController", "the readFileByline is:" + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.debug("AodTouchController", "the readFileByline is:" + e.getMessage());
                }
            }
        }
        return result;
    }

    private void initSupportTpMode() {
        int supportTp = 0; //no
        String supportTpStr = "0";
        try {
            if (FileUtils.fileExists("/sys/touchscreen/screen_clock_support")) {
                supportTpStr = this.readFileByLine("/sys/touchscreen/screen_clock_support");
                LogUtil.debug("AodTouchController", "supportStr = " + supportTpStr);
                // A null line, non-numeric text or a missing file leaves supportTp at 0, so the
                // support flag stays false.
                if (supportTpStr != null) {
                    supportTp = Integer.parseInt(supportTpStr);
                }
            } else {
                LogUtil.debug("AodTouchController", "isSupportTouchMode file not exist");
            }
        } catch (Exception e) {
            LogUtil.debug("AodTouchController", "isSupportTouchMode read error");
        }

        if (1 == supportTp) {
            this.supportTpMode = true;
        }
        LogUtil.debug("AodTouchController", "mSupportTpMode  is " + this.supportTpMode);
    }

    public boolean isSupportTpMode() {
        return this.supportTpMode;
    }

    public void setTpSupportSwitch(int value) {
        if (this.supportTpMode) {
            // When the persist.vivo.nightpearl.closetp property is "yes", 0 is written whatever
            // value is passed. On unsupported panels nothing is written at all.
            if (ReflectUtils.getSystemProperty("persist.vivo.nightpearl.closetp", "no")
                    .equals("yes")) {
                Settings.System.putInt(context.getContentResolver(),
                        "aod_tp_support_switch", 0);
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        "aod_tp_support_switch", value);
            }
        }
    }

    /**
     * Parses an 8-character zero-padded decimal pair in which the first four characters are x and
     * the last four are y. Example: "03400512" skips one leading '0' for x, giving 340, and one
     * for y, giving 512. A line of any other length returns without touching point, and a missing
     * file leaves both values at 0.
     */
    public void getClockPoint(Point point) { //获取时钟坐标
        int x = 0;
        int y = 0;
        String pointStr = "0";
        try {
            if (FileUtils.fileExists("/sys/touchscreen/screen_clock_point")) {
                pointStr = this.readFileByLine("/sys/touchscreen/screen_clock_point");
                if (pointStr != null) {
                    LogUtil.debug("AodTouchController", "pointStr = " + pointStr);
                    int auxLen = pointStr.length();
                    if (8 == auxLen) {
                        int i;
                        for (i = 0; i < auxLen; ++i) {
                            // 48 is the character '0', so this loop skips leading zeros before
                            // parsing.
                            if (pointStr.charAt(i) != 48) {
                                break;
                            }
                        }
                        if (i > 3) {
                            LogUtil.debug("AodTouchController",
                                    "xpoint take more than 4 bit!");
                        }
                        x = Integer.parseInt(pointStr.substring(i, 4));
                        int yStart;
                        for (yStart = 4; yStart < auxLen; ++yStart) {
                            if (pointStr.charAt(yStart) != 48) {
                                break;
                            }
                        }

                        y = Integer.parseInt(pointStr.substring(yStart, 8));
                    } else {
                        LogUtil.debug("AodTouchController", "pointStr len error " + auxLen);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug("AodTouchController", "get point error");
        }

        LogUtil.debug("AodTouchController", "point x = " + x + " y = " + y);
        // Scales from 1440 to 1080 with integer division, e.g. 720 becomes 540 and 1000 becomes
        // 750.
        if (DeviceUtils.getInstance().isScreenSupport2k()
                && ScreenUtils.getWidthPixels(this.context) == 1080) { //不是full屏
            x = 1080 * x / 1440;
            y = 1080 * y / 1440;
        }

        point.set(x, y);
    }

    public void setNormalTouchMode(boolean isHighReport) {
        // Skips the settings write when the mode is unchanged, so a first call with false writes
        // nothing.
        if (this.normalTouchMode == isHighReport) return;

        this.normalTouchMode = isHighReport;
        LogUtil.debug("AodTouchController", "enterNormalTouchMode " + isHighReport);
        if (isHighReport) {
            Settings.System.putInt(this.context.getContentResolver(),
                    "aod_tp_report_switch",
                    1);
        } else { //关闭休眠正常上报模式
            Settings.System.putInt(this.context.getContentResolver(),
                    "aod_tp_report_switch", 0);
        }
    }

    public void setClockZone(int x1, int y1, int x2, int y2) {
        int[] clockArea = new int[]{x1, y1, x2, y2};
        if (!ReflectUtils.getSystemProperty("persist.vivo.nightpearl.closetp", "no")
                .equals("yes")) {
            if (DeviceUtils.getInstance().isScreenSupport2k()
                    && ScreenUtils.getWidthPixels(this.context) == 1080) {
                for (int i = 0; i < clockArea.length; i++) {
                    // Inverse of the scaling in getClockPoint, e.g. 540 becomes 720. Multiplying
                    // before dividing keeps integer precision.
                    clockArea[i] = clockArea[i] * 1440 / 1080;
                }
            }
            // Logs the coordinates as received, before scaling.
            LogUtil.debug("AodTouchController", "aod touchScreenClockZoneSet enter coordinate (" + x1 + " , "
                    + y1 + " ; " + x2 + " , " + y2 + ")");
            try {
                // The method is looked up by name with an int[] parameter on every call, and any
                // lookup or invocation failure is only logged.
                Method touchScreenClockZoneSet = TouchScreenManager.class.getDeclaredMethod("touchScreenClockZoneSet", new Class[]{int[].class});
                touchScreenClockZoneSet.setAccessible(true);
                touchScreenClockZoneSet.invoke(this.touchScreenManager, clockArea);
            } catch (NoSuchMethodException e) {
                LogUtil.logThrowable("AodTouchController", e);
            } catch (IllegalAccessException e) {
                LogUtil.logThrowable("AodTouchController", e);
            } catch (InvocationTargetException e) {
                LogUtil.logThrowable("AodTouchController", e);
            }
        }
    }
}
