/*
 * Compares a file's MD5 digest with an expected hex string. verify checks the inputs, md5Hex
 * streams the file through MessageDigest, and a mismatch or any failure ends as false.
 */
package utils;

import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * MD5 checks of downloaded files.
 */
public class Md5Utils {
    private static final String TAG = "Md5Utils";

    /**
     * True when the file's MD5 (hex) equals the expected one, case ignored. A missing file, an
     * empty expected value or a read failure gives false.
     */
    public static boolean verify(String expectedMd5, File file) {
        if (expectedMd5 == null || expectedMd5.isEmpty() || file == null || !file.isFile()) {
            return false;
        }
        String actual = md5Hex(file);
        // The expected value is trimmed and compared without case, so surrounding spaces or
        // upper-case letters still match the lower-case digest. A null digest comes from a failed
        // read and never matches.
        boolean same = actual != null && actual.equalsIgnoreCase(expectedMd5.trim());
        if (!same) {
            LogUtil.warn(TAG, "verify mismatch: expected " + expectedMd5 + " actual " + actual);
        }
        return same;
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file can't be read.
     */
    private static String md5Hex(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so its size doesn't drive memory use. Only the
            // bytes actually read go into the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns each byte into 0..255, so it prints as exactly two digits: 0x0a
                // gives "0a" and -1 gives "ff".
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.error(TAG, "md5 of " + file.getAbsolutePath() + " failed: " + e);
            return null;
        } finally {
            // Runs on both success and failure. in is still null when the digest or the stream
            // could not be created, and closeQuietly skips null.
            IoUtils.closeQuietly(in);
        }
    }
}
