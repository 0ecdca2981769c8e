/*
 * Lists an effect folder's image files into layers once, at construction, and decodes frames
 * lazily, keeping at most one bitmap per layer. getFrame decodes on demand and keeps the result;
 * onFrameDrawn and release drop it; loadFrame decodes one frame in every layer. The per-layer
 * cache is shared under the instance lock.
 */
package frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frames of a wallpaper's AOD effect on disk, in one or more layers played together. A folder
 * with sub-folders has one layer per sub-folder (in name order); a folder of images is a single
 * layer. Frames are the image files of a layer in name order. Each layer keeps only the frame it
 * decoded last.
 */
public class FrameSequence {
    private static final String TAG = "FrameSequence";

    private final List<File[]> layers = new ArrayList<>();
    private final Bitmap[] lastFrames;
    private final int[] lastFrameIds;

    public FrameSequence(String dirPath) {
        File dir = dirPath == null ? null : new File(dirPath);
        // A null path or a missing or unreadable folder makes listFiles return null, so the
        // sequence has no layers and a frame count of 0.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            // Files sort by path string, so names compare character by character and "10.png"
            // comes before "2.png".
            Arrays.sort(children);
            List<File> subDirs = new ArrayList<>();
            for (File child : children) {
                if (child.isDirectory()) {
                    subDirs.add(child);
                }
            }
            if (subDirs.isEmpty()) {
                // Images sitting next to sub-folders are ignored; only a folder without
                // sub-folders forms a single layer from its own images.
                layers.add(imagesOf(dir));
            } else {
                for (File subDir : subDirs) {
                    layers.add(imagesOf(subDir));
                }
            }
        }
        lastFrames = new Bitmap[layers.size()];
        lastFrameIds = new int[layers.size()];
        Arrays.fill(lastFrameIds, -1);
        LogUtil.debug(TAG, "FrameSequence " + dirPath + " layers=" + layers.size() + " frames=" + getFrameCount());
    }

    private static File[] imagesOf(File dir) {
        File[] files = dir.listFiles((d, name) -> {
            String lower = name.toLowerCase();
            // The extension check ignores case, so ".PNG" counts; other files are left out.
            return lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".jpg");
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** Frames every layer has. */
    public int getFrameCount() {
        int count = 0;
        for (int i = 0; i < layers.size(); i++) {
            // The shortest layer sets the count: layers of 30 and 24 frames give 24, and no layers
            // give 0.
            count = i == 0 ? layers.get(i).length : Math.min(count, layers.get(i).length);
        }
        return count;
    }

    public boolean isFrameAvailable(int frameId) {
        return frameId >= 0 && frameId < getFrameCount();
    }

    /** The frame of a layer, or null when there is none or it can't be decoded. */
    public synchronized Bitmap getFrame(int layer, int frameId) {
        // Bounds are checked against this layer's own length, so a longer layer still returns
        // frames past getFrameCount.
        if (layer < 0 || layer >= layers.size() || frameId < 0 || frameId >= layers.get(layer).length) {
            return null;
        }
        if (lastFrameIds[layer] == frameId && lastFrames[layer] != null) {
            return lastFrames[layer];
        }
        Bitmap bitmap = BitmapFactory.decodeFile(layers.get(layer)[frameId].getPath());
        // A failed decode returns null and leaves the previously kept frame in place.
        if (bitmap != null) {
            lastFrames[layer] = bitmap;
            lastFrameIds[layer] = frameId;
        }
        return bitmap;
    }

    /** The still a layer rests on once played: its last frame. */
    public Bitmap getStaticFrame(int layer) {
        // With no frames the id is -1 and the result is null.
        return getFrame(layer, getFrameCount() - 1);
    }

    /**
     * A layer's frame is on screen; the decoded frame stays kept only as long as it is the last
     * one asked for.
     */
    public synchronized void onFrameDrawn(int layer, int frameId) {
        // Nothing is dropped while the drawn frame is the one kept.
        if (layer >= 0 && layer < layers.size() && lastFrameIds[layer] != frameId) {
            lastFrames[layer] = null;
            lastFrameIds[layer] = -1;
        }
    }

    /** Decodes a frame of every layer ahead of playback (frame 0 before the effect starts). */
    public void loadFrame(int frameId) {
        for (int layer = 0; layer < layers.size(); layer++) {
            getFrame(layer, frameId);
        }
    }

    /** Drops the decoded frames; the files are decoded again when asked for. */
    public synchronized void release() {
        Arrays.fill(lastFrames, null);
        Arrays.fill(lastFrameIds, -1);
    }
}
