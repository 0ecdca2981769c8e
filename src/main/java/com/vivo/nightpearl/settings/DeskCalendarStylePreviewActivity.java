/*
 * Shows a full-screen preview of one desk calendar clock style, chosen by the style id in the
 * launching intent, and lets the user tune and apply it. onCreate builds the toolbar, system UI
 * handling, tips or settings sheet and the preview view in a fixed order, because later steps read
 * views found by earlier ones. Tapping the preview toggles immersive mode, and the visibility
 * listener then moves the header, sheet, card and border through shared ViewTransform objects,
 * using scale and offset values recorded by the sheet's slide callback. Apply runs per-style
 * checks such as saving the album picture or weather state dialogs before storing the style id and
 * finishing.
 */
package com.vivo.nightpearl.settings;

import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.widget.dialog.g_2;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.VBottomSheet;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.OnWeatherResultCodeListener;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.AViewBase;
import com.vivo.nightpearl.view.BaseWeatherClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.AlbumClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.BaseDeskCalendarView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DeskCalendarStarryClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DeskCalendarWeatherClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DialStyleView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DigitalDialClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DigitalStyleView;
import com.vivo.nightpearl.view.FoldDeskCalendar.FlipClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.LivelyAndAgileClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.MoonClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.SlideDigitalClockView;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import e2.NetworkUtils;
import com.vivo.nightpearl.utils.PermissionUtils;
import utils.StyleConstants;
import com.vivo.nightpearl.utils.ClockStyleTool;
import e2.WeatherCodeMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m1.DensityManager;
import common.ThreadPoolManager;

import n1.DeskCalendarReporter;

import q1.ViewTransform;

import dialog.DialogBuilder;

public class DeskCalendarStylePreviewActivity extends AppCompatActivity
        implements DoubleTimeZoneUtil.ClockListener, SettingsItemClickListener {
    private static final String TAG = "DeskCalendarStylePreviewActivity";

    private static final String SP_STORAGE_PERMISSION_AGREED = "storage_permission_agree_state";
    /**
     * Delay before the content margin is restored after the system bars come back; hiding the bars
     * applies the margin at once.
     */
    private static final int BRIGHTNESS_RESTORE_DELAY_MS = 460;
    private static final int STYLE_ID_FOR_POSITION_ADJUST = 10; // 需要调整位置的样式ID（星空主题等）
    private static final int ALBUM_CLOCK_STYLE_ID = 3; // 相册时钟样式ID
    /**
     * Read from the application instance when the class loads, so the application must exist
     * before this class is first used; onSlide measures sheet growth from this height.
     */
    private static final int SHEET_PEEK_HEIGHT =
            AODApplication.getAppInstance()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.bottom_sheet_peek_height);
    /**
     * On pads, pixels of card lift per pixel the sheet rises above its peek height.
     */
    private static final float PAD_SHEET_SCALE_FACTOR = 0.48f;
    /**
     * On pads, scale lost per dp the sheet rises above its peek height; dividing by ONE_DP turns
     * the pixel rise into dp.
     */
    private static final float PAD_SHEET_CONTENT_SCALE_STEP = 0.0011F;
    /**
     * Preview scale in multi-window while the bars are shown; MULTI_WINDOW_TARGET_SCALE takes over
     * once they are hidden.
     */
    private static final float MULTI_WINDOW_SCALE = 0.5f;
    private static final float MULTI_WINDOW_TARGET_SCALE = 0.7f;

    private static final int ONE_DP =
            DimensUtils.dipToPx(AODApplication.getAppInstance(), 1.0F);

    /**
     * Forces night mode and, when DensityManager reports a standard density other than the current
     * one, overrides the configuration density before the base context is attached; a result of -1
     * leaves density alone. Any exception is logged and super still runs, so attachment happens in
     * every case.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.debug(TAG, "attachBaseContext");
        try {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Resources resources = newBase.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            int targetDensityDpi = DensityManager.getStandardDensityDpi(0);
            if (targetDensityDpi != -1 && displayMetrics.densityDpi != targetDensityDpi) {
                configuration.densityDpi = targetDensityDpi;
                applyOverrideConfiguration(configuration);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "e : " + e.getMessage());
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Main-thread handler for delayed UI work; removeCallbacks on it only works when the same
     * Runnable instance is posted again.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once a new picture is picked or cropped; applyWithDisplay then saves the album picture
     * before applying.
     */
    private boolean albumChanged = false;

    /**
     * Holds the style, color and font chosen for this style; onItemClick updates its color and
     * finishApply stores it.
     */
    private StyleTypeValueSettingsBean styleValue = new StyleTypeValueSettingsBean();

    /**
     * Set in onPause and cleared by a tap on the preview; while set, applyBottomInsets leaves the
     * root padding alone.
     */
    private boolean paused = false;

    /**
     * Space between the sheet top and the bottom inset, recorded by onSlide and reused by
     * updateContentMargin when the bars come back.
     */
    private int sheetBottomMargin = 0;

    Context context;
    private int styleId;
    private int fontId;
    private CardView cardView;
    private FrameLayout contentContainer;
    private AccessibilityDelegateCompat clickDelegate;
    private AViewBase previewView;
    /**
     * Last scale, card lift and sheet height recorded by updatePreviewRotation and onSlide;
     * applyTransforms puts these back when the bars are shown again.
     */
    private float previewScale;
    private float cardTranslationY;
    private float sheetOffset;
    private VToolbar toolbar;
    private VBottomSheet settingsSheet;
    private VRecyclerView settingsList;
    private TextView tipsView;
    private DoubleTimeZoneUtil timeZoneManager;
    private Bitmap albumBitmap;
    private View decorView;
    private View borderView;
    private Intent launchIntent;
    private String mediaPath;
    private AlbumClockView albumClockView;
    private DeskCalendarStyleSettingsAdapter settingsAdapter;
    private int applyMenuItemId;
    private ViewTransform headerTransform;
    private ViewTransform borderTransform;
    private ViewTransform sheetTransform;
    private ViewTransform cardTransform;
    /**
     * Bottom system inset in pixels, set by the window inset listeners and subtracted in onSlide.
     */
    private int bottomInset = 0;
    /**
     * Mirrors whether the status bar is shown; onSlide ignores sheet movement while it is false.
     */
    private boolean systemUiVisible = true;
    private Dialog permissionDialog;
    private static final float ALPHA_DISABLED = 0.6f;
    private static final float ALPHA_ENABLED = 1.0f;

    /**
     * Receives weather results from the weather and starry preview views and stores them in the
     * adapter, where applyWithDisplay reads them back; results arriving while no adapter exists
     * are dropped.
     */
    private final OnWeatherResultCodeListener weatherCodeListener = new OnWeatherResultCodeListener() {
        @Override
        public void onResultCode(int resultCode) {
            if (settingsAdapter != null) {
                settingsAdapter.setWeatherState(resultCode);
            }
        }
    };

    private void applyBorderStyle() {
        DeviceUtils.getInstance().setNightMode(borderView, 0);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.vToolBar);
        toolbar.setTitle(ClockStyleTool.getDeskCalendarNameByStyle(styleId, context));

        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The returned id is kept so updateApplyButton can find the apply item's view;
        // initPreviewView calls that, so this method must run first.
        applyMenuItemId = toolbar.addMenuItem(getString(R.string.apply), 0);
        toolbar.setMenuItemClickListener(this::onApplyMenuClick);
        toolbar.setMenuItemTextColor(0, ColorStateList.valueOf(ColorUtils.getAccentColor(context)));
    }

    private void onNavigationClick(View view) {
        super.onBackPressed();
    }

    private boolean onApplyMenuClick(MenuItem item) {
        LogUtil.debug(TAG, "mApplyButton.onClick:" + styleId);
        applyWithDisplay(0);
        return true;
    }

    /**
     * Setting types 13 and 14 are not counted as real options by hasSettingOptions.
     */
    private static boolean isExcludedSettingType(Integer type) {
        return type == 13
                || type == 14;
    }

    /**
     * True only if the style's option list holds something besides types 13 and 14: [13, 14] gives
     * false, [1, 13] gives true. The list is copied so removeIf does not change the shared
     * StyleConstants entry.
     */
    private boolean hasSettingOptions() {
        List<Integer> settingOptions = StyleConstants.styleSettings.get(styleId);
        if (settingOptions == null || settingOptions.isEmpty()) {
            return false;
        }
        List<Integer> filteredOptions = new ArrayList<>(settingOptions);
        filteredOptions.removeIf(DeskCalendarStylePreviewActivity::isExcludedSettingType);
        return !filteredOptions.isEmpty();
    }

    /**
     * Treats the UI as visible whenever the fullscreen flag is clear, whatever the navigation
     * flags say.
     */
    private boolean isSystemUiVisible() {
        int visibility = decorView.getSystemUiVisibility();
        return (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    private void initPreviewView() {
        contentContainer = findViewById(R.id.fl_content);
        cardView = findViewById(R.id.container);
        ConstraintLayout.LayoutParams cardLayoutParams =
                (ConstraintLayout.LayoutParams) cardView.getLayoutParams();

        // On pads and in multi-window, style 11's card takes its width from the height dimension
        // and its height from the width dimension, matching the -90 degree border rotation set in
        // updatePreviewRotation.
        if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
            cardView.setLayoutParams(cardLayoutParams);
            if (styleId == 11) {
                cardLayoutParams.width =
                        getResources().getDimensionPixelSize(R.dimen.lively_agile_style_height);
                cardLayoutParams.height =
                        getResources().getDimensionPixelSize(R.dimen.lively_agile_style_width);
            }
        }

        // A tap on the preview area toggles immersive mode; the accessibility action below gives
        // that same click the full-screen preview label.
        contentContainer.setOnClickListener(new SystemUiToggleListener());
        updateContentDescription();
        ViewCompat.replaceAccessibilityAction(
                contentContainer,
                new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(R.string.full_screen_preview)),
                context.getString(R.string.full_screen_preview),
                null);

        FrameLayout.LayoutParams previewLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewLayoutParams.gravity = Gravity.CENTER;

        // Styles without a case here, such as 5, leave previewView null, so nothing is added and
        // startPreview is never posted.
        switch (styleId) {
            case 1:
                previewView = new DigitalStyleView(this, null, 7);
                break;
            case 2:
                previewView = new FlipClockView(this, null);
                break;
            case 3:
                // The album view is also kept in albumClockView so picture changes and edit mode
                // can reach it; albumBitmap was loaded in onCreate before this runs.
                albumClockView = new AlbumClockView(this, null, 7);
                previewView = albumClockView;
                albumClockView.setAlbumBackground(albumBitmap);
                albumClockView.setAlbumClockOnClickListener(new AlbumClockActionListener());
                break;
            case 4:
                previewView = new MoonClockView(this, null, 7);
                break;
            case 6:
                previewView = new DialStyleView(this, null, 7);
                break;
            case 7:
                // Both weather styles, 7 and 10, report result codes through weatherCodeListener,
                // which feeds the adapter read by applyWithDisplay.
                BaseWeatherClockView weatherClockView = new DeskCalendarWeatherClockView(this, null, 3);
                weatherClockView.setOnWeatherResultCodeListener(weatherCodeListener);
                previewView = weatherClockView;
                break;
            case 8:
                previewView = new SlideDigitalClockView(this, null, 3);
                break;
            case 9:
                previewView = new DigitalDialClockView(context, null, 2);
                break;
            case 10:
                BaseWeatherClockView starryClockView = new DeskCalendarStarryClockView(this, null, 3);
                starryClockView.setOnWeatherResultCodeListener(weatherCodeListener);
                previewView = starryClockView;
                break;
            case 11:
                previewView = new LivelyAndAgileClockView(this, null, 3);
                break;
        }

        // Rotation and scale are set before the view is added; they touch borderView, so
        // initSystemUiListener must have run already.
        if (previewView != null) {
            updatePreviewRotation();
            cardView.addView(previewView, previewLayoutParams);
        }
        updateApplyButton(styleId);
    }

    private void initSystemUiListener() {
        // Kept in one variable so each visibility change cancels the same pending Runnable before
        // posting it again; a new method reference on each change could not be removed.
        Runnable updateContentLayout = this::updateContentMargin;
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                visibility -> onSystemUiVisibilityChanged(updateContentLayout, visibility));
        // decorView must be assigned before showSystemUi, which sets its flags.
        showSystemUi();
        borderView = findViewById(R.id.border);
        applyBorderStyle();
    }

    private void initTransforms() {
        cardTransform = ViewTransform.create();
        sheetTransform = ViewTransform.create();
        borderTransform = ViewTransform.create();
        headerTransform = ViewTransform.create();
    }

    private void initSettingsSheet() {
        List<Integer> settingOptions = StyleConstants.styleSettings.get(styleId);
        // Styles with no options get no sheet, leaving settingsSheet and settingsAdapter null;
        // later code checks both for null.
        if (settingOptions == null || settingOptions.size() <= 0) {
            return;
        }

        fontId = PrefsUtils.getTypefaceId(context, styleId);
        settingsSheet = findViewById(R.id.sheet);
        View sheetContent =
                LayoutInflater.from(this)
                        .inflate(R.layout.desk_calendar_style_settings_panel, settingsSheet, false);
        settingsList = sheetContent.findViewById(R.id.rv_settings_list);

        styleValue.setStyle(styleId);
        styleValue.setColor(PrefsUtils.getColor(context, styleId));
        styleValue.setFont(fontId);

        settingsAdapter =
                new DeskCalendarStyleSettingsAdapter(
                        context, styleId, settingOptions, this, this::onSettingsClick, styleValue);
        settingsList.setAdapter(settingsAdapter);

        // The sheet takes the place of the tip text, so tipsView must already have been found by
        // initTips.
        tipsView.setVisibility(View.GONE);

        settingsSheet.setContentView(sheetContent);
        settingsSheet.setupContent();
        settingsSheet.setCancelable(false);
        settingsSheet.hideCloseButton();
        settingsSheet.hideDivider();
        settingsSheet.enableTouchPassThrough();

        if (settingsSheet.getTitleTextView() != null) {
            settingsSheet.getTitleTextView().setVisibility(View.GONE);
        }

        VBottomSheetBehavior<LinearLayout> behavior = settingsSheet.getBehavior();
        // The sheet can grow to 200 dp on phones and 340 dp on pads.
        if (!ScreenUtils.isPadOrTablet()) {
            behavior.setMaxHeight(DimensUtils.dipToPx(context, 200.0F));
        } else {
            behavior.setMaxHeight(DimensUtils.dipToPx(context, 340.0F));
        }

        behavior.setPeekHeight(SHEET_PEEK_HEIGHT);
        // The sheet starts fully expanded.
        behavior.setState(VBottomSheetBehavior.STATE_EXPANDED);
        behavior.addBottomSheetCallback(
                new VBottomSheetBehavior.BehaviorCallback() {
                    @Override
                    public void onDividerVisibilityChanged(boolean isOutsideTouched) {}

                    @Override
                    public void onTitleVisibilityChanged(View sheetView, boolean isShaking) {}

                    @Override
                    public void onSlide(
                            View sheetView,
                            float slideOffset,
                            int sheetTop,
                            int sheetHeight) {
                        if (!systemUiVisible) {
                            return;
                        }

                        // Example: a screen height of 2400, a sheet top of 1900 and a bottom inset
                        // of 100 give a 400 px margin, which keeps the preview above the sheet.
                        sheetBottomMargin =
                                ViewUtils.getScreenHeight(AODApplication.getAppInstance())
                                        - sheetTop
                                        - bottomInset;

                        ConstraintLayout.LayoutParams containerParams =
                                (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
                        containerParams.bottomMargin = sheetBottomMargin;
                        contentContainer.setLayoutParams(containerParams);

                        // Kept so applyTransforms can slide the sheet down by its own height when
                        // the bars hide.
                        sheetOffset = sheetHeight;

                        // On pads the preview shrinks and moves up as the sheet grows
                        if (ScreenUtils.isPadOrTablet()) {
                            // Example: with ONE_DP of 3 px and the sheet 300 px above peek height,
                            // 0.75 - 300 * 0.0011 / 3 = 0.64. Each call starts again from
                            // getPreviewScale, so the loss does not pile up over several slides.
                            previewScale =
                                    getPreviewScale()
                                            - (sheetHeight - SHEET_PEEK_HEIGHT) * PAD_SHEET_CONTENT_SCALE_STEP / ONE_DP;
                            setPreviewScale(previewScale);

                            // The same 300 px rise lifts the card and border by 300 * 0.48 = 144
                            // px.
                            cardTranslationY = -(sheetHeight - SHEET_PEEK_HEIGHT) * PAD_SHEET_SCALE_FACTOR;
                            setPreviewTranslationY(cardTranslationY);

                            // A ViewTransform kept as a tag on the preview gets the new lift so it
                            // stays in step with the card.
                            Object stateTag = previewView.getTag(R.id.desk_calendar_preview_view_state);
                            if (stateTag instanceof ViewTransform) {
                                ViewTransform viewTransform = (ViewTransform) stateTag;
                                viewTransform.translationY = cardTranslationY;
                            }
                        }
                    }

                    @Override
                    public void onDragStarted() {}

                    @Override
                    public void onStateChanged(View sheetView, int sheetOperation) {}
                });

        settingsSheet.showSheet();
    }

    /**
     * Shown bars: the default accessibility behavior returns, the margin update waits
     * BRIGHTNESS_RESTORE_DELAY_MS, and the transforms put back the recorded scale and lift. Hidden
     * bars: the preview gets the click delegate so a screen reader can leave full screen, the
     * margin update runs at once, and the transforms go to full-screen size.
     */
    private void onSystemUiVisibilityChanged(
            Runnable updateLayout, int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            ViewCompat.setAccessibilityDelegate(contentContainer, null);
            LogUtil.debug(TAG, "SystemUI visible!");
            systemUiVisible = true;
            // Removing first keeps only the latest pending update, so quick toggles do not apply a
            // stale margin.
            handler.removeCallbacks(updateLayout);
            handler.postDelayed(updateLayout, BRIGHTNESS_RESTORE_DELAY_MS);
            // On pads, styles 11 and 10 get the bottom inset as root padding only while the bars
            // are shown.
            if ((ScreenUtils.isPadOrTablet()) && (styleId == 11 || styleId == STYLE_ID_FOR_POSITION_ADJUST)) {
                findViewById(R.id.root).setPadding(0, 0, 0, bottomInset);
            }
            applyTransforms(true);
        } else {
            if (clickDelegate == null) {
                // Created on the first hide and reused on later ones.
                clickDelegate = new AccessibilityClickDelegate(this);
            }
            ViewCompat.setAccessibilityDelegate(contentContainer, clickDelegate);
            LogUtil.debug(TAG, "SystemUI invisible!");
            if ((ScreenUtils.isPadOrTablet()) && (styleId == 11 || styleId == STYLE_ID_FOR_POSITION_ADJUST)) {
                findViewById(R.id.root).setPadding(0, 0, 0, 0);
            }
            systemUiVisible = false;
            handler.removeCallbacks(updateLayout);
            handler.post(updateLayout);
            applyTransforms(false);
        }
    }

    /**
     * Uses the margin recorded by onSlide while the bars show and zero in full screen, so the
     * preview can use the whole height.
     */
    private void updateContentMargin() {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        params.bottomMargin = systemUiVisible ? sheetBottomMargin : 0;
        contentContainer.setLayoutParams(params);
    }

    /**
     * The layout flags keep content laid out under the bars while the bars stay shown; the
     * fullscreen flag stays clear, so the listener takes its visible branch.
     */
    private void showSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Setting the fullscreen flag sends the visibility listener into its hidden branch.
     */
    private void hideSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void startPreview() {
        if (previewView != null) {
            previewView.start();
        }
    }

    /**
     * Card and border are scaled together so the border keeps framing the card.
     */
    private void setPreviewScale(float scale) {
        if (cardView != null) {
            cardView.setScaleX(scale);
            cardView.setScaleY(scale);
        }
        if (borderView != null) {
            borderView.setScaleX(scale);
            borderView.setScaleY(scale);
        }
    }

    private void setPreviewTranslationY(float translationY) {
        if (cardView != null) {
            cardView.setTranslationY(translationY);
        }
        if (borderView != null) {
            borderView.setTranslationY(translationY);
        }
    }

    /**
     * Only foldable devices get a scale and rotation here; on other devices previewScale is not
     * set by this method.
     */
    private void updatePreviewRotation() {
        if (!DeviceUtils.getInstance().isFoldableDevice()) {
            return;
        }
        previewScale = getPreviewScale();
        setPreviewScale(previewScale);

        // Style 11 turns its own layout, so only the border rotates and the card's rotation is not
        // touched.
        if (styleId == 11) {
            LivelyAndAgileClockView livelyView = (LivelyAndAgileClockView) previewView;
            livelyView.updateLayoutOrientation();
            if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
                borderView.setRotation(-90.0F);
            } else {
                borderView.setRotation(0.0F);
            }
            return;
        }

        // On pads and in multi-window the card and border turn -90 degrees; otherwise both go back
        // to 0, which matters after leaving multi-window.
        if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
            cardView.setRotation(-90.0F);
            borderView.setRotation(-90.0F);
        } else {
            cardView.setRotation(0.0F);
            borderView.setRotation(0.0F);
        }
    }

    /**
     * Posted only from onResume after an instanceof check, so previewView is of this type;
     * refreshStarryInfo works the same way.
     */
    private void refreshWeatherInfo() {
        DeskCalendarWeatherClockView weatherView = (DeskCalendarWeatherClockView) previewView;
        weatherView.getWeatherInfoAsync();
    }

    private void refreshStarryInfo() {
        DeskCalendarStarryClockView starryView = (DeskCalendarStarryClockView) previewView;
        starryView.getWeatherInfoAsync();
    }

    private void refreshPreview() {
        previewView.updateView(null);
    }

    /**
     * Notifies observers of the desk calendar style setting without writing a new value.
     */
    private void notifyStyleChanged() {
        getContentResolver().notifyChange(Settings.Secure.getUriFor("desk_calendar_style_id"), null);
    }

    /**
     * Only style 11 takes a font; other styles ignore fontId here.
     */
    private void applyFont() {
        if (styleId == 11) {
            LivelyAndAgileClockView livelyView = (LivelyAndAgileClockView) previewView;
            livelyView.setFont(fontId);
        }
    }

    /**
     * Styles 8 and 9 receive the chosen swatch index through different setters; other styles are
     * left as they are. Exceptions are logged rather than thrown.
     */
    private void applyClockColor() {
        try {
            switch (styleId) {
                case 8:
                    SlideDigitalClockView slideView = (SlideDigitalClockView) previewView;
                    slideView.setColorIndex(styleValue.getColor());
                    break;
                case 9:
                    DigitalDialClockView dialClockView = (DigitalDialClockView) previewView;
                    dialClockView.setColor(styleValue.getColor());
                    break;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "setClockColor error: " + e.getMessage());
        }
    }

    /**
     * Called after every picture change to refresh both the background and the spoken description.
     */
    private void updateAlbumPreview() {
        LogUtil.debug(TAG, "setAlbumClock" + albumBitmap);
        if (albumClockView != null) {
            albumClockView.setAlbumBackground(albumBitmap);
        }
        updateContentDescription();
    }

    /**
     * Marks the style resource unavailable and refreshes the current style id before observers are
     * notified, then closes the screen; file deletion runs afterwards on a background thread and
     * needs only context and styleId.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        PrefsUtils.setStyleResourceAvailable(context, styleId, false, "desk_calendar_");
        SettingsUtils.refreshDeskCalendarStyleId(context);
        Uri styleUri = Settings.Secure.getUriFor("desk_calendar_style_id");
        getContentResolver().notifyChange(styleUri, null);
        dialog.dismiss();
        finish();
        ThreadPoolManager.getInstance()
                .getExecutor()
                .execute(this::deleteStyleFiles);
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opened from the settings panel's click callback.
     */
    private void showDeleteConfirm() {
        new DialogBuilder(context, -1)
                .setTitle(getString(R.string.delete_dialog_tip))
                .setMessage(R.string.delete_resource_message)
                .setPositiveButton(R.string.delete, this::onDeleteConfirmed)
                .setNegativeButton(R.string.cancel, DeskCalendarStylePreviewActivity::dismissDeleteDialog)
                .show();
    }

    /**
     * Agreement is stored as state 1 before going on; the storage key leads to the image picker
     * and any other key straight to applying.
     */
    private void onPermissionConfirmed(String permissionKey, DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionUtils.setPermissionAgreeState(context, permissionKey, 1);
        if (SP_STORAGE_PERMISSION_AGREED.equals(permissionKey)) {
            pickImage();
        } else {
            applyWithDisplay(0);
        }
    }

    private static void dismissPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Built once and reused, and a call while it is showing does nothing; the agree handler keeps
     * the key given at the first build.
     */
    private void showPermissionDialog(final String permissionKey) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new DialogBuilder(context, -1)
                    .setTitle(context.getString(R.string.screen_off_remind))
                    .setMessage(R.string.album_clock_style_permission_content)
                    .setPositiveButton(R.string.agree, (dialog, which) -> onPermissionConfirmed(permissionKey, dialog, which))
                    .setNegativeButton(R.string.cancel, DeskCalendarStylePreviewActivity::dismissPermissionDialog)
                    .create();
        }
        permissionDialog.show();
    }

    /**
     * Result code 4 opens network settings, 5 location settings and any other code weather
     * settings; the style is then applied anyway through finishApply.
     */
    private void onWeatherDialogConfirmed(int resultCode, DialogInterface dialog, int which) {
        if (resultCode == 4) {
            NetworkUtils.openNetworkSettings(context);
        } else if (resultCode == 5) {
            WeatherCodeMapper.openLocationSettings(context);
        } else {
            WeatherCodeMapper.openWeatherSettings(context);
        }
        finishApply();
        dialog.dismiss();
    }

    private static void dismissWeatherDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Used for style 10. Codes 2 and 3 get the unauthorized-weather text naming this style, code 5
     * the disabled-weather text, and any other code the network error text.
     */
    private void showWeatherDisableDialog(int resultCode) {
        int title;
        String message;
        int positiveButtonResId;

        if (resultCode == 2
                || resultCode == 3) {
            title = R.string.get_weather_data;
            message = context.getString(R.string.weather_unauthorized_tip,
                    ClockStyleTool.getDeskCalendarNameByStyle(styleId, context));
            positiveButtonResId = R.string.aon_no_camera_permission_tip_button;
        } else if (resultCode == 5) {
            title = R.string.weather_disable_dialog_title;
            message = context.getString(R.string.weather_disable_dialog_content);
            positiveButtonResId = R.string.to_enable;
        } else {
            title = R.string.clock_apply_fail_tip;
            message = context.getString(R.string.clock_network_error_tip);
            positiveButtonResId = R.string.unconnected_network_true;
        }

        com.torviria.widget.dialog.f_2 dialog =
                new g_2(context, -2)
                        .r(title).k(message)
                        .o(positiveButtonResId, (d, which) -> onWeatherDialogConfirmed(resultCode, d, which))
                        .m(R.string.cancel, DeskCalendarStylePreviewActivity::dismissWeatherDialog)
                        .a();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Stores the style id plus any non-negative color and font, shows a toast, reports the click
     * and finishes; observers are notified right away when the stored id already equals this
     * style.
     */
    private void finishApply() {
        // Styles with real setting options get a second change notification 100 ms later, posted
        // before the color and font writes below.
        if (hasSettingOptions()) {
            ThreadPoolManager.getInstance()
                    .getHandler()
                    .postDelayed(this::notifyStyleChanged, 100L);
        }

        if (SettingsUtils.getDeskCalendarStyleId(context) == styleId) {
            LogUtil.info(TAG, "successWithResult notifyChange:" + styleId);
            Uri clockStyleUri = Settings.Secure.getUriFor("desk_calendar_style_id");
            getContentResolver().notifyChange(clockStyleUri, null);
        }

        SettingsUtils.setDeskCalendarStyleId(context, styleId);
        // Negative color or font values are skipped. The font check reads styleValue's font, set
        // in initSettingsSheet, while the value written is fontId, which onItemClick changes.
        if (styleValue.getColor() >= 0) {
            PrefsUtils.setColor(context, styleId, styleValue.getColor());
        }
        if (styleValue.getFont() >= 0) {
            PrefsUtils.setTypefaceId(context, styleId, fontId);
        }

        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(context.getResources().getString(R.string.apply_success_tips));
        toast.show();

        reportApplyClick(styleId);
        finish();
    }

    /**
     * Builds the event map for the apply click; any exception is logged so reporting cannot keep
     * finishApply from finishing.
     */
    private void reportApplyClick(int style) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("clockstyle", String.valueOf(style));
            // Read after finishApply stored the new id, so it normally equals the applied style.
            params.put("desk_clockstyle", String.valueOf(SettingsUtils.getDeskCalendarStyleId(context)));
            params.put("button_name", "1");

            String resourcePath = "desk_calendar_" + style;
            // "3" when StyleConstants has a resource for desk_calendar_ plus the style number,
            // otherwise "2".
            params.put("style_type", StyleConstants.hasStyleResource(resourcePath) ? "3" : "2");

            params.put("clickid", "apply");
            params.put("gif_duration", "0");
            params.put("clocktype", "2");

            // Foldables send 1 on pad-sized screens and 0 otherwise; other devices send an empty
            // value.
            if (DeviceUtils.getInstance().isFoldableDevice()) {
                params.put("screen_type", String.valueOf(ScreenUtils.isPadOrTablet() ? 1 : 0));
            } else {
                params.put("screen_type", "");
            }

            DeskCalendarReporter.getInstance().report("A788|6|1|10", params);
        } catch (Exception e) {
            LogUtil.error(TAG, "reportClickEvent apply error");
        }
    }

    /**
     * Apply path for the weather style 7: sets the weather clock layout to 1 and stores the style
     * id, but writes no color or font and sends no report.
     */
    private void finishApplyWithLayout() {
        DeskCalendarWeatherClockView.setLayout(1);
        SettingsUtils.setDeskCalendarStyleId(context, styleId);
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(context.getResources().getString(R.string.apply_success_tips));
        toast.show();
        finish();

    }

    /**
     * Same routing by result code as onWeatherDialogConfirmed, but it applies through
     * finishApplyWithLayout.
     */
    private void onWeatherMessageConfirmed(int resultCode, DialogInterface dialogInterface, int i) {
        if (resultCode == 4) {
            NetworkUtils.openNetworkSettings(context);
        } else if (resultCode == 5) {
            WeatherCodeMapper.openLocationSettings(context);
        } else {
            WeatherCodeMapper.openWeatherSettings(context);
        }
        finishApplyWithLayout();
        dialogInterface.dismiss();
    }

    private static void dismissWeatherMessageDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Used for style 7. Code 5 has title -1, which skips setting a title; codes 2 and 3 get the
     * weather error text and other codes the network text.
     */
    private void showWeatherMessageDialog(int resultCode) {
        int title;
        int message;
        int positiveButtonResId;
        if (resultCode == 2
                || resultCode == 3) {
            title = R.string.get_weather_data;
            message = R.string.weather_error_message;
            positiveButtonResId = R.string.go_to_setting;
        } else if (resultCode == 5) {
            title = -1;
            message = R.string.weather_disable_message;
            positiveButtonResId = R.string.to_enable;
        } else {
            title = R.string.unconnected_network_title;
            message = R.string.unconnected_network_message;
            positiveButtonResId = R.string.unconnected_network_true;
        }
        DialogBuilder dialogBuilder =
                new DialogBuilder(context, -1)
                        .setMessage(message)
                        .setPositiveButton(
                                positiveButtonResId,
                                (dialogInterface, i) ->
                                        onWeatherMessageConfirmed(resultCode, dialogInterface, i))
                        .setNegativeButton(
                                R.string.cancel, DeskCalendarStylePreviewActivity::dismissWeatherMessageDialog);
        if (title != -1) {
            dialogBuilder.setTitleRes(title);
        }
        dialogBuilder.show();
    }

    /**
     * Entry point for applying, from the toolbar or the permission dialog. The album style with a
     * new picture saves it first on a background thread. Styles 7 and 10 check the adapter's
     * weather state: 0 applies, 1 enables weather and returns without applying, and any other code
     * shows a dialog whose confirm applies. Example: style 7 with state 4 shows the network
     * dialog, and confirming opens network settings and then calls finishApplyWithLayout.
     */
    private void applyWithDisplay(int displayId) {
        LogUtil.debug(TAG, "successWithResult : displayId=" + displayId + "; mStyleId=" + styleId);

        // The display id is stored before any check, so it is saved even when a dialog stops the
        // apply.
        PrefsUtils.saveStyleDisplay(context, 0, displayId);

        if (styleId == ALBUM_CLOCK_STYLE_ID) {
            if (albumChanged) {
                ThreadPoolManager.getInstance()
                        .getExecutor()
                        .execute(this::saveAlbumAndApply);
                return;
            }
        } else if (styleId == 7) {
            if (settingsAdapter != null) {
                int weatherResultCode = settingsAdapter.getWeatherState();
                if (weatherResultCode != 0) {
                    if (weatherResultCode == 1) {
                        WeatherCodeMapper.setWeatherEnabled(context, true);
                    } else {
                        showWeatherMessageDialog(weatherResultCode);
                    }
                    return;
                }
            }
            // Style 7 always ends in finishApplyWithLayout here, never in finishApply.
            finishApplyWithLayout();
            return;
        } else if (styleId == 10) {
            if (settingsAdapter != null) {
                int weatherResultCode = settingsAdapter.getWeatherState();
                if (weatherResultCode != 0) {
                    if (weatherResultCode == 1) {
                        WeatherCodeMapper.setWeatherEnabled(context, true);
                    } else {
                        showWeatherDisableDialog(weatherResultCode);
                    }
                    return;
                }
            }
        }

        finishApply();
    }

    /**
     * Removes both the style directory and its backup directory for the desk_calendar_ prefix.
     */
    private void deleteStyleFiles() {
        FileUtils.deleteFile(
                new File(FileUtils.getStyleDir(context, styleId, "desk_calendar_")));
        FileUtils.deleteFile(
                new File(
                        FileUtils.getStyleBackupDir(
                                context, styleId, "desk_calendar_")));
    }

    /**
     * Runs on the executor; the photo and brightness are saved here, and finishApply is posted
     * back to the main thread because it shows a toast and finishes the activity.
     */
    private void saveAlbumAndApply() {
        PrefsUtils.saveSelectedPhoto(albumBitmap, styleId);
        if (albumClockView != null) {
            albumClockView.saveBrightness();
        }
        handler.post(this::finishApply);
    }

    /**
     * The album style disables apply and dims it to 0.6 until a picture exists; other styles are
     * enabled with no change to alpha.
     */
    private void updateApplyButton(int styleId) {
        if (toolbar == null) {
            return;
        }

        TextView applyMenuItem = (TextView) toolbar.getMenuItemView(applyMenuItemId);
        View applyView = toolbar.getMenuItemView(applyMenuItemId);
        applyMenuItem.setTextColor(ColorUtils.getAccentColor(context));
        applyMenuItem.setMaxWidth(DimensUtils.dipToPx(context, 120.0F));

        if (styleId == ALBUM_CLOCK_STYLE_ID) {
            applyView.setEnabled(albumBitmap != null);
            applyMenuItem.setAlpha(albumBitmap != null ? ALPHA_ENABLED : ALPHA_DISABLED);
        } else {
            applyView.setEnabled(true);
        }
    }

    /**
     * The album style without a picture adds the no-pictures text after a comma; every other case
     * uses the style name alone.
     */
    private void updateContentDescription() {
        if (albumClockView != null) {
            if (albumBitmap == null) {
                contentContainer.setContentDescription(
                        ClockStyleTool.getDeskCalendarNameByStyle(styleId, context)
                                + ","
                                + getString(R.string.currently_no_pictures_added));
            } else {
                contentContainer.setContentDescription(ClockStyleTool.getDeskCalendarNameByStyle(styleId, context));
            }
        } else {
            contentContainer.setContentDescription(ClockStyleTool.getDeskCalendarNameByStyle(styleId, context));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DeviceUtils.getInstance().setupActivity(this);
        setContentView(R.layout.desk_calendar_style_preview_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        context = this;

        // With navigation mode 0 on API 35 and later, the navigation bar height is used and
        // replaced by the gesture height when gesture navigation is on; otherwise only the gesture
        // height counts and is applied as relative padding.
        if (SettingsUtils.getNavigationMode() == 0 && Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.root), this::applyBottomInsets);
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.root), this::applyRelativeBottomInsets);
        }

        launchIntent = getIntent();
        // Defaults to style 1 when the extra is missing or reading it throws.
        styleId = 1;
        try {
            styleId = launchIntent.getIntExtra("desk_calendar_style_id", 1);
        } catch (Exception e) {
            LogUtil.error(TAG, "onCreate: get mDeskCalendarStyle error");
        }

        timeZoneManager = DoubleTimeZoneUtil.getInstance(AODApplication.getAppInstance());
        // The saved album picture is loaded before initPreviewView so the album view starts with
        // it.
        if (styleId == 3) {
            albumBitmap = PrefsUtils.getSelectedPhoto(3);
            LogUtil.debug(TAG, "mAlbumClockSelectedPhoto = " + albumBitmap);
        }

        // Order matters: the toolbar must exist for updateApplyButton, decorView and borderView
        // for the preview's rotation, tipsView for the settings sheet, and the transforms before
        // any later visibility change applies them.
        initToolbar();
        initSystemUiListener();
        initTips();
        initPreviewView();
        initTransforms();

        if (previewView != null) {
            // Started 100 ms later on the main handler instead of at once.
            handler.postDelayed(this::startPreview, 100);
        }
    }

    /**
     * Without gesture navigation the padding goes to zero and bottomInset keeps its last value;
     * insets are returned unconsumed.
     */
    private WindowInsetsCompat applyRelativeBottomInsets(
            View view, WindowInsetsCompat windowInsetsCompat) {
        if (DeviceUtils.hasGestureNavigation(context)) {
            bottomInset = DeviceUtils.getGestureNavigationHeight(context);
            view.setPaddingRelative(0, 0, 0, bottomInset);
        } else {
            view.setPaddingRelative(0, 0, 0, 0);
        }
        return windowInsetsCompat;
    }

    /**
     * Padding is left alone while paused, but bottomInset is still updated.
     */
    private WindowInsetsCompat applyBottomInsets(
            View view, WindowInsetsCompat windowInsetsCompat) {
        bottomInset = DeviceUtils.getNavigationBarHeight(AODApplication.getAppInstance());
        if (DeviceUtils.hasGestureNavigation(context)) {
            bottomInset = DeviceUtils.getGestureNavigationHeight(context);
        }
        if (!paused) {
            view.setPadding(0, 0, 0, bottomInset);
        }
        return windowInsetsCompat;
    }

    /**
     * Styles 1, 2, 3 and 6 get a tip text; settings styles get the sheet instead, which hides the
     * tip; any other style keeps the tip from the layout.
     */
    private void initTips() {
        tipsView = findViewById(R.id.tvTips);
        if (styleId == 2) {
            tipsView.setText(context.getResources().getString(R.string.desk_calendar_style_flip_tips));
        } else if (styleId == 1) {
            tipsView.setText(context.getResources().getString(R.string.desk_calendar_style_digital_tips));
        } else if (styleId == 3) {
            tipsView.setText(context.getResources().getString(R.string.desk_calendar_style_album_tips));
        } else if (styleId == 6) {
            tipsView.setText(
                    context.getResources().getString(R.string.desk_calendar_style_digital_dial_tips));
        } else if (isSettingsStyle()) {
            initSettingsSheet();
        }
    }

    /**
     * Styles that have a settings sheet; initSettingsSheet still returns early if StyleConstants
     * lists no options for one of them.
     */
    private boolean isSettingsStyle() {
        switch (styleId) {
            case 4: // MoonClockView
            case 7: // WeatherClockView
            case 8: // SlideDigitalClockView
            case 9: // DigitalDialClockView
            case 10: // StarryClockView
            case 11: // LivelyAndAgileClockView
                return true;
            default:
                return false;
        }
    }

    /**
     * Request 1 is the picker: a result that is not cancelled sends the picked image to the
     * cropper, which writes to a fixed crop file. Request 2 is the cropper: the crop file is
     * loaded as the new album picture. A null intent ends both paths early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.debug(TAG, "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + intent);
        if (intent == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == 0) {
                return;
            }
            mediaPath = FileUtils.getNightPearlPath(FileUtils.deskCalendarCropName);
            if (TextUtils.isEmpty(mediaPath)) {
                LogUtil.error(TAG, "mPath is null");
                return;
            }
            Uri fileUri = FileUtils.getUriFromFile(context, mediaPath);
            albumChanged = true;
            startCrop(intent.getData(), fileUri);
            return;
        }
        if (requestCode != 2 || resultCode == 0) {
            return;
        }
        // The previous bitmap is recycled before the crop is loaded.
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
            albumBitmap = null;
        }
        albumBitmap = FileUtils.getCropPhotoBitmap(FileUtils.deskCalendarCropName);
        albumChanged = true;
        updateAlbumPreview();
        updateApplyButton(styleId);
    }

    /**
     * Asks a fixed gallery package to crop uri into uri2 as JPEG, writing to the file instead of
     * returning data; the album style fixes a 7:5 aspect. A missing cropper is logged, not thrown.
     */
    private void startCrop(Uri uri, Uri uri2) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.setPackage("com.vivo.gallery");
        cropIntent.putExtra("crop", "true");
        if (styleId == 3) {
            cropIntent.putExtra("aspectX", 7);
            cropIntent.putExtra("aspectY", 5);
        }
        cropIntent.putExtra("editable", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("output", uri2);
        cropIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(cropIntent, 2);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * Opens the image picker of a fixed gallery package; its result comes back as request 1.
     */
    private void pickImage() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction("android.intent.action.PICK");
        pickIntent.setPackage("com.vivo.gallery");
        try {
            startActivityForResult(pickIntent, 1);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * Hidden bars: the header hides, the sheet slides down by sheetOffset, and on pads or in
     * multi-window the card and border grow to getTargetPreviewScale with no lift. Shown bars put
     * back previewScale and cardTranslationY. Example: a pad with the sheet raised shows the card
     * at 0.64 and -144 px, and full screen shows it at 1.0 and 0.
     */
    private void applyTransforms(boolean visible) {
        headerTransform.visible = visible;
        if (toolbar != null) {
            headerTransform.apply(toolbar);
        }
        if (tipsView != null) {
            headerTransform.apply(tipsView);
        }

        if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
            borderTransform.scaleX = visible ? previewScale : getTargetPreviewScale();
            borderTransform.scaleY = visible ? previewScale : getTargetPreviewScale();
            borderTransform.translationY = visible ? cardTranslationY : 0;
            // Only the border's visibility follows the bars; the card stays shown.
            borderTransform.visible = visible;

            if (borderView != null) {
                borderTransform.apply(borderView);
            }
        }

        sheetTransform.translationY = visible ? 0 : sheetOffset;
        if (settingsSheet != null) {
            sheetTransform.apply(settingsSheet);
        }

        if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
            cardTransform.scaleX = visible ? previewScale : getTargetPreviewScale();
            cardTransform.scaleY = visible ? previewScale : getTargetPreviewScale();
            cardTransform.translationY = visible ? cardTranslationY : 0;

            if (cardView != null) {
                cardTransform.apply(cardView);
            }
        }
    }

    /**
     * Re-runs scale and rotation because both depend on multi-window mode.
     */
    @Override
    public void onMultiWindowModeChanged(
            boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        updatePreviewRotation();
    }

    /**
     * Multi-window is checked before pad: 0.5 there, 0.75 on pads, 0.69 elsewhere.
     */
    private float getPreviewScale() {
        float scale;
        if (isInMultiWindowMode()) {
            scale = MULTI_WINDOW_SCALE;
        } else if (ScreenUtils.isPadOrTablet()) {
            scale = 0.75f;
        } else {
            scale = 0.69F;
        }
        LogUtil.debug(TAG, "getPreviewScale: result = " + scale);
        return scale;
    }

    /**
     * Full-screen scale: 0.7 in multi-window, otherwise 1.0.
     */
    private float getTargetPreviewScale() {
        float scale;

        if (isInMultiWindowMode()) {
            scale = MULTI_WINDOW_TARGET_SCALE;
        } else {
            scale = 1.0F;
        }
        LogUtil.debug(TAG, "getTargetPreviewScale: result = " + scale);
        return scale;
    }

    /**
     * Stops and releases the preview view created in initPreviewView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewView != null) {
            previewView.stop();
            previewView.release();
        }
    }

    /**
     * paused stays set until the next tap on the preview, not until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (previewView != null && previewView instanceof BaseDeskCalendarView) {
            ((BaseDeskCalendarView) previewView).onContentReady();
        }
    }

    /**
     * Refreshes the stored style id and resumes the preview; the two weather views fetch weather
     * 500 ms later, and the weather style restarts its animation first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SettingsUtils.refreshDeskCalendarStyleId(context);
        if (previewView != null) {
            previewView.resume();
            if (previewView instanceof DeskCalendarWeatherClockView) {
                DeskCalendarWeatherClockView weatherView =
                        (DeskCalendarWeatherClockView) previewView;
                weatherView.startWeatherAnimation(0);
                handler.postDelayed(this::refreshWeatherInfo, 500L);
            } else if (previewView instanceof DeskCalendarStarryClockView) {
                handler.postDelayed(this::refreshStarryInfo, 500L);
            }
        }
    }

    /**
     * Category 1 is a color pick, used only by styles 8 and 9 when itemId is inside that style's
     * swatch list; category 7 is a font pick whose resId becomes fontId. Other categories are
     * ignored. Example: style 8 with five swatches ignores itemId 5.
     */
    @Override
    public void onItemClick(int category, int itemId, int resId) {
        LogUtil.debug(TAG, "onItemClick " + category + " " + itemId + " " + resId);
        if (category == 1) {
            if (itemId < ColorUtils.getDeskCalendarSwatches(9).size() && styleId == 9) {
                styleValue.setColor(itemId);
                applyClockColor();
                return;
            } else if (itemId < ColorUtils.getDeskCalendarSwatches(8).size() && styleId == 8) {
                styleValue.setColor(itemId);
                applyClockColor();
                return;
            }
            return;
        }
        if (category != 7) {
            return;
        }
        fontId = resId;
        applyFont();
    }

    /**
     * Registered here and removed in onStop, so clock changes only refresh the preview while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        timeZoneManager.registerCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeZoneManager.unregisterCallback(this);
    }

    /**
     * The refresh is delayed 500 ms on the main handler.
     */
    @Override
    public void onClockChanged() {
        handler.postDelayed(this::refreshPreview, 500);
    }

    private void onSettingsClick(View view) {
        showDeleteConfirm();
    }

    /**
     * Adding asks for storage agreement first, then opens the picker; deleting recycles and clears
     * the picture and disables apply.
     */
    private class AlbumClockActionListener implements AlbumClockView.AlbumClickListener {
        @Override
        public void onAddPhoto() {
            boolean hasPermission =
                    PermissionUtils.isPermissionAgreed(context, SP_STORAGE_PERMISSION_AGREED);
            if (!hasPermission) {
                showPermissionDialog(SP_STORAGE_PERMISSION_AGREED);
            } else {
                pickImage();
            }
        }

        @Override
        public void onDeletePhoto() {
            if (albumBitmap != null) {
                albumBitmap.recycle();
                albumBitmap = null;
            }
            updateAlbumPreview();
            updateApplyButton(styleId);
        }
    }

    /**
     * Toggles immersive mode on a tap, and the album view is editable only while the bars show.
     * Clearing paused here lets applyBottomInsets pad the root again.
     */
    private class SystemUiToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            paused = false;
            if (isSystemUiVisible()) {
                hideSystemUi();
                if (styleId == 3 && albumClockView != null) {
                    albumClockView.setEditable(false);
                }
            } else {
                showSystemUi();
                if (styleId == 3 && albumClockView != null) {
                    albumClockView.setEditable(true);
                }
            }
        }
    }
}
