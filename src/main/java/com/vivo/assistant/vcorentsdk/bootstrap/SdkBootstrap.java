/*
 * Starts the SDK: configures the data bus on the application Context with memory and mmkv storage,
 * memory by default, then passes the switch listener, null when init is used, to
 * SupportInitializer.
 */
package com.vivo.assistant.vcorentsdk.bootstrap;

import android.content.Context;

import com.vivo.assistant.vcorentsdk.support.SwitchListener;
import com.vivo.assistant.vcorentsdk.support.SupportInitializer;
import com.vivo.vipc.databus.BusConfig;

public class SdkBootstrap {
    public static void init(Context context) {
        initWithCallback(context, null);
    }

    public static void initWithCallback(Context context, SwitchListener switchListener) {
        BusConfig.init(context.getApplicationContext(), new BusConfig.Builder()
                .supportStorage("memory", "mmkv")
                .defaultStorage("memory"));
        SupportInitializer.init(switchListener);
    }
}
