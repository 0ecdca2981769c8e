/*
 * A horizontal tick ("gear") seekbar view that snaps progress to evenly spaced tick values and
 * draws tick marks, a thumb that grows while pressed, a rounded highlight mask and a floating
 * value label above the thumb. Touches enter through onTouchEvent and handleTouchPosition and
 * reach setProgressAndNotify, which adjusts the target for drag speed, pulls it onto a nearby
 * tick, fires haptic feedback near ticks and notifies the listener once per tick change. The
 * bar-height animators, the tap slide animator and a short snap animator all end in layoutBars or
 * layoutThumb, which place the progress drawable and thumb in track coordinates. initToastView
 * hosts the label in a custom anchor, the activity content frame or a PopupWindow, and a delayed
 * runnable hides it. Tick values are cached in mTickPositions and rebuilt whenever setTickCount or
 * onMeasure marks them dirty.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.vivo.nightpearl.utils.ColorUtils;
import utils.DebugLog;
import utils.DensityUtils;
import utils.ResourceUtils;
import utils.ScreenUtils;
import utils.TextStyleUtils;
import utils.VViewUtils;

public class VAbsSeekbarNewStyle extends VBaseSeekbar {
    public static final int DEFAULT_PROGRESS_BACKGROUND_COLOR = R.color.torviria_seekbar_progress_background_color_vos6_0;
    /**
     * Pixel distance (5dp, converted once when the class loads) within which a progress value
     * counts as sitting on a tick for haptic feedback; updateTickFromPosition turns it into
     * progress units for the current width.
     */
    private static final int SNAP_THRESHOLD_DP = ResourceUtils.dp2Px(5);
    /**
     * Reused list handed to the system each time the thumb moves: the expanded thumb rectangle
     * first, then every rectangle the caller supplied.
     */
    private final List mGestureExclusionRects;
    /**
     * Static, so shared by all instances; when true, setProgressAndNotify keeps the raw target
     * instead of the attracting tick value.
     */
    private static boolean sSkipSnapAnimation = false;
    private ProgressChangeListener mChangeListener;
    private Drawable mThumb;
    private int mThumbHeight;
    private int mThumbOffset;
    private int mThumbWidth;
    private int mCustomThumbColor;
    private int mCustomThumbInnerColor;
    private int mCustomThumbStyle;
    private Drawable mCustomThumb;
    private boolean mHasCustomThumb;
    private boolean mHasCustomThumbColor;
    private int mGradientStartColor;
    private int mGradientMidColor;
    private int mGradientEndColor;
    private boolean mHapticEnabled;
    private boolean mHasGradientProgress;
    private boolean mIsPopupDismissing;
    private boolean mIsDragging;
    private boolean mFirstMove;
    private boolean mIsAccessibilityFocused;
    private boolean mIsAnimating;
    private boolean mIsStrengthening;
    private boolean mIsTouchHandled;
    private boolean mIsTouchActive;
    private boolean mIsClickPending;
    private boolean mIsProgressAnimating;
    private boolean mTickChanged;
    private boolean mTickPositionsDirty;
    private boolean mNeedUpdateTicks;
    private boolean mShowTickMark;
    private int mTickCount;
    /**
     * Index of the tick the progress is snapped to; read by accessibility, listener notification,
     * label lookup and getCurrentTickLevel.
     */
    private int mCurrentTickIndex;
    private int mTickTintColor;
    private boolean mTouchable;
    private int mKeyProgressIncrement;
    private float mDisabledAlpha;
    private int mMinBarHeight;
    private int mMidBarHeight;
    /**
     * Current track height in pixels, animated between mMinBarHeight (idle) and mMaxBarHeight
     * (pressed); layoutBars and drawHighlight both read it.
     */
    private int mCurrentBarHeight;
    private int mStartBarHeight;
    private int mMaxBarHeight;
    private int mStartThumbHeight;
    private int mTranslateTime;
    private int mStrengthenTime;
    private int mShrinkTime;
    private int mOrientation;
    private int mTouchSlop;
    /**
     * Thumb x offset in pixels from the start of the track, written by layoutThumb and used by
     * ACTION_DOWN to test whether the finger landed on the thumb.
     */
    private int mThumbPosition;
    /**
     * Distance in progress units within which a tick attracts the thumb, recomputed at the start
     * of every setProgressAndNotify from mSnapStepWidth.
     */
    private int mTouchTolerance;
    private float mDownX;
    private float mDownY;
    private float mLastTouchX;
    private float mLastTargetX;
    /**
     * Fraction added to the touch fraction in touchXToProgress and pixelToProgress; this class
     * assigns it only in the constructor.
     */
    private float mPositionOffset;
    /**
     * Pixels moved by the finger for the current step, from the previous move event while dragging
     * or from the down point on the move that starts the drag; computeFlingTarget converts it to
     * progress.
     */
    private float mDragDistance;
    private ValueAnimator mStrengthenAnimator;
    private ValueAnimator mShrinkAnimator;
    private ValueAnimator mTranslateAnimator;
    private ValueAnimator mProgressAnimator;
    private float mLevelFraction;
    private PathInterpolator mStrengthenInterpolator;
    private PathInterpolator mShrinkInterpolator;
    private PathInterpolator mTranslateInterpolator;
    private VelocityTracker mVelocityTracker;
    private Bitmap mHighlightBitmap;
    private Paint mPaint;
    private List mExclusionRects;
    private final Rect mThumbBounds;
    private int mThumbExclusionMaxSize;
    private float mSystemVersion;
    private boolean mIsSystemVersionHigh;
    private boolean mIsSystemVersionLow;

    private Drawable mCustomProgressDrawable;
    private boolean mHasCustomProgress;
    private Drawable mTickMark;
    private Drawable mTintedTickMark;
    /**
     * Index of the single tick drawn with mTintedTickMark, or -1 for none.
     */
    private int mHighlightTickIndex;
    private Drawable mHighlightTickMark;
    private Drawable mSelectedTickMark;
    private float mStartX;
    private boolean mDisallowIntercept;
    private boolean mIsScrollingBackward;
    private boolean mAnimateOnTap;
    float mProgressOffset;
    private boolean mRoundedCorners;
    private Vibrator mVibrator;
    private int mHighlightHeight;
    /**
     * Tick index that last fired a vibration, or -1; a tick vibrates again only when it differs
     * from this or mTickChanged is set.
     */
    private int mPendingTickIndex;
    /**
     * Progress value at the last vibration, -1 until the first one; updateTickFromPosition
     * measures movement away from it.
     */
    private int mLastTickProgress;
    /**
     * Tick index last reported to mChangeListener, so the listener fires once per tick change
     * rather than once per move event.
     */
    private int mLastNotifiedTick;
    /**
     * Progress value for each tick index, built by updateTicks.
     */
    private int[] mTickPositions;
    /**
     * Width in pixels of the tick attraction zone; starts at 30dp and updateTicks replaces it with
     * a third of the tick spacing.
     */
    private int mSnapStepWidth;
    private int mSnapRange;
    private boolean mMirrorForRtl;
    private ViewGroup mAnchorView;
    private int mToastOffsetY;
    private int mToastLeftPadding;
    private int mToastRightPadding;
    private boolean mFollowSystemColor;
    private List mTickContentDescriptions;
    private FrameLayout mPopupContainer;
    private PopupWindow mPopupWindow;
    private boolean mShowToast;
    private boolean mToastHasContent;
    private long mToastHideDelay;
    private boolean mHasToastColor;
    private int mToastColor;
    private Handler mHandler;
    private ToastDismissRunnable mToastDismissRunnable;
    private AccessibilityManager mAccessibilityManager;
    private ToastTextProvider mToastListener;

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_vos5_0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.Widget_TorviRia_SeekBar_Level_vos5_0);
    }

    /**
     * The order of the setup calls matters: the thumb must exist before initResources reads its
     * intrinsic height, and the progress drawable needs mMinBarHeight, which initResources sets.
     */
    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyle, int ty) {
        super(context, attrs, defStyle, ty);
        mDisallowIntercept = false;
        mTickTintColor = -1;
        mHighlightTickIndex = -1;
        mTintedTickMark = null;
        mHighlightTickMark = null;
        mSelectedTickMark = null;
        mKeyProgressIncrement = 1;
        mDisabledAlpha = 0.3F;
        // -10000 is the "no touch" sentinel for x positions; ACTION_UP and ACTION_CANCEL restore
        // it, and the move handler tests mStartX against it.
        mLastTouchX = -10000.0F;
        mLastTargetX = -10000.0F;
        mIsClickPending = false;
        mPositionOffset = 0.0F;
        mExclusionRects = Collections.emptyList();
        mGestureExclusionRects = new ArrayList();
        mThumbBounds = new Rect();
        mMirrorForRtl = false;
        mTickCount = 0;
        mCurrentTickIndex = 0;
        mTickPositionsDirty = false;
        mNeedUpdateTicks = false;
        mThumbPosition = 0;
        mPendingTickIndex = -1;
        mLastTickProgress = -1;
        mTickChanged = false;
        mHapticEnabled = true;
        mLastNotifiedTick = -1;
        mStartX = -10000.0F;
        mIsScrollingBackward = false;
        mAnimateOnTap = true;
        mRoundedCorners = true;
        mIsAnimating = false;
        mFirstMove = true;
        mIsProgressAnimating = false;
        mSnapStepWidth = ResourceUtils.dp2Px(30);
        mAnchorView = null;
        mToastLeftPadding = 0;
        mToastRightPadding = 0;
        mShowTickMark = true;
        mTouchable = true;
        mHasCustomThumbColor = false;
        mCustomThumbStyle = -1;
        mHasCustomThumb = false;
        mHasCustomProgress = false;
        mHasGradientProgress = false;
        mIsStrengthening = false;
        mFollowSystemColor = false;
        mIsAccessibilityFocused = false;
        mTickContentDescriptions = new ArrayList();
        mPopupContainer = null;
        mPopupWindow = null;
        mShowToast = false;
        mToastHasContent = false;
        mToastHideDelay = 700L;
        mToastOffsetY = 0;
        mHasToastColor = false;
        mHandler = new Handler();
        mToastDismissRunnable = new ToastDismissRunnable();
        DebugLog.debug("vseekbar_ex_5.1.0.3_VAbsNew", "init");
        VViewUtils.applyViewMode(this, 0);
        this.context = context;
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        int defaultColor = getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0);
        // Must come before initResources, which reads mThumb.getIntrinsicHeight() into
        // mThumbHeight.
        setThumbInternal(createThumbDrawable(defaultColor, defaultColor));
        mMirrorForRtl = true;
        setTickMark(GearSeekbarUtils.createTickDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos6_0), false, 0.0F));
        setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_thumbOffset));
        // Slop is the distance a finger must travel before a move counts as a vertical scroll or a
        // horizontal drag in onTouchEvent.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThumbExclusionMaxSize = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        initResources();
        mVibrator = getContext().getSystemService(Vibrator.class);
        mSystemVersion = DensityUtils.getRomVersion(this.context);
        mIsSystemVersionHigh = (mSystemVersion >= 13.5F);
        mIsSystemVersionLow = (mSystemVersion < 13.5F);
        // Built after initResources so the drawable gets the idle bar height, mMinBarHeight.
        Drawable progressDrawable = GearSeekbarUtils.createProgressDrawable(context, context.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0), context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0), context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0), mMinBarHeight, true);
        setProgressDrawableInternal(progressDrawable);
        initToastView();
    }

    /**
     * Only the progress layer carries the thumb; Integer.MIN_VALUE tells layoutThumb to keep the
     * thumb's current top and bottom and move it only horizontally.
     */
    private void applyLayerLevel(int layerId, float fraction) {
        if (layerId == android.R.id.progress) {
            Drawable thumb = this.mThumb;
            if (thumb != null) {
                layoutThumb(getWidth(), thumb, fraction, Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    /**
     * Runs at the start of every tick draw and applies the level queued by setTickLevel. For
     * example, with tick values [0,25,50,75,100] and a queued index 2, progress becomes 50. It is
     * skipped while dragging so the stored level does not pull the thumb away from the finger.
     */
    private void refreshTicksIfNeeded() {
        if (mNeedUpdateTicks || mTickPositionsDirty) {
            if (mTickPositions == null || mTickPositionsDirty) {
                updateTicks();
            }
            if (!mIsDragging) {
                setProgressAndNotify(mTickPositions[mCurrentTickIndex], true, false, true, false);
            }
            mNeedUpdateTicks = false;
        }
    }

    /**
     * Converts a pixel distance into a progress delta; the minimum is not added because the result
     * is a difference. Example: 400px track, range 100, 40px gives 10.
     */
    private float pixelToProgress(float pX) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return ((pX / (float) availableWidth) + mPositionOffset)
                * (getMax() - getMinCompat());
    }

    /**
     * Clearing and recycling returns the tracker to the pool; nulling it lets
     * ensureVelocityTracker obtain a fresh one on the next ACTION_DOWN.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * The mid height is the mean of min and max, and the bitmap height is the mean of max and mid.
     * Example: min 4 and max 12 give mid 8 and height 10. Nothing happens until the view has a
     * positive track width.
     */
    private void updateHighlightBitmap() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && mCurrentBarHeight > 0) {
            mMidBarHeight = (mMinBarHeight + mMaxBarHeight) / 2;
            mHighlightHeight = (mMaxBarHeight + mMidBarHeight) / 2;
            if (mHighlightHeight > 0) {
                mHighlightBitmap = createProgressBitmap(width, mHighlightHeight);
            }
        }
    }

    /**
     * Places an in-window label by setting its start margin and top margin. In mirrored RTL the x
     * offset is negated first, then clamped to the host width.
     */
    private void updatePopupPosition(int[] toastPos) {
        if (toastView == null) {
            return;
        }
        int offsetX = toastPos[0];
        if (isLayoutRtl() && mMirrorForRtl) {
            offsetX = -offsetX;
        }
        offsetX = clampToastX(offsetX);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toastView.getLayoutParams();
        if (params != null) {
            params.setMarginStart(offsetX);
            params.topMargin = toastPos[1];
            toastView.setLayoutParams(params);
        }
    }

    /**
     * A new delegate is installed on every setTickCount, because its scroll step is one tick
     * spacing.
     */
    private void setupAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Any other event type clears the flag, so it is true only while the most recent
                // initialized event was a focus event.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    mIsAccessibilityFocused = true;
                } else {
                    mIsAccessibilityFocused = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isEnabled()) {
                    info.setClassName(VAbsSeekbar.class.getName());
                    // followSystemTalkback is an inherited field; when it is false, the node's
                    // state description is the current tick's label, provided a label exists for
                    // that index.
                    if (!followSystemTalkback) {
                        if (mTickContentDescriptions != null && mTickContentDescriptions.size() > mCurrentTickIndex) {
                            info.setStateDescription((CharSequence) mTickContentDescriptions.get(mCurrentTickIndex));
                        } else {
                            DebugLog.warn("vseekbar_ex_5.1.0.3_VAbsNew", "mTickContentDes is null or mTickContentDes Array out of bounds");
                        }
                    }
                    // The reused builder is cleared first, so the role description is the optional
                    // component name plus a comma, followed by the localized slider string.
                    toastTextBuilder.setLength(0);
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        toastTextBuilder.append(broadcastComponentName).append(",");
                    }
                    toastTextBuilder.append(ResourceUtils.getString(context, R.string.torviria_seekbar_string_sliding_bar_rom_13_5));
                    info.setRoleDescription(toastTextBuilder.toString());
                    int progress = getProgress();
                    // Scroll actions follow the bounds: at the minimum only forward is offered, at
                    // the maximum only backward, and in between both.
                    if (progress > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    if (progress < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                // Set-progress is offered even when the view is disabled, because it sits outside
                // the isEnabled block.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                // Scrolling past either end is refused before any work is done.
                if (getProgress() <= getMinCompat() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    return false;
                } else if (getProgress() >= getMax() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    return false;
                } else if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD || action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    if (!isInteractive()) {
                        return false;
                    }
                    // One scroll moves one tick spacing and never less than 1. Example: range 100
                    // with 5 ticks gives round(100/4) = 25.
                    int increment = Math.max(1, Math.round((float) (getMax() - getMinCompat()) / (mTickCount - 1)));
                    if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                        increment = -increment;
                    }
                    int oldProgress = getProgress();
                    int newProgress = getProgress() + increment;
                    if (newProgress == oldProgress) {
                        return false;
                    }
                    // The slide animation's end handler sets the final value through the
                    // tick-snapping path and notifies the listener.
                    animateProgressTo(oldProgress, newProgress);
                    onKeyProgressChanged();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(ProgressChangeListener l) {
        mChangeListener = l;
    }

    public void setOnSeekBarChangeListener(SeekBarChangeCallback callback) {
    }

    /**
     * The three callbacks route to the dynamic day palette, the dynamic night palette and
     * resetDefaultColors.
     */
    private void refreshThemeColors() {
        VThemeIconUtils.v(getContext(), mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                applyDynamicColorNightMode();
            }

            @Override
            public void setViewDefaultColor() {
                resetDefaultColors();
            }
        });
    }

    /**
     * Moves the background ripple's hotspot to the touch point.
     */
    private void setBackgroundHotspot(float x, float y) {
        Drawable background = getBackground();
        if (background != null) {
            background.setHotspot(x, y);
        }
    }

    /**
     * Sets progress without tick snapping or a listener callback, then slides the thumb
     * horizontally while keeping its vertical bounds. Used by the animators, which report the
     * final value themselves.
     */
    private boolean setProgressInternal(int progress, boolean skipAnimation) {
        setProgressCompat(progress, skipAnimation);
        layoutThumb(getWidth(), getThumb(), this.getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * getTickProgress rounds position to the nearest tick and also updates mCurrentTickIndex as a
     * side effect.
     */
    private void setProgressFromTick(int position, boolean animate) {
        int progress = getTickProgress(position);
        setProgress(progress, animate);
    }

    /**
     * Colors derived from baseColor at 25% alpha (selected tick container) and 10% alpha (track
     * background). The thumb color is used for the thumb, the progress fill and the label
     * background; toastColor becomes the label text color.
     */
    private void applyDynamicColor() {
        int baseColor = VThemeIconUtils.g(context, VThemeIconUtils.A,
                VThemeIconUtils.D);
        int secondaryColor = VThemeIconUtils.G;
        int containerColor = ColorUtils.withAlpha(baseColor, 0.25f);
        int backgroundColor = ColorUtils.withAlpha(baseColor, 0.1f);
        int thumbColor = VThemeIconUtils.g(context, VThemeIconUtils.x, secondaryColor);
        int toastColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.O);
        setThumbColor(thumbColor, thumbColor);
        setHighlightTickColors(containerColor, baseColor);
        setProgressColors(backgroundColor, thumbColor);
        setToastColors(thumbColor, toastColor, false);
    }

    /**
     * Night variant: 40% alpha of the secondary color for selected ticks, 35% of the base color
     * for highlighted ticks, and 20% of the base color for the track background; highlightColor
     * fills the thumb, the progress and the label background.
     */
    private void applyDynamicColorNightMode() {
        int baseColor = VThemeIconUtils.g(context, VThemeIconUtils.A,
                VThemeIconUtils.L);
        int secondaryColor = VThemeIconUtils.g(context, VThemeIconUtils.x,
                VThemeIconUtils.E);
        int containerColor = ColorUtils.withAlpha(secondaryColor, 0.4f);
        int backgroundColor = ColorUtils.withAlpha(baseColor, 0.35f);
        int thumbColor = ColorUtils.withAlpha(baseColor, 0.2f);
        int toastColor = VThemeIconUtils.g(context, VThemeIconUtils.x,
                VThemeIconUtils.E);
        int highlightColor = VThemeIconUtils.g(context, VThemeIconUtils.x,
                VThemeIconUtils.K);
        setThumbColor(highlightColor, highlightColor);
        setHighlightTickColors(backgroundColor, containerColor);
        setProgressColors(thumbColor, highlightColor);
        setToastColors(highlightColor, toastColor, false);
    }

    private void requestDisallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Restores colors by priority for each part: a gradient set through onProgressRangeChanged,
     * then a caller drawable, then the themed primary value. When that value is 0, the current
     * progress drawable, thumb or label color stays as it is.
     */
    private void resetDefaultColors() {
        if (mHasGradientProgress) {
            setProgressDrawableInternal(GearSeekbarUtils.createGradientProgressDrawable(context, mGradientStartColor, mGradientMidColor, mGradientEndColor));
        } else if (mHasCustomProgress && mCustomProgressDrawable != null) {
            setProgressDrawableInternal(mCustomProgressDrawable);
        } else {
            int systemColorPrimary = VThemeIconUtils.o(context);
            if (systemColorPrimary != 0) {
                Drawable progressDrawable = GearSeekbarUtils.createProgressDrawable(context, context.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0), systemColorPrimary, context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0), mMinBarHeight, true);
                setProgressDrawableInternal(progressDrawable);
            }
        }
        if (mHasCustomThumbColor) {
            setThumbColors(mCustomThumbColor, mCustomThumbInnerColor, mCustomThumbStyle);
        } else if (mHasCustomThumb && mCustomThumb != null) {
            setThumbInternal(mCustomThumb);
        } else {
            int colorPrimary = VThemeIconUtils.o(context);
            if (colorPrimary != 0) {
                setThumbColor(colorPrimary, colorPrimary);
            }
        }
        if (mHasToastColor) {
            setToastBackgroundColor(mToastColor, false);
        } else {
            int toastColorPrimary = VThemeIconUtils.o(context);
            if (toastColorPrimary != 0) {
                setToastBackgroundColor(toastColorPrimary, false);
            }
        }
    }

    /**
     * Jumps straight to the pressed height without animating; used on the first horizontal move
     * past the slop so the bar is already full size when the drag begins.
     */
    private void expandThumb() {
        mIsStrengthening = true;
        mCurrentBarHeight = mMaxBarHeight;
        mThumbHeight = mCurrentBarHeight;
        layoutBars(getWidth(), getHeight());
    }

    /**
     * The third color passed is the progress color at 46% alpha.
     */
    private void setProgressColors(int bgColor, int progressColor) {
        Drawable progressDrawable = GearSeekbarUtils.createProgressDrawable(context, bgColor, progressColor, GearSeekbarUtils.applyAlpha(progressColor, 0.46f), mMinBarHeight, true);
        setProgressDrawableInternal(progressDrawable);
    }

    private void setThumbColor(int normalColor, int pressedColor) {
        setThumbColors(normalColor, pressedColor, -1);
    }

    /**
     * Thumb x = scale × track width, rounded. Example: a 400px track at scale 0.25 puts it at 100.
     * Passing top = Integer.MIN_VALUE keeps the current vertical bounds; any other top centers a
     * thumb of mThumbHeight against the intrinsic height. The thumb is square (right = left +
     * height), and its bounds are in track coordinates; drawThumb shifts them back by half the
     * height so the thumb is centered on its position.
     */
    private void layoutThumb(int availableWidth, Drawable thumb, float scale, int top) {
        int thumbHeight = mThumbHeight;
        int width = availableWidth - getPaddingLeft() - getPaddingRight();
        mThumbPosition = (int) (scale * (float) width + 0.5F);
        int thumbTop;
        int thumbBottom;
        if (top == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            thumbTop = oldBounds.top;
            thumbBottom = oldBounds.bottom;
        } else {
            thumbTop = top + (thumb.getIntrinsicHeight() - mThumbHeight) / 2;
            thumbBottom = thumbTop + thumbHeight;
        }
        int left;
        // Mirrored RTL measures from the far end, so progress 0 sits at the right edge of the
        // track.
        if (isLayoutRtl() && mMirrorForRtl) {
            left = width - mThumbPosition;
        } else {
            left = mThumbPosition;
        }
        int right = left + thumbHeight;
        Drawable background = getBackground();
        if (background != null) {
            // The hotspot bounds need view coordinates, so the padding is added back and the thumb
            // offset removed.
            int offsetX = getPaddingLeft() - mThumbOffset;
            int offsetY = getPaddingTop();
            background.setHotspotBounds(left + offsetX, thumbTop + offsetY,
                    right + offsetX, thumbBottom + offsetY);
        }
        if (DebugLog.isDebug) {
            DebugLog.debug("vseekbar_ex_5.1.0.3_VAbsNew", "setThumbPos-scale:" + scale + ",progress:" + getProgress() + ",available:" + width + ",thumbWidth:" + mThumbWidth + ",currentThumbPosition:" + mThumbPosition + "left:" + left);
        }
        thumb.setBounds(left, thumbTop, right, thumbBottom);
        // Each thumb move refreshes the gesture exclusion so system back gestures do not steal
        // drags that start on the thumb.
        updateExclusionRects();
    }

    private void setThumbColors(int normalColor, int pressedColor, int thumbStyle) {
        Drawable thumb = createThumbDrawableWithInner(normalColor, pressedColor, thumbStyle);
        setThumbInternal(thumb);
    }

    /**
     * Sizes the label for the label of the maximum value plus horizontal padding on both sides,
     * and never narrower than the minimum-width dimension.
     */
    private void updateToastWidth() {
        int minWidth = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_abs_seekbar_new_style_toast_min_width);
        int paddingX = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left);
        int maxWidth = (int) toastTextView.getPaint().measureText(getTickLabel(getMax())) + paddingX * 2;
        if (toastTextView != null) {
            ColorUtils.setViewWidth(toastTextView, Math.max(minWidth, maxWidth));
        }
    }

    /**
     * A textColor of -1 means "pick by contrast": black when isDarkText is set, otherwise white.
     */
    private void setToastColors(int bgColor, int textColor, boolean isDarkText) {
        if (toastTextView != null) {
            GradientDrawable toastDrawable = new GradientDrawable();
            toastDrawable.setShape(GradientDrawable.RECTANGLE);
            toastDrawable.setCornerRadius(ResourceUtils.dp2Px(0));
            toastDrawable.setColor(bgColor);
            toastTextView.setBackground(toastDrawable);
            if (textColor != -1) {
                toastTextView.setTextColor(textColor);
            } else if (isDarkText) {
                toastTextView.setTextColor(Color.parseColor("#000000"));
            } else {
                toastTextView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        updateToastRadius();
    }

    /**
     * Rounds the label view's corners to 8dp once both views exist.
     */
    private void updateToastOffset() {
        if (toastTextView != null && toastView != null) {
            setViewRoundRadius(toastView, ResourceUtils.dp2Px(8));
        }
    }

    private void setToastBackgroundColor(int bgColor, boolean isDarkText) {
        setToastColors(bgColor, -1, isDarkText);
    }

    /**
     * A drawable level spans 0..10000, so level = 10000 × fraction. Example: min 0, max 200 and
     * value 50 give 0.25, which is level 2500. A missing layer falls back to the whole drawable,
     * and with no drawable at all the view only invalidates. The thumb then follows through
     * applyLayerLevel.
     */
    private void applyProgressLevel(int layerId, float fraction) {
        mLevelFraction = fraction;
        Drawable drawable = getCurrentDrawableCompat();
        Drawable target = drawable;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            target = layerDrawable.findDrawableByLayerId(layerId);
            if (target == null) {
                target = getCurrentDrawableCompat();
            }
        }
        float clamped = progressToFraction(fraction);
        if (target != null) {
            target.setLevel((int) (10000.0F * clamped));
        } else {
            invalidate();
        }
        applyLayerLevel(layerId, clamped);
    }

    private void dismissToastIfNeeded() {
        if (hasPopupHost()) {
            dismissToast();
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Reads bar heights, interpolators and durations and builds the reusable strengthen animator.
     * The view draws into a software layer, which is where drawHighlight's DST_IN blend is
     * applied.
     */
    private void initResources() {
        mOrientation = getResources().getConfiguration().orientation;
        mMaxBarHeight = context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        mCurrentBarHeight = context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        mMinBarHeight = mCurrentBarHeight;
        setMinHeight(mMinBarHeight);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mStrengthenInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        mShrinkInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        mStrengthenTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
        mShrinkTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
        mTranslateTime = context.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        mStrengthenAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // Requires mThumb to be set already; the constructor creates the thumb before calling
        // this.
        mThumbHeight = mThumb.getIntrinsicHeight();
        mStrengthenAnimator.setInterpolator(mStrengthenInterpolator);
        mStrengthenAnimator.setDuration(mStrengthenTime);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        mPaint = new Paint(1);
    }

    /**
     * The label shows tickIndex when it is non-negative, otherwise progress. In-window hosts
     * animate the label in at its converted position. A PopupWindow is shown in a posted runnable,
     * after the current pass. Each call restarts the hide timer, so the label stays while updates
     * keep arriving.
     */
    private void showToast(int offsetX, int progress, int tickIndex) {
        setToastContent(tickIndex >= 0 ? tickIndex : progress);
        final int[] toastPosition = new int[2];
        computeToastPosition(toastPosition, offsetX);
        if (mToastHasContent) {
            if (!isToastShowing() && isAttachedToWindow()) {
                if (hasPopupHost()) {
                    showToastAt(computeToastScreenPosition(toastPosition));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mPopupWindow.showAsDropDown(VAbsSeekbarNewStyle.this, toastPosition[0], toastPosition[1]);
                            if (toastView != null) {
                                Animation layerAnim = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                toastView.startAnimation(layerAnim);
                            }
                        }
                    });
                }
            }

            mHandler.removeCallbacks(mToastDismissRunnable);
            mHandler.postDelayed(mToastDismissRunnable, mToastHideDelay);
        } else {
            dismissToastIfNeeded();
        }
    }

    /**
     * Returns early if a dismiss animation is already running, so repeated hide requests do not
     * restart the fade. The view becomes INVISIBLE only when the animation ends.
     */
    private void dismissToast() {
        if (!mShowToast || !hasPopupHost() || toastView == null || toastView.getVisibility() != VISIBLE || mIsPopupDismissing) {
            return;
        }
        mIsPopupDismissing = true;
        Animation layerAnim = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
        layerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsPopupDismissing = false;
                toastView.setTranslationX(toastView.getTranslationX());
                toastView.setTranslationY(toastView.getTranslationY());
                toastView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toastView.startAnimation(layerAnim);
    }

    /**
     * The position is applied when the animation starts, so the label never appears at a stale
     * spot.
     */
    private void showToastAt(final int[] toastPosition) {
        if (!mShowToast || toastView == null || !hasPopupHost()) {
            return;
        }
        mIsPopupDismissing = false;
        Animation layerAnim = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_show_rom14_0);
        layerAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                updatePopupPosition(toastPosition);
                toastView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toastView.startAnimation(layerAnim);
    }

    /**
     * Runs only while the bar is taller than its idle height, that is while pressed or animating.
     * Each frame rebuilds a white rounded rectangle at the current bar height and blends it with
     * DST_IN, which keeps the pixels already drawn only where the rectangle is opaque. This rounds
     * the corners of the enlarged track.
     */
    private void drawHighlight(Canvas canvas) {
        int highlightWidth = getWidth() - getPaddingLeft() - getPaddingRight() + mThumbOffset;
        if (mMinBarHeight > 0 && mCurrentBarHeight > mMinBarHeight && highlightWidth > 0) {
            mHighlightBitmap = createHighlightBitmap(highlightWidth, mCurrentBarHeight);
            int centerY = (getHeight() - mCurrentBarHeight - 1) / 2;
            if (getCurrentDrawableCompat() != null) {
                // Aligns the mask with the top of the progress drawable when there is one, instead
                // of the centered estimate.
                centerY = getCurrentDrawableCompat().getBounds().top;
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)));
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (isLayoutRtl() && mMirrorForRtl) {
                // In mirrored RTL the mask starts mThumbOffset further left, matching the extra
                // width added to highlightWidth.
                canvas.drawBitmap(mHighlightBitmap, getPaddingLeft() - mThumbOffset, centerY, mPaint);
            } else {
                canvas.drawBitmap(mHighlightBitmap, getPaddingLeft(), centerY, mPaint);
            }
            mPaint.setXfermode(null);
        }
    }

    /**
     * Marks the drag as touch-initiated (mIsTouchHandled), which lets the slide animation's end
     * handler hide the label, and stops parents from taking over the gesture.
     */
    private void startTouchDrag(MotionEvent event) {
        setPressed(true);
        Drawable thumb = mThumb;
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        mIsDragging = true;
        mIsTouchHandled = true;
        mStartX = event.getX();
        notifyStartTracking();
        handleTouchPosition(event, false, false);
        requestDisallowParentIntercept();
    }

    /**
     * Animates back to the idle height from wherever the bar is now, with the duration scaled by
     * the remaining distance. Example: shrink time 300, current 10, min 4, max 12 gives 300 × 6 /
     * 8 = 225ms in integer math.
     */
    private void shrinkThumb() {
        mIsStrengthening = false;
        mStrengthenAnimator.cancel();
        mStartBarHeight = mCurrentBarHeight;
        mStartThumbHeight = mThumbHeight;
        mShrinkAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mShrinkAnimator.setInterpolator(mShrinkInterpolator);
        // The running strengthen animation was cancelled above so the two animators do not fight
        // over mCurrentBarHeight.
        mShrinkAnimator.setDuration(mShrinkTime * (mCurrentBarHeight - mMinBarHeight) / (mMaxBarHeight - mMinBarHeight));
        mShrinkAnimator.start();
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shrinkValue = (Float) animation.getAnimatedValue();
                mCurrentBarHeight = (int) (mStartBarHeight + shrinkValue * (mMinBarHeight - mStartBarHeight));
                mThumbHeight = (int) (mStartThumbHeight + shrinkValue * (mThumb.getIntrinsicHeight() - mStartThumbHeight));
                layoutBars(getWidth(), getHeight());
            }
        });
    }

    /**
     * Reuses one animator; old update listeners are removed so repeated presses do not stack
     * several listeners writing the bar height.
     */
    private void strengthenThumb() {
        mIsStrengthening = true;
        mStrengthenAnimator.setInterpolator(mStrengthenInterpolator);
        mStrengthenAnimator.setDuration(mStrengthenTime);
        mStrengthenAnimator.start();
        mStrengthenAnimator.removeAllUpdateListeners();
        mStrengthenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float updateAnim = (Float) animation.getAnimatedValue();
                mCurrentBarHeight = (int) (mMinBarHeight + updateAnim * (mMaxBarHeight - mMinBarHeight));
                mThumbHeight = (int) (mThumb.getIntrinsicHeight() + updateAnim * (mMaxBarHeight - mThumb.getIntrinsicHeight()));
                layoutBars(getWidth(), getHeight());
            }
        });
    }

    /**
     * Draws nothing with two or fewer ticks (intervals ≤ 1). The spacing leaves out one tick width
     * so the first and last tick centers sit half a tick inside the padding. Example: a 400px
     * track with 8px ticks and 5 ticks gives (400 − 8) / 4 = 98px between centers.
     */
    private void drawTickMarks(Canvas canvas) {
        refreshTicksIfNeeded();
        if (!mShowTickMark || mTickMark == null) {
            return;
        }
        VViewUtils.applyCanvasMode(canvas, 0);
        int intervals = mTickCount - 1;
        if (intervals <= 1) {
            return;
        }
        int highlightIndex = getHighlightIndex();
        int tickWidth = mTickMark.getIntrinsicWidth();
        int tickHeight = mTickMark.getIntrinsicHeight();
        // A negative intrinsic size (no fixed size) falls back to a half-size of 1.
        int halfTickWidth = tickWidth >= 0 ? tickWidth / 2 : 1;
        int halfTickHeight = tickHeight >= 0 ? tickHeight / 2 : 1;
        int centerY = getHeight() / 2;
        mTickMark.setBounds(-halfTickWidth, centerY - halfTickHeight, halfTickWidth, centerY + halfTickHeight);
        float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - tickWidth) / (float) intervals;
        int saveCount = canvas.save();
        canvas.translate((float) (getPaddingLeft() + halfTickWidth), 0);
        for (int i = 0; i < mTickCount; i++) {
            // When both highlight drawables are set, the ticks the progress has reached use the
            // selected drawable and the rest use the highlight drawable. Otherwise only
            // mHighlightTickIndex, if set, gets the tinted drawable.
            if (mHighlightTickMark != null && mSelectedTickMark != null) {
                if (isTickHighlighted(i, highlightIndex) && mSelectedTickMark != null) {
                    mSelectedTickMark.setBounds(mTickMark.getBounds());
                    mSelectedTickMark.draw(canvas);
                } else {
                    if (mHighlightTickMark != null) {
                        mHighlightTickMark.setBounds(mTickMark.getBounds());
                        mHighlightTickMark.draw(canvas);
                    } else {
                        mTickMark.draw(canvas);
                    }
                }
                // The canvas is moved along by one spacing after every tick except the last, so
                // each drawable is drawn at its tick center.
                if (i != mTickCount - 1) {
                    canvas.translate(spacing, 0);
                }
            } else {
                if (mHighlightTickIndex != -1 && i == mHighlightTickIndex && mTintedTickMark != null) {
                    mTintedTickMark.setBounds(mTickMark.getBounds());
                    mTintedTickMark.draw(canvas);
                    if (i != mTickCount - 1) {
                        canvas.translate(spacing, 0);
                    }
                } else if (i == mTickCount - 1) {
                    mTickMark.draw(canvas);
                } else {
                    mTickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Maps a touch x to a progress value. Touches past the end padding give fraction 1, and
     * touches before the start padding give 0. Example (LTR): width 440, padding 20, track 400, x
     * 120 gives 0.25, which is 25 when min is 0 and max 100.
     */
    private float touchXToProgress(float touchX) {
        int width = getWidth();
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        float progressFraction = 1.0F;
        float offset = 0.0F;
        if (isLayoutRtl() && mMirrorForRtl) {
            // Mirrored RTL inverts the fraction, so the right edge maps to the minimum.
            if (touchX > width - getPaddingLeft()) {
                progressFraction = 0.0F;
            } else if (touchX >= getPaddingLeft()) {
                progressFraction = (availableWidth - touchX + getPaddingLeft()) / (float) availableWidth + mPositionOffset;
                offset = mProgressOffset;
            }
        } else if (touchX < getPaddingLeft()) {
            progressFraction = 0.0F;
        } else if (touchX <= width - getPaddingRight()) {
            progressFraction = (touchX - getPaddingLeft()) / (float) availableWidth + mPositionOffset;
            offset = mProgressOffset;
        }
        return offset + (progressFraction * (getMax() - getMinCompat()) + getMinCompat());
    }

    /**
     * Ticks are drawn before the highlight mask, so the DST_IN blend also trims any tick pixels
     * inside the band.
     */
    void drawForeground(Canvas canvas) {
        VViewUtils.applyCanvasMode(canvas, 0);
        drawTicks(canvas);
        drawHighlight(canvas);
    }

    /**
     * Has three outcomes: a tap slides from the current value to the tick nearest the touch; a
     * finished gesture (mIsTouchActive false) slides from the current value to its nearest tick; a
     * live drag sets the raw touch value through setProgressAndNotify without tick rounding.
     */
    private void handleTouchPosition(MotionEvent event, boolean isTap, boolean fromMove) {
        float eventX = Math.round(event.getX());
        float eventY = Math.round(event.getY());
        float progressValue = touchXToProgress(eventX);
        setBackgroundHotspot(eventX, eventY);
        if (isTap && mAnimateOnTap) {
            float startProgress = getProgress();
            float startTickProgress = getTickProgress(Math.round(progressValue));
            animateProgressTo(startProgress, startTickProgress);
            updateToast(Math.round(startTickProgress), Math.round(startProgress));
        } else if (!mIsTouchActive) {
            float currentProgress = getProgress();
            float snappedProgress2 = getTickProgress(Math.round(currentProgress));
            animateProgressTo(currentProgress, snappedProgress2);
        } else {
            // The returned value is discarded, but the call still updates mCurrentTickIndex for
            // the finger's position.
            getTickProgress(Math.round(progressValue));
            setProgressAndNotify(Math.round(progressValue), true, false, false, false);
        }
    }

    /**
     * Turns a drag into a target. Outside a touch, the target passes through unchanged. A target
     * behind the drag direction is held at the current value. Otherwise the result is the current
     * value plus or minus the drag in progress units times a ratio. That ratio is 1 for fast
     * flings; for slow drags it falls from 0.9 to about 0.82 as the finger moves through a tick
     * segment. Example: 40px on a 400px track, range 100, mid-segment: 10 × 9/10.5 ≈ 8.
     */
    private int computeFlingTarget(int availableWidth, int targetProgress) {
        if (!mIsTouchActive) {
            return targetProgress;
        }
        int curProgress = getProgress();
        if (mIsScrollingBackward) {
            if (targetProgress > curProgress) {
                return curProgress;
            }
        } else if (targetProgress < curProgress) {
            return curProgress;
        }
        int segmentWidth = availableWidth / (mTickPositions.length - 1);
        int halfSegment = segmentWidth / 2;
        // The finger x is scaled by track width over screen width, less the start padding, and
        // never goes below 0; its remainder within a tick segment drives the damping.
        float overflowPx = Math.max((float) availableWidth / ScreenUtils.getScreenWidth(context) * mLastTouchX - getPaddingStart(), 0.0F);
        float segment = segmentWidth;
        // a fast fling moves the full drag distance, a slow drag is damped near the tick spacing
        float snapRatio = mVelocityTracker != null && Math.abs(mVelocityTracker.getXVelocity()) >= 2000.0F ? 1.0F
                : 9.0F / (overflowPx % segment / segment + 10.0F);
        int dragDeltaProgress = (int) (pixelToProgress(mDragDistance) * snapRatio);
        return mIsScrollingBackward ? curProgress - dragDeltaProgress : curProgress + dragDeltaProgress;
    }

    /**
     * The label is measured once if it has no size yet. In LTR it is centered on x; in RTL x is
     * used as is. It sits above the seekbar by the offset plus its own height, and a PopupWindow
     * also subtracts the view height because showAsDropDown places it relative to the view's
     * bottom edge.
     */
    private void computeToastPosition(int[] toastPos, int progressValue) {
        if (toastView.getMeasuredWidth() == 0 || toastView.getMeasuredHeight() == 0) {
            toastView.measure(0, 0);
        }
        toastPos[0] = (isLayoutRtl() ? progressValue : (progressValue - toastView.getMeasuredWidth() / 2));
        toastPos[1] = ((hasPopupHost() ? -mToastOffsetY : (-mToastOffsetY - this.getHeight())) - toastView.getMeasuredHeight());
    }

    /**
     * Rounds to the nearest tick and clamps to [0, tickCount−1]. Example: range 100 with 5 ticks
     * gives a step of 25; 37 → 1.48 + 0.5 → 1 and 38 → 2.02 → 2.
     */
    private int progressToTickIndex(int progress) {
        float stepPx = (float) (getMax() - getMinCompat()) / (mTickCount - 1);
        int index = (int) (progress / stepPx + 0.5f);
        if (index >= mTickCount - 1) {
            index = mTickCount - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Does nothing unless labels are enabled and at least one label exists. A negative
     * currentProgress means "use the current progress", which is how the touch handlers call it
     * with (-1, -1). The label is shown fresh or moved depending on whether it is already visible.
     */
    private void updateToast(int tickIndex, int currentProgress) {
        if (!mShowToast || mTickContentDescriptions == null || mTickContentDescriptions.size() == 0) {
            return;
        }
        if (currentProgress < 0) {
            currentProgress = getProgress();
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float progressFraction = currentProgress / (float) (getMax() - getMinCompat());
        int toastOffsetX;
        if (isLayoutRtl() && mMirrorForRtl) {
            toastOffsetX = -(int) (progressFraction * trackWidth);
        } else {
            // LTR offsets include the start padding; the mirrored RTL offset is negative and gets
            // negated again in updatePopupPosition.
            toastOffsetX = (int) (progressFraction * trackWidth) + getPaddingLeft();
        }
        if (!isToastShowing()) {
            showToast(toastOffsetX, currentProgress, tickIndex);
        } else {
            showToastImmediately(toastOffsetX, currentProgress, tickIndex);
        }
    }

    /**
     * Truncates rather than rounds. Example: 5 ticks at fraction 0.6 give (int) 2.4 = 2, so ticks
     * 0..2 draw as reached.
     */
    private int getHighlightIndex() {
        int progress = getProgress();
        int ticks = getTickCount();
        float normalizedProgress = progressToFraction(progress);
        return (int) (normalizedProgress * (ticks - 1));
    }

    private float getScale() {
        return progressToFraction(getProgress());
    }

    private float getXVelocity() {
        if (mVelocityTracker != null) {
            return Math.abs(mVelocityTracker.getXVelocity());
        }
        return 0.0F;
    }

    /**
     * Rebuilds the tick table lazily when it is missing or dirty, rounds position to its nearest
     * tick, records that index as current and returns the tick's progress value.
     */
    private int getTickProgress(int position) {
        if (mTickPositions == null || mTickPositionsDirty) {
            updateTicks();
        }
        int newsTickIndex = progressToTickIndex(position);
        if (newsTickIndex != mCurrentTickIndex) {
            mCurrentTickIndex = newsTickIndex;
        }
        return mTickPositions[newsTickIndex];
    }

    /**
     * Decides on haptic feedback. Moving more than the attraction tolerance from the last
     * vibration point re-arms the current tick. Vibration fires once the value comes within
     * mSnapRange of the nearest tick and that tick is new or re-armed. Example: range 100, 400px
     * track and a 10px threshold give a range of 2 progress units.
     */
    private void updateTickFromPosition(int position) {
        if (Math.abs(position - mLastTickProgress) > mTouchTolerance && mLastTickProgress != -1) {
            mTickChanged = true;
        }
        int selectIndex = progressToTickIndex(Math.round(position));
        int width = getWidth() - getPaddingEnd() - getPaddingStart();
        mSnapRange = width > 0 ? (getMax() - getMinCompat()) * SNAP_THRESHOLD_DP / width : 0;
        if (selectIndex != -1 && Math.abs(position - mTickPositions[selectIndex]) < mSnapRange && (mPendingTickIndex != selectIndex || mTickChanged)) {
            vibrateForTick();
            mPendingTickIndex = selectIndex;
            mTickChanged = false;
            mLastTickProgress = position;
        }
    }

    /**
     * Returns 0 for an empty or inverted range instead of dividing by zero. Example: min 10, max
     * 110, value 35 gives 0.25.
     */
    private float progressToFraction(float progress) {
        int min = getMinCompat();
        int range = getMax() - min;
        return range > 0 ? (progress - min) / range : 0.0F;
    }

    /**
     * Only updates text, position and the hide timer while the label is visible; if it is hidden,
     * just the text changes.
     */
    private void showToastImmediately(int offsetX, int progress, int tickIndex) {
        setToastContent(tickIndex >= 0 ? tickIndex : progress);
        final int[] toastPosition = new int[2];
        computeToastPosition(toastPosition, offsetX);
        if (mToastHasContent) {
            if (isToastShowing()) {
                if (hasPopupHost()) {
                    updatePopupPosition(computeToastScreenPosition(toastPosition));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height -1 tell PopupWindow.update to keep the current
                            // size.
                            mPopupWindow.update(VAbsSeekbarNewStyle.this, toastPosition[0], toastPosition[1], -1, -1);
                        }
                    });
                }
                mHandler.removeCallbacks(mToastDismissRunnable);
                mHandler.postDelayed(mToastDismissRunnable, mToastHideDelay);
            }
        } else {
            dismissToastIfNeeded();
        }
    }

    private Drawable createThumbDrawable(int normalThumbColor, int fillThumbColor) {
        return createThumbDrawableWithInner(normalThumbColor, fillThumbColor, -1);
    }

    /**
     * Builds a fresh slide animator, shows the label for the destination value and starts the
     * slide.
     */
    private void animateProgressTo(float startProgress, float endProgress) {
        startSlideAnimation(startProgress, endProgress);
        updateToast(Math.round(endProgress), Math.round(startProgress));
        if (mTranslateAnimator != null) {
            mTranslateAnimator.start();
        }
    }

    /**
     * Loads the thumb vector twice, recolors each copy through its named color keys (normal color
     * and pressed color, inner color from the argument or the default resource when it is -1) and
     * combines them into one state drawable.
     */
    private Drawable createThumbDrawableWithInner(int normalColor, int pressedColor, int innerColor) {
        Drawable normalThumbDraw = getResources().getDrawable(R.drawable.torviria_seekbar_thumb_vos6_0);
        HashMap<String, Integer> changeInnerColor1;
        HashMap<String, Integer> changeColor1;
        changeInnerColor1 = new HashMap<String, Integer>();
        changeColor1 = new HashMap<String, Integer>();
        changeColor1.put("SEEKBAR_THUMB_VOS_6", normalColor);
        if (innerColor != -1) {
            changeInnerColor1.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
        } else {
            changeInnerColor1.put("SEEKBAR_THUMB_INNER_VOS_6", this.getResources().getColor(R.color.torviria_seekbar_thumb_color_vos6_0));
        }
        GearSeekbarUtils.setVectorColors(normalThumbDraw, changeInnerColor1, changeColor1);

        Drawable pressThumbDraw = getResources().getDrawable(R.drawable.torviria_seekbar_thumb_vos6_0);
        HashMap<String, Integer> changeInnerColor;
        HashMap<String, Integer> changeColor;
        changeInnerColor = new HashMap<String, Integer>();
        changeColor = new HashMap<String, Integer>();
        changeColor.put("SEEKBAR_THUMB_VOS_6", pressedColor);
        if (innerColor != -1) {
            changeInnerColor.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
        } else {
            changeInnerColor.put("SEEKBAR_THUMB_INNER_VOS_6", this.getResources().getColor(R.color.torviria_seekbar_thumb_color_vos6_0));
        }
        GearSeekbarUtils.setVectorColors(pressThumbDraw, changeInnerColor, changeColor);
        return GearSeekbarUtils.createThumbStateDrawable(context, normalThumbDraw, pressThumbDraw);
    }

    /**
     * Sends the system the thumb rectangle in view coordinates, grown to at least min(view height,
     * max exclusion size) on each side, together with the caller's rectangles. Without a thumb,
     * only the caller's rectangles are sent.
     */
    private void updateExclusionRects() {
        if (mThumb == null) {
            super.setSystemGestureExclusionRects(mExclusionRects);
        } else {
            mGestureExclusionRects.clear();
            mThumb.copyBounds(mThumbBounds);
            mThumbBounds.offset(getPaddingStart() - mThumbOffset, getPaddingTop());
            expandRect(mThumbBounds, Math.min(getHeight(), mThumbExclusionMaxSize));
            mGestureExclusionRects.add(mThumbBounds);
            mGestureExclusionRects.addAll(mExclusionRects);
            super.setSystemGestureExclusionRects(mGestureExclusionRects);
        }
    }


    /**
     * Converts a seekbar-relative label position into the host's coordinates by adding the
     * seekbar's screen offset and subtracting the host's screen offset and anchor padding. RTL x
     * is passed through unchanged.
     */
    private int[] computeToastScreenPosition(int[] toastPosition) {
        int[] toastAnchor = new int[2];
        if (mAnchorView != null) {
            mAnchorView.getLocationOnScreen(toastAnchor);
        } else {
            mPopupContainer.getLocationOnScreen(toastAnchor);
        }
        int containerLeft = toastAnchor[0];
        int containerTop = toastAnchor[1];
        int[] seekbarLocation = new int[2];
        getLocationOnScreen(seekbarLocation);
        int seekbarLeft = seekbarLocation[0];
        int seekbarTop = seekbarLocation[1];
        int[] result = new int[2];
        int idx = 0;
        result[idx++] = isLayoutRtl() ? toastPosition[0] : (toastPosition[0] + seekbarLeft - containerLeft - (mAnchorView == null ? 0 : mAnchorView.getPaddingStart()));
        result[idx++] = toastPosition[1] + seekbarTop - containerTop - (mAnchorView != null ? mAnchorView.getPaddingTop() : 0);
        return result;
    }

    /**
     * Centers both parts vertically: when the thumb is taller, the thumb is centered in the
     * content area and the bar within the thumb; otherwise the reverse. Example: content 40, thumb
     * 20, bar 4 give thumbTop 10 and barTop 18.
     */
    private void layoutBars(int width, int height) {
        int availableHeight = height - getPaddingTop() - getPaddingBottom();
        Drawable progressDrawable = getCurrentDrawableCompat();
        int thumbHeight = mThumb == null ? 0 : mThumb.getIntrinsicHeight();
        int thumbTop;
        int barTop;
        if (thumbHeight > mCurrentBarHeight) {
            thumbTop = (availableHeight - thumbHeight) / 2;
            barTop = (thumbHeight - mCurrentBarHeight) / 2 + thumbTop;
        } else {
            barTop = (availableHeight - mCurrentBarHeight) / 2;
            thumbTop = (mCurrentBarHeight - thumbHeight) / 2 + barTop;
        }
        if (progressDrawable != null) {
            // Progress bounds are in track coordinates: they start at 0 and span the width minus
            // both paddings.
            progressDrawable.setBounds(0, barTop, width - getPaddingEnd() - getPaddingStart(), barTop + mCurrentBarHeight);
        }
        if (mThumb != null) {
            layoutThumb(width, mThumb, this.getScale(), thumbTop);
        }
    }

    /**
     * The label comes from the listener first, then from the description list when the index is in
     * range, otherwise it is an empty string.
     */
    private String getTickLabel(int value) {
        String label;
        int index = progressToTickIndex(value);
        if (mToastListener != null) {
            label = mToastListener.getToastText(value, index);
        } else if (mTickContentDescriptions != null && mTickContentDescriptions.size() > index && index >= 0) {
            label = (String) mTickContentDescriptions.get(index);
        } else {
            label = "";
        }
        return label;
    }

    /**
     * Each call creates a new animator over mTranslateTime. The update handler moves the progress
     * and the label, except with touch exploration on, where it changes only the drawable level.
     */
    private void startSlideAnimation(float startValue, final float endValue) {
        mTranslateAnimator = ValueAnimator.ofFloat(startValue, endValue);
        mTranslateAnimator.setInterpolator(mTranslateInterpolator);
        mTranslateAnimator.setDuration(mTranslateTime);
        mTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (!mAccessibilityManager.isEnabled() || !mAccessibilityManager.isTouchExplorationEnabled()) {
                    setProgressInternal(Math.round(value), false);
                    updateToast(Math.round(endValue), Math.round(value));
                } else {
                    applyProgressLevel(android.R.id.progress, value);
                }
            }
        });
        mTranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
            }

            // End and cancel both commit the final value through the tick path with listener
            // notification and end tracking. A touch-started animation also hides the label.
            @Override
            public void onAnimationEnd(Animator animation) {
                setProgressAndNotify(Math.round(endValue), true, false, true, true);
                notifyStopTracking();
                if (mIsTouchHandled) {
                    hideToast();
                }
                mIsTouchHandled = false;
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setProgressAndNotify(Math.round(endValue), true, false, true, true);
                notifyStopTracking();
                if (mIsTouchHandled) {
                    hideToast();
                }
                mIsTouchHandled = false;
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * LTR: ticks 0..highlightIndex are reached. RTL mirrors this, so with 5 ticks and
     * highlightIndex 1, ticks 3 and 4 are reached.
     */
    private boolean isTickHighlighted(int tickIndex, int highlightIndex) {
        return isLayoutRtl() ? tickIndex >= mTickCount - highlightIndex - 1 : tickIndex <= highlightIndex;
    }

    /**
     * Keeps the label's left edge at least mToastLeftPadding and its right edge inside the anchor
     * (less mToastRightPadding) or, without an anchor, inside the screen width.
     */
    private int clampToastX(int toastX) {
        if (toastX < mToastLeftPadding) {
            return mToastLeftPadding;
        } else if (mAnchorView != null) {
            return (toastView.getMeasuredWidth() + toastX + mToastRightPadding <= mAnchorView.getMeasuredWidth()) ? toastX : (mAnchorView.getMeasuredWidth() - toastView.getMeasuredWidth() - mToastRightPadding);
        } else {
            return (toastView.getMeasuredWidth() + toastX <= ScreenUtils.getScreenWidth(context)) ? toastX : (ScreenUtils.getScreenWidth(context) - toastView.getMeasuredWidth());
        }
    }

    /**
     * Vibrates only when haptics are enabled, a system property reports support, the system haptic
     * setting is on and the vibrator has the expected method, called through reflection. A failed
     * reflective call is logged and ignored.
     */
    private void vibrateForTick() {
        if (!mHapticEnabled) {
            return;
        }
        boolean supportLra = "1".equals(GearSeekbarUtils.getSystemProperty("persist.vivo.support.lra", "0"));
        if (mVibrator != null && supportLra) {
            int hapticEnabled = Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1);
            if (hapticEnabled != 0) {
                Class vibratorClazz = mVibrator.getClass();
                try {
                    Method myVibratorPro = vibratorClazz.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                    if (myVibratorPro != null) {
                        myVibratorPro.invoke(mVibrator, 113, -1, -1);
                    }
                } catch (Exception e) {
                    DebugLog.debug("vseekbar_ex_5.1.0.3_VAbsNew", "trigger vibrate error");
                }
            }
        }
    }

    /**
     * Stores tick values as i × (range / intervals) in integer division; the float computation is
     * replaced by that whenever the two differ. Example: range 100 with 5 ticks gives 0, 25, 50,
     * 75, 100. It also resets the snap zone to a third of the pixel spacing.
     */
    private void updateTicks() {
        int intervals = mTickCount - 1;
        mThumbWidth = mThumb.getIntrinsicWidth();
        float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) intervals;
        mSnapStepWidth = (int) (spacing * 1.0F / 3.0F);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int progressRange = getMax() - getMinCompat();
        mTickPositions = new int[mTickCount];
        mTickPositions[0] = getMinCompat();
        int progressStep = progressRange / intervals;
        for (int i = 0; i < mTickCount; i++) {
            mTickPositions[i] = (int) ((float) i * spacing * ((float) progressRange / (float) availableWidth));
            if (mTickPositions[i] != i * progressStep) {
                mTickPositions[i] = i * progressStep;
            }
        }
        mTickPositionsDirty = false;
    }

    /**
     * A 50ms animator from the first argument to the second that sets progress without notifying;
     * the caller starts it. mIsProgressAnimating stops setProgressAndNotify from starting another
     * one mid-flight, and the end handler runs the haptic check that was skipped meanwhile.
     */
    private void startSnapAnimation(int snappedTarget, final int startValue) {
        mProgressAnimator = ValueAnimator.ofFloat(snappedTarget, startValue);
        mProgressAnimator.setInterpolator(mTranslateInterpolator);
        mProgressAnimator.setDuration(50L);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setProgressInternal(Math.round(value), false);
                updateToast(Math.round(startValue), Math.round(value));
            }
        });
        mProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsProgressAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsProgressAnimating = false;
                setProgressInternal(Math.round(startValue), false);
                updateTickFromPosition(Math.round(startValue));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsProgressAnimating = false;
                setProgressInternal(Math.round(startValue), false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
    }

    /**
     * Detaches the label from any old parent, then picks a host by priority: the custom anchor,
     * then the activity's content FrameLayout, then a PopupWindow. The in-window hosts start with
     * the label invisible.
     */
    private void initToastView() {
        if (toastView == null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        if (toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
        mPopupContainer = null;
        mPopupWindow = null;
        if (mAnchorView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnchorView.addView(toastView, params);
            toastView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            mPopupContainer = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupContainer.addView(toastView, params);
            toastView.setVisibility(View.INVISIBLE);
        } else {
            mPopupWindow = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        // Vertical gap between the label and the bar: 2dp in pixels.
        mToastOffsetY = (int) (2.0f * context.getResources().getDisplayMetrics().density);
        if (toastTextView == null) {
            toastTextView = (TextView) toastView.findViewById(R.id.torviria_toast_textview);
            if (DensityUtils.getRomVersion(context) >= 14.0f) {
                TextStyleUtils.applyTextStyle(toastTextView);
            }
        }
        updateToastOffset();
    }

    /**
     * Visible means a showing PopupWindow or, for in-window hosts, a VISIBLE label view.
     */
    private boolean isToastShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        } else return (mPopupContainer != null || mAnchorView != null) && toastView != null && toastView.getVisibility() == View.VISIBLE;
    }

    private void setProgressDrawableInternal(Drawable d) {
        super.setProgressDrawable(d);
    }

    /**
     * Detaches the old thumb's callback only when the thumb actually changes. A layout pass is
     * requested only if the size differs, and the new thumb inherits the current pressed or
     * enabled state.
     */
    private void setThumbInternal(Drawable thumb) {
        boolean needUpdate;
        if (mThumb != null && thumb != mThumb) {
            mThumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }

            if (needUpdate && (thumb.getIntrinsicWidth() != mThumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != mThumb.getIntrinsicHeight())) {
                requestLayout();
            }

            mThumb = thumb;

            invalidate();

            if (needUpdate && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * mToastHasContent becomes true whenever the text view exists, even for an empty label.
     */
    private void setToastContent(int toastValue) {
        mToastHasContent = false;
        if (toastTextView != null) {
            toastTextView.setText(getTickLabel(toastValue));
            mToastHasContent = true;
        }
    }

    private boolean hasPopupHost() {
        return mPopupContainer != null || mAnchorView != null;
    }

    /**
     * Recycles the previous bitmap before drawing a new white rectangle whose corner radius is
     * half its height, giving a pill shape when mRoundedCorners is set.
     */
    private Bitmap createHighlightBitmap(int width, int height) {
        if (mHighlightBitmap != null) {
            mHighlightBitmap.recycle();
        }
        mHighlightBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mHighlightBitmap);
        VViewUtils.applyCanvasMode(canvas, 0);
        mPaint.setColor(Color.WHITE);
        float cornerRadius = mRoundedCorners ? height / 2 : 0.0F;
        canvas.drawRoundRect(0.0F, 0.0F, width, height, cornerRadius, cornerRadius, mPaint);
        return mHighlightBitmap;
    }

    private Bitmap createProgressBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        VViewUtils.applyCanvasMode(canvas, 0);
        mPaint.setColor(Color.RED);
        float radius = mRoundedCorners ? height / 2 : 0.0F;
        canvas.drawRoundRect(0.0F, 0.0F, width, height, radius, radius, mPaint);
        return bitmap;
    }

    private void ensureVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * isRoot selects the anchor's root view; otherwise its parent is used. The anchor itself is
     * the fallback when neither is a ViewGroup. The label is then rehosted there.
     */
    public void attachToAnchor(ViewGroup anchorView, boolean isRoot) {
        if (isRoot) {
            if (anchorView.getRootView() instanceof ViewGroup) {
                mAnchorView = (ViewGroup) anchorView.getRootView();
            }
        } else if (anchorView.getParent() instanceof ViewGroup) {
            mAnchorView = (ViewGroup) anchorView.getParent();
        }
        if (mAnchorView == null) {
            mAnchorView = anchorView;
        }
        initToastView();
    }

    /**
     * Always goes through the tick-snapping path, so key and base-class progress changes land on
     * tick values.
     */
    @Override
    public boolean canSetProgress(int progress, boolean fromUser, boolean animate) {
        return setProgressAndNotify(progress, fromUser, animate, true, false);
    }

    /**
     * The central progress path. The tolerance is range × snap width / track width (example: 100 ×
     * 33 / 400 = 8), or 1% of the range before layout. The first tick within tolerance on the side
     * the drag is heading toward pulls the value onto itself unless the finger moves faster than
     * 2000 px/s. Example: a forward drag at 47 snaps to tick 50.
     */
    public boolean setProgressAndNotify(int targetProgress, boolean fromUser, boolean animate, boolean byTick, boolean isTouch) {
        int availableWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        if (availableWidth > 0) {
            mTouchTolerance = (getMax() - getMinCompat()) * mSnapStepWidth / availableWidth;
        } else {
            mTouchTolerance = (getMax() - getMinCompat()) / 100;
        }
        int tickProgress = computeFlingTarget(availableWidth, targetProgress);
        int snapTarget = targetProgress;
        boolean hasSnapped = false;
        // the first tick within tolerance in the drag direction attracts the thumb unless it is flung fast
        for (int tickPos : mTickPositions) {
            if (Math.abs(tickProgress - tickPos) >= mTouchTolerance) {
                continue;
            }
            boolean shouldSnap = mIsScrollingBackward ? tickProgress >= tickPos : tickProgress <= tickPos;
            if (!shouldSnap) {
                continue;
            }
            if (getXVelocity() <= 2000.0F) {
                snapTarget = sSkipSnapAnimation ? targetProgress : tickPos;
                hasSnapped = true;
            }
            break;
        }
        // Outside a touch, the raw target is kept unless a tick attracted it; during a touch, a
        // snap away from the fling target plays the short snap animation instead of jumping.
        if (hasSnapped || !mIsTouchActive) {
            if (hasSnapped && mIsTouchActive && tickProgress != snapTarget && !mIsProgressAnimating && getXVelocity() <= 2000.0F) {
                startSnapAnimation(tickProgress, snapTarget);
                mProgressAnimator.start();
            }
            tickProgress = snapTarget;
        }

        mLastTargetX = mLastTouchX;
        // byTick rounds to the nearest tick and updates mCurrentTickIndex; the other path sets the
        // value as is.
        if (byTick) {
            setProgressFromTick(tickProgress, animate);
        } else {
            setProgressCompat(tickProgress, animate);
        }
        // While a snap animation runs, haptics wait for its end handler.
        if (!mIsProgressAnimating) {
            updateTickFromPosition(targetProgress);
        }
        if (mChangeListener != null && mLastNotifiedTick != mCurrentTickIndex) {
            mLastNotifiedTick = mCurrentTickIndex;
            mChangeListener.onProgressChanged(this, tickProgress, fromUser);
        }
        layoutThumb(getWidth(), getThumb(), this.getScale(), Integer.MIN_VALUE);
        invalidate();
        return true;
    }

    boolean isInteractive() {
        return !isIndeterminate() && isEnabled();
    }

    /**
     * Stores the colors so resetDefaultColors can restore them. When system colors are followed
     * and both theme checks pass, they are not applied now.
     */
    public void setThumbColorsWithStyle(int normalColor, int pressedColor, int thumbStyle) {
        mHasCustomThumb = false;
        mHasCustomThumbColor = true;
        mCustomThumbColor = normalColor;
        mCustomThumbInnerColor = pressedColor;
        mCustomThumbStyle = thumbStyle;
        boolean isSystemYOrHigher = VThemeIconUtils.r(context);
        int primaryColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
        if (mFollowSystemColor && isSystemYOrHigher && primaryColor != -1) {
            return;
        }
        setThumbColors(normalColor, pressedColor, thumbStyle);
        layoutBars(getWidth(), getHeight());
    }

    @Override
    public void setCustomThumbColor(int normalColor, int pressedColor) {
        setThumbColorsWithStyle(normalColor, pressedColor, -1);
    }

    public void setEnableStick(boolean enable) {
    }

    /**
     * Throws IllegalArgumentException when there are fewer labels than ticks.
     */
    @Override
    public void setTickContentDes(List<String> contentDes) {
        if (contentDes.size() < mTickCount) {
            throw new IllegalArgumentException("contentDes list的size必须大于等于设置tickcount");
        }
        mTickContentDescriptions = contentDes;
        updateToastWidth();
    }

    /**
     * -1 is ignored. The tinted tick is a mutated copy so the shared tick drawable keeps its
     * color; without a highlight index the tinted copy becomes the tick drawn for every position.
     */
    public void setTickMarkTint(int tickMarkTint, int tickTintHighlightIndex) {
        if (tickMarkTint == -1) {
            return;
        }
        mTickTintColor = tickMarkTint;
        mHighlightTickIndex = tickTintHighlightIndex;

        if (mTickMark != null) {
            mTintedTickMark = mTickMark.getConstantState().newDrawable().mutate();
            mTintedTickMark = ColorUtils.tintDrawable(mTintedTickMark, ColorStateList.valueOf(mTickTintColor), PorterDuff.Mode.SRC_IN);
        }

        if (mHighlightTickIndex == -1 && mTickTintColor != -1) {
            mTickMark = mTintedTickMark;
        }
    }

    /**
     * Once both are set, drawTickMarks switches to marking the ticks the progress has reached.
     */
    public void setHighlightTickColors(int highlightTickColor, int selectedTickColor) {
        int gearWidth = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        this.mHighlightTickMark = GearSeekbarUtils.createTickDrawable(gearWidth, gearWidth, highlightTickColor, false, 0.0F);
        this.mSelectedTickMark = GearSeekbarUtils.createTickDrawable(gearWidth, gearWidth, selectedTickColor, false, 0.0F);
    }

    public void hideToast() {
        if (mHandler != null && mToastDismissRunnable != null) {
            mHandler.removeCallbacks(mToastDismissRunnable);
        }
        if (hasPopupHost()) {
            dismissToast();
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * In this class the flag only gates haptic feedback.
     */
    @Override
    public void setCanSlide(boolean canSlide) {
        mHapticEnabled = canSlide;
    }

    public void setCurrentTickLevel(int level) {
        setTickLevel(level, false);
    }

    @Override
    public void setCustomAnchor(ViewGroup anchorView) {
        attachToAnchor(anchorView, false);
    }

    public void setEnableHighlightProgress(boolean enable) {

    }

    /**
     * Leaves the label up while a finger is down; the update paths reschedule it, so the label
     * hides once the touch has ended and the delay has passed.
     */
    private class ToastDismissRunnable implements Runnable {
        @Override
        public void run() {
            if (hasPopupHost()) {
                if (!mIsTouchActive) {
                    dismissToast();
                }
            } else if (mPopupWindow != null && mPopupWindow.isShowing() && !mIsTouchActive) {
                mPopupWindow.dismiss();
            }
        }
    }

    protected void drawTicks(Canvas canvas) {
        drawTickMarks(canvas);
    }

    /**
     * Shifts left by half the thumb height, the width of the square thumb, so the thumb is
     * centered on mThumbPosition.
     */
    void drawThumb(Canvas canvas) {
        if (mThumb != null) {
            int saveCount = canvas.save();
            canvas.translate((float) (this.getPaddingLeft() - mThumbHeight / 2), (float) this.getPaddingTop());
            mThumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public int getCurrentTickLevel() {
        return mCurrentTickIndex;
    }

    @Override
    public int getKeyProgressIncrement() {
        return mKeyProgressIncrement;
    }

    @Override
    public Drawable getThumb() {
        return mThumb;
    }

    @Override
    public int getThumbOffset() {
        return mThumbOffset;
    }

    @Override
    public int getTickCount() {
        return mTickCount;
    }

    public Drawable getTickMark() {
        return mTickMark;
    }

    /**
     * A layout direction of 1 (RTL) on the view, or else on the context configuration, counts as
     * RTL.
     */
    @Override
    public boolean isLayoutRtl() {
        int layoutDirection = getLayoutDirection();
        boolean isRtl = true;
        if (layoutDirection != 1) {
            if (context == null || context.getResources().getConfiguration().getLayoutDirection() != 1) {
                isRtl = false;
            }
        }
        return isRtl;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable thumb = mThumb;
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
        Drawable tickMark = mTickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    void onKeyProgressChanged() {

    }

    /**
     * Gradient colors take priority over a custom drawable in resetDefaultColors. When system
     * colors are followed and both theme checks pass, they are not applied now.
     */
    @Override
    public void onProgressRangeChanged(int startColor, int midColor, int endColor) {
        mHasCustomProgress = false;
        mHasGradientProgress = true;
        mGradientStartColor = startColor;
        mGradientMidColor = midColor;
        mGradientEndColor = endColor;
        boolean isSystemYOrHigher = VThemeIconUtils.r(context);
        int systemPrimaryColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
        if (mFollowSystemColor && isSystemYOrHigher && systemPrimaryColor != -1) {
            return;
        }
        Drawable progressDrawable = GearSeekbarUtils.createProgressDrawable(context, startColor, midColor, endColor, mMinBarHeight, true);
        setProgressDrawableInternal(progressDrawable);
        layoutBars(getWidth(), getHeight());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        float alpha;
        if (enabled) {
            alpha = 1.0F;
        } else {
            alpha = 0.3F;
        }
        setAlpha(alpha);
    }

    /**
     * Repeating the same value does nothing; a change recolors immediately.
     */
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        if (mFollowSystemColor == followSystemColor) {
            return;
        }
        mFollowSystemColor = followSystemColor;
        refreshThemeColors();
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
        // Negative increments are stored as positive; direction comes from the key pressed.
        mKeyProgressIncrement = increment < 0 ? -increment : increment;
    }

    /**
     * Keeps at most about 20 key presses across the range. Example: range 1000 with increment 1
     * gives 1000 / 1 > 20, so the increment becomes 50.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        int range = getMax() - getMinCompat();
        int increment = mKeyProgressIncrement;
        if (increment == 0 || range / increment > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round(range / 20.0F)));
        }
    }

    @Override
    public synchronized void setMin(int m) {
        super.setMin(m);
        int range = getMax() - getMinCompat();
        int increment = mKeyProgressIncrement;
        if (increment == 0 || range / increment > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round(range / 20.0F)));
        }
    }

    /**
     * A caller drawable is remembered so theme refreshes restore it instead of the default one.
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        mHasGradientProgress = false;
        mHasCustomProgress = true;
        mCustomProgressDrawable = d;
        setProgressDrawableInternal(d);
    }

    @Override
    public void setShowTickMark(boolean showTickMark) {
        mShowTickMark = showTickMark;
    }

    /**
     * Stores the caller's rectangles so each thumb move merges them with the thumb's own
     * rectangle.
     */
    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        mExclusionRects = rects;
        updateExclusionRects();
    }

    @Override
    public void setThumb(Drawable thumb) {
        mHasCustomThumbColor = false;
        mHasCustomThumb = true;
        mCustomThumb = thumb;
        mThumbHeight = (thumb != null) ? thumb.getIntrinsicHeight() : 0;
        setThumbInternal(thumb);
    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        mThumbOffset = thumbOffset;
        invalidate();
    }

    /**
     * Rebuilds the tick table immediately and reinstalls the accessibility delegate, whose scroll
     * step depends on the count.
     */
    @Override
    public void setTickCount(int tickCount) {
        mTickCount = tickCount;
        mTickPositionsDirty = true;
        updateTicks();
        setupAccessibilityDelegate();
    }

    /**
     * Clamps to the valid range (5 ticks, index 9 → 4). The value is applied on the next draw by
     * refreshTicksIfNeeded. A repeat of the current index is ignored only once a pending index
     * exists.
     */
    @Override
    public void setTickLevel(int index, boolean isInit) {
        if (mTickCount <= 1) return;

        int maxTickIndex = mTickCount - 1;
        int clampIndex = Math.min(Math.max(index, 0), maxTickIndex);

        if (mCurrentTickIndex == clampIndex && mPendingTickIndex != -1) return;
        mCurrentTickIndex = clampIndex;
        mPendingTickIndex = clampIndex;
        mTickChanged = false;
        mLastTickProgress = -1;
        mNeedUpdateTicks = true;
        invalidate();
    }

    @Override
    public void setTickMark(Drawable mark) {
        if (mTickMark != null) {
            mTickMark.setCallback(null);
        }
        mTickMark = mark;
        if (mTickMark != null) {
            mTickMark.setCallback(this);
            int currentLayoutDirection = getLayoutDirection();
            // When only the configuration is RTL, the tick mark is forced to direction 1.
            boolean rtl = currentLayoutDirection != 1 && this.context.getResources().getConfiguration().getLayoutDirection() == 1;
            mTickMark.setLayoutDirection(rtl ? 1 : currentLayoutDirection);
            if (mTickMark.isStateful()) {
                mTickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    public void setTickMarkColor(int color) {
        setTickMarkTint(color, -1);
    }

    @Override
    public void setToastColor(@ColorInt int color) {
        mHasToastColor = true;
        mToastColor = color;
        boolean isSystemYOrHigher = VThemeIconUtils.r(context);
        int primaryColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
        if (mFollowSystemColor && isSystemYOrHigher && primaryColor != -1) {
            return;
        }
        setToastBackgroundColor(color, false);
    }

    @Override
    public void setToastLeftPadding(int leftPadding) {
        mToastLeftPadding = leftPadding;
    }

    @Override
    public void setToastListener(ToastTextProvider listener) {
        mToastListener = listener;
        updateToastWidth();
    }

    @Override
    public void setToastRightPadding(int rightPadding) {
        mToastRightPadding = rightPadding;
    }

    @Override
    public void setToastTextColor(@ColorInt int color) {
        if (toastTextView != null && color != -1) {
            toastTextView.setTextColor(color);
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mThumb || who == mTickMark || super.verifyDrawable(who);
    }

    void notifyStartTracking() {
        mIsDragging = true;
        if (mChangeListener != null) {
            mChangeListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        mIsDragging = false;
        if (mChangeListener != null) {
            mChangeListener.onStopTrackingTouch(this);
        }
    }

    public interface SeekBarChangeCallback {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        VViewUtils.applyCanvasMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops parents from intercepting from down to up.
        if (!mDisallowIntercept) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable thumb = mThumb;
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    /**
     * Passes the view's state to each stateful drawable and redraws it only when its appearance
     * changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null && progressDrawable.isStateful() && progressDrawable.setState(getDrawableState())) {
            invalidateDrawable(progressDrawable);
        }
        Drawable thumbDrawable = mThumb;
        if (thumbDrawable != null && thumbDrawable.isStateful() && thumbDrawable.setState(getDrawableState())) {
            invalidateDrawable(thumbDrawable);
        }
        Drawable tickDrawable = mTickMark;
        if (tickDrawable != null && tickDrawable.isStateful() && tickDrawable.setState(getDrawableState())) {
            invalidateDrawable(tickDrawable);
        }
    }

    /**
     * Grows the rectangle to at least targetSize on each axis, with an odd extra pixel going to
     * the top or left. Example: height 20, target 25 gives top −3 and bottom +2.
     */
    public void expandRect(Rect rect, int targetSize) {
        int heightDiff = targetSize - rect.height();
        if (heightDiff > 0) {
            rect.top -= (heightDiff + 1) / 2;
            rect.bottom += heightDiff / 2;
        }
        int widthDiff = targetSize - rect.width();
        if (widthDiff > 0) {
            rect.left -= (widthDiff + 1) / 2;
            rect.right += widthDiff / 2;
        }
    }

    /**
     * Theme and size can change with the configuration, so colors are recomputed and the bar and
     * thumb re-placed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
        }
        refreshThemeColors();
        layoutBars(getWidth(), getHeight());
    }

    /**
     * Cancels the pending hide. With a custom anchor the label is hidden at once, without
     * animating.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mToastDismissRunnable);
        if (mAnchorView != null && toastView != null) {
            mIsPopupDismissing = false;
            toastView.setTranslationX(toastView.getTranslationX());
            toastView.setTranslationY(toastView.getTranslationY());
            toastView.setVisibility(View.INVISIBLE);
        } else if (hasPopupHost()) {
            dismissToast();
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Draw order: base progress, then ticks and highlight mask, then the thumb on top.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        VViewUtils.applyCanvasMode(canvas, 0);
        super.onDraw(canvas);
        drawForeground(canvas);
        drawThumb(canvas);
    }

    /**
     * Left and minus decrease, right, equals and plus increase; RTL flips the direction. The value
     * goes through the tick-snapping path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }

        int increment = mKeyProgressIncrement;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MINUS:
                increment = -increment;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_PLUS:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        if (isLayoutRtl()) {
            increment = -increment;
        }

        if (canSetProgress(getProgress() + increment, true, true)) {
            onKeyProgressChanged();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Height is at least the thumb's intrinsic height. The tick table is marked dirty because a
     * new width changes tick spacing.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawableCompat();
        int thumbHeight = mThumb == null ? 0 : mThumb.getIntrinsicHeight();
        int dw = 0;
        int dh = 0;
        if (d != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
                resolveSizeAndState(dh, heightMeasureSpec, 0));
        mTickPositionsDirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar, thumb and highlight band depend on the size, so they are re-placed.
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBars(w, h);
        updateHighlightBitmap();
    }

    /**
     * Touch state machine: a down near the thumb grows it; a vertical move past the slop hands the
     * gesture to the parent; the first horizontal move past the slop jumps and expands; later
     * moves drag; up snaps to a tick or animates a tap; cancel ends tracking without snapping.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mTouchable) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mIsTouchActive = true;
                mFirstMove = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                ensureVelocityTracker();
                int progressBarWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                mDownX = event.getX();
                mDownY = event.getY();
                mLastTouchX = event.getX();
                if (isLayoutRtl() && mMirrorForRtl) {
                    // The finger counts as on the thumb when it is within one thumb height of the
                    // thumb's position, mirrored for RTL.
                    if (Math.abs(mDownX - getPaddingRight() - progressBarWidth + mThumbPosition) <= mThumbHeight) {
                        strengthenThumb();
                        updateToast(-1, -1);
                    }
                } else if (Math.abs(mDownX - getPaddingLeft() - mThumbPosition) <= mThumbHeight) {
                    strengthenThumb();
                    updateToast(-1, -1);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                getParent().requestDisallowInterceptTouchEvent(true);
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, matching the 2000 px/s fling threshold
                // elsewhere.
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mIsDragging) {
                    if (mStartX != -10000.0F) {
                        if (Math.abs(event.getX() - mStartX) > 1.0F) {
                            if (isLayoutRtl() && mMirrorForRtl) {
                                // Backward requires both the displacement and the velocity to
                                // point backward, so a brief jitter does not flip the direction.
                                mIsScrollingBackward = event.getX() - mStartX > 0.0F && mVelocityTracker.getXVelocity() > 0.0F;
                            } else {
                                mIsScrollingBackward = event.getX() - mStartX < 0.0F && mVelocityTracker.getXVelocity() < 0.0F;
                            }
                        }
                        mDragDistance = Math.abs(event.getX() - mStartX);
                    }

                    mStartX = event.getX();
                    mLastTouchX = event.getX();
                    handleTouchPosition(event, false, true);
                    updateToast(-1, -1);
                } else {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // A vertical move past the slop, or a move above the view, gives up the
                    // gesture unless the thumb is already growing; the rest of the gesture is then
                    // ignored.
                    if ((Math.abs(touchY - mDownY) > mTouchSlop || touchY < 0.0F) && !mIsStrengthening) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mIsClickPending = true;
                        return false;
                    }
                    if (!mIsClickPending && Math.abs(touchX - mDownX) > mTouchSlop) {
                        // The first horizontal move past the slop jumps the value to the finger
                        // and expands the bar; a second such move starts the drag.
                        if (mFirstMove) {
                            mFirstMove = false;
                            setProgressInternal(Math.round(touchXToProgress(touchX)), false);
                            updateToast(-1, -1);
                            expandThumb();
                        } else {
                            if (!mIsStrengthening) {
                                strengthenThumb();
                            }
                            if (isLayoutRtl() && mMirrorForRtl) {
                                mIsScrollingBackward = touchX > mDownX && mVelocityTracker.getXVelocity() > 0.0F;
                            } else {
                                mIsScrollingBackward = touchX < mDownX && mVelocityTracker.getXVelocity() < 0.0F;
                            }
                            mDragDistance = Math.abs(event.getX() - mDownX);
                            updateToast(-1, -1);
                            startTouchDrag(event);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mStartX = -10000.0F;
                mLastTouchX = -10000.0F;
                mIsTouchActive = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mIsClickPending) {
                    mIsClickPending = false;
                    return false;
                }

                if (mIsDragging) {
                    // mIsTouchActive is already false here, so handleTouchPosition animates to the
                    // nearest tick instead of setting the raw value.
                    handleTouchPosition(event, false, false);
                    mIsDragging = false;
                    if (!mIsAnimating) {
                        notifyStopTracking();
                    }
                    setPressed(false);
                } else {
                    mIsDragging = true;
                    notifyStartTracking();
                    // A tap away from the thumb (not strengthening) slides to the tapped tick; a
                    // tap on the thumb only settles the current value onto its nearest tick.
                    handleTouchPosition(event, !mIsStrengthening, false);
                    mIsDragging = false;
                    if (mIsStrengthening && !mIsAnimating) {
                        notifyStopTracking();
                    }
                }
                shrinkThumb();
                updateToast(-1, -1);
                invalidate();
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mStartX = -10000.0F;
                mLastTouchX = -10000.0F;
                mIsTouchActive = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mIsClickPending) {
                    mIsClickPending = false;
                    return false;
                }

                // Cancel ends tracking without snapping and clears mIsTouchHandled so no slide end
                // handler hides the label for this gesture.
                if (mIsDragging) {
                    mIsDragging = false;
                    mIsTouchHandled = false;
                    if (!mIsAnimating) {
                        notifyStopTracking();
                    }
                    setPressed(false);
                }

                shrinkThumb();
                updateToast(-1, -1);
                invalidate();
                recycleVelocityTracker();
            }
        }

        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hides the label whenever the view becomes hidden.
        if (visibility == GONE || visibility == INVISIBLE) {
            hideToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus hides the label.
        if (!hasWindowFocus) {
            hideToast();
        }
    }
}
