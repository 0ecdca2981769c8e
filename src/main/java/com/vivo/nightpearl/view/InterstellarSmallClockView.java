/*
 * Shows the current time split across separate hour and minute text views over a background, with
 * a thumbnail drawable for style 4. Construction inflates the layout, sets the digit typeface and
 * fills the time at once. `refreshTime` and `onRequestUpdate` both pass the current `Calendar` to
 * `updateContent`, which slices the string directly in 24-hour mode and otherwise asks
 * `DateTimeUtils.getTimePart` for each part.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

public class InterstellarSmallClockView extends AViewBase {
    private static final String TAG = "InterstellarSmallClockView";
    private Context context;
    private ImageView backgroundView;
    private TextView minuteView;
    private TextView hourView;
    private TextView dateView;
    private int styleType;

    public InterstellarSmallClockView(Context context, int styleType) {
        super(context, null);
        this.context = context;
        this.styleType = styleType;
        initView();
    }

    private void initView() {
        // With a non-null root, `inflate` attaches the layout to this view and returns this view,
        // so `root.findViewById` and `findViewById` search the same tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_interstellar_small_clock_view, this);
        backgroundView = findViewById(R.id.iv_background);
        // thumbnail style
        if (styleType == 4) {
            backgroundView.setImageResource(R.drawable.thumb_small_interstellar);
        }
        dateView = root.findViewById(R.id.tv_date);
        hourView = root.findViewById(R.id.tv_hour);
        minuteView = root.findViewById(R.id.tv_minute);
        hourView.setTypeface(FontUtils.digitTypeface);
        // Tabular figures keep each digit the same width, so the hour and minute fields do not
        // jitter as values change.
        hourView.setFontFeatureSettings("tnum");
        minuteView.setTypeface(FontUtils.digitTypeface);
        minuteView.setFontFeatureSettings("tnum");
        refreshTime();
    }

    @Override
    public void onRemoveView() {
        LogUtil.debug(TAG, "removeView");
    }

    @Override
    public void refreshTime() {
        updateContent(Calendar.getInstance());
    }

    @Override
    public int getOwnViewId() {
        return 324;
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        this.refreshTime();
    }

    /**
     * A null `time` falls back to the current clock.
     */
    public void updateContent(Calendar time) {
        String timeFormat;
        if (time == null) {
            timeFormat = DateTimeUtils.getCurrentHourMinute();
        } else {
            timeFormat = DateTimeUtils.formatHourMinute(time);
        }
        // The 24-hour path needs a non-empty string and keeps any leading zero, so "09:45" shows
        // "09" and "45". 12-hour mode and an empty string both go to the `else` branch.
        if (DateFormat.is24HourFormat(context) && timeFormat.length() > 0) {
            hourView.setText(timeFormat.substring(0, 2));
            minuteView.setText(timeFormat.substring(3));
        } else {
            // Part 1 fills the hour view and part 2 the minute view. The 12-hour conversion is
            // done inside `DateTimeUtils`.
            hourView.setText(DateTimeUtils.getTimePart(timeFormat, 1));
            minuteView.setText(DateTimeUtils.getTimePart(timeFormat, 2));
        }
    }
}
