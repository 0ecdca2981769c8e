/*
 * Stand-in for the API interface of the obfuscated WeChat open SDK (com.b.a.a.e.c), which can't be
 * had here. a(req) sends a request to WeChat and says whether it was sent.
 */
package com.b.a.a.e;

public interface c {
    boolean a(com.b.a.a.c.d.a_2 req);
}
