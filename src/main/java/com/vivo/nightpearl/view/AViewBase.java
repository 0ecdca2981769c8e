/*
 * The base class holds the view's context and a request that is never null at construction. Each
 * public entry point calls a fixed sequence of no-op hooks in a set order. Subclasses override
 * whichever hook names they use; the base class decides the order and how many times each hook
 * runs. mRequest is only set by the constructor here, and keeping it current is left to the
 * subclasses' hooks.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.services.nightpearl.NightPearlRequest;

/**
 * Base of every view the AOD service shows in a display's window (clock, charging reminder,
 * silent key, desk calendar, wallpaper one-shots, keyguard styles) and of the clocks these host.
 *
 * The service drives a view through a few entry points: updateRequest (new battery/message
 * state), updateContent (time tick), onShow/onHide (window shown/hidden), handleCommand
 * (a command for the shown view), exitAnimation (before a silent view goes) and release (the
 * view is removed). The previews use start/stop/resume. Each entry point runs the hooks the
 * subclasses override; the hooks do nothing here. Subclasses of different generations name the
 * same hook differently, so an entry point runs each name once.
 * A LinearLayout: the views centre their content with setGravity, and the desk calendar views
 * read their child's LinearLayout.LayoutParams.
 */
public abstract class AViewBase extends LinearLayout {
    private static final String TAG = "AViewBase";

    /** The context the view was made with (View.mContext is not visible to subclasses). */
    protected Context mContext;
    /**
     * The last state the view took over. Subclasses copy a new request into it themselves (some
     * compare the old values first).
     */
    protected NightPearlRequest mRequest;

    public AViewBase(Context context, NightPearlRequest request) {
        super(context);
        mContext = context;
        // A null request is replaced by a new default one, so mRequest starts out non-null for
        // every subclass.
        mRequest = request == null ? new NightPearlRequest() : new NightPearlRequest(request);
    }

    /** The view id (style or function) this view shows; the service compares requests with it. */
    public abstract int getOwnViewId();

    /** New state for the shown view. */
    public void updateRequest(NightPearlRequest request) {
        // The new request is passed to all three hooks before anything else. mRequest still holds
        // the previous state while they run, which lets a hook compare old and new values before
        // copying.
        updateView(request);
        onRequestUpdate(request);
        onUpdateRequest(request);
    }

    /** Time tick and settings change: refresh what is shown. */
    public void updateContent() {
        // Time is refreshed before the rest of the content, so content hooks can rely on time that
        // is already current.
        refreshTime();
        refreshContent();
    }

    /** The window became visible. */
    public void onShow() {
        LogUtil.debug(TAG, "onShow " + getOwnViewId());
        startAnimation();
    }

    /** The window is hidden. */
    public void onHide() {
        LogUtil.debug(TAG, "onHide " + getOwnViewId());
        stopAnimation();
    }

    /** A command for the shown view (touch on the AOD touch zone). */
    public void handleCommand() {
        syncTouchPoint();
        syncNotificationPosition();
    }

    /** The view is taken off its window: stop and free everything. */
    public void release() {
        LogUtil.debug(TAG, "release " + getOwnViewId());
        // Animations are stopped before they are destroyed, then the view-removal hooks run, and
        // the containers are released last, after every other hook has finished with them.
        stopAnimation();
        destroyAnimation();
        removeView();
        onRemoveView();
        onRemove();
        onViewRemoved();
        onDetach();
        onRelease();
        removeSdkView();
        releaseContainers();
    }

    /** Preview started. */
    public void start() {
        startAnimation();
    }

    /** Preview back in the foreground. */
    public void resume() {
        startAnimation();
    }

    /** Preview stopped. */
    public void stop() {
        // Stopping a preview runs pauseView before stopAnimation; start and resume both go through
        // startAnimation alone.
        pauseView();
        stopAnimation();
    }

    // Hooks.

    public void updateView(NightPearlRequest request) {
    }

    public void onRequestUpdate(NightPearlRequest request) {
    }

    public void onUpdateRequest(NightPearlRequest request) {
    }

    public void refreshTime() {
    }

    public void refreshContent() {
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void pauseView() {
    }

    public void destroyAnimation() {
    }

    public void exitAnimation() {
    }

    public void syncTouchPoint() {
    }

    public void syncNotificationPosition() {
    }

    public void updateLocation() {
    }

    public void removeView() {
    }

    public void onRemoveView() {
    }

    public void onRemove() {
    }

    public void onViewRemoved() {
    }

    public void onDetach() {
    }

    public void onRelease() {
    }

    public void removeSdkView() {
    }

    public void releaseContainers() {
    }
}
