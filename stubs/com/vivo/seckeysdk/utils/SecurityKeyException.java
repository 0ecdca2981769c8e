/*
 * Stand-in for the vendor security-key SDK's error (com.vivo.seckeysdk.utils.SecurityKeyException):
 * a message and an error code.
 */
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return super.toString() + " (code " + errorCode + ")";
    }
}
