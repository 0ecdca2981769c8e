/*
 * Answers whether a view can scroll further in a direction, and reads the default display's size
 * in pixels. A ListView goes through ListScrollUtil; any other view uses the framework's
 * canScrollVertically or canScrollHorizontally.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

public class ViewUtils {

    public static boolean canScrollUp(View view) {
        // A negative direction means toward the top; ListView goes through the list helper instead
        // of the generic view check.
        if (view instanceof ListView) {
            return ListScrollUtil.canScrollListCompat((ListView) view, -1);
        } else {
            // Direction -1 asks whether content lies above; canScrollDown passes 1 for content
            // below.
            return view.canScrollVertically(-1);
        }
    }

    public static boolean canScrollDown(View view) {
        if (view instanceof ListView) {
            return ListScrollUtil.canScrollListCompat((ListView) view, 1);
        } else {
            return view.canScrollVertically(1);
        }
    }

    public static boolean canScrollLeft(View view) {
        if (view instanceof ListView) {
            return ListScrollUtil.canScrollListCompat((ListView) view, -1);
        } else {
            // Direction -1 checks for content to the left; canScrollRight passes 1 for the right.
            return view.canScrollHorizontally(-1);
        }
    }

    public static boolean canScrollRight(View view) {
        if (view instanceof ListView) {
            return ListScrollUtil.canScrollListCompat((ListView) view, 1);
        } else {
            return view.canScrollHorizontally(1);
        }
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the fresh DisplayMetrics is returned untouched, so the height
        // is 0.
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Same fallback as getScreenHeight: the width is 0 when no window manager is available.
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(dm);
        }
        return dm.widthPixels;
    }
}
