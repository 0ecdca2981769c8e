/*
 * Stand-in for the vendor widget library's time picker layout of ROMs before 6.0
 * (com.torviria.widget.timepicker), which can't be had: the spinner columns, reported as the
 * legacy layout. The style resource is not used.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

class VTimePickerLegacyDelegate extends VTimePickerSpinnerDelegate {
    VTimePickerLegacyDelegate(VTimePicker timePicker, Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(timePicker, context, attrs, defStyleAttr);
    }

    @Override
    public boolean isLegacyLayout() {
        return true;
    }
}
