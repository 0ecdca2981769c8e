/*
 * Draws a clock with hour and minute text over a background. Depending on the constructor's type
 * and a device-wide show-animation flag, the background stays blank, shows a static first frame,
 * or plays a frame sequence. The constructor hands the apply info to clockHelper and builds the
 * layout once. Playback runs through a main-looper Handler: message 1001 starts the frames,
 * message 1002 fades the background out, and a finished fade queues 1001 again. updateView
 * refreshes the time and date text, and destroyAnimation releases the helper and frame controller,
 * drops pending messages and may restore the flag.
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

import com.vivo.nightpearl.utils.SequentialFrameController;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

@SuppressLint("ViewConstructor")
public class OneShot6001To7000View extends BaseOneShotView {

    private static final String TAG = "OneShot6001To7000View";
    private Context context;
    private int type;
    /**
     * Controls the restart after a fade-out: while false, exitDynamicEffect queues message 1001
     * again once alpha reaches zero, and each handled 1001 resets it to false.
     */
    private boolean stopAnimation = false;
    /**
     * Shared by every fade, so alpha falls at a constant rate across the 500 ms.
     */
    private  final Interpolator interpolator = new LinearInterpolator();
    private View rootView;
    private OneShotSequentialFrameView mAnimView;
    private TextView mHourView;
    private TextView mMinuteView;
    private TextView mPmDetailsTitle;
    private TextView mDateForX100;

    /**
     * Plays frames only for views registered with it; initView registers mAnimView only on the
     * animated branch, and destroyAnimation releases it.
     */
    private final SequentialFrameController mSequentialFrameController = new SequentialFrameController();

    /**
     * Bound to the main looper so the view changes made from delayed messages run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1001: {
                    enterDynamicEffect();
                    // Cleared after each start so that a later fade-out loops back into playback.
                    stopAnimation = false;
                    break;
                }
                case 1002: {
                    exitDynamicEffect();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public OneShot6001To7000View(Context context, int type, WallpaperApplyInfo wallpaperApplyInfo) {
        super(context, null);
        this.context = context;
        this.type = type;
        // The apply info must reach clockHelper before initView, which reads frames and sizes from
        // it.
        clockHelper.setApplyInfo(wallpaperApplyInfo);
        initView();
    }

    private void enterDynamicEffect() {
        LogUtil.info(TAG, "enterDynamicEffect....");
        if (mAnimView != null) {
            mAnimView.setAlpha(1.0f);
            mSequentialFrameController.start();
            // Type 2 plays once per flag: clearing the device-wide flag makes later startAnimation
            // calls return early and makes new views take the static-frame branch, until
            // destroyAnimation sets it back while the screen is interactive.
            if (type == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    private void exitDynamicEffect() {
        LogUtil.info(TAG, "exitDynamicEffect....");
        // Alpha runs from 1.0 to 0.0 in 500 ms; with the linear interpolator it is 0.5 at 250 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f,0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float)valueAnimator.getAnimatedValue();
                if (mAnimView != null) {
                    mAnimView.setAlpha(value);
                }
                // The final update delivers the end value 0.0, so this branch runs at the end of
                // the fade; clearing the image and waiting 500 ms before message 1001 leaves a
                // blank gap before frames restart.
                if(value ==(float) 0.0) {
                    LogUtil.info(TAG,"onAnimationUpdate mStopAnimation = "+ stopAnimation);
                    // mAnimView is null after destroyAnimation, so an animator still running then
                    // neither touches the view nor queues a restart.
                    if (mAnimView != null) {
                        mAnimView.setImageDrawable(null);
                        if (!stopAnimation) {
                            mHandler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        LogUtil.info(TAG, "initView");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; it is attached at the end of initView with centred layout
        // params.
        rootView = inflater.inflate(R.layout.style_oneshot_6001_to_7000_clock, null);
        mAnimView = rootView.findViewById(R.id.dynamic_background);

        mHourView = rootView.findViewById(R.id.tv_time_hour);
        mHourView.setTypeface(FontUtils.timeTypeface);
        mMinuteView = rootView.findViewById(R.id.tv_time_minute);
        mMinuteView.setTypeface(FontUtils.timeTypeface);
        mPmDetailsTitle = rootView.findViewById(R.id.tv_am_pm_personal);
        mPmDetailsTitle.setTextColor(0xFFEEEEEE);
        mPmDetailsTitle.setTypeface(FontUtils.textTypeface);
        Typeface typeFaceDateX100 = FontUtils.textTypeface;
        mDateForX100 = rootView.findViewById(R.id.tv_date_for_x100);
        if (mDateForX100 != null){
            mDateForX100.setText(DateTimeUtils.getDateWithWeek(context));
            mDateForX100.setTypeface(typeFaceDateX100);
        }
        // Frame source 0 is bound before the branch so both the static and the animated paths read
        // from clockHelper.
        mAnimView.bindFrameSource(0, clockHelper);

        Bitmap base = null;
        // Type 8 shows no background: the frame view is hidden and measured as 0 by 0, and the
        // whole clock is drawn at 80% opacity.
        if (type == 8) {
            mAnimView.setVisibility(View.INVISIBLE);
            mAnimView.initMeasureSize(0,0);//不显示任何背景
            rootView.setAlpha(0.8f);
        }
        else if (type == 4 || !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            // 不播放动效时显示静态首帧
            base = clockHelper.getStaticBitmap(0);
            // base is kept in this branch so the sizing step below can reuse it instead of loading
            // frame 0 a second time.
            mAnimView.setImageBitmap(base);
        }
        else {
            // Type 2 gets no automatic start and waits for startAnimation; other animated types
            // start 200 ms after construction.
            if (type != 2) {
                mHandler.sendEmptyMessageDelayed(1001, 200);
            }
            // enterDynamicEffect only starts the controller, so frames must be prepared and the
            // view registered here for anything to play.
            clockHelper.prepareFrames();
            mSequentialFrameController.addFrameView(mAnimView);
        }

        if (type != 8) {
            // Sizing falls back in order: the helper's frame size when both values are positive,
            // then the bitmap size of the static or first frame, then a fixed 360 by 488 passed
            // through DimensUtils.dipToPx; for example a size of {0, 900} fails the check and
            // falls through to the bitmap.
            int[] size = clockHelper.getFrameSize();
            if (size != null && size.length >= 2 && size[0] > 0 && size[1] > 0) {
                mAnimView.initMeasureSize(size[0], size[1]);
            } else {
                if (base == null) {
                    base = clockHelper.loadFrameBitmap(0);
                }
                if (base != null) {
                    mAnimView.initMeasureSize(base.getWidth(), base.getHeight());
                } else {
                    mAnimView.initMeasureSize(DimensUtils.dipToPx(context, 360),
                            DimensUtils.dipToPx(context, 488));
                }
            }
        }

        WindowManager.LayoutParams layoutParams =  new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Fills the time and date text before the root view is attached.
        updateView(null);
        addView(rootView, layoutParams);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.info(TAG, "destroyAnimation");
        // Resources are released first; mAnimView is then nulled so that callbacks checking it
        // stop acting.
        clockHelper.release();
        mSequentialFrameController.release();
        if (mAnimView != null) {
            mAnimView = null;
        }
        // Pending start and fade messages are removed so nothing restarts playback after release.
        if (mHandler.hasMessages(1002))
            mHandler.removeMessages(1002);
        if (mHandler.hasMessages(1001))
            mHandler.removeMessages(1001);
        // Restores the flag cleared by type 2 playback only while the screen is interactive;
        // otherwise it stays off and new views show a static frame.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView");
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation");
        // Returns early when the device flag is off, which is the state after a type 2 view has
        // played.
        if (!DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            return;
        }
        enterDynamicEffect();
    }

    @Override
    public void updateView(NightPearlRequest doubleSpanTitleAppInfos) {
        // A null calendar makes the update use the current time.
        updateViewWithCalendar(doubleSpanTitleAppInfos,null);
    }

    public void updateViewWithCalendar(NightPearlRequest doubleSpanTitleAppInfos, Calendar calendar){
        LogUtil.info(TAG, "updateView");

        String time;
        int hourNumber = 0,minuteNumber = 0,hour_24 = 0;
        if (calendar == null){
            time = DateTimeUtils.getCurrentHourMinute();
        }
        else{
            time = DateTimeUtils.formatHourMinute(calendar);
        }
        String hour_str,minute_str;
        // The string is read as two hour digits, a separator at index 2, then the minutes, so
        // "07:05" gives hour 7 and minute 5; an empty string leaves both at 0.
        if (time.length() > 0) {
            hour_str = time.substring(0, 2);
            hourNumber = Integer.parseInt(hour_str);
            minute_str = time.substring(3);
            minuteNumber = Integer.parseInt(minute_str);
        }
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String ampm = "";

        if (is24HourFormat){
            hour_24 = hourNumber;
            mHourView.setText((hour_24 < 10 ? "0" : "") + hour_24);
            mMinuteView.setText((minuteNumber < 10 ? "0" : "") + minuteNumber);
        }
        else{
            // The calendar is only needed here for the AM/PM text, so a null one becomes the
            // current time.
            if (calendar == null)
                calendar = Calendar.getInstance();
            ampm = DateTimeUtils.getAmPmText(context,calendar);
            // Converts to a 12-hour clock: 13 becomes 1 and is shown as "01", while 0 and 12 both
            // become 12.
            hour_24 = hourNumber % 12;
            if(hour_24 == 0) {
                hour_24 = 12;
            }
            mHourView.setText((hour_24 < 10 ? "0" : "") + hour_24);
            mMinuteView.setText((minuteNumber < 10 ? "0" : "") + minuteNumber);
        }
        // The date line always shows the current date from the context, not the passed calendar.
        if (mDateForX100 != null) {
            mDateForX100.setText(DateTimeUtils.getDateWithWeek(context));
        }
        // The AM/PM title is hidden on every update, in both 12- and 24-hour modes.
        mPmDetailsTitle.setVisibility(View.GONE);
    }
}
