/*
 * Shows the current hour and minute in a text view using the clock typeface. Construction inflates
 * the layout, sets a background image when styleId is 4, and renders right away. refreshContent
 * and onUpdateRequest both redraw from Calendar.getInstance(). updateContent2 formats the time
 * with DateTimeUtils and shows it as is, or in 12-hour form, following the system's 24-hour
 * setting.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

public class DomeSmallClockView extends AViewBase {

    private Bitmap[] bitmaps = new Bitmap[4];
    private TextView timeView;
    private Context context;
    private ImageView backgroundView;
    private LinearLayout bottomLayout;
    private int styleId;
    private ClockRenderer clockRenderer = null;

    public DomeSmallClockView(Context context, int styleId) {
        super(context, null);
        this.context = context;
        this.styleId = styleId;
        initView();
    }

    @Override
    public void removeView() {
        // Only logs; the view tree is left untouched.
        LogUtil.debug("DomeSmallClockView", "removeView");
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dome_mirror_small_clock_view, this);
        backgroundView = findViewById(R.id.iv_background);
        if(styleId == 4){
            backgroundView.setImageResource(R.drawable.thumb_small_dome);
        }
        bottomLayout = findViewById(R.id.ll_bottom);
        timeView = findViewById(R.id.tv_time);
        timeView.setTypeface(FontUtils.clockTypeface);
        // 开启数字等宽
        timeView.setFontFeatureSettings("tnum");
        refreshContent();
    }

    @Override
    public void refreshContent() {
        updateContent2(Calendar.getInstance());
    }

    @Override
    public void onUpdateRequest(NightPearlRequest request) {
        refreshContent();
    }

    @Override
    public int getOwnViewId() {
        return 0x145;
    }

    /**
     * A null calendar falls back to DateTimeUtils' current hour and minute instead of formatting
     * the given instance.
     */
    public void updateContent2(Calendar calendarInstance) {
        LogUtil.debug("DomeSmallClockView", "updateContent(calendar)");
        String time;
        if (calendarInstance == null) {
            time = DateTimeUtils.getCurrentHourMinute();
        } else {
            time = DateTimeUtils.formatHourMinute(calendarInstance);
        }
        // An empty time string skips the update and leaves the previous text on screen.
        if (time.length() > 0) {
            int hour = 0;
            int min = 0;
            try {
                // Takes the first two characters as the hour and everything from index 3 as the
                // minutes. A parse failure is logged and leaves hour at 0.
                hour = (Integer.parseInt(time.substring(0, 2)) % 12);
                min = Integer.parseInt(time.substring(3));
            } catch (NumberFormatException e2) {
                LogUtil.logThrowable("DomeSmallClockView", e2);
            }
            if (DateFormat.is24HourFormat(context)) {
                timeView.setText(time);
            } else {
                // Only the hour is rewritten, and the original text from index 2 on is kept.
                // Examples: "00:05" gives hour 0 and shows "12:05"; "15:30" gives 3 and shows
                // "3:30"; "09:10" shows "9:10" without the leading zero.
                if ((hour % 12) == 0) {
                    timeView.setText(12 + time.substring(2));
                } else {
                    timeView.setText((hour % 12) + time.substring(2));
                }
            }
        }
    }

}
