/*
 * Stand-in for the vendor ROM's com.vivo.common.BbkTitleView (the ROM's title bar), which is not in
 * the public Android SDK: a bar with a left (back) button, a centred title with an optional
 * sub-title line, a right text button and up to two right icon buttons.
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BbkTitleView extends RelativeLayout {
    /** Left button icon: the back arrow. */
    public static final int TITLE_BTN_BACK = 2;
    /** The right-most icon button. */
    public static final int RIGHT_ICON_FIRST = 1;
    /** The icon button left of RIGHT_ICON_FIRST. */
    public static final int RIGHT_ICON_SEC = 2;

    private static final int BAR_HEIGHT_DP = 56;

    private final Button mLeftButton;
    private final Button mRightButton;
    private final LinearLayout mCenterLayout;
    private final TextView mCenterView;
    private final TextView mCenterSubView;
    private LinearLayout mRightIconLayout;
    private ImageView mRightIconFirst;
    private ImageView mRightIconSec;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(BAR_HEIGHT_DP));

        mLeftButton = new Button(context);
        mLeftButton.setVisibility(View.GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftButton, leftParams);

        mRightButton = new Button(context);
        mRightButton.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightButton, rightParams);

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        mCenterLayout.setGravity(Gravity.CENTER);
        mCenterView = new TextView(context);
        mCenterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterView.setSingleLine(true);
        mCenterLayout.addView(mCenterView);
        mCenterSubView = new TextView(context);
        mCenterSubView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCenterSubView.setVisibility(View.GONE);
        mCenterLayout.addView(mCenterSubView);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, centerParams);
    }

    public void setCenterText(CharSequence text) {
        mCenterView.setText(text);
    }

    public void setCenterSubViewVisible(boolean visible) {
        mCenterSubView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A tap on the title (the centre text) calls the listener. */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        mCenterLayout.setOnClickListener(listener);
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public void showLeftButton() {
        mLeftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonIcon(int type) {
        if (type == TITLE_BTN_BACK) {
            mLeftButton.setText("\u2190");
            mLeftButton.setContentDescription(getContext().getString(android.R.string.cancel));
        }
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void showRightButton() {
        mRightButton.setVisibility(View.VISIBLE);
    }

    public void hideRightButton() {
        mRightButton.setVisibility(View.GONE);
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /** Puts the two right icon buttons in place of the right text button. */
    public void initRightIconButton() {
        if (mRightIconLayout != null) {
            return;
        }
        mRightButton.setVisibility(View.GONE);
        mRightIconLayout = new LinearLayout(getContext());
        mRightIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightIconLayout.setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(40);
        mRightIconSec = new ImageView(getContext());
        mRightIconLayout.addView(mRightIconSec, new LinearLayout.LayoutParams(size, size));
        mRightIconFirst = new ImageView(getContext());
        mRightIconLayout.addView(mRightIconFirst, new LinearLayout.LayoutParams(size, size));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        addView(mRightIconLayout, params);
    }

    public void setIconViewDrawableRes(int which, int resId) {
        ImageView icon = getIconView(which);
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    public void setIconViewOnClickListner(int which, View.OnClickListener listener) {
        ImageView icon = getIconView(which);
        if (icon != null) {
            icon.setOnClickListener(listener);
        }
    }

    public void setIconViewVisible(int which, boolean visible) {
        ImageView icon = getIconView(which);
        if (icon != null) {
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private ImageView getIconView(int which) {
        if (which == RIGHT_ICON_FIRST) {
            return mRightIconFirst;
        } else if (which == RIGHT_ICON_SEC) {
            return mRightIconSec;
        }
        return null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
