/*
 * Stand-in for the vendor's transfer SDK (phone-to-phone "EasyTransfer"): the base class an app
 * extends so the transfer app can pull its data from the old phone (onInit + onRead in chunks) and
 * push it into the new phone (onWrite + onInit). Only the members the app overrides or calls are
 * here. The finish and close hooks are the base's end-of-phase notifications; the base keeps no
 * data of its own, so they have nothing to release.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {

    public abstract boolean onInit(Context context, int mode);

    /** Fills {@code bytes} with the next chunk; returns its length, or -1 when there is no more. */
    public abstract int onRead(byte[] bytes);

    /** Receives {@code len} bytes of data sent from the other phone, starting at {@code off}. */
    public abstract void onWrite(byte[] bytes, int off, int len);

    public abstract String getInfo(int code);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);

    public void onReadFinish(int code) {
    }

    public void onWriteFinish(int code) {
    }

    public void onClose() {
    }
}
