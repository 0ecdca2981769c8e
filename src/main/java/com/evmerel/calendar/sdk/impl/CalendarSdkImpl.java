/*
 * Serves the SDK calls from a stored Context: lunar conversion goes to a lazily created
 * LunarCalendarImpl whose result is copied into a LunarDateInfo, while the locale, Thai-calendar
 * and first-day-of-week answers come from the default Locale, SystemUtils and system settings. The
 * constructor also initialises ContextHolder with the same context.
 */
package com.evmerel.calendar.sdk.impl;

import android.content.Context;
import android.provider.Settings;

import calendar.common.context.ContextHolder;

import com.evmerel.calendar.sdk.CalendarSdk;
import com.evmerel.calendar.sdk.SolarDate;
import com.evmerel.calendar.sdk.impl.lunar.LunarCalendar;
import com.evmerel.calendar.sdk.impl.lunar.LunarCalendarImpl;
import com.evmerel.calendar.sdk.models.LunarDateInfo;
import com.evmerel.calendar.sdk.util.SystemUtils;

import java.util.Locale;

public class CalendarSdkImpl implements CalendarSdk {

    private Context context;

    public CalendarSdkImpl(Context context) {
        this.context = context;
        ContextHolder.getInstance().init(this.context);
    }

    private LunarCalendarImpl lunarCalendar;

    @Override
    public LunarDateInfo solarToLunar(SolarDate solarDate) {
        // Built on the first conversion and reused afterwards.
        if (lunarCalendar == null) {
            lunarCalendar = new LunarCalendarImpl(context);
        }
        // Outside the lunar table range lunarDate is null, and so is the result.
        LunarCalendar.LunarDate lunarDate = lunarCalendar.solarToLunar(solarDate);
        if (lunarDate == null) {
            return null;
        }
        LunarDateInfo lunarDateInfo = new LunarDateInfo();
        lunarDateInfo.setTotalDays(lunarCalendar.getTotalDays(lunarDate, false));
        lunarDateInfo.setYear(lunarDate.year);
        lunarDateInfo.setMonth(lunarDate.month);
        lunarDateInfo.setDay(lunarDate.day);
        // leapMonth is copied as given, while isLeapMonth and maxDaysOfMonth are not passed on.
        lunarDateInfo.setLeapMonth(lunarDate.leapMonth);
        return lunarDateInfo;
    }

    @Override
    public boolean isChineseLocale() {
        // Compares language only, so any Chinese region counts.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    @Override
    public boolean isThaiCalendarEnabled() {
        return "TH".equals(SystemUtils.getRegion())
                && SystemUtils.isThaiCalendarOn(context);
    }

    @Override
    public int[] getThaiDate(SolarDate solarDate) {
        // Thai year is the Gregorian year plus 543 (2000 gives 2543); the month stays zero-based,
        // and a BC date gives 543 since getYear returns 0 then.
        return new int[]{solarDate.getYear() + 543, solarDate.getMonth(),
                solarDate.getDayOfMonth()};
    }

    @Override
    public int getFirstDayOfWeek() {
        // Settings.System.getInt returns the SystemUtils default when the key is absent.
        return Settings.System.getInt(context.getContentResolver(), "calendar_first_day_of_week",
                SystemUtils.getDefaultFirstDayOfWeek());
    }
}
