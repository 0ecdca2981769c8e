/*
 * Shows a calendar card: the month name, a lunar or holiday line, the time with an optional AM/PM
 * label, and a month grid filled from CalendarUtils through CalendarViewAdapter. initView picks a
 * layout by ROM version and font, builds the grid, and then calls updateContent(0). Later callers
 * pass 1 to also refresh the grid after a short delay.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.Bean.CalendarItemBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarClockView extends LinearLayout{
    private Context context;
    private TextView monthView;
    private TextView specialDateView;
    private TextView timeView;
    private TextView amPmView;
    private GridView calendarGrid;
    private int currentIndex = 0;
    private int lastIndex = 0;
    /**
     * Filled from CalendarUtils. The adapter receives this list at construction, and updateContent
     * reassigns it during a refresh.
     */
    private ArrayList<CalendarItemBean> monthData;
    private GradientRelativeGetWidth gradientRoot;
    private CalendarViewAdapter adapter;

    public CalendarClockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = null;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Uses the rom9_1 layout when the ROM version is 11 or higher. Between 9.1 and 11 it uses
        // that layout only when FontUtils.getFontName(2) equals ROM91_FONT_NAME, and otherwise it
        // uses calendar_style.
        if (FtBuild.getRomVersion() >= 11.0F) {
            rootView = mInflater.inflate(R.layout.calendar_style_rom9_1, null);
        } else if(FtBuild.getRomVersion() >= 9.1F && FontUtils.getFontName(2).equals(FontUtils.ROM91_FONT_NAME)){
            rootView = mInflater.inflate(R.layout.calendar_style_rom9_1, null);
        } else {
            rootView = mInflater.inflate(R.layout.calendar_style, null);
        }
        RelativeLayout calendarRoot = rootView.findViewById(R.id.root);
        monthView = rootView.findViewById(R.id.month_textView);
        specialDateView = rootView.findViewById(R.id.special_date);
        timeView = rootView.findViewById(R.id.time_textview);
        calendarGrid = rootView.findViewById(R.id.calendar_gridview);
        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);
        amPmView = rootView.findViewById(R.id.am_pm_textview);

        // Applies the typeface that FontUtils resolves for 1 to the time text.
        FontUtils.applyTypeface(1, false, timeView);

        monthData = CalendarUtils.getInstance().getMonthDataList();
        adapter = new CalendarViewAdapter(monthData, context);
        calendarGrid.setAdapter(adapter);

        // Passes 0, so the first build skips the delayed grid refresh.
        updateContent(0);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        addView(calendarRoot, layoutParams);

    }


    /**
     * The parameter hides the field of the same name. Only the value 1 triggers the grid refresh.
     */
    public void updateContent(int lastIndex) {
        // Calendar.MONTH counts from 0, so January selects MONTH_NAME_RES[0].
        String month = context.getString(CalendarUtils.MONTH_NAME_RES[Calendar.getInstance().get(Calendar.MONTH)]);
        monthView.setText(month);

        // A lunar date takes precedence over today's holiday date. If neither is available, the
        // line is hidden.
        if(CalendarUtils.getInstance().isLunarAvailable()){
            String lunarDate = CalendarUtils.getInstance().getLunarDate();
            specialDateView.setText(lunarDate);
            specialDateView.setVisibility(View.VISIBLE);
        }else if(CalendarUtils.getInstance().isHolidayAvailable()){
            String todayDate = CalendarUtils.getInstance().getTodayDate();
            specialDateView.setText(todayDate);
            specialDateView.setVisibility(View.VISIBLE);
        }else{
            specialDateView.setVisibility(View.GONE);
        }

        boolean is24 = is24Hour();
        String time = DateTimeUtils.getCurrentHourMinute();
        LogUtil.info("CalendarClockView", "updateContent: is24HourFormat = " + is24 + "  time=" + time + "  month=" + month);
        if(is24) {
            timeView.setText(time);
            amPmView.setVisibility(GONE);
        } else {
            // Noon and midnight map to 12. For example, "00:05" shows as "12:05" and "23:10" shows
            // as "11:10".
            int hour = Integer.parseInt(time.substring(0, 2));
            String amPmString = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            hour = hour%12 == 0 ? 12 : hour%12;
            timeView.setText(hour+time.substring(2));
            amPmView.setVisibility(VISIBLE);
            amPmView.setText(amPmString);
        }

        if(lastIndex ==1){
            // Runs 200 ms later on the main looper. It fetches the month list again and, if the
            // list is not null, asks the adapter to redraw. The fetched list goes only into the
            // field and is not passed to the adapter.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    monthData = CalendarUtils.getInstance().getMonthDataList();
                    if(monthData != null){
                        LogUtil.debug("CalendarClockView", "CalendarClockView updateContent mCurrentMonthData " + monthData.size());
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 200);
        }
    }
    public void setColor(int color) {
        LogUtil.info("CalendarClockView" ,"setColor="+color);
        // The color argument counts from 1, so 1 selects COLORS[0]. Values below 1 are out of
        // range.
        gradientRoot.setColors(ColorUtils.COLORS[color-1]);
    }
    private boolean is24Hour() {
        return DateFormat.is24HourFormat(context);
    }

}
