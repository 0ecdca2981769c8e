/*
 * Shows the time over a looping frame-sequence background with a gradient layer, for several style
 * types. The loop runs on a main-looper `Handler`. A `DYNAMIC_EFFECT` message starts the frames.
 * When they end, `FrameListener` posts `PLANET_EARTH_DISMISS` for styles 0 and 3, and the handler
 * fades the frame view out over 500 ms. At alpha 0 the fade posts `DYNAMIC_EFFECT` again after 500
 * ms. The shared `stopAnimation` flag, set by `pauseAnimation`, breaks this cycle, and
 * `enterAnimation` resumes it. Style 2 plays once and then clears a device-wide flag that gates
 * `startAnimation` and later setup. `destroyAnimation` releases the frame view and drops pending
 * steps.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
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

import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.lang.ref.WeakReference;

import com.vivo.nightpearl.utils.LogUtil;

public class PlanetClockView extends LinearLayout {

    private static final String TAG = "PlanetClockView";

    private Context context;
    /**
     * Set by `pauseAnimation` and cleared when `DYNAMIC_EFFECT` is handled or by `enterAnimation`.
     * It decides whether a finished fade reschedules the frames and how soon a finished sequence
     * fades.
     */
    private boolean stopAnimation = false;
    private View rootView;
    private SequentialFrameView dynamicView;
    private TextView timeView;
    private TextView dateView;
    private FrameListener frameListener;
    private Interpolator interpolator = new LinearInterpolator();
    private static final int DYNAMIC_EFFECT = 1001;
    private static final int PLANET_EARTH_DISMISS = 1002;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handed to `FrameListener`, where `onStart2` checks the referent before touching the frame
     * view.
     */
    private final WeakReference weakSelf = new WeakReference(this);
    private GradientRelativeLayout gradientLayout;
    private int styleType;

    /**
     * Bound to the main looper, so every loop step runs on the UI thread in posting order,
     * whatever thread posted it.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            int message = msg.what;
            switch (message) {
                case DYNAMIC_EFFECT:
                    enterDynamicEffect();
                    // Cleared after starting so that a later end of the sequence and the fade
                    // continue the loop.
                    stopAnimation = false;
                    break;
                case PLANET_EARTH_DISMISS:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    /**
     * An inner class, so it reads the outer fields (`styleType`, `stopAnimation`, `dynamicView`,
     * `messageHandler`) directly.
     */
    private class FrameListener implements SequentialFrameView.AnimationListener {
        private WeakReference viewRef;

        FrameListener(WeakReference viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void onStop2() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            if (styleType == 2) {
                // Turning the device-wide flag off makes later `startAnimation` calls return
                // early. New instances then show the static last frame instead. `destroyAnimation`
                // turns the flag back on while the screen is interactive.
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            } else if (styleType == 3 || styleType == 0) {
                // While running normally, the last frame is held for 1000 ms before fading. If
                // paused, the fade starts immediately.
                if (!stopAnimation) {
                    messageHandler.sendEmptyMessageDelayed(PLANET_EARTH_DISMISS, 1000L);
                } else {
                    messageHandler.sendEmptyMessage(PLANET_EARTH_DISMISS);
                }
            }
        }

        @Override
        public void onStart2() {
            PlanetClockView owner = (PlanetClockView) this.viewRef.get();
            if (owner != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
                if (dynamicView != null) {
                    // Clears the placeholder image set by `enterDynamicEffect` so the sequence
                    // frames are not drawn over it.
                    dynamicView.setImageDrawable(null);
                }
            }
        }
    }

    public PlanetClockView(Context context, int styleType) {
        super(context, null);
        this.context = context;
        this.styleType = styleType;
        initView();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // `rootView` was inflated without a parent, so it is attached here, centred, after
        // `initView` has filled it.
        this.addView(rootView, layoutParams);
    }

    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (dynamicView != null) {
            // Shows the first frame at full alpha, undoing the previous fade-out before the
            // sequence starts.
            dynamicView.setImageResource(R.drawable.planet_clock_anim_0);
            dynamicView.setAlpha(1F);
            dynamicView.start2();
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // A linear fade of the frame view from 1 to 0 over 500 ms.
        ValueAnimator dismissAnimator = ValueAnimator.ofFloat(1F, 0F);
        dismissAnimator.setInterpolator(interpolator);
        dismissAnimator.setDuration(500);
        dismissAnimator.start();
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (dynamicView != null) {
                    dynamicView.setAlpha(alpha);
                }
                // Only the final update reaches exactly 0. It clears the image and, unless paused,
                // restarts the frames 500 ms later. One cycle is therefore the frame run, plus
                // 1000 ms hold, plus 500 ms fade, plus 500 ms gap.
                if (alpha == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (dynamicView != null) {
                        dynamicView.setImageDrawable(null);
                        if (!stopAnimation) {
                            messageHandler.sendEmptyMessageDelayed(DYNAMIC_EFFECT, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * After this, `dynamicView` is null, so `enterDynamicEffect` and the listener's null checks
     * turn any later step into a no-op. The device-wide flag is restored only while the screen is
     * interactive.
     */
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        if (dynamicView != null) {
            dynamicView.release();
            dynamicView = null;
            paint = null;
            frameListener = null;
        }
        if (messageHandler.hasMessages(PLANET_EARTH_DISMISS)) {
            messageHandler.removeMessages(PLANET_EARTH_DISMISS);
        } else if (messageHandler.hasMessages(DYNAMIC_EFFECT)) {
            messageHandler.removeMessages(DYNAMIC_EFFECT);
        }
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    /**
     * Restarts only after a pause. If the animation was never paused, the call does nothing.
     */
    public void enterAnimation() {
        LogUtil.info(TAG, "enterAnimation mStopAnimation = " + stopAnimation);
        if (stopAnimation) {
            messageHandler.sendEmptyMessage(DYNAMIC_EFFECT);
            stopAnimation = false;
        }
    }

    /**
     * Stops the frames and removes both pending messages. Setting `stopAnimation` also keeps a
     * fade that is already running from rescheduling.
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        stopAnimation = true;
        if (dynamicView != null) {
            dynamicView.stop();
        }
        if (messageHandler.hasMessages(PLANET_EARTH_DISMISS)) {
            messageHandler.removeMessages(PLANET_EARTH_DISMISS);
        }
        if (messageHandler.hasMessages(DYNAMIC_EFFECT)) {
            messageHandler.removeMessages(DYNAMIC_EFFECT);
        }
    }

    /**
     * The parameter shadows the `styleType` field. Style 3 gets 42 dp text raised by 4 dp, and
     * other styles get 48 dp with no offset. The time view's parent must use `RelativeLayout`
     * params for the cast.
     */
    public void adjustTimeLayout(int styleType, int type) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
        if (styleType == 3) {
            params.topMargin = DimensUtils.dipToPx(context, -4f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        } else {
            params.topMargin = DimensUtils.dipToPx(context, 0f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        }
        FontUtils.applyTypeface(timeView, styleType, type);
        timeView.setLayoutParams(params);
    }

    /**
     * Sends the first `DYNAMIC_EFFECT` immediately, unless the device-wide flag is off.
     */
    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation");
        if (!DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            return;
        }
        messageHandler.sendEmptyMessage(DYNAMIC_EFFECT);
    }

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (this.dynamicView != null) {
            // A 33 ms interval gives about 30 frames per second, and the sequence plays once per
            // `start2`. The handler loop drives the repetition.
            dynamicView.setFrameIds(AnimationUtils2.getFrameIds(320));
            dynamicView.setInvalidateInterval(33);
            dynamicView.setRepeatCount(1);
            dynamicView.setPaint(paint);
            dynamicView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    private void initView() {
        LogUtil.debug(TAG, "initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.style_planet, null);
        dynamicView = rootView.findViewById(R.id.dynamic_background);
        timeView = rootView.findViewById(R.id.tv_time);
        dateView = rootView.findViewById(R.id.tv_date);
        frameListener = new FrameListener(weakSelf);
        gradientLayout = rootView.findViewById(R.id.gradient_root_without_background);
        // Styles 4 and 10, or a cleared device flag, get a static last-frame image. Style 2 is
        // configured but waits for `startAnimation`. Other styles start themselves after 200 ms.
        if (styleType != 4 && styleType != 10 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams();
            if (styleType != 2) {
                messageHandler.sendEmptyMessageDelayed(DYNAMIC_EFFECT, 200);
            }
        } else {
            dynamicView.setImageResource(R.drawable.planet_clock_anim_68);
        }
        // thumbnail style
        if (styleType == 4) {
            rootView.setScaleX(1.2f);
            rootView.setScaleY(1.2f);
            // `INVISIBLE` hides the gradient but keeps its layout space.
            gradientLayout.setVisibility(View.INVISIBLE);
        }
        timeView.setTypeface(FontUtils.clockTypeface);
        updateView();
    }

    /**
     * Always reads the current clock. In 12-hour mode "13:05" shows "1:05" and "00:20" shows
     * "12:20".
     */
    public void updateView() {
        LogUtil.debug(TAG, "updateView");
        String timeFormat = DateTimeUtils.getCurrentHourMinute();
        int hour = Integer.parseInt(timeFormat.substring(0, 2)) % 12;
        if (DateFormat.is24HourFormat(context)) {
            timeView.setText(timeFormat);
        } else {
            hour = hour % 12;
            hour = (hour == 0) ? 12 : hour;
            String str = hour + timeFormat.substring(2);
            timeView.setText(str);
        }
    }

    public void setColor(int index) {
        LogUtil.info(TAG, "setColor=" + index);
        // `index` is 1-based: 1 selects `COLORS[0]`. Zero or a value past the array length throws.
        gradientLayout.setColors(ColorUtils.COLORS[index - 1]);
    }
}
