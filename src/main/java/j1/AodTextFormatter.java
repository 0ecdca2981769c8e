/*
 * A single static switch, read through ReflectUtils on every call, that defaults to "yes" when the
 * property is unset.
 */
package j1;

import com.vivo.nightpearl.utils.ReflectUtils;

/**
 * Switches for the AOD plug-in's text content.
 */
public class AodTextFormatter {

    /**
     * Whether the AOD content moves a little now and then against burn-in; on unless the system
     * property persist.vivo.nightpearl.translate is "no".
     */
    public static boolean isTranslateEnabled() {
        return !"no".equals(ReflectUtils.getSystemProperty("persist.vivo.nightpearl.translate", "yes"));
    }
}
