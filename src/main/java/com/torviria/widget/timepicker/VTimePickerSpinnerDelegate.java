/*
 * A wheel-based time picker delegate: it inflates hour, minute and AM/PM columns of
 * VScrollNumberPicker into the owning VTimePicker and keeps the chosen time in hour (always 0–23)
 * and minute. Wheel selection listeners turn the displayed labels back into that 24-hour hour. The
 * setters run the other way, moving the wheels to match the stored values. Every change goes
 * through notifyTimeChanged, which raises an accessibility event and calls the client listener.
 * setLocale must run before initView because initView reads the shared Calendar for its starting
 * time, and the same Calendar is reused to format accessibility text.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import coreutils.LocaleUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import utils.TextStyleUtils;
import widgetutils.RomUtils;

public class VTimePickerSpinnerDelegate extends VTimePicker.AbstractTimePickerDelegate {
    /**
     * Installed during initView so the notifications fired while the wheels are first positioned
     * have a listener to go to before any client sets one.
     */
    private static final VTimePicker.OnTimeChangedListener NO_OP_LISTENER = new VTimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(VTimePicker view, int hourOfDay, int minute) {
        }
    };
    private final VTimePicker timePicker;
    private LinearLayout amPmParent;
    private VScrollNumberPicker hourPicker;
    private VScrollNumberPicker minutePicker;
    private VScrollNumberPicker amPmPicker;
    private VTimePicker.OnTimeChangedListener timeChangedListener;
    private Locale currentLocale;
    private Calendar calendar;
    private boolean is24Hour = false;
    private boolean isAm;
    /**
     * Always stored in 24-hour form (0–23) whatever the display mode; only the wheel position is
     * converted for 12-hour display.
     */
    private int hour = 0;
    private int minute = 0;
    private String[] amPmStrings;
    private TextView separator;
    private Context context2;
    /**
     * Passed to every setStringRange and setNumberRange call so all three wheels show the same
     * number of rows.
     */
    private int visibleItemCount = 5;
    private float density;
    /**
     * Shared by the hour wheel, which is given boundary index 11 in initView; in 24-hour mode the
     * callback does nothing.
     */
    private VScrollNumberPicker.OnIndexBoundaryListener boundaryListener = new VScrollNumberPicker.OnIndexBoundaryListener() {
        @Override
        public void onIndexBoundary(boolean index) {
            // crossing the 11/12 hour boundary flips AM/PM in 12-hour mode
            if (!is24Hour) {
                amPmPicker.switchToNextItem();
            }
        }
    };

    public VTimePickerSpinnerDelegate(VTimePicker timePicker,
                                      Context context, AttributeSet attrs, int defStyle) {
        super(timePicker, context);
        this.timePicker = timePicker;
        // Must come before initView, since initView reads calendar, which is only created inside
        // setLocale.
        setLocale(Locale.getDefault());
        initView(context, attrs, defStyle);
    }

     /**
      * Rebuilds the hour wheel's range for the current mode and shows or hides the AM/PM column.
      * Callers must reposition the hour wheel afterwards, because the range is replaced.
      */
     private void updateHourLayout() {
        if (is24Hour) {
            amPmParent.setVisibility(View.GONE);
            amPmPicker.setVisibility(View.GONE);
            // Labels are zero-padded to two digits, so index 5 shows "05"; Integer.valueOf in the
            // hour listener still parses these back to plain numbers.
            String[] hourRange = new String[24];
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    hourRange[i] = "0" + i;
                } else {
                    hourRange[i] = String.valueOf(i);
                }
            }
            hourPicker.setStringRange(hourRange, visibleItemCount);
            hourPicker.setItemAlign(3);
            minutePicker.setItemAlign(3);
        } else {
            amPmParent.setVisibility(View.VISIBLE);
            amPmPicker.setVisibility(View.VISIBLE);
            // In 12-hour mode the wheel runs from 1 to 12, so 0 and 12 both show as 12 and the
            // AM/PM column tells them apart.
            hourPicker.setNumberRange(1, 12, visibleItemCount); //1-12
            hourPicker.setPaddingRelative(0, timePicker.getPaddingTop(), 0, timePicker.getPaddingBottom());
            minutePicker.setPaddingRelative(0, timePicker.getPaddingTop(), 0, timePicker.getPaddingBottom());
            amPmPicker.setItemAlign(3);
            hourPicker.setItemAlign(3);
            minutePicker.setItemAlign(3);
        }
    }

    /**
     * The step order matters. The hour and minute listeners are attached before any position is
     * set. The no-op listener is installed before setHourValue and setMinuteValue notify. The
     * AM/PM labels must exist before updateAmPm can use them.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.torviria_vtimepicker_time_picker_vos6_0, timePicker);
        view.setSaveFromParentEnabled(false);
        hourPicker = view.findViewById(R.id.bbk_hour);
        minutePicker = view.findViewById(R.id.bbk_minute);
        amPmPicker = view.findViewById(R.id.bbk_ampm);
        amPmParent = view.findViewById(R.id.ampm_parent);
        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        amPmPicker.setVibrateNumber(107);
        this.context2 = context;
        density = RomUtils.getRomVersion(context);
        hourPicker.setUnitTextSize(DimensUtils.dipToPx(context, 24));
        minutePicker.setUnitTextSize(DimensUtils.dipToPx(context, 24));
        hourPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String currentItemValue, String selectedItemValue) {
                // Converts the displayed label back to 24-hour form: selecting 12 with AM gives 0,
                // 12 with PM gives 0 + 12 = 12, and 3 with PM gives 15.
                hour = Integer.valueOf(selectedItemValue);
                if (!is24Hour) {
                    if (hour == 12) {
                        hour = 0;
                    }
                    if (!isAm) {
                        hour += 12;
                    }
                }
                notifyTimeChanged();
            }
        });
        // Minute labels are zero-padded "00" to "59", so the label at each index equals its
        // numeric minute.
        String[] minuteStrings = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteStrings[i] = "0" + i;
            } else {
                minuteStrings[i] = String.valueOf(i);
            }
        }
        minutePicker.setStringRange(minuteStrings, visibleItemCount);
        minutePicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String currentIndexStr, String value) {
                minute = Integer.valueOf(value);
                notifyTimeChanged();
            }
        });
        updateHourLayout();
        setOnTimeChangedListener2(NO_OP_LISTENER);
        // hour is still 0 here, so the AM/PM wheel starts on AM until setHourValue below moves it
        // to the calendar's current hour.
        isAm = hour < 12;
        DateFormatSymbols dfs = new DateFormatSymbols();
        // The labels come from java.text.DateFormatSymbols for the default locale, and index 0 is
        // taken as AM and index 1 as PM throughout this class.
        amPmStrings = dfs.getAmPmStrings();
        amPmPicker.setStringRange(amPmStrings, visibleItemCount);
        amPmPicker.setItemTextSize(context2.getResources().getDimensionPixelOffset(R.dimen.vigour_scroll_selected_item_text_size));
        if (isAm) {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }
        amPmPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String currentIndexStr, String value) {
                // Shifts the stored hour by 12 only when it is on the wrong side of noon: hour 15
                // switched to AM becomes 3, while hour 3 switched to AM stays 3.
                isAm = value.equals(amPmStrings[0]);
                if (isAm) {
                    if (hour >= 12) {
                        hour -= 12;
                    }
                } else {
                    if (hour < 12) {
                        hour += 12;
                    }
                }
                notifyTimeChanged();
            }
        });
        // Starts the picker at the calendar's current hour and minute; each setter moves its wheel
        // and fires a notification to the no-op listener.
        setHourValue(calendar.get(Calendar.HOUR_OF_DAY));
        setMinuteValue(calendar.get(Calendar.MINUTE));
        amPmPicker.setItemSpace(context.getResources().getDimensionPixelOffset(R.dimen.scroll_unit_text_gap));
        hourPicker.setOnIndexBoundaryListener(boundaryListener);
        hourPicker.setBoundaryIndex(11);
        separator = view.findViewById(R.id.separator);
        TextStyleUtils.setFontWeight(separator, 500);
        applyThemeColors();
        // move the AM/PM column in front of the hour column
        if (LocaleUtils.isAmPmFirst()) {
            LinearLayout parentContainer = view.findViewById(R.id.vtimepicker_parent);
            // The AM/PM column is detached before being re-added at index 0, because a view that
            // already has a parent cannot be added again.
            parentContainer.removeView(amPmParent);
            parentContainer.addView(amPmParent, 0);
        }
    }


    /**
     * The TYPE_VIEW_SELECTED event lets the framework ask dispatchPopulateAccessibilityEvent for
     * the spoken time. The null check covers a client passing null to setOnTimeChangedListener.
     */
    private void notifyTimeChanged() {
        timePicker.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (timeChangedListener != null) {
            timeChangedListener.onTimeChanged(timePicker, getHourValue(), getMinuteValue());
        }
    }

    /**
     * Gives VThemeIconUtils.applySystemColor a day, a night and a default way to colour the
     * separator. Only the separator is recoloured here, and the call is repeated on configuration
     * change.
     */
    private void applyThemeColors() {

        VThemeIconUtils.applySystemColor(context2, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                separator.setTextColor(VThemeIconUtils.getSystemColor(context2, VThemeIconUtils.PRIMARY_COLOR_TYPE, VThemeIconUtils.DAY_COLOR_LEVEL));
            }

            @Override
            public void setMyDynamicColorNightMode() {
                separator.setTextColor(VThemeIconUtils.getSystemColor(context2, VThemeIconUtils.PRIMARY_COLOR_TYPE, VThemeIconUtils.NIGHT_COLOR_LEVEL));
            }

            @Override
            public void setViewDefaultColor() {
                separator.setTextColor(ScreenUtils.isRamless() ?
                        context2.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_ramless_vos6_0) :
                        context2.getResources().getColor(R.color.torviria_vtimepicker_selected_item_text_color_vos6_0));
            }
        });
    }

    private void setLocale(Locale locale) {
        // On the first call currentLocale is null, so equals returns false and the calendar is
        // always created. Later calls with the same locale keep the existing calendar.
        if (locale.equals(currentLocale)) {
            return;
        }
        currentLocale = locale;
        calendar = Calendar.getInstance(locale);
    }

    /**
     * Derives isAm from the stored hour and moves the AM/PM wheel to the matching label, so it
     * must run after hour is updated.
     */
    private void updateAmPm() {
        isAm = hour < 12;
        if (isAm) {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[0]);
        } else {
            amPmPicker.setScrollItemPositionByRange(amPmStrings[1]);
        }
    }

    /**
     * Maps the 24-hour value to a wheel value in 12-hour mode: 15 becomes 3, 0 becomes 12, and 12
     * stays 12. In 24-hour mode the hour is used directly.
     */
    private void updateHourPosition() {
        int pos = hour;
        if (!is24Hour) {
            if (pos > 12) {
                pos -= 12;
            } else if (pos == 0) {
                pos = 12;
            }
        }
        hourPicker.setScrollItemPositionByRange(pos);
    }

    public Integer getHourValue() {
        return hour;
    }

    public Integer getMinuteValue() {
        return minute;
    }

    public boolean is24HourMode() {
        return is24Hour;
    }

    /**
     * Writes the current hour and minute into the shared calendar, then formats only the time in
     * 12- or 24-hour style for the event text. Calling it changes the calendar's hour and minute
     * fields.
     */
    public void populateAccessibilityText(AccessibilityEvent event) {
        final int flags;
        if (is24Hour) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR;
        }
        calendar.set(Calendar.HOUR_OF_DAY, getHourValue());
        calendar.set(Calendar.MINUTE, getMinuteValue());
        final String selectedDateUtterance = DateUtils.formatDateTime(context2,
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }


    /**
     * No range check is made here; VTimePicker clamps its inputs, but values from restored state
     * reach this method directly.
     */
    public void setHourValue(Integer hour) {
        this.hour = hour;
        updateHourPosition();
        updateAmPm();
        notifyTimeChanged();
    }

    public void setMinuteValue(Integer minute) {
        this.minute = minute;
        minutePicker.setScrollItemPositionByRange(minute);
        notifyTimeChanged();
    }

    public void set24HourValue(Boolean is24Hour) {
        // Returns early when the mode is unchanged, so the wheel ranges are not rebuilt
        // needlessly. On a real change the order is range first, then hour position, then the
        // AM/PM wheel.
        if (this.is24Hour == is24Hour) {
            return;
        }
        this.is24Hour = is24Hour;
        updateHourLayout();
        updateHourPosition();
        updateAmPm();
    }
    
    @Override
    public void setHour2(int hour) {
        setHourValue(hour);
    }

    @Override
    public void setMinute2(int minute) {
        setMinuteValue(minute);
    }

    @Override
    public void set24HourMode(boolean is24HourView) {
        set24HourValue(Boolean.valueOf(is24HourView));
    }

    @Override
    public Parcelable saveState(Parcelable superState) {
        // Only hour and minute are saved; 12/24-hour mode is not part of this state, so it is
        // whatever the picker has when state is restored.
        return new SavedState(superState,
                getHourValue(),
                getMinuteValue());
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        populateAccessibilityText(event);
        return true;
    }

    @Override
    public int getHour2() {
        return getHourValue();
    }

    @Override
    public int getMinute2() {
        return getMinuteValue();
    }

    @Override
    public boolean is24HourView() {
        return is24HourMode();
    }

    @Override
    public void setOnTimeChangedListener2(VTimePicker.OnTimeChangedListener onTimeChangedListener) {
        this.timeChangedListener = onTimeChangedListener;
    }

    @Override
    public VScrollNumberPicker getMinutePicker2() {
        return minutePicker;
    }

    @Override
    public VScrollNumberPicker getHourPicker2() {
        return hourPicker;
    }

    @Override
    public VScrollNumberPicker getAmPmPicker2() {
        return amPmPicker;
    }

    @Override
    public boolean isLegacyLayout() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the calendar follows the new locale; the AM/PM labels loaded in initView are kept
        // as they are.
        setLocale(newConfig.locale);
        applyThemeColors();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States of any other type are ignored. Restoring goes through the normal setters, so the
        // wheels move and the time listener is notified.
        if (state instanceof VTimePickerSpinnerDelegate.SavedState) {
            final VTimePickerSpinnerDelegate.SavedState ss = (VTimePickerSpinnerDelegate.SavedState) state;
            setHourValue(ss.getHour());
            setMinuteValue(ss.getMinute());
        }
    }

    /**
     * Parcel layout is the super state, then hour, then minute; the Parcel constructor must read
     * in that same order.
     */
    private static final class SavedState extends View.BaseSavedState {
        private final int hour;
        private final int minute;

        /**
         * Constructor called from {@link VTimePickerSpinnerDelegate#saveState(Parcelable)}
         */
        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }

        public static final Creator<VTimePickerSpinnerDelegate.SavedState> CREATOR =
                new Creator<VTimePickerSpinnerDelegate.SavedState>() {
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
