/*
 * Shows a single hh:mm time line and a weekday date over one frame-sequence background, which
 * animates, shows a still bitmap, or is hidden, depending on the mode and a shared device flag.
 * The constructor passes apply info to the inherited clockHelper, then initView inflates the
 * layout, writes the date, sets up and sizes the background, fills the time and adds the layout
 * centred. Playback starts from a delayed main-thread message or from startAnimation. A fade-out
 * can chain into a restart until destroyAnimation removes queued messages and restores the shared
 * flag.
 */
package com.vivo.nightpearl.view.WallPaperOneShot;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
public class OneShot5001To6000View extends BaseOneShotView {
    private static final String TAG = "OneShot5001To6000View";
    /**
     * Codes handled by mHandler; a delayed enter message is posted after construction and after a
     * finished fade.
     */
    private static final int MSG_ENTER_DYNAMIC_EFFECT = 1001;
    private static final int MSG_EXIT_DYNAMIC_EFFECT = 1002;
    /**
     * Modes matched against mMode: 2 defers playback to startAnimation, 4 forces a still image,
     * and 8 hides the background.
     */
    private static final int VIVO_PREVIEW_CLASSIS_SELECTED_AND_ON_PREVIEW = 2;
    private static final int VIVO_PREVIEW_PREVIEW_HOME = 4;
    private static final int VIVO_PREVIEW_CLASSIS_HOME = 8;
    private Context mContext;
    private TextView mTimeTv;
    private TextView mAmPmTv;
    private TextView mDateTv;
    private OneShotSequentialFrameView mBackgroundView;
    /**
     * Checked at the end of a fade: while false, a restart is queued. The enter handler keeps it
     * false.
     */
    private boolean mStopAnimation = false;

    private View mContentView;
    private int mMode;

    private final Interpolator mInterpolator = new LinearInterpolator();

    private final SequentialFrameController mAnimController = new SequentialFrameController();
    /**
     * Runs the effects on the main looper, the thread that owns the views.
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

    public OneShot5001To6000View(Context context, int mode, WallpaperApplyInfo applyInfo) {
        super(context, null);
        this.mContext = context;
        this.mMode = mode;
        clockHelper.setApplyInfo(applyInfo);
        initView();
    }

    /**
     * Restores full alpha and starts the controller, but only while the background is still set.
     * In mode 2 it clears the shared flag, so later views show still images until destroyAnimation
     * sets it back to true.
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
     * Linear fade of the background from 1 to 0 over 500 ms.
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

                // True only on the final frame, where the linear animator yields exactly 0. The
                // restart is posted only while the background exists, so a fade running after
                // destroyAnimation ends the cycle.
                if (curValue == 0.0) {
                    LogUtil.info(TAG, "onAnimationUpdate mStopAnimation = " + mStopAnimation);
                    if (mBackgroundView != null) {
                        mBackgroundView.setImageDrawable(null);
                        if (!mStopAnimation) {
                            mHandler.sendEmptyMessageDelayed(MSG_ENTER_DYNAMIC_EFFECT, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up the time view, the AM/PM view and the date, then the background. Mode 8 hides the
     * background at zero size and dims everything to 80% alpha. Mode 4, or a false shared flag,
     * shows still frame 0. Other modes prepare frames and register the background with the
     * controller.
     */
    private void initView() {
        LogUtil.info(TAG, "initView");
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mContentView = layoutInflater.inflate(R.layout.style_oneshot_5001_to_6000_clock, null);
        mBackgroundView = mContentView.findViewById(R.id.dynamic_background);
        mTimeTv = mContentView.findViewById(R.id.tv_time);
        mTimeTv.setTypeface(FontUtils.timeTypeface);
        mAmPmTv = mContentView.findViewById(R.id.tv_am_pm_personal);
        mAmPmTv.setTextColor(0xffeeeeee);
        mAmPmTv.setTypeface(FontUtils.textTypeface);

        mDateTv = mContentView.findViewById(R.id.tv_date_for_x100);
        Typeface typeface = FontUtils.textTypeface;
        // The date is first written here, using the default time zone; updateView refreshes it.
        // It is the only view looked up with a null check.
        if (mDateTv != null) {
            mDateTv.setText(DateTimeUtils.getDateWithWeekInZone(mContext, Calendar.getInstance().getTimeZone().getID()));
            mDateTv.setTypeface(typeface);
        }

        // The background reads layer 0 from clockHelper.
        mBackgroundView.bindFrameSource(0, clockHelper);

        Bitmap bitmap = null;
        if (mMode == VIVO_PREVIEW_CLASSIS_HOME) {
            mBackgroundView.setVisibility(View.INVISIBLE);
            mBackgroundView.initMeasureSize(0, 0);
            mContentView.setAlpha(0.8f);
        } else {
            if (mMode == VIVO_PREVIEW_PREVIEW_HOME || !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                bitmap = clockHelper.getStaticBitmap(0);
                mBackgroundView.setImageBitmap(bitmap);
            } else {
                // Every mode except 2 starts playback 200 ms after construction.
                if (mMode != VIVO_PREVIEW_CLASSIS_SELECTED_AND_ON_PREVIEW) {
                    mHandler.sendEmptyMessageDelayed(MSG_ENTER_DYNAMIC_EFFECT, 200);
                }

                clockHelper.prepareFrames();

                mAnimController.addFrameView(mBackgroundView);
            }
        }

        // Size order, skipped in mode 8: first the helper's frame size, when it has at least two
        // entries and both are positive; then the still bitmap's size, reused if already loaded,
        // otherwise frame 0 loaded now; last 360 x 488 dp. Example: {360, 0} fails the check and
        // falls through to the bitmap.
        if (mMode != VIVO_PREVIEW_CLASSIS_HOME) {
            int[] t = clockHelper.getFrameSize();
            if (t != null && t.length >= 2 && t[0] > 0 && t[1] > 0) {
                mBackgroundView.initMeasureSize(t[0], t[1]);
            } else {
                if (bitmap == null) {
                    bitmap = clockHelper.loadFrameBitmap(0);
                }
                if (bitmap != null) {
                    mBackgroundView.initMeasureSize(bitmap.getWidth(), bitmap.getHeight());
                } else {
                    mBackgroundView.initMeasureSize(DimensUtils.dipToPx(mContext, 360.0f),
                            DimensUtils.dipToPx(mContext, 488.0f));
                }
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;

        // Time and date are filled before the layout is attached.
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
     * Parses the time string, which is for now when calendar is null. The first two characters
     * give the hour and the text from index 3 gives the minute, and an empty string leaves 0 and
     * 0. Both formats write one combined string, for example "21:07" in 24-hour format.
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
            mTimeTv.setText((hour < 10 ? ("0" + hour) : (hour + "")) + ":"
                    + (minute < 10 ? ("0" + minute) : (minute + "")));
        } else {
            DateTimeUtils.getAmPmText(mContext, calendar == null ? Calendar.getInstance() : calendar);
            // 12-hour example: 21 % 12 = 9, so "21:07" becomes 09:07; hour 0 or 12 becomes 12.
            int iHour = hour % 12;
            hour = iHour == 0 ? 12 : iHour;
            mTimeTv.setText((hour < 10 ? ("0" + hour) : (hour + "")) + ":"
                    + (minute < 10 ? ("0" + minute) : (minute + "")));
        }

        // The date ignores the calendar argument and is always computed from now in the default
        // time zone.
        if (mDateTv != null) {
            mDateTv.setText(DateTimeUtils.getDateWithWeekInZone(mContext, Calendar.getInstance().getTimeZone().getID()));
        }

        // AM/PM stays hidden in both formats, and request is not read.
        mAmPmTv.setVisibility(View.GONE);
    }
}
