/*
 * Turns download events raised on any thread into callbacks on one Looper, the main one by
 * default. Each notify method posts a message whose what is a Status ordinal, and the Handler
 * dispatches it to the matching on method for subclasses to override. Every callback receives the
 * info field as it is when the message is handled, not when it was posted. setDownloadInfo must be
 * called before notifyUpdate, which reads info directly and throttles update messages.
 */
package com.vivo.nightpearl.download.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadObserver implements DownloadListener {

    private Handler handler;
    private long lastUpdateTime = 0;
    /**
     * -1 matches no ordinal, so the first status check that is reached always sends.
     */
    private int lastStatusOrdinal = -1;

    private boolean finishedNotified = false;
    protected DownloadInfo info;

    public DownloadObserver() {
        this(Looper.getMainLooper());
    }

    public DownloadObserver(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == Status.Start.ordinal()) {
                    onStart(info);
                } else if (msg.what == Status.Update.ordinal()) {
                    onUpdate(info);
                } else if (msg.what == Status.Paused.ordinal()) {
                    onPaused(info);
                } else if (msg.what == Status.Complete.ordinal()) {
                    onComplete(info);
                } else if (msg.what == Status.Fail.ordinal()) {
                    // notifyFail packs the error type first and the throwable second.
                    Object[] objs = (Object[]) msg.obj;
                    FileDownloader.ErrorType et = (FileDownloader.ErrorType) objs[0];
                    Throwable t = (Throwable) objs[1];
                    onFail(info, et, t);
                }
            }
        };
    }


    @Override
    public void onUpdate(DownloadInfo info) {
        // default implement
    }

    @Override
    public void onStart(DownloadInfo info) {
        // default implement
    }

    @Override
    public void onComplete(DownloadInfo info) {
        // default implement
    }

    @Override
    public void onPaused(DownloadInfo info) {
        // default implement
    }

    @Override
    public void onFail(DownloadInfo info, FileDownloader.ErrorType et, Throwable throwable) {
        // default implement
    }

    public void notifyComplete() {
        handler.sendEmptyMessage(Status.Complete.ordinal());
    }

    public void notifyFail(FileDownloader.ErrorType et, Throwable throwable) {
        Message msg = handler.obtainMessage();
        msg.what = Status.Fail.ordinal();
        msg.obj = new Object[]{et, throwable};
        handler.sendMessage(msg);
    }

    public void notifyPaused() {
        handler.sendEmptyMessage(Status.Paused.ordinal());
    }

    public void setDownloadInfo(DownloadInfo info) {
        this.info = info;
    }


    public void notifyStart() {
        handler.sendEmptyMessage(Status.Start.ordinal());
    }

    /*
     * Throttles update notifications: once when total equals progress,
     * otherwise at most every 600 ms, or when the status has changed.
     */
    public void notifyUpdate() {
        long curTime = System.currentTimeMillis();
        // The finished case sends at most once per observer, even within 600 ms; a total and
        // progress both at 0 also count as finished.
        if ((info.getTotal() == info.getProgress()) && !finishedNotified) {
            handler.sendEmptyMessage(Status.Update.ordinal());
            finishedNotified = true;
        } else if (curTime - lastUpdateTime > 600) {
            lastUpdateTime = curTime;
            handler.sendEmptyMessage(Status.Update.ordinal());
        } else if (lastStatusOrdinal != info.getRawStatus().ordinal()) {
            lastStatusOrdinal = info.getRawStatus().ordinal();
            handler.sendEmptyMessage(Status.Update.ordinal());
        }
    }

    /**
     * The ordinals serve as message codes on both sides, so reordering stays consistent, but a new
     * constant needs a branch in handleMessage.
     */
    public enum Status {
        Start, Update, Fail, Complete, Paused;
    }
}
