/*
 * Describes one wallpaper apply request: an AOD path, main and sub AOD ids, a service name, an
 * apply type string, an integer apply scene, a flag for inner resources, and a nested pair of ids.
 * Fields are only stored and returned, with no checks and no defaults beyond Java's null, 0 and
 * false.
 */
package com.vivo.nightpearl.Bean;

public class WallpaperApplyInfo {
    private String aodPath;
    private int applyScene;
    private String applyType;
    private WallPaperIdBean id;
    private boolean isInnerRes;
    private String mainAodId;
    private String service;
    private String subAodId;

    /**
     * Static nested holder for a resource id and an inner id; because it is static it can be built
     * on its own and attached with setId.
     */
    public static class WallPaperIdBean {
        private String innerId;
        private String resId;

        public String getResId() {
            return this.resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getInnerId() {
            return this.innerId;
        }

        public void setInnerId(String innerId) {
            this.innerId = innerId;
        }

        @Override
        public String toString() {
            return "WallPaperIdBean{resId='" + this.resId + '\'' + ", innerId='" + this.innerId + '\'' + '}';
        }
    }

    public String getAodPath() {
        return this.aodPath;
    }

    public void setAodPath(String aodPath) {
        this.aodPath = aodPath;
    }

    /**
     * The field is named isInnerRes, but its accessors are isInnerRes and setInnerRes, which
     * follows the JavaBeans pattern for a boolean property named innerRes.
     */
    public boolean isInnerRes() {
        return this.isInnerRes;
    }

    public void setInnerRes(boolean innerRes) {
        this.isInnerRes = innerRes;
    }

    public int getApplyScene() {
        return this.applyScene;
    }

    public void setApplyScene(int applyScene) {
        this.applyScene = applyScene;
    }

    public WallPaperIdBean getId() {
        return this.id;
    }

    public void setId(WallPaperIdBean id) {
        this.id = id;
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

    public String getService() {
        return this.service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getApplyType() {
        return this.applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    /**
     * Prints every field. id goes through WallPaperIdBean.toString, or shows as null when unset,
     * and the string fields are quoted, so an unset one shows as 'null'.
     */
    @Override
    public String toString() {
        return "WallpaperApplyInfo{aodPath='" + this.aodPath + '\'' + ", mainAodId='" + this.mainAodId + '\'' + ", subAodId='" + this.subAodId + '\'' + ", service='" + this.service + '\'' + ", applyType='" + this.applyType + '\'' + ", isInnerRes=" + this.isInnerRes + ", applyScene=" + this.applyScene + ", id=" + this.id + '}';
    }
}
