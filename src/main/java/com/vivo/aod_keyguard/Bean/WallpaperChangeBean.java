/*
 * Describes a wallpaper change: service and package names, a resource package name, an
 * inner-resource flag, integer main and sub style ids, and two nested holders, one for string
 * resource ids and one for an AOD file's path with style and state ids. All fields are plain
 * mutable values that are set one by one. toString walks them in a fixed order and embeds the
 * nested holders' own toString output.
 */
package com.vivo.aod_keyguard.Bean;

import androidx.annotation.NonNull;

public class WallpaperChangeBean {

    private String serviceName;

    /**
     * Nested holder with the string ids innerId and resId; stays null until setId is called.
     */
    private ResourceIdBean id;

    /**
     * 包名
     */
    private String packageName;

    /**
     * Read through isInnerRes and written through setInnerRes; defaults to false.
     */
    private boolean isInnerRes;

    /**
     * 资源包名
     */
    private String resPackageName;

    /**
     * These ids are ints, while AodKeyguardMainConfigBean keeps its main and sub ids as Strings,
     * so values moved between the two need converting.
     */
    private int mainAodId;//主壁纸样式资源id
    private int subAodId;//子壁纸样式资源id

    /**
     * Holds one AOD file's path with its style and state ids; null until setAodFile is called.
     */
    private AodFileBean aodFile;

    public AodFileBean getAodFile() {
        return aodFile;
    }

    public ResourceIdBean getId() {
        return id;
    }

    public int getMainAodId() {
        return mainAodId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getResPackageName() {
        return resPackageName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getSubAodId() {
        return subAodId;
    }

    public boolean isInnerRes() {
        return isInnerRes;
    }

    public void setAodFile(AodFileBean aodFile) {
        this.aodFile = aodFile;
    }

    public void setId(ResourceIdBean id) {
        this.id = id;
    }

    public void setInnerRes(boolean innerRes) {
        isInnerRes = innerRes;
    }

    public void setMainAodId(int mainAodId) {
        this.mainAodId = mainAodId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResPackageName(String resPackageName) {
        this.resPackageName = resPackageName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSubAodId(int subAodId) {
        this.subAodId = subAodId;
    }

    @NonNull
    @Override
    public String toString() {
        // A null id or aodFile prints as null; otherwise its toString is embedded, e.g.
        // id=ResourceIdBean{resId='r', innerId='i'}.
        final StringBuilder sb = new StringBuilder();
        sb.append("WallpaperChangeBean{");
        sb.append("serviceName='").append(serviceName).append('\'');
        sb.append(", id=").append(id);
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", isInnerRes=").append(isInnerRes);
        sb.append(", resPackageName='").append(resPackageName).append('\'');
        sb.append(", mainAodId=").append(mainAodId);
        sb.append(", subAodId=").append(subAodId);
        sb.append(", aodFile=").append(aodFile);
        sb.append('}');
        return sb.toString();
    }

    public static class ResourceIdBean {

        private String innerId;

        private String resId;

        public String getInnerId() {
            return innerId;
        }

        public String getResId() {
            return resId;
        }

        public void setInnerId(String innerId) {
            this.innerId = innerId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints resId before innerId, the reverse of the field order.
            final StringBuilder sb = new StringBuilder();
            sb.append("ResourceIdBean{");
            sb.append("resId='").append(resId).append('\'');
            sb.append(", innerId='").append(innerId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Ties a file path to integer style and state ids; the ints default to 0 when unset.
     */
    public static class AodFileBean {
        private String filePath;
        private int styleId;//aod样式资源id
        private int stateId;//aod状态id

        public String getFilePath() {
            return filePath;
        }

        public int getStateId() {
            return stateId;
        }

        public int getStyleId() {
            return styleId;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        @NonNull
        @Override
        public String toString() {
            // Example: path /a.bin, style 3, state 1 gives AodFileBean{filePath='/a.bin',
            // styleId=3, stateId=1}.
            final StringBuilder sb = new StringBuilder();
            sb.append("AodFileBean{");
            sb.append("filePath='").append(filePath).append('\'');
            sb.append(", styleId=").append(styleId);
            sb.append(", stateId=").append(stateId);
            sb.append('}');
            return sb.toString();
        }
    }
}
