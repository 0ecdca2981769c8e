/*
 * Stand-in for the weather app SDK's com.vivo.weathersdk.bean.info.LiveBean: the current
 * (live) weather of a city.
 */
package com.vivo.weathersdk.bean.info;

public class LiveBean {
    private final String condition;
    private final String icon;
    private final String temp;
    private final String updateTime;

    public LiveBean(String condition, String icon, String temp, String updateTime) {
        this.condition = condition;
        this.icon = icon;
        this.temp = temp;
        this.updateTime = updateTime;
    }

    /** Weather condition code (e.g. "07" light rain). */
    public String a() {
        return condition;
    }

    /** Code of the icon the weather app shows for it. */
    public String b() {
        return icon;
    }

    /** Temperature in degrees Celsius, as text. */
    public String c() {
        return temp;
    }

    /** When the weather app last updated it, "yyyy-MM-dd HH:mm:ss". */
    public String d() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "LiveBean{" + condition + ", icon=" + icon + ", " + temp + ", " + updateTime + "}";
    }
}
