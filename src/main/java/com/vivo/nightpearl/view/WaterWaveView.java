/*
 * Shows the time as four digit images and an AM/PM label over a frame-animated background, and
 * runs the background loop on a main-thread handler. Message 1001 starts the frame sequence. For
 * styles 0 and 3, FrameListener posts 1002 when a sequence ends; 1002 fades the background out
 * over 500 ms and, unless paused, posts 1001 again 500 ms later. Styles 4 and 10 show one still
 * frame and never start the loop. pauseAnimation and enterAnimation stop and resume the cycle
 * through stopAnimation, destroyAnimation releases the frame view, and the digits change only when
 * updateView is called.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.ClockConfig;

public class WaterWaveView extends LinearLayout {
    private View container;
    private SequentialFrameView frameView;
    private GradientImageView[] digitViews;
    private TextView amPmView;
    private RelativeLayout gradientRoot;
    private boolean stopAnimation = false;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Flags 3 combine anti-aliasing and bitmap filtering; this paint is handed to the frame view
     * in initDynamicParams.
     */
    private Paint paint = new Paint(3);
    private final WeakReference selfRef = new WeakReference(this);
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private FrameListener frameListener;
    /**
     * No digit equals -1, so the first updateView loads all four images; after that only digits
     * that changed reload their drawable.
     */
    private int[] lastDigits = {-1, -1, -1, -1};
    private Context context;
    private int style;
    /**
     * Hour tens, hour units, minute tens and minute units, in that order.
     */
    int[] digits = new int[4];

    private Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    LogUtil.debug("WaterWaveView", "handleMessage: msg = " + msg.what);
                    // Entering clears stopAnimation, so the fade after this sequence queues the
                    // next one.
                    if (msg.what == 1001) {
                        enterDynamicEffect();
                        stopAnimation = false;
                    }else if (msg.what == 1002) {
                        exitDynamicEffect();
                    }
                }
            };

    private void enterDynamicEffect() {
        LogUtil.debug("WaterWaveView", "enterDynamicEffect....");
        // After destroyAnimation frameView is null, so a late 1001 does nothing.
        if (frameView == null) {
            return;
        }
        // The first frame is shown and alpha set back to 0.9, because the previous fade ended at
        // 0.
        frameView.setImageResource(R.drawable.dynamic_bkg_anim3_0);
        frameView.setAlpha(0.9f);
        frameView.start2();
    }

    private void exitDynamicEffect() {
        LogUtil.debug("WaterWaveView", "exitDynamicEffect....");
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedValue = (Float) valueAnimator.getAnimatedValue();
                        if (frameView != null) {
                            frameView.setAlpha(animatedValue);
                        }
                        // ofFloat(1, 0) ends on exactly 0, so this branch runs once per fade; only
                        // then is the drawable dropped and, if not paused, the next sequence
                        // queued.
                        if (animatedValue == 0.0d) {
                            LogUtil.debug(
                                    "WaterWaveView",
                                    "onAnimationUpdate mStopAnimation = " + stopAnimation);
                            if (frameView != null) {
                                frameView.setImageDrawable(null);
                                if (!stopAnimation) {
                                    handler.sendEmptyMessageDelayed(1001, 500L);
                                }
                            }
                        }
                    }
                });
    }

    private void initDynamicParams() {
        LogUtil.debug("WaterWaveView", "initDynamicParams....");
        if (frameView == null) {
            return;
        }
        // Frame ids and durations come from AnimationUtils2 under the same key, so both arrays
        // describe one sequence; the listener set here is what continues the loop.
        frameView.setFrameIds(AnimationUtils2.getFrameIds(702));
        frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(702));
        frameView.setRepeatCount(1);
        frameView.setPaint(paint);
        frameView.setSequentialFrameAnimationListener(frameListener);
    }

    public WaterWaveView(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        initView();
    }

    private void initView() {
        LogUtil.debug("WaterWaveView", "initView");
        // The layout is inflated without a parent and is added only at the end of initView, after
        // updateView has set the digits.
        container = LayoutInflater.from(context).inflate(R.layout.style_dynamic_3, null);
        frameView = container.findViewById(R.id.dynamic_background);
        digitViews = new GradientImageView[4];
        for (int i = 0; i < 4; i++) {
            digitViews[i] =
                    (GradientImageView) container.findViewById(ClockConfig.doubleClockDigitIds[i]);
        }
        amPmView = container.findViewById(R.id.tv_am_pm_personal);
        amPmView.setTypeface(FontUtils.clockTypeface);

        frameListener = new FrameListener(selfRef);
        gradientRoot = container.findViewById(R.id.gradient_root_without_background);

        // Styles 4 and 10 get a single still frame; every other style starts its first sequence
        // after 200 ms.
        if (style == 4 || style == 10) {
            frameView.setImageResource(R.drawable.dynamic_bkg_anim3_43);
        } else {
            initDynamicParams();
            handler.sendEmptyMessageDelayed(1001, 200L);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        updateView();
        addView(container, layoutParams);
    }

    /**
     * Stops and releases the frame view and drops the references; later handler and fade callbacks
     * check frameView for null and leave the view alone.
     */
    public void destroyAnimation() {
        LogUtil.debug("WaterWaveView", "destroyAnimation");
        if (frameView != null) {
            frameView.stop();
            frameView.release();
            paint = null;
            frameView = null;
            frameListener = null;
        }
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        } else if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
    }

    /**
     * Restarts only after pauseAnimation, and never for the still styles 4 and 10. Otherwise the
     * cycle is already running or scheduled.
     */
    public void enterAnimation() {
        LogUtil.info("WaterWaveView", "enterAnimation mStopAnimation = " + stopAnimation);
        if (stopAnimation && style != 4 && style != 10) {
            handler.sendEmptyMessage(1001);
            stopAnimation = false;
        }
    }

    public void pauseAnimation() {
        LogUtil.debug("WaterWaveView", "pauseAnimation");
        // The flag is set first, so a fade already running will not queue 1001 when it reaches 0,
        // and onStop2 posts 1002 at once instead of after a second.
        stopAnimation = true;
        if (frameView != null) {
            frameView.stop();
        }
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
    }

    public void updateView() {
        LogUtil.debug("WaterWaveView", "updateView");
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        Calendar instance = Calendar.getInstance();
        int i = instance.get(Calendar.HOUR_OF_DAY);
        // 12-hour mode maps hour 0 to 12 and hours 13 to 23 to 1 to 11: 00:05 shows 12:05 and
        // 13:07 shows 01:07, with the AM/PM label.
        if (is24HourFormat) {
            amPmView.setVisibility(View.GONE);
        } else {
            String r = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            amPmView.setText(r);
            i %= 12;
            if (i == 0) {
                i = 12;
            }
        }
        // Each part is split into tens and units, e.g. 9:45 gives 0, 9, 4, 5; each digit indexes
        // ClockConfig.styleDynamic3Drawables.
        int[] iArr = this.digits;
        iArr[0] = i / 10;
        iArr[1] = i % 10;
        int i2 = DateTimeUtils.getMinute(Calendar.getInstance());
        int[] iArr2 = this.digits;
        iArr2[2] = i2 / 10;
        iArr2[3] = i2 % 10;
        LogUtil.info(
                "WaterWaveView",
                "is24HourFormat:" + is24HourFormat + " " + digits[0] + " " + digits[1]);
        for (int i4 = 0; i4 < 4; i4++) {
            int i5 = this.digits[i4];
            if (i5 != lastDigits[i4]) {
                digitViews[i4].setImageResource(ClockConfig.styleDynamic3Drawables[i5]);
            }
            lastDigits[i4] = this.digits[i4];
        }
    }

    @Override
    public void removeView(View view) {
        LogUtil.debug("WaterWaveView", "removeView");
    }

    private class FrameListener implements SequentialFrameView.AnimationListener {
        private WeakReference ref;

        FrameListener(WeakReference weakReference) {
            this.ref = weakReference;
        }

        @Override
        public void onStop2() {
            WaterWaveView view = (WaterWaveView) ref.get();
            LogUtil.debug(
                    "WaterWaveView",
                    "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            // Only styles 0 and 3 continue the loop; other animated styles play their sequence
            // once for each 1001. While running, the fade starts one second after the last frame;
            // when paused it starts at once.
            if (style == 3 || style == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1002, 1000L);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            }
        }

        @Override
        public void onStart2() {
            WaterWaveView view = (WaterWaveView) ref.get();
            if (view != null) {
                LogUtil.debug("WaterWaveView", "onSequentialFrameAnimationStart");
                // Once the sequence starts, the first-frame image set in enterDynamicEffect is
                // cleared.
                if (frameView != null) {
                    frameView.setImageDrawable(null);
                }
            }
        }
    }
}
