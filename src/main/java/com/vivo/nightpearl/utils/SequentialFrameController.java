/*
 * Drives a group of frame-sequence views from one shared clock. A self-reposting Runnable runs on
 * the main-looper handler. On each run it turns the elapsed uptime into a frame index, gives that
 * index to every registered view, and checks whether each view has passed its last frame. start,
 * pause, stop and release all cancel any pending tick first, so only one tick chain is ever
 * queued. Views are added before start, and release empties the group.
 */
package com.vivo.nightpearl.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.nightpearl.manager.SequentialFrame.SequentialFrameViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the frame sequences of several SequentialFrameViewBase views in step: one clock on the
 * main looper raises the frame each view may draw every FRAME_INTERVAL_MS, so views of the same
 * clock (e.g. two tail layers) stay in sync. A view whose sequence is shorter stops at its last
 * frame. Once every view reached its end the listener is told once.
 */
public class SequentialFrameController {
    private static final String TAG = "SequentialFrameController";
    /** 30 frames per second. */
    private static final long FRAME_INTERVAL_MS = 33L;

    private final List<SequentialFrameViewBase> frameViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SequentialFrameListener listener;
    /**
     * Set by start and cleared by every stop path and by the end of playback; a tick that runs
     * while it is false does nothing and does not repost.
     */
    private boolean playing = false;
    /**
     * Uptime at start; all frame indices are measured from it.
     */
    private long startTime = 0L;
    /**
     * Last index handed to the views; only start resets it to 0.
     */
    private int frameId = 0;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The frame follows the elapsed time, so a late tick skips frames instead of slowing
            // the animation down.
            frameId = (int) ((SystemClock.uptimeMillis() - startTime) / FRAME_INTERVAL_MS);
            boolean allEnded = true;
            for (SequentialFrameViewBase view : frameViews) {
                view.updateCouldDrawFrameId(frameId);
                // A view counts as ended once the index reaches its last frame. Example: with
                // views of 10 and 20 frames, the loop ends at index 19, which is about 627 ms
                // after start (19 × 33). With no views at all, the first tick already ends
                // playback and calls the listener.
                if (frameId < view.getFrameNumber() - 1) {
                    allEnded = false;
                }
            }
            if (allEnded) {
                LogUtil.debug(TAG, "all sequences ended at frame " + frameId);
                playing = false;
                if (listener != null) {
                    listener.onSequentialFrameAnimationEnd();
                }
                return;
            }
            // Reposting only while some view is unfinished ends the chain by itself, so the
            // listener runs at most once per start.
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    /** Adds a view to the ones played together; a view is added once. */
    public void addFrameView(SequentialFrameViewBase view) {
        // Identity and equals go through List.contains, so adding the same view twice has no
        // effect and null is ignored.
        if (view != null && !frameViews.contains(view)) {
            frameViews.add(view);
        }
    }

    public int getFrameViewCount() {
        return frameViews.size();
    }

    public void setListener(SequentialFrameListener listener) {
        this.listener = listener;
    }

    /** Starts all views from frame 0 (a running playback starts over). */
    public void start() {
        LogUtil.debug(TAG, "start " + frameViews.size());
        // Without this removal, a restart during playback would leave a second chain of ticks
        // running and advance the clock twice per interval.
        handler.removeCallbacks(frameTick);
        for (SequentialFrameViewBase view : frameViews) {
            view.startAnimation();
        }
        frameId = 0;
        startTime = SystemClock.uptimeMillis();
        playing = true;
        // The first tick runs on the next main-loop pass and hands index 0 to the views, because
        // almost no time has elapsed.
        handler.post(frameTick);
    }

    /** Stops the clock and the views; each keeps the frame it shows. */
    public void pause() {
        LogUtil.debug(TAG, "pause");
        playing = false;
        handler.removeCallbacks(frameTick);
        for (SequentialFrameViewBase view : frameViews) {
            view.pauseAnimation();
        }
    }

    /** Stops playback and shows each view's last frame. */
    public void stop() {
        LogUtil.debug(TAG, "stop");
        playing = false;
        handler.removeCallbacks(frameTick);
        for (SequentialFrameViewBase view : frameViews) {
            view.showLastFrame();
        }
    }

    /** Stops playback, releases every view's frames and forgets the views and the listener. */
    public void release() {
        LogUtil.debug(TAG, "release");
        playing = false;
        handler.removeCallbacks(frameTick);
        for (SequentialFrameViewBase view : frameViews) {
            view.destroyAnimation();
        }
        // After this the controller holds no views, so a later start plays nothing and ends at
        // once, unless views are added again.
        frameViews.clear();
        listener = null;
    }
}
