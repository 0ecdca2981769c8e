/*
 * Makes a view announce itself to accessibility services as clickable, with the full-screen
 * preview tip as its description, and turns an accessibility click into a plain performClick so
 * the view's own click listener runs.
 */
package com.vivo.nightpearl.settings;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.nightpearl.R;

class AccessibilityClickDelegate extends AccessibilityDelegateCompat {
    final DeskCalendarStylePreviewActivity activity;

    AccessibilityClickDelegate(DeskCalendarStylePreviewActivity activity) {
        this.activity = activity;
    }

    private void performClickAction(View view) {
        view.performClick();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(v, info);
        info.setClickable(true);
        info.setContentDescription(activity.context
                .getString(R.string.full_screen_preview_tips));
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Only the click action is handled here and reported as consumed; every other action goes
        // to the default delegate.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            performClickAction(host);
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
