/*
 * Serves the decoded frames of one folder of images. listFrames lists and orders the files once,
 * getFrameBitmap decodes a frame by index, and the frame mode decides what stays decoded. The
 * object's monitor guards the file list and the kept frames, while decoding runs outside it. In
 * prefetch mode a single worker thread decodes the frame after the one drawn, and getFrameBitmap
 * takes that frame over when it is asked for.
 */
package w1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One layer of a clock's frame animation, read from the image files of a folder of a style's
 * resource package (frames in number order: "0.png", "1.png" ... or "frame_001.webp" ...).
 * FileSequentialFrameView asks it for frames as playback advances; FileStaticImageView asks it for
 * the layer's still image. Decoded frames are never recycled here, since a view may still show
 * them; they are only dropped.
 */
public class DynamicBackground {
    private static final String TAG = "DynamicBackground";

    /** Decode every frame when asked and keep none. */
    public static final int FRAME_MODE_ON_DEMAND = 1;
    /** Keep the frame decoded last (the default). */
    public static final int FRAME_MODE_KEEP_CURRENT = 2;
    /** Keep the current frame and decode the next one ahead on a worker thread. */
    public static final int FRAME_MODE_PREFETCH = 3;

    private static final Pattern NUMBER = Pattern.compile("(\\d+)");

    private final String dirPath;
    /** Frames the package's layout config declares; 0 or less means every image of the folder. */
    private final int frameNumber;
    /** File extension of the frames without the dot; null accepts png, webp and jpg. */
    private String fileType;
    private int frameMode = FRAME_MODE_KEEP_CURRENT;

    /**
     * The ordered frame files, filled on the first listFrames call and reused until setFileType
     * clears them. An empty folder is cached as an empty array.
     */
    private File[] frames;
    /**
     * The kept frame and its index. An index of -1 with a null bitmap means nothing is kept.
     */
    private int currentId = -1;
    private Bitmap current;
    /**
     * The frame being decoded ahead. next stays null until the decode ends, so nextId alone marks
     * a pending decode.
     */
    private int nextId = -1;
    private Bitmap next;
    private ExecutorService prefetcher;

    public DynamicBackground(String dirPath) {
        this(dirPath, 0, null);
    }

    public DynamicBackground(String dirPath, int frameNumber, String format) {
        this.dirPath = dirPath;
        this.frameNumber = frameNumber;
        this.fileType = normalizeType(format);
    }

    /** Only files with this extension (e.g. "png") are frames; the folder is listed again. */
    public synchronized void setFileType(String fileType) {
        this.fileType = normalizeType(fileType);
        // Clearing the list makes the next call read the folder again with the new filter. Kept
        // frames are dropped because their indices may now name other files.
        frames = null;
        dropFrames();
    }

    /** One of the FRAME_MODE_ constants; other values keep the current frame like mode 2. */
    public synchronized void setFrameMode(int frameMode) {
        this.frameMode = frameMode;
        if (frameMode != FRAME_MODE_PREFETCH) {
            // Leaving prefetch mode forgets the frame decoded ahead. A decode still running then
            // finds nextId changed and discards its result.
            next = null;
            nextId = -1;
        }
    }

    public synchronized int getFrameCount() {
        return listFrames().length;
    }

    /**
     * Lists the frames and gets the first one ready, so playback can start without waiting for
     * a decode.
     */
    public void loadFrames() {
        int count = getFrameCount();
        LogUtil.debug(TAG, "loadFrames " + dirPath + " count=" + count + " mode=" + frameMode);
        if (count > 0 && frameMode != FRAME_MODE_ON_DEMAND) {
            // Only queues the decode of frame 0 and returns. On-demand mode keeps no frame, so it
            // decodes nothing ahead.
            prefetch(0);
        }
    }

    /** Frame frameId (0-based), or null when there is no such frame or it can't be decoded. */
    public Bitmap getFrameBitmap(int frameId) {
        File file;
        synchronized (this) {
            if (frameId == currentId && current != null) {
                return current;
            }
            if (frameId == nextId && next != null) {
                // A prefetched frame becomes the kept one, which frees the slot for the next
                // prefetch. For example, frame 4 drawn in mode 3 starts frame 5 on the worker, and
                // a later request for frame 5 is answered here.
                keep(frameId, next);
                next = null;
                nextId = -1;
                return current;
            }
            File[] list = listFrames();
            // An out-of-range index gives null. getLastFrameBitmap on an empty folder asks for -1
            // and ends here.
            if (frameId < 0 || frameId >= list.length) {
                return null;
            }
            file = list[frameId];
        }
        // Decoding runs outside the lock. A frame asked for while the worker is still decoding it
        // gets decoded here a second time.
        Bitmap bitmap = decode(file);
        synchronized (this) {
            // In on-demand mode the frame goes only to the caller. In the other modes it replaces
            // the kept frame, whatever its index.
            if (bitmap != null && frameMode != FRAME_MODE_ON_DEMAND) {
                keep(frameId, bitmap);
            }
        }
        return bitmap;
    }

    /** The frame the animation rests on. */
    public Bitmap getLastFrameBitmap() {
        return getFrameBitmap(getFrameCount() - 1);
    }

    /**
     * The layer's still image (its first frame), decoded fresh each time: the caller owns it and
     * may recycle it.
     */
    public Bitmap loadStaticBitmap() {
        File[] list;
        synchronized (this) {
            list = listFrames();
        }
        if (list.length == 0) {
            LogUtil.info(TAG, "loadStaticBitmap: no image in " + dirPath);
            return null;
        }
        return decode(list[0]);
    }

    /** Frame frameId is on screen: in prefetch mode the next one is decoded ahead. */
    public void onFrameDrawn(int frameId) {
        if (frameMode == FRAME_MODE_PREFETCH) {
            // After the last frame, frameId + 1 is out of range, so prefetch does nothing and
            // never wraps to frame 0.
            prefetch(frameId + 1);
        } else if (frameMode == FRAME_MODE_ON_DEMAND) {
            synchronized (this) {
                // Drops whatever is still kept, such as a frame kept before the mode was switched.
                dropFrames();
            }
        }
    }

    /** Drops the decoded frames and stops the worker; the folder can be read again later. */
    public synchronized void release() {
        dropFrames();
        if (prefetcher != null) {
            // shutdownNow interrupts the worker. A decode that still finishes finds nextId already
            // reset by dropFrames and keeps nothing.
            prefetcher.shutdownNow();
            prefetcher = null;
        }
    }

    private void prefetch(final int frameId) {
        final File file;
        synchronized (this) {
            File[] list = listFrames();
            // Skipped when the frame is already kept or already pending, so repeated onFrameDrawn
            // calls don't queue the same decode twice.
            if (frameId < 0 || frameId >= list.length || frameId == currentId || frameId == nextId) {
                return;
            }
            file = list[frameId];
            if (prefetcher == null) {
                prefetcher = Executors.newSingleThreadExecutor();
            }
            // nextId is set before the task is queued, so a request made during the decode sees
            // the frame as pending. next is cleared so an older bitmap is never returned under the
            // new index.
            nextId = frameId;
            next = null;
            prefetcher.execute(() -> {
                Bitmap bitmap = decode(file);
                synchronized (DynamicBackground.this) {
                    // The result is stored only if no newer prefetch, mode change or drop has
                    // replaced nextId in the meantime. A failed decode frees the slot so a later
                    // prefetch can try again.
                    if (nextId == frameId) {
                        next = bitmap;
                        if (bitmap == null) {
                            nextId = -1;
                        }
                    }
                }
            });
        }
    }

    private void keep(int frameId, Bitmap bitmap) {
        currentId = frameId;
        current = bitmap;
    }

    private void dropFrames() {
        current = null;
        currentId = -1;
        next = null;
        nextId = -1;
    }

    /**
     * Every caller holds the monitor, so the list is built only once even when several threads
     * start together.
     */
    private File[] listFrames() {
        if (frames != null) {
            return frames;
        }
        File dir = dirPath == null ? null : new File(dirPath);
        File[] files = dir == null ? null : dir.listFiles((d, name) -> isFrameFile(name));
        // listFiles gives null when the path is not a readable directory. That case and a null
        // path both become zero frames.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, FRAME_ORDER);
        // The config's limit cuts the sorted list: with 30 images and frameNumber 24, the first 24
        // in order are used.
        if (frameNumber > 0 && files.length > frameNumber) {
            files = Arrays.copyOf(files, frameNumber);
        }
        frames = files;
        return frames;
    }

    private boolean isFrameFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (fileType != null) {
            return lower.endsWith("." + fileType);
        }
        return lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".jpg");
    }

    private static Bitmap decode(File file) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                LogUtil.warn(TAG, "decode failed: " + file);
            }
            return bitmap;
        } catch (OutOfMemoryError | RuntimeException e) {
            LogUtil.error(TAG, "decode " + file + ": " + e);
            return null;
        }
    }

    private static String normalizeType(String type) {
        if (type == null || type.trim().isEmpty()) {
            return null;
        }
        String t = type.trim().toLowerCase(Locale.ROOT);
        // " .WEBP " becomes "webp". A blank value becomes null, which accepts all three
        // extensions.
        return t.startsWith(".") ? t.substring(1) : t;
    }

    /** By the last number in the name ("frame_2" before "frame_10"), then by name. */
    private static final Comparator<File> FRAME_ORDER = (a, b) -> {
        long na = lastNumber(a.getName());
        long nb = lastNumber(b.getName());
        // Names without digits get Long.MAX_VALUE and sort after numbered ones. Equal numbers, as
        // in "1.png" and "1.webp", fall back to the name.
        if (na != nb) {
            return Long.compare(na, nb);
        }
        return a.getName().compareTo(b.getName());
    };

    private static long lastNumber(String name) {
        Matcher m = NUMBER.matcher(name);
        long n = Long.MAX_VALUE;
        // Every run is parsed and the last one wins, so "v2_frame_10" gives 10. A run too long for
        // a long gives MAX_VALUE.
        while (m.find()) {
            try {
                n = Long.parseLong(m.group(1));
            } catch (NumberFormatException e) {
                n = Long.MAX_VALUE;
            }
        }
        return n;
    }

    @Override
    public String toString() {
        return "DynamicBackground{" + dirPath + ", type=" + fileType + ", mode=" + frameMode + "}";
    }
}
