/*
 * Chooses the SuperX card background drawable from the system icon corner level reported by
 * ThemeIconUtils. The result is a resource id for callers to set.
 */
package com.vivo.nightpearl.utils;

import com.vivo.nightpearl.R;

/**
 * Resources of the SuperX card that follow the system icon corner level, like
 * ThemeIconUtils.getFilletBackgroundFrame.
 */
public class SuperXResUtils {

    /**
     * Background image behind the card for the current fillet level. Levels 0, 2 and 3 have their
     * own image; level 1, -1 (unknown) and anything else use the base one.
     */
    public static int getBackgroundResId() {
        int backgroundId = R.drawable.super_x_os2_background;
        // The level is looked up on every call and is not cached here, so each call reflects the
        // level reported at that moment.
        switch (ThemeIconUtils.getSystemFilletLevel()) {
            case 0:
                backgroundId = R.drawable.super_x_os2_background_5;
                break;
            case 2:
                backgroundId = R.drawable.super_x_os2_background_21;
                break;
            case 3:
                backgroundId = R.drawable.super_x_os2_background_30;
                break;
            default:
                break;
        }
        return backgroundId;
    }
}
