/*
 * Shows a desk-calendar clock whose time text sits over a sequential-frame background, drifts the
 * text sideways step by step and cross-fades among three static backgrounds. startAnimation calls
 * initDynamicParams, which binds a randomly chosen frame loader and posts a delayed start message.
 * The main-thread handler then runs the frames and the enter animation. The frame-end listener may
 * post an exit fade, which can repost the start, so the cycle repeats. The stopAnimation flag is
 * shared by the handler, the listener and onContentReady and decides whether that cycle continues.
 * updateLocation is driven from outside this class and walks static position state through four
 * moves.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.nightpearl.view.NonScrollableHorizontalScrollView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;

import compat.ConfigurationHelper;

import java.util.Random;


import w1.ClockRenderer;
import w1.DynamicBackground;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

@SuppressLint("ViewConstructor")
public class LivelyAndAgileClockView extends BaseDeskCalendarView {
    private static final String TAG = "LivelyAndAgileClockView";
    /**
     * Delay before the frames restart after an exit fade has finished.
     */
    private static final long DELAY_TIME_MIN = 500;
    /**
     * Delay between initDynamicParams binding the frames and the first start message.
     */
    private static final long DELAY_TIME = 200;
    // 帧动画相关消息
    private static final int MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION = 1001;
    private static final int MESSAGE_EXIT_SEQUENTIAL_FRAME_ANIMATION = 1002;
    /**
     * Number of per-step distances in one full sweep, so a sweep spans MOVE_RANGE times
     * heightMoveRange dp.
     */
    private static final float MOVE_RANGE = 5.0f;
    // 每一步的移动距离(dp)
    private static final float CLOCK_HEIGHT_MOVE_RANGE = 10.0f;
    // 默认位移步长
    private static final float TRANSLATE_STEP = 1.0f;
    /**
     * 敏捷时钟字体id
     */
    private static final int DEFAULT_FONT_ID = 11;
    /**
     * Static, so the current move direction (0 to 3) is shared by every instance;
     * initDynamicParams resets it to 0.
     */
    private static int locationType = 0;
    /**
     * Static step counter for updateLocation, running from 1 to 5 within each direction before it
     * resets.
     */
    private static int translateStep = (int) TRANSLATE_STEP;
    /**
     * Static images the view cycles through; the same index also selects which dynamic background
     * initDynamicParams loads.
     */
    private static final int[] BACKGROUND_RES = {
            R.drawable.lively_agile_clock_1_150,
            R.drawable.lively_agile_clock_2_150,
            R.drawable.lively_agile_clock_3_150
    };

    private Context context;
    private RelativeLayout contentLayout;
    private NonScrollableHorizontalScrollView scrollView;
    private View rootView;
    private View foregroundView;
    private FileSequentialFrameView backgroundView;
    private int fontId = DEFAULT_FONT_ID;
    /**
     * -1 matches no resource, so the first updateBackground never sees a repeat.
     */
    private int currentBackgroundRes = -1;
    /**
     * Selects behaviour across the class: 4 and 10 never animate, 2 clears the device animation
     * flag and rotates by setting, and 0 and 3 loop the frames after they end.
     */
    private int showFlag;
    private TextView timeView;
    /**
     * Distance in dp of one translation step.
     */
    private float heightMoveRange = CLOCK_HEIGHT_MOVE_RANGE;
    private FrameEndListener frameEndListener;
    private boolean stopAnimation = false;
    /**
     * Drives the sequential frames of backgroundView; the view is registered at most once, in
     * initDynamicParams.
     */
    private final SequentialFrameController frameManager = new SequentialFrameController();

    /**
     * Bound to the main looper, so the start and exit steps run on the UI thread even when posted
     * from frame callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION:
                    enterDynamicEffect();
                    playEnterAnimation();
                    // Cleared once the frames are running, so a later initDynamicParams is not
                    // blocked by its re-entry guard.
                    stopAnimation = false;
                    break;
                case MESSAGE_EXIT_SEQUENTIAL_FRAME_ANIMATION:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context {@link Context}
     * @param request {@link NightPearlRequest}
     */
    public LivelyAndAgileClockView(Context context, NightPearlRequest request, int showFlag) {
        // showFlag must be stored before initView runs, because initView branches on it.
        super(context, request);
        LogUtil.info(TAG, "LivelyAndAgileClockView: showFlag=" + showFlag);
        this.context = context;
        this.showFlag = showFlag;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ConfigurationHelper.setWindowingMode(configuration, 0);
            }
        } catch (Exception e) {
            // A failure here is only logged; view setup still goes ahead.
            LogUtil.debug(TAG, "LivelyAndAgileClockView: initView: e = " + e.getMessage());
        }
        initView();
    }

    /**
     * 播放进入钟表的动画
     */
    private void playEnterAnimation() {
        // The time text shrinks from 1.11 to normal size while the black cover fades out over the
        // same duration, so the clock appears to settle in as the frames show through.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(timeView, "scaleX", 1.11f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(timeView, "scaleY", 1.11f, 1.0f);
        Interpolator interpolator = PathInterpolatorCompat.create(0.25f, -0.03f, 0.25f, 1.0f);
        scaleXAnimator.setInterpolator(interpolator);
        scaleYAnimator.setInterpolator(interpolator);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(foregroundView, "alpha", 1.0f, 0.0f);
        alpha.setInterpolator(new PathInterpolator(0.33f, 0f, 0.26f, 1f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alpha);
        // The duration depends on showFlag through AnimationUtils2.
        animatorSet.setDuration(AnimationUtils2.getEnterDuration(context, showFlag));
        animatorSet.start();
    }

    private void updateBackground() {
        Random random = new Random();        
        // Picks one of the three backgrounds, then moves off the current one. With three entries,
        // index 0 becomes 1 and index 1 or 2 becomes 0, so the new choice always differs from
        // currentBackgroundRes.
        int position = random.nextInt(BACKGROUND_RES.length);  
        //避免随机到与当前相同的背景
        if(currentBackgroundRes == BACKGROUND_RES[position]){
            if(position <BACKGROUND_RES.length-2) {
                position++;
            }else{
                position = 0;
            }
        }
        LogUtil.info(TAG, "updateBackground position = " + position);
        // Stored before the fade starts because the update listener reads this field when the fade
        // reaches zero.
        currentBackgroundRes = BACKGROUND_RES[position];
        // Fades the background out over 400 ms; at alpha zero the listener swaps the image and
        // starts a 400 ms fade back in.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1.0f, 0.0f);
        alpha.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alpha.setDuration(400);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if(value == 0f) {
                    backgroundView.setImageResource(currentBackgroundRes);
                    ObjectAnimator alpha1 = ObjectAnimator.ofFloat(backgroundView, "alpha", 0.0f, 1.0f);
                    alpha1.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
                    alpha1.setDuration(400);
                    alpha1.start();
                }
            }
        });
        alpha.start();
    }
    /**
     * Sets the horizontal offset for direction position at step 1 to 5. With heightMoveRange 10dp,
     * case 0 goes -10 to -50dp, case 1 goes -40 to 0, case 2 goes +10 to +50 and case 3 goes +40
     * to 0. Each case begins one step after the previous one ended, so the text slides back and
     * forth without jumping.
     */
    private void translateLayout(int position, int step) {
        switch (position) {
            // 1.向左移动
            case 0:
                scrollView.setTranslationX(-DimensUtils.dipToPx(context, heightMoveRange) * step);
                break;
            // 2.向右移动
            case 1:
                // Starts from the far-left offset of MOVE_RANGE steps and moves right by one step
                // each call.
                scrollView.setTranslationX(-DimensUtils.dipToPx(context, MOVE_RANGE * heightMoveRange)
                        + DimensUtils.dipToPx(context, heightMoveRange) * step);
                break;
            // 3.向右移动
            case 2:
                scrollView.setTranslationX(DimensUtils.dipToPx(context, heightMoveRange) * step);
                break;
            // 4.向左移动
            case 3:
                // Starts from the far-right offset and moves left by one step each call.
                scrollView.setTranslationX(DimensUtils.dipToPx(context, MOVE_RANGE * heightMoveRange)
                        - DimensUtils.dipToPx(context, heightMoveRange) * step);
                break;
            default:
                break;
        }
    }

    private void updateTime() {
        LogUtil.info(TAG, "updateTime");
        try {
            // Any exception while formatting leaves the previous text in place and is only logged.
            String time = DateTimeUtils.getCurrentHourMinute();
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat) {
                timeView.setText(time);
            } else {
                // Converts the 24-hour string to 12-hour form when the system setting asks for it.
                String timeText = DateTimeUtils.to12HourTime(time, 0);
                timeView.setText(timeText);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "updateTime failed");
        }
    }

    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        // Does nothing once stopAnimation() has cleared backgroundView.
        if (backgroundView != null) {
            frameManager.start();
            // Both the whole view and the background return to full opacity, undoing any earlier
            // exit fade.
            setAlpha(1f);
            backgroundView.setAlpha(1f);
            if (showFlag == 2) {
                // Clears the device-wide flag, which makes later startAnimation and initView calls
                // skip the frame animation until stopAnimation() sets it again while the screen is
                // interactive.
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Fades the whole view over 500 ms, copying the same alpha onto the background.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(LivelyAndAgileClockView.this, "alpha", 1f, 0f);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(500);
        alpha.start();
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (backgroundView != null) {
                    backgroundView.setAlpha(value);
                }
                // When the fade reaches zero, the frames are reset. If the last frame end left
                // stopAnimation set, the start message is reposted so the cycle runs again;
                // onContentReady clears the flag and so ends the loop.
                if (value == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (backgroundView != null) {
                        backgroundView.setImageDrawable(null);
                        backgroundView.prepareFrames();
                    }
                    if (stopAnimation) {
                        handler.sendEmptyMessageDelayed(MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION, DELAY_TIME_MIN);
                    }
                }
            }
        });
    }

    /**
     * 帧动画播放结束监听器
     *
     */
    private class FrameEndListener extends SequentialFrameListener {
        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            // Marks the cycle as finished so the exit fade knows to restart it.
            stopAnimation = true;
            // Only show modes 0 and 3 loop. Other modes stay on the last frame.
            if (showFlag == 3 || showFlag == 0) {
                handler.sendEmptyMessageDelayed(MESSAGE_EXIT_SEQUENTIAL_FRAME_ANIMATION, 1000);
            }
        }
    }

    private void initDynamicParams() {
        // Re-entry guard: it returns while a setup is pending or a frame run has ended, until the
        // start message or a failed load clears the flag.
        if (stopAnimation) {
            LogUtil.info(TAG, "initDynamicParams: mStopAnimation=" + stopAnimation);
            return;
        }
        stopAnimation = true;
        // 重置位置和步长
        locationType = 0;
        // Restarts the drift from the first direction and step.
        translateStep = (int) TRANSLATE_STEP;
        frameEndListener = new FrameEndListener();
        ClockRenderer clockRenderer = new ClockRenderer(context,
                11, -1, "desk_calendar_");
        if(backgroundView != null) {
            // One random index picks both the static fallback image and the dynamic background
            // frames.
            int framesNum = new Random().nextInt(BACKGROUND_RES.length);
            LogUtil.info(TAG, "initDynamicParams: framesNum = " + framesNum);
            currentBackgroundRes = BACKGROUND_RES[framesNum];
            DynamicBackground dynamicBackground = clockRenderer.getDynamicBackground(framesNum, 0);
            if (dynamicBackground != null) {
                // Sets frame mode 3 on the dynamic background before it is bound to the view.
                dynamicBackground.setFrameMode(3);
                if(backgroundView != null) {
                    backgroundView.bindFrameLoader(0, currentBackgroundRes, dynamicBackground);
                    // Guards against adding the same view again when the animation is started a
                    // second time.
                    if (frameManager.getFrameViewCount() <= 0) {
                        frameManager.addFrameView(backgroundView);
                    }
                    frameManager.setListener(frameEndListener);
                }
                handler.sendEmptyMessageDelayed(
                        MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION, DELAY_TIME);
            } else {
                // On a failed load the first static background is shown and the flag is cleared so
                // a later startAnimation can try again. The resource is also marked not ready.
                LogUtil.debug(TAG, "startLivelyAnimation: mFrameView init fail");
                // On a failed load the first static background is shown and the flag is cleared so
                // a later startAnimation can try again. The resource is marked not ready.
                if (backgroundView != null) {
                    backgroundView.setImageResource(R.drawable.lively_agile_clock_1_150);
                }
                // 帧动画初始化失败
                stopAnimation = false;
                LogUtil.debug(TAG, "initDynamicParams: init fail");
                PrefsUtils.setStyleResourceAvailable(getContext(),
                        11, false, "desk_calendar_");
            }
        } else {
            stopAnimation = false;
        }
        // Raises the black cover while frames are registered, so playEnterAnimation can fade it
        // away once the frames start.
        if (frameManager.getFrameViewCount() > 0) {
            if (foregroundView != null) {
                foregroundView.setAlpha(1f);
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 设置居中显示
        setGravity(Gravity.CENTER);
        // Inflates into this view itself, so rootView is this layout and the lookups below search
        // its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.lively_agile_style_view,
                this);
        contentLayout = rootView.findViewById(R.id.bg_text);
        scrollView = rootView.findViewById(R.id.scrollView);
        foregroundView = rootView.findViewById(R.id.fg_view);
        scrollView.setHorizontalScrollBarEnabled(false);
        timeView = rootView.findViewById(R.id.tv_time);
        timeView.setFallbackLineSpacing(false);
        backgroundView = rootView.findViewById(R.id.dynamic_background);
        DeviceUtils.getInstance().setNightMode(timeView, 0);
        // Applies the stored typeface after the first layout, then removes itself so it runs only
        // once.
        timeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setFont(PrefsUtils.getTypefaceId(getContext(), fontId));
                timeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Mode 4 has a transparent cover and sets the font at once rather than waiting for layout.
        if (showFlag == 4) {
            foregroundView.setBackgroundColor(Color.TRANSPARENT);
            setFont(PrefsUtils.getTypefaceId(context, fontId));
        } else {
            foregroundView.setBackgroundColor(Color.BLACK);
        }
        setMaterial();
        updateContent();
        // Same condition as in startAnimation. In these cases no frame animation runs, so the cover
        // stays hidden and the first static background is shown.
        if (showFlag == 4
                || showFlag == 10
                || !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            // Hides the cover so the static image is visible straight away.
            foregroundView.setAlpha(0f);
            backgroundView.setImageResource(R.drawable.lively_agile_clock_1_150);
        }
    }

    public void setMaterial() {
        // Calls material methods on the content layout by reflection. An exception from any of the
        // three calls skips the rest and is only logged.
        try {
            // 设置材质效果
            ReflectUtils.invokeMethod(contentLayout, "setMaterialForce", 0, 1);
            ReflectUtils.invokeMethod(contentLayout, "setMaterialCustomized",
                    0.4F, 20.0F, 16777215, 0.7F, 10, 0, 0.0F, 10, 0.38F, 10);
            // 设置反光
            ReflectUtils.invokeMethod(contentLayout, "setVibrancyEffect", 101, 2);
        } catch (Exception e) {
            LogUtil.info(TAG, "setMaterial error: " + e.getMessage());
        }
    }

    /**
     * 更新Location
     */
    public void updateLocation() {
        // Reached on the sixth call of a sweep: the background cross-fades, the step resets to 1
        // and the direction advances, wrapping from 3 to 0.
        if (translateStep > 5) {
            updateBackground();
            // 初始化位移初始值、位移位置
            translateStep = (int) TRANSLATE_STEP;
            locationType = (++locationType) % 4;
        }

        // 位移
        translateLayout(locationType, translateStep);

        LogUtil.info(TAG, "updateLocation mLocationType = " + locationType
                + " mTranslate = " + translateStep
                + " mHeightMoveRange = " + heightMoveRange);

        // 增加步长
        translateStep++;
    }

    @Override
    public void stopAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        // Stops and releases the frames, then drops the background view, so later
        // enterDynamicEffect and exit-fade calls skip their background work.
        if (frameManager != null) {
            frameManager.stop();
            frameManager.release();
        }
        if(backgroundView != null) {
            backgroundView = null;
            frameEndListener = null;
        }
        // Removes a pending exit message, or, if none is pending, a pending start message.
        if(handler.hasMessages(MESSAGE_EXIT_SEQUENTIAL_FRAME_ANIMATION)){
            handler.removeMessages(MESSAGE_EXIT_SEQUENTIAL_FRAME_ANIMATION);
        }else if(handler.hasMessages(MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION)){
            handler.removeMessages(MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION);
        }
        context = null;

        // Re-enables the device animation flag that mode 2 cleared, but only while the screen is
        // interactive.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeSdkView() {
        LogUtil.info(TAG, "removeSdkView");
        super.removeSdkView();
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView");
        // Removing the view performs the same teardown as stopAnimation().
        stopAnimation();
    }

    @Override
    public void startAnimation() {
        // Same condition as in initView, so the animation runs only when that method did not
        // already switch to the static background.
        if (showFlag != 4
                && showFlag != 10
                && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams();
        }
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        updateTime();
    }

    @Override
    public int getOwnViewId() {
        LogUtil.info(TAG, "getOwnViewId");
        // Fixed view id 1 reported for this clock style.
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView");
        // Updates the base request in place, then refreshes the time text.
        mRequest.copyFrom(request);
        updateContent();
    }

    @Override
    public void onContentReady() {
        // Cleared so an exit fade that is still running does not repost the start message.
        stopAnimation = false;
        if(backgroundView != null) {
            // Hides the cover, freezes the frames and holds the last frame on screen.
            foregroundView.setAlpha(0f);
            frameManager.pause();
            backgroundView.showLastFrame();
        }
        if (handler.hasMessages(MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION)) {
            handler.removeMessages(MESSAGE_START_SEQUENTIAL_FRAME_ANIMATION);
        }
    }

    public void setFont(int fontId) {
        // Looks up the typeface by id in FontUtils.typefaces.
        timeView.setTypeface(FontUtils.typefaces.get(fontId));
    }

    public void updateLayoutOrientation() {
        // Mode 2 follows the desk-calendar orientation setting. Values 104 and 105 rotate by -90
        // and 90 degrees and swap the width and height dimensions. Any other value falls back to
        // the device orientation.
        if (showFlag == 2) {
            int orientation = SettingsUtils.getDeskCalendarOrientation(context);
            if (orientation == 104) {
                backgroundView.setRotation(-90.0f);
                scrollView.setRotation(-90.0f);
                contentLayout.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_height);
                contentLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
            } else if (orientation == 105) {
                backgroundView.setRotation(90.0f);
                scrollView.setRotation(90.0f);
                contentLayout.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_height);
                contentLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
            } else {
                if (DeviceUtils.isLandscape(context)) {
                    backgroundView.setRotation(-90.0f);
                    scrollView.setRotation(-90.0f);
                    contentLayout.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_height);
                    contentLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
                } else {
                    backgroundView.setRotation(0.0f);
                    scrollView.setRotation(0.0f);
                    contentLayout.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
                    contentLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
                }
            }
        } else {
            // Other modes change the layout only when hosted in an Activity. Landscape or
            // multi-window rotates by -90 degrees into a 360 by 840 dp box. Otherwise the box is
            // 840 dp square with no rotation.
            if (context instanceof Activity) {
                if (DeviceUtils.isLandscape(context)) {
                    backgroundView.setRotation(-90.0f);
                    scrollView.setRotation(-90.0f);
                    contentLayout.getLayoutParams().width = DimensUtils.dipToPx(context, 360f);
                    contentLayout.getLayoutParams().height = DimensUtils.dipToPx(context, 840f);
                }else if (((Activity) context).isInMultiWindowMode()) {
                    backgroundView.setRotation(-90.0f);
                    scrollView.setRotation(-90.0f);
                    contentLayout.getLayoutParams().width = DimensUtils.dipToPx(context, 360f);
                    contentLayout.getLayoutParams().height = DimensUtils.dipToPx(context, 840f);
                } else {
                    backgroundView.setRotation(0.0f);
                    scrollView.setRotation(0.0f);
                    contentLayout.getLayoutParams().width = DimensUtils.dipToPx(context, 840f);
                    contentLayout.getLayoutParams().height = DimensUtils.dipToPx(context, 840f);
                }
            }
        }
    }
}
