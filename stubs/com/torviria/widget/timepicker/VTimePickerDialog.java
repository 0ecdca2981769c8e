/*
 * Stand-in for the vendor widget library's time picker dialog (com.torviria.widget.timepicker),
 * which can't be had: an AlertDialog holding a VTimePicker that opens at the given time and, on
 * OK, passes the picked time to the listener.
 */
package com.torviria.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VTimePickerDialog extends AlertDialog {
    private final VTimePicker timePicker;
    private final VTimePicker.OnTimeChangedListener timeSetListener;

    public VTimePickerDialog(Context context, VTimePicker.OnTimeChangedListener listener,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        timeSetListener = listener;
        timePicker = new VTimePicker(getContext(), null);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (timeSetListener != null) {
                timePicker.clearFocus();
                timeSetListener.onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public VTimePicker getTimePicker() {
        return timePicker;
    }

    public void updateTime(int hourOfDay, int minute) {
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
    }
}
