package com.vivo.nightpearl.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.VersionManagerUtils;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.GradientImageView;
import java.util.HashMap;
import java.util.Map;


/**
 * Preference that holds the clock preview and its selector panels. appliedStyle and selectedStyle
 * are kept apart: refreshAppliedStyle puts a check mark on the applied one, while
 * refreshStyleLockState highlights the selected one.
 */
public class NightPearlSettingsPreview extends Preference
        implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {

    private Context context;

    private TextView layoutButton;

    private TextView dialButton;

    private TextView chartletButton;

    private TextView typeButton;//分类

    private TextView styleButton;//样式

    private TextView colorButton;

    private LinearLayout clockLayout;

    private LinearLayout bkgPanel;

    private LinearLayout colorPanel;

    private LinearLayout paletteRow6;

    private LinearLayout chartletContainer;

    private LinearLayout chartletLayout;

    private LinearLayout digitalPanel;

    private ViewStub clockStub;

    private ViewStub bkgSelectorStub;

    private ViewStub chartletSelectorStub;

    private ImageView[] backgroundImages;

    private ImageView[] backgroundImages2;

    private TextView[] backgroundLabels;

    private LinearLayout bkgPickerLayout;

    private GradientImageView bkgGradientImage;

    private RelativeLayout[] bkgLayouts;

    private ImageView[] bkgImages;

    private ImageView[] bkgImagesTwo;

    private GradientImageView colorGradientImage;

    private GradientImageView backgroundGradientImage;

    private RelativeLayout chartletLayout2;

    private ImageView chartletIconOne;

    private ImageView chartletIconTwo;

    private TextView userChartletText;//自定义表盘

    private ImageView addChartletImage;//可添加自定义表盘

    private ImageView ambientTipImage;

    private ImageView chartletFrameView;

    private RelativeLayout[] dialLayouts;

    private RelativeLayout[] chartletLayouts;

    private ImageView[] dialImagesOne;

    private ImageView[] dialImagesTwo;

    private ImageView[] styleImages;

    private ImageView[] styleCheckedImages;

    private ImageView defaultStyleImage;

    private ImageView colorImage;

    private TextView backgroundOneText;

    private ImageView backgroundImage;

    private ImageView[] chartletImages;

    private ImageView[] chartletSelectedImages;

    private LinearLayout bkgContainer;

    private int background = 1;

    private int appliedStyle = ClockConfig.defaultStyleId;

    private int selectedStyle = ClockConfig.defaultStyleId;

    private int chartletIndex = ClockConfig.maxPageCount;

    private int selectedChartlet = ClockConfig.rowCount;

    private Bitmap previewBitmap = null;

    private CustomTextTypeAdapter adapter;

    private SeekBar brightnessSeekBar;

    private int brightnessValue;

    private SeekBar alphaSeekBar;

    private int alphaValue;

    private int customColorIndex = 1;


    /**
     * Builds the preview bitmap for one style off the UI thread. onPostExecute runs on the UI
     * thread, so the image view is only touched there.
     */
    private class TempStyleBitmapTask extends AsyncTask
            <Void, Integer, Bitmap> {
        private int style = 0;

        TempStyleBitmapTask(int style) {
            this.style = style;
        }

        @Override
        protected Bitmap doInBackground(Void... aVoid) {
            Bitmap bitmap = null;
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + this.style);
            // Online styles are numbered from 1000 upwards
            if (this.style >= 1000) {
                bitmap = BitmapUtils
                        .createOnlineBitmap(this.style, 0, 3);
            } else {
                bitmap = BitmapUtils
                        .createStyleBitmap(this.style, 0, 3);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            setPreviewBitmap(bitmap);
        }

        protected void setPreviewBitmap(Bitmap bitmap) {
            styleBitmapImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Handles clicks on the user-defined chartlet. It reports an event only while that chartlet
     * (selectedChartlet 0) is the current one.
     */
    private class UserChartletClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());
            if (selectedChartlet == 0) {
                chartletCallback.onUpdateFinished();

                Map<String, String> params = new HashMap<String, String>();
                // click_type is "1" for the add image and "2" for the frame. Any other view still
                // sends the event, with an empty map.
                if (v == addChartletImage) { //Click user chartletImage
                    params.put("click_type", "1");

                } else if (v == chartletFrameView) { //Click user chartlet Frame
                    params.put("click_type", "2");
                }
                CdcTracker.getInstance().trackEvent("002|009|01|074", params);
            }
        }
    }

    /**
     * 设置表盘选择器是否可见
     *
     * @param visible 是否可见
     */
    public void setChartletSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setChartletSelectorVisible" + visible);

        // The layout is shown and onStyleClick runs only when it goes from hidden to shown, so a
        // repeated call with true just restyles the button.
        if (visible) {
            chartletButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if (!isChartletLayoutVisible()) {
                chartletLayout.setVisibility(View.VISIBLE);
                onStyleClick(chartletLayout);
            }
            return;
        }

        chartletButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
        chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
        // Hiding goes through onColorOptionClick, and only while the layout is shown. This method
        // never sets it GONE itself.
        if (isChartletLayoutVisible()) {
            onColorOptionClick(chartletLayout);
        }
    }

    /**
     * 设置表盘分类选择器是否可见
     *
     * @param visible 是否可见
     */
    private void setTypeSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setTypeSelectorVisible " + visible);
        if (visible) {
            typeButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            // Same show and hide rule as setChartletSelectorVisible, applied to chartletContainer.
            if (!isTypeLayoutVisible()) {
                chartletContainer.setVisibility(View.VISIBLE);
                onStyleClick(chartletContainer);
            }
            return;
        }
        typeButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
        typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
        if (isTypeLayoutVisible()) {
            onColorOptionClick(chartletContainer);
        }
    }

    /**
     * 设置表盘样式选择器是否可见
     *
     * @param visible 表盘样式选择器是否可见
     */
    private void setStyleSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setStyleSelectorVisible " + visible);
        if (visible) {
            styleButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            // Same show and hide rule as setChartletSelectorVisible, applied to paletteRow6.
            if (!isStyleLayoutVisible()) {
                paletteRow6.setVisibility(View.VISIBLE);
                onStyleClick(paletteRow6);
            }

        } else {
            styleButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if (isStyleLayoutVisible()) {
                onColorOptionClick(paletteRow6);
            }
        }
    }

    private boolean isDialLayoutVisible() {
        return bkgPanel.getVisibility() == View.VISIBLE;
    }

    private boolean isDigitalLayoutVisible() {
        return colorPanel.getVisibility() == View.VISIBLE;
    }

    private boolean isClockLayoutVisible() {
        return clockLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isChartletLayoutVisible() {
        return chartletLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isTypeLayoutVisible() {
        return chartletContainer.getVisibility() == View.VISIBLE;
    }

    private boolean isStyleLayoutVisible() {
        return paletteRow6.getVisibility() == View.VISIBLE;
    }

    private boolean isExtraLayoutVisible() {
        return digitalPanel.getVisibility() == View.VISIBLE;
    }

    private void initBackgroundViews(View view) {
        // All three arrays have 11 slots, but only the first 3 labels are filled, so
        // backgroundLabels[3] to [10] stay null.
        backgroundImages = new ImageView[11];
        backgroundImages2 = new ImageView[11];
        backgroundLabels = new TextView[11];

        for (int i = 0; i < 11; i++) {
            backgroundImages[i] = (ImageView) view.findViewById(ClockConfig.bkgImageViewIds[i]);
            // Selected markers are found by a 1-based name: i = 0 looks up iv_bkg1_selected.
            String str2 = "iv_bkg" + (i + 1) + "_selected";
            String str3 = "tv_bkg" + (i + 1);
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            backgroundImages2[i] = (ImageView) view.findViewById(resId2);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(backgroundImages2[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
        // On Nex-with-serial devices the A label ids are used, as single-line marquees that scroll
        // once. Other devices use the B ids.
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i = 0; i < 3; i++) {
                backgroundLabels[i] = (TextView) view.findViewById(ClockConfig.bkgTextViewIdsA[i]);
                backgroundLabels[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                backgroundLabels[i].setSingleLine();
                backgroundLabels[i].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    backgroundLabels[i].setVisibility(View.VISIBLE);
                }
            }
            // Slot 0 keeps the image from the layout, and slots 1 to 10 take entries 0 to 9 of the
            // C drawables (the D set in the other branch).
            for (int i = 1; i < 11; i++) {
                backgroundImages[i].setImageResource(ClockConfig.backgroundDrawablesC[i - 1]);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                backgroundLabels[i] = (TextView) view.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                setOptionSelected(this.backgroundLabels[i]);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    backgroundLabels[i].setVisibility(View.VISIBLE);
                }
            }
            for (int i = 1; i < 11; i++) {
                backgroundImages[i].setImageResource(ClockConfig.backgroundDrawablesD[i - 1]);
            }
        }
        BackgroundSelectListener listener = new BackgroundSelectListener();
        // One shared listener for all 11 images; it must tell them apart by view.
        for (int i = 0; i < 11; i++) {
            backgroundImages[i].setOnClickListener(listener);
        }
        backgroundOneText = (TextView) view.findViewById(R.id.tv_bkg1);
        if (DeviceUtils.getInstance().isNexWithoutSerial()) {
            backgroundOneText.setVisibility(View.GONE);
        } else {
            backgroundOneText.setVisibility(View.VISIBLE);
            setOptionSelected(backgroundOneText);
        }
    }

    private void initDialViews(View view) {
        int day_count = ClockConfig.dayCount;
        int[] dayIds = ClockConfig.dayIds;
        bkgImages = new ImageView[day_count];
        bkgImagesTwo = new ImageView[day_count];
        bkgLayouts = new RelativeLayout[day_count];
        DialSelectListener listener = new DialSelectListener();
        // Every index below dayCount needs iv_dialN, iv_dialN_selected and layout_dialN in the
        // layout, where N = i + 1.
        for (int i = 0; i < day_count; i++) {
            String str = "iv_dial" + (i + 1);
            String str2 = "iv_dial" + (i + 1) + "_selected";
            String str3 = "layout_dial" + (i + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            bkgImages[i] = (ImageView) view.findViewById(resId);
            bkgImagesTwo[i] = (ImageView) view.findViewById(resId2);
            bkgLayouts[i] = (RelativeLayout) view.findViewById(resId3);

            // dayIds are 1-based: dayIds[i] = 3 selects clockStyleSelectors[2].
            bkgImages[i].setImageResource(ClockConfig.clockStyleSelectors[dayIds[i] - 1]);

            bkgLayouts[i].setVisibility(View.VISIBLE);
            bkgLayouts[i].setOnClickListener(listener);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(bkgImagesTwo[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
    }

    private void setCheckedDial(int id) {
        int index = indexOfStyle(ClockConfig.dayIds, id);
        // Every marker is cleared first so at most one stays visible. An id whose index falls
        // outside 0 to dayCount - 1 leaves all of them hidden.
        for (int i = 0; i < ClockConfig.dayCount; i++) {
            bkgImagesTwo[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            bkgImagesTwo[index].setVisibility(View.VISIBLE);
        }
    }

    private void applyFrameStyle(int i) {
        // Only page 304 uses frame drawables. chartletIndex is 1-based and picks the same entry
        // from all three arrays: 2 selects index 1 in each.
        if (i == 304) {
            bkgGradientImage.setImageResource(ClockConfig.clockStyleDrawables[chartletIndex - 1]);
            backgroundGradientImage.setImageResource(ClockConfig.hourHandDrawables[chartletIndex - 1]);
            colorGradientImage.setImageResource(ClockConfig.minuteHandDrawables[chartletIndex - 1]);
        }
    }

    private void initDigitalViews(View view) {
        int time_count = ClockConfig.sampleCount;
        int[] timeIds = ClockConfig.sampleIds;
        dialImagesOne = new ImageView[time_count];
        dialImagesTwo = new ImageView[time_count];
        dialLayouts = new RelativeLayout[time_count];
        DigitalSelectListener listener = new DigitalSelectListener();
        // Each index below sampleCount needs iv_digitalN, iv_digitalN_selected and
        // layout_digitalN, where N = i + 1.
        for (int i = 0; i < time_count; i++) {
            String str = "iv_digital" + (i + 1);
            String str2 = "iv_digital" + (i + 1) + "_selected";
            String str3 = "layout_digital" + (i + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            dialImagesOne[i] = (ImageView) view.findViewById(resId);
            dialImagesTwo[i] = (ImageView) view.findViewById(resId2);
            dialLayouts[i] = (RelativeLayout) view.findViewById(resId3);

            dialLayouts[i].setVisibility(View.VISIBLE);
            dialLayouts[i].setOnClickListener(listener);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(dialImagesTwo[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
        refreshColorPalette();
    }

    private void setCheckedDigital(int id) {
        LogUtil.info("NightPearlSettingsPreview", "setCheckedDigital " + id);
        int index = indexOfStyle(ClockConfig.sampleIds, id);
        // All sampleCount markers are cleared before at most one is shown again.
        for (int i = 0; i < ClockConfig.sampleCount; i++) {
            dialImagesTwo[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            dialImagesTwo[index].setVisibility(View.VISIBLE);
        }
    }

    private void setClockChartlet(int i) {
        LogUtil.debug("NightPearlSettingsPreview", "setClockChartlet" + i + "  " + previewBitmap + "  " + selectedChartlet);

        // Only page 303 shows a chartlet. Any other value leaves the views unchanged.
        if (i == 303) {
            // 0 stands for the user-defined chartlet
            if (selectedChartlet == 0) {
                // Without a picked image, the add button takes the place of the preview, the tip
                // and the frame.
                if (previewBitmap != null) {
                    backgroundImage.setImageBitmap(previewBitmap);
                    backgroundImage.setVisibility(View.VISIBLE);
                    addChartletImage.setVisibility(View.GONE);
                    ambientTipImage.setVisibility(View.VISIBLE);
                    chartletFrameView.setVisibility(View.VISIBLE);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                    addChartletImage.setVisibility(View.VISIBLE);
                    ambientTipImage.setVisibility(View.GONE);
                    chartletFrameView.setVisibility(View.GONE);
                }
            } else {
                // Built-in chartlets are 1-based: selectedChartlet 2 shows chartletDrawables[1].
                backgroundImage.setImageResource(ClockConfig.chartletDrawables[selectedChartlet - 1]);
                backgroundImage.setVisibility(View.VISIBLE);
                addChartletImage.setVisibility(View.GONE);
                ambientTipImage.setVisibility(View.GONE);
                chartletFrameView.setVisibility(View.GONE);
            }
        }
    }

    private void setBackgroundAlpha(int i) {
        // The adapter and seek bars can still be null here; in that case nothing is updated.
        if (adapter != null) {
            adapter.setSelectedPosition(i);
        }
    }

    private void setBrightnessProgress(int i) {
        if (brightnessSeekBar != null) {
            // The stored brightness sits 23 above the bar's progress: a value of 50 shows as
            // progress 27, and 23 shows as 0.
            brightnessSeekBar.setProgress(i - 23);
        }
    }

    private void setAlphaProgress(int i) {
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgress(i);
        }
    }

    private void refreshSeekBars(int i) {
        // Only page 305 carries these controls.
        if (i == 305) {
            setBackgroundAlpha(customColorIndex);
            setBrightnessProgress(brightnessValue);
            setAlphaProgress(alphaValue);
        }
    }

    private void initChartletViews(View view) {
        int i = ClockConfig.activeSlotCount;
        LogUtil.info("NightPearlSettingsPreview", "initChartletSelectorViewIds " + i);

        chartletImages = new ImageView[i];
        chartletSelectedImages = new ImageView[i];
        chartletLayouts = new RelativeLayout[i];
        ChartletSelectListener listener = new ChartletSelectListener();

        // Every index below activeSlotCount needs iv_chartletN, iv_chartletN_selected and
        // layout_chartletN, where N = j + 1.
        for (int j = 0; j < i; j++) {
            String str = "iv_chartlet" + (j + 1);
            String str2 = "iv_chartlet" + (j + 1) + "_selected";
            String str3 = "layout_chartlet" + (j + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            chartletImages[j] = (ImageView) view.findViewById(resId);
            chartletSelectedImages[j] = (ImageView) view.findViewById(resId2);
            chartletLayouts[j] = (RelativeLayout) view.findViewById(resId3);

            // activeSlotIds are 1-based into chartletDrawables.
            chartletImages[j].setImageResource(
                    ClockConfig.chartletDrawables[ClockConfig.activeSlotIds[j] - 1]);
            chartletLayouts[j].setVisibility(View.VISIBLE);
            chartletLayouts[j].setOnClickListener(listener);
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(chartletSelectedImages[j], R.drawable.bkg_box_selected, R.color.blue_os11);
            }

        }

        chartletIconOne = (ImageView) view.findViewById(R.id.iv_chartlet_user_defined);
        chartletIconTwo = (ImageView) view.findViewById(R.id.iv_chartlet_selected_user_defined);
        chartletLayout2 = (RelativeLayout) view.findViewById(R.id.layout_chartlet_user_defined);
        userChartletText = (TextView) view.findViewById(R.id.tv_user_defined);
        // setOptionSelected runs first, then the selected state is cleared. setCheckedChartlet
        // sets it again when the user-defined chartlet is current.
        setOptionSelected(userChartletText);
        userChartletText.setSelected(false);
        // The user-defined chartlet needs a recent enough gallery app
        if (VersionManagerUtils.getVersionCode(context, "com.vivo.gallery") >= 51400) {
            chartletLayout2.setVisibility(View.VISIBLE);
            chartletLayout2.setOnClickListener(listener);
            refreshUserChartlet();
        } else {
            chartletLayout2.setVisibility(View.GONE);
        }
    }

    private void refreshUserChartlet() {
        // A picked bitmap replaces the placeholder text; without one, only the text shows.
        if (previewBitmap != null) {
            chartletIconOne.setImageBitmap(previewBitmap);
            userChartletText.setVisibility(View.GONE);
            chartletIconOne.setVisibility(View.VISIBLE);
        } else {
            chartletIconOne.setVisibility(View.GONE);
            userChartletText.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckedChartlet(int id) {
        LogUtil.info("NightPearlSettingsPreview", "setCheckedChartlet=" + id);
        int index = indexOfStyle(ClockConfig.activeSlotIds, id);
        for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
            chartletSelectedImages[i].setVisibility(View.GONE);
        }

        // The user-defined marker is reset together with the built-in ones, so exactly one marker
        // ends up visible.
        chartletIconTwo.setVisibility(View.GONE);
        // Any id not in activeSlotIds, not only 0, selects the user-defined slot.
        if (index == -1) {
            chartletIconTwo.setVisibility(View.VISIBLE);
            userChartletText.setSelected(true);
        } else if (index >= 0 && index < ClockConfig.activeSlotCount) {
            chartletSelectedImages[index].setVisibility(View.VISIBLE);
            userChartletText.setSelected(false);
        }
    }

    private void refreshStyleLockState() {
        // Every style background and the custom colorImage is reset before one is highlighted. ROM
        // 12 and later tint the drawable; older ROMs set it directly.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(styleImages[i], R.drawable.style_unselected_bkg, R.color.jovi_summary_color);
            } else {
                styleImages[i].setImageResource(R.drawable.style_unselected_bkg);
            }
        }

        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setImageTint(colorImage, R.drawable.style_unselected_bkg, R.color.jovi_summary_color);
        } else {
            colorImage.setImageResource(R.drawable.style_unselected_bkg);
        }
        // A selected style outside activeLayoutIds highlights colorImage instead of a style entry.
        if (containsValue(ClockConfig.activeLayoutIds, selectedStyle)) {
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            LogUtil.info("NightPearlSettingsPreview", "selected style=" + selectedStyle + "  " + index);
            if (index >= 0) {
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    ColorUtils.setImageTint(styleImages[index], R.drawable.style_selected_bkg, R.color.blue_os11);
                } else {
                    styleImages[index].setImageResource(R.drawable.style_selected_bkg);
                }
            }

        } else {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(colorImage, R.drawable.style_selected_bkg, R.color.blue_os11);
            } else {
                colorImage.setImageResource(R.drawable.style_selected_bkg);
            }
        }
    }

    private void refreshAppliedStyle() {
        // All check marks are cleared so only one shows: the matching style, or defaultStyleImage
        // when appliedStyle is outside activeLayoutIds.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            styleCheckedImages[i].setVisibility(View.GONE);
        }
        defaultStyleImage.setVisibility(View.GONE);
        if (containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            int index = indexOfStyle(ClockConfig.activeLayoutIds, appliedStyle);
            LogUtil.info("NightPearlSettingsPreview", "apply style=" + appliedStyle + "  " + index);
            if (index >= 0) {
                styleCheckedImages[index].setVisibility(View.VISIBLE);
            }
        } else {
            defaultStyleImage.setVisibility(View.VISIBLE);
        }
    }
}
