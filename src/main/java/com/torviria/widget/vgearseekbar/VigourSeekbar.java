/*
 * A custom seek bar built on VBaseSeekbar that draws its own track, thumb, tick marks and a
 * floating value toast, choosing between two visual paths through useVos6Style(). Touch input goes
 * from onTouchEvent to trackTouchEvent, which turns an x position into progress, may snap it to
 * tickProgresses, and commits it through applyProgress; applyProgress moves the thumb and notifies
 * the ProgressChangeListener. In the vos6 path, a press grows the track and thumb with the
 * strengthen animator and a release shrinks them again, each frame calling layoutDrawables, while
 * onDraw masks the enlarged track to a rounded bitmap. The toast lives in a PopupWindow, in a
 * custom anchor, or in the activity content frame, and a ToastDismissTask posted with a delay on
 * the shared handler hides it. When calculateMode is CALCULATE_MODE_MIN_STAY_CONTINUE, public
 * progress values are converted to and from an internal scale by toInternalProgress and
 * toDisplayProgress.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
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
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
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

/**
 * Abstract, so it is only used through a subclass; the fields below hold the animation, toast,
 * tick, color-override and gesture state that the methods share.
 */
public abstract class VigourSeekbar extends VBaseSeekbar {
    private static final String TAG = "vseekbar_ex_5.1.0.3_Vigour";
    /**
     * In this mode setMin passes the minimum on to the base class; it is the only mode that calls
     * super.setMin.
     */
    private final static int CALCULATE_MODE_MIN_STAY_BEFORE = 0;
    /**
     * In this mode public progress, tick and listener values are rescaled between the getRealMin()
     * range and the internal getMinCompat() range.
     */
    private final static int CALCULATE_MODE_MIN_STAY_CONTINUE = 2;

    /**
     * When false, dispatchTouchEvent claims the gesture from the parent on ACTION_DOWN and
     * releases it on ACTION_UP.
     */
    private boolean allowDispatch = false;
    /**
     * Set when a vertical move past the slop happens before a drag starts; the next UP or CANCEL
     * clears it and returns false without changing progress.
     */
    private boolean touchAbandoned = false;
    private int toastColorValue;
    private ValueAnimator strengthenAnimator;
    private PathInterpolator strengthenInterpolator;
    private ValueAnimator shrinkAnimator;
    private PathInterpolator shrinkInterpolator;
    private ValueAnimator translateAnimator;
    private PathInterpolator translateInterpolator;
    private Drawable thumb;
    private int thumbOffset;
    private int strengthenTime;
    private int shrinkTime;
    private int translateTime;
    /**
     * Track height captured when a shrink starts, so every shrink frame interpolates from this
     * value toward minHeight.
     */
    private int animFromPosition;
    /**
     * Thumb size captured when a shrink starts, so every shrink frame interpolates from it back to
     * the thumb's intrinsic height.
     */
    private int animFromHeight;
    /**
     * True from ACTION_DOWN until UP or CANCEL; ToastDismissTask leaves the toast up while it is
     * set.
     */
    private boolean touchActive;
    /**
     * Current track height in pixels used by layoutDrawables; it sits at minHeight at rest and is
     * animated toward maxHeight while pressed.
     */
    private int currentHeight;
    /**
     * Used as both width and height of the thumb bounds in layoutThumb, and as the hit radius
     * around the thumb on ACTION_DOWN.
     */
    private int thumbHeight;
    /**
     * Step for key presses; setMin and setMax replace it when the range would need more than 20
     * steps.
     */
    private int keyIncrement = 1;
    private float downX;
    private float downY;
    private float density;
    private Drawable progressDrawable;
    private Drawable progressOverride;
    private Drawable thumbOverride;
    private int customThumbInnerColor;
    /**
     * -1 means createTintedThumb falls back to the default inner thumb color.
     */
    private int customThumbInnerTone = -1;
    /**
     * Midpoint between minHeight and maxHeight, computed in updateBitmapSize.
     */
    private int midHeight;
    /**
     * Height of the bitmap built in updateBitmapSize, three quarters of the way from minHeight to
     * maxHeight.
     */
    private int bitmapHeight;
    private Paint paint;
    /**
     * Mask bitmap; it is recycled before each replacement in createProgressBitmap and on detach.
     */
    private Bitmap cachedBitmap;
    private int progressColorStart;
    private int progressColorMid;
    private int progressColorEnd;
    private Drawable tickMark;
    private Drawable tickMarkPressed = null;
    private ProgressChangeListener seekBarListener;
    private boolean isDragging;
    private int touchSlop;
    /**
     * Tick positions in internal progress units, used for drawing, snapping and the reached/normal
     * tick choice.
     */
    private int[] tickProgresses;
    private boolean tickDirty = false;
    /**
     * When false, snapToTicks returns the progress unchanged and no haptic tick fires.
     */
    private boolean tickSnapEnabled = true;
    /**
     * Read from the isCompatible styled attribute; false forces the vos6 style regardless of
     * DensityUtils.isOverseas.
     */
    private boolean compatibleMode = true;
    private int orientation;
    private boolean customProgressSet = false;
    private boolean strengthening = false;
    private boolean customThumbSet = false;
    private boolean customThumbColorSet = false;
    private boolean customProgressColorSet = false;
    /**
     * Set by snapToTicks when the last call moved progress onto a tick; trackTouchEvent vibrates
     * only while it is set and progress changes.
     */
    private boolean snapped = false;
    /**
     * Snap radius in progress units, recomputed on every snapToTicks call from the view width.
     */
    private int tickStep;
    /**
     * -10000 marks "no drag position yet"; it is reset on UP and CANCEL and updated on each
     * dragging MOVE.
     */
    private float lastTouchX = -10000.0F;
    /**
     * Previous lastTouchX, compared with the current one in snapToTicks to tell the drag
     * direction.
     */
    private float lastSnapValue = -10000.0F;
    private boolean accessibilityScrolling = false;
    /**
     * updateToast returns at once unless this is true.
     */
    private boolean toastEnabled = false;
    private boolean toastTextSet = false;
    private boolean hapticEnabled = true;
    /**
     * Optional formatter for toast text; when null, formatToastText builds a plain number.
     */
    private ToastListener toastFormatter;
    private ToastDismissTask dismissTask = new ToastDismissTask();
    /**
     * Milliseconds before the dismiss task runs; every toast show or update reposts it, so the
     * toast stays up while updates keep arriving within 700 ms.
     */
    private long toastDelay = 700L;
    private PopupWindow toastPopup = null;
    /**
     * Activity content FrameLayout that hosts the toast view when there is no custom anchor and no
     * popup.
     */
    private FrameLayout contentLayout = null;
    private Handler handler = new Handler();
    /**
     * Blocks dismissToastAnimated from starting a second dismiss animation while one is running.
     */
    private boolean popupAnimating;
    /**
     * Vertical gap between seek bar and toast, set to 2 dp in initToastView.
     */
    private int toastGap = 0;
    private boolean toastColorSet = false;
    /**
     * View group that hosts the toast as a child when set through setAnchorView.
     */
    private ViewGroup customAnchor = null;
    /**
     * Minimum x margin for the toast, applied in clampToastX.
     */
    private int toastLeftPadding = 0;
    /**
     * Space kept between the toast's right edge and its host's width in clampToastX.
     */
    private int toastRightPadding = 0;
    private Vibrator vibrator;
    private int customThumbColor;
    /**
     * Progress amount added to the touch result, but only when the touch falls inside the track.
     */
    float progressOffset;
    /**
     * In the non-vos6 path a disabled progress drawable gets alpha 255 * 0.5, which truncates to
     * 127.
     */
    private float disabledAlpha = 0.5F;
    /**
     * Fraction added to the touch position's track fraction before it becomes progress.
     */
    private float touchOffsetRatio = 0.0F;
    /**
     * Exclusion rects supplied by the client, combined with the thumb rect in
     * updateExclusionRects.
     */
    private List<Rect> systemExclusionRects = Collections.emptyList();
    private final List<Rect> combinedExclusionRects = new ArrayList<>();
    /**
     * Reused rect holding the thumb bounds each time exclusion rects are rebuilt.
     */
    private final Rect thumbBounds = new Rect();
    /**
     * Set to true in the constructor; layout is mirrored only when both this and isLayoutRtl() are
     * true.
     */
    private boolean rtlFlag = false;
    /**
     * -1 means unset; initAnimators reads the dimension resource only when this is not positive.
     */
    private int maxHeight = -1;
    /**
     * -1 means unset; initAnimators resolves it from a resource, and it is also the resting value
     * of currentHeight.
     */
    private int minHeight = -1;
    /**
     * Thumb offset in pixels from the start of the padded width, set by layoutThumb and used for
     * the ACTION_DOWN hit test.
     */
    private int thumbPosition = 0;
    private boolean clickAnimEnabled = true;
    private boolean roundedEnds = true;
    /**
     * Top of the track from the last layoutDrawables pass, used as the y position of the mask
     * bitmap.
     */
    private int progressTop = 0;
    /**
     * Lower bound for progress set by touch, toast and accessibility scrolling.
     */
    private int minSlidingValue = 0;
    private boolean needMinSlidingValue = false;
    private boolean needRadius = false;
    /**
     * -1 means no tick tint; setTickMarkTint ignores -1.
     */
    private int tickMarkColor = -1;
    /**
     * Index of the one tick drawn with tickMarkTinted; -1 means the tint replaces tickMark for
     * every tick.
     */
    private int tickMarkColorIndex = -1;
    private Drawable tickMarkTinted = null;
    /**
     * When false, onTouchEvent returns false for every event.
     */
    private boolean touchable = true;
    private Drawable thumbDrawable;
    /**
     * Upper size, in pixels, for the thumb's gesture exclusion rect.
     */
    private int thumbExclusionMax;

    public VigourSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar);
    }

    /**
     * Construction order matters: compatibleMode must be read before any useVos6Style() call, the
     * thumb must exist before setThumbOffset and initAnimators read its size, and initAnimators
     * must resolve minHeight before the progress drawable is built with it.
     */
    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DebugLog.debug(TAG, "init");
        VViewUtils.setViewMode(this, 0);
        this.context = context;
        density = DensityUtils.getRomVersion(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        // Read first because useVos6Style(), called in the rest of the constructor, depends on it.
        compatibleMode = array.getBoolean(R.styleable.SeekBar_isCompatible, true);
        array.recycle();
        if (useVos6Style()) {
            int colorVos6 = getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0);
            thumbDrawable = createThumbDrawable(colorVos6, ColorUtils.withAlpha(colorVos6, 0.3F));
        } else {
            thumbDrawable = ResourceUtils.getDrawable(context, R.drawable.torviria_seekbar_thumb_material_anim_vos5_0);
        }
        // Installs the thumb before the offset and initAnimators read its intrinsic width and
        // height.
        setThumbInternal(thumbDrawable);
        rtlFlag = true;
        // In the non-vos6 path the offset is half the thumb width, for example 12 px for a 24 px
        // thumb.
        setThumbOffset(this.useVos6Style() ? context.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_thumbOffset)
                : thumb.getIntrinsicWidth() / 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        thumbExclusionMax = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        // Resolves minHeight and maxHeight, so the progress drawable below gets a real height
        // instead of -1.
        initAnimators();
        if (useVos6Style()) {
            progressDrawable = GearSeekbarUtils.createProgressDrawable(context,
                    context.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0),
                    context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0),
                    context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0), minHeight, needRadius);
        } else {
            progressDrawable = GearSeekbarUtils.createProgressDrawable(context,
                    context.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5),
                    context.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0),
                    context.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0), minHeight, needRadius);
        }
        setProgressDrawableInternal(progressDrawable);
        setTickMark(useVos6Style() ? GearSeekbarUtils.createTickDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos6_0), false, 0.0F) :
                GearSeekbarUtils.createTickDrawable(getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5),
                        getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width_vos5),
                        getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0), false, 0.0F));
        // Builds the toast host and applies theme colors through refreshSystemColors, which may
        // replace the progress and thumb drawables just set.
        initToastView();
        initAccessibility();
    }

    /**
     * In continue mode the caller's display value is turned into the internal scale before it
     * reaches the base class.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE) {
            super.setProgress(toInternalProgress(progress));
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * Same conversion as setProgress(int), with the animate flag passed through.
     */
    @Override
    public void setProgress(int progress, boolean animate) {
        if (calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE) {
            super.setProgress(toInternalProgress(progress), animate);
        } else {
            super.setProgress(progress, animate);
        }
    }

    /**
     * scale is the 0..1 fraction from getScale(); the thumb's left edge lands at that fraction of
     * the padded width, for example 300 px * 0.25 gives 75 (0.5 is added before truncating).
     * Bounds are relative to the padded area; drawThumb and the hotspot and exclusion code add the
     * padding back.
     */
    private void layoutThumb(int width, Drawable thumb, float scale, int top) {
        int thumbWidth = thumbHeight;
        int available = width - this.getPaddingLeft() - this.getPaddingRight();

        thumbPosition = (int) (available * scale + 0.5f);

        int leftBound, topBound, rightBound, bottomBound;
        // Integer.MIN_VALUE means "keep the current vertical bounds", which is how progress
        // changes move the thumb only horizontally.
        if (top == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            // Keeps a resized thumb centred on the same line: intrinsic height 24 and thumbHeight
            // 40 give topBound = top - 8.
            topBound = top + (thumb.getIntrinsicHeight() - thumbHeight) / 2;
            bottomBound = topBound + thumbWidth;
        }

        // Mirrored layout measures from the other end: available 300 and thumbPosition 75 give a
        // left edge of 225.
        if (isLayoutRtl() && rtlFlag) {
            leftBound = available - thumbPosition;
        } else {
            leftBound = thumbPosition;
        }
        rightBound = leftBound + thumbWidth;
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "setThumbPos-left:" + leftBound + ",max:" + this.getMax() + ",currentThumbPosition:" + thumbPosition + "progress:" + this.getProgress() + ",scale:" + scale);
        }
        final Drawable bg = this.getBackground();
        if (bg != null) {
            // Moves the hotspot bounds into view coordinates so the background ripple follows the
            // thumb.
            final int offsetX = this.getPaddingLeft() - thumbOffset;
            final int offsetY = this.getPaddingTop();
            bg.setHotspotBounds(leftBound + offsetX, topBound + offsetY, rightBound + offsetX, bottomBound + offsetY);
        }

        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "setThumbPos-scale:" + scale + ",progress:" + this.getProgress() + ",available:" + available + ",thumbWidth:" +
                    thumbWidth + ",currentThumbPosition:" + thumbPosition + "left:" + leftBound);
        }

        thumb.setBounds(leftBound, topBound, rightBound, bottomBound);
        // Exclusion rects depend on the thumb bounds, so they are rebuilt after every thumb move.
        updateExclusionRects();
    }

    /**
     * True when the popup is showing, or, in anchored modes, when the toast view is VISIBLE.
     */
    private boolean isToastShowing() {
        if (toastPopup != null && toastPopup.isShowing()) {
            return true;
        }
        if (contentLayout != null || customAnchor != null) {
            if (toastView == null || toastView.getVisibility() != View.VISIBLE)
                return false;
            else return true;
        }
        return false;

    }

    /**
     * Example: min 0, max 100, progress 25 gives 0.25; an empty or inverted range returns 0
     * instead of dividing by zero.
     */
    private float getScale() {
        int min = getMinCompat();
        int max = this.getMax() - min;
        return max > 0 ? (float) (getProgressInternal() - min) / max : 0;
    }

    private boolean hasCustomAnchor() {
        return contentLayout != null || customAnchor != null;
    }

    /**
     * Builds a white rounded rect of the given size, with end radius height/2 when roundedEnds is
     * set; only its alpha matters, because it is drawn with DST_IN as a mask.
     */
    private Bitmap createProgressBitmap(int width, int height) {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        cachedBitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);
        VViewUtils.setCanvasMode(canvas, 0);


        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, width, height, roundedEnds ? height / 2 : 0, roundedEnds ? height / 2 : 0, paint);

        return cachedBitmap;
    }

    /**
     * Only stores the listener; every notification goes through applyProgress, canChangeProgress
     * and notifyStartTracking/notifyStopTracking.
     */
    @Override
    public void setOnSeekBarChangeListener(ProgressChangeListener onSeekBarChangeListener) {
        this.seekBarListener = onSeekBarChangeListener;
    }

    public void setOnSeekBarChangeListener(ToastCallback callback) {
    }

    /**
     * Builds a new rounded-rect bitmap with the shared paint; updateBitmapSize stores the result
     * in cachedBitmap.
     */
    private Bitmap createColoredBitmap(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        VViewUtils.setCanvasMode(canvas, 0);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(0, 0, width, height, roundedEnds ? height / 2 : 0, roundedEnds ? height / 2 : 0, paint);
        return bmp;
    }

    /**
     * Runs only while the track is enlarged (currentHeight above a positive minHeight). It draws a
     * rounded mask over everything drawn so far with DST_IN, which keeps existing pixels only
     * where the mask is opaque, so the grown track and the tick marks under it get rounded ends.
     */
    private void drawProgressBitmap(Canvas canvas) {
        int fullWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() + thumbOffset;
        if (minHeight > 0 && currentHeight > minHeight && fullWidth > 0) {
            // Rebuilt on every draw, because currentHeight changes on each animation frame.
            cachedBitmap = createProgressBitmap(fullWidth, currentHeight);

            int yPosition = (getHeight() - currentHeight - 1) / 2;

            int yPositionFixed = (progressTop);

            // Bitmap filtering and antialiasing smooth the mask edges.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

            // The paint is shared with the bitmap builders, so it is reset before the xfermode is
            // set and the xfermode is cleared afterwards; otherwise later fills would also use
            // DST_IN.
            paint.reset();
            paint.setAntiAlias(true);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The mirrored path shifts the mask left by thumbOffset, because fullWidth already
            // includes that offset.
            if (isLayoutRtl() && rtlFlag) {
                canvas.drawBitmap(cachedBitmap, this.getPaddingLeft() - thumbOffset, yPositionFixed, paint);
            } else {
                canvas.drawBitmap(cachedBitmap, this.getPaddingLeft(), yPositionFixed, paint);
            }
            paint.setXfermode(null);
        }
    }

    /**
     * Example: minHeight 4 and maxHeight 20 give midHeight 12 and bitmapHeight 16; nothing is
     * built while the view has no width or height.
     */
    private void updateBitmapSize() {
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        if (width > 0 && currentHeight > 0) {
            midHeight = (minHeight + maxHeight) / 2;
            bitmapHeight = (midHeight + maxHeight) / 2;
            if (bitmapHeight > 0) {
                cachedBitmap = createColoredBitmap(width, bitmapHeight);
            }
        }
    }

    /**
     * Centres the track and thumb vertically in the padded height, using whichever of the two is
     * taller as the reference, then places the thumb at the current scale.
     */
    private void layoutDrawables(int width, int height) {
        int availableHeight = height - this.getPaddingTop() - this.getPaddingBottom();
        Drawable track = getCurrentDrawableCompat();
        int currentThumbHeight = (thumb == null) ? 0 : thumb.getIntrinsicHeight();


        int top, centre;
        // Apply offset to whichever item is taller.
        if (currentThumbHeight > currentHeight) {
            centre = (availableHeight - currentThumbHeight) / 2;
            top = centre + (currentThumbHeight - currentHeight) / 2;
        } else {
            // Track taller: availableHeight 48, track 30 and thumb 24 give top 9 and centre 12.
            top = (availableHeight - currentHeight) / 2;
            centre = top + (currentHeight - currentThumbHeight) / 2;
        }


        if (track != null) {
            final int trackWidth = width - this.getPaddingRight() - this.getPaddingLeft();
            // Of a LayerDrawable only layer index 2 gets the new bounds; the other layers keep the
            // bounds they already have.
            if (track instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) track;
                Drawable progressDrawable = layerDrawable.getDrawable(2);
                if (progressDrawable != null) {
                    progressDrawable.setBounds(0, top, trackWidth, top + currentHeight);
                }
                layerDrawable.setDrawable(2, progressDrawable);
            } else {
                track.setBounds(0, top, trackWidth, top + currentHeight);
            }
            // Recorded so drawProgressBitmap places the mask at the same top as the track.
            progressTop = top;
        }

        if (thumb != null) {
            // centre is passed as the top, so the thumb's vertical bounds are recomputed here,
            // unlike progress updates that pass Integer.MIN_VALUE.
            layoutThumb(width, thumb, getScale(), centre);
        }

    }

    /**
     * Calls the base setProgress directly, so no display-to-internal conversion happens; callers
     * pass internal values.
     */
    private synchronized void setProgressSuper(int progress, boolean animate) {
        super.setProgress(progress, animate);
    }

    /**
     * Used on every frame of the click animation; it moves the thumb but does not notify the
     * listener, which is notified once when the animation ends.
     */
    private boolean setProgressAndRedraw(int progress, boolean animate) {
        synchronized (VigourSeekbar.this) {
            super.setProgress(progress, animate);
        }
        final Drawable thumb = getThumb();
        final int width = getWidth();
        layoutThumb(width, thumb, getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * Returns early when the value is unchanged, so colors are only reapplied on a real change.
     */
    @Override
    public void setFollowSystemColor(boolean enable) {
        if (followSystemColor == enable) {
            return;
        }
        followSystemColor = enable;
        refreshSystemColors();
    }

    /**
     * Passes three callbacks to VThemeIconUtils.v, each routed to one of the apply methods below;
     * the helper decides which one runs.
     */
    private void refreshSystemColors() {
        VThemeIconUtils.v(this.getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setMyDynamicColor() {
                applyDynamicColors();
            }

            @Override
            public void setViewDefaultColor() {
                applyDefaultColors();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                applyNightThemeColors();
            }
        });
    }

    /**
     * The vos6 path rebuilds the track with a 20%-alpha background, colors the toast and builds
     * ticks at 35% and 40% alpha; the other path only recolors the progress. Both paths then tint
     * the thumb with fillColor for normal and pressed states.
     */
    private void applyNightThemeColors() {
        int progressColor, fillColor, thumbColor;
        if (useVos6Style()) {
            fillColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
            progressColor = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.L);
            thumbColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.E);
            int tickNormalColor = ColorUtils.withAlpha(progressColor, 0.35f);
            int tickPressedColor = ColorUtils.withAlpha(VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.E), 0.4f);
            applyBackgroundColor(ColorUtils.withAlpha(progressColor, 0.2f), fillColor);
            applyToastColor(fillColor, thumbColor, false);
            setTickDrawableColors(tickNormalColor, tickPressedColor);
        } else {
            fillColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
            applyProgressColor(fillColor);
        }
        setThumbTint(fillColor, fillColor);
    }

    /**
     * When VThemeIconUtils.s returns true, the K and L ids replace G and D for the fill and
     * progress colors. The vos6 path uses a 10%-alpha background and 25%-alpha normal ticks; the
     * thumb gets fillColor in both states.
     */
    private void applyDynamicColors() {
        int progressColor, fillColor, thumbColor, pressedColor;
        if (useVos6Style()) {
            int fillColorId = VThemeIconUtils.G;
            int progressColorId = VThemeIconUtils.D;
            if (VThemeIconUtils.s(context)) {
                fillColorId = VThemeIconUtils.K;
                progressColorId = VThemeIconUtils.L;
            }
            fillColor = VThemeIconUtils.g(context, VThemeIconUtils.x, fillColorId);
            progressColor = VThemeIconUtils.g(context, VThemeIconUtils.A, progressColorId);
            thumbColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.O);
            pressedColor = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.D);
            int tickNormalColor = ColorUtils.withAlpha(pressedColor, 0.25f);
            applyBackgroundColor(ColorUtils.withAlpha(progressColor, 0.1f), fillColor);
            applyToastColor(fillColor, thumbColor, false);
            setTickDrawableColors(tickNormalColor, pressedColor);
        } else {
            fillColor = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
            applyProgressColor(fillColor);
        }
        setThumbTint(fillColor, fillColor);
    }

    /**
     * For each part the order is: caller's custom colors, then caller's custom drawable, then the
     * default color if it is non-zero. A zero default leaves whatever is already installed.
     */
    private void applyDefaultColors() {
        int defaultColor = VThemeIconUtils.o(this.context);
        if (customProgressColorSet) {
            progressDrawable = GearSeekbarUtils.createProgressDrawable(this.context, progressColorStart, progressColorMid, progressColorEnd, minHeight, needRadius);
            setProgressDrawableInternal(progressDrawable);
        } else if (customProgressSet && progressOverride != null) {
            setProgressDrawableInternal(progressOverride);
        } else if (defaultColor != 0) {
            progressDrawable = this.useVos6Style()
                    ? GearSeekbarUtils.createProgressDrawable(this.context,
                    this.context.getResources().getColor(R.color.torviria_seekbar_progress_background_color_vos6_0),
                    defaultColor,
                    this.context.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0), minHeight, needRadius)
                    : GearSeekbarUtils.createProgressDrawable(this.context,
                    this.context.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5),
                    defaultColor,
                    this.context.getResources().getColor(R.color.torviria_seekbar_thumb_and_progress_color_vos5_0), minHeight, needRadius);
            setProgressDrawableInternal(progressDrawable);
        }

        if (customThumbColorSet) {
            applyThumbTint(customThumbColor, customThumbInnerColor, customThumbInnerTone);
        } else if (customThumbSet && thumbOverride != null) {
            setThumbInternal(thumbOverride);
        } else if (defaultColor != 0) {
            setThumbTint(defaultColor, defaultColor);
        }

        if (toastColorSet) {
            applyToastBackground(toastColorValue, false);
        } else if (defaultColor != 0) {
            applyToastBackground(defaultColor, false);
        }
    }

    /**
     * Replaces thumbDrawable and installs it, which relayouts and restores drawable state when the
     * thumb object changes.
     */
    private void applyThumbTint(int thumbColor, int pressedColor, int innerColor) {
        this.thumbDrawable = createTintedThumb(thumbColor, pressedColor, innerColor);
        setThumbInternal(this.thumbDrawable);
    }

    /**
     * Records the colors and clears customThumbSet, so applyDefaultColors prefers these colors
     * later. Arguments pass on in order: innerColor becomes the pressed color and outerColor the
     * inner color. When the follow-system condition holds, nothing is applied now.
     */
    public void setCustomThumbColors(int thumb, int innerColor, int outerColor){
        customThumbSet = false;
        customThumbColorSet = true;
        customThumbColor = thumb;
        customThumbInnerColor = innerColor;
        customThumbInnerTone = outerColor;
        boolean isRomVersion = VThemeIconUtils.r(context);
        int colorId = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
        if (followSystemColor && isRomVersion && colorId != -1){
            return;
        }
        applyThumbTint(thumb, innerColor, outerColor);
    }

    /**
     * -1 is ignored. The tint goes to a mutated copy from the constant state, so the original tick
     * is left unchanged; with index -1 the copy replaces tickMark for all ticks, otherwise
     * drawTickAt uses it only at that index.
     */
    public void setTickMarkTint(int color, int index) {
        if (color == -1) {
            return;
        }
        this.tickMarkColor = color;
        this.tickMarkColorIndex = index;
        if (tickMark != null) {

            tickMarkTinted = ColorUtils.tintDrawable(tickMark.getConstantState().newDrawable().mutate(),
                        ColorStateList.valueOf(tickMarkColor), PorterDuff.Mode.SRC_IN);
        }
        if (this.tickMarkColorIndex == -1 && this.tickMarkColor != -1) {
            tickMark = tickMarkTinted;
        }
    }

    /**
     * Cancels the strengthen animator first so the two animators never write currentHeight on the
     * same frame. Duration scales with how far the track is enlarged, in integer math: shrinkTime
     * 300, min 4, max 20, current 12 give 300 * 8 / 16 = 150 ms.
     */
    private void shrinkThumb() {
        if (!useVos6Style()) return;
        strengthening = false;

        strengthenAnimator.cancel();

        animFromPosition = currentHeight;
        animFromHeight = thumbHeight;

        shrinkAnimator = ValueAnimator.ofFloat(0, 1);
        shrinkAnimator.setDuration(shrinkTime  * (currentHeight - minHeight )/ (maxHeight - minHeight));
        shrinkAnimator.setInterpolator(shrinkInterpolator);

        shrinkAnimator.start();
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                // Each frame interpolates from the captured start values toward minHeight and the
                // thumb's intrinsic height, then relayouts.
                currentHeight = (int) (animFromPosition + (minHeight - animFromPosition) * fraction);
                thumbHeight = (int) (animFromHeight + (thumb.getIntrinsicHeight() - animFromHeight) * fraction);
                layoutDrawables(VigourSeekbar.this.getWidth(), VigourSeekbar.this.getHeight());
            }
        });
    }

    /**
     * Reuses the one strengthen animator and drops its old update listeners, so only one listener
     * drives each press. Frames grow the track from minHeight to maxHeight and the thumb from its
     * intrinsic height to maxHeight.
     */
    private void strengthenThumb() {
        if (!useVos6Style()) return;
        strengthening = true;

        strengthenAnimator.setInterpolator(strengthenInterpolator);
        strengthenAnimator.setDuration(strengthenTime);
        strengthenAnimator.start();
        strengthenAnimator.removeAllUpdateListeners();
        strengthenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                currentHeight = (int) (minHeight + (maxHeight - minHeight) * fraction);
                thumbHeight = (int) (thumb.getIntrinsicHeight() + 
                                   (maxHeight - thumb.getIntrinsicHeight()) * fraction);
                layoutDrawables(VigourSeekbar.this.getWidth(), VigourSeekbar.this.getHeight());
            }
        });
    }

    /**
     * Only acts in the vos6 path; it removes any pending dismiss task and hides the toast at once,
     * with an animation in anchored modes.
     */
    public void cancelToast() {
        if (!useVos6Style()) {
            return;
        }
        if (handler != null && dismissTask != null) {
            handler.removeCallbacks(dismissTask);
        }
        if (hasCustomAnchor()) {
            dismissToastAnimated();
        } else {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
        }
    }

    /**
     * Never shrinks the rect. Example: height 10 and scale 48 give 38 extra, so top moves up 19
     * and bottom down 19; with an odd extra of 37, top moves 19 and bottom 18.
     */
    public void inflateRect(Rect rect, int scale) {
        // Grows the rect around its centre to at least the given size in each axis.
        int padding = scale - rect.height();
        if (padding > 0) {
            rect.top -= (padding + 1) / 2;
            rect.bottom += padding / 2;
        }
        int horizontalPadding = scale - rect.width();
        if (horizontalPadding > 0) {
            rect.left -= (horizontalPadding + 1) / 2;
            rect.right += horizontalPadding / 2;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With allowDispatch false the parent cannot take the gesture from DOWN until UP;
        // ACTION_UP reaches default, which only breaks.
        if (!allowDispatch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Unlike cancelToast, this leaves the handler queue alone and works in both style paths; it is
     * used when no toast text could be set.
     */
    private void dismissToast() {
        if (hasCustomAnchor()) {
            dismissToastAnimated();
        } else {
            if (toastPopup != null && toastPopup.isShowing()) {
                toastPopup.dismiss();
            }
        }
    }

    /**
     * Hook in onDraw that applies the rounded mask after the ticks.
     */
    void drawProgress(Canvas canvas) {
        drawProgressBitmap(canvas);
    }

    /**
     * layoutThumb puts the thumb's left edge at thumbPosition and makes it thumbHeight wide, so
     * shifting left by thumbHeight / 2 centres it on the progress point; a 24 px thumb shifts 12
     * px.
     */
    void drawThumb(Canvas canvas) {
        if (thumb != null) {
            int saveCount = canvas.save();
            canvas.translate(this.getPaddingLeft() - thumbHeight / 2, this.getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * When VThemeIconUtils.r returns true, reached ticks use tickMarkPressed and the rest use
     * tickMarkNormal, falling back to tickMark; otherwise only the tinted index uses
     * tickMarkTinted. The state drawables copy tickMark's bounds, which drawTickMarks set.
     */
    private void drawTickAt(int i, Canvas canvas) {
        if (VThemeIconUtils.r(context)) {
            if (isReached(tickProgresses[i])) {
                Drawable tickDrawable = tickMarkPressed;
                if (tickDrawable != null) {
                    tickDrawable.setBounds(tickMark.getBounds());
                    tickMarkPressed.draw(canvas);
                    return;
                }
            }
            Drawable normalTick = tickMarkNormal;
            if (normalTick != null) {
                normalTick.setBounds(tickMark.getBounds());
                tickMarkNormal.draw(canvas);
            } else {
                tickMark.draw(canvas);
            }
        } else if (tickMarkColorIndex != -1 && i == tickMarkColorIndex && tickMarkTinted != null) {
            tickMarkTinted.setBounds(tickMark.getBounds());
            tickMarkTinted.draw(canvas);
        } else {
            tickMark.draw(canvas);
        }

    }

    /**
     * A tick counts as reached when the internal progress is at or past it.
     */
    private boolean isReached(int progress) {
        return getProgressInternal() >= progress;
    }

    /**
     * Maps the internal range [getMinCompat(), max] onto [getRealMin(), max]. Example: max 100,
     * realMin 20, minCompat 0 and progress 50 give 20 + 80 * 0.5 = 60.
     */
    public int toDisplayProgress(float progress) {
        int internalMax = this.getMax();
        int displayMin = this.getRealMin();
        return Math.round(displayMin + (internalMax - displayMin) * ((progress - this.getMinCompat()) / (internalMax - this.getMinCompat())));
    }

    /**
     * Inverse of toDisplayProgress: with the same numbers, 60 gives 0 + 100 * (40 / 80) = 50.
     */
    public int toInternalProgress(float progress) {
        int internalMax = this.getMax();
        int displayMin = this.getRealMin();
        return Math.round(this.getMinCompat() + (internalMax - this.getMinCompat()) * ((progress - displayMin) / (internalMax - displayMin)));
    }

    /**
     * Always commits through applyProgress, without forceUpdate, and so always reports true.
     */
    @Override
    public boolean canSetProgress(int progress, boolean fromUser, boolean animate) {
        return applyProgress(progress, fromUser, animate, false);
    }

    /**
     * Called after a successful key or accessibility step; empty here.
     */
    void onKeyStepped() {

    }

    /**
     * Reads the old progress before setting, so the listener fires only on a real change unless
     * forceUpdate is set. progress is internal, and in continue mode the listener gets the display
     * value. Always returns true.
     */
    public boolean applyProgress(int progress, boolean fromUser, boolean animate, boolean forceUpdate) {
        int currentProgress = getProgressInternal();
        setProgressSuper(progress, animate);
        final Drawable thumb = getThumb();
        final int width = getWidth();
        layoutThumb(width, thumb, getScale(), Integer.MIN_VALUE);
        invalidate();
        if (seekBarListener != null) {
            if (progress != currentProgress || forceUpdate) {

                int displayProgress = calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE ? toDisplayProgress(progress) : progress;
                DebugLog.info(TAG + " setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:" + fromUser);
                seekBarListener.onProgressChanged(this, displayProgress, fromUser);
            }
        }

        return true;
    }

    /**
     * Called before the first trackTouchEvent of a drag or tap, so listeners see start before any
     * change.
     */
    void notifyStartTracking() {
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(this);
        }
    }

    /**
     * For clicks with the translate animation this runs from the animator's end or cancel
     * callback, not from onTouchEvent.
     */
    void notifyStopTracking() {
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(this);
        }
    }


    private void updateExclusionRects() {
        // Update the one-and-only system gesture exclusion region.
        if (thumb == null) {
            // If we do not have a thumb to manage the gesture region, then we give the client
            // all the control over the gesture region.
            super.setSystemGestureExclusionRects(systemExclusionRects);
        } else {
            // If we do have a thumb to manage as a gesture exclusion, then we combine it with
            // the client's desired gesture region.
            combinedExclusionRects.clear();

            // First pull out our thumb bounds which we will be using as the first gesture
            // region in our combined list.
            thumb.copyBounds(thumbBounds);

            // Shift the bounds as appropriate to match the bounds coordinates.
            thumbBounds.offset(getPaddingStart() - thumbOffset, getPaddingTop());

            // Grow the thumb bounds up to a limited size so that we have less of an impact
            // on the client's desired gesture region.
            inflateRect(thumbBounds, Math.min(getHeight(), thumbExclusionMax));

            // Add our thumb rectangle to the list.
            combinedExclusionRects.add(thumbBounds);

            // Add the client's exclusion rectangle list.
            combinedExclusionRects.addAll(systemExclusionRects);

            // Accept responsibility from the client to manage their gesture region.
            super.setSystemGestureExclusionRects(combinedExclusionRects);
        }
    }

    /**
     * Stores the client's rects and rebuilds the combined list, so the thumb rect stays first.
     */
    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        systemExclusionRects = rects;
        updateExclusionRects();
    }

    /**
     * The vos6 path forwards the view's state to a stateful progress drawable; the other path dims
     * it through alpha instead. Thumb and tick mark always receive the state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        {
            final Drawable progressDrawable = getProgressDrawable();
            if (useVos6Style()) {
                if (progressDrawable != null && progressDrawable.isStateful()) {
                    if (progressDrawable.setState(getDrawableState())) {
                        invalidateDrawable(progressDrawable);
                    }
                }
            } else {
                if (progressDrawable != null && disabledAlpha < 1) {
                    // Example with disabledAlpha 0.5: disabled gives alpha 127, enabled 255.
                    progressDrawable.setAlpha(isEnabled() ? 255 : (int) (255 * disabledAlpha));
                }
            }
        }

        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            if (thumb.setState(state)) {
                invalidateDrawable(thumb);
            }
        }

        // Drawables in the thumb's positions may have stateful tick marks
        {
            if (tickMark != null && tickMark.isStateful()) {
                if (tickMark.setState(getDrawableState())) {
                    invalidateDrawable(tickMark);
                }
            }
        }
    }

    /**
     * Order matters: the mask in drawProgress follows the tick marks so they are rounded with the
     * track, and the thumb is drawn last so the mask never clips it.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        VViewUtils.setCanvasMode(canvas, 0);
        super.onDraw(canvas);
        drawTickMarks(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    /**
     * Draws each tick at its progress position; it returns early without ticks, outside the vos6
     * path, or without a tick drawable.
     */
    private void drawTickMarks(Canvas canvas) {
        // 如果没有刻度数据或者不是特定OS版本，则直接返回
        if (tickProgresses == null) return;
        if (!useVos6Style()) return;
        if (tickMark == null) {
            return;
        }
        if (tickDirty) {
            this.tickDirty = false;
        }
        VViewUtils.setCanvasMode(canvas, 0);
        final int count = tickProgresses.length;

        // 如果刻度数量大于0
        if (count > 0) {
            // 获取刻度图标的宽度和高度
            final int w = tickMark.getIntrinsicWidth();
            final int h = tickMark.getIntrinsicHeight();
            // A negative intrinsic size falls back to a half-size of 1.
            final int halfW = w >= 0 ? w / 2 : 1;
            final int halfH = h >= 0 ? h / 2 : 1;

            // 设置刻度图标的绘制边界
            tickMark.setBounds(-halfW, -halfH, halfW, halfH);

            // 计算绘制区域的参数
            final int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Pixels per progress unit: 300 px over a range of 100 gives 3 px.
            final float distance = (float) areaWidth / (getMax() - getMinCompat());
            final int countBeforeRestore = canvas.save();

            // 处理RTL布局
            if (isLayoutRtl() && rtlFlag) {
                // Mirrored path starts at the right edge minus half a tick and steps left by each
                // gap between neighbouring ticks.
                canvas.translate(areaWidth + getPaddingLeft() - halfW, getHeight() / 2.0F);
                canvas.translate(-distance * (tickProgresses[0] - getMinCompat()), 0.0f);
                for (int i = 0; i < count; i++) {
                    // A last tick at max is shifted by one tick width, so it stays inside the
                    // track.
                    if (i == (count - 1)) {
                        if (tickProgresses[i] == getMax()) {
                            canvas.translate(w, 0.0f);
                        }
                        drawTickAt(i, canvas);
                    } else {
                        drawTickAt(i, canvas);
                        canvas.translate(-((tickProgresses[i + 1] - tickProgresses[i]) * distance), 0.0f);
                    }
                }
            } else {
                // Starts at paddingLeft + halfW, so a tick at the minimum has its left edge on the
                // padding; a tick at max, after the -w shift below, ends with its right edge at
                // the track end.
                canvas.translate(getPaddingLeft() + halfW, getHeight() / 2.0F);
                canvas.translate((tickProgresses[0] - getMinCompat()) * distance, 0.0f);

                // 绘制每个刻度
                for (int i = 0; i < count; i++) {
                    if (i == (count - 1)) {
                        if (tickProgresses[i] == getMax()) {
                            canvas.translate(-w, 0.0f);
                        }
                        drawTickAt(i, canvas);
                    } else {
                        drawTickAt(i, canvas);
                        canvas.translate((tickProgresses[i + 1] - tickProgresses[i]) * distance, 0.0f);
                    }
                }
            }

            // 恢复画布状态
            canvas.restoreToCount(countBeforeRestore);
        }
    }

    /**
     * Left and minus negate the step, then fall through to the right-key code; mirrored layout
     * negates again, so DPAD_RIGHT gives -1 in RTL and DPAD_LEFT gives +1. Disabled views and
     * other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int increment = keyIncrement;
            switch (keyCode) {
                default:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                /* FALLTHROUGH */
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isLayoutRtl()) {
                        increment = -increment;
                    }
                    if (canSetProgress(getProgressInternal() + increment, true, true)) {
                        onKeyStepped();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clamps the track's intrinsic size to the min/max compat limits, makes the height at least
     * the thumb's intrinsic height, then adds padding.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable track = getCurrentDrawableCompat();
        Drawable thumb = this.thumb;

        int width = 0;
        int height = 0;
        int thumbHeight = (thumb == null) ? 0 : thumb.getIntrinsicHeight();

        if (track != null) {
            width = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), track.getIntrinsicWidth()));
            height = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), track.getIntrinsicHeight())));
        }

        // Account for padding.
        width += this.getPaddingLeft() + this.getPaddingRight();
        height += this.getPaddingTop() + this.getPaddingBottom();

        setMeasuredDimension(View.resolveSizeAndState(width, widthMeasureSpec, 0),
                View.resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    /**
     * Relayouts the drawables and rebuilds the bitmap for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDrawables(w, h);
        updateBitmapSize();
    }

    /**
     * Maps x to a fraction of the track: width 340 with 20 px paddings gives a 300 px track, and x
     * 170 gives 0.5, so progress 50 for range 0..100 before progressOffset. Touches before the
     * start give 0; touches past the end keep scale 1 with no offset. The result is clamped to
     * minSlidingValue.
     */
    private void trackTouchEvent(MotionEvent event, boolean isClick) {
        DebugLog.verbose(TAG + " trackTouchEvent isOverSeas6():" + useVos6Style() + " isClick:" + isClick + " clickAnimEnable:" + clickAnimEnabled + " event:" + event.toString());
        final float x = event.getX();
        final float y = event.getY();
        final int width = this.getWidth();
        final int trackLength = width - this.getPaddingLeft() - this.getPaddingRight();

        float scale = 1.0f;
        float offset = 0.0f;
        if (isLayoutRtl() && rtlFlag) {
            if (x > width - this.getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(x < this.getPaddingLeft())) {
                // Mirrored fraction counts from the right: (300 - 170 + 20) / 300 = 0.5.
                scale = ((float) trackLength - x + this.getPaddingLeft()) / (float) trackLength + touchOffsetRatio;
                offset = progressOffset;
            }
        } else {
            if (x < this.getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(x > width - this.getPaddingRight())) {
                scale = (x - this.getPaddingLeft()) / (float) trackLength + touchOffsetRatio;
                offset = progressOffset;
            }
        }
        float progress = offset + (scale * (this.getMax() - this.getMinCompat()) + this.getMinCompat());
        progress = Math.max(minSlidingValue, progress);
        setBackgroundHotspot(x, y);


        if (useVos6Style()) {
            if (isClick) {
                // A vos6 tap with clickAnimEnabled animates from the current progress to the
                // (wider-radius snapped) target; frames update without notifying, and end or
                // cancel commits the target with forceUpdate and sends the stop event.
                if (clickAnimEnabled) {
                    final float endProgress = tickProgresses != null && tickProgresses.length > 0
                            ? snapToTicks(progress, true) : progress;
                    final float startProgress = getProgressInternal();
                    translateAnimator = ValueAnimator.ofFloat(startProgress, endProgress);
                    translateAnimator.setInterpolator(translateInterpolator);
                    translateAnimator.setDuration(translateTime);
                    translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            final float newProgress = (float) animation.getAnimatedValue();
                            setProgressAndRedraw(Math.round(newProgress), false);
                            updateToast(Math.round(endProgress), Math.round(newProgress));
                        }
                    });
                    translateAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            applyProgress(Math.round(endProgress), true, false, true);
                            notifyStopTracking();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            applyProgress(Math.round(endProgress), true, false, true);
                            notifyStopTracking();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    // Passes the target as the toast text value and the start as its position, so
                    // the toast shows the destination while it follows the moving thumb.
                    updateToast(Math.round(endProgress), Math.round(startProgress));
                    if (translateAnimator != null) {
                        translateAnimator.start();
                    }
                } else {
                    // Taps without the animation snap with the wider radius, commit at once and
                    // send the stop event.
                    if (tickProgresses != null && tickProgresses.length > 0) {
                        progress = snapToTicks(progress, true);
                    }
                    applyProgress(Math.round(progress), true, false, false);
                    notifyStopTracking();
                }
            } else {
                // Drags snap with the narrow, direction-aware radius; a haptic tick fires only
                // when a snap actually changes progress.
                if (tickProgresses != null && tickProgresses.length > 0) {
                    progress = snapToTicks(progress, false);
                }
                if (snapped && (progress != getProgressInternal())) {
                    if (hapticEnabled && vibrator != null) {
                        vibrateOnTick();
                    }
                }
                applyProgress(Math.round(progress), true, false, false);
            }

        } else {
            // The non-vos6 path commits the raw value with no snapping or haptics.
            applyProgress(Math.round(progress), true, false, false);
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Order: mark pressed, redraw the thumb, set isDragging, send the start event, then apply the
     * first position.
     */
    private void startDragging(MotionEvent event) {
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        isDragging = true;
        notifyStartTracking();
        trackTouchEvent(event, false);
        disallowParentIntercept();
    }

    /**
     * Consumes every event it handles; the only early false returns are when disabled or not
     * touchable, an abandoned gesture, and a vertical escape before dragging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needUpdate;
        if (!isEnabled() || !touchable) {
            DebugLog.info(TAG + " onTouchEvent is not Enable or is not touchable return");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.info(TAG + " MotionEvent.ACTION_DOWN");
                touchActive = true;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                final int width = this.getWidth();
                final float right = width - this.getPaddingRight();
                final float left = this.getPaddingLeft();
                final int trackLength = (int) (right - left);
                if (isLayoutRtl() && rtlFlag) {
                    // Hit test around the thumb: with paddingLeft 20, thumbPosition 150 and
                    // thumbHeight 24, a DOWN x in 146..194 grows the thumb at once.
                    if (Math.abs((trackLength + this.getPaddingRight() - downX) - thumbPosition) <= thumbHeight) {
                        strengthenThumb();
                        updateToast(-1, -1);
                    }
                } else {
                    if (Math.abs(downX - left - thumbPosition) <= thumbHeight) {
                        strengthenThumb();
                        updateToast(-1, -1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (isDragging) {
                    lastTouchX = event.getX();
                    trackTouchEvent(event, false);
                    updateToast(-1, -1);
                } else {
                    final float x = event.getX();
                    final float y = event.getY();
                    // Before a drag starts, a vertical move past the slop or above the view hands
                    // the gesture back to the parent unless the thumb is already growing.
                    if (Math.abs(y - downY) > touchSlop || y < 0) {
                        if (!strengthening) {
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                            touchAbandoned = true;
                            return false;
                        }
                    }
                    // A horizontal move past the slop starts a drag, growing the thumb first if a
                    // DOWN outside the thumb did not already.
                    needUpdate = Math.abs(x - downX) > touchSlop;
                    if (!touchAbandoned && needUpdate) {
                        if (!strengthening) {
                            strengthenThumb();
                        }
                        updateToast(-1, -1);
                        startDragging(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.warn(TAG, " onTouchEvent ACTION_UP mIsTouchAbandoned:" + touchAbandoned + " mIsDragging:" + isDragging + " startStrengthenAnim:" + strengthening);
                lastTouchX = -10000f;
                touchActive = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (touchAbandoned) {
                    touchAbandoned = false;
                    return false;
                }
                if (isDragging) {
                    trackTouchEvent(event, false);
                    isDragging = false;
                    notifyStopTracking();
                    setPressed(false);
                } else {
                    // A tap without a drag runs one trackTouchEvent; it counts as a click only
                    // when the thumb did not grow, and then the stop event comes from the click
                    // path.
                    isDragging = true;
                    notifyStartTracking();
                    trackTouchEvent(event, !strengthening);
                    isDragging = false;
                    if (useVos6Style()) {
                        if (strengthening){
                            notifyStopTracking();
                        }
                    } else {
                        notifyStopTracking();
                    }
                }
                // Captured before shrinkThumb clears strengthening, so the toast is cancelled only
                // after a grown-thumb gesture.
                needUpdate = strengthening;
                shrinkThumb();
                updateToast(-1, -1);
                if (needUpdate) {
                    cancelToast();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Restore the thumb and toast state after a cancelled gesture.
                DebugLog.logException(TAG, " onTouchEvent MotionEvent.ACTION_CANCEL", new Exception());
                lastTouchX = -10000f;
                touchActive = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (touchAbandoned) {
                    touchAbandoned = false;
                    return false;
                }
                if (isDragging) {
                    isDragging = false;
                    notifyStopTracking();
                    setPressed(false);
                }
                boolean isCancelled = false;
                if (strengthening) {
                    isCancelled = true;
                }
                shrinkThumb();
                updateToast(-1, -1);
                if (isCancelled) {
                    cancelToast();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Relayouts with the current size; used after the thumb changes and on attach.
     */
    public void updateThumbLayout() {
        final int width = getWidth();
        final int height = getHeight();
        layoutDrawables(width, height);
    }

    /**
     * Stops unless haptics are enabled, a Vibrator exists, the system property checked here reads
     * "1" (default "0") and the haptic_feedback_enabled setting is not 0. The vibratorPro method
     * is looked up by reflection; a failure is logged and ignored.
     */
    private void vibrateOnTick() {
        if (!hapticEnabled) {
            return;
        }
        boolean isSupportLRA = "1".equals(GearSeekbarUtils.getSystemProperty("persist.vivo.support.lra", "0"));
        if (vibrator != null && isSupportLRA) {
            if (Settings.System.getInt(getContext().getContentResolver(),
                    "haptic_feedback_enabled", 1) == 0) {
                return;
            }
            Class vibratorClass = vibrator.getClass();
            try {
                Method mMethod = vibratorClass.getDeclaredMethod("vibratorPro",
                        new Class[]{int.class, long.class, int.class});
                if (mMethod != null) {
                    mMethod.invoke(vibrator, new Object[]{113, (long) -1, (int) -1});
                }
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }
        }
    }

    /**
     * Returns a tick value when progress is within tickStep of a tick, else the input. tickStep
     * converts 10 dp (tap) or 2 dp (drag) into progress units: a 300 px track, range 100 and 30 px
     * give 10. A zero width falls back to 1% of the range, and the step is never below 1.
     */
    private float snapToTicks(float progress, boolean useMinTickDiff) {
        float targetX = progress;
        snapped = false;
        float touchX;

        if (tickProgresses == null) {
            return targetX;
        }

        if (!tickSnapEnabled) {
            return targetX;
        }
        int totalWidth = this.getWidth() - this.getPaddingEnd() - this.getPaddingStart();
        if (totalWidth > 0) {
            tickStep = Math.round((float) (getMax() - this.getMinCompat()) * ResourceUtils.dp2Px(useMinTickDiff ? 10 : 2) / totalWidth);
        } else {
            tickStep = Math.round(((float) (getMax() - this.getMinCompat())) / 100);
        }
        tickStep = Math.max(1, tickStep);
        if (useMinTickDiff) {
            // Tap mode snaps to any tick in range; when two are in range the later one in the
            // array wins.
            for (int p : tickProgresses) {
                float v = targetX - p;
                if (Math.abs(v) < tickStep) {
                    targetX = p;
                    snapped = true;
                }
            }
        } else {
            final int pro1;
            touchX = lastTouchX;
            // 1 means the finger moved to a smaller x since the last call; on the first call
            // lastSnapValue is -10000, so this is 0.
            pro1 = touchX < lastSnapValue ? 1 : 0;
            lastSnapValue = lastTouchX;
            for (int p : tickProgresses) {
                float v = targetX - p;
                if (Math.abs(v) < tickStep) {
                    if (isLayoutRtl() && rtlFlag) {
                        if (pro1 == 1) {
                            if (targetX < p) {
                                snapped = true;
                            }
                        } else {
                            if (targetX > p) {
                                snapped = true;
                            }
                        }
                    } else {
                        // Left to right, moving left snaps only to ticks below the value and
                        // moving right only to ticks above it, so the thumb is caught on the way
                        // into a tick and can leave it freely; mirrored layout swaps the test.
                        if (pro1 == 1) {
                            if (targetX > p) {
                                snapped = true;
                            }
                        } else {
                            if (targetX < p) {
                                snapped = true;
                            }
                        }
                    }

                    if (snapped) {
                        targetX = p;
                    }
                }

            }

        }
        return targetX;

    }

    /**
     * Passing -1 as inner color makes createTintedThumb use the default inner color.
     */
    private Drawable createThumbDrawable(int pressColor, int focusColor) {
        return createTintedThumb(pressColor, focusColor, -1);
    }

    /**
     * The vos6 path loads the thumb resource twice and recolors named theme parts for the normal
     * and pressed copies; the other path tints the current thumb with SRC_IN, so this.thumb must
     * already be set. Both return a state list of normal and pressed.
     */
    private StateListDrawable createTintedThumb(int thumbColor, int pressedColor, int innerColor) {
        if (useVos6Style()) {
            Drawable thumb = getResources().getDrawable(R.drawable.torviria_seekbar_thumb_vos6_0);
            HashMap<String, Integer> themeIcon = new HashMap<>();
            HashMap<String, Integer> targetThemeIcon = new HashMap<>();
            targetThemeIcon.put("SEEKBAR_THUMB_VOS_6", thumbColor);
            if (innerColor != -1) {
                themeIcon.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
            } else {
                themeIcon.put("SEEKBAR_THUMB_INNER_VOS_6", getResources().getColor(R.color.torviria_seekbar_thumb_color_vos6_0));
            }
            GearSeekbarUtils.tintThemeDrawable(thumb, themeIcon, targetThemeIcon);

            Drawable thumbPress = getResources().getDrawable(R.drawable.torviria_seekbar_thumb_vos6_0);
            HashMap<String, Integer> themeIconPress = new HashMap<>();
            HashMap<String, Integer> targetThemeIconPress = new HashMap<>();
            targetThemeIconPress.put("SEEKBAR_THUMB_VOS_6", pressedColor);
            if (innerColor != -1) {
                themeIconPress.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
            } else {
                themeIconPress.put("SEEKBAR_THUMB_INNER_VOS_6", getResources().getColor(R.color.torviria_seekbar_thumb_color_vos6_0));
            }
            GearSeekbarUtils.tintThemeDrawable(thumbPress, themeIconPress, targetThemeIconPress);

            return GearSeekbarUtils.createThumbStateDrawable(context, thumb, thumbPress);
        }

        Drawable thumb = ColorUtils.tintDrawable(this.thumb, ColorStateList.valueOf(thumbColor), PorterDuff.Mode.SRC_IN);
        Drawable thumbPress = ColorUtils.tintDrawable(this.thumb, ColorStateList.valueOf(pressedColor), PorterDuff.Mode.SRC_IN);
        return GearSeekbarUtils.createThumbStateDrawable(context, thumb, thumbPress);
    }

    /**
     * Forwards the hotspot to the thumb so its ripple or state effect follows the touch.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    private void setBackgroundHotspot(float x, float y) {
        Drawable bg = this.getBackground();
        if (bg != null) {
            bg.setHotspot(x, y);
        }
    }

    /**
     * Resolves heights, keeping positive values already set, and starts currentHeight at
     * minHeight. The vos6 path loads interpolators and durations, prepares the animators and uses
     * a software layer, which gives the view its own buffer for the DST_IN mask. The thumb must be
     * installed first, since its intrinsic height is read.
     */
    public void initAnimators() {
        Configuration config = this.getResources().getConfiguration();
        orientation = config.orientation;
        maxHeight = maxHeight > 0 ? maxHeight : context.getResources().getDimensionPixelSize(
                R.dimen.vigour_seekbar_maxHeight);
        // This local first holds a resource id and is then replaced by the pixel size.
        int minHeight = useVos6Style() ? R.dimen.vigour_seekbar_minHeight : R.dimen.seekbar_gear_width_vos5;
        this.minHeight = minHeight = this.minHeight > 0 ? this.minHeight : context.getResources().getDimensionPixelSize(minHeight);
        this.currentHeight = minHeight;
        if (useVos6Style()) {
            setMinWidth(this.minHeight);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            strengthenInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
            shrinkInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
            translateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
            strengthenTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrengthen_time);
            shrinkTime = context.getResources().getInteger(R.integer.vigour_seekbar_shrink_time);
            translateTime = context.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
            strengthenAnimator = ValueAnimator.ofFloat(0, 1);
            shrinkAnimator = ValueAnimator.ofFloat(0, 1);
            thumbHeight = thumb.getIntrinsicHeight();
            strengthenAnimator.setInterpolator(strengthenInterpolator);
            strengthenAnimator.setDuration(strengthenTime);
            shrinkAnimator.setInterpolator(shrinkInterpolator);
            shrinkAnimator.setDuration(shrinkTime);
            translateAnimator = ValueAnimator.ofFloat(0, 100);
            translateAnimator.setInterpolator(translateInterpolator);
            translateAnimator.setDuration(translateTime);
        }
        thumbHeight = thumb.getIntrinsicHeight();
        // Created here because the bitmap builders and drawProgressBitmap all share this paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }

        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    /**
     * In continue mode the base value is converted to the display scale; otherwise it is returned
     * as is.
     */
    @Override
    public synchronized int getProgress() {
        if (calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE) {
            return toDisplayProgress(getProgressInternal());
        }
        return getProgressInternal();
    }

    /**
     * Raw base-class value, used by all internal layout, snapping and tick logic.
     */
    protected synchronized int getProgressInternal() {
        return super.getProgress();
    }

    @Override
    public Drawable getThumb() {
        return thumb;
    }

    @Override
    public int getThumbOffset() {
        return thumbOffset;
    }

    /**
     * RTL when either the view's resolved direction or the configuration's direction is RTL.
     */
    @Override
    public boolean isLayoutRtl() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        if (context != null) {
            final Configuration configuration = context.getResources().getConfiguration();
            if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reapplies theme colors, which may depend on the new configuration, and relayouts.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
        }
        refreshSystemColors();
        layoutDrawables(getWidth(), getHeight());
    }


    /**
     * Posted after every toast show or update; skips hiding while a finger is down, since the next
     * update reposts it.
     */
    private class ToastDismissTask implements Runnable {
        @Override
        public void run() {
            if (hasCustomAnchor()) {
                if (!touchActive) {
                    dismissToastAnimated();
                }
            } else {
                if (toastPopup != null && toastPopup.isShowing() && !touchActive) {
                    toastPopup.dismiss();
                }
            }
        }
    }

    public interface ToastCallback {
    }

    /**
     * Picks one toast host: the custom anchor as a child, a PopupWindow when the context is not an
     * Activity with a FrameLayout content view, otherwise the content frame, added once. The view
     * is removed from any old parent first, because a view can have only one parent and this runs
     * again from setAnchorView.
     */
    private void initToastView() {
        if (!useVos6Style()) {
            return;
        }
        DebugLog.debug(TAG, " initToastView");
        if (toastView == null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        if (toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
        // Cleared so anchored and content-frame modes never take the popup branch in show and
        // dismiss code.
        toastPopup = null;
        if (customAnchor != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            customAnchor.addView(toastView, layoutParams);
            toastView.setVisibility(View.INVISIBLE);
        } else if (!(getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout)) {
            toastPopup = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastPopup.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        } else {
            if (contentLayout == null) {
                contentLayout = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(toastView, layoutParams);
                toastView.setVisibility(View.INVISIBLE);
            }
        }
        // 2 dp in pixels, for example 6 px at density 3.
        toastGap = (int) (context.getResources().getDisplayMetrics().density * 2);
        if (toastTextView == null) {
            toastTextView = (TextView) toastView.findViewById(R.id.torviria_toast_textview);
            VViewUtils.setViewMode(toastTextView, 0);
            if (DensityUtils.getRomVersion(context) >= 14) {
                TextStyleUtils.applyTextStyle(toastTextView);
            }
            updateToastWidth();
            adjustToastOffset();
        }
        // Colors are applied after toastTextView exists, because applyToastColor needs it.
        refreshSystemColors();
    }

    /**
     * max, when not negative, is the value shown as text; progress, when not negative, is the
     * position, otherwise the current progress. Example: 300 px track, paddingLeft 20 and ratio
     * 0.5 give translationX 170; mirrored gives -150 - paddingRight.
     */
    private void updateToast(int max, int progress) {
        if (!toastEnabled || !useVos6Style()) {
            return;
        }
        progress = progress >= 0 ? progress : getProgressInternal();
        progress = Math.max(progress, minSlidingValue);
        int layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float ratio = (progress - getMinCompat()) / (float) (getMax() - getMinCompat());
        int translationX;
        if (isLayoutRtl() && rtlFlag) {
            translationX = -(int) (ratio * layoutWidth) - getPaddingRight();
        } else {
            translationX = (int) (ratio * layoutWidth) + getPaddingLeft();
        }
        if (!isToastShowing()) {
            showToastAt(translationX, progress, max);
        } else {
            updateToastPopup(translationX, progress, max);
        }
    }

    /**
     * The third color is the progress color at 30% alpha.
     */
    private void applyBackgroundColor(int backgroundColor, int progressColor) {
        progressDrawable = GearSeekbarUtils.createProgressDrawable(context, backgroundColor, progressColor,
                GearSeekbarUtils.applyAlpha(progressColor, 0.3F), minHeight, needRadius);
        setProgressDrawableInternal(progressDrawable);
    }

    /**
     * Clears any progress tint so the new drawable's colors show; the background alpha is 0.38 or
     * 0.3 depending on VThemeIconUtils.s.
     */
    private void applyProgressColor(int color) {
        setProgressTintList(null);
        int backgroundColor = VThemeIconUtils.s(context) ? GearSeekbarUtils.applyAlpha(color, 0.38F)
                : GearSeekbarUtils.applyAlpha(color, 0.3F);
        progressDrawable = GearSeekbarUtils.createProgressDrawable(context, backgroundColor, color,
                GearSeekbarUtils.applyAlpha(color, 0.46F), minHeight, needRadius);
        setProgressDrawableInternal(progressDrawable);
    }

    private void setProgressDrawableInternal(Drawable progressDrawable) {
        super.setProgressDrawable(progressDrawable);
    }

    /**
     * Only rounds the toast view's corners to 8 dp, and only in the vos6 path with a text view
     * present.
     */
    private void adjustToastOffset() {
        if (!useVos6Style()) {
            return;
        }
        if (toastTextView != null && toastView != null) {
            setViewRoundRadius(toastView, ResourceUtils.dp2Px(8));
        }
    }

    /**
     * Sizes the toast for the text of getMax(), so it does not change width as digits change:
     * "100" measuring 30 px with 12 px padding gives at least 54 px.
     */
    private void updateToastWidth() {
        if (toastTextView == null) {
            return;
        }
        int adjustMinWidth = (int) (ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_abs_seekbar_new_style_toast_min_width));
        int paddingSize = (int) (ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left));
        int progressWidth = (int) toastTextView.getPaint().measureText(formatToastText(getMax())) + paddingSize * 2;
        adjustMinWidth = Math.max(adjustMinWidth, progressWidth);
        if (toastTextView != null) {
            ColorUtils.setMinWidth(toastTextView, adjustMinWidth);
        }
    }

    /**
     * toastTextSet stays false without a text view; callers then dismiss instead of showing.
     */
    private void setToastContent(int progress) {
        toastTextSet = false;
        if (toastTextView != null) {
            toastTextView.setText(formatToastText(progress));
            toastTextSet = true;
        }
    }

    /**
     * Subtracts setMinValue first. Without a formatter, continue mode scales the value: max 100,
     * realMin 20 and progress 50 give 50 / 100 * 80 = 40.
     */
    private String formatToastText(int progress) {
        progress -= setMinValue;
        String text;
        if (toastFormatter != null) {
            int formatProgress = calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE ? toDisplayProgress(progress) : progress;
            text = toastFormatter.getProgressText(formatProgress);
        } else {
            text = progress + "";

            if (calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE) {
                text = (int) ((float) progress / getMax() * (getMax() - getRealMin())) + "";
            }
        }
        return text;
    }

    /**
     * Centres the toast on the x offset: LTR subtracts half the toast width and RTL adds it.
     * Unmeasured views are measured unspecified. Popup mode also subtracts the seek bar's height,
     * because showAsDropDown offsets from below the anchor.
     */
    private void computeToastPosition(int[] location, int progress) {
        if (toastView == null) return;
        if (toastView.getMeasuredWidth() == 0 || toastView.getMeasuredHeight() == 0) {
            toastView.measure(0, 0);
        }
        location[0] = progress + (isLayoutRtl() ? toastView.getMeasuredWidth() : -toastView.getMeasuredWidth()) / 2;
        location[1] = hasCustomAnchor() ? (-toastGap - toastView.getMeasuredHeight()) : (-toastGap - getHeight() - toastView.getMeasuredHeight());
    }

    /**
     * The popup is shown in a posted runnable with captured offsets; anchored modes convert to
     * host coordinates and animate in. The dismiss timer is reposted either way.
     */
    private void showToastAt(int translationX, int progress, int maxValue) {
        setToastContent(maxValue >= 0 ? maxValue : progress);
        final int[] location = {0, 0};
        computeToastPosition(location, translationX);
        if (toastTextSet) {
            if (isAttachedToWindow() && !isToastShowing()) {
                final int X = location[0];
                final int Y = location[1];
                if (hasCustomAnchor()) {
                    final int[] finalLocation = toScreenCoords(location);
                    animateToastIn(finalLocation);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            toastPopup.showAsDropDown(VigourSeekbar.this, X, Y);
                            if (toastView != null) {
                                Animation animation = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                toastView.startAnimation(animation);
                            }
                        }
                    });
                }

            }
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, toastDelay);
        } else {
            dismissToast();
        }
    }

    /**
     * PopupWindow.update with -1 width and height keeps the current size and only moves the popup.
     */
    private void updateToastPopup(int tx, int progress, int maxValue) {
        setToastContent(maxValue >= 0 ? maxValue : progress);
        int[] location = {0, 0};
        computeToastPosition(location, tx);
        if (toastTextSet) {
            if (isToastShowing()) {
                final int X = location[0];
                final int Y = location[1];
                if (hasCustomAnchor()) {
                    final int[] finalLocation = toScreenCoords(location);
                    setToastMargins(finalLocation);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            toastPopup.update(VigourSeekbar.this, X, Y, -1, -1);
                        }
                    });
                }
                handler.removeCallbacks(dismissTask);
                handler.postDelayed(dismissTask, toastDelay);
            }
        } else {
            dismissToast();
        }
    }

    /**
     * Mirrored layout negates x, because updateToast produced a negative offset there.
     */
    private void setToastMargins(int[] location) {
        if (toastView == null) {
            return;
        }
        int marginStart = isLayoutRtl() && rtlFlag ? -location[0] : location[0];
        marginStart = clampToastX(marginStart);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toastView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(marginStart);
            layoutParams.topMargin = location[1];
            toastView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps the toast inside its host: anchor width 400, toast 60, right padding 10 and x 350 give
     * 350 + 60 + 10 > 400, so x becomes 330.
     */
    private int clampToastX(int computedX) {
        if (computedX < toastLeftPadding) {
            return toastLeftPadding;
        }
        if (customAnchor != null) {
            if (toastView.getMeasuredWidth() + computedX + toastRightPadding > customAnchor.getMeasuredWidth()) {
                return customAnchor.getMeasuredWidth() - toastView.getMeasuredWidth() - toastRightPadding;
            }
        } else {
            if (toastView.getMeasuredWidth() + computedX + toastRightPadding > ScreenUtils.getScreenWidth(context)) {
                return ScreenUtils.getScreenWidth(context) - toastView.getMeasuredWidth() - toastRightPadding;
            }
        }
        return computedX;
    }

    /**
     * Converts a seek-bar-relative offset into the host's coordinates by adding the seek bar's
     * screen position, subtracting the host's screen position and, for a custom anchor, its start
     * and top padding.
     */
    private int[] toScreenCoords(int[] location) {
        int[] anchorOffset = {0, 0};
        if (customAnchor != null) {
            customAnchor.getLocationOnScreen(anchorOffset);
        } else {
            contentLayout.getLocationOnScreen(anchorOffset);
        }
        int offsetX = anchorOffset[0];
        int offsetY = anchorOffset[1];

        int[] selfOffset = {0, 0};
        getLocationOnScreen(selfOffset);
        int selfX = selfOffset[0];
        int selfY = selfOffset[1];
        int[] finalLocation = {0, 0};
        if (isLayoutRtl()) {
            finalLocation[0] = location[0] - selfX - offsetX - (customAnchor != null ? customAnchor.getPaddingStart() : 0);
            finalLocation[1] = location[1] + selfY - offsetY - (customAnchor != null ? customAnchor.getPaddingTop() : 0);
        } else {
            finalLocation[0] = location[0] + selfX - offsetX - (customAnchor != null ? customAnchor.getPaddingStart() : 0);
            finalLocation[1] = location[1] + selfY - offsetY - (customAnchor != null ? customAnchor.getPaddingTop() : 0);
        }

        return finalLocation;
    }

    /**
     * Margins and visibility are applied when the show animation starts, so the toast appears at
     * its new place.
     */
    private void animateToastIn(int[] location) {
        if (toastEnabled && toastView != null && hasCustomAnchor()) {
            popupAnimating = false;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setToastMargins(location);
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
            toastView.startAnimation(animation);
        }
    }

    /**
     * Returns early unless an anchored toast is visible and no dismiss is running; the view
     * becomes INVISIBLE when the animation ends.
     */
    private void dismissToastAnimated() {
        if (!toastEnabled || toastView == null || !hasCustomAnchor() || toastView.getVisibility() != View.VISIBLE || popupAnimating) {
            return;
        }
        popupAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupAnimating = false;
                if (toastView != null) {
                    toastView.setTranslationX(toastView.getTranslationX());
                    toastView.setTranslationY(toastView.getTranslationY());
                    toastView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toastView.startAnimation(animation);
    }

    /**
     * True outside compatible mode, or when DensityUtils.isOverseas returns true.
     */
    private boolean useVos6Style() {
        return DensityUtils.isOverseas(context) || !compatibleMode;
    }

    private void applyToastBackground(int bg, boolean isDarkBg) {
        applyToastColor(bg, -1, isDarkBg);
    }

    /**
     * A textColor of -1 picks black text on a dark background and white otherwise.
     */
    private void applyToastColor(int bg, int textColor, boolean isDarkBg) {
        if (useVos6Style() && toastTextView != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(ResourceUtils.dp2Px(0));
            gradientDrawable.setColor(bg);
            toastTextView.setBackground(gradientDrawable);
            if (textColor != -1) {
                toastTextView.setTextColor(textColor);
            } else {
                if (isDarkBg) {
                    toastTextView.setTextColor(Color.parseColor("#000000"));
                } else {
                    toastTextView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
        updateToastRadius();
    }

    private void setThumbTint(int thumbColor, int pressedColor) {
        applyThumbTint(thumbColor, pressedColor, -1);
    }

    /**
     * Compares sizes with the old thumb before this.thumb is reassigned, so requestLayout runs
     * only when the size really changes; a replaced thumb is relaid out and given the current
     * drawable state.
     */
    private void setThumbInternal(Drawable thumb) {
        boolean needUpdate;
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }

            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        this.thumb = thumb;
        invalidate();
        if (needUpdate) {
            layoutDrawables(this.getWidth(), this.getHeight());
            if (thumb != null && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * Remembered, so applyDefaultColors keeps it when theme colors are reapplied.
     */
    @Override
    public void setToastColor(@ColorInt int value) {
        toastColorSet = true;
        toastColorValue = value;
        boolean isRomVersion = VThemeIconUtils.r(context);
        int colorId = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
        if (followSystemColor && isRomVersion && colorId != -1) {
            return;
        }
        applyToastBackground(value, false);
    }

    /**
     * Marks the drawable as a caller override and clears custom progress colors, so
     * applyDefaultColors restores this drawable.
     */
    @Override
    public void setProgressDrawable(Drawable drawable) {
        customProgressColorSet = false;
        customProgressSet = true;
        progressOverride = drawable;
        setProgressDrawableInternal(drawable);

    }

    /**
     * Does nothing without a tick mark; both drawables use the seekbar_gear_width size and are
     * used by drawTickAt.
     */
    public void setTickDrawableColors(final int tickColorNormal, final int tickColorPress) {
        if (tickMark != null) {
            int width = this.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
            tickMarkNormal = GearSeekbarUtils.createTickDrawable(width, width, tickColorNormal, false, 0.0F);
            tickMarkPressed = GearSeekbarUtils.createTickDrawable(width, width, tickColorPress, false, 0.0F);
        }
    }

    /**
     * Detaches the callback from the old tick, attaches the new one and syncs its direction and
     * state.
     */
    @Override
    public void setTickMark(Drawable tickMark) {
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);

        }
        this.tickMark = tickMark;
        if (this.tickMark != null) {
            this.tickMark.setCallback(this);
            this.tickMark.setLayoutDirection(this.getLayoutDirection());
            if (this.tickMark.isStateful()) {
                this.tickMark.setState(this.getDrawableState());
            }
        }
        invalidate();
    }

    /**
     * thumbHeight is taken from the new thumb before relayout, so hit tests and bounds use its
     * size.
     */
    @Override
    public void setThumb(Drawable thumb) {
        customThumbColorSet = false;
        customThumbSet = true;
        thumbOverride = thumb;
        thumbHeight = thumb != null ? thumb.getIntrinsicHeight() : 0;
        setThumbInternal(thumb);
        updateThumbLayout();

    }

    /**
     * Used in hotspot and exclusion bounds and in the mask width.
     */
    @Override
    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    /**
     * Vos6 only. Continue mode stores converted copies and, for null or empty input, keeps the
     * previous ticks; otherwise the caller's array is stored as given. The Vibrator is fetched the
     * first time non-empty ticks arrive.
     */
    @Override
    public void setTickProgress(int[] ticks) {
        if (!useVos6Style()) {
            return;
        }
        if (calculateMode == CALCULATE_MODE_MIN_STAY_CONTINUE) {
            if (ticks != null && ticks.length > 0) {
                this.tickProgresses = new int[ticks.length];
                for (int i = 0; i < ticks.length; ++i) {
                    this.tickProgresses[i] = toInternalProgress(ticks[i]);
                }
            }
        } else {
            this.tickProgresses = ticks;
        }
        tickDirty = true;
        if (ticks != null && ticks.length > 0 && vibrator == null) {
            vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }

    @Override
    public void setToastLeftPadding(int padding) {
        this.toastLeftPadding = padding;
    }

    @Override
    public void setToastRightPadding(int padding) {
        this.toastRightPadding = padding;
    }

    @Override
    public void setTickSnapEnabled(boolean enable) {
        this.tickSnapEnabled = enable;
    }

    @Override
    public void setHapticEnabled(boolean enable) {
        this.hapticEnabled = enable;
    }

    /**
     * Lets thumb invalidations redraw this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == thumb || super.verifyDrawable(who);
    }

    /**
     * Losing window focus hides the toast.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            cancelToast();
        }
    }

    /**
     * Rebuilds the toast views that onDetachedFromWindow cleared.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.debug(TAG, " onAttachedToWindow");
        if (toastView == null || toastTextView == null) {
            initToastView();
            updateThumbLayout();
        }
    }

    /**
     * Stops the dismiss timer, hides the toast, recycles the mask bitmap, removes the toast from
     * an anchored host and clears the toast references, so the next attach builds a fresh host.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dismissTask);
        if (customAnchor != null) {
            popupAnimating = false;
            DebugLog.info("onDetachedFromWindow mCustomAnchor != null");
            if (toastView != null) {
                toastView.setTranslationX(toastView.getTranslationX());
                toastView.setTranslationY(toastView.getTranslationY());
                toastView.setVisibility(View.INVISIBLE);
            }
        } else {
            DebugLog.info("onDetachedFromWindow mCustomAnchor == null");
            if (hasCustomAnchor()) {
                dismissToastAnimated();
            } else {
                if (toastPopup != null && toastPopup.isShowing()) {
                    toastPopup.dismiss();
                }
            }
        }

        if (toastView != null && toastView.getVisibility() == View.VISIBLE) {
            toastView.setVisibility(View.GONE);
        }

        destroyDrawingCache();
        setDrawingCacheEnabled(false);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (hasCustomAnchor() && toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
        toastView = null;
        toastTextView = null;
        contentLayout = null;
        super.onDetachedFromWindow();
    }

    /**
     * Hiding the view or an ancestor also hides the toast.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            cancelToast();
        }
    }

    /**
     * Reports the view as a SeekBar and offers backward and forward scroll only when not at the
     * respective end. A scroll step is 1/20 of the range, rounded, at least 1: range 100 gives 5,
     * range 10 gives 1. Scrolled values are clamped to minSlidingValue and committed through
     * applyProgress.
     */
    public void initAccessibility() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {

            private boolean isScrollable() {
                return !isIndeterminate() && isEnabled();
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityScrolling = true;
                } else {
                    accessibilityScrolling = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    int val = getProgressInternal();
                    // Without followSystemTalkback the state description is the raw internal
                    // progress.
                    if (!followSystemTalkback) {
                        info.setStateDescription(val + "");
                    }
                    toastTextBuilder.setLength(0);
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        toastTextBuilder.append(broadcastComponentName).append(",");
                    }
                    toastTextBuilder.append(ResourceUtils.getString(context, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setRoleDescription(toastTextBuilder.toString());
                    if (val > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    if (val < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (val >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (val <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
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
                if (getProgressInternal() <= getMinCompat() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    return false;
                }
                if (getProgressInternal() >= getMax() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    return false;
                }
                if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD || action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    if (!isScrollable()) {
                        return false;
                    }
                    int increment = Math.max(1, Math.round((VigourSeekbar.this.getMax() - VigourSeekbar.this.getMinCompat()) / 20.0f));
                    if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                        increment = -increment;
                    }
                    int newProgress = Math.max(minSlidingValue, getProgressInternal() + increment);
                    if (applyProgress(newProgress, true, true, false)) {
                        onKeyStepped();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setCustomAnchor(ViewGroup anchor) {
        setAnchorView(anchor, false);
    }

    /**
     * Hosts the toast in the anchor's parent, or its root view when isRoot is set, falling back to
     * the anchor itself when no host is set; then rebuilds the toast host.
     */
    public void setAnchorView(ViewGroup anchor, boolean isRoot) {
        if (isRoot) {
            if (anchor.getRootView() instanceof ViewGroup) {
                customAnchor = (ViewGroup) anchor.getRootView();
            }
        } else {
            if (anchor.getParent() instanceof ViewGroup) {
                customAnchor = (ViewGroup) anchor.getParent();
            }
        }
        if (customAnchor == null) {
            customAnchor = anchor;
        }
        initToastView();
    }

    /**
     * See allowDispatch: true leaves parent interception as the base dispatch handles it.
     */
    public void setAllowDispatchTouchEvent(boolean allow) {
        DebugLog.info(TAG + " setAllowDispatchTouchEvent allow:" + allow);
        this.allowDispatch = allow;
    }

    @Override
    public void setCalculateMode(int mode) {
        DebugLog.info(TAG + " setCalculateMode mode:" + mode);
        calculateMode = mode;
    }

    /**
     * Adds setMinValue and goes through the public setProgress, so continue-mode conversion
     * applies; the change test compares with the display value, and the listener receives progress
     * + setMinValue.
     */
    @Override
    public boolean canChangeProgress(int progress, boolean fromUser, boolean animate, boolean forceUpdate) {
        int currentProgress = getProgress();
        setProgress(progress + setMinValue, animate);
        final Drawable thumb = getThumb();
        final int width = getWidth();
        layoutThumb(width, thumb, getScale(), Integer.MIN_VALUE);
        invalidate();
        if (seekBarListener != null) {
            if (progress + setMinValue != currentProgress || forceUpdate) {
                int displayProgress = progress + setMinValue;
                seekBarListener.onProgressChanged(this, displayProgress, fromUser);
            }
        }
        return true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return SeekBar.class.getName();
    }

    /**
     * See touchable: false makes onTouchEvent ignore all events.
     */
    @Override
    public void setTouchable(boolean isTouchable) {
        DebugLog.info(TAG + " setTouchable touchable:" + isTouchable);
        this.touchable = isTouchable;
    }

    @Override
    public void setTickMarkColor(int color) {
        setTickMarkTint(color, -1);
    }

    @Override
    public void setThumbColors(int colorNormal, int colorPressed) {
        setCustomThumbColors(colorNormal, colorPressed, -1);
    }

    /**
     * Vos6 only; the width is recomputed because the formatter can change the text length.
     */
    @Override
    public void setToastListener(ToastListener listener) {
        if (!useVos6Style()) {
            return;
        }
        this.toastFormatter = listener;
        updateToastWidth();
    }

    /**
     * Normal-state tick drawable built by setTickDrawableColors and used by drawTickAt.
     */
    private Drawable tickMarkNormal = null;

    @Override
    public void setToastTextColor(@ColorInt int color) {
        if (toastTextView != null && color != -1) {
            toastTextView.setTextColor(color);
        }
    }

    /**
     * Records the three colors so applyDefaultColors can rebuild them, skips immediate apply under
     * the follow-system condition, and relayouts because the new drawable starts with no bounds.
     */
    @Override
    public void onProgressRangeChanged(int startColor, int midColor, int endColor) {
        customProgressSet = false;
        customProgressColorSet = true;
        this.progressColorStart = startColor;
        this.progressColorMid = midColor;
        this.progressColorEnd = endColor;
        boolean isRomVersion = VThemeIconUtils.r(context);
        int colorId = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
        if (followSystemColor && isRomVersion && colorId != -1) {
            return;
        }

        progressDrawable = GearSeekbarUtils.createProgressDrawable(context, startColor, midColor, endColor, minHeight, needRadius);
        setProgressDrawableInternal(this.progressDrawable);
        layoutDrawables(getWidth(), getHeight());
    }

    /**
     * Affects only progress drawables built after this call.
     */
    @Override
    public void setNeedRadius(boolean needRadius) {
        DebugLog.info(TAG + " setNeedRadius needRadius:" + needRadius);
        this.needRadius = needRadius;
    }

    /**
     * Must be set before setMin for the minimum to be copied into minSlidingValue.
     */
    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        DebugLog.info(TAG + " setNeedMinSlidingValue needMinSlidingValue:" + needMinSlidingValue);
        this.needMinSlidingValue = needMinSlidingValue;
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        DebugLog.info(TAG + " setMinSlidingValue value:" + minSlidingValue);
        this.minSlidingValue = minSlidingValue;
    }

    /**
     * initAnimators has already run in the constructor, so this value is used directly by the next
     * strengthen and shrink.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Only the before mode passes min to the base class; realMin is stored in every mode. When the
     * range needs more than 20 key steps, the increment becomes range / 20 rounded: range 1000
     * with step 1 becomes 50.
     */
    @Override
    public synchronized void setMin(int min) {
        if (calculateMode == CALCULATE_MODE_MIN_STAY_BEFORE) {
            super.setMin(min);
        }
        int range = getMax() - this.getMinCompat();
        if (this.keyIncrement == 0 || range / this.keyIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round((float) range / 20)));
        }
        realMin = min;
        if (needMinSlidingValue) {
            minSlidingValue = min;
        }
    }

    /**
     * Same key-increment rule as setMin, applied after the base class takes the new max.
     */
    @Override
    public synchronized void setMax(int max) {

        super.setMax(max);
        int range = getMax() - this.getMinCompat();
        if (keyIncrement == 0 || range / keyIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round(((float) range) / 20)));
        }
    }

    /**
     * Negative steps are stored as positive; direction comes from onKeyDown.
     */
    @Override
    public void setKeyProgressIncrement(int increment) {
        if (increment < 0) {
            increment = -increment;
        }
        keyIncrement = increment;
    }

    @Override
    public int getKeyProgressIncrement() {
        return keyIncrement;
    }

    /**
     * Disabled views draw at 30% alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1 : 0.3f);
        DebugLog.info(TAG + " setEnabled enabled:" + enabled);
    }

    /**
     * Also resets currentHeight; the track keeps its bounds until the next layoutDrawables.
     */
    @Override
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        this.currentHeight = minHeight;
    }
}
