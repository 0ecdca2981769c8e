/*
 * Plays a frame-by-frame animation for one layer of a FrameSet sequence and sizes itself within
 * optional width and height caps. The caller sets the layer and frame source and calls
 * startAnimation, then reports the highest frame that may be shown through updateCouldDrawFrameId.
 * Each report posts an invalidate, and onDraw jumps straight to that frame and tells the sequence
 * it was drawn. The state field decides what onDraw does: 0 draws nothing, 1 advances frames, and
 * 2 sets the static frame once. Pause, destroy and release all set state back to 0.
 */
package com.vivo.aod_keyguard.SequentialFrame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vivo.nightpearl.manager.SequentialFrame.SequentialFrameViewBase;

import frames.FrameSet;
import frames.FrameSequence;

import java.util.Objects;

import com.vivo.nightpearl.utils.LogUtil;

@SuppressLint("AppCompatCustomView")
public class KeyguardSequentialFrameView extends SequentialFrameViewBase {
    private String tag = "KeyguardSequentialFrameView";
    /**
     * Both caps start at Integer.MAX_VALUE, so until initMeasureSize is called they never shrink a
     * non-exact spec.
     */
    private int mMeasureWidth = 2147483647;
    private int mMeasureHeight = 2147483647;
    private FrameSet frameSet;
    private Bitmap bitmap;
    private int layerId = 0;
    private int frameNumber = 0;
    private int state = 0;
    /**
     * Highest frame id allowed to be drawn; it only grows until startAnimation resets it to 0.
     */
    private int targetFrameId = 0;
    private int currentDrawFrameId = 0;
    private long lastDrawTime = System.currentTimeMillis();

    public KeyguardSequentialFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private int measureDimension(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // With an EXACTLY spec the given size wins; otherwise the cap applies. For example,
        // AT_MOST 1080 with a 600 cap gives 600, while the default cap leaves 1080.
        return specMode != 0x40000000 ? (isWidth ? Math.min(mMeasureWidth, specSize) : Math.min(mMeasureHeight, specSize)) : specSize;
    }

    @Override
    public void destroyAnimation()
    {
        LogUtil.debug(tag, "destroyAnimation");
        state = 0;
        releaseResource();
    }

    @Override
    public void pauseAnimation()
    {
        LogUtil.debug(tag, "pauseAnimation");
        state = 0;
    }

    @Override
    public void releaseResource()
    {
        LogUtil.debug(tag, "releaseResource");
        // This also stops the animation; only this view's own reference to the prefetched frame is
        // dropped.
        pauseAnimation();
        if (bitmap != null)
        {
            bitmap = null;
        }
    }

    @Override
    public void showLastFrame()
    {
        state = 2;
        postInvalidate();
    }

    @Override
    public void startAnimation()
    {
        LogUtil.debug(tag, "startAnimation");
        // Resets both frame ids but does not invalidate, so nothing is drawn until
        // updateCouldDrawFrameId reports a frame.
        state = 1;
        targetFrameId = 0;
        currentDrawFrameId = 0;
    }

    @Override
    public void updateCouldDrawFrameId(int frameId)
    {
        // Keeps the larger id, so a smaller, stale report cannot move the animation backwards.
        if (targetFrameId < frameId)
        {
            targetFrameId = frameId;
        }
        // initFrameSource must have run first because frameSet is dereferenced; ids at or beyond
        // frameNumber fetch no frame but still invalidate.
        if (targetFrameId < frameNumber && frameSet.getSequence() != null)
        {
            bitmap = frameSet.getSequence().getFrame(layerId, targetFrameId);
        }
        postInvalidate();
    }

    @Override
    public int getCurrentDrawFrameId()
    {
        return currentDrawFrameId;
    }

    @Override
    public int getFrameNumber()
    {
        return frameNumber;
    }

    public void initMeasureSize(int measureWidth, int measureHeight)
    {
        LogUtil.debug(tag, "initMeasureSize " + measureWidth + " " + measureHeight);
        mMeasureWidth = measureWidth;
        mMeasureHeight = measureHeight;
    }

    public void initFrameSource(Context context, FrameSet frameSet)
    {
        this.frameSet = frameSet;
        if (frameSet.getSequence() != null)
        {
            frameNumber = this.frameSet.getSequence().getFrameCount();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The static frame is set once, then the view drops to state 0, so the animation branch
        // below is skipped in the same pass.
        if (state == 2)
        {
            Bitmap bmp;
            if (frameSet.getSequence() != null)
            {
                bmp = frameSet.getSequence().getStaticFrame(layerId);
            } else
            {
                bmp = null;
            }
            if (bmp != null)
            {
                setImageBitmap(bmp);
            }
            state = 0;
            releaseResource();
        }
        if (state != 0)
        {
            FrameSequence frameSequence = frameSet.getSequence();
            // While animating, a missing sequence throws here.
            Objects.requireNonNull(frameSequence);
            if (frameSequence.isFrameAvailable(currentDrawFrameId))
            {
                // Intermediate frames are skipped: with current 3 and target 7, frame 7 is drawn
                // directly and becomes the current id.
                if (state == 1 && currentDrawFrameId < targetFrameId)
                {
                    bitmap = frameSet.getSequence().getFrame(layerId, targetFrameId);
                    if (bitmap != null)
                    {
                        currentDrawFrameId = targetFrameId;
                        LogUtil.debug(tag, "onDraw:" + currentDrawFrameId + " " + (System.currentTimeMillis() - lastDrawTime));
                        lastDrawTime = System.currentTimeMillis();
                        setImageBitmap(bitmap);
                        frameSet.getSequence().onFrameDrawn(layerId, currentDrawFrameId);
                    }
                }
            } else
            {
                // If the current frame is not available, the animation stops until startAnimation
                // is called again.
                state = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure runs first, and its result is then replaced by the capped sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
        LogUtil.debug(tag, "onMeasure widthMeasureSpec mode:" + MeasureSpec.getMode(widthMeasureSpec) + ", specSize:" + MeasureSpec.getSize(widthMeasureSpec)
        + ", heightMeasureSpec mode:" + MeasureSpec.getMode(heightMeasureSpec) + ", specSize:" + MeasureSpec.getSize(heightMeasureSpec)
        + ", setMeasuredDimension width:" + width + ", height:" + height
        + ", mMeasureWidth:" + mMeasureWidth + ", mMeasureHeight:" + mMeasureHeight);
    }

    public void setLayerId(int layerId)
    {
        this.layerId = layerId;
        // The layer id selects which layer of the sequence is drawn and is appended to the log
        // tag.
        tag = "KeyguardSequentialFrameView_" + this.layerId;
    }
}
