/*
 * Stand-in for the vendor ROM's com.vivo.common.widget.BBKTimePicker (the ROM's hour/minute
 * picker), which is not in the public Android SDK. It is the platform TimePicker in spinner form.
 */
package com.vivo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class BBKTimePicker extends TimePicker {
    public BBKTimePicker(Context context) {
        super(context);
    }

    public BBKTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
