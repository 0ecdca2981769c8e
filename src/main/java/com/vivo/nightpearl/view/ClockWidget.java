/*
 * Displays one clock card inflated from clock_widget into this LinearLayout: a city name, the
 * time, an AM/PM label and a date with weekday, all for the time zone of a ClockWidgetBean.
 * setBean stores the bean and calls updateView, which refreshes the labels; nothing in this class
 * advances the time, so callers call updateView again to tick it. Tapping the background opens the
 * city picker for this view's id, and tapping the delete icon notifies each registered
 * DeleteListener. The colors array is shared with the gradient layout and is reapplied on every
 * refresh.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.CityManager;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ClockWidget extends LinearLayout{

    private static final String TAG = ClockWidget.class.getSimpleName();

    /**
     * Listeners run in the order they were added; adding the same one twice makes it run twice per
     * tap, and nothing here removes them.
     */
    private List<DeleteListener> deleteListeners = new ArrayList<>();

    private Context context;

    private ImageView backgroundView;
    private ImageView deleteView;
    private TextView cityNameView;
    private TextView amPmView;
    private TextView timeView;
    private TextView dateWithWeekView;
    private GradientRelativeLayout gradientLayout;

    private ClockWidgetBean bean;
    private View rootView;

    /**
     * Single white entry by default, so the gradient layout starts as plain white until setColors
     * replaces it.
     */
    private int[] colors = {
       Color.WHITE
    };

    public ClockWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ClockWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LogUtil.debug(TAG, "init");
        // Passing this as the root attaches the layout's children directly to this widget, so
        // rootView is this view and the finds below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.clock_widget, this);
        gradientLayout = rootView.findViewById(R.id.ll_content);
        backgroundView = rootView.findViewById(R.id.iv_background);
        deleteView = rootView.findViewById(R.id.iv_delete);
        cityNameView = rootView.findViewById(R.id.tv_city_name);
        amPmView = rootView.findViewById(R.id.tv_am_pm);
        timeView = rootView.findViewById(R.id.tv_time);
        dateWithWeekView = rootView.findViewById(R.id.tv_date_with_week);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this view's id, which is View.NO_ID unless an id was assigned to the
                // widget.
                CityManager.startCityPicker(context, ClockWidget.this.getId());
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DeleteListener listener : deleteListeners) {
                    listener.onDelete();
                }
            }
        });

        gradientLayout.setColors(colors);
        // Colors are set before switching the layout to its source-in mode.
        gradientLayout.applySrcInMode();

        Typeface typeface = FontUtils.clockWidgetTypeface;
        FontUtils.applyTypeface(0, false, timeView);
        // 24-hour format hides the AM/PM label and lets the city name grow to 130dp; 12-hour
        // format keeps it at 85dp. updateView repeats both checks, so a changed system setting
        // shows on the next refresh.
        amPmView.setVisibility(DateFormat.is24HourFormat(context) ? GONE : VISIBLE);
        cityNameView.setMaxWidth(DateFormat.is24HourFormat(context) ? DimensUtils.dipToPx(context, 130) : DimensUtils.dipToPx(context, 85));
    }

    public void addDeleteListener(DeleteListener listener) {
        deleteListeners.add(listener);
    }

    /**
     * INVISIBLE rather than GONE keeps the space reserved, so hiding the buttons does not shift
     * the card's layout.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            backgroundView.setVisibility(VISIBLE);
            deleteView.setVisibility(VISIBLE);
        } else {
            backgroundView.setVisibility(INVISIBLE);
            deleteView.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null bean is ignored and the previous bean stays shown.
     */
    public void setBean(ClockWidgetBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        updateView();
    }

    public void updateView(){
        if (bean == null) {
            return;
        }
        // The id "-1" marks the current-city entry and shows a fixed localized label. Other
        // entries take their name from the CityManager singleton by city id when multiple clock
        // frames are used, otherwise from the provider by bean id.
        if ("-1".equals(bean.getId())) {
            cityNameView.setText(getResources().getString(R.string.current_city));
        } else {
            if (CityManager.isMultipleClockFrameUsed()) {
                cityNameView.setText(CityManager.getInstance().getCityNameById(bean.getCityId()));
            } else {
                cityNameView.setText(CityManager.getCityNameFromProvider(context, bean.getId()));
            }

        }
        String timeZoneId = bean.getTimezoneId();
        // With no time zone id, the AM/PM, time and date labels keep whatever they showed before.
        if (timeZoneId != null) {
            amPmView.setText(DateTimeUtils.getAmPmTextLocalized(context ,timeZoneId));
            timeView.setText(DateTimeUtils.getTimeTextForZone(timeZoneId));
            dateWithWeekView.setText(DateTimeUtils.getDateWithWeekInZone(context ,timeZoneId));
        }
        amPmView.setVisibility(DateFormat.is24HourFormat(context) ? GONE : VISIBLE);
        cityNameView.setMaxWidth(DateFormat.is24HourFormat(context) ? DimensUtils.dipToPx(context, 130) : DimensUtils.dipToPx(context, 85));
        gradientLayout.setColors(colors);
    }

    interface DeleteListener {
        void onDelete();
    }

    /**
     * Null or more than three colors are ignored. The caller's array is kept by reference, so
     * updateView reapplies that same array to the gradient layout.
     */
    public void setColors(int[] colors) {
        if (colors == null || colors.length < 0 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        gradientLayout.setColors(this.colors);
    }
}
