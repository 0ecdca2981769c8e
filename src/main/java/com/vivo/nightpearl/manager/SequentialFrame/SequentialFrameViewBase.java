/*
 * Declares the operations a frame-sequence view must provide, with no state of its own: playback
 * control, a draw limit raised from outside, and queries for the current frame and the frame
 * count. Every operation is abstract, so all behaviour and all frame storage live in subclasses.
 */
package com.vivo.nightpearl.manager.SequentialFrame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows one frame sequence. SequentialFrameController paces the views it holds:
 * it starts them, raises the highest frame each may draw as time passes, and asks for the last
 * frame at the end. How a view gets its frames (drawables, files, a frame set) is up to the
 * subclass.
 */
@SuppressLint("AppCompatCustomView")
public abstract class SequentialFrameViewBase extends ImageView {

    /**
     * Only the constructor that takes an attribute set is declared, so subclasses are inflated
     * from layouts or built with explicit attributes.
     */
    public SequentialFrameViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops playback and releases the frames. */
    public abstract void destroyAnimation();

    /** Stops playback; the frame on screen stays. */
    public abstract void pauseAnimation();

    /** Drops the frames held for playback. */
    public abstract void releaseResource();

    /** Shows the sequence's last (resting) frame on the next draw. */
    public abstract void showLastFrame();

    /** Starts playback from frame 0. */
    public abstract void startAnimation();

    /** Frames up to frameId may now be drawn. */
    public abstract void updateCouldDrawFrameId(int frameId);

    /** The frame drawn last. */
    public abstract int getCurrentDrawFrameId();

    /** Number of frames of the sequence. */
    public abstract int getFrameNumber();
}
