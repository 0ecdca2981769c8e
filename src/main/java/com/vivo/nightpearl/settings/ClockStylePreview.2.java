package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.FtBuild;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.VersionManagerUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.GradientImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that previews clock styles. It builds selectors for dial, digital, chartlet,
 * background, color and custom-text settings, and listens for clock updates through
 * DoubleTimeZoneUtil.ClockListener. Most selector views are looked up by resource names built from
 * a 1-based item number.
 */
public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {

    private static final String TAG;
    public static final int[][] ID_TABLE;
    private Context context;
    private View bottomPanel;
    private ImageView applyButton;
    private int showFrom;
    /**
     * dialIndex, chartletIndex and colorIndex hold 1-based ids, so drawable arrays are read at
     * index - 1. A chartletIndex of 0 means the user-defined picture.
     */
    private int dialIndex = ClockConfig.maxPageCount;
    private int chartletIndex = ClockConfig.rowCount;
    private int colorIndex = 1;
    private int background = 1;
    private int backgroundMode = 2;
    private boolean digitalPanelShown = false;
    private GradientImageView dialBackground;
    private GradientImageView dialHourImage;
    private GradientImageView dialMinuteImage;
    private GradientImageView dialSecondImage;
    private RelativeLayout clockContainer;
    private RelativeLayout[] dialItemLayouts;
    private ImageView[] dialItemImages;
    private ImageView[] dialItemChecks;
    private RelativeLayout[] digitalItemLayouts;
    private ImageView[] digitalPreviews;
    private ImageView[] digitalItemChecks;
    private RelativeLayout[] chartletItemLayouts;
    private ImageView[] chartletItemImages;
    private ImageView[] chartletItemChecks;
    private RelativeLayout customLayout;
    private ImageView customImageA;
    private ImageView customImageB;
    private TextView customLabel;
    private ImageView chartletBadge;
    private ImageView chartletPlaceholder;
    private ImageView chartletEditIcon;
    private ImageView[] backgroundPreviews;
    private ImageView[] backgroundSelected;
    private TextView[] backgroundLabels;
    private ImageView[] colorItemFrames;
    private ImageView[] colorItemBorders;
    private TextView digitalLabel;
    private ImageView digitalIcon;
    private Bitmap backgroundBitmap = null;

    private SeekBar textSizeSeekBar;
    private SeekBar textWidthSeekBar;

    private int textType;

    private int textWidth;

    private int textSize;

    private List<CustomTextTypeBean> customTextTypes = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CustomTextTypeAdapter adapter;

    private CustomTextView customTextView;
    private String customText;

    /**
     * Maps the clicked frame to a 1-based colorIndex, so frame 0 gives 1. A view that is not one
     * of the frames leaves colorIndex unchanged.
     */
    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The bound of 14 must match the arrays sized in initColorSelector.
            for (int i = 0; i < 14; i++) {
                if (v == ClockStylePreview.this.colorItemFrames[i]) {
                    ClockStylePreview.this.colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(ClockStylePreview.TAG, "mColor = " + ClockStylePreview.this.colorIndex);
            ClockStylePreview.this.updateColorSelection();
            ClockStylePreview.this.applyColors();
        }
    }

    /**
     * Only the CBS_UPDATE_RES action refreshes the clock; any other action is just logged.
     */
    private class CbsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.info(ClockStylePreview.TAG, "onReceive action = " + action);
                // The constant comes first so that a null action compares false instead of
                // throwing.
                if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                    ClockStylePreview.this.updateClock();
                }
            }
        }
    }

    /**
     * Any non-null intent opens the city picker. When the extra is absent, -1 is passed on.
     */
    private class RequestCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("requestCode", -1);
                ClockStylePreview.this.startCityPickerActivity(requestCode);
            }
        }
    }

    /**
     * index is a field kept between clicks, so a view that is not found reuses the last matched
     * position, starting at 0.
     */
    private class DigitalClickListener implements View.OnClickListener {
        int index = 0;

        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (v == ClockStylePreview.this.digitalItemLayouts[i]) {
                    this.index = i;
                    break;
                }
            }
            // Turns the list position into a style id. setCheckedDigital maps the id back to a
            // position through indexOf.
            ClockStylePreview.this.digitalIndex = ClockConfig.sampleIds[this.index];
            ClockStylePreview clockStylePreview = ClockStylePreview.this;
            clockStylePreview.setCheckedDigital(clockStylePreview.digitalIndex);
            ClockStylePreview.this.showDigitalPanel();
        }
    }

    /**
     * textSize and textWidth must be set before this call. The listeners are attached after
     * setProgress, so setting the initial values neither logs nor writes back. For example, a
     * textSize of 30 gives progress 7.
     */
    private void initSeekBars(View view) {
        this.textSizeSeekBar = (SeekBar) view.findViewById(R.id.sb_text_size);
        this.textWidthSeekBar = (SeekBar) view.findViewById(R.id.sb_text_width);
        // The vigour seek bar style is applied only on ROM 11.0 or later.
        if (FtBuild.getRomVersion() >= 11.0f) {
            ReflectUtils.enableVigourStyle(this.textSizeSeekBar);
            ReflectUtils.enableVigourStyle(this.textWidthSeekBar);
        }
        // the size bar's progress is offset by 23 from the text size
        this.textSizeSeekBar.setProgress(this.textSize - 23);
        this.textWidthSeekBar.setProgress(this.textWidth);
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(ClockStylePreview.TAG, "onProgressChanged progress = " + progress);
                // Inverse of the offset: progress 0 gives size 23. The field is updated even when
                // customTextView is null.
                ClockStylePreview.this.textSize = progress + 23;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setFontSize(ClockStylePreview.this.textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.textWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(ClockStylePreview.TAG, "onProgressChanged progress = " + progress);
                // Width uses the progress unchanged, and the same value is the stroke level.
                ClockStylePreview.this.textWidth = progress;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setStrokeLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fills the type list and shows it in a horizontal, non-reversed list (orientation 0). The
     * current textType becomes the initially selected item.
     */
    private void initTypeList(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_type_list);
        this.layoutManager = new LinearLayoutManager(this.context, 0, false) {
        };
        this.recyclerView.setLayoutManager(this.layoutManager);
        CustomTextUtils.fillCustomTextTypes(this.customTextTypes);
        this.adapter = new CustomTextTypeAdapter(this.context, this.customTextTypes, new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                int position = ClockStylePreview.this.recyclerView.f(view2);
                LogUtil.debug(ClockStylePreview.TAG, "onClick position = " + position);
                ClockStylePreview.this.adapter.setSelectedPosition(position);
                // The list position is used directly as textType and as the display type.
                ClockStylePreview.this.textType = position;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setDisplayType(position);
                    // Types above 2 warn outside the mainland region when the text has RTL
                    // letters. The toast appears on every such click, and the type is applied
                    // anyway.
                    if (ClockStylePreview.this.textType > 2 && !CustomTextUtils.isMainlandRegion()
                            && CustomTextUtils.containsRtlLetter(ClockStylePreview.this.customText)) {
                        WidgetUtils.showToast(ClockStylePreview.this.context,
                                ClockStylePreview.this.context.getResources().getString(R.string.custom_text_unknown_string));
                    }
                }
                ClockStylePreview.this.updateTextRotation();
            }
        }, this.textType);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Types 0 to 2 are drawn upright and types above 2 are turned 90 degrees. This must agree with
     * the "> 2" check in the type click handler.
     */
    private void updateTextRotation() {
        if (this.customTextView != null) {
            if (this.textType > 2) {
                this.customTextView.setRotation(90.0f);
            } else {
                this.customTextView.setRotation(0.0f);
            }
        }
    }

    /**
     * index persists between clicks, the same as in DigitalClickListener.
     */
    private class DialClickListener implements View.OnClickListener {
        int index = 0;

        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (v == ClockStylePreview.this.dialItemLayouts[i]) {
                    this.index = i;
                    break;
                }
            }
            // dayIds converts the position into a 1-based dial id.
            ClockStylePreview.this.dialIndex = ClockConfig.dayIds[this.index];
            ClockStylePreview clockStylePreview = ClockStylePreview.this;
            clockStylePreview.setCheckedDial(clockStylePreview.dialIndex);
            ClockStylePreview.this.updateDialImages();
        }
    }

    /**
     * Item n needs views named "iv_dialn", "iv_dialn_selected" and "layout_dialn" in the layout.
     * For example, item 1 uses "iv_dial1". If a name does not resolve, the lookup yields null and
     * the setter calls below fail.
     */
    private void initDialSelector(View parent) {
        Resources resources = this.context.getResources();
        LogUtil.info(TAG, "initDialSelector");
        int count = ClockConfig.dayCount;
        int[] ids = ClockConfig.dayIds;
        this.dialItemImages = new ImageView[count];
        this.dialItemChecks = new ImageView[count];
        this.dialItemLayouts = new RelativeLayout[count];

        DialClickListener listener = new DialClickListener();
        int index = 0;
        while (index < count) {
            int itemNum = index + 1;
            String itemId = "iv_dial" + itemNum;
            String checkId = "iv_dial" + itemNum + "_selected";
            String layoutId = "layout_dial" + itemNum;
            LogUtil.info(TAG, "initDialSelector  " + checkId);
            int resId = resources.getIdentifier(itemId, "id", this.context.getPackageName());
            int checkDrawbleId = resources.getIdentifier(checkId, "id", this.context.getPackageName());
            int layoutResId = resources.getIdentifier(layoutId, "id", this.context.getPackageName());
            this.dialItemImages[index] = (ImageView) parent.findViewById(resId);
            this.dialItemChecks[index] = (ImageView) parent.findViewById(checkDrawbleId);
            this.dialItemLayouts[index] = (RelativeLayout) parent.findViewById(layoutResId);
            // dayIds are 1-based, so id 3 reads clockStyleSelectors[2].
            this.dialItemImages[index].setImageResource(ClockConfig.clockStyleSelectors[ids[index] - 1]);
            this.dialItemLayouts[index].setVisibility(0);
            this.dialItemLayouts[index].setOnClickListener(listener);
            index = itemNum;
        }
    }

    /**
     * All checks are hidden first (8 is GONE), then only the matching one is shown. An id that is
     * not in dayIds leaves none visible.
     */
    private void setCheckedDial(int dialId) {
        LogUtil.info(TAG, "setCheckedDial" + dialId);
        int index = indexOf(ClockConfig.dayIds, dialId);
        for (int i = 0; i < ClockConfig.dayCount; i++) {
            this.dialItemChecks[i].setVisibility(8);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            this.dialItemChecks[index].setVisibility(0);
        }
    }

    /**
     * Only the background, hour and minute images follow the dial; the second hand image is not
     * changed here.
     */
    private void updateDialImages() {
        this.dialBackground.setImageResource(ClockConfig.clockStyleDrawables[this.dialIndex - 1]);
        this.dialHourImage.setImageResource(ClockConfig.hourHandDrawables[this.dialIndex - 1]);
        this.dialMinuteImage.setImageResource(ClockConfig.minuteHandDrawables[this.dialIndex - 1]);
    }

    private void initDigitalSelector(View parent) {
        LogUtil.info(TAG, "initDigitalSelector");
        int count = ClockConfig.sampleCount;
        int[] ids = ClockConfig.sampleIds;
        this.digitalPreviews = new ImageView[count];
        this.digitalItemChecks = new ImageView[count];
        this.digitalItemLayouts = new RelativeLayout[count];

        DigitalClickListener listener = new DigitalClickListener();
        int index = 0;
        while (index < count) {
            int itemNum = index + 1;
            String itemId = "iv_digital" + itemNum;
            String checkId = "iv_digital" + itemNum + "_selected";
            String layoutId = "layout_digital" + itemNum;
            LogUtil.info(TAG, "initDigitalSelector  " + checkId);
            int resId = this.context.getResources().getIdentifier(itemId, "id", this.context.getPackageName());
            int checkResId = this.context.getResources().getIdentifier(checkId, "id", this.context.getPackageName());
            int layoutResId = this.context.getResources().getIdentifier(layoutId, "id", this.context.getPackageName());
            this.digitalPreviews[index] = (ImageView) parent.findViewById(resId);
            this.digitalItemChecks[index] = (ImageView) parent.findViewById(checkResId);
            this.digitalItemLayouts[index] = (RelativeLayout) parent.findViewById(layoutResId);
            this.digitalItemLayouts[index].setVisibility(0);
            this.digitalItemLayouts[index].setOnClickListener(listener);
            index = itemNum;
        }
        // This must run after digitalPreviews is filled, because the task writes into those views
        // when it finishes.
        loadDigitalPreviews();
    }

    /**
     * Renders one bitmap per sample style off the main thread. Results are passed through the
     * bitmaps field, because doInBackground always returns null. onPostExecute sets them on the UI
     * thread.
     */
    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap[] bitmaps = new Bitmap[ClockConfig.sampleCount];

        PreviewBitmapTask() {
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            return generatePreviewBitmaps(voidArr);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            displayBitmaps(result);
        }

        protected Bitmap generatePreviewBitmaps(Void... voidArr) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean sysStyleProperty = new SystemStylePropertyBean();
                sysStyleProperty.setDigital(ClockConfig.sampleIds[i]);
                // 309 is the same style id that inflateBottomLayout maps to the digital layout.
                this.bitmaps[i] = BitmapUtils.createBitmapWithStyle(309, sysStyleProperty, 0, 5);
            }
            return null;
        }

        protected void displayBitmaps(Bitmap result) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                ClockStylePreview.this.digitalPreviews[i].setImageBitmap(this.bitmaps[i]);
            }
        }
    }

    /**
     * Each call starts a new, independent task.
     */
    public void loadDigitalPreviews() {
        new PreviewBitmapTask().execute(new Void[0]);
    }

    /**
     * Same hide-all-then-show-one rule as setCheckedDial, applied over sampleIds.
     */
    private void setCheckedDigital(int styleId) {
        LogUtil.info(TAG, "setCheckedDigital" + styleId);
        int index = indexOf(ClockConfig.sampleIds, styleId);
        for (int i = 0; i < ClockConfig.sampleCount; i++) {
            this.digitalItemChecks[i].setVisibility(8);
        }
        if (index >= 0 && index < ClockConfig.sampleCount) {
            this.digitalItemChecks[index].setVisibility(0);
        }
    }

    /**
     * Marks the digital panel as shown before rebuilding the preview, then reveals the bottom
     * panel. ROM 12 or later uses the os11 highlight color and icon. The return skips the older
     * styling.
     */
    private void showDigitalPanel() {
        this.digitalPanelShown = true;
        setupPreview();
        this.bottomPanel.setVisibility(0);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            this.digitalLabel.setTextColor(getColor(R.color.blue_os11));
            this.digitalIcon.setImageResource(R.drawable.digital_selected_icon_os11);
            return;
        }
        this.digitalLabel.setTextColor(getColor(R.color.online_style_button_text));
        this.digitalIcon.setImageResource(R.drawable.digital_selected_icon);
    }

    /**
     * Item n needs "iv_chartletn", "iv_chartletn_selected" and "layout_chartletn". The
     * user-defined entry shares the same listener. It is shown only when the com.vivo.gallery
     * version code is at least 51400; otherwise it is GONE.
     */
    private void initChartletSelector(View root) {
        Resources resources = this.context.getResources();
        LogUtil.info(TAG, "initChartletSelector");
        int count = ClockConfig.activeSlotCount;
        int[] ids = ClockConfig.activeSlotIds;
        this.chartletItemImages = new ImageView[count];
        this.chartletItemChecks = new ImageView[count];
        this.chartletItemLayouts = new RelativeLayout[count];
        ChartletClickListener listener = new ChartletClickListener();
        for (int index = 0; index < count; index++) {
            int itemNum = index + 1;
            String itemId = "iv_chartlet" + itemNum;
            String checkId = "iv_chartlet" + itemNum + "_selected";
            String layoutId = "layout_chartlet" + itemNum;
            int resId = resources.getIdentifier(itemId, "id", this.context.getPackageName());
            int checkDrawbleId = resources.getIdentifier(checkId, "id", this.context.getPackageName());
            int layoutResId = resources.getIdentifier(layoutId, "id", this.context.getPackageName());
            this.chartletItemImages[index] = (ImageView) root.findViewById(resId);
            this.chartletItemChecks[index] = (ImageView) root.findViewById(checkDrawbleId);
            this.chartletItemLayouts[index] = (RelativeLayout) root.findViewById(layoutResId);
            this.chartletItemImages[index].setImageResource(ClockConfig.chartletDrawables[ids[index] - 1]);
            this.chartletItemLayouts[index].setVisibility(0);
            this.chartletItemLayouts[index].setOnClickListener(listener);
        }
        this.customImageA = (ImageView) root.findViewById(R.id.iv_chartlet_user_defined);
        this.customImageB = (ImageView) root.findViewById(R.id.iv_chartlet_selected_user_defined);
        this.customLayout = (RelativeLayout) root.findViewById(R.id.layout_chartlet_user_defined);
        this.customLabel = (TextView) root.findViewById(R.id.tv_user_defined);
        if (VersionManagerUtils.getVersionCode(this.context, "com.vivo.gallery") >= 51400) {
            this.customLayout.setVisibility(0);
            this.customLayout.setOnClickListener(listener);
            updateUserChartletPreview();
            return;
        }
        this.customLayout.setVisibility(8);
    }

    /**
     * A loaded bitmap replaces the text label. Without a bitmap, only the label shows.
     */
    private void updateUserChartletPreview() {
        if (this.backgroundBitmap != null) {
            this.customImageA.setImageBitmap(this.backgroundBitmap);
            this.customLabel.setVisibility(8);
            this.customImageA.setVisibility(0);
            return;
        }
        this.customImageA.setVisibility(8);
        this.customLabel.setVisibility(0);
    }

    /**
     * An id not found in activeSlotIds gives -1 and selects the user-defined entry's check instead
     * of a slot.
     */
    private void setCheckedChartlet(int id) {
        LogUtil.info(TAG, "setCheckedChartlet=" + id);
        int index = indexOf(ClockConfig.activeSlotIds, id);
        for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
            this.chartletItemChecks[i].setVisibility(8);
        }
        this.customImageB.setVisibility(8);
        if (index == -1) {
            this.customImageB.setVisibility(0);
        } else if (index >= 0 && index < ClockConfig.activeSlotCount) {
            this.chartletItemChecks[index].setVisibility(0);
        }
    }

    /**
     * A non-zero index shows that chartlet drawable (index - 1) on a full-size clock, with the
     * edit icon and apply button hidden. Index 0 uses the user picture, or the placeholder when no
     * bitmap is loaded.
     */
    private void updateClockChartlet() {
        LogUtil.debug(TAG, "setClockChartlet  " + this.backgroundBitmap + "  " + this.chartletIndex);
        if (this.chartletIndex != 0) {
            // The scale and offset are reset because the index 0 branch shrinks and shifts the
            // container. Switching away must undo that.
            this.clockContainer.setScaleX(1.0f);
            this.clockContainer.setScaleY(1.0f);
            this.clockContainer.setTranslationY(0.0f);
            this.chartletBadge.setImageResource(ClockConfig.chartletDrawables[this.chartletIndex - 1]);
            this.chartletBadge.setVisibility(0);
            this.chartletPlaceholder.setVisibility(8);
            this.chartletEditIcon.setVisibility(8);
            this.applyButton.setVisibility(8);
            return;
        }
        // index 0 shows the user-defined picture on a shrunken clock
        this.clockContainer.setScaleX(0.8f);
        this.clockContainer.setScaleY(0.8f);
        // The shrunk clock is moved down by 18 dp, converted to pixels for this screen.
        this.clockContainer.setTranslationY(DimensUtils.dipToPx(this.context, 18));
        if (this.backgroundBitmap != null) {
            this.chartletBadge.setImageBitmap(this.backgroundBitmap);
            this.chartletBadge.setVisibility(0);
            this.chartletPlaceholder.setVisibility(8);
            this.chartletEditIcon.setVisibility(0);
            this.applyButton.setVisibility(0);
        } else {
            this.chartletBadge.setVisibility(8);
            this.chartletPlaceholder.setVisibility(0);
            this.chartletEditIcon.setVisibility(8);
            this.applyButton.setVisibility(8);
        }
        // When showFrom is 3, the placeholder, edit icon and apply button stay hidden even with a
        // bitmap. The badge is left as set above.
        if (this.showFrom == 3) {
            this.chartletPlaceholder.setVisibility(8);
            this.chartletEditIcon.setVisibility(8);
            this.applyButton.setVisibility(8);
        }
    }

    /**
     * There are 11 previews. Preview 0 keeps its layout image, and previews 1 to 10 take
     * drawables[i - 1] from set C or D depending on isNexWithSerial. Only the first 3 labels are
     * looked up; slots 3 to 10 stay null.
     */
    private void initBackgroundSelector(View view) {
        Resources resources = this.context.getResources();
        this.backgroundPreviews = new ImageView[11];
        this.backgroundSelected = new ImageView[11];
        this.backgroundLabels = new TextView[11];
        for (int i = 0; i < 11; i++) {
            this.backgroundPreviews[i] = (ImageView) view.findViewById(ClockConfig.bkgImageViewIds[i]);
            int itemId = i + 1;
            String selectedId = "iv_bkg" + itemId + "_selected";
            int selectedResId = resources.getIdentifier(selectedId, "id", this.context.getPackageName());
            this.backgroundSelected[i] = (ImageView) view.findViewById(selectedResId);
        }
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i2 = 0; i2 < 3; i2++) {
                this.backgroundLabels[i2] = (TextView) view.findViewById(ClockConfig.bkgTextViewIdsA[i2]);
                // The labels scroll once as a single-line marquee. They become visible only when
                // series backgrounds are supported.
                this.backgroundLabels[i2].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.backgroundLabels[i2].setSingleLine();
                this.backgroundLabels[i2].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    this.backgroundLabels[i2].setVisibility(0);
                }
            }
            for (int i3 = 1; i3 < 11; i3++) {
                this.backgroundPreviews[i3].setImageResource(ClockConfig.backgroundDrawablesC[i3 - 1]);
            }
        } else {
            for (int i4 = 0; i4 < 3; i4++) {
                this.backgroundLabels[i4] = (TextView) view.findViewById(ClockConfig.bkgTextViewIdsB[i4]);
                this.backgroundLabels[i4].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.backgroundLabels[i4].setSingleLine();
                this.backgroundLabels[i4].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    this.backgroundLabels[i4].setVisibility(0);
                }
            }
            for (int i5 = 1; i5 < 11; i5++) {
                this.backgroundPreviews[i5].setImageResource(ClockConfig.backgroundDrawablesD[i5 - 1]);
            }
        }
        FontClickListener listener = new FontClickListener();
        for (int i6 = 0; i6 < 11; i6++) {
            this.backgroundPreviews[i6].setOnClickListener(listener);
        }
        // The default background's label is hidden on isNexWithoutSerial devices.
        if (DeviceUtils.getInstance().isNexWithoutSerial()) {
            TextView defaultTv = (TextView) view.findViewById(R.id.tv_bkg1);
            defaultTv.setVisibility(8);
        }
    }

    /**
     * Item i uses "iv_colori" and "colori_selected_circle" and is stored at i - 1, so item 1 goes
     * to slot 0.
     */
    private void initColorSelector(View view) {
        this.colorItemFrames = new ImageView[14];
        this.colorItemBorders = new ImageView[14];
        ColorClickListener listener = new ColorClickListener();
        for (int i = 1; i <= 14; i++) {
            String frameId = "iv_color" + i;
            String borderId = "color" + i + "_selected_circle";
            int frameResId = this.context.getResources().getIdentifier(frameId, "id", this.context.getPackageName());
            int borderResId = this.context.getResources().getIdentifier(borderId, "id", this.context.getPackageName());
            this.colorItemFrames[i - 1] = (ImageView) view.findViewById(frameResId);
            this.colorItemBorders[i - 1] = (ImageView) view.findViewById(borderResId);
            this.colorItemFrames[i - 1].setOnClickListener(listener);
        }
    }

    /**
     * Shows only the border for colorIndex - 1. A colorIndex outside 1 to 14 leaves every border
     * hidden.
     */
    private void updateColorSelection() {
        for (int i = 0; i < 14; i++) {
            this.colorItemBorders[i].setVisibility(8);
        }
        for (int i2 = 1; i2 <= 14; i2++) {
            if (this.colorIndex == i2) {
                this.colorItemBorders[i2 - 1].setVisibility(0);
                return;
            }
        }
    }

    /**
     * Style ids 304, 309, 303 and 305 pick the dial, digital, chartlet and custom-text layouts;
     * any other id gets the generic layout. With a null parent, the root's layout_ attributes are
     * not applied at inflation.
     */
    private View inflateBottomLayout(int styleId) {
        if (styleId == 304) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_dial, (ViewGroup) null);
        }
        if (styleId == 309) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_digital, (ViewGroup) null);
        }
        if (styleId == 303) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_chartlet, (ViewGroup) null);
        }
        if (styleId == 305) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_custom_text, (ViewGroup) null);
        }
        return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom, (ViewGroup) null);
    }
}
