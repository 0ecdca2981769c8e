/*
 * Plays a frame-sequence animation from drawable resource ids supplied through setFrameIds.
 * startAnimation resets the counters and requests a redraw. The driver then raises the allowed
 * frame id with updateCouldDrawFrameId, and onDraw sets the resource for that id once it is ahead
 * of the last drawn one. showLastFrame sets the final id in the array and returns to the stopped
 * state.
 */
package com.vivo.nightpearl.manager.SequentialFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vivo.nightpearl.utils.LogUtil;

/**
 * 顺序帧动画View,从drawable中读取资源
 */
public class LocalSequentialFrameView extends SequentialFrameViewBase {

    private int frameCount = 0;

    // 0 停止, 1 播放中, 2 显示最后一帧
    private int animationState = 0;
    /**
     * drawnFrameId is the id last shown and couldDrawFrameId the highest allowed; smaller or equal
     * ids passed to updateCouldDrawFrameId are kept out, so playback never moves backward.
     */
    private int drawnFrameId = 0;
    private int couldDrawFrameId = 0;
    private int[] frameIds = null; // 遍历每一帧的资源id 记录为数组

    public LocalSequentialFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void destroyAnimation() {
        LogUtil.debug("LocalSequentialFrameView", "destroyAnimation");
        animationState = 0;
        releaseResource();
    }

    @Override
    public void pauseAnimation() {
        LogUtil.debug("LocalSequentialFrameView", "pauseAnimation");
        animationState = 0;
    }

    @Override
    public void releaseResource() {
        LogUtil.debug("LocalSequentialFrameView", "releaseResource");
        pauseAnimation();
        // frameCount is not cleared here, so getFrameNumber still returns the old array length
        // after release.
        frameIds = null;
    }

    @Override
    public void showLastFrame() {
        animationState = 2;
        postInvalidate();
    }

    @Override
    public void startAnimation() {
        LogUtil.debug("LocalSequentialFrameView", "startAnimation");
        animationState = 1;
        couldDrawFrameId = 0;
        drawnFrameId = 0;
        // 每次会重头绘制
        updateCouldDrawFrameId(couldDrawFrameId);
    }

    @Override
    public void updateCouldDrawFrameId(int frameId) {
        // 顺序设置进来的数字应该总是递加的，这里异常多一重判断
        if (couldDrawFrameId < frameId) {
            couldDrawFrameId = frameId;
        }
        LogUtil.debug("LocalSequentialFrameView", "updateCouldDrawFrameId:" + frameId + " " +
            couldDrawFrameId);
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

    public void setFrameIds(int[] frameIds) {
        // A null array is ignored, and any earlier ids and count stay in place.
        if (frameIds == null) {
            return;
        }
        this.frameIds = frameIds;
        frameCount = frameIds.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After this branch the state is 0, so the playback check below is skipped in the same
        // pass.
        if (animationState == 2) {
            setImageResource(frameIds[frameIds.length - 1]);
            // 显示一次后停止绘制
            animationState = 0;
        }

        if (animationState == 1 && drawnFrameId < couldDrawFrameId) {
            // The id is marked drawn even when it lies past the array; with 5 ids and an allowed
            // id of 7, drawnFrameId becomes 7 and no image is set.
            drawnFrameId = couldDrawFrameId;
            if (frameIds != null && frameIds.length > couldDrawFrameId) {
                setImageResource(frameIds[couldDrawFrameId]);
            }
        }
    }
}
