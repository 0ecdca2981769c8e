/*
 * Bundles one StyleType with the download state, distribution entry and detail that other code
 * attaches later through the setters; only the style type is fixed at construction, and the other
 * three stay null until set.
 */
package com.vivo.nightpearl.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.nightpearl.download.base.DownloadInfo;
import com.vivo.nightpearl.network.bean.DetailResponse;
import com.vivo.nightpearl.network.bean.ResourceCenterList;

import java.io.Serializable;

/**
 * 记录了特定资源样式的信息
 */
public class StyleInfo implements Serializable {
    /**
     * A fixed version keeps serialized instances readable as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 资源样式类型
     */
    private final StyleType mStyleType;

    /**
     * 单个资源的下载状态，可变将在后续不同节点填充
     */
    private DownloadInfo mDownloadInfo;

    /**
     * 单个资源的分发信息，可变将在后续不同节点填充
     */
    private ResourceCenterList mResourceCenterList;

    /**
     * 单个资源的详情信息，可变将在后续不同节点填充
     */
    private DetailResponse.Detail mDetail;

    public StyleInfo(StyleType styleType) {
        mStyleType = styleType;
    }

    public @Nullable DetailResponse.Detail getDetail() {
        return mDetail;
    }

    @Nullable
    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    /**
     * 兼容可能的空指针情况
     */
    @NonNull
    public String getResId() {
        // Returns an empty string when no style type is held; otherwise StyleType.getResId, which
        // also returns an empty string until StyleType.init2 has assigned an id.
        return mStyleType == null ? "" : mStyleType.getResId();
    }

    @Nullable
    public ResourceCenterList getResourceCenterList() {
        return mResourceCenterList;
    }

    @NonNull
    public StyleType getStyleType() {
        return mStyleType;
    }

    public void setDetail(@Nullable DetailResponse.Detail detail) {
        mDetail = detail;
    }

    public void setDownloadInfo(@Nullable DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public void setResourceCenterList(@Nullable ResourceCenterList resourceCenterList) {
        mResourceCenterList = resourceCenterList;
    }

    @Override
    public String toString() {
        // The style type prints through StyleType.toString as (name, inner id, resource id).
        return "StyleInfo{" +
                "mStyleType=" + mStyleType +
                ", mDownloadInfo=" + mDownloadInfo +
                ", mResourceCenterList=" + mResourceCenterList +
                ", mDetail =" + mDetail +
                "}";
    }
}
