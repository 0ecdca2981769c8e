/*
 * Pairs an integer state code with a progress value. Companion constants name the codes,
 * predicates test four of them, and toString prints readable names.
 */
package com.android.systemui.plugins

class IntegrationAodState(val state: Int, val process: Float) {
    companion object {
        const val STATE_AOD: Int = 1
        const val STATE_KEYGUARD: Int = 2
        const val STATE_KEYGUARD_TO_AOD: Int = 3
        const val STATE_AOD_TO_KEYGUARD: Int = 4
        const val STATE_LAUNCHER_KEYGUARD_READY: Int = 5
        const val STATE_LAUNCHER_KEYGUARD_AOD: Int = 6
        const val STATE_LAUNCHER_KEYGUARD_AOD_BACK: Int = 7

        /**
         * Returns Any because unknown codes fall through as the raw Int; for example, 9 yields 9
         * rather than a string.
         */
        fun stateToStr(state: Int): Any {
            return when (state) {
                STATE_AOD -> "aod"
                STATE_KEYGUARD -> "keyguard"
                STATE_KEYGUARD_TO_AOD -> "keyguard_to_aod"
                STATE_AOD_TO_KEYGUARD -> "aod_to_keyguard"
                STATE_LAUNCHER_KEYGUARD_READY -> "launcher_keyguard_ready"
                STATE_LAUNCHER_KEYGUARD_AOD -> "launcher_keyguard_aod"
                STATE_LAUNCHER_KEYGUARD_AOD_BACK -> "launcher_keyguard_aod_back"
                else -> state
            }
        }
    }

    /**
     * The predicates cover only states 1 to 4; the launcher states 5 to 7 have none.
     */
    fun inAod(): Boolean {
        return state == STATE_AOD;
    }

    fun inKeyguard(): Boolean {
        return state == STATE_KEYGUARD;
    }

    fun inKeyguardToAod(): Boolean {
        return state == STATE_KEYGUARD_TO_AOD;
    }

    fun inAodToKeyguard(): Boolean {
        return state == STATE_AOD_TO_KEYGUARD;
    }

    /**
     * Uses stateToStr, so STATE_AOD with process 0.5 prints IntegrationAodState(state=aod,
     * process=0.5).
     */
    override fun toString(): String {
        return "IntegrationAodState(state=${stateToStr(state)}, process=$process)"
    }
}
