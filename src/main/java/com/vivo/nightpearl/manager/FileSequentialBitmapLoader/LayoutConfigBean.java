/*
 * Holds one layout entry of a watch-face resource package: whether it is dynamic, how many layers
 * and frames it has, and its format. It is a plain mutable bean with getters, setters and a
 * toString for logging.
 */
package com.vivo.nightpearl.manager.FileSequentialBitmapLoader;

/**
 * 表盘资源包的layout配置实体类
 */
public class LayoutConfigBean {

    /**
     * Stored as an int, not a boolean; no code shown here maps particular values to dynamic or
     * static, and setters accept any value without checking.
     */
    private int isDynamic; // isDynamic 动态/静态
    private int layerNumber; // layerNumber 图层个数
    /**
     * Nothing here links this to the frame limits that the frame views apply on their own.
     */
    private int frameNumber; // frameNumber 帧数
    private String format; // format 格式

    public String getFormat() {
        return format;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public int getIsDynamic() {
        return isDynamic;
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

    public void setIsDynamic(int isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }

    @Override
    public String toString() {
        return "LayoutConfigBean{" +
            "isDynamic=" + isDynamic +
            ", layerNumber=" + layerNumber +
            ", frameNumber=" + frameNumber +
            ", format='" + format + '\'' +
            '}';
    }
}
