/*
 * Shows a clock face with a tiger figure that can loop an entrance and exit animation driven by a
 * main-looper Handler. An ENTER message starts the SequentialFrameView sequence, and its start
 * callback launches the swing AnimatorSet. Its stop callback shows a static frame and, for styles
 * 0 and 3, queues an EXIT message; the exit fade ends by queuing the next ENTER. Style 2 plays
 * once and then clears the device's dynamic-animation flag. mStopAnimation is shared by all these
 * steps and is set by pauseAnimation, destroyAnimation and enterAnimation, so it decides whether
 * the loop continues.
 */
package com.vivo.nightpearl.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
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

public class TigerClockView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TigerClockView";

    private static final int MSG_ENTER_ANIMATION = 1001;// 老虎出场动效
    private static final int MSG_EXIT_ANIMATION = 1002;// 老虎退场动效

    private static final int ENTER_ANIMATION_DELAY = 200; //开始进入动画
    private static final int ENTER_ANIMATION_NEXT_DELAY = 500; // 退场结束后再次出场的延时
    private static final int EXIT_ANIMATION_DELAY = 1000; // 出场动画结束后开始退场的延时
    private static final int ANIMATION_DURATION = 500;

    /**
     * Set by pauseAnimation and destroyAnimation. While true, the stop and exit callbacks queue no
     * further cycle, and enterAnimation reads it to tell that a restart is needed.
     */
    private boolean mStopAnimation = false; // 是否停止动画播放

    private Interpolator mLinearInterpolator = new LinearInterpolator();// 线性插值
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//画笔

    private TextView mTimeTv;
    private TextView mMiniAmPmView;
    private SequentialFrameView mForegroundView; //老虎出场动画
    private RelativeLayout mLayoutContainer; // 老虎容器
    private ObjectAnimator mAlphaAnimator;// 透明度变化
    private ObjectAnimator mRotateAnimator; // 旋转动画
    private ObjectAnimator mRotateBackAnimator; //旋转回退动画
    private ObjectAnimator mSettleAnimator; // 恢复动画
    private AnimatorSet mAnimatorSet;

    // 背景
    private ImageView mBackggroundView;
    private ImageView mAddIconImage;

    private Context mContext;
    private View mRootView;

    private int mStyle;
    private GradientRelativeLayout mGradientRootWithoutBackground; // 默认状态

    private FrameAnimationListener mFrameAnimationListener;
    private OnForegroundClickListener lister;

    /**
     * Handed to FrameAnimationListener so its callbacks can check whether this view is still
     * reachable.
     */
    private final WeakReference<TigerClockView> mSelfRef = new WeakReference<>(this);

    public TigerClockView(Context context, int style) {
        super(context);
        mContext = context;
        mStyle = style;
        initView();
    }

    private void initView() {
        LogUtil.debug(TAG, "initView");
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.style_tiger_clock, null);
        mLayoutContainer = mRootView.findViewById(R.id.tiger_clock_layout);
        mForegroundView = mRootView.findViewById(R.id.iv_foreground);
        mForegroundView.setOnClickListener(this);

        mBackggroundView = mRootView.findViewById(R.id.iv_background);
        mAddIconImage = mRootView.findViewById(R.id.iv_add);

        mTimeTv = mRootView.findViewById(R.id.tv_time);
        mMiniAmPmView = mRootView.findViewById(R.id.tv_am_pm_personal);
        mTimeTv.setTypeface(FontUtils.timeTypeface);
        mMiniAmPmView.setTextColor(0xffeeeeee);
        mMiniAmPmView.setTypeface(FontUtils.amPmTypeface);

        mFrameAnimationListener = new FrameAnimationListener(mSelfRef);

        //默认
        mGradientRootWithoutBackground = (GradientRelativeLayout) mRootView
                .findViewById(R.id.gradient_root_without_background);
        //播放动态动画
        if (mStyle != 4 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            // Style 4 and a cleared dynamic flag both fall through to the static frame; otherwise
            // the first entrance starts 200 ms after construction. mHandler is already set here
            // because field initializers run before the constructor body.
            initDynamicAnimation();
            mHandler.sendEmptyMessageDelayed(MSG_ENTER_ANIMATION, ENTER_ANIMATION_DELAY);
            //静态图
        } else {
            mForegroundView.setImageResource(R.drawable.tiger_clock_49);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;

        updateTime();

        // The layout was inflated without a parent, so it becomes a child of this LinearLayout
        // only here.
        addView(mRootView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == mForegroundView) {
            LogUtil.info(TAG, "mDynamicForeground is Clicked");
            lister.onForegroundClick();
        }
    }

    public void updateTime() {
        LogUtil.debug(TAG, "updateView");
        // Expects the "HH:mm" form: the first two characters are parsed as the hour and everything
        // after the colon as the minutes.
        String time = DateTimeUtils.getCurrentHourMinute();
        int hour = Integer.parseInt(time.substring(0, 2));
        int hour2 = hour % 12;
        int min = Integer.parseInt(time.substring(3));

        if (DateFormat.is24HourFormat(mContext)) {
            mTimeTv.setText(time);
            mMiniAmPmView.setVisibility(View.GONE);
        } else {
            String amPmTxt = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
            // In 12-hour mode an hour of 0 or 12 shows as 12. For example "13:05" becomes "1:05"
            // and "00:30" becomes "12:30", with the am/pm text shown beside the time.
            hour2 = hour2 % 12;
            hour2 = hour2 == 0 ? 12 : hour2;
            mTimeTv.setText(hour2 + time.substring(2));
            mMiniAmPmView.setVisibility(View.VISIBLE);
            mMiniAmPmView.setText(amPmTxt);
        }
    }

    @Override
    public void removeView(View v) {
        // Only logs and does not call the parent, so calls to removeView leave the child in place.
        LogUtil.debug(TAG, "removeView");
    }

    private void initDynamicAnimation() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (mForegroundView != null) {
            // The frame ids come from AnimationUtils2. The listener set here receives onStart2 and
            // onStop2, which drive the swing and exit steps.
            mForegroundView.setFrameIds(AnimationUtils2.getFrameIds(316));
            mForegroundView.setInvalidateInterval(40);
            mForegroundView.setRepeatCount(1);
            mForegroundView.setPaint(mPaint);
            mForegroundView.setSequentialFrameAnimationListener(mFrameAnimationListener);
        }

        if (mLayoutContainer != null) {
            // Rotation pivots at (122 dp, 171 dp) within the container, so the tiger swings about
            // that point rather than about its centre.
            mLayoutContainer.setPivotX((float) DimensUtils.dipToPx(mContext, 122));
            mLayoutContainer.setPivotY((float) DimensUtils.dipToPx(mContext, 171));

            Interpolator interpolator = new PathInterpolator(0.51f, 0, 0.49f, 1f);
            Interpolator alphaInterpolator = new PathInterpolator(0.3f, 0, 0.7f, 1f);

            // 透明度
            mAlphaAnimator = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 0f, 1f);
            mAlphaAnimator.setInterpolator(alphaInterpolator);
            mAlphaAnimator.setDuration(400);

            // 摆动
            mRotateAnimator = ObjectAnimator.ofFloat(mLayoutContainer, "rotation", 0, 4.5f);
            mRotateAnimator.setInterpolator(interpolator);
            mRotateAnimator.setDuration(550);
            mRotateAnimator.setStartDelay(350);

            // 摆动
            mRotateBackAnimator = ObjectAnimator.ofFloat(mLayoutContainer, "rotation", 4.5f, -2f);
            mRotateBackAnimator.setInterpolator(interpolator);
            mRotateBackAnimator.setDuration(500);
            mRotateBackAnimator.setStartDelay(900);

            // 摆动
            mSettleAnimator = ObjectAnimator.ofFloat(mLayoutContainer, "rotation", -2f, 0);
            mSettleAnimator.setInterpolator(interpolator);
            mSettleAnimator.setDuration(450);
            mSettleAnimator.setStartDelay(1400);

            // All four play together, but their start delays chain them. The fade-in runs 0 to 400
            // ms. The swing to 4.5 degrees runs 350 to 900 ms, the swing back to -2 degrees 900 to
            // 1400 ms, and the settle to 0 runs 1400 to 1850 ms.
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(mAlphaAnimator, mRotateAnimator, mRotateBackAnimator, mSettleAnimator);
        }
    }

    // 开始动画
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (mForegroundView != null) {
            // Starts the frame sequence; the listener's onStart2 then begins the fade-in and swing
            // of the container.
            mForegroundView.start2();
        }
    }

    // 退出动画
    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Fades the container from 1 to 0 over 500 ms. With the linear interpolator the last
        // update yields exactly 0. At that point the foreground is cleared and, unless the loop is
        // stopped, the next entrance is queued 500 ms later.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setInterpolator(mLinearInterpolator);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (mLayoutContainer != null) {
                    mLayoutContainer.setAlpha(value);
                }
                if (value == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + mStopAnimation);
                    if (mForegroundView != null) {
                        mForegroundView.setImageDrawable(null);
                        if (!mStopAnimation) {
                            mHandler.sendEmptyMessageDelayed(MSG_ENTER_ANIMATION, ENTER_ANIMATION_NEXT_DELAY);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置渐变背景颜色
     */
    public void setColor(int originType) {
        LogUtil.info(TAG, "setColor = " + originType);
        // originType is 1-based: 1 selects ColorUtils.COLORS[0]. An originType of 0 or one beyond
        // the array length throws.
        mGradientRootWithoutBackground.setColors(ColorUtils.COLORS[originType - 1]);
    }

    /**
     * 开始动效
     */
    public void enterAnimation() {
        LogUtil.info(TAG, "enterAnimation mStopAnimation = " + mStopAnimation);
        //开始动效
        if (mStopAnimation) {
            mHandler.sendEmptyMessage(MSG_ENTER_ANIMATION);
            mStopAnimation = false;
        }
    }

    // stopAnimation
    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        // With the flag set, a later stop callback runs the exit fade at once, and that fade then
        // queues no new entrance; removing both message types halts any step already waiting.
        mStopAnimation = true;
        if (mForegroundView != null) {
            mForegroundView.stop();
        }
        if (mHandler.hasMessages(MSG_EXIT_ANIMATION)) {
            mHandler.removeMessages(MSG_EXIT_ANIMATION);
        }
        if (mHandler.hasMessages(MSG_ENTER_ANIMATION)) {
            mHandler.removeMessages(MSG_ENTER_ANIMATION);
        }
    }

    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        // After this mForegroundView is null, so later frame callbacks and onClick comparisons no
        // longer reach it.
        mStopAnimation = true;
        if (mForegroundView != null) {
            mForegroundView.release();
            mForegroundView = null;
            mPaint = null;
            mFrameAnimationListener = null;
        }
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            mRotateAnimator = null;
        }
        if (mRotateBackAnimator != null) {
            mRotateBackAnimator.cancel();
            mRotateBackAnimator = null;
        }
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
        if (mHandler.hasMessages(MSG_EXIT_ANIMATION)) {
            mHandler.removeMessages(MSG_EXIT_ANIMATION);
        } else if (mHandler.hasMessages(MSG_ENTER_ANIMATION)) {
            mHandler.removeMessages(MSG_ENTER_ANIMATION);
        }
        // 屏幕处于交互状态时，重新打开动画播放标志
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            // This undoes the flag clear that a style 2 run makes in onStop2, so the next clock
            // can animate again.
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    public interface OnForegroundClickListener {
        void onForegroundClick();
    }

    public void setTigerClockOnClickListener(OnForegroundClickListener lister) {
        this.lister = lister;
    }

    public void setTigerBackground(Bitmap bitmap, boolean firstTime) {
        LogUtil.debug(TAG, "setTigerBackground " + bitmap + " " + firstTime);
        /**
         * 需要有动画且在配置中开启情况下才将背景设置成透明
         */
        if (firstTime && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            // A transparent start lets the alpha animator fade the tiger in. Without the dynamic
            // flag no fade will run, so the container must start opaque.
            mLayoutContainer.setAlpha(0.0f);
        } else {
            mLayoutContainer.setAlpha(1.0f);
        }

        // A null bitmap hides the background image and shows the add icon in its place.
        if (bitmap != null) {
            mBackggroundView.setVisibility(VISIBLE);
            mAddIconImage.setVisibility(GONE);
            mBackggroundView.setImageBitmap(bitmap);
        } else {
            mBackggroundView.setVisibility(GONE);
            mAddIconImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Bound to the main looper, so the queued enter and exit steps run on the UI thread whichever
     * thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case MSG_ENTER_ANIMATION:
                    enterDynamicEffect();
                    mStopAnimation = false;
                    break;
                case MSG_EXIT_ANIMATION:
                    exitDynamicEffect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Joins the frame view's sequence to the swing set and the exit step through its start and
     * stop callbacks.
     */
    private class FrameAnimationListener implements SequentialFrameView.AnimationListener {
        private WeakReference<TigerClockView> mViewRef;

        FrameAnimationListener(WeakReference<TigerClockView> view) {
            mViewRef = view;
        }

        @Override
        public void onStart2() {
            if (mViewRef.get() != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
                if (mForegroundView != null) {
                    mForegroundView.setImageDrawable(null);
                }
            }
            if (mLayoutContainer != null) {
                // Starts the fade-in and swing alongside the first frames of the sequence.
                mAnimatorSet.start();
            }
        }

        @Override
        public void onStop2() {
            TigerClockView tigerClockView = mViewRef.get();
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + mStopAnimation);
            if (tigerClockView != null) {
                if (mForegroundView != null) {
                    // 显示静态老虎图
                    mForegroundView.setImageResource(R.drawable.tiger_clock_49);
                }
            }

            // Style 2 plays once and clears the device flag, so later clocks show the static
            // image. Styles 3 and 0 wait 1000 ms before fading out, or fade out at once when
            // stopping. Any other style stays on the static frame.
            if (mStyle == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            } else if (mStyle == 3 ||
                    mStyle == 0) {
                if (!mStopAnimation) {
                    mHandler.sendEmptyMessageDelayed(MSG_EXIT_ANIMATION, EXIT_ANIMATION_DELAY);
                } else {
                    mHandler.sendEmptyMessage(MSG_EXIT_ANIMATION);
                }
            }
        }
    }
}
