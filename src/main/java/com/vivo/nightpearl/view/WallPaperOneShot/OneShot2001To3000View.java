/*
 * Builds a clock view that shows hour and minute digits over two stacked frame-sequence layers, a
 * background and a foreground, which either animate or show a still bitmap. The constructor stores
 * the mode and apply info on the inherited clockHelper, then initView inflates the layout, picks
 * hidden, static or animated content from the mode and a shared device flag, sizes both layers,
 * and attaches the layout centred. Playback starts from a delayed main-thread message or from
 * startAnimation, and both paths end in enterDynamicEffect. exitDynamicEffect fades the layers out
 * and, while mStopAnimation is false, queues a restart. destroyAnimation releases frames, drops
 * queued messages and resets the shared flag.
 */
package com.vivo.nightpearl.view.WallPaperOneShot;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.vivo.nightpearl.Bean.WallpaperApplyInfo;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.OneShotSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.utils.SequentialFrameController;

@SuppressLint("ViewConstructor")
public class OneShot2001To3000View extends BaseOneShotView {
    private static final String TAG = "OneShot2001To3000View";
    /**
     * Message codes handled by mHandler; the enter code is posted from initView and from the end
     * of a fade-out.
     */
    private static final int MSG_ENTER_DYNAMIC_EFFECT = 1001;
    private static final int MSG_EXIT_DYNAMIC_EFFECT = 1002;
    /**
     * Values compared against mMode. Any other value takes the animated path, unless the shared
     * show-animation flag is false.
     */
    private static final int VIVO_PREVIEW_CLASSIS_SELECTED_AND_ON_PREVIEW = 2;
    private static final int VIVO_PREVIEW_PREVIEW_HOME = 4;
    private static final int VIVO_PREVIEW_CLASSIS_HOME = 8;
    private Context mContext;
    private TextView mHourTv;
    private TextView mMinuteTv;
    private TextView mAmPmTv;
    private OneShotSequentialFrameView mBackgroundView;
    private OneShotSequentialFrameView mForegroundView;
    /**
     * Read when a fade-out finishes: while it is false, the fade posts a new enter message. The
     * enter handler sets it back to false.
     */
    private boolean mStopAnimation = false;

    private View mContentView;
    private int mMode;

    private final Interpolator mInterpolator = new LinearInterpolator();

    private final SequentialFrameController mAnimController = new SequentialFrameController();
    /**
     * Bound to the main looper, so enter and exit run on the UI thread, where the frame views and
     * animators are touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "handleMessage: msg = " + msg.what);

            if (msg.what == MSG_ENTER_DYNAMIC_EFFECT) {
                enterDynamicEffect();
                mStopAnimation = false;
            } else if (msg.what == MSG_EXIT_DYNAMIC_EFFECT) {
                exitDynamicEffect();
            }
        }
    };

    public OneShot2001To3000View(Context context, int mode, WallpaperApplyInfo applyInfo) {
        super(context, null);
        this.mContext = context;
        this.mMode = mode;
        clockHelper.setApplyInfo(applyInfo);
        initView();
    }

    /**
     * Restores the background's alpha and starts the controller, which drives every frame view
     * that initView added to it. Once destroyAnimation has nulled the background, this does
     * nothing. In mode 2 it clears the shared flag, so views built while the flag stays false show
     * still bitmaps until destroyAnimation sets it back.
     */
    private void enterDynamicEffect() {
        LogUtil.info(TAG, "enterDynamicEffect....");
        if (mBackgroundView != null) {
            mBackgroundView.setAlpha(1.0f);
            mAnimController.start();
            if (mMode == VIVO_PREVIEW_CLASSIS_SELECTED_AND_ON_PREVIEW) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    /**
     * Fades both layers from alpha 1 to 0 over 500 ms with linear timing. It then clears their
     * images and, unless mStopAnimation is set, posts an enter message 500 ms later so the cycle
     * repeats.
     */
    private void exitDynamicEffect() {
        LogUtil.info(TAG, "exitDynamicEffect....");
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setInterpolator(mInterpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();

                if (mBackgroundView != null) {
                    mBackgroundView.setAlpha(curValue);
                }

                if (mForegroundView != null) {
                    mForegroundView.setAlpha(curValue);
                }

                // With a linear 1-to-0 animator, the final frame yields exactly 0, so this block
                // runs at the end of the fade.
                if (curValue == 0.0) {
                    LogUtil.info(TAG, "onAnimationUpdate mStopAnimation = " + mStopAnimation);
                    if (mBackgroundView != null) {
                        mBackgroundView.setImageDrawable(null);
                    }
                    if (mForegroundView != null) {
                        mForegroundView.setImageDrawable(null);
                    }

                    if (!mStopAnimation) {
                        mHandler.sendEmptyMessageDelayed(MSG_ENTER_DYNAMIC_EFFECT, 500);
                    }
                }
            }
        });
    }

    /**
     * Chooses one of three setups. Mode 8 hides both layers at zero size and dims the whole layout
     * to 80% alpha. Mode 4, or a false shared flag, loads still bitmaps for layers 0 and 1. Any
     * other case prepares frames and registers both views with the controller.
     */
    private void initView() {
        LogUtil.info(TAG, "initView");
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mContentView = layoutInflater.inflate(R.layout.style_oneshot_2001_to_3000_clock, null);
        mBackgroundView = mContentView.findViewById(R.id.dynamic_background);
        mForegroundView = mContentView.findViewById(R.id.dynamic_foreground);
        mHourTv = mContentView.findViewById(R.id.tv_time_hour);
        mMinuteTv = mContentView.findViewById(R.id.tv_time_minute);
        mAmPmTv = mContentView.findViewById(R.id.tv_am_pm_personal);

        FontUtils.applyTypeface(mHourTv, 1, 2);
        FontUtils.applyTypeface(mMinuteTv, 1, 2);
        mAmPmTv.setTextColor(0xffeeeeee);
        mAmPmTv.setTypeface(FontUtils.textTypeface);

        // Layer index 0 feeds the background and 1 the foreground, and both views read from the
        // same clockHelper.
        mBackgroundView.bindFrameSource(0, clockHelper);
        mForegroundView.bindFrameSource(1, clockHelper);
        Bitmap bitmap0 = null, bitmap1 = null;
        if (mMode == VIVO_PREVIEW_CLASSIS_HOME) {
            mBackgroundView.setVisibility(View.INVISIBLE);
            mBackgroundView.initMeasureSize(0, 0);
            mForegroundView.setVisibility(View.INVISIBLE);
            mForegroundView.initMeasureSize(0, 0);
            mContentView.setAlpha(0.8f);
        } else {
            if (mMode == VIVO_PREVIEW_PREVIEW_HOME || !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                bitmap0 = clockHelper.getStaticBitmap(0);
                mBackgroundView.setImageBitmap(bitmap0);
                bitmap1 = clockHelper.getStaticBitmap(1);
                mForegroundView.setImageBitmap(bitmap1);
            } else {
                // Mode 2 does not start on its own; its playback waits for startAnimation.
                if (mMode != VIVO_PREVIEW_CLASSIS_SELECTED_AND_ON_PREVIEW) {
                    mHandler.sendEmptyMessageDelayed(MSG_ENTER_DYNAMIC_EFFECT, 200);
                }

                clockHelper.prepareFrames();

                mAnimController.addFrameView(mBackgroundView);
                mAnimController.addFrameView(mForegroundView);
            }
        }

        // Every mode except 8 gets a size here. The helper's frame size is used only when the
        // array has at least two entries and both are positive. Otherwise each layer takes its own
        // bitmap's size, reusing an already loaded still bitmap or loading frame 0 or 1. If
        // nothing loads, the layer falls back to 227 dp square. Example: {0, 300} fails the check,
        // so the layers use bitmap sizes.
        if (mMode != VIVO_PREVIEW_CLASSIS_HOME) {
            int[] t = clockHelper.getFrameSize();
            if (t != null && t.length >= 2 && t[0] > 0 && t[1] > 0) {
                mBackgroundView.initMeasureSize(t[0], t[1]);
                mForegroundView.initMeasureSize(t[0], t[1]);
            } else {
                if (bitmap0 == null) {
                    bitmap0 = clockHelper.loadFrameBitmap(0);
                }
                if (bitmap0 != null) {
                    mBackgroundView.initMeasureSize(bitmap0.getWidth(), bitmap0.getHeight());
                } else {
                    mBackgroundView.initMeasureSize(DimensUtils.dipToPx(mContext, 227.0f),
                            DimensUtils.dipToPx(mContext, 227.0f));
                }

                if (bitmap1 == null) {
                    bitmap1 = clockHelper.loadFrameBitmap(1);
                }
                if (bitmap1 != null) {
                    mForegroundView.initMeasureSize(bitmap1.getWidth(), bitmap1.getHeight());
                } else {
                    mForegroundView.initMeasureSize(DimensUtils.dipToPx(mContext, 227.0f),
                            DimensUtils.dipToPx(mContext, 227.0f));
                }
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;

        // Fills the digits before the layout is attached, so the first drawn frame already shows
        // the time.
        updateView(null);
        addView(mContentView, params);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.info(TAG, "destroyAnimation");
        // stopAnimation
        clockHelper.release();
        mAnimController.stop();

        if (mBackgroundView != null) {
            mBackgroundView = null;
        }
        if (mForegroundView != null) {
            mForegroundView = null;
        }

        if (mHandler.hasMessages(MSG_EXIT_DYNAMIC_EFFECT)) {
            mHandler.removeMessages(MSG_EXIT_DYNAMIC_EFFECT);
        }

        if (mHandler.hasMessages(MSG_ENTER_DYNAMIC_EFFECT)) {
            mHandler.removeMessages(MSG_ENTER_DYNAMIC_EFFECT);
        }

        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView");
    }

    @Override
    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation");

        if (!DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            return;
        }

        enterDynamicEffect();
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        updateView(request, null);
    }

    /**
     * Parses the time string, which reflects now when calendar is null. It reads the first two
     * characters as the hour and everything after the fourth as the minute, and an empty string
     * leaves 0 and 0. Example: "19:05" gives hour 19 and minute 5, which show as 19 and 05 in
     * 24-hour format.
     */
    public void updateView(NightPearlRequest request, Calendar calendar) {
        LogUtil.info(TAG, "updateView");

        String timeValue = (calendar == null) ? DateTimeUtils.getCurrentHourMinute() : DateTimeUtils.formatHourMinute(calendar);
        int hour = 0;
        int minute = 0;
        if (timeValue.length() > 0) {
            hour = Integer.parseInt(timeValue.substring(0, 2));
            minute = Integer.parseInt(timeValue.substring(3));
        }

        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        if (is24HourFormat) {
            mHourTv.setText((hour < 10 ? ("0" + hour) : (hour + "")));
            mMinuteTv.setText((minute < 10 ? ("0" + minute) : (minute + "")));
        } else {
            DateTimeUtils.getAmPmText(mContext, calendar == null ? Calendar.getInstance() : calendar);
            // 12-hour conversion: 19 % 12 = 7, shown as 07; hours 0 and 12 both give 0, which
            // becomes 12.
            int iHour = hour % 12;
            hour = iHour == 0 ? 12 : iHour;
            mHourTv.setText((hour < 10 ? ("0" + hour) : (hour + "")));
            mMinuteTv.setText((minute < 10 ? ("0" + minute) : (minute + "")));
        }

        // The AM/PM view stays hidden in both formats, and request is not read.
        mAmPmTv.setVisibility(View.GONE);
    }
}
