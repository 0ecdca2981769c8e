/*
 * Stand-in for the vipc data bus callback (com.vivo.vipc.databus.interfaces.Subscriber): receives
 * the answer to an asynchronous request on the main thread.
 */
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

public interface Subscriber {
    void onResponse(Response response);
}
