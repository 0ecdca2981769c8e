/*
 * Looks up two HorizontalScrollView methods by reflection once, inside a lazily created shared
 * instance. Callers can then turn on spring overscroll and turn off the edge glow on a given view.
 * A method missing from the platform leaves its field null, and setSpringEffect then skips that
 * call.
 */
package com.vivo.nightpearl.utils;

import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class ScrollviewEffectUtils {

    private static ScrollviewEffectUtils instance;
    private Method setMaterialSpringEffectMethod;
    private Method setEdgeEffectMethod;

    public ScrollviewEffectUtils() {
        try {
            Class<?> beezScrollview = Class.forName("android.widget.HorizontalScrollView");
            // getMethod throws when the method isn't present. If this first lookup fails, the
            // second one never runs, so both fields stay null.
            setMaterialSpringEffectMethod = beezScrollview.getMethod("setMaterialSpringEffect", boolean.class);
            setEdgeEffectMethod = beezScrollview.getMethod("setEdgeEffect", boolean.class);
        } catch (Exception e) {
            LogUtil.error("ScrollviewEffectUtils", "initMethod fail e: " + e.getMessage());
            LogUtil.logThrowable("ScrollviewEffectUtils", e);
        }
    }

    public static synchronized ScrollviewEffectUtils getInstance() {
        if (instance == null) {
            instance = new ScrollviewEffectUtils();
        }
        return instance;
    }

    public void setSpringEffect(HorizontalScrollView horizontalScrollView) {
        // Each call is guarded and caught on its own, so a failing spring call doesn't stop the
        // edge-effect call.
        if (setMaterialSpringEffectMethod != null) {
            try {
                setMaterialSpringEffectMethod.invoke(horizontalScrollView, true);
            } catch (Exception e) {
                LogUtil.error("ScrollviewEffectUtils", "setSpringEffect e: " + e.getMessage());
            }
        }

        if (setEdgeEffectMethod != null) {
            try {
                setEdgeEffectMethod.invoke(horizontalScrollView, false);
            } catch (Exception e) {
                LogUtil.error("ScrollviewEffectUtils", "setSpringEffect e: " + e.getMessage());
            }
        }
    }
}
