/*
 * Shows a large digital clock over one of three background images and moves it between three
 * preset screen positions with a fade. Construction inflates the layout, builds the fade
 * animators, picks the starting position (0, or random when clockType is 2) and writes the current
 * time. Each updateViewLocation call runs the fade-out. advanceLocation then swaps the visible
 * background and repositions the text container while the root view is transparent, and the
 * fade-in restores alpha. refreshTime and updateView rewrite the time text in 24-hour or 12-hour
 * form per the system setting, and cancelAnimators stops the cycle.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

@SuppressLint("ViewConstructor")
public class GunwaleMirrorClockView extends LargeViewBase {
    private RelativeLayout gradientRootTimeDate;
    /**
     * Backgrounds indexed by position 0 to 2, added in initViews in layout order; showLocation
     * reads them by index, so they must be added before its first call.
     */
    private List<View> backgroundViews = new ArrayList<>();
    private ConstraintLayout containerWithoutBackground;
    /**
     * Index of the shown position, kept in 0..2 by the modulo in advanceLocation; starts at 0
     * unless clockType is 2.
     */
    private int currentPosition;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator fadeInAnimator;
    private TextView timeView;
    private TextView dateView;
    private View rootView;
    private Context context;
    /**
     * Selects variant behaviour: 2 randomizes the start position, 3 adds vertical offsets in
     * initViews, and 4 swaps the shown background for a thumbnail drawable in showLocation.
     */
    private int clockType;

    public GunwaleMirrorClockView(Context context, NightPearlRequest request) {
        // Without an explicit type the view uses clockType 3.
        this(context, request, 3);
    }

    public GunwaleMirrorClockView(Context context, NightPearlRequest request, int clockType) {
        super(context, null);
        this.context = context;
        this.clockType = clockType;
        // initViews must run before refreshTime, because the time text is written into timeView,
        // which is only looked up there.
        initViews();
        refreshTime();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        addView(rootView, lp);
    }

    private void advanceLocation() {
        currentPosition++;
        // Cycles 0, 1, 2, 0: from 2 the increment gives 3 and the modulo wraps it to 0.
        currentPosition = currentPosition % 3;
        showLocation(currentPosition);
    }

    private void showLocation(int position) {
        // Only the background for the given position stays visible
        for (int i = 0; i < 3; i++) {
            // Stops at the first missing background view and leaves later ones untouched; the
            // container layout below still runs.
            if (backgroundViews.get(i) == null) {
                break;
            }
            if (i != position) {
                backgroundViews.get(i).setVisibility(View.GONE);
            } else {
                backgroundViews.get(i).setVisibility(View.VISIBLE);
            }
        }
        ConstraintLayout.LayoutParams layoutParamas = (ConstraintLayout.LayoutParams) containerWithoutBackground.getLayoutParams();
        // Positions 0 and 1 anchor the container's bottom to the parent bottom, 606 dp and 466 dp
        // above it; position 2 anchors its top 404 dp below the parent top. The opposite side is
        // cleared because the params object keeps whatever the previous position set.
        switch (position) {
            case 0:
                layoutParamas.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.topMargin = 0;
                layoutParamas.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParamas.bottomMargin = DimensUtils.dipToPx(context, 606.0f);
                break;
            case 1:
                layoutParamas.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.topMargin = 0;
                layoutParamas.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParamas.bottomMargin = DimensUtils.dipToPx(context, 466.0f);
                break;
            case 2:
                layoutParamas.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParamas.topMargin = DimensUtils.dipToPx(context, 404.0f);
                layoutParamas.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.bottomMargin = 0;
                break;
            default:
                break;
        }
        containerWithoutBackground.setLayoutParams(layoutParamas);
        // Only the background for the current position is reshaped, and it keeps those changes
        // afterwards; the container's bottom margin is then forced to 200 dp, replacing the margin
        // the switch set.
        if (clockType == 4) {
            View view = backgroundViews.get(position);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = 0;
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            if (view instanceof ImageView) {
                ((ImageView) view).setBackground(null);
                ((ImageView) view).setImageResource(R.drawable.thumb_gunwale_mirror_clock_view);
            }
            params = (ConstraintLayout.LayoutParams) containerWithoutBackground.getLayoutParams();
            params.bottomMargin = DimensUtils.dipToPx(context, 200.0f);
            containerWithoutBackground.setLayoutParams(params);
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_large_clock_view_1, this, false);
        // One ease-in-out curve is shared by both 350 ms fades.
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(pathInterpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(animation -> onFadeOutUpdate(animation));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The position changes only after the fade-out ends, while rootView alpha is 0, so
                // the jump is not seen; the fade-in then brings alpha back to 1.
                advanceLocation();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(pathInterpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(animation -> onFadeInUpdate(animation));
        timeView = rootView.findViewById(R.id.tv_time);
        gradientRootTimeDate = rootView.findViewById(R.id.gradient_root_time_date);
        dateView = rootView.findViewById(R.id.tv_date);
        backgroundViews.add(rootView.findViewById(R.id.iv_background_location1));
        backgroundViews.add(rootView.findViewById(R.id.iv_background_location2));
        backgroundViews.add(rootView.findViewById(R.id.iv_background_location3));
        containerWithoutBackground = rootView.findViewById(R.id.cl_container_without_background);
        timeView.setTypeface(FontUtils.clockTypeface);
        // Random start in 0..2; other types start at 0.
        if (clockType == 2) {
            currentPosition = new Random().nextInt(3);
        }
        showLocation(currentPosition);

        if (clockType == 3) {
            // When the desk calendar display setting is non-zero on a non-foldable device, the
            // container moves down 50 dp, otherwise 120 dp. Translation adds to the margins from
            // showLocation without changing them.
            if (SettingsUtils.getDeskCalendarDisplayState(context) != 0 && !DeviceUtils.getInstance().isFoldableDevice()) {
                containerWithoutBackground.setTranslationY(DimensUtils.dipToPx(context, 50f));
            } else {
                containerWithoutBackground.setTranslationY(DimensUtils.dipToPx(context, 120f));
            }
            // Only the first background is lifted 40 dp, so the shift shows only while position 0
            // is visible.
            rootView.findViewById(R.id.iv_background_location1).setTranslationY(-DimensUtils.dipToPx(context, 40f));
        }
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        // Alpha follows the animator from 1 to 0 on the whole root view, so text and backgrounds
        // fade together.
        rootView.setAlpha(animatedValue);
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        rootView.setAlpha(animatedValue);
    }

    @Override
    public void cancelAnimators() {
        LogUtil.debug("GunwaleMirrorClockView", "removeView");
        // fadeOut is cancelled first because cancelling a running Animator also fires
        // onAnimationEnd, which here advances the position and starts fadeIn; fadeIn is therefore
        // cancelled afterwards. Removing the listeners stops any later callback from touching the
        // views.
        fadeOutAnimator.cancel();
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.removeAllListeners();
        fadeInAnimator.cancel();
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllListeners();
    }

    @Override
    public void refreshTime() {
        updateContent8(null);
    }

    @Override
    public int getOwnViewId() {
        return 712;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info("GunwaleMirrorClockView", "updateView");
        // The incoming request is copied into the inherited mRequest before the time is redrawn.
        this.mRequest.copyFrom(request);
        refreshTime();
    }

    @Override
    public void updateViewLocation() {
        // Starts one fade-out, advance, fade-in cycle.
        fadeOutAnimator.start();
    }

    public void updateContent8(Calendar c) {
        LogUtil.debug("GunwaleMirrorClockView", "updateContent(calendar)");
        // A null calendar means the current time, otherwise c is formatted; the parsing below
        // expects the form HH:mm.
        String time = c == null ? DateTimeUtils.getCurrentHourMinute() : DateTimeUtils.formatHourMinute(c);
        // An empty time string skips the update and leaves the previous text.
        if (time.length() > 0) {
            int hour = 0;
            try {
                // The hour is reduced mod 12, so 13 becomes 1 and both 00 and 12 become 0. If
                // parsing fails, hour stays 0 and the 12-hour branch shows 12.
                hour = Integer.parseInt(time.substring(0, 2)) % 12;
                // Parses the minutes only as a check; the value is not kept, and a failure is
                // logged while the hour already parsed is kept.
                Integer.parseInt(time.substring(3));
            } catch (NumberFormatException e) {
                LogUtil.logThrowable("GunwaleMirrorClockView", e);
            }

            if (DateFormat.is24HourFormat(this.context)) {
                this.timeView.setText(time);
            } else {
                // 12-hour format shows 12 instead of 0
                int displayHour = 12;
                // Example: "13:05" gives hour 1 and remainder 1, so the text is "1:05"; "00:30"
                // gives hour 0 and remainder 0, so displayHour stays 12 and the text is "12:30".
                int remainder = hour % displayHour;
                if (remainder != 0) {
                    displayHour = remainder;
                }
                // substring(2) keeps the colon and minutes, so single-digit hours get no leading
                // zero.
                this.timeView.setText(displayHour + time.substring(2));
            }
        }
    }
}
