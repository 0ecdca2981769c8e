/*
 * Carries translation, alpha and visibility; DEFAULT means no offset, full opacity, shown.
 */
package com.android.systemui.plugins

data class AodShowState(val translationX: Float, val translationY: Float, val alpha: Float, val isShow: Boolean) {
    companion object {
        val DEFAULT = AodShowState(0f, 0f, 1f, true)
    }
}
