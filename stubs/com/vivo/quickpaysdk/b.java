/*
 * Stand-in for the obfuscated vendor quick-pay SDK entry (com.vivo.quickpaysdk.b), which can't be had
 * here. a(payType, doubleUser) would open the pay code of a wallet app (-10 WeChat, -5 Alipay), for
 * the clone user when doubleUser is true; payment is unavailable here, so it opens nothing and
 * answers false.
 */
package com.vivo.quickpaysdk;

import android.content.Context;
import android.util.Log;

public class b {
    private static final String TAG = "QuickPayStandIn";
    private static b sInstance;

    private b(Context context) {
    }

    public static synchronized b a(Context context) {
        if (sInstance == null) {
            sInstance = new b(context);
        }
        return sInstance;
    }

    public boolean a(int payType, boolean doubleUser) {
        Log.i(TAG, "quick pay unavailable: type " + payType + " doubleUser " + doubleUser);
        return false;
    }
}
