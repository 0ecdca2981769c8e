/*
 * Plays a frame-sequence animation whose bitmaps come from a file-backed DynamicBackground loader.
 * bindFrameLoader stores the loader, caps the frame count at 200 and starts loading. A driver then
 * calls startAnimation and feeds rising frame ids through updateCouldDrawFrameId, each of which
 * requests a redraw. onDraw shows the newest allowed frame, reports it back through onFrameDrawn,
 * and stops once the drawn id reaches the frame count; showLastFrame instead shows a fallback
 * resource or the loader's last frame.
 */
package com.vivo.nightpearl.manager.SequentialFrame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vivo.nightpearl.utils.LogUtil;

import w1.DynamicBackground;

/**
 * 顺序帧动画View,从文件中读取资源
 */
@SuppressLint("AppCompatCustomView")
public class FileSequentialFrameView extends SequentialFrameViewBase {

    private String tag = "FileSequentialFrameView";

    private DynamicBackground frameLoader;
    private Bitmap currentBitmap;

    private int sourceId = 0;
    private int frameCount = 0;
    private int fallbackResId = 0;

    // 0 停止, 1 播放中, 2 显示最后一帧
    private int animationState = 0;
    /**
     * couldDrawFrameId is the highest frame the driver has allowed, and drawnFrameId is the one
     * last shown. onDraw only advances when the first is ahead, so with drawn 3 and allowed 6,
     * frames 4 and 5 are never shown.
     */
    private int couldDrawFrameId = 0;
    private int drawnFrameId = 0;
    /**
     * Only used to log the milliseconds between two shown frames.
     */
    private long lastFrameTime = System.currentTimeMillis();

    public FileSequentialFrameView(Context context, AttributeSet attrs) {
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
        // After release the loader is nulled, so onDraw returns at its first check until
        // bindFrameLoader supplies a new one.
        if (frameLoader != null) {
            frameLoader.release();
            frameLoader = null;
        }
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
        // Resets both counters without requesting a redraw; nothing new appears until the first
        // updateCouldDrawFrameId call.
        couldDrawFrameId = 0;
        drawnFrameId = 0;
    }

    @Override
    public void updateCouldDrawFrameId(int frameId) {
        // 顺序设置进来的数字应该总是递加的，这里异常多一重判断
        if (couldDrawFrameId < frameId) {
            couldDrawFrameId = frameId;
        }
        // The bitmap is fetched only for ids below frameCount, but the id is kept and a redraw
        // requested either way.
        if (couldDrawFrameId < frameCount && frameLoader != null) {
            currentBitmap = frameLoader.getFrameBitmap(couldDrawFrameId);
        }
        postInvalidate();
    }

    public void bindFrameLoader(int sourceId, int fallbackResId, DynamicBackground frameLoader) {
        tag = "FileSequentialFrameView_" + sourceId;
        this.sourceId = sourceId;
        this.fallbackResId = fallbackResId;
        if (frameLoader != null) {
            this.frameLoader = frameLoader;
            frameCount = frameLoader.getFrameCount();
            // With 250 frames reported, frameCount becomes 200; ids 200 and above are not fetched
            // in updateCouldDrawFrameId, and onDraw stops once the drawn id reaches 200.
            if (frameCount > 200) {
                frameCount = 200;
            }
        }
        // 绑定完直接开始加载帧
        prepareFrames();
    }

    @Override
    public int getCurrentDrawFrameId() {
        return drawnFrameId;
    }

    @Override
    public int getFrameNumber() {
        return frameCount;
    }

    public void prepareFrames() {
        if (frameLoader == null) {
            return;
        }
        frameLoader.loadFrames();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameLoader == null) {
            return;
        }

        if (animationState == 0) {
            return;
        }

        // 立刻显示最后一帧
        if (animationState == 2) {
            // A fallback resource, when set, is used instead of asking the loader for its last
            // frame.
            if (fallbackResId != 0) {
                setImageResource(fallbackResId);
            } else {
                // 没有展示图才从资源中读取
                Bitmap bitmap = frameLoader.getLastFrameBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
            // 显示一次后停止绘制
            animationState = 0;
            return;
        }

        // Checked before drawing so that a finished sequence switches to stopped and later redraws
        // do nothing.
        if (drawnFrameId >= frameCount) {
            // 已经显示完了就停止绘制
            animationState = 0;
            return;
        }

        if (animationState == 1 && drawnFrameId < couldDrawFrameId) {
            // The bitmap is fetched again for the newest allowed id; if it is null, drawnFrameId
            // stays put and the same id is retried on the next redraw.
            currentBitmap = frameLoader.getFrameBitmap(couldDrawFrameId);
            if (currentBitmap != null) {
                drawnFrameId = couldDrawFrameId;
                LogUtil.debug(tag, "onDraw:" + drawnFrameId + " " + (System
                    .currentTimeMillis() - lastFrameTime));
                lastFrameTime = System.currentTimeMillis();
                setImageBitmap(currentBitmap);
                // 通知加载器该帧已绘制
                frameLoader.onFrameDrawn(drawnFrameId);
            }
        }
    }
}
