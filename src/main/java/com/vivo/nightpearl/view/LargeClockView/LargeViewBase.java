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
}
