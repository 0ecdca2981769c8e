/*
 * Tells whether a collection is null or has no elements, so callers need no separate null check.
 */
package util;

import java.util.Collection;

/**
 * Checks on collections.
 */
public class CollectionUtils {
    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
