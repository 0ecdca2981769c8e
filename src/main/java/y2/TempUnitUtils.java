/*
 * A process-wide object with two jobs. It picks a temperature unit from the current locale's
 * region, and it turns a weather answer plus the network state into an info code. Both methods
 * only read; the one stored field is the context.
 */
package y2;

import android.content.Context;

import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Temperature unit of the AOD weather and the check of a weather answer.
 * The unit follows the region of the system locale: the regions that measure in Fahrenheit get
 * Fahrenheit (1), all others Celsius (0).
 */
public class TempUnitUtils {
    public static final int UNIT_CELSIUS = 0;
    public static final int UNIT_FAHRENHEIT = 1;

    /** Info codes, as BaseWeatherClockView reports them to its listener. */
    public static final int INFO_OK = 0;
    public static final int INFO_NO_DATA = 2;
    public static final int INFO_NOT_LOCAL = 3;
    public static final int INFO_NO_NETWORK = 4;

    /**
     * ISO region codes, compared with Locale.getCountry, which returns them in upper case.
     */
    private static final List<String> FAHRENHEIT_REGIONS = Arrays.asList("US", "BS", "BZ", "KY", "PW", "LR");

    private static volatile TempUnitUtils instance;
    private final Context context;

    private TempUnitUtils(Context context) {
        // Keeps the application context when there is one, so the shared instance doesn't hold on
        // to the activity that created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked locking with a volatile field. The context from the first call is kept, and
     * later contexts are ignored.
     */
    public static TempUnitUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (TempUnitUtils.class) {
                if (instance == null) {
                    instance = new TempUnitUtils(context);
                }
            }
        }
        return instance;
    }

    /** UNIT_FAHRENHEIT or UNIT_CELSIUS for the current locale. */
    public int getTempUnit() {
        // Read on every call, so a locale change takes effect at once. en-US gives "US" and
        // Fahrenheit, de-DE gives Celsius, and a locale with no region gives "" and Celsius.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return FAHRENHEIT_REGIONS.contains(locale.getCountry()) ? UNIT_FAHRENHEIT : UNIT_CELSIUS;
    }

    /**
     * INFO_OK when the answer has live weather of the located city; otherwise why not: no data
     * (INFO_NO_DATA with a network, INFO_NO_NETWORK without one) or a city that is not the located
     * one (INFO_NOT_LOCAL).
     */
    public int getInfoCode(Context context, WeatherInfo info, boolean networkConnected) {
        if (info == null || info.d() == null) {
            return networkConnected ? INFO_NO_DATA : INFO_NO_NETWORK;
        }
        // A missing answer is judged before locality. When a() is null this check is skipped, and
        // the answer counts as OK.
        if (info.a() != null && !info.a().c()) {
            return INFO_NOT_LOCAL;
        }
        return INFO_OK;
    }
}
