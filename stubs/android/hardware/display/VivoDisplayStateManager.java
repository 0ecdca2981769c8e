/*
 * Stand-in for the vendor ROM's android.hardware.display.VivoDisplayStateManager (system service
 * "vivo_display_state"), which is not in the public Android SDK. On the device it moves a display
 * between its AOD power states; there is no such display here, so it keeps the last state each
 * display was asked for.
 */
package android.hardware.display;

import android.util.SparseArray;

public class VivoDisplayStateManager {
    private final SparseArray<int[]> requestedStates = new SparseArray<>();

    /** Asks for a display state: which display, for which module (clock style), state and reason. */
    public void requestDisplayState(int displayId, int module, int state, int reason) {
        requestedStates.put(displayId, new int[]{module, state, reason});
    }
}
