/*
 * Shows a digital clock made of four digit text views and an AM/PM label over a frame-by-frame
 * background, inflated from a layout and added as this view's child. A main-looper handler drives
 * the background loop: message 1001 starts the frame sequence at full opacity, and the frame
 * listener's onStop2 posts 1002. Message 1002 fades the frame view out over 500 ms and, unless
 * paused, posts 1001 again 500 ms later. onPause and onResume stop and restart the loop, and
 * destroyAnimation releases the frame view. updateView runs once from initView and otherwise only
 * when called from outside, so callers keep the time current.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

public class DynamicClockView extends LinearLayout {
    private final static String TAG = "DynamicClockView";
    private GradientTextView hourFirstView;
    private GradientTextView hourSecondView;
    private GradientTextView minuteFirstView;
    private GradientTextView minuteSecondView;
    private TextView amPmView;
    private GradientRelativeGetWidth gradientRoot;

    private Context context;
    private FrameCallback frameListener = null;
    private SequentialFrameView frameView;
    /**
     * Handed to FrameCallback, which checks it for null before touching the frame view.
     */
    private final WeakReference mViewRef = new WeakReference(this);
    /**
     * Passed to the frame view through setPaint and nulled in destroyAnimation.
     */
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * styleId picks frame ids and durations from AnimationUtils2, and for 703 a fixed still
     * drawable.
     */
    private int styleId;
    /**
     * Mode 1, 2 or 4 animates and 3 or 10 shows a still frame; only modes 1 and 4 loop, through
     * onStop2.
     */
    private int mode;

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Set by onPause. While true, a finishing fade does not queue 1001, and onResume reads it to
     * know a restart is needed.
     */
    private boolean stopAnimation = false;

    // 1001 starts the frame animation, 1002 fades it out
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg=" + msg.what);
            switch (msg.what) {
                case 1001:
                    enterDynamicEffect();
                    // Cleared only after the restart has run, so onResume still sees true until
                    // 1001 is handled.
                    stopAnimation = false;
                    break;
                case 1002:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    public DynamicClockView(Context context, int mode, int styleId) {
        super(context);
        this.context = context;
        this.styleId = styleId;
        this.mode = mode;
        initView();
    }

    /**
     * Alpha is reset to 1 because the previous fade left it at 0.
     */
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            frameView.setAlpha(1.0f);
            frameView.start2();
        }
    }

    /**
     * Fades linearly from 1 to 0 over 500 ms. With the 1 s delay posted by onStop2, one loop cycle
     * is: play, wait 1 s, fade 0.5 s, pause 0.5 s.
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
                // With a linear interpolator the last update yields exactly 0.0f, so this branch
                // runs once per fade.
                if (floatAlphaValue == 0.0f) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation=" + stopAnimation);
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
     * Sets the frame ids and per-frame durations for the style, a repeat count of 1, the shared
     * paint and the listener. frameListener must already exist, and initView creates it before
     * this call.
     */
    private void initDynamicParams(int styleId) {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (frameView != null) {
            frameView.setFrameIds(AnimationUtils2.getFrameIds(styleId));
            frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(styleId));
            frameView.setRepeatCount(1);
            frameView.setPaint(paint);
            frameView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    /**
     * Inflates without a parent, wires the views and typefaces, and sets up the background by
     * mode. It then fills in the time and adds the root layout as this view's child.
     */
    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.style_dynamic_4, null);
        frameView = rootView.findViewById(R.id.dynamic_background);
        frameListener = new FrameCallback(mViewRef);

        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);

        RelativeLayout mRoot = rootView.findViewById(R.id.root);

        Typeface typeface = FontUtils.amPmTypeface;

        amPmView = rootView.findViewById(R.id.tv_am_pm_personal);

        hourFirstView = rootView.findViewById(R.id.tv_time_hour_first_num);
        hourSecondView = rootView.findViewById(R.id.tv_time_hour_second_num);
        minuteFirstView = rootView.findViewById(R.id.tv_time_minute_first_num);
        minuteSecondView = rootView.findViewById(R.id.tv_time_minute_second_num);

        amPmView.setTypeface(typeface);
        hourFirstView.setTypeface(FontUtils.digitTypeface);
        hourSecondView.setTypeface(FontUtils.digitTypeface);
        minuteFirstView.setTypeface(FontUtils.digitTypeface);
        minuteSecondView.setTypeface(FontUtils.digitTypeface);

        // modes 1, 2 and 4 play the frame animation; 3 and 10 only show a still frame
        if (mode == 2 || mode == 1 || mode == 4) {
            initDynamicParams(styleId);
            // The first start is delayed 200 ms after construction.
            handler.sendEmptyMessageDelayed(1001, 200);
        } else if (mode == 3 || mode == 10) {
            if (frameView != null) {
                // In the still modes only style 703 gets a fixed frame; other styles keep whatever
                // the layout supplies.
                if (styleId == 703) {
                    frameView.setImageResource(R.drawable.dynamic_bkg_anim4_49);
                }
            }
        }
        updateView();

        // WindowManager.LayoutParams is a ViewGroup.LayoutParams, so addView accepts it, with
        // centre gravity.
        final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.gravity = Gravity.CENTER;
        addView(mRoot, param);
    }

    /**
     * Splits the hour and minute into tens and units. In 12-hour format 0 maps to 12 and 13-23 map
     * to 1-11: 14:07 gives 0,2,0,7, 00:30 gives 1,2,3,0, and in 24-hour format 14:07 gives
     * 1,4,0,7.
     */
    private void updateTimeDigits(TextView hourFirst, TextView hourSecond, TextView minuteFirst, TextView minuteSecond) {
        int[] digits = new int[4];

        final boolean is24HourFormat = DateFormat.is24HourFormat(context);

        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
        }
        digits[0] = hour / 10;
        digits[1] = hour % 10;

        int minute = DateTimeUtils.getCurrentMinute();

        digits[2] = minute / 10;
        digits[3] = minute % 10;

        hourFirst.setText("" + digits[0]);
        hourSecond.setText("" + digits[1]);
        minuteFirst.setText("" + digits[2]);
        minuteSecond.setText("" + digits[3]);
    }

    /**
     * Afterwards pending fade updates and handler messages find frameView null and skip it. Only
     * one message kind is removed: 1002 if it is pending, otherwise 1001.
     */
    public void destroyAnimation() {
        if (frameView != null) {
            frameView.release();
            frameView = null;
            paint = null;
            frameListener = null;
        }
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        } else if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
    }

    /**
     * Restarts at once, but only after onPause and only in the animated modes.
     */
    public void onResume() {
        LogUtil.info(TAG, "onResume  mStopAnimation=" + stopAnimation);
        if (stopAnimation && (mode == 2 || mode == 1 || mode == 4)) {
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * The flag is set first, so a fade already running does not queue 1001 when it ends. Then both
     * pending messages are dropped.
     */
    public void onPause() {
        LogUtil.debug(TAG, "onPause");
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
     * In 24-hour format the AM/PM label is set to GONE; nothing here sets it visible again.
     */
    public void updateView() {
        LogUtil.info(TAG, "updateView");

        updateTimeDigits(hourFirstView, hourSecondView, minuteFirstView, minuteSecondView);

        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat) {
            amPmView.setVisibility(GONE);
        } else {
            String ampm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            amPmView.setText(ampm);
        }
    }

    /**
     * Reads the outer fields directly; the weak reference serves only as a null check.
     */
    private class FrameCallback implements SequentialFrameView.AnimationListener {
        private WeakReference mViewRef;

        FrameCallback(WeakReference viewRef) {
            mViewRef = viewRef;
        }

        /**
         * For style 703 this restores the fixed still frame. In modes 1 and 4 it posts the fade
         * after 1 s, or at once when paused. Mode 2 posts nothing, so it plays one pass.
         */
        @Override
        public void onStop2() {
            DynamicClockView view = (DynamicClockView) mViewRef.get();
            if (view != null && frameView != null) {
                if (styleId == 703) {
                    frameView.setImageResource(R.drawable.dynamic_bkg_anim4_49);
                }
            }
            if (mode == 1 || mode == 4) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            }
        }

        /**
         * Clears the frame view's current drawable, such as the style-703 still.
         */
        @Override
        public void onStart2() {
            final DynamicClockView view = (DynamicClockView) mViewRef.get();
            if (view != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
                if (frameView != null) {
                    frameView.setImageDrawable(null);
                }
            }
        }
    }
}
