/*
 * Shows one clock face for a given Calendar: a time text, an AM/PM label above or beside it, a
 * date line with the weekday, and an optional city line with an icon. The child views come from
 * one of several layouts, chosen per device and ROM in initView. initView runs from
 * onFinishInflate, so updateView and setLocation may only be called after inflation has finished.
 * updateView reads the 12/24-hour system setting on every call and changes text sizes only when
 * the large-style flag changes.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.Calendar;

public class DoubleTimezoneView extends GradientRelativeGetWidth {
    // this view has four digits
    private GradientImageView[] digitViews = new GradientImageView[4];
    /**
     * Reset to four -1 entries whenever the large-style flag changes in updateView.
     */
    private int[] digitColors = new int[] {-1, -1, -1, -1};
    private GradientImageView hourMinuteSplit;
    private TextView locationText;
    private ImageView cityIcon;
    private TextView dayOfWeekView;
    private TextView dateView;
    private GradientTextView topAmPm;
    private GradientTextView rightAmPm;
    private GradientTextView timeView;
    private GradientRelativeLayout amPmLayout;
    /**
     * Pixel size read once from the double_clock_number_width dimension in the constructor.
     */
    private int numberWidth;
    /**
     * Last large-style flag applied. It starts false, so the first updateView with true resizes
     * the text, while one with false keeps the sizes from the layout.
     */
    private boolean largeText = false;
    private Context context3;
    private View inflatedView = null;

    public void updateView(Calendar calendar, boolean largeSStyle) {
        LogUtil.info("DoubleTimezoneView", "updateView");

        // A null calendar ends the call after logging, and no view is touched.
        if (calendar == null) {
            LogUtil.error("DoubleTimezoneView", "must initView before");
            return;
        }

        // Sizes are recomputed only when the flag flips. For example, false then true applies
        // double_clock_text_size and a style-7 time size, and repeated calls with true skip this
        // block.
        if (largeText != largeSStyle) {
            largeText = largeSStyle;
            updateTextSize();
            digitColors = new int[] {-1, -1, -1, -1};
            Typeface typeface = FontUtils.getTypeface(7);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimensUtils.getTimeSizeOfStyle(context3, 7,
                    largeText, typeface));
        }
        // The value is true for 24-hour format. In that case both AM/PM labels are hidden and only
        // the time text is set.
        boolean isTwelevHour = DateFormat.is24HourFormat(context3);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12;
        if (isTwelevHour) {
            topAmPm.setVisibility(View.GONE);
            rightAmPm.setVisibility(View.GONE);
        } else {
            String amPm = DateTimeUtils.getAmPmText(context3, calendar);
            hour12 = hour % 12;
            // Large style puts the AM/PM text in the top label and any other style puts it in the
            // right label; the unused label is hidden either way.
            if (largeSStyle) {
                topAmPm.setVisibility(View.VISIBLE);
                rightAmPm.setVisibility(View.GONE);
                topAmPm.setText(amPm);
            } else {
                rightAmPm.setVisibility(View.VISIBLE);
                topAmPm.setVisibility(View.GONE);
                rightAmPm.setText(amPm);
            }
        }

        setTimeText(timeView, calendar);

        // The date uses the calendar's own time zone ID, so a calendar in another zone shows that
        // zone's date.
        String dateWithWeek = DateTimeUtils.getDateWithWeekInZone(context3, calendar.getTimeZone().getID());
        dateView.setText(dateWithWeek);
    }

    /**
     * Writes the calendar's hour and minute to the view. When the system uses 12-hour format, the
     * hour is converted to 12-hour form without a leading zero.
     */
    private void setTimeText(TextView view, Calendar calendar) {
        boolean is24hour = DateFormat.is24HourFormat(context3);
        String timeStr = DateTimeUtils.formatHourMinute(calendar);

        if (is24hour) {
            view.setText(timeStr);
        } else {
            // Expects formatHourMinute to begin with a two-digit hour. For example, "00:45" gives
            // 0 % 12 = 0, shown as "12:45", and "13:05" gives 1, shown as "1:05".
            int hour = Integer.parseInt(timeStr.substring(0, 2));
            DateTimeUtils.getAmPmText(context3, Calendar.getInstance());
            int hour12 = hour % 12;
            int displayHour = (hour12 == 0) ? 12 : hour12;
            String displayHourStr = displayHour + timeStr.substring(2);
            view.setText(displayHourStr);
        }
    }

    public void setLocation(String location) {
        // Null hides both the city text and its icon. Any other value, including the empty string,
        // shows both.
        if (location == null) {
            locationText.setVisibility(View.GONE);
            cityIcon.setVisibility(View.GONE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            cityIcon.setVisibility(View.VISIBLE);
            // The icon is the location pin only when the text equals the current_city string;
            // anything else, including the empty string, gets the home icon.
            if (location.equals(context3.getString(R.string.current_city))) {
                cityIcon.setImageResource(R.drawable.double_clock_location);
            } else {
                cityIcon.setImageResource(R.drawable.double_clock_home);
            }
            // An empty location shows the add_city_please prompt instead of blank text.
            if ("".equals(location)) {
                String remind = context3.getResources().getString(R.string.add_city_please);
                locationText.setText(remind);
            } else {
                locationText.setText(location);
            }
        }
    }

    /**
     * Child views are not looked up here; they stay null until onFinishInflate runs initView.
     */
    public DoubleTimezoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context3 = context;
        numberWidth = context3.getResources().getDimensionPixelSize(
                R.dimen.double_clock_number_width);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout is added after any children already declared for this view in XML.
        initView();
    }

    /*
     * picks the double or single clock text size and applies it to the day-of-week and date views
     */
    private void updateTextSize() {
        float textSize = dayOfWeekView.getTextSize();
        if(largeText) {
            textSize = context3.getResources().getDimensionPixelSize(
                    R.dimen.double_clock_text_size);
        } else {
            textSize = context3.getResources().getDimensionPixelSize(
                    R.dimen.single_clock_text_size);
        }
        // Dimension pixel sizes are already in pixels, so they are applied with COMPLEX_UNIT_PX.
        dayOfWeekView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * inflates the clock layout that fits the device and ROM, looks up the four digit views
     * and the other child views, and adds the layout to this view
     */
    private void initView() {
        LogUtil.info("DoubleTimezoneView", "initView");
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Checks run in order. The device check wins over the ROM checks, and ROM 11 or later wins
        // over the 9.1 check, which also needs typeface 2 to equal rom9Typeface. Whichever layout
        // is chosen must hold every ID looked up below.
        if (DeviceUtils.getInstance().isPd1982FOrPd1969F()) {
            inflatedView = inflater.inflate(R.layout.clock_double_timezone_special_overseas, null);
        } else if (FtBuild.getRomVersion() >= 11.0f){
            inflatedView = inflater.inflate(R.layout.clock_double_timezone_jovios, null);
        } else if (FtBuild.getRomVersion() >= 9.1f && FontUtils.getTypeface(2).equals(FontUtils.rom9Typeface)) {
            inflatedView = inflater.inflate(R.layout.clock_double_timezone_rom9_1, null);
        } else {
            inflatedView = inflater.inflate(R.layout.clock_double_timezone, null);
        }

        for(int i = 0; i < 4; i++) {
            digitViews[i] = inflatedView.findViewById(ClockConfig.doubleClockDigitIds[i]);
        }
        hourMinuteSplit = inflatedView.findViewById(R.id.double_clock_hour_minit_split);
        locationText = inflatedView.findViewById(R.id.double_clock_location);
        // Stays hidden until setLocation gets a non-null value.
        locationText.setVisibility(GONE);
        cityIcon = inflatedView.findViewById(R.id.double_clock_city_icon);
        dayOfWeekView = inflatedView.findViewById(R.id.double_clock_day_of_week);
        dateView = inflatedView.findViewById(R.id.double_clock_date);
        topAmPm = inflatedView.findViewById(R.id.double_clock_top_ampm);
        rightAmPm = inflatedView.findViewById(R.id.clock_right_ampm);
        timeView  = inflatedView.findViewById(R.id.tv_time);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity =  Gravity.CENTER;
        // The layout fills the width, wraps its height and is centred inside this view.
        addView(inflatedView, params);

        Typeface typeface = FontUtils.textTypeface;

        locationText.setTypeface(typeface);
        topAmPm.setTypeface(typeface);
        rightAmPm.setTypeface(typeface);
        dateView.setTypeface(typeface);
        dayOfWeekView.setTypeface(typeface);

        // Uses largeText as it stands at inflation, which is false, so a large time size is first
        // applied by updateView.
        FontUtils.applyTypeface(7,largeText,timeView);
        amPmLayout = inflatedView.findViewById(R.id.time_am_pm);
    }
}
