/*
 * Shows a digital clock over a background picked by the SunTimeUtils scene, either animated frames
 * or a still image. In mode 2 the background cross-fades when the current time passes a sunrise,
 * noon, sunset or night time. Modes 1 and 4 loop a frame animation, while scene 1 keeps a still
 * background. A main-thread handler drives the loop with message 1001, which starts the frames,
 * and 1002, which fades them out; the frame listener and the fade callback post these to each
 * other. The owner must call onPause, onResume and onDestroy to stop, restart and release the
 * loop.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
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

import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SunTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DynamicSenseClockView extends LinearLayout {
    /**
     * 当前动画状态
     */
    private boolean stopAnimation = false;

    /**
     * Scene ID from SunTimeUtils, also used as the index into
     * ClockConfig.dynamicSenseBkgDrawables.
     */
    private int styleIndex;
    private GradientRelativeGetWidth gradientRoot;
    private int mode;
    private int dynamicId;
    private Context context;
    private TextView timeView,amPmView;
    /**
     * Time of the previous updateView, used in mode 2 to detect which sun time has been crossed
     * since then.
     */
    private long lastUpdateTime;
    private SequentialFrameView frameView;
    private FrameListener frameListener = null;
    /**
     * Handed to FrameListener, which checks it before changing the frame view's image.
     */
    private final WeakReference<DynamicSenseClockView> selfRef = new WeakReference<DynamicSenseClockView>(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Interpolator interpolator = new LinearInterpolator();

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("DynamicSenseClockView", "handleMessage: msg=" + msg.what);
            // 1001 starts a frame run and then clears stopAnimation; 1002 starts the fade-out.
            if (msg.what == 1001) {
                enterDynamicEffect();
                stopAnimation = false;
            } else if (msg.what == 1002 ){
                exitDynamicEffect();
            }
        }
    };

    /**
     * mode selects the behaviour per mode described above, and dynamicId is the frame set that
     * updateView loads in modes 1 and 4.
     */
    public DynamicSenseClockView(Context context, int mode, int dynamicId) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.dynamicId = dynamicId;
        initViews();
    }

    private void initViews() {
        LayoutInflater lif = LayoutInflater.from(context);
        View contentView = lif.inflate(R.layout.style_dynamic_sense_clock, null);
        frameView = contentView.findViewById(R.id.dynamic_background);
        frameListener = new FrameListener(selfRef);
        timeView = contentView.findViewById(R.id.tv_time);
        gradientRoot= contentView.findViewById(R.id.gradient_root_without_background);
        RelativeLayout rootView = contentView.findViewById(R.id.root);
        amPmView = contentView.findViewById(R.id.tv_am_pm_personal);
        timeView.setTypeface(FontUtils.dynamicClockTypeface);
        FontUtils.applyTypeface(306,false,timeView);
        styleIndex = SunTimeUtils.getInstance().getSceneId();

        // Scene 1 always gets its still background. Any other scene plays frame set 313 after 200
        // ms if mode is not 3 and DeviceUtils still allows the animation; otherwise it also shows
        // its still background.
        if (styleIndex == 1){
            if (frameView != null) {
                frameView.setImageResource(ClockConfig.dynamicSenseBkgDrawables[styleIndex]);
            }
        } else if (mode != 3
                && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams(313);
            handler.sendEmptyMessageDelayed(1001, 200);
        } else {
            if (frameView != null) {
                frameView.setImageResource(ClockConfig.dynamicSenseBkgDrawables[styleIndex]);
            }
        }
        // Set before the first updateView so that mode 2 only cross-fades for sun times passed
        // after construction.
        lastUpdateTime = System.currentTimeMillis();
        updateView();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView,params);
    }

    /**
     * Loads frame IDs and per-frame durations for the given set, plays it once per start and
     * reports start and stop to frameListener. The parameter hides the dynamicId field.
     */
    private void initDynamicParams(int dynamicId) {
        LogUtil.debug("DynamicSenseClockView", "initDynamicParams....");
        //初始化动画View的各种属性
        if (frameView != null) {
            frameView.setFrameIds(AnimationUtils2.getFrameIds(dynamicId));
            frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(dynamicId));
            frameView.setRepeatCount(1);
            frameView.setPaint(paint);
            frameView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    /**
     * Inner class that reads the outer view's fields directly; the weak reference only gates the
     * image changes.
     */
    private class FrameListener implements SequentialFrameView.AnimationListener {
        private WeakReference<DynamicSenseClockView> ownerRef;

        FrameListener(WeakReference<DynamicSenseClockView> viewRef) {
            ownerRef = viewRef;
        }

        @Override
        public void onStart2() {
            DynamicSenseClockView view = ownerRef.get();
            if (view != null) {
                LogUtil.debug("DynamicSenseClockView", "onSequentialFrameAnimationStart");
                // Clears the still image so only the frames are drawn during the run.
                if (frameView != null) {
                    frameView.setImageDrawable(null);
                }
            }
        }

        @Override
        public void onStop2() {
            DynamicSenseClockView view = ownerRef.get();
            if (view != null) {
                if (frameView != null) {
                    // Restores the current scene's still background after the run.
                    frameView.setImageResource(ClockConfig.dynamicSenseBkgDrawables[styleIndex]);
                }
            }

            // In mode 2 a finished run clears the DeviceUtils flag, so later views skip the
            // start-up animation until onDestroy sets the flag again while the screen is
            // interactive.
            if (mode == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            } else if (mode == 1 || mode == 4) {
                // Modes 1 and 4 keep looping except for frame set 313 on scene 1. When paused, the
                // exit is sent at once so the fade still runs.
                if (!(dynamicId == 313 && styleIndex == 1)) {
                    //动画结束1s后退出
                    if(!stopAnimation) {
                        handler.sendEmptyMessageDelayed(1002, 1000);
                    } else {
                        handler.sendEmptyMessage(1002);
                    }
                }
            }
        }
    };

    private void enterDynamicEffect() {
        LogUtil.debug("DynamicSenseClockView", "enterDynamicEffect....");
        // Alpha goes back to 1 because the previous fade left the view at 0.
        if (frameView != null) {
            frameView.setAlpha(1.0f);
            frameView.start2();
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug("DynamicSenseClockView", "exitDynamicEffect....");
        // Fades the frame view linearly from 1 to 0 over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (frameView != null) {
                    frameView.setAlpha(alpha);
                }
                // On the final update, at 0, the image is cleared. Unless the view is paused, the
                // next run starts 500 ms later, so one cycle is the frame run, a 1 s wait, a 500
                // ms fade and a 500 ms gap.
                if (alpha == 0.0) {
                    LogUtil.debug("DynamicSenseClockView", "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (frameView != null) {
                        frameView.setImageDrawable(null);
                        if(!stopAnimation) {
                            handler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called by the owner to refresh the clock text. In mode 2 it also checks the sun times, and
     * in modes 1 and 4 it reloads the frame parameters for dynamicId.
     */
    public void updateView() {
        LogUtil.info("DynamicSenseClockView", "updateView");

        if (mode == 2) {
            long now = System.currentTimeMillis();
            long morningSunArise = SunTimeUtils.getInstance().getAmTimeMillis();
            long noon = SunTimeUtils.getInstance().getNoonTimeMillis();
            long afternoonSunDown = SunTimeUtils.getInstance().getPmTimeMillis();
            long night = SunTimeUtils.getInstance().getNightTimeMillis();

            // Only the first boundary t with lastUpdateTime < t <= now is played. For example, if
            // the last call came before noon and now is after noon but before sunset, transition 1
            // runs.
            if (lastUpdateTime < morningSunArise && now >= morningSunArise) {
                playTransition(0);
            } else if (lastUpdateTime < noon && now >= noon) {
                playTransition(1);
            } else if (lastUpdateTime < afternoonSunDown && now >= afternoonSunDown) {
                playTransition(2);
            } else if (lastUpdateTime < night && now >= night) {
                playTransition(3);
            }
            lastUpdateTime = now;
        } else if (mode == 4 || mode == 1) {
            initDynamicParams(dynamicId);
        }

        boolean isMode24 = is24Hour();
        String str = DateTimeUtils.getCurrentHourMinute();
        if (isMode24) {
            timeView.setText(str);
            amPmView.setVisibility(View.GONE);
        } else {
            // Expects a two-digit hour at the start. For example, "12:10" gives 0, shown as
            // "12:10", and "09:30" gives 9, shown as "9:30".
            int mHour = Integer.parseInt(str.substring(0, 2));
            String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            int mHour12 = mHour % 12;
            int displayHour = mHour12 == 0? 12 : mHour12;
            String displayHourStr = displayHour + str.substring(2);
            timeView.setText(displayHourStr);
            amPmView.setText(amPmText);
        }

    }

    /**
     * State 0 to 3 (sunrise, noon, sunset, night, as called from updateView) fades to the
     * background with the same index. The source image depends on the SunTimeUtils day flag: state
     * 0 with flag 1 fades from index 2, and with any other flag from index 3. State 2 fades from 1
     * for flags 0 and 1, otherwise from 0. The cross-fade takes 250 ms.
     */
    public void playTransition(int state) {
        int tmpDayFlag = SunTimeUtils.getInstance().getDayFlag();
        int fromId;
        int toId;
        if (state == 0) {
            if (tmpDayFlag == 0) {
                fromId = ClockConfig.dynamicSenseBkgDrawables[3];
                toId = ClockConfig.dynamicSenseBkgDrawables[0];
            } else if (tmpDayFlag == 1) {
                fromId = ClockConfig.dynamicSenseBkgDrawables[2];
                toId = ClockConfig.dynamicSenseBkgDrawables[0];
            } else {
                fromId = ClockConfig.dynamicSenseBkgDrawables[3];
                toId = ClockConfig.dynamicSenseBkgDrawables[0];
            }
        } else if (state == 1) {
            fromId = ClockConfig.dynamicSenseBkgDrawables[0];
            toId = ClockConfig.dynamicSenseBkgDrawables[1];
        } else if (state == 2) {
            if (tmpDayFlag == 0) {
                fromId = ClockConfig.dynamicSenseBkgDrawables[1];
                toId = ClockConfig.dynamicSenseBkgDrawables[2];
            } else if (tmpDayFlag == 1) {
                fromId = ClockConfig.dynamicSenseBkgDrawables[1];
                toId = ClockConfig.dynamicSenseBkgDrawables[2];
            } else {
                fromId = ClockConfig.dynamicSenseBkgDrawables[0];
                toId = ClockConfig.dynamicSenseBkgDrawables[2];
            }
        } else {
            fromId = ClockConfig.dynamicSenseBkgDrawables[2];
            toId = ClockConfig.dynamicSenseBkgDrawables[3];
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                getResources().getDrawable(fromId),
                getResources().getDrawable(toId)
        });
        frameView.setImageDrawable(transitionDrawable);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition((int) (250));
    }

    /**
     * color is 1-based, so 1 selects ColorUtils.COLORS[0].
     */
    public void setColor(int color) {
        LogUtil.info("DynamicSenseClockView", "setColor = "+color);
        gradientRoot.setColors(ColorUtils.COLORS[color - 1]);
    }

    private boolean is24Hour() {
        return DateFormat.is24HourFormat(context);
    }

    public void onResume() {
        LogUtil.info("DynamicSenseClockView", "onResume  mStopAnimation = " + stopAnimation);
        // Restarts the loop only if it was paused and the scene is not 1, which only shows a still
        // background.
        if (stopAnimation && styleIndex != 1) {
            handler.sendEmptyMessage(1001);
        }
    }

    public void onPause() {
        LogUtil.debug("DynamicSenseClockView", "onPause");
        // Stops the frames and drops pending start and exit messages so nothing runs while paused.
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
     * Releases the frame view and drops its paint and listener. After this, the listener and fade
     * callbacks skip their image work because frameView is null.
     */
    public void onDestroy() {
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

        // Re-enables the start-up animation for the next view only when the screen is interactive.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

}
