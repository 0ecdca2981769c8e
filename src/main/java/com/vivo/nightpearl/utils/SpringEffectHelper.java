/*
 * Turns on a platform spring (bounce) overscroll effect on scrolling views by looking up framework
 * methods through reflection. setSpringEffect dispatches on the view type: list and scroll views
 * get their own spring setter called with true and their edge-effect setter called with false. For
 * a RecyclerView, the scroller inside its fling helper is pulled out by field reflection and
 * handed to applyOverScrollerSpring. The three static Method fields are shared by both paths and
 * hold whatever the last lookup stored, so springEffectMethod is a one-boolean view setter after
 * prepareMethods and the OverScroller (Context, boolean) setter after initOverScrollerMethods.
 * Failures come back as a false return rather than an exception.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 弹簧效果
 */
public class SpringEffectHelper {
    /**
     * Cached reflective setters reused across calls; a lookup that throws leaves the value stored
     * by an earlier lookup in place, and null means no lookup has succeeded yet.
     */
    private static Method springEffectMethod;
    private static Method springParamMethod;
    private static Method edgeEffectMethod;

    /**
     * set spring effect
     *
     * @param on      enable spring effect if true
     * @return true if success, false if failed
     */
    public static boolean setSpringEffect(Context context, View view, boolean on) {
        // Turning the effect off is not supported: on == false returns false without touching the
        // view.
        if (!on) {
            return false;
        }
        boolean ret = true;
        // ScrollView and HorizontalScrollView are tested separately because neither extends the
        // other; a view of any other type that is not a RecyclerView falls through with ret still
        // true.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
            // A lookup failure sets ret to false, but the invokes below still run with whatever
            // Method objects the fields already hold.
            ret = prepareMethods(view);
            if (springEffectMethod != null) {
                try {
                    springEffectMethod.invoke(view, true);
                } catch (Exception e) {
                    ret = false;
                }
            }
            if (edgeEffectMethod != null) {
                try {
                    // Unlike the spring call, an exception from the edge-effect call returns false
                    // at once instead of only clearing ret.
                    edgeEffectMethod.invoke(view, false);
                } catch (Exception e) {
                    return false;
                }
            }
        } else if (view instanceof RecyclerView) {
            ret = applyRecyclerViewSpring(context, (RecyclerView) view);
        }
        return ret;
    }

    /**
     * find spring effect method
     *
     * @return true if success, false if failed
     */
    private static boolean prepareMethods(View view) {
        try {
            if (view instanceof AbsListView) {
                // Each branch resolves the setter on the framework base class, so subclasses of
                // these views use the same method; HorizontalScrollView is looked up as
                // setMaterialSpringEffect rather than setSpringEffect.
                Class<?> listViewClass = Class.forName("android.widget.AbsListView");
                springEffectMethod = listViewClass.getMethod("setSpringEffect", boolean.class);
                edgeEffectMethod = listViewClass.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof ScrollView) {
                Class<?> scrollViewClass = Class.forName("android.widget.ScrollView");
                springEffectMethod = scrollViewClass.getMethod("setSpringEffect", boolean.class);
                edgeEffectMethod = scrollViewClass.getMethod("setEdgeEffect", boolean.class);
            } else if (view instanceof HorizontalScrollView) {
                Class<?> horizontalScrollViewClass = Class.forName("android.widget.HorizontalScrollView");
                springEffectMethod = horizontalScrollViewClass.getMethod("setMaterialSpringEffect", boolean.class);
                edgeEffectMethod = horizontalScrollViewClass.getMethod("setEdgeEffect", boolean.class);
            }
            // Reaching here means both lookups in the chosen branch succeeded; the types that
            // setSpringEffect lets through always hit one branch.
            return true;
        } catch (Exception e) {
            LogUtil.logThrowable("SpringEffectHelper", e);
        }
        return false;
    }

    /**
     * apply spring to RecyclerView
     *
     * @return true if success, false if failed
     */
    private static boolean applyRecyclerViewSpring(Context context, RecyclerView rv) {
        if (rv == null) {
            return false;
        }
        // Runs before the field reflection so the OverScroller setters are cached for
        // applyOverScrollerSpring; its result becomes the return value only when the scroller is
        // not an OverScroller.
        boolean methodsFound = initOverScrollerMethods();
        boolean ret = false;
        try {
            // getDeclaredField looks only at rv's own runtime class, so for a subclass of
            // RecyclerView this lookup throws and the method returns false.
            Field mViewFlingerField = rv.getClass().getDeclaredField("mViewFlinger");
            mViewFlingerField.setAccessible(true);
            Object viewFlinger = mViewFlingerField.get(rv);
            Field mScrollerField = viewFlinger.getClass().getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Object scroller = mScrollerField.get(viewFlinger);
            if (scroller instanceof OverScroller) {
                ret = applyOverScrollerSpring(context, (OverScroller) scroller);
            } else {
                ret = methodsFound;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * apply spring to OverScroller
     *
     * @return true if success, false if failed
     */
    public static boolean applyOverScrollerSpring(Context context, OverScroller scroller) {
        if (scroller == null) {
            return false;
        }
        // Both calls expect initOverScrollerMethods to have run last. The spring parameters are
        // sent as six doubles after the context. A failed parameter call returns false at once,
        // while a failed enable call only clears ret.
        boolean ret = true;
        if (springEffectMethod != null) {
            try {
                springEffectMethod.invoke(scroller, context, true);
            } catch (Exception e) {
                ret = false;
            }
        }
        if (springParamMethod != null) {
            try {
                springParamMethod.invoke(scroller, context, 2.5, 0.8, 17.0, 100.0, 22.0, 100.0);
            } catch (Exception e) {
                return false;
            }
        }
        return ret;
    }

    /**
     * find spring effect method for OverScroller
     *
     * @return true if success, false if failed
     */
    private static boolean initOverScrollerMethods() {
        try {
            Class<?> overScrollerClass = Class.forName("android.widget.OverScroller");
            springEffectMethod = overScrollerClass.getMethod("setSpringEffect", Context.class, boolean.class);
            springParamMethod = overScrollerClass.getMethod("setSpringEffectParam", Context.class, double.class, double.class, double.class, double.class, double.class, double.class);
            return true;
        } catch (Exception e) {
            LogUtil.logThrowable("SpringEffectHelper", e);
        }
        return false;
    }
}
