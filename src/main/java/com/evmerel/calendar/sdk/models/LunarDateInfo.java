/*
 * Plain mutable holder with a getter and setter per field; nothing is checked, so each field takes
 * any int and stays 0 until set.
 */
package com.evmerel.calendar.sdk.models;

/**
 * A day in the Chinese lunar calendar: lunar year, month (1-12), day (1-30), the leap month of
 * that year (0 for none) and the day's number within its lunar year.
 */
public class LunarDateInfo {
    private int totalDays;
    private int year;
    private int month;
    private int day;
    /**
     * 0 means the year has no leap month; a non-zero value does not say that this day lies in the
     * leap month, since no field records that.
     */
    private int leapMonth;

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(int leapMonth) {
        this.leapMonth = leapMonth;
    }
}
