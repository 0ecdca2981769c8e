/*
 * Groups the AOD root view with a mutable rect, colors and wallpaper flag; both colors default to
 * white.
 */
package com.android.systemui.plugins

import android.graphics.Color
import android.graphics.Rect
import android.widget.FrameLayout

data class Config(
    val aodRootView: FrameLayout,
    var rect: Rect = Rect(),
    var keyguardColor : Int = Color.WHITE,
    var aodColor: Int = Color.WHITE,
    var showAodWallpaperFromKeyguard: Boolean = false,
)
