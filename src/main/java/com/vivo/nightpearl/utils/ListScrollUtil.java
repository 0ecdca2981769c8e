/*
 * Tells whether a ListView can still scroll up or down. It calls the platform method on KitKat and
 * later, and otherwise judges from the attached children.
 */
package com.vivo.nightpearl.utils;

import android.os.Build;
import android.widget.ListView;

public final class ListScrollUtil {

    // ListView#canScrollList 的兼容实现
    public static boolean canScrollListCompat(ListView listView, int direction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return listView.canScrollList(direction);
        }

        final int childCount = listView.getChildCount();
        if (childCount == 0) {
            return false;
        }

        final int firstPosition = listView.getFirstVisiblePosition();
        if (direction > 0) {
            final int lastBottom = listView.getChildAt(childCount - 1).getBottom();
            final int lastPosition = firstPosition + childCount;
            // Positive direction: true when items lie past the last attached child or when its
            // bottom sits below the bottom padding edge.
            return lastPosition < listView.getCount() || lastBottom > listView.getHeight() - listView.getListPaddingBottom();
        } else {
            final int firstTop = listView.getChildAt(0).getTop();
            return firstPosition > 0 || firstTop < listView.getListPaddingTop();
        }
    }
}
