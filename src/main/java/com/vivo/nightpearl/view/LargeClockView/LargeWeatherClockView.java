/*
 * Shows a two-digit hour and minute with a temperature, weather icon and optional frame-sequence
 * background, with behaviour chosen by showMode. The constructor inflates the layout and builds a
 * ClockRenderer, except in mode 4, which shows only a static drawable. It then draws the time, and
 * in mode 2 requests weather; the weather callbacks set the text and icon and call
 * startWeatherAnimation to bind and start the frames. A main-thread handler loops the effect:
 * animation end posts 1002 (fade out), the fade's last frame posts 1001 (enter again), and the
 * shared stopAnimation flag decides whether that loop continues.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.nightpearl.view.BaseWeatherClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.services.nightpearl.NightPearlRequest;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import e2.WeatherCodeMapper;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;
import w1.DynamicBackground;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

/**
 * 两位数时间 + 简单天气
 */

@SuppressLint("ViewConstructor")
public class LargeWeatherClockView extends BaseWeatherClockView {
    private static final String TAG = "LargeWeatherClockView";
    /**
     * Set to true by pauseAnimation and cleared when message 1001 is handled. While it is true, a
     * finished fade does not schedule re-entry, and the end of the animation sends 1002 at once
     * rather than after 1000 ms.
     */
    private boolean stopAnimation = false;
    private View rootView;
    // 系列帧相关
    private final Interpolator interpolator;
    /**
     * Stays null in mode 4, so every use of it must sit behind a showMode != 4 check, as
     * startWeatherAnimation's does.
     */
    private ClockRenderer frameResource = null;
    /**
     * Gets frameView registered at most once, in startWeatherAnimation. Its frame view count is
     * what allows enterDynamicEffect to start anything.
     */
    private final SequentialFrameController effectController;
    private FileSequentialFrameView frameView;
    private FrameAnimationCallback frameCallback;

    private ImageView weatherIcon;

    private GradientRelativeLayout hourLayout;           // 小时的渐变层
    private GradientRelativeLayout minuteLayout;         // 分钟的渐变层
    private GradientRelativeLayout dateLayout;           // 日期的渐变层
    private GradientFrameLayout tempLayout;              // 温度的渐变层
    private GradientFrameLayout batteryLayout;           // 电池信息的渐变层
    private TextView tvHour; // 小时
    private TextView tvMinute; // 分钟
    private TextView tvWeatherInfo; // 气象信息

    /**
     * Next vertical translation, in pixels, that updateViewLocation applies before advancing it.
     */
    private int translationOffset; // 平移偏移量

    public LargeWeatherClockView(Context context, NightPearlRequest request, final int showMode) {
        super(context, request, showMode);
        interpolator = new LinearInterpolator();
        effectController = new SequentialFrameController();
        // initViews must run before updateViewLocation, because that method reads rootView, which
        // initViews assigns.
        initViews(context);
        if (showMode == 2) {
            // nextInt(15) yields 0 to 14, so the first offset is one of the 15 steps of
            // DimensUtils.dipToPx(context, 22) that updateViewLocation cycles through, from 0 up to 14
            // steps.
            translationOffset = random.nextInt(15) * DimensUtils.dipToPx(context, 22);
            updateViewLocation();
        }

        refreshTime();
        // Mode 2 fetches weather asynchronously, and the result arrives through the weather
        // callbacks below. Modes 3 and 10 skip the request and show the placeholder straight away.
        if (this.showMode == 2) {
            getWeatherInfoAsync();
        } else if (this.showMode == 3 || this.showMode == 10) {
            onLiveWeather(null);
        }
    }

    // 主线程
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1001:
                    enterDynamicEffect();
                    // Cleared after entering so that the next fade-out cycle schedules re-entry
                    // again.
                    stopAnimation = false;
                    break;
                case 1002:
                    exitDynamicEffect();
                    break;
                default:
                    break;
            }
        }
    };

    // 进入动效
    private void enterDynamicEffect() {
        LogUtil.info(TAG, "enterDynamicEffect....");
        // Does nothing unless startWeatherAnimation has found a frame loader and registered
        // frameView.
        if (effectController.getFrameViewCount() > 0) {
            if (frameView != null) {
                frameView.setAlpha(1.0f);
                effectController.start();
                if (showMode == 2) {
                    // In mode 2, clearing this device flag makes later startWeatherAnimation calls
                    // show the last frame instead of scheduling an entry, until destroyAnimation
                    // sets the flag back.
                    DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
                }
            }
        }
    }

    // 退出动效
    private void exitDynamicEffect() {
        LogUtil.info(TAG, "exitDynamicEffect....");
        // Linear fade of the frame view from alpha 1 to 0 over 500 ms. The end of the fade is
        // handled in onDynamicAlphaUpdate.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(LargeWeatherClockView.this::onDynamicAlphaUpdate);
    }

    /**
     * 动态背景透明度更新
     * @param valueAnimator 属性动画
     */
    private void onDynamicAlphaUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        if (frameView != null) {
            frameView.setAlpha(alpha);
        }
        // The exact comparison relies on the last frame giving the end value: with fraction 1, 1 +
        // 1 × (0 − 1) = 0.0f.
        if (alpha == 0.0f) {
            LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
            if (frameView != null) {
                // Clears the image and prepares frames for the next run whatever the flag says,
                // but only schedules re-entry 500 ms later when not paused.
                frameView.setImageDrawable(null);
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1001, 500);
                }
                frameView.prepareFrames();
            }
        }
    }

    protected void initViews(Context context) {
        // With a non-null root and attachment, inflate returns the root itself, so rootView is
        // this view and its translation moves the whole clock.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_large_weather_clock_view, this);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvWeatherInfo = findViewById(R.id.tv_weather_info);
        tvHour.setTypeface(FontUtils.clockTypeface);
        tvMinute.setTypeface(FontUtils.clockTypeface);
        // "tnum" asks for tabular figures, so each digit takes the same width and the text does
        // not shift as the time changes.
        tvHour.setFontFeatureSettings("tnum");
        tvMinute.setFontFeatureSettings("tnum");
        tvWeatherInfo.setTypeface(FontUtils.clockTypeface);
        frameView = findViewById(R.id.frameView);
        weatherIcon = findViewById(R.id.iv_weather_icon);
        hourLayout = findViewById(R.id.gradient_root_time_hour);
        minuteLayout = findViewById(R.id.gradient_root_time_minute);
        dateLayout = findViewById(R.id.gradient_date);
        tempLayout = findViewById(R.id.gradient_temp);
        batteryLayout = findViewById(R.id.gradient_battery);
        frameCallback = new FrameAnimationCallback();
        // Mode 4 sets fixed text settings (type 0, font 2), colour theme 1 and a static fitted
        // drawable, and hides the date and battery. It creates no renderer and sets no listener,
        // so the frame effect never runs in this mode.
        if (showMode == 4) {
            adjustTextLayout(0, 2);
            setColor(1);
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            frameView.setAdjustViewBounds(true);
            frameView.setImageResource(R.drawable.thumb_large_weather_clock_view);
            ConstraintLayout.LayoutParams frameParams = (ConstraintLayout.LayoutParams) frameView.getLayoutParams();
            frameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            frameParams.topMargin = 0;
            frameView.setLayoutParams(frameParams);
            ConstraintLayout.LayoutParams hourParams = (ConstraintLayout.LayoutParams) hourLayout.getLayoutParams();
            hourParams.topMargin = DimensUtils.dipToPx(context, 72);
            hourParams.leftMargin = DimensUtils.dipToPx(context, 36);
            hourLayout.setLayoutParams(hourParams);
            dateLayout.setVisibility(GONE);
            batteryLayout.setVisibility(GONE);
        } else {
            // These two ids must match the ones passed to PrefsUtils.w0 in the failure
            // branch of startWeatherAnimation.
            if (DeviceUtils.getInstance().isFoldableDevice()) {
                frameResource = new ClockRenderer(getContext(), 719, -1);
            } else {
                frameResource = new ClockRenderer(getContext(), 714, -1);
            }
            // Routes the end of each frame sequence to FrameAnimationCallback, which drives the
            // fade-out loop.
            effectController.setListener(frameCallback);
        }
    }

    /**
     * 动效暂停
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        // The flag is set before pending messages are removed. A fade that is already running
        // still reaches zero, but it will not schedule 1001 again.
        stopAnimation = true;
        if (frameView != null) {
            effectController.pause();
        }

        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
    }

    /**
     * 调整页面布局
     */
    public void adjustTextLayout(int type, int font) {
        ConstraintLayout.LayoutParams hourParams = (ConstraintLayout.LayoutParams) hourLayout.getLayoutParams();
        ConstraintLayout.LayoutParams minuteParams = (ConstraintLayout.LayoutParams) minuteLayout.getLayoutParams();
        // Type 3 uses 58.9 sp digits with 34 dp and −15 dp top margins, and every other type uses
        // 66 sp with 39 and −14. The negative minute margin pulls the minute row up toward the
        // hour row.
        if (type == 3) {
            tvHour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58.9f);
            tvMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58.9f);
            hourParams.topMargin = DimensUtils.dipToPx(getContext(), 34);
            minuteParams.topMargin = DimensUtils.dipToPx(getContext(), -15);
        } else {
            tvHour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 66f);
            tvMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 66f);
            hourParams.topMargin = DimensUtils.dipToPx(getContext(), 39);
            minuteParams.topMargin = DimensUtils.dipToPx(getContext(), -14);
        }
        FontUtils.applyTypeface(tvHour, type, font);
        FontUtils.applyTypeface(tvMinute, type, font);
    }

    /**
     * 天气系列帧动效
     * @param resId 动态效果id
     */
    public void startWeatherAnimation(int resId) {
        // Skipped in mode 4, where frameResource is null.
        if (showMode != 4) {
            DynamicBackground frameLoader = frameResource.getDynamicBackground(resId, 0);
            if (frameLoader != null) {
                if (frameView != null) {
                    frameView.bindFrameLoader(0, 0, frameLoader);
                    // Repeated weather updates rebind the loader but register the frame view only
                    // once.
                    if (effectController.getFrameViewCount() <= 0) {
                        effectController.addFrameView(frameView);
                    }
                }
                // Shows the final frame statically in modes 4 and 10, or when the device flag is
                // off. Otherwise the entry runs through message 1001 after 200 ms.
                if (showMode == 4 || showMode == 10 || !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                    if (frameView != null) {
                        frameView.setAlpha(1.0f);
                        frameView.showLastFrame();
                    }
                } else {
                    handler.sendEmptyMessageDelayed(1001, 200);
                }
            } else {
                LogUtil.debug(TAG, "startWeatherAnimation: mFrameView init fail");
                if (frameView != null) {
                    frameView.setImageResource(R.drawable.thumb_large_weather_clock_view);
                }
                LogUtil.debug(TAG, "initDynamicParams: init fail");
                // Marks the same style id chosen in initViews as unavailable, in PrefsUtils, once
                // its frames fail to load.
                if (DeviceUtils.getInstance().isFoldableDevice()) {
                    PrefsUtils.setStyleResourceAvailable(getContext(), 719, false);
                } else {
                    PrefsUtils.setStyleResourceAvailable(getContext(), 714, false);
                }
            }
        }
    }

    public void showTime(Calendar calendar) {
        // caution：该值会随着系统设置-时间格式的变化而变化
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(getContext());
        int hour;
        // The text follows the system 12/24-hour setting on every refresh.
        if (is24Hour) {
            hour = DateTimeUtils.getHour24(calendar);
        } else {
            hour = DateTimeUtils.getHour12(calendar);
            // In 12-hour mode a 0 from getHour12 is shown as 12, so 00:30 reads "12" and "30".
            if (hour == 0) {
                hour = 12;
            }
        }
        int minute = DateTimeUtils.getMinute(calendar);
        // Pads to two digits, so 7 becomes "07" and 12 stays "12".
        String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        tvHour.setText(hourStr);
        tvMinute.setText(minuteStr);
        // Each time the clock is drawn, the base class also gets a chance to refresh the weather.
        updateWeatherIfNeeded();
    }

    /**
     * 动效销毁
     */
    @Override
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        // Stops and releases the controller, then nulls frameView and the callback. Later handler
        // messages and alpha updates then hit the null checks and do nothing.
        effectController.stop();
        effectController.release();
        if (frameView != null) {
            frameView = null;
            frameCallback = null;
        }
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        // The device flag is restored only while the screen is interactive.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void refreshTime() {
        Calendar calendar = Calendar.getInstance();
        showTime(calendar);
    }

    @Override
    public void onRequestUpdated(NightPearlRequest newRequest) {
        refreshTime();
    }

    @Override
    public void updateViewLocation() {
        // Applies the offset, then advances it by 22 dp and wraps it after 308 dp. Where 22 dp
        // maps to whole pixels, the steps are 0, 22, …, 286, 308, and then 330 > 308 resets to 0,
        // giving 15 positions to match the constructor's nextInt(15).
        rootView.setTranslationY(translationOffset);
        translationOffset += DimensUtils.dipToPx(getContext(), 22);
        if (translationOffset > DimensUtils.dipToPx(getContext(), 308)) {
            translationOffset = 0;
        }
    }

    @Override
    protected void onWeatherError() {
        // Modes 3 and 10 show the same placeholder as onLiveWeather. Other modes dim the static
        // drawable to 0.6 and show the no-data icon with smaller 12 sp text.
        if (showMode == 3 || showMode == 10) {
            onLiveWeather(null);
        } else {
            if (frameView != null) {
                frameView.setAlpha(0.6f);
                frameView.setImageResource(R.drawable.thumb_large_weather_clock_view);
            }
            weatherIcon.setImageResource(R.drawable.icon_weather_no_data);
            tvWeatherInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvWeatherInfo.setText(R.string.no_weather_data);
        }
    }

    @Override
    protected void onLiveWeather(LiveBean liveBean) {
        // 更新天气相关信息
        if (showMode == 3 || showMode == 10 || liveBean == null){
            tvWeatherInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvWeatherInfo.setText("--\u2103");
            weatherIcon.setImageResource(R.drawable.icon_weather_sunny_daytime);
            return;
        }

        tvWeatherInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // c() is formatted as the temperature, a() chooses the frame effect through
        // WeatherCodeMapper, and b() chooses the icon.
        tvWeatherInfo.setText(formatTemp(liveBean.c()));
        startWeatherAnimation(WeatherCodeMapper.getLiveEffectType(liveBean.a()));
        weatherIcon.setImageResource(WeatherCodeMapper.getIconRes(liveBean.b()));
    }

    public void setColor(int theme) {
        LogUtil.info(TAG, "setColor = " + theme);
        // theme is 1-based, so theme 1 reads COLORS[0]. A theme of 0 or below, or past the array
        // length, throws ArrayIndexOutOfBoundsException.
        hourLayout.setColors(ColorUtils.COLORS[theme - 1]);
        minuteLayout.setColors(ColorUtils.COLORS[theme - 1]);
        dateLayout.setColors(ColorUtils.COLORS[theme - 1]);
        tempLayout.setColors(ColorUtils.COLORS[theme - 1]);
        batteryLayout.setColors(ColorUtils.COLORS[theme - 1]);
    }

    @Override
    protected void onHourWeather(HourBean hourBean) {
        tvWeatherInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvWeatherInfo.setText(formatTemp(hourBean.b()));
        // Hourly data uses a() for both the effect and the icon, unlike live data, which uses a
        // separate b() for the icon.
        startWeatherAnimation(WeatherCodeMapper.getHourEffectType(hourBean.a()));
        weatherIcon.setImageResource(WeatherCodeMapper.getIconRes(hourBean.a()));
    }

    /**
     * 系列帧动效监听器
     */
    private class FrameAnimationCallback extends SequentialFrameListener {

        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            // Only modes 3 and 0 loop. The end of the animation posts 1002 after 1000 ms, which
            // fades out, then posts 1001 after 500 ms, which enters again.
            if (showMode == 3 || showMode == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                } else {
                    // When paused, the fade-out starts at once and stopAnimation stays true, so no
                    // re-entry follows.
                    handler.sendEmptyMessage(1002);
                }
            }
        }
    }
}
