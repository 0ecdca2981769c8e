/*
 * Stand-in for the vipc SDK's cipher holder (com.vivo.vipc.internal.crypt.CipherHolder): the one
 * Cipher the bus uses; without one, data travels as it is.
 */
package com.vivo.vipc.internal.crypt;

public class CipherHolder {
    private static volatile Cipher sCipher;

    public static void setCipher(Cipher cipher) {
        sCipher = cipher;
    }

    public static String encrypt(String data) {
        Cipher cipher = sCipher;
        return cipher != null ? cipher.encrypt(data) : data;
    }

    public static String decrypt(String data) {
        Cipher cipher = sCipher;
        return cipher != null ? cipher.decrypt(data) : data;
    }
}
