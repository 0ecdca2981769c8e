/*
 * Stand-in for SystemUI's com.android.systemui.plugins.Contract: the constants of the AOD plug-in
 * contract (what part of the Config an update carries, and the host clock's time styles).
 */
package com.android.systemui.plugins;

public final class Contract {
    /** Config.rect changed. */
    public static final int TYPE_UPDATE_RECT = 1;
    /** Config.aodRootView is a new root. */
    public static final int TYPE_UPDATE_ROOT_VIEW = 2;
    /** Config.showAodWallpaperFromKeyguard (and maybe rect) changed. */
    public static final int TYPE_UPDATE_WALLPAPER = 3;
    /** Config.keyguardColor / aodColor changed. */
    public static final int TYPE_UPDATE_COLOR = 4;

    /** The host shows its own default clock. */
    public static final int TIME_STYLE_DEFAULT = 0;
    /** The host's clock follows the wallpaper style. */
    public static final int TIME_STYLE_WALLPAPER = 1;

    private Contract() {
    }
}
