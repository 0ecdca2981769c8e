/*
 * Wraps a SecurityKeyCipher from the seckeysdk library behind the Cipher interface, turning
 * strings into Base64 text of AES output and back again. The constructor obtains and configures
 * the library instance once. encrypt and decrypt both read that shared field and never throw,
 * because every failure path is caught and logged.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vipc.internal.crypt.Cipher;

import java.io.UnsupportedEncodingException;

public class SecurityKeyV1Cipher implements Cipher {
    /**
     * Set only by the constructor. It stays null when getInstance fails, and both conversions
     * check for that before using it.
     */
    private SecurityKeyCipher securityKeyCipher;

    SecurityKeyV1Cipher(Context context) {
        try {
            // getInstance takes the context plus a fixed key string; if it throws, the field keeps
            // its default null.
            this.securityKeyCipher = SecurityKeyCipher.getInstance(context, "AAAAfwAAAAAriflYAAEAAAAEDmZvckNvbnN0cnVjdG9yE2NvbS52aXZvLm5pZ2h0cGVhcmwQSHFtc3M2R0hJSmZTTEpNNQlFbmZvcmNpbmcteyJwcm90ZWN0aW9uVGhyZWFkTW9kZSI6MSwic2VjdXJpdHlNb2RlIjoxOTV9AA");
            // If this call throws, the instance has already been assigned, so later calls still
            // use it with whatever mode it had.
            this.securityKeyCipher.setCipherMode(4);
        } catch (SecurityKeyException e) {
            LogUtil.debug("SecurityKeyV1Cipher", "CipherHolder: SecurityKeyException e=" + e);
        } catch (Exception e2) {
            LogUtil.debug("SecurityKeyV1Cipher", "CipherHolder: Exception e=" + e2);
        } catch (NoSuchMethodError e3) {
            // NoSuchMethodError and other Errors are caught too, so a library missing these
            // methods at run time still lets construction complete.
            LogUtil.debug("SecurityKeyV1Cipher", "CipherHolder: NoSuchMethodError e=" + e3);
        } catch (Error e4) {
            LogUtil.debug("SecurityKeyV1Cipher", "CipherHolder: Error e=" + e4);
        }
    }

    @Override
    public String encrypt(String data) {
        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the library.
        if (TextUtils.isEmpty(data)) {
            LogUtil.debug("SecurityKeyV1Cipher", "encrypt: data=null");
            return data;
        } else if (this.securityKeyCipher == null) {
            LogUtil.debug("SecurityKeyV1Cipher", "encrypt: mSecurityKeyCipher=null");
            return data;
        } else {
            try {
                // Encodes the text as UTF-8, passes it with the argument 1 to aesEncrypt, then
                // Base64-encodes the result with DEFAULT flags, which insert line breaks into long
                // output.
                return new String(Base64.encode(this.securityKeyCipher.aesEncrypt(data.getBytes("UTF-8"), 1), 0));
            } catch (SecurityKeyException e) {
                LogUtil.debug("SecurityKeyV1Cipher", "encrypt: SecurityKeyException e=" + e);
            } catch (UnsupportedEncodingException e2) {
                LogUtil.debug("SecurityKeyV1Cipher", "encrypt: UnsupportedEncodingException e=" + e2);
            } catch (Exception e3) {
                LogUtil.debug("SecurityKeyV1Cipher", "encrypt: Exception e=" + e3);
            } catch (NoSuchMethodError e4) {
                LogUtil.debug("SecurityKeyV1Cipher", "encrypt: NoSuchMethodError e=" + e4);
            } catch (Error e5) {
                LogUtil.debug("SecurityKeyV1Cipher", "decrypt: Error e=" + e5);
            }
            return data;
        }
    }

    @Override
    public String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            LogUtil.debug("SecurityKeyV1Cipher", "decrypt: data=null");
            return data;
        } else if (this.securityKeyCipher == null) {
            LogUtil.debug("SecurityKeyV1Cipher", "decrypt: mSecurityKeyCipher=null");
            return data;
        } else {
            try {
                // Base64.decode with DEFAULT flags accepts the line breaks that encrypt may add;
                // malformed input makes decode throw IllegalArgumentException, which the Exception
                // clause catches.
                byte[] decryptedData = this.securityKeyCipher.aesDecrypt(Base64.decode(data, 0));
                if (decryptedData != null) {
                    // The string is built with the platform default charset.
                    return new String(decryptedData);
                }
                // A null result from aesDecrypt is treated like a failure, and the input is handed
                // back.
                return data;
            } catch (SecurityKeyException e) {
                LogUtil.debug("SecurityKeyV1Cipher", "decrypt: SecurityKeyException e=" + e);
            } catch (Exception e2) {
                LogUtil.debug("SecurityKeyV1Cipher", "decrypt: Exception e=" + e2);
            } catch (NoSuchMethodError e3) {
                LogUtil.debug("SecurityKeyV1Cipher", "decrypt: NoSuchMethodError e=" + e3);
            } catch (Error e4) {
                LogUtil.debug("SecurityKeyV1Cipher", "decrypt: Error e=" + e4);
            }
            return data;
        }
    }
}
