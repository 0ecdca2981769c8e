/*
 * Shows a large digital clock over a single background image loaded by a renderer, moving both the
 * image and the time text between four preset placements with a fade. Construction inflates the
 * layout, loads the background, picks the starting placement (0, or random when clockType is 2),
 * builds the animators and writes the time. updateViewLocation runs the fade-out. advancePosition
 * then shifts the image and text while rootView is transparent, and the fade-in restores alpha.
 * Time text follows the system 24-hour or 12-hour setting, and cancelAnimators stops the cycle and
 * detaches listeners.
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

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

@SuppressLint("ViewConstructor")
public class GunwaleMirrorFoldPrimaryClockView extends LargeViewBase {
    private FileStaticImageView backgroundImage;
    private ConstraintLayout containerWithoutBackground;
    /**
     * Placement index in 0..3, wrapped by advancePosition.
     */
    private int currentPosition;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator fadeInAnimator;
    /**
     * Renderer created in loadBackgroundImage that supplies the background bitmap; null until
     * then.
     */
    private ClockRenderer imageLoader = null;
    private TextView timeView;
    private View rootView;
    private Context context;
    private int clockType;

    public GunwaleMirrorFoldPrimaryClockView(Context context, NightPearlRequest request) {
        // Without an explicit type the view uses clockType 3.
        this(context, request, 3);
    }

    public GunwaleMirrorFoldPrimaryClockView(Context context, NightPearlRequest request, int clockType) {
        super(context, request);
        this.context = context;
        this.clockType = clockType;
        initViews();
        refreshTime();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The root view is centred in this container.
        lp.gravity = Gravity.CENTER;
        addView(rootView, lp);
    }

    private void advancePosition() {
        currentPosition++;
        // Cycles 0, 1, 2, 3, 0: from 3 the increment gives 4 and mod 4 yields 0.
        currentPosition = currentPosition % 4;
        applyPosition(currentPosition);
    }

    private void initAnimators() {
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(pathInterpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(animation -> onFadeOutUpdate(animation));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                advancePosition();
                // The placement changes only after the fade-out ends, while rootView alpha is 0,
                // so the jump is hidden before the fade-in restores alpha.
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(pathInterpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(animation -> onFadeInUpdate(animation));
    }

    private void applyPosition(int position) {
        ConstraintLayout.LayoutParams layoutParamas = (ConstraintLayout.LayoutParams) containerWithoutBackground.getLayoutParams();
        ConstraintLayout.LayoutParams backgroundParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        // Each placement sets the image's top margin (183, 304, 99 or 0 dp) and anchors the text
        // container to the image instead of the parent. Positions 0 and 1 pin the container's
        // bottom 300 dp and 320 dp above the image's bottom, and positions 2 and 3 pin its top 350
        // dp and 344 dp below the image's top. The opposite side is cleared because the same
        // params object keeps values from the previous placement.
        switch (position) {
            case 0:
                backgroundParams.topMargin = DimensUtils.dipToPx(context, 183.0f);
                layoutParamas.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.topMargin = 0;
                layoutParamas.bottomToBottom = R.id.iv_background;
                layoutParamas.bottomMargin = DimensUtils.dipToPx(context, 300.0f);
                break;
            case 1:
                backgroundParams.topMargin = DimensUtils.dipToPx(context, 304.0f);
                layoutParamas.topToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.topMargin = 0;
                layoutParamas.bottomToBottom = R.id.iv_background;
                layoutParamas.bottomMargin = DimensUtils.dipToPx(context, 320f);
                break;
            case 2:
                backgroundParams.topMargin = DimensUtils.dipToPx(context, 99.0f);
                layoutParamas.topToTop = R.id.iv_background;
                layoutParamas.topMargin = DimensUtils.dipToPx(context, 350f);
                layoutParamas.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.bottomMargin = 0;
                break;
            case 3:
                backgroundParams.topMargin = 0;
                layoutParamas.topToTop = R.id.iv_background;
                layoutParamas.topMargin = DimensUtils.dipToPx(context, 344.0f);
                layoutParamas.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParamas.bottomMargin = 0;
                break;
            default:
                break;
        }
        // Both params objects are set back so the new margins and anchors take effect on the next
        // layout pass.
        backgroundImage.setLayoutParams(backgroundParams);
        containerWithoutBackground.setLayoutParams(layoutParamas);
    }

    private void loadBackgroundImage() {
        // The same number goes to the renderer and, on failure, to PrefsUtils, which records that
        // style's resource as unavailable.
        imageLoader = new ClockRenderer(context, 717, -1);
        // getDynamicBackground(1, 0) is called once for the null check and again to load; a null
        // result leaves the image unloaded.
        if(imageLoader.getDynamicBackground(1, 0) != null){
            backgroundImage.loadBitmap(imageLoader.getDynamicBackground(1, 0));
        }else{
            PrefsUtils.setStyleResourceAvailable(context,717,false);
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_gunwale_mirror_fold_primary_clock_view, this, false);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        containerWithoutBackground = findViewById(R.id.cl_container_without_background);
        timeView = rootView.findViewById(R.id.tv_time);
        containerWithoutBackground = rootView.findViewById(R.id.cl_container_without_background);
        timeView.setTypeface(FontUtils.clockTypeface);
        loadBackgroundImage();
        if (clockType == 2) {
            currentPosition = new Random().nextInt(4);
        }
        // The first placement is applied before the animators exist; updateViewLocation and
        // cancelAnimators guard against them being null.
        applyPosition(currentPosition);
        initAnimators();
        if (clockType == 3) {
            // For type 3 the container moves up 10 dp and the image up 40 dp; translation adds to
            // the margins from applyPosition without changing them.
            containerWithoutBackground.setTranslationY(-DimensUtils.dipToPx(context, 10f));
            rootView.findViewById(R.id.iv_background).setTranslationY(-DimensUtils.dipToPx(context, 40f));
        }
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        // Alpha runs from 1 to 0 on the whole root view, so image and text fade together.
        rootView.setAlpha(animatedValue);
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        rootView.setAlpha(animatedValue);
    }

    @Override
    public void cancelAnimators() {
        if (fadeOutAnimator != null) {
            // fadeOut is cancelled first because cancelling it fires onAnimationEnd, which
            // advances the placement and starts fadeIn; fadeIn is then cancelled too.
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
    public void refreshTime() {
        updateContent9(null);
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        // The incoming request is copied into the inherited mRequest before the time is redrawn.
        this.mRequest.copyFrom(request);
        refreshTime();
    }

    @Override
    public void updateViewLocation() {
        if (fadeOutAnimator != null) {
            // Starts one fade-out, advance, fade-in cycle, and does nothing if the animators were
            // never built.
            fadeOutAnimator.start();
        }
    }

    public void updateContent9(Calendar c) {
        LogUtil.debug("GunwaleMirrorFoldPrimaryClockView", "updateContent(calendar)");
        // A null calendar means the current time; the parsing below expects the form HH:mm.
        String time = c == null ? DateTimeUtils.getCurrentHourMinute() : DateTimeUtils.formatHourMinute(c);
        if (time.length() > 0) {
            int hour = 0;
            try {
                // Reduced mod 12, so 12 and 00 both become 0; if parsing fails, hour stays 0 and
                // shows as 12.
                hour = Integer.parseInt(time.substring(0, 2)) % 12;
                // Minutes are parsed only as a check; a failure is logged and the parsed hour is
                // kept.
                Integer.parseInt(time.substring(3));
            } catch (NumberFormatException e) {
                LogUtil.logThrowable("GunwaleMirrorFoldPrimaryClockView", e);
            }

            if (DateFormat.is24HourFormat(this.context)) {
                this.timeView.setText(time);
            } else {
                // 12-hour format shows 12 instead of 0
                int displayHour = 12;
                // Example: "19:45" gives hour 7 and the text "7:45"; "12:10" gives hour 0 and
                // remainder 0, so displayHour stays 12 and the text is "12:10".
                int remainder = hour % displayHour;
                if (remainder != 0) {
                    displayHour = remainder;
                }
                // substring(2) keeps the colon and minutes after the hour.
                this.timeView.setText(displayHour + time.substring(2));
            }
        }
    }
}
