/*
 * Mutable holder with one getter and setter per string field; toString prints all three for
 * logging.
 */
package com.vivo.nightpearl.Bean;

/**
 * One entry of the multiple-clock list, stored as JSON in Settings.System "multiple_clock_list".
 * id is the city's order name ("-1" for the local clock), timezoneId its time zone, cityId the
 * city database id. cityId starts empty so entries stored before it existed read back as "".
 */
public class ClockWidgetBean {
    private String id;
    /**
     * Only the initial value is ""; setCityId stores whatever it gets, null included.
     */
    private String cityId = "";
    /**
     * Like id, this has no default and stays null until set.
     */
    private String timezoneId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    @Override
    public String toString() {
        return "ClockWidgetBean{id=" + id + ", cityId=" + cityId + ", timezoneId=" + timezoneId + "}";
    }
}
