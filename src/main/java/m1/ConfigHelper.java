/*
 * A mix of one instance method and static helpers. getInstance keeps a single instance bound to
 * the application context when there is one, so a passed-in activity is not held.
 * useContactsDialer probes the package manager for one component. The static methods query
 * UserManager or the resource configuration on every call and cache nothing.
 */
package m1;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

import com.vivo.nightpearl.utils.LogUtil;

import java.util.List;

/**
 * Device and user facts the AOD parts decide their layout and launches by. The device model facts
 * themselves live in utils.DeviceUtils; this class adds what depends on a context.
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";
    private static ConfigHelper sInstance;

    /**
     * Held for the process; useContactsDialer uses the context it is passed, not this one.
     */
    private final Context mContext;

    private ConfigHelper(Context context) {
        mContext = context;
    }

    public static synchronized ConfigHelper getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context counts; contexts passed on later calls are ignored.
            sInstance = new ConfigHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** The dialer lives in the contacts app (its TwelveKeyDialer activity) on this device. */
    public boolean useContactsDialer(Context context) {
        try {
            // getActivityInfo throws NameNotFoundException when the component is absent, so
            // reaching the next line means it exists; flags 0 ask for no extra data.
            context.getPackageManager().getActivityInfo(
                    new ComponentName("com.android.contacts", "com.android.dialer.TwelveKeyDialer"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the device can have a second user (such as the cloned-app user) at all. */
    public static boolean isSecondUserSupported() {
        return UserManager.supportsMultipleUsers();
    }

    /**
     * The id of the other user profile of the current user (e.g. the cloned-app user), or
     * UserHandle.USER_NULL when there is none.
     */
    public static int getSecondUserId(Context context) {
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            int myId = UserHandle.myUserId();
            // getUserProfiles includes the current user itself, hence the skip of myId; when there
            // are several other profiles, only the first one listed is returned.
            List<UserHandle> profiles = userManager.getUserProfiles();
            for (UserHandle profile : profiles) {
                if (profile.getIdentifier() != myId) {
                    return profile.getIdentifier();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing UserManager, falls through to USER_NULL, the same
            // answer as having no profile.
            LogUtil.error(TAG, "getSecondUserId e: " + e.getMessage());
        }
        return UserHandle.USER_NULL;
    }

    /** A small phone screen (narrowest side under 400 dp). */
    public static boolean isCompactDevice(Context context) {
        // Example: a phone at 393 dp counts as compact, and one at 411 dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 400;
    }
}
