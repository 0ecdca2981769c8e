/*
 * Holds a top-level configuration: design width, height and x/y offsets, a version code, main and
 * sub string ids, and an optional nested image descriptor. Values come in through the no-argument
 * constructor and setters and go out through getters. The two toString methods build a one-line
 * log text, and the outer one calls the nested one only when an image descriptor is set.
 */
package com.vivo.aod_keyguard.Bean;

import android.text.TextUtils;

public class AodKeyguardMainConfigBean {

    private int designHeight;//设计尺寸高

    /**
     * Like the other int fields, the offsets default to 0 until set, and that 0 still appears in
     * toString.
     */
    private int designOffsetX;

    private int designOffsetY;

    private int designWidth;//设计尺寸宽

    /**
     * May stay null; toString then leaves out the image part rather than printing null.
     */
    private WallPaperOneShotConfigImageInfo imageInfo;

    /**
     * The ids are Strings here; toString prints each only when TextUtils.isEmpty is false, so null
     * and empty ids are skipped alike.
     */
    private String mainAodId;

    private String subAodId;

    private int versionCode;

    public AodKeyguardMainConfigBean(){
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getDesignOffsetX() {
        return designOffsetX;
    }

    public int getDesignOffsetY() {
        return designOffsetY;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public WallPaperOneShotConfigImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getMainAodId() {
        return mainAodId;
    }

    public String getSubAodId() {
        return subAodId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDesignHeight(int designHeight) {
        this.designHeight = designHeight;
    }

    public void setDesignOffsetX(int designOffsetX) {
        this.designOffsetX = designOffsetX;
    }

    public void setDesignOffsetY(int designOffsetY) {
        this.designOffsetY = designOffsetY;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public void setImageInfo(WallPaperOneShotConfigImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setMainAodId(String mainAodId) {
        this.mainAodId = mainAodId;
    }

    public void setSubAodId(String subAodId) {
        this.subAodId = subAodId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Log text is labelled WallPaperOneShotConfigure, so search logs for that label; e.g.
        // versionCode 1, size 100x200, zero offsets, ids "a" and "b" give
        // WallPaperOneShotConfigure{versionCode=1, designWidth=100, designHeight=200,
        // designOffsetX=0, designOffsetY=0, mainAodId='a' subAodId='b'}.
        sb.append("WallPaperOneShotConfigure{");
        sb.append("versionCode=").append(versionCode);
        sb.append(", designWidth=").append(designWidth);
        sb.append(", designHeight=").append(designHeight);
        sb.append(", designOffsetX=").append(designOffsetX);
        sb.append(", designOffsetY=").append(designOffsetY);


        if (!TextUtils.isEmpty(mainAodId)){
            sb.append(", mainAodId='").append(mainAodId).append('\'');
        }

        if (!TextUtils.isEmpty(subAodId)){
            sb.append(" subAodId='").append(subAodId).append('\'');
        }

        if (imageInfo != null){
            // The nested text is appended with no separator, giving
            // ...designOffsetY=0WallPaperOneShotConfigImageInfo{...}}, where the last brace closes
            // the outer object.
            sb.append(imageInfo.toString());
        }

        sb.append('}');
        return sb.toString();
    }

    /**
     * Describes the image set by a count, file path, format and pixel size; its fields are
     * independent and unchecked.
     */
    public static class WallPaperOneShotConfigImageInfo {

        private int count;

        private String filePath;

        private String format;

        private int height;

        private int width;

        public int getCount() {
            return count;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFormat() {
            return format;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("WallPaperOneShotConfigImageInfo{");
            sb.append("count=").append(count);
            // A null path or format prints as 'null' inside the quotes, because StringBuilder
            // appends the text null for a null String.
            sb.append(", filePath='").append(filePath).append('\'');
            sb.append(", format='").append(format).append('\'');
            sb.append(", width=").append(width);
            sb.append(", height=").append(height);
            sb.append('}');
            return sb.toString();
        }
    }
}
