/*
 * Plays a one-time frame-sequence animation for one animation id, fetching bitmaps from a
 * ClockResourceHelper, and can limit its own measured size. bindFrameSource sets the helper and
 * the frame count. After startAnimation, updateCouldDrawFrameId raises the allowed id, and onDraw
 * shows that frame and reports it through onFrameDrawn. Playback ends when the helper has no frame
 * at the drawn id. showLastFrame draws the final frame once, then releases the helper, so the view
 * must be bound again before it can replay.
 */
package com.vivo.nightpearl.manager.SequentialFrame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vivo.nightpearl.utils.LogUtil;

import clock.ClockResourceHelper;

/**
 * 一次性顺序帧动画View
 */
@SuppressLint("AppCompatCustomView")
public class OneShotSequentialFrameView extends SequentialFrameViewBase {

    private String tag = "OneShotSequentialFrameView";

    private ClockResourceHelper frameSource;
    private Bitmap currentBitmap;

    /**
     * Integer.MAX_VALUE means no limit until initMeasureSize is called, since Math.min then always
     * returns the spec size.
     */
    private int measureWidth = Integer.MAX_VALUE;
    private int measureHeight = Integer.MAX_VALUE;

    private int animationId = 0;
    private int frameCount = 0;

    // 0 停止, 1 播放中, 2 显示最后一帧
    private int animationState = 0;
    private int couldDrawFrameId = 0;
    private int drawnFrameId = 0;
    private long lastFrameTime = System.currentTimeMillis();

    public OneShotSequentialFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug(tag, "destroyAnimation");
        animationState = 0;
        releaseResource();
    }

    @Override
    public void pauseAnimation() {
        LogUtil.debug(tag, "pauseAnimation");
        animationState = 0;
    }

    @Override
    public void releaseResource() {
        LogUtil.debug(tag, "releaseResource");
        pauseAnimation();
        if (currentBitmap != null) {
            currentBitmap = null;
        }
        // Once the helper is dropped, onDraw returns at its first check.
        frameSource = null;
    }

    @Override
    public void showLastFrame() {
        animationState = 2;
        // 不需要复杂逻辑 立刻刷新view显示
        postInvalidate();
    }

    @Override
    public void startAnimation() {
        LogUtil.debug(tag, "startAnimation");
        animationState = 1;
        couldDrawFrameId = 0;
        drawnFrameId = 0;
    }

    @Override
    public void updateCouldDrawFrameId(int frameId) {
        // 顺序设置进来的数字应该总是递加的，这里异常多一重判断
        if (couldDrawFrameId < frameId) {
            couldDrawFrameId = frameId;
        }
        // The bitmap is fetched only for ids below frameCount; larger ids are still stored and a
        // redraw is requested.
        if (couldDrawFrameId < frameCount && frameSource != null) {
            currentBitmap = frameSource.getFrameBitmap(animationId, couldDrawFrameId);
        }
        postInvalidate();
    }

    @Override
    public int getCurrentDrawFrameId() {
        return drawnFrameId;
    }

    @Override
    public int getFrameNumber() {
        return frameCount;
    }

    public void bindFrameSource(int animationId, ClockResourceHelper frameSource) {
        this.animationId = animationId;
        tag = "OneShotSequentialFrameView_" + this.animationId;
        this.frameSource = frameSource;
        // frameSource must not be null, because getFrameCount is called on it right away; the
        // count is read once, at bind time.
        frameCount = frameSource.getFrameCount();
    }

    public void initMeasureSize(int measureWidth, int measureHeight) {
        LogUtil.debug(tag, "initMeasureSize " + measureWidth + " " + measureHeight);
        this.measureWidth = measureWidth;
        this.measureHeight = measureHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameSource == null) {
            return;
        }

        // 立刻显示最后一帧
        if (animationState == 2) {
            Bitmap bitmap = frameSource.getLastFrameBitmap(animationId);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            // 显示一次后停止绘制
            animationState = 0;
            // This is what makes the view one-shot: the state is now 0, so the next check returns,
            // and with frameSource null every later draw returns at once.
            releaseResource();
        }

        if (animationState == 0) {
            return;
        }

        // The end of playback is decided by the helper's hasFrame for the drawn id, not by
        // comparing with frameCount.
        if (!frameSource.hasFrame(drawnFrameId)) {
            animationState = 0;
            return;
        }

        if (animationState == 1 && drawnFrameId < couldDrawFrameId) {
            currentBitmap = frameSource.getFrameBitmap(animationId, couldDrawFrameId);
            // A null bitmap leaves drawnFrameId unchanged, so the same allowed id is tried again
            // on the next redraw.
            if (currentBitmap != null) {
                drawnFrameId = couldDrawFrameId;
                LogUtil.debug(tag, "onDraw:" + drawnFrameId + " " + (System
                    .currentTimeMillis() - lastFrameTime));
                lastFrameTime = System.currentTimeMillis();
                setImageBitmap(currentBitmap);
                // 通知资源该帧已绘制
                frameSource.onFrameDrawn(animationId, drawnFrameId);
            }
        }
    }

    /**
     * Each non-EXACTLY mode, UNSPECIFIED included, takes the smaller of the spec size and the
     * stored limit. For example, with measureWidth 300, an AT_MOST width of 500 gives 300, while
     * an EXACTLY width of 500 stays 500.
     */
    private int resolveMeasureSize(int reqSpec, boolean widthOrHeight) {
        int mode = MeasureSpec.getMode(reqSpec);
        int specSize = MeasureSpec.getSize(reqSpec);
        int newSpec;
        // 非EXACTLY模式时不超过初始化的测量尺寸
        if (mode != MeasureSpec.EXACTLY) {
            if (widthOrHeight) {
                newSpec = Math.min(measureWidth, specSize);
            } else {
                newSpec = Math.min(measureHeight, specSize);
            }
        } else {
            newSpec = specSize;
        }
        return newSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView measures first, and then its result is replaced by the limited sizes through
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeW = resolveMeasureSize(widthMeasureSpec, true);
        int sizeH = resolveMeasureSize(heightMeasureSpec, false);
        setMeasuredDimension(sizeW, sizeH);
        LogUtil.debug(tag, "onMeasure widthMeasureSpec mode:" + MeasureSpec.getMode(widthMeasureSpec)
            + ", specSize:" + MeasureSpec.getSize(widthMeasureSpec)
            + ", heightMeasureSpec mode:" + MeasureSpec.getMode(heightMeasureSpec)
            + ", specSize:" + MeasureSpec.getSize(heightMeasureSpec)
            + ", setMeasuredDimension width:" + sizeW + ", height:" + sizeH
            + ", mMeasureWidth:" + measureWidth + ", mMeasureHeight:" + measureHeight);
    }
}
