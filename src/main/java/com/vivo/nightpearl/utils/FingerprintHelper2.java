/*
 * Detects the vertical span of the under-display fingerprint sensor once per instance through
 * FingerprintHelper, and reports the outcome to a listener. create posts the detection to the main
 * looper, so the result and the listener call always come on the main thread after create has
 * returned. Until then isReady is false and both bounds are 0. release cancels a detection that is
 * still pending and drops the listener.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds where the under-display fingerprint sensor sits (Android 9 to 11), once and off the
 * caller's path: the answer comes through the listener on the main thread. The AOD keeps its
 * clock clear of that spot.
 */
public class FingerprintHelper2 {
    private static final String TAG = "FingerprintHelper2";

    /** No under-display sensor on this device. */
    public static final int ERROR_NO_SENSOR = 1;
    /** The sensor reports no usable position. */
    public static final int ERROR_NO_POSITION = 2;

    public interface FingerprintListener {
        void onReady();

        void onError(int reason);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FingerprintListener listener;
    private boolean ready;
    private int sensorTop;
    private int sensorBottom;

    private final Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            detect();
        }
    };

    private FingerprintHelper2(Context context, FingerprintListener listener) {
        // The application context is kept when there is one, so the helper doesn't hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static FingerprintHelper2 create(Context context, FingerprintListener listener) {
        FingerprintHelper2 helper = new FingerprintHelper2(context, listener);
        // Posting instead of calling detect directly lets the caller store the returned helper
        // before the listener fires, even when create itself runs on the main thread.
        helper.handler.post(helper.detectRunnable);
        return helper;
    }

    private void detect() {
        int reason = 0;
        if (!FingerprintHelper.isUnderDisplayFingerprint(context)) {
            reason = ERROR_NO_SENSOR;
        } else {
            int top = FingerprintHelper.getFingerprintSensorTop(context);
            int height = FingerprintHelper.getFingerprintSensorHeight(context);
            // A height of zero or less leaves ready false and both bounds at 0; the top is stored
            // only together with a usable height. Example: top 2000 with height 180 gives bottom
            // 2180.
            if (height <= 0) {
                reason = ERROR_NO_POSITION;
            } else {
                sensorTop = top;
                sensorBottom = top + height;
                ready = true;
            }
        }
        LogUtil.info(TAG, "detect: ready = " + ready + ", top = " + sensorTop + ", bottom = " + sensorBottom);
        // The listener field is read once into a local; after release it is null and nothing is
        // reported.
        FingerprintListener current = listener;
        if (current == null) {
            return;
        }
        if (ready) {
            current.onReady();
        } else {
            current.onError(reason);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public int getSensorTop() {
        return sensorTop;
    }

    public int getSensorBottom() {
        return sensorBottom;
    }

    /**
     * A listener set after detection has run gets no callback, so it has to read isReady and the
     * bounds itself.
     */
    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    /** Drops a detection that has not run yet. */
    public void release() {
        // Once detect has run, removing the callback changes nothing, and the stored result stays
        // readable.
        handler.removeCallbacks(detectRunnable);
        listener = null;
    }
}
