/*
 * Shows a large clock with the hour and minute stacked on two lines over one of four background
 * images, and moves between those four arrangements with a fade. initViews inflates the layout
 * into this view, builds the fade-out and fade-in pair, and writes the current time. The
 * constructor then applies either a random starting arrangement for style 2 or, for style 4, a
 * fixed arrangement using the thumb_blue_ball_clock_view drawable. updateViewLocation starts the
 * fade-out, whose end listener calls nextLayout to apply the arrangement held in layoutIndex and
 * advance it, and then starts the fade-in.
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
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

@SuppressLint("ViewConstructor")
public class BlueBallLargeClockView extends LargeViewBase {
    private ImageView backgroundImage;
    private TextView dateText;
    private TextView timeText;
    private LinearLayout bottomLayout;
    private ValueAnimator fadeOutAnimator;  // 淡出动画
    private ValueAnimator fadeInAnimator;   // 淡入动画
    /**
     * Holds the arrangement that nextLayout will apply next, not the one on screen, and always
     * stays within 0..3.
     */
    private int layoutIndex;
    private Context context;

    public BlueBallLargeClockView(Context context, NightPearlRequest request) {
        this(context,request,3);
    }

    public BlueBallLargeClockView(Context context, NightPearlRequest request,int style) {
        super(context, request);
        this.context = context;
        initViews();
        // For example, if nextInt returns 2, nextLayout shows arrangement 2 and leaves index 3 for
        // the first move. Other styles, including the default 3, keep the inflated arrangement
        // until the first move applies arrangement 0.
        if (style == 2){
            // 随机选择初始位置
            layoutIndex = new Random().nextInt(4);
            nextLayout();
        }else if (style == 4){
            ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
            bgParams.topMargin = 0;
            backgroundImage.setLayoutParams(bgParams);
            backgroundImage.setImageResource(R.drawable.thumb_blue_ball_clock_view);
            ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams) timeText.getLayoutParams();
            timeParams.topMargin = DimensUtils.dipToPx(context,40f);
            timeText.setLayoutParams(timeParams);
        }
    }

    /**
     * Applies the arrangement at layoutIndex and then advances the index, so index 3 shows
     * arrangement 3 and wraps to 0. Each case swaps the background drawable and its vertical
     * offset, aligns the time and bottom row to the end, centre or start, shifts both views
     * together, and anchors them to the background's end, both edges or start. Any other value
     * falls into the case-0 arrangement.
     */
    private void nextLayout() {
        switch (layoutIndex){
            case 0:
            default:
                backgroundImage.setImageResource(R.drawable.bg_blue_ball_large_clock_location1);
                backgroundImage.setTranslationY(DimensUtils.dipToPx(getContext(),4));
                bottomLayout.setGravity(Gravity.END);
                timeText.setGravity(Gravity.END);
                setPrimaryGroupTranslationY(0);
                setPrimaryGroupTranslationX(-DimensUtils.dipToPx(getContext(),10));
                setConstraintAnchors(timeText, ConstraintLayout.LayoutParams.UNSET, R.id.iv_background);
                setConstraintAnchors(bottomLayout, ConstraintLayout.LayoutParams.UNSET, R.id.iv_background);
                break;
            case 1:
                backgroundImage.setImageResource(R.drawable.bg_blue_ball_large_clock_location2);
                backgroundImage.setTranslationY(DimensUtils.dipToPx(getContext(),59));
                bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                timeText.setGravity(Gravity.CENTER);
                setPrimaryGroupTranslationY(DimensUtils.dipToPx(getContext(),4));
                setPrimaryGroupTranslationX(0);
                setConstraintAnchors(timeText, R.id.iv_background, R.id.iv_background);
                setConstraintAnchors(bottomLayout, R.id.iv_background, R.id.iv_background);
                break;
            case 2:
                backgroundImage.setImageResource(R.drawable.bg_blue_ball_large_clock_location3);
                backgroundImage.setTranslationY(DimensUtils.dipToPx(getContext(),69));
                bottomLayout.setGravity(Gravity.START);
                timeText.setGravity(Gravity.START);
                setPrimaryGroupTranslationY(DimensUtils.dipToPx(getContext(),4));
                setPrimaryGroupTranslationX(DimensUtils.dipToPx(getContext(),7));
                setConstraintAnchors(timeText, R.id.iv_background, ConstraintLayout.LayoutParams.UNSET);
                setConstraintAnchors(bottomLayout, R.id.iv_background, ConstraintLayout.LayoutParams.UNSET);
                break;
            case 3:
                backgroundImage.setImageResource(R.drawable.bg_blue_ball_large_clock_location4);
                backgroundImage.setTranslationY(DimensUtils.dipToPx(getContext(),14));
                bottomLayout.setGravity(Gravity.END);
                timeText.setGravity(Gravity.END);
                setPrimaryGroupTranslationY(DimensUtils.dipToPx(getContext(),320));
                setPrimaryGroupTranslationX(-DimensUtils.dipToPx(getContext(),10));
                setConstraintAnchors(timeText, ConstraintLayout.LayoutParams.UNSET, R.id.iv_background);
                setConstraintAnchors(bottomLayout, ConstraintLayout.LayoutParams.UNSET, R.id.iv_background);
                break;
        }
        layoutIndex++;
        if (layoutIndex > 3) {
            layoutIndex = 0;
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so the fades change the alpha of the whole clock.
        View root = inflater.inflate(R.layout.layout_blue_ball_large_clock_view, this);

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        // 渐变
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(valueAnimator -> onFadeOutUpdate(root, valueAnimator));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Switching only after alpha has reached 0 hides the jump, and the fade-in then
                // restores alpha 1.
                nextLayout();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(valueAnimator -> onFadeInUpdate(root, valueAnimator));

        // The views are looked up before updateTime, which writes into timeText.
        backgroundImage = findViewById(R.id.iv_background);
        bottomLayout = findViewById(R.id.ll_bottom);
		timeText = findViewById(R.id.tv_time);
        dateText = findViewById(R.id.tv_date);
        timeText.setTypeface(FontUtils.clockTypeface);
        timeText.setFontFeatureSettings("tnum");

        updateTime();
    }

    private static void onFadeOutUpdate(View root, ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        root.setAlpha(alpha);
    }

    private static void onFadeInUpdate(View root, ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        root.setAlpha(alpha);
    }

    /**
     * Despite the parameter names, the values go to startToStart and endToEnd, so setting both to
     * the background centres the child across it. A child without ConstraintLayout params is left
     * untouched.
     */
    private void setConstraintAnchors(View child, int leftToLeftOf, int leftToRightOf) {
        ViewGroup.LayoutParams clockTopGroupParams = child.getLayoutParams();
        if (clockTopGroupParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clockTopGroupParams;
            layoutParams.startToStart = leftToLeftOf;
            layoutParams.endToEnd = leftToRightOf;
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * 时间左右联动
     */
    private void setPrimaryGroupTranslationX(int leftValue) {
        timeText.setTranslationX(leftValue);
        bottomLayout.setTranslationX(leftValue);
    }

    /**
     * 时间上下联动
     */
    private void setPrimaryGroupTranslationY(int topValue) {
        timeText.setTranslationY(topValue);
        bottomLayout.setTranslationY(topValue);
    }

    @Override
    public void cancelAnimators() {
        // Both animators are created in initViews during construction, so they are never null
        // here.
        fadeOutAnimator.cancel();
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.removeAllListeners();
        fadeInAnimator.cancel();
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllListeners();
    }

    /**
     * 使用当前时间更新时钟
     */
    @Override
    public void updateTime() {
        setTime(Calendar.getInstance());
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        updateTime();
    }

    @Override
    public void updateViewLocation() {
        // The logged index is the arrangement that the coming switch will apply.
        LogUtil.info("BlueBallLargeClockView","updateViewLocation, mCurrentLayout = " + layoutIndex);
        fadeOutAnimator.start();
    }

    /**
     * 设置指定的时钟时间
     *
     * @param when 所需时间
     */
    public void setTime(Calendar when) {
        int hour;
        int minute;
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        if (is24Hour) {
            hour = DateTimeUtils.getHour24(when);
        } else {
            hour = DateTimeUtils.getHour12(when);
        }
        minute = DateTimeUtils.getMinute(when);
        // A 12-hour value of 0 is shown as 12.
        if (!is24Hour && hour == 0) {
            hour = 12;
        }

        // Each part is zero-padded to two digits, so 7:05 is shown as "07" above "05".
        String hourText = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
        String timeString = hourText + "\n" + minuteText;
        timeText.setText(timeString);
    }
}
