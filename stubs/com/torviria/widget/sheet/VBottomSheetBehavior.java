/*
 * Stand-in for the vendor widget library's VBottomSheetBehavior (the CoordinatorLayout behaviour
 * behind VBottomSheet), which can't be had. It lays the sheet out at the offset of its state
 * (3 expanded, 4 collapsed, 5 hidden, 6 half expanded; 1 dragging and 2 settling in between),
 * lets the user drag it, caps its height, keeps it above the navigation bar and reports to its
 * callbacks.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import responsive.InsetsCallback;

public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    /** Peek height chosen from the content: the whole sheet. */
    public static final int PEEK_HEIGHT_AUTO = -1;

    /**
     * What the sheet reports: state changes, movement (offset is the sheet's top, the last value
     * its visible height), title and divider visibility, and the start of a drag.
     */
    public interface BehaviorCallback {
        void onStateChanged(View bottomSheet, int newState);

        void onSlide(View bottomSheet, float slideOffset, int offset, int visibleHeight);

        void onTitleVisibilityChanged(View bottomSheet, boolean titleShow);

        void onDividerVisibilityChanged(boolean dividerShow);

        void onDragStarted();
    }

    int state = STATE_COLLAPSED;
    int halfExpandedOffset;
    private int expandedOffset;
    private int collapsedOffset;
    private int parentHeight;
    private int peekHeight = PEEK_HEIGHT_AUTO;
    private int maxHeight = -1;
    private boolean hideable;
    private boolean draggable = true;
    private boolean fitToContents = true;
    private boolean animatedHideEnabled = true;
    private boolean halfExpandedEnabled = true;
    private boolean followSystemRadiusEnabled = true;
    private int saveFlags;
    private int dragModeValue;
    private InsetsCallback insetsCallback;
    private final List<BehaviorCallback> callbacks = new ArrayList<>();

    private V sheet;
    private ViewDragHelper dragHelper;
    private boolean touchingSheet;
    private int settleTargetState;
    private Boolean lastTitleShow;
    private Boolean lastDividerShow;

    public VBottomSheetBehavior() {
    }

    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour of a CoordinatorLayout child; one is installed when the child has none.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        if (!(lp.getBehavior() instanceof VBottomSheetBehavior)) {
            lp.setBehavior(new VBottomSheetBehavior<V>());
        }
        return (VBottomSheetBehavior<V>) lp.getBehavior();
    }

    public void addBottomSheetCallback(BehaviorCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (maxHeight <= 0) {
            return false;
        }
        int size = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int mode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        int capped = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(capped, View.MeasureSpec.AT_MOST), heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheet = child;
        if (insetsCallback != null) {
            int bottom = insetsCallback.getBottomInset(parent);
            if (child.getPaddingBottom() != bottom) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottom);
            }
        }
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        int childHeight = child.getHeight();
        expandedOffset = fitToContents ? Math.max(0, parentHeight - childHeight) : 0;
        int peek = peekHeight == PEEK_HEIGHT_AUTO ? childHeight : Math.min(peekHeight, childHeight);
        collapsedOffset = Math.max(expandedOffset, parentHeight - peek);
        halfExpandedOffset = halfExpandedEnabled ? Math.max(expandedOffset, parentHeight / 2) : expandedOffset;
        // a sheet being dragged or settling keeps its place; otherwise it sits at its state's offset
        int top = state == STATE_DRAGGING || state == STATE_SETTLING ? savedTop : offsetOf(state);
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        dispatchTitleAndDivider(child);
        return true;
    }

    private int offsetOf(int target) {
        switch (target) {
            case STATE_EXPANDED:
                return expandedOffset;
            case STATE_HALF_EXPANDED:
                return halfExpandedOffset;
            case STATE_HIDDEN:
                return parentHeight;
            default:
                return collapsedOffset;
        }
    }

    private void dispatchTitleAndDivider(V child) {
        // the handle bar shows while the sheet can be moved; the divider once the height is capped
        boolean titleShow = draggable && (hideable || collapsedOffset != expandedOffset || dragModeValue != 0);
        if (lastTitleShow == null || lastTitleShow != titleShow) {
            lastTitleShow = titleShow;
            for (BehaviorCallback callback : new ArrayList<>(callbacks)) {
                callback.onTitleVisibilityChanged(child, titleShow);
            }
        }
        boolean dividerShow = maxHeight > 0 && child.getHeight() >= maxHeight;
        if (lastDividerShow == null || lastDividerShow != dividerShow) {
            lastDividerShow = dividerShow;
            for (BehaviorCallback callback : new ArrayList<>(callbacks)) {
                callback.onDividerVisibilityChanged(dividerShow);
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Before the first layout the state is only kept; it is applied when the sheet is laid out.
     */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (sheet == null) {
            state = newState;
            return;
        }
        settleToState(newState);
    }

    /**
     * Moves the sheet to the offset of targetState and reports the new state.
     */
    public void settleToState(int targetState) {
        if (sheet == null) {
            state = targetState;
            return;
        }
        int top = offsetOf(targetState);
        ViewCompat.offsetTopAndBottom(sheet, top - sheet.getTop());
        dispatchOnSlide(top);
        setStateInternal(targetState);
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (sheet == null) {
            return;
        }
        for (BehaviorCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(sheet, newState);
        }
    }

    /**
     * Reports the sheet at top: slideOffset runs from -1 (hidden) over 0 (collapsed) to 1
     * (expanded).
     */
    public void dispatchOnSlide(int top) {
        if (sheet == null) {
            return;
        }
        float slideOffset;
        if (top > collapsedOffset) {
            int range = parentHeight - collapsedOffset;
            slideOffset = range == 0 ? -1f : (float) (collapsedOffset - top) / range;
        } else {
            int range = collapsedOffset - expandedOffset;
            slideOffset = range == 0 ? 1f : (float) (collapsedOffset - top) / range;
        }
        int visibleHeight = parentHeight - top;
        for (BehaviorCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, slideOffset, top, visibleHeight);
        }
    }

    public void refreshLayout() {
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    public int getExpandedOffset() {
        return expandedOffset;
    }

    public boolean isDragging() {
        return state == STATE_DRAGGING;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) {
            setState(STATE_COLLAPSED);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        refreshLayout();
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        refreshLayout();
    }

    public void setInsetsCallback(InsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
        refreshLayout();
    }

    public void setSaveFlags(int saveFlags) {
        this.saveFlags = saveFlags;
    }

    public void setAnimatedHideEnabled(boolean enabled) {
        this.animatedHideEnabled = enabled;
    }

    public void setHalfExpandedEnabled(boolean enabled) {
        this.halfExpandedEnabled = enabled;
        refreshLayout();
    }

    public void setDragModeValue(int dragMode) {
        this.dragModeValue = dragMode;
    }

    public void setFitToContents(boolean fitToContents) {
        this.fitToContents = fitToContents;
        refreshLayout();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setFollowSystemRadiusEnabled(boolean enabled) {
        this.followSystemRadiusEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!draggable || !child.isShown()) {
            return false;
        }
        ensureDragHelper(parent);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingSheet = parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
        }
        return touchingSheet && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!draggable || !child.isShown() || dragHelper == null) {
            return false;
        }
        if (touchingSheet || state == STATE_DRAGGING) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        return false;
    }

    private void ensureDragHelper(CoordinatorLayout parent) {
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return draggable && child == sheet;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                for (BehaviorCallback callback : new ArrayList<>(callbacks)) {
                    callback.onDragStarted();
                }
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int max = hideable ? parentHeight : collapsedOffset;
            return Math.max(expandedOffset, Math.min(top, max));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return hideable ? parentHeight : collapsedOffset - expandedOffset;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int target;
            if (yvel < 0) {
                target = top > halfExpandedOffset && halfExpandedEnabled && halfExpandedOffset > expandedOffset
                        ? STATE_HALF_EXPANDED : STATE_EXPANDED;
            } else if (hideable && (top > collapsedOffset + (parentHeight - collapsedOffset) / 2
                    || (yvel > 0 && top > collapsedOffset))) {
                target = STATE_HIDDEN;
            } else {
                target = nearestState(top);
            }
            settleTargetState = target;
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), offsetOf(target))) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, settleRunnable);
            } else {
                setStateInternal(target);
            }
        }
    };

    private int nearestState(int top) {
        int best = STATE_COLLAPSED;
        int bestDistance = Math.abs(top - collapsedOffset);
        if (Math.abs(top - expandedOffset) < bestDistance) {
            best = STATE_EXPANDED;
            bestDistance = Math.abs(top - expandedOffset);
        }
        if (halfExpandedEnabled && Math.abs(top - halfExpandedOffset) < bestDistance) {
            best = STATE_HALF_EXPANDED;
        }
        return best;
    }

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(sheet, this);
            } else {
                setStateInternal(settleTargetState);
            }
        }
    };
}
