/*
 * Abstract LinearLayout base whose subclasses receive display text, colors, color mix, charging
 * and animation state, and NightPearlRequest updates through these methods. releaseView and
 * setStateLevel do nothing unless a subclass overrides them.
 */
package com.vivo.aod_keyguard.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.services.nightpearl.NightPearlRequest;

public abstract class AodKeyguardViewBase extends LinearLayout {
    protected int displayState = 0;

    public AodKeyguardViewBase(Context context) {
        super(context);
    }

    public abstract void destroyView();

    public abstract void invalidateView();

    public void releaseView() {}

    public abstract void applyColor(int color);

    public abstract void setDisplayText(String text);

    public abstract void setChargingState(boolean isCharging);

    public void setStateLevel(int level) {}

    public abstract void setColorMixRatio(float alpha);

    public abstract void onShow();

    public abstract void setAnimationState(int animationState);

    public abstract void refreshView();

    public abstract void updateView(NightPearlRequest request);
}
