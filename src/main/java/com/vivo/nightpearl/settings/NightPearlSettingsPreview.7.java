package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.FtBuild;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings preview that shows the selected clock style live. Per-style settings are stored in
 * arrays at the style's position in ClockConfig.activeLayoutIds, found with indexOfStyle.
 */
public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {
    private int selectedStyle = ClockConfig.defaultStyleId;
    private int tempStyleId = ClockConfig.defaultStyleId;
    private int clockStyleType = -1;
    /**
     * Both arrays are sized to match activeLayoutIds and start at 0. A style that is not in that
     * list has no slot, so callers check for an index below 0 first.
     */
    private int[] backgroundSettings = new int[ClockConfig.activeLayoutIds.length];
    private int[] colorIndexes = new int[ClockConfig.activeLayoutIds.length];
    private GradientRelativeLayout clockLayout;
    private ScaleRelativeLayout scaleLayout;
    private ImageView backgroundImage;
    private SenseClockView senseClockView;
    private StarClockView starClockView;
    private AtomClockView atomClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private IqooEdgeClockView iqooEdgeClockView;
    private XEdgeClockView xEdgeClockView;
    private CalendarClockView calendarClockView;
    private MultipleClockWidget multipleClockWidget;
    private NewAtomClockView newAtomClockView;
    private NewAtomClockView newAtomClockSecond;
    private Context context;

    /**
     * Builds the preview bitmap for one style in doInBackground and sets it on the image in
     * onPostExecute, which runs on the UI thread.
     */
    private class TempStyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int style = 0;

        TempStyleBitmapTask(int style) {
            this.style = style;
        }

        // Builds the preview bitmap of the style on the task thread
        protected Bitmap generateBitmap(Void... params) {
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + style);
            // Style ids of 1000 and up go through createOnlineBitmap. Lower ids are built-in
            // styles and go through createStyleBitmap.
            if (style >= 1000) {
                return BitmapUtils.createOnlineBitmap(style, 0, 3);
            } else {
                return BitmapUtils.createStyleBitmap(style, 0, 3);
            }
        }

        // Shows the generated bitmap in the preview image
        protected void setPreviewBitmap(Bitmap bitmap) {
            styleBitmapImage.setImageBitmap(bitmap);
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setPreviewBitmap(result);
        }
    }

    /**
     * pattern is 0-based and must be below the length of backgroundImages2, which must hold at
     * least 11 entries. After this call, only the image at pattern is visible.
     */
    private void updateBackgroundSelection(int pattern) {
        LogUtil.info("NightPearlSettingsPreview", "checked background =" + pattern);
        if (backgroundImages2 != null) {
            for (int i = 0; i < 11; i++) {
                backgroundImages2[i].setVisibility(View.GONE);
            }
            backgroundImages2[pattern].setVisibility(View.VISIBLE);
        }
        // Slot 0 is backgroundOneText and slots 1 to 3 are backgroundLabels[0..2], so
        // backgroundLabels needs at least three entries. All four are cleared before one is
        // selected.
        for (int j = 0; j < 4; j++) {
            if (j == 0) {
                backgroundOneText.setSelected(false);
            } else if (j >= 1) {
                backgroundLabels[j - 1].setSelected(false);
            }
        }
        if (pattern != 0) {
            // The label id is named one above the pattern, so pattern 2 looks up "tv_bkg3". Only
            // the first three entries of bkgTextViewIdsB are searched. With no match, or a
            // getIdentifier result of 0, no label is selected.
            int labelId = context.getResources().getIdentifier("tv_bkg" + (pattern + 1), "id", context.getPackageName());
            TextView labelView = null;
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsB[i] == labelId) {
                    labelView = backgroundScroll.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                    break;
                }
            }
            if (labelView != null) {
                labelView.setSelected(true);
            }
        } else {
            backgroundOneText.setSelected(true);
        }
    }

    private ImageView[] backgroundImages2;
    private ImageView[] colorImageViews;
    private ImageView[] colorSelectedCircles;
    private TextView backgroundOneText;
    private int alphaValue;

    /**
     * The saved background always comes from selectedStyle's slot, whichever style is passed in. A
     * style outside the active list reads as background 0.
     */
    private void updatePositionPicker(int mSelectedStyle) {
        int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
        int backgroundSetting = index >= 0 ? backgroundSettings[index] : 0;
        // For these styles, a saved background of 1 hides the image but keeps its space
        // (INVISIBLE). Values 2 to 14 use backgroundDrawablesB[value - 2], so 5 uses index 3. Any
        // other value leaves the image unchanged.
        if ((mSelectedStyle >= 2 && mSelectedStyle <= 7) || mSelectedStyle == 304 || mSelectedStyle == 309) {
            for (int j = 1; j <= 14; j++) {
                if (j == 1 && backgroundSetting == 1) {
                    backgroundImage.setVisibility(View.INVISIBLE);
                    return;
                } else if (j >= 2 && backgroundSetting == j) {
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setImageResource(ClockConfig.backgroundDrawablesB[j - 2]);
                    return;
                }
            }
        } else if (mSelectedStyle == 601) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal1);
        } else if (mSelectedStyle == 602) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal2);
        } else if (mSelectedStyle == 603) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal3);
        } else if (mSelectedStyle == 604) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal4);
        } else if (mSelectedStyle == 605) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal5);
        } else if (mSelectedStyle == 607) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal7);
        } else if (mSelectedStyle == 608) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal8);
        } else if (mSelectedStyle == 613) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal13);
        } else if (mSelectedStyle == 614) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal14);
        } else if (mSelectedStyle == 615) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal15);
        } else if (mSelectedStyle == 616) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal16);
        } else if (mSelectedStyle == 618) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal18);
        } else if (mSelectedStyle == 621) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal21);
        } else if (mSelectedStyle == 622) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal22);
        } else if (mSelectedStyle == 623) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal23);
        } else if (mSelectedStyle >= 1000 && clockStyleType < 4) {
            if (backgroundImage != null) {
                String localPath = FileUtils.getResPath(context, 2, 0, 0);
                Bitmap bmp = FileUtils.getLocalBitmap(localPath);
                if (bmp != null) {
                    backgroundImage.setImageBitmap(bmp);
                }
            }
        }
    }

    private List<CustomTextTypeBean> customTextTypeList = new ArrayList<>();

    /**
     * The layout must contain iv_color1..iv_color14 and
     * color1_selected_circle..color14_selected_circle. Slot j is stored at j - 1. If an id is
     * missing, findViewById gets 0 and setOnClickListener fails. All slots share one listener.
     */
    private void initColorViews(View rootView) {
        colorImageViews = new ImageView[14];
        colorSelectedCircles = new ImageView[14];
        SlotSelectListener colorsLister = new SlotSelectListener();
        for (int j = 1; j <= 14; j++) {
            String slotId = "iv_color" + j;
            String selectedId = "color" + j + "_selected_circle";
            int slotResId = context.getResources().getIdentifier(slotId, "id", context.getPackageName());
            int selectedCircleResId = context.getResources().getIdentifier(selectedId, "id", context.getPackageName());
            colorImageViews[j - 1] = rootView.findViewById(slotResId);
            colorSelectedCircles[j - 1] = rootView.findViewById(selectedCircleResId);
            colorImageViews[j - 1].setOnClickListener(colorsLister);
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(colorSelectedCircles[j - 1], R.drawable.color_selected_circle, R.color.blue_os11);
            }
        }
    }

    private int customColorIndex = 1;
    private RecyclerView recyclerView;
    private CustomTextTypeAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Horizontal list of custom text types. customColorIndex is passed in as the initially
     * selected position.
     */
    private void initTypeList(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_type_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        };
        recyclerView.setLayoutManager(layoutManager);
        CustomTextUtils.fillCustomTextTypes(customTextTypeList);
        adapter = new CustomTextTypeAdapter(context, customTextTypeList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked position is used both as the text type and as customColorIndex.
                int position = recyclerView.f(view);
                LogUtil.debug("NightPearlSettingsPreview", "onClick position = " + position);
                adapter.setSelectedPosition(position);
                customColorIndex = position;
                if (customTextView != null) {
                    customTextView.setTextType(position);
                    // Types above 2 warn outside the mainland region when chartletPath contains
                    // RTL letters. The type is applied anyway.
                    if (customColorIndex > 2 && !CustomTextUtils.isMainlandRegion()
                            && CustomTextUtils.containsRtlLetter(chartletPath)) {
                        WidgetUtils.showToast(context, context.getResources().getString(R.string.custom_text_unknown_string));
                    }
                }
                // Settings are saved before the bitmap task starts. The bitmap is redrawn only
                // when the selected style has an active slot.
                saveSettings();
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        }, customColorIndex);
        recyclerView.setAdapter(adapter);
    }

    private SeekBar brightnessSeekBar;
    private SeekBar alphaSeekBar;
    private int brightnessValue;

    private void initSeekBars(View rootView) {
        brightnessSeekBar = rootView.findViewById(R.id.sb_text_size);
        alphaSeekBar = rootView.findViewById(R.id.sb_text_width);
        if (FtBuild.getRomVersion() >= 11.0f) {
            ReflectUtils.enableVigourStyle(brightnessSeekBar);
            ReflectUtils.enableVigourStyle(alphaSeekBar);
        }
        // Brightness progress is stored 23 below the value, so a value of 23 is progress 0, and
        // progress 10 gives 33. Progress is set before the listeners are attached, so it triggers
        // no callback.
        brightnessSeekBar.setProgress(brightnessValue - 23);
        alphaSeekBar.setProgress(alphaValue);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.debug("NightPearlSettingsPreview", "onProgressChanged progress = " + i);
                // Every step updates the live text view. The stored bitmap is regenerated only on
                // onStopTrackingTouch, so dragging does not start a task per step.
                brightnessValue = i + 23;
                if (customTextView != null) {
                    customTextView.setTextSize(brightnessValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.debug("NightPearlSettingsPreview", "onStopTrackingTouch");
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.debug("NightPearlSettingsPreview", "onProgressChanged progress = " + i);
                // Alpha progress is used unchanged as the text width.
                alphaValue = i;
                if (customTextView != null) {
                    customTextView.setTextWidth(alphaValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.debug("NightPearlSettingsPreview", "onStopTrackingTouch");
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        });
    }

    private LinearLayout settingsLayout;
    private ImageView colorTriangle;
    private ImageView chartletTriangle;
    private CustomTextView customTextView;
    private TextView colorTextButton;
    private ImageView dialTriangle;
    private LinearLayout bkgPickerLayout;
    private ImageView bkgTriangle;
    private ImageView digitalTriangle;
    private ImageView sideIconO;
    private ImageView sideIconN;
    private LinearLayout bkgContainer;
    private HorizontalScrollView backgroundScroll;
    private ViewStub bkgSelectorStub, chartletSelectorStub;
    private RelativeLayout rootLayout;
    private String chartletPath;
    private TextView clockEditButton;
    private TextView[] backgroundLabels;
    /**
     * Start margins in dp for the three marker positions: 20 for the first, 96 for the second and
     * 172 for the third.
     */
    private static final int colorStartMargin = 96;
    private static final int backStartMargin = 172;

    /**
     * Each LayoutParams is copied from the view's current params, so only the start margin
     * changes. Styles not listed keep whatever margins they had.
     */
    private void adjustMarginsByStyle() {
        LinearLayout.LayoutParams params;
        if (selectedStyle == 305) {
            params = new LinearLayout.LayoutParams(sideIconN.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            sideIconN.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(sideIconO.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            sideIconO.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 303) {
            params = new LinearLayout.LayoutParams(chartletTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            chartletTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 306 || selectedStyle == 307) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 304) {
            params = new LinearLayout.LayoutParams(dialTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            dialTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(bkgTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            bkgTriangle.setLayoutParams(params);
        } else if (selectedStyle == 301 || selectedStyle == 302 || selectedStyle == 8) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 309) {
            params = new LinearLayout.LayoutParams(digitalTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            digitalTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(bkgTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            bkgTriangle.setLayoutParams(params);
        } else if (selectedStyle == 0 || selectedStyle == 1) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            colorTriangle.setLayoutParams(params);
        }
    }

    /**
     * Starts two independent tasks. They may finish in either order.
     */
    public void refreshPreviewImage() {
        new AllStylesBitmapTask().execute();
        new TempStyleBitmapTask(tempStyleId).execute();
    }

    public void refreshColorPalette() {
        new DigitalBitmapTask().execute();
    }


    /**
     * color is 1-based, from 1 to 14. A value of 0 or less leaves every circle hidden.
     */
    private void updateColorSelection(int color) {
        for (int i = 0; i < 14; i++) {
            colorSelectedCircles[i].setVisibility(View.GONE);
        }
        if (color >= 1) {
            colorSelectedCircles[color - 1].setVisibility(View.VISIBLE);
        }
    }

    private void applyColorToStyle(int style) {
        // Online styles of 1000 and up are skipped. Color is only applied to built-in styles.
        if (style >= 1000) return;
        int index = indexOfStyle(ClockConfig.activeLayoutIds, style);
        // color indexes ColorUtils.COLORS at color - 1. A style outside the active list gets color
        // 1.
        int color = index >= 0 ? colorIndexes[index] : 1;
        LogUtil.info("NightPearlSettingsPreview", "mOnlineAODPattern=" + clockStyleType + "  mLayoutWithoutBackground=" + (clockLayout == null) + "  color=" + color + "  style=" + style);
        // The views for these styles are used without a null check, so they must already exist
        // whenever that style is applied.
        if (style == 305) {
            customTextView.setGradientColors(ColorUtils.COLORS[color - 1]);
        } else if (style == 1) {
            calendarClockView.setColor(color);
        } else if (style == 313) {
            dynamicSenseClockView.setColor(color);
        } else if (style == 308) {
            starClockView.setColor(color);
        } else if (style == 311) {
            atomClockView.setColor(color);
        } else if (style == 314) {
            newAtomClockView.setColor(color);
        } else if (style == 315) {
            newAtomClockSecond.setColor(color);
        } else if (style == 306 || style == 307) {
            senseClockView.setColor(color);
        } else {
            // clockLayout and the edge views can be null, which is logged above as a layout
            // without background. Those branches skip quietly.
            if (style == 0) {
                if (clockLayout != null) {
                    clockLayout.setColors(ColorUtils.COLORS[color - 1]);
                }
                if (multipleClockWidget != null) {
                    multipleClockWidget.setColors(ColorUtils.COLORS[color - 1]);
                }

            } else if (clockLayout != null && (style >= 2 && style <= 8)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 303)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 304)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 309)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (style == 301) {
                if (xEdgeClockView != null) {
                    xEdgeClockView.setColors(ColorUtils.COLORS[color - 1]);
                }
            } else if (style == 302) {
                if (iqooEdgeClockView != null) {
                    iqooEdgeClockView.setColors(ColorUtils.COLORS[color - 1]);
                }
            } else {
                // Styles not listed get an empty color array.
                if (clockLayout != null) {
                    int[] COLORS = {};
                    clockLayout.setColors(COLORS);
                }
            }
        }
    }


    private void openStyleList() {
        // Any failure to start the style list is logged and swallowed, so the settings screen
        // stays open.
        try {
            Intent clockListIntent = new Intent(context, CLockStyleList.class);
            context.startActivity(clockListIntent);
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
        }
    }

    /**
     * hourMin must begin with a two-digit hour. In 12-hour mode, "00:05" shows as "12:05" and
     * "13:45" as "1:45" with no leading zero. substring(2) keeps the separator and minutes.
     */
    private void setTimeText(TextView tv) {
        boolean is24 = DateFormat.is24HourFormat(context);
        String hourMin = DateTimeUtils.getCurrentHourMinute();
        if (!is24) {
            int hour = Integer.parseInt(hourMin.substring(0, 2)) % 12;
            hour = hour == 0 ? 12 : hour;
            tv.setText(hour + hourMin.substring(2));
        } else {
            tv.setText(hourMin);
        }
    }

    /**
     * Splits the time into four single digits. In 12-hour mode, 21:07 becomes 9, giving 0, 9, 0,
     * 7. In 24-hour mode it gives 2, 1, 0, 7. A leading zero is shown as "0".
     */
    private void setHourMinuteDigits(TextView tvHour1, TextView tvHour2, TextView tvMin1, TextView tvMin2) {
        int[] timeDigits = new int[4];
        boolean is24 = DateFormat.is24HourFormat(context);
        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24) {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
        }
        timeDigits[0] = hour / 10;
        timeDigits[1] = hour % 10;
        int min = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = min / 10;
        timeDigits[3] = min % 10;
        tvHour1.setText(timeDigits[0] + "");
        tvHour2.setText(timeDigits[1] + "");
        tvMin1.setText(timeDigits[2] + "");
        tvMin2.setText(timeDigits[3] + "");
    }
}
