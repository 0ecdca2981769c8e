/*
 * Stand-in for a request class of the obfuscated WeChat open SDK (com.b.a.a.c.d.a_2: the request that
 * opens a WeChat mini program), which can't be had here. Fields as the callers set them.
 */
package com.b.a.a.c.d;

public class a_2 {
    /** user name (original id) of the mini program */
    public String c;
    /** page path to open inside the mini program */
    public String d;
    /** mini program type: 0 release, 1 test, 2 preview */
    public int e;
}
