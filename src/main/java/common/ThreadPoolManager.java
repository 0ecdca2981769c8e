/*
 * A lazily created singleton that owns a fixed pool of daemon worker threads and a handler on the
 * main looper. submit wraps a Callable in a FutureTask whose completion hook sorts the outcome
 * into result, error or cancellation, then posts exactly one matching callback to the main
 * handler. Callers that don't need a callback can use getExecutor and getHandler directly.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.vivo.nightpearl.utils.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool and its main-thread handler. Background work (bitmap
 * loading, blur, weather queries) runs on getExecutor(); results that touch views are posted
 * with getHandler(). submit() runs a task on the pool and hands its result to a callback on the
 * main thread.
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";

    /**
     * volatile together with the double check in getInstance means other threads see the instance
     * only after it is fully built, and at most one is ever created.
     */
    private static volatile ThreadPoolManager sInstance;

    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The result of a task given to submit(), delivered on the main thread. */
    public interface ThreadCallback<T> {
        void onResult(T result);

        void onError(ExecutionException error);

        void onCancel();
    }

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        // The thread count is limited to 2..4. Eight cores give 4 threads, and a single core still
        // gives 2.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "nightpearl-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the process's runtime alive once no other threads
                // remain.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /** A handler on the main looper. */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs task on the pool. When it ends, callback gets the result, the failure or the
     * cancellation on the main thread. The returned task can be cancelled.
     */
    public <T> FutureTask<T> submit(Callable<T> task, final ThreadCallback<T> callback) {
        FutureTask<T> future = new FutureTask<T>(task) {
            @Override
            protected void done() {
                // With no callback the task still runs, but its outcome, including any failure, is
                // dropped without being logged.
                if (callback == null) {
                    return;
                }
                T result = null;
                ExecutionException error = null;
                boolean cancelled = false;
                try {
                    // done runs only after the task has finished or been cancelled, so get returns
                    // at once. A cancellation also runs done on the thread that called cancel.
                    result = get();
                } catch (CancellationException e) {
                    cancelled = true;
                } catch (InterruptedException e) {
                    // An interrupt while reading the result is reported as a cancellation, not as
                    // an error.
                    cancelled = true;
                } catch (ExecutionException e) {
                    LogUtil.error(TAG, "task failed: " + e.getMessage());
                    error = e;
                }
                final T value = result;
                final ExecutionException failure = error;
                final boolean wasCancelled = cancelled;
                // The outcome is copied into final locals so the lambda can capture it.
                // Cancellation takes precedence, then failure, so exactly one callback method
                // runs.
                handler.post(() -> {
                    if (wasCancelled) {
                        callback.onCancel();
                    } else if (failure != null) {
                        callback.onError(failure);
                    } else {
                        callback.onResult(value);
                    }
                });
            }
        };
        executor.execute(future);
        return future;
    }
}
