/*
 * Stand-in for the vendor's transfer SDK (phone-to-phone "EasyTransfer"): the progress callback the
 * transfer app hands to an app's backup/restore handler. The transfer app implements it.
 */
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long done, long total);

    void onProgressSize(long done, long total);

    void onFinish(int code);
}
