/*
 * Shared base for the one-shot wallpaper clock views: each subclass gets its own
 * ClockResourceHelper and reports that helper's default location.
 */
package com.vivo.nightpearl.view.WallPaperOneShot;

import android.content.Context;

import com.vivo.nightpearl.view.AViewBase;
import com.vivo.services.nightpearl.NightPearlRequest;

import clock.ClockResourceHelper;

public abstract class BaseOneShotView extends AViewBase {
    protected ClockResourceHelper clockHelper = new ClockResourceHelper();

    public BaseOneShotView(Context context, NightPearlRequest request) {
        super(context, request);
    }

    public int[] getDefaultLocation() {
        return clockHelper.getDefaultLocation();
    }
}
