/*
 * Receives the lifecycle of a single download: start, progress updates, pause, completion or
 * failure, each passed the DownloadInfo of that download.
 */
package com.vivo.nightpearl.download.base;

/**
 * Callbacks of one download, as DownloadObserver delivers them on its looper.
 */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onUpdate(DownloadInfo info);

    void onPaused(DownloadInfo info);

    void onComplete(DownloadInfo info);

    /**
     * throwable is null for an MD5 mismatch.
     */
    void onFail(DownloadInfo info, FileDownloader.ErrorType et, Throwable throwable);
}
