/*
 * Renders an hour/minute clock as four digit images over a frame-by-frame animated background that
 * can loop. A Handler on the main looper drives the loop. MSG_START_FRAME plays the frame
 * sequence. For styles 3 and 0, the listener's onStop2 then posts MSG_STOP_FRAME.
 * exitDynamicEffect fades the background out over 500 ms and posts MSG_START_FRAME again 500 ms
 * later. The stopAnimation flag is shared by the handler, the listener and the public pause and
 * enter methods, and it decides whether the cycle re-arms. After destroyAnimation nulls frameView,
 * the null checks in the callbacks stop late callbacks from touching it.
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

public class BrokenStarView extends LinearLayout {
    private static final String TAG = "BrokenStarView";

    private static final int MSG_START_FRAME = 1001;
    private static final int MSG_STOP_FRAME = 1002;

    private View rootView;
    private SequentialFrameView frameView;
    private FrameAnimationListener frameListener;
    private GradientImageView[] digitViews;
    private TextView amPmView;
    private Context context;
    private int style;
    private RelativeLayout gradientRoot;
    /**
     * Set by pauseAnimation and cleared when a start message runs. While it is true, the fade-out
     * schedules no further start, and onStop2 fades out at once instead of after one second.
     */
    private boolean stopAnimation = false;
    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handed to the frame listener, which uses it in onStart2 to do nothing once this view has
     * been collected.
     */
    private final WeakReference<BrokenStarView> selfRef = new WeakReference<BrokenStarView>(this);
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33f,0f,0.67f,1f);
    /**
     * Starts at -1, a value no digit takes, so the first updateView sets all four images.
     */
    private int[] lastDigits = new int[] {-1, -1, -1, -1};
    /**
     * Reused buffer that updateView fills with hour tens, hour units, minute tens and minute
     * units.
     */
    int[] digits = new int[4];
    public BrokenStarView(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        initView();
    }

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (frameView != null) {
            // Frame ids and per-frame intervals come from the same set, so the two arrays stay in
            // step frame for frame.
            frameView.setFrameIds(AnimationUtils2.getFrameIds(701));
            frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(701));
            frameView.setRepeatCount(1);
            frameView.setPaint(paint);
            frameView.setSequentialFrameAnimationListener(frameListener);
        }
    }

    private void enterDynamicEffect(){
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            // Shows the first frame as a still image until the sequence starts; onStart2 then
            // clears it.
            frameView.setImageResource(R.drawable.dynamic_bkg_anim2_0);
            frameView.setAlpha(0.9f);
            frameView.start2();
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Alpha runs from 1 to 0 over 500 ms. With the linear interpolator the last update
        // delivers exactly 0, which is the cue to clear the image and, unless paused, to queue the
        // next start 500 ms later.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if ( frameView != null) {
                    frameView.setAlpha(value);
                }
                if (value == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if(frameView != null){
                        frameView.setImageDrawable(null);
                        if(!stopAnimation) {
                            handler.sendEmptyMessageDelayed(MSG_START_FRAME, 500L);
                        }
                    }
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initView posts the first start message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case MSG_START_FRAME:
                    enterDynamicEffect();
                    stopAnimation = false;
                    break;

                case MSG_STOP_FRAME:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    private void initView() {
        LogUtil.debug(TAG, "initView");
        // Inflated without a parent and added only at the end of initView, after updateView has
        // set the digits.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_dynamic_2, null);
        frameView = rootView.findViewById(R.id.dynamic_background);
        digitViews = new GradientImageView[4];
        for (int i = 0; i < 4; i++) {
            digitViews[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
        }
        amPmView = rootView.findViewById(R.id.tv_am_pm_personal);
        amPmView.setTypeface(FontUtils.amPmTypeface);

        frameListener = new FrameAnimationListener(selfRef);
        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);

        // Styles 4 and 10 show a fixed frame and never start the loop. All other styles configure
        // the sequence and start it after 200 ms.
        if(style == 4 || style == 10) {
            frameView.setImageResource(R.drawable.dynamic_bkg_anim2_35);
        }else{
            initDynamicParams();
            handler.sendEmptyMessageDelayed(MSG_START_FRAME, 200L);
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        updateView();
        addView(rootView, params);
    }

    /**
     * A non-static inner class, so it reads frameView, style and stopAnimation of the enclosing
     * view directly.
     */
    private class FrameAnimationListener implements SequentialFrameView.AnimationListener {
        private WeakReference<BrokenStarView> outerRef;

        FrameAnimationListener(WeakReference<BrokenStarView> outerRef) {
            this.outerRef = outerRef;
        }

        @Override
        public void onStart2() {
            BrokenStarView outer = outerRef.get();
            if (outer != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
                if(frameView != null) {
                    frameView.setImageDrawable(null);
                }
            }
        }

        @Override
        public void onStop2() {
            BrokenStarView outer = outerRef.get();
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);

            // Only styles 3 and 0 loop; for any other style nothing is posted after the sequence
            // ends.
            if ((style == 3) || (style == 0)) {
                // Normally the last frame holds for 1000 ms before the fade; when paused, the fade
                // starts at once.
                if(!stopAnimation){
                    handler.sendEmptyMessageDelayed(MSG_STOP_FRAME, 1000);
                }else{
                    handler.sendEmptyMessage(MSG_STOP_FRAME);
                }
            }
        }
    }

    /**
     * After this call frameView is null, so enterDynamicEffect and the animator and listener
     * callbacks do nothing. A pending stop message is checked first; the start message is removed
     * only when no stop message was pending.
     */
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        if(frameView != null) {
            frameView.stop();
            frameView.release();
            paint = null;
            frameView = null;
            frameListener = null;
        }
        if(handler.hasMessages(MSG_STOP_FRAME)){
            handler.removeMessages(MSG_STOP_FRAME);
        }else if(handler.hasMessages(MSG_START_FRAME)){
            handler.removeMessages(MSG_START_FRAME);
        }
    }

    public void enterAnimation(){
        LogUtil.info(TAG, "enterAnimation mStopAnimation = " + stopAnimation);
        // Restarts only after a pause, so calling this while the loop runs queues no second start.
        if(stopAnimation) {
            handler.sendEmptyMessage(MSG_START_FRAME);
            stopAnimation = false;
        }
    }

    public void pauseAnimation(){
        LogUtil.debug(TAG, "pauseAnimation");
        // Both queued messages are removed, so neither a pending fade nor a restart runs while
        // paused.
        stopAnimation = true;
        if(frameView != null){
            frameView.stop();
        }
        if(handler.hasMessages(MSG_STOP_FRAME)){
            handler.removeMessages(MSG_STOP_FRAME);
        }
        if(handler.hasMessages(MSG_START_FRAME)){
            handler.removeMessages(MSG_START_FRAME);
        }
    }

    public void updateView() {
        LogUtil.debug(TAG, "updateView");
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        Calendar calendar = Calendar.getInstance();
        // Example: in 12-hour mode, 21:05 gives hour 9 and digits 0, 9, 0, 5; 00:40 gives hour 12
        // and digits 1, 2, 4, 0.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (is24HourFormat) {
            amPmView.setVisibility(View.GONE);
        } else {
            String time = DateTimeUtils.getAmPmText(context, calendar);
            amPmView.setText(time);
            hour %= 12;
            if (hour == 0) {
               hour = 12;
            }
        }

        int[] digits = this.digits;
        digits[0] = hour / 10;
        digits[1] = hour % 10;
        int minute = DateTimeUtils.getMinute(Calendar.getInstance());
        digits[2] = minute / 10;
        digits[3] = minute % 10;
        LogUtil.info(TAG, "is24HourFormat:" + is24HourFormat + " " + digits[0] + " " + digits[1]);

        // Each digit indexes the drawable table by its value 0–9. An image is reset only when its
        // digit changed since the last call.
        for (int i = 0; i < 4; i++) {
            int digit = digits[i];
            if (digit != lastDigits[i]) {
                digitViews[i].setImageResource(ClockConfig.style2NexDrawables[digit]);
            }
            lastDigits[i] = digits[i];
        }
    }

    /**
     * Only logs and does not call the superclass, so removeView(View) leaves the child attached.
     */
    @Override
    public void removeView(View v) {
        LogUtil.debug(TAG, "removeView");
    }

}
