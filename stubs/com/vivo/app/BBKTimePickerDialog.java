/*
 * Stand-in for the vendor ROM's com.vivo.app.BBKTimePickerDialog, which is not in the public
 * Android SDK: an AlertDialog holding a BBKTimePicker that opens at the given time and, on OK,
 * passes the picked hour and minute to the listener.
 */
package com.vivo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.common.widget.BBKTimePicker;

public class BBKTimePickerDialog extends AlertDialog {

    /** Told the picked time when the user confirms the dialog. */
    public interface OnTimeSetListener {
        void onTimeSet(BBKTimePicker view, int hourOfDay, int minute);
    }

    private final BBKTimePicker mTimePicker;
    private final OnTimeSetListener mTimeSetListener;

    public BBKTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay,
            int minute, boolean is24HourView) {
        super(context);
        mTimeSetListener = listener;
        mTimePicker = new BBKTimePicker(getContext());
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTimeSetListener != null) {
                            mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getHour(),
                                    mTimePicker.getMinute());
                        }
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    public BBKTimePicker getTimePicker() {
        return mTimePicker;
    }

    public void updateTime(int hourOfDay, int minute) {
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
    }
}
