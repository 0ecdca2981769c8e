/*
 * Stand-in for the weather app SDK's com.vivo.weathersdk.bean.info.CityBean: the city a
 * WeatherInfo belongs to, as read from the weather app's provider.
 */
package com.vivo.weathersdk.bean.info;

public class CityBean {
    private final String id;
    private final String name;
    private final boolean local;

    public CityBean(String id, String name, boolean local) {
        this.id = id;
        this.name = name;
        this.local = local;
    }

    /** Area id of the city. */
    public String a() {
        return id;
    }

    /** Name of the city. */
    public String b() {
        return name;
    }

    /** Whether this is the located (LBS) city. */
    public boolean c() {
        return local;
    }

    @Override
    public String toString() {
        return "CityBean{" + id + ", " + name + ", local=" + local + "}";
    }
}
