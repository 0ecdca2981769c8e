/*
 * Stand-in for the vendor UI library's com.vos.widget.VSwitch (the OS switch widget, not
 * published): a plain Switch.
 */
package com.vos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class VSwitch extends Switch {

    public VSwitch(Context context) {
        super(context);
    }

    public VSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
