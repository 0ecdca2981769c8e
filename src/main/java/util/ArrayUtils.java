/*
 * Tells whether an Object array is null or has no elements.
 */
package util;

/**
 * Checks on arrays.
 */
public class ArrayUtils {
    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
