/*
 * Shows a clock between two animated frame layers, a background (source index 0) and a foreground
 * (index 1), both driven by one SequentialFrameController. Construction inflates the layout,
 * chooses from displayType and the device-wide animation flag between hidden layers, static
 * bitmaps and frame playback, sizes both layers and fills in the time. A main-looper Handler runs
 * the effect: 1001 restores both layers to full alpha and starts the controller, and 1002 fades
 * both out over 500 ms and re-queues 1001 unless stopAnimation is set. destroyAnimation releases
 * the helper and controller, nulls both layers and clears queued messages, and has to run at
 * teardown.
 */
package com.vivo.nightpearl.view.WallPaperOneShot;

import android.animation.ValueAnimator;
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

public class OneShot1To1000View extends BaseOneShotView {
    private View rootView;
    private OneShotSequentialFrameView dynamicBackground;
    private OneShotSequentialFrameView dynamicForeground;
    private TextView hourText;
    private TextView minuteText;
    private TextView amPmText;
    /**
     * Read when a fade-out ends to decide whether playback restarts; message 1001 sets it back to
     * false.
     */
    private boolean stopAnimation = false;
    /**
     * 8 hides both layers, 4 shows static images, 2 waits for startAnimation and clears the device
     * flag on entry, other values start after 200 ms.
     */
    private int displayType;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * One controller drives both layers, so they start and stop together.
     */
    private SequentialFrameController frameAnimator = new SequentialFrameController();

    /**
     * Used for inflation, dp conversion and the 12/24-hour check.
     */
    private Context context;


    /**
     * On the main looper so message-driven enters and exits touch the views from the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("OneShot1To1000View", "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1001:
                    enterDynamicEffect();
                    // Reset after entering so the next fade-out queues another enter.
                    stopAnimation = false;
                    break;
                case 1002:
                    exitDynamicEffect();
                    break;

            }
        }
    };

    public OneShot1To1000View(Context context, int displayType, WallpaperApplyInfo applyInfo) {
        super(context, null);
        this.context = context;
        this.displayType = displayType;
        clockHelper.setApplyInfo(applyInfo);
        initView();
    }


    /**
     * Both layers must still exist; after destroyAnimation nulls either one, entering is a no-op.
     */
    private void enterDynamicEffect() {
        LogUtil.debug("OneShot1To1000View", "enterDynamicEffect....");
        if (dynamicBackground == null || dynamicForeground == null) {
            return;
        }
        dynamicBackground.setAlpha(1.0f);
        dynamicForeground.setAlpha(1.0f);
        frameAnimator.start();
        // displayType 2 turns the device-wide flag off here, so later views fall back to static
        // bitmaps until destroyAnimation switches it back on.
        if (displayType == 2) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug("OneShot1To1000View", "exitDynamicEffect....");
        // Both layers fade together from 1 to 0 over 500 ms with a linear curve.
        ValueAnimator valueAnimatorBig = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimatorBig.setInterpolator(interpolator);
        valueAnimatorBig.setDuration(500);
        valueAnimatorBig.start();
        valueAnimatorBig.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                if (dynamicBackground != null) {
                    dynamicBackground.setAlpha(value);
                }
                if (dynamicForeground != null) {
                    dynamicForeground.setAlpha(value);
                }

                // Exactly 0 only on the last update; each layer's image is then cleared and,
                // unless stopped, the next enter is queued 500 ms later.
                if (value == 0) {
                    LogUtil.debug("OneShot1To1000View", "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    // Clearing and re-queuing need both layers; if teardown nulled either during
                    // the fade, the cycle ends here.
                    if (dynamicBackground != null && dynamicForeground != null) {
                        dynamicBackground.setImageDrawable(null);
                        dynamicForeground.setImageDrawable(null);
                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        LogUtil.debug("OneShot1To1000View", "initView");
        // Inflated without a parent and attached through addView at the end of initView.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_oneshot_1_to_1000_clock, null);

        dynamicBackground = rootView.findViewById(R.id.dynamic_background);
        dynamicForeground = rootView.findViewById(R.id.dynamic_foreground);
        hourText = rootView.findViewById(R.id.tv_time_hour);
        minuteText = rootView.findViewById(R.id.tv_time_minute);
        amPmText = rootView.findViewById(R.id.tv_am_pm_personal);
        // Hour and minute fonts go through FontUtils.applyTypeface, not a fixed typeface as in
        // the 1001-2000 view.
        FontUtils.applyTypeface(hourText, 1, 2);
        FontUtils.applyTypeface(minuteText, 1, 2);
        amPmText.setTextColor(0xffeeeeee);
        amPmText.setTypeface(FontUtils.textTypeface);

        // The same helper backs both layers; index 0 is the background source and 1 the
        // foreground, matching the indexes passed to getStaticBitmap and loadFrameBitmap.
        dynamicBackground.bindFrameSource(0, clockHelper);
        dynamicForeground.bindFrameSource(1, clockHelper);
        Bitmap backgroundBitmap = null;
        Bitmap foregroundBitmap = null;
        // displayType 8: both layers hidden and measured as 0x0, remaining clock at 80% opacity.
        if (displayType == 8) {
            dynamicBackground.setVisibility(View.INVISIBLE);
            dynamicBackground.initMeasureSize(0, 0);

            dynamicForeground.setVisibility(View.INVISIBLE);
            dynamicForeground.initMeasureSize(0, 0);
            rootView.setAlpha(0.8f);
        } else if (displayType == 4) {
            backgroundBitmap = clockHelper.getStaticBitmap(0);
            dynamicBackground.setImageBitmap(backgroundBitmap);
            foregroundBitmap = clockHelper.getStaticBitmap(1);
            dynamicForeground.setImageBitmap(foregroundBitmap);
        } else {
            // Device-wide flag off: static first images only, no frame preparation.
            if (DeviceUtils.getInstance().getDynamicClockShowAnimation() == false) {
                backgroundBitmap = clockHelper.getStaticBitmap(0);
                dynamicBackground.setImageBitmap(backgroundBitmap);
                foregroundBitmap = clockHelper.getStaticBitmap(1);
                dynamicForeground.setImageBitmap(foregroundBitmap);
            } else {
                // displayType 2 queues nothing; playback starts from startAnimation.
                if (displayType != 2) {
                    // Start the frame animation after a short delay
                    handler.sendEmptyMessageDelayed(1001, 200);
                }
                // Frames are prepared before both layers are handed to the controller.
                clockHelper.prepareFrames();

                frameAnimator.addFrameView(dynamicBackground);
                frameAnimator.addFrameView(dynamicForeground);
            }
        }

        // A positive helper frame size is applied to both layers alike; otherwise each layer is
        // sized on its own from its bitmap, then a 220 dp square.
        if (displayType != 8) {
            int[] xy = clockHelper.getFrameSize();
            int w = 0;
            int h = 0;
            if (xy != null && xy.length >= 2) {
                w = xy[0];
                h = xy[1];
            }
            if (w > 0 && h > 0) {
                dynamicBackground.initMeasureSize(w, h);
                dynamicForeground.initMeasureSize(xy[0], xy[1]);
            } else {
                // Loads frame 0 only when no static bitmap was set above, e.g. in the animated
                // branch.
                if (backgroundBitmap == null) {
                    backgroundBitmap = clockHelper.loadFrameBitmap(0);
                }

                if (backgroundBitmap != null) {
                    dynamicBackground.initMeasureSize(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                } else {
                    dynamicBackground.initMeasureSize(DimensUtils.dipToPx(context, 220), DimensUtils.dipToPx(context, 220));
                }
                // Same fallback for the foreground, from frame 1; the two layers can end up with
                // different sizes.
                if (foregroundBitmap == null) {
                    foregroundBitmap = clockHelper.loadFrameBitmap(1);
                }

                if (foregroundBitmap != null) {
                    dynamicForeground.initMeasureSize(foregroundBitmap.getWidth(), foregroundBitmap.getHeight());
                } else {
                    dynamicForeground.initMeasureSize(DimensUtils.dipToPx(context, 220), DimensUtils.dipToPx(context, 220));
                }
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        // Sets the time text before the root view is attached.
        updateView(null);

        addView(rootView, params);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug("OneShot1To1000View", "destroyAnimation");
        // Releases resources first, then nulls both layers so a running fade or queued enter
        // cannot touch them.
        clockHelper.release();
        frameAnimator.release();
        if (dynamicBackground != null) {
            dynamicBackground = null;
        }
        if (dynamicForeground != null) {
            dynamicForeground = null;
        }
        // Clears pending enter and exit messages so nothing runs after teardown.
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        }
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }

        // Restores the device flag only while the screen is interactive.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug("OneShot1To1000View", "removeView");
    }

    @Override
    public int getOwnViewId() {
        // Fixed id 1, shared with OneShot1001To2000View.
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        refreshTime(request, null);
    }

    /**
     * Parses a two-digit hour from indexes 0-1 and the minute from index 3 on, e.g. "21:07" gives
     * h = 21, m = 7; an empty string leaves both 0.
     */
    public void refreshTime(NightPearlRequest request, Calendar calendar) {
        LogUtil.debug("OneShot1To1000View", "updateView");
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
        // Both modes zero-pad to two digits; in 12-hour mode 0 becomes 12 and 21 becomes "09".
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
        // The AM/PM label is hidden regardless of the hour format.
        amPmText.setVisibility(View.GONE);
    }

    @Override
    public void startAnimation() {
        LogUtil.debug("OneShot1To1000View", "startAnimation");
        // Skipped while the device flag is off, e.g. after a displayType 2 view has already
        // entered once.
        if (DeviceUtils.getInstance().getDynamicClockShowAnimation() == false) {
            return;
        }

        enterDynamicEffect();
    }
}
