package com.evmerel.calendar.sdk;

import com.evmerel.calendar.sdk.models.LunarDateInfo;

/**
 * 获取SDK的实例并使用
 */
public interface CalendarSdk {

    /**
     * 获取农历日期
     *
     * @param solarDate 需要转换的日历
     * @see LunarDateInfo
     */
    LunarDateInfo solarToLunar(SolarDate solarDate);

    /**
     * 是否中文环境
     */
    boolean isChineseLocale();

    /**
     * 是否泰历
     */
    boolean isThaiCalendarEnabled();

    /**
     * 获取泰历
     */
    int[] getThaiDate(SolarDate solarDate);

    /**
     * 获取每周的开始
     */
    int getFirstDayOfWeek();

}
