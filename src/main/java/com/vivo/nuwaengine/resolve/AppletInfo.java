/*
 * Holds the settings that describe one applet: name, icon, version strings, update source, native
 * entry point, height limits, refresh intervals and request tokens. Heights and refresh intervals
 * are passed in as strings and parsed in their setters. A bad value falls back to a fixed default
 * and the error is logged, so a setter never throws a parse error to its caller. The minimum
 * supported version is kept as the raw string and is parsed on each read instead. toString, equals
 * and hashCode read every instance field, but toString prints the update URL and tokens only when
 * PII logging is on.
 */
package com.vivo.nuwaengine.resolve;

import com.vivo.nuwaengine.util.Logit;

import java.util.ArrayList;
import java.util.Objects;

public class AppletInfo {

    private static final String TAG = "AppletInfo";

    private String appletName;
    private String appletIcon;
    private String hiboardVersion;
    private String appletVersion;
    private String updateUrl;
    private String minAppSupportVersion;
    private String nativePackageName;
    private String nativeClassName;
    private String appletPackageName;
    private int minHeight;
    private int maxHeight;
    /**
     * Stays 0 until setRefreshDuration is called, and becomes 300 when the given string cannot be
     * parsed.
     */
    private int refreshDuration;

    /**
     * Becomes 300 for a null, empty or unparsable string, so after its setter runs it is never
     * left at 0 by bad input.
     */
    private int refreshDurationInWifi;
    private int preferredJumpDest = 1;

    /**
     * Flag to decide to update applet in appstore or self.
     */
    private boolean updateInAppStore = true;
    /**
     * Null until set, and stored by reference, so later changes made by the caller to the list
     * show up here and in equals and hashCode.
     */
    private ArrayList<String> requestParams;
    /**
     * Starts as an empty map and is never replaced, so getTokens never returns null.
     */
    private java.util.HashMap<String, String> tokens = new java.util.HashMap<>();

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    /**
     * Null until setUpdateMode is called; it is not checked against any set of allowed values.
     */
    private String updateMode;
    /**
     * A repeated key replaces the earlier value, because HashMap.put overwrites it.
     */
    public void addToken(String key, String value) {
        tokens.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so a caller that edits it changes this object's
     * equality and hash.
     */
    public java.util.HashMap<String, String> getTokens() {
        return tokens;
    }

    public String getAppletName() {
        return appletName;
    }

    public void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    public String getHiboardVersion() {
        return hiboardVersion;
    }

    public void setHiboardVersion(String hiboardVersion) {
        this.hiboardVersion = hiboardVersion;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getAppletIcon() {
        return appletIcon;
    }

    public void setAppletIcon(String appletIcon) {
        this.appletIcon = appletIcon;
    }

    public String getNativePackageName() {
        return nativePackageName;
    }

    public void setNativePackageName(String nativePackageName) {
        this.nativePackageName = nativePackageName;
    }

    public String getNativeClassName() {
        return nativeClassName;
    }

    public void setNativeClassName(String nativeClassName) {
        this.nativeClassName = nativeClassName;
    }

    public String getAppletPackageName() {
        return appletPackageName;
    }

    public void setAppletPackageName(String appletPackageName) {
        this.appletPackageName = appletPackageName;
    }

    /**
     * Parsed again on every call rather than at set time. For example, "12" gives 12, while null,
     * "" or "1.2" make Integer.valueOf throw, and the method logs the error and returns 0.
     */
    public int getMinAppSupportVersion() {
        int version = 0;
        try{
            version = Integer.valueOf(minAppSupportVersion);
        }catch(Exception e){
            Logit.e(TAG, "invalid minAppSupportVersion: " + minAppSupportVersion, e);
        }
        return version;
    }

    public void setMinAppSupportVersion(String minAppSupportVersion) {
        this.minAppSupportVersion = minAppSupportVersion;
    }

    public int getMinHeight() {
        return minHeight;
    }

    /**
     * A value ending in the lowercase suffix "dp" loses those two characters, is parsed as a
     * float, converted by PropertyHelper.dpToPx and cut down to an int. For example, "48dp" gives
     * (int) dpToPx(48f). Any other value is read as whole pixels, so "120" gives 120. "48DP",
     * "120px" and null all throw inside the try block and set 0. For null, the exception comes
     * from endsWith.
     */
    public void setMinHeight(String minHeight) {
        try {
            // Check if dp
            if (minHeight.endsWith("dp")) {
                float dp = Float.parseFloat(minHeight.substring(0, minHeight.length() - 2));
                this.minHeight = (int)PropertyHelper.dpToPx(dp);
            } else {
                this.minHeight = Integer.valueOf(minHeight);
            }
        } catch (Exception e) {
            this.minHeight = 0;
            Logit.e(TAG, "parse minHeight error, so just set it to 0, minHeight: " + minHeight, e);
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Follows the same parsing and fallback rules as setMinHeight. Nothing here checks that
     * maxHeight is at least minHeight.
     */
    public void setMaxHeight(String maxHeight) {
        try {
            // Check if dp
            if (maxHeight.endsWith("dp")) {
                float dp = Float.parseFloat(maxHeight.substring(0, maxHeight.length() - 2));
                this.maxHeight = (int)PropertyHelper.dpToPx(dp);
            } else {
                this.maxHeight = Integer.valueOf(maxHeight);
            }
        } catch (Exception e) {
            this.maxHeight = 0;
            Logit.e(TAG, "parse maxHeight error, so just set it to 0, maxHeight: " + maxHeight, e);
        }
    }

    /**
     * There is no separate null or empty check here. Integer.valueOf throws a
     * NumberFormatException for both, so they also end at 300, with an error logged.
     */
    public void setRefreshDuration(String refreshDuration) {
        try {
            this.refreshDuration = Integer.valueOf(refreshDuration);
        } catch (Exception e) {
            this.refreshDuration = 300;
            Logit.e(TAG, "parse refresh duration error, " +
                    "set it to defalut value 300s, refreshDuration: " + refreshDuration, e);
        }
    }

    public void setRefreshDurationInWifi(String refreshDurationInWifi) {
        // Missing input is treated as normal and takes the 300 default without logging. Only
        // strings that are present but malformed reach the logged path below.
        if (refreshDurationInWifi == null || refreshDurationInWifi.equals("")) {
           this.refreshDurationInWifi = 300;
           return;
        }
        try {
            this.refreshDurationInWifi = Integer.valueOf(refreshDurationInWifi);
        } catch (Exception e) {
            this.refreshDurationInWifi = 300;
            Logit.e(TAG, "parse refresh duration inWIfi error, " +
                    "set it to defalut value 300s, refreshDuration: " + this.refreshDurationInWifi, e);
        }
    }

    public int getRefreshDuration() {
        return refreshDuration;
    }

    public int getRefreshDurationInWifi() {
        return refreshDurationInWifi;
    }

    public int getPreferredJumpDest() {
        return preferredJumpDest;
    }

    public void setPreferredJumpDest(int preferredJumpDest) {
        this.preferredJumpDest = preferredJumpDest;
    }

    public boolean isUpdateInAppStore() {
        return updateInAppStore;
    }

    public void setUpdateInAppStore(boolean updateInAppStore) {
        this.updateInAppStore = updateInAppStore;
    }

    public ArrayList<String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(ArrayList<String> requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppletInfo{");
        sb.append("appletName='").append(appletName).append('\'');
        sb.append(", appletIcon='").append(appletIcon).append('\'');
        sb.append(", hiboardVersion='").append(hiboardVersion).append('\'');
        sb.append(", appletVersion='").append(appletVersion).append('\'');
        sb.append(", minAppSupportVersion='").append(minAppSupportVersion).append('\'');
        sb.append(", nativePackageName='").append(nativePackageName).append('\'');
        sb.append(", nativeClassName='").append(nativeClassName).append('\'');
        sb.append(", appletPackageName='").append(appletPackageName).append('\'');
        sb.append(", minHeight=").append(minHeight);
        sb.append(", maxHeight=").append(maxHeight);
        sb.append(", refreshDuration=").append(refreshDuration);
        sb.append(", refreshDurationInWifi=").append(refreshDurationInWifi);
        sb.append(", preferredJumpDest=").append(preferredJumpDest);
        sb.append(", updateInAppStore=").append(updateInAppStore);
        sb.append(", requestParams=").append(requestParams);
        sb.append(", updateMode='").append(updateMode).append('\'');
        // The update URL and tokens are added only when PII logging is enabled, so normal logs
        // never print them.
        if (Logit.sLogPiiEnable) {
            sb.append(", updateUrl='").append(updateUrl).append('\'');
            sb.append(", tokens=").append(tokens);
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppletInfo)) return false;
        AppletInfo that = (AppletInfo) o;
        // Heights are compared after parsing, so two objects given "160" and a dp string that
        // converts to 160 pixels are equal. The version string is compared as it was given, so
        // "07" and "7" are not equal.
        return minHeight == that.minHeight
                && maxHeight == that.maxHeight
                && refreshDuration == that.refreshDuration
                && refreshDurationInWifi == that.refreshDurationInWifi
                && preferredJumpDest == that.preferredJumpDest
                && updateInAppStore == that.updateInAppStore
                && Objects.equals(appletName, that.appletName)
                && Objects.equals(appletIcon, that.appletIcon)
                && Objects.equals(hiboardVersion, that.hiboardVersion)
                && Objects.equals(appletVersion, that.appletVersion)
                && Objects.equals(minAppSupportVersion, that.minAppSupportVersion)
                && Objects.equals(updateUrl, that.updateUrl)
                && Objects.equals(nativePackageName, that.nativePackageName)
                && Objects.equals(nativeClassName, that.nativeClassName)
                && Objects.equals(appletPackageName, that.appletPackageName)
                && Objects.equals(requestParams, that.requestParams)
                && Objects.equals(tokens, that.tokens)
                && Objects.equals(updateMode,that.updateMode);
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, so equal objects always hash the
        // same. Because tokens and requestParams can be changed through their getters, the hash
        // can change while the object sits in a hashed collection.
        return Objects.hash(appletName, appletIcon, hiboardVersion, appletVersion,
                minAppSupportVersion, updateUrl, nativePackageName, nativeClassName,
                appletPackageName, minHeight, maxHeight, refreshDuration,
                refreshDurationInWifi, preferredJumpDest, updateInAppStore,
                requestParams, tokens,updateMode);
    }
}
