/*
 * Carries the layout description for a wallpaper image set: a design width and height with an x/y
 * offset, a version code, main and sub AOD id strings, and a nested record for the image files
 * (frame count, file path, format and pixel size). Every accessor is a plain field read or write
 * with no checks, so callers get back whatever was set, including nulls and zeros. toString builds
 * a one-line summary that leaves out empty ids and a missing image record.
 */
package com.vivo.nightpearl.Bean;

import android.text.TextUtils;

public class WallPaperOneShotConfigure {
    private int designHeight;
    private int designOffsetX;
    private int designOffsetY;
    private int designWidth;
    private WallPaperOneShotConfigImageInfo imageInfo;
    private String mainAodId;
    private String subAodId;
    private int versionCode;

    /**
     * Static nested class, so it holds no reference to an outer configuration and can be created
     * and filled on its own before being passed to setImageInfo.
     */
    public static class WallPaperOneShotConfigImageInfo {
        private int count;
        private String filePath;
        private String format;
        private int height;
        private int width;

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getWidth() {
            return this.width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getFormat() {
            return this.format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Prints every image field; format and filePath are quoted and show as 'null' when unset.
         */
        @Override
        public String toString() {
            return "ImageInfo{count=" + this.count + ", filePath='" + this.filePath + '\'' + ", format='" + this.format + '\'' + ", width=" + this.width + ", height=" + this.height + '}';
        }
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getDesignWidth() {
        return this.designWidth;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public int getDesignHeight() {
        return this.designHeight;
    }

    public void setDesignHeight(int designHeight) {
        this.designHeight = designHeight;
    }

    public int getDesignOffsetX() {
        return this.designOffsetX;
    }

    public void setDesignOffsetX(int designOffsetX) {
        this.designOffsetX = designOffsetX;
    }

    public int getDesignOffsetY() {
        return this.designOffsetY;
    }

    public void setDesignOffsetY(int designOffsetY) {
        this.designOffsetY = designOffsetY;
    }

    public String getMainAodId() {
        return this.mainAodId;
    }

    public void setMainAodId(String mainAodId) {
        this.mainAodId = mainAodId;
    }

    public String getSubAodId() {
        return this.subAodId;
    }

    public void setSubAodId(String subAodId) {
        this.subAodId = subAodId;
    }

    public WallPaperOneShotConfigImageInfo getImageInfo() {
        return this.imageInfo;
    }

    public void setImageInfo(WallPaperOneShotConfigImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * The five int fields are always printed. Each id string is appended only when
     * TextUtils.isEmpty is false, meaning it is neither null nor zero-length, and the image record
     * only when it is present; a closing brace ends the text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WallPaperOneShotConfigure{");
        stringBuilder.append("versionCode=");
        stringBuilder.append(this.versionCode);
        stringBuilder.append(", designWidth=");
        stringBuilder.append(this.designWidth);
        stringBuilder.append(", designHeight=");
        stringBuilder.append(this.designHeight);
        stringBuilder.append(", designOffsetX=");
        stringBuilder.append(this.designOffsetX);
        stringBuilder.append(", designOffsetY=");
        stringBuilder.append(this.designOffsetY);
        if (!TextUtils.isEmpty(this.mainAodId)) {
            stringBuilder.append(", mainAodId='");
            stringBuilder.append(this.mainAodId);
            stringBuilder.append('\'');
        }
        if (!TextUtils.isEmpty(this.subAodId)) {
            stringBuilder.append(" subAodId='");
            stringBuilder.append(this.subAodId);
            stringBuilder.append('\'');
        }
        // Reads the field once into a local so that the null check and the append use the same
        // reference.
        WallPaperOneShotConfigImageInfo wallPaperOneShotConfigImageInfo = this.imageInfo;
        if (wallPaperOneShotConfigImageInfo != null) {
            // Appended directly after the preceding text with no separator, so with no ids set the
            // output reads like designOffsetY=0ImageInfo{count=...}}.
            stringBuilder.append(wallPaperOneShotConfigImageInfo.toString());
        }
        return stringBuilder.append('}').toString();
    }
}
