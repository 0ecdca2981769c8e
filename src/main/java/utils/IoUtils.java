/*
 * Closes resources without letting a failure in close reach the caller, so it fits in finally
 * blocks.
 */
package utils;

import java.io.Closeable;

/**
 * Stream helpers for the downloader.
 */
public class IoUtils {
    /**
     * Closes a stream or an HTTP response, ignoring null and any failure while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only Exceptions are swallowed. An Error thrown by close still propagates.
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is being dropped anyway
        }
    }
}
