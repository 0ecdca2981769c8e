/*
 * Shows a digital desk-calendar clock with separate hour and minute text, a date and a weekday,
 * faded in by one alpha animator. The constructor runs initView, which binds the inflated views,
 * sets their fonts, picks the fade length from the shared device flag, applies battery styling and
 * fills the text once. updateContent and updateView refresh the text from the current time.
 * startAnimation clears the shared flag for showFlag 2, and removeView sets it again while the
 * screen is interactive.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import e2.BatteryStyleUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Date;


public class DigitalStyleView extends BaseDeskCalendarView {

    private static final String TAG = "DigitalStyleView";

    private View contentView;
    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;
    private TextView weekText;
    private ObjectAnimator alphaAnimator;
    private int styleType = 1;
    private Context context;
    private int showFlag;

    public DigitalStyleView(Context context, NightPearlRequest request, int showFlag) {
        super(context, request);
        LogUtil.info(TAG, "DigitalStyleView: showFlag=" + showFlag);
        this.context = context;
        this.showFlag = showFlag;
        initView();
    }

    private void initView() {
        LogUtil.info(TAG, "initView");
        setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the layout and returns this, so contentView is this
        // view.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.digital_style_view, this);
        hourText = findViewById(R.id.tv_time_hour);
        minuteText = findViewById(R.id.tv_time_minute);
        dateText = findViewById(R.id.tv_date);
        weekText = findViewById(R.id.tv_week);
        hourText.setTypeface(FontUtils.digitalHourTypeface);
        minuteText.setTypeface(FontUtils.digitalMinuteTypeface);
        dateText.setTypeface(FontUtils.digitalDateTypeface);
        weekText.setTypeface(FontUtils.digitalWeekTypeface);
        // Turning off fallback line spacing keeps the line height set by the chosen typefaces
        // instead of growing it for fallback fonts.
        hourText.setFallbackLineSpacing(false);
        minuteText.setFallbackLineSpacing(false);
        dateText.setFallbackLineSpacing(false);
        weekText.setFallbackLineSpacing(false);

        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.26f, 1));
        // A short 600 ms fade is used when showFlag is 2 and the shared flag has already been
        // cleared; otherwise the full 1467 ms fade is used.
        if (showFlag == 2 && !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            alphaAnimator.setDuration(600);
        } else {
            alphaAnimator.setDuration(1467);
        }

        BatteryStyleUtils.applyBatteryStyle(styleType, context, contentView);
        // Runs inside initView, so the first text is in place before any fade starts.
        updateContent();
    }

    private void updateTimeDateAndWeek() {
        LogUtil.info(TAG, "updateTimeDateAndWeek");
        try {
            String time = DateTimeUtils.getCurrentHourMinute();
            // In 24-hour mode the first two characters are the hour and everything from index 3 on
            // is the minutes, so 09:05 gives 09 and 05; in 12-hour mode DateTimeUtils splits the
            // string.
            if (DateFormat.is24HourFormat(context)) {
                hourText.setText(time.substring(0, 2));
                minuteText.setText(time.substring(3));
            } else {
                hourText.setText(DateTimeUtils.getTimePart(time, 1));
                minuteText.setText(DateTimeUtils.getTimePart(time, 2));
            }
            String mDate = android.icu.text.DateFormat.getInstanceForSkeleton("MM/dd",
                     AODApplication.getAppInstance().getResources().getConfiguration().getLocales().get(0)).format(new Date());
            SpannableStringBuilder style = new SpannableStringBuilder(mDate);
            // Colors only the character at index 2, which is the separator when the formatted date
            // looks like 03/15.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.digital_style_color_date)),
                    2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateText.setText(style);
            weekText.setText(DateTimeUtils.getWeekdayName(context));
        } catch (Exception e) {
            LogUtil.error(TAG, "updateTimeDateAndWeek failed");
        }
    }

    @Override
    public void stopAnimation() {
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void removeSdkView() {
        LogUtil.info(TAG, "removeSdkView");
        super.removeSdkView();
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView");
        stopAnimation();
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void startAnimation() {
        // The flag is cleared only when a fade actually starts, so a call made while the fade is
        // running changes nothing.
        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
            if (showFlag == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        updateTimeDateAndWeek();
    }

    @Override
    public int getOwnViewId() {
        LogUtil.info(TAG, "getOwnViewId");
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView");
        // Copies the new request into the inherited field before refreshing; the text itself
        // depends only on the clock and the locale.
        mRequest.copyFrom(request);
        updateContent();
    }

}
