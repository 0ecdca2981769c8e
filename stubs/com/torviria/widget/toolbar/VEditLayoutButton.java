/*
 * Stand-in for the vendor widget library's edit-mode text button (com.torviria.widget.toolbar),
 * which can't be had: a clickable TextView with the setters VEditLayout uses. The loading image
 * size and scale type are kept for a loading drawable.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VEditLayoutButton extends TextView {
    public enum ScaleType {
        FIT_START_CENTER_NOSCALE,
        FIT_END_CENTER_NOSCALE
    }

    private final VToolbar toolbar;
    private ScaleType scaleType = ScaleType.FIT_START_CENTER_NOSCALE;
    private int imageDrawableWidth;
    private int imageDrawableHeight;
    private int buttonViewUIMode;
    private ColorStateList defaultTextColor;

    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.toolbar = toolbar;
        setClickable(true);
        setFocusable(true);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        defaultTextColor = getTextColors();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        setGravity((scaleType == ScaleType.FIT_END_CENTER_NOSCALE ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setImageDrawableWidth(int width) {
        imageDrawableWidth = width;
    }

    public void setImageDrawableHeight(int height) {
        imageDrawableHeight = height;
    }

    public int getViewPaddingLeftRight() {
        return getPaddingLeft() + getPaddingRight();
    }

    public void setButtonBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setButtonAppearance(int resId) {
        setTextAppearance(resId);
    }

    /**
     * defaultColor marks the colours as the button's default, which later calls fall back to when
     * given null.
     */
    public void setButtonTextColor(ColorStateList colors, boolean defaultColor) {
        if (colors == null) {
            colors = defaultTextColor;
        } else if (defaultColor) {
            defaultTextColor = colors;
        }
        if (colors != null) {
            setTextColor(colors);
        }
    }

    public void setButtonViewUIMode(int uiMode) {
        buttonViewUIMode = uiMode;
        refreshDrawableState();
    }

    public int getCurEditButtonViewMode() {
        return buttonViewUIMode;
    }
}
