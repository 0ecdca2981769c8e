/*
 * Converts Gregorian dates to Chinese lunar dates from a per-year table of packed words supplied
 * by subclasses through getYearData, getMinInfo and getMaxInfo. A date becomes a day count from
 * the table start via the Julian day number; whole lunar years are subtracted, then months, with
 * the leap month inserted after its regular month, and the remainder gives the day. Each word
 * keeps the leap month number in its low four bits, a 30-day flag per regular month in bits 0x8000
 * down to 0x10, and the leap month's length in bit 0x10000.
 */
package com.evmerel.calendar.sdk.impl.lunar;

import com.evmerel.calendar.sdk.SolarDate;

import vivo.util.VLog;

public abstract class LunarCalendar {

    /**
     * 获取指定日期距起始日期的天数
     */
    private int daysSinceBase(int year, int month, int day) {
        // A result of 0 ends as day 1 of month 1 of baseYear in solarToLunar.
        return SolarDate.toJulianDay(year, month, day) - getMinInfo().julianOffset;
    }

    /**
     * 获取指定农历年份中的天数，包括平月和闰月，因为闰月的天数不固定。
     */
    int getYearDays(int lunarYear) {
        int index = lunarYear - getMinInfo().baseYear;
        // 12个小月共 29 * 12 = 348 天，每个大月再加1天
        int days = 348;
        // Visits the 12 month flags, 0x8000 down to 0x10; e.g. seven 30-day months give 348 + 7 =
        // 355 before the leap month is added.
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((getYearData()[index] & i) != 0L) {
                days++;
            }
        }
        return days + getLeapMonthDays(lunarYear);
    }

    /**
     * 获取农历年的闰月天数
     */
    int getLeapMonthDays(int lunarYear) {
        if (getLeapMonth(lunarYear) == 0) {
            return 0;
        } else {
            int index = lunarYear - getMinInfo().baseYear;
            if ((getYearData()[index] & 0x10000L) != 0L) {
                return 30;
            } else {
                return 29;
            }
        }
    }

    /**
     * 获取农历年的闰月月份
     */
    int getLeapMonth(int lunarYear) {
        int index = lunarYear - getMinInfo().baseYear;
        // 0 means the year has no leap month.
        return (int) (getYearData()[index] & 0xfL);
    }

    abstract long[] getYearData();

    abstract YearInfo getMinInfo();

    abstract YearInfo getMaxInfo();

    /**
     * 获取农历日期
     */
    public LunarDate solarToLunar(int year, int month, int day) {
        if (isOutOfRange(year, month, day)) {
            return null;
        }

        LunarDate lunarDate = new LunarDate();
        int offset = daysSinceBase(year, month, day);
        for (lunarDate.year = getMinInfo().baseYear; lunarDate.year <= getMaxInfo().baseYear;
             lunarDate.year++) {
            // 遍历每一年，减去一年中的总天数，
            // 直到offset小于这年的总天数，则这年既为我们求的年分
            int daysInYear = getYearDays(lunarDate.year);
            if (offset < daysInYear) {
                break;
            }
            offset -= daysInYear;
        }

        lunarDate.leapMonth = getLeapMonth(lunarDate.year);
        lunarDate.month = 1;
        lunarDate.isLeapMonth = false;
        // 原理同上面的遍历年份：
        while (lunarDate.month <= 12) {
            int leapMoth = lunarDate.leapMonth;
            int daysInMonth;
            // 寻找闰月，如果当前月份等于闰月，则获取闰月的月份天数，否则获取平月天数
            if (leapMoth > 0 && lunarDate.month == (leapMoth + 1) && !lunarDate.isLeapMonth) {
                //将当前月份设置为闰月
                daysInMonth = getLeapMonthDays(lunarDate.year);
                lunarDate.maxDaysOfMonth = daysInMonth;
                // Rewinds to the leap month so month++ below returns to leapMonth+1 with
                // isLeapMonth true, which then takes the regular branch; e.g. with leap month 4
                // the steps run 4, leap 4, 5.
                lunarDate.month = lunarDate.leapMonth;
                lunarDate.isLeapMonth = true;
            } else {
                daysInMonth = getMonthDays(lunarDate.year, lunarDate.month);
                lunarDate.maxDaysOfMonth = daysInMonth;
                lunarDate.isLeapMonth = false;
            }

            // Offset is 0-based within the month, so a 29-day month accepts 0 to 28 and day
            // becomes offset + 1.
            if (offset < daysInMonth) {
                break;
            }

            offset -= daysInMonth;
            lunarDate.month++;
        }

        lunarDate.day = offset + 1;
        return lunarDate;
    }

    /**
     * 获取农历年的月份天数
     */
    int getMonthDays(int lunarYear, int lunarMonth) {
        int index = lunarYear - getMinInfo().baseYear;
        // lunarMonth致1为大月, 致0为小月
        long mask = 0x10000L >> lunarMonth;
        // Month m tests bit 0x10000 >> m, e.g. month 1 is 0x8000 and month 12 is 0x10; a set bit
        // means 30 days.
        if ((mask & getYearData()[index]) == 0L) {
            return (29);
        } else {
            return (30);
        }
    }

    /**
     * 判断日期是否越界
     */
    boolean isOutOfRange(int year, int month, int day) {
        // Packs the date as yyyyMMdd so integer order matches date order, e.g. 2000-1-1 gives
        // 20000101; both table bounds are accepted.
        int yearMonthDayFormat = year * 10000 + month * 100 + day;
        if (yearMonthDayFormat < getMinInfo().startDate
                || yearMonthDayFormat > getMaxInfo().startDate) {
            VLog.e("Lunar", "solar out of range! " + yearMonthDayFormat);
            return true;
        }
        return false;
    }

    public LunarDate solarToLunar(SolarDate solarDate) {
        // SolarDate months are zero-based, hence the +1; a BC date arrives here as year 0.
        return solarToLunar(solarDate.getYear(), solarDate.getMonth() + 1, solarDate.getDayOfMonth());
    }

    /**
     * baseYear indexes getYearData, startDate (yyyyMMdd) bounds the accepted solar dates, and
     * julianOffset anchors the day count.
     */
    static class YearInfo {
        final int baseYear;
        final int dataOffset;
        final int dataLength;
        final int yearDataOffset;
        final int leapMonthInfo;
        final int leapMonthIndex;
        final int lunarNewYearDelta;
        // yyyyMMdd
        final int startDate;
        final int julianOffset;

        YearInfo(int baseYear, int dataOffset, int dataLength, int yearDataOffset, int leapMonthInfo,
                 int leapMonthIndex, int lunarNewYearDelta, int startDate, int julianOffset) {
            this.baseYear = baseYear;
            this.dataOffset = dataOffset;
            this.dataLength = dataLength;
            this.yearDataOffset = yearDataOffset;
            this.leapMonthInfo = leapMonthInfo;
            this.leapMonthIndex = leapMonthIndex;
            this.lunarNewYearDelta = lunarNewYearDelta;
            this.startDate = startDate;
            this.julianOffset = julianOffset;
        }
    }

    /**
     * Non-static inner class, so each instance belongs to a LunarCalendar; month is 1-based,
     * leapMonth is the year's leap month or 0, and isLeapMonth marks the leap copy.
     */
    public class LunarDate {
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public int maxDaysOfMonth = 0;
        public int leapMonth = 0;
        public boolean isLeapMonth = false;

        @Override
        public String toString() {
            return " year:" + year + " month:" + month + " day:"
                    + day + " maxDaysOfMonth:" + maxDaysOfMonth
                    + " leapMonth:" + leapMonth
                    + " isLeapMonth:" + isLeapMonth;
        }
    }

}
