/*
 * Shows a clock whose four digits are image views picked from ClockConfig.styleDynamic1Drawables,
 * plus an AM/PM label, over a frame animation that always uses style 700. A main-looper handler
 * runs the loop: 1001 sets a fixed drawable at alpha 0.8 and starts the frames, onStop2 posts 1002
 * in modes 0 and 3, and 1002 fades out over 500 ms and then queues 1001 unless paused. Modes 4 and
 * 10 show one still frame and never start the loop. pauseAnimation and enterAnimation stop and
 * resume the loop, destroyAnimation releases the frame view, and updateView reloads only the digit
 * images that changed.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.ClockConfig;

public class FaultArtView extends LinearLayout {
    private final static String TAG = "FaultArtView";
    /**
     * Set by pauseAnimation. While true, a finishing fade does not requeue 1001, and
     * enterAnimation reads it to decide on a restart.
     */
    private boolean stopAnimation = false;
    private int mode;
    private SequentialFrameView frameView;
    private View rootView;
    private Context context;
    private Interpolator interpolator = new LinearInterpolator();
    private FrameCallback frameListener;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final WeakReference mViewRef = new WeakReference(this);
    private GradientImageView[] imageViews;
    private GradientTextView amPmView;
    private RelativeLayout gradientRoot;

    // 1001 starts the frame animation, 1002 fades it out
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1001:
                    enterDynamicEffect();
                    stopAnimation = false;
                    break;
                case 1002:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            frameView.setImageResource(R.drawable.dynamic_bkg_anim1_0);
            // Alpha 0.8 leaves the animated background partly transparent.
            frameView.setAlpha(0.8f);
            frameView.start2();
        }
    }

    /**
     * Fades linearly from 1 to 0 over 500 ms. At exactly 0 it clears the image and, unless paused,
     * queues 1001 after 500 ms.
     */
    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatAlphaValue = (float) animation.getAnimatedValue();
                if (frameView != null) {
                    frameView.setAlpha(floatAlphaValue);
                }
                if (floatAlphaValue == 0.0f) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (frameView != null) {
                        frameView.setImageDrawable(null);
                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses style 700's frames and durations in every mode. frameListener must exist first, and
     * initView creates it before this call.
     */
    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (frameView != null) {
            frameView.setFrameIds(AnimationUtils2.getFrameIds(700));
            frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(700));
            frameView.setRepeatCount(1);
            frameView.setPaint(paint);
            frameView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    private void initView() {
        LogUtil.debug(TAG, "initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.style_dynamic_1, null);
        frameView = rootView.findViewById(R.id.dynamic_background);
        imageViews = new GradientImageView[4];
        for (int i = 0; i < 4; i++) {
            // The order of these ids must match the digits[] indices used in updateView: hour
            // tens, hour units, minute tens, minute units.
            imageViews[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
        }

        amPmView = rootView.findViewById(R.id.tv_am_pm);
        amPmView.setTypeface(FontUtils.amPmTypeface);

        frameListener = new FrameCallback(mViewRef);

        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);
        // modes 4 and 10 only show a still frame
        if (mode == 4 || mode == 10) {
            frameView.setImageResource(R.drawable.dynamic_bkg_anim1_35);
        } else {
            initDynamicParams();
            // The first start is delayed 200 ms after construction.
            handler.sendEmptyMessageDelayed(1001, 200);
        }

        final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.gravity = Gravity.CENTER;
        // Digits are filled in before the root is attached.
        updateView();
        addView(rootView, param);
    }

    /**
     * Starts at -1 so that all four images load on the first updateView.
     */
    private int[] lastDigits = {-1, -1, -1, -1};
    /**
     * Reused across calls and holds the digits last computed.
     */
    int[] digits = new int[4];

    /**
     * Only logs, so views passed here stay attached.
     */
    @Override
    public void removeView(View view) {
        LogUtil.debug(TAG, "removeView");
    }

    /**
     * initView runs from here and reads mode, so mode must be assigned first.
     */
    public FaultArtView(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        initView();
    }

    /**
     * Afterwards handler messages and fade updates find frameView null and skip it. Only one
     * message kind is removed: 1002 if pending, otherwise 1001.
     */
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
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

    public void enterAnimation() {
        LogUtil.info(TAG, "enterAnimation mStopAnimation = " + stopAnimation);
        // Acts only after pauseAnimation and never in the still modes 4 and 10; the flag is also
        // cleared here, not just when 1001 is handled.
        if (stopAnimation && mode != 4 && mode != 10) {
            handler.sendEmptyMessage(1001);
            stopAnimation = false;
        }
    }

    /**
     * The flag is set before the frame view is stopped. If onStop2 runs while paused, it posts
     * 1002 at once, and that fade ends without a restart.
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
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

    /**
     * Reads HOUR_OF_DAY (0-23) and, in 12-hour format, maps 0 to 12 and 13-23 to 1-11. For
     * example, 15:42 gives digits 0,3,4,2 and 00:05 gives 1,2,0,5.
     */
    public void updateView() {
        LogUtil.debug(TAG, "updateView");
        final boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (is24HourFormat) {
            amPmView.setVisibility(GONE);
        } else {
            String ampm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            amPmView.setText(ampm);
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
        }
        digits[0] = hour / 10;
        digits[1] = hour % 10;

        int minute = DateTimeUtils.getMinute(Calendar.getInstance());

        digits[2] = minute / 10;
        digits[3] = minute % 10;

        LogUtil.info(TAG, "is24HourFormat:" + is24HourFormat + " " + digits[0] + " " + digits[1]);

        // only reload a digit image when that digit changed
        for (int index = 0; index < 4; index++) {
            int number = digits[index];
            if (number != lastDigits[index]) {
                // The digit value 0-9 indexes styleDynamic1Drawables directly.
                imageViews[index].setImageResource(ClockConfig.styleDynamic1Drawables[number]);
            }
            // Recorded every pass, so a digit repeated on the next call skips the reload.
            lastDigits[index] = digits[index];
        }
    }

    private class FrameCallback implements SequentialFrameView.AnimationListener {
        private WeakReference mViewRef;

        FrameCallback(WeakReference viewRef) {
            mViewRef = viewRef;
        }

        /**
         * In modes 0 and 3 this posts the fade after 1 s, or immediately when paused. Other
         * animated modes post nothing, so they play a single pass.
         */
        @Override
        public void onStop2() {
            FaultArtView view = (FaultArtView) mViewRef.get();
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            if (mode == 3 || mode == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            }
        }

        /**
         * Clears the frame view's current drawable, such as the one set in enterDynamicEffect.
         */
        @Override
        public void onStart2() {
            final FaultArtView view = (FaultArtView) mViewRef.get();
            if (view != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
                if (frameView != null) {
                    frameView.setImageDrawable(null);
                }
            }
        }
    }
}
