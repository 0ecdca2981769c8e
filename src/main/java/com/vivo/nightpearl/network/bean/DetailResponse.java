/*
 * Response bean carrying the full detail of one resource as a nested Detail object. Detail can
 * travel through Java serialization and builds its online cover URL from two of its fields.
 */
package com.vivo.nightpearl.network.bean;

import java.io.Serializable;
import java.util.List;

public class DetailResponse extends ResponseBase {
    public Detail detail;

    /**
     * Serializable, so every non-transient field type, including ExtraResponse, must also be
     * serializable. Otherwise writing a Detail with a non-null extra throws
     * NotSerializableException.
     */
    public static class Detail implements Serializable {

        /**
         * Changing this value makes previously serialized Detail data fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 8L;
        // 资源ID
        public String resId;
        // 资源的包ID
        public String packageId;
        // 资源名称
        public String name;
        // 资源的作者名称
        public String author;
        // 资源的分类ID
        public int category;
        // 资源描述
        public String description;

        public int fileSize;
        // 资源缩略图根路径，缩略图路径需要拼接
        public String urlRoot;

        // 预览大图
        public List<String> previewUris;

        // 资源版本
        public String version;
        // 资源修改时间
        public long modifyTime;
        // 资源包下载地址
        public String dlurl;
        // 风格值
        public String style;

        public ExtraResponse extra;

        public String thumbPath;

        /**
         * Plain concatenation with no separator inserted, so urlRoot must already end where
         * thumbPath begins. A null part appears as the text "null" in the result.
         */
        public String getOnlineCoverUrl() {
            return urlRoot + thumbPath;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "resId='" + resId + '\'' +
                    ", packageId='" + packageId + '\'' +
                    ", name='" + name + '\'' +
                    ", author='" + author + '\'' +
                    ", category=" + category +
                    ", description='" + description + '\'' +
                    ", fileSize=" + fileSize +
                    ", urlRoot='" + urlRoot + '\'' +
                    ", previewUris=" + previewUris +
                    ", version='" + version + '\'' +
                    ", modifyTime=" + modifyTime +
                    ", dlurl='" + dlurl + '\'' +
                    ", style='" + style + '\'' +
                    ", thumbPath='" + thumbPath + '\'' +
                    ", extra=" + extra +
                    '}';
        }
    }
}
