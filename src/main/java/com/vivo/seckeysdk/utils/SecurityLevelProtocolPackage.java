/*
 * Decodes a Base64 entry into a binary header and checks its declared length, CRC32 and version.
 * It then reads a cipher mode and a chain of length-prefixed fields that must carry the expected
 * tag and a matching package name. The two public builders differ only in the tag they require,
 * FOR_CONSTRUCTOR or FOR_METHOD. Construction runs readHeaderLength, verifyCrc and
 * parseHeaderFields in that order, and a failed check throws SecurityKeyException.
 * resolveCipherModeForMethod keeps parsed packages in a static cache keyed by entry text and
 * returns their cipher mode, or 4 when parsing fails.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.CRC32;

import bytes.ByteUtils;

import securitylog.SecurityLogger;

public class SecurityLevelProtocolPackage {

    /**
     * Expected tag values: the header's tag field must equal the one passed by the builder that
     * was used.
     */
    public static String FOR_CONSTRUCTOR = "forConstructor";
    public static String FOR_METHOD = "forMethod";
    /**
     * Charset used to decode every string field taken from the header bytes.
     */
    String charset = "UTF-8";
    private int version = 0;
    /**
     * Both builders pass true, so the CRC is checked for every package they create.
     */
    private boolean crcEnabled = true;
    private byte[] headerBytes = null;
    private String tag = "";
    private String protocolPackageName = "";
    private String protocolValue = "";
    private String tailTag = "";
    private byte[] payloadBytes = new byte[0];
    private byte[] trailerBytes = new byte[0];
    private String expectedPackageName;
    private Context context;
    private int cipherMode;
    /**
     * Keyed by the raw entry text and filled only with packages that parsed without throwing, so a
     * failing key is parsed again on every call.
     */
    private static HashMap packageCache = new HashMap();


    private SecurityLevelProtocolPackage(Context context, String expectedPackageName, byte[] headerBytes, boolean crcEnabled,
                                         String forConstructor) throws SecurityKeyException {
        // Empty input is rejected before any offset is read.
        if (headerBytes == null || headerBytes.length == 0) {
            throw new SecurityKeyException("Entry body must not be empty", 1000);
        }
        this.context = context;
        this.expectedPackageName = expectedPackageName;
        this.headerBytes = headerBytes;
        this.crcEnabled = crcEnabled;
        // Parsing runs inside the constructor, so no instance is returned when a check throws; an
        // encoding failure is only logged, leaving later fields at their defaults.
        parseHeader(forConstructor);
    }

    public static int resolveCipherModeForMethod(Context context, String key) {
        try {
            SecurityLevelProtocolPackage packageBlock = (SecurityLevelProtocolPackage) packageCache.get(key);
            if (packageBlock == null) {
                // A null expected package name means the header's package name must equal the
                // app's own package name.
                packageBlock = buildProtocolPackageForMethod(context, null, key);
                packageCache.put(key, packageBlock);
            }
            int cipherMode = packageBlock.getCipherMode();
            SecurityLogger.info("SecurityKey", "resetVivoCipher buildProtocolPackageForMethod cipherMode=" +
                    cipherMode + ",mode=" + SecurityKeyCipher.modeToString(cipherMode));
            return cipherMode;
        } catch (SecurityKeyException e) {
            SecurityLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            // Any SecurityKeyException, including the one wrapping invalid Base64, is reported as
            // cipher mode 4 and nothing is cached.
            return 4;
        }
    }

    public static SecurityLevelProtocolPackage buildProtocolPackageForConstructor(Context context, String packageName, String entryText)
            throws SecurityKeyException {
        try {
            // Flags 3 combine NO_PADDING and NO_WRAP; Base64.decode throws
            // IllegalArgumentException on malformed text, which is rethrown as
            // SecurityKeyException code -1000.
            return createProtocolPackage(context, packageName, Base64.decode(entryText, 3), true, FOR_CONSTRUCTOR);
        } catch (IllegalArgumentException e) {
            SecurityLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
    }

    private static SecurityLevelProtocolPackage createProtocolPackage(Context context, String expectedPackageName, byte[] headerBytes, boolean crcEnabled,
                                                                      String forConstructor) throws SecurityKeyException {
        return new SecurityLevelProtocolPackage(context, expectedPackageName, headerBytes, crcEnabled, forConstructor);
    }

    public static SecurityLevelProtocolPackage buildProtocolPackage(Context context, String entryText) throws SecurityKeyException {
        // Same as the constructor builder with no expected package name, so the header must name
        // this app exactly.
        return buildProtocolPackageForConstructor(context, null, entryText);
    }

    /**
     * Works like buildProtocolPackageForConstructor but requires the FOR_METHOD tag.
     */
    public static SecurityLevelProtocolPackage buildProtocolPackageForMethod(Context context, String packageName, String entryText)
            throws SecurityKeyException {
        try {
            return createProtocolPackage(context, packageName, Base64.decode(entryText, 3), true, FOR_METHOD);
        } catch (IllegalArgumentException e) {
            SecurityLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
    }

    /**
     * Maps 0, 1 and 2 to the names of the first three ProtectionThreadMode constants, whose
     * ordinals are the same; any other value gives UNKNOWN.
     */
    public static String protectionModeToString(int protectionMode) {
        switch (protectionMode) {
            case 0:
                return "NONE";
            case 1:
                return "SDK_PROTECTION";
            case 2:
                return "APP_PROTECTION";
            default:
                return "UNKNOWN";
        }
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    protected void parseHeader(String forConstructor) throws SecurityKeyException {
        // Order matters: readHeaderLength requires at least 12 bytes, which verifyCrc relies on to
        // size its data copy.
        readHeaderLength();
        verifyCrc();
        try {
            parseHeaderFields(forConstructor);
        } catch (UnsupportedEncodingException e) {
            SecurityLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
    }

    public void setPayloadBytes(byte[] payloadBytes) {
        this.payloadBytes = payloadBytes;
    }

    public byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    protected void parseHeaderFields(String forConstructor) throws SecurityKeyException, UnsupportedEncodingException {
        // Only version 1 is accepted; any other value throws code 181.
        int version = readVersion();
        if (version != 1) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + String.valueOf(getClass()), 181);
        }
        setVersion(version);
        byte[] headerBytes = getHeaderBytes();
        // Bytes 0-3 hold the length, 4-11 the CRC, 12-13 the version and 14-17 the cipher mode,
        // all before the variable fields.
        if (headerBytes.length < 17) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        // cipher mode: 4 bytes at offset 14
        byte[] cipherModeBytes = new byte[4];
        System.arraycopy(headerBytes, 14, cipherModeBytes, 0, 4);
        setCipherMode(Integer.valueOf(ByteUtils.bytesToInt(cipherModeBytes)));

        // the following fields are each one length byte followed by the data
        Integer tagLength = ByteUtils.bytesToInt(new byte[]{headerBytes[18]});
        byte[] tagBytes = new byte[tagLength.intValue()];
        if (headerBytes.length < tagLength.intValue() + 18) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 19, tagBytes, 0, tagLength);
        String tagValue = new String(tagBytes, this.charset);
        // The tag must equal the value the builder passed, so an entry made for one builder is
        // rejected by the other.
        if (forConstructor.equals(tagValue)) {
            setTag(tagValue);
        } else {
            throw new SecurityKeyException("Unsupported tag=" + tagValue + " for this Header + " + String.valueOf(getClass()), 181);
        }

        // The package name's length byte follows the tag at 19 + tagLength; with a 9-byte tag that
        // is byte 28, and the name starts at byte 29.
        Integer packageNameLength = ByteUtils.bytesToInt(new byte[]{headerBytes[19 + tagLength.intValue()]});
        byte[] packageNameBytes = new byte[packageNameLength.intValue()];
        if (headerBytes.length < 19 + packageNameLength.intValue()) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, tagLength.intValue() + 20, packageNameBytes, 0, packageNameLength);
        String protocolPackageName = new String(packageNameBytes, this.charset);

        String appPackageName = this.context.getPackageName();
        // With no expected name the header must name this app exactly; with one, the header's name
        // must be a prefix of it, so "com.example" matches an expected "com.example.app".
        if (TextUtils.isEmpty(this.expectedPackageName)) {
            if (appPackageName.equals(protocolPackageName)) {
                setProtocolPackageName(protocolPackageName);
            } else {
                throw new SecurityKeyException("Unsupported protocol_packageName of:" + protocolPackageName + " for this Header + " + String.valueOf(getClass()) + ",expected to be app_packageName=" + appPackageName + ", but " + protocolPackageName, 181);
            }
        } else if (this.expectedPackageName.startsWith(protocolPackageName)) {
            setProtocolPackageName(protocolPackageName);
        } else {
            throw new SecurityKeyException("Unsupported protocol_packageName of:" + protocolPackageName + " for this Header + " + String.valueOf(getClass()) + ",expected to be " + this.expectedPackageName + ", but " + protocolPackageName, 181);
        }

        // The value's length byte sits at 20 plus the tag and name lengths, and its text starts
        // one byte later.
        Integer valueLength = ByteUtils.bytesToInt(new byte[]{headerBytes[20 + tagLength.intValue() + packageNameLength.intValue()]});
        byte[] valueBytes = new byte[valueLength.intValue()];
        if (headerBytes.length < 21 + tagLength.intValue() + packageNameLength.intValue() + valueLength.intValue()) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, tagLength.intValue() + 21 + packageNameLength.intValue(), valueBytes, 0, valueLength);
        setProtocolValue(new String(valueBytes, this.charset));

        // the remaining fields are optional
        int nextIndex = tagLength.intValue() + 21 + packageNameLength.intValue() + valueLength.intValue();
        if (nextIndex >= headerBytes.length) {
            return;
        }

        // Tail tag: length byte at nextIndex, data from nextIndex + 1.
        Integer tailTagLength = ByteUtils.bytesToInt(new byte[]{headerBytes[nextIndex]});
        byte[] tailTagBytes = new byte[tailTagLength.intValue()];
        if (headerBytes.length < 21 + tagLength.intValue() + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue()) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, tagLength.intValue() + 22 + packageNameLength.intValue() + valueLength.intValue(), tailTagBytes, 0, tailTagLength);
        setTailTag(new String(tailTagBytes, this.charset));

        // The payload's length byte follows the tail tag, and the payload bytes replace the
        // default empty array.
        nextIndex = tagLength.intValue() + 22 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue();
        if (nextIndex >= headerBytes.length) {
            return;
        }

        Integer payloadLength = ByteUtils.bytesToInt(new byte[]{headerBytes[tagLength.intValue() + 22 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue()]});
        byte[] payloadBytes = new byte[payloadLength.intValue()];
        if (headerBytes.length < 22 + tagLength.intValue() + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue() + payloadLength.intValue()) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, tagLength.intValue() + 23 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue(), payloadBytes, 0, payloadLength);
        setPayloadBytes(payloadBytes);

        // The trailer is the last field read; any bytes after it are not parsed.
        nextIndex = tagLength.intValue() + 23 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue() + payloadLength.intValue();
        if (nextIndex >= headerBytes.length) {
            return;
        }

        Integer trailerLength = ByteUtils.bytesToInt(new byte[]{headerBytes[tagLength.intValue() + 23 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue() + payloadLength.intValue()]});
        byte[] trailerBytes = new byte[trailerLength.intValue()];
        if (headerBytes.length < 23 + tagLength.intValue() + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue() + payloadLength.intValue() + trailerLength.intValue()) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, tagLength.intValue() + 24 + packageNameLength.intValue() + valueLength.intValue() + tailTagLength.intValue() + payloadLength.intValue(), trailerBytes, 0, trailerLength);
        setTrailerBytes(trailerBytes);
    }

    public void setTrailerBytes(byte[] trailerBytes) {
        this.trailerBytes = trailerBytes;
    }

    public boolean verifyCrc() throws SecurityKeyException {
        // When disabled, the header is accepted without computing a checksum.
        if (!this.crcEnabled) {
            return true;
        }
        byte[] headerBytes = this.headerBytes;
        if (headerBytes == null) {
            throw new SecurityKeyException("The haeder bytes must not be empty", 181);
        }
        // CRC32 stored in bytes 4..11, computed over everything from byte 12
        byte[] crcBytes = new byte[8];
        // Sized from readHeaderLength's 12-byte minimum; a header of exactly 12 bytes gives an
        // empty data array, whose CRC32 is 0.
        byte[] dataBytes = new byte[headerBytes.length - 12];
        System.arraycopy(headerBytes, 4, crcBytes, 0, 8);
        System.arraycopy(this.headerBytes, 12, dataBytes, 0, headerBytes.length - 12);

        // The stored value is read from 8 bytes as a long and compared with CRC32.getValue(),
        // which lies in 0 to 2^32 - 1; a mismatch throws code 1000.
        long expectedCrc = ByteUtils.bytesToLong(crcBytes);
        CRC32 crc = new CRC32();
        crc.update(dataBytes);
        long actualCrc = crc.getValue();
        if (expectedCrc != actualCrc) {
            throw new SecurityKeyException("header data verify failed，expect the CRC for " + expectedCrc + " but get" + actualCrc, 1000);
        }
        return true;
    }

    protected int readHeaderLength() throws SecurityKeyException {
        // The 12-byte minimum covers the length and CRC fields that are read next.
        if (headerBytes.length < 12) {
            throw new SecurityKeyException("Entry length too short:" + headerBytes.length, 181);
        }
        byte[] lengthBytes = new byte[4];
        System.arraycopy(headerBytes, 0, lengthBytes, 0, 4);
        // The declared length must be positive and no larger than the actual array; for example,
        // 40 bytes with a declared length of 48 throws.
        int headerLength = ByteUtils.bytesToInt(lengthBytes);
        if (headerLength <= 0) {
            throw new SecurityKeyException("Illegal header length:" + headerLength, 181);
        }
        if (headerBytes.length < headerLength) {
            throw new SecurityKeyException("Header length great than entry length,entry length:" + headerBytes.length + ",header length:" + headerLength, 181);
        }
        return headerLength;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected int readVersion() throws SecurityKeyException {
        // The version occupies bytes 12-13, right after the CRC, so it and every later field fall
        // inside the checksummed data.
        byte[] lengthBytes = new byte[2];
        System.arraycopy(headerBytes, 12, lengthBytes, 0, 2);
        return ByteUtils.bytesToInt(lengthBytes);
    }

    public void setProtocolPackageName(String protocolPackageName) {
        this.protocolPackageName = protocolPackageName;
    }

    public int getCipherMode() {
        return this.cipherMode;
    }

    public void setProtocolValue(String protocolValue) {
        this.protocolValue = protocolValue;
    }

    public String getTailTag() {
        return this.tailTag;
    }

    public void setTailTag(String tailTag) {
        this.tailTag = tailTag;
    }

    public byte[] getPayloadBytes() {
        return this.payloadBytes;
    }

    /**
     * END follows the three protection modes, and protectionModeToString has no case for its
     * ordinal.
     */
    public enum ProtectionThreadMode {
        NONE,
        SDK_PROTECTION,
        APP_PROTECTION,
        END
    }


}
