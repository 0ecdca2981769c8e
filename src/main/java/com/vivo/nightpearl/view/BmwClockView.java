/*
 * Shows a digital time, with an AM/PM label in 12-hour mode, from the style_bmw_clock layout.
 * updateView reads the current time and the system 12/24-hour setting each time it is called, and
 * the constructor calls it once before the layout is attached.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;

public class BmwClockView extends LinearLayout{
    private Context context;
    private TextView timeView;
    private TextView amPmView;

    private GradientRelativeGetWidth gradientRoot;



    public BmwClockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.style_bmw_clock, null);
        timeView = view.findViewById(R.id.tv_time);
        gradientRoot = view.findViewById(R.id.gradient_root_without_background);
        // The gradient container is given an empty color array at construction.
        gradientRoot.setColors(new int[]{});
        // Only the view with id root is taken from the inflated layout and added, centred, to this
        // layout.
        RelativeLayout rootView = view.findViewById(R.id.root);
        amPmView = view.findViewById(R.id.tv_am_pm_personal);

        // Applies the typeface that FontUtils resolves for 310 to the time text.
        FontUtils.applyTypeface(310, false, timeView);

        updateView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }
    public void updateView() {
        String time = DateTimeUtils.getCurrentHourMinute();
        if(is24Hour()) {
            timeView.setText(time);
            amPmView.setVisibility(GONE);
        } else {
            // The hour is taken from the first two characters of the time, and noon and midnight
            // map to 12. For example, "00:30" shows as "12:30" and "13:45" shows as "1:45".
            int hour = Integer.parseInt(time.substring(0, 2));
            String amPmString = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            hour = hour%12 == 0 ? 12 : hour%12;
            timeView.setText(hour+time.substring(2));
            amPmView.setVisibility(VISIBLE);
            amPmView.setText(amPmString);
        }
    }
    private boolean is24Hour() {
        return DateFormat.is24HourFormat(context);
    }
}
