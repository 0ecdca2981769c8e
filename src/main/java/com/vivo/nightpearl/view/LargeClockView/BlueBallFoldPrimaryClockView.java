/*
 * Shows a large clock whose hour and minute digits, background image, time group, date gradient
 * and notification view sit in one of four positions, and moves between those positions with a
 * fade. The constructor inflates the layout, applies the starting position, builds the two fade
 * animators and fills in the time before attaching the inflated root. updateViewLocation starts
 * the fade-out. Its end listener advances layoutIndex through nextLayout, re-positions the views
 * with applyLayout while the root is fully transparent, and then starts the fade-in. updateTime,
 * which onRequestUpdate also calls, refreshes the digits, and cancelAnimators stops both fades and
 * detaches their listeners.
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

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.FileSequentialBitmapLoader.FileStaticImageView;
import com.vivo.nightpearl.view.NotificationLayout;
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
public class BlueBallFoldPrimaryClockView extends LargeViewBase {
    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;
    private ValueAnimator fadeOutAnimator;  // 淡出动画
    private ValueAnimator fadeInAnimator;   // 淡入动画
    private View  rootView;
    /**
     * Position currently applied, in the range 0..3. It stays 0 unless style 2 picks a random
     * start, and nextLayout steps it modulo 4.
     */
    private int layoutIndex;
    private FileStaticImageView backgroundImage;
    private ConstraintLayout timeLayout;
    private RelativeLayout dateGradientLayout;
    private NotificationLayout notificationLayout;
    /**
     * Created in loadBackgroundImage during initViews and kept afterwards.
     */
    private ClockRenderer imageLoader = null;
    private Context context;
    /**
     * Only the value 2 changes behaviour in this class: it makes initViews pick a random starting
     * position.
     */
    private int style;

    public BlueBallFoldPrimaryClockView(Context context, NightPearlRequest request) {
        // The default style 3 keeps layoutIndex at 0, so the clock starts in position 0.
        this(context, request, 3);
    }

    public BlueBallFoldPrimaryClockView(Context context, NightPearlRequest request, int style) {
        super(context, request);
        this.context = context;
        this.style = style;
        // initViews must run before updateTime, because it looks up the text views that setTime
        // writes into.
        initViews();
        updateTime();
        // The layout was inflated without being attached, so its root is added here, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        addView(rootView, lp);
    }

    /**
     * Steps to the next of the four positions and applies it. For example, index 3 becomes 4 % 4 =
     * 0, giving the cycle 0, 1, 2, 3, 0.
     */
    private void nextLayout() {
        layoutIndex++;
        layoutIndex = layoutIndex % 4;
        applyLayout(layoutIndex);
    }


    /**
     * 初始化动画，分别创建淡出和淡入动画
     */
    private void initAnimators() {
        // Both fades share this easing curve and a 350 ms duration, so a full switch takes about
        // 700 ms.
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        // 淡出
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(BlueBallFoldPrimaryClockView.this::onFadeOutUpdate);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Re-positioning only after alpha has reached 0 hides the jump, and the fade-in
                // then brings the root back to alpha 1.
                nextLayout();
                fadeInAnimator.start();
            }
        });

        // 淡入
        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(BlueBallFoldPrimaryClockView.this::onFadeInUpdate);
    }

    /**
     * Sets the hour text and background margins from dp values, mirrors the background with
     * rotationY, and re-anchors the time group, date gradient and notification. In positions 0 and
     * 3 the background is unmirrored and those groups are end-anchored; positions 1 and 2 rotate
     * it by 180 degrees and start-anchor them. An index outside 0..3 changes nothing but still
     * writes the parameters back.
     */
    private void applyLayout(int layoutIndex){
        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        ConstraintLayout.LayoutParams timeParams = (ConstraintLayout.LayoutParams) hourText.getLayoutParams();
        switch (layoutIndex){
            case 0:
                timeParams.leftMargin = DimensUtils.dipToPx(context, 462f);
                timeParams.topMargin = DimensUtils.dipToPx(context, 188f);
                timeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                timeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                bgParams.leftMargin = DimensUtils.dipToPx(context, 109f);
                bgParams.topMargin = DimensUtils.dipToPx(context, 87f);
                backgroundImage.setRotationY(0f);
                setConstraints(timeLayout, ConstraintLayout.LayoutParams.UNSET, R.id.tv_minute, R.id.tv_minute);
                // 0 equals ConstraintLayout.LayoutParams.PARENT_ID, so the date gradient is
                // anchored to the parent instead of to another view.
                setConstraints(dateGradientLayout, ConstraintLayout.LayoutParams.UNSET, 0, 0);
                setConstraints(notificationLayout, ConstraintLayout.LayoutParams.UNSET, R.id.gradient_date, R.id.gradient_date);

                break;
            case 1:
                timeParams.leftMargin = DimensUtils.dipToPx(context, 140f);
                timeParams.topMargin = DimensUtils.dipToPx(context, 111f);
                timeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                timeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                bgParams.leftMargin = DimensUtils.dipToPx(context, 168f);
                bgParams.topMargin = DimensUtils.dipToPx(context, 10f);
                backgroundImage.setRotationY(180f);
                setConstraints(timeLayout, R.id.tv_minute, R.id.tv_minute, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(dateGradientLayout, 0, 0, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, ConstraintLayout.LayoutParams.UNSET);

                break;
            case 2:
                timeParams.leftMargin = DimensUtils.dipToPx(context, 140f);
                timeParams.topMargin = DimensUtils.dipToPx(context, 316f);
                timeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                timeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                bgParams.leftMargin = DimensUtils.dipToPx(context, 169f);
                bgParams.topMargin = DimensUtils.dipToPx(context, 265f);
                backgroundImage.setRotationY(180f);
                setConstraints(timeLayout, R.id.tv_minute, R.id.tv_minute, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(dateGradientLayout, 0, 0, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, ConstraintLayout.LayoutParams.UNSET);
                break;
            case 3:
                timeParams.leftMargin = DimensUtils.dipToPx(context, 422f);
                timeParams.topMargin = DimensUtils.dipToPx(context, 231f);
                timeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                timeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                bgParams.leftMargin = DimensUtils.dipToPx(context, 109f);
                bgParams.topMargin = DimensUtils.dipToPx(context, 180f);
                backgroundImage.setRotationY(0f);
                setConstraints(timeLayout, ConstraintLayout.LayoutParams.UNSET, R.id.tv_minute, R.id.tv_minute);
                setConstraints(dateGradientLayout, ConstraintLayout.LayoutParams.UNSET, 0, 0);
                setConstraints(notificationLayout, ConstraintLayout.LayoutParams.UNSET, R.id.gradient_date, R.id.gradient_date);
                break;
            default:
                break;
        }
        // Passing the edited params back through setLayoutParams requests a new layout pass, so
        // the new margins take effect.
        backgroundImage.setLayoutParams(bgParams);
        hourText.setLayoutParams(timeParams);
    }

    private void loadBackgroundImage() {
        imageLoader = new ClockRenderer(context, 718, -1);

        // getDynamicBackground is called a second time to get the bitmap once the null check
        // passes. When it returns null, no bitmap is loaded and the style resource is marked
        // unavailable in preferences.
        if (imageLoader.getDynamicBackground(1, 0) != null) {
            backgroundImage.loadBitmap(imageLoader.getDynamicBackground(1, 0));
        } else {
            PrefsUtils.setStyleResourceAvailable(context, 718, false);
        }
    }

    private void initViews() {
        // With attachToRoot set to false, inflate returns the layout's own root unattached, and
        // the constructor adds it later.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_blue_ball_fold_primary_clock_view, this, false);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        dateText = rootView.findViewById(R.id.tv_date);
        hourText = rootView.findViewById(R.id.tv_hour);
        minuteText = rootView.findViewById(R.id.tv_minute);
        timeLayout = rootView.findViewById(R.id.layout_without_time);
        dateGradientLayout = rootView.findViewById(R.id.gradient_date);
        notificationLayout = rootView.findViewById(R.id.notification);
        hourText.setTypeface(FontUtils.clockTypeface);
        minuteText.setTypeface(FontUtils.clockTypeface);
        // The "tnum" feature selects tabular figures, so each digit has the same width and the
        // time does not shift sideways as digits change.
        hourText.setFontFeatureSettings("tnum");
        minuteText.setFontFeatureSettings("tnum");

        // 随机选择初始位置
        if (style == 2){
            layoutIndex = new Random().nextInt(4);
        }

        // This must come after the findViewById calls, because applyLayout reads the layout params
        // of those views.
        loadBackgroundImage();
        applyLayout(layoutIndex);

        initAnimators();
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        rootView.setAlpha(alpha);
    }


    private void onFadeInUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        rootView.setAlpha(alpha);
    }

    /**
     * Sets the start, top and end anchors of a child in one step and skips a null view. The cast
     * expects the child to have ConstraintLayout params; any other params type throws
     * ClassCastException.
     */
    private void setConstraints(View view, int startToStart,  int topToBottom,  int endToEnd) {
        if (view != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.startToStart = startToStart;
            params.topToBottom = topToBottom;
            params.endToEnd = endToEnd;
            view.setLayoutParams(params);
        }

    }
    @Override
    public void cancelAnimators() {
        LogUtil.debug("BlueBallFoldPrimaryClockView","removeView");
        // Each animator is cancelled before its listeners are removed. Cancelling a running
        // fade-out still fires its end listener, which switches the layout and starts the fade-in,
        // and the next block then cancels that fade-in.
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

    /**
     * 使用当前时间更新时钟
     */
    @Override
    public void updateTime() {
        setTime(Calendar.getInstance());
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        updateTime();
    }

    /**
     * 通过淡出淡入动画切换时钟位置
     */
    @Override
    public void updateViewLocation() {
        // Only the fade-out is started here; the layout switch and the fade-in follow from its end
        // listener.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.start();
        }
    }

    /**
     * 设置指定的时钟时间
     *
     * @param when 所需时间
     */

    public void setTime(Calendar when) {
        // A null Calendar falls back to the current time.
        String format = when == null ? DateTimeUtils.getCurrentHourMinute() : DateTimeUtils.formatHourMinute(when);

        // In 24-hour mode the text is split by position, so "09:05" gives "09" and "05". An empty
        // string goes to the other branch instead.
        if (DateFormat.is24HourFormat(context) && format.length() > 0) {
            hourText.setText(format.substring(0, 2));
            minuteText.setText(format.substring(3));
        } else {
            hourText.setText(DateTimeUtils.getTimePart(format, 1));
            minuteText.setText(DateTimeUtils.getTimePart(format, 2));
        }
    }
}
