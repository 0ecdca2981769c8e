/*
 * Provides the shared base for a list-row view group that holds a title, an optional subtitle and
 * summary, and one trailing widget picked by a numeric type: arrow, switch or a caller-supplied
 * custom view. The four-argument constructor resolves a mapped context, reads margin dimensions
 * and the night-mode bits, then calls the subclass's initChildViews to build the children.
 * Subclasses also supply lazy creation of the summary view and the summary re-layout. All
 * trailing-widget changes go through setWidgetTypeView, which leaves at most one of the three
 * visible. setEnabled and applyEnabledAlpha keep each child's enabled state and dimming in step,
 * and the measuring helpers are protected for subclasses.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

import util.DebugLog;
import util.DensityUtils;
import util.ResourceUtils;
import util.VViewUtils;

public abstract class VListBase extends ViewGroup implements VListItemApi {
    protected static final boolean DEBUG = DebugLog.DEBUG;
    protected ImageView badgeView;
    protected ProgressBar progressBar;
    protected View customWidget;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView subtitleView;
    protected View switchView;
    protected ImageView arrowView;
    protected int marginStart;
    protected int marginEnd;
    protected int switchMarginEnd;
    protected int iconTitleMargin;
    protected int loadingTitleMargin;
    protected int titleStartOffset;
    protected int middleMarginStartEnd;

    protected CharSequence summary;
    protected int titleColorResId;
    protected int subtitleColorResId;
    protected int summaryColorResId;
    protected int arrowDrawableResId;
    // 1: none, 2: arrow, 3: switch, 4: custom widget
    protected int widgetType = 1;
    /**
     * Handed to the switch when ensureSwitchView creates it, and again whenever
     * setFollowSystemColor changes it.
     */
    protected boolean followSystemColor = VThemeIconUtils.e();
    /**
     * When false, setEnabled and setWidgetTypeView still toggle the custom widget's enabled state
     * but leave its alpha untouched.
     */
    private boolean dimCustomWidgetWhenDisabled = true;

    protected Context context;
    /**
     * These statics are rewritten by every instance built through the four-argument constructor,
     * so they hold the values from the most recent context.
     */
    protected static boolean sIsVos = false;
    public static int sMarginStartEnd23;
    public static int sMarginStartEnd26;
    /**
     * Holds only the night-mode bits. It stays -1 until the four-argument constructor sets it, and
     * masked night values are never -1, so the first configuration change seen with -1 always
     * counts as a change.
     */
    protected int uiMode = -1;
    private boolean suppressColorUpdate = false;

    private final int arrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_vos6_0;
    private final int arrowRightResId = R.drawable.torviria_vlistitem_icon_arrow_right_vos6_0;

    public VListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The parameter is reassigned so that every lookup below, and this.context, uses the
        // returned context rather than the one passed in.
        context = ResMapManager.byRomVer(context);
        this.context = context;
        // Masking keeps only the night bits, so onConfigurationChanged reacts to day/night
        // switches and not to other uiMode changes.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.uiMode = uiMode;
        //初始化尺寸资源
        iconTitleMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_icon_title_margin_vos6_0);
        sMarginStartEnd23 = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_23_vos6_0);
        sMarginStartEnd26 = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_26_vos6_0);
        float romVersion = DensityUtils.getRomVersion(this.context);
        String osName = DensityUtils.getOsName();
        // True only when the version is strictly above 5.0 and the name equals "vos" ignoring
        // case; for example, 5.0 gives false and 6.0 with "VOS" gives true.
        sIsVos = romVersion > 5.0f && "vos".equalsIgnoreCase(osName);
        middleMarginStartEnd = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_middle_margin_start_end_vos6_0);
        titleStartOffset = 0;

        loadingTitleMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_loading_title_margin_vos6_0);
        // These three margins use getDimensionPixelOffset, which truncates, while the other sizes
        // here use getDimensionPixelSize, which rounds.
        loadMarginDimens();
        // Runs from the superclass constructor, before the subclass's own field initializers, so
        // the override must not depend on them. It must also create titleView, because setTitle
        // dereferences it without a null check.
        initChildViews();
        VViewUtils.applyViewMode(this, 0);
        DebugLog.debug("VListBase", "vlistitem_ex_5.1.1.1");
    }

    /**
     * Ignores its argument and reports false for every context.
     */
    public static boolean isLegacyDevice(Context context) {
        return false;
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Goes through type 4, which setWidgetTypeView never skips, so this replaces any current
     * custom widget even when the type is already 4.
     */
    public void setCustomWidgetView(View customWidget) {
        setWidgetTypeView(4, customWidget);
    }

    /**
     * The layout is inflated without a parent, so its root layout_width and layout_height are
     * dropped, and the view is attached with default layout params.
     */
    public void setCustomWidgetView(int viewResId) {
        setCustomWidgetLayout(4, viewResId);
    }

    private void loadMarginDimens() {
        marginStart = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_normal_margin_start_vos5_0);
        marginEnd = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_normal_margin_end_vos5_0);
        switchMarginEnd = context.getResources().getDimensionPixelOffset(R.dimen.torviria_vlistitem_content_switch_padding_end_vos5_0);
    }

    /**
     * The switch is created lazily, the first time type 3 is selected. It copies the disabled
     * state and stays GONE until setWidgetTypeView sets its visibility.
     */
    private void ensureSwitchView() {
        if (switchView == null) {
            switchView = VSwitchUtils.createSwitch(context);
            if (!isEnabled()) {
                switchView.setEnabled(false);
            }
            VSwitchUtils.setFollowSystemColor(switchView, followSystemColor);
            switchView.setId(R.id.switch_btn);
            switchView.setVisibility(View.GONE);
            LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(switchView, layoutParams);
        }
    }

    /**
     * These three empty hooks let subclasses create views on demand; unless a subclass overrides
     * them, the matching getters may return null.
     */
    protected void ensureBadgeView() {
    }

    protected void ensureIconView() {
    }

    protected void ensureSubtitleView() {
    }

    protected abstract void ensureSummaryView();

    /**
     * Not created here, so this is null unless the subclass builds the arrow.
     */
    public ImageView getArrowView() {
        return arrowView;
    }

    public ImageView getBadgeView() {
        ensureBadgeView();
        return badgeView;
    }

    public View getCustomWidget() {
        return customWidget;
    }

    public ImageView getIconView() {
        ensureIconView();
        return iconView;
    }

    public TextView getSubtitleView() {
        ensureSubtitleView();
        return subtitleView;
    }

    public TextView getSummaryView() {
        ensureSummaryView();
        return summaryView;
    }

    /**
     * No ensure step: this returns whatever initChildViews assigned.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public int getWidgetType() {
        return widgetType;
    }

    protected abstract void initChildViews();

    /**
     * MATCH_PARENT children are sized from this view's own measured size, so the method must run
     * after setMeasuredDimension in the current pass. Any other size uses the standard child spec
     * with padding subtracted.
     */
    protected void measureChildView(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();

        int childWidthMeasureSpec;
        if (lp.width == LayoutParams.MATCH_PARENT) {
            final int width = Math.max(0,
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), lp.width);
        }

        int childHeightMeasureSpec;
        // For example, a measured height of 48 with paddings of 8 and 8 gives EXACTLY 32, while a
        // measured height of 10 clamps to 0 and becomes UNSPECIFIED, so the child takes its
        // natural height.
        if (lp.height == LayoutParams.MATCH_PARENT) {
            final int height = Math.max(0,
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    height == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a real day/night change triggers a refresh; other configuration changes leave the
        // colors alone.
        if (uiMode != nightMode) {
            uiMode = nightMode;
            if (!suppressColorUpdate) {
                refreshTextColors();
            }
        }
    }

    /**
     * Reloads colors and the arrow drawable from the stored resource ids so they follow the new
     * night mode. Children that are hidden or GONE keep their old values.
     */
    private void refreshTextColors() {
        if (titleView != null && titleView.getVisibility() == VISIBLE)
            titleView.setTextColor(ResourceUtils.getColor(context, titleColorResId));
        if (subtitleView != null && subtitleView.getVisibility() == VISIBLE)
            subtitleView.setTextColor(ResourceUtils.getColor(context, subtitleColorResId));
        if (summaryView != null && summaryView.getVisibility() == VISIBLE)
            summaryView.setTextColor(ResourceUtils.getColor(context, summaryColorResId));
        if (arrowView != null && arrowView.getVisibility() == VISIBLE)
            arrowView.setImageDrawable(ResourceUtils.getDrawable(context, arrowDrawableResId));
    }

    /**
     * AT_MOST lets the text wrap within widthSpecSize, while the height is unbounded, so the
     * measured height covers every wrapped line.
     */
    protected void measureTextView(TextView child, int widthSpecSize) {
        child.measure(
                MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Measures the whole text as one unwrapped line, then adds the left (index 0) and right (index
     * 2) compound drawables with their padding. For example, 100px of text plus a 24px left
     * drawable with 8px padding gives 132.
     */
    protected float calcTextViewWidth(TextView textView) {
        float width = textView.getPaint().measureText(textView.getText().toString());

        Drawable[] drawables = textView.getCompoundDrawables();
        int drawablePadding = textView.getCompoundDrawablePadding();

        Drawable drawable = drawables[0];
        if (drawable != null) {
            width = width + drawable.getIntrinsicWidth() + drawablePadding;
        }
        drawable = drawables[2];
        if (drawable != null) {
            width = width + drawable.getIntrinsicWidth() + drawablePadding;
        }

        return width;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each text, image and progress child is dimmed through setViewEnabled. The switch only
        // changes enabled state, with no alpha, and the custom widget is dimmed only when the flag
        // allows it.
        super.setEnabled(enabled);
        setViewEnabled(titleView, enabled);
        setViewEnabled(subtitleView, enabled);
        setViewEnabled(summaryView, enabled);
        setViewEnabled(iconView, enabled);
        setViewEnabled(badgeView, enabled);
        setViewEnabled(progressBar, enabled);
        setViewEnabled(arrowView, enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }

        if (customWidget != null) {
            if (dimCustomWidgetWhenDisabled) {
                applyEnabledAlpha(customWidget, enabled);
            }
            customWidget.setEnabled(enabled);
        }

    }

    protected void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            applyEnabledAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        // Does nothing when the value is unchanged. Otherwise it runs the subclass hook first and
        // then updates an existing switch; a switch created later picks the value up in
        // ensureSwitchView.
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            onFollowSystemColorChanged();
            if (switchView != null) {
                VSwitchUtils.setFollowSystemColor(switchView, this.followSystemColor);
            }
        }
    }

    protected void onFollowSystemColorChanged() {
    }

    /**
     * Returns the trailing widget's measured width plus its end margin, so call it after the
     * widget is measured. For example, a 24px arrow with marginEnd 16 gives 40; type 1 or a GONE
     * widget gives 0.
     */
    protected int getWidgetWidth() {
        int width = 0;
        switch (widgetType) {
            case 2:
                if (arrowView != null && arrowView.getVisibility() != View.GONE) {
                    width = width + arrowView.getMeasuredWidth() + marginEnd;
                }
                break;
            case 3:
                if (switchView != null && switchView.getVisibility() != View.GONE) {
                    width = width + switchView.getMeasuredWidth() + switchMarginEnd;
                }
                break;
            case 4:
                if (customWidget != null && customWidget.getVisibility() != View.GONE) {
                    width = width + customWidget.getMeasuredWidth() + marginEnd;
                }
                break;
            default:
                break;
        }
        return width;
    }

    protected abstract void refreshSummaryLayout();

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
        // The switch margin is the given margin minus a switch dimension; for example, 24 minus 6
        // gives 18, and it goes negative when the margin is smaller than the dimension.
        switchMarginEnd = marginEnd - ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_switch_margin_end_vos6_0);
        requestLayout();
    }

    /**
     * Only the start side changes, so switchMarginEnd keeps its current value.
     */
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        requestLayout();
    }

    public void setMarginStartAndEnd(int margin) {
        this.marginStart = margin;
        this.marginEnd = margin;
        switchMarginEnd = margin - ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_switch_margin_end_vos6_0);
        requestLayout();
    }

    public void setSubTitleColorResId(int subTitleColorResId) {
        // When the subtitle view is missing, the id is not stored either, so a later night-mode
        // refresh won't apply it.
        if (subtitleView != null) {
            this.subtitleColorResId = subTitleColorResId;
            subtitleView.setTextColor(ResourceUtils.getColorCompat(context, subTitleColorResId));
        } else if (DebugLog.DEBUG) {
            DebugLog.debug("vlistitem_ex_5.1.1.1", "setSubTitleColorResId mSubtitleView is null");
        }
    }

    public void setSummary(CharSequence summary) {
        // Null or empty text creates no views; it only hides views that already exist.
        if (!TextUtils.isEmpty(summary)) {
            ensureSummaryView();
        }

        if (!TextUtils.isEmpty(summary)) {
            ensureSubtitleView();
        }

        // The summary goes into summaryView and, below, into subtitleView as well.
        // refreshSummaryLayout runs only when the subtitle view exists.
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
            summaryView.setText(summary);
        }
        this.summary = summary;

        //当显示为次级标题时，使用mSubtitleView来代替mSummaryView显示
        if (subtitleView != null) {
            subtitleView.setVisibility(TextUtils.isEmpty(this.summary) ? GONE : VISIBLE);
            subtitleView.setText(this.summary);
            refreshSummaryLayout();
        }
    }

    public void setSummaryColorResId(int summaryColorResId) {
        if (summaryView != null) {
            this.summaryColorResId = summaryColorResId;
            summaryView.setTextColor(ResourceUtils.getColorCompat(context, summaryColorResId));
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.debug("vlistitem_ex_5.1.1.1", "setSummaryColorResId mSummaryView is null");
            }
        }
    }

    public void setTitle(CharSequence title) {
        // An empty or null title hides the view. The summary layout is refreshed every time, since
        // the title's visibility can change.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);

        refreshSummaryLayout();
    }

    public void setTitleColorResId(int titleColorResId) {
        if (titleView != null) {
            this.titleColorResId = titleColorResId;
            // -1 is stored but leaves the current text color in place.
            if (titleColorResId != -1) {
                titleView.setTextColor(ResourceUtils.getColorCompat(context, titleColorResId));
            }
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.debug("vlistitem_ex_5.1.1.1", "setTitleColorResId mTitleView is null");
            }
        }
    }

    public void setWidgetType(int widgetType) {
        // Type 4 needs a view, which this method can't supply, so it passes null for every other
        // type.
        if (widgetType == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetTypeView(widgetType, null);
    }

    public void setCustomWidgetLayout(int widgetType, int viewResId) {
        Context context = this.context;
        View customWidget = LayoutInflater.from(context).inflate(viewResId, null);
        // The early return means nothing changes if inflation yields no view.
        if (customWidget == null) {
            return;
        }
        setWidgetTypeView(widgetType, customWidget);
    }

    private void attachCustomWidget(int id) {
        if (customWidget == null) {
            return;
        }
        // The view is detached first, because addView throws when a child already has a parent.
        if (customWidget.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) customWidget.getParent();
            viewGroup.removeView(customWidget);
        }
        customWidget.setId(id);
        // Layout params the caller already gave the view are kept; otherwise the defaults are
        // used.
        LayoutParams layoutParams = customWidget.getLayoutParams() != null ? customWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(customWidget, layoutParams);
    }

    public void setWidgetTypeView(int widgetType, View customView) {
        if (widgetType == 4 && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }

        // Repeating the same built-in type is a no-op, but type 4 always runs so a new custom view
        // can replace the old one.
        if (this.widgetType == widgetType && widgetType != 4) {
            return;
        }

        this.widgetType = widgetType;
        int arrowVisibility = GONE;
        int switchVisibility = GONE;
        int customVisibility = GONE;
        switch (widgetType) {
            case 2:
                arrowVisibility = VISIBLE;
                break;
            case 3:
                ensureSwitchView();
                switchVisibility = VISIBLE;
                break;
            case 4:
                // The previous custom widget is removed from its parent before the field is
                // overwritten, so it doesn't stay attached as an orphan child.
                if (this.customWidget != null && this.customWidget.getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) this.customWidget.getParent();
                    viewGroup.removeView(this.customWidget);
                }
                this.customWidget = customView;
                // The new widget copies the row's disabled state, since setEnabled ran before it
                // existed.
                if (!isEnabled()) {
                    if (dimCustomWidgetWhenDisabled) {
                        applyEnabledAlpha(this.customWidget, false);
                    }
                    this.customWidget.setEnabled(false);
                }
                // The caller's id is kept; only a view without an id gets R.id.widget.
                attachCustomWidget(this.customWidget.getId() != View.NO_ID ? this.customWidget.getId() : R.id.widget);
                customVisibility = VISIBLE;
                break;
            default:
                break;
        }
        // Visibility is applied last. The widgets not selected become GONE, and type 1 or an
        // unknown value hides all three; a custom widget left from earlier stays attached but
        // GONE.
        if (this.switchView != null) {
            this.switchView.setVisibility(switchVisibility);
        }
        if (this.arrowView != null) {
            this.arrowView.setVisibility(arrowVisibility);
        }
        if (this.customWidget != null) {
            this.customWidget.setVisibility(customVisibility);
        }
    }

    private void applyEnabledAlpha(View view, boolean enabled) {
        // The disabled alpha depends on this check: 0.4 when it holds, 0.3 otherwise. Enabled
        // views always go back to full opacity.
        if (VThemeIconUtils.s(context)) {
            view.setAlpha(!enabled ? 0.4f : 1f);
        } else {
            view.setAlpha(!enabled ? 0.3f : 1f);
        }
    }
}
