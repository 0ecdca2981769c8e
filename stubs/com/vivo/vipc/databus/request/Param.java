/*
 * Stand-in for the vipc data bus request parameters (com.vivo.vipc.databus.request.Param): the body
 * a Server receives from a client's Request, as a string or a Bundle.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;

public class Param {
    private final String stringData;
    private final Bundle bundle;

    Param(String stringData, Bundle bundle) {
        this.stringData = stringData;
        this.bundle = bundle;
    }

    public String getStringData() {
        return stringData;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return "Param{stringData=" + stringData + ", bundle=" + bundle + '}';
    }
}
