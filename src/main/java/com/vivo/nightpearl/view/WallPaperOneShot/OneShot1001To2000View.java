/*
 * Shows a clock over one animated background frame, with hour and minute text and an optional date
 * line, all built in the constructor. initView chooses a hidden layer, a static bitmap or
 * sequential-frame playback from displayType and the device-wide dynamic-animation flag, then
 * sizes the frame view and fills in the time. Playback runs on a main-looper Handler: message 1001
 * enters (full alpha, controller start) and message 1002 fades out over 500 ms, then re-queues
 * 1001 unless stopAnimation is set, forming a loop. destroyAnimation has to run at teardown to
 * release the helper and controller and drop queued messages.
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
public class OneShot1001To2000View extends BaseOneShotView {
    private View rootView;
    private OneShotSequentialFrameView backgroundFrame;
    private TextView hourText;
    private TextView minuteText;
    private TextView amPmText;
    private TextView dateText;
    /**
     * Checked once a fade-out finishes to decide whether to queue another enter; message 1001
     * resets it to false after re-entering.
     */
    private boolean stopAnimation = false;
    /**
     * Mode read by initView and enterDynamicEffect: 8 hides the frame, 4 shows a shifted static
     * image, 2 waits for startAnimation and clears the device flag on entry, other values start
     * playback after 200 ms.
     */
    private int displayType;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * The frame view is registered with this controller only in the animated branch of initView;
     * destroyAnimation releases it.
     */
    private SequentialFrameController frameAnimator = new SequentialFrameController();
    /**
     * Used for inflation, dp conversion, the date text and the 12/24-hour check.
     */
    private Context context;

    /**
     * Main looper, so the delayed enter and the fade's re-queue both run on the UI thread that
     * owns the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("OneShot1001To2000View", "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1001:
                    enterDynamicEffect();
                    // Reset after entering so the next fade-out loops back into another enter.
                    stopAnimation = false;
                    break;
                case 1002:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    public OneShot1001To2000View(Context context, int displayType, WallpaperApplyInfo applyInfo) {
        super(context, null);
        this.context = context;
        this.displayType = displayType;
        clockHelper.setApplyInfo(applyInfo);
        initView();
    }


    /**
     * Restores full alpha, which a previous fade left at 0, then starts the controller; returns
     * quietly once destroyAnimation has nulled the frame view.
     */
    private void enterDynamicEffect() {
        LogUtil.debug("OneShot1001To2000View", "enterDynamicEffect....");
        if (backgroundFrame == null) {
            return;
        }
        backgroundFrame.setAlpha(1.0f);

        LogUtil.debug("OneShot1001To2000View", "enterDynamicEffect....2");
        frameAnimator.start();
        // With displayType 2 the device-wide flag is switched off on entry, so views built later
        // take the static-bitmap branch until destroyAnimation turns it back on.
        if (displayType == 2) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug("OneShot1001To2000View", "exitDynamicEffect....");
        // Linear fade from 1 to 0 over 500 ms; cleanup happens in the listener at the last update.
        ValueAnimator valueAnimatorBig = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimatorBig.setInterpolator(interpolator);
        valueAnimatorBig.setDuration(500);
        valueAnimatorBig.start();
        valueAnimatorBig.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                if (backgroundFrame != null) {
                    backgroundFrame.setAlpha(value);
                }
                // Only the final update reaches exactly 0: the image is cleared and, unless
                // stopped, enter is queued 500 ms later, giving a fade, pause and replay cycle.
                if (value == 0) {
                    LogUtil.debug("OneShot1001To2000View", "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    // Null when destroyAnimation ran during the fade; then nothing is cleared or
                    // re-queued.
                    if (backgroundFrame != null) {
                        backgroundFrame.setImageDrawable(null);
                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        LogUtil.debug("OneShot1001To2000View", "initView");
        // Inflated without a parent; it is attached at the end of this method with centered layout
        // params.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_oneshot_1001_to_2000_clock, null);

        backgroundFrame = rootView.findViewById(R.id.dynamic_background);
        hourText = rootView.findViewById(R.id.tv_time_hour);
        minuteText = rootView.findViewById(R.id.tv_time_minute);
        amPmText = rootView.findViewById(R.id.tv_am_pm_personal);
        // The date view can be absent from the layout, so each use checks it for null.
        dateText = rootView.findViewById(R.id.tv_date_for_x100);
        hourText.setTypeface(FontUtils.timeTypeface);
        minuteText.setTypeface(FontUtils.timeTypeface);
        amPmText.setTextColor(0xffeeeeee);
        amPmText.setTypeface(FontUtils.textTypeface);
        Typeface dataFont = FontUtils.textTypeface;
        if (dateText != null) {
            dateText.setText(DateTimeUtils.getDateWithWeekInZone(context, Calendar.getInstance().getTimeZone().getID()));
            dateText.setTypeface(dataFont);
        }

        // Index 0 is the background frame source; getStaticBitmap and loadFrameBitmap use the same
        // index.
        backgroundFrame.bindFrameSource(0, clockHelper);
        Bitmap backgroundBitmap = null;
        // displayType 8: frame hidden and measured as 0x0, with the rest of the clock at 80%
        // opacity.
        if (displayType == 8) {
            backgroundFrame.setVisibility(View.INVISIBLE);
            backgroundFrame.initMeasureSize(0, 0);
            rootView.setAlpha(0.8f);
        } else if (displayType == 4) {
            backgroundBitmap = clockHelper.getStaticBitmap(0);
            backgroundFrame.setImageBitmap(backgroundBitmap);
            // displayType 4 also shifts the whole clock 20 dp right and 40 dp down.
            rootView.setTranslationX(DimensUtils.dipToPx(context, 20));
            rootView.setTranslationY(DimensUtils.dipToPx(context, 40));
        } else {
            // Device-wide flag off: only the static first image is shown and no frames are
            // prepared.
            if (DeviceUtils.getInstance().getDynamicClockShowAnimation() == false) {
                backgroundBitmap = clockHelper.getStaticBitmap(0);
                backgroundFrame.setImageBitmap(backgroundBitmap);
            } else {
                // displayType 2 queues nothing here; playback begins only when startAnimation is
                // called.
                if (displayType != 2) {
                    // Start the frame animation after a short delay
                    handler.sendEmptyMessageDelayed(1001, 200);
                }
                clockHelper.prepareFrames();

                frameAnimator.addFrameView(backgroundFrame);
            }
        }

        // Size order: the helper's frame size when both sides are positive, else the bitmap
        // already set or frame 0 loaded now, else a 220 dp square; a {0, 0} or one-element result
        // falls through to the bitmap.
        if (displayType != 8) {
            int[] xy = clockHelper.getFrameSize();
            int w = 0;
            int h = 0;
            if (xy != null && xy.length >= 2) {
                w = xy[0];
                h = xy[1];
            }
            if (w > 0 && h > 0) {
                backgroundFrame.initMeasureSize(w, h);
            } else {
                if (backgroundBitmap == null) {
                    backgroundBitmap = clockHelper.loadFrameBitmap(0);
                }

                if (backgroundBitmap != null) {
                    backgroundFrame.initMeasureSize(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                } else {
                    backgroundFrame.initMeasureSize(DimensUtils.dipToPx(context, 220), DimensUtils.dipToPx(context, 220));
                }
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        // Fills in the time before the root view is attached.
        updateView(null);

        addView(rootView, params);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug("OneShot1001To2000View", "destroyAnimation");
        // Releases resources, then nulls the frame view so a still-running fade or a late enter
        // does nothing.
        clockHelper.release();
        frameAnimator.release();
        if (backgroundFrame != null) {
            backgroundFrame = null;
        }
        // Drops queued enter and exit messages so nothing fires after teardown.
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }

        // The device flag is restored only while the screen is interactive; otherwise it keeps its
        // current value.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug("OneShot1001To2000View", "removeView");
    }

    @Override
    public int getOwnViewId() {
        // Fixed id 1, the same value OneShot1To1000View returns.
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        // A null calendar makes refreshTime read the current time.
        refreshTime(request, null);
    }

    /**
     * Expects a two-digit hour at indexes 0-1 and the minute from index 3 on, e.g. "09:05" gives h
     * = 9, m = 5; an empty string leaves both at 0.
     */
    public void refreshTime(NightPearlRequest request, Calendar calendar) {
        LogUtil.debug("OneShot1001To2000View", "updateView");
        String currentTime = "";
        if (calendar == null) {
            currentTime = DateTimeUtils.getCurrentHourMinute();
        } else {
            currentTime = DateTimeUtils.formatHourMinute(calendar);
        }

        int h = 0, m = 0;
        if (currentTime.length() > 0) {
            h = Integer.parseInt(currentTime.substring(0, 2));
            m = Integer.parseInt(currentTime.substring(3));
        }

        boolean is24H = DateFormat.is24HourFormat(context);
        // Both branches pad to two digits; 12-hour mode maps 0 to 12 and 13-23 down, e.g. h = 0
        // shows "12" and h = 13 shows "01".
        if (is24H) {
            hourText.setText((h < 10 ? "0" : "") + h);
            minuteText.setText((m < 10 ? "0" : "") + m);
        } else {
            int hour = h % 12;
            if (hour == 0) {
                hour = 12;
            }
            hourText.setText((hour < 10 ? "0" : "") + hour);
            minuteText.setText((m < 10 ? "0" : "") + m);
        }
        if (dateText != null) {
            // The date comes from the default time zone's current time, not from the calendar
            // argument.
            dateText.setText(DateTimeUtils.getDateWithWeekInZone(context, Calendar.getInstance().getTimeZone().getID()));
        }
        // The AM/PM label stays hidden in 12-hour mode as well.
        amPmText.setVisibility(View.GONE);
    }

    @Override
    public void startAnimation() {
        LogUtil.debug("OneShot1001To2000View", "startAnimation");
        // Does nothing while the device flag is off, which is the case after a displayType 2 view
        // has entered and before teardown restores the flag.
        if (DeviceUtils.getInstance().getDynamicClockShowAnimation() == false) {
            return;
        }

        enterDynamicEffect();
    }
}
