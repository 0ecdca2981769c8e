/*
 * Stand-in for the vendor usage-tracking SDK's com.vivo.vcode.bean.TraceEvent: an event id with its
 * parameters, handed to Tracker.onTraceEvent.
 */
package com.vivo.vcode.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TraceEvent {
    private final String eventId;
    private final Map<String, String> params;

    public TraceEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "TraceEvent{" + eventId + ", " + params + "}";
    }
}
