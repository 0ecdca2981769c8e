/*
 * A LinearLayout that is the nested-scrolling parent of its first child and adds over-scroll along
 * its orientation. When the child cannot scroll further, unconsumed scroll moves the child by
 * translation (offset) at half rate. Scrolling back the other way uses up that offset before the
 * child's content moves. Releasing the touch springs the offset back to 0. Flings are mirrored in
 * an OverScroller; when computeScroll sees the child reach an edge mid-fling, a short animator
 * pushes the offset outward and then springs it back. Nested scrolling runs only on API 21 and
 * above, and a listener receives start, scroll, over-scroll and finish callbacks.
 */
package com.vivo.nightpearl.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import scroll.NestedScrollListener;

public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {

    private static final String TAG = "NestedScrollLayout";
    /**
     * Quintic ease-out: f(t) = (t-1)^5 + 1, so f(0)=0, f(1)=1 and f(0.5)=0.96875, putting most of
     * the motion early. It is used only by the scroller built for a RecyclerView child.
     */
    private static final Interpolator overScrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return (input - 1) * (input - 1) * (input - 1) * (input - 1) * (input - 1) + 1;
        }
    };
    private final NestedScrollingParentHelper nestedHelper;
    private OverScroller scroller;
    /**
     * Lower bound in milliseconds that computeDuration gives the edge animation.
     */
    private int minFlingDuration = 65;
    /**
     * Previous scroller positions that computeScroll turns into per-frame deltas. Each fling
     * resets the one for its axis to 0, the fling's start point.
     */
    private int lastScrollY, lastScrollX;
    /**
     * Largest allowed |offset| on each axis, a third of the screen size, set in onFinishInflate.
     * setOffset ignores any value beyond it.
     */
    private int verticalLimit, initialVerticalLimit;
    private int horizontalLimit, initialHorizontalLimit;
    private ValueAnimator springBackAnimator = null;
    private ValueAnimator flingAnimator = null;
    /**
     * True from the start of an edge animation until it ends, so computeScroll does not start
     * another one meanwhile.
     */
    private boolean flinging = false;
    private View child;
    private boolean topOverScrollEnabled = true;
    private boolean bottomOverScrollEnabled = true;
    private boolean leftOverScrollEnabled = true;
    private boolean rightOverScrollEnabled = true;
    private float downX = 0, downY = 0;
    /**
     * Set after the third ACTION_MOVE of a gesture. From then on the parent-intercept request is
     * left as it is.
     */
    private boolean interceptDecided = false;
    private int moveCount = 0;
    /**
     * Current translation of the child along the layout axis: positive moves it down or right,
     * negative up or left, and 0 means no over-scroll.
     */
    private float offset;
    private NestedScrollListener nestedListener;
    private boolean touchEnabled = true;
    private boolean disallowInterceptEnabled = false;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.debug(TAG, "AnimationHelper version code : 1.0.0.6");
        nestedHelper = new NestedScrollingParentHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChild();
        initScroller();
        verticalLimit = ViewUtils.getScreenHeight(getContext()) / 3;
        initialVerticalLimit = verticalLimit;
        horizontalLimit = ViewUtils.getScreenWidth(getContext()) / 3;
        initialHorizontalLimit = horizontalLimit;
    }

    /**
     * Only the first child takes part in scrolling and layout. An empty layout fails inflation
     * with a RuntimeException.
     */
    private void initChild() {
        child = getChildAt(0);
        if (child == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if (child instanceof RecyclerView) {
            SpringEffectHelper.setSpringEffect(getContext(), child, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量child
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only the first child, at the padding plus its margins with its measured size.
        // Other children are measured but not positioned here.
        MarginLayoutParams childLp = (MarginLayoutParams) child.getLayoutParams();
        child.layout(getPaddingLeft() + childLp.leftMargin,
                getPaddingTop() + childLp.topMargin,
                getPaddingLeft() + childLp.leftMargin + child.getMeasuredWidth(),
                getPaddingTop() + childLp.topMargin + child.getMeasuredHeight()
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroller and both animators so that no callback moves the child after detach.
        cancelAnimators();
        abortScroller();
    }

    public void setNestedListener(NestedScrollListener listener) {
        this.nestedListener = listener;
    }

    public void setDisallowInterceptEnable(boolean enable) {
        this.disallowInterceptEnabled = enable;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, every event is reported as handled and none reaches the children or
        // the nested-scroll logic.
        if (!touchEnabled) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture stops any running fling mirror or animation, leaving the child at
                // its current offset until the next release.
                stopAllScrolling();
                moveCount = 0;
                interceptDecided = false;
                // Raw screen coordinates are used, so the direction test is unaffected by the
                // child's translation.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getRawX() - downX;
                float diffY = ev.getRawY() - downY;
                // Until the direction is decided, the parent is told not to intercept when the
                // movement so far leans along this orientation, and allowed to intercept
                // otherwise; ties favour horizontal. E.g. in a vertical layout with diffX 5 and
                // diffY 20, the parent is kept out.
                if (!interceptDecided && disallowInterceptEnabled) {
                    ViewParent parent = getParent();
                    if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(diffX) >= Math.abs(diffY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(diffX) < Math.abs(diffY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                moveCount++;
                if (moveCount > 2) {
                    interceptDecided = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel springs any remaining offset back toward 0. springBack returns
                // at once when the offset is 0 or a spring-back is already running.
                springBack(offset);
                if (disallowInterceptEnabled) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nestedHelper.onNestedScrollAccepted(child, target, axes);
        }
        if (nestedListener != null) {
            nestedListener.onScrollStarted();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                // Accepts only the axis that matches the orientation. Below API 21 nothing is
                // accepted.
                return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
            }
        }
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                // Only what the child could not consume becomes over-scroll, at half strength:
                // dyUnconsumed of -40 at the top gives an offset of +20.
                scrollOffsetBy(dyUnconsumed);
            } else {
                scrollOffsetBy(dxUnconsumed);
            }
        }
        if (nestedListener != null) {
            // The listener gets the target's own scroll position and the consumed amounts, even
            // when no over-scroll happened.
            nestedListener.onScrolled(target, target.getScrollX(), target.getScrollY(), dxConsumed, dyConsumed);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nestedHelper.onStopNestedScroll(target);
        }
        if (nestedListener != null) {
            nestedListener.onScrollStopped();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any offset is reduced before the child scrolls, so the child returns to rest before
            // its content moves.
            consumePreScroll(dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fling is always mirrored in the scroller so that computeScroll can notice the
            // child reaching an edge.
            startFlingFromVelocity(velocityX, velocityY);
            if (getOrientation() == LinearLayout.VERTICAL) {
                // Consumes the fling when it points the same way as the offset, that is toward
                // reducing it, so the child does not fling.
                if ((velocityY > 0 && offset > 0) || (velocityY < 0 && offset < 0)) {
                    return true;
                }
            } else {
                if ((velocityX > 0 && offset > 0) || (velocityX < 0 && offset < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        }
        // Below API 21 the fling is reported as consumed.
        return true;
    }

    @Override
    public void computeScroll() {
        // The scroller only tracks a fling's motion and scrolls nothing. Its position changes are
        // read to find when the child has reached an edge.
        boolean finished = scroller == null || scroller.isFinished() || !scroller.computeScrollOffset();
        if (!finished) {
            // edge types: 1 top, 0 bottom, 3 left, 2 right
            if (getOrientation() == LinearLayout.VERTICAL) {
                int y = scroller.getCurrY();
                int dy = y - lastScrollY;
                lastScrollY = y;
                // An edge animation starts only when none is running, the fling is still heading
                // toward an edge the child can no longer scroll past, and the offset is not on the
                // opposite side.
                if (!flinging && (dy < 0) && offset >= 0 && !ViewUtils.canScrollUp(child)) {
                    startEdgeScroll(1, dy);
                } else if (!flinging && (dy > 0) && offset <= 0 && !ViewUtils.canScrollDown(child)) {
                    startEdgeScroll(0, dy);
                }
            } else {
                int x = scroller.getCurrX();
                int dx = x - lastScrollX;
                lastScrollX = x;
                if (!flinging && (dx < 0) && offset >= 0 && !ViewUtils.canScrollLeft(child)) {
                    startEdgeScroll(3, dx);
                } else if (!flinging && (dx > 0) && offset <= 0 && !ViewUtils.canScrollRight(child)) {
                    startEdgeScroll(2, dx);
                }
            }
            // Asks for another frame so computeScroll keeps running until the scroller finishes.
            invalidate();
        }
    }

    private void stopAllScrolling() {
        abortScroller();
        cancelAnimators();
    }

    /**
     * Cancels an existing offset against the incoming scroll and reports the used part in
     * consumed. E.g. with offset 30 and dy 50, consumed[1] grows by 30, the offset becomes 0 and
     * 20 is left for the child; with dy 10, 10 is consumed and the offset drops to 20. The
     * compound int assignment truncates fractional offsets.
     */
    private void consumePreScroll(int dx, int dy, int[] consumed) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            if ((dy > 0) && (offset > 0)) {
                if (dy > offset) {
                    consumed[1] += offset;
                    setOffset(0);
                } else {
                    consumed[1] += dy;
                    setOffset(offset - dy);
                }
            } else if ((dy < 0) && (offset < 0)) {
                // The negative case mirrors the positive one: dy -50 with offset -30 consumes -30
                // and clears the offset.
                if (dy < offset) {
                    consumed[1] += offset;
                    setOffset(0);
                } else {
                    consumed[1] += dy;
                    setOffset(offset - dy);
                }
            }
        } else {
            if ((dx > 0) && (offset > 0)) {
                if (dx > offset) {
                    consumed[0] += offset;
                    setOffset(0);
                } else {
                    consumed[0] += dx;
                    setOffset(offset - dx);
                }
            } else if ((dx < 0) && (offset < 0)) {
                if (dx < offset) {
                    consumed[0] += offset;
                    setOffset(0);
                } else {
                    consumed[0] += dx;
                    setOffset(offset - dx);
                }
            }
        }
    }

    private void scrollOffsetBy(float dy) {
        if (dy == 0) {
            return;
        }
        // The movement is halved and reversed, so a negative scroll toward the top or left pushes
        // the offset positive.
        float finalOffset = offset + dy * -0.5f;
        setOffset(finalOffset);
    }

    private void initScroller() {
        if (scroller != null) {
            return;
        }
        if (child instanceof RecyclerView) {
            // A RecyclerView child gets the quintic interpolator plus the spring settings; any
            // other child uses a default scroller.
            scroller = new OverScroller(getContext(), overScrollInterpolator);
            SpringEffectHelper.applyOverScrollerSpring(getContext(), scroller);
        } else {
            scroller = new OverScroller(getContext());
        }
    }

    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollEnabled = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollEnabled = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollEnabled = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollEnabled = enable;
    }

    private void startFlingFromVelocity(float velocityX, float velocityY) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            lastScrollY = 0;
            // The fling starts at 0 with no bound on its axis, so the scroller follows the whole
            // distance the fling would travel.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastScrollX = 0;
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }

    private void startEdgeScroll(int edgeType, int dy) {
        flinging = true;
        animateEdgeReturn(edgeType, (float) dy);
    }

    private void setOffset(float offset) {
        // Positive offsets are dropped when either the top or the left flag is off, negative ones
        // when either the bottom or the right flag is off, whatever the orientation.
        if ((!leftOverScrollEnabled || !topOverScrollEnabled) && offset > 0) {
            return;
        }
        if ((!rightOverScrollEnabled || !bottomOverScrollEnabled) && offset < 0) {
            return;
        }

        if (getOrientation() == LinearLayout.VERTICAL) {
            // Out-of-range values are ignored, not clamped. On a 2400 px high screen the limit is
            // 800, so 801 leaves the previous offset in place.
            if (Math.abs(offset) > verticalLimit) return;
        } else {
            if (Math.abs(offset) > horizontalLimit) return;
        }

        // Each accepted value is reported to the listener and applied as the child's translation
        // on the layout axis.
        this.offset = offset;
        if (nestedListener != null) {
            nestedListener.onOverScrolled(offset);
        }
        if (child != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                child.setTranslationY(this.offset);
            } else {
                child.setTranslationX(this.offset);
            }
        }
    }

    private void springBack(float offset) {
        if (offset == 0) {
            return;
        }
        // A running spring-back is left to finish rather than restarted from the new value.
        if (springBackAnimator != null && springBackAnimator.isRunning()) {
            return;
        }

        // One animator is created lazily and reused. Later calls only replace its start value.
        if (springBackAnimator == null) {
            springBackAnimator = ValueAnimator.ofFloat(offset, 0);
            springBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setOffset(value);
                }
            });
            springBackAnimator.setInterpolator(new SmoothExpInterpolator());
            springBackAnimator.setDuration(300);
            springBackAnimator.addListener(new AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so the listener hears
                // onOverScrollFinished on both paths.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (nestedListener != null) {
                        nestedListener.onOverScrollFinished();
                    }
                }
            });
        } else {
            springBackAnimator.setFloatValues(offset, 0);
        }

        springBackAnimator.start();
    }

    private void animateEdgeReturn(int edgeType, float velocityY) {
        // OverScroller.abortAnimation moves the scroller to its final position. The distance read
        // below is therefore 0, and computeDuration yields minFlingDuration, 65 ms.
        abortScroller();
        cancelAnimators();
        if (getOrientation() == LinearLayout.VERTICAL) {
            // The value passed in is the scroller's last per-frame delta. Top and left edges cap
            // it at 160 and 120, and bottom and right floor it at -160 and -120.
            velocityY = (edgeType == 1)
                    ? Math.min(160f, velocityY)
                    : Math.max(-160f, velocityY);
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            if (edgeType == 3) {
                velocityY = Math.min(120f, velocityY);
            } else {
                velocityY = Math.max(-120f, velocityY);
            }
        }
        int dy;
        if (getOrientation() == LinearLayout.VERTICAL) {
            dy = scroller.getFinalY() - scroller.getCurrY();
        } else {
            dy = scroller.getFinalX() - scroller.getCurrX();
        }

        if (flingAnimator == null) {
            // Animates linearly from that delta to 0. Each frame reverses a quarter of the current
            // value and adds it to the offset: a value of -40 moves the offset by +10.
            flingAnimator = ValueAnimator.ofFloat(velocityY, 0);
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue() * 0.5f;
                    scrollOffsetBy(value);
                }
            });
            flingAnimator.setInterpolator(new LinearInterpolator());
            flingAnimator.addListener(new AnimatorListenerAdapter() {

                // Reset in onAnimationStart because the same listener serves every run of the
                // reused animator.
                boolean cancelled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!cancelled) {
                        // A cancelled run skips the spring-back. Either way the stop is reported
                        // with a null target and flinging is cleared, so a later fling can start a
                        // new edge animation.
                        springBack(offset);
                    }
                    onStopNestedScroll(null);
                    flinging = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }
            });
        } else {
            flingAnimator.setFloatValues(velocityY, 0);
        }
        long duration = computeDuration(dy);
        flingAnimator.setDuration(duration);
        flingAnimator.start();
    }

    private void abortScroller() {
        if (scroller == null || scroller.isFinished()) {
            return;
        }
        scroller.abortAnimation();
    }

    private void cancelAnimators() {
        cancelAnimator(springBackAnimator);
        cancelAnimator(flingAnimator);
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator == null || !animator.isRunning()) {
            return;
        }
        animator.cancel();
    }

    private long computeDuration(int dy) {
        final float absDelta;
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Duration grows with the distance as a fraction of the screen, scaled by 2000 and
            // raised to 0.44. Half a screen gives 1000^0.44 ≈ 20, so the 65 ms floor applies; the
            // power exceeds 65 only past about 6.6 screens.
            absDelta = Math.abs((float) dy / ViewUtils.getScreenHeight(getContext()));
        } else {
            absDelta = Math.abs((float) dy / ViewUtils.getScreenWidth(getContext()));
        }
        return Math.max(minFlingDuration, (long) (Math.pow(absDelta * 2000f, 0.44)));
    }
}
