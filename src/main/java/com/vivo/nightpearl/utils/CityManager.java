/*
 * Builds an in-memory catalog of world-clock cities from the combined country timezone list of
 * TZManager and answers lookups on it: city ID to timezone ID, country and name, and city name to
 * ID. One lazily created instance owns the list and maps. getCityList and getCityNameById rerun
 * initCityList whenever the app locale's language or country differs from the pair last seen.
 * Other members read a city name from the city-time provider, broadcast a city-picker request,
 * build GMT offset labels and filter cities by keyword.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.cityTimeHelper.TimeProviderHelp;
import com.vivo.framework.timezone.City;
import com.vivo.framework.timezone.CountryTimezones;
import com.vivo.framework.timezone.TZManager;
import com.vivo.nightpearl.AODApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CityManager {

    private static final String TAG = "y";

    private static CityManager instance;

    private List<City> cities = new ArrayList<>();
    private List<CountryTimezones> countryTimezones;

    /**
     * Lookups filled by initCityList. All are keyed by city ID except cityIdByName, which is keyed
     * by city name, so cities sharing a name keep only the ID put last.
     */
    private Map<String, String> timezoneIdByCityId = new HashMap<>();
    private Map<String, String> cityIdByName = new HashMap<>();
    private Map<String, String> countryByCityId = new HashMap<>();
    private Map<String, String> cityNameByCityId = new HashMap<>();

    /**
     * Locale pair the maps were last built for. Both start empty, so the first locale check
     * usually triggers a second build after the constructor's.
     */
    private String language = "";
    private String country = "";

    private CityManager() {
        initCityList();
    }

    public synchronized static CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }
        return instance;
    }

    public static void startCityPicker(Context context, int requestCode) {
         LogUtil.debug(TAG, "startCityPickerActivity requestCode = " + requestCode + "");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.nightpearl.CITY_PICKER");
            intent.putExtra("requestCode", requestCode);
            // A local broadcast reaches only receivers registered through LocalBroadcastManager in
            // this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String getCityNameFromProvider(Context context, String orderName) {
        if (orderName == null) {
            return " Unknown";
        }

        // Stays " Unknown", with its leading space, when the cursor is null or empty or the query
        // throws; a null orderName and a null cityname value also return it.
        String cityName = " Unknown";
        String result = null;
        Cursor cursor = null;

        try {
            cursor = TimeProviderHelp.getInstance(context).queryByOrderName(orderName);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("cityname"));
                if (result == null) {
                    return " Unknown";
                }
                cityName = TimeProviderHelp.extractCityName(result);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            // Runs on the early return above as well, so once opened the cursor is closed on every
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityName;
    }


    private void initCityList() {
        // Clears earlier results so a rebuild after a locale change does not append the cities a
        // second time.
        if (countryTimezones != null) {
            countryTimezones.clear();
        }
        if (cities != null) {
            cities.clear();
        }
        if (cityIdByName != null) {
            cityIdByName.clear();
        }
        if (countryByCityId != null) {
            countryByCityId.clear();
        }
        if (cityNameByCityId != null) {
            cityNameByCityId.clear();
        }
        try {
            countryTimezones = TZManager.getInstance().getCombinedTimezoneList(AODApplication.getAppContext());
            // Each country entry maps timezone IDs to city lists; every city is appended to the
            // list and indexed under its ID with that timezone ID and the entry's country.
            for (CountryTimezones item : countryTimezones) {
                Map<String, List<City>> IDCityMap = item.getIDCityMap();
                String country = item.getCountry();
                Set<String> timezoneIds = IDCityMap.keySet();
                for (String timezoneId : timezoneIds) {
                    List<City> cityList = IDCityMap.get(timezoneId);
                    if (cityList != null && cityList.size() > 0) {
                        for (City city : cityList) {
                            if (cities != null) {
                                cities.add(city);
                            }
                            timezoneIdByCityId.put(city.getCityID(), timezoneId);
                            cityIdByName.put(city.getCity(), city.getCityID());
                            countryByCityId.put(city.getCityID(), country);
                            cityNameByCityId.put(city.getCityID(), city.getCity());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only logged; entries added before the failure stay, so the list can be partial or
            // empty.
            LogUtil.info(TAG, "initCityList error");
        }
    }

    public synchronized List<City> getCityList() {
        String newLanguage = AODApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        String newCountry = AODApplication.getAppContext().getResources().getConfiguration().locale.getCountry();

        LogUtil.info(TAG, "getCityList = " + newLanguage + "  " + newCountry);

        // A change in either part triggers a reload, for example moving from en_US to en_GB.
        if (!language.equals(newLanguage) || !country.equals(newCountry)) {
            language = newLanguage;
            country = newCountry;
            initCityList();
        }

        // Returns a copy, so callers may change it without touching the cached list.
        List<City> result = new ArrayList<>();
        result.addAll(cities);
        return result;
    }

    public String getTimezoneId(String cityID) {
        if (timezoneIdByCityId != null) {
            return timezoneIdByCityId.get(cityID);
        }
        return "";
    }

    public String getCountryById(String cityId) {
        if (countryByCityId != null) {
            return countryByCityId.get(cityId);
        }
        return "";
    }

    public String getCityIdByName(String cityName) {
        if (cityIdByName != null) {
            return cityIdByName.get(cityName);
        }
        return "";
    }

    public String getCityNameById(String cityId) {
        String newLanguage = AODApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        String newCountry = AODApplication.getAppContext().getResources().getConfiguration().locale.getCountry();

        // Same locale check as getCityList, so the name returned comes from maps built for the
        // current locale.
        if (!language.equals(newLanguage) || !country.equals(newCountry)) {
            language = newLanguage;
            country = newCountry;
            initCityList();
        }

        if (cityNameByCityId != null) {
            return cityNameByCityId.get(cityId);
        }
        return "";
    }

    public String getCityDisplayName(City city) {
        String cityId = city.getCityID();
        String cityName = city.getCity();

        LogUtil.info(TAG, "cityId = " + cityId + " cityName = " + cityName);

        String country = countryByCityId.get(cityId);
        // Appends the country after a comma unless the device is in the TW region; e.g. city Paris
        // with country France gives "Paris,France".
        if (!country.isEmpty() && !DeviceUtils.getInstance().isTwRegion()) {
            cityName += "," + country;
        }
        return cityName;
    }

    public String getGmtOffset(City city) {
        String timezoneId = getTimezoneId(city.getCityID());
        long curTime = Calendar.getInstance().getTimeInMillis();
        TimeZone cityTimeZone = TimeZone.getTimeZone(timezoneId);
        TimeZone shanghaiTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
        // Offset difference in milliseconds between Asia/Shanghai and the city at the current
        // instant, so any daylight saving in effect now is counted.
        int deltaTimeZoneOffset = shanghaiTimeZone.getOffset(curTime) - cityTimeZone.getOffset(curTime);
        // Subtracting that difference in hours from 8 gives the city's offset from UTC, taking
        // Shanghai as UTC+8; e.g. Asia/Kolkata at +5:30 gives a difference of 2.5 hours and
        // deltaHours 5.5.
        float deltaHours = 8f - (float) deltaTimeZoneOffset / (3600 * 1000);
        // Minutes come from the fractional hours: 0.5 becomes 30, and abs keeps them positive for
        // negative offsets such as -3.5.
        String minute = String.format(Locale.getDefault(), "%02d",(int) (Math.abs((deltaHours - (int) deltaHours) * 60)));
        // Hours are truncated toward zero, so 5.5 gives "GMT+5:30" and -3.5 gives "GMT-3:30", the
        // minus sign coming from the number itself.
        return (deltaHours >= 0 ? "GMT+" : "GMT") + formatNumber((long) deltaHours) + ":" + minute;
    }

    public String formatNumber(long number) {
        // Only the ar, bn, ne, as and mr languages go through the default locale's NumberFormat;
        // every other language gets plain String.valueOf, e.g. 5 becomes "5".
        if (!"ar".equals(Locale.getDefault().getLanguage())
                && !"bn".equals(Locale.getDefault().getLanguage())
                && !"ne".equals(Locale.getDefault().getLanguage())
                && !"as".equals(Locale.getDefault().getLanguage())
                && !"mr".equals(Locale.getDefault().getLanguage())) {
            return String.valueOf(number);
        }
        return NumberFormat.getInstance().format(number);
    }

    public List<City> searchCities(String keyword) {
        List<City> filteredCities = new ArrayList<>();
        LogUtil.info(TAG, "searchCityByKeyWord " + keyword + "  " + cities.size());
        for (City city : cities) {
            // Matches the keyword case-insensitively as a substring of the city name or of its
            // country; an empty keyword matches every city.
            if (containsIgnoreCase(city.getCity(), keyword) ||
                    containsIgnoreCase(getCountryById(city.getCityID()), keyword)) {
                filteredCities.add(city);
            }
        }
        return filteredCities;
    }

    public boolean containsIgnoreCase(String text, String searchString) {
        boolean contain = text.toLowerCase().contains(searchString.toLowerCase());
        return contain ? true : false;
    }

    public static boolean isMultipleClockFrameUsed() {
        boolean isUsed = false;
        // True only when the device supports the multiple clock frame solution and the stored
        // conversion state is anything other than 1.
        if (DeviceUtils.getInstance().isSupportMultipleClockFrameSolution()
            && (PrefsUtils.getCityIdConvertedState(AODApplication.getAppContext()) != 1)) {
            isUsed = true;
        }
        LogUtil.info(TAG,"isUsedMultipleClockFrameSolution " + isUsed);
        return isUsed;
    }

}
