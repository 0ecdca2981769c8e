/*
 * Meeting data filled from JSON, with getters only; toString prints all four fields for logging.
 */
package com.vivo.nightpearl.Bean;

/**
 * Meeting card data, parsed with Gson from the event's data string. state -1 and 2 are a
 * scheduled meeting, 1 a cancelled one and 3 a conflicting one; beginTime is in milliseconds.
 */
public class SuperXMeetingBean {

    private int id;
    private String topic;
    /**
     * Reads as 0 when the data lacks it, since Gson leaves missing primitives at their default.
     */
    private long beginTime;
    /**
     * Codes other than -1, 1, 2 and 3 have no meaning given; a missing value reads as 0.
     */
    private int state;

    @Override
    public String toString() {
        return "SuperXMeetingBean{" +
                "id=" + id +
                ", topic='" + topic + '\'' +
                ", beginTime=" + beginTime +
                ", state=" + state +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getState() {
        return state;
    }
}
