/*
 * Builds a fold-screen always-on view showing time, date with weekday, battery, notifications and
 * weather over a frame-sequence background, with the content able to slide sideways. The
 * constructor inflates the layout and fills in the time, then branches on showMode. Mode 2 starts
 * an async weather fetch and flips the shared side. Mode 3 shows fixed sample weather. Mode 4 gets
 * a placeholder image and sample weather, with no renderer or fade animator. Weather callbacks
 * fill the text and icon and pass an effect type to startWeatherAnimation, which binds frames and
 * posts a delayed message so the handler starts playback. destroyAnimation cancels the fade, frees
 * the controller and drops any pending message.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.nightpearl.view.BaseWeatherClockView;
import com.vivo.nightpearl.view.NotificationLayout;
import com.vivo.services.nightpearl.NightPearlRequest;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;

import e2.WeatherCodeMapper;
import com.vivo.nightpearl.utils.TimeFormatUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import e2.BatteryStyleUtils;
import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.Calendar;


import com.vivo.nightpearl.utils.SequentialFrameController;

import w1.ClockRenderer;
import w1.DynamicBackground;

/**
 * 折叠屏熄屏: 桌面日历风格
 */
@SuppressLint("ViewConstructor")
public class DeskCalendarWeatherClockView extends BaseWeatherClockView {
    private static final String TAG = "DeskCalendarWeatherClockView";

    private TextView dateView;
    private TextView timeView;
    /**
     * Static, so every instance shares it and it outlives a view: each mode-2 construction flips
     * it, setLayout overwrites it, and updateViewLocation flips it when the slide wraps.
     */
    private static int layoutSide = 1; // 0:左：1:右
    private View batteryLayout;

    private ImageView symbolView;
    private ImageView weatherIconView;
    private TextView noDataView;
    private TextView weatherInfoView;
    private TextView weatherNameView;
    private FileSequentialFrameView frameView;
    private NotificationLayout notificationLayout;
    private ObjectAnimator fadeAnimator;
    /**
     * Slide distance in dp, stepped by 2 in updateViewLocation and reset to 0 when the side flips.
     */
    private int slideOffset;

    /**
     * Looks up frame-sequence backgrounds by effect type; built only when showMode is not 4, which
     * startWeatherAnimation's early return relies on.
     */
    private ClockRenderer frameSequence = null;
    /**
     * Plays the bound frame view; holds at most one view, since startWeatherAnimation adds one
     * only while the count is zero.
     */
    private final SequentialFrameController dynamicEffect = new SequentialFrameController();

    private static final int SHOW_DYNAMIC_EFFECT = 1001;
    private static final int STYLE_7 = 7; //桌面日历
    /**
     * Main-looper handler, so the delayed SHOW_DYNAMIC_EFFECT message starts playback on the UI
     * thread; destroyAnimation removes a pending one so it does not fire after teardown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case SHOW_DYNAMIC_EFFECT:
                    enterDynamicEffect();
                    break;
                default:
                    break;
            }
        }
    };

    public DeskCalendarWeatherClockView(Context context, NightPearlRequest request, int showMode) {
        super(context, request, showMode);
        initViews(context);
        refreshTime();
        // Mode 2 flips the stored side before applying it, so each new mode-2 view opens on the
        // side opposite the stored value.
        if (this.showMode == 2) {
            getWeatherInfoAsync();
            layoutSide = layoutSide == 0 ? 1 : 0;
            updateLayoutParams();
        } else if (this.showMode == 3) {
            onLiveWeather(null);
        }
    }

    private void initViews(Context context) {
        // Inflating into this view returns this view itself, which applyBatteryStyle then searches
        // for the battery children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_desk_calendar_weather_clock, this);
        timeView = findViewById(R.id.tv_time);
        timeView.setTypeface(FontUtils.timeTypeface);
        dateView = findViewById(R.id.tv_date);
        FontUtils.setTextSizePercentage(dateView, 50, 0);
        batteryLayout = findViewById(R.id.layout_battery);

        weatherInfoView = findViewById(R.id.tv_weather_info);
        FontUtils.setTextSizePercentage(weatherInfoView, 85, 0);
        noDataView = findViewById(R.id.tv_no_weather_data);
        symbolView = findViewById(R.id.iv_symbol);
        weatherNameView = findViewById(R.id.tv_weather_name);
        FontUtils.setTextSizePercentage(weatherNameView, 70, 0);
        weatherIconView = findViewById(R.id.iv_weather_icon);
        notificationLayout = findViewById(R.id.notification);
        frameView = findViewById(R.id.frame_view);
        BatteryStyleUtils.applyBatteryStyle(STYLE_7, this.getContext(), inflate);
        // Mode 4 keeps a still placeholder and sample weather; other modes build the renderer and
        // the 0-to-1 alpha fade that startAnimation runs over 1467 ms.
        if (this.showMode == 4) {
            frameView.setImageResource(R.drawable.bg_desk_calendar_weather_placeholder);
            onLiveWeather(null);
        } else {
            frameSequence = new ClockRenderer(getContext(), STYLE_7, -1, "desk_calendar_");
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            fadeAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.26f, 1.0f));
            fadeAnimator.setDuration(1467);
        }
    }

    public static void setLayout(int layout) {
        layoutSide = layout;
    }

    /**
     * Names longer than six characters get 14dp, others 22dp; e.g. a 7-character name is shrunk, a
     * 4-character one is not.
     */
    private void setWeatherName(int weatherNameId) {
        String weatherName = AODApplication.getAppInstance().getString(weatherNameId);
        if (weatherName != null && weatherName.length() > 6) {
            weatherNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        } else {
            weatherNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        }
        weatherNameView.setText(weatherName);
    }

    /**
     * Side 0 puts the time 54dp from the left and pins the frame view to the parent's end; side 1
     * moves the time to 424dp and pins the frame to the start, so text and image swap halves. The
     * opposite constraint is set to UNSET, otherwise both edges would be constrained and the frame
     * would sit centered between them.
     */
    private void updateLayoutParams() {
        ConstraintLayout.LayoutParams timeLp = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
        ConstraintLayout.LayoutParams frameLp = (ConstraintLayout.LayoutParams) frameView.getLayoutParams();
        if (layoutSide == 0) { // 左
            timeLp.leftMargin = DimensUtils.dipToPx(getContext(), 54);
            timeView.setLayoutParams(timeLp);
            frameLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            frameView.setLayoutParams(frameLp);
        } else { // 右
            timeLp.leftMargin = DimensUtils.dipToPx(getContext(), 424);
            timeView.setLayoutParams(timeLp);
            frameLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            frameView.setLayoutParams(frameLp);
        }
    }

    /**
     * With noData only the no-data text shows and the name, temperature, symbol and icon hide.
     * Notifications are re-anchored above whichever of the two bottom texts is visible, with an
     * 8dp gap only in the no-data case.
     */
    private void updateVisibility(boolean noData) {
        noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
        weatherNameView.setVisibility(noData ? View.GONE : View.VISIBLE);
        weatherInfoView.setVisibility(noData ? View.GONE : View.VISIBLE);
        symbolView.setVisibility(noData ? View.GONE : View.VISIBLE);
        weatherIconView.setVisibility(noData ? View.GONE : View.VISIBLE);

        ConstraintLayout.LayoutParams notificationLayoutLp = (ConstraintLayout.LayoutParams) notificationLayout.getLayoutParams();
        notificationLayoutLp.bottomToTop = noData ? R.id.tv_no_weather_data : R.id.tv_weather_info;
        notificationLayoutLp.bottomMargin = noData ? DimensUtils.dipToPx(getContext(), 8) : 0;
        notificationLayout.setLayoutParams(notificationLayoutLp);

        // frameView is null after destroyAnimation; with no data it is dimmed to 0.6 and shows the
        // placeholder.
        if (frameView != null) {
            frameView.setAlpha(noData ? 0.6f : 1f);
            if (noData) {
                frameView.setImageResource(R.drawable.bg_desk_calendar_weather_placeholder);
            }
        }
    }

    /**
     * Runs from the delayed handler message; plays only if a frame view was registered and
     * frameView still exists, restoring the full alpha updateVisibility may have lowered.
     */
    private void enterDynamicEffect() {
        LogUtil.info(TAG, "enterDynamicEffect....");
        int count = dynamicEffect.getFrameViewCount();
        if (count > 0 && frameView != null) {
            frameView.setAlpha(1f);
            dynamicEffect.start();
            // Only showMode 2 marks the shared effect as played. destroyAnimation allows it again
            // while the screen is on; otherwise the screen-on broadcast does.
            if (this.showMode == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    @Override
    protected void onWeatherError() {
        // On a fetch failure, mode 3 keeps the sample weather and other modes switch to the
        // no-data state.
        if (this.showMode == 3) {
            onLiveWeather(null);
        } else {
            updateVisibility(true);
        }
    }

    @Override
    protected void onLiveWeather(LiveBean liveBean) {
        updateVisibility(false);
        // Mode 3 or a null bean shows a fixed sample: 26, the sunny daytime icon and the sun name,
        // and starts no background animation.
        if (this.showMode == 3 || liveBean == null) {
            weatherInfoView.setText("26");
            weatherIconView.setImageResource(R.drawable.icon_weather_sunny_daytime);
            setWeatherName(R.string.weather_sun);
            return;
        }
        // WeatherCodeMapper turns the bean's codes into the icon, effect type and name resources;
        // the effect type picks the background frame sequence.
        weatherInfoView.setText(formatTempWithoutUnit(liveBean.c()));
        weatherIconView.setImageResource(WeatherCodeMapper.getIconRes(liveBean.b()));
        startWeatherAnimation(WeatherCodeMapper.getLiveEffectType(liveBean.a()));
        setWeatherName(WeatherCodeMapper.getWeatherNameRes(liveBean.b()));
    }

    @Override
    protected void onHourWeather(HourBean hourBean) {
        updateVisibility(false);
        weatherInfoView.setText(formatTempWithoutUnit(hourBean.b()));
        weatherIconView.setImageResource(WeatherCodeMapper.getIconRes(hourBean.a()));
        startWeatherAnimation(WeatherCodeMapper.getHourEffectType(hourBean.a()));
        setWeatherName(WeatherCodeMapper.getWeatherNameRes(hourBean.a()));
    }

    /**
     * Binds the renderer's background for weatherStatus to the frame view, registers that view
     * with the controller once, and starts playback 200 ms later through the handler. If no
     * background is returned, the placeholder is shown and this style's resource is marked
     * unavailable in prefs under the desk_calendar_ prefix.
     */
    public void startWeatherAnimation(int weatherStatus) {
        // Mode 4 has no renderer, so it returns before frameSequence is used.
        if (this.showMode == 4) {
            return;
        }
        DynamicBackground dynamicBackground = frameSequence.getDynamicBackground(weatherStatus, 0);
        if (dynamicBackground != null) {
            if (frameView != null) {
                frameView.bindFrameLoader(0, 0, dynamicBackground);
                if (dynamicEffect.getFrameViewCount() <= 0) {
                    dynamicEffect.addFrameView(frameView);
                }
            }
            handler.sendEmptyMessageDelayed(SHOW_DYNAMIC_EFFECT, 200);
        } else {
            LogUtil.debug(TAG, "startWeatherAnimation: mFrameView init fail");
            if (frameView != null) {
                frameView.setImageResource(R.drawable.bg_desk_calendar_weather_placeholder);
            }
            LogUtil.debug(TAG, "initDynamicParams: init fail");
            PrefsUtils.setStyleResourceAvailable(getContext(), STYLE_7, false, "desk_calendar_");
        }
    }

    /**
     * A null calendar uses the current time. In 12-hour format the first two characters are read
     * as the hour, reduced mod 12 and shown as 12 when 0, keeping the rest: "00:30" shows "12:30"
     * and "13:05" shows "1:05". The shown hour has no leading zero.
     */
    public void updateTime(Calendar calendar) {
        LogUtil.debug(TAG, "updateContent(calendar)");
        String timeStr;
        if (calendar == null) {
            timeStr = DateTimeUtils.getCurrentHourMinute();
        } else {
            timeStr = DateTimeUtils.formatHourMinute(calendar);
        }
        if (DateFormat.is24HourFormat(getContext())) {
            timeView.setText(timeStr);
        } else {
            int hour = TimeFormatUtils.parseInt(TimeFormatUtils.substring(timeStr, 0, 2), 0) % 12;
            timeView.setText((hour == 0 ? 12 : hour) + TimeFormatUtils.substring(timeStr, 2));
        }
        dateView.setText(DateTimeUtils.getDateWithWeek(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            width = params.width;
            height = params.height;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        dynamicEffect.stop();
        dynamicEffect.release();
        if (frameView != null) {
            frameView = null;
        }
        if (handler.hasMessages(SHOW_DYNAMIC_EFFECT)) {
            handler.removeMessages(SHOW_DYNAMIC_EFFECT);
        }
        // Only while the screen is on: with the screen off the flag stays false, so a view rebuilt
        // before the screen turns on does not replay the effect.
        if (DeviceUtils.getInstance().isScreenInteractive() == true) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void startAnimation() {
        // fadeAnimator is null in mode 4, so that mode never fades in.
        if (fadeAnimator != null && !fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    @Override
    public void refreshTime() {
        updateTime(null);
    }

    @Override
    public void updateView(NightPearlRequest request) {
        refreshTime();
    }

    /**
     * Each call shifts the content 2dp further, up to 20dp. The next call reaches 22, resets to 0
     * and flips the side, so offsets run 2, 4, … 20, then 0. Text always moves by +offset. The
     * frame view moves by -offset when the side is 0 and by +offset when it is 1.
     */
    @Override
    public void updateViewLocation() {
        LogUtil.info(TAG, "updateViewLocation");
        slideOffset += 2;
        if (slideOffset > 20) {
            slideOffset = 0;
            layoutSide = layoutSide == 0 ? 1 : 0;
            updateLayoutParams();
        }
        int animSide = layoutSide == 0 ? 1 : 0;
        int offset = DimensUtils.dipToPx(getContext(), slideOffset);
        timeView.setTranslationX(offset);
        dateView.setTranslationX(offset);
        batteryLayout.setTranslationX(offset);
        notificationLayout.setTranslationX(offset);
        weatherInfoView.setTranslationX(offset);
        symbolView.setTranslationX(offset);
        weatherIconView.setTranslationX(offset);
        weatherNameView.setTranslationX(offset);
        noDataView.setTranslationX(offset);
        frameView.setTranslationX(animSide == 0 ? offset : -offset);
    }
}
