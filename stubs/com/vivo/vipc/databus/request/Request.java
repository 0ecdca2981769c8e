/*
 * Stand-in for the vipc data bus request (com.vivo.vipc.databus.request.Request). A client names the
 * server's package and schema, sets action, storage and body, and subscribes to the answer. The
 * in-process bus looks the server up when the call runs (posted to the main thread, so the answer
 * never arrives inside the caller's own stack) and hands the Response to the Subscriber.
 */
package com.vivo.vipc.databus.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;

public class Request {
    private static final String TAG = "vipc.Request";

    private final String serverPackage;
    private final String schema;
    private int action;
    private String storage;
    private String stringData;
    private Bundle bundle;

    private Request(String serverPackage, String schema) {
        this.serverPackage = serverPackage;
        this.schema = schema;
    }

    public static Request obtain(String serverPackage, String schema) {
        return new Request(serverPackage, schema);
    }

    public Request action(int action) {
        this.action = action;
        return this;
    }

    public Request storage(String storage) {
        this.storage = storage;
        return this;
    }

    public Request body(String data) {
        this.stringData = data;
        return this;
    }

    public Request body(StringBody body) {
        this.stringData = body != null ? body.getContent() : null;
        return this;
    }

    public Request body(Bundle data) {
        this.bundle = data;
        return this;
    }

    public AsyncCall asyncCall() {
        return new AsyncCall(this);
    }

    /** Runs the request against the registered server, on the calling thread. */
    Response execute() {
        Context context = BusConfig.getApplicationContext();
        if (context == null) {
            return Response.obtainError(Response.CODE_NOT_READY, "BusConfig is not initialized");
        }
        String usedStorage = storage != null ? storage : BusConfig.getDefaultStorage();
        if (!BusConfig.isStorageSupported(usedStorage)) {
            return Response.obtainError(Response.CODE_UNSUPPORTED_STORAGE, "Unsupported storage: " + usedStorage);
        }
        Server server = Server.find(serverPackage, schema);
        if (server == null) {
            return Response.obtainError(Response.CODE_NO_SERVER, "No server for " + serverPackage + "/" + schema);
        }
        try {
            Response response = server.process(new Param(stringData, bundle));
            if (response == null) {
                return Response.obtainError(Response.CODE_SERVER_ERROR, "Server returned no response");
            }
            return response;
        } catch (RuntimeException e) {
            Log.w(TAG, "server " + serverPackage + "/" + schema + " failed", e);
            return Response.obtainError(Response.CODE_SERVER_ERROR, String.valueOf(e));
        }
    }

    @Override
    public String toString() {
        return "Request{" + serverPackage + "/" + schema + ", action=" + action + ", storage=" + storage + '}';
    }

    public static class AsyncCall {
        private static Handler sHandler;
        private final Request request;

        AsyncCall(Request request) {
            this.request = request;
        }

        /** The answer is delivered once, on the main thread; a null subscriber still runs the call. */
        public void onSubscribe(final Subscriber subscriber) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    Response response = request.execute();
                    if (subscriber != null) {
                        subscriber.onResponse(response);
                    }
                }
            });
        }

        private static synchronized Handler handler() {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }
}
