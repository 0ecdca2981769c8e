/*
 * Holds the outcome of a weather query as a result code and a map from city position to
 * WeatherInfo. Both are set once in the constructor and returned as given by the getters, and
 * toString prints both for logging.
 */
package a3;

import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.Map;

/**
 * Answer of a weather query (WeatherCodeMapper.getLocateWeather): a result code (0 = success)
 * and the weather of the cities found, keyed by position (0 = the located city).
 */
public class WeatherResult {
    public static final int CODE_OK = 0;
    /** The weather app has no located city. */
    public static final int CODE_NO_CITY = 1;

    private final int code;
    /**
     * The map is stored as passed and not copied, so later changes the caller makes to it show
     * through getWeatherInfoMap.
     */
    private final Map<Integer, WeatherInfo> weatherInfoMap;

    public WeatherResult(int code, Map<Integer, WeatherInfo> weatherInfoMap) {
        this.code = code;
        this.weatherInfoMap = weatherInfoMap;
    }

    public int getCode() {
        return code;
    }

    public Map<Integer, WeatherInfo> getWeatherInfoMap() {
        return weatherInfoMap;
    }

    @Override
    public String toString() {
        return "WeatherResult{code=" + code + ", " + weatherInfoMap + "}";
    }
}
