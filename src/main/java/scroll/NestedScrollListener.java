/*
 * Stateless callback contract: implementations receive the start and stop of a nested scroll, each
 * scroll step with its offsets and deltas, and the overscroll amount until it settles.
 */
package scroll;

import android.view.View;

/**
 * Scroll events of a NestedScrollLayout (com.vivo.springkit.nestedScroll): a nested scroll of the
 * hosted list started and stopped, the list scrolled, and the layout's overscroll (the list
 * pulled past its end) changed or settled.
 */
public interface NestedScrollListener {
    void onScrollStarted();

    void onScrollStopped();

    void onScrolled(View target, int scrollX, int scrollY, int dx, int dy);

    void onOverScrollFinished();

    /** progress: how far the list is pulled past its end, in px (negative when pulled up). */
    void onOverScrolled(float progress);
}
