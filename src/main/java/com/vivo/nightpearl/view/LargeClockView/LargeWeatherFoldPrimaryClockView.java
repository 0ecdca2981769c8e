/*
 * Shows a fold-screen clock with hour and minute digits, a weather icon and temperature, and a
 * frame-sequence weather background. The base class delivers weather through onLiveWeather,
 * onHourWeather and onWeatherError; these set the text and icon and pass an effect type to
 * startWeatherAnimation. That method binds frames into mFrameView and then either posts message
 * 1001 or shows the last frame. Playback loops on the main-thread handler: 1001 starts the frame
 * controller, the end listener posts 1002, and the 500 ms fade-out posts 1001 again once it
 * reaches zero, unless mStopAnimation is set. showMode 4 builds a static thumbnail with no
 * renderer, showMode 2 steps through vertical offsets and fetches weather itself, and
 * destroyAnimation releases the frames and drops pending messages.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import com.vivo.nightpearl.utils.ColorUtils;
import e2.WeatherCodeMapper;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;
import w1.DynamicBackground;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

@SuppressLint("ViewConstructor")
public class LargeWeatherFoldPrimaryClockView extends BaseWeatherClockView {

    private View mRootView;
    /**
     * Set by pauseAnimation and cleared when message 1001 runs. While it is set, a finished
     * playback fades out at once and the fade-out does not schedule a replay.
     */
    private boolean mStopAnimation = false;
    private final Interpolator mInterpolator = new LinearInterpolator();
    private FileSequentialFrameView mFrameView;
    private TextView mHourView;
    private TextView mMinuteView;
    /**
     * Created only when showMode is not 4. startWeatherAnimation checks for showMode 4 before
     * using it.
     */
    private ClockRenderer mFrameProvider = null;
    /**
     * Holds mFrameView once the first successful startWeatherAnimation registers it. A count of
     * zero means nothing is bound yet, so enterDynamicEffect does nothing.
     */
    private final SequentialFrameController mFrameAnimator = new SequentialFrameController();
    // 1001: enter the dynamic effect, 1002: fade it out
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("LargeWeatherFoldPrimaryClockView", "handleMessage: msg = " + msg.what);
            if (msg.what == 1001) {
                enterDynamicEffect();
                // Clearing the flag after entering lets the fade-out at the end of this run post
                // the next 1001, so the loop resumes after a pause.
                mStopAnimation = false;
            } else if (msg.what == 1002) {
                exitDynamicEffect();
            }
        }
    };
    /**
     * Next vertical translation in pixels, used only in showMode 2. Each updateViewLocation call
     * advances it by 25.6 dp and it resets to 0 once it passes 257 dp.
     */
    private int mScrollOffset;
    private TextView mWeatherInfoView;
    private ImageView mWeatherIconView;
    private GradientRelativeLayout mHourContainer;
    private GradientRelativeLayout mMinuteContainer;
    private GradientRelativeLayout mDateContainer;
    private GradientFrameLayout mTempContainer;
    private GradientFrameLayout mBatteryContainer;
    private FrameAnimationListener mFrameListener;

    public LargeWeatherFoldPrimaryClockView(Context context, NightPearlRequest request, int showMode) {
        super(context, request, showMode);
        initViews(context);
        if (showMode == 2) {
            // nextInt(11) gives 0 to 10 steps of 25.6 dp, one of the eleven positions (0 to 256
            // dp) that updateViewLocation cycles through. The call below applies it and advances
            // it.
            mScrollOffset = random.nextInt(11) * DimensUtils.dipToPx(context, 25.6f);
            updateViewLocation();
        }
        refreshContent();
        // Mode 2 fetches weather asynchronously. Modes 3 and 10 get the placeholder temperature
        // and icon at once. Other modes wait for the base class callbacks.
        if (this.showMode == 2) {
            getWeatherInfoAsync();
        } else {
            if (this.showMode == 3 || this.showMode == 10) {
                onLiveWeather(null);
            }
        }
    }

    private void enterDynamicEffect() {
        LogUtil.info("LargeWeatherFoldPrimaryClockView", "enterDynamicEffect....");
        // The count is zero until startWeatherAnimation binds frames, and mFrameView is null after
        // destroyAnimation, so both checks guard the start.
        if (mFrameAnimator.getFrameViewCount() > 0 && mFrameView != null) {
            mFrameView.setAlpha(1.0f);
            mFrameAnimator.start();
            if (showMode == 2) {
                // Clearing the shared flag makes later startWeatherAnimation calls show the last
                // frame instead of replaying the entry effect. destroyAnimation sets it back only
                // while the screen is interactive.
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    private void exitDynamicEffect() {
        LogUtil.info("LargeWeatherFoldPrimaryClockView", "exitDynamicEffect....");
        // Fades the frame view linearly from 1 to 0 over 500 ms. onDynamicEffectUpdate does the
        // cleanup when the value reaches exactly 0, which the final frame of a 1-to-0 linear
        // animator produces.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setInterpolator(mInterpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animation -> onDynamicEffectUpdate(animation));
    }

    private void onDynamicEffectUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (mFrameView != null) {
            mFrameView.setAlpha(value);
        }

        // At zero the image is cleared and the frames are prepared again for the next run. Unless
        // paused, a 1001 is posted 500 ms later, so a cycle is: play, 1 s hold, 500 ms fade, 500
        // ms gap, replay.
        if (value == 0f) {
            LogUtil.debug("LargeWeatherFoldPrimaryClockView", "onAnimationUpdate mStopAnimation = " + mStopAnimation);
            if (mFrameView != null) {
                mFrameView.setImageDrawable(null);
                if (!mStopAnimation) {
                    mHandler.sendEmptyMessageDelayed(1001, 500);
                }
                mFrameView.prepareFrames();
            }
        }
    }

    protected void initViews(Context context) {
        // Inflates with this view as the parent, so findViewById on this view reaches the
        // children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_large_weather_fold_primary_clock_view, this);
        mHourView = findViewById(R.id.tv_hour);
        mMinuteView = findViewById(R.id.tv_minute);
        mHourView.setTypeface(FontUtils.clockTypeface);
        mMinuteView.setTypeface(FontUtils.clockTypeface);
        // "tnum" selects tabular figures, so every digit has the same width and the hour and
        // minute do not shift when digits change.
        mHourView.setFontFeatureSettings("tnum");
        mMinuteView.setFontFeatureSettings("tnum");

        mWeatherInfoView = findViewById(R.id.tv_weather_info);
        mWeatherInfoView.setTypeface(FontUtils.clockTypeface);
        mFrameView = findViewById(R.id.frameView);
        mWeatherIconView = findViewById(R.id.iv_weather_icon);
        mHourContainer = findViewById(R.id.gradient_root_time_hour);
        mMinuteContainer = findViewById(R.id.gradient_root_time_minute);
        mDateContainer = findViewById(R.id.gradient_date);
        mTempContainer = findViewById(R.id.gradient_temp);
        mBatteryContainer = findViewById(R.id.gradient_battery);

        mFrameListener = new FrameAnimationListener();
        // Mode 4 builds a static thumbnail: fixed time style, the first colour set, the thumbnail
        // drawable stretched to full width, and date and battery hidden. It creates no renderer or
        // listener, so frame playback never starts.
        if (showMode == 4) {
            applyTimeStyle(0, 2);
            setColor(1);
            mFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
            mFrameView.setAdjustViewBounds(true);
            mFrameView.setImageResource(R.drawable.thumb_large_weather_clock_view);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mFrameView.getLayoutParams();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            params.width = -1;
            params.height = -2;
            params.topMargin = 0;
            mFrameView.setLayoutParams(params);
            ConstraintLayout.LayoutParams hourLayoutParams = (ConstraintLayout.LayoutParams) mHourContainer.getLayoutParams();
            hourLayoutParams.topMargin = DimensUtils.dipToPx(context, 36f);
            hourLayoutParams.leftMargin = DimensUtils.dipToPx(context, 36f);
            mHourContainer.setLayoutParams(hourLayoutParams);

            mDateContainer.setVisibility(GONE);
            mBatteryContainer.setVisibility(GONE);
        } else {
            // Renderer for style 719. startWeatherAnimation marks the same style unavailable in
            // prefs when no background loads.
            mFrameProvider = new ClockRenderer(getContext(), 719, -1);
            mFrameAnimator.setListener(mFrameListener);
        }
    }

    /**
     * Pauses the frame controller and drops both pending messages. mStopAnimation keeps the
     * fade-out and the end listener from restarting the loop until a new 1001 arrives.
     */
    public void pauseAnimation() {
        LogUtil.debug("LargeWeatherFoldPrimaryClockView", "pauseAnimation");
        mStopAnimation = true;
        if (mFrameView != null) {
            mFrameAnimator.pause();
        }
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001);
        }
    }

    public void applyTimeStyle(int displaySize, int styleType) {
        ConstraintLayout.LayoutParams hourLayoutParams = (ConstraintLayout.LayoutParams) mHourContainer.getLayoutParams();
        ConstraintLayout.LayoutParams minuteLayoutParams = (ConstraintLayout.LayoutParams) mMinuteContainer.getLayoutParams();
        // displaySize 3 uses 58.9 dp digits with margins 34 and -15 dp; any other value uses 66 dp
        // with 40 and -14 dp. The negative minute margin pulls the minute block up toward the
        // hour.
        if (displaySize == 3) {
            mHourView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 58.9f);
            mMinuteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 58.9f);
            hourLayoutParams.topMargin = DimensUtils.dipToPx(getContext(), 34f);
            minuteLayoutParams.topMargin = DimensUtils.dipToPx(getContext(), -15f);
        } else {
            mHourView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 66);
            mMinuteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 66);
            hourLayoutParams.topMargin = DimensUtils.dipToPx(getContext(), 40f);
            minuteLayoutParams.topMargin = DimensUtils.dipToPx(getContext(), -14f);
        }
        FontUtils.applyTypeface(mHourView, displaySize, styleType);
        FontUtils.applyTypeface(mMinuteView, displaySize, styleType);
    }

    public void startWeatherAnimation(int weatherType) {
        if (showMode != 4) {
            // The effect type plus 8 selects the renderer's background index. A null result means
            // no frames are available for this style.
            DynamicBackground frameLoader = mFrameProvider.getDynamicBackground(weatherType + 8, 0);
            if (frameLoader != null) {
                if (mFrameView != null) {
                    mFrameView.bindFrameLoader(0, 0, frameLoader);
                    // Registering only when the count is zero stops repeated weather updates from
                    // adding mFrameView twice.
                    if (mFrameAnimator.getFrameViewCount() <= 0) {
                        mFrameAnimator.addFrameView(mFrameView);
                    }
                }
                // The entry effect is posted 200 ms later only while the shared flag is still set
                // and the mode is not 10. Otherwise, for example after mode 2 has already played
                // once, the final frame is shown at full alpha.
                if (showMode != 4 && showMode != 10 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                    mHandler.sendEmptyMessageDelayed(1001, 200);
                } else {
                    if (mFrameView != null) {
                        mFrameView.setAlpha(1.0f);
                        mFrameView.showLastFrame();
                    }
                }
            } else {
                LogUtil.debug("LargeWeatherFoldPrimaryClockView", "startWeatherAnimation: mFrameView init fail");
                if (mFrameView != null) {
                    mFrameView.setImageResource(R.drawable.bg_desk_calendar_weather_placeholder);
                }
                LogUtil.debug("LargeWeatherFoldPrimaryClockView", "initDynamicParams: init fail");
                // Marks style 719 as unavailable in prefs after its background failed to load.
                PrefsUtils.setStyleResourceAvailable(getContext(), 719, false);
            }
        }
    }

    public void updateTime(Calendar calendar) {
        boolean is24h = DateFormat.is24HourFormat(getContext());
        int hour;
        if (is24h) {
            hour = DateTimeUtils.getHour24(calendar);
        } else {
            hour = DateTimeUtils.getHour12(calendar);
        }
        // In 12-hour mode an hour of 0 shows as 12. For example, 00:07 gives "12" and "07", while
        // 9:05 in 24-hour mode gives "09" and "05".
        if (!is24h && hour == 0) {
            hour = 12;
        }
        int minute = DateTimeUtils.getMinute(calendar);
        mHourView.setText(hour < 10 ? "0" + hour : String.valueOf(hour));
        mMinuteView.setText(minute < 10 ? "0" + minute : String.valueOf(minute));
        updateWeatherIfNeeded();
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug("LargeWeatherFoldPrimaryClockView", "destroyAnimation");
        // After stopping and releasing the controller, mFrameView and mFrameListener are nulled.
        // Later enter, fade and start calls then skip frame work through their null checks.
        mFrameAnimator.stop();
        mFrameAnimator.release();
        if (mFrameView != null) {
            mFrameView = null;
            mFrameListener = null;
        }
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001);
        }
        // Restores the shared flag only while the screen is interactive, so the next view plays
        // its entry effect.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void refreshContent() {
        updateTime(Calendar.getInstance());
    }

    @Override
    public void onRequestUpdated(NightPearlRequest request) {
        refreshContent();
    }

    @Override
    public void updateViewLocation() {
        // Applies the current offset first, then advances it. In dp the offsets run 0, 25.6 … 256;
        // the next step would be 281.6, which exceeds 257, so it wraps to 0.
        mRootView.setTranslationY(mScrollOffset);
        mScrollOffset += DimensUtils.dipToPx(getContext(), 25.6f);
        if (mScrollOffset > DimensUtils.dipToPx(getContext(), 257f)) {
            mScrollOffset = 0;
        }
    }

    @Override
    protected void onWeatherError() {
        // Mode 3 shows the same placeholder as a missing live bean. Other modes dim the background
        // to 0.6 and show the no-data icon and text.
        if (showMode == 3) {
            onLiveWeather(null);
        } else {
            if (mFrameView != null) {
                mFrameView.setAlpha(0.6f);
                mFrameView.setImageResource(R.drawable.bg_desk_calendar_weather_placeholder);
            }
            mWeatherIconView.setImageResource(R.drawable.icon_weather_no_data);
            mWeatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mWeatherInfoView.setText(R.string.no_weather_data);
        }
    }

    @Override
    protected void onLiveWeather(LiveBean liveBean) {
        // Modes 3 and 10, or a missing bean, show "--℃" with the sunny icon and start no
        // animation.
        if (showMode == 3 || showMode == 10 || liveBean == null) {
            mWeatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mWeatherInfoView.setText("--℃");
            mWeatherIconView.setImageResource(R.drawable.icon_weather_sunny_daytime);
        } else {
            mWeatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            // Temperature, effect type and icon each come from a different bean field, mapped
            // through WeatherCodeMapper.
            mWeatherInfoView.setText(formatTemp(liveBean.c()));
            startWeatherAnimation(WeatherCodeMapper.getLiveEffectType(liveBean.a()));
            mWeatherIconView.setImageResource(WeatherCodeMapper.getIconRes(liveBean.b()));
        }
    }

    /**
     * position is 1-based: 1 selects COLORS[0]. The same set goes to all five gradient containers,
     * and 0 or a value past the array length throws.
     */
    public void setColor(int position) {
        LogUtil.info("LargeWeatherFoldPrimaryClockView", "setColor = " + position);
        mHourContainer.setColors(ColorUtils.COLORS[position - 1]);
        mMinuteContainer.setColors(ColorUtils.COLORS[position - 1]);
        mDateContainer.setColors(ColorUtils.COLORS[position - 1]);
        mTempContainer.setColors(ColorUtils.COLORS[position - 1]);
        mBatteryContainer.setColors(ColorUtils.COLORS[position - 1]);
    }

    @Override
    protected void onHourWeather(HourBean hourBean) {
        mWeatherInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        mWeatherInfoView.setText(formatTemp(hourBean.b()));
        // For hourly data one field chooses both the effect type and the icon.
        startWeatherAnimation(WeatherCodeMapper.getHourEffectType(hourBean.a()));
        mWeatherIconView.setImageResource(WeatherCodeMapper.getIconRes(hourBean.a()));
    }

    /**
     * Registered on mFrameAnimator in every mode except 4, but it acts only in modes 3 and 0.
     */
    private class FrameAnimationListener extends SequentialFrameListener {
        FrameAnimationListener() {
        }

        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug("LargeWeatherFoldPrimaryClockView", "onSequentialFrameAnimationEnd mStopAnimation = " + mStopAnimation);
            if (showMode == 3 || showMode == 0) {
                // While running, the last frame is held for 1 s before fading. When paused, the
                // fade starts at once and, with the flag set, its end does not post a replay.
                if (!mStopAnimation) {
                    mHandler.sendEmptyMessageDelayed(1002, 1000);
                } else {
                    mHandler.sendEmptyMessage(1002);
                }
            }
        }
    }
}
