/*
 * Holds two strings filled from JSON; there are no getters, so toString is the only shown way to
 * read them.
 */
package com.vivo.nightpearl.Bean;

/**
 * Tracking parameters a card carries under "reportParams": the scene code and status that
 * SuperXControllerAdapterV2 reports when the shown card changes.
 */
public class SuperXReportParams {

    /**
     * Both stay null when the card carries no such key.
     */
    private String sceneCode;
    private String status;

    @Override
    public String toString() {
        return "SuperXReportParams{" +
                "sceneCode='" + sceneCode + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
