/*
 * Stand-in for the vendor widget library's toolbar layout helper that VEditLayout calls as
 * AlertDialogBuilder (com.torviria.widget.toolbar), which can't be had: the edit title's text size
 * (larger on pads) and a relayout of the bar.
 */
package com.torviria.widget.toolbar;

import com.vivo.nightpearl.utils.ScreenUtils;

class AlertDialogBuilder {
    static int getCenterTitleTextSizeRes(VToolbar toolbar) {
        return ScreenUtils.isPadOrTablet() ? R.dimen.torviria_vtoolbar_padtablet_center_title_text_size_rom13_5
                : R.dimen.torviria_vtoolbar_center_title_text_size_rom13_5;
    }

    static void refreshToolbar(VToolbar toolbar) {
        if (toolbar != null) {
            toolbar.requestLayout();
            toolbar.invalidate();
        }
    }
}
