/*
 * Stand-in for the weather app SDK's com.vivo.weathersdk.bean.info.HourBean: one hour of a
 * city's forecast.
 */
package com.vivo.weathersdk.bean.info;

public class HourBean {
    private final String condition;
    private final String temp;
    private final String time;

    public HourBean(String condition, String temp, String time) {
        this.condition = condition;
        this.temp = temp;
        this.time = time;
    }

    /** Weather condition code of the hour. */
    public String a() {
        return condition;
    }

    /** Temperature in degrees Celsius, as text. */
    public String b() {
        return temp;
    }

    /** Start of the hour, "yyyy-MM-dd HH:mm". */
    public String c() {
        return time;
    }

    @Override
    public String toString() {
        return "HourBean{" + time + ", " + condition + ", " + temp + "}";
    }
}
