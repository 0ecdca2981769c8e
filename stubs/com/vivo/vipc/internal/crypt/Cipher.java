/*
 * Stand-in for the vipc SDK's cipher hook (com.vivo.vipc.internal.crypt.Cipher): how data crossing
 * the bus is encrypted by the sender and decrypted by the receiver.
 */
package com.vivo.vipc.internal.crypt;

public interface Cipher {
    String encrypt(String data);

    String decrypt(String data);
}
