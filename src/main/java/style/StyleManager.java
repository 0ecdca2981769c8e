/*
 * Lazily created singleton with no state of its own: every answer is read at call time from
 * SpecialDisplayManager, DeviceUtils, the system settings or AodDataManager, so results follow
 * changes without any notification. isStyleAllowed combines the restriction check with the
 * special-style test.
 */
package style;

import android.content.Context;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.AodDataManager;
import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

/**
 * Which styles the device offers and allows. While smart AOD drives the screen-off display, only
 * its own (special) styles are allowed.
 */
public class StyleManager {
    private static final String TAG = "StyleManager";
    private static StyleManager instance;

    private StyleManager() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }

    /** Styles are restricted to the smart-AOD styles while smart AOD is on. */
    public boolean isRestricted() {
        return SpecialDisplayManager.getInstance().isSmartAodEnabled();
    }

    public boolean isStyleAllowed(int styleId) {
        // Example: with smart AOD off every id passes; with it on, an id passes only when
        // SpecialDisplayManager counts it as an AOD style.
        return !isRestricted() || SpecialDisplayManager.getInstance().isAodStyle(styleId);
    }

    /** The style on the main display is one of the smart-AOD (special) styles. */
    public boolean isSpecialStyle() {
        Context context = AODApplication.getAppContext();
        // Display 0 is read as the main display; without an application context the answer is
        // false instead of a failure.
        return context != null
                && SpecialDisplayManager.getInstance().isAodStyle(SettingsUtils.getScreenOffRemindStyle(context, 0));
    }

    /** The style editor (style settings) replaces the plain style list where it is supported. */
    public boolean isNewStyleEnabled() {
        return DeviceUtils.getInstance().isStyleSettingsSupported();
    }

    /** Style previews are drawn live where the dynamic clocks animate, else read from stored thumbnails. */
    public boolean isDynamicPreviewEnabled() {
        return DeviceUtils.getInstance().getDynamicClockShowAnimation();
    }

    /** The style a system settings icon shows: the default style. */
    public ClockStyleBean getSystemIconStyle() {
        // A new bean on each call carrying only the default id, with no stored options loaded.
        return new ClockStyleBean(ClockConfig.defaultStyleId);
    }

    /** The style a custom settings icon shows: the user's current style on the main display. */
    public ClockStyleBean getCustomIconStyle() {
        return AodDataManager.getInstance().getCurrentStyle();
    }

    /** After the screen width changed: drop the size-dependent config and render the thumbnails again. */
    public void adaptScreen() {
        LogUtil.info(TAG, "adaptScreen");
        // The cached config is cleared before rendering so the render does not read the old cached
        // values.
        DeviceUtils.getInstance().clearCachedConfig();
        try {
            // Failures are logged and swallowed, so adaptScreen itself does not throw because of
            // the render.
            FileUtils.updateThumbForItheme(-1, true, 0);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }
}
