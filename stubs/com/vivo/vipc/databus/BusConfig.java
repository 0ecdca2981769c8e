/*
 * Stand-in for the vipc data bus configuration (com.vivo.vipc.databus.BusConfig). The real bus links
 * apps across processes; this one keeps the application context and the storages that requests
 * may name, for the in-process bus in com.vivo.vipc.databus.request.
 */
package com.vivo.vipc.databus;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class BusConfig {

    private static volatile Context sContext;
    private static volatile Builder sConfig = new Builder();

    public static void init(Context context) {
        init(context, new Builder());
    }

    public static void init(Context context, Builder config) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sConfig = config != null ? config : new Builder();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** The storage a request uses when it names none. */
    public static String getDefaultStorage() {
        return sConfig.defaultStorage;
    }

    /** An empty set of supported storages accepts any storage name. */
    public static boolean isStorageSupported(String storage) {
        Set<String> supported = sConfig.supportStorages;
        return supported.isEmpty() || supported.contains(storage);
    }

    public static class Builder {
        private final Set<String> supportStorages = new LinkedHashSet<>();
        private String defaultStorage = "memory";

        public Builder supportStorage(String... storages) {
            if (storages != null) {
                supportStorages.addAll(Arrays.asList(storages));
            }
            return this;
        }

        public Builder defaultStorage(String storage) {
            defaultStorage = storage;
            return this;
        }
    }
}
