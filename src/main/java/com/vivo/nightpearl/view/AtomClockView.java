/*
 * Shows a digital clock over a frame-by-frame background animation, and drives that animation
 * through a main-looper Handler that takes two messages: 1001 starts playback and 1002 fades the
 * background out. For styles 0 and 3 these messages chain into a loop. Message 1001 calls start2,
 * the frame callback's onStop2 posts 1002, and the end of the fade posts 1001 again after 500 ms
 * unless stopRequested is set. pauseAnimation sets that flag and drops pending messages, and
 * enterAnimation restarts playback after a pause. destroyAnimation releases the frame view, and
 * later handler work then skips the null background view.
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
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class AtomClockView extends LinearLayout {
    private Context context;
    private View rootView;
    private SequentialFrameView backgroundView;
    private TextView timeView;
    private TextView amPmView;
    /**
     * Set by pauseAnimation. While it is true, neither onStop2 nor the end of the fade schedules
     * the next cycle, and enterAnimation uses it to know that a restart is needed.
     */
    private boolean stopRequested = false;
    private FrameAnimationCallback frameListener;
    private Interpolator interpolator = new LinearInterpolator();
    private GradientRelativeLayout gradientRoot;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    /**
     * Handed to the frame callback, which checks it before it touches the background image.
     */
    private final WeakReference<AtomClockView> weakSelf = new WeakReference<>(this);
    /**
     * Chooses the animation behaviour: 4 shows only a still frame, 2 plays once and then clears
     * the device flag, and 0 and 3 loop through fade-out and replay.
     */
    private int clockStyle;
    // 1001 starts the frame animation, 1002 fades it out
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("AtomClockView" ,"handleMessage: msg = " + msg.what);
            if(msg.what == 1001) {
                enterDynamicEffect();
                // Cleared after playback starts, so that the fade which follows this run schedules
                // the next 1001.
                stopRequested = false;
            } else if(msg.what == 1002) {
                exitDynamicEffect();
            }
        }
    };

    public AtomClockView(Context context,int style) {
        super(context);
        this.context = context;
        this.clockStyle = style;
        initView();
    }

    private void initView() {
        LogUtil.debug("AtomClockView" ,"initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.style_atom_clock, null);
        backgroundView = rootView.findViewById(R.id.dynamic_background);
        timeView = rootView.findViewById(R.id.tv_time);
        amPmView = rootView.findViewById(R.id.tv_am_pm_personal);
        timeView.setTypeface(FontUtils.clockTypeface);
        amPmView.setTextColor(0xffeeeeee);
        amPmView.setTypeface(FontUtils.amPmTypeface);
        frameListener = new FrameAnimationCallback(weakSelf);

        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);
        // When isZplay() is true, moves the gradient container down 202 dp, converted to pixels
        // for this display. The cast requires the container's parent to be a RelativeLayout.
        if(DeviceUtils.getInstance().isZplay()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gradientRoot.getLayoutParams();
            params.topMargin = DimensUtils.dipToPx(context, 202);
            gradientRoot.setLayoutParams(params);
        }

        // Animates only when the style is not 4 and the DeviceUtils flag is on, and the first
        // playback waits 200 ms. Otherwise the frame view gets a static drawable, chosen by
        // isZplay().
        if(clockStyle != 4 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams();
            handler.sendEmptyMessageDelayed(1001, 200);
        } else {
            if(DeviceUtils.getInstance().isZplay()) {
                backgroundView.setImageResource(R.drawable.atom_clock_iqoo_anim_83);
            } else {
                backgroundView.setImageResource(R.drawable.atom_clock_anim_86);
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        updateView();
        addView(rootView, params);
    }

    public void updateView() {
        LogUtil.debug("AtomClockView" ,"updateView");
        String time = DateTimeUtils.getCurrentHourMinute();
        // The first two characters are read as the hour and then reduced modulo 12. For example,
        // "14:05" gives 2 and "00:30" gives 0.
        int hour = Integer.parseInt(time.substring(0, 2))%12;
        int minute = Integer.parseInt(time.substring(3));
        if(DateFormat.is24HourFormat(context)) {
            timeView.setText(time);
            amPmView.setVisibility(GONE);
        } else {
            String amPmString = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            // The hour is already reduced, so this turns 0 into 12 for noon and midnight. "00:30"
            // shows as "12:30" and "14:05" shows as "2:05", with the AM/PM label beside it.
            hour = hour%12 == 0 ? 12 : hour%12;
            timeView.setText(hour+time.substring(2));
            amPmView.setVisibility(VISIBLE);
            amPmView.setText(amPmString);
        }
    }

    /**
     * Ignores removal requests so the clock content stays attached.
     **/
    @Override
    public void removeView(View child) {
        LogUtil.debug("AtomClockView" ,"removeView");
    }

    /**
     * Configures the frame view once, before the first 1001 message arrives. It sets the frame ids
     * from AnimationUtils2 for 311, a redraw interval of 33, one repeat, the shared anti-alias and
     * bitmap-filter paint, and the callback that continues the cycle.
     */
    private void initDynamicParams() {
        LogUtil.debug("AtomClockView" , "initDynamicParams....");
        if(backgroundView != null) {
            backgroundView.setFrameIds(AnimationUtils2.getFrameIds(311));
            backgroundView.setInvalidateInterval(33);
            backgroundView.setRepeatCount(1);
            backgroundView.setPaint(paint);
            backgroundView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    private void enterDynamicEffect() {
        LogUtil.debug("AtomClockView" , "enterDynamicEffect....");
        if(backgroundView != null) {
            // Alpha is reset because a previous fade leaves the view at 0.
            backgroundView.setAlpha(1.0F);
            backgroundView.start2();
        }
    }

    /**
     * Fades the frame view from alpha 1 to 0 over 500 ms at a linear rate. On the final update,
     * when alpha reaches 0, it clears the image and, unless playback is paused, posts 1001 again
     * after 500 ms.
     */
    private void exitDynamicEffect() {
        LogUtil.debug("AtomClockView" , "exitDynamicEffect....");
        ValueAnimator mAnimation = ValueAnimator.ofFloat(1.0f, 0.0f);
        mAnimation.setInterpolator(interpolator);
        mAnimation.setDuration(500);
        mAnimation.start();
        mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                if(backgroundView != null) {
                    backgroundView.setAlpha(alpha);
                }
                // The exact comparison matches only the animator's last update, where the value
                // reaches its end value of 0.
                if(alpha == 0.0) {
                    LogUtil.debug("AtomClockView" , "onAnimationUpdate mStopAnimation = " + stopRequested);
                    if(backgroundView != null) {
                        backgroundView.setImageDrawable(null);
                        if(!stopRequested)
                            handler.sendEmptyMessageDelayed(1001, 500);
                    }
                }
            }
        });
    }

    public void setColor(int color) {
        LogUtil.info("AtomClockView" ,"setColor = "+color);
        // The color argument counts from 1, so 1 selects COLORS[0]. A value of 0 or below, or one
        // beyond the table, is out of range.
        gradientRoot.setColors(ColorUtils.COLORS[color-1]);
    }

    /**
     * Acts only after pauseAnimation has set the flag. It posts 1001 at once and clears the flag,
     * so a second call before the next pause does nothing.
     */
    public void enterAnimation() {
        LogUtil.info("AtomClockView" , "enterAnimation mStopAnimation = " + stopRequested);
        if(stopRequested) {
            handler.sendEmptyMessage(1001);
            stopRequested = false;
        }
    }

    /**
     * Sets the flag first, so that a callback already in flight does not schedule another cycle,
     * then stops the frames and drops any pending start or fade.
     */
    public void pauseAnimation() {
        LogUtil.debug("AtomClockView" , "pauseAnimation");
        stopRequested = true;
        if(backgroundView != null) {
            backgroundView.stop();
        }
        if(handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if(handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
    }

    /**
     * After the frame view is released and nulled, handler callbacks that still run skip it
     * through their null checks.
     */
    public void destroyAnimation() {
        LogUtil.debug("AtomClockView" , "destroyAnimation");
        if(backgroundView != null) {
            backgroundView.release();
            backgroundView = null;
            paint = null;
            frameListener = null;
        }
        if(handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        } else if(handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        // Turns the show-animation flag back on while the screen is interactive, because style 2
        // clears it after one playback.
        if(DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    private class FrameAnimationCallback implements SequentialFrameView.AnimationListener {

        private WeakReference<AtomClockView> viewRef;

        FrameAnimationCallback(WeakReference<AtomClockView> view) {
            this.viewRef = view;
        }

        @Override
        public void onStart2() {
            AtomClockView view = this.viewRef.get();
            if(view != null) {
                LogUtil.debug("AtomClockView" ,"onSequentialFrameAnimationStart");
                // Removes any still image from the frame view when frame playback begins.
                if(backgroundView != null) {
                    backgroundView.setImageDrawable(null);
                }
            }
        }

        @Override
        public void onStop2() {
            AtomClockView view = this.viewRef.get();
            LogUtil.debug("AtomClockView" , "onSequentialFrameAnimationEnd mStopAnimation = "+stopRequested);
            if(view != null) {
                // When playback ends, the view goes back to the still drawable, chosen by
                // isZplay().
                if(backgroundView != null) {
                    if(DeviceUtils.getInstance().isZplay()) {
                        backgroundView.setImageResource(R.drawable.atom_clock_iqoo_anim_83);
                    } else {
                        backgroundView.setImageResource(R.drawable.atom_clock_anim_86);
                    }
                }
            }
            // For style 2, clears the device flag so that later clocks built by initView show only
            // the still frame. Styles 3 and 0 hold the still frame for 1 s before fading, or fade
            // at once if playback is paused. Other styles stay on the still frame.
            if(clockStyle == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            } else if(clockStyle == 3 || clockStyle == 0) {
                if(!stopRequested) {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            }
        }
    }

}
