/*
 * Stand-in for the vendor framework's com.vivo.framework.timezone.City: one city of the system
 * world-clock database (its id and its localized name).
 */
package com.vivo.framework.timezone;

public class City {
    private final String cityID;
    private final String city;

    public City(String cityID, String city) {
        this.cityID = cityID;
        this.city = city;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return city + "(" + cityID + ")";
    }
}
