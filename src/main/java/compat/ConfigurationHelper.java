/*
 * A static helper that changes a Configuration's windowing mode through reflection on its public
 * but hidden window-configuration field. Callers apply it to a configuration before laying views
 * out from it.
 */
package compat;

import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Platform parts of a Configuration that the SDK does not expose.
 */
public class ConfigurationHelper {

    /**
     * Sets the windowing mode of the configuration's window configuration (0 undefined, 1 full
     * screen, ...), so the views laid out from it no longer see a split or freeform window.
     * The window configuration is hidden platform API and is reached by reflection; a platform
     * without it throws, which the callers log.
     */
    public static void setWindowingMode(Configuration configuration, int windowingMode)
            throws ReflectiveOperationException {
        // getField only finds public fields. A missing field or method raises NoSuchFieldException
        // or NoSuchMethodException, and a failure inside the setter surfaces as
        // InvocationTargetException; all of these are ReflectiveOperationExceptions passed on to
        // the caller.
        Field field = Configuration.class.getField("windowConfiguration");
        Object windowConfiguration = field.get(configuration);
        Method method = windowConfiguration.getClass().getMethod("setWindowingMode", int.class);
        method.invoke(windowConfiguration, windowingMode);
    }
}
