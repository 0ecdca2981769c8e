/*
 * Measures the display for layout: the shorter side of the real display, grid cell sizes derived
 * from it, raw width and height from the app's resources, and whether the aspect ratio counts as
 * long. It also checks for a pointer device, the status bar height, the tablet width class and a
 * ROM feature flag. Every method is static. The only shared state is the cell size pair, which
 * getItemWidth computes once and getItemHeight reuses.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.FtFeature;
import android.view.InputDevice;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.nightpearl.R;

public class ScreenUtils {

    private static int cachedScreenWidth = -1;
    private static int cachedScreenHeight = -1;
    private static int cachedItemWidth = -1;
    private static int cachedItemHeight = -1;

    /**
     * Uses the real metrics, which cover the whole display rather than just the app window, and
     * returns the shorter side, so rotation doesn't change the result: 2400 by 1080 and 1080 by
     * 2400 both give 1080.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        int curWidth = dm.widthPixels;
        int curHeight = dm.heightPixels;
        LogUtil.debug("ScreenUtils", "getScreenWidth: width = " +  curWidth + ", height = " + curHeight);
        if (curWidth > curHeight) {
            return curHeight;
        } else{
            return curWidth;
        }
    }

    /**
     * Three cells share the shorter side minus the padding dimension, and the height keeps a 9:16
     * shape. Integer division runs before the multiplication: with 1080 and a padding of 60, the
     * width is 1020 / 3 = 340 and the height is 340 / 9 * 16 = 37 * 16 = 592. Both values are
     * cached on the first call and are never recomputed.
     */
    public static int getItemWidth(Context context) {
        if (cachedItemWidth < 0) {
            int totalWidth = getScreenWidth(context);
            int paddingWidth = context.getResources().getDimensionPixelSize(R.dimen.thumb_width_apan);
            cachedItemWidth = (totalWidth - paddingWidth) / 3;
            cachedItemHeight = cachedItemWidth / 9 * 16;
        }

        return cachedItemWidth;
    }

    public static int getItemHeight(Context context) {
        // The height is only set together with the width, so an unset height is filled by running
        // getItemWidth.
        if (cachedItemHeight < 0) {
            getItemWidth(context); // get cachedItem
        }
        return cachedItemHeight;
    }

    public static int getWidthPixels(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        LogUtil.info("ScreenUtils",  "getWidthPixels " + displayMetrics.widthPixels);
        return displayMetrics.widthPixels;
    }

    public static int getHeightPixels(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        LogUtil.info("ScreenUtils", "getHeightPixels " + displayMetrics.heightPixels);
        return displayMetrics.heightPixels;
    }

    /**
     * 判断是否是超长屏幕，阈值：长短边之比大于 1.67
     */
    public static boolean isLongScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        float curWidth = dm.widthPixels;
        float curHeight = dm.heightPixels;
        float radio;
        // The ratio is the longer real side over the shorter one: 2400 by 1080 gives about 2.22
        // and returns true, while 1920 by 1200 gives 1.6 and returns false.
        if (curHeight > curWidth) {
            radio = curHeight / curWidth;
        } else {
            radio = curWidth / curHeight;
        }
        LogUtil.info("ScreenUtils", "isLongScreen width = " + curWidth + " height = " + curHeight + " ratio = " + radio);
        if (radio > 1.67f) {
            return true;
        }
        return false;
    }

    /**
     * Pointer hover is offered when a mouse or touchpad is connected.
     */
    public static boolean isHoverSupported() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            // getDevice returns null for an id that disappeared after the listing. Virtual devices
            // are skipped.
            if (device != null && !device.isVirtual()
                    && (device.supportsSource(InputDevice.SOURCE_MOUSE)
                    || device.supportsSource(InputDevice.SOURCE_TOUCHPAD))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Height of the status bar in pixels, from the system's dimension; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name isn't defined.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * A pad or tablet: the smallest screen width is 600dp or more.
     */
    public static boolean isPadOrTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A RAM-less display panel (the ROM's feature switch), which the widgets draw in other colours.
     */
    public static boolean isRamless() {
        return FtFeature.isFeatureSupport("vivo.hardware.ramless");
    }
}
