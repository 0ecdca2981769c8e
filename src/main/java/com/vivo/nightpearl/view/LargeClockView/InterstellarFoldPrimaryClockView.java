/*
 * Shows a large clock on the fold primary screen with one hour view, one minute view and one
 * background image, and moves them between four positions by rewriting layout margins and
 * constraints instead of swapping views. initView finds the views, loads the background bitmap
 * through ClockRenderer, applies the starting position and then builds the fade animators.
 * updateViewLocation fades the root out, the fade-out's end listener advances the position and
 * starts a fade-in, and updateTime fills the fixed hour and minute views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.FileSequentialBitmapLoader.FileStaticImageView;
import com.vivo.nightpearl.view.NotificationLayout;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

import w1.ClockRenderer;

/**
 * Lint's ViewConstructor check is silenced because the class only has request-taking constructors,
 * so the framework cannot inflate it from XML.
 */
@SuppressLint("ViewConstructor")
public class InterstellarFoldPrimaryClockView extends LargeViewBase {
    private Context context;
    private TextView hourView, minuteView, dateView;
    /**
     * Position 0 to 3. It has no initializer, so it starts at 0 unless variant 2 randomises it.
     */
    private int location;
    /**
     * Value 2 picks a random start position, and value 4 skips loading the background bitmap.
     */
    private int variant;
    private FileStaticImageView backgroundView;
    private NotificationLayout notificationLayout;
    private ConstraintLayout layoutWithoutTime;
    private RelativeLayout dateGradientLayout;
    /**
     * Created in loadBackground and then kept in this field.
     */
    private ClockRenderer imageLoader = null;
    private View rootView;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    public InterstellarFoldPrimaryClockView(Context context, NightPearlRequest request) {
        this(context, request, 3);
    }

    /**
     * initView has to finish before updateContent, because it finds the text views; rootView is
     * inflated unattached and added here, centred.
     */
    public InterstellarFoldPrimaryClockView(Context context, NightPearlRequest request, int variant) {
        super(context, request);
        this.context = context;
        this.variant = variant;
        initView();
        updateContent();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    private void advanceLocation() {
        // Wraps 3 back to 0, because ++ gives 4 and 4 % 4 = 0. The time is not rewritten here
        // because the same text views stay in use.
        location = ++location % 4;
        setLocation(location);
    }

    private void initAnimators() {
        PathInterpolator mInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);
        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setInterpolator(mInterpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(animator -> updateAlphaOut(animator));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Move to the next location while hidden, then fade back in
                advanceLocation();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.setInterpolator(mInterpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(animator -> updateAlphaIn(animator));
    }

    private void setLocation(int location) {

        // Both params objects are changed in place and applied only after the switch.
        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
        ConstraintLayout.LayoutParams hourParams = (ConstraintLayout.LayoutParams) hourView.getLayoutParams();

        // Positions 0 and 1 pin the hour view to the parent's start with a 160 dp left margin and
        // no end constraint, at two heights; positions 2 and 3 tie both start and end to the
        // parent with no margin, which centres it. The background image moves with each case, and
        // the dependent blocks anchor to tv_minute, dropping their end constraint in 0 and 1.
        switch (location) {
            case 0:
                hourParams.leftMargin = DimensUtils.dipToPx(context, 160f);
                hourParams.topMargin = DimensUtils.dipToPx(context, 163f);
                hourParams.startToStart = ConstraintSet.PARENT_ID;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                imageParams.leftMargin = DimensUtils.dipToPx(context, 199f);
                imageParams.topMargin = DimensUtils.dipToPx(context, 67f);

                setConstraints(layoutWithoutTime, R.id.tv_minute, R.id.tv_minute, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(dateGradientLayout, 0, 0, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, ConstraintLayout.LayoutParams.UNSET);
                break;
            case 1:
                hourParams.leftMargin = DimensUtils.dipToPx(context, 160f);
                hourParams.topMargin = DimensUtils.dipToPx(context, 264f);
                hourParams.startToStart = ConstraintSet.PARENT_ID;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                imageParams.leftMargin = DimensUtils.dipToPx(context, 199f);
                imageParams.topMargin = DimensUtils.dipToPx(context, 238f);
                setConstraints(layoutWithoutTime, R.id.tv_minute, R.id.tv_minute, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(dateGradientLayout, 0, 0, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, ConstraintLayout.LayoutParams.UNSET);

                break;
            case 2:
                hourParams.leftMargin = DimensUtils.dipToPx(context, 0f);
                hourParams.topMargin = DimensUtils.dipToPx(context, 237f);
                hourParams.startToStart = ConstraintSet.PARENT_ID;
                hourParams.endToEnd = ConstraintSet.PARENT_ID;

                imageParams.leftMargin = DimensUtils.dipToPx(context, 210f);
                imageParams.topMargin = DimensUtils.dipToPx(context, 140f);
                setConstraints(layoutWithoutTime, R.id.tv_minute, R.id.tv_minute, R.id.tv_minute);
                setConstraints(dateGradientLayout, 0, 0, 0);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, R.id.gradient_date);

                break;
            case 3:
                hourParams.leftMargin = DimensUtils.dipToPx(context, 0f);
                hourParams.topMargin = DimensUtils.dipToPx(context, 142f);
                hourParams.startToStart = ConstraintSet.PARENT_ID;
                hourParams.endToEnd = ConstraintSet.PARENT_ID;

                imageParams.leftMargin = DimensUtils.dipToPx(context, 210f);
                imageParams.topMargin = DimensUtils.dipToPx(context, 191f);
                setConstraints(layoutWithoutTime, R.id.tv_minute, R.id.tv_minute, R.id.tv_minute);
                setConstraints(dateGradientLayout, 0, 0, 0);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, R.id.gradient_date);
                break;
        }

        // Reassigning the params makes the new margins and constraints take effect in the next
        // layout pass.
        backgroundView.setLayoutParams(imageParams);
        hourView.setLayoutParams(hourParams);
    }

    private void loadBackground() {
        imageLoader = new ClockRenderer(context, 715, -1);

        // Variant 4 leaves backgroundView without a loaded bitmap. Otherwise
        // getDynamicBackground(1, 0) is called once to test and once to load, and a null result is
        // recorded through PrefsUtils as resource 715 being unavailable.
        if (variant != 4) {
            if (imageLoader.getDynamicBackground(1, 0) != null) {
                backgroundView.loadBitmap(imageLoader.getDynamicBackground(1, 0));
            } else {
                PrefsUtils.setStyleResourceAvailable(context, 715, false);
            }
        }
    }

    private void initView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_interstellar_fold_primary_clock_view, this, false);
        backgroundView = rootView.findViewById(R.id.iv_background);
        dateView = rootView.findViewById(R.id.tv_date);
        hourView = rootView.findViewById(R.id.tv_hour);
        minuteView = rootView.findViewById(R.id.tv_minute);
        layoutWithoutTime = rootView.findViewById(R.id.layout_without_time);
        dateGradientLayout = rootView.findViewById(R.id.gradient_date);
        notificationLayout = rootView.findViewById(R.id.notification);

        // Set once, because the hour and minute views never change for this clock; tnum gives
        // equal-width digits.
        hourView.setTypeface(FontUtils.clockTypeface);
        minuteView.setTypeface(FontUtils.clockTypeface);

        hourView.setFontFeatureSettings("tnum");
        minuteView.setFontFeatureSettings("tnum");

        loadBackground();

        if (variant == 2) {
            location = new Random().nextInt(4);
        }
        setLocation(location);

        // Built after the start position is applied, so the first placement is immediate and only
        // later moves are faded.
        initAnimators();
    }

    /**
     * Applies the fade-out value, falling from 1 to 0, as the alpha of the whole root view.
     */
    private void updateAlphaOut(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        rootView.setAlpha(alpha);
    }

    /**
     * Same as updateAlphaOut, driven by the animator that rises from 0 to 1.
     */
    private void updateAlphaIn(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        rootView.setAlpha(alpha);
    }



    /**
     * Rewrites three constraints of a view whose params are cast to ConstraintLayout.LayoutParams;
     * a null view is skipped, and 0 as an id means the parent.
     */
    private void setConstraints(View view, int startToStart, int topToBottom, int endToEnd) {
        if (view != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.startToStart = startToStart;
            params.topToBottom = topToBottom;
            params.endToEnd = endToEnd;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug("InterstellarFoldPrimaryClockView", "removeView");
        // Cancelling a running fadeOut still fires its end callback, which moves the clock and
        // starts fadeIn; fadeIn is cancelled after it for that reason.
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
    public void updateContent() {
        LogUtil.debug("InterstellarFoldPrimaryClockView", "updateContent");
        updateTime(null);
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        // The request is ignored; only the time is refreshed.
        updateContent();
    }

    @Override
    public void updateViewLocation() {
        LogUtil.info("InterstellarFoldPrimaryClockView", "updateViewLocation");
        // The fade-out's end listener performs the move and starts the fade-in.
        if(fadeOutAnimator != null) {
            fadeOutAnimator.start();
        }

    }

    public void updateTime(Calendar c) {
        String a;
        if (c == null) {
            a = DateTimeUtils.getCurrentHourMinute();
        } else {
            a = DateTimeUtils.formatHourMinute(c);
        }
        // In 24-hour mode the string is split by position, so "09:45" gives "09" and "45"; an
        // empty string falls through to getTimePart.
        if (DateFormat.is24HourFormat(context) && (a.length() > 0)) {
            hourView.setText(a.substring(0, 2));
            minuteView.setText(a.substring(3));
        } else {
            hourView.setText(DateTimeUtils.getTimePart(a, 1));
            minuteView.setText(DateTimeUtils.getTimePart(a, 2));
        }
    }
}
