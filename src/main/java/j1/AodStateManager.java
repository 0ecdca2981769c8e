/*
 * Process-wide holder of AOD flags that the plug-in's parts share. getInstance creates the one
 * instance lazily under the class lock. The flags are volatile fields, so readers on other threads
 * see the latest write without locking. The showing flag drives both isScreenOff and
 * shouldQueryBattery. The pending flag is raised through setKeyguardStateChanged, and
 * isInterrupted reports its inverse. The wallpaper fields are filled only by updateWallpaperState.
 */
package j1;

import android.content.Context;
import android.provider.Settings;

import com.vivo.nightpearl.utils.LogUtil;

/**
 * State the AOD plug-in's parts share in the process: whether the AOD content is showing, whether
 * a keyguard state change still waits for its effect to play, the last battery level and the
 * wallpaper settings.
 */
public class AodStateManager {
    private static final String TAG = "AodStateManager";
    private static AodStateManager sInstance;

    private volatile boolean mAodShowing = false;
    /** Set by a keyguard state change, cleared once the wallpaper effect started playing. */
    private volatile boolean mAnimationPending = false;
    /** -1 until a level is known. */
    private volatile int mBatteryPercent = -1;
    /**
     * Unlike the flags above these two are not volatile; if the second read throws, the first may
     * already have been updated.
     */
    private int mReverseSupport = 0;
    private String mWallpaperApplyInfo;

    private AodStateManager() {
    }

    /**
     * Synchronized on the class, so two threads can never both create an instance.
     */
    public static synchronized AodStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AodStateManager();
        }
        return sInstance;
    }

    public boolean isAodShowing() {
        return mAodShowing;
    }

    public void setAodShowing(boolean showing) {
        mAodShowing = showing;
    }

    /**
     * While the AOD shows, the screen is off for the user.
     */
    public boolean isScreenOff() {
        return mAodShowing;
    }

    /**
     * Writes the same flag as setAnimationPending: passing true marks the effect as still to play.
     */
    public void setKeyguardStateChanged(boolean changed) {
        mAnimationPending = changed;
    }

    public void setAnimationPending(boolean pending) {
        mAnimationPending = pending;
    }

    /**
     * True when the effect already played since the last keyguard state change, so an invalidate
     * shows the still frame instead of playing again.
     */
    public boolean isInterrupted() {
        // Starts as true because mAnimationPending starts false, so before any keyguard change an
        // invalidate shows the still frame.
        return !mAnimationPending;
    }

    public int getBatteryPercent() {
        return mBatteryPercent;
    }

    public void setBatteryPercent(int percent) {
        mBatteryPercent = percent;
    }

    /**
     * The battery level is read from the system when none is known or the AOD is not showing (the
     * AOD side only sends levels while it shows).
     */
    public boolean shouldQueryBattery() {
        // Example: with a known level of 57 and the AOD hidden this gives true; with 57 and the
        // AOD showing it gives false; with -1 it always gives true.
        return mBatteryPercent < 0 || !mAodShowing;
    }

    /** Rereads the live-wallpaper settings the lock screen writes. */
    public void updateWallpaperState(Context context) {
        try {
            // Missing settings read as 0 and null.
            mReverseSupport = Settings.Secure.getInt(context.getContentResolver(), "livewallpaper_reverse_support", 0);
            mWallpaperApplyInfo = Settings.Secure.getString(context.getContentResolver(), "wallpaper_apply_info_lock");
        } catch (Exception e) {
            LogUtil.error(TAG, "updateWallpaperState e: " + e.getMessage());
        }
        // Logged after the try, so when a read failed the log shows the values left from before.
        LogUtil.info(TAG, "updateWallpaperState reverse=" + mReverseSupport + " applyInfo=" + mWallpaperApplyInfo);
    }
}
