/*
 * Stand-in for the vendor usage-tracking SDK's com.vivo.vcode.bean.SingleEvent: a one-off event
 * (id, content, parameter tag and extra parameters), handed to Tracker.onSingleEvent.
 */
package com.vivo.vcode.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SingleEvent {
    private final String eventId;
    private final String content;
    private final String param;
    private final Map<String, String> params;

    public SingleEvent(String eventId, String content, String param, Map<String, String> params) {
        this.eventId = eventId;
        this.content = content;
        this.param = param;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    public String getEventId() {
        return eventId;
    }

    public String getContent() {
        return content;
    }

    public String getParam() {
        return param;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "SingleEvent{" + eventId + ", " + content + ", " + param + ", " + params + "}";
    }
}
