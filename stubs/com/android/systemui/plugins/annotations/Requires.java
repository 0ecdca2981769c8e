/*
 * Stand-in for SystemUI's plug-in annotation com.android.systemui.plugins.annotations.Requires:
 * a plug-in class states which plug-in interface (and version of it) it needs.
 */
package com.android.systemui.plugins.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Requires {
    Class<?> target();

    int version();
}
