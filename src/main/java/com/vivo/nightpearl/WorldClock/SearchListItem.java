/*
 * Shows a city name and its current GMT offset in a list row, and keeps the city's name, id, time
 * zone id and order name for later lookups. bind fills the name and recomputes the offset text at
 * that moment, so the offset changes only when the row is bound again.
 */
package com.vivo.nightpearl.WorldClock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SearchListItem extends RelativeLayout {

    private TextView nameView;
    private String name;
    private int cityId;
    private String timezoneId;
    private String orderName;
    private TextView timezoneView;

    public SearchListItem(Context context) {
        this(context,null);
    }

    public SearchListItem(Context ctx,AttributeSet attr){
        super(ctx,attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The TextViews are looked up after inflation, so bind must not be called before the row's
        // layout has been inflated.
        nameView = findViewById(R.id.tv_city_name);
        timezoneView = findViewById(R.id.tv_city_timezone);
    }

    public void bind(String name, String timezoneId, String OrderName, int cityId) {
        nameView.setText(name);
        this.name = name;
        this.cityId = cityId;
        this.timezoneId = timezoneId;
        this.orderName = OrderName;
        updateGmtOffset();
    }

    public String getName(){
        return name;
    }

    public String getOrderName(){
        return orderName;
    }

    private void updateGmtOffset() {
        if (timezoneId != null){
            long time = Calendar.getInstance().getTimeInMillis();
            // Asia/Shanghai is a fixed eight hours ahead of GMT, so subtracting its difference
            // from the chosen zone from 8 leaves that zone's offset in hours: Asia/Kolkata gives 8
            // - (8 - 5.5) = 5.5.
            float defaultTimeZoneOffset = (float) ( 8 -(TimeZone.getTimeZone("Asia/Shanghai").getOffset(time) - TimeZone.getTimeZone(timezoneId).getOffset(time)) / 3600000f) ;
            // The fractional hour becomes minutes, taken as an absolute value so that both 5.5 and
            // -3.5 give 30.
            String minuteStr = String.format(Locale.getDefault(), "%02d", (int) Math.abs((defaultTimeZoneOffset - (int)defaultTimeZoneOffset) * 60f));
            // Negative offsets get their minus sign from formatNumber, so 5.5 shows as GMT+5:30
            // and -5 as GMT-5:00.
            timezoneView.setText((defaultTimeZoneOffset >= 0 ? "GMT+" : "GMT") + formatNumber((long)defaultTimeZoneOffset) + ":" + minuteStr);
        }
    }

    public static String formatNumber(long l) {
        // Locale-specific digits only for these languages
        if (!"ar".equals(Locale.getDefault().getLanguage()) && !"bn".equals(Locale.getDefault().getLanguage())
                 && !"ne".equals(Locale.getDefault().getLanguage()) && !"as".equals(Locale.getDefault().getLanguage())
                 && !"mr".equals(Locale.getDefault().getLanguage()))
            return String.valueOf(l);
        else
            return NumberFormat.getInstance().format(l);
    }
}
