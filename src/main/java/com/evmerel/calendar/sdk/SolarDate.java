/*
 * Wraps a GregorianCalendar in a chosen time zone and exposes its year, zero-based month and day,
 * plus a static Julian day number formula used to count days between dates. Callers build it in a
 * zone, optionally set the instant, then read fields.
 */
package com.evmerel.calendar.sdk;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SolarDate {

    private GregorianCalendar calendar;
    public String timeZoneId;

    public static final String UTC_ID = TimeZone.getTimeZone("UTC").getID();

    public SolarDate() {
        this(TimeZone.getDefault().getID());
    }

    public void setTimeMillis(long timeMillis) {
        // -1 means no time given: the calendar keeps its current instant, which after construction
        // is the moment it was created.
        if (timeMillis == -1) {
            return;
        }
        calendar.setTimeInMillis(timeMillis);
    }

    public int getMonth() {
        return calendar.get(GregorianCalendar.MONTH);
    }

    private static final int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30,
            31, 30, 31};

    private static final int[] daysInLeapYear = new int[]{31, 29, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31};

    public int getDayOfMonth() {
        return calendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    /**
     * Month is 1-based here; e.g. 2000-01-01 gives a=1, y=6799, m=10, so
     * 1+306+2481635+1699-67+16-32045 = 2451545.
     */
    public static int toJulianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + y * 365 + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Drops milliseconds by integer division, which rounds toward zero, so a negative instant
     * moves later rather than earlier.
     */
    public long getTimeMillisTruncated() {
        return (calendar.getTimeInMillis() / 1000)
                * 1000;
    }

    public TimeZone getTimeZone() {
        return calendar.getTimeZone();
    }

    public SolarDate(String timezoneId) {
        this(TimeZone.getTimeZone(timezoneId), null);
    }

    public SolarDate(TimeZone timezone, Locale locale) {
        this.timeZoneId = timezone.getID();
        if (locale == null) {
            calendar = new GregorianCalendar(timezone);
        } else {
            calendar = new GregorianCalendar(timezone, locale);
        }
    }

    /**
     * Returns 0 for dates before AD 1.
     *
     * @return the year
     */
    public int getYear() {
        if (calendar.get(GregorianCalendar.ERA) == GregorianCalendar.BC) {
            return 0;
        } else {
            return calendar.get(GregorianCalendar.YEAR);
        }
    }

    @Override
    public String toString() {
        // Month is made 1-based, e.g. "UTC,946684800000,2000-1-1".
        StringBuilder result = new StringBuilder();
        result.append(getTimeZone().getID()).append(",")
                .append(getTimeMillisTruncated()).append(",")
                .append(getYear()).append("-").append(getMonth() + 1)
                .append("-").append(getDayOfMonth());
        return result.toString();
    }
}
