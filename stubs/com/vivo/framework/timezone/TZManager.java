/*
 * Stand-in for the vendor framework's world-clock city database
 * com.vivo.framework.timezone.TZManager. The list is built from the platform's ICU data: every
 * region with its canonical time zones, each zone giving one city (the zone's exemplar location,
 * localized for the context's locale; the zone id serves as the city id).
 */
package com.vivo.framework.timezone;

import android.content.Context;
import android.icu.text.TimeZoneNames;
import android.icu.util.TimeZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class TZManager {
    private static TZManager sInstance;

    private TZManager() {
    }

    public static synchronized TZManager getInstance() {
        if (sInstance == null) {
            sInstance = new TZManager();
        }
        return sInstance;
    }

    public List<CountryTimezones> getCombinedTimezoneList(Context context) {
        Locale locale = Locale.getDefault();
        if (context != null && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        TimeZoneNames names = TimeZoneNames.getInstance(locale);
        List<CountryTimezones> result = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            Set<String> ids = TimeZone.getAvailableIDs(TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, iso, null);
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            CountryTimezones country = new CountryTimezones(iso, new Locale("", iso).getDisplayCountry(locale));
            for (String id : new TreeSet<>(ids)) {
                String cityName = names.getExemplarLocationName(id);
                if (cityName == null || cityName.isEmpty()) {
                    cityName = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
                }
                List<City> cities = new ArrayList<>();
                cities.add(new City(id, cityName));
                country.getIDCityMap().put(id, Collections.unmodifiableList(cities));
            }
            result.add(country);
        }
        return result;
    }
}
