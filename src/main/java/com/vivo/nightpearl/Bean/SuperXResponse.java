/*
 * The constructor sets all three fields and nothing changes them afterwards, so a reply is fixed
 * once built; the JSON keys follow the field names code, message and timestamp.
 */
package com.vivo.nightpearl.Bean;

/**
 * Reply that SuperXEventServer sends back over the data bus as JSON. code 0 is success, -1 missing
 * data or an unknown action, -2 input that failed to parse or is not supported.
 */
public class SuperXResponse {

    private int code;
    private String message;
    /**
     * Passed in by the caller, so it reflects whatever clock the caller read.
     */
    private long timestamp;

    public SuperXResponse(int code, String message, long timestamp) {
        this.code = code;
        this.message = message;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SuperXResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
