/*
 * Fills the static year table and the range bounds once per process, on the first construction,
 * and hands them to LunarCalendar through the three getters. buildTable walks every lunar month of
 * each year with the platform's ChineseCalendar in UTC and packs the month lengths and the leap
 * month into one long per year. It then records the Gregorian date of the first new year and of
 * the day before the new year that follows the last year. getTotalDays counts a day's place in its
 * year from those month lengths.
 */
package com.evmerel.calendar.sdk.impl.lunar;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

import com.evmerel.calendar.sdk.SolarDate;

/**
 * The lunar table of the years 1901 to 2099, worked out once from the platform's Chinese
 * calendar (android.icu). Each year is one entry in the layout LunarCalendar reads: bit
 * (0x10000 >> m) set when month m has 30 days, the low nibble the leap month (0 for none), bit
 * 0x10000 set when the leap month has 30 days.
 */
public class LunarCalendarImpl extends LunarCalendar {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;
    /** ICU counts Chinese years from 2637 BC: extended year = Gregorian year of its new year + 2637. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * Null until the first buildTable finishes; it is assigned last, after sMinInfo and sMaxInfo.
     */
    private static long[] sYearData;
    private static YearInfo sMinInfo;
    private static YearInfo sMaxInfo;

    public LunarCalendarImpl(Context context) {
        buildTable();
    }

    private static synchronized void buildTable() {
        // Later constructions skip the work, and synchronized keeps two first constructions from
        // building the table twice.
        if (sYearData != null) {
            return;
        }
        // One entry per year: 2099 - 1901 + 1 = 199 entries, at index year - 1901.
        long[] data = new long[MAX_YEAR - MIN_YEAR + 1];
        ChineseCalendar chinese = new ChineseCalendar(TimeZone.getTimeZone("UTC"));
        for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
            setNewYear(chinese, year);
            long entry = 0;
            // Steps month by month until the extended year changes, i.e. up to the next lunar new
            // year, so a year yields 12 months, or 13 with a leap month.
            while (chinese.get(ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
                // ChineseCalendar months are 0-based, so MONTH 0 becomes 1; a leap month reports
                // the number of the regular month it follows.
                int month = chinese.get(ChineseCalendar.MONTH) + 1;
                boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
                boolean big = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH) == 30;
                if (leap) {
                    // The leap month's number fills the low nibble (leap month 4 sets 0x4), and
                    // its 30-day flag is 0x10000 itself.
                    entry |= month;
                    if (big) {
                        entry |= 0x10000L;
                    }
                } else if (big) {
                    // Regular month m sets 0x10000 >> m: month 1 gives 0x8000 and month 12 gives
                    // 0x10, so these bits never touch the nibble or 0x10000.
                    entry |= 0x10000L >> month;
                }
                chinese.add(ChineseCalendar.MONTH, 1);
            }
            data[year - MIN_YEAR] = entry;
        }
        // afterLast uses year 2100, so the last covered day is the eve of that year's lunar new
        // year.
        int[] first = newYearDate(chinese, MIN_YEAR);
        int[] afterLast = newYearDate(chinese, MAX_YEAR + 1);
        GregorianCalendar lastDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        lastDay.clear();
        lastDay.set(afterLast[0], afterLast[1] - 1, afterLast[2]);
        lastDay.add(GregorianCalendar.DAY_OF_MONTH, -1);
        // Packs the date as yyyymmdd; for example year 2099, month 12, day 31 gives 20991231.
        int lastDate = lastDay.get(GregorianCalendar.YEAR) * 10000
                + (lastDay.get(GregorianCalendar.MONTH) + 1) * 100 + lastDay.get(GregorianCalendar.DAY_OF_MONTH);
        int firstDate = first[0] * 10000 + first[1] * 100 + first[2];
        sMinInfo = new YearInfo(MIN_YEAR, 0, data.length, 0, 0, 0, 0, firstDate,
                SolarDate.toJulianDay(first[0], first[1], first[2]));
        // Unlike sMinInfo, whose packed date and Julian day are the same day, here the packed date
        // is the last covered day while the Julian day is that of the following new year, one day
        // later.
        sMaxInfo = new YearInfo(MAX_YEAR, 0, data.length, data.length - 1, 0, 0, 0, lastDate,
                SolarDate.toJulianDay(afterLast[0], afterLast[1], afterLast[2]));
        sYearData = data;
    }

    private static void setNewYear(ChineseCalendar chinese, int year) {
        // clear() drops the fields of the previous year, so only the four fields set below define
        // the date.
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, 0);
        // Picks the regular first month, not a leap one, so the date is new year's day.
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
    }

    /** Gregorian {year, month 1-12, day} of the lunar new year of a year. */
    private static int[] newYearDate(ChineseCalendar chinese, int year) {
        setNewYear(chinese, year);
        GregorianCalendar gregorian = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Both calendars use UTC, so the instant maps to the same civil day with no zone shift.
        gregorian.setTimeInMillis(chinese.getTimeInMillis());
        return new int[]{gregorian.get(GregorianCalendar.YEAR), gregorian.get(GregorianCalendar.MONTH) + 1,
                gregorian.get(GregorianCalendar.DAY_OF_MONTH)};
    }

    @Override
    long[] getYearData() {
        return sYearData;
    }

    @Override
    YearInfo getMinInfo() {
        return sMinInfo;
    }

    @Override
    YearInfo getMaxInfo() {
        return sMaxInfo;
    }

    /**
     * Number of the day within its lunar year (new year's day is 1). The leap month's days count
     * only with countLeapMonth.
     */
    public int getTotalDays(LunarDate lunarDate, boolean countLeapMonth) {
        int days = 0;
        // Adds the regular months before the date's month; for example month 3 day 5 adds months 1
        // and 2.
        for (int month = 1; month < lunarDate.month; month++) {
            days += getMonthDays(lunarDate.year, month);
        }
        if (lunarDate.isLeapMonth) {
            // The leap month follows the regular month of the same number.
            days += getMonthDays(lunarDate.year, lunarDate.month);
        }
        int leapMonth = getLeapMonth(lunarDate.year);
        // The leap month counts only when it lies before the date's month. For example, with leap
        // month 4, month 6 day 10 and countLeapMonth set, the sum is months 1 to 5, plus leap 4,
        // plus 10. A date inside leap month 4 already counts regular month 4 above and skips this
        // step.
        if (countLeapMonth && leapMonth > 0 && leapMonth < lunarDate.month) {
            days += getLeapMonthDays(lunarDate.year);
        }
        // The day is added last, so new year's day (month 1, day 1) gives 0 + 1 = 1.
        return days + lunarDate.day;
    }
}
