/*
 * Fans each incoming binder call out to every registered ConnectCallback, in registration order.
 * Dispatch iterates over a copy taken under the lock, so callbacks run outside the lock and may
 * register or unregister during a call without breaking the loop. A static reference points to the
 * newest helper and is cleared when that helper's last callback unregisters. A null request from
 * the AOD side is replaced by a fresh NightPearlRequest before dispatch.
 */
package com.vivo.aod_keyguard;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.services.nightpearl.NightPearlRequest;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's end of the AOD connection. The AOD side drives it through the same binder contract
 * it uses for the AOD service (INightPearlInterface: add, update, invalidate, remove), plus a touch
 * and a travel-card hook; every call is handed to the registered callbacks. One helper serves every
 * plug-in instance of the process.
 */
public class AodConnectHelper extends INightPearlInterface.Stub {
    private static final String TAG = "AodConnectHelper";

    /** The helper made last, i.e. the one the AOD side connects to (null before the plug-in loads). */
    private static AodConnectHelper sCurrent;

    private final Context mContext;
    /**
     * Guarded by the instance lock; registerCallback keeps it free of nulls and duplicates.
     */
    private final List<ConnectCallback> mCallbacks = new ArrayList<>();

    /**
     * What the plug-in does for each call of the AOD side.
     */
    public interface ConnectCallback {
        /** The connection was set up again (e.g. for another user); state kept so far is stale. */
        void onReset();

        void invalidate();

        void onTpClick();

        void onHideView();

        void onAddView(NightPearlRequest nightPearlRequest);

        void onUpdateView(NightPearlRequest nightPearlRequest);

        void onUpdateSuperX(String superX);
    }

    public AodConnectHelper(Context context) {
        mContext = context;
        // Takes the class lock like getCurrent, so a reader sees the newest helper.
        synchronized (AodConnectHelper.class) {
            sCurrent = this;
        }
    }

    public static synchronized AodConnectHelper getCurrent() {
        return sCurrent;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void registerCallback(ConnectCallback callback) {
        // Null and an already registered callback are ignored, so each callback is called once per
        // event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void unregisterCallback(ConnectCallback callback) {
        // Removing an unknown callback leaves the list as it is; the static reference is still
        // cleared if the list is empty.
        mCallbacks.remove(callback);
        if (mCallbacks.isEmpty()) {
            // Takes the class lock while holding the instance lock; no shown path takes them in
            // the other order.
            synchronized (AodConnectHelper.class) {
                // Only the current helper clears the reference, so an older helper losing its
                // callbacks does not clear a newer one.
                if (sCurrent == this) {
                    sCurrent = null;
                }
            }
        }
    }

    public synchronized int getCallbackCount() {
        return mCallbacks.size();
    }

    private synchronized List<ConnectCallback> callbacks() {
        // A snapshot, so the dispatch loops do not hold the lock while callbacks run.
        return new ArrayList<>(mCallbacks);
    }

    /** The user changed: the callbacks start over. */
    public void onUserSwitched() {
        LogUtil.info(TAG, "onUserSwitched");
        for (ConnectCallback callback : callbacks()) {
            callback.onReset();
        }
    }

    /** A touch on the AOD touch zone. */
    public void onTpClick() {
        for (ConnectCallback callback : callbacks()) {
            callback.onTpClick();
        }
    }

    /** New travel-card data. */
    public void updateSuperX(String superX) {
        for (ConnectCallback callback : callbacks()) {
            callback.onUpdateSuperX(superX);
        }
    }

    @Override
    public void addView(int type, NightPearlRequest request) {
        LogUtil.info(TAG, "addView " + type);
        // The plug-in reads values from the request, so a missing one becomes the defaults.
        NightPearlRequest nightPearlRequest = request != null ? request : new NightPearlRequest();
        for (ConnectCallback callback : callbacks()) {
            callback.onAddView(nightPearlRequest);
        }
    }

    @Override
    public void removeView(int type) {
        // type is only logged: every callback hides its view whatever the type, and the other view
        // calls ignore it too.
        LogUtil.info(TAG, "removeView " + type);
        for (ConnectCallback callback : callbacks()) {
            callback.onHideView();
        }
    }

    @Override
    public void invalidateView(int type) {
        for (ConnectCallback callback : callbacks()) {
            callback.invalidate();
        }
    }

    @Override
    public void updateView(int type, NightPearlRequest request) {
        // Same null replacement as in addView.
        NightPearlRequest nightPearlRequest = request != null ? request : new NightPearlRequest();
        for (ConnectCallback callback : callbacks()) {
            callback.onUpdateView(nightPearlRequest);
        }
    }
}
