/*
 * Looks up the weather city for a widget and the time zone of its area. getWidgetCityInfo first
 * queries with isNeedLocal true and falls back to a query with it false. Both go through
 * queryCityInfo, which fills one CityInfo owned by this helper and returns it. Every caller
 * therefore gets the same object and sees later updates. queryTimezone reads the time zone from
 * the weather provider's city table.
 */
package com.vivo.nightpearl.weather;

import android.content.Context;
import android.database.Cursor;

import com.vivo.common.provider.Weather;

public class CityWeatherHelper {

    private CityInfo cityInfo;
    private Context context;
    private Weather weather;

    public CityWeatherHelper(Context context) {
        this.weather = new Weather(context);
        this.context = context;
        cityInfo = new CityInfo();
    }

    private CityInfo getLbsCityInfo() {
        return queryCityInfo(false,true);
    }

    private CityInfo getCityInfo() {
        return queryCityInfo(false,false);
    }

    public CityInfo getWidgetCityInfo() {
        CityInfo cityInfo = getLbsCityInfo();
        // A null or empty city from the first query triggers the second query.
        if (cityInfo.city != null && !"".equals(cityInfo.city)) {
            return cityInfo;
        }
        return getCityInfo();
    }

    public CityInfo queryCityInfo(boolean needCache, boolean isNeedLocal) {
        Weather.CityWeatherEntry weatherEntry = weather.getWidgetWeatherInfo(needCache, isNeedLocal);
        boolean isLocal = weather.isLBS();
        // This returns null only when needCache is true and isLBS() is false; both internal
        // callers pass false, so they never get null.
        if (needCache == true && isLocal == false) {
            return null;
        }

        //城市未变化时直接复用上次的结果
        if (cityInfo.city != null && cityInfo.city.equals(weatherEntry.getCity())) {
            return cityInfo;
        }
        // On a new city, both fields are overwritten in place, and the timezone becomes null if
        // the lookup finds nothing.
        cityInfo.city = weatherEntry.getCity();
        cityInfo.timezone = queryTimezone(weatherEntry.getAreaId());
        return cityInfo;
    }

    /**
     * 根据城市 area_id 查询时区
     */
    private String queryTimezone(String code) {
        String timeZoneId = null;
        String[] selectionArgs = new String[]{code};
        Cursor cursor = null;
        try {
            // Takes the first row with a matching area_id, ordered by orderid. Any exception or a
            // missing row leaves the result null, and the cursor is closed in every case.
            cursor = context.getContentResolver().query(Weather.CityOrderNew.CONTENT_URI, null, "area_id = ?", selectionArgs, "orderid");
            int columnTimezone;
            if (cursor != null && cursor.moveToNext()) {
                columnTimezone = cursor.getColumnIndex("timezone");
                timeZoneId = cursor.getString(columnTimezone);
            }
        } catch (Exception e) {
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeZoneId;
    }

    /**
     * 城市名及其时区
     */
    public class CityInfo {
        public String city = "";
        public String timezone = null;
    }
}
