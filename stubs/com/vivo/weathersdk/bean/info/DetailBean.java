/*
 * Stand-in for the weather app SDK's com.vivo.weathersdk.bean.info.DetailBean: the day's details
 * of a city's weather (sunrise and sunset, "yyyy-MM-dd HH:mm").
 */
package com.vivo.weathersdk.bean.info;

public class DetailBean {
    private final String sunrise;
    private final String sunset;

    public DetailBean(String sunrise, String sunset) {
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    /** Sunrise, "yyyy-MM-dd HH:mm". */
    public String a() {
        return sunrise;
    }

    /** Sunset, "yyyy-MM-dd HH:mm". */
    public String b() {
        return sunset;
    }

    @Override
    public String toString() {
        return "DetailBean{sunrise=" + sunrise + ", sunset=" + sunset + "}";
    }
}
