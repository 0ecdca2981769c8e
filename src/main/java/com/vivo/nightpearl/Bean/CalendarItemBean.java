/*
 * Plain holder for one calendar cell: a type code, month, day, week name, and flags for today,
 * events and weekend, all filled through setters.
 */
package com.vivo.nightpearl.Bean;

public class CalendarItemBean {
    private int type = 0;
    private int month = 0;
    /**
     * No setter checks its input, so month, day and dayOfWeek hold whatever the caller passes; a
     * fresh instance reads as day 1, with type, month and dayOfWeek 0 and a null weekName.
     */
    private int day = 1;
    private String weekName;
    private int dayOfWeek = 0; // 该日是星期几

    private boolean isToday = false;
    private boolean hasEvent = false;
    private boolean isWeekend = false;

    public void setType(int type) {
        this.type = type;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

    public void setWeekend(boolean weekend) {
        isWeekend = weekend;
    }

    public int getType() {
        return type;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getWeekName() {
        return weekName;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public boolean isWeekend() {
        return isWeekend;
    }
}
