package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.Preference;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.FfpmReporter;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings preview for the clock styles. Per-style choices live in arrays that run parallel to
 * ClockConfig.activeLayoutIds, so position i always refers to activeLayoutIds[i]. The listeners
 * below read an index with indexOfStyle and only store or redraw when it is 0 or greater.
 */
public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {

    private ImageView styleBitmapImage;
    private LinearLayout chartletContainer;
    private LinearLayout backgroundContainer;
    private LinearLayout chartletLayout;
    private ViewStub chartletSelectorStub;
    private ViewStub bkgSelectorStub;
    private ViewStub colorSelectorStub;
    private RelativeLayout chartletLayout2;
    private LinearLayout bkgContainer;

    private TextView styleButton;
    private TextView layoutButton;
    private TextView colorButton;
    private TextView clockEditButton;

    private int chartletIndex = ClockConfig.maxPageCount;
    private int background = 1;

    private LinearLayout bkgPickerLayout;
    private RelativeLayout[] chartletLayouts;
    private int selectedChartlet = ClockConfig.rowCount;
    private RelativeLayout[] digitalLayouts;

    private ImageView[] backgroundImages;
    private ImageView digitalTriangle;
    private ImageView chartletBgTriangle;
    private ImageView colorTriangle;

    private int clockColor = 1;
    private ImageView[] colorImages;
    private int selectedStyle = ClockConfig.defaultStyleId;
    private List<ClockWidgetBean> clockList = new ArrayList<ClockWidgetBean>();
    private ImageView addStyleView;
    private int tempStyleId = ClockConfig.defaultStyleId;
    private ImageView[] styleImagesC;

    private int clockPosition = 0;
    private int clockOffsetX = 0;
    private int clockOffsetY = 0;
    private ScaleRelativeLayout scaleLayout;

    private RelativeLayout rootLayout;

    private int[] backgroundSettings = new int[ClockConfig.activeLayoutIds.length]; //各样式的背景选中值
    private int[] colorIndexes = new int[ClockConfig.activeLayoutIds.length]; //各样式的颜色选中值
    /**
     * Thumbnail clicks are dropped while this is false, so no style switch runs before the views
     * and arrays exist.
     */
    private boolean attached = false;
    private int brightnessValue;
    private int alphaValue;
    private int customColorIndex = 1;
    private String chartletPath;
    private RelativeLayout[] dialLayouts;
    private ImageView[] dialImagesOne;

    private int accentIndex = 1; //当前选中的数字，从 ClockConfig.sampleIds获取具体选中值

    private Context context;

    private class ThumbOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks that arrive before setup are only logged; selection state is left untouched.
            if (!attached) {
                LogUtil.info("NightPearlSettingsPreview", "Init not complete, ignore!");
                return;
            }

            // Snapshot taken so the full rebuild below runs only when the click really changes the
            // style.
            final int oldStyle = selectedStyle;
            if (view == styleBitmapImage) {
                selectedStyle = tempStyleId;
                LogUtil.info("NightPearlSettingsPreview", "temp style=" + selectedStyle);
                Map<String, String> customValue = new HashMap<String, String>();
                customValue.put("thumbnail_style", String.valueOf(selectedStyle));
                CdcTracker.getInstance().trackEvent("002|006|01|074", customValue);
            } else if (view == addStyleView) {
                // Device flag 3, or new-clock support together with flag 2, opens the theme app's
                // online clock page instead of the local style list.
                if (DeviceUtils2.getThemeSupportLevel(context) != 3
                        && (!DeviceUtils.getInstance().isSupportNewClock() || DeviceUtils2.getThemeSupportLevel(context) != 2)) {
                    openStyleList();
                } else {
                    Intent intent = new Intent("com.evmerel.theme.action.onlineclock");
                    intent.setPackage("com.evmerel.theme");
                    intent.putExtra("nightPearTab", 0);
                    // The target activity may be absent or refuse to start. The failure is logged
                    // and reported, and the click is still tracked below.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
                        FfpmReporter.getInstance().reportException(2, 1, "10046_2", e.getMessage());
                    }
                }
                CdcTracker.getInstance().trackEvent("002|003|01|074", null);
            } else {
                int i = 0;
                // If no thumbnail matches, selectedStyle stays as it was and the rebuild below is
                // skipped.
                for (i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
                    if (view == styleImagesC[i]) {
                        selectedStyle = ClockConfig.activeLayoutIds[i];
                        Map<String, String> customValue = new HashMap<String, String>();
                        customValue.put("thumbnail_style", String.valueOf(selectedStyle));
                        CdcTracker.getInstance().trackEvent("002|006|01|074", customValue);
                        break;
                    }
                }
            }

            LogUtil.info("NightPearlSettingsPreview", "ClockThumbOnClickListener selected style= " + selectedStyle);
            // Background and color are reloaded from prefs even when the style is unchanged.
            background = PrefsUtils.getBackground(context, selectedStyle);
            clockColor = PrefsUtils.getColor(context, selectedStyle);
            // Clock, picker, color, frame and chartlet are rebuilt first. Then every selector
            // panel is closed, and only after that is the new style marked as selected.
            if (oldStyle != selectedStyle) {
                initClock(selectedStyle);
                updatePositionPicker(selectedStyle);
                applyColorToStyle(selectedStyle);
                applyFrameStyle(selectedStyle);
                setClockChartlet(selectedStyle);
                refreshStyleLockState();
                setBkgSelectorVisible(false);
                setColorSelectorVisible(false);
                setDialSelectorVisible(false);
                setChartletSelectorVisible(false);
                setTypeSelectorVisible(false);
                setStyleSelectorVisible(false);
                setDigitalSelectorVisible(false);
                applyStyleSelection(selectedStyle);
            }
        }
    }

    private class UserChartletClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + view.toString());
            // Chartlet 0 is the user-defined chartlet set by tapping chartletLayout2. Any other
            // chartlet makes these views inert.
            if (selectedChartlet == 0) {
                chartletCallback.onUpdateFinished();
                Map<String, String> customValue = new HashMap<String, String>();
                if (view == addChartletImage) {
                    customValue.put("click_type", "1");
                } else if (view == chartletFrameView) {
                    customValue.put("click_type", "2");
                }
                CdcTracker.getInstance().trackEvent("002|009|01|074", customValue);
            }
        }
    }

    private class DigitalBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Results are kept here, not returned. doInBackground always yields null and onPostExecute
         * reads this array.
         */
        Bitmap[] mbmps = new Bitmap[ClockConfig.sampleCount];

        protected Bitmap doInBackground(Void... params) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean styleBean = new SystemStylePropertyBean();
                styleBean.setDigital(ClockConfig.sampleIds [i]);
                mbmps[i] = BitmapUtils.createBitmapWithStyle(309, styleBean, 0, 5);
            }
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            // The target image views may not be inflated yet; in that case the rendered bitmaps
            // are dropped.
            if (dialImagesOne == null)
                return;
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                dialImagesOne[i].setImageBitmap(mbmps[i]);
            }
        }
    }

    private class TempStyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int styleId = 0;

        public TempStyleBitmapTask(int styleId) {
            this.styleId = styleId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return genaretaBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            setPreviewBitmap(bitmap);
        }

        protected Bitmap genaretaBitmap(Void... params) {
            Bitmap bitmap;
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + styleId);
            // ids from 1000 on are online styles
            if (styleId >= 1000) {
                bitmap = BitmapUtils.createOnlineBitmap(styleId, 0, 3);
            } else
                bitmap = BitmapUtils.createStyleBitmap(styleId, 0, 3);
            return bitmap;
        }

        protected void setPreviewBitmap(Bitmap bitmap) {
            styleBitmapImage.setImageBitmap(bitmap);
        }

    }

    private class StyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int styleSelectedId = 0;
        private int background;
        private int color;
        private int offset;
        private int chartlet;
        private int dial;
        private int digital;
        private boolean doubleClock = false;

        /**
         * Despite its name, styleId is a position in ClockConfig.activeLayoutIds, the value
         * callers get from indexOfStyle. All outer state is copied here, on the calling thread,
         * before the work goes to the background.
         */
        public StyleBitmapTask(int styleId) {
            styleSelectedId = styleId;
            background = backgroundSettings [styleId];
            color = colorIndexes [styleId];

            // Layout 301 draws with the X offset, 302 with the Y offset, and every other layout
            // with clockPosition.
            if (ClockConfig.activeLayoutIds[styleSelectedId] == 301) {
                offset = clockOffsetX;
            } else if (ClockConfig.activeLayoutIds[styleSelectedId] == 302) {
                offset = clockOffsetY;
            } else {
                offset = clockPosition;
            }
            dial = chartletIndex;
            chartlet = selectedChartlet;
            digital = accentIndex;
            // The double-clock flag matters only for layout 303 with the user-defined chartlet
            // (0).
            if (ClockConfig.activeLayoutIds[styleSelectedId] == 303
                    && selectedChartlet == 0) {
                doubleClock = hasSelectedBitmap();
            }
            // For layout 305 the custom text settings are pushed into BitmapUtils' shared setters
            // before the thumbnail is built.
            if (ClockConfig.activeLayoutIds[styleSelectedId] == 305) {
                BitmapUtils.setCustomText(chartletPath);
                BitmapUtils.setCustomTextOrientation(customColorIndex);
                BitmapUtils.setCustomTextSize(brightnessValue);
                BitmapUtils.setCustomTextOffset(alphaValue);
            }
        }

        protected void showStyleThumb(Bitmap bitmap) {
            styleImagesC[styleSelectedId].setImageBitmap(bitmap);

        }


        protected Bitmap generateStyleThumb(Void... params) {
            SystemStylePropertyBean styleBean = new SystemStylePropertyBean(color, background, digital, dial, chartlet,
                    offset, doubleClock, clockList);
            Bitmap bitmap = BitmapUtils.createBitmapWithStyle(ClockConfig.activeLayoutIds[styleSelectedId], styleBean, 0,
                    3);

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateStyleThumb();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showStyleThumb(bitmap);
        }
    }

    private class AllStylesBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * One bitmap per active layout, filled in the background and applied together in
         * onPostExecute. The AsyncTask result is always null.
         */
        Bitmap[] mbmps;
        int nb = 0;

        public AllStylesBitmapTask() {
            nb = ClockConfig.activeLayoutIds.length;
            mbmps = new Bitmap[nb];
        }

        protected void showStyleThumb() {
            for (int i = 0; i < nb; i++)
                styleImagesC[i].setImageBitmap(mbmps[i]);
            // Lock state and applied-style markers are refreshed only after every thumbnail has
            // been set.
            refreshStyleLockState();
            refreshAppliedStyle();
        }

        protected Bitmap generateStyleThumbs(Void... params) {
            int style;
            for (int index = 0; index < nb; index++) {
                style = ClockConfig.activeLayoutIds [index];

                int background = backgroundSettings [index];
                int color = colorIndexes [index];

                int offset;
                // Same offset rule as StyleBitmapTask: 301 uses X, 302 uses Y, and the rest use
                // clockPosition.
                if (style == 301) {
                    offset = clockOffsetX;
                } else if (style == 302) {
                    offset = clockOffsetY;
                } else {
                    offset = clockPosition;
                }
                int dial = chartletIndex;
                int chartlet = selectedChartlet;
                int digital = accentIndex;

                boolean hasSelected = false;
                if (style == 303 && chartlet == 0) {
                    hasSelected = hasSelectedBitmap();
                }
                if (style == 305) {
                    BitmapUtils.setCustomText(chartletPath);
                    BitmapUtils.setCustomTextOrientation(customColorIndex);
                    BitmapUtils.setCustomTextSize(brightnessValue);
                    BitmapUtils.setCustomTextOffset(alphaValue);
                }
                SystemStylePropertyBean styleBean = new SystemStylePropertyBean(color, background, digital, dial, chartlet,
                        offset, hasSelected, clockList);
                Bitmap bitmap = BitmapUtils.createBitmapWithStyle(ClockConfig.activeLayoutIds[index], styleBean, 0,
                        3);
                mbmps [index] = bitmap;
            }
            return null;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateStyleThumbs();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showStyleThumb();
        }
    }

    private class SlotSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // There are 14 swatches and colors are 1-based, so colorImages[0] gives color 1 and
            // colorImages[13] gives 14. An unmatched view keeps the previous color.
            for (int index = 0; index < 14; index++) {
                if (view == colorImages[index]) {
                    clockColor = index + 1;
                    break;
                }
            }
            // When the style is not in activeLayoutIds (-1), the color is applied to the live
            // clock but is neither stored per style nor redrawn as a thumbnail.
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                colorIndexes [offset] = clockColor;
            }
            updateColorSelection(clockColor);
            applyColorToStyle(selectedStyle);

            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }

    private class DialSelectListener implements View.OnClickListener {
        /**
         * Kept as a field, so a click on a view outside dialLayouts reuses the last matched
         * position.
         */
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            for (int index = 0; index < ClockConfig.dayCount; index++) {
                if (view == dialLayouts[index]) {
                    selectedBkg = index;
                    break;
                }
            }
            // Stores the day id from ClockConfig.dayIds, not the layout position.
            chartletIndex = ClockConfig.dayIds [selectedBkg];
            LogUtil.info("NightPearlSettingsPreview", "dial is selected  mDial=" + chartletIndex + " mSelectedStyleId=" + selectedStyle);
            setCheckedDial(chartletIndex);
            applyFrameStyle(selectedStyle);

            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }

        }
    }

    private class DigitalSelectListener implements View.OnClickListener {
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            for (int index = 0; index < ClockConfig.sampleCount; index++) {
                if (view == digitalLayouts[index]) {
                    selectedBkg = index;
                    break;
                }
            }
            // Stores the sample id, not the position. For example, the third layout gives
            // sampleIds[2].
            accentIndex = ClockConfig.sampleIds [selectedBkg];

            LogUtil.info("NightPearlSettingsPreview", "digital is selected  mDigital=" + accentIndex + " mSelectedStyleId=" + selectedStyle);
            setCheckedDigital(accentIndex);
            // The digit set changes the clock itself, so the clock and position picker are rebuilt
            // before the color is reapplied.
            initClock(selectedStyle);
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);

            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }

    private class ChartletSelectListener implements View.OnClickListener {
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            // chartletLayout2 is the user-defined entry and maps to chartlet 0. Every other view
            // maps through ClockConfig.activeSlotIds.
            if (view != chartletLayout2) {
                for (int index = 0; index < ClockConfig.activeSlotCount; index++) {
                    if (view == chartletLayouts[index]) {
                        selectedBkg = index;
                        break;
                    }
                }
                selectedChartlet = ClockConfig.activeSlotIds [selectedBkg];
            } else {
                selectedChartlet = 0;
            }

            LogUtil.info("NightPearlSettingsPreview", "chartlet is selected  mChartlet=" + selectedChartlet + " mSelectedStyleId="
                    + selectedStyle);
            setCheckedChartlet(selectedChartlet);
            setClockChartlet(selectedStyle);
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
            // Button enablement depends on both the style and the chartlet, so it runs after the
            // chartlet has been stored.
            updateButtonsEnabled(selectedStyle, selectedChartlet);
        }
    }

    private class BackgroundSelectListener implements View.OnClickListener {
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {
            // Slot 0 always means background 1. Slot n from 1 to 10 maps to pageIndexes[n-1], so
            // backgroundImages[3] gives pageIndexes[2]. An unmatched view keeps the previous
            // background.
            for (int index = 0; index < 11; index++) {
                if (index == 0 && view == backgroundImages[0]) {
                    background = 1;
                    selectedBkg = 0;
                    break;
                } else if (index >= 1 && view == backgroundImages[index]) {
                    background = ClockConfig.pageIndexes[index - 1];
                    selectedBkg = index;
                    break;
                }
            }
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                // The stored value is the background id, while updateBackgroundSelection below
                // takes the slot position.
                backgroundSettings [offset] = background;
            }
            LogUtil.info("NightPearlSettingsPreview", "bkg is selected  mBackground=" + background + " mSelectedStyleId=" + selectedStyle);
            updateBackgroundSelection(selectedBkg);
            updatePositionPicker(selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }
}
