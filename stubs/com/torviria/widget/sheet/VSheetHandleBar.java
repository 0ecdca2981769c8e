/*
 * Stand-in for the vendor widget library's sheet handle bar (com.torviria.widget.sheet), which
 * can't be had: the grip at the top of a sheet. It looks pressed while the sheet is dragged, and a
 * click (or the accessibility long-click) toggles the sheet between expanded and collapsed.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VSheetHandleBar extends View {
    private VBottomSheetBehavior<?> behavior;

    public VSheetHandleBar(Context context) {
        this(context, null);
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
        setOnLongClickListener(v -> {
            toggle();
            return true;
        });
    }

    public void setBehavior(VBottomSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    public void setState(int state) {
        setPressed(state == VBottomSheetBehavior.STATE_DRAGGING);
    }

    private void toggle() {
        if (behavior == null) {
            return;
        }
        behavior.setState(behavior.getState() == VBottomSheetBehavior.STATE_EXPANDED
                ? VBottomSheetBehavior.STATE_COLLAPSED : VBottomSheetBehavior.STATE_EXPANDED);
    }
}
