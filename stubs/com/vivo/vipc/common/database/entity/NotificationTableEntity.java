/*
 * Stand-in for the vipc notification record (com.vivo.vipc.common.database.entity.NotificationTableEntity):
 * one card a producer app publishes. Its content is a JSON array of modules (objects such as
 * {"type":"title","text":"..."}), kept as the bus cipher encrypted it; parseModules decrypts and
 * parses it.
 */
package com.vivo.vipc.common.database.entity;

import com.vivo.vipc.internal.crypt.CipherHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NotificationTableEntity {
    public long mId;
    public String mProducerPkgName;
    public long mExpiredTime;
    public int mReservedInt0;
    public int mReservedInt1;
    public String mContent;

    private NotificationTableEntity(Builder builder) {
        mId = builder.id;
        mProducerPkgName = builder.producerPkgName;
        mExpiredTime = builder.expiredTime;
        mReservedInt0 = builder.reservedInt0;
        mReservedInt1 = builder.reservedInt1;
        mContent = builder.content;
    }

    /** An empty list when there is no content or it is no JSON array of objects. */
    public ArrayList<JSONObject> parseModules() {
        ArrayList<JSONObject> modules = new ArrayList<>();
        String content = CipherHolder.decrypt(mContent);
        if (content == null || content.isEmpty()) {
            return modules;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject module = array.optJSONObject(i);
                if (module != null) {
                    modules.add(module);
                }
            }
        } catch (JSONException e) {
            modules.clear();
        }
        return modules;
    }

    public Builder newBuilder() {
        return new Builder()
                .setId(mId)
                .setProducerPkgName(mProducerPkgName)
                .setExpiredTime(mExpiredTime)
                .setReservedInt0(mReservedInt0)
                .setReservedInt1(mReservedInt1)
                .setContent(mContent);
    }

    @Override
    public String toString() {
        return "NotificationTableEntity{id=" + mId + ", producer=" + mProducerPkgName
                + ", expiredTime=" + mExpiredTime + ", reserved=" + mReservedInt0 + "/" + mReservedInt1 + '}';
    }

    public static class Builder {
        private long id;
        private String producerPkgName;
        private long expiredTime;
        private int reservedInt0;
        private int reservedInt1;
        private String content;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setProducerPkgName(String producerPkgName) {
            this.producerPkgName = producerPkgName;
            return this;
        }

        public Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder setReservedInt0(int reservedInt0) {
            this.reservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(int reservedInt1) {
            this.reservedInt1 = reservedInt1;
            return this;
        }

        /** Content as it travels on the bus (see ProducerManager.notify). */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public NotificationTableEntity build() {
            return new NotificationTableEntity(this);
        }
    }
}
