/*
 * Starts the three state trackers once per process, in the order version support, authorization
 * state, notification switches. Each gets the same listener and the application context from
 * BusConfig.
 */
package com.vivo.assistant.vcorentsdk.support;

import android.content.Context;

public class SupportInitializer {

    static volatile boolean initialized = false;

    /**
     * The synchronized check makes concurrent callers run the setup only once. The flag is set
     * only after all three calls return, so if one throws, a later call repeats all three.
     */
    public static synchronized void init(SwitchListener listener) {
        if (initialized) {
            return;
        }
        initVersionSupport(com.vivo.vipc.databus.BusConfig.getApplicationContext(), listener);
        initJoviState(com.vivo.vipc.databus.BusConfig.getApplicationContext(), listener);
        initVCoreNtSwitch(com.vivo.vipc.databus.BusConfig.getApplicationContext(), listener);
        initialized = true;
    }

    private static void initVersionSupport(Context context, SwitchListener listener) {
        VersionSupport.init(context, listener);
    }

    private static void initJoviState(Context context, SwitchListener listener) {
        JoviStateHelper.init(context, listener);
    }

    private static void initVCoreNtSwitch(Context context, SwitchListener listener) {
        VCoreNtSwitchSupport.init(context, listener);
    }
}
