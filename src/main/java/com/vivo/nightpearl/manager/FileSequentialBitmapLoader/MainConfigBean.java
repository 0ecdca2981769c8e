/*
 * Holds the top-level config of a watch-face resource package: version, main AOD id, layout count,
 * file path and type. It is a plain mutable bean with a toString for logging, and it does no
 * validation, so any int or a null path is stored exactly as given.
 */
package com.vivo.nightpearl.manager.FileSequentialBitmapLoader;

/**
 * 表盘资源包的config配置实体类
 */
public class MainConfigBean {

    private int versionCode; // 版本号
    private int mainAodId;
    /**
     * Stored as given; this class does not check it against any set of LayoutConfigBean entries.
     */
    private int layoutCount;
    private String filePath;
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public int getMainAodId() {
        return mainAodId;
    }

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLayoutCount(int layoutCount) {
        this.layoutCount = layoutCount;
    }

    public void setMainAodId(int mainAodId) {
        this.mainAodId = mainAodId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "MainConfigBean{" +
            "versionCode=" + versionCode +
            ", mainAodId=" + mainAodId +
            ", layoutCount=" + layoutCount +
            ", filePath='" + filePath + '\'' +
            ", type=" + type +
            '}';
    }
}
