/*
 * Tracks whether the assistant's authorization state counts as enabled and calls
 * onJoviStateChanged on a SwitchListener when it flips. init seeds the volatile flag from two
 * Settings values, then sends an asynchronous request. On the response it recomputes the flag
 * either from the returned permission code or, when the reply is unusable, from Settings again.
 * The listener is called only when the new value differs from the stored one.
 */
package com.vivo.assistant.vcorentsdk.support;

import android.content.Context;
import android.provider.Settings;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;
import com.vivo.vipc.internal.e.c;

import org.json.JSONObject;

class JoviStateHelper {

    /**
     * Starts false until init reads Settings; volatile so a write made in the response callback is
     * visible to other threads.
     */
    private static volatile boolean joviEnabled = false;

    private static SwitchListener listener;

    private static void reserved(Context context) {
    }

    /**
     * The listener is stored before the request is sent, so the callback already sees it; calling
     * init again replaces the listener and re-reads the flag.
     */
    public static void init(Context context, SwitchListener l) {
        listener = l;
        joviEnabled = queryEnableState(context);

        Request.obtain("com.vivo.assistant", "biz_permission")
                .storage("mmkv").action(2)
                .body(StringBody.create("{cmd: 110000}"))
                .asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        // A null or failed response, like a non-200 retcode, falls back to
                        // Settings through queryEnableState.
                        if (response != null && response.isSuccess()) {
                            try {
                                String json = response.getStringData();
                                JSONObject JsonObject = new JSONObject(json);
                                // Only retcode 200 uses the reply's data. The data field is itself
                                // a JSON string that is parsed a second time: data
                                // {"assistant_permission_switch":3} gives true, and a value of 2
                                // gives false.
                                int retcode = JsonObject.getInt("retcode");
                                if (retcode == 200) {
                                    String data = JsonObject.getString("data");
                                    JSONObject dataJson = new JSONObject(data);
                                    int assistant_permission_switch = dataJson.getInt("assistant_permission_switch");
                                    boolean currentVal = assistant_permission_switch == 3;
                                    c.b("JoviStateHelper", "mJoviStateObserver onChange vipc original=" + joviEnabled + ", currentVal=" + currentVal);
                                    if (currentVal != joviEnabled) {
                                        joviEnabled = currentVal;
                                        if (listener != null) {
                                            listener.onJoviStateChanged();
                                        }
                                    }
                                } else {
                                    // 兜底方案，从settings获取
                                    boolean currentVal = queryEnableState(com.vivo.vipc.databus.BusConfig.getApplicationContext());
                                    c.b("JoviStateHelper", "mJoviStateObserver onChange vipc->setting original=" + joviEnabled + ", currentVal=" + currentVal);
                                    if (currentVal != joviEnabled) {
                                        joviEnabled = currentVal;
                                        if (listener != null) {
                                            listener.onJoviStateChanged();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed reply, such as one missing retcode or data, ends up
                                // here and leaves both the flag and the listener untouched.
                                c.e("JoviStateHelper", "onResponse Exception:" + e.getMessage());
                            }
                        } else {
                            // 兜底方案，从settings获取
                            boolean currentVal = queryEnableState(com.vivo.vipc.databus.BusConfig.getApplicationContext());
                            c.b("JoviStateHelper", "mJoviStateObserver onChange setting original=" + joviEnabled + ", currentVal=" + currentVal);
                            if (currentVal != joviEnabled) {
                                joviEnabled = currentVal;
                                if (listener != null) {
                                    listener.onJoviStateChanged();
                                }
                            }
                        }
                    }
                });
        reserved(context);
    }

    /**
     * Enabled only when the secure key equals 1 and the system key equals 1. Missing keys default
     * to 0 and 1, so an unset secure key means disabled while an unset system key does not block.
     * For example, secure 1 with the system key missing gives true, and a missing secure key gives
     * false.
     */
    private static boolean queryEnableState(Context context) {
        int joviAuthorize = Settings.Secure.getInt(context.getContentResolver(), "vivo.assistant.jovi.switch", 0);
        int enable = Settings.System.getInt(context.getContentResolver(), "status_bar_ai_enable", 1);
        c.b("JoviStateHelper", "queryEnableState joviAuthorize=" + joviAuthorize + ", enable=" + enable);
        if (joviAuthorize == 1 && enable == 1) {
            return true;
        } else {
            return false;
        }
    }
}
