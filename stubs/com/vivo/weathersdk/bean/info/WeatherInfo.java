/*
 * Stand-in for the weather app SDK's com.vivo.weathersdk.bean.info.WeatherInfo: everything the
 * weather app knows of one city (city, day details, hourly forecast, live weather).
 */
package com.vivo.weathersdk.bean.info;

import java.util.List;

public class WeatherInfo {
    private final CityBean city;
    private final DetailBean detail;
    private final List<HourBean> hours;
    private final LiveBean live;

    public WeatherInfo(CityBean city, DetailBean detail, List<HourBean> hours, LiveBean live) {
        this.city = city;
        this.detail = detail;
        this.hours = hours;
        this.live = live;
    }

    public CityBean a() {
        return city;
    }

    public DetailBean b() {
        return detail;
    }

    /** The forecast hours in time order. */
    public List<HourBean> c() {
        return hours;
    }

    public LiveBean d() {
        return live;
    }

    @Override
    public String toString() {
        return "WeatherInfo{" + city + ", " + live + ", " + (hours == null ? 0 : hours.size()) + " hours}";
    }
}
