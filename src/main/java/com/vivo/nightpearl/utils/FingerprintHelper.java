/*
 * Reads properties of the device's first fingerprint sensor through reflection on
 * FingerprintManager, so callers can learn whether it sits under the display and where it is
 * placed vertically. getFingerprintSensorProperties fetches the sensor list from the hidden
 * getSensorPropertiesInternal method and returns its first element or null, and the other methods
 * read from that object. Every reflection failure is logged and yields false or 0.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.util.List;

public class FingerprintHelper {

    /**
     * When the properties are null or the method is missing, the reflective call throws, the
     * exception is caught, and the result stays false.
     */
    public static  boolean isUnderDisplayFingerprint(Context context) {
        boolean underUdfps = false;
        try {
            Object localNormalSensorProperties = getFingerprintSensorProperties(context);
            underUdfps = (Boolean) ReflectUtils.invokeMethod(localNormalSensorProperties, "isAnyUdfpsType", new Object[0]);

        } catch (Exception e) {
            LogUtil.logThrowable("FingerprintHelper", e);
        }
        LogUtil.info("FingerprintHelper","isUnderDisplayFingerprintSensor " +underUdfps);
        return underUdfps;
    }

    public static int getFingerprintSensorTop(Context context) {
        LogUtil.info("FingerprintHelper","getFingerprintSensorTop " +getIntField(context,getFingerprintSensorProperties(context), "sensorLocationY"));
        // The properties are fetched and the field read twice per call, once for the log line and
        // once for the returned value; 0 means the field could not be read.
        return getIntField(context,getFingerprintSensorProperties(context), "sensorLocationY");
    }

    public static int getFingerprintSensorHeight(Context context) {
        LogUtil.info("FingerprintHelper","getFingerprintSensorHeight " +getIntField(context,getFingerprintSensorProperties(context), "sensorHeight"));
        return getIntField(context,getFingerprintSensorProperties(context), "sensorHeight");
    }
    /**
     * Any exception, including a null obj or a missing or non-Integer field, is caught and leaves
     * the result at 0.
     */
    public static int getIntField(Context context,Object obj, String fieldName) {
       int value = 0;
        try {
            ReflectUtils.getField2(obj.getClass(),fieldName);
             value = (Integer) ReflectUtils.getFieldValue(obj,fieldName);

        } catch (Exception e) {
            LogUtil.logThrowable("FingerprintHelper", e);
        }
        LogUtil.info("FingerprintHelper","getValue "+ fieldName + "  " + value );
        return value;
    }
    public static Object getFingerprintSensorProperties(Context context) {
        Object localNormalSensorProperties = null;
        try {
            // Devices that do not declare the fingerprint feature are not queried, and null is
            // returned for them.
            if (context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(FingerprintManager.class);

               List<Object> sensorPropertiesList =(List<Object>) ReflectUtils.invokeMethod(fingerprintManager, "getSensorPropertiesInternal", new Object[0]);
                if (sensorPropertiesList != null) {
                    // Only the first sensor in the list is used; an empty list leaves the result
                    // null.
                    if (sensorPropertiesList.size() > 0)
                        localNormalSensorProperties = sensorPropertiesList.get(0);
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable("FingerprintHelper", e);
        }

        return localNormalSensorProperties;
    }



}
