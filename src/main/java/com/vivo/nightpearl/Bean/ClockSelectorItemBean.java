/*
 * Mutable model holding a style preview bitmap, a style id and selected, applied and dynamic-style
 * flags; every field is read and written directly through getters and setters, with no checks
 * linking them.
 */
package com.vivo.nightpearl.Bean;

import android.graphics.Bitmap;

import com.vivo.nightpearl.ClockConfig;

public class ClockSelectorItemBean {
    private Bitmap mStyleBitmap;
    /**
     * Starts at ClockConfig.defaultStyleId, so an item whose id is never set still refers to the
     * default style.
     */
    private int mStyleId =ClockConfig.defaultStyleId;
    private boolean mIsSelected = false;
    private boolean mIsApplied = false;
    private boolean mIsDynamicStyle = false;
    public Bitmap getStyleBitmap() {
        return mStyleBitmap;
    }

    public int getStyleId() {
        return mStyleId;
    }

    public boolean isApplied() {
        return mIsApplied;
    }

    public boolean isDynamicStyle() {
        return mIsDynamicStyle;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setApplied(boolean applied) {
        mIsApplied = applied;
    }

    public void setDynamicStyle(boolean dynamicStyle) {
        mIsDynamicStyle = dynamicStyle;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public void setStyleBitmap(Bitmap styleBitmap) {
        mStyleBitmap = styleBitmap;
    }

    public void setStyleId(int styleId) {
        mStyleId = styleId;
    }
}
