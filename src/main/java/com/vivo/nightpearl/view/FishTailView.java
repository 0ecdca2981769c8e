/*
 * Draws a clock with hour, minute and date text over two tail images. Each tail either shows a
 * static drawable or plays file-based frames through a shared SequentialFrameController. A
 * main-looper handler runs a loop: an enter message starts the frames and fades the text layouts
 * in, and the frame-end listener posts an exit message for style types 3 and 0. The exit fade then
 * re-posts enter unless stopAnimation is set. pauseAnimation breaks the loop by setting that flag
 * and clearing queued messages, and destroyAnimation breaks it by nulling both tail views, which
 * each later step checks. The device-wide dynamic-clock flag decides, at construction and in
 * startAnimation, whether frames play at all.
 */
package com.vivo.nightpearl.view;

import android.animation.AnimatorSet;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

public class FishTailView extends AViewBase {

    private static final String TAG = "FishTailView";
    /**
     * Message codes for the handler below; pause and destroy remove both together so a queued
     * message cannot restart frames after the loop is meant to stop.
     */
    private static final int MSG_WHAT_ENTER_DYNAMIC = 1001;
    private static final int MSG_WHAT_EXIT_DYNAMIC = 1002;
    private Context context;
    private View contentView;
    private int styleType;
    /**
     * Set by pauseAnimation and cleared by each enter message; the exit fade and the frame-end
     * listener read it to choose between queueing another cycle and exiting at once.
     */
    private boolean stopAnimation = false;

    private TextView hourText;
    private TextView minuteText;
    /**
     * Both tail views are set to null in destroyAnimation, and the enter, exit and pause steps
     * test them for null, which is how a running cycle ends after destroy.
     */
    private FileSequentialFrameView tailTopView;
    private FileSequentialFrameView tailBottomView;

    private TextView dateText;

    // 色板
    private GradientRelativeLayout hourLayout;
    private GradientRelativeLayout minuteLayout;
    private GradientRelativeLayout withoutTimeLayout;

    private ObjectAnimator hourAnimator;
    private ObjectAnimator minuteAnimator;
    private ObjectAnimator withoutTimeAnimator;

    private ClockRenderer dynamicBackground = null;
    /**
     * Holds only the tail views that received a frame loader in initDynamicParams; a count of zero
     * means both fell back to static images and enterDynamicEffect does nothing.
     */
    private SequentialFrameController frameController = new SequentialFrameController();
    private FrameEndListener frameListener;
    private Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Bound to the main looper, so delayed enter and exit messages touch views and animators on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG,"handleMessage: msg = " + msg.what);

             if (msg.what == MSG_WHAT_ENTER_DYNAMIC) {
                enterDynamicEffect();
                // The fade-in runs on every enter, so each cycle shows the time again after the
                // exit fade hid the content.
                fadeInViews();

                stopAnimation = false;
            } else if (msg.what == MSG_WHAT_EXIT_DYNAMIC) {
                exitDynamicEffect();
            }
        }
    };

    /**
     * Builds the views, which may schedule the first enter message, fills in the current time,
     * then attaches the inflated layout centred.
     */
    public FishTailView(Context context, int styleType) {
        super(context, null);

        this.context = context;
        this.styleType = styleType;
        initViews();

        // Must follow initViews, because updateContent3 writes into the text views that initViews
        // looks up.
        updateContent();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.style_fish_tail, null);
        hourText = contentView.findViewById(R.id.tv_hour);
        minuteText = contentView.findViewById(R.id.tv_minute);
        tailTopView = contentView.findViewById(R.id.iv_tail_top);
        tailBottomView = contentView.findViewById(R.id.iv_tail_bottom);
        dateText = contentView.findViewById(R.id.tv_date);
        hourLayout = contentView.findViewById(R.id.gradient_root_time_hour);
        minuteLayout = contentView.findViewById(R.id.gradient_root_time_minute);
        withoutTimeLayout = contentView.findViewById(R.id.gradient_root_without_time);

        FontUtils.setTextSizePercentage(dateText, 70, 0);

        frameListener = new FrameEndListener();

        // Frames are prepared only when the style type is neither 4 nor 10 and the device flag
        // allows animation. Style type 2 prepares them but waits for startAnimation instead of the
        // 200 ms automatic enter; every other case shows the static tail drawables.
        if (styleType != 4 && styleType != 10 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams();

            if (styleType != 2) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_ENTER_DYNAMIC, 200);
            }
        } else {
            tailTopView.setImageResource(R.drawable.fish_tail_top);
            tailBottomView.setImageResource(R.drawable.fish_tail_bottom);
        }

        // Style type 4 scales the whole layout by 1.2 and hides the without-time layout;
        // fadeInViews also skips its alpha reset for this type.
        if (styleType == 4) {
            contentView.setScaleX(1.2f);
            contentView.setScaleY(1.2f);

            withoutTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void fadeInViews() {
        if (hourLayout == null || minuteLayout == null || withoutTimeLayout == null) {
            return;
        }

        // For style type 4 the current alphas are left untouched, but the animators below still
        // run from 0 to 1, so every type ends fully opaque after 3500 ms.
        if (styleType != 4) {
            hourLayout.setAlpha(0f);
            minuteLayout.setAlpha(0f);
            withoutTimeLayout.setAlpha(0f);
        }
        // Kept in fields so destroyAnimation can cancel them; each enter replaces the previous
        // three.
        hourAnimator = ObjectAnimator.ofFloat(hourLayout, "alpha", 0f, 1f);
        minuteAnimator = ObjectAnimator.ofFloat(minuteLayout, "alpha", 0f, 1f);
        withoutTimeAnimator = ObjectAnimator.ofFloat(withoutTimeLayout, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(3500);
        set.playTogether(hourAnimator, minuteAnimator, withoutTimeAnimator);

        set.start();
    }

    private void enterDynamicEffect() {
        LogUtil.debug(TAG,"enterDynamicEffect....");

        // Needs at least one registered frame view and both tail views; after destroyAnimation a
        // late enter message passes through here without effect. Setting alpha 1 undoes the 0 set
        // by initDynamicParams and by the exit fade.
        if (frameController.getFrameViewCount() > 0 && tailTopView != null && tailBottomView != null) {
            frameController.start();

            contentView.setAlpha(1f);
            // For style type 2 the device flag is cleared once frames start, so later
            // startAnimation calls return early until destroyAnimation turns it back on with an
            // interactive screen.
            if (styleType == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG,"exitDynamicEffect....");

        // Linear 1-to-0 fade of contentView over 500 ms; the update listener both applies the
        // alpha and does the cleanup at the end.
        ValueAnimator alphaAni = ValueAnimator.ofFloat(1f, 0f);
        alphaAni.setInterpolator(linearInterpolator);
        alphaAni.setDuration(500);
        alphaAni.start();

        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                if (hourLayout != null && minuteLayout != null && withoutTimeLayout != null) {
                    contentView.setAlpha(currentValue);
                }

                // When the fade reaches 0, the shown frames are dropped, the next enter is queued
                // 500 ms later unless paused, and both frame sets are prepared again for the next
                // start.
                if (currentValue == 0) {
                    LogUtil.debug(TAG,"onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (tailTopView != null && tailBottomView != null) {
                        tailTopView.setImageDrawable(null);
                        tailBottomView.setImageDrawable(null);

                        if (!stopAnimation) {
                            handler.sendEmptyMessageDelayed(MSG_WHAT_ENTER_DYNAMIC, 500);
                        }
                        tailTopView.prepareFrames();
                        tailBottomView.prepareFrames();
                    }
                }
            }
        });

    }

    /**
     * Asks a ClockRenderer for frame sources at (0,0) for the top tail and (0,1) for the bottom
     * tail. A found source is bound together with its static drawable and registered with
     * frameController, while a missing one leaves the static drawable alone. For example, if only
     * (0,1) is null, the top tail animates, the bottom stays static, and the style is marked
     * unavailable.
     */
    private void initDynamicParams() {
        LogUtil.debug(TAG,"initDynamicParams....");
        boolean isFailed = false;
        dynamicBackground = new ClockRenderer(context, 321, -1);

        if (dynamicBackground.getDynamicBackground(0, 0) != null) {
            tailTopView.bindFrameLoader(0, R.drawable.fish_tail_top, dynamicBackground.getDynamicBackground(0, 0));
            frameController.addFrameView(tailTopView);
        } else {
            isFailed = true;
            LogUtil.debug(TAG,"initDynamicParams: TailTop init fail");
            tailTopView.setImageResource(R.drawable.fish_tail_top);
        }

        if (dynamicBackground.getDynamicBackground(0, 1) != null) {
            tailBottomView.bindFrameLoader(1, R.drawable.fish_tail_bottom,
                    dynamicBackground.getDynamicBackground(0, 1));
            frameController.addFrameView(tailBottomView);
        } else {
            isFailed = true;
            LogUtil.debug(TAG,"initDynamicParams: TailBottom init fail");
            tailBottomView.setImageResource(R.drawable.fish_tail_bottom);
        }

        // Content starts hidden whenever any frames will play; enterDynamicEffect brings alpha
        // back to 1 when they start.
        if (frameController.getFrameViewCount() > 0) {
            frameController.setListener(frameListener);
            if (contentView != null) {
                contentView.setAlpha(0f);
            }
        }

        // One missing source is enough to mark the style resource unavailable in preferences,
        // under the same id that getOwnViewId returns.
        if (isFailed) {
            LogUtil.debug(TAG,"initDynamicParams: init fail");
            PrefsUtils.setStyleResourceAvailable(context, 321, false);
        }
    }

    /**
     * Sets stopAnimation first, so a running exit fade will not queue another enter, then pauses
     * frames and drops both pending messages; enterAnimation is the matching resume.
     */
    public void pauseAnimation() {
        LogUtil.debug(TAG,"pauseAnimation");
        stopAnimation = true;
        if (tailTopView != null && tailBottomView != null) {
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
     * Anim style 3 uses 62 dip digits with top margins of 67 and -12 dip; any other value uses 70
     * dip with 69 and -10 dip. Setting the params back applies the new margins.
     */
    public void updateLayout(int animStyleId, int fontStyleId) {
        // 调整字体大小
        ConstraintLayout.LayoutParams hourLp = (ConstraintLayout.LayoutParams) hourLayout.getLayoutParams();
        ConstraintLayout.LayoutParams minuteLp = (ConstraintLayout.LayoutParams) minuteLayout.getLayoutParams();
        if (animStyleId == 3) {
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 62f);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 62f);
            hourLp.topMargin = DimensUtils.dipToPx(context, 67f);
            minuteLp.topMargin = DimensUtils.dipToPx(context, -12f);
        } else {
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70f);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70f);
            hourLp.topMargin = DimensUtils.dipToPx(context, 69f);
            minuteLp.topMargin = DimensUtils.dipToPx(context, -10f);
        }

        hourLayout.setLayoutParams(hourLp);
        minuteLayout.setLayoutParams(minuteLp);

        // 更改字体
        FontUtils.applyTypeface(hourText, animStyleId, fontStyleId);
        FontUtils.applyTypeface(minuteText, animStyleId, fontStyleId);
    }

    /**
     * A null calendar means the current time. In 24-hour mode a non-empty string is split by
     * position, e.g. "08:30" gives hour "08" and minutes from index 3, "30"; otherwise, and for an
     * empty string, getTimePart extracts parts 1 and 2.
     */
    public void updateContent3(Calendar calendar) {
        LogUtil.debug(TAG,"updateContent(calendar)");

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
     * Stops and releases the frames, then nulls the tail views so any update or message still in
     * flight finds them null and the loop stops. Queued messages and the fade-in animators are
     * cancelled. The device flag goes back on only when the screen is interactive, undoing the
     * clear made for style type 2.
     */
    @Override
    public void destroyAnimation() {
        LogUtil.debug(TAG,"destroyAnimation");

        frameController.stop();
        frameController.release();

        tailTopView = null;
        tailBottomView = null;
        frameListener = null;

        handler.removeMessages(MSG_WHAT_EXIT_DYNAMIC);
        handler.removeMessages(MSG_WHAT_ENTER_DYNAMIC);

        if (hourAnimator != null) {
            hourAnimator.cancel();
            hourAnimator = null;
        }
        if (minuteAnimator != null) {
            minuteAnimator.cancel();
            minuteAnimator = null;
        }
        if (withoutTimeAnimator != null) {
            withoutTimeAnimator.cancel();
            withoutTimeAnimator = null;
        }

        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug(TAG,"removeView");
    }

    @Override
    public int getOwnViewId() {
        // Same id passed to ClockRenderer and PrefsUtils in initDynamicParams.
        return 321;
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
        updateContent3(null);
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG,"updateView");
        // The request is copied into the inherited mRequest before the time text is redrawn.
        mRequest.copyFrom(request);

        updateContent();
    }

    /**
     * Colour id 1 means plain white for all three layouts; any other id picks
     * ColorUtils.COLORS[colorId - 1], so id 3 uses row 2. Ids must lie from 1 to the table length.
     */
    public void setColor(int colorId) {
        LogUtil.info(TAG,"setColor = " + colorId);
        if (colorId == 1) {
            hourLayout.setColors(new int[]{Color.WHITE});
            minuteLayout.setColors(new int[]{Color.WHITE});
            withoutTimeLayout.setColors(new int[]{Color.WHITE});
        } else {
            hourLayout.setColors(ColorUtils.COLORS[colorId - 1]);
            minuteLayout.setColors(ColorUtils.COLORS[colorId - 1]);
            withoutTimeLayout.setColors(ColorUtils.COLORS[colorId - 1]);
        }
    }

    /**
     * Acts only after pauseAnimation has set stopAnimation: prepares both frame sets again and
     * posts an immediate enter.
     */
    public void enterAnimation() {
        LogUtil.info(TAG,"enterAnimation mStopAnimation = " + stopAnimation);
        if (stopAnimation) {
            tailTopView.prepareFrames();
            tailBottomView.prepareFrames();
            handler.sendEmptyMessage(MSG_WHAT_ENTER_DYNAMIC);

            stopAnimation = false;
        }
    }

    /**
     * Called when the frame sequence finishes. Only style types 3 and 0 continue with an exit,
     * sent 1000 ms later normally or at once when paused; no further cycle is queued from here for
     * other types.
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
