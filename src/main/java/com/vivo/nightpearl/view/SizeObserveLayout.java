/*
 * Reports changes in the gap between this layout's bottom edge and the bottom of the window's
 * visible frame, passing them to listeners kept in a list shared by every instance.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.utils.LogUtil;

import java.util.ArrayList;

public class SizeObserveLayout extends RelativeLayout {
    /**
     * Static, so every instance notifies the same listeners.
     */
    private static ArrayList<KeyboardListener> listeners = new ArrayList<>();
    private int lastHeight;

    public SizeObserveLayout(Context context) {
        super(context);
        measureVisibleHeight();
    }


    public SizeObserveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureVisibleHeight();
    }

    public SizeObserveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        measureVisibleHeight();
    }

    /**
     * 设置初始高度
     */
    private void measureVisibleHeight() {
        // Sets the starting value from the visible frame's height; the first onLayout compares
        // against it.
        final Rect rect = new Rect();
        getRootView().getWindowVisibleDisplayFrame(rect);
        lastHeight = rect.bottom - rect.top;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect rect = new Rect();
        getRootView().getWindowVisibleDisplayFrame(rect);
        LogUtil.debug("SizeObserveLayout", "onLayout : rect=" + rect);
        // Example: a bottom of 2340 with a visible frame ending at 1500 reports 840. Listeners
        // hear only values that differ from the last one.
        int height = b - rect.bottom;
        if (height != lastHeight) {
            for (KeyboardListener listener : listeners) {
                if (null != listener) {
                    listener.onKeyboardHeightChanged(height);
                }
            }
        }
        lastHeight = height;
    }

    /**
     * 键盘监听器
     */
    public interface KeyboardListener {
        void onKeyboardHeightChanged(int h);
    }
}
