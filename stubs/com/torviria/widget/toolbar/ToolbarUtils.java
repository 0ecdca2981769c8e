/*
 * Stand-in for the vendor widget library's toolbar colour helper (com.torviria.widget.toolbar),
 * which can't be had: the edit bar takes the system colours when the toolbar follows them, else
 * its default colours.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;

class ToolbarUtils {
    static void updateEditLayoutColor(Context context, VToolbar toolbar, VEditLayout editLayout) {
        VThemeIconUtils.applySystemColor(context, toolbar.isFollowSystemColor(), editLayout);
    }
}
