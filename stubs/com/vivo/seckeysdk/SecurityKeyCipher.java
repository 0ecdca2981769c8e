/*
 * Stand-in for the vendor security-key SDK cipher (com.vivo.seckeysdk.SecurityKeyCipher). The real
 * cipher uses a device-held key service that can't be had here, so this one refuses plainly: no
 * instance can be made, and every operation fails with SecurityKeyException. The token passed to
 * getInstance is not read.
 */
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

public class SecurityKeyCipher {
    /** Error code: the security key service is not available on this device. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private SecurityKeyCipher() {
    }

    public static SecurityKeyCipher getInstance(Context context, String token) throws SecurityKeyException {
        throw unavailable();
    }

    public void setCipherMode(int mode) throws SecurityKeyException {
        throw unavailable();
    }

    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        throw unavailable();
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        throw unavailable();
    }

    private static SecurityKeyException unavailable() {
        return new SecurityKeyException("Security key service is not available", ERROR_SERVICE_UNAVAILABLE);
    }
}
