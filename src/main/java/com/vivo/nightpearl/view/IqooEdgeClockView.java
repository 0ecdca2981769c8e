/*
 * A clock shown along a screen edge. Four digit images and an AM/PM label sit inside a
 * GradientRelativeLayout that recolors them. The constructor stores the mode and position, then
 * initView inflates the layout. It turns the content 90 degrees to stand along the left edge
 * (position 0) or -90 degrees for the right edge, adds it and calls updateContent. updateContent
 * reads the current time, converts it to 12-hour form when the system setting requires it, maps
 * each digit to a drawable and passes the colors on again.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ScreenUtils;

import java.util.Calendar;

public class IqooEdgeClockView extends LinearLayout {

    private static final String TAG = IqooEdgeClockView.class.getSimpleName();

    private RelativeLayout rootLayout;
    private GradientRelativeLayout contentLayout;
    private ImageView hourTensImage;
    private ImageView hourOnesImage;
    private ImageView splitImage;
    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private TextView amPmText;

    private Context context;
    private int[] colors;
    /**
     * Used as the Y pivot for rotation, so the content turns about its bottom edge.
     */
    private int clockHeight;
    /**
     * Modes 3 and any unlisted mode place the clock the same way; mode 4 adds a horizontal shift
     * of 25dp.
     */
    private int mMode;
    private int mPosition;

    public IqooEdgeClockView(Context context, int mode, int position) {
        super(context);
        colors = new int[]{Color.WHITE};
        this.context = context;
        this.mMode = mode;
        this.mPosition = position;
        initView();
    }

    private void initView() {
        LogUtil.info(TAG, "initView mMode = " + mMode + " , mPosition = " + mPosition);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.iqoo_edge_clock_view, null);
        rootLayout = view.findViewById(R.id.root);
        contentLayout = view.findViewById(R.id.grl_content);
        hourTensImage = view.findViewById(R.id.iv_hour0);
        hourOnesImage = view.findViewById(R.id.iv_hour1);
        splitImage = view.findViewById(R.id.iv_split);
        minuteTensImage = view.findViewById(R.id.iv_minute0);
        minuteOnesImage = view.findViewById(R.id.iv_minute1);
        amPmText = view.findViewById(R.id.tv_am_pm);

        clockHeight = context.getResources().getDimensionPixelSize(R.dimen.iqoo_edge_clock_height);
        Typeface typeface = FontUtils.defaultTypeface;
        amPmText.setTypeface(typeface);
        // This only sets the initial label; updateContent refreshes it or hides it.
        String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
        amPmText.setText(amPm);
        contentLayout.setColors(colors);
        if (mMode == 3) {
            if (mPosition == 0) {
                // A pivot at the bottom-left, (0, clockHeight), with a 90-degree turn stands the
                // content up along the left edge.
                contentLayout.setPivotX(0);
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(90);
            } else {
                // A pivot at (screen width, clockHeight) with a -90-degree turn stands it along
                // the right edge; the 9dp upward shift is set by the code for this side only.
                contentLayout.setPivotX(ScreenUtils.getScreenWidth(context));
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(-90);
                contentLayout.setTranslationY(-DimensUtils.dipToPx(context, 9));
            }
        } else if (mMode == 4) {
            if (mPosition == 0) {
                contentLayout.setPivotX(0);
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(90);
                // Mode 4 moves the left-edge clock 25dp toward the screen center, and the
                // right-edge branch below moves it 25dp the other way.
                contentLayout.setTranslationX(DimensUtils.dipToPx(context, 25));
            } else {
                contentLayout.setPivotX(ScreenUtils.getScreenWidth(context));
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(-90);
                contentLayout.setTranslationY(-DimensUtils.dipToPx(context, 9));
                contentLayout.setTranslationX(-DimensUtils.dipToPx(context, 25));
            }
        } else {
            if (mPosition == 0) {
                contentLayout.setPivotX(0);
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(90);
            } else {
                contentLayout.setPivotX(ScreenUtils.getScreenWidth(context));
                contentLayout.setPivotY(clockHeight);
                contentLayout.setRotation(-90);
                contentLayout.setTranslationY(-DimensUtils.dipToPx(context, 9));
            }
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;

        // Only the view found by the root id is added, centered through the gravity above.
        addView(rootLayout, lp);

        updateContent();
    }

    public void updateContent() {
        boolean is24Hour = DateFormat.is24HourFormat(context);
        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24Hour);

        String clockText = DateTimeUtils.getCurrentHourMinute();
        // The text must have a two-digit hour, one separator character and then the minutes, for
        // example "09:05", which gives 9 and 5.
        int hour = Integer.parseInt(clockText.substring(0, 2));
        int minute = Integer.parseInt(clockText.substring(3));

        if (is24Hour) {
            amPmText.setVisibility(View.GONE);
        } else {
            String amPmString = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            // The 12-hour form maps 0 to 12, 13 to 1 and 12 to 12, since 12 % 12 is 0.
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(amPmString);
        }

        // Each digit indexes the drawable array, so 9:05 shows 0, 9, 0 and 5, with the leading
        // zero drawn as an image.
        hourTensImage.setImageResource(ClockConfig.styleIqooEdgeDrawables[hour / 10]);
        hourOnesImage.setImageResource(ClockConfig.styleIqooEdgeDrawables[hour % 10]);
        minuteTensImage.setImageResource(ClockConfig.styleIqooEdgeDrawables[minute / 10]);
        minuteOnesImage.setImageResource(ClockConfig.styleIqooEdgeDrawables[minute % 10]);

        // Passing the colors again calls invalidate on the gradient layout, so the new digits get
        // recolored.
        contentLayout.setColors(colors);
    }

    public void updateView() {
        LogUtil.info(TAG, "updateView: ");
        updateContent();
    }

    public void setColors(int[] colors) {
        // An array length is never negative, so an empty array passes and makes the gradient
        // layout skip its recoloring.
        if (colors == null || colors.length < 0 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        contentLayout.setColors(this.colors);
    }
}
