/*
 * Serializable record for one entry of a resource list. It holds identifiers, name, category,
 * extra data, thumbnail path and download URL behind getters and setters.
 */
package com.vivo.nightpearl.network.bean;

import java.io.Serializable;

/**
 * Because this class is serializable, the ExtraResponse type of extra must be serializable too, or
 * writing an entry with non-null extra fails.
 */
public class ResourceCenterList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String resId;
    private String packageId;
    private String name;
    private int category;
    private ExtraResponse extra;
    private String thumbPath;
    private String downloadUrl;

    /**
     * The int field is boxed on the way out, so this never returns null.
     */
    public Integer getCategory() {
        return category;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setCategory(Integer category) {
        this.category = category;
    }

    public ExtraResponse getExtra() {
        return extra;
    }

    public void setExtra(ExtraResponse extra) {
        this.extra = extra;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // downloadUrl is left out of this text.
        return "ResourceCenterList{" +
                "resId='" + resId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", name='" + name + '\'' +
                ", category=" + category +
                ", thumbPath='" + thumbPath + '\'' +
                ", extra=" + extra +
                '}';
    }
}
