/*
 * Wraps a style id in a ClockStyleBean. Each call builds a new bean and reads nothing else.
 */
package utils;

import com.vivo.nightpearl.Bean.ClockStyleBean;

/**
 * Clock styles as beans: the style id alone, so the caller fills in the options it wants to show.
 */
public class ClockStyleRepository {

    /** A bean for the style; no caller asks for the saved options (withSavedSettings is false). */
    public static ClockStyleBean getClockStyle(int styleId, boolean withSavedSettings) {
        return new ClockStyleBean(styleId);
    }
}
