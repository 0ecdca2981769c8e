package utils;

import android.content.Context;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.utils.PrefsUtils;

/**
 * Clock styles as beans: the style id with, when asked for, the options stored for that style
 * (colour, background, dial, digital).
 */
public class ClockStyleRepository {

    /**
     * A bean for the style. With withSavedSettings false it carries no settings bean, so the
     * caller fills in the options it wants to show.
     */
    public static ClockStyleBean getClockStyle(int styleId, boolean withSavedSettings) {
        ClockStyleBean bean = new ClockStyleBean(styleId);
        if (withSavedSettings) {
            Context context = AODApplication.getAppContext();
            StyleTypeValueSettingsBean settings = new StyleTypeValueSettingsBean();
            settings.setStyle(styleId);
            settings.setColor(PrefsUtils.getColor(context, styleId));
            settings.setBackground(PrefsUtils.getBackground(context, styleId));
            settings.setDial(PrefsUtils.getDial(context, styleId));
            settings.setDigital(PrefsUtils.getDigital(context, styleId));
            bean.setSettingsBean(settings);
        }
        return bean;
    }
}
