/*
 * Draws a clock with hour, minute and date text in a container, plus a background and an occlusion
 * image view. Each image view shows a static drawable or plays file-based frames through a shared
 * SequentialFrameController. A main-looper handler runs a loop: an enter message starts the frames
 * and fades the container in over 450 ms, and the frame-end listener posts an exit for style types
 * 3 and 0. The 500 ms exit fade re-posts enter unless stopAnimation is set. pauseAnimation sets
 * that flag and clears queued messages. destroyAnimation releases the frames and nulls both frame
 * views, which the enter, exit and pause steps check before acting. The device-wide dynamic-clock
 * flag decides whether frames play at all.
 */
package com.vivo.nightpearl.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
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
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

public class GroundGlassView extends AViewBase {

    private static final String TAG = "GroundGlassView";

    /**
     * Message codes for the handler; pause and destroy remove both so a queued message cannot
     * restart frames after the loop is meant to stop.
     */
    private static final int MSG_WHAT_ENTER_DYNAMIC = 1001;
    private static final int MSG_WHAT_EXIT_DYNAMIC = 1002;

    private Context context;
    private View contentView;
    private RelativeLayout container;
    private int styleType;
    /**
     * Set by pauseAnimation and cleared by each enter message; read by the exit fade and the
     * frame-end listener to choose between another cycle and an immediate exit.
     */
    private boolean stopAnimation = false;

    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;

    /**
     * Both frame views are set to null in destroyAnimation, and the enter, exit and pause steps
     * test them for null, which ends a running cycle.
     */
    private FileSequentialFrameView backgroundView;
    private FileSequentialFrameView occlusionView;

    private GradientRelativeLayout timeLayout;
    private GradientRelativeLayout withoutTimeLayout;

    /**
     * Kept so destroyAnimation can cancel a fade-in still running; each enter replaces it.
     */
    private ObjectAnimator containerAnimator;

    private ClockRenderer dynamicBackground = null;
    /**
     * Holds only the views that received a frame loader in initDynamicParams; zero means both show
     * static images and enterDynamicEffect does nothing.
     */
    private SequentialFrameController frameController = new SequentialFrameController();

    private FrameEndListener frameListener;
    private Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * Cubic curve with control points (0.33, 0) and (0.67, 1), giving a fade that starts and ends
     * slowly.
     */
    private Interpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    /**
     * Bound to the main looper, so delayed enter and exit messages touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG,"handleMessage: msg = " + msg.what);

            if (msg.what == MSG_WHAT_ENTER_DYNAMIC) {
                enterDynamicEffect();
                // The container fade runs on every enter, bringing the time back after the exit
                // fade hid it.
                fadeInContainer();

                stopAnimation = false;
            } else if (msg.what == MSG_WHAT_EXIT_DYNAMIC) {
                exitDynamicEffect();
            }
        }
    };

    /**
     * Builds the views, which may queue the first enter message, fills in the current time, then
     * attaches the inflated layout centred.
     */
    public GroundGlassView(Context context, int styleType) {
        super(context, null);

        this.context = context;
        this.styleType = styleType;

        initViews();

        // Must follow initViews, because updateContent6 writes into the text views found there.
        updateContent();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    private void fadeInContainer() {
        // For style type 4 the current alpha is kept, but the animator still starts at 0, so the
        // container ends at alpha 1 after 450 ms in every case.
        if (container == null) return;

        if (styleType != 4) {
            container.setAlpha(0f);
        }
        containerAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        containerAnimator.setDuration(450);
        containerAnimator.setInterpolator(pathInterpolator);
        containerAnimator.start();
    }

    private void enterDynamicEffect() {
        LogUtil.debug(TAG,"enterDynamicEffect....");

        // Needs at least one registered frame view and both views alive, so a late enter after
        // destroyAnimation does nothing. Alpha 1 here undoes the 0 set on contentView by
        // initDynamicParams.
        if (frameController.getFrameViewCount() > 0 && backgroundView != null && occlusionView != null) {
            frameController.start();
            contentView.setAlpha(1f);
            // For style type 2 the device flag is cleared once frames start, so later
            // startAnimation calls return early until destroyAnimation sets it again with an
            // interactive screen.
            if (styleType == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }


    private void exitDynamicEffect() {
        LogUtil.debug(TAG,"exitDynamicEffect....");

        // Linear 1-to-0 fade over 500 ms; unlike the enter step it drives the container alpha, not
        // contentView, and the listener also does the cleanup at 0.
        ValueAnimator alphaAni = ValueAnimator.ofFloat(1f, 0f);
        alphaAni.setInterpolator(linearInterpolator);
        alphaAni.setDuration(500);
        alphaAni.start();

        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                if (backgroundView != null && occlusionView != null) {
                    container.setAlpha(currentValue);
                }

                // When the fade reaches 0, the shown frames are dropped, the next enter is queued
                // 500 ms later unless paused, and both frame sets are prepared again so the next
                // start begins afresh.
                if (currentValue == 0) {
                    LogUtil.debug(TAG,"onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (backgroundView != null && occlusionView != null) {
                        backgroundView.setImageDrawable(null);
                        occlusionView.setImageDrawable(null);

                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(MSG_WHAT_ENTER_DYNAMIC, 500);
                        }
                        backgroundView.prepareFrames();
                        occlusionView.prepareFrames();
                    }
                }
            }
        });
    }

    /**
     * Asks a ClockRenderer for frame sources at (0,0) for the background and (0,1) for the
     * occlusion layer. Each found source is bound together with its static drawable and registered
     * with frameController, while a missing one shows the static drawable alone. For example, if
     * only (0,0) is null, the occlusion layer animates over a static background and the style is
     * marked unavailable.
     */
    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        boolean isFailed = false;
        dynamicBackground = new ClockRenderer(context, 322, -1);

        if (dynamicBackground.getDynamicBackground(0, 0) != null) {
            backgroundView.bindFrameLoader(0, R.drawable.ground_glass_behind,
                    dynamicBackground.getDynamicBackground(0, 0));
            frameController.addFrameView(backgroundView);
        } else {
            isFailed = true;
            LogUtil.debug(TAG,"initDynamicParams: mDynamicBackground init fail");
            backgroundView.setImageResource(R.drawable.ground_glass_behind);
        }

        if (dynamicBackground.getDynamicBackground(0, 1) != null) {
            occlusionView.bindFrameLoader(0, R.drawable.ground_glass_front,
                    dynamicBackground.getDynamicBackground(0, 1));
            frameController.addFrameView(occlusionView);
        } else {
            isFailed = true;
            LogUtil.debug(TAG,"initDynamicParams: mDynamicBackgroundOcclusion init fail");
            occlusionView.setImageResource(R.drawable.ground_glass_front);
        }

        // Hides contentView whenever any frames will play; enterDynamicEffect restores alpha 1
        // once they start.
        if (frameController.getFrameViewCount() > 0) {
            frameController.setListener(frameListener);
            if (contentView != null) {
                contentView.setAlpha(0f);
            }
        }

        // One missing source marks the style resource unavailable in preferences, under the same
        // id getOwnViewId returns.
        if (isFailed) {
            LogUtil.debug(TAG,"initDynamicParams: init fail");
            PrefsUtils.setStyleResourceAvailable(context, 322, false);
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.style_ground_glass, null);
        hourText = contentView.findViewById(R.id.tv_hour);
        minuteText = contentView.findViewById(R.id.tv_minute);

        dateText = contentView.findViewById(R.id.tv_date);

        container = contentView.findViewById(R.id.container);

        backgroundView = contentView.findViewById(R.id.dynamic_background);
        occlusionView = contentView.findViewById(R.id.dynamic_background_occlusion);
        timeLayout = contentView.findViewById(R.id.gradient_root_time);
        withoutTimeLayout = contentView.findViewById(R.id.gradient_root_without_time);

        frameListener = new FrameEndListener();

        // Frames are prepared only when the style type is neither 4 nor 10 and the device flag
        // allows animation. Style type 2 prepares them without the 200 ms automatic enter and
        // waits for startAnimation; every other case shows the static drawables.
        if (styleType != 4 && styleType != 10 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            // 初始化帧动画
            initDynamicParams();

            if (styleType != 2) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_ENTER_DYNAMIC, 200);
            }
        } else {
            backgroundView.setImageResource(R.drawable.ground_glass_behind);
            occlusionView.setImageResource(R.drawable.ground_glass_front);
        }

        // Container visibility at start depends on type. Style type 2 keeps its layout alpha.
        // Types 10 and 4 are shown at once at alpha 1, since no enter message is queued for them
        // here. Every other type starts hidden until fadeInContainer runs on the first enter.
        if (styleType != 2) {
            container.setAlpha(0f);
        }

        if (styleType == 10) {
            container.setAlpha(1f);
        }

        if (styleType == 4) {
            container.setAlpha(1f);
            contentView.setScaleX(1.2f);
            contentView.setScaleY(1.2f);
            withoutTimeLayout.setVisibility(View.INVISIBLE);
        } else {
            // The date and battery text views are looked up inside the without-time layout and set
            // to 15 dip for every type except 4, where that layout is hidden.
            TextView datePrevText = withoutTimeLayout.findViewById(R.id.tv_date);
            TextView batteryPercentPrevText = withoutTimeLayout.findViewById(R.id.tv_battery_percent);
            datePrevText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            batteryPercentPrevText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * A null calendar means the current time. In 24-hour mode a non-empty string is split by
     * position, e.g. "21:05" gives hour "21" and minutes from index 3, "05"; otherwise, and for an
     * empty string, getTimePart extracts parts 1 and 2.
     */
    public void updateContent6(Calendar calendar) {
        LogUtil.info(TAG,"updateContent(calendar)");

        String azzTime;

        if (calendar == null) {
            azzTime = DateTimeUtils.getCurrentHourMinute();
        } else {
            azzTime = DateTimeUtils.formatHourMinute(calendar);
        }

        if (DateFormat.is24HourFormat(context) && azzTime.length() > 0) {
            hourText.setText(azzTime.substring(0, 2));
            minuteText.setText(azzTime.substring(3));
        } else {
            hourText.setText(DateTimeUtils.getTimePart(azzTime, 1));
            minuteText.setText(DateTimeUtils.getTimePart(azzTime, 2));
        }

        dateText.setText(DateTimeUtils.getDateWithWeek(context));
    }

    /**
     * Stops and releases the frames, then nulls both frame views so a fade update or message still
     * in flight finds them null and the loop stops. Queued messages are dropped, the device flag
     * goes back on only with an interactive screen, and a running container fade is cancelled.
     */
    @Override
    public void destroyAnimation() {
        LogUtil.debug(TAG,"destroyAnimation");
        frameController.stop();
        frameController.release();

        if (backgroundView != null) {
            backgroundView = null;
        }
        if (occlusionView != null) {
            occlusionView = null;
        }
        frameListener = null;

        if (handler.hasMessages(MSG_WHAT_EXIT_DYNAMIC)) {
            handler.removeMessages(MSG_WHAT_EXIT_DYNAMIC);
        }
        if (handler.hasMessages(MSG_WHAT_ENTER_DYNAMIC)) {
            handler.removeMessages(MSG_WHAT_ENTER_DYNAMIC);
        }

        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }

        if (containerAnimator != null) {
            containerAnimator.cancel();
            containerAnimator = null;
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug(TAG,"removeView");
    }

    @Override
    public int getOwnViewId() {
        // Same id passed to ClockRenderer and PrefsUtils in initDynamicParams.
        return 322;
    }

    /**
     * 开启动画
     */
    @Override
    public void startAnimation() {
        LogUtil.info(TAG,"startAnimation");

        // Returns early while the device flag is off, including after style type 2 cleared it in
        // enterDynamicEffect.
        if (!DeviceUtils.getInstance().getDynamicClockShowAnimation()) return;
        handler.sendEmptyMessage(MSG_WHAT_ENTER_DYNAMIC);
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG,"updateContent");

        updateContent6(null);
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG,"updateView");

        // The request is copied into the inherited mRequest before the time text is redrawn.
        mRequest.copyFrom(request);

        updateContent();
    }

    /**
     * Colour id 1 makes the time white, while any other id uses ColorUtils.COLORS[colorId - 1] for
     * it. The without-time layout always takes COLORS[colorId - 1], so id 1 gives it row 0 and id
     * 4 gives row 3. Ids must lie from 1 to the table length.
     */
    public void setColor(int colorId) {
        LogUtil.info(TAG,"setColor = " + colorId);
        if (colorId == 1) {
            timeLayout.setColors(new int[]{Color.WHITE});
        } else {
            timeLayout.setColors(ColorUtils.COLORS[colorId - 1]);
        }
        withoutTimeLayout.setColors(ColorUtils.COLORS[colorId - 1]);
    }

    /**
     * Acts only after pauseAnimation has set stopAnimation: prepares both frame sets again and
     * posts an immediate enter.
     */
    public void enterAnimation() {
        LogUtil.info(TAG,"enterAnimation mStopAnimation = " + stopAnimation);
        if (stopAnimation) {
            backgroundView.prepareFrames();
            occlusionView.prepareFrames();
            handler.sendEmptyMessage(MSG_WHAT_ENTER_DYNAMIC);
            stopAnimation = false;
        }
    }

    /**
     * Sets stopAnimation first so a running exit fade will not queue another enter, then pauses
     * frames and drops both pending messages; enterAnimation resumes.
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG,"pauseAnimation");

        stopAnimation = true;
        if (backgroundView != null && occlusionView != null) {
            frameController.pause();
        }
        if (handler.hasMessages(MSG_WHAT_EXIT_DYNAMIC)) {
            handler.removeMessages(MSG_WHAT_EXIT_DYNAMIC);
        }
        if (handler.hasMessages(MSG_WHAT_ENTER_DYNAMIC)) {
            handler.removeMessages(MSG_WHAT_ENTER_DYNAMIC);
        }
    }

    /**
     * Anim style 3 uses 75 dip digits, scales the minutes by font style (0 gives 50, 1 gives 65,
     * any other gives 80) and turns on tabular figures so digit widths stay equal. Any other anim
     * style uses 88 dip and picks the minute typeface from anim style 0 to 2 and font style 0 to
     * 2. Font style 0 goes through applyTypeface, while 1 and 2 use fixed typefaces. Values
     * outside 0 to 2 leave the minute typeface unchanged. The hour always uses applyTypeface.
     */
    public void updateLayout(int animStyleId, int fontStyleId) {
        RelativeLayout.LayoutParams timeLp = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
        if (animStyleId == 3) {
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 75);

            if (fontStyleId == 0) {
                FontUtils.setTextSizePercentage(minuteText, 50, 0);
            } else if (fontStyleId == 1) {
                FontUtils.setTextSizePercentage(minuteText, 65, 0);
            } else {
                FontUtils.setTextSizePercentage(minuteText, 80, 0);
            }

            hourText.setFontFeatureSettings("tnum");
            minuteText.setFontFeatureSettings("tnum");
        } else {
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 88);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 88);

            if (animStyleId == 0) {
                switch (fontStyleId) {
                    case 0:
                        FontUtils.applyTypeface(minuteText, animStyleId, fontStyleId);
                        break;

                    case 1:
                        minuteText.setTypeface(FontUtils.typefaceStyle0Font1);
                        break;

                    case 2:
                        minuteText.setTypeface(FontUtils.typefaceStyle0Font2);
                        break;
                }
            } else if (animStyleId == 1) {
                switch (fontStyleId) {
                    case 0:
                        FontUtils.applyTypeface(minuteText, animStyleId, fontStyleId);
                        break;

                    case 1:
                        minuteText.setTypeface(FontUtils.typefaceStyle1Font1);
                        break;

                    case 2:
                        minuteText.setTypeface(FontUtils.typefaceStyle1Font2);
                        break;
                }
            } else if (animStyleId == 2) {
                switch (fontStyleId) {
                    case 0:
                        FontUtils.applyTypeface(minuteText, animStyleId, fontStyleId);
                        break;

                    case 1:
                        minuteText.setTypeface(FontUtils.typefaceStyle2Font1);
                        break;

                    case 2:
                        minuteText.setTypeface(FontUtils.typefaceStyle2Font2);
                        break;
                }
            }
        }

        FontUtils.applyTypeface(hourText, animStyleId, fontStyleId);
        // The time layout params are written back unchanged, which makes the view lay out again
        // after the size changes above.
        timeLayout.setLayoutParams(timeLp);
    }

    /**
     * Called when the frame sequence finishes. Only style types 3 and 0 continue with an exit,
     * sent 1000 ms later normally or at once when paused; for other types no further cycle is
     * queued here.
     */
    private class FrameEndListener extends SequentialFrameListener {

        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG,"onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);

            if (styleType == 3 || styleType == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(MSG_WHAT_EXIT_DYNAMIC, 1000);
                } else {
                    handler.sendEmptyMessage(MSG_WHAT_EXIT_DYNAMIC);
                }
            }
        }
    }
}
