/*
 * Builds and caches the current month's grid for the calendar clock, and formats today's lunar and
 * Thai dates. A single instance is created lazily on the application context. It holds the
 * calendar SDK and a broadcast receiver that drops the cached grid when the date, time, zone or
 * locale changes. getMonthDataList rebuilds the grid when it was dropped or was built on another
 * day, reading the first day of the week from the SDK and the days with events from the calendar
 * provider. release unregisters the receiver and clears the singleton, so the next getInstance
 * registers a fresh one.
 */
package com.vivo.nightpearl.utils;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.evmerel.calendar.sdk.CalendarSdk;
import com.evmerel.calendar.sdk.CalendarSdkProvider;
import com.evmerel.calendar.sdk.SolarDate;
import com.evmerel.calendar.sdk.models.LunarDateInfo;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.CalendarItemBean;
import com.vivo.nightpearl.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * The month grid and the special date line of the calendar clock (style 1). Lunar dates come
 * from the embedded calendar SDK (com.evmerel.calendar.sdk); days with events from the system
 * calendar when the app may read it. The grid is rebuilt when the date, time or zone changes.
 */
public class CalendarUtils {
    private static final String TAG = "CalendarUtils";

    /** Month names, indexed by Calendar.MONTH. */
    public static final int[] MONTH_NAME_RES = {
            R.string.calendar_month_1, R.string.calendar_month_2, R.string.calendar_month_3,
            R.string.calendar_month_4, R.string.calendar_month_5, R.string.calendar_month_6,
            R.string.calendar_month_7, R.string.calendar_month_8, R.string.calendar_month_9,
            R.string.calendar_month_10, R.string.calendar_month_11, R.string.calendar_month_12
    };

    /** Item types of the grid: a day, a week name, an empty cell before the first day. */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_WEEK_NAME = 1;
    private static final int TYPE_BLANK = -1;

    /**
     * Shared instance, read and written only under the class lock, which both getInstance and
     * release hold.
     */
    private static CalendarUtils sInstance;

    private final Context context;
    private final CalendarSdk calendarSdk;
    /**
     * Cached grid, null until the first build or after a date-related broadcast; it is read and
     * written under the instance lock.
     */
    private ArrayList<CalendarItemBean> monthData;
    /**
     * Set to null by release, so a second release does not try to unregister again.
     */
    private BroadcastReceiver dateReceiver;

    private CalendarUtils(Context context) {
        this.context = context;
        calendarSdk = CalendarSdkProvider.getInstance(context);
        dateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.info(TAG, "date changed: " + intent.getAction());
                // Takes the instance lock so the reset cannot interleave with a build in
                // getMonthDataList; the next call there rebuilds.
                synchronized (CalendarUtils.this) {
                    monthData = null;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // A locale change is included because the week names come from DateFormatSymbols of the
        // default locale.
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(dateReceiver, filter);
    }

    public static synchronized CalendarUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CalendarUtils(AODApplication.getAppContext());
        }
        return sInstance;
    }

    /** Stops following date changes; the next getInstance starts again. */
    public void release() {
        // Uses the same class lock as the static synchronized getInstance, so clearing sInstance
        // cannot race a concurrent getInstance.
        synchronized (CalendarUtils.class) {
            if (dateReceiver != null) {
                context.unregisterReceiver(dateReceiver);
                dateReceiver = null;
            }
            // The singleton is cleared only if it still points here, so releasing an older
            // instance leaves a newer one alone.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * The grid of the current month: a row of week names from the first day of the week, empty
     * cells up to the first day, then the days. Rebuilt once the day changed.
     */
    public synchronized ArrayList<CalendarItemBean> getMonthDataList() {
        Calendar today = Calendar.getInstance();
        // isBuiltFor compares the year and the day of year, so a grid built yesterday is rebuilt
        // even if no broadcast arrived.
        if (monthData == null || !isBuiltFor(today)) {
            monthData = buildMonth(today);
        }
        return monthData;
    }

    /**
     * The date the cached grid was built for; -1 matches no real date, so the first check always
     * fails.
     */
    private int builtDayOfYear = -1;
    private int builtYear = -1;

    private boolean isBuiltFor(Calendar today) {
        return builtYear == today.get(Calendar.YEAR) && builtDayOfYear == today.get(Calendar.DAY_OF_YEAR);
    }

    private ArrayList<CalendarItemBean> buildMonth(Calendar today) {
        ArrayList<CalendarItemBean> items = new ArrayList<>();
        int firstDayOfWeek = calendarSdk.getFirstDayOfWeek();
        // Any SDK value outside 1..7 falls back to Sunday, which keeps the modulo arithmetic below
        // within Calendar's day constants.
        if (firstDayOfWeek < Calendar.SUNDAY || firstDayOfWeek > Calendar.SATURDAY) {
            firstDayOfWeek = Calendar.SUNDAY;
        }
        // getShortWeekdays is indexed by Calendar.SUNDAY..SATURDAY (1..7) with index 0 unused, so
        // dayOfWeek indexes it directly.
        String[] weekNames = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Rotates 1..7 to start at firstDayOfWeek: with Monday (2), i = 0 gives 2 and i = 6
            // gives (1 + 6) % 7 + 1 = 1, which is Sunday.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            CalendarItemBean item = new CalendarItemBean();
            item.setType(TYPE_WEEK_NAME);
            item.setDayOfWeek(dayOfWeek);
            item.setWeekName(weekNames[dayOfWeek]);
            item.setWeekend(isWeekend(dayOfWeek));
            items.add(item);
        }

        // Cloned so that walking through the month leaves the caller's today unchanged, since
        // today is still read for the today flag and the built date.
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        // Counts the cells between the first day of the week and the 1st: if weeks start on Monday
        // (2) and the 1st is a Sunday (1), (1 - 2 + 7) % 7 = 6 blanks.
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            CalendarItemBean item = new CalendarItemBean();
            item.setType(TYPE_BLANK);
            items.add(item);
        }
        // Called while day still points at the 1st, so the query covers exactly this month.
        Set<Integer> eventDays = getEventDays(day);
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            CalendarItemBean item = new CalendarItemBean();
            item.setType(TYPE_DAY);
            item.setMonth(month);
            item.setDay(d);
            item.setDayOfWeek(dayOfWeek);
            // Only the day number is compared, which holds because the grid is always built for
            // today's own month.
            item.setToday(d == today.get(Calendar.DAY_OF_MONTH));
            item.setWeekend(isWeekend(dayOfWeek));
            item.setHasEvent(eventDays.contains(d));
            items.add(item);
        }
        // Recorded only after a full build, so a build that throws leaves the old date in place
        // and the next call tries again.
        builtYear = today.get(Calendar.YEAR);
        builtDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        return items;
    }

    private static boolean isWeekend(int dayOfWeek) {
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /** Days of the month (from monthStart) with a calendar event; none without calendar access. */
    private Set<Integer> getEventDays(Calendar monthStart) {
        Set<Integer> eventDays = new HashSet<>();
        // Without the permission the grid simply has no event marks, instead of failing.
        if (context.checkSelfPermission(android.Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return eventDays;
        }
        // The range runs from midnight of the 1st to midnight of the 1st of the next month, in the
        // default zone.
        Calendar begin = (Calendar) monthStart.clone();
        begin.set(Calendar.DAY_OF_MONTH, 1);
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.MONTH, 1);
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the begin and end millis as path segments and returns each
        // occurrence, including expanded recurring events, that overlaps that range.
        ContentUris.appendId(builder, begin.getTimeInMillis());
        ContentUris.appendId(builder, end.getTimeInMillis());
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(builder.build(),
                    new String[]{CalendarContract.Instances.BEGIN}, null, null, null);
            Calendar eventDay = Calendar.getInstance();
            while (cursor != null && cursor.moveToNext()) {
                eventDay.setTimeInMillis(cursor.getLong(0));
                // An instance that overlaps the month but begins in the month before is skipped,
                // because only its begin time is read and that day belongs to another month.
                if (eventDay.get(Calendar.MONTH) == begin.get(Calendar.MONTH)) {
                    eventDays.add(eventDay.get(Calendar.DAY_OF_MONTH));
                }
            }
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "getEventDays: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDays;
    }

    /** Lunar dates are shown in Chinese. */
    public boolean isLunarAvailable() {
        return calendarSdk.isChineseLocale();
    }

    /** Today in the lunar calendar, e.g. "农历腊月初八"; "" when today is outside the SDK's table. */
    public String getLunarDate() {
        LunarDateInfo lunar = calendarSdk.solarToLunar(new SolarDate());
        String[] months = context.getResources().getStringArray(R.array.lunar_month_names);
        String[] days = context.getResources().getStringArray(R.array.lunar_day_names);
        // The SDK's month and day are 1-based; a null result, or a month or day outside the
        // resource arrays, returns an empty string instead of throwing.
        if (lunar == null || lunar.getMonth() < 1 || lunar.getMonth() > months.length
                || lunar.getDay() < 1 || lunar.getDay() > days.length) {
            return "";
        }
        return context.getString(R.string.lunar_date_format, months[lunar.getMonth() - 1],
                days[lunar.getDay() - 1]);
    }

    /** A second calendar line is shown where the Thai calendar is on. */
    public boolean isHolidayAvailable() {
        return calendarSdk.isThaiCalendarEnabled();
    }

    /** Today in the Thai (Buddhist era) calendar, e.g. "15 มกราคม 2567". */
    public String getTodayDate() {
        // The SDK returns {Buddhist year, zero-based month, day}; for 15 January 2024 that is
        // {2567, 0, 15}, so the month indexes getMonths directly.
        int[] thaiDate = calendarSdk.getThaiDate(new SolarDate());
        String[] monthNames = new DateFormatSymbols().getMonths();
        return context.getString(R.string.thai_date_format, thaiDate[2], monthNames[thaiDate[1]], thaiDate[0]);
    }
}
