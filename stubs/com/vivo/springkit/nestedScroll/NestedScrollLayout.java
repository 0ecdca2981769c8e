/*
 * Stand-in for the vendor spring-kit NestedScrollLayout (com.vivo.springkit.nestedScroll), a
 * layout around a scrolling list that reports the list's nested scrolls to a listener. This
 * replacement reports the nested scroll events of its child (start, scroll, stop); it adds no
 * spring overscroll of its own.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import scroll.NestedScrollListener;

public class NestedScrollLayout extends FrameLayout {
    private NestedScrollListener nestedListener;
    private boolean disallowIntercept;

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNestedListener(NestedScrollListener listener) {
        nestedListener = listener;
    }

    /** While true, touches stay with the child (for example a horizontal list inside). */
    public void setDisallowIntercept(boolean disallow) {
        disallowIntercept = disallow;
        requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return !disallowIntercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        if (nestedListener != null) {
            nestedListener.onScrollStarted();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        if (nestedListener != null) {
            nestedListener.onScrolled(target, target.getScrollX(), target.getScrollY(),
                    dxConsumed, dyConsumed);
            if (dyUnconsumed != 0) {
                nestedListener.onOverScrolled(-dyUnconsumed);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (nestedListener != null) {
            nestedListener.onOverScrollFinished();
            nestedListener.onScrollStopped();
        }
    }
}
