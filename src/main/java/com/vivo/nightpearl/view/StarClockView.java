/*
 * Shows a clock face with hour and minute hands and a digital time, in 24-hour form or 12-hour
 * form with an AM/PM label, following the system setting. initView inflates the layout and fills
 * it once through updateTime, and callers are expected to call updateTime again to refresh it.
 * setColor applies a gradient palette chosen by style id.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.FtFeature;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.Calendar;

public class StarClockView extends LinearLayout {
    private ImageView clockFace, hourHand, minuteHand;
    private TextView starTime;
    private TextView amPmText;

    private Context context;
    private GradientRelativeGetWidth gradientRoot;

    public StarClockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.style_star_clock, null);
        starTime = root.findViewById(R.id.tv_time_star);
        gradientRoot = root.findViewById(R.id.gradient_root_without_background);
        RelativeLayout mRoot = root.findViewById(R.id.root);
        amPmText = root.findViewById(R.id.tv_am_pm_personal);
        clockFace = root.findViewById(R.id.iv_clock);
        hourHand = root.findViewById(R.id.iv_hour_hand);
        minuteHand = root.findViewById(R.id.iv_minute_hand);
        // Night mode for the two hands is set to 0 only on Android 9 or later where the feature is
        // supported. A failure is logged and the clock is still built.
        if(DeviceUtils.getInstance().isAndroid9OrLater() &&
                FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                DeviceUtils.getInstance().setNightMode(hourHand, 0);
                DeviceUtils.getInstance().setNightMode(minuteHand, 0);
            } catch (Exception e) {
                LogUtil.error("StarClockView", "e:" + e);
            }
        }
        FontUtils.applyTypeface(
                308,
                false,
                starTime
        );

        updateTime();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        addView(mRoot, lp);
    }

    public void updateTime() {
        String timeStr = DateTimeUtils.getCurrentHourMinute();
        // The string is expected as two-digit hours, a separator, then minutes. Hours are taken
        // modulo 12 for the hands.
        int hour = Integer.parseInt(timeStr.substring(0, 2)) % 12;
        int min = Integer.parseInt(timeStr.substring(3));
        hourHand.setRotation(0);
        // Each hour is 30° and each minute adds 0.5° to the hour hand, while the minute hand moves
        // 6° per minute. At 14:40 this gives 80° and 240°.
        hourHand.setRotation(hour * 30 + min / 2f);
        minuteHand.setRotation(0);
        minuteHand.setRotation(min * 6);
        if (is24Hour()) {
            starTime.setText(timeStr);
            amPmText.setVisibility(View.GONE);
        } else {
            int starHour = Integer.parseInt(timeStr.substring(0, 2));
            String AMPM = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            int h = starHour % 12;
            // Midnight and noon both show as 12, so "00:05" displays as "12:05" next to the AM/PM
            // label.
            h = (h == 0) ? 12 : h;
            starTime.setText(h + timeStr.substring(2));
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(AMPM);
        }

    }

    public void setColor(int styleId) {
        LogUtil.info("StarClockView", "setColor=" + styleId);
        // Style ids start at 1, so style 1 uses COLORS[0].
        gradientRoot.setColors(ColorUtils.COLORS[styleId - 1]);
    }

    private boolean is24Hour() {
        return DateFormat.is24HourFormat(context);
    }
}
