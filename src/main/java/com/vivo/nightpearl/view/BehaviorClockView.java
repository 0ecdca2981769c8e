/*
 * Shows a digital clock over a wallpaper image whose background bitmap and decoration bitmaps come
 * from BehaviorWallpaperManager for the current behavior state. updateView redraws both the images
 * and the time, and two sources call it: a ContentObserver on the system setting
 * behavior_livewallpaper_state, and the manager's StateListener. Construction registers both
 * sources and starts the manager's listener. The no-argument removeView() unregisters the observer
 * and stops that listener.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.Bean.BehaviorStateBean;
import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.BehaviorWallpaperUtilsV2.StateListener;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.Calendar;

public class BehaviorClockView extends LinearLayout {
    private Context context;
    private View rootView;
    private SuperposeImageView backgroundView;
    private TextView timeView;
    private TextView amPmView;
    /**
     * Created when the field is initialised, which is before initViews registers it.
     */
    private StateObserver stateObserver = new StateObserver();
    private BehaviorStateBean behaviorState;

    public BehaviorClockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LogUtil.info("BehaviorClockView", "initViews");
        rootView = LayoutInflater.from(context).inflate(R.layout.style_behavior_clock, null);
        backgroundView = rootView.findViewById(R.id.iv_background);
        timeView = rootView.findViewById(R.id.tv_time);
        timeView.setTypeface(FontUtils.clockTypeface);
        amPmView = rootView.findViewById(R.id.tv_am_pm_personal);
        updateView();
        registerObserver();
        BehaviorWallpaperManager.getInstance().setListener(new StateListener() {
            @Override
            public void onStateChanged() {
                updateView();
            }
        });
        BehaviorWallpaperManager.getInstance().startListener();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    public void updateView() {
        LogUtil.info("BehaviorClockView", "updateView");
        // A null state skips the bitmap update and keeps the images already shown, while the time
        // below is still refreshed.
        behaviorState = BehaviorWallpaperManager.getCurrentState(context);
        if(behaviorState != null) {
            try {
                LogUtil.info("BehaviorClockView", "Behavior state = "+behaviorState.aod.toString());
                backgroundView.setImageBitmap(BehaviorWallpaperManager.getBackgroundBitmap(context, behaviorState));
                backgroundView.setBitmaps(BehaviorWallpaperManager.getDressBitmaps(context, behaviorState));
            } catch(Exception e) {
                LogUtil.logThrowable("BehaviorClockView", e);
            }
        }
        String time = DateTimeUtils.getCurrentHourMinute();
        // Both values stay 0 if parsing fails, and in 12-hour mode an hour of 0 is shown as 12.
        int hour = 0;
        int minute = 0;
        try {
            hour = Integer.parseInt(time.substring(0, 2))%12;
            minute = Integer.parseInt(time.substring(3));
        } catch (NumberFormatException e) {
            LogUtil.logThrowable("BehaviorClockView", e);
        }
        if(DateFormat.is24HourFormat(context)) {
            timeView.setText(time);
            amPmView.setVisibility(GONE);
        } else {
            String amPmString = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            // The hour was already reduced modulo 12. For example, "13:20" gives 1, shown as
            // "1:20", and "12:00" gives 0, shown as "12:00".
            hour = hour%12 == 0 ? 12 : hour%12;
            timeView.setText(hour+time.substring(2));
            amPmView.setVisibility(VISIBLE);
            amPmView.setText(amPmString);
        }
    }

    /**
     * Takes no arguments, so it does not override ViewGroup.removeView(View). It undoes the
     * registrations made in initViews.
     */
    public void removeView() {
        LogUtil.info("BehaviorClockView", "removeView");
        unregisterObserver();
        BehaviorWallpaperManager.getInstance().stopListener();
    }

    public int getBackgroundCenterY() {
        int centerY = 0;
        if(backgroundView != null) {
            // getTop is relative to the parent, and both values are 0 before layout. For example,
            // a top of 100 and a height of 300 give 250.
            centerY = backgroundView.getTop() + backgroundView.getHeight()/2;
        }
        LogUtil.info("BehaviorClockView", "getBackgroundCenterY centerY = "+centerY);
        return centerY;
    }

    private class StateObserver extends ContentObserver {

        StateObserver() {
            // Handler() binds to the looper of the thread that builds the view, and onChange runs
            // on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The last path segment of a Settings.System URI is the setting name, and only
            // behavior_livewallpaper_state triggers a redraw.
            String type = uri.getLastPathSegment();
            LogUtil.info("BehaviorClockView", "onChange type = "+type);
            switch (type) {
                case "behavior_livewallpaper_state":
                    updateView();
                    break;
            }
        }
    }

    private void registerObserver() {
        LogUtil.debug("BehaviorClockView", "registerObserver");
        // With notifyForDescendants set to false, only changes to this exact setting URI reach the
        // observer.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("behavior_livewallpaper_state"), false, stateObserver);
    }

    private void unregisterObserver() {
        LogUtil.debug("BehaviorClockView", "unregisterObserver");
        if(stateObserver != null) {
            context.getContentResolver().unregisterContentObserver(stateObserver);
        }
    }
}
