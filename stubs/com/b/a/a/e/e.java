/*
 * Stand-in for the API factory of the obfuscated WeChat open SDK (com.b.a.a.e.e), which can't be had
 * here. WeChat is not reachable from this build, so the API it makes sends nothing and answers
 * false for every request.
 */
package com.b.a.a.e;

import android.content.Context;
import android.util.Log;

public class e {
    private static final String TAG = "WeChatApiStandIn";

    public static c a(Context context, String appId) {
        return new c() {
            @Override
            public boolean a(com.b.a.a.c.d.a_2 req) {
                Log.i(TAG, "WeChat is unavailable, request not sent (app id " + appId + ")");
                return false;
            }
        };
    }
}
