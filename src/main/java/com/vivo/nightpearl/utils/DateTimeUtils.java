/*
 * Static helpers that turn the current time, a given Calendar, an epoch-millis value or an "HH:mm"
 * string into display text for dates, weekdays, hour and minute, and AM/PM markers. They also
 * check whether now falls in a clock range and compare calendar days. Three date methods share one
 * choice of pattern: a VGC-supplied pattern when VGC is activated, a fixed day-month pattern for
 * overseas devices in South Africa, and otherwise a string resource. Any exception along that path
 * drops to a hard-coded pattern. Zone-taking methods use the device default zone for a null id,
 * while the epoch-millis helpers use "Asia/Shanghai" for an empty id.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.vgc.VgcSdkManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间日期辅助类
 */
public class DateTimeUtils {
    /**
     * The one-letter pattern asks DateFormat.format for only the AM/PM marker of a calendar; both
     * getAmPmText overloads use it.
     */
    static final CharSequence amPmPattern = "a";


    /**
     * 获取星期几
     */
    public static String getWeekdayName(Context context) {
        return getWeekdayName(context, Calendar.getInstance());
    }

    /**
     * 获取星期几
     */
    public static String getWeekdayName(Context context, Calendar time) {
        Locale locale = Locale.getDefault();
        // Chinese locales get the long weekday name, and every other locale gets the short form,
        // such as "Mon" in English.
        if (ChineseLocaleUtils.isChineseLocale()) {
            return time.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        } else {
            return time.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
        }
    }

    /**
     * Formats the current date with its weekday, choosing the pattern by the VGC, South Africa,
     * resource order shared with getDateWithoutYear and getDateWithWeekInZone.
     */
    public static String getDateWithWeek(Context context) {
        SimpleDateFormat sdf = null;
        String format = null;
        Date curDate = new Date();

        try {
            // VGC is checked first, so an activated VGC device in South Africa gets the VGC
            // pattern, not "dd MM EEE".
            if (isVgcActivated()) {
                LogUtil.info("DateUtils", "getDateWithWeek isTefEuCustom");
                format = getCustomDateWithWeekFormat();
            } else if (isSouthAfrica()) {
                LogUtil.info("DateUtils", "getDateWithWeek isSouthAfricaCustom");
                format = "dd MM EEE";
            } else {
                format = context.getString(R.string.format_date_with_week);
            }
            // An invalid pattern makes this constructor throw; the catch logs it and leaves sdf
            // null, so the fallback below runs instead of crashing.
            sdf = new SimpleDateFormat(format);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
        }

        // Fallback pattern used whenever choosing or parsing the pattern failed; in an English
        // locale it prints a form like "Mon 3 Jun".
        if (sdf == null) {
            sdf = new SimpleDateFormat("EEE d MMM");
        }

        return sdf.format(curDate);
    }

    /**
     * 获取不带年的日期
     */
    public static String getDateWithoutYear() {
        // Same precedence as getDateWithWeek, but takes the resource through the application
        // context because no Context is passed in.
        SimpleDateFormat sdf = null;
        String format = null;
        Date curDate = new Date();

        try {
            if (isVgcActivated()) {
                LogUtil.info("DateUtils", "getDateWithoutYear isTefEuCustom");
                format = getCustomDateWithoutYearFormat();
            } else if (isSouthAfrica()) {
                LogUtil.info("DateUtils", "getDateWithoutYear isSouthAfricaCustom");
                format = "dd MM";
            } else {
                format = AODApplication.getAppContext().getString(R.string.format_date_without_year);
            }
            sdf = new SimpleDateFormat(format);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
        }

        if (sdf == null) {
            sdf = new SimpleDateFormat("d MMM");
        }

        return sdf.format(curDate);
    }

    /**
     * 是否南非：海外版且国家为南非
     */
    public static boolean isSouthAfrica() {
        // Both conditions must hold: a domestic device with country "ZA" does not count.
        boolean southA = DeviceUtils.getInstance().isOverseas() && "ZA".equals(DeviceUtils.getCountryRegion());
        return southA;
    }

    /**
     * 是否定制机
     */
    public static boolean isVgcActivated() {
        boolean vgcActivated = VgcSdkManager.isVgcActivated();
        return vgcActivated;
    }

    public static String getCustomDateWithWeekFormat() {
        // The resource pattern is passed as VGC's default, and the null check returns it again if
        // VGC still yields null.
        String format = VgcSdkManager.getInstance().getString("settings_format_date_with_week", AODApplication.getAppContext().getString(R.string.format_date_with_week));
        LogUtil.debug("DateUtils", "format = " + format);
        if (format == null) {
            return AODApplication.getAppContext().getString(R.string.format_date_with_week);
        }
        return format;
    }

    public static String getCustomDateWithoutYearFormat() {
        // Same lookup as getCustomDateWithWeekFormat, for the key without year.
        String format = VgcSdkManager.getInstance().getString("settings_format_date_without_year", AODApplication.getAppContext().getString(R.string.format_date_without_year));
        LogUtil.debug("DateUtils", "format = " + format);
        if (format == null) {
            return AODApplication.getAppContext().getString(R.string.format_date_without_year);
        }
        return format;
    }

    /**
     * Neither branch adds hour or minute: 24-hour mode returns the date-with-week text alone, and
     * 12-hour mode appends a space and the current AM/PM marker, e.g. "Mon 3 Jun PM".
     */
    public static String getDateWithWeekAndTime(Context context, boolean is24Format) {
        if (is24Format) {
            return getDateWithWeek(context);
        } else {
            return new StringBuilder().append(getDateWithWeek(context)).append(" ")
                    .append(getAmPmText(context, Calendar.getInstance())).toString();
        }
    }

    /**
     * 指定时间的小时 与分钟 格式化
     */
    public static String formatHourMinute(Calendar time) {
        // Gives a colon-separated, zero-padded 24-hour text, e.g. 9:05 gives "09:05".
        return formatHourMinute(getHour24(time), getMinute(time));
    }

    /**
     * 获取时区当前时间
     */
    public static String getTimeTextForZone(String zone) {
        // A null zone keeps the device default; an id that TimeZone does not know falls back to
        // GMT.
        TimeZone curTimeZone = TimeZone.getDefault();
        if (zone != null) {
            curTimeZone = TimeZone.getTimeZone(zone);
        }
        Calendar time = Calendar.getInstance(curTimeZone);

        boolean is24Format = DateFormat.is24HourFormat(AODApplication.getAppContext());
        String formattedTime = DateTimeUtils.formatHourMinute(time);
        if (!is24Format) {
            // formatHourMinute always yields a two-digit 24-hour hour before the colon, so the
            // first two characters parse as 0..23. For example, 18:05 becomes 6 and gives "6:05",
            // and 00:30 becomes 0 and then 12, giving "12:30"; the hour is not padded here.
            int hour = Integer.parseInt(formattedTime.substring(0, 2));
            hour %= 12;
            hour = (hour == 0) ? 12 : hour;
            formattedTime = hour + formattedTime.substring(2);
        }

        return formattedTime;
    }

    public static String formatCurrentTime(boolean is24Format) {
        // Returns four digits with no separator, built from the current time.
        return formatHourMinute(Calendar.getInstance(), is24Format);
    }

    /**
     * 指定时间的 小时 与分钟 格式化（无分隔符）
     */
    public static String formatHourMinute(Calendar time, boolean is24Format) {
        // In 12-hour mode the hour maps 0 and 12 to 12 and 13..23 to 1..11. Both parts are padded,
        // so 13:07 gives "0107" and 23:59 in 24-hour mode gives "2359".
        int hour = getHour24(time);
        int minute = getMinute(time);
        if (!is24Format) {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
        }
        StringBuilder result = new StringBuilder();
        result.append((hour < 10) ? "0" : "").append(hour);
        result.append((minute < 10) ? "0" : "").append(minute);
        return result.toString();
    }

    /**
     * 获取当前小时分钟
     */
    public static String getCurrentHourMinute() {
        return formatHourMinute(Calendar.getInstance());
    }

    /**
     * 小时12 制信息
     */
    public static int getHour12(Calendar time) {
        // Calendar.HOUR runs 0..11, so both noon and midnight give 0.
        int hour = time.get(Calendar.HOUR);
        return hour;
    }

    /**
     * 小时24 制信息
     */
    public static int getHour24(Calendar time) {
        int hour = time.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static int getCurrentHour24() {
        return getHour24(Calendar.getInstance());
    }

    /**
     * 获取的分钟信息
     */
    public static int getMinute(Calendar time) {
        int minute = time.get(Calendar.MINUTE);
        return minute;
    }

    /**
     * 当前分钟信息
     */
    public static int getCurrentMinute() {
        return getMinute(Calendar.getInstance());
    }

    /**
     * 小时分钟转成hour，minute
     */
    public static int[] parseHourMinute(String hourMinute) {
        // Null text, or text that does not split into exactly two colon parts, gives {0, 0}. A
        // non-numeric part throws NumberFormatException to the caller, which to12HourTime catches.
        // Values are not range-checked, so "25:99" gives {25, 99}.
        int[] ret = {0, 0};
        if (hourMinute != null) {
            String[] segs = hourMinute.split(":");
            if (segs != null && segs.length == 2) {
                ret[0] = Integer.parseInt(segs[0]);
                ret[1] = Integer.parseInt(segs[1]);
            }
        }
        return ret;
    }

    /**
     * get "am" or "pm"
     */
    public static String getAmPmText(final Context context, final Calendar calendar) {
        // The locale's own marker is used when DateFormat returns one; the resource strings are
        // used only for a null result, picking am for hours 0..11.
        final CharSequence cs = DateFormat.format(amPmPattern, calendar);
        if (cs != null) {
            return cs.toString();
        }
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return context.getString(hour < 12 ? R.string.am : R.string.pm);
    }

    /**
     * 组合 小时与分钟信息
     */
    public static String formatHourMinute(int hour, int minute) {
        StringBuilder result = new StringBuilder();
        result.append((hour < 10) ? "0" : "").append(hour);
        result.append(":").append((minute < 10) ? "0" : "").append(minute);
        return result.toString();
    }

    /**
     * 获取指定时区日期+星期信息
     */
    public static String getDateWithWeekInZone(Context context, String zone) {
        // The calendar stands for the current instant only. The zone is applied to the formatter,
        // so the printed date is the date in that zone: 23:30 UTC shown for "Asia/Tokyo" prints
        // the next day.
        Calendar curTime = Calendar.getInstance();
        TimeZone curTimeZone = TimeZone.getDefault();
        if (zone != null) {
            curTimeZone = TimeZone.getTimeZone(zone);
        }

        SimpleDateFormat sdf = null;
        String format = null;

        try {
            if (isVgcActivated()) {
                LogUtil.info("DateUtils", "getDateWithWeek isTefEuCustom");
                format = getCustomDateWithWeekFormat();
            } else if (isSouthAfrica()) {
                LogUtil.info("DateUtils", "getDateWithWeek isSouthAfricaCustom");
                format = "dd MM EEE";
            } else {
                format = context.getString(R.string.format_date_with_week);
            }
            sdf = new SimpleDateFormat(format);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
        }
        if (sdf == null) {
            sdf = new SimpleDateFormat("EEE d MMM");
        }
        // Without this the formatter would print in the device zone, because a SimpleDateFormat
        // formats a Date in its own zone.
        sdf.setTimeZone(curTimeZone);
        return sdf.format(curTime.getTime());
    }

    /**
     * 获取指定时区上午下午信息
     */
    public static String getAmPmText(final Context context, String zone) {
        Calendar calendar = Calendar.getInstance();
        TimeZone curTimeZone = TimeZone.getDefault();
        if (zone != null) {
            curTimeZone = TimeZone.getTimeZone(zone);
        }

        // The zone is set before formatting, so both the marker and the fallback hour reflect the
        // requested zone rather than the device's.
        calendar.setTimeZone(curTimeZone);
        final CharSequence cs = DateFormat.format(amPmPattern, calendar);
        if (cs != null) {
            return cs.toString();
        }
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return context.getString(hour < 12 ? R.string.am : R.string.pm);
    }

    public static String getAmPmTextLocalized(final Context context, String zone) {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Only language code "ug" takes this branch; its hour is read in the requested zone the
        // same way the delegated getAmPmText does.
        if ("ug".equals(lang)) {
            //对维语特殊处理，上下午使用中文文本
            Calendar calendar = Calendar.getInstance();
            TimeZone curTimeZone = TimeZone.getDefault();
            if (zone != null) {
                curTimeZone = TimeZone.getTimeZone(zone);
            }
            calendar.setTimeZone(curTimeZone);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            return hour < 12 ? "上午" : "下午";
        } else {
            return getAmPmText(context, zone);
        }
    }


    /**
     * 获取星期简写
     */
    public static String getDayOfWeekShort(int dayOfWeek) {
        // dayOfWeek uses the Calendar.SUNDAY..SATURDAY constants and is passed with the shortest
        // length form.
        String stringReulst = DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_SHORTEST);
        return stringReulst;
    }


    /**
     * 获取睿Sense 时钟场景
     * 使用4种自定义语境id0~3，5~11点对应语境id:0(清晨)，11~14点对应语境id:1(中午)，14~19点对应语境id:2(下午)，其余时间对应语境id:3(夜间)
     */
    public static int getSenseClockScene() {
        Date date = new Date();
        // Date.getHours reads the hour in the device default zone.
        int hour = date.getHours();
        int scene = 3;
        // Lower bounds are inclusive and upper bounds exclusive. So 10:59 is scene 0, 11:00 is
        // scene 1, 19:00 is scene 3, and 04:59 is also scene 3.
        if (hour >= 5 && hour < 11) {
            scene = 0;
        } else if (hour >= 11 && hour < 14) {
            scene = 1;
        } else if (hour >= 14 && hour < 19) {
            scene = 2;
        }

        LogUtil.info("DateUtils", "getSenseClockSceneId  hour = " + hour + " id = " + scene);
        return scene;
    }

    /**
     * 判断当前时间是否在指定的时间段内
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        // Start is inclusive and end is exclusive; any parse failure logs and returns false.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        Date curDate = null;
        Date startDate = null;
        Date endDate = null;
        try {
            // Now is formatted to "HH:mm" and parsed back, so seconds are dropped and all three
            // Dates land on the same epoch day; comparisons then depend only on clock time.
            curDate = timeFormat.parse(timeFormat.format(new Date()));
            startDate = timeFormat.parse(startTime);
            endDate = timeFormat.parse(endTime);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
            return false;
        }

        Calendar cCurDate = Calendar.getInstance();
        cCurDate.setTime(curDate);
        Calendar cStartDate = Calendar.getInstance();
        cStartDate.setTime(startDate);
        Calendar cEndDate = Calendar.getInstance();
        cEndDate.setTime(endDate);

        // An end earlier than the start means the range wraps past midnight. With 22:00 to 06:00,
        // 23:15 and 05:59 are inside but 06:00 is not. Equal start and end fall to the else
        // branch, where no time can be both at or after the start and before it, so the result is
        // false.
        if (cEndDate.before(cStartDate)) {
            if (cCurDate.compareTo(cStartDate) >= 0 || cCurDate.before(cEndDate)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (cCurDate.compareTo(cStartDate) >= 0 && cCurDate.before(cEndDate)) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 时间戳 格式化
     *
     * @param timeMills  时间戳，13位
     * @param is24Format 是否为24小时制
     */
    public static String formatTimeMillis(long timeMills, boolean is24Format) {
        // A fixed locale keeps the output independent of the device locale. The 12-hour pattern
        // pads the hour to 01..12 and carries no AM/PM marker, so 15:04 gives "03:04".
        Date date = new Date(timeMills);
        SimpleDateFormat sdf = null;
        if (is24Format) {
            sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        } else {
            sdf = new SimpleDateFormat("hh:mm", Locale.CHINA);
        }
        String timeText = sdf.format(date);
        return timeText;
    }

    /**
     * 将时间戳转换为时区时间
     *
     * @param timezone  时区
     */
    public static String formatHourAndMinute(long timeMills, String timezone, boolean is24Format) {
        LogUtil.debug("DateUtils", "convertTimeMillisToHourAndMinute timeMillis = " + timeMills + " , networkTimeZone = " + timezone);
        String dateTimeStr = "";
        // A zero timestamp is treated as no value and gives an empty string before any zone work.
        if (timeMills == 0) {
            return dateTimeStr;
        }

        try {
            TimeZone timeZone = null;
            // An empty or null id falls back to "Asia/Shanghai"; hour and minute are then read in
            // that zone from the given instant.
            if (!TextUtils.isEmpty(timezone)) {
                timeZone = TimeZone.getTimeZone(timezone);
            } else {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            }

            if (timeZone != null) {
                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.setTimeInMillis(timeMills);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                LogUtil.info("DateUtils", "hour = " + hour + " , minute = " + min);

                dateTimeStr = DateTimeUtils.formatHourMinute(is24Format, hour, min);
            } else {
                LogUtil.info("DateUtils", "convertTimeMillisToHourAndMinute error!");
            }
            LogUtil.info("DateUtils", "convertTimeMillisToHourAndMinute hourAndMinute = " + dateTimeStr);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
        }

        return dateTimeStr;
    }

    /**
     * Unlike getTimeTextForZone, the 12-hour branch here keeps two hour digits: 0:30 gives "12:30"
     * and 15:04 gives "03:04".
     */
    public static String formatHourMinute(boolean is24Format, int hour, int minute) {
        if (is24Format) {
            StringBuilder result = new StringBuilder();
            result.append((hour < 10) ? "0" : "").append(hour);
            result.append(":").append((minute < 10) ? "0" : "").append(minute);
            return result.toString();
        } else {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
            StringBuilder result = new StringBuilder();
            result.append((hour < 10) ? "0" : "").append(hour);
            result.append(":").append((minute < 10) ? "0" : "").append(minute);
            return result.toString();
        }
    }

    public static boolean isDiffDay(long timeMills, String timezone) {
        boolean flag = false;

        try {
            // Both date strings below come from this one formatter, which uses the device default
            // zone. So the check compares today's date with the date of timeMills as seen in that
            // zone; tzCalendar.getTime() passes on only the instant.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            //获取系统当前日期
            Calendar sysCalendar = Calendar.getInstance();
            Date sysDate = sysCalendar.getTime();
            String sysDateStr = format.format(sysDate);

            //获取对应时区当前日期
            TimeZone timeZone = TimeZone.getTimeZone(TextUtils.isEmpty(timezone) ? "Asia/Shanghai" : timezone);
            Calendar tzCalendar = Calendar.getInstance(timeZone);
            tzCalendar.setTimeInMillis(timeMills);
            Date tzDate = tzCalendar.getTime();
            String tzDateStr = format.format(tzDate);

            // Any exception is logged and leaves the result false, so a failure reads as the same
            // day.
            if (!sysDateStr.equalsIgnoreCase(tzDateStr)) {
                flag = true;
            }

            LogUtil.debug("DateUtils", "isDiffDay sysDate = " + sysDateStr + " , tzDate = " + tzDateStr);
        } catch (Exception e) {
            LogUtil.logThrowable("DateUtils", e);
        }

        return flag;
    }

    /**
     * Returns fixed English "AM" or "PM" whatever the locale, judging hours 0..11 as AM in the
     * given zone.
     */
    public static String getAmPm(long timeMills, TimeZone timeZone) {
        String amText = "";

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMills);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            amText = "AM";
        } else {
            amText = "PM";
        }
        return amText;
    }

    public static String getAmPm(long timeMills, String timezone) {
        String amText = "";

        // Same as the TimeZone overload, but a null or empty id uses "Asia/Shanghai".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timezone) ? "Asia/Shanghai" : timezone));
        calendar.setTimeInMillis(timeMills);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            amText = "AM";
        } else {
            amText = "PM";
        }
        return amText;
    }

    public static String formatDateTime(long timeMills) {
        Date date = new Date(timeMills);
        SimpleDateFormat sdf = null;
        // Formats in the device default zone with a 24-hour clock and seconds.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeText = sdf.format(date);
        return timeText;
    }

    /** The current date in the given SimpleDateFormat pattern, e.g. "EEEE" for the weekday. */
    public static String formatDate(String pattern) {
        // The pattern is not checked here, so an invalid pattern throws to the caller.
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    /** A fixed date (month 1..12) in the locale's long date format, e.g. "September 1, 2020". */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time-of-day fields so none carry over from now. Calendar months count
        // from 0, hence month - 1. The calendar is lenient by default, so day 32 rolls into the
        // next month.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(calendar.getTime());
    }

    /**
     * "HH:mm" in 12-hour form: "18:05" gives "6:05", "00:30" gives "12:30". A non-zero padHour
     * keeps two hour digits ("06:05"). Text that is not "H:mm"/"HH:mm" comes back unchanged.
     */
    public static String to12HourTime(String time, int padHour) {
        // Text without a colon is returned as is, and so is a NumberFormatException from
        // parseHourMinute. The minutes are copied from the text after the first colon and not
        // reformatted, so "18:5" gives "6:5".
        if (time == null || time.indexOf(':') < 0) {
            return time;
        }
        int[] hourMinute;
        try {
            hourMinute = parseHourMinute(time);
        } catch (NumberFormatException e) {
            return time;
        }
        // hour % 12 maps 12 and 0 to 12 and 18 to 6.
        int hour = hourMinute[0] % 12 == 0 ? 12 : hourMinute[0] % 12;
        String hourText = (padHour != 0 && hour < 10) ? "0" + hour : String.valueOf(hour);
        return hourText + time.substring(time.indexOf(':'));
    }

    /**
     * Part 1 (hour) or 2 (minutes) of an "HH:mm" time shown in 12-hour form; "" for another part.
     */
    public static String getTimePart(String time, int part) {
        // Uses the unpadded 12-hour form, so "18:05" gives "6" for part 1 and "05" for part 2. A
        // null time comes back from to12HourTime as null and yields "".
        String time12 = to12HourTime(time, 0);
        int colon = time12 == null ? -1 : time12.indexOf(':');
        if (colon < 0) {
            return "";
        }
        if (part == 1) {
            return time12.substring(0, colon);
        } else if (part == 2) {
            return time12.substring(colon + 1);
        }
        return "";
    }
}
