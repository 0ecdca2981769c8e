/*
 * Resolves a resource name, type and package to its numeric id at run time through the context's
 * Resources.
 */
package utils;

import android.content.Context;

/**
 * Looks up resource ids by name, e.g. the framework's own strings.
 */
public class IdentifierUtils {
    /**
     * The id of name/type in package pkg, or 0 when there is none.
     */
    public static int getResId(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
