/*
 * Serializable set of extra fields that locate a style's resources: nullable package, resource,
 * file, inner and service strings, plus integer and boolean attributes. equals compares the five
 * strings with null treated as an empty string, plus innerType, and ignores setFrom, followType
 * and isInnerRes.
 */
package com.vivo.nightpearl.Bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

public class StyleExtraBean implements Serializable {
    /**
     * Fixed serialization version; ClockStyleBean is Serializable and keeps this class in a field,
     * so both classes must stay serializable for a style to round-trip.
     */
    private static final long serialVersionUID = 6L;

    /**
     * When this is non-empty, ClockStyleBean.getId parses it and returns the result in place of
     * its own id.
     */
    @Nullable
    private String packageId;

    @Nullable
    private String resId;

    @Nullable
    private String filePath;

    @Nullable
    private String innerId;

    @Nullable
    private String service;

    private int setFrom;

    private int followType;

    /**
     * Not part of equals, so two beans that differ only in this flag are equal.
     */
    private boolean isInnerRes;

    /**
     * Inner resource type; it is the only int field that equals compares.
     */
    private int innerType;//内部资源类型

    /**
     * Maps null to "" before TextUtils.equals, so null and "" count as equal; for example, a null
     * filePath on one side matches an empty filePath on the other.
     */
    private boolean equalsIgnoreNull(String str1, String str2){
        if(str1 == null){
            str1 = "";
        }
        if(str2 == null){
            str2 = "";
        }
        return TextUtils.equals(str1, str2);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StyleExtraBean extraBean = (StyleExtraBean) o;
        // True only when all five strings match under equalsIgnoreNull and innerType is equal; a
        // single mismatch returns false.
        return !(!equalsIgnoreNull(packageId, extraBean.packageId) ||
                !equalsIgnoreNull(resId, extraBean.resId) ||
                !equalsIgnoreNull(filePath, extraBean.filePath) ||
                !equalsIgnoreNull(innerId, extraBean.innerId) ||
                !equalsIgnoreNull(service, extraBean.service) || innerType != extraBean.innerType);
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    public int getFollowType() {
        return followType;
    }

    @Nullable
    public String getInnerId() {
        return innerId;
    }

    public int getInnerType() {
        return innerType;
    }

    @Nullable
    public String getPackageId() {
        return packageId;
    }

    @Nullable
    public String getResId() {
        return resId;
    }

    @Nullable
    public String getService() {
        return service;
    }

    public int getSetFrom() {
        return setFrom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageId, resId, filePath, innerId, service, setFrom, followType, innerType);
    }

    public boolean isInnerRes() {
        return isInnerRes;
    }

    public void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setInnerId(@Nullable String innerId) {
        this.innerId = innerId;
    }

    public void setInnerRes(boolean innerRes) {
        isInnerRes = innerRes;
    }

    public void setInnerType(int innerType) {
        this.innerType = innerType;
    }

    public void setPackageId(@Nullable String packageId) {
        this.packageId = packageId;
    }

    public void setResId(@Nullable String resId) {
        this.resId = resId;
    }

    public void setService(@Nullable String service) {
        this.service = service;
    }

    public void setSetFrom(int setFrom) {
        this.setFrom = setFrom;
    }

    @Override
    public String toString() {
        return "StyleExtraBean{" +
                "packageId='" + packageId + '\'' +
                ", resId='" + resId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", innerId='" + innerId + '\'' +
                ", service='" + service + '\'' +
                ", setFrom=" + setFrom +
                ", followType=" + followType +
                ", isInnerRes=" + isInnerRes +
                ", innerType=" + innerType +
                '}';
    }
}
