/*
 * Builds a search bar as a RelativeLayout with an optional back icon and a horizontal content row.
 * The row is filled in creation order: search icon, category button, text field and clear icon,
 * with up to two optional icons appended when first needed. Tapping the field or the search icon
 * enters active search mode. It switches at once through activateSearch, or through a 350 ms
 * animation set when isVos6Style is true and no back icon is configured. The back icon, the back
 * key or collapseSearch return it to the resting mode. A text watcher swaps the clear icon with
 * the optional icons and forwards every edit to the SearchListener, while the theme callbacks set
 * dynamicColorEnabled, which decides how background fades are applied.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import theme.IDynamicColor;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.VButton;

import java.util.HashMap;

import utils.AlertDialogBuilder;
import com.vivo.nightpearl.utils.ColorUtils;
import utils.DebugLog;
import utils.DensityUtils;
import utils.DpUtils;
import utils.ResIdUtils;
import utils.ResourceUtils;
import utils.RomUtils;
import utils.VViewUtils;
import utils.VectorTintUtils;

/**
 * 搜索框视图
 */
public class VSearchView2 extends RelativeLayout implements IDynamicColor, VThemeIconUtils.ISystemColorRom14 {
    /**
     * Static, so every instance shares it and each constructor rewrites it from its own ROM check.
     * It picks between hiding the search icon and shifting its padding, and between animated and
     * instant mode switches.
     */
    protected static boolean isVos6Style = false;
    /**
     * The expand and collapse content animators both use expandInterpolator; collapseInterpolator
     * is used only by the list fade animators.
     */
    private static final Interpolator expandInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
    private static final Interpolator collapseInterpolator = new PathInterpolator(0.4f, 0f, 0.6f, 1);
    /**
     * Built lazily by createContentAnimator and then reused, so the dimensions captured in their
     * update listeners are the ones read on first creation.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Fade the attached search list in over 250 ms and out over 500 ms; created lazily by
     * createAlphaAnimator and reused.
     */
    private ValueAnimator alphaInAnimator;
    private ValueAnimator alphaOutAnimator;
    private Drawable clearDrawable;
    private Drawable firstDrawable;
    private Drawable resultBackground;
    /**
     * Decides whether a click on firstImage reaches firstClickListener; setSearchFirstImageVisible
     * sets it together with the icon's visibility.
     */
    private boolean firstImageVisible;
    private Drawable secondDrawable;
    /**
     * Same click rule for secondImage and secondClickListener.
     */
    private boolean secondImageVisible;
    private Drawable searchImageDrawable;
    /**
     * Drawn over the content row by SearchContentLayout.onDraw while the row is disabled; when
     * null, nothing extra is drawn.
     */
    private Drawable disableBackground;
    private boolean toggleBlocked;
    private boolean clearSuppressed;
    private SearchListener searchListener;
    /**
     * Scratch rectangle reused by SearchContentLayout.onDraw, so drawing allocates nothing per
     * frame.
     */
    private final Rect tmpRect;
    /**
     * Accent captured from VThemeIconUtils.o in setupSearchEdit; setViewDefaultColor reapplies it
     * to the cursor and selection handles.
     */
    private ColorStateList editTintList;
    private int searchButtonTextColor;

    /**
     * Mirror the content row's start and end margins so the setters can skip a relayout when the
     * value has not changed; they must stay in step with the row's layout params.
     */
    private int contentMarginStart;
    private int contentMarginEnd;
    /**
     * Resting background of the row, reinstalled by setViewDefaultColor when search is not active.
     */
    private Drawable contentBackground;
    /**
     * Alpha, from 0 to 255, of the row background at rest. The animations scale it by 1 - value
     * and collapseSearch restores it, so every background setter refreshes it.
     */
    private int contentAlpha;
    /**
     * Last radius applied by setContentCornerRadius. It starts at 0, so a first request for a
     * radius of 0 is skipped.
     */
    private int cornerRadius;
    private int defaultCornerRadius;
    /**
     * Orientation last seen; onConfigurationChanged compares against it so landscape sizing is
     * applied only on a real change.
     */
    private int orientation;

    private View.OnClickListener firstClickListener;
    private View.OnClickListener secondClickListener;
    /**
     * Resource ids stored by loadStyleResources; setViewDefaultColor resolves the text and hint
     * color ids again to undo dynamic colors.
     */
    private int searchImageResId;
    private int clearImgResId;
    private int contentBackgroundResId;
    private int hintColorResId;
    private int editTextColorResId;
    private int searchButtonTextColorResId;
    private int backImgResId;
    private float cachedAlpha;

    /**
     * Read from isUseLandStyleWhenOrientationLand. Together with isVos6Style it enables equal
     * landscape side paddings in collapseSearch, activateSearch and onConfigurationChanged.
     */
    private boolean useLandStyleWhenLandscape;
    /**
     * Context returned by ResMapManager.byRomVer; every resource lookup uses it instead of the
     * constructor argument.
     */
    private Context context;
    private SearchContentLayout contentLayout;
    private ImageView searchImage;
    private EditText editText;
    private VButton categoryButton;
    private ImageView clearImage;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView backButton;
    /**
     * Caller-supplied view, shown in active mode and hidden on collapse; every use checks it for
     * null first.
     */
    private View searchList;
    /**
     * Paddings for the two optional icons, read from attributes before the icons are built. The
     * animations and activateSearch scale secondImagePaddingEnd to 0.
     */
    private int firstImagePaddingStart;
    private int firstImagePaddingEnd;
    private int secondImagePaddingStart;
    private int secondImagePaddingEnd;
    /**
     * Default color last applied by updateEditTint; compared so the same tint is not applied
     * twice.
     */
    private int editTintColor;
    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow, so the text watcher is
     * re-added once and never registered twice.
     */
    private boolean listenerRemoved;
    /**
     * Set by the dynamic color callbacks and cleared by setViewDefaultColor. When true, background
     * fades rebuild a color from contentColor through ColorUtils.o0; otherwise they call
     * Drawable.setAlpha.
     */
    private boolean dynamicColorEnabled;
    private boolean useLightStyle;
    private int fontScaleLevel;
    /**
     * Color last applied through updateContentTint; starts at 0.
     */
    private int contentColor;
    /**
     * Measured width of the back icon, added to the normal and active start margins of the row so
     * the row clears the icon.
     */
    private int backIconWidth;
    private boolean followSystemColor;
    private boolean followSystemFillet;
    /**
     * When true, the back icon stays visible while collapsed and the row keeps a start margin for
     * it. Mode switches then run without animation.
     */
    private boolean showBackImg;
    private final int contentBackgroundVos6ResId;

    /**
     * 搜索框搜索监听
     */
    public interface SearchListener {
        /**
         * Called after every edit with the full current text, including the programmatic clears
         * done on collapse and by the clear icon.
         */
        void onTextChanged2(String text);
        /**
         * Sent only from the back icon or the back key, before the view decides whether to
         * collapse.
         */
        void onBackClicked();
        /**
         * Called after the text is emptied and the clear icon is hidden.
         */
        void onClearClicked();
        /**
         * Called on each tap of the field or the search icon, whether or not the tap switched
         * modes.
         */
        void onSearchButtonClicked();
        /**
         * Its return value decides whether the long press on the field is consumed.
         */
        boolean onEditLongClick();
        /**
         * Called after the IME search action has hidden the keyboard and cleared focus.
         */
        void onFocusLost();
        /**
         * Sent only by the animated switches: true when expansion starts, false when collapse
         * starts.
         */
        default void onInputStateChanged(boolean isActive) {}
        /**
         * Sent by both the instant and the animated switches, carrying the new mode.
         */
        default void onSearchModeChanged(boolean isActive) {}
    }

    /**
     * Uses the searchViewStyle2 theme attribute as the default style.
     */
    public VSearchView2(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.searchViewStyle2);
    }

    public VSearchView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every later attribute and resource read goes through this context.
        this.context = ResMapManager.byRomVer(context);
        this.tmpRect = new Rect();
        this.listenerRemoved = false;
        this.useLandStyleWhenLandscape = false;
        this.useLightStyle = false;
        this.fontScaleLevel = 6;
        this.backIconWidth = 0;
        // The initial follow flags come from VThemeIconUtils; the matching setters act only when a
        // flag actually changes.
        this.followSystemColor = VThemeIconUtils.e();
        this.followSystemFillet = VThemeIconUtils.f();
        this.cachedAlpha = -1f;
        this.firstImageVisible = true;
        this.secondImageVisible = true;
        this.contentMarginStart = 0;
        this.contentAlpha = 0;
        this.firstImagePaddingStart = 0;
        this.firstImagePaddingEnd = 0;
        this.secondImagePaddingStart = 0;
        this.secondImagePaddingEnd = 0;
        this.resultBackground = null;
        this.dynamicColorEnabled = false;
        this.contentMarginEnd = 0;
        this.clearSuppressed = false;
        this.toggleBlocked = false;
        this.searchActive = false;
        this.contentBackgroundVos6ResId = R.drawable.torviria_vsearchview_2_content_bg_vos6_0;

        // Read with searchViewStyle2 as its default style attribute. It stays open until
        // loadStyleResources has also read from it, and is recycled only after that.
        TypedArray nativeTypedArray =
                ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VSearchView2, R.attr.searchViewStyle2, 0);

        float systemVersion = DensityUtils.c(this.context);
        String romName = DensityUtils.a();
        // The style flag is set only when DensityUtils.c reports more than 5.0 and the name from
        // DensityUtils.a matches the fixed ROM name, ignoring case.
        isVos6Style = systemVersion > 5.0F && "vos".equalsIgnoreCase(romName);
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_isUseLandStyleWhenOrientationLand)) {
            useLandStyleWhenLandscape = nativeTypedArray.getBoolean(R.styleable.VSearchView2_isUseLandStyleWhenOrientationLand, false);
        }
        // Each padding attribute defaults to 0, so any side not given in XML is reset to 0 by
        // setPaddingRelative.
        int paddingTop = nativeTypedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingTop, 0);
        int paddingBottom = nativeTypedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingBottom, 0);
        int paddingStart = nativeTypedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingStart, 0);
        int paddingEnd = nativeTypedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingEnd, 0);
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);

        orientation = this.context.getResources().getConfiguration().orientation;
        // Landscape takes a fixed minimum height and ignores android:minHeight; portrait uses the
        // attribute, with a dimension as fallback.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setMinimumHeight(ResourceUtils.f(this.context, R.dimen.torviria_search_view_min_height_landscape_vos6_0));
        } else {
            int minH = nativeTypedArray.getDimensionPixelOffset(R.styleable.VSearchView2_android_minHeight,
                    ResourceUtils.f(this.context, R.dimen.torviria_search_view_min_height_vos5_0));
            this.setMinimumHeight(minH);
        }
        // 先设置左侧返回按钮、搜索内容背景
        setupBackIcon(nativeTypedArray);
        // setupSearchContent reads showBackImg and backIconWidth, which setupBackIcon has just
        // set. Each later setup appends to contentLayout, so the call order fixes the order of the
        // row's children.
        setupSearchContent(nativeTypedArray);
        setupSearchImage(nativeTypedArray);
        setupCategoryButton();
        setupSearchEdit(nativeTypedArray);
        setupSearchClearButton(nativeTypedArray);
        // The paddings are read before the drawables so that setupSearchFirstImage and
        // setupSearchSecondImage can apply them when they build the icons.
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchFirstImgPaddingStart)) {
            firstImagePaddingStart = nativeTypedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchFirstImgPaddingStart, 0);
        }
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchFirstImgPaddingEnd)) {
            firstImagePaddingEnd = nativeTypedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchFirstImgPaddingEnd, 0);
        }
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchFirstImg)) {
            setupSearchFirstImage(nativeTypedArray.getDrawable(R.styleable.VSearchView2_searchFirstImg));
        }
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchSecondImgPaddingStart)) {
            secondImagePaddingStart = nativeTypedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchSecondImgPaddingStart, 0);
        }
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchSecondImgPaddingEnd)) {
            secondImagePaddingEnd = nativeTypedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchSecondImgPaddingEnd, 0);
        }
        if (nativeTypedArray.hasValue(R.styleable.VSearchView2_searchSecondImg)) {
            setupSearchSecondImage(nativeTypedArray.getDrawable(R.styleable.VSearchView2_searchSecondImg));
        }
        // Kept for setSearchList, which applies it to a list attached later.
        this.resultBackground = nativeTypedArray.getDrawable(R.styleable.VSearchView2_search2ResultBg);

        loadStyleResources(attrs, nativeTypedArray);
        nativeTypedArray.recycle();

        if (this.useLightStyle) {
            this.setBackground(ResourceUtils.h(this.context, ResIdUtils.c(this.context, "vigour_list_search_bar_bg_light", "drawable", "vivo")));
        }

        this.setFontScaleLevel(this.fontScaleLevel);
        VViewUtils.q(this, 0);
        DebugLog.b("VSearchView2Ex", "vsearchview_ex_5.1.1.1");
    }

    /**
     * Stores resource ids rather than resolved colors so setViewDefaultColor can resolve them
     * again. The edit-field and search-button styles are read through their own theme attributes
     * and recycled here; the caller recycles the main array.
     */
    private void loadStyleResources(AttributeSet attrs, TypedArray typedArray) {
        this.searchImageResId = typedArray.getResourceId(R.styleable.VSearchView2_searchImg, 0);
        this.clearImgResId = typedArray.getResourceId(R.styleable.VSearchView2_clearImg, 0);
        this.contentBackgroundResId = typedArray.getResourceId(R.styleable.VSearchView2_searchContentBackground, 0);

        TypedArray editStyles = ResMapManager.obtainTypedArray(context, attrs, R.styleable.VSearchView2, R.attr.searchViewEditStyle, 0);
        this.hintColorResId = editStyles.getResourceId(R.styleable.VSearchView2_android_textColorHint, 0);
        this.editTextColorResId = editStyles.getResourceId(R.styleable.VSearchView2_android_textColor, 0);
        editStyles.recycle();

        TypedArray searchBtnStyles = ResMapManager.obtainTypedArray(context, attrs, R.styleable.VSearchView2, R.attr.searchView2SearchButtonStyle, 0);
        this.searchButtonTextColorResId = searchBtnStyles.getResourceId(R.styleable.VSearchView2_android_textColor, 0);
        this.backImgResId = typedArray.getResourceId(R.styleable.VSearchView2_search2BackImg, 0);
        searchBtnStyles.recycle();
    }

    /**
     * Measures the back icon with unbounded specs before layout, which gives the width of its
     * drawable alone. Missing params are replaced with fresh (-2, -2) ones first; addView later
     * installs backButtonLp.
     */
    private int getSearchBackIconWidth() {
        RelativeLayout.LayoutParams params = (LayoutParams) backButton.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-2, -2);
        }
        backButton.setLayoutParams(params);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        backButton.measure(makeMeasureSpec, makeMeasureSpec2);
        return backButton.getMeasuredWidth();
    }

    /**
     * Changes only this view's start and end padding; top and bottom keep the values set in the
     * constructor.
     */
    private void setContentPadding(int start, int end) {
        this.setPaddingRelative(start, this.getPaddingTop(), end, this.getPaddingBottom());
    }

    /**
     * Returns the cached animator when one exists, so the two dimensions and backIconWidth are
     * captured only on first creation. Both directions share the same update logic: expand runs
     * value from 0 to 1 and collapse from 1 to 0, so collapse replays expand in reverse. Example
     * at value 0.5, contentAlpha 200 and an active margin of 40 px: the search icon keeps half its
     * start padding, the row margin is 20, the background alpha is 100 and the back icon is half
     * opaque.
     */
    private ValueAnimator createContentAnimator(boolean expand) {
        final int searchImagePadding = ResourceUtils.f(this.context, R.dimen.torviria_search2_search_image_padding_start_vos5_0);
        final int contentMarginActive = ResourceUtils.f(this.context, R.dimen.torviria_search2_content_margin_start_active_vos5_0) + backIconWidth;
        if (expand) {
            if (this.expandAnimator != null) {
                return this.expandAnimator;
            }
            this.expandAnimator = ValueAnimator.ofFloat(0, 1.0F);
            this.expandAnimator.setDuration(350L);
            this.expandAnimator.setInterpolator(expandInterpolator);
            this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The search icon's start padding shrinks from the normal dimension to 0 as
                    // value rises.
                    searchImage.setPaddingRelative((int) (searchImagePadding * (1 - value)),
                            searchImage.getPaddingTop(),
                            searchImage.getPaddingEnd(),
                            searchImage.getPaddingBottom());
                    // The row's start margin grows from 0 to the active margin plus the back icon
                    // width. setSearchContentMarginStart skips frames where the truncated int has
                    // not changed.
                    setSearchContentMarginStart((int) (contentMarginActive * value));
                    // The content background may be of any drawable type, such as the
                    // BitmapDrawable from setSearchContentBackground(Bitmap). collapseSearch and
                    // activateSearch read it the same way.
                    Drawable drawable = contentLayout.getBackground();
                    // With dynamic colors the fade uses the fraction contentAlpha*(1-value)/255;
                    // for example, contentAlpha 51 at value 0.5 gives 0.1. Otherwise the
                    // drawable's own alpha is set, giving 25 in the same case.
                    if (dynamicColorEnabled) {
                        ColorUtils.o0(drawable, ColorStateList.valueOf(ColorUtils.c(contentColor, contentAlpha * (1 - value) / 255.0F)), PorterDuff.Mode.SRC);
                    } else {
                        contentLayout.getBackground().setAlpha((int) (contentAlpha * (1 - value)));
                    }
                    // The second icon's end padding shrinks to 0, the value activateSearch sets at
                    // once.
                    if (secondImage != null) {
                        secondImage.setPaddingRelative(secondImagePaddingStart, secondImage.getPaddingTop(), (int) (secondImagePaddingEnd * (1 - value)), secondImage.getPaddingBottom());
                    }
                    // The back icon fades in with value; onExpandStart has already made it
                    // visible.
                    backButton.setAlpha(value);
                }
            });
            // The start and end hooks carry the mode-change side effects: focus and IME at the
            // start, then minimum height, searchActive and onSearchModeChanged at the end.
            this.expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onExpandStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onExpandEnd();
                }
            });

            return this.expandAnimator;
        } else {
            if (this.collapseAnimator != null) {
                return this.collapseAnimator;
            }
            this.collapseAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            this.collapseAnimator.setDuration(350L);
            this.collapseAnimator.setInterpolator(expandInterpolator);
            this.collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    searchImage.setPaddingRelative((int) (searchImagePadding * (1 - value)),
                            searchImage.getPaddingTop(),
                            searchImage.getPaddingEnd(),
                            searchImage.getPaddingBottom());
                    setSearchContentMarginStart((int) (contentMarginActive * value));
                    Drawable drawable = contentLayout.getBackground();
                    if (dynamicColorEnabled) {
                        ColorUtils.o0(drawable, ColorStateList.valueOf(ColorUtils.c(contentColor, contentAlpha * (1 - value) / 255.0F)), PorterDuff.Mode.SRC);
                    } else {
                        contentLayout.getBackground().setAlpha((int) (contentAlpha * (1 - value)));
                    }
                    if (secondImage != null) {
                        secondImage.setPaddingRelative(secondImagePaddingStart, secondImage.getPaddingTop(), (int) (secondImagePaddingEnd * (1 - value)), secondImage.getPaddingBottom());
                    }
                    // The back icon fades out here; onCollapseEnd then sets it GONE.
                    backButton.setAlpha(value);
                }
            });
            // Collapse empties the field at the start and clears searchActive only at the end.
            // While it runs, isActive stays true and isAnimating blocks new toggles.
            this.collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onCollapseStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onCollapseEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            return this.collapseAnimator;
        }
    }

    /**
     * Cached in the same way as createContentAnimator. The fade-in shows searchList at its start
     * and the fade-out hides it only at its end, so the list stays on screen while it fades. Both
     * read searchList on each frame, so a list attached after creation is still animated.
     */
    private ValueAnimator createAlphaAnimator(boolean alphaIn) {
        if (alphaIn) {
            if (this.alphaInAnimator != null) {
                return this.alphaInAnimator;
            }
            this.alphaInAnimator = ValueAnimator.ofFloat(0, 1.0F);
            this.alphaInAnimator.setDuration(250L);
            this.alphaInAnimator.setInterpolator(collapseInterpolator);
            this.alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (searchList != null) {
                        searchList.setAlpha(value);
                    }
                }
            });
            this.alphaInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (searchList != null) {
                        searchList.setVisibility(View.VISIBLE);
                    }
                }
            });

            return this.alphaInAnimator;
        } else {
            if (this.alphaOutAnimator != null) {
                return this.alphaOutAnimator;
            }
            this.alphaOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            this.alphaOutAnimator.setDuration(500L);
            this.alphaOutAnimator.setInterpolator(collapseInterpolator);
            this.alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (searchList != null) {
                        searchList.setAlpha(value);
                    }
                }
            });
            this.alphaOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (searchList != null) {
                        searchList.setVisibility(View.GONE);
                    }
                }
            });

            return this.alphaOutAnimator;
        }
    }

    /**
     * Switches to active mode at once and asks for the IME; the text watcher's path passes false
     * instead.
     */
    public void expandSearch() {
        activateSearch(true);
    }

    /**
     * Returns to the resting mode at once, without animation, reversing the changes made by
     * activateSearch. It runs whether or not search is currently active.
     */
    public void collapseSearch() {
        // Without isVos6Style the search icon is hidden while active and shown again here; with
        // it, the icon stays and only its start padding is restored.
        if (!isVos6Style) {
            searchImage.setVisibility(View.VISIBLE);
        } else {
            searchImage.setPaddingRelative(ResourceUtils.f(context, R.dimen.torviria_search2_search_image_padding_start_vos5_0), searchImage.getPaddingTop(), searchImage.getPaddingEnd(), searchImage.getPaddingBottom());
        }
        int horizontalPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_normal_vos5_0);
        int endPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_end_normal_vos5_0);
        // Start and end padding become equal only when both landscape flags are set and the
        // current orientation is landscape; one dimension then serves both sides.
        if (useLandStyleWhenLandscape && isVos6Style && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_end_landscape_vos6_0);
            endPadding = horizontalPadding;
        }
        setContentPadding(horizontalPadding, endPadding);
        // The collapsed margin keeps room for the back icon only when that icon stays visible.
        if (showBackImg) {
            setSearchContentMarginStart(ResourceUtils.f(context, R.dimen.torviria_search2_content_margin_start_normal_vos5_0) + backIconWidth);
        } else {
            setSearchContentMarginStart(0);
        }
        this.contentLayout.setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search2_content_minHeight_normal_vos5_0));
        // The field stops taking focus while collapsed, so taps on it go to clickListener.
        this.editText.setFocusable(false);
        if (firstImage != null) {
            ImageView s = firstImage;
            s.setVisibility(View.VISIBLE);
        }
        if (secondImage != null) {
            ImageView w = secondImage;
            w.setVisibility(View.VISIBLE);
        }
        if (secondImage != null) {
            secondImage.setPaddingRelative(secondImagePaddingStart, secondImage.getPaddingTop(), secondImagePaddingEnd, secondImage.getPaddingBottom());
        }
        // Emptying the text below triggers the text watcher, which hides the clear icon and sends
        // onTextChanged2 with an empty string.
        searchActive = false;
        editText.setText("");
        setImeVisibility(false);

        // Restores the resting background: the full contentColor when dynamic colors are on,
        // otherwise the stored contentAlpha.
        Drawable back = contentLayout.getBackground();
        if (dynamicColorEnabled) {
            ColorUtils.o0(back, ColorStateList.valueOf(contentColor), PorterDuff.Mode.SRC);
        } else {
            back.setAlpha(contentAlpha);
        }
        backButton.setVisibility(showBackImg ? View.VISIBLE : View.GONE);
        if (searchList != null) {
            searchList.setVisibility(View.GONE);
        }
        if (searchListener != null) {
            searchListener.onSearchModeChanged(false);
        }
        ColorUtils.j0(categoryButton, View.GONE);
    }

    /**
     * Does nothing when the tint's default color already equals contentColor. Otherwise the result
     * of ColorUtils.o0 replaces the row background, and contentColor and contentAlpha follow the
     * tint; for example, a tint of 0x33FFFFFF gives contentAlpha 51. With cache true the result
     * also becomes the resting contentBackground. The dynamic callbacks pass false, so
     * setViewDefaultColor can still reinstall the original.
     */
    private void updateContentTint(ColorStateList tint, PorterDuff.Mode mode, boolean cache) {
        if (tint == null || tint.getDefaultColor() != contentColor) {
            Drawable tinted = ColorUtils.o0(contentLayout.getBackground(), tint, mode);
            contentLayout.setBackground(tinted);
            if (cache) {
                contentBackground = tinted;
            }

            contentColor = (tint == null) ? contentColor : tint.getDefaultColor();
            contentAlpha = Color.alpha((tint != null) ? tint.getDefaultColor() : contentColor);
        }
    }

    /**
     * Hiding uses the field's window token. Showing happens only when the input method manager
     * reports the field as active, so a show request made before that does nothing.
     */
    private void setImeVisibility(boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!visible) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            return;
        }
        if (imm.isActive(editText)) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Hides the back icon unconditionally. This matches the instant collapse because the animated
     * path is chosen only when showBackImg is false.
     */
    private void onCollapseEnd() {
        this.backButton.setVisibility(GONE);
        this.contentLayout.setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search2_content_minHeight_normal_vos5_0));
        searchActive = false;
        if (this.searchListener != null) {
            this.searchListener.onSearchModeChanged(false);
        }
    }

    /**
     * Empties the field, makes it unfocusable and hides the IME before the row animates back.
     */
    private void onCollapseStart() {
        this.clearSearchEdit();
        if (this.searchListener != null) {
            this.searchListener.onInputStateChanged(false);
        }
    }

    /**
     * searchActive turns true only here, so isActive() is still false while the expand animation
     * runs; isAnimating keeps taps from starting a second switch in that time.
     */
    private void onExpandEnd() {
        this.contentLayout.setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search2_content_minHeight_active_vos5_0));
        searchActive = true;
        if (this.searchListener != null) {
            this.searchListener.onSearchModeChanged(true);
        }
    }

    /**
     * Focuses the field and shows the IME; the back icon becomes visible while the update listener
     * holds its alpha at the current value, so it fades in.
     */
    private void onExpandStart() {
        this.focusEdit();
        this.backButton.setVisibility(View.VISIBLE);
        if (this.searchListener != null) {
            this.searchListener.onInputStateChanged(true);
        }
    }

    /**
     * Ends editing after the IME search action while staying in active mode; only focus and the
     * keyboard are dropped.
     */
    private void onEditorDone() {
        setImeVisibility(false);
        editText.clearFocus();
        if (searchListener != null) {
            searchListener.onFocusLost();
        }
    }

    /**
     * Builds the category button with fixed colors and dp sizes and places it right after the
     * search icon. It is passed to ColorUtils.j0 with GONE here, and again in clearSearchText and
     * collapseSearch. followSystemFillet is read only at this point, so later
     * setFollowSystemFillet calls do not reach the button.
     */
    private void setupCategoryButton() {
        this.categoryButton = new VButton(this.context, null, 0, com.torviria.widget.button.R.style.VButton_S);
        this.categoryButton.setId(R.id.vigour_search_category_btn);
        categoryButton.setDrawType(3);
        categoryButton.setFillColor(ResourceUtils.d(context, R.color.torviria_vsearchview_2_category_button_fill_color_vos6_0));
        categoryButton.setTextColor(ResourceUtils.d(context, R.color.torviria_vsearchview_2_category_button_text_color_vos6_0));
        int width = DpUtils.a(32);
        categoryButton.setMinWidth(width);
        categoryButton.setMinHeight(DpUtils.a(28));
        categoryButton.setFollowColor(false);
        categoryButton.setFollowFillet(followSystemFillet);
        categoryButton.setButtonIconMargin(DpUtils.a(4));
        categoryButton.setIconSize(DpUtils.a(16));
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(DpUtils.a(15));
        contentLayout.addView(this.categoryButton, lp);
        ColorUtils.j0(categoryButton, View.GONE);
    }

    private void setupSearchImage(TypedArray typedArray) {
        Drawable drawable;
        this.searchImage = new ImageView(this.context);
        if (useLightStyle) {
            drawable = ResourceUtils.h(context, ResIdUtils.c(context, "vigour_list_search_icon_light", "drawable", "vivo"));
        } else {
            drawable = typedArray.getDrawable(R.styleable.VSearchView2_searchImg);
        }
        if (drawable != null) {
            // Turns off auto-mirroring so the icon is not flipped in right-to-left layouts.
            drawable.setAutoMirrored(false);
        }
        setIndicatorDrawable(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");

        this.searchImage.setId(R.id.vigour_search_indicator_image);
        this.searchImage.setOnClickListener(this.clickListener);
        this.searchImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Reads back what setIndicatorDrawable applied, which is null when the attribute is
        // missing.
        this.searchImageDrawable = this.searchImage.getDrawable();
        int paddingStart = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_searchIconPaddingStart, 0);
        int paddingEnd = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_searchIconPaddingEnd, 0);
        this.searchImage.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLp.gravity = Gravity.CENTER_VERTICAL;
        ColorUtils.B(searchImage);
        this.contentLayout.addView(this.searchImage, imageLp);
    }

    /**
     * The field is capped at 255 characters and has no background of its own. A zero width with
     * weight 1 makes it take the row width left over by the icons.
     */
    private void setupSearchEdit(TypedArray typedArray) {
        this.editText =
                new EditText(this.context, null, R.attr.searchViewEditStyle);
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        this.editText.setBackground(null);
        this.editText.setId(R.id.vigour_search_edit);
        // The watcher is attached here and listenerRemoved starts false, so the first
        // onAttachedToWindow does not add it again.
        this.editText.addTextChangedListener(this.textWatcher);
        this.listenerRemoved = false;

        if (!this.useLightStyle) {
            if (typedArray.hasValue(R.styleable.VSearchView2_queryHint)) {
                setSearchHint(typedArray.getText(R.styleable.VSearchView2_queryHint).toString());
            }
            // This accent becomes the default cursor and handle tint that setViewDefaultColor
            // restores.
            int accent = VThemeIconUtils.o(context);
            this.editTintList = ColorStateList.valueOf(accent);
        }
        this.editText.setOnClickListener(this.clickListener);
        this.editText.setOnLongClickListener(this.longClickListener);
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action ends editing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onEditorDone();
                }
                return handled;
            }
        });

        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        editLp.weight = 1;
        editLp.gravity = Gravity.CENTER_VERTICAL;
        this.contentLayout.addView(this.editText, editLp);
    }

    private void setupSearchButton(TypedArray typedArray) {
    }

    /**
     * The clear icon starts GONE and the text watcher toggles it. Its content description is
     * looked up by name among the platform's own strings.
     */
    private void setupSearchClearButton(TypedArray typedArray) {
        Drawable clearDrawable;
        this.clearImage = new ImageView(this.context);
        if (this.useLightStyle) {
            clearDrawable = ResourceUtils.h(this.context, ResIdUtils.c(this.context, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
        } else {
            clearDrawable = typedArray.getDrawable(R.styleable.VSearchView2_clearImg);
        }
        setClearDrawable(clearDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");

        this.clearImage.setId(R.id.vigour_search_clear_image);
        this.clearDrawable = this.clearImage.getDrawable();
        int paddingStart = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_clearIconPaddingStart, 0);
        int paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_clearIconPaddingEnd, 0);
        this.clearImage.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        this.clearImage.setOnClickListener(this.clickListener);
        this.clearImage.setVisibility(View.GONE);
        // getIdentifier returns 0 when the name is not found.
        int clearResId = this.context.getResources().getIdentifier("searchview_description_clear", "string", "android");
        this.clearImage.setContentDescription(ResourceUtils.p(this.context, clearResId));

        LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearLp.gravity = Gravity.CENTER_VERTICAL;
        ColorUtils.B(clearImage);
        this.contentLayout.addView(this.clearImage, clearLp);
    }

    /**
     * Creates the icon once; later calls do nothing. The view is assigned before
     * setFirstImageDrawable runs, so that method's null check does not call back into here. The
     * icon is appended at the current end of the row.
     */
    private void setupSearchFirstImage(Drawable drawable) {
        if (this.firstImage == null) {
            this.firstImage = new ImageView(this.context);
            if (drawable != null) {
                this.firstDrawable = drawable;
                setFirstImageDrawable(this.firstDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            }
            this.firstImage.setId(R.id.vigour_search_first_image);
            this.firstImage.setPaddingRelative(this.firstImagePaddingStart, this.firstImage.getPaddingTop(), this.firstImagePaddingEnd, this.firstImage.getPaddingBottom());
            this.firstImage.setOnClickListener(this.clickListener);
            LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clearLp.gravity = Gravity.CENTER_VERTICAL;
            ColorUtils.B(firstImage);
            this.contentLayout.addView(this.firstImage, clearLp);
        }
    }

    /**
     * One listener serves every child; the branch is chosen by comparing the clicked view's
     * identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == editText || v == searchImage) {
                toggleSearchMode();
            } else if (v == clearImage) {
                clearSearchText();
            } else if (v == firstImage) {
                // A first icon marked invisible ignores clicks even when a listener is set.
                if (firstImageVisible && firstClickListener != null) {
                    firstClickListener.onClick(firstImage);
                }
            } else if (v == secondImage) {
                if (secondImageVisible && secondClickListener != null) {
                    secondClickListener.onClick(secondImage);
                }
            } else if (v == backButton && searchListener != null) {
                searchListener.onBackClicked();
                if (!toggleBlocked && isActive()) {
                    if (!isAnimating()) {
                        if (isVos6Style && !showBackImg) {
                            startCollapseAnimation();
                        } else {
                            collapseSearch();
                        }
                    }
                }
            }
        }
    };

    private final OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only the field's long press is forwarded, and the listener's result decides whether
            // it is consumed; with no listener it is not consumed.
            return (searchListener != null && v == editText) && searchListener.onEditLongClick();
        }
    };

    /**
     * Puts the view straight into its final active state: active padding, row margin past the back
     * icon, transparent background, visible back icon, focused field and shown list. The text
     * watcher passes showIme false when typing starts in collapsed mode.
     */
    private void activateSearch(boolean showIme) {
        if (!isVos6Style) {
            searchImage.setVisibility(View.GONE);
        } else {
            searchImage.setPaddingRelative(ResourceUtils.f(context, R.dimen.torviria_search2_search_image_padding_start_active_vos5_0), searchImage.getPaddingTop(), searchImage.getPaddingEnd(), searchImage.getPaddingBottom());
        }
        int horizontalPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_active_vos5_0);
        int endPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_end_active_vos5_0);
        if (useLandStyleWhenLandscape && isVos6Style && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_end_landscape_vos6_0);
            endPadding = horizontalPadding;
        }
        setContentPadding(horizontalPadding, endPadding);
        setSearchContentMarginStart(ResourceUtils.f(context, R.dimen.torviria_search2_content_margin_start_active_vos5_0) + backIconWidth);
        this.contentLayout.setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search2_content_minHeight_active_vos5_0));
        // The background becomes fully transparent, the same end state the expand animation
        // reaches at value 1.
        Drawable gradient = this.contentLayout.getBackground();
        if (this.dynamicColorEnabled) {
            ColorUtils.o0(gradient, ColorStateList.valueOf(ColorUtils.c(contentColor, 0)), PorterDuff.Mode.SRC);
        } else {
            gradient.setAlpha(0);
        }
        this.backButton.setVisibility(View.VISIBLE);
        if (secondImage != null) {
            // The second icon's end padding goes to 0, matching the end of the expand animation.
            secondImage.setPaddingRelative(secondImagePaddingStart, secondImage.getPaddingTop(), 0, secondImage.getPaddingBottom());
        }
        searchActive = true;
        // Focusability must be restored before requestFocus, because collapsing made the field
        // unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        this.setImeVisibility(showIme);

        if (this.searchList != null) {
            this.searchList.setVisibility(View.VISIBLE);
        }
        if (searchListener != null) {
            searchListener.onSearchModeChanged(true);
        }
    }

    /**
     * Builds the row and installs the attribute background. contentAlpha is taken from that
     * background here, so the attribute must supply a drawable. The start margin is applied only
     * when showBackImg is set, which setupBackIcon must already have done.
     */
    private void setupSearchContent(TypedArray typedArray) {
        this.contentLayout = new SearchContentLayout(this.context);
        int minContentHeight = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_search2ContentMinHeight, 0);
        this.contentLayout.setMinimumHeight(minContentHeight);
        this.contentLayout.setPaddingRelative(this.contentLayout.getPaddingStart(),
                ResourceUtils.f(this.context, R.dimen.torviria_search2_content_padding_top_normal_vos5_0),
                this.contentLayout.getPaddingEnd(),
                ResourceUtils.f(this.context, R.dimen.torviria_search2_content_padding_bottom_normal_vos5_0));
        // 设置搜索内容背景
        this.contentBackground = typedArray.getDrawable(R.styleable.VSearchView2_searchContentBackground);
        this.contentAlpha = this.contentBackground.getAlpha();
        this.contentLayout.setId(R.id.vigour_search_content);
        this.contentLayout.setBackground(this.contentBackground);
        // Radius that updateCornerRadius applies when the view does not follow the system fillet.
        defaultCornerRadius = ResourceUtils.f(context, R.dimen.torviria_search2_content_corner_radius_default_vos5_0);
        LayoutParams contentLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showBackImg) {
            contentMarginStart = ResourceUtils.f(context, R.dimen.torviria_search2_content_margin_start_normal_vos5_0) + backIconWidth;
            contentLp.setMarginStart(contentMarginStart);
        }
        // Centred vertically like the back icon, so the two line up.
        contentLp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(this.contentLayout, contentLp);
    }

    /**
     * Acts only on a VectorDrawable with a non-empty path name, and only when both DensityUtils.g
     * and RomUtils.a return true. It maps that name to the indicator high-text color and hands the
     * map to VectorTintUtils.e. Any other drawable, or a null or empty name, is left untouched.
     */
    private void tintDrawable(Drawable drawable, String string) {
        if (DensityUtils.g(this.context) && RomUtils.a(this.context) && drawable instanceof VectorDrawable && !TextUtils.isEmpty(string)) {
            HashMap<String, Integer> replaceColorMap = new HashMap<>();
            replaceColorMap.put(string, ResourceUtils.d(this.context,
                    R.color.torviria_vsearchview_indicator_high_text_color_vos6_0));
            VectorTintUtils.e(drawable, replaceColorMap);
        }
    }

    // 设置左侧返回按钮
    private void setupBackIcon(TypedArray typedArray) {
        // showBackImg is read first because setupSearchContent and the mode switches depend on it.
        showBackImg = typedArray.getBoolean(R.styleable.VSearchView2_showSearch2BackImg, false);
        backButton = new ImageView(context);
        backButton.setImageDrawable(typedArray.getDrawable(R.styleable.VSearchView2_search2BackImg));
        backButton.setId(R.id.torviria_vsearch_back_img);
        backButton.setOnClickListener(clickListener);
        // Measured before addView, so the width comes from the drawable alone.
        backIconWidth = getSearchBackIconWidth();

        String resName = "accessibility_system_action_back_label";
        int resId = context.getResources().getIdentifier(resName, "string", "android");
        backButton.setContentDescription(ResourceUtils.p(context, resId));

        RelativeLayout.LayoutParams backButtonLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
        ColorUtils.B(backButton);
        backButton.setVisibility(showBackImg ? VISIBLE : GONE);
        // Without isVos6Style, a visible back icon also widens this view's start padding to the
        // active value.
        if (showBackImg && !isVos6Style) {
            this.setPaddingRelative(ResourceUtils.f(this.context, R.dimen.torviria_search2_padding_start_active_vos5_0), this.getPaddingTop(),
                    this.getPaddingEnd(), this.getPaddingBottom());
        }
        addView(backButton, backButtonLp);
    }

    public ImageView getSearchBackBtn() {
        return this.backButton;
    }

    public EditText getSearchEdit() {
        return editText;
    }

    @Deprecated
    public EditText getSearchEditor() {
        return editText;
    }

    /**
     * Always returns null, so callers must handle a missing button.
     */
    public Button getSearchButton() {
        return null;
    }

    public void setSearchButtonText(CharSequence text) {
    }

    public void setSearchButtonText(int i) {
        // Resolves the string resource and delegates to the CharSequence overload.
        setSearchButtonText(ResourceUtils.p(context, i));
    }

    public String getSearchText() {
        return this.editText.getText().toString();
    }

    /**
     * Creates the first icon on demand, so this may be called before any first icon exists.
     */
    public void setFirstImageDrawable(Drawable drawable, String str) {
        firstDrawable = drawable;
        if (firstImage == null) {
            setupSearchFirstImage(firstDrawable);
        }
        tintDrawable(firstDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
        firstImage.setImageDrawable(drawable);
    }

    /**
     * Builds the second icon without a drawable when needed, then tints the drawable with the
     * given path name and sets it.
     */
    public void setSecondImageDrawable(Drawable drawable, String str) {
        secondDrawable = drawable;
        if (secondImage == null) {
            setupSearchSecondImage(null);
        }
        tintDrawable(secondDrawable, str);
        secondImage.setImageDrawable(drawable);
    }

    /**
     * The search icon must already exist; the constructor creates it before any caller can reach
     * this method.
     */
    public void setIndicatorDrawable(Drawable drawable, String str) {
        searchImageDrawable = drawable;
        tintDrawable(drawable, str);
        searchImage.setImageDrawable(drawable);
    }

    public void setClearDrawable(Drawable drawable, String str) {
        clearDrawable = drawable;
        tintDrawable(clearDrawable, str);
        clearImage.setImageDrawable(drawable);
    }

    public void setSearchTextColor(int i) {
        editText.setTextColor(i);
    }

    public void setSearchHintTextColor(int i) {
        editText.setHintTextColor(i);
    }

    public void setSearchButtonTextColor(ColorStateList colorStateList) {
        searchButtonTextColor = colorStateList.getDefaultColor();
    }

    /**
     * A null path name makes tintDrawable leave the drawable untinted.
     */
    public void setClearIcon(Drawable drawable) {
        setClearDrawable(drawable, null);
    }

    /**
     * Propagates the state to the field, the row, the search icon and whichever optional icons
     * exist. The row's disabled look comes from SearchContentLayout.onDraw.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        contentLayout.setEnabled(enabled);
        searchImage.setEnabled(enabled);
        if (firstImage != null) {
            firstImage.setEnabled(enabled);
        }
        if (secondImage != null) {
            secondImage.setEnabled(enabled);
        }
    }


    public void setSearchHint(String searchHint) {
        this.editText.setHint(searchHint);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Places the caret at the end: "abc" selects index 3, and null or empty selects 0. The text
     * watcher runs, so non-empty text activates search without the IME.
     */
    public void setSearchText(CharSequence charSequence) {
        this.editText.setText(charSequence);
        this.editText.setSelection(TextUtils.isEmpty(charSequence) ? 0 : charSequence.length());
    }

    /**
     * Colors are recomputed only on a real change.
     */
    public void setFollowSystemColor(boolean isFollow) {
        if (this.followSystemColor != isFollow) {
            this.followSystemColor = isFollow;
            this.refreshSystemColor();
        }
    }

    /**
     * Turning the flag off reapplies the default radius; turning it on changes nothing in this
     * view.
     */
    public void setFollowSystemFillet(boolean isFollow) {
        if (this.followSystemFillet != isFollow) {
            this.followSystemFillet = isFollow;
            this.updateCornerRadius();
        }
    }

    @Deprecated
    public void setFollowSystemRadius(boolean isFollow) {
        this.setFollowSystemFillet(isFollow);
    }

    public void setFontScaleLevel(int scaleLevel) {
        AlertDialogBuilder.h(this.context, this.editText, scaleLevel);
    }

    public void setSearchButtonVisibility(boolean isVisible) {
        if (!isVisible && this.contentMarginEnd == 0) {
            ((LayoutParams) this.contentLayout.getLayoutParams()).setMarginStart(0);
        }
    }

    /**
     * Skipping equal values avoids a relayout on every animation frame whose truncated margin did
     * not change.
     */
    public void setSearchContentMarginEnd(int margin) {
        if (this.contentMarginEnd == margin) return;
        this.contentMarginEnd = margin;
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.setMarginEnd(margin);
        this.contentLayout.setLayoutParams(params);
    }

    public void setSearchContentMarginStart(int margin) {
        if (this.contentMarginStart == margin) return;
        this.contentMarginStart = margin;
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.setMarginStart(margin);
        this.contentLayout.setLayoutParams(params);
    }

    /**
     * Each background overload keeps contentBackground and contentAlpha in step with the row,
     * because collapse and the animations restore from them.
     */
    public void setSearchContentBackground(Drawable drawable) {
        contentLayout.setBackground(drawable);
        contentBackground = drawable;
        contentAlpha = drawable.getAlpha();
    }

    public void setSearchContentBackground(int drawableResId) {
        // The drawable is read back from the row after the row has inflated the resource.
        contentLayout.setBackgroundResource(drawableResId);
        contentBackground = contentLayout.getBackground();
        contentAlpha = contentBackground.getAlpha();
    }

    public void setSearchContentBackground(Bitmap bitmap) {
        contentBackground = new BitmapDrawable(bitmap);
        contentLayout.setBackground(contentBackground);
        contentAlpha = contentBackground.getAlpha();
    }

    /**
     * Drawn only while the row is disabled, on top of its regular background.
     */
    public void setSearchContentDisableBackground(Drawable drawable) {
        this.disableBackground = drawable;
    }

    public void setSearchContentDisableBackground(Bitmap bitmap) {
        this.disableBackground = new BitmapDrawable(bitmap);
    }

    public void setSearchFirstIcon(Drawable drawable) {
        setFirstImageDrawable(drawable, null);
    }

    public void setSearchFirstIconContentDescription(String description) {
        // Null or empty descriptions are ignored; otherwise the icon is created on demand.
        if (description == null || description.isEmpty()) return;
        if (this.firstImage == null) {
            setupSearchFirstImage(null);
        }
        this.firstImage.setContentDescription(description);
    }

    public void setSearchFirstIconOnClickListener(OnClickListener listener) {
        this.firstClickListener = listener;
    }

    /**
     * Records the flag used to gate clicks and creates the icon if needed. The text watcher and
     * collapseSearch still set the view's visibility directly.
     */
    public void setSearchFirstImageVisible(boolean isVisible) {
        this.firstImageVisible = isVisible;
        if (firstImage == null) {
            this.setupSearchFirstImage(null);
        }
        this.firstImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSearchIndicatorIcon(Drawable drawable) {
        setIndicatorDrawable(drawable, null);
    }

    /**
     * The list gets the stored result background immediately, so a null list is not accepted.
     */
    public void setSearchList(View searchList) {
        this.searchList = searchList;
        searchList.setBackground(this.resultBackground);
    }

    /**
     * Stored for a list attached later, and applied now if one is already attached.
     */
    public void setSearchResultBackground(Drawable drawable) {
        resultBackground = drawable;
        if (searchList != null) {
            searchList.setBackground(resultBackground);
        }
    }

    public void setSearchSecondIcon(Drawable drawable) {
        setSecondImageDrawable(drawable, null);
    }

    public void setSearchSecondIconContentDescription(String description) {
        if (description == null || description.isEmpty()) {
            return;
        }
        if (secondImage == null) {
            setupSearchSecondImage(null);
        }
        secondImage.setContentDescription(description);
    }

    public void setSearchSecondIconOnClickListener(OnClickListener listener) {
        this.secondClickListener = listener;
    }

    public void setSearchSecondImageVisible(boolean isVisible) {
        this.secondImageVisible = isVisible;
        if (secondImage == null) {
            this.setupSearchSecondImage(null);
        }
        this.secondImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // 设置默认颜色
    @Override
    public void setViewDefaultColor() {
        // 搜索框文字
        setSearchTextColor(ResourceUtils.d(context, editTextColorResId));
        // 搜索框hint
        setSearchHintTextColor(ResourceUtils.d(context, hintColorResId));
        // 光标等
        updateEditTint(editTintList, PorterDuff.Mode.SRC_IN, false);
        // 非搜索模式下添加默认背景
        if (!searchActive) {
            // Only while collapsed is the saved resting background reinstalled and contentAlpha
            // refreshed from it, which undoes the uncached tint from the dynamic callbacks.
            contentLayout.setBackground(contentBackground);
            contentAlpha = contentBackground.getAlpha();
        }
        // Later fades go back to Drawable.setAlpha.
        dynamicColorEnabled = false;
    }

    /**
     * Plays the content animator and the list fade together in a new AnimatorSet, while reusing
     * the animators themselves. The callers inside this class check isActive and isAnimating
     * first; this public method does not.
     */
    public void startCollapseAnimation() {
        collapseAnimator = createContentAnimator(false);
        alphaOutAnimator = createAlphaAnimator(false);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(collapseAnimator, alphaOutAnimator);
        set.start();
    }

    /**
     * Expanding counterpart, with the same reuse and without the same checks.
     */
    public void startExpandAnimation() {
        expandAnimator = createContentAnimator(true);
        alphaInAnimator = createAlphaAnimator(true);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(expandAnimator, alphaInAnimator);
        set.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the watcher removed on detach; the flag prevents a duplicate on the first
        // attach.
        if (editText != null && listenerRemoved) {
            editText.addTextChangedListener(this.textWatcher);
            listenerRemoved = false;
            if (DebugLog.b) {
                DebugLog.b("VSearchView2Ex", "onAttachedToWindow");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When key code 4 arrives with action 1 while search is active, the event is consumed and
        // replayed as a back icon click, so it follows the same collapse rules. All other events
        // are dispatched normally.
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            if (searchActive) {
                backButton.callOnClick();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is tracked only when isVos6Style and the landscape flag are both set. The
        // minimum height and side padding are reset to the resting values for the new orientation,
        // and the active or collapsed state is left as it is.
        if (isVos6Style && useLandStyleWhenLandscape) {
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search_view_min_height_landscape_vos6_0));
                    int horizontalPadding = ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_end_landscape_vos6_0);
                    setContentPadding(horizontalPadding, horizontalPadding);
                } else {
                    setMinimumHeight(ResourceUtils.f(context, R.dimen.torviria_search_view_min_height_vos5_0));
                    setContentPadding(ResourceUtils.f(context, R.dimen.torviria_search2_padding_start_normal_vos5_0), ResourceUtils.f(context, R.dimen.torviria_search2_padding_end_normal_vos5_0));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.editText != null) {
            // A detached view stops reacting to text changes until onAttachedToWindow adds the
            // watcher back.
            this.editText.removeTextChangedListener(this.textWatcher);
            this.listenerRemoved = true;
            if (DebugLog.b) {
                DebugLog.b("VSearchView2Ex", "onDetachedFromWindow");
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int newVisibility) {
        super.onWindowVisibilityChanged(newVisibility);
        // Each time the window becomes visible, system colors and corner radius are reapplied, so
        // changes made while it was hidden are picked up.
        if (newVisibility == VISIBLE) {
            this.refreshSystemColor();
            this.updateCornerRadius();
        }
    }

    private void refreshSystemColor() {
        // Passes the follow flag and this view to VThemeIconUtils.v.
        VThemeIconUtils.v(this.context, this.followSystemColor, this);
    }

    /**
     * Each selection handle that exists is passed through ColorUtils.o0 and set back on the field;
     * missing handles are skipped.
     */
    private void tintSelectHandles(ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable textSelectHandleLeft = this.editText.getTextSelectHandleLeft();
        Drawable textSelectHandleRight = this.editText.getTextSelectHandleRight();
        Drawable textSelectHandle = this.editText.getTextSelectHandle();
        if (textSelectHandleLeft != null) {
            textSelectHandleLeft = ColorUtils.o0(textSelectHandleLeft, colorStateList, mode);
            this.editText.setTextSelectHandleLeft(textSelectHandleLeft);
        }
        if (textSelectHandleRight != null) {
            textSelectHandleRight = ColorUtils.o0(textSelectHandleRight, colorStateList, mode);
            this.editText.setTextSelectHandleRight(textSelectHandleRight);
        }
        if (textSelectHandle != null) {
            textSelectHandle = ColorUtils.o0(textSelectHandle, colorStateList, mode);
            this.editText.setTextSelectHandle(textSelectHandle);
        }
    }

    /**
     * Empties the field but keeps search active and asks for the IME, so the user can type again
     * at once. The text watcher also fires for the emptied text.
     */
    private void clearSearchText() {
        this.editText.setText("");
        this.setImeVisibility(true);
        this.clearImage.setVisibility(View.GONE);
        ColorUtils.j0(categoryButton, View.GONE);
        this.clearSuppressed = false;
        if (this.searchListener != null) {
            this.searchListener.onClearClicked();
        }
    }

    /**
     * Expands only from the collapsed, idle state: animated when isVos6Style is true and there is
     * no back icon, otherwise at once. onSearchButtonClicked is sent whenever a listener is set,
     * including for taps while search is already active.
     */
    private void toggleSearchMode() {
        if (!isActive()) {
            if (!isAnimating()) {
                if (isVos6Style && !showBackImg) {
                    startExpandAnimation();
                } else {
                    expandSearch();
                }

            }
        }
        if (this.searchListener != null) {
            this.searchListener.onSearchButtonClicked();
        }
    }

    private void focusEdit() {
        // Same focus steps as activateSearch, followed by a request to show the IME.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        this.setImeVisibility(true);
    }

    /**
     * Does nothing when the default color equals the last applied editTintColor. Otherwise the
     * cursor and handles go through ColorUtils.o0, and the highlight comes from ColorUtils.b with
     * 0.35f. With cache true the list also becomes the default editTintList.
     */
    private void updateEditTint(ColorStateList res, PorterDuff.Mode mode, boolean cache) {
        if (res == null || res.getDefaultColor() != editTintColor) {
            Drawable handle = this.editText.getTextCursorDrawable();
            this.editText.setTextCursorDrawable(ColorUtils.o0(handle, res, mode));
            this.tintSelectHandles(res, PorterDuff.Mode.SRC_IN);
            this.editText.setHighlightColor(ColorUtils.b(res.getDefaultColor(), 0.35f));
            if (cache) {
                this.editTintList = res;
            }

            this.editTintColor = res.getDefaultColor();
        }
    }

    /**
     * Second-icon counterpart of setupSearchFirstImage; the icon is appended at the row's end when
     * it is created.
     */
    private void setupSearchSecondImage(Drawable drawable) {
        if (this.secondImage == null) {
            this.secondImage = new ImageView(this.context);
            if (drawable != null) {
                this.secondDrawable = drawable;
                this.setSecondImageDrawable(this.secondDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            }
            this.secondImage.setId(R.id.vigour_search_second_image);
            this.secondImage.setPaddingRelative(this.secondImagePaddingStart, this.secondImage.getPaddingTop(), this.secondImagePaddingEnd, this.secondImage.getPaddingBottom());
            this.secondImage.setOnClickListener(this.clickListener);
            LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clearLp.gravity = Gravity.CENTER_VERTICAL;
            ColorUtils.B(secondImage);
            this.contentLayout.addView(this.secondImage, clearLp);
        }
    }

    private void updateCornerRadius() {
        // Following the system fillet leaves the radius untouched here.
        if (!followSystemFillet) {
            setContentCornerRadius(defaultCornerRadius);
        }
    }

    /**
     * True in active mode. The instant switches set it immediately; the animated ones set it only
     * when the animation ends.
     */
    private boolean searchActive;

    public boolean isActive() {
        return searchActive;
    }

    /**
     * Used when a collapse animation starts: empties the field, makes it unfocusable and hides the
     * IME.
     */
    private void clearSearchEdit() {
        editText.setText("");
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        setImeVisibility(false);
    }

    private boolean isAnimating() {
        // True while any of the four cached animators has started and not yet ended; animators not
        // built yet count as idle.
        return (expandAnimator != null && expandAnimator.isStarted())
                || (collapseAnimator != null && collapseAnimator.isStarted())
                || (alphaInAnimator != null && alphaInAnimator.isStarted())
                || (alphaOutAnimator != null && alphaOutAnimator.isStarted());
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches compare against the clear icon's current visibility, so each runs only
            // on the transition between empty and non-empty text.
            boolean isEmpty = TextUtils.isEmpty(s);
            int suffixVisible = clearImage.getVisibility();

            // Text emptied while the clear icon shows: the clear icon gives way to the optional
            // icons.
            if (isEmpty && suffixVisible != GONE && !clearSuppressed) {
                clearImage.setVisibility(GONE);
                if (firstImage != null) {
                    firstImage.setVisibility(View.VISIBLE);
                }
                if (secondImage != null) {
                    secondImage.setVisibility(View.VISIBLE);
                }
            } else if (!isEmpty && suffixVisible == GONE) {
                if (firstImage != null) {
                    firstImage.setVisibility(View.GONE);
                }
                if (secondImage != null) {
                    secondImage.setVisibility(View.GONE);
                }
                clearImage.setVisibility(View.VISIBLE);
                if (!isActive()) {
                    activateSearch(false);
                }
            }

            // Every change is forwarded, including programmatic ones.
            onQueryChanged(s.toString());
            if (searchListener != null) {
                searchListener.onTextChanged2(s.toString());
            }
        }
    };

    private void onQueryChanged(String string) {

    }

    /**
     * Sets the radius only on a GradientDrawable background, but records the value in any case;
     * the same value is not applied again until a different one is requested.
     */
    private void setContentCornerRadius(int cornerRadius) {
        if (cornerRadius == this.cornerRadius) return;

        Drawable drawable = contentLayout.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
        }
        this.cornerRadius = cornerRadius;
    }

    /**
     * Row container that, while disabled, draws disableBackground over its own drawing area using
     * the shared tmpRect.
     */
    private class SearchContentLayout extends LinearLayout {
        SearchContentLayout(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!isEnabled()) {
                getDrawingRect(tmpRect);
                if (disableBackground != null) {
                    disableBackground.setBounds(tmpRect);
                    disableBackground.draw(canvas);
                }
            }
        }
    }

    @Override
    public void setMyDynamicColor() {
        int primaryText = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.D);
        setSearchTextColor(primaryText);
        int hintDynamic = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.J);
        setSearchHintTextColor(hintDynamic);
        int iconDynamic = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.M);
        if (iconDynamic != contentColor && !isActive()) {
            ColorStateList tint = ColorStateList.valueOf(iconDynamic);
            updateContentTint(tint, PorterDuff.Mode.SRC, false);
        }
        // 光标等
        int editHighlight = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
        ColorStateList editTint = ColorStateList.valueOf(editHighlight);
        this.updateEditTint(editTint, PorterDuff.Mode.SRC_IN, false);
        dynamicColorEnabled = true;
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int primaryText = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.L);
        setSearchTextColor(primaryText);
        int hintDynamic = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.H);
        setSearchHintTextColor(hintDynamic);
        int iconDynamic = ColorUtils.c(primaryText, 0.2f);
        if (iconDynamic != contentColor && !isActive()) {
            ColorStateList tint = ColorStateList.valueOf(iconDynamic);
            updateContentTint(tint, PorterDuff.Mode.SRC, false);
        }
        // 光标等
        int editHighlight = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
        ColorStateList editTint = ColorStateList.valueOf(editHighlight);
        this.updateEditTint(editTint, PorterDuff.Mode.SRC_IN, false);
        dynamicColorEnabled = true;
    }
}
