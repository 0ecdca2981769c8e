/*
 * Stand-in for the vendor framework's com.vivo.framework.timezone.CountryTimezones: one country
 * (localized name) with its time zone ids, each mapped to the cities of that zone.
 */
package com.vivo.framework.timezone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountryTimezones {
    private final String countryIso;
    private final String country;
    private final Map<String, List<City>> idCityMap = new LinkedHashMap<>();

    public CountryTimezones(String countryIso, String country) {
        this.countryIso = countryIso;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, List<City>> getIDCityMap() {
        return idCityMap;
    }
}
