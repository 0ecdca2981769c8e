/*
 * A button that can draw a download progress bar behind its text and fades its alpha on press and
 * release. `setProgress` and `setProgressWithOutAnimation` set the label, enable progress drawing
 * and update three shared fractions. `progressAnimator`'s listener blends `previousProgress` into
 * `targetProgress` as `drawProgress`, then resizes the bar rectangle. `onSizeChanged` rebuilds
 * both rectangles from the current size, and `onDraw` paints the translucent full-width track,
 * then the bar, then the text. The press and release animators hand their current alpha to each
 * other so a quick tap does not jump.
 */
package com.vivo.nightpearl.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;

import com.vivo.nightpearl.utils.LogUtil;

public class ProgressAnimButton extends AppCompatButton {

    private static final String TAG = "ProgressAnimButton";

    private boolean progressEnabled = false;
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private RectF progressRect;
    private RectF backgroundRect;
    /**
     * The three progress fields hold fractions from 0 to 1. `drawProgress` is what is actually
     * painted.
     */
    private float targetProgress = 0f;
    private float previousProgress = 0f; // 上一次进度
    private float drawProgress = 0f;  // 绘制进度
    /**
     * Used only by the press and release fades.
     */
    private final Interpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private final ValueAnimator progressAnimator;
    private int radius = 0;
    private int baseRadius = 0;

    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;

    public ProgressAnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setInterpolator(pathInterpolator);
        progressAnimator.setDuration(600);
        // `rawProgress` has already been eased by the path interpolator. With previous 0.2, target
        // 0.6 and raw 0.5, the bar draws at 0.2 × 0.5 + 0.6 × 0.5 = 0.4.
        progressAnimator.addUpdateListener(animation -> {
            float rawProgress = (float) animation.getAnimatedValue();
            // 插值计算进度
            drawProgress = previousProgress * (1 - rawProgress) + targetProgress * rawProgress;
            LogUtil.info(TAG, "mDrawProgress = " + drawProgress);
            updateProgressWidth();
            postInvalidate();
        });
    }

    private void initPaints(Context context) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // The corner radius depends on the ROM version: 25 dp or 9 dp.
        if (DeviceUtils.getInstance().isRomVersion13OrLater()) {
            baseRadius = DimensUtils.dipToPx(getContext(), 25f);
        } else {
            baseRadius = DimensUtils.dipToPx(getContext(), 9f);
        }
        this.radius = baseRadius;
        progressRect = new RectF();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(ColorUtils.getAttrColor(context, android.R.attr.colorPrimary, 0xFFFFFF));

        backgroundPaint.setColor(ColorUtils.getAttrColor(context, android.R.attr.colorPrimary, 0xFFFFFF));
        backgroundPaint.setAlpha(77); // 30%透明度 (0.3 * 255 ≈ 77)

        backgroundRect = new RectF();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangles are drawn before `super.onDraw`, so the label stays on top of the bar.
        if (progressEnabled) {
            canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles depend on the view size, so they are rebuilt on every resize.
        updateProgressBounds();
        updateBackgroundRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
                    animatePress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isEnabled()) {
                    animateRelease();
                }
                break;
            default:
                break;
        }
        // The fades are extra effects only. Click handling and the return value still come from
        // the superclass.
        return super.onTouchEvent(event);
    }

    private void animatePress() {
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(interpolator);
            pressAnimator.addUpdateListener(this::onPressAlphaUpdate);
        }
        float startAlpha;
        // Starting from the release fade's current value avoids a jump. A release caught at 0.7
        // makes the press run from 0.7 to 0.3.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            startAlpha = (float) releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        } else {
            startAlpha = 1f;
        }
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f);
        pressAnimator.setValues(alphaHolder);
        pressAnimator.start();
    }

    private void animateRelease() {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250);
            releaseAnimator.setInterpolator(interpolator);
            releaseAnimator.addUpdateListener(this::onReleaseAlphaUpdate);
        }
        float startAlpha;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            startAlpha = (float) pressAnimator.getAnimatedValue("alpha");
            pressAnimator.cancel();
        } else {
            // With no press running, the button is assumed to be fully pressed at 0.3.
            startAlpha = 0.3f;
        }
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", startAlpha, 1f);
        releaseAnimator.setValues(alphaHolder);
        releaseAnimator.start();
    }

    private void onPressAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue("alpha");
        setAlpha(alpha);
        invalidate();
    }

    private void onReleaseAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue("alpha");
        setAlpha(alpha);
        invalidate();
    }

    private void updateProgressBounds() {
        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = getHeight();
        updateProgressWidth();
    }

    /**
     * The bar is never narrower than one diameter, so its rounded ends stay whole. With a 300 px
     * width, radius 25 and progress 0.1, 30 px becomes 50 px. Progress 0 gives an empty rectangle.
     */
    private void updateProgressWidth() {
        if (drawProgress > 0) {
            float recommendedRight = drawProgress * getWidth();
            if (recommendedRight < (radius * 2)) {
                progressRect.right = radius * 2;
            } else {
                progressRect.right = getWidth() * drawProgress;
            }
        } else {
            progressRect.right = 0;
        }
    }

    private void updateBackgroundRect() {
        backgroundRect.left = 0;
        backgroundRect.top = 0;
        backgroundRect.right = getWidth();
        backgroundRect.bottom = getHeight();
    }

    public void setProgressEnable(boolean enable) {
        progressEnabled = enable;
        if (progressEnabled) {
            // Removing the background drawable leaves only the drawn track and bar. Alpha is reset
            // to 1 to undo a pressed fade.
            setBackground(null);
            setAlpha(1);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored entirely, and the label is left unchanged.
        if (progress < 0 || progress > 100) {
            return;
        }
        setText(getResources().getString(R.string.downloading) + " " + DeviceUtils.formatPercent(progress));
        this.radius = baseRadius;
        // 重置动画状态
        progressAnimator.cancel();
        // 缓存目标进度和当前状态
        targetProgress = progress / 100f;
        LogUtil.info(TAG, "setProgress: " + targetProgress);
        setProgressEnable(true);
        // 比较需要更新的进度是否小于之前的进度
        if (targetProgress < previousProgress) {
            previousProgress = targetProgress;
            drawProgress = targetProgress;
        } else {
            previousProgress = drawProgress;
        }
        // Sets the bar to the current `drawProgress` before the animator starts moving it.
        updateProgressBounds();
        postInvalidate();
        progressAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    public void setProgressWithOutAnimation(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        setText(getResources().getString(R.string.downloading) + " " + DeviceUtils.formatPercent(progress));
        this.radius = baseRadius;
        progressAnimator.cancel();
        targetProgress = progress / 100f;
        LogUtil.info(TAG, "setProgressWithOutAnimation: " + targetProgress);
        setProgressEnable(true);
        // Both fractions are set to the target, so the next `setProgress` animates from this
        // point.
        previousProgress = targetProgress;
        drawProgress = targetProgress;
        updateProgressBounds();
        postInvalidate();
    }
}
