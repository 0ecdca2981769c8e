package com.vivo.nightpearl.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.ThumbUpdateListener;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 夜明珠自定义的preference
 */

public class NightPearlSettingsPreview extends Preference implements View.OnClickListener,View.OnTouchListener,ClockController.ClockEndListener{


    private RelativeLayout styleLayouts[];
    private ImageView styleImages[];
    private ImageView styleCheckedImages[];
    private ImageView styleImagesC[];
    private ImageView styleBitmapImage;
    private ImageView addStyleView;


    private ImageView colorImage;
    private ImageView defaultStyleImage;
    private ImageView chartletImage;

    private ImageView ambientTipImage;
    private ImageView backgroundImage;
    private ImageView[] backgroundImages2;

    private Context context;
    private View contentView;

    private AlertDialog confirmDialog;



    private Bitmap previewBitmap=null;

    private int background = 1;
    private int appliedStyle = ClockConfig.defaultStyleId;
    private int selectedStyle = ClockConfig.defaultStyleId;//当前选中的style
    private int clockPosition=0;
    private int clockOffsetX=0;
    private int clockOffsetY=0;
    /**
     * This array and colorIndexes are parallel to ClockConfig.activeLayoutIds. A style's slot is
     * its position there, as found by indexOfStyle, and callers skip the slot when that position
     * is negative.
     */
    private int backgroundSettings[] = new int[ClockConfig.activeLayoutIds.length];
    private int colorIndexes[] = new int[ClockConfig.activeLayoutIds.length];
    private int chartletIndex = ClockConfig.maxPageCount;
    private long lastApplyTime;
    private long lastClickTime = 0L;
    private RelativeLayout rootLayout;
    private LinearLayout bkgContainer;
    private LinearLayout bkgPickerLayout;
    private ScaleRelativeLayout scaleLayout;
    private ViewStub clockStub;
    private List<ClockWidgetBean> clockList=new ArrayList<>();

    private TextView bkgButton, colorButton, dialButton, typeButton, styleButton, layoutButton, colorTextButton,chartletButton;
    private LinearLayout bkgPanel, colorPanel, dialPanel, digitalPanel;

    private int selectedChartlet = ClockConfig.rowCount;
    private ThumbUpdateListener chartletCallback;
    private int alphaValue;
    private int brightnessValue;
    private String chartletPath;
    private int customColorIndex=1;
    private int accentIndex = 1;




    /**
     * The view ids are looked up by name with a 1-based suffix, so for N entries in
     * activeLayoutIds the layout must define nightpearl_settings_thumb1..N, style1..N_select_bkg,
     * style1..N_apply_label and style_thumb_layout_1..N. The results are used without null checks,
     * so every name must exist.
     */
    public void initThumbnails(View contentView) {
        styleImagesC = new ImageView[ClockConfig.activeLayoutIds.length];
        styleImages = new ImageView[ClockConfig.activeLayoutIds.length];
        styleCheckedImages = new ImageView[ClockConfig.activeLayoutIds.length];
        styleLayouts = new RelativeLayout[ClockConfig.activeLayoutIds.length];
        ThumbOnClickListener listener = new ThumbOnClickListener();
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            String thumbIdString = "nightpearl_settings_thumb" + (i + 1);
            String thumbSelectIdString = "style" + (i + 1) + "_select_bkg";
            String thumbAppliedIdString = "style" + (i + 1) + "_apply_label";
            String thumbLayoutIdString = "style_thumb_layout_" + (i + 1);

            LogUtil.info("NightPearlSettingsPreview", "thumbIdString=" + thumbIdString + "  thumbSelectIdString="
                + thumbSelectIdString + " thumbAppliedIdString=" + thumbAppliedIdString);
            int thumbViewId = context.getResources().getIdentifier(thumbIdString, "id", context.getPackageName());
            int thumbSelectId = context.getResources().getIdentifier(thumbSelectIdString, "id", context.getPackageName());
            int thumbAppliedId = context.getResources().getIdentifier(thumbAppliedIdString, "id", context.getPackageName());
            int thumbLayoutId = context.getResources().getIdentifier(thumbLayoutIdString, "id", context.getPackageName());

            styleImagesC[i] = (ImageView) contentView.findViewById(thumbViewId);
            styleImages[i] = (ImageView) contentView.findViewById(thumbSelectId);
            styleCheckedImages[i] = (ImageView) contentView.findViewById(thumbAppliedId);
            if(DeviceUtils.getInstance().isOs11()){
                ColorUtils.setImageTint(styleCheckedImages[i],R.drawable.apply_style_label,R.color.blue_os11);
            }
            styleImagesC[i].setOnClickListener(listener);
            styleLayouts[i] = (RelativeLayout) contentView.findViewById(thumbLayoutId);
            styleLayouts[i].setVisibility(View.VISIBLE);
        }
        styleBitmapImage = (ImageView) contentView.findViewById(R.id.temp_clock_thumb_img);
        styleBitmapImage.setOnClickListener(listener);
        colorImage = (ImageView) contentView.findViewById(R.id.temp_style_select_bkg);
        defaultStyleImage = (ImageView)contentView.findViewById(R.id.temp_style_apply_label);
        chartletImage = (ImageView)contentView.findViewById(R.id.temp_style_temp_label);
        addStyleView = (ImageView)contentView.findViewById(R.id.more_clocks_thumb_img);
        addStyleView.setOnClickListener(listener);
        this.contentView=contentView.findViewById(R.id.more_clocks_thumb_layout);
        // The more-clocks entry is shown for screen type 3, or for screen type 2 when more clocks
        // are supported, and hidden otherwise. From here on, this.contentView refers to that
        // entry's layout, not to the parameter.
        if ((DeviceUtils2.getThemeSupportLevel(context) != 3) && (!DeviceUtils.getInstance().isMoreClocksSupported() || DeviceUtils2.getThemeSupportLevel(context) != 2)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
        }
        if(DeviceUtils.getInstance().isOs11()) {
            chartletImage.setImageResource(R.drawable.temp_style_label_os11);
            addStyleView.setImageResource(R.drawable.more_style_bkg_os11);
            ColorUtils.setImageTint(defaultStyleImage,R.drawable.apply_style_label,R.color.blue_os11);

        }
    }

    @Override
    public void onClick(View view) {
        // This runs before every branch, including clicks that the debounce checks then drop.
        adjustMarginsByStyle();
        if (view.getId() == R.id.bkg_button) {
            // The button's selected state is read before the panels change, so it ends up true
            // exactly when its own panel was closed and is about to open.
            if(!isDialLayoutVisible()){
                bkgButton.setSelected(true);
            }else{
                bkgButton.setSelected(false);
            }
            colorButton.setSelected(false);
            dialButton.setSelected(false);
            layoutButton.setSelected(false);

            // There are three cases. With nothing open, this panel opens. With another panel open,
            // those are closed now and message 1004 is posted for messageHandler 50 ms later. With
            // this button's own panel open (the same check setBkgSelectorVisible uses), it closes.
            if(!isDialLayoutVisible()&&!isDigitalLayoutVisible()&&!isClockLayoutVisible()&&!isExtraLayoutVisible()){
                setBkgSelectorVisible(true);
            }else{
                if(!isDialLayoutVisible() && (isDigitalLayoutVisible()||isClockLayoutVisible()||isExtraLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1004, 50);
                    setColorSelectorVisible(false);
                    setDialSelectorVisible(false);
                    setDigitalSelectorVisible(false);
                }else if(isDialLayoutVisible()){
                    setBkgSelectorVisible(false);
                }
            }
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            // This local shadows the background field. It falls back to 0 when selectedStyle has
            // no slot in activeLayoutIds.
            int background = 0;
            if (index >= 0)
                background = backgroundSettings[index];
            if(DeviceUtils.getInstance().useFullBackgroundList()){
                // The stored background value is mapped to its position in the background list.
                // Only positions 0..9 are selectable, shifted by one: position 2 selects entry 3.
                // A value that is not found (-1) or sits beyond 9 selects entry 0.
                index = indexOfStyle(ClockConfig.backgroundIndexes, background);
                if (index >= 0 && index <= 9) {
                    updateBackgroundSelection(index + 1);
                } else {
                    updateBackgroundSelection(0);
                }
            }else{
                index = indexOfStyle(ClockConfig.pageIndexes, background);
                if (index >= 0 && index <= 9) {
                    updateBackgroundSelection(index + 1);
                } else {
                    updateBackgroundSelection(0);
                }
            }

        } else if (view.getId() == R.id.location_button) {
            setColorSelectorVisible(false);
            if(selectedStyle==301) {
                clockOffsetX=clockOffsetX==0?1:0;
            }else if(selectedStyle==302){
                clockOffsetY=clockOffsetY==0?1:0;
            }else{
                clockPosition=clockPosition==0?1:0;
            }
            initClock(selectedStyle);
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0) {
                new StyleBitmapTask(index).execute(new Void[0]);
            }
        } else if (view.getId() == R.id.color_button) {
            if(!isDigitalLayoutVisible()){
                colorButton.setSelected(true);
            }else{
                colorButton.setSelected(false);
            }
            bkgButton.setSelected(false);
            dialButton.setSelected(false);
            chartletButton.setSelected(false);
            styleButton.setSelected(false);
            typeButton.setSelected(false);
            colorTextButton.setSelected(false);
            layoutButton.setSelected(false);

            if(!isDigitalLayoutVisible()&&!isDialLayoutVisible()&&!isClockLayoutVisible()
                    &&!isChartletLayoutVisible()&&!isExtraLayoutVisible()&&!isTypeLayoutVisible()&&!isStyleLayoutVisible()){
                setColorSelectorVisible(true);
            }else{
                if(!isDigitalLayoutVisible() && (isDialLayoutVisible()||isClockLayoutVisible()||isChartletLayoutVisible()
                        ||isTypeLayoutVisible()||isStyleLayoutVisible()||isExtraLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1006,50);
                    setBkgSelectorVisible(false);
                    setDialSelectorVisible(false);
                    setChartletSelectorVisible(false);
                    setStyleSelectorVisible(false);
                    setTypeSelectorVisible(false);
                    setDigitalSelectorVisible(false);
                }else if(isDigitalLayoutVisible()){
                    setColorSelectorVisible(false);
                }
            }
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0)
                updateColorSelection(colorIndexes[index]);
        } else if (view.getId() == R.id.dial_button) {
            if(!isClockLayoutVisible()){
                dialButton.setSelected(true);
            }else{
                dialButton.setSelected(false);
            }
            bkgButton.setSelected(false);
            colorButton.setSelected(false);

            if(!isClockLayoutVisible()&&!isDialLayoutVisible()&&!isDigitalLayoutVisible()){
                setDialSelectorVisible(true);
            }else{
                if(!isClockLayoutVisible() && (isDialLayoutVisible()||isDigitalLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1010, 50);
                    setBkgSelectorVisible(false);
                    setColorSelectorVisible(false);
                }else if(isClockLayoutVisible()){
                    setDialSelectorVisible(false);
                }
            }

            setCheckedDial(chartletIndex);
        } else if (view.getId() == R.id.chartlet_button) {
            if(!isChartletLayoutVisible()){
                chartletButton.setSelected(true);
            }else{
                chartletButton.setSelected(false);
            }
            colorButton.setSelected(false);

            if(!isChartletLayoutVisible()&&!isDigitalLayoutVisible()){
                setChartletSelectorVisible(true);
            }else{
                if(!isChartletLayoutVisible() && isDigitalLayoutVisible()){
                    messageHandler.sendEmptyMessageDelayed(1011, 50);
                    setColorSelectorVisible(false);
                }else if(isChartletLayoutVisible()){
                    setChartletSelectorVisible(false);
                }
            }
            setCheckedChartlet(selectedChartlet);
        } else if (view.getId() == R.id.type_button) {
            colorButton.setSelected(false);
            styleButton.setSelected(false);
            if(!isTypeLayoutVisible()){
                typeButton.setSelected(true);
            }else{
                typeButton.setSelected(false);
            }

            if(!isTypeLayoutVisible()&&!isDigitalLayoutVisible()&&!isStyleLayoutVisible()){
                setTypeSelectorVisible(true);
            }else{
                if(!isTypeLayoutVisible() && (isDigitalLayoutVisible()||isStyleLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1012, 50);
                    setColorSelectorVisible(false);
                    setStyleSelectorVisible(false);
                }else if(isTypeLayoutVisible()){
                    setTypeSelectorVisible(false);
                }
            }
        } else if (view.getId() == R.id.style_button) {
            colorButton.setSelected(false);
            typeButton.setSelected(false);
            if(!isStyleLayoutVisible()){
                styleButton.setSelected(true);
            }else{
                styleButton.setSelected(false);
            }
            if(!isStyleLayoutVisible()&&!isDigitalLayoutVisible()&&!isTypeLayoutVisible()){
                setStyleSelectorVisible(true);
            }else{
                if(!isStyleLayoutVisible() && (isDigitalLayoutVisible()||isTypeLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1013, 50);
                    setColorSelectorVisible(false);
                    setTypeSelectorVisible(false);
                }else if(isStyleLayoutVisible()){
                    setStyleSelectorVisible(false);
                }
            }
        }else if (view.getId() == R.id.layout_button){
            colorButton.setSelected(false);
            bkgButton.setSelected(false);
            if(!isExtraLayoutVisible()){
                layoutButton.setSelected(true);
            }else{
                layoutButton.setSelected(false);
            }
            if(!isExtraLayoutVisible()&&!isDigitalLayoutVisible()&&!isDialLayoutVisible()){
                setDigitalSelectorVisible(true);
            }else{
                if(!isExtraLayoutVisible() && (isDigitalLayoutVisible()||isDialLayoutVisible())){
                    messageHandler.sendEmptyMessageDelayed(1014, 50);
                    setColorSelectorVisible(false);
                    setBkgSelectorVisible(false);
                }else if(isExtraLayoutVisible()){
                    setDigitalSelectorVisible(false);
                }
            }
            setCheckedDigital(accentIndex);
        } else if (view.getId() == R.id.preview_button) {
            // Unlike isNotRapidClick, lastClickTime moves only when a tap gets through. Taps at 0,
            // 600 and 1200 ms: 0 opens the preview, 600 is dropped, and 1200 opens it again.
            if ((System.currentTimeMillis() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, ClockStylePreview.class);
            // The style id travels as a string, while bkg, color and position travel as ints.
            intent.putExtra("id", selectedStyle + "");
            intent.putExtra("from", 3);
            Gson localGson = new Gson();
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0) {
                intent.putExtra("bkg", backgroundSettings[index]);
                intent.putExtra("color", colorIndexes[index]);
                // The position extra comes from the same per-style field that the location toggle
                // flips.
                if(selectedStyle==301) {
                    intent.putExtra("position", clockOffsetX);
                }else if(selectedStyle==302){
                    intent.putExtra("position", clockOffsetY);
                }else{
                    intent.putExtra("position", clockPosition);
                }
                intent.putExtra("dial", chartletIndex);
                intent.putExtra("digital",accentIndex);
                intent.putExtra("chartlet", selectedChartlet);
                // clockList is sent as Gson JSON, so the receiving side has to parse it back into
                // ClockWidgetBean entries.
                intent.putExtra("clockList",localGson.toJson(clockList));
                // The custom-text extras are added only for style 305, mirroring what
                // applyCurrentStyle saves for it.
                if(selectedStyle == 305){
                    intent.putExtra("input_text", chartletPath);
                    intent.putExtra("text_type", customColorIndex);
                    intent.putExtra("text_size", brightnessValue);
                    intent.putExtra("text_width", alphaValue);
                }
            }
            // A failed launch is only logged. The tracking event below is still sent.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
            }
            CdcTracker.getInstance().trackEvent("002|005|01|074", null);
        } else if (view.getId() == R.id.apply_button) {
            if(isNotRapidClick()){
                // Styles 1 and 313 need a stored consent before they apply. Without it, the dialog
                // is shown and applying happens only from its Agree button.
                if (selectedStyle != 1 && selectedStyle != 313) {
                    applyCurrentStyle();
                } else {
                    String permissionName = PermissionUtils.getPermissionTypeByStyle(context, selectedStyle);
                    if (!PermissionUtils.isPermissionAgreed(context, permissionName)) {
                        setClockName(permissionName);
                    } else {
                        applyCurrentStyle();
                    }
                }
                // This event is recorded whenever the tap passes the debounce, even if the dialog
                // is then cancelled and nothing is applied.
                Map<String, String> params = new HashMap<>();
                params.put("thumbnail_style", String.valueOf(selectedStyle));
                CdcTracker.getInstance().trackEvent("002|007|01|074", params);
            }
        } else if (view == rootLayout) {
            colorButton.setSelected(false);
            bkgButton.setSelected(false);
            dialButton.setSelected(false);
            chartletButton.setSelected(false);
            typeButton.setSelected(false);
            styleButton.setSelected(false);

            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        }else if(view.getId()==R.id.online_style_button_layout){
            LogUtil.info("NightPearlSettingsPreview","jump Online styles");
            Intent onlineIntent=new Intent("com.evmerel.theme.action.onlineclock");
            onlineIntent.setPackage("com.evmerel.theme");
            onlineIntent.putExtra("jumpOnline", "jumpOnline");
            try{
                context.startActivity(onlineIntent);
            }catch (Exception e){
                LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
            }
            CdcTracker.getInstance().trackEvent("002|004|01|074", null);
        } else if (view == ambientTipImage) {
            // The bitmap is recycled and nulled so that a later applyCurrentStyle deletes the
            // saved photo instead of storing this one. Then the crop file is removed and the 303
            // chartlet and thumbnail are rebuilt.
            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
            setClockChartlet(303);
            refreshUserChartlet();
            updateButtonsEnabled(303, selectedChartlet);
            int index = indexOfStyle(ClockConfig.activeLayoutIds, 303);
            if (index >= 0) {
                new StyleBitmapTask(index).execute(new Void[0]);
            }
            CdcTracker.getInstance().trackEvent("002|008|01|074", null);
        }
    }

    /**
     * The timestamp is overwritten on every call, including rejected ones, so a steady burst keeps
     * being refused. Taps at 0, 600 and 1200 ms: 0 passes if the last apply was long ago, 600 is
     * refused, and 1200 is also refused because it is measured from 600.
     */
    private boolean isNotRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isNotRapid = (currentTime - lastApplyTime) >= 1000;
        lastApplyTime = currentTime;
        return isNotRapid;
    }

    /**
     * The per-style preferences are written only when selectedStyle has a slot in activeLayoutIds.
     * The toast, the callback and the appliedStyle update run in every case.
     */
    private void applyCurrentStyle() {
        SettingsUtils.setClockStyle(context, selectedStyle, 0);
        int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
        if (index >= 0) {
            PrefsUtils.setBackground(context, selectedStyle, backgroundSettings[index]);
            PrefsUtils.setColor(context, selectedStyle, colorIndexes[index]);
            // The shared position is saved for every style. Styles 301 and 302 additionally store
            // their own offsets further down.
            SettingsUtils.setNightRemindPosition(context, clockPosition);
            PrefsUtils.setDial(context,selectedStyle,chartletIndex);
            PrefsUtils.setDigital(context,selectedStyle,accentIndex);
            PrefsUtils.setChartlet(context, selectedChartlet);
            // accentIndex is stored both under the selected style and under style 309.
            PrefsUtils.setDigital(context, 309, accentIndex);
        }
        Toast.makeText(context, context.getResources().getString(R.string.apply_success_tips), Toast.LENGTH_SHORT).show();
        // chartletCallback must be set before any apply, since it is called without a null check.
        chartletCallback.onStyleApplied(selectedStyle);
        appliedStyle = selectedStyle;
        refreshAppliedStyle();
        // The multi-clock list is saved only when the applied style is 0 and the list holds 2 to 4
        // entries.
        if (appliedStyle == 0 && clockList != null
                && (1 < clockList.size()) && (clockList.size() <= 4)) {
            SettingsUtils.setMultipleClockList(context, clockList);
        }
        if (selectedStyle == 301) {
            SettingsUtils.setFirstEdgeClockPosition(context, clockOffsetX);
        } else if (selectedStyle == 302) {
            SettingsUtils.setSecondEdgeClockPosition(context, clockOffsetY);
        }
        if (selectedStyle == 305) {
            SettingsUtils.setCustomTextInput(context, chartletPath);
            SettingsUtils.setCustomTextType(context, customColorIndex);
            SettingsUtils.setCustomTextSize(context, brightnessValue);
            SettingsUtils.setCustomTextWidth(context, alphaValue);
        }
        // With no preview bitmap, the stored photo is deleted so that an earlier one does not stay
        // attached to the new style.
        if (previewBitmap != null) {
            PrefsUtils.saveSelectedPhoto(previewBitmap, selectedStyle);
        } else {
            FileUtils.deleteSelectedPhoto();
        }
        // The 303 thumbnail is always refreshed. The applied style's thumbnail is refreshed only
        // when it is one of activeLayoutIds.
        FileUtils.updateThumbForItheme(303, false, 0);
        if (containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            FileUtils.updateThumbForItheme(appliedStyle, false, 0);
        }
    }

    /**
     * Shows the permission statement dialog; agreeing stores the consent and applies the selected style.
     */
    public void setClockName(String permissionType) {
        // This keeps repeated Apply taps from stacking several consent dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        // This copy is captured by the Agree listener, which records consent for this permission
        // type.
        final String str=permissionType;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314792);
        TextView contentText;
        View contentView = LayoutInflater.from(context).inflate(R.layout.permission_statement_dialog, null);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        contentText.setText(PermissionUtils.getPermissionContentResId(str, selectedStyle));

        confirmDialog = builder
                .setView(contentView)
                .setTitle(context.getString(R.string.style_permission_title))
                .setPositiveButton(context.getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Consent is stored before applying, and the style that gets applied is
                        // whatever selectedStyle is when Agree is tapped.
                        PermissionUtils.setPermissionAgreeState(context, str, 1);
                        applyCurrentStyle();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == colorTextButton) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                colorTextButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
                colorTextButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                colorTextButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
                colorTextButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            }
        }
        // Returning false leaves the event unconsumed, so click handling still runs. Only
        // colorTextButton gets press feedback here.
        return false;
    }

    /**
     * Showing styles the button and opens the panel only if it is not already visible, so
     * onStyleClick runs once per opening. Hiding restyles the button and calls onColorOptionClick
     * only while the panel is visible, so hiding an already hidden panel changes just the button.
     */
    private void setBkgSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setBkgSelectorVisible" + visible);
        if (visible) {
            bkgButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isDialLayoutVisible()){
                bkgPanel.setVisibility(View.VISIBLE);
                onStyleClick(bkgPanel);
            }
        } else {
            bkgButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isDialLayoutVisible()){
                onColorOptionClick(bkgPanel);
            }
        }
    }

    private void setColorSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setColorSelectorVisible"+visible);
        if (visible) {
            colorButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isDigitalLayoutVisible()) {
                colorPanel.setVisibility(View.VISIBLE);
                onStyleClick(colorPanel);
            }
        } else {
            colorButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isDigitalLayoutVisible()) {
                onColorOptionClick(colorPanel);
            }
        }
    }

    private void setDialSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setDialSelectorVisible"+visible);
        if (visible) {
            dialButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isClockLayoutVisible()){
                dialPanel.setVisibility(View.VISIBLE);
                onStyleClick(dialPanel);
            }

        } else {
            dialButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isClockLayoutVisible()){
                onColorOptionClick(dialPanel);
            }
        }
    }

    private void setDigitalSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setDigitalSelectorVisible"+visible);
        if (visible) {
            layoutButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isExtraLayoutVisible()){
                digitalPanel.setVisibility(View.VISIBLE);
                onStyleClick(digitalPanel);
            }

        } else {
            layoutButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isExtraLayoutVisible()){
                onColorOptionClick(digitalPanel);
            }
        }
    }
}
