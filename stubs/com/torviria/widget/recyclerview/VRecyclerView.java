/*
 * Stand-in for the vendor widget VRecyclerView (com.torviria.widget.recyclerview), a RecyclerView
 * of the vendor's settings screens. This replacement adds the scroll distance the screens read.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {

    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * How far the content is scrolled, measured from the top padding: -paddingTop at the top,
     * growing as the list scrolls up.
     */
    public int getScrolledDy() {
        return computeVerticalScrollOffset() - getPaddingTop();
    }
}
