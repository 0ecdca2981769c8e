/*
 * Writes the current time into text views, either as one "hour:minute" string or as four single
 * digits, and converts to a 12-hour clock whenever the device is not set to 24-hour format. Each
 * call reads the clock afresh, so views only change when a caller calls again.
 */
package com.vivo.nightpearl.utils;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;

public class ClockTextUtils {
    public static void setTimeText(TextView textView) {
        boolean is24HourFormat = DateFormat.is24HourFormat(AODApplication.getAppContext());
        String text = DateTimeUtils.getCurrentHourMinute();
        if (!is24HourFormat) {
            // Assumes the text from getCurrentHourMinute starts with a two-digit hour; for example
            // "00:30" gives hour 0, then 12, then "12:30", and "13:05" becomes "1:05" with no
            // leading zero.
            int hourOfDay = Integer.parseInt(text.substring(0, 2));
            hourOfDay %= 12;
            hourOfDay = hourOfDay == 0 ? 12 : hourOfDay;
            text = hourOfDay + text.substring(2);
        }
        textView.setText(text);
    }

    public static void setTimeDigits(TextView hourTensView, TextView hourUnitsView,
                               TextView minuteTensView, TextView minuteUnitsView) {
        int[] digits = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(AODApplication.getAppContext());
        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            // Unlike setTimeText, the tens view still gets a digit here, so 9:07 in 12-hour mode
            // shows "0", "9", "0", "7".
            hour %= 12;
            hour = hour == 0 ? 12 : hour;
        }
        digits[0] = hour / 10; //左一
        digits[1] = hour % 10; //左二
        int minutes = DateTimeUtils.getCurrentMinute();
        digits[2] = minutes / 10; //右一
        digits[3] = minutes % 10; //右二
        hourTensView.setText(digits[0] + "");
        hourUnitsView.setText(digits[1] + "");
        minuteTensView.setText(digits[2] + "");
        minuteUnitsView.setText(digits[3] + "");
    }

    /**
     * True during seconds 0 to 5 of the current minute (the role of the one-word
     * ExactMinuteChecker): the clocks move only in that window after a minute tick.
     */
    public static boolean isExactMinute() {
        int second = java.util.Calendar.getInstance().get(java.util.Calendar.SECOND);
        return second >= 0 && second <= 5;
    }
}
