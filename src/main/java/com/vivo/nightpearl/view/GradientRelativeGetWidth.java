/*
 * Shrinks the gradient of GradientRelativeLayout to the horizontal span that the visible children
 * actually cover, not the full width. Both overrides scan only VISIBLE children. When a child is
 * itself an instance of this class, the child's own bound is added to its left offset, which maps
 * nested bounds into this layout's coordinates recursively.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.nightpearl.utils.LogUtil;

public class GradientRelativeGetWidth extends GradientRelativeLayout {

    public GradientRelativeGetWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getGradientLeft() {
        // Starting at the full width means any visible child lowers it; with no visible children
        // the result is the width while the right bound stays 0.
        int minLeft = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // A nested layout at left 30 whose own leftmost child sits at 10 gives 30 + 10 =
                // 40.
                int childLeft = view instanceof GradientRelativeGetWidth
                        ? view.getLeft() + ((GradientRelativeGetWidth) view).getGradientLeft() : view.getLeft();
                if (childLeft < minLeft) {
                    minLeft = childLeft;
                }
                LogUtil.debug("GradientRelativeGetWidth", i + "  childLeft" + childLeft);
            }
        }
        LogUtil.debug("GradientRelativeGetWidth", "minLeft" + minLeft);
        return minLeft;
    }

    @Override
    public int getGradientRight() {
        // Starting at 0 means the widest visible child sets the bound.
        int maxRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // A nested layout at left 30 whose content ends at 80 gives 30 + 80 = 110, not its
                // full right edge.
                int childRight = view instanceof GradientRelativeGetWidth
                        ? view.getLeft() + ((GradientRelativeGetWidth) view).getGradientRight() : view.getRight();
                if (childRight > maxRight) {
                    maxRight = childRight;
                }
                LogUtil.debug("GradientRelativeGetWidth", i + "childRight" + childRight);
            }
        }
        LogUtil.debug("GradientRelativeGetWidth", "maxRight:" + maxRight);
        return maxRight;
    }
}
