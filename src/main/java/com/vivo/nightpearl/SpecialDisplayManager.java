/*
 * Reads the smart AOD system property through reflection and writes strings into a sysfs
 * display-info node, all through one lazily created instance. isSmartAodEnabled builds on
 * getSmartAodProperty. writeDisplayInfo and isAodStyle stand alone and hold no state beyond the
 * fixed node path.
 */
package com.vivo.nightpearl;

import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpecialDisplayManager {
    private static String displayInfoPath = "/sys/lcm/aod_disp_info";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SpecialDisplayManager instance;

    private SpecialDisplayManager() {
    }

    public static SpecialDisplayManager getInstance() {
        if (instance == null) {
            synchronized (SpecialDisplayManager.class) {
                if (instance == null) {
                    instance = new SpecialDisplayManager();
                }
            }
        }
        return instance;
    }

    public boolean isSmartAodEnabled() {
        // Only the exact string "1" counts as enabled; null or any other value yields false.
        return "1".equals(getSmartAodProperty());
    }

    public String getSmartAodProperty() {
        String result = "0";
        try {
            // Calls SystemProperties.get with "0" as the default, so an unset property reads as
            // "0"; any reflection failure also falls back to "0".
            return (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", new Object[]{"persist.vivo.phone.smart_aod", "0"});
        } catch (Exception e) {
            LogUtil.error("SpecialDisplayManager", "e : " + e);
            return result;
        }
    }

    public void writeDisplayInfo(String info) {
        LogUtil.info("SpecialDisplayManager", "updateDisplayInfo info = " + info);
        // Writes only to a node that already exists; when it is absent the call does nothing and
        // creates nothing.
        if (FileUtils.fileExists(displayInfoPath)) {
            File file = new File(displayInfoPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // getBytes uses the platform default charset. A null info throws here, and the
                // Throwable clause closes the stream and rethrows.
                fos.write(info.getBytes());
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } catch (IOException ex2) {
                ex2.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex4) {
                        ex4.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
                }
                throw th;
            }
        }
    }

    public boolean isAodStyle(int styleId) {
        // The range is inclusive: 401 and 406 both return true, while 400 and 407 return false.
        return 401 <= styleId && styleId <= 406;
    }
}
