/*
 * Status code and message fields shared by the response beans extending this class.
 */
package com.vivo.nightpearl.network.bean;

public class ResponseBase {
    public int stat;
    public String msg;
}
