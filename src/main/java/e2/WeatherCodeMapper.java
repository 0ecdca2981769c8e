/*
 * Reads the located city's weather from the weather app's content provider, caches it for the
 * process, and turns weather codes into effect types, icons and names. getLocateWeather asks the
 * Weather helper for the widget city, then queryWeatherInfo joins that city's live row with its
 * hourly rows into a WeatherInfo. requestWeather and setWeatherEnabled drop the cache so the next
 * getLocateWeather reads the provider again. Codes go through parse and then getEffectType, whose
 * result indexes ICONS and NAMES, so both arrays must stay in EFFECT_* order. The other methods
 * open settings or store pages through one startActivity helper and hold the refresh flags.
 */
package e2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.common.provider.Weather;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DetailBean;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import a3.WeatherResult;

/**
 * The AOD's side of the weather app: reads the located city's weather from the weather app's
 * provider (authority Weather.AUTHORITY) and maps its weather codes to the clocks' frame
 * animations and icons.
 *
 * Weather codes are the two-digit codes of the national weather service ("00" sunny, "01" cloudy,
 * "02" overcast, "03" shower, "07" light rain, "13" snow flurry, "18" fog, "20" duststorm, "53"
 * haze ...). The clocks group them into eight effect types (EFFECT_*), which index the layouts of
 * the weather clocks' resource packages.
 *
 * The refresh state (a request under way, the refresh interval) lives for the process.
 */
public class WeatherCodeMapper {
    private static final String TAG = "WeatherCodeMapper";

    /**
     * The values 0..7 double as indexes into ICONS and NAMES; a new type needs an entry in both
     * arrays at the same position.
     */
    public static final int EFFECT_SUNNY = 0;
    public static final int EFFECT_CLOUDY = 1;
    public static final int EFFECT_OVERCAST = 2;
    public static final int EFFECT_RAIN = 3;
    public static final int EFFECT_THUNDER = 4;
    public static final int EFFECT_SNOW = 5;
    public static final int EFFECT_FOG = 6;
    public static final int EFFECT_SAND = 7;

    /** Live weather of the user's cities: one row per city (area_id). */
    public static final Uri LIVE_URI = Uri.parse("content://" + Weather.AUTHORITY + "/liveweather");
    /** Hourly forecast of the user's cities: one row per city and hour. */
    public static final Uri HOUR_URI = Uri.parse("content://" + Weather.AUTHORITY + "/hourweather");
    private static final String COLUMN_AREA_ID = "area_id";
    private static final String COLUMN_CONDITION = "condition";
    private static final String COLUMN_ICON = "icon";
    private static final String COLUMN_TEMP = "temp";
    private static final String COLUMN_UPDATE_TIME = "updatetime";
    private static final String COLUMN_SUNRISE = "sunrise";
    private static final String COLUMN_SUNSET = "sunset";
    private static final String COLUMN_TIME = "time";

    /**
     * Icons of the effect types in EFFECT_* order; getIconRes reads ICONS[getEffectType(code)].
     */
    private static final int[] ICONS = {
            R.drawable.icon_weather_sunny_daytime, R.drawable.icon_weather_cloudy,
            R.drawable.icon_weather_overcast, R.drawable.icon_weather_rain,
            R.drawable.icon_weather_thunder, R.drawable.icon_weather_snow,
            R.drawable.icon_weather_fog, R.drawable.icon_weather_sand
    };

    /** Names of the effect types (EFFECT_*), by type. */
    private static final int[] NAMES = {
            R.string.weather_sun, R.string.weather_cloudy, R.string.weather_overcast,
            R.string.weather_rain, R.string.weather_thunder, R.string.weather_snow,
            R.string.weather_fog, R.string.weather_sand
    };
    /** Package of the system weather app. */
    private static final String WEATHER_PACKAGE = "com.vivo.weather";

    /**
     * Kept only in memory: a new process starts with requesting false and an interval of 30
     * minutes (1,800,000 ms) until saveUpdateInterval is called.
     */
    private static volatile boolean requesting = false;
    private static volatile long updateInterval = 30 * 60 * 1000L;
    /**
     * Guarded by the class lock, which getLocateWeather takes explicitly and clearCache takes as a
     * static synchronized method.
     */
    private static WeatherResult cachedResult;

    /**
     * The weather of the located city (key 0), read from the weather app; kept until clearCache.
     * Code CODE_NO_CITY when the weather app has no located city; null when it can't be read.
     */
    public static WeatherResult getLocateWeather(Context context) {
        // The cache is checked under the lock but the provider is read outside it, so two callers
        // that miss at once both query, and the later result is the one kept.
        synchronized (WeatherCodeMapper.class) {
            if (cachedResult != null) {
                return cachedResult;
            }
        }
        WeatherResult result;
        try {
            Weather weather = new Weather(context);
            Weather.CityWeatherEntry entry = weather.getWidgetWeatherInfo(false, true);
            // An entry without an area id means the weather app has no located city, which is
            // reported as CODE_NO_CITY rather than null.
            if (entry == null || entry.getAreaId() == null || entry.getAreaId().isEmpty()) {
                result = new WeatherResult(WeatherResult.CODE_NO_CITY, null);
            } else {
                Map<Integer, WeatherInfo> map = new HashMap<>();
                WeatherInfo info = queryWeatherInfo(context.getContentResolver(), entry.getAreaId(),
                        new CityBean(entry.getAreaId(), entry.getCity(), weather.isLBS()));
                // A city with no live row still gives CODE_OK but with an empty map, so callers
                // must check for key 0.
                if (info != null) {
                    map.put(0, info);
                }
                result = new WeatherResult(WeatherResult.CODE_OK, map);
            }
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "getLocateWeather: " + e);
            return null;
        }
        LogUtil.debug(TAG, "getLocateWeather " + result);
        synchronized (WeatherCodeMapper.class) {
            cachedResult = result;
        }
        return result;
    }

    /**
     * Asks the weather app for the weather of one city (the located one the weather clocks show);
     * their next query reads the weather app again.
     */
    public static void requestWeather(Context context, String areaId, String city) {
        // Clearing first makes the clocks' next getLocateWeather re-read the provider; the
        // WeatherInfo read here is only logged, and the city is built with its located flag set.
        clearCache();
        try {
            WeatherInfo info = queryWeatherInfo(context.getContentResolver(), areaId,
                    new CityBean(areaId, city, true));
            LogUtil.debug(TAG, "requestWeather " + city + ": " + info);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "requestWeather " + areaId + ": " + e);
        }
    }

    /** Live weather and forecast of one city; null when the weather app has no live weather of it. */
    private static WeatherInfo queryWeatherInfo(ContentResolver resolver, String areaId, CityBean city) {
        String[] args = new String[]{areaId};
        LiveBean live = null;
        DetailBean detail = null;
        try (Cursor cursor = resolver.query(LIVE_URI, null, COLUMN_AREA_ID + " = ?", args, null)) {
            // Only the first live row is used; a null cursor leaves live null, and the method
            // returns null before reading hours.
            if (cursor != null && cursor.moveToFirst()) {
                live = new LiveBean(getString(cursor, COLUMN_CONDITION), getString(cursor, COLUMN_ICON),
                        getString(cursor, COLUMN_TEMP), getString(cursor, COLUMN_UPDATE_TIME));
                String sunrise = getString(cursor, COLUMN_SUNRISE);
                String sunset = getString(cursor, COLUMN_SUNSET);
                // Sunrise and sunset are kept only as a pair; if either is missing, the
                // WeatherInfo carries no DetailBean.
                if (sunrise != null && sunset != null) {
                    detail = new DetailBean(sunrise, sunset);
                }
            }
        }
        if (live == null) {
            return null;
        }
        List<HourBean> hours = new ArrayList<>();
        // Hourly rows are sorted by the time column; a null cursor gives an empty list, not null.
        try (Cursor cursor = resolver.query(HOUR_URI, null, COLUMN_AREA_ID + " = ?", args, COLUMN_TIME)) {
            while (cursor != null && cursor.moveToNext()) {
                hours.add(new HourBean(getString(cursor, COLUMN_CONDITION), getString(cursor, COLUMN_TEMP),
                        getString(cursor, COLUMN_TIME)));
            }
        }
        return new WeatherInfo(city, detail, hours, live);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a column the provider doesn't expose, which becomes null
        // here instead of an exception from getString.
        return index < 0 ? null : cursor.getString(index);
    }

    /** The next query reads the weather app again. */
    public static synchronized void clearCache() {
        cachedResult = null;
    }

    /** True when the weather app (its provider) is missing or switched off. */
    public static boolean isWeatherDisabled(Context context) {
        // resolveContentProvider returns null both when no app declares the authority and when its
        // provider is disabled, so one check covers both cases.
        return context.getPackageManager().resolveContentProvider(Weather.AUTHORITY, 0) == null;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        return manager != null && manager.isLocationEnabled();
    }

    /**
     * The forecast hour that contains now (its start at most an hour before now), or null.
     */
    public static HourBean findHourBean(long now, List<HourBean> hours) {
        if (hours == null) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; times are
        // read in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (HourBean hour : hours) {
            if (hour == null || hour.c() == null) {
                continue;
            }
            try {
                long start = format.parse(hour.c()).getTime();
                // The start is inclusive and the end exclusive. For an hour starting at 14:00, a
                // now of 14:59 matches, while 15:00 is exactly 3,600,000 ms later and does not.
                // The first match in list order wins.
                if (start <= now && now - start < 60 * 60 * 1000L) {
                    return hour;
                }
            } catch (ParseException e) {
                // An unparsable time skips only that hour; the search goes on.
                LogUtil.error(TAG, "findHourBean: bad time " + hour.c());
            }
        }
        return null;
    }

    /** Stores today's sunrise and sunset for the scenes of SunTimeUtils. */
    public static void saveSunTime(long sunrise, long sunset) {
        ContentResolver resolver = AODApplication.getAppContext().getContentResolver();
        // Stored as longs in system settings under fixed keys, in whatever unit the caller passes.
        Settings.System.putLong(resolver, "nightpearl_sunrise_time", sunrise);
        Settings.System.putLong(resolver, "nightpearl_sunset_time", sunset);
    }

    public static void saveUpdateInterval(long interval) {
        updateInterval = interval;
    }

    /** How old the weather may get before a refresh is asked for. */
    public static long getUpdateInterval() {
        return updateInterval;
    }

    public static boolean isRequesting() {
        return requesting;
    }

    public static void setRequesting(boolean isRequesting) {
        requesting = isRequesting;
    }

    /** Frame animation (EFFECT_*) for the live weather's condition code. */
    public static int getLiveEffectType(String code) {
        // Live and hourly codes share one table; null or unknown codes give EFFECT_SUNNY here, so
        // these methods never signal missing data.
        return getEffectType(code);
    }

    /** Frame animation (EFFECT_*) for a forecast hour's condition code. */
    public static int getHourEffectType(String code) {
        return getEffectType(code);
    }

    /** Icon for a weather code; icon_weather_no_data for an unknown one. */
    public static int getIconRes(String code) {
        // parse gives -1 for null, blank or non-numeric codes, and any negative number also counts
        // as unreadable. A numeric code absent from the table, such as 99, passes this check and
        // gets the sunny icon.
        if (parse(code) < 0) {
            return R.drawable.icon_weather_no_data;
        }
        return ICONS[getEffectType(code)];
    }

    /** Name of the weather (R.string) for a weather code; the no-data text for an unknown one. */
    public static int getWeatherNameRes(String code) {
        // Same rule as getIconRes: only codes that don't parse to a non-negative number get the
        // no-data text.
        if (parse(code) < 0) {
            return R.string.desk_calendar_no_weather_data;
        }
        return NAMES[getEffectType(code)];
    }

    /**
     * Opens the weather app's page in the system settings, where its permissions (location) are
     * granted and the app is turned on.
     */
    public static void openWeatherSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", WEATHER_PACKAGE, null));
        startActivity(context, intent, false);
    }

    /** Opens the system's location settings. */
    public static void openLocationSettings(Context context) {
        startActivity(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), false);
    }

    /**
     * Opens the app store's page of the weather app to install it; newTask starts it in a task of
     * its own.
     */
    public static void launchInstallPage(Context context, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WEATHER_PACKAGE));
        startActivity(context, intent, newTask);
    }

    /**
     * Turns the (system) weather app on or off. Needs the system's permission to change other
     * apps' enabled state; without it nothing changes and the refusal is logged.
     */
    public static void setWeatherEnabled(Context context, boolean enabled) {
        try {
            context.getPackageManager().setApplicationEnabledSetting(WEATHER_PACKAGE,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
            // DISABLED_USER marks the app as turned off by the user; the cache is cleared only
            // after the call succeeds, so a refused change keeps the cached weather.
            clearCache();
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.error(TAG, "setWeatherEnabled " + enabled + ": " + e.getMessage());
        }
    }

    private static void startActivity(Context context, Intent intent, boolean newTask) {
        // newTask forces FLAG_ACTIVITY_NEW_TASK even from an Activity; other contexts always need
        // it.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "no activity for " + intent + ": " + e.getMessage());
        }
    }

    private static int getEffectType(String code) {
        // Codes compare as numbers, so "07", "7" and " 7 " all give EFFECT_RAIN; "13" gives
        // EFFECT_SNOW and "53" gives EFFECT_FOG. "00" and every unlisted code fall to
        // EFFECT_SUNNY.
        switch (parse(code)) {
            case 1:
                return EFFECT_CLOUDY;
            case 2:
                return EFFECT_OVERCAST;
            case 3: case 7: case 8: case 9: case 10: case 11: case 12: case 19:
            case 21: case 22: case 23: case 24: case 25:
                return EFFECT_RAIN;
            case 4: case 5:
                return EFFECT_THUNDER;
            case 6: case 13: case 14: case 15: case 16: case 17: case 26: case 27: case 28:
                return EFFECT_SNOW;
            case 18: case 32: case 49: case 53: case 54: case 55: case 56: case 57: case 58:
                return EFFECT_FOG;
            case 20: case 29: case 30: case 31:
                return EFFECT_SAND;
            default:
                return EFFECT_SUNNY;
        }
    }

    private static int parse(String code) {
        if (code == null) {
            return -1;
        }
        try {
            // trim lets padded codes parse; text that isn't a number gives -1.
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
