/*
 * Stand-in for the vendor usage-tracking SDK's com.vivo.vcode.Tracker: instead of uploading, it
 * records the events it is handed (while TrackerConfig is initialised and enabled), so they can be
 * read back with getTraceEvents()/getSingleEvents().
 */
package com.vivo.vcode;

import android.util.Log;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final String TAG = "vcode.Tracker";
    private static final List<TraceEvent> sTraceEvents = new ArrayList<>();
    private static final List<SingleEvent> sSingleEvents = new ArrayList<>();

    public static boolean onTraceEvent(TraceEvent event) {
        if (event == null || !TrackerConfig.isInitialized() || !TrackerConfig.isTrackerEnabled()) {
            return false;
        }
        synchronized (sTraceEvents) {
            sTraceEvents.add(event);
        }
        Log.d(TAG, "onTraceEvent " + event);
        return true;
    }

    public static boolean onSingleEvent(SingleEvent event) {
        if (event == null || !TrackerConfig.isInitialized() || !TrackerConfig.isTrackerEnabled()) {
            return false;
        }
        synchronized (sSingleEvents) {
            sSingleEvents.add(event);
        }
        Log.d(TAG, "onSingleEvent " + event);
        return true;
    }

    public static List<TraceEvent> getTraceEvents() {
        synchronized (sTraceEvents) {
            return new ArrayList<>(sTraceEvents);
        }
    }

    public static List<SingleEvent> getSingleEvents() {
        synchronized (sSingleEvents) {
            return new ArrayList<>(sSingleEvents);
        }
    }

    public static void clear() {
        synchronized (sTraceEvents) {
            sTraceEvents.clear();
        }
        synchronized (sSingleEvents) {
            sSingleEvents.clear();
        }
    }
}
