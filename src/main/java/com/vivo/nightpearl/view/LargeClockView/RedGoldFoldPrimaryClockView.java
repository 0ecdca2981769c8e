/*
 * Shows the time as one text over a static background bitmap and moves the pair through four fixed
 * layouts with a fade. Each updateViewLocation call starts a 350 ms fade-out of the whole content.
 * Its end listener advances stepIndex modulo 4, applies that step's margins and rotation, and
 * starts a 350 ms fade-in. The constructor inflates the content detached, loads the background
 * from renderer style 716, picks the first step, builds the animators, and finally adds the
 * content centred.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.FileSequentialBitmapLoader.FileStaticImageView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

@SuppressLint("ViewConstructor")
public class RedGoldFoldPrimaryClockView extends LargeViewBase {

    private TextView timeView;
    private FileStaticImageView backgroundView;
    private ConstraintLayout containerLayout;
    private View contentView;
    /**
     * Variant 2 starts at a random step. Variant 3, the default from the two-argument constructor,
     * shifts the container and background upward. Other values do neither.
     */
    private int variant;
    private Context hostContext;
    private ClockRenderer frameSource = null;

    /**
     * Current layout step, 0 to 3. It starts at 0 unless variant is 2.
     */
    private int stepIndex;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    public RedGoldFoldPrimaryClockView(Context context, NightPearlRequest request) {
        this(context, request, 3);
    }

    public RedGoldFoldPrimaryClockView(Context context, NightPearlRequest request, int variant) {
        super(context, request);
        hostContext = context;
        this.variant = variant;

        initViews();
        refreshContent();

        // The content was inflated without being attached, so it is added here after initViews and
        // refreshContent have filled it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    private void advanceStep() {
        // Wraps 3 back to 0, so the steps run 0, 1, 2, 3, 0 and so on.
        stepIndex = (stepIndex + 1) % 4;
        applyStepLayout(stepIndex);
    }

    private void setupAnimators() {
        // Control points (0.33, 0) and (0.67, 1) give an ease-in-out curve that both fades share.
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(this::onFadeOutUpdate);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                advanceStep();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(this::onFadeInUpdate);
    }

    private void applyStepLayout(int step) {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) containerLayout.getLayoutParams();
        ConstraintLayout.LayoutParams bgParams =
                (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();

        // Each step sets the background's top margin and rotation and anchors the container to
        // exactly one edge of the background. -1 (UNSET) clears the other constraint. Steps 0, 1
        // and 3 pin the container's bottom with 300, 330 and 300 dp; step 2 pins its top with 325
        // dp, and step 1 turns the background 180°.
        switch (step) {
            case 0: {
                bgParams.topMargin = DimensUtils.dipToPx(hostContext, 183f);
                backgroundView.setRotation(0f);
                params.topToTop = -1;
                params.topMargin = 0;
                params.bottomToBottom = R.id.iv_background;
                params.bottomMargin = DimensUtils.dipToPx(hostContext, 300f);
                break;
            }
            case 1: {
                bgParams.topMargin = DimensUtils.dipToPx(hostContext, 354f);
                backgroundView.setRotation(180f);
                params.topToTop = -1;
                params.topMargin = 0;
                params.bottomToBottom = R.id.iv_background;
                params.bottomMargin = DimensUtils.dipToPx(hostContext, 330f);
                break;
            }
            case 2: {
                bgParams.topMargin = DimensUtils.dipToPx(hostContext, -10f);
                backgroundView.setRotation(0f);
                params.topToTop = R.id.iv_background;
                params.topMargin = DimensUtils.dipToPx(hostContext, 325f);
                params.bottomToBottom = -1;
                params.bottomMargin = 0;
                break;
            }
            case 3: {
                bgParams.topMargin = DimensUtils.dipToPx(hostContext, 304f);
                backgroundView.setRotation(0f);
                params.topToTop = -1;
                params.topMargin = 0;
                params.bottomToBottom = R.id.iv_background;
                params.bottomMargin = DimensUtils.dipToPx(hostContext, 300f);
                break;
            }
        }

        // Reassigning the params makes the new margins and constraints take effect; a step outside
        // 0 to 3 reapplies them unchanged.
        backgroundView.setLayoutParams(bgParams);
        containerLayout.setLayoutParams(params);
    }

    private void loadBackground() {
        // If background index 1 yields nothing, style 716 is marked unavailable in prefs and
        // backgroundView gets no bitmap.
        frameSource = new ClockRenderer(hostContext, 716, -1);

        if (frameSource.getDynamicBackground(1, 0) != null) {
            backgroundView.loadBitmap(frameSource.getDynamicBackground(1, 0));
        } else {
            PrefsUtils.setStyleResourceAvailable(hostContext, 716, false);
        }
    }

    private void initViews() {
        // Inflated with attachToRoot false, so the children are looked up through contentView.
        contentView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_red_gold_fold_primary_clock_view, this, false);
        backgroundView = contentView.findViewById(R.id.iv_background);
        containerLayout = findViewById(R.id.cl_container_without_background);
        timeView = contentView.findViewById(R.id.tv_time);
        containerLayout = contentView.findViewById(R.id.cl_container_without_background);

        timeView.setTypeface(FontUtils.clockTypeface);

        loadBackground();
        // The step must be chosen before applyStepLayout so the first layout matches it.
        if (variant == 2) {
            stepIndex = new Random().nextInt(4);
        }
        applyStepLayout(stepIndex);
        setupAnimators();
        if (variant == 3) {
            // These are translations, not margins, so applyStepLayout does not undo them on later
            // steps.
            containerLayout.setTranslationY(-DimensUtils.dipToPx(hostContext, 10f));
            contentView.findViewById(R.id.iv_background).setTranslationY(-DimensUtils.dipToPx(hostContext, 40f));
        }
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // Alpha is set on the whole content view, so the time and the background fade together.
        contentView.setAlpha(alpha);
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        contentView.setAlpha(alpha);
    }

    @Override
    public void cancelAnimators() {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator.removeAllUpdateListeners();
            fadeInAnimator.removeAllListeners();
        }
    }

    @Override
    public void refreshContent() {
        updateContent10(null);
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void onRequestUpdated(NightPearlRequest request) {
        // Copies the new request into the existing mRequest before redrawing.
        this.mRequest.copyFrom(request);
        refreshContent();
    }

    @Override
    public void updateViewLocation() {
        // Each call moves the clock to the next step through the fade-out/fade-in chain.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.start();
        }
    }

    public void updateContent10(Calendar calendar) {
        LogUtil.debug("RedGoldFoldPrimaryClockView", "updateContent(calendar)");
        String timeText;
        // A null calendar means the current time.
        if (calendar == null) {
            timeText = DateTimeUtils.getCurrentHourMinute();
        } else {
            timeText = DateTimeUtils.formatHourMinute(calendar);
        }

        // Empty text leaves the view unchanged. Parsing assumes "HH:mm": the hour is read from the
        // first two characters and the minute from index 3, but the minute value is only validated
        // and then discarded. If parsing fails, hour stays 0 and shows as 12 in 12-hour mode.
        if (timeText.length() > 0) {
            int hour = 0;
            try {
                hour = Integer.parseInt(timeText.substring(0, 2)) % 12;
                Integer.parseInt(timeText.substring(3));
            } catch (NumberFormatException e) {
                LogUtil.logThrowable("RedGoldFoldPrimaryClockView", e);
            }

            // 24-hour mode shows the text unchanged. Otherwise "15:07" gives hour 3 and shows
            // "3:07", and "00:30" shows "12:30"; substring(2) keeps ":mm".
            if (DateFormat.is24HourFormat(hostContext)) {
                timeView.setText(timeText);
            } else {
                int hour12 = hour % 12;
                if (hour12 == 0) {
                    hour12 = 12;
                }
                timeView.setText(hour12 + timeText.substring(2));
            }
        }
    }
}
