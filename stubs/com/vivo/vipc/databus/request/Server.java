/*
 * Stand-in for the vipc data bus server (com.vivo.vipc.databus.request.Server). A server registers
 * under its package and schema name; Requests from clients in this process that name the same
 * package and schema are handed to process() and its Response goes back to their Subscriber.
 */
package com.vivo.vipc.databus.request;

import android.content.Context;

import com.vivo.vipc.databus.BusConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class Server {

    private static final Map<String, Server> sServers = new HashMap<>();

    public abstract Response process(Param param);

    public abstract String getSchema();

    /** The package the server answers for: the application's own package by default. */
    protected String getServerPackage() {
        Context context = BusConfig.getApplicationContext();
        return context != null ? context.getPackageName() : null;
    }

    /**
     * Returns false when the bus has no context yet, the schema is empty, or another server holds
     * the name already. Registering the same server twice is a success.
     */
    public boolean register() {
        String pkg = getServerPackage();
        String schema = getSchema();
        if (pkg == null || schema == null || schema.isEmpty()) {
            return false;
        }
        synchronized (sServers) {
            Server current = sServers.get(key(pkg, schema));
            if (current != null && current != this) {
                return false;
            }
            sServers.put(key(pkg, schema), this);
        }
        return true;
    }

    public boolean unRegister() {
        String pkg = getServerPackage();
        String schema = getSchema();
        if (pkg == null || schema == null) {
            return false;
        }
        synchronized (sServers) {
            if (sServers.get(key(pkg, schema)) == this) {
                sServers.remove(key(pkg, schema));
                return true;
            }
        }
        return false;
    }

    static Server find(String pkg, String schema) {
        synchronized (sServers) {
            return sServers.get(key(pkg, schema));
        }
    }

    private static String key(String pkg, String schema) {
        return pkg + "/" + schema;
    }
}
