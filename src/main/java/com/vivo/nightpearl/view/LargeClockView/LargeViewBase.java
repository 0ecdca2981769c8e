package com.vivo.nightpearl.view.LargeClockView;

import android.content.Context;

import com.vivo.nightpearl.view.AViewBase;
import com.vivo.services.nightpearl.NightPearlRequest;

public abstract class LargeViewBase extends AViewBase {


    public LargeViewBase(Context context, NightPearlRequest request) {
        super(context, request);
    }
    
    @Override
    public int getOwnViewId() {
        return 1;
    }

    /**
     * Subclasses move their clock to another on-screen position, with any transition they choose.
     */
    public abstract void updateViewLocation();

    /**
     * New state handed on by the hosting ScreenOffLargeClockView; runs AViewBase's request hooks
     * (updateView, onRequestUpdate ...) unless a clock takes it over.
     */
    public void onRequestUpdated(NightPearlRequest request) {
        updateRequest(request);
    }

    /** The clock is taken off: its position fades stop. */
    public void cancelAnimators() {
    }

    /** Shows the current time. */
    public void updateTime() {
    }

    @Override
    public void refreshTime() {
        updateTime();
    }
}
