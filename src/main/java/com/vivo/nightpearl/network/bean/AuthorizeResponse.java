/*
 * Models an authorization response whose digest field packs two values separated by a comma. Both
 * getters split it lazily into a description-XML digest and a content-ZIP digest. They return ""
 * when digest is empty and null when it does not split into exactly two parts.
 */
package com.vivo.nightpearl.network.bean;

import android.text.TextUtils;

import util.ArrayUtils;

public class AuthorizeResponse extends ResponseBase{
    public String resId;
    public String name;
    public String digest;
    private String mDescriptionXMLDigest = null;
    private String mContentZIPDigest = null;

    public AuthorizeResponse() {
    }

    /**
     * Fills both cached digests only when the split yields exactly two parts. For example, "a,b"
     * gives "a" and "b", but "a" or "a,b,c" leaves both null.
     */
    private void splitDigest() {
        if (TextUtils.isEmpty(this.digest)) {
            return;
        }

        String[] digests = this.digest.split(",");
        if (ArrayUtils.isEmpty(digests) || digests.length != 2) {
            return;
        }

        this.mDescriptionXMLDigest = digests[0];
        this.mContentZIPDigest = digests[1];
    }

    public String getDescriptionXMLDigest() {
        if(TextUtils.isEmpty(this.digest)) {
            return "";
        }
        // Repeats the split on each call while the cached value is still empty. This happens when
        // a malformed digest never produced two parts.
        if(TextUtils.isEmpty(mDescriptionXMLDigest)) {
            splitDigest();
        }
        return mDescriptionXMLDigest;
    }

    public String getContentZIPDigest() {
        if(TextUtils.isEmpty(this.digest)) {
            return "";
        }
        if(TextUtils.isEmpty(mContentZIPDigest)) {
            splitDigest();
        }
        return mContentZIPDigest;
    }

    @Override
    public String toString() {
        return "resId: " + resId
                + " name: " + name
                + " digest: " + digest;
    }
}
