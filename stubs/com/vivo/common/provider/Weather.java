/*
 * Stand-in for the ROM's com.vivo.common.provider.Weather: the contract of the system weather
 * app's content provider (its data-change broadcast, its city-order table and the city that the
 * weather widget shows). It reads the weather app's provider when one is installed; without it
 * every lookup gives an empty entry.
 */
package com.vivo.common.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Weather {
    /** Broadcast sent by the weather app when its city or weather data changed. */
    public static final String ACTION_DATA_CHANGE = "com.vivo.weather.data.change";

    public static final String AUTHORITY = "com.vivo.weather.provider";

    /** The user's cities in the order the weather app lists them (columns below). */
    public static class CityOrderNew {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cityordernew");
        public static final String CITY = "city";
        public static final String AREA_ID = "area_id";
        public static final String LOCAL = "local";
        public static final String ORDER_ID = "orderid";
        public static final String TIMEZONE = "timezone";
    }

    /** The city (and its area id) that the weather widget shows. */
    public static class CityWeatherEntry {
        private String city = "";
        private String areaId = "";

        public String getCity() {
            return city;
        }

        public String getAreaId() {
            return areaId;
        }
    }

    private final Context context;
    private boolean lbs;
    private CityWeatherEntry cachedEntry;

    public Weather(Context context) {
        this.context = context;
    }

    /**
     * The located city when isNeedLocal is set (else the first city by order); with needCache the
     * last entry read is given back when there is one.
     */
    public CityWeatherEntry getWidgetWeatherInfo(boolean needCache, boolean isNeedLocal) {
        if (needCache && cachedEntry != null) {
            return cachedEntry;
        }
        CityWeatherEntry entry = new CityWeatherEntry();
        boolean local = false;
        Cursor cursor = null;
        try {
            String selection = isNeedLocal ? CityOrderNew.LOCAL + " = ?" : null;
            String[] args = isNeedLocal ? new String[]{"local"} : null;
            cursor = context.getContentResolver().query(CityOrderNew.CONTENT_URI, null, selection, args,
                    CityOrderNew.ORDER_ID);
            if (cursor != null && cursor.moveToFirst()) {
                int cityIndex = cursor.getColumnIndex(CityOrderNew.CITY);
                int areaIndex = cursor.getColumnIndex(CityOrderNew.AREA_ID);
                int localIndex = cursor.getColumnIndex(CityOrderNew.LOCAL);
                if (cityIndex >= 0 && cursor.getString(cityIndex) != null) {
                    entry.city = cursor.getString(cityIndex);
                }
                if (areaIndex >= 0 && cursor.getString(areaIndex) != null) {
                    entry.areaId = cursor.getString(areaIndex);
                }
                local = localIndex >= 0 && "local".equals(cursor.getString(localIndex));
            }
        } catch (Exception e) {
            // no weather app: an empty entry
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        lbs = local;
        cachedEntry = entry;
        return entry;
    }

    /** Whether the entry read last is the located (LBS) city. */
    public boolean isLBS() {
        return lbs;
    }
}
