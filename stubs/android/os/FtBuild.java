/*
 * Stand-in for the vendor ROM's android.os.FtBuild (build facts of the device's ROM), which is not
 * in the public Android SDK. The ROM version comes from the system property ro.vivo.rom.version
 * ("13.0" when the device sets none).
 */
package android.os;

public class FtBuild {
    public static float getRomVersion() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.vivo.rom.version", "13.0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
