/*
 * Shows an analog dial with hour and minute hands and a date-with-weekday line. Its intro fades
 * the whole view in while the shading and scale images shrink from enlarged to normal size. The
 * constructor copies the request and inflates the layout. It then applies position 0, builds the
 * animators and draws the hands. When viewType is 2, updateContent steps the dial through five
 * positions, only on an exact minute and at least 10 seconds after the last move. stopAnimation
 * drops animators it cancels, so a later startAnimation skips them.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;


/**
 * 折叠屏熄屏: 桌面日历风格
 */
public class DialStyleView extends BaseDeskCalendarView {
    private static final String TAG = "DialStyleView";

    private View rootView;
    private ImageView scaleView;
    private ImageView shadingView;
    private ImageView hourHand;
    private ImageView minuteHand;
    private TextView dateText;
    /**
     * Only the value 2 turns on the position cycling in updateContent.
     */
    private int viewType;

    /**
     * Index 0–4 into applyStyle's offsets. lastUpdateTime is stamped by every applyStyle call, the
     * first one included, so the first move also waits 10 seconds.
     */
    private int styleIndex = 0;
    private long lastUpdateTime = 0L;

    private ObjectAnimator shadingScaleXAnimator;
    private ObjectAnimator shadingScaleYAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private AnimatorSet animatorSet;
    private ObjectAnimator alphaAnimator;

    /**
     * Kept for the dp-to-px conversions in applyStyle.
     */
    private Context context;

    public DialStyleView(Context context, NightPearlRequest request, int viewType) {
        super(context, request);
        this.context = context;
        this.viewType = viewType;
        this.mRequest.copyFrom(request);
        initView();
    }

    /**
     * The shading and scale images start at 112% and 108% and settle to 100% together over 1000
     * ms. The negative second control point lets the curve dip below its start, so they briefly
     * grow before shrinking. The alpha fade runs separately over 650 ms.
     */
    private void initAnimators() {
        PathInterpolator shadingInterpolator = new PathInterpolator(0.25f, -0.38f, 0.25f, 1.0f);
        PathInterpolator scaleInterpolator = new PathInterpolator(0.25f, -0.35f, 0.25f, 1.0f);
        PathInterpolator alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.26f, 1.0f);

        shadingScaleXAnimator = ObjectAnimator.ofFloat(shadingView, View.SCALE_X, 1.12f, 1.00f);
        shadingScaleYAnimator = ObjectAnimator.ofFloat(shadingView, View.SCALE_Y, 1.12f, 1.00f);
        scaleXAnimator = ObjectAnimator.ofFloat(scaleView, View.SCALE_X, 1.08f, 1.00f);
        scaleYAnimator = ObjectAnimator.ofFloat(scaleView, View.SCALE_Y, 1.08f, 1.00f);
        alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);

        shadingScaleXAnimator.setInterpolator(shadingInterpolator);
        shadingScaleYAnimator.setInterpolator(shadingInterpolator);
        scaleXAnimator.setInterpolator(scaleInterpolator);
        scaleYAnimator.setInterpolator(scaleInterpolator);
        alphaAnimator.setInterpolator(alphaInterpolator);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shadingScaleXAnimator, shadingScaleYAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1000);
        alphaAnimator.setDuration(650);
    }

    private void initView() {
        LogUtil.info(TAG, "initView");
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dial_style_desk_calendar_view, this);
        shadingView = rootView.findViewById(R.id.iv_clock_bkg_shading);
        DeviceUtils.getInstance().setNightMode(shadingView, 0);
        scaleView = rootView.findViewById(R.id.iv_clock_bkg_scale);
        hourHand = rootView.findViewById(R.id.iv_hour_hand);
        minuteHand = rootView.findViewById(R.id.iv_minute_hand);
        dateText = rootView.findViewById(R.id.tv_date_and_week);
        dateText.setTextColor(getResources().getColor(R.color.dial_clock_desk_calendar_date_color));
        FontUtils.setTextSizePercentage(dateText, 40, 0);
        // Order matters: applyStyle stamps lastUpdateTime, initAnimators needs the views found
        // above, and updateContent draws the first hands.
        applyStyle(styleIndex);
        initAnimators();
        updateContent();
    }

    private void nextStyle() {
        // Cycles 0, 1, 2, 3, 4, 0; applyStyle restamps lastUpdateTime on each step.
        styleIndex = (styleIndex + 1) % 5;
        applyStyle(styleIndex);
    }

    /**
     * Index 0 centers the dial. Indices 1–4 shift it 5dp sideways and 10dp vertically: 1 right-up,
     * 2 right-down, 3 left-down, 4 left-up.
     */
    private void applyStyle(int index) {
        lastUpdateTime = System.currentTimeMillis();
        switch (index) {
            case 0:
                rootView.setTranslationX(0);
                rootView.setTranslationY(0);
                break;
            case 1:
                rootView.setTranslationX(DimensUtils.dipToPx(context, 5));
                rootView.setTranslationY(-DimensUtils.dipToPx(context, 10));
                break;
            case 2:
                rootView.setTranslationX(DimensUtils.dipToPx(context, 5));
                rootView.setTranslationY(DimensUtils.dipToPx(context, 10));
                break;
            case 3:
                rootView.setTranslationX(-DimensUtils.dipToPx(context, 5));
                rootView.setTranslationY(DimensUtils.dipToPx(context, 10));
                break;
            case 4:
                rootView.setTranslationX(-DimensUtils.dipToPx(context, 5));
                rootView.setTranslationY(-DimensUtils.dipToPx(context, 10));
                break;
            default:
                break;
        }
    }

    /**
     * Expects "HH:mm" text: hour from the first two characters mod 12, minute from index 3 on. The
     * hour hand turns 30° per hour plus 0.5° per minute, the minute hand 6° per minute. For 14:30,
     * hour 2 gives 60 + 15 = 75° and the minute hand is at 180°.
     */
    private void updateClockHands() {
        String time = DateTimeUtils.getCurrentHourMinute();
        int hour = Integer.parseInt(time.substring(0, 2)) % 12;
        float minute = Integer.parseInt(time.substring(3));
        hourHand.setRotation(0);
        hourHand.setRotation(hour * 30 + minute / 2.0f);
        minuteHand.setRotation(0);
        minuteHand.setRotation(minute * 6);
        dateText.setText(DateTimeUtils.getDateWithWeek(getContext()));
    }

    @Override
    public void stopAnimation() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void removeView() {
        LogUtil.debug(TAG, "removeView");
        stopAnimation();
    }

    @Override
    public void startAnimation() {
        if (alphaAnimator != null && !alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
        if (animatorSet != null && !animatorSet.isRunning()) {
            // Hands are redrawn just before the scale intro so it opens on the current time.
            updateClockHands();
            animatorSet.start();
        }
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        if (viewType == 2) {
            // 仅在整分钟且距上次移动超过10秒时移动表盘位置
            if (!ClockTextUtils.isExactMinute()) {
                LogUtil.debug(TAG, "updateLocation: not ExactMinute");
            } else if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < 10000) {
                LogUtil.debug(TAG, "updateLocation: intever not enough");
            } else {
                nextStyle();
            }
        }
        // Hands and date are redrawn on every call, whether or not the dial moved.
        updateClockHands();
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView");
        // The new request is copied into the inherited mRequest before the redraw.
        mRequest.copyFrom(request);
        updateContent();
    }
}
