/*
 * A FrameLayout that measures each child with an unbounded width, so a child takes its natural
 * width whatever space the parent offers. The height is still measured the normal way, against the
 * parent's height spec less the vertical padding. Margins and used space are ignored, because the
 * margin-aware path simply calls measureChild.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutMeasureSelf extends FrameLayout {

    public LayoutMeasureSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        int childHeightMeasureSpec = getChildMeasureSpec(
                parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom(),
                lp.height);

        // UNSPECIFIED with a size of 0 lets the child choose its own width, which may be wider
        // than this layout.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // widthUsed, heightUsed and the child's margins are dropped here, so every child is
        // measured as if it were the only one.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }
}
