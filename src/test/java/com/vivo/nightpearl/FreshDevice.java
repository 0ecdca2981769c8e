package com.vivo.nightpearl;

import com.vivo.nightpearl.utils.DeviceUtils;

import java.lang.reflect.Field;

/**
 * The app as a freshly booted device starts it (not a test; used with @Config(application = ...)):
 * Robolectric keeps static state between tests of one JVM, so the singletons an earlier start made
 * go first and the card server of that start leaves the data bus, as when the process dies.
 * Subclasses set the device's system properties before the start.
 */
public class FreshDevice extends AODApplication {
    @Override
    public void onCreate() {
        try {
            Field superX = SuperXController.class.getDeclaredField("instance");
            superX.setAccessible(true);
            if (superX.get(null) != null) {
                ((SuperXController) superX.get(null)).remove();
            }
            for (Field field : new Field[] {superX, DeviceUtils.class.getDeclaredField("sInstance"),
                    ConnectSdkController.class.getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
