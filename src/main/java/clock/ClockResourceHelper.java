/*
 * Keeps one lazily read FrameSequence for the wallpaper chosen through setApplyInfo, behind a
 * single lock: every method that touches the sequence is synchronized on the helper. Playback
 * reads (frame count, frames, last frame, the drawn notice) use only a sequence already built and
 * answer 0, false or null before prepareFrames. The still and size lookups build the sequence on
 * demand. The expected order is setApplyInfo, prepareFrames, playback, then release; setApplyInfo
 * and release both drop the sequence, so the next build reads the folder again.
 */
package clock;

import android.graphics.Bitmap;

import com.vivo.nightpearl.Bean.WallpaperApplyInfo;
import com.vivo.nightpearl.utils.LogUtil;

import frames.FrameSequence;

/**
 * The frames of a wallpaper's one-shot AOD effect for the OneShot clock views. The wallpaper's
 * apply info names the folder (aodPath); its frames are read as a FrameSequence with one layer per
 * animation id (0 background, 1 foreground). Until prepareFrames runs (or after release) no frame
 * is read, except the stills asked for directly.
 */
public class ClockResourceHelper {
    private static final String TAG = "ClockResourceHelper";

    private WallpaperApplyInfo applyInfo;
    private FrameSequence frames;

    public ClockResourceHelper() {
    }

    /** Selects the wallpaper whose frames are shown; frames of an earlier one are dropped. */
    public synchronized void setApplyInfo(WallpaperApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
        // Clearing here keeps frames of the previous wallpaper from being served for the new one;
        // the next sequence() call reads the new aodPath.
        frames = null;
        LogUtil.debug(TAG, "setApplyInfo " + (applyInfo == null ? null : applyInfo.getAodPath()));
    }

    /** Reads the frame folder of the apply info, ready for playback. */
    public synchronized void prepareFrames() {
        // Builds the sequence only when none exists, so calling it twice reads the folder once.
        sequence();
    }

    /** Drops the frames; prepareFrames reads them again. */
    public synchronized void release() {
        frames = null;
    }

    /** Frames each animation layer has; 0 before prepareFrames or without frames. */
    public synchronized int getFrameCount() {
        return frames == null ? 0 : frames.getFrameCount();
    }

    public synchronized boolean hasFrame(int frameId) {
        return frames != null && frames.isFrameAvailable(frameId);
    }

    /** Frame frameId of animation layer animationId, or null. */
    public synchronized Bitmap getFrameBitmap(int animationId, int frameId) {
        return frames == null ? null : frames.getFrame(animationId, frameId);
    }

    /** The frame a layer rests on once played (its last one), or null. */
    public synchronized Bitmap getLastFrameBitmap(int animationId) {
        return frames == null ? null : frames.getStaticFrame(animationId);
    }

    /** Frame frameId of the layer is on screen; frames before it need not be kept. */
    public synchronized void onFrameDrawn(int animationId, int frameId) {
        if (frames != null) {
            frames.onFrameDrawn(animationId, frameId);
        }
    }

    /** The still a layer shows when the effect does not play: its resting (last) frame. */
    public synchronized Bitmap getStaticBitmap(int animationId) {
        // Unlike the playback getters, this builds the sequence if needed, so a still is available
        // before prepareFrames.
        FrameSequence sequence = sequence();
        return sequence == null ? null : sequence.getStaticFrame(animationId);
    }

    /** The layer's first frame, e.g. to size the view before playback. */
    public synchronized Bitmap loadFrameBitmap(int animationId) {
        FrameSequence sequence = sequence();
        return sequence == null ? null : sequence.getFrame(animationId, 0);
    }

    /**
     * Width and height of the frames (layer 0's first frame), or null when there is none; the
     * views then size each layer on its own.
     */
    public synchronized int[] getFrameSize() {
        // Goes through loadFrameBitmap and so may build the sequence as well.
        Bitmap first = loadFrameBitmap(0);
        if (first == null) {
            return null;
        }
        return new int[]{first.getWidth(), first.getHeight()};
    }

    /**
     * The effect has no preset position: {-1, -1} tells the caller to centre it (the OneShot
     * views lay their content out with Gravity.CENTER).
     */
    public int[] getDefaultLocation() {
        // A new array on every call, so a caller may change it without affecting later calls.
        return new int[]{-1, -1};
    }

    private FrameSequence sequence() {
        // Nothing is built without apply info or with a null aodPath, and callers then get null;
        // since frames stays null, every later call tries again.
        if (frames == null && applyInfo != null && applyInfo.getAodPath() != null) {
            frames = new FrameSequence(applyInfo.getAodPath());
        }
        return frames;
    }
}
