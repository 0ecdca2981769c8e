/*
 * Process-wide singleton that stores one Context, set by init; a later init call replaces it.
 */
package calendar.common.context;

import android.content.Context;

/**
 * Keeps the application context for the calendar SDK's parts that have none at hand.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Prefers the application context so the holder does not keep an activity alive, and falls
        // back to the given context when that is null; the argument must be non-null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
