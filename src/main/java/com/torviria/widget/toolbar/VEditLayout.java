/*
 * Builds the toolbar's edit-mode bar: a centered title TextView between a start button and an end
 * button, hidden until shown. The constructor runs initContainer, then initFromAttributes, then
 * createChildViews; createChildViews needs the title color resource that initFromAttributes has
 * already resolved. On each layout pass the buttons are measured and pinned to the two edges
 * (swapped when the layout is RTL). The title is then measured inside the width left between them
 * and centered. The theme-color callbacks, night-mode changes and visibility changes all resolve
 * centerTitleColor again and push the result to the toolbar's title callback.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ScreenUtils;

import com.vivo.nightpearl.utils.ColorUtils;
import utils.FontScaleUtils;
import utils.ResourceUtils;
import utils.StringUtils;
import utils.TextStyleUtils;
import utils.ThemeColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {
    private final boolean isEditable = false;

    /**
     * Owning toolbar; its theme flags, title callback and color refresh helpers are used
     * throughout this class.
     */
    private final VToolbar toolbar;
    private final Context context;
    /**
     * Night-mode bits of the configuration seen last, so onConfigurationChanged reacts only when
     * day/night actually flips.
     */
    private int lastUiMode;

    private TextView centerTitle;
    /**
     * Ellipsize set by the caller; while null, updateEllipsize chooses MIDDLE or END from the
     * title text.
     */
    private TextUtils.TruncateAt centerTitleEllipsize;
    /**
     * A color resource id, not a color int; it is resolved through ResourceUtils each time a color
     * is applied, so the current day/night resources are used.
     */
    private int centerTitleColor = 0;
    private int centerTitleOffsetY;
    private VEditLayoutButton leftButton;
    private VEditLayoutButton rightButton;
    /**
     * Extra vertical shift added to both buttons' centered top; initContainer reads a separate
     * value for pad/tablet screens.
     */
    private int buttonOffsetY;

    private Paint linePaint;
    // 第二层标题的分割线
    private int secondHorLineHeight;
    /**
     * Color stored for the second-level title divider; its alpha channel seeds
     * secondHorLineMaxAlpha.
     */
    private int secondHorLineColor;
    /**
     * Current divider alpha in 0..255, derived from a 0..1 fraction of secondHorLineMaxAlpha.
     */
    private int secondHorLineAlpha;
    // 第二层标题分割线 跟着title透明度进行渐变更改
    private int secondHorLineMaxAlpha;
    private boolean secondHorLineVisible;
    /**
     * Copied from the toolbar's global-theme flag; applyTitleStyle passes it on when it maps the
     * title color id.
     */
    private boolean toolbarFlag = false;

    /**
     * toolbarFlag is assigned before any init call because applyTitleStyle, reached through
     * initFromAttributes, reads it.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.toolbarFlag = toolbar.isApplyGlobalTheme();
        this.toolbar = toolbar;
        // Keeps only the night-mode bits of uiMode, masked the same way as in
        // onConfigurationChanged, so the two values compare directly.
        this.lastUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initContainer();
        initFromAttributes(attrs);
        createChildViews();
    }

    private void initContainer() {
        // Title vertical offset; layoutCenterTitle reads the same dimension again rather than this
        // field.
        centerTitleOffsetY = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        buttonOffsetY = ResourceUtils.getDimensionPixelSize(context, ScreenUtils.isPadOrTablet() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        // Starts GONE, so the bar is hidden until a caller makes it visible.
        setVisibility(GONE); // 编辑态默认不可见
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // ViewGroups skip onDraw by default; clearing the flag lets onDraw run for this container.
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    private void initFromAttributes(AttributeSet attrs) {
        secondHorLineVisible = ResourceUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        secondHorLineHeight = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);

        // Dither and anti-alias settings for the paint kept in linePaint.
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);

        // title style
        TypedArray titleA = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView,
                R.attr.vToolBarEditCenterTitleStyle, 0);
        // Called with update=false because the child views do not exist yet; only centerTitleColor
        // is filled here, and createChildViews uses it.
        applyTitleStyle(titleA, false);
        // The array was obtained here, so it is recycled here; applyTitleStyle recycles only
        // arrays it obtains itself.
        titleA.recycle();
    }

    private void createChildViews() {
        // add center title
        int centerTitleOffsetTopBottom = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        centerTitle = new TextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        centerTitle.setGravity(Gravity.CENTER);
        // Text size comes from a resource chosen per toolbar, and the unit argument 0 is passed
        // straight to ColorUtils.setTextSize.
        ColorUtils.setTextSize(centerTitle, 0, ResourceUtils.getDimensionPixelSize(context, AlertDialogBuilder.getCenterTitleTextSizeRes(toolbar)));
        // centerTitleColor already holds the mapped resource id from initFromAttributes, so the
        // first color matches what later color callbacks apply.
        ColorUtils.setTextColor(centerTitle, ResourceUtils.getColor(context, centerTitleColor));
        centerTitle.setPadding(centerTitle.getPaddingLeft(), centerTitleOffsetTopBottom, getPaddingRight(), centerTitleOffsetTopBottom);
        centerTitle.setMaxLines(ResourceUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        // There is no text yet at this point; setCenterTitleText and configuration changes run the
        // ellipsize choice again once text exists.
        updateEllipsize();
        addView(centerTitle, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // add left button
        leftButton = new VEditLayoutButton(context, null, R.attr.vToolBarEditButtonStyle, 0, toolbar);
        leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        // The left button aligns its content to the start and does not scale it; the right button
        // below mirrors this with FIT_END.
        leftButton.setScaleType(VEditLayoutButton.ScaleType.FIT_START_CENTER_NOSCALE);
        addView(leftButton, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // add right button
        rightButton = new VEditLayoutButton(context, null, R.attr.vToolBarEditButtonStyle, 0, toolbar);
        rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        // Sets a default drawable size for the right button's loading image;
        // setRightButtonLoadingDrawableWidth/Height can override it later.
        rightButton.setImageDrawableWidth(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));//设置默认宽度
        rightButton.setImageDrawableHeight(ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));//设置默认高度
        rightButton.setScaleType(VEditLayoutButton.ScaleType.FIT_END_CENTER_NOSCALE);
        addView(rightButton, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the toolbar each time the bar attaches, so toolbar state is applied again
        // after a detach and reattach.
        AlertDialogBuilder.refreshToolbar(toolbar);
        // Lets children draw outside their own bounds, for example where the vertical offsets push
        // a button or the title past the edge.
        setClipChildren(false);
    }

    /**
     * 使用 ViewGroup.onLayout() 一定要调用 ViewGroup 的所有子元素的 layout()
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //标题组件总宽度
        int widthSize = getWidth();
        // Layout order matters: the buttons are measured and placed first, because the title's
        // width budget depends on the wider button.
        int totalHeight = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int rightEdge = widthSize - paddingRight;
        int horizontalsize = widthSize - paddingLeft - paddingRight;
        int verticalsize = totalHeight - paddingTop - paddingBottom;
        // Measurement happens inside onLayout, so the children are measured on every layout pass,
        // not only in onMeasure.
        measureButtons(horizontalsize, verticalsize);
        // 先布局两边
        int leftBtnSize = 0, rightBtnSize = 0;
        boolean isRtlDirection = ClockStyleUtil.isRtl();
        // Under RTL the right button is placed at the left edge and the left button at the right
        // edge, so "start" and "end" here follow the screen, not the field names.
        TextView halfWidthView = isRtlDirection ? rightButton : leftButton;
        leftBtnSize = layoutStartView(halfWidthView, paddingLeft, rightEdge, totalHeight);
        halfWidthView = isRtlDirection ? leftButton : rightButton;
        rightBtnSize = layoutEndView(halfWidthView, paddingLeft, rightEdge, totalHeight);
        // 布局中间项
        int offset = Math.max(leftBtnSize, rightBtnSize);
        // The title gets the full width minus the wider button on both sides, which keeps it
        // symmetric. Example: width 1080 with buttons 200 and 150 gives offset 200 and centerWidth
        // 680.
        int centerWidth = getWidth() - 2 * offset;
        // 测量中间项
        measureCenterTitle(centerWidth, horizontalsize, verticalsize);
        int w1 = centerTitle.getMeasuredWidth();
        // Centered on the whole view width, not on the gap between buttons. Example: width 1080
        // and a measured title of 500 gives left 290 and right 790.
        int centerTitleLeft = (widthSize - w1) / 2;
        int centerTitleRight = (widthSize + w1) / 2;
        layoutCenterTitle(centerTitle, centerWidth, centerTitleLeft, centerTitleRight, totalHeight);
    }

    /**
     * Places the view flush at paddingLeft, vertically centered plus buttonOffsetY, and returns
     * its measured width. Example: height 168 and button 96 gives top 36 plus the offset.
     */
    private int layoutStartView(TextView startView, int paddingLeft, int rightEdge, int totalHeight) {
        int width = 0;
        int viewHeight = startView.getMeasuredHeight();
        int viewWidth = startView.getMeasuredWidth();
        int itemTop = (totalHeight - viewHeight) / 2;
        itemTop += buttonOffsetY;
        startView.layout(paddingLeft, itemTop, paddingLeft + viewWidth, itemTop + viewHeight);
        width = viewWidth;
        return width;
    }

    /**
     * Mirror of layoutStartView: the view's right side sits at rightEdge (width minus right
     * padding), and its measured width is returned for the title budget.
     */
    private int layoutEndView(TextView endView, int paddingLeft, int rightEdge, int totalHeight) {
        int width = 0;
        int viewHeight = endView.getMeasuredHeight();
        int viewWidth = endView.getMeasuredWidth();
        int itemTop = (totalHeight - viewHeight) / 2;
        itemTop += buttonOffsetY;
        endView.layout(rightEdge - viewWidth, itemTop, rightEdge, itemTop + viewHeight);
        width = viewWidth;
        return width;
    }

    /**
     * Each button may take at most half of what is left after the title's minimum width. Example:
     * 1000 px inner width and minWidth 200 gives 400 px per side.
     */
    private void measureButtons(int horizontalsize, int verticalsize) {
        // 左右按钮可用的最大宽度
        int maxAreaWidthPx = (int) (horizontalsize - centerTitle.getMinWidth()) / 2;
        // 测量左边按钮
        ViewGroup.LayoutParams layoutParams = leftButton.getLayoutParams();
        int adjustVerticalsize = verticalsize; // 跟随上下的padding
        // With an EXACTLY parent spec, a WRAP_CONTENT child gets AT_MOST the padded height and a
        // MATCH_PARENT child gets exactly that height.
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(adjustVerticalsize, MeasureSpec.EXACTLY), 0, layoutParams.height);
        int nearBtnTextWidthMax = leftButton.getViewPaddingLeftRight();
        // The button's horizontal padding is passed as used space, so a WRAP_CONTENT button is
        // limited to maxAreaWidthPx minus that padding.
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxAreaWidthPx, MeasureSpec.EXACTLY), nearBtnTextWidthMax, layoutParams.width);
        leftButton.measure(childWidthSpec, childHeightSpec);
        // 右边按钮沿用左边按钮的布局参数
        nearBtnTextWidthMax = rightButton.getViewPaddingLeftRight();
        // The right button is measured with the left button's width parameter; only its own
        // padding value differs.
        childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxAreaWidthPx, MeasureSpec.EXACTLY), nearBtnTextWidthMax, layoutParams.width);
        rightButton.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The width is measured against centerWidth, so a WRAP_CONTENT title gets AT_MOST centerWidth
     * and wraps or ellipsizes inside the space between the buttons.
     */
    private void measureCenterTitle(int centerWidth, int horizontalsize, int verticalsize) {
        ViewGroup.LayoutParams layoutParams = centerTitle.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.EXACTLY), 0, layoutParams.width);
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(verticalsize, MeasureSpec.EXACTLY), 0, layoutParams.height);
        centerTitle.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The parameters r and centerWidth only bound the width. The title starts at l, and its width
     * is capped at centerWidth and then raised to the title's minimum width if smaller.
     */
    private void layoutCenterTitle(TextView centerTitle, int centerWidth, int l, int r, int height) {
        int tw = centerTitle.getMeasuredWidth();
        int th = centerTitle.getMeasuredHeight();
        int top = (height - th) / 2;
        int centerMinWidth = centerTitle.getMinWidth();
        if (tw > centerWidth)
            tw = centerWidth;
        else if (tw < centerMinWidth) {
            tw = centerMinWidth;
        }
        // Reads the same dimension that initContainer stores in the field, shifting the title down
        // (or up, if negative) from vertical center.
        int centerTitleOffsetY = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edittitle_delta_veroffset_rom13_5);
        // 横向是否居中布局
        centerTitle.layout(l, top + centerTitleOffsetY, l + tw, top + th + centerTitleOffsetY);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs again on each configuration change; it keeps a caller-set ellipsize and otherwise
        // picks again from the current text.
        updateEllipsize();
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Colors are reapplied only when the toolbar follows the system night mode and the night
        // bits really changed; the toolbar refresh below runs in either case.
        if ((toolbar.isFollowSystemNightMode()) && lastUiMode != newUiMode) {
            lastUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ToolbarUtils.updateEditLayoutColor(context, toolbar, this);
        }
        AlertDialogBuilder.refreshToolbar(toolbar);
    }

    /**
     * Does nothing once a custom ellipsize is set. Otherwise StringUtils.needEllipsizeMiddle
     * decides between truncating in the middle and at the end.
     */
    private void updateEllipsize() {
        if (centerTitle != null && centerTitleEllipsize == null) {
            if (StringUtils.needEllipsizeMiddle(centerTitle.getText())) {
                centerTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                centerTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 编辑页面不需要第2层次粗杠
        drawSecondHorLine(canvas);
    }

    // 编辑页面不需要第2层次粗杠
    private void drawSecondHorLine(Canvas canvas) {
    }

    // 建立辅助功能
    public void setTalkbackAutoFoucusDefaultView(boolean isNeedFocusCenterTitle) {
        // Runs after 200 ms and picks the first visible view with non-empty text. With the flag
        // set the order is title, left, right; without it the order is left, title, right.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 聚焦中间title
                View desView = null;
                if (isNeedFocusCenterTitle) {
                    if (ColorUtils.isVisible(centerTitle) && !StringUtils.isEmpty(centerTitle.getText() + "")) {
                        // 默认自动获取焦点 中间Title
                        desView = VEditLayout.this;
                    } else if (ColorUtils.isVisible(leftButton) && !StringUtils.isEmpty(ColorUtils.getText(leftButton) + "")) {
                        // 默认自动获取焦点 左边 Button
                        desView = leftButton;
                    } else if (ColorUtils.isVisible(rightButton) && !StringUtils.isEmpty(ColorUtils.getText(rightButton) + "")) {
                        // 默认自动获取焦点 右边 Button
                        desView = rightButton;
                    }
                } else {
                    if (ColorUtils.isVisible(leftButton) && !StringUtils.isEmpty(ColorUtils.getText(leftButton) + "")) {
                        // 默认自动获取焦点 左边 Button
                        desView = leftButton;
                    } else if (ColorUtils.isVisible(centerTitle) && !StringUtils.isEmpty(centerTitle.getText() + "")) {
                        // 默认自动获取焦点 中间Title
                        desView = VEditLayout.this;
                    } else if (ColorUtils.isVisible(rightButton) && !StringUtils.isEmpty(ColorUtils.getText(rightButton) + "")) {
                        // 默认自动获取焦点 右边 Button
                        desView = rightButton;
                    }
                }
                // If no candidate has visible text, nothing is focused and the accessibility mode
                // is left unchanged.
                if (desView == null) {
                    return;
                }
                // The container-reads-title mode is used only when the title was requested and
                // chosen. If the title wins only as a fallback, the regular mode is set, yet the
                // hover event still goes to the container.
                setTitleAccessibilityMode(isNeedFocusCenterTitle && desView == VEditLayout.this);
                // A hover-enter event is sent to the chosen view, the container itself when the
                // title was chosen.
                desView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 200);
    }

    /**
     * In title mode the container takes focus and speaks the title text, while the title itself is
     * hidden from accessibility. Regular mode reverses this and clears the container's
     * description.
     */
    private void setTitleAccessibilityMode(boolean isTalkBackCenterTitle) {
        if (isTalkBackCenterTitle) {
            // 由容器朗读中间标题
            ColorUtils.setFocusable(this, true);
            ColorUtils.setFocusable(centerTitle, false);
            ColorUtils.setImportantForAccessibility(centerTitle, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ColorUtils.setContentDescription(this, ColorUtils.getText(centerTitle));
        } else {
            // 常规模式辅助功能模式
            ColorUtils.setFocusable(this, false);
            ColorUtils.setFocusable(centerTitle, true);
            ColorUtils.setImportantForAccessibility(centerTitle, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            ColorUtils.setContentDescription(this, null);
        }
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public CharSequence getCenterTitleViewText() {
        return centerTitle.getText();
    }

    public void setCenterTitleText(CharSequence text) {
        // Visibility is set before markConsumeInit because that helper acts only on a visible
        // view; empty text hides the title.
        ColorUtils.setVisibility(centerTitle, StringUtils.isEmpty(String.valueOf(text)) ? GONE : VISIBLE);
        markConsumeInit(centerTitle);
        centerTitle.setText(text);
        updateEllipsize();
        // Each text change switches to the container-reads-title mode, so the container's
        // description is refreshed with the new title.
        setTitleAccessibilityMode(true);
        // The toolbar's title callback is told of every new title text.
        toolbar.getTitleCallBack().callbackUpdateCenterTitle(text);
    }

    public void setCenterTitleContentDescription(String text) {
        centerTitle.setContentDescription(text);
        setTitleAccessibilityMode(true);
    }

    public void setCenterTitleViewAplha(float alpha) {
        ColorUtils.setAlpha(centerTitle, alpha);
        toolbar.getTitleCallBack().callbackUpdateCenterTitleViewAplha(alpha);
    }

    /**
     * Storing null returns the title to automatic ellipsizing. If called before the title exists,
     * the value is only stored and is applied when updateEllipsize next runs.
     */
    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt where) {
        centerTitleEllipsize = where;
        if (centerTitle == null) {
            return;
        }
        if (where == null) {
            updateEllipsize();
        } else {
            centerTitle.setEllipsize(centerTitleEllipsize);
        }
    }

    public void setFontScaleLevel_CenterTitle(int fontScaleLevel) {
        FontScaleUtils.setFontScaleLevel(context, centerTitle, fontScaleLevel);
    }

    public void setMaxLines(int maxLines) {
        // Values of zero or below are ignored, so the current line limit stays.
        if (maxLines > 0) {
            centerTitle.setMaxLines(maxLines);
        }
    }

    public void setMaxEms(int maxEms) {
        centerTitle.setMaxEms(maxEms);
    }

    public void setCenterTitleTextAppearance(@StyleRes int resId) {
        centerTitle.setTextAppearance(context, resId);
    }

    /**
     * 修改颜色 对外接口
     */
    public void setCenterTitleTextColor(@ColorInt int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    /**
     * The toolbar's title callback receives the ColorStateList the TextView now reports, so public
     * setters and theme callbacks all end up reporting the same way.
     */
    private void setCenterTitleTextColorFinal(ColorStateList csl) {
        centerTitle.setTextColor(csl);
        toolbar.getTitleCallBack().callbackUpdateTitleColor(centerTitle.getTextColors());
    }

    public void setSecondHorLineColorAlpha(int horizontalLineColor) {
        secondHorLineColor = horizontalLineColor;
        // 初始化alpha
        secondHorLineAlpha = Color.alpha(horizontalLineColor);
        // 目标透明度
        secondHorLineMaxAlpha = secondHorLineAlpha;
    }

    public void setSecondTitleHorLineColor(@ColorInt int horizontalLineColor) {
        // Returns early on an unchanged color, which avoids a redundant invalidate.
        if (secondHorLineColor == horizontalLineColor) {
            return;
        }
        secondHorLineColor = horizontalLineColor;
        invalidate();
    }

    public void setSecondTitleHorLineAlpha(float alpha) {
        // Fractions outside 0..1 are ignored rather than clamped.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        // Scales the stored maximum. Example: maximum 128 and alpha 0.5 gives 64; an equal result
        // returns without invalidating.
        int am = Math.round(alpha * secondHorLineMaxAlpha); // 0~255范围
        if (secondHorLineAlpha == am) {
            return;
        }
        secondHorLineAlpha = am;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean mainTitleShadowVisibility) {
        // Invalidates only when the flag actually changes.
        if (secondHorLineVisible == mainTitleShadowVisibility) {
            return;
        }
        secondHorLineVisible = mainTitleShadowVisibility;
        invalidate();
    }


    /**
     * Empty text hides the view and non-empty text shows it; the text is set in both cases.
     */
    private static void setTextAndVisibility(TextView textView, CharSequence text) {
        ColorUtils.setVisibility(textView, StringUtils.isEmpty(String.valueOf(text)) ? GONE : VISIBLE);
        textView.setText(text);
    }

    private static void markConsumeInit(TextView textView) {
        // 可见且尚未初始化时才做一次初始化
        if (ColorUtils.isVisible(textView) && !StringUtils.toBoolean(ColorUtils.getTag(textView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false)) {
            ColorUtils.setTag(textView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
            TextStyleUtils.initTextStyle(textView);
        }
    }

    // 左边
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setLeftButtonText(CharSequence text) {
        setTextAndVisibility(leftButton, text);
    }

    public void setLeftButtonContentDescription(String text) {
        leftButton.setContentDescription(text);
    }

    public void setLeftButtonClickListener(OnClickListener leftOnClickListener) {
        leftButton.setOnClickListener(leftOnClickListener);
    }

    public void setLeftButtonEnable(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setLeftButtonAlpha(float alpha) {
        leftButton.setAlpha(alpha);
    }

    public void setLeftButtonBackground(@DrawableRes int resid) {
        leftButton.setButtonBackground(resid);
    }

    public void setLeftButtonTextAppearance(@StyleRes int resId) {
        leftButton.setButtonAppearance(resId);
    }

    /**
     * 对外接口
     *
     * @param color 出现颜色改变 改成颜色对象
     */
    public void setLeftButtonTextColor(@ColorInt int color) {
        // An int color is wrapped into a ColorStateList with defaultColor false, then passed to
        // the same path as state-list callers.
        setLeftButtonTextColorStateList(ColorUtils.createColorStateList(color), false);
    }

    /**
     * 修改左边按钮文字颜色
     */
    public void setLeftButtonTextColorStateList(ColorStateList csl, boolean defaultColor) {
        leftButton.setButtonTextColor(csl, defaultColor);
    }

    public void setFontScaleLevel_LeftButton(int fontScaleLevel) {
        FontScaleUtils.setFontScaleLevel(context, leftButton, fontScaleLevel);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(CharSequence text) {
        setTextAndVisibility(rightButton, text);
    }

    public void setRightButtonContentDescription(String text) {
        rightButton.setContentDescription(text);
    }

    public void setRightButtonEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setRightButtonBackground(@DrawableRes int resid) {
        rightButton.setButtonBackground(resid);
    }

    public void setRightButtonTextAppearance(@StyleRes int resId) {
        rightButton.setButtonAppearance(resId);
    }

    /**
     * 对外接口
     *
     * @param color 出现颜色改变 改成颜色对象
     */
    public void setRightButtonTextColor(@ColorInt int color) {
        // Same wrapping as the left button: the int becomes a ColorStateList, then the state-list
        // setter runs with defaultColor false.
        setRightButtonTextColorStateList(ColorUtils.createColorStateList(color), false);
    }

    public void setRightButtonTextColorStateList(ColorStateList csl, boolean defaultColor) {
        rightButton.setButtonTextColor(csl, defaultColor);
    }

    public void setFontScaleLevel_RightButton(int fontScaleLevel) {
        FontScaleUtils.setFontScaleLevel(context, rightButton, fontScaleLevel);
    }

    public void setRightButtonClickListener(OnClickListener rightOnClickListener) {
        rightButton.setOnClickListener(rightOnClickListener);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public CharSequence getRightButtonText() {
        return rightButton.getText();
    }

    public void setRightButtonLoadingScaleType(VEditLayoutButton.ScaleType scaleType) {
        rightButton.setScaleType(scaleType);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        rightButton.setImageDrawableWidth(width);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        rightButton.setImageDrawableHeight(height);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Edit-layout colors are reapplied whenever this view or an ancestor changes visibility,
        // so a newly shown bar uses current colors.
        if (toolbar != null) {
            ToolbarUtils.updateEditLayoutColor(context, toolbar, this);
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Uses the theme color from VThemeIconUtils, not centerTitleColor, and runs without
        // checking isFollowSystemColor.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_KEY, VThemeIconUtils.THEME_COLOR_DEFAULT)));
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] newMainColorsResult) {
        // Only when the toolbar follows the system color is the title reset to its resource color;
        // the color array argument is not read.
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setViewDefaultColor() {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] newNightModeMaskColorsResult) {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float radiusRatio) {
        if (toolbar.isFollowSystemColor()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context, centerTitleColor)));
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Reapplies the resource color without the isFollowSystemColor check that the other
        // system-color callbacks make.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context, centerTitleColor)));
    }

    /**
     * 读取中间标题的文字颜色
     *
     * @param titleA 样式，为空时读取默认样式
     */
    public void applyTitleStyle(TypedArray titleA, boolean update) {
        // A null array means "use the default edit-title style"; only an array obtained here is
        // recycled, and a caller's array stays the caller's to recycle.
        boolean isTitleAEmpty = titleA == null;
        if (isTitleAEmpty) {
            titleA = context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView,
                    R.attr.vToolBarEditCenterTitleStyle, 0);
        }
        // Stores a resource id and falls back to the library's title color resource when the style
        // sets no textColor.
        centerTitleColor = titleA.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5);

        // The id is then mapped through ThemeColorUtils with the global-theme flag, and the mapped
        // id is what the color callbacks resolve later.
        centerTitleColor = ThemeColorUtils.getGlobalIdentifier(context, centerTitleColor, toolbarFlag, "window_Title_Color_light", "color", "vivo");
        if (isTitleAEmpty) {
            titleA.recycle();
        }
        // Pass update=true after the children exist; the constructor passes false because nothing
        // is there to recolor yet.
        if (update) {
            ToolbarUtils.updateEditLayoutColor(context, toolbar, this);
        }
    }

    public void setLeftButtonViewUIMode(int uiMode) {
        leftButton.setButtonViewUIMode(uiMode);
    }

    public int getLeftButtonViewUIMode() {
        return leftButton.getCurEditButtonViewMode();
    }

    public void setRightButtonViewUIMode(int uiMode) {
        rightButton.setButtonViewUIMode(uiMode);
    }

    public int getRightButtonViewUIMode() {
        return rightButton.getCurEditButtonViewMode();
    }
}
