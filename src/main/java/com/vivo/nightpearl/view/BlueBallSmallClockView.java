/*
 * Shows the current time as text over a background image, and swaps in a different background
 * drawable when style is 4. The layout is inflated once in initView. Both refresh paths,
 * refreshTime and onRequestUpdate, end in updateTime, which reformats the hour to follow the
 * device's 12/24-hour setting.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

public class BlueBallSmallClockView extends AViewBase {
    private static final String TAG = "BlueBallSmallClockView";
    private Context context;
    private ImageView backgroundView;
    private int style;
    private TextView timeView;

    public BlueBallSmallClockView(Context context, int style){
        super(context, null);
        this.context = context;
        this.style = style;
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_blue_ball_small_clock_view, this);
        backgroundView = findViewById(R.id.iv_background);

        if(style == 4){
            backgroundView.setImageResource(R.drawable.thumb_small_blueball);
        }

        timeView = findViewById(R.id.tv_time);
        // "tnum" asks the font for tabular figures, so every digit has the same width and the text
        // does not shift as the minutes change.
        timeView.setTypeface(FontUtils.timeTypeface);
        timeView.setFontFeatureSettings("tnum");
        refreshTime();
    }

    @Override
    public void onRemove() {
        LogUtil.debug(TAG, "removeView");
    }

    @Override
    public void refreshTime() {
        updateTime(Calendar.getInstance());
    }

    @Override
    public int getOwnViewId() {
        return 327;
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        refreshTime();
    }

    public void updateTime(Calendar now) {
        LogUtil.debug(TAG, "updateContent(calendar)");
        String time;
        // A null calendar falls back to reading the current time through DateTimeUtils.
        if (now == null){
            time = DateTimeUtils.getCurrentHourMinute();
        }else{
            time = DateTimeUtils.formatHourMinute(now);
        }
        // An empty string leaves the previous text on screen.
        if (time.length() > 0){
            int hour = 0;
            try{
                // The first two characters are read as the hour and everything from index 3 as the
                // minutes, so a two-digit hour and a one-character separator are expected. If the
                // hour part fails to parse, hour stays 0, and the 12-hour branch shows 0 as 12.
                hour = Integer.parseInt(time.substring(0, 2)) % 12;
                Integer.parseInt(time.substring(3));
            }catch (NumberFormatException e){
                LogUtil.logThrowable(TAG, e);
            }

            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat){
                timeView.setText(time);
            }else{
                // Examples: "15:07" gives hour 3 and the text "3:07"; "00:30" gives 0, which is
                // shown as "12:30".
                hour %= 12;
                if (hour == 0){
                    hour = 12;
                }
                timeView.setText(hour + time.substring(2));
            }
        }
    }
}
