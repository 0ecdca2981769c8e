/*
 * Shows one digit as two stacked layers, current and next, each holding a filled image and an
 * outline image in its own GradientFrameLayout, and slides the next digit into place. setNextDigit
 * loads the next layer and records the digit as pending. playFlip runs two animators in sequence,
 * and the set's end listener copies the pending digit to the current layer and resets both layers'
 * offsets. setCurrentDigit changes the current layer with no slide, and setColors tints either the
 * filled or the outline frames.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.DimensUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.GradientFrameLayout;

import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.ArrayList;

public class SlideImageView extends FrameLayout {
    private ImageView currentImage;
    private ImageView currentStrokeImage;
    private ImageView nextImage;
    private ImageView nextStrokeImage;
    private GradientFrameLayout currentFrame;
    private GradientFrameLayout nextFrame;
    private GradientFrameLayout currentStrokeFrame;
    private GradientFrameLayout nextStrokeFrame;
    private AnimatorSet animatorSet;
    /**
     * Starting offset of the next layer, read from a dimension resource; the end listener parks
     * the next frames here after each slide.
     */
    private float slideOffset;

    /**
     * Digit loaded by setNextDigit and copied to the current layer when the slide ends; an outline
     * value of -1 means no outline.
     */
    private int pendingResId = -1;
    private int pendingStrokeResId = -1;

    public SlideImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_slide_image_view, this);

        slideOffset = getResources().getDimensionPixelSize(R.dimen.slide_digital_start_translation_y);
        float slideMoreOffset = DimensUtils.dipToPx(context, 15.0F);

        animatorSet = new AnimatorSet();
        nextImage = findViewById(R.id.iv_next);
        nextStrokeImage = findViewById(R.id.iv_next_stroke);
        nextFrame = findViewById(R.id.gfl_next);
        nextStrokeFrame = findViewById(R.id.gfl_next_stroke);
        currentImage = findViewById(R.id.iv_current);
        currentStrokeImage = findViewById(R.id.iv_current_stroke);
        currentFrame = findViewById(R.id.gfl_current);
        currentStrokeFrame = findViewById(R.id.gfl_current_stroke);

        DeviceUtils.getInstance().setNightMode(currentImage, 0);
        DeviceUtils.getInstance().setNightMode(currentStrokeImage, 0);
        DeviceUtils.getInstance().setNightMode(nextImage, 0);
        DeviceUtils.getInstance().setNightMode(nextStrokeImage, 0);

        // First stage, 350 ms: both layers move in step from slideOffset to 15 dp. For example,
        // with slideOffset at 60 px and 15 dp at 45 px, current goes from 0 to -15 and next from
        // 60 to 45.
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(slideOffset, slideMoreOffset);
        translationAnimator.addUpdateListener(this::onSlideUpdate);
        translationAnimator.setInterpolator(new PathInterpolator(0.17f, 0.17f, 0.21f, 1));
        translationAnimator.setDuration(350L);

        // Second stage, 400 ms: only the next layer moves, settling from 15 dp to 0, which gives a
        // 750 ms slide in total.
        ValueAnimator translationMoreAnimator = ValueAnimator.ofFloat(slideMoreOffset, 0);
        translationMoreAnimator.addUpdateListener(this::onFadeUpdate);
        translationMoreAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.33f, 1));
        translationMoreAnimator.setDuration(400L);

        animatorSet.playSequentially(translationAnimator, translationMoreAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener resets both layers: the current layer shows the new digit at 0,
                // and the next layer waits below at slideOffset. The outline image is cleared
                // when no outline is pending.
                setCurrentDigit(pendingResId, pendingStrokeResId);
                currentFrame.setTranslationY(0);
                currentStrokeFrame.setTranslationY(0);
                nextFrame.setTranslationY(slideOffset);
                nextStrokeFrame.setTranslationY(slideOffset);
            }
        });
    }

    /**
     * Offsetting current by -slideOffset keeps it exactly one slideOffset away from next, so both
     * layers move together.
     */
    private void onSlideUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        currentFrame.setTranslationY(-slideOffset + value);
        currentStrokeFrame.setTranslationY(-slideOffset + value);
        nextFrame.setTranslationY(value);
        nextStrokeFrame.setTranslationY(value);
    }

    private void onFadeUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        nextFrame.setTranslationY(value);
        nextStrokeFrame.setTranslationY(value);
    }

    /**
     * 设置颜色
     */
    public void setColors(int[] colors, boolean filled) {
        // 异常容错
        if (colors == null || colors.length == 0) {
            colors = new int[]{0xFFFFFDE6, 0xFFFFFDE6};
        }

        // true tints the outline frames and false the filled frames, on both layers, so the color
        // survives the layer swap at the end of a slide.
        if (filled) {
            nextStrokeFrame.setColors(colors);
            currentStrokeFrame.setColors(colors);
        } else {
            nextFrame.setColors(colors);
            currentFrame.setColors(colors);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed from the child animators only; the set's own end listener stays,
        // so cancelling a running slide still shows the pending digit and resets the offsets.
        ArrayList<Animator> list = animatorSet.getChildAnimations();
        if (list != null && list.size() > 0) {
            for (Animator animator : list) {
                animator.removeAllListeners();
            }
        }
        animatorSet.cancel();
    }

    /**
     * 直接设置图片，无动画
     *
     * @param resId       res
     * @param strokeResId stroke res
     */
    public void setCurrentDigit(int resId, int strokeResId) {
        currentImage.setImageResource(resId);
        // -1 means no outline: the outline image is cleared, and the black ColorDrawable
        // foreground goes on the filled frame instead of the outline frame.
        if (strokeResId != -1) {
            currentStrokeImage.setImageResource(strokeResId);
            currentFrame.setForeground(null);
            currentStrokeFrame.setForeground(new ColorDrawable(0xFF000000));
        } else {
            currentStrokeImage.setImageDrawable(null);
            currentFrame.setForeground(new ColorDrawable(0xFF000000));
            currentStrokeFrame.setForeground(null);
        }
    }

    /**
     * 待播放动画
     *
     * @param next        下一个数字
     * @param strokeResId stroke res
     */
    public void setNextDigit(int next, int strokeResId) {
        // Loads the next layer, which is only seen during a slide, and records the values the end
        // listener will copy; this call alone starts nothing.
        nextImage.setImageResource(next);
        pendingResId = next;
        pendingStrokeResId = strokeResId;

        if (strokeResId != -1) {
            nextStrokeImage.setImageResource(strokeResId);
            nextFrame.setForeground(null);
            nextStrokeFrame.setForeground(new ColorDrawable(0xFF000000));
        } else {
            nextStrokeImage.setImageDrawable(null);
            nextFrame.setForeground(new ColorDrawable(0xFF000000));
            nextStrokeFrame.setForeground(null);
        }
    }

    /**
     * 播放动画
     */
    public void playFlip() {
        // A call made during a running slide is ignored; the slide in progress still ends on the
        // latest pending digit.
        if (animatorSet.isRunning()) {
            return;
        }
        animatorSet.start();
    }
}
