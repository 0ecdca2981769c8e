/*
 * A FrameLayout time picker that hands almost all of its work to a delegate, picked once in the
 * constructor from the ROM version. The public getters and setters, accessibility, configuration
 * changes and instance-state saving all pass straight through to that delegate. The only exception
 * is hour and minute writes, which are clamped first. TimePickerDelegate is the contract each
 * delegate implements. AbstractTimePickerDelegate holds the context, locale and owning picker that
 * delegates share. OnTimeChangedListener is how clients hear about time changes.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.icu.text.DateFormatSymbols;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import java.util.Locale;

import androidx.core.math.MathUtils;

import widgetutils.RomUtils;

public class VTimePicker extends FrameLayout {
    /**
     * Assigned exactly once by whichever constructor runs and never replaced, so every forwarding
     * method below relies on it being non-null.
     */
    private TimePickerDelegate delegate;

    public VTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTimePicker(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // AUTO is raised to YES so the picker takes part in autofill, while an explicit NO or
        // NO_EXCLUDE_DESCENDANTS set from XML or code is kept.
        if (getImportantForAutofill() == View.IMPORTANT_FOR_AUTOFILL_AUTO) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        // ROM 6.0 and later use the spinner layout
        if (RomUtils.getRomVersion(context) >= 6) {
            delegate = new VTimePickerSpinnerDelegate(this, context, attrs, defStyleAttrs);
        } else {
            delegate = new VTimePickerLegacyDelegate(this, context, attrs, defStyleAttrs, 0);
        }
    }

    public VTimePicker(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        if (getImportantForAutofill() == View.IMPORTANT_FOR_AUTOFILL_AUTO) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        if (RomUtils.getRomVersion(context) >= 6) {
            delegate = new VTimePickerSpinnerDelegate(this, context, attrs, defStyleAttrs);
        } else {
            delegate = new VTimePickerLegacyDelegate(this, context, attrs, defStyleAttrs, defStyleRes);
        }
    }

    /**
     * Returns the AM/PM labels for the locale of the context's current resource configuration,
     * using ICU symbols rather than the default locale.
     */
    static String[] getAmPmStrings2(Context context) {
        final Locale locale = context.getResources().getConfiguration().locale;
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
        return dateFormatSymbols.getAmPmStrings();
    }

    private int getHour() {
        return delegate.getHour2();
    }

    private int getMinute() {
        return delegate.getMinute2();
    }

    /**
     * Out-of-range input is clamped, not rejected, before it reaches the delegate, so 25 becomes
     * 23 and -1 becomes 0; minutes are clamped the same way to 0–59.
     */
    private void setHour(int hour) {
        delegate.setHour2(MathUtils.clamp(hour, 0, 23));
    }

    private void setMinute(int minute) {
        delegate.setMinute2(MathUtils.clamp(minute, 0, 59));
    }

    public boolean is24HourView() {
        return delegate.is24HourView();
    }

    protected boolean isLegacyLayout() {
        return delegate.isLegacyLayout();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Super is not called, so only this view's own autofill data is reported and the child wheel
     * pickers are not walked.
     */
    @Override
    public void dispatchProvideAutofillStructure(ViewStructure structure, int flags) {
        structure.setAutofillId(getAutofillId());
        onProvideAutofillStructure(structure, flags);
    }

    public VScrollNumberPicker getAmPmPicker() {
        return delegate.getAmPmPicker2();
    }

    public Integer getCurrentHour() {
        return getHour();
    }

    public Integer getCurrentMinute() {
        return getMinute();
    }


     public VScrollNumberPicker getHourPicker() {
        return delegate.getHourPicker2();
    }
    public VScrollNumberPicker getMinutePicker() {
        return delegate.getMinutePicker2();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state handed in is expected to be the object built by onSaveInstanceState below: its
        // super state goes to FrameLayout and the whole object goes to the delegate, which checks
        // the concrete type itself.
        VTimePicker.BaseSavedState ss = (BaseSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        delegate.onRestoreInstanceState(ss);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // FrameLayout's state is wrapped inside the delegate's own SavedState, which is what lets
        // onRestoreInstanceState unwrap it with getSuperState.
        Parcelable state = super.onSaveInstanceState();
        return delegate.saveState(state);
    }

    public void setCurrentHour(Integer currentHour) {
        setHour(currentHour);
    }

    public void setCurrentMinute(Integer currentMinute) {
        setMinute(currentMinute);
    }

    public void setIs24HourView(Boolean is24HourView) {
        // The early return on null matters because the delegate takes a primitive boolean, and
        // unboxing null there would throw a NullPointerException.
        if (is24HourView == null) {
            return;
        }
        delegate.set24HourMode(is24HourView);
    }

    public void setOnTimeChangedListener(VTimePicker.OnTimeChangedListener onTimeChangedListener) {
        delegate.setOnTimeChangedListener2(onTimeChangedListener);
    }

    /**
     * Base for delegates that keeps the owning picker, the context and the locale read from the
     * context's configuration at construction.
     */
    abstract static class AbstractTimePickerDelegate implements VTimePicker.TimePickerDelegate {
        protected final Context context;
        protected final Locale locale;
        protected final VTimePicker picker;
        private long timestamp;
        protected OnTimeChangedListener onTimeChangedListener;
        protected VTimePicker.OnTimeChangedListener backupListener;

        protected void resetTimestamp() {
            timestamp = 0;
        }

        public AbstractTimePickerDelegate(VTimePicker timePicker, Context context) {
            picker = timePicker;
            this.context = context;
            // The locale is read once here and is not refreshed by later configuration changes.
            locale = context.getResources().getConfiguration().locale;
        }

        @Override
        public void setOnTimeChangedListener2(OnTimeChangedListener onTimeChangedListener) {
            this.onTimeChangedListener = onTimeChangedListener;
        }

        /**
         * Parcel layout is hour, minute, is24Hour written as 1 or 0, then amPm. This differs from
         * the constructor's argument order, so the reading constructor must follow the write order
         * in writeToParcel exactly.
         */
        protected static class SavedState extends View.BaseSavedState {

            private final int hour;
            private final int minute;
            private final int amPm;
            private final boolean is24Hour;

             public SavedState(Parcelable superState, int hour, int minute, boolean is24Hour, int amPm) {
                super(superState);
                this.hour = hour;
                this.minute = minute;
                this.is24Hour = is24Hour;
                this.amPm = amPm;
            }

            private SavedState(Parcel in) {
                super(in);
                this.hour = in.readInt();
                this.minute = in.readInt();
                // Any non-1 value reads back as false, matching the 1/0 encoding used by
                // writeToParcel.
                this.is24Hour = in.readInt() == 1;
                this.amPm = in.readInt();
            }

            public int getAmPm() {
                return amPm;
            }

            public int getHour3() {
                return hour;
            }

            public int getMinute3() {
                return minute;
            }

            public boolean isTwentyFourHour() {
                return is24Hour;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                dest.writeInt(hour);
                dest.writeInt(minute);
                dest.writeInt(is24Hour ? 1 : 0);
                dest.writeInt(amPm);
            }

            public static final Creator<SavedState> CREATOR =
                    new Creator<SavedState>() {
                        @Override
                        public SavedState createFromParcel(Parcel in) {
                            return new SavedState(in);
                        }

                        @Override
                        public SavedState[] newArray(int size) {
                            return new SavedState[size];
                        }
                    };
        }
    }

    /**
     * Operations VTimePicker forwards to its delegate. Hours cross this interface in 0–23 form,
     * and saveState and onRestoreInstanceState must agree on the state type they produce and
     * accept.
     */
    interface TimePickerDelegate {
        boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event);

        int getHour2();
        void setHour2(int hour);
        int getMinute2();
        void setMinute2(int minute);
        boolean is24HourView();
        void set24HourMode(boolean is24HourView);
        void setOnTimeChangedListener2(OnTimeChangedListener onTimeChangedListener);
        VScrollNumberPicker getMinutePicker2();
        VScrollNumberPicker getHourPicker2();
        VScrollNumberPicker getAmPmPicker2();
        boolean isLegacyLayout();
        void onConfigurationChanged(Configuration newConfig);
        void onRestoreInstanceState(Parcelable state);
        Parcelable saveState(Parcelable superState);
    }

    public interface OnTimeChangedListener {

        /**
         * With the spinner delegate, hourOfDay is always the 24-hour value 0–23, even when the
         * wheel shows 1–12 with AM/PM.
         */
        void onTimeChanged(VTimePicker view, int hourOfDay, int minute);
    }
}
