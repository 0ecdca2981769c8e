/*
 * Stand-in for SystemUI's plug-in interface com.android.systemui.plugins.IntegrationAodPlugin (the
 * keyguard/AOD integration point SystemUI loads AOD plug-ins through), which ships only inside
 * SystemUI. It declares the calls SystemUI makes on the plug-in and the callback the plug-in uses
 * to talk back; a host (SystemUI, or an example standing in for it) implements Callback.
 */
package com.android.systemui.plugins;

import android.content.Context;
import android.graphics.Rect;

public interface IntegrationAodPlugin {

    /** Called once after loading: sysuiContext is the host's context, pluginContext the plug-in's. */
    void onCreate(Context sysuiContext, Context pluginContext);

    /** The host hands over its root view (config.getAodRootView()) and its callback. */
    void onCreateAodElement(Config config, Callback callback);

    /** One part of the config changed; type is one of Contract.TYPE_UPDATE_*. */
    void onUpdateAodElement(int type, Config config);

    /** The root view is going away. */
    void onDestroyAodElement();

    /** The plug-in is unloaded. */
    void onDestroy();

    /** The keyguard/AOD state went from oldState (null at first) to newState. */
    void onKeyguardAodStateChanged(IntegrationAodState oldState, IntegrationAodState newState);

    /** Alpha of the host's AOD-off mask, 0 (transparent) to 1 (opaque). */
    void onUpdateAodOffMaskAlpha(float alpha);

    /** A double tap on the screen at x, y (screen pixels). */
    void onDoubleClickPoint(int x, int y);

    /** What the plug-in tells the host. */
    interface Callback {
        /** Where and how the plug-in's content is shown (translation, alpha, shown or not). */
        void onAodShowStateChanged(AodShowState state);

        /** The plug-in asks the host to redraw the AOD after delayMillis. */
        void requestAodUpdate(long delayMillis);

        /** Which time style the host's own clock should use: Contract.TIME_STYLE_*. */
        void updateAodTimeStyle(int timeStyle);

        /** Screen bounds of the notification icons, for the host's touch handling. */
        void updateAodNotificationLocation(Rect bounds);
    }
}
