/*
 * Abstract ProgressBar base that concrete seekbars extend: most setters here do nothing and most
 * getters return 0, null or true, so a subclass overrides only what it supports. The class does
 * real work in three places. Compat methods pass straight through to ProgressBar, and toast
 * corners get rounded from a level number. A negative minimum is stored as an offset, with 0
 * passed to ProgressBar, and later setMax calls add that offset. Toast rounding only takes effect
 * once a subclass has assigned both toast views.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.List;

import coreutils.ResourceUtils;

public abstract class VBaseSeekbar extends ProgressBar {
    public VBaseSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Field initializers below run only after super returns; realMin and setMinValue have
        // none, so a value written to them while the ProgressBar constructor runs is kept.
        this.context = context;
    }

    /**
     * Read by setToastRadius for dimension lookups and by updateToastRadius for the follow-radius
     * support check.
     */
    protected Context context;
    protected String broadcastComponentName;
    protected int realMin;
    protected int baseValue = 0;
    /**
     * Magnitude of the last negative minimum given to setMin, or 0 after a non-negative one;
     * setMax adds it to the requested maximum.
     */
    protected int setMinValue;
    protected final StringBuilder toastTextBuilder = new StringBuilder();
    /**
     * Only setFollowSystemTalkback writes this in the code shown; it starts as true.
     */
    protected boolean followSystemTalkback = true;

    /**
     * Each Compat method calls the ProgressBar method of the same base name and returns its result
     * unchanged.
     */
    protected void setProgressCompat(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    protected Drawable getCurrentDrawableCompat() {
        return getCurrentDrawable();
    }

    protected int getMaxHeightCompat() {
        return getMaxHeight();
    }

    protected int getMaxWidthCompat() {
        return getMaxWidth();
    }

    protected int getMinHeightCompat() {
        return getMinHeight();
    }

    protected int getMinWidthCompat() {
        return getMinWidth();
    }

    /**
     * Returns true for every argument combination, so the base class never refuses a change; only
     * an overriding subclass can.
     */
    public boolean canChangeProgress(int i, boolean z, boolean z2, boolean z3) {
        return true;
    }

    /**
     * setToastRadius acts only when both toastView and toastTextView are non-null, so radius
     * updates made before a subclass assigns them have no effect.
     */
    protected View toastView = null;
    private VSeekbarCompat container;
    /**
     * The starting value comes from the theme utility at construction; setFollowRadius replaces it
     * and reapplies the corners.
     */
    protected boolean followRadius = VThemeIconUtils.f();
    protected TextView toastTextView;

    /**
     * The theme-supplied level is used only when following is enabled and GearSeekbarUtils reports
     * support for this context. Otherwise level 1 is passed, which setToastRadius sends to its
     * default branch, giving seekbar_toast_default_radius.
     */
    protected void updateToastRadius() {
        if (followRadius && GearSeekbarUtils.isFollowRadiusSupported(context)) {
            setToastRadius(VThemeIconUtils.j());
        } else {
            setToastRadius(1);
        }
    }

    /**
     * The outline is rebuilt from the view's current width and height each time the framework asks
     * for it, so it follows later resizes. setClipToOutline is what makes the view's drawing clip
     * to that rounded rectangle. A null view is ignored.
     */
    protected void setViewRoundRadius(View view, float radius) {
        if (view != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * Applies immediately through updateToastRadius; if the toast views don't exist yet, the call
     * changes only the flag.
     */
    public void setFollowRadius(boolean followRadius) {
        this.followRadius = followRadius;
        updateToastRadius();
    }

    protected void setToastRadius(int radius) {
        if (toastTextView != null && toastView != null) {
            // Levels 0, 2 and 3 each select their own dimension; any other value, including 1 and
            // negatives, matches default. For example, updateToastRadius's fallback level 1 ends
            // on seekbar_toast_default_radius.
            switch (radius) {
                case 0:
                    setViewRoundRadius(toastView, ResourceUtils.getDimension(context, R.dimen.seekbar_toast_level0_radius));
                    break;
                default:
                    setViewRoundRadius(toastView, ResourceUtils.getDimension(context, R.dimen.seekbar_toast_default_radius));
                    break;
                case 2:
                    setViewRoundRadius(toastView, ResourceUtils.getDimension(context, R.dimen.seekbar_toast_level2_radius));
                    break;
                case 3:
                    setViewRoundRadius(toastView, ResourceUtils.getDimension(context, R.dimen.seekbar_toast_level3_radius));
                    break;
            }
        }
    }

    /**
     * 设置toast左间距
     *
     * @param padding 左间距
     */
    public void setToastLeftPadding(int padding) {
    }

    /**
     * 设置toast右间距
     *
     * @param padding 右间距
     */
    public void setToastRightPadding(int padding) {
    }

    /**
     * 设置toast背景色
     *
     * @param color 背景色
     */
    public void setToastColor(@ColorInt int color) {
    }

    /**
     * 设置toast文字色
     *
     * @param color 文字色
     */
    public void setToastTextColor(@ColorInt int color) {
    }

    public void setBroadcastComponentName(String componentName) {
        this.broadcastComponentName = componentName;
    }

    /**
     * 设置toast显示内容的回调
     */
    public void setToastListener(ToastTextProvider provider) {
    }

    /**
     * 设置刻度标记对应的talkback播报内容
     */
    public void setTickContentDes(List<String> des) {
    }

    /**
     * 设置talkback回调
     */
    public void setTalkbackCallback(TalkbackCallback talkbackCallback) {
    }

    /**
     * 设置是否连续滑动
     */
    public void setContinuous(boolean continuous) {
    }

    /**
     * 设置是否可触摸
     */
    public void setTouchable(boolean touchable) {
    }

    /**
     * Kept exactly as given; this class only hands it back through getContainer.
     */
    public void setContainer(VSeekbarCompat container) {
        this.container = container;
    }

    public VSeekbarCompat getContainer() {
        return container;
    }

    /**
     * 设置自定义锚点父容器
     *
     * @param customAnchorContainer 用于添加anchor的父容器
     */
    public void setCustomAnchor(ViewGroup customAnchorContainer) {
    }

    /**
     * 设置最小滑动范围
     *
     * @param minValue 最小滑动范围
     */
    public void setMinSlidingValue(int minValue) {
    }

    /**
     * 设置是否启用最小滑动范围
     *
     * @param enable 是否启用
     */
    public void setNeedMinSlidingValue(boolean enable) {
    }

    /**
     * 设置是否开启圆角
     *
     * @param enable 是否开启
     */
    public void setNeedRadius(boolean enable) {
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @param enable 是否开启
     */
    public void setFollowSystemColor(boolean enable) {
    }

    /**
     * 设置是否跟随系统talkback
     *
     * @param enable 是否开启
     */
    public void setFollowSystemTalkback(boolean enable) {
        this.followSystemTalkback = enable;
    }

    /**
     * 设置tick数量
     *
     * @param count tick数量
     */
    public void setTickCount(int count) {
    }

    /**
     * 设置tick图片
     *
     * @param tickMark tick图标
     */
    public void setTickMark(Drawable tickMark) {
    }

    /**
     * 设置tick选中颜色
     *
     * @param color 颜色
     */
    public void setTickMarkColor(int color) {
    }

    /**
     * 设置TickMark是否显示
     *
     * @param showTickMarks 是否显示
     */
    public void setShowTickMark(boolean showTickMarks) {
    }

    /**
     * 设置滑动条滑块图标
     *
     * @param thumb 滑块
     */
    public void setThumb(Drawable thumb) {
    }

    /**
     * 获取滑动条滑块图标
     *
     * @return 滑块
     */
    public Drawable getThumb() {
        // The base returns no thumb, and VGearSeekbarCompat.getThumb passes that null straight to
        // its caller unless a subclass overrides this.
        return null;
    }

    /**
     * 设置滑块图标偏移量
     *
     * @param thumbOffset 偏移量
     */
    public void setThumbOffset(int thumbOffset) {
    }

    /**
     * 获取滑动块图标偏移量
     *
     * @return 偏移量
     */
    public int getThumbOffset() {
        return 0;
    }

    /**
     * 设置滑块颜色
     *
     * @param normalColor  滑块颜色
     * @param draggedColor 滑块颜色
     */
    public void setThumbColors(int normalColor, int draggedColor) {
    }

    /**
     * 获取TickCount
     *
     * @return tickCount
     */
    public int getTickCount() {
        return 0;
    }

    /**
     * 设置进度回调监听事件
     *
     * @param mListener 监听器
     */
    public void setOnSeekBarChangeListener(ProgressChangeListener mListener) {
    }

    /**
     * 设置最小滑动值
     *
     * @param min 最小滑动值
     */
    @Override
    public synchronized void setMin(int min) {
        // A negative minimum becomes a positive offset and ProgressBar gets 0, so ProgressBar
        // never holds a negative minimum. For example, setMin(-5) stores 5 and calls
        // super.setMin(0). A later setMin(3) resets the offset to 0 but does not re-adjust a
        // maximum already set.
        if (min < 0) {
            setMinValue = Math.abs(min);
            min = 0;
        } else {
            setMinValue = 0;
        }
        super.setMin(min);
    }

    /**
     * Exposes the offset so callers can map ProgressBar progress back to the caller's scale by
     * subtracting it.
     */
    public int getSetMinValue() {
        return setMinValue;
    }

    /**
     * 获取最小滑动值
     *
     * @return 最小滑动值
     */
    protected int getMinCompat() {
        return getMin();
    }

    /**
     * 获取真正的最小滑动值
     *
     * @return 真正的最小滑动值
     */
    protected int getRealMin() {
        // Nothing in this class assigns realMin, so the value is whatever a subclass, or a call
        // made during the ProgressBar constructor, left there.
        return realMin;
    }

    /**
     * 设置当前选中的刻度
     *
     * @param level 刻度
     */
    public void setTickLevel(int level, boolean notifyTts) {
    }

    /**
     * 获取当前选中的刻度
     */
    public int getCurrentTickLevel() {
        return 0;
    }

    /**
     * 设置最大滑动值
     *
     * @param max 最大滑动值
     */
    @Override
    public synchronized void setMax(int max) {
        // The offset must already be set, so setMin has to come before setMax. Continuing the
        // setMin(-5) example, setMax(10) calls super.setMax(15), and ProgressBar's 0..15 covers
        // the caller's -5..10. If setMax runs first, the max isn't shifted.
        super.setMax(max + setMinValue);
    }

    /**
     * 设置滑动块滑动对齐的刻度
     *
     * @param tickProgress 对应的刻度值
     */
    public void setTickProgress(int[] tickProgress) {
    }

    /**
     * 设置是否播放动画
     *
     * @param animationEnabled 是否播放动画
     */
    public void setAnimationEnabled(boolean animationEnabled) {
    }

    /**
     * 设置是否可滑动
     *
     * @param canSlide 是否可滑动
     */
    public void setCanSlide(boolean canSlide) {
    }

    /**
     * 判断是否允许设置进度
     *
     * @param progress 进度值
     * @param animate  是否带动画
     * @param fromUser 是否人为触发
     */
    public boolean canSetProgress(int progress, boolean animate, boolean fromUser) {
        // Like canChangeProgress, the base accepts every progress value, animated or not, from the
        // user or from code.
        return true;
    }

    public void setCalculateMode(int calculateMode) {
    }

    public int getKeyProgressIncrement() {
        return 0;
    }

    public void setKeyProgressIncrement(int increment) {
    }

    public void onProgressRangeChanged(int max, int min, int step) {
    }
}
