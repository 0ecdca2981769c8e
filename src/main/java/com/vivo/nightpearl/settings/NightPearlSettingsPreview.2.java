package com.vivo.nightpearl.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScrollviewEffectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GetPositionHorizontalScrollView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import com.vivo.nightpearl.view.SenseClockView;
import java.util.HashMap;
import java.util.Map;

public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {
    private Context context;
    private Bitmap previewBitmap = null;
    private int background = 1;
    private int clockColor = 1;
    private int appliedStyle = ClockConfig.defaultStyleId;
    private int selectedStyle = ClockConfig.defaultStyleId;
    private int tempStyleId = ClockConfig.defaultStyleId;
    private int clockPosition = 0;
    private int clockOffsetX = 0;
    private int clockOffsetY = 0;
    private int[] backgroundSettings = new int[ClockConfig.activeLayoutIds.length];
    private int[] colorIndexes = new int[ClockConfig.activeLayoutIds.length];
    private int accentIndex = 1;

    private int brightnessValue;
    private int alphaValue;

    private int chartletIndex = ClockConfig.maxPageCount;
    private int selectedChartlet = ClockConfig.rowCount;
    private String chartletPath;

    private int customColorIndex = 1;

    private ScaleRelativeLayout scaleLayout;
    private TextView bkgButton;
    private TextView colorButton;
    private TextView dialButton;
    private TextView chartletButton;
    private TextView styleButton;
    private TextView typeButton;
    private TextView layoutButton;
    private TextView colorTextButton;

    private ImageView colorTriangle;
    private ImageView[] styleImageViews;

    private LinearLayout layoutPanel;
    private LinearLayout paletteRow6;
    private LinearLayout bkgPanel;
    private LinearLayout colorPanel;
    private LinearLayout chartletLayout;
    private LinearLayout chartletContainer;
    private LinearLayout digitalPanel;
    private RelativeLayout rootLayout;
    private RelativeLayout lockedHintLayout;

    private GetPositionHorizontalScrollView styleScrollView;
    private SenseClockView senseClockView;
    private AtomClockView atomClockView;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private CustomOnlineStyleView onlineStyleView;

    private HorizontalScrollView backgroundScroll;
    private HorizontalScrollView colorScrollView;
    private HorizontalScrollView dialScrollView;
    private HorizontalScrollView chartletScrollView;

    private ViewStub bkgSelectorStub;
    private ViewStub cowStub;
    private ViewStub chartletSelectorStub;
    private ViewStub chartletStub;
    private ViewStub clockStub;
    private ViewStub bkgStub;
    private ViewStub customStub;

    private LinearLayout backgroundContainer;
    private LinearLayout bkgContainer;
    private LinearLayout bkgPickerLayout;
    private int dp60Px;

    public void onResume() {
        int latestApply;

        try {
            latestApply = SettingsUtils.getScreenOffRemindStyle(context, 0);
        } catch (Exception e) {
            latestApply = ClockConfig.defaultStyleId;
        }
        if (latestApply >= 4 && latestApply <= 6) {
            return;
        }
        LogUtil.info("NightPearlSettingsPreview", "onResume: mApplyClockStyle = " + appliedStyle + " currentApplyStyleId= " + latestApply
                + ", mSelectedStyleId = " + selectedStyle + " color = " + clockColor + " bkg = " + background +
                "  position = " + clockPosition);
        LogUtil.info("NightPearlSettingsPreview", "ClockStylePreview.sIsSuccessApply=" + ClockStylePreview.sEnabled);
        if (latestApply != appliedStyle) {
            selectedStyle = latestApply;
            int selectedIndex = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);

            if (selectedIndex >= 0) {
                int styleBackground = PrefsUtils.getBackground(context, latestApply);
                int styleColor = PrefsUtils.getColor(context, latestApply);

                if (backgroundSettings[selectedIndex] != styleBackground) {
                    backgroundSettings[selectedIndex] = styleBackground;
                }

                if (colorIndexes[selectedIndex] != styleColor) {
                    colorIndexes[selectedIndex] = styleColor;
                }

                if (selectedStyle == 8) {
                    int position = SettingsUtils.getNightRemindPosition(context);
                    if (clockPosition != position) {
                        clockPosition = position;
                    }
                } else if (selectedStyle == 301) {
                    int xOffset = SettingsUtils.getXEdgeClockPosition(context);
                    if (clockOffsetX != xOffset) {
                        clockOffsetX = xOffset;
                    }
                } else if (selectedStyle == 302) {
                    int iqooOffset = SettingsUtils.getIqooEdgeClockPosition(context);
                    if (clockOffsetY != iqooOffset) {
                        clockOffsetY = iqooOffset;
                    }
                } else if (selectedStyle == 304) {
                    chartletIndex = PrefsUtils.getDial(context, latestApply);
                } else if (selectedStyle == 309) {
                    accentIndex = PrefsUtils.getDigital(context, latestApply);
                } else if (selectedStyle == 303) {
                    selectedChartlet = PrefsUtils.getChartlet(context);
                    if (selectedChartlet == 0) {
                        previewBitmap = PrefsUtils.getSelectedPhoto(latestApply);
                        if (previewBitmap != null) {
                            FileUtils.saveBitmap(previewBitmap, FileUtils.settingsCropName);
                        } else {
                            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
                        }
                    }
                } else if (selectedStyle == 305) {
                    String prevChartletPath = SettingsUtils.getCustomTextInput(context);
                    if (prevChartletPath != null) {
                        if (!prevChartletPath.equals(chartletPath)) {
                            chartletPath = prevChartletPath;
                        }
                    }

                    int id = SettingsUtils.getCustomTextType(context);
                    if (customColorIndex != id) {
                        customColorIndex = id;
                    }

                    int brightness = SettingsUtils.getCustomTextSize(context);
                    if (brightnessValue != brightness) {
                        brightnessValue = brightness;
                    }
                    int alpha = SettingsUtils.getCustomTextWidth(context);
                    if (alphaValue != alpha) {
                        alphaValue = alpha;
                    }
                }
                new StyleBitmapTask(selectedIndex).execute();
            } else {
                new TempStyleBitmapTask(latestApply).execute();
            }

            appliedStyle = latestApply;
            if (!containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
                tempStyleId = appliedStyle;
                lockedHintLayout.setVisibility(View.VISIBLE);
            }
            initClock(selectedStyle);
            refreshStyleLockState();
            refreshAppliedStyle();
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);
            applyFrameStyle(selectedStyle);
            setClockChartlet(selectedStyle);
            refreshSeekBars(selectedStyle);
            updateOptionButtons(selectedStyle);
            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        } else if (ClockStylePreview.sEnabled) {
            selectedStyle = latestApply;
            int selectedIndex = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);

            if (selectedIndex >= 0) {
                int styleBackground = PrefsUtils.getBackground(context, selectedStyle);
                int styleColor = PrefsUtils.getColor(context, selectedStyle);

                if (backgroundSettings[selectedIndex] != styleBackground) {
                    backgroundSettings[selectedIndex] = styleBackground;
                }

                if (colorIndexes[selectedIndex] != styleColor) {
                    colorIndexes[selectedIndex] = styleColor;
                }

                if (latestApply == 8) {
                    int position = SettingsUtils.getNightRemindPosition(context);
                    if (clockPosition != position) {
                        clockPosition = position;
                    }
                } else if (latestApply == 301) {
                    int xOffset = SettingsUtils.getXEdgeClockPosition(context);
                    if (clockOffsetX != xOffset) {
                        clockOffsetX = xOffset;
                    }
                } else if (latestApply == 302) {
                    int iqooOffset = SettingsUtils.getIqooEdgeClockPosition(context);
                    if (clockOffsetY != iqooOffset) {
                        clockOffsetY = iqooOffset;
                    }
                } else if (latestApply == 304) {
                    chartletIndex = PrefsUtils.getDial(context, latestApply);
                } else if (latestApply == 309) {
                    accentIndex = PrefsUtils.getDigital(context, latestApply);
                } else if (latestApply == 303) {
                    selectedChartlet = PrefsUtils.getChartlet(context);
                    if (selectedChartlet == 0) {
                        previewBitmap = PrefsUtils.getSelectedPhoto(latestApply);
                        if (previewBitmap != null) {
                            FileUtils.saveBitmap(previewBitmap, FileUtils.settingsCropName);
                        } else {
                            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
                        }
                    }
                } else if (latestApply == 305) {
                    String prevChartletPath = SettingsUtils.getCustomTextInput(context);
                    if (prevChartletPath != null) {
                        if (!prevChartletPath.equals(chartletPath)) {
                            chartletPath = prevChartletPath;
                        }
                    }

                    int id = SettingsUtils.getCustomTextType(context);
                    if (customColorIndex != id) {
                        customColorIndex = id;
                    }

                    int brightness = SettingsUtils.getCustomTextSize(context);
                    if (brightnessValue != brightness) {
                        brightnessValue = brightness;
                    }
                    int alpha = SettingsUtils.getCustomTextWidth(context);
                    if (alphaValue != alpha) {
                        alphaValue = alpha;
                    }
                }
                new StyleBitmapTask(selectedIndex).execute();
            }
            initClock(selectedStyle);
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);
            applyFrameStyle(selectedStyle);
            setClockChartlet(selectedStyle);
            refreshSeekBars(selectedStyle);
            updateOptionButtons(selectedStyle);
            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        }
        ClockStylePreview.sEnabled = false;
        applyStyle(selectedStyle);
        refreshPreviewImage();
        refreshColorPalette();
        if (selectedStyle == 303 && selectedChartlet == 0) {
            refreshUserChartlet();
        }
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.onResume();
        }
        if (selectedStyle == 311) {
            atomClockView.enterAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.enterAnimation();
        }

        if (selectedStyle == 313) {
            dynamicSenseClockView.onResume();
        }

        // Style ids from 1000 up are online styles.
        if (selectedStyle >= 1000
                && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.onResume();
            }
        }
    }

    public void registerClockListener() {
        ClockController controller = ClockController.peekInstance();
        controller.addListener(this);
    }

    public void unregisterClockListener() {
        ClockController controller = ClockController.peekInstance();
        controller.removeListener(this);
    }

    public void onPause() {
        LogUtil.info("NightPearlSettingsPreview", "onPause");
        pauseDynamicEffect();
        if (senseClockView != null) {
            senseClockView.onPause();
        }

        if (atomClockView != null) {
            atomClockView.pauseAnimation();
        }
    }

    public void onDestroy() {
        LogUtil.info("NightPearlSettingsPreview", "onDestroy");
        releaseDynamicEffect();
        if (senseClockView != null) {
            senseClockView.onDestroy();
        }

        if (atomClockView != null) {
            atomClockView.destroyAnimation();
        }
        Bitmap selectedUserPhotoTemp = PrefsUtils.getSelectedPhoto(490);
        if (selectedUserPhotoTemp != null) {
            FileUtils.saveBitmap(selectedUserPhotoTemp, FileUtils.settingsCropName);
        } else {
            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (selectedUserPhotoTemp != null) {
            selectedUserPhotoTemp.recycle();
        }
    }

    @Override
    public void onClockEnd(int style) {
        LogUtil.info("NightPearlSettingsPreview", "tryUseClockEndCallback style= " + style + " mTempStyleId " + tempStyleId);
        if (tempStyleId == style) {
            if (tempStyleId >= 1000) {
                lockedHintLayout.setVisibility(View.GONE);
                if (appliedStyle == tempStyleId) {
                    appliedStyle = ClockConfig.defaultStyleId;
                    SettingsUtils.setClockStyle(context, 7, 0);
                    refreshAppliedStyle();
                }
                if (selectedStyle == tempStyleId) {
                    selectedStyle = appliedStyle;
                    background = PrefsUtils.getBackground(context, selectedStyle);
                    clockColor = PrefsUtils.getColor(context, selectedStyle);
                    initClock(selectedStyle);
                    updatePositionPicker(selectedStyle);
                    applyColorToStyle(selectedStyle);
                    refreshStyleLockState();
                    setBkgSelectorVisible(false);
                    setColorSelectorVisible(false);
                    updateOptionButtons(selectedStyle);
                }
            }
        }
    }

    private void updateOptionButtons(int style) {
        LogUtil.info("NightPearlSettingsPreview", "initBkgColorButton style=" + style);
        new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
        if (style >= 2 && style <= 7) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            colorTextButton.setVisibility(View.GONE);
        } else if (style == 309) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.VISIBLE);
            colorTextButton.setVisibility(View.GONE);
        } else if (style == 304) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.VISIBLE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            colorTextButton.setVisibility(View.GONE);
        } else if (style != 8 && style != 301 && style != 302) {
            if (style != 1 && style != 0 && style != 306 && style != 307 && style != 313 && style != 308 && style != 314 && style != 315) {
                if (style == 303) {
                    bkgButton.setVisibility(View.GONE);
                    colorButton.setVisibility(View.VISIBLE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.VISIBLE);
                    typeButton.setVisibility(View.GONE);
                    styleButton.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.GONE);
                    colorTextButton.setVisibility(View.GONE);
                } else if (style == 305) {
                    bkgButton.setVisibility(View.GONE);
                    colorButton.setVisibility(View.VISIBLE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.GONE);
                    typeButton.setVisibility(View.VISIBLE);
                    styleButton.setVisibility(View.VISIBLE);
                    layoutButton.setVisibility(View.GONE);
                    colorTextButton.setVisibility(View.GONE);
                } else {
                    bkgButton.setVisibility(View.INVISIBLE);
                    colorButton.setVisibility(View.GONE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.GONE);
                    typeButton.setVisibility(View.GONE);
                    styleButton.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.GONE);
                    colorTextButton.setVisibility(View.GONE);
                }
            } else {
                bkgButton.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                dialButton.setVisibility(View.GONE);
                chartletButton.setVisibility(View.GONE);
                typeButton.setVisibility(View.GONE);
                styleButton.setVisibility(View.GONE);
                layoutButton.setVisibility(View.GONE);
                colorTextButton.setVisibility(View.GONE);
            }
        } else {
            bkgButton.setVisibility(View.GONE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            colorTextButton.setVisibility(View.VISIBLE);
        }
        layoutPanel.setVisibility(View.INVISIBLE);
        paletteRow6.setVisibility(View.INVISIBLE);
        bkgPanel.setVisibility(View.INVISIBLE);
        colorPanel.setVisibility(View.INVISIBLE);
        chartletLayout.setVisibility(View.INVISIBLE);
        chartletContainer.setVisibility(View.GONE);
        digitalPanel.setVisibility(View.GONE);
        bkgButton.setSelected(false);
        colorButton.setSelected(false);
        dialButton.setSelected(false);
        chartletButton.setSelected(false);
        typeButton.setSelected(false);
        styleButton.setSelected(false);
        layoutButton.setSelected(false);
        colorTextButton.setSelected(false);
        dp60Px = dip2px(60, context);
    }

    private class TempStyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int style = 0;

        TempStyleBitmapTask(int style2) {
            this.style = style2;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + style);
            if (style >= 1000) {
                return BitmapUtils.createOnlineBitmap(style, 0, 3);
            }
            return BitmapUtils.createStyleBitmap(style, 0, 3);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            styleBitmapImage.setImageBitmap(result);
        }
    }

    public void loadDigitalPreviews() {
        backgroundScroll = (HorizontalScrollView) bkgSelectorStub.inflate();
        initBackgroundViews(backgroundScroll);
        backgroundContainer = (LinearLayout) chartletStub.inflate();
        initColorViews(backgroundContainer);
        colorScrollView = (HorizontalScrollView) cowStub.inflate();
        initDialViews(colorScrollView);
        dialScrollView = (HorizontalScrollView) chartletSelectorStub.inflate();
        initChartletViews(dialScrollView);
        bkgContainer = (LinearLayout) clockStub.inflate();
        initTypeList(bkgContainer);
        bkgPickerLayout = (LinearLayout) bkgStub.inflate();
        initSeekBars(bkgPickerLayout);
        chartletScrollView = (HorizontalScrollView) customStub.inflate();
        initDigitalViews(chartletScrollView);

        bkgButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        chartletButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);
        colorTextButton.setOnClickListener(this);
        colorTextButton.setOnTouchListener(this);
    }

    private void initCustomText() {
        if (!containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            lockedHintLayout.setVisibility(View.VISIBLE);
        } else {
            lockedHintLayout.setVisibility(View.GONE);
        }
        styleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    styleScrollView.startScrollStopCheck();
                }
                return false;
            }
        });

        styleScrollView.setOnScrollStopListner(new GetPositionHorizontalScrollView.OnScrollStopListener() {
            @Override
            public void onScrollStop() {
                LogUtil.debug("NightPearlSettingsPreview", "onScrollToRightEdge");
                CdcTracker.getInstance().trackEvent("002|003|02|074", null);
            }
        });

        loadDigitalPreviews();

        ScrollviewEffectUtils.getInstance().setSpringEffect(styleScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(backgroundScroll);
        ScrollviewEffectUtils.getInstance().setSpringEffect(colorScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(dialScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(chartletScrollView);
    }

    private class UserChartletClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());
            if (selectedChartlet == 0) {
                chartletCallback.onUpdateFinished();
                Map<String, String> map = new HashMap<>();
                if (v == addChartletImage) {
                    map.put("click_type", "1");
                } else if (v == chartletFrameView) {
                    map.put("click_type", "2");
                }
                CdcTracker.getInstance().trackEvent("002|009|01|074", map);
            }
        }
    }

}
