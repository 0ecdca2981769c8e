/*
 * Thin wrapper over the app's settings and preference helpers, bound to one Context. loadStyle
 * builds a ClockStyleBean for a display by reading the style id from system settings, then every
 * per-style option from preferences keyed by that id. saveStyle writes the bean's options back
 * under its id and then switches the display's style. Nothing is cached, so each call reads or
 * writes storage directly.
 */
package util;

import android.content.Context;

import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

/**
 * Where the AOD style data lives: the style id per display in the system settings and the
 * per-style options (colour, background, dial, digital, font, text) in the app's preferences.
 * AodDataManager reads and writes the data only through this class.
 */
public class AodDataSource {
    private final Context context;

    public AodDataSource(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getStyleId(int displayId) {
        return SettingsUtils.getScreenOffRemindStyle(context, displayId);
    }

    /** The style shown on a display, with the options stored for it. */
    public ClockStyleBean loadStyle(int displayId) {
        int styleId = getStyleId(displayId);
        // The settings bean records the id as both the style and the applied style, so a loaded
        // bean describes the style in use.
        ClockStyleBean bean = new ClockStyleBean(styleId);
        StyleTypeValueSettingsBean settings = new StyleTypeValueSettingsBean();
        settings.setStyle(styleId);
        settings.setAppliedStyle(styleId);
        settings.setColor(PrefsUtils.getColor(context, styleId));
        settings.setBackground(PrefsUtils.getBackground(context, styleId));
        settings.setDial(PrefsUtils.getDial(context, styleId));
        settings.setDigital(PrefsUtils.getDigital(context, styleId));
        settings.setFont(PrefsUtils.getTypefaceId(context, styleId));
        settings.setInputText(PrefsUtils.getInputText(context, styleId));
        bean.setSettingsBean(settings);
        return bean;
    }

    /**
     * Stores the options the bean carries for its style, then sets the style on the display as
     * set by the theme app (source 1).
     */
    public void saveStyle(ClockStyleBean bean, int displayId) {
        int styleId = bean.getId();
        StyleTypeValueSettingsBean settings = bean.getSettingsBean();
        if (settings != null) {
            // Only positive values are written, so 0 or a negative value keeps what was stored
            // before; example: colour 0 with font 3 updates only the font.
            if (settings.getColor() > 0) {
                PrefsUtils.setColor(context, styleId, settings.getColor());
            }
            if (settings.getBackground() > 0) {
                PrefsUtils.setBackground(context, styleId, settings.getBackground());
            }
            if (settings.getDial() > 0) {
                PrefsUtils.setDial(context, styleId, settings.getDial());
            }
            if (settings.getDigital() > 0) {
                PrefsUtils.setDigital(context, styleId, settings.getDigital());
            }
            if (settings.getFont() > 0) {
                PrefsUtils.setTypefaceId(context, styleId, settings.getFont());
            }
            // Text uses a null check instead, so any non-null text replaces the stored one.
            if (settings.getInputText() != null) {
                PrefsUtils.setInputText(context, styleId, settings.getInputText());
            }
        }
        // Runs even when the bean carries no settings bean; the style then changes and its stored
        // options stay as they were.
        SettingsUtils.setClockStyleWithSource(context, styleId, displayId, 1);
    }
}
