/*
 * Reaches death-notification hooks on a system manager object, fetched from the app context,
 * through reflected methods. getInstance creates the one helper on its first call. The register
 * and unregister methods then invoke those methods, guarded by a registered flag.
 */
package com.vivo.nightpearl.utils;

import android.os.IBinder;

import com.vivo.content.VivoContext;
import com.vivo.nightpearl.AODApplication;

import java.lang.reflect.Method;

public class NightPearlManagerHelper {

    private static NightPearlManagerHelper instance;

    private Object manager;

    private Method onDrawFinishedMethod;

    private Method linkToDeathMethod;

    private Method unlinkToDeathMethod;

    private boolean registered = false;

    private NightPearlManagerHelper() {
        try {
            // Any failure here is swallowed, leaving the failing field and those after it null.
            // Later invokes then throw, and their own catch logs the error.
            manager = AODApplication.getAppContext().getSystemService(VivoContext.NIGHT_PEARL_MANAGER);
            onDrawFinishedMethod = manager.getClass().getDeclaredMethod("onDrawFinished");
            linkToDeathMethod = manager.getClass().getDeclaredMethod("linkToDeath", IBinder.DeathRecipient.class,
                    int.class);
            unlinkToDeathMethod = manager.getClass().getDeclaredMethod("unlinkToDeath", IBinder.DeathRecipient.class,
                    int.class);
        } catch (Exception e) {
        }
    }

    public static NightPearlManagerHelper getInstance() {
        return null == instance ? instance = new NightPearlManagerHelper() : instance;
    }

    public void registerDeathRecipient(IBinder.DeathRecipient recipient) {
        if (registered) {
            return;
        }
        // The flag flips before the call, so a failed link still counts as registered. A second
        // recipient is ignored until unregister runs.
        registered = true;
        try {
            linkToDeathMethod.invoke(manager, recipient, 0);
        } catch (Exception e) {
            LogUtil.logThrowable("NightPearlManagerUtils", e);
        }
    }

    public void unregisterDeathRecipient(IBinder.DeathRecipient recipient) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            unlinkToDeathMethod.invoke(manager, recipient, 0);
        } catch (Exception e) {
            LogUtil.logThrowable("NightPearlManagerUtils", e);
        }
    }
}
