/*
 * Keeps one StyleDownloadTask per target and style id in a static map and runs every unpack on one
 * shared background thread, so unpacks of all styles run one at a time in submission order. unzip
 * raises a generation counter and captures its new value. When the background work ends, the
 * result goes to preferences, the state and the callbacks only if no later unzip or cancel has
 * raised the counter since. Callbacks registered with addCallback may be added or removed while a
 * result is being delivered on the main thread.
 */
package style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs a downloaded style package: unpacks it into the style's folder
 * (FileUtils.getStyleDir), where the style's views read their frames, and marks the style's
 * resources available. One task per style (target + id) lives for the process, so a page opened
 * again sees the state of an unpack that finished meanwhile. Callbacks run on the main thread.
 */
public class StyleDownloadTask {
    private static final String TAG = "StyleDownloadTask";

    public static final int STATE_IDLE = 0;
    public static final int STATE_UNZIPPING = 1;
    public static final int STATE_UNZIPPED = 2;
    public static final int STATE_FAILED = 3;

    /** DownloadStyleActivity's target for desk calendar styles; others are clock styles. */
    private static final int TARGET_DESK_CALENDAR = 1;

    public interface TaskCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Keyed by target and style id joined by a colon, e.g. target 1 and style 7 give "1:7"; access
     * is guarded by synchronizing on the map.
     */
    private static final Map<String, StyleDownloadTask> TASKS = new HashMap<>();
    /**
     * A single thread, so an unpack and a later one replacing it never delete and write the same
     * folder at once; the later one waits its turn.
     */
    private static final ExecutorService UNZIP_EXECUTOR = Executors.newSingleThreadExecutor();

    private final int styleId;
    private final String prefix;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the delivery loop iterates over a snapshot and is not disturbed by
     * callbacks added or removed during it.
     */
    private final List<TaskCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile int state = STATE_IDLE;
    /** Raised by cancel and by each new unzip, so only the latest unzip reports. */
    private volatile int generation = 0;

    private StyleDownloadTask(int target, int styleId) {
        this.styleId = styleId;
        // Any target other than the desk calendar value gets an empty prefix.
        this.prefix = target == TARGET_DESK_CALENDAR ? "desk_calendar_" : "";
    }

    public static StyleDownloadTask create(int target, int styleId) {
        String key = target + ":" + styleId;
        synchronized (TASKS) {
            StyleDownloadTask task = TASKS.get(key);
            if (task == null) {
                task = new StyleDownloadTask(target, styleId);
                TASKS.put(key, task);
            }
            return task;
        }
    }

    public void addCallback(TaskCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TaskCallback callback) {
        callbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    /**
     * Unpacks the package at zipPath in the background. An earlier unpack of this style is
     * replaced.
     */
    public void unzip(String zipPath) {
        // Example: a first unzip takes generation 1; a second call before it ends takes 2, so the
        // first run's check fails and only the second reports.
        final int myGeneration = ++generation;
        // Set before queueing, so getState reports unzipping at once, even while the job waits
        // behind another.
        state = STATE_UNZIPPING;
        final Context context = AODApplication.getAppContext();
        UNZIP_EXECUTOR.execute(() -> {
            boolean ok = false;
            try {
                File outDir = new File(FileUtils.getStyleDir(context, styleId, prefix));
                // The old folder is cleared first so frames of an earlier package don't mix with
                // the new ones.
                deleteRecursively(outDir);
                // mkdirs returns false when the folder already exists, hence the isDirectory check
                // before treating it as a failure.
                if (!outDir.mkdirs() && !outDir.isDirectory()) {
                    LogUtil.error(TAG, "unzip: can't create " + outDir);
                } else {
                    FileUtils.unZip(zipPath, outDir.getAbsolutePath());
                    // Success means at least one non-empty file landed; an archive that unpacks to
                    // nothing counts as failed.
                    ok = hasFiles(outDir);
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "unzip " + zipPath + " failed", e);
            }
            if (myGeneration != generation) {
                LogUtil.info(TAG, "unzip " + prefix + styleId + " superseded or cancelled");
                return;
            }
            LogUtil.info(TAG, "unzip " + prefix + styleId + " ok=" + ok);
            // The availability flag is written on failure too, with false.
            PrefsUtils.setStyleResourceAvailable(context, styleId, ok, prefix);
            state = ok ? STATE_UNZIPPED : STATE_FAILED;
            final boolean success = ok;
            // Results are posted to the main thread; all registered callbacks get the same
            // outcome.
            mainHandler.post(() -> {
                for (TaskCallback callback : callbacks) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onError();
                    }
                }
            });
        });
    }

    /**
     * Drops the task's result: an unpack under way no longer reports, and the state goes back to
     * idle. Files already unpacked stay.
     */
    public void cancel() {
        generation++;
        state = STATE_IDLE;
    }

    /** True when the folder holds at least one non-empty file somewhere below it. */
    private static boolean hasFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            // Files count only when non-empty and folders are searched recursively, so a tree of
            // empty folders gives false.
            if (child.isFile() ? child.length() > 0 : hasFiles(child)) {
                return true;
            }
        }
        return false;
    }

    private static void deleteRecursively(File file) {
        // Children go before their folder because File.delete fails on a non-empty folder;
        // listFiles gives null for a plain file or a missing path, which skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            LogUtil.warn(TAG, "can't delete " + file);
        }
    }
}
