/*
 * Carries one field, innerId, which is set and read through its accessors and printed by toString
 * for logs.
 */
package com.vivo.nightpearl.network.bean;

import java.io.Serializable;

/**
 * The "extra" object of a resource in the list and detail responses. innerId is the app's own
 * fixed id of the style (e.g. "321" or "desk_calendar_4") that StyleType matches against.
 */
public class ExtraResponse implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String innerId;

    public String getInnerId() {
        return innerId;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    @Override
    public String toString() {
        return "ExtraResponse{innerId='" + innerId + "'}";
    }
}
