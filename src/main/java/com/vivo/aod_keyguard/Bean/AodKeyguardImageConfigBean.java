/*
 * Holds one image entry's format string plus its frame and layer counts as mutable fields behind
 * getters and setters; nothing is validated, so zero or negative counts are kept as given.
 */
package com.vivo.aod_keyguard.Bean;

public class AodKeyguardImageConfigBean {

    private String format;

    private int frameNumber;//多少帧

    private int layerNumber;//多少层

    public String getFormat() {
        return format;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }
}
