/*
 * Shows the current time over a 312-frame animation that loops through a handler on the main
 * looper. For any style but 4, an enter message 200ms after construction starts the frames; when
 * they end, styles 0 and 3 schedule a 500ms fade-out one second later (at once if paused), and the
 * fade's end posts the next enter 500ms later unless paused. Other styles play once and then rest
 * on a fixed frame, and style 4 shows that frame without animating. The stopAnimation flag is
 * shared by the frame listener, the fade and the handler; pauseAnimation sets it and clears
 * pending messages, enterAnimation restarts only after a pause, and destroyAnimation releases the
 * frames.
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
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class CowClockView extends LinearLayout {

    private static final String TAG = "CowClockView";
    private static final int HANDLER_ENTER_ANIM_CODE = 1001;
    private static final int HANDLER_EXIT_ANIM_CODE = 1002;
    private static final int FRAMES_COUNTS = 312;
    private FrameListener mFrameListener;
    private RelativeLayout gradientRootView;

    private Context context;
    private int style;
    private View rootView;

    private SequentialFrameView frameView;
    private TextView timeView;
    private TextView amPmView;
    /**
     * Set by pauseAnimation; cleared when an enter message runs or enterAnimation resumes. While
     * true, the loop stops re-posting enter messages.
     */
    private boolean stopAnimation = false;

    public CowClockView(Context context,int style) {
        super(context);
        this.context = context;
        this.style = style;
        initView();
    }

    /**
     * Receives start and end callbacks from the frame view: start clears the resting image so the
     * frames draw alone, end restores it and decides whether the fade-out follows.
     */
    private class FrameListener implements SequentialFrameView.AnimationListener {
        private WeakReference<CowClockView> viewRef;

        FrameListener(WeakReference<CowClockView> selfRef) {
            viewRef = selfRef;
        }

        @Override
        public void onStart2() {
            CowClockView view = viewRef.get();
            if (view == null) return;
            LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
            if (frameView != null) {
                frameView.setImageDrawable(null);
            }
        }

        @Override
        public void onStop2() {
            CowClockView view = viewRef.get();
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            if (view != null && frameView != null) {
                frameView.setImageResource(R.drawable.cow_clock_anim_68);
            }
            // A paused view still fades out, but immediately instead of after the one-second hold.
            if (style == 3 || style == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(HANDLER_EXIT_ANIM_CODE, 1000);
                } else {
                    handler.sendEmptyMessage(HANDLER_EXIT_ANIM_CODE);
                }
            }

        }
    }


    private void initView() {
        LogUtil.debug(TAG, "initView");
        // Inflated without a parent and added to this layout at the end of initView, after the
        // first updateTime.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_cow_clock, null);

        frameView = rootView.findViewById(R.id.dynamic_background);

        timeView = rootView.findViewById(R.id.tv_time);
        amPmView = rootView.findViewById(R.id.tv_am_pm_personal);
        timeView.setTypeface(FontUtils.timeTypeface);
        amPmView.setTextColor(0xFFEEEEEE);
        amPmView.setTypeface(FontUtils.amPmTypeface);

        // selfRef, handler and paint are declared below but are field initializers, which run
        // before the constructor calls initView, so they are already set here.
        mFrameListener = new FrameListener(selfRef);
        gradientRootView = rootView.findViewById(R.id.gradient_root_without_background);
        // Style 4 never schedules an enter message, so its frame view stays on the static image.
        if (style != 4) {
            initDynamicParams();
            handler.sendEmptyMessageDelayed(HANDLER_ENTER_ANIM_CODE, 200);
        } else {
            frameView.setImageResource(R.drawable.cow_clock_anim_68);
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        updateTime();
        addView(rootView, lp);
    }

    /**
     * Expects an "HH:mm" string: characters 0-1 are the hour and everything from index 3 the
     * minutes. In 12-hour format "00:30" gives hour 0, which becomes 12 and shows "12:30", while
     * "21:05" shows "9:05" with the AM/PM label.
     */
    public void updateTime() {
        LogUtil.debug(TAG, "updateView");
        String timeStr = DateTimeUtils.getCurrentHourMinute();//获取当前时间字符串
                int hour = Integer.parseInt(timeStr.substring(0, 2));//提取小时
        hour = hour % 12;//转为12小时制（21点变成9点）
        int min = Integer.parseInt(timeStr.substring(3));//提取分钟
        if (DateFormat.is24HourFormat(context)) {
            timeView.setText(timeStr);//看是否为24小时制，如果是
            amPmView.setVisibility(GONE);//就不展示上下午的字并且时间就为原本的时间
        } else {
            String amPmTextLocalized = DateTimeUtils.getAmPmText(context , Calendar.getInstance());
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour; //取余后如果小时的值变成0，则置为12
            timeView.setText(hour + timeStr.substring(2));//然后再加分钟数
            amPmView.setVisibility(VISIBLE);
            amPmView.setText(amPmTextLocalized);
        }

    }

    @Override
    public void removeView(View view) {
        LogUtil.debug(TAG, "removeView");
    }

    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (frameView != null) {
            // 1000 / 30 is 33ms per frame in integer math, so the 312 frames of one pass take
            // about 10.3 seconds.
            frameView.setFrameIds(AnimationUtils2.getFrameIds(FRAMES_COUNTS));
            frameView.setInvalidateInterval(1000 / 30);
            frameView.setRepeatCount(1);
            frameView.setPaint(paint);
            frameView.setSequentialFrameAnimationListener(mFrameListener);
        }
    }

    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            frameView.setAlpha(1f);
            // Alpha is reset because the previous fade-out leaves the frame view at 0.
            frameView.start2();
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // A linear fade from 1 to 0 over 500ms; the update that reaches exactly 0 clears the image
        // and, unless paused, schedules the next enter after 500ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (Float) animation.getAnimatedValue();
                if (frameView != null) {
                    frameView.setAlpha(current);
                }
                if (current == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (frameView != null) {
                        frameView.setImageDrawable(null);
                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(HANDLER_ENTER_ANIM_CODE, 500);
                        }
                    }

                }
            }
        });
    }

    /**
     * Acts only after pauseAnimation; if not paused, the loop is assumed to be running and nothing
     * is posted.
     */
    public void enterAnimation() {
        LogUtil.info(TAG, "enterAnimation mStopAnimation = " + stopAnimation);
        if (stopAnimation) {
            handler.sendEmptyMessage(HANDLER_ENTER_ANIM_CODE);
            stopAnimation = false;
        }
    }

    /**
     * Stops the frames and drops any pending enter or exit message, so no new cycle starts until
     * enterAnimation.
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        stopAnimation = true;
        if (frameView != null) {
            frameView.stop();
        }
        if (handler.hasMessages(HANDLER_EXIT_ANIM_CODE)) {
            handler.removeMessages(HANDLER_EXIT_ANIM_CODE);
        }
        if (handler.hasMessages(HANDLER_ENTER_ANIM_CODE)) {
            handler.removeMessages(HANDLER_ENTER_ANIM_CODE);
        }
    }

    /**
     * Bound to the main looper, so the animation steps run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            if (msg.what == HANDLER_ENTER_ANIM_CODE) {
                enterDynamicEffect();
                // Entering clears the pause flag so the end-of-frames and end-of-fade callbacks
                // keep the loop going.
                stopAnimation = false;
            } else if (msg.what == HANDLER_EXIT_ANIM_CODE) {
                exitDynamicEffect();
            }
        }
    };
    private final WeakReference<CowClockView> selfRef = new WeakReference<>(this);

    /**
     * Tints the time with colour set color (1-based, as AtomClockView.setColor) through the
     * layout's gradient root.
     */
    public void setColor(int color) {
        // color must be between 1 and ColorUtils.COLORS.length, since 1 selects COLORS[0]. Nothing
        // happens if the gradient root is not a GradientRelativeLayout.
        LogUtil.info(TAG, "setColor = " + color);
        if (gradientRootView instanceof GradientRelativeLayout) {
            ((GradientRelativeLayout) gradientRootView).setColors(ColorUtils.COLORS[color - 1]);
        }
    }

    /**
     * After this frameView is null, so any later enter, exit or fade step skips its frame work.
     */
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        if (frameView != null) {
            frameView.release();
            frameView = null;
            paint = null;
            mFrameListener = null;
        }

        if (handler.hasMessages(HANDLER_EXIT_ANIM_CODE)) {
            handler.removeMessages(HANDLER_EXIT_ANIM_CODE);
        } else if (handler.hasMessages(HANDLER_ENTER_ANIM_CODE)) {
            handler.removeMessages(HANDLER_ENTER_ANIM_CODE);
        }
    }

}
