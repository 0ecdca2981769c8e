/*
 * Static JSON helpers: Gson turns objects to and from JSON, and org.json reads single values out
 * of a JSON string. Every parse failure is logged and answered with a fallback value (null, -1 or
 * "") instead of an exception.
 */
package com.vivo.nightpearl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.nightpearl.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonTool {
    private static final String TAG = "GsonTool";

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Returns null for a null or empty string and for any parse failure, so callers must
     * null-check the result before use.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return null;
    }

    public static long getJsonLong(String json, String key) {
        // -1 is the fallback when either argument is empty, the JSON is malformed, the key is
        // missing or its value cannot be read as a number, since getLong throws JSONException in
        // those cases.
        long value = -1;
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return value;
        }

        try {
            value = new JSONObject(json).getLong(key);
        } catch (JSONException e) {
            LogUtil.logThrowable(TAG, e);
        }
        return value;
    }

    public static String getNestedJsonString(String json, String parentsKey, String sonKey) {
        // Stays "" unless both lookups succeed; a missing parent, a parent that is not an object,
        // a missing child key or unparsable JSON all end in the catch.
        String son = "";
        try {
            son = new JSONObject(json).getJSONObject(parentsKey).getString(sonKey);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }

        return son;
    }
}
