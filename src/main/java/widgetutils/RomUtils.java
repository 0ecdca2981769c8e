/*
 * Reads the device's ROM version as a float for version comparisons, straight from the platform's
 * FtBuild class.
 */
package widgetutils;

import android.content.Context;
import android.os.FtBuild;

/**
 * ROM facts the widget copies branch on. getRomVersion is the one member for the ROM version the
 * widgets compare against their layout generations (6.0, 14.0 ...).
 */
public class RomUtils {
    /**
     * The ROM version of the device, e.g. 13.0; the context is not needed to read it.
     */
    public static float getRomVersion(Context context) {
        return FtBuild.getRomVersion();
    }
}
