/*
 * Stand-in for the vipc data bus string body (com.vivo.vipc.databus.request.StringBody).
 */
package com.vivo.vipc.databus.request;

public class StringBody {
    private final String content;

    private StringBody(String content) {
        this.content = content;
    }

    public static StringBody create(String content) {
        return new StringBody(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return String.valueOf(content);
    }
}
