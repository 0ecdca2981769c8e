/*
 * Callbacks: one receives an updated style id, the other signals completion.
 */
package com.vivo.nightpearl;

public interface ThumbUpdateListener {
    void onStyleUpdated(int styleId);

    void onUpdateFinished();
}
