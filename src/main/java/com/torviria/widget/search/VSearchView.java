/*
 * Implements a search bar that either builds its own row of views or forwards calls to a wrapped
 * system SearchView; initView makes that choice once through useSystemSearch. The row has a back
 * button, then a horizontal content layout holding the indicator icon, the edit field, the clear
 * icon and optional first and second icons, with an underline drawn in onDraw. enterSearch and
 * exitSearch switch modes in one of two ways: an AnimatorSet of lazily built, cached
 * ValueAnimators, or a direct call to toggleSearchMode. Both paths share searchActive,
 * contentMarginStart, titleHeightDelta and drawnLineColor. searchActive changes only when a
 * transition completes. The result list supplied through setSearchList is faded and given a dimmed
 * backdrop while searching.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import searchapi.ISearchView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.vivo.common.animation.SearchControl;
import com.vivo.common.animation.SearchView;

import java.lang.reflect.Method;
import java.util.HashMap;

import utils.AlertDialogBuilder;
import com.vivo.nightpearl.utils.ColorUtils;
import utils.DebugLog;
import utils.DensityUtils;
import utils.DpUtils;
import utils.ResourceIdUtils;
import utils.ResourceUtils;
import utils.ScreenUtils;
import utils.SystemUtils;
import utils.VViewUtils;
import utils.VectorTintUtils;

/**
 * Search bar that switches between a normal and a search mode, or wraps the system SearchView.
 */
public class VSearchView extends RelativeLayout implements ISearchView, VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VSearchViewEx";
    /**
     * Cubic Bézier easing curves for the transition animators. The first three are handed to the
     * enter, exit, fade and title animators below.
     */
    private static final Interpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private static final Interpolator easeInOutInterpolator = new PathInterpolator(0.4f, 0f, 0.6f, 1f);
    private static final Interpolator smoothInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private static final Interpolator symmetricInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private static final Interpolator decelerateInterpolator = new PathInterpolator(0.28f, 0.13f, 0f, 1f);
    private static final Interpolator standardInterpolator = new PathInterpolator(0.28f, 0.4f, 0f, 1f);
    private static final Interpolator sharpInterpolator = new PathInterpolator(0.18f, 0.15f, 0.36f, 0.95f);
    /**
     * Seeds compatType in every new instance; the searchCompatType attribute overrides it per
     * instance in initView.
     */
    public static int defaultCompatType = -1;
    public static int defaultSpacing = 10;
    public static int defaultIconSpacing = 20;
    private final boolean hasSystemFeature;
    private final TextWatcher searchTextWatcher;
    private final int backIconDefaultRes;
    private final int indicatorIconDefaultRes;
    private final int clearIconDefaultRes;
    /**
     * Starts at 100 and is replaced by the measured width in setupBackIcon. Added to
     * backButtonMarginEnd, it gives the start margin the content takes in search mode.
     */
    private int backButtonWidth;
    private Context context;
    private SearchView systemSearchView;
    private View rootContentView;
    private View searchListView;
    private View titleView;
    private FakeView fakeView;
    private Drawable fakeViewBackground;
    private Drawable indicatorDrawable;
    private Drawable firstIconDrawable;
    private Drawable searchResultBackground;
    private Drawable secondIconDrawable;
    private Drawable clearDrawable;
    private Paint linePaint;
    /**
     * currentLineColor is the underline's target color, and drawnLineColor is what onDraw actually
     * paints, carrying the animated alpha. lineAlpha is the 0–255 alpha byte of currentLineColor
     * and serves as the end point of both line fade animators.
     */
    private int currentLineColor;
    private int drawnLineColor;
    private int lineAlpha;
    /**
     * Default color of the last cursor tint applied; setCursorTint compares against it to skip
     * re-tinting with the same color.
     */
    private int cursorColor;
    private int defaultLineColor;
    /**
     * Subtracted from the title height in onEnterStart to get titleHeightDelta, so a caller can
     * leave that many pixels of the title in place.
     */
    private int stateMarginTop;
    private int indicatorIconResId;
    private int clearIconResId;
    private int lineColorResId;
    private int rightButtonLineColorResId;
    private int hintColorResId;
    private int textColorResId;
    private int rightButtonTextColorResId;
    private int backImgResId;
    /**
     * Applied as the start margin of the first and second icons when they are created, so it must
     * be read before those images are set up.
     */
    private int iconMarginEnd;
    /**
     * Start margin the content layout reaches in search mode. The enter and exit animators scale
     * it by their progress, from 0 to this value and back.
     */
    private int contentMarginStart;
    private int contentWidth;
    private int backButtonMarginEnd;
    /**
     * Extra offset reported by the title view, cached by getTitleHeight and used as the base Y of
     * the fake title copy in the title animators.
     */
    private int titleOffset;
    /**
     * Alpha byte of the black backdrop behind the result list: 35 by default, 220 in night mode,
     * and shifted into the top byte of an ARGB color.
     */
    private int resultShadowAlpha;
    private int fontScaleLevel;
    private int compatType;
    /**
     * Distance the title is pulled up and the root content is offset while switching, computed as
     * title height minus stateMarginTop.
     */
    private int titleHeightDelta;
    private ImageView firstImage;
    private ImageView secondImage;
    private SearchContentLayout searchContentLayout;
    private ImageView backButton;
    private ImageView indicatorImage;
    private ImageView clearImage;
    private EditText searchEdit;
    private ColorStateList defaultTint;
    private boolean firstIconVisible;
    private boolean secondIconVisible;
    private boolean searchActive;
    private boolean defaultSwitchEnabled;
    private ValueAnimator enterSearchAnimator;
    private ValueAnimator exitSearchAnimator;
    private ValueAnimator backButtonFadeInAnimator;
    private ValueAnimator backButtonFadeOutAnimator;
    private ValueAnimator contentFadeInAnimator;
    private ValueAnimator contentFadeOutAnimator;
    private ValueAnimator fadeInTitleAnimator;
    private ValueAnimator fadeOutTitleAnimator;
    private ValueAnimator lineFadeInAnimator;
    private ValueAnimator lineFadeOutAnimator;
    private float lineStartX;
    private float lineEndX;
    private float lineY;
    private boolean forceLayoutRefresh;
    private boolean followSystemColor;
    private boolean useDrawableBackground;
    private boolean useSystemSearch;
    private boolean useLightIcons;
    private boolean switchWithAnimator;
    /**
     * While true, the text watcher skips all icon toggling and background updates; clearSearchText
     * holds it only around its own setText call.
     */
    private boolean textChangeSuppressed;
    /**
     * Records that onDetachedFromWindow removed the watcher. onAttachedToWindow can then add it
     * back exactly once instead of stacking a second copy.
     */
    private boolean textWatcherDetached;
    /**
     * One listener shared by the back button, edit field, indicator, clear icon and both side
     * icons; it dispatches by comparing the clicked view.
     */
    private final View.OnClickListener iconClickListener;
    private View.OnClickListener firstIconClickListener;
    private View.OnClickListener secondIconClickListener;
    private final View.OnLongClickListener editLongClickListener;

    /**
     * Every default is assigned before initView runs, because initView reads compatType,
     * useLightIcons and fontScaleLevel. The setup methods also attach iconClickListener,
     * editLongClickListener and searchTextWatcher, so those must exist first.
     */
    public VSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButtonWidth = 100;
        searchResultBackground = null;
        firstIconVisible = false;
        secondIconVisible = false;
        switchWithAnimator = true;
        textChangeSuppressed = false;
        stateMarginTop = 0;
        resultShadowAlpha = 35;
        searchActive = false;
        defaultSwitchEnabled = true;
        // Passed to setFontScaleLevel as the last step of initView.
        fontScaleLevel = 6;
        hasSystemFeature = ScreenUtils.isTablet();
        forceLayoutRefresh = false;
        followSystemColor = VThemeIconUtils.e();
        useDrawableBackground = false;
        compatType = defaultCompatType;
        useSystemSearch = false;
        useLightIcons = false;
        textWatcherDetached = false;
        backIconDefaultRes = R.drawable.torviria_vsearchview_back_icon_vos6_0;
        indicatorIconDefaultRes = R.drawable.torviria_vsearchview_search_indicator_icon_vos6_0;
        clearIconDefaultRes = R.drawable.torviria_vsearchview_icon_clear_light_vos6_0;
        iconClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode switches are ignored while an enter or exit animator has started, so
                // repeated taps during a transition cannot start a second one.
                if (backButton.equals(v)) {
                    if (searchActive && !isAnimating()) {
                        exitSearch();
                    }
                } else if (searchEdit.equals(v) || indicatorImage.equals(v)) {
                    // Tapping the field or the magnifier in normal mode starts entry; once active,
                    // taps on the field fall through to normal editing.
                    if (!searchActive && !isAnimating()) {
                        enterSearch();
                    }
                } else if (clearImage.equals(v)) {
                    // The keyboard is raised and focus restored first. The unsuppressed
                    // setText("") then runs the watcher, which hides the clear icon and shows both
                    // side icons again.
                    showSoftInput();
                    searchEdit.setText("");
                } else if (firstImage != null && firstImage.equals(v)) {
                    // Caller listeners receive the image view itself, and only while that icon is
                    // flagged visible and no transition is running.
                    if (firstIconVisible && !isAnimating()) {
                        if (firstIconClickListener != null)
                            firstIconClickListener.onClick(firstImage);
                    }
                } else if (secondImage.equals(v)) {
                    if (secondIconVisible && !isAnimating()) {
                        if (secondIconClickListener != null)
                            secondIconClickListener.onClick(secondImage);
                    }
                }
            }
        };
        // Returning true consumes the long press in normal mode, so no text selection or menu
        // opens before search is active. In search mode, false lets the field's own long-press
        // handling run.
        editLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (searchActive) {
                    return false;
                }
                return true;
            }
        };
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon and shows both side images. Text becoming
                // non-empty shows the clear icon and hides them; this happens only on the change
                // from GONE, so further typing repeats no visibility calls.
                if (!textChangeSuppressed) {
                    if (s.toString().equals("")) {
                        if (clearImage.getVisibility() != View.GONE) {
                            clearImage.setVisibility(View.GONE);
                        }
                        if (firstImage != null) firstImage.setVisibility(View.VISIBLE);
                        if (secondImage != null) secondImage.setVisibility(View.VISIBLE);
                    } else {
                        if (clearImage.getVisibility() == View.GONE) {
                            clearImage.setVisibility(View.VISIBLE);
                            if (firstImage != null) firstImage.setVisibility(View.GONE);
                            if (secondImage != null) secondImage.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every unsuppressed change, so the first typed character switches
                    // the list from the dim shadow to searchResultBackground, and deleting the
                    // last one switches it back.
                    updateResultBackground(s.toString());
                }
            }
        };
        initView(context, attrs);
    }

    /**
     * 跳转进入搜索或退出搜索
     *
     * @param isEnter ture：进入搜索；false：退出搜索
     */
    private void toggleSearchMode(boolean isEnter) {
        // Entry is posted to the UI thread's message queue, so it runs after the current click
        // handling returns rather than inside it.
        if (isEnter) {
            post(new Runnable() {
                public void run() {
                    showSoftInput();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
                    // Same formula as playEnterAnimations. For example, a 100px back button with a
                    // 24px end margin gives a 124px start margin for the content.
                    contentMarginStart = backButtonWidth + backButtonMarginEnd;

                    backButton.setVisibility(VISIBLE);
                    params.setMarginStart(contentMarginStart);
                    searchContentLayout.setLayoutParams(params);

                    // The underline is fully transparent while searching; the exit path restores
                    // its alpha.
                    drawnLineColor = ColorUtils.withAlpha(currentLineColor, 0.0f);

                    // onEnterStart computes titleHeightDelta before setBackgroundProgress reads
                    // it. With progress 1.0, the root content lands at Y 0 and the list gets the
                    // full backdrop, which is the same end state the animated path reaches.
                    onEnterStart();
                    // With no slide to show, the fake title copy is hidden straight away.
                    if (fakeView != null)
                        fakeView.setVisibility(INVISIBLE);
                    if (backButton != null) {
                        backButton.setVisibility(VISIBLE);
                    }
                    setBackgroundProgress(1.0f);
                    onEnterEnd();
                }
            });
        } else {
            // Exit runs synchronously. Passing true drops focusability, so the field cannot keep
            // the caret while hidden.
            hideSoftInput(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
            backButton.setVisibility(GONE);
            params.setMarginStart(0);
            searchContentLayout.setLayoutParams(params);

            // Restores the underline's own alpha. For example, lineAlpha 128 gives a fraction of
            // about 0.502.
            drawnLineColor = ColorUtils.withAlpha(currentLineColor, lineAlpha / 255f);

            if (clearImage.getVisibility() == VISIBLE) {
                clearImage.setVisibility(GONE);
            }
            if (backButton != null) {
                backButton.setVisibility(GONE);
            }
            // Side icons return to the caller-chosen visibility. The suppressed text clear in
            // exitSearch does not do this through the watcher.
            if (firstImage != null) {
                firstImage.setVisibility(firstIconVisible ? VISIBLE : GONE);
            }
            if (secondImage != null) {
                secondImage.setVisibility(secondIconVisible ? VISIBLE : GONE);
            }
            invalidate();
            onExitStart();

            // setExitProgress(0) sets the root content to titleHeightDelta and the list alpha to
            // 0. resetAfterExit then puts the root back at Y 0, hides the list and fake view, and
            // clears searchActive.
            setExitProgress(0.0f);
            resetAfterExit();
        }
    }

    /**
     * Passes followSystemColor and a callback to VThemeIconUtils.v. The callback's three color
     * methods each restyle text, hint, underline and cursor. Each passes false so the current
     * defaults are kept; the two Rom-specific methods are left empty.
     */
    private void applyThemeColors(Context context) {
        VThemeIconUtils.v(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            public void setSystemColorRom13AndLess(float alpha) {
            }

            public void setSystemColorByDayModeRom14(int[] iArr) {
            }

            public void setSystemColorNightModeRom14(int[] iArr) {
            }

            // Restores the colors resolved from the resource ids in readResourceIds, plus the
            // defaultLineColor and defaultTint recorded earlier.
            public void setViewDefaultColor() {
                setSearchTextColor(ResourceUtils.getColor(context, textColorResId));
                setSearchHintTextColor(ResourceUtils.getColor(context, hintColorResId));
                setSearchLineColor(defaultLineColor, false);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "setViewDefaultColor :" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
                }
                setCursorTint(defaultTint, PorterDuff.Mode.SRC_IN, false);
            }

            public void setMyDynamicColor() {
                int color = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.D);

                setSearchTextColor(color);

                color = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.J);
                setSearchHintTextColor(color);

                color = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.M);
                setSearchLineColor(color, false);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "setMyDynamicColor :" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
                }

                color = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.G);
                setCursorTint(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
            }

            public void setMyDynamicColorNightMode() {
                int textColor = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.L);

                setSearchTextColor(textColor);

                int color = VThemeIconUtils.g(context, VThemeIconUtils.A, VThemeIconUtils.H);
                setSearchHintTextColor(color);

                // In night mode the underline is the night text color passed through withAlpha
                // with 0.2, so it tracks the text color.
                setSearchLineColor(ColorUtils.withAlpha(textColor, 0.2f), false);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG, "setMyDynamicColorNightMode :" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
                }

                color = VThemeIconUtils.g(context, VThemeIconUtils.x, VThemeIconUtils.K);
                setCursorTint(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
            }
        });
    }

    /**
     * For example, fraction 0.5 with contentMarginStart 124 gives a margin of 62px; the int cast
     * truncates any fractional pixel.
     */
    private void setContentMarginFraction(float fraction) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
        params.setMarginStart((int) (fraction * contentMarginStart));
        searchContentLayout.setLayoutParams(params);
    }

    /**
     * 调用编辑框 setText("") 时忽略 TextWatcher 回调。
     */
    private void clearSearchText() {
        // exitSearch uses this so the watcher does not toggle icons or restyle the list mid-exit.
        // The exit animations and toggleSearchMode control those views instead.
        textChangeSuppressed = true;
        searchEdit.setText("");
        textChangeSuppressed = false;
    }

    /**
     * Each animator is created once and cached, with its listeners attached only at creation.
     * Visibility becomes VISIBLE as the 200ms fade-in starts and GONE after the 300ms fade-out, so
     * a hidden button takes no space or touches.
     */
    private ValueAnimator getBackButtonAlphaAnimator(boolean isEntry) {
        if (isEntry) {
            if (backButtonFadeInAnimator == null) {
                backButtonFadeInAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                backButtonFadeInAnimator.setDuration(200L);
                backButtonFadeInAnimator.setInterpolator(easeInterpolator);
                backButtonFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaValue = (float) animation.getAnimatedValue();
                        backButton.setAlpha(alphaValue);
                    }
                });
                backButtonFadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        backButton.setVisibility(VISIBLE);
                    }
                });
            }
            return backButtonFadeInAnimator;
        } else {
            if (backButtonFadeOutAnimator == null) {
                backButtonFadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                backButtonFadeOutAnimator.setDuration(300L);
                backButtonFadeOutAnimator.setInterpolator(easeInOutInterpolator);
                backButtonFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaValue = (float) animation.getAnimatedValue();
                        backButton.setAlpha(alphaValue);
                    }
                });
                backButtonFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        backButton.setVisibility(GONE);
                    }
                });
            }
            return backButtonFadeOutAnimator;
        }
    }

    /**
     * Drives the content margin plus either the list backdrop (enter) or the root offset and list
     * alpha (exit) over 350ms. searchActive flips only in the end callbacks.
     */
    private ValueAnimator getSearchAnimator(boolean enter) {
        if (enter) {
            if (enterSearchAnimator == null) {
                enterSearchAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                enterSearchAnimator.setDuration(350L);
                enterSearchAnimator.setInterpolator(easeInterpolator);
                enterSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        // Progress 0→1 slides the content start margin from 0 to
                        // contentMarginStart, while setBackgroundProgress raises the dim and moves
                        // the root content up to Y 0.
                        setContentMarginFraction(progress);
                        setBackgroundProgress(progress);
                    }
                });
                enterSearchAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Raising the keyboard at the start means the field already has focus
                        // while it slides; onEnterStart measures the title and pulls it up.
                        showSoftInput();
                        onEnterStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // searchActive becomes true only here. Until then, isAnimating blocks
                        // clicks and the back key still sees normal mode.
                        onEnterEnd();
                    }
                });
            }
            return enterSearchAnimator;
        } else {
            if (exitSearchAnimator == null) {
                exitSearchAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                exitSearchAnimator.setDuration(350L);
                exitSearchAnimator.setInterpolator(easeInterpolator);
                exitSearchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        // Progress 1→0 slides the margin back to 0, while setExitProgress moves
                        // the root content down to titleHeightDelta and fades the list out.
                        setContentMarginFraction(progress);
                        setExitProgress(progress);
                    }
                });
                exitSearchAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        onExitStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetAfterExit();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
            // Runs each time the exit animator is requested, which happens while
            // playExitAnimations builds its set, before the set starts.
            hideSoftInput(true);
            return exitSearchAnimator;
        }
    }

    /**
     * enter=true returns the fade-out, since the line disappears in search mode, and false returns
     * the fade-in. Values are on the 0–255 scale and divided by 255; for example, with lineAlpha
     * 51 the midpoint 25.5 becomes 0.1. setSearchLineColor rewrites the cached ranges when the
     * alpha changes.
     */
    private ValueAnimator getLineAlphaAnimator(boolean enter) {
        if (enter) {
            if (lineFadeOutAnimator == null) {
                lineFadeOutAnimator = ValueAnimator.ofFloat(lineAlpha, 0f);
                lineFadeOutAnimator.setDuration(200L);
                lineFadeOutAnimator.setInterpolator(easeInterpolator);
                lineFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame recomputes drawnLineColor from the current currentLineColor,
                        // so a color change made mid-animation shows up right away.
                        float alphaFraction = (float) animation.getAnimatedValue() / 255f;
                        drawnLineColor = ColorUtils.withAlpha(currentLineColor, alphaFraction);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug(TAG, "createSearchContentLineAnimator search:" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
                        }
                        invalidate();
                    }
                });
            }
            return lineFadeOutAnimator;
        } else {
            if (lineFadeInAnimator == null) {
                lineFadeInAnimator = ValueAnimator.ofFloat(0f, lineAlpha);
                lineFadeInAnimator.setDuration(300L);
                lineFadeInAnimator.setInterpolator(easeInOutInterpolator);
                lineFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaFraction = (float) animation.getAnimatedValue() / 255f;
                        drawnLineColor = ColorUtils.withAlpha(currentLineColor, alphaFraction);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug(TAG, "createSearchContentLineAnimator exit:" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
                        }
                        invalidate();
                    }
                });
                lineFadeInAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Side icon visibility is restored only once the line has faded back in,
                        // since the suppressed text clear in exitSearch leaves these icons
                        // untouched.
                        if (firstImage != null) {
                            firstImage.setVisibility(firstIconVisible ? VISIBLE : GONE);
                        }
                        if (secondImage != null) {
                            secondImage.setVisibility(secondIconVisible ? VISIBLE : GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            return lineFadeInAnimator;
        }
    }

    /**
     * Fades the result list in over 250ms on entry and out over 350ms on exit. The null check
     * covers hosts that never called setSearchList.
     */
    private ValueAnimator getContentAlphaAnimator(boolean enter) {
        if (enter) {
            if (contentFadeInAnimator == null) {
                contentFadeInAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                contentFadeInAnimator.setDuration(250L);
                contentFadeInAnimator.setInterpolator(easeInterpolator);
                contentFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaValue = (float) animation.getAnimatedValue();
                        if (searchListView != null) {
                            searchListView.setAlpha(alphaValue);
                        }
                    }
                });
            }
            return contentFadeInAnimator;
        } else {
            if (contentFadeOutAnimator == null) {
                contentFadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                contentFadeOutAnimator.setDuration(350L);
                contentFadeOutAnimator.setInterpolator(easeInterpolator);
                contentFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alphaValue = (float) animation.getAnimatedValue();
                        if (searchListView != null) {
                            searchListView.setAlpha(alphaValue);
                        }
                    }
                });
            }
            return contentFadeOutAnimator;
        }
    }

    /**
     * enter=true fades the title out and false fades it in. The fake copy's Y is titleOffset +
     * titleHeightDelta × (progress − 1); with offset 0 and delta 150, it moves from 0 at progress
     * 1 to −150 at progress 0. The fakeView check guards titleView only because
     * playEnterAnimations and playExitAnimations add this animator only when titleView exists.
     */
    private ValueAnimator getTitleAnimator(boolean enter) {
        if (enter) {
            if (fadeOutTitleAnimator == null) {
                fadeOutTitleAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                fadeOutTitleAnimator.setDuration(350L);
                fadeOutTitleAnimator.setInterpolator(easeInterpolator);
                fadeOutTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        if (fakeView != null) {
                            titleView.setAlpha(progress);
                            fakeView.setY(titleOffset + titleHeightDelta * (progress - 1.0f));
                        }
                    }
                });
            }
            return fadeOutTitleAnimator;
        } else {
            if (fadeInTitleAnimator == null) {
                fadeInTitleAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                fadeInTitleAnimator.setDuration(350L);
                fadeInTitleAnimator.setInterpolator(smoothInterpolator);
                fadeInTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        if (fakeView != null) {
                            titleView.setAlpha(progress);
                            fakeView.setY(titleOffset + titleHeightDelta * (progress - 1.0f));
                        }
                    }
                });
            }
            return fadeInTitleAnimator;
        }
    }

    /**
     * Scans children in order. It returns the first EditText child, or the result of descending
     * into the first child ViewGroup met before any EditText, and null when neither is found.
     */
    private EditText findEditText(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                return findEditText((ViewGroup) child);
            }
        }
        return null;
    }

    private void hideSoftInput(boolean dropFocus) {
        // An unfocusable field cannot hold or retake focus until showSoftInput makes it focusable
        // again.
        if (dropFocus) {
            this.searchEdit.setFocusable(false);
            this.searchEdit.setFocusableInTouchMode(false);
            this.searchEdit.requestFocus();
        }
        // Uses the resource-mapped context kept in this.context, not the constructor argument.
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // this.context becomes the mapped context and serves every later resource lookup, while
        // the system SearchView below is built from the original argument.
        this.context = ResMapManager.byRomVer(context);
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VSearchView, R.attr.searchViewStyle, R.style.VSearchView_Widget);

        if (typedArray.hasValue(R.styleable.VSearchView_searchCompatType)) {
            compatType = typedArray.getInt(R.styleable.VSearchView_searchCompatType, defaultCompatType);
        }
        // Fixed here for the instance's lifetime. As written, isSystemSearchSupported returns
        // false, so the else branch builds the view's own children.
        this.useSystemSearch = isSystemSearchSupported();
        if (this.useSystemSearch) {
            DebugLog.info(TAG, "show System Search_vsearchview_ex_5.1.1.1");
            // The TypedArray is recycled before the early return, since none of its attributes are
            // read in this branch.
            typedArray.recycle();
            this.systemSearchView = new SearchView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(this.systemSearchView, layoutParams);
        } else {
            DebugLog.info(TAG, "show VSearchView_vsearchview_ex_5.1.1.1");
            int left = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingStart, 0);
            int right = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingEnd, 0);
            int top = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingTop, 0);
            int bottom = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_paddingBottom, 0);
            setPadding(left, top, right, bottom);

            // Order matters. setupSearchContent must create searchContentLayout before the
            // indicator, edit and clear views are added to it, and the add order sets their
            // left-to-right order. The first and second icons are added after the clear icon.
            setupBackIcon(typedArray);
            setupSearchContent(typedArray);
            setupSearchIndicatorImage(typedArray);
            setupSearchEdit();
            setupSearchClear(typedArray);
            initLinePaint(typedArray);

            // Read before the first and second images are set up, because they take this value as
            // their start margin.
            if (typedArray.hasValue(R.styleable.VSearchView_searchIconMarginEnd)) {
                iconMarginEnd = typedArray.getDimensionPixelOffset(R.styleable.VSearchView_searchIconMarginEnd, 0);
            }

            if (typedArray.hasValue(R.styleable.VSearchView_searchFirstIcon)) {
                setupSearchFirstImage(typedArray.getDrawable(R.styleable.VSearchView_searchFirstIcon));
            }
            if (typedArray.hasValue(R.styleable.VSearchView_searchSecondIcon)) {
                setupSearchSecondImage(typedArray.getDrawable(R.styleable.VSearchView_searchSecondIcon));
            }

            // Null when the attribute is absent, in which case updateResultBackground clears the
            // list background for non-empty text.
            searchResultBackground = typedArray.getDrawable(R.styleable.VSearchView_searchResultBg);
            setMinimumHeight(typedArray.getDimensionPixelOffset(R.styleable.VSearchView_android_minHeight,
                    ResourceUtils.getDimensionPixelOffset(this.context, R.dimen.torviria_search_view_min_height_vos5_0)));

            // Must run before recycle, since it reads resource ids from the same TypedArray.
            readResourceIds(attrs, typedArray);

            typedArray.recycle();

            // Night mode raises the backdrop from 35 to 220 of 255, so the list is dimmed much
            // more heavily.
            if (isNightMode()) {
                resultShadowAlpha = 220;
            }
            // ViewGroups skip onDraw by default; clearing the flag lets onDraw paint the
            // underline.
            setWillNotDraw(false);

            // Applies the level held in fontScaleLevel, which is 6 unless changed, to the edit
            // field through AlertDialogBuilder.setFontScale.
            setFontScaleLevel(fontScaleLevel);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds are taken after the children are laid out, because lineY depends on
        // searchContentLayout.getBottom().
        if (!useSystemSearch) {
            updateLineBounds(changed);
        }
    }


    private void updateLineBounds(boolean isLayoutChanged) {
        // Recomputes when the bounds were never set, the layout changed, or a refresh is forced.
        // For example, width 1080 with 48px start and end padding spans 48 to 1032. With zero
        // start padding, lineStartX stays 0 and every layout recomputes.
        if (this.lineStartX == 0 || isLayoutChanged || forceLayoutRefresh) {
            int width = getMeasuredWidth();
            this.lineStartX = getPaddingStart();
            this.lineEndX = width - getPaddingEnd();
            // The line sits 6dp below the bottom of the content layout.
            this.lineY = searchContentLayout.getBottom() + DpUtils.dpToPx(6F);
        }
    }

    private void initLinePaint(TypedArray attrs) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_search_line_stroke_width_vos6_0));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A missing color attribute gives 0, which makes lineAlpha 0 and the line invisible. The
        // same value seeds drawnLineColor and the default that setViewDefaultColor restores.
        currentLineColor = attrs.getColor(R.styleable.VSearchView_searchContentLineColor, 0);
        lineAlpha = Color.alpha(currentLineColor);
        drawnLineColor = currentLineColor;
        defaultLineColor = currentLineColor;
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "initHighlightParams:" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
        }
    }

    /**
     * Stores resource ids rather than colors, so setViewDefaultColor can re-resolve them with the
     * current configuration. Text and hint ids come from the edit style, and the right-button text
     * color from the right-button style.
     */
    private void readResourceIds(AttributeSet attrs, TypedArray attrs2) {
        indicatorIconResId = attrs2.getResourceId(R.styleable.VSearchView_searchIndicatorIcon, 0);
        clearIconResId = attrs2.getResourceId(R.styleable.VSearchView_clearIcon, 0);
        lineColorResId = attrs2.getResourceId(R.styleable.VSearchView_searchContentLineColor, 0);
        rightButtonLineColorResId = attrs2.getResourceId(R.styleable.VSearchView_rightButtonLineColor, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewEditStyle, 0);
        hintColorResId = typedArray.getResourceId(R.styleable.VSearchView_android_textColorHint, 0);
        textColorResId = typedArray.getResourceId(R.styleable.VSearchView_android_textColor, 0);
        typedArray.recycle();
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, R.styleable.VSearchView, R.attr.searchViewRightButtonStyle, 0);
        rightButtonTextColorResId = typedArray2.getResourceId(R.styleable.VSearchView_android_textColor, 0);
        backImgResId = attrs2.getResourceId(R.styleable.VSearchView_searchBackImg, 0);
        typedArray2.recycle();
    }

    private boolean isNightMode() {
        // Masks the night bits of uiMode (UI_MODE_NIGHT_MASK) and compares them with
        // UI_MODE_NIGHT_YES.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    private void updateResultBackground(String currentText) {
        if (searchListView == null) {
            return;
        }
        // Empty text shows a plain black backdrop; for example, alpha 35 shifted left by 24 gives
        // 0x23000000.
        if (currentText.equals("") && !useDrawableBackground) {
            searchListView.setBackgroundColor(resultShadowAlpha << 24);
            return;
        }
        // A running enter animation would overwrite the background on its next frame through
        // setBackgroundProgress. Ending it first jumps it to its final state, so the result
        // background below stays.
        if (switchWithAnimator && enterSearchAnimator != null) {
            if (enterSearchAnimator.isRunning()) {
                enterSearchAnimator.end();
            }
        }
        // A ColorDrawable is applied as a color; any other drawable is set directly, and a null
        // one clears the list background.
        if (searchResultBackground instanceof ColorDrawable) {
            searchListView.setBackgroundColor(((ColorDrawable) searchResultBackground).getColor());
        } else {
            searchListView.setBackground(searchResultBackground);
        }
    }

    /**
     * Restores everything onEnterStart changed: title top margin, root offset, fake view and list
     * visibility. It then clears searchActive and hides the back button. Both the animated exit
     * and toggleSearchMode end here.
     */
    private void resetAfterExit() {
        if (titleView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            params.topMargin = 0;
        }
        if (rootContentView != null) {
            rootContentView.setY(0);
        }
        if (fakeView != null) {
            fakeView.setVisibility(INVISIBLE);
        }
        if (searchListView != null) {
            searchListView.setVisibility(INVISIBLE);
        }
        searchActive = false;
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
    }

    private void onExitStart() {
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the button's natural width from its
     * drawable and padding, available before any layout pass. Layout params are created if missing
     * so measure has params to read.
     */
    private int getSearchBackBtnWidth() {
        RelativeLayout.LayoutParams params = (LayoutParams) backButton.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        backButton.setLayoutParams(params);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        backButton.measure(widthMeasureSpec, heightMeasureSpec);
        return backButton.getMeasuredWidth();
    }

    // The title view may report an extra offset through a "getCurrentOffset" method.
    private int getTitleHeight() {
        // Reset first so an offset from an earlier entry does not carry over when the call returns
        // nothing usable. For example, offset 20 and height 120 give 140.
        titleOffset = 0;
        Object offsetValue = VViewUtils.invokeMethod((Object) titleView, "getCurrentOffset", new Class[0], new Object[0]);
        if (offsetValue != null && (offsetValue instanceof Integer)) {
            titleOffset = ((Integer) offsetValue).intValue();
        }
        return titleOffset + titleView.getHeight();
    }

    private void onEnterEnd() {
        searchActive = true;

        if (backButton != null) {
            backButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Without a result list, nothing here runs: no title shift and no fake view. The list starts
     * transparent and fully opaque, so the backdrop grows from nothing. For example, title height
     * 140 and stateMarginTop 20 give a delta of 120 and a title top margin of −120.
     */
    private void onEnterStart() {
        if (searchListView == null) {
            return;
        }
        searchListView.setBackgroundColor(0);
        searchListView.setVisibility(VISIBLE);
        searchListView.setAlpha(1.0f);

        if (titleView != null) {
            int titleHeight = getTitleHeight();
            titleHeightDelta = titleHeight - stateMarginTop;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            params.topMargin = -(titleHeightDelta);
        }
        if (fakeView != null) {
            fakeView.setVisibility(VISIBLE);
        }
    }

    /**
     * As progress falls from 1 to 0, the root content moves from Y 0 down to titleHeightDelta and
     * the list fades out. For example, delta 120 at progress 0.25 gives Y 90.
     */
    private void setExitProgress(float progress) {
        if (rootContentView != null) {
            rootContentView.setY(titleHeightDelta * (1.0f - progress));
        }
        if (searchListView != null) {
            searchListView.setAlpha(progress);
        }
    }

    /**
     * Moves the root content to titleHeightDelta × (1 − progress) and ramps the black backdrop.
     * For example, progress 0.5 with alpha 35 gives (int)17.5 = 17, that is 0x11000000. Does
     * nothing without a result list.
     */
    private void setBackgroundProgress(float progress) {
        if (searchListView == null) {
            return;
        }
        if (rootContentView != null) {
            rootContentView.setY(titleHeightDelta * (1.0f - progress));
        }
        if (!useDrawableBackground) {
            int alpha = ((int) (progress * resultShadowAlpha)) << 24;
            searchListView.setBackgroundColor(alpha);
        } else {
            if (searchResultBackground instanceof ColorDrawable) {
                searchListView.setBackgroundColor(((ColorDrawable) searchResultBackground).getColor());
            } else {
                searchListView.setBackground(searchResultBackground);
            }
        }
    }

    /**
     * Only tints on large screens where SystemUtils reports support, and only a VectorDrawable
     * with a non-empty path key. The public convenience setters pass a null key, so their icons
     * are left as given.
     */
    private void tintVectorDrawable(Drawable drawable, String key) {
        if (!DensityUtils.isLargeScreen(context)) {
            return;
        }
        if (!SystemUtils.isSupported(context)) {
            return;
        }
        if (drawable instanceof VectorDrawable && !TextUtils.isEmpty(key)) {
            HashMap<String, Integer> themeColorToColorMap = new HashMap<>();
            themeColorToColorMap.put(key, ResourceUtils.getColor(context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0));
            VectorTintUtils.tintDrawable(drawable, themeColorToColorMap);
        }
    }

    /**
     * Skips work when the new default color equals cursorColor. Otherwise it re-tints the cursor
     * and selection handles and derives a highlight color from the same color at 0.35.
     * markAsDefault decides whether setViewDefaultColor will later restore this tint.
     */
    private void setCursorTint(ColorStateList color, PorterDuff.Mode tintMode, boolean markAsDefault) {
        if (color == null || color.getDefaultColor() != cursorColor) {
            Drawable cloneDrawable = searchEdit.getTextCursorDrawable();
            Drawable tintedDrawable = ColorUtils.tintDrawable(cloneDrawable, color, tintMode);
            searchEdit.setTextCursorDrawable(tintedDrawable);
            setSelectHandleTint(color, PorterDuff.Mode.SRC_IN);
            searchEdit.setHighlightColor(ColorUtils.getHighlightColor(color.getDefaultColor(), 0.35f));
            if (markAsDefault) {
                defaultTint = color;
            }
            cursorColor = color.getDefaultColor();
        }
    }


    private void setSelectHandleTint(ColorStateList color, PorterDuff.Mode tintMode) {
        // Each handle is tinted and set back separately; a handle the field does not have is
        // skipped.
        Drawable handleLeft = searchEdit.getTextSelectHandleLeft();
        Drawable handleRight = searchEdit.getTextSelectHandleRight();
        Drawable handleCenter = searchEdit.getTextSelectHandle();

        if (handleLeft != null) {
            Drawable tintedHandle = ColorUtils.tintDrawable(handleLeft, color, tintMode);
            searchEdit.setTextSelectHandleLeft(tintedHandle);
        }
        if (handleRight != null) {
            Drawable tintedHandle = ColorUtils.tintDrawable(handleRight, color, tintMode);
            searchEdit.setTextSelectHandleRight(tintedHandle);
        }
        if (handleCenter != null) {
            Drawable tintedHandle = ColorUtils.tintDrawable(handleCenter, color, tintMode);
            searchEdit.setTextSelectHandle(tintedHandle);
        }
    }

    /**
     * Auto-mirroring flips the arrow in right-to-left layouts. The width is measured right after
     * the drawable is set, because contentMarginStart depends on it.
     */
    private void setupBackIcon(TypedArray attrs) {
        backButton = new ImageView(context);
        Drawable backImage = attrs.getDrawable(R.styleable.VSearchView_searchBackImg);
        if (backImage != null) {
            backImage.setAutoMirrored(true);
        }

        backButton.setImageDrawable(backImage);
        backButton.setId(R.id.torviria_vsearch_back_img);
        backButtonWidth = getSearchBackBtnWidth();
        backButton.setOnClickListener(iconClickListener);
        // Looks up the framework's back-action label by name to use as the button's content
        // description.
        int actionBackLabelId = context.getResources().getIdentifier("accessibility_system_action_back_label", "string", "android");
        backButton.setContentDescription(ResourceUtils.getString(context, actionBackLabelId));

        backButtonMarginEnd = attrs.getDimensionPixelSize(
                R.styleable.VSearchView_searchBackImgMarginEnd,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_search_back_margin_end_vos6_0));

        // No rule ties the content layout to this button. Both sit at the start, and the content's
        // start margin is what makes room for the button in search mode.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.setMarginEnd(backButtonMarginEnd);
        ColorUtils.applyCommonStyle(backButton);
        backButton.setVisibility(GONE);
        addView(backButton, params);
    }

    private void setupRightButton(TypedArray attrs) {
    }

    /**
     * With useLightIcons, the drawable is looked up by name in the "vivo" package; otherwise it
     * comes from the clearIcon attribute. The icon stays GONE until the watcher sees text.
     */
    private void setupSearchClear(TypedArray attrs) {
        clearImage = new ImageView(context);
        clearImage.setId(R.id.vigour_search_clear_image);
        Drawable drawable;
        if (useLightIcons) {
            drawable = ResourceUtils.getDrawable(context, ResourceIdUtils.findResourceId(context, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
        } else {
            drawable = attrs.getDrawable(R.styleable.VSearchView_clearIcon);
        }
        setClearDrawable(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
        clearImage.setOnClickListener(iconClickListener);
        clearImage.setVisibility(GONE);
        int closeButtonDescriptionId = context.getResources().getIdentifier("searchview_description_clear", "string", "android");
        clearImage.setContentDescription(ResourceUtils.getString(context, closeButtonDescriptionId));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        ColorUtils.applyCommonStyle(clearImage);
        searchContentLayout.addView(clearImage, params);
    }

    /**
     * Spans the full width so the edit field's weight can fill whatever the icons leave.
     */
    private void setupSearchContent(TypedArray attrs) {
        searchContentLayout = new SearchContentLayout(context);
        int minHeight = attrs.getDimensionPixelOffset(R.styleable.VSearchView_searchContentMinHeight, 0);
        searchContentLayout.setMinimumHeight(minHeight);
        searchContentLayout.setId(R.id.vigour_search_content);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(searchContentLayout, params);
    }

    private void setupSearchFirstImage(Drawable drawable) {
        // Creates the image only once, so later calls do nothing. firstImage is assigned before
        // setFirstIcon runs, so the nested setupSearchFirstImage call inside it returns at once
        // instead of recursing.
        if (firstImage == null) {
            this.firstImage = new ImageView(context);
            firstImage.setId(R.id.vigour_search_first_image);
            if (drawable != null) {
                setFirstIcon(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            }
            firstImage.setOnClickListener(iconClickListener);
            // Starts GONE; setSearchFirstIconVisible and the exit paths decide when it shows.
            firstImage.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginStart(iconMarginEnd);
            params.gravity = Gravity.CENTER_VERTICAL;
            ColorUtils.applyCommonStyle(firstImage);
            searchContentLayout.addView(firstImage, params);
        }
    }

    private void setupSearchIndicatorImage(TypedArray attrs) {
        indicatorImage = new ImageView(context);
        indicatorImage.setId(R.id.vigour_search_indicator_image);
        indicatorImage.setOnClickListener(iconClickListener);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO. The magnifier is decorative, and screen
        // readers reach search through the edit field.
        indicatorImage.setImportantForAccessibility(2);

        Drawable indicatorDrawable;
        if (useLightIcons) {
            indicatorDrawable = ResourceUtils.getDrawable(context, ResourceIdUtils.findResourceId(context, "vigour_list_search_icon_light", "drawable", "vivo"));
        } else {
            indicatorDrawable = attrs.getDrawable(R.styleable.VSearchView_searchIndicatorIcon);
        }

        if (indicatorDrawable != null) {
            // Not auto-mirrored, so the magnifier keeps its orientation in right-to-left layouts.
            indicatorDrawable.setAutoMirrored(false);
        }

        setIndicatorIcon(indicatorDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Reads the margin from the attribute directly, because the iconMarginEnd field is
        // assigned only after this setup has run.
        params.setMarginEnd(attrs.getDimensionPixelOffset(R.styleable.VSearchView_searchIconMarginEnd, 0));

        ColorUtils.applyCommonStyle(indicatorImage);

        searchContentLayout.addView(indicatorImage, params);
    }

    private void setupSearchSecondImage(Drawable drawable) {
        if (secondImage == null) {
            secondImage = new ImageView(context);
            secondImage.setId(R.id.vigour_search_second_image);
            if (drawable != null) {
                setSecondIcon(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            }
            secondImage.setOnClickListener(iconClickListener);
            secondImage.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginStart(iconMarginEnd);
            params.gravity = Gravity.CENTER_VERTICAL;
            ColorUtils.applyCommonStyle(secondImage);
            searchContentLayout.addView(secondImage, params);
        }
    }

    private void applyEnabledAlpha(View v, boolean isEnabled) {
        // Disabled views drop to alpha 0.4 when VThemeIconUtils.s returns true, and to 0.3
        // otherwise.
        if (VThemeIconUtils.s(context)) {
            v.setAlpha(isEnabled ? 1.0f : 0.4f);
        } else {
            v.setAlpha(isEnabled ? 1.0f : 0.3f);
        }
    }

    private void setupSearchEdit() {
        searchEdit = new EditText(context, null, R.attr.searchViewEditStyle);
        searchEdit.setId(R.id.vigour_search_edit);
        // Caps the query at 255 characters; setSaveEnabled(false) keeps the field from restoring
        // text from saved instance state.
        InputFilter.LengthFilter maxLengthFilter = new InputFilter.LengthFilter(255);
        searchEdit.setFilters(new InputFilter[]{maxLengthFilter});
        searchEdit.setSaveEnabled(false);
        searchEdit.addTextChangedListener(searchTextWatcher);
        textWatcherDetached = false;
        searchEdit.setOnClickListener(iconClickListener);
        searchEdit.setOnLongClickListener(editLongClickListener);
        // The IME search action drops focus and hides the keyboard while keeping the field
        // focusable. Returning false leaves the action to the IME's own handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    hideSoftInput(false);
                }
                return false;
            }
        });
        defaultTint = ColorStateList.valueOf(VThemeIconUtils.o(context));
        // Zero width with weight 1 makes the field fill the space between the indicator and the
        // trailing icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL;
        searchContentLayout.addView(searchEdit, params);
    }

    private void showSoftInput() {
        // Undoes the focusability removed by hideSoftInput(true); without it, requestFocus fails
        // and the keyboard is not shown for the field.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * Decides at construction whether to wrap the system SearchView; as written it reports false.
     */
    private boolean isSystemSearchSupported() {
        return false;
    }

    private void playEnterAnimations() {
        // Computed before the set starts, because the enter animator's update listener scales this
        // value on every frame.
        contentMarginStart = backButtonWidth + backButtonMarginEnd;
        contentWidth = searchContentLayout.getWidth();
        AnimatorSet set = new AnimatorSet();
        // The title animator joins only when a title view exists, since its listener writes
        // titleView's alpha. All animators start together, and the set lasts 350ms, the longest
        // duration.
        if (titleView != null) {
            set.playTogether(getTitleAnimator(true), getBackButtonAlphaAnimator(true), getLineAlphaAnimator(true), getContentAlphaAnimator(true), getSearchAnimator(true));
        } else {
            set.playTogether(getBackButtonAlphaAnimator(true), getLineAlphaAnimator(true), getContentAlphaAnimator(true), getSearchAnimator(true));
        }
        set.start();
    }

    private void playExitAnimations() {
        // Hidden at once, because the suppressed text clear in exitSearch did not run the watcher.
        if (clearImage.getVisibility() == VISIBLE) {
            clearImage.setVisibility(GONE);
        }
        AnimatorSet set = new AnimatorSet();
        if (titleView != null) {
            set.playTogether(getTitleAnimator(false), getBackButtonAlphaAnimator(false), getLineAlphaAnimator(false), getContentAlphaAnimator(false), getSearchAnimator(false));
        } else {
            set.playTogether(getBackButtonAlphaAnimator(false), getLineAlphaAnimator(false), getContentAlphaAnimator(false), getSearchAnimator(false));
        }
        set.start();
    }

    /**
     * @return true if the enter or exit search animation is in progress
     */
    public boolean isAnimating() {
        // isStarted also covers any start delay. The two checked animators are the longest in each
        // set at 350ms, so this spans the whole transition.
        return (enterSearchAnimator != null && enterSearchAnimator.isStarted()) || (exitSearchAnimator != null && exitSearchAnimator.isStarted());
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    // Releasing the back key while in search mode acts as a click on the back button.
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP && searchActive) {
            // callOnClick routes through iconClickListener, so a back press during a transition is
            // consumed but does nothing.
            backButton.callOnClick();
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * @return the SearchControl if the system search is used, otherwise null
     */
    public SearchControl getSysSearchControl() {
        if (useSystemSearch) {
            return systemSearchView.getSearchControl();
        }
        return null;
    }

    /**
     * Paints the underline on every draw with drawnLineColor, which the line animators,
     * setSearchLineColor and toggleSearchMode update before invalidating.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!useSystemSearch) {
            VViewUtils.setCanvasBackground(canvas, Color.TRANSPARENT);
            linePaint.setColor(drawnLineColor);
            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "onDrawLine:" + Integer.toHexString(drawnLineColor) + " currentLine:" + Integer.toHexString(currentLineColor));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the watcher only after a detach removed it, so the watcher added in
        // setupSearchEdit is never registered twice.
        if (searchEdit != null && textWatcherDetached) {
            searchEdit.addTextChangedListener(searchTextWatcher);
            textWatcherDetached = false;
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onAttachedToWindow");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the watcher while detached stops text changes made off-window from toggling
        // icons or touching the list.
        super.onDetachedFromWindow();
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(searchTextWatcher);
            textWatcherDetached = true;
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "onDetachedFromWindow");
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!useSystemSearch) {
            // Reapplies the theme colors each time the window becomes visible.
            if (visibility == VISIBLE) {
                applyThemeColors(context);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (useSystemSearch) {
            systemSearchView.setEnabled(enabled);
        } else {
            super.setEnabled(enabled);
            // Disables the edit field, the indicator, the content layout and any side icons, then
            // dims the whole content layout through applyEnabledAlpha.
            searchEdit.setEnabled(enabled);
            indicatorImage.setEnabled(enabled);
            searchContentLayout.setEnabled(enabled);
            if (firstImage != null) {
                firstImage.setEnabled(enabled);
            }
            if (secondImage != null) {
                secondImage.setEnabled(enabled);
            }

            applyEnabledAlpha(searchContentLayout, enabled);
        }
    }

    public Button getRightButton() {
        return null;
    }

    public void setRightButtonText(CharSequence buttonText) {
    }

    public void setRightButtonBackground(Drawable background) {
    }

    public void setRightButtonLineColor(int color) {
    }

    public void setRightButtonTextColor(int color) {
    }

    public void setRightButtonTextColor(ColorStateList colors) {
    }

    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
    }

    /**
     * @param color sets the color of the line drawn below the search content.
     */
    public void setSearchContentLineColor(int color) {
        if (!useSystemSearch) {
            setSearchLineColor(color, true);
        }
    }

    public void setSearchLineColor(int color, boolean isDefaultColorUpdate) {
        // Returns early when the color is unchanged. When the alpha byte changes, the cached fade
        // animators get new ranges; for example, 0x80FFFFFF gives lineAlpha 128.
        if (useSystemSearch || currentLineColor == color) {
            return;
        }
        this.currentLineColor = color;
        int newAlpha = Color.alpha(currentLineColor);
        if (newAlpha != lineAlpha) {
            lineAlpha = newAlpha;

            if (lineFadeInAnimator != null) {
                lineFadeInAnimator.setFloatValues(0f, newAlpha);
            }
            if (lineFadeOutAnimator != null) {
                lineFadeOutAnimator.setFloatValues(lineAlpha, 0f);
            }
        }
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, "setSearchContentLineColor:" + Integer.toHexString(currentLineColor));
        }
        if (isDefaultColorUpdate) {
            defaultLineColor = color;
        }
        // In search mode the line stays transparent; the exit fade-in later draws the new
        // currentLineColor.
        if (!isSearchActive()) {
            drawnLineColor = currentLineColor;
            invalidate();
        }
    }

    /**
     * @param textColor sets the color of the search text in the SearchView.
     */
    public void setSearchTextColor(int textColor) {
        if (useSystemSearch) {
            systemSearchView.setTextColor(textColor);
        } else {
            searchEdit.setTextColor(textColor);
        }
    }

    /**
     * @param textColor sets the color of the hint text in the SearchView.
     */
    public void setSearchHintTextColor(int textColor) {
        if (useSystemSearch) {
            systemSearchView.setSearchHintTextColor(textColor);
        } else {
            searchEdit.setHintTextColor(textColor);
        }
    }

    /**
     * @param drawable sets the background of the content of the SearchView.
     */
    public void setSearchContentBackground(Drawable drawable) {
        if (useSystemSearch) {
            systemSearchView.setSearchContentBackground(drawable);
        } else {
            searchContentLayout.setBackground(drawable);
        }
    }

    /**
     * @param color sets the background color of the content of the SearchView.
     */
    public void setSearchContentBackgroundColor(int color) {
        if (!useSystemSearch) {
            searchContentLayout.setBackgroundColor(color);
        }
    }

    /**
     * @return the EditText of the system search view if it is used, otherwise the own EditText.
     */
    public EditText getSearchEdit() {
        // With the system view, the field is found by scanning its children through findEditText.
        if (useSystemSearch) {
            return findEditText(systemSearchView);
        } else {
            return searchEdit;
        }
    }

    /**
     * @return the String of the search text in the SearchView.
     */
    public String getSearchText() {
        if (useSystemSearch) {
            return systemSearchView.getSearchText();
        } else {
            return searchEdit.getText().toString();
        }
    }

    public SearchView getSysSearchView() {
        return systemSearchView;
    }

    /**
     * @return the state of the search if the system search is used, otherwise -1.
     */
    public int getSysSearchState() {
        if (useSystemSearch) {
            return getSysSearchControl().getSearchState();
        }
        return -1;
    }

    /**
     * The drawable is kept in clearDrawable and tinted before being shown, so the tint applies to
     * the displayed instance.
     */
    public void setClearDrawable(Drawable drawable, String pathName) {
        if (useSystemSearch) {
            systemSearchView.setClearMarkImage(drawable);
        } else {
            clearDrawable = drawable;
            tintVectorDrawable(clearDrawable, pathName);
            clearImage.setImageDrawable(clearDrawable);
        }
    }

    /**
     * @param enter enables or disables switching between search and normal modes
     *              with animation. By default, it is enabled.
     */
    public void setSwitchWithAnimator(boolean enter) {
        // False makes enterSearch and exitSearch call toggleSearchMode instead of playing
        // animations.
        if (useSystemSearch) {
            systemSearchView.getSearchControl().setSwitchWithAnimate(enter);
        } else {
            switchWithAnimator = enter;
        }
    }

    public void setSysAnimationListener(SearchControl.AnimationListener listener) {
        if (useSystemSearch) {
            getSysSearchControl().setAnimationListener(listener);
        }
    }

    public void setSysScrollLockImp(SearchView.IScrollLock monitor) {
        if (useSystemSearch) {
            systemSearchView.setScrollLockImp(monitor);
        }
    }

    public void setSysEnableInnerButtonClickProcess(boolean enable) {
        if (useSystemSearch) {
            systemSearchView.setEnableInnerButtonClickProcess(enable);
        }
    }

    public void setSysDisableShadowProgess(float progress) {
        if (useSystemSearch) {
            systemSearchView.setDisableShadowProgess(progress);
        }
    }

    public void setSysSearchListener(SearchView.SearchLinstener listener) {
        if (useSystemSearch) {
            systemSearchView.setSearchLinstener(listener);
        }
    }

    public void setSysSearchAnimatorDuration(int time) {
        if (useSystemSearch) {
            systemSearchView.setAnimatorDuration(time);
        }
    }

    public void setSysSearchDisableShadow(Drawable background) {
        if (useSystemSearch) {
            systemSearchView.setDisableShadow(background);
        }
    }

    public void setSysSearchMarginRight(int margin) {
        if (useSystemSearch) {
            systemSearchView.setSearchMarginRight(margin);
        }
    }

    public void setSysSearchMarginLeft(int margin) {
        if (useSystemSearch) {
            systemSearchView.setSearchMarginLeft(margin);
        }
    }

    public void setSysSearchDivider(boolean flag) {
        if (useSystemSearch) {
            systemSearchView.showDivider(flag);
        }
    }

    /**
     * @param shadowAlpha sets the shadow alpha value of the search result.
     */
    public void setSearchResultShadowAlpha(int shadowAlpha) {
        // Takes effect on the next backdrop update. Only the low 8 bits survive the shift into the
        // alpha byte; for example, 300 (0x12C) becomes 0x2C, about 17% opacity.
        if (useSystemSearch) {
            getSysSearchControl().setShadowAlpha(shadowAlpha);
        } else {
            resultShadowAlpha = shadowAlpha;
        }
    }

    public void setSearchListener(SearchListener monitor) {
    }

    public void setSearchFirstIcon(Drawable drawable) {
        setFirstIcon(drawable, null);
    }

    /**
     * Creates the image on first use and replaces its drawable. Its visibility is left alone, so
     * it stays GONE until setSearchFirstIconVisible(true).
     */
    public void setFirstIcon(Drawable drawable, String rPathName) {
        if (useSystemSearch) {
            // do nothing
        } else {
            firstIconDrawable = drawable;
            setupSearchFirstImage(firstIconDrawable);
            tintVectorDrawable(firstIconDrawable, rPathName);
            firstImage.setImageDrawable(firstIconDrawable);
        }
    }

    /**
     * @param visible sets the visibility of the first
     *                image in the SearchView.
     */
    public void setSearchFirstIconVisible(boolean visible) {
        if (useSystemSearch) {

        } else {
            // The flag is remembered so that both exit paths restore this visibility. Making the
            // icon visible creates an empty image if none exists yet.
            firstIconVisible = visible;
            if (visible) {
                setupSearchFirstImage(null);
            }
            if (firstImage != null) {
                firstImage.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * @param onclickListener sets the OnClickListener for the first
     *                        image in the SearchView.
     */
    public void setSearchFirstIconOnClickListener(View.OnClickListener onclickListener) {
        if (useSystemSearch) {

        } else {
            firstIconClickListener = onclickListener;
        }
    }

    /**
     * @param description sets the content description of the first image.
     */
    public void setSearchFirstIconContentDescription(String description) {
        if (useSystemSearch) {
            // do nothing
        } else {
            // Null or empty descriptions are ignored rather than clearing an existing one.
            if (description != null && !description.isEmpty()) {
                setupSearchFirstImage(null);
                firstImage.setContentDescription(description);
            }
        }
    }

    public void setSearchSecondIcon(Drawable drawable) {
        setSecondIcon(drawable, null);
    }


    public void setSearchIcon(Drawable drawable) {
        setIndicatorIcon(drawable, null);
    }


    public void setIndicatorIcon(Drawable drawable, String rPathName) {
        // The drawable is stored even when the system view is used.
        indicatorDrawable = drawable;
        if (useSystemSearch) {
            systemSearchView.setFindMarkImage(drawable);
        } else {
            tintVectorDrawable(indicatorDrawable, rPathName);
            indicatorImage.setImageDrawable(indicatorDrawable);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "setSearchIcon drawable:" + indicatorDrawable);
            }
        }
    }

    public void setSecondIcon(Drawable drawable, String rPathName) {
        if (useSystemSearch) {
            // do nothing
        } else {
            // Mirrors setFirstIcon: creates the image once, tints and sets the drawable, and
            // leaves visibility to setSearchSecondIconVisible.
            secondIconDrawable = drawable;
            setupSearchSecondImage(secondIconDrawable);
            tintVectorDrawable(secondIconDrawable, rPathName);
            secondImage.setImageDrawable(secondIconDrawable);
        }
    }

    public void setClearIcon(Drawable drawable) {
        setClearDrawable(drawable, null);
    }

    /**
     * @param image sets the background of the fake view.
     */
    public void setFakeViewBackground(Drawable image) {
        // Kept so the fake view that enterSearch creates later gets it too; an existing fake view
        // is updated at once.
        fakeViewBackground = image;
        if (fakeView != null) {
            fakeView.setBackground(image);
        }
    }

    public void setFollowSystemColor(boolean follow) {
        // Re-applies theme colors only when the flag actually changes.
        if (!useSystemSearch && followSystemColor != follow) {
            followSystemColor = follow;
            applyThemeColors(context);
        }
    }

    /**
     * @param visible sets the visibility of the second
     *                image in the SearchView.
     */
    public void setSearchSecondIconVisible(boolean visible) {
        if (useSystemSearch) {

        } else {
            secondIconVisible = visible;
            if (visible) {
                setupSearchSecondImage(null);
            }
            if (secondImage != null) {
                secondImage.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }


    /**
     * @param onclickListener sets the OnClickListener for the second
     *                        image in the SearchView.
     */
    public void setSearchSecondIconOnClickListener(View.OnClickListener onclickListener) {
        if (useSystemSearch) {

        } else {
            secondIconClickListener = onclickListener;
        }
    }

    /**
     * @param description sets the content description of the second image.
     */
    public void setSearchSecondIconContentDescription(String description) {
        if (useSystemSearch) {
            // do nothing
        } else {
            if (description != null && !description.isEmpty()) {
                setupSearchSecondImage(null);
                secondImage.setContentDescription(description);
            }
        }
    }

    /**
     * @param inputType sets the input type for the search field.
     */
    public void setSearchInputType(int inputType) {
        if (useSystemSearch) {
            systemSearchView.setSoftInputType(inputType);
        } else {
            searchEdit.setInputType(inputType);
        }
    }

    /**
     * @param content sets the hint text in the SearchView.
     */
    public void setSearchHint(String content) {
        if (useSystemSearch) {
            systemSearchView.setSearchHint(content);
        } else {
            searchEdit.setHint(content);
        }
    }

    /**
     * @param content sets the content of the search text in the SearchView.
     */
    public void setSearchText(CharSequence content) {
        if (useSystemSearch) {
            systemSearchView.setQuery(content);
        } else {
            // Unlike clearSearchText, this runs the watcher, so the clear icon and list background
            // follow the new text. The caret moves to the end; null or empty content gives
            // position 0.
            searchEdit.setText(content);
            int length = TextUtils.isEmpty(content) ? 0 : content.length();
            searchEdit.setSelection(length);
        }
    }

    public void setSearchStateMarginTop(int marginTop) {
        // Read the next time onEnterStart computes titleHeightDelta; a transition already in
        // progress keeps its old value.
        stateMarginTop = marginTop;
    }

    public void setSearchResultBackground(Drawable backgroundDrawable) {
        if (useSystemSearch) {
            systemSearchView.setSearchResoultBackground(backgroundDrawable);
        } else {
            // Shown behind the result list once the query is non-empty.
            searchResultBackground = backgroundDrawable;
        }
    }

    /**
     * @param cursorDrawable sets a cursor drawable of the edittext for the SearchView
     */
    public void setSearchEditTextCursor(Drawable cursorDrawable) {
        if (useSystemSearch) {
        } else {
            searchEdit.setTextCursorDrawable(cursorDrawable);
        }
    }

    /**
     * @param size sets the font scale level of the search edit text
     */
    public void setFontScaleLevel(int size) {
        if (useSystemSearch) {
            //do not process
        } else {
            AlertDialogBuilder.setFontScale(context, searchEdit, size);
        }
    }

    public void setSysSearchType(int flag) {
        if (useSystemSearch) {
            getSysSearchControl().setSearchBarType(flag);
        }
    }

    public void setSearchList(View view) {
        if (useSystemSearch) {
            getSysSearchControl().setSearchList((ListView) view);
        } else {
            // Without a list, onEnterStart and setBackgroundProgress return early, so no title
            // shift or backdrop happens.
            searchListView = view;
        }
    }

    public void exitSearch() {
        if (useSystemSearch) {
            // Ignored unless search is active and no transition is running. The query is cleared
            // silently first, so the watcher does not restyle icons mid-exit.
            systemSearchView.getSearchControl().switchToNormal();
        } else if (searchActive && !isAnimating()) {
            clearSearchText();
            if (switchWithAnimator) {
                playExitAnimations();
            } else {
                toggleSearchMode(false);
            }
        }
    }

    public void enterSearch() {
        if (useSystemSearch) {
            try {
                // Calls the system view's declared showSearch method by reflection; any failure is
                // logged and search is not entered.
                Method showSearchMethod = systemSearchView.getClass().getDeclaredMethod("showSearch");
                showSearchMethod.setAccessible(true);
                showSearchMethod.invoke(systemSearchView);
            } catch (Exception e) {
                DebugLog.error(TAG, "System SearchView switchToSearch error, Exception: " + e.getMessage());
            }
        } else if (!searchActive && !isAnimating()) {
            // The fake view is created once, on the first entry that has a root content view with
            // a ViewGroup parent. It is added as that parent's last child and given titleView and
            // any stored background.
            if (fakeView == null) {
                // Fake copy of the title view, added to the parent of the root content view.
                if (rootContentView != null && rootContentView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) rootContentView.getParent();
                    FakeView newFakeView = new FakeView(context);
                    newFakeView.setFakedView(titleView);
                    parent.addView(newFakeView);
                    fakeView = newFakeView;
                    if (fakeViewBackground != null) {
                        newFakeView.setBackground(fakeViewBackground);
                    }
                }
            }
            if (switchWithAnimator) {
                playEnterAnimations();
            } else {
                toggleSearchMode(true);
            }
        }
    }

    /**
     * A plain LinearLayout, horizontal by default, holding the indicator, edit field, clear icon
     * and side icons in the order they are added.
     */
    private class SearchContentLayout extends LinearLayout {
        SearchContentLayout(Context context) {
            super(context);
        }
    }

    public interface SearchListener {
    }
}
