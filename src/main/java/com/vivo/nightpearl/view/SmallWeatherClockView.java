/*
 * Shows the time, a weather icon and a temperature line over a frame-sequence background that
 * fades in and out. showMode decides the path: 4 builds a thumbnail with a fixed image and no
 * renderer, 2 fetches weather asynchronously, and 3 and 10 show placeholder weather. Weather
 * callbacks call startWeatherAnimation, which binds frames and, when animation is allowed, posts
 * START_FRAME_ANIM. In modes 3 and 0 the end callback posts STOP_FRAME_ANIM, and the fade-out
 * clears the frames and reposts START unless pauseAnimation set stopAnimation, so the background
 * loops. pauseAnimation and destroyAnimation cancel pending messages, and destroyAnimation also
 * releases the controller and drops the frame view.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.TimeFormatUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import e2.WeatherCodeMapper;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;
import w1.DynamicBackground;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

@SuppressLint("ViewConstructor")
public class SmallWeatherClockView extends BaseWeatherClockView {
    private static final String TAG = "SmallWeatherClockView";

    private TextView timeView;      // 时间
    private TextView weatherInfoView;  // 温度
    private FileSequentialFrameView frameView; // 背景帧动画View
    private FrameAnimationCallback frameCallback;
    private ImageView weatherIconView;

    private GradientRelativeLayout timeContainer;
    private GradientRelativeLayout dateContainer;
    private GradientFrameLayout tempContainer;

    private static final int START_FRAME_ANIM = 1001;
    private static final int STOP_FRAME_ANIM = 1002;

    /**
     * Set by pauseAnimation so a fade that finishes afterwards does not restart the loop; cleared
     * each time START is handled.
     */
    private boolean stopAnimation = false;
    /**
     * True once a loop is scheduled in modes 3 and 0, so later weather updates do not post another
     * START; other modes leave it false.
     */
    private boolean loopRunning = false;

    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Stays null in thumbnail mode 4, where startWeatherAnimation returns without using it.
     */
    private ClockRenderer frameSet = null;

    private final SequentialFrameController animationController = new SequentialFrameController();

    /**
     * Bound to the main looper, so every animation step and view change it triggers runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            int msgWhat = msg.what;
            if (msgWhat == START_FRAME_ANIM) { //显示背景
                enterDynamicEffect();
                // Cleared after starting, so a loop paused earlier can run again.
                stopAnimation = false;
            } else if (msgWhat == STOP_FRAME_ANIM) {  //消失背景
                exitDynamicEffect();
            }
        }
    };

    private void enterDynamicEffect() {
        LogUtil.info(TAG, "enterDynamicEffect....");
        // Starts only if startWeatherAnimation has registered the frame view with the controller.
        if (animationController.getFrameViewCount() > 0) {
            if (frameView != null) {
                frameView.setAlpha(1.0f);
                animationController.start();
                // In mode 2 the device-wide flag is cleared after the first start, so later
                // startWeatherAnimation calls show the last frame instead of animating;
                // destroyAnimation sets it back when the screen is interactive.
                if (showMode == 2) {
                    DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
                }
            }
        }
    }

    private void exitDynamicEffect() {
        LogUtil.info(TAG, "exitDynamicEffect....");
        // Fades the background alpha from 1 to 0 over 500 ms; onAnimationUpdate does the cleanup
        // when the value reaches 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(this::onAnimationUpdate);
    }

    public SmallWeatherClockView(Context context, NightPearlRequest request, int showMode) {
        super(context, request, showMode);
        // Views are inflated before any weather call, since the weather callbacks write into them.
        initViews(context);
        if (this.showMode == 2) {
            getWeatherInfoAsync();
        } else if (this.showMode == 3 || this.showMode == 10) {
            onLiveWeather(null);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_weather_clock_view, this);

        timeView = findViewById(R.id.tv_time);
        weatherInfoView = findViewById(R.id.tv_weather_info);
        timeView.setTypeface(FontUtils.weatherTypeface);
        weatherInfoView.setTypeface(FontUtils.weatherTypeface);
        frameView = findViewById(R.id.frame_view);
        // Compact screens draw the background at 90% scale.
        float scale = DeviceUtils.getInstance().isCompactScreen() ? 0.9f : 1.0f;
        frameView.setScaleX(scale);
        frameView.setScaleY(scale);

        weatherIconView = findViewById(R.id.iv_weather_icon);

        timeContainer = findViewById(R.id.gradient_root_time);
        dateContainer = findViewById(R.id.gradient_date);
        tempContainer = findViewById(R.id.gradient_temp);

        frameCallback = new FrameAnimationCallback();
        // Thumbnail mode fills in the time and uses a fixed image; no renderer or listener is
        // created and no frame view is registered, so the loop never runs.
        if (showMode == 4) { //缩略图
            updateContent();
            frameView.setImageResource(R.drawable.thumb_small_weather_clock_view);
        } else { //实际View
            // Renderer for the background frames; the same 328 id marks the style resource
            // unavailable when loading fails.
            frameSet = new ClockRenderer(getContext(),
                    328, -1);
            animationController.setListener(frameCallback);
        }
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float animationValue = (Float) valueAnimator.getAnimatedValue();
        if (frameView != null) {
            frameView.setAlpha(animationValue);
        }

        // The fade ends exactly at 0.0f, so this block runs once per fade: it clears the image,
        // re-prepares the frames and, unless paused, schedules the next START after 500 ms.
        if (animationValue == 0.0f) {
            LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
            if (frameView != null) {
                frameView.setImageDrawable(null);
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(START_FRAME_ANIM, 500);
                }
                frameView.prepareFrames();
            }
        }
    }

    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        // Marks the loop paused and stopped; pending START and STOP messages are removed so
        // nothing restarts it.
        stopAnimation = true;
        loopRunning = false;
        if (frameView != null) {
            animationController.pause();
        }

        if (handler.hasMessages(STOP_FRAME_ANIM)) {
            handler.removeMessages(STOP_FRAME_ANIM);
        }
        if (handler.hasMessages(START_FRAME_ANIM)) {
            handler.removeMessages(START_FRAME_ANIM);
        }

    }

    public void updateTimeLayout(int showMode, int screenOrientation){
        ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams)timeContainer.getLayoutParams();
        // Mode 3 uses a slightly smaller time and a fixed 196.5dp top margin; other modes use 36dp
        // and the dimension resource.
        if (showMode == 3) {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35.7f);
            timeParams.topMargin = DimensUtils.dipToPx(getContext(), 196.5f);
        }else {
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            timeParams.topMargin = getResources().getDimensionPixelSize(R.dimen.small_weather_time_margin_top);
        }
        FontUtils.applyTypeface(timeView, showMode, screenOrientation);
    }

    public void startWeatherAnimation(int weatherType) {
        if (showMode != 4) { //预览模式不绑定帧动画
            DynamicBackground dynamicBackground =
                    frameSet.getDynamicBackground(weatherType, 0);
            if (dynamicBackground != null) {
                if (frameView != null) {
                    frameView.bindFrameLoader(0, 0, dynamicBackground);
                    // The frame view is registered once; later calls only rebind its frames.
                    if (animationController.getFrameViewCount()  <= 0) {
                        animationController.addFrameView(frameView);
                    }
                }
                // Animate only outside mode 10 and while the device-wide flag allows it; otherwise
                // show the last frame at full opacity.
                if(showMode != 4
                        && showMode != 10
                        && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                    if (!loopRunning) {
                        // Only modes 3 and 0 record a running loop; in other modes each call posts
                        // another START.
                        loopRunning = (showMode == 3 || showMode == 0);
                        handler.sendEmptyMessageDelayed(START_FRAME_ANIM, 200);
                    }
                } else {
                    if (frameView != null) {
                        frameView.setAlpha(1.0f);
                        frameView.showLastFrame();
                    }
                }
            } else {
                LogUtil.debug(TAG, "startWeatherAnimation: mFrameView init fail");
                if (frameView != null) {
                    // On failure the sunny background is shown and the style resource is marked
                    // unavailable under the same 328 id.
                    frameView.setImageResource(R.drawable.bg_small_weather_sunny_daytime);
                }
                LogUtil.debug(TAG, "initDynamicParams: init fail");
                PrefsUtils.setStyleResourceAvailable(getContext(),
                        328, false);
            }
        }
    }

    public void updateTime(Calendar calendar) {
        String inputTime = null;
        // A null calendar falls back to the current time.
        if (calendar == null) {
            inputTime = DateTimeUtils.getCurrentHourMinute();
        } else {
            inputTime = DateTimeUtils.formatHourMinute(calendar);
        }

        // An empty string leaves the text unchanged, but the weather check below still runs.
        if(inputTime.length() > 0) {
            if (DateFormat.is24HourFormat(getContext())) {
                timeView.setText(inputTime);
            } else {  //12 小时
                // In 12-hour mode the first two characters are read as the hour and reduced by %
                // 12, so 13 becomes 1 and 0 or 12 become 12; the characters after them are
                // appended as they are.
                String tempHour = TimeFormatUtils.substring(inputTime, 0,2);

                int hour = (TimeFormatUtils.parseInt(tempHour, 0) % 12);
                if (hour == 0) {
                    hour = 12;
                }

                String minutePart = TimeFormatUtils.substring(inputTime, 2);
                String displayTime = String.valueOf(hour) + minutePart;
                timeView.setText(displayTime);
            }
        }
        updateWeatherIfNeeded();
    }

    @Override
    public void destroyAnimation(){
        LogUtil.debug(TAG, "destroyAnimation");
        // Stops and releases the controller and drops frameView and the callback; later calls that
        // check frameView then skip the frame work.
        animationController.stop();
        animationController.release();
        if (frameView != null) {
            frameView = null;
            frameCallback = null;
        }

        if (handler.hasMessages(STOP_FRAME_ANIM)) {
            handler.removeMessages(STOP_FRAME_ANIM);
        }
        if (handler.hasMessages(START_FRAME_ANIM)) {
            handler.removeMessages(START_FRAME_ANIM);
        }
        // The device-wide animation flag is restored only while the screen is interactive.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void updateContent() {
        updateTime(Calendar.getInstance());
    }

    @Override
    public void updateView(NightPearlRequest newData) {
        updateContent();
    }

    @Override
    protected void onWeatherError() {
        // Modes 3 and 10 fall back to the placeholder; others dim the fallback background to 60%
        // and show the no-data icon and text at 12dip.
        if (showMode == 3 || showMode == 10) {
            onLiveWeather(null);
        } else {
            if (frameView != null) {
                frameView.setAlpha(0.6f);
                frameView.setImageResource(R.drawable.bg_small_weather_sunny_daytime);
            }
            weatherIconView.setImageResource(R.drawable.icon_weather_no_data);
            weatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            weatherInfoView.setText(R.string.no_weather_data);
        }
    }

    @Override
    protected void onLiveWeather(LiveBean liveBean) {
        if (showMode == 3 || showMode == 10 || liveBean == null) { //息屏、模式10或无数据时显示默认图标和温度
            // The placeholder path starts no background animation.
            weatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            weatherInfoView.setText("--\u2103");
            weatherIconView.setImageResource(R.drawable.icon_weather_sunny_daytime);
            return;
        }
        weatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        weatherInfoView.setText(formatTemp(liveBean.c()));
        startWeatherAnimation(WeatherCodeMapper.getLiveEffectType(liveBean.a()));
        weatherIconView.setImageResource(WeatherCodeMapper.getIconRes(liveBean.b()));
    }


    public void setColor(int index) {
        LogUtil.info(TAG, "setColor = " + index);
        // index is 1-based: 1 selects COLORS[0], and all three containers get the same colors.
        timeContainer.setColors(ColorUtils.COLORS[index - 1]);
        dateContainer.setColors(ColorUtils.COLORS[index - 1]);
        tempContainer.setColors(ColorUtils.COLORS[index - 1]);
    }

    @Override
    protected void onHourWeather(HourBean hourBean) {
        // Hourly data follows the same steps as live data, using the hour-based effect mapping.
        weatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        weatherInfoView.setText(formatTemp(hourBean.b()));
        startWeatherAnimation(WeatherCodeMapper.getHourEffectType(hourBean.a()));
        weatherIconView.setImageResource(WeatherCodeMapper.getIconRes(hourBean.a()));
    }

    /**
     * Only modes 3 and 0 loop: after a normal run the fade-out starts 1 s later, after a pause
     * immediately, and onAnimationUpdate then skips the restart because stopAnimation is set.
     */
    private class FrameAnimationCallback extends SequentialFrameListener {
        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            if (showMode == 3 || showMode == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(STOP_FRAME_ANIM, 1000);
                } else {
                    handler.sendEmptyMessage(STOP_FRAME_ANIM);
                }
            }
        }
    }
}
