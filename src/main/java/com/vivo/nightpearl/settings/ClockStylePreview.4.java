package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.app.VivoContextListDialog;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.WorldClock.SearchListActivity;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DensityUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScreenOffRemindUtils;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NightClockView;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity previews a clock style and its colors, text and world clocks, then applies the
 * result to screen 0, screen 4096 or both.
 */
public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {

    private static final String TAG;
    public static final int[][] COLORS;

    private static final int REQUEST_CUSTOM_TEXT = 7;

    private int showFrom;

    private String customText;
    private static final int MAX_TEXT_INPUT_NUM = 80;
    private int textSize;

    private int textWidth;
    private NightClockView nightClock;
    private CustomTextView customTextView;
    private int clockStyle = ClockConfig.defaultStyleId;
    /**
     * This is a 1-based index into COLORS; readers subtract 1, so the default of 1 selects
     * COLORS[0].
     */
    private int colorIndex = 1;

    private TextView confirmButton;
    private TextView[] backgroundLabels;

    private Context hostContext;
    private View remindView;
    private View backgroundSelectorView;
    private GradientImageView dialHourImage;
    private GradientImageView dialMinuteImage;
    private GradientImageView dialSecondImage;
    private View bottomPanel;
    private View dialSelector;
    private View chartletSelector;
    private View colorSelector;
    private View bottomPanel2;
    private View customTypeSelector;
    private TextView bkgLabel;
    private ImageView backgroundImage;
    private TextView customTypeLabel;
    private ImageView customTypeIcon;
    private TextView digitalLabel;
    private ImageView digitalIcon;
    private TextView gradientLabel;
    private ImageView gradientIcon;
    private GradientFrameLayout gradientFrame;
    private GradientTextView gradientText;
    private GradientImageView gradientImage;
    private TextView colorLabel;
    private ImageView colorIcon;
    private MultipleClockWidget multipleClockWidget;
    private TextView chartletLabel;
    private ImageView chartletIcon;

    private int textType;

    private List<ClockWidgetBean> clockWidgets = new ArrayList<>();

    private AlertDialog confirmDialog;
    private VivoContextListDialog contextDialog;

    private CbsUpdateReceiver cbsUpdateReceiver = new CbsUpdateReceiver();

    private class DialClickListener implements View.OnClickListener {
        /**
         * This field is kept between clicks. A view that matches none of the layouts reuses the
         * last matched position, which starts at 0.
         */
        int position = 0;

        @Override
        public void onClick(View view) {
            // Only the first ClockConfig.dayCount layouts are compared, so dialItemLayouts must
            // hold at least that many entries.
            for (int i = 0; i < ClockConfig.dayCount; i ++) {
                if (view == dialItemLayouts[i]) {
                    position = i;
                    break;
                }
            }

            dialIndex = ClockConfig.dayIds[position];
            setCheckedDial(dialIndex);
            updateDialImages();
        }
    }

    private class DigitalClickListener implements View.OnClickListener {
        /**
         * As with the dial listener, an unmatched view reuses the previously matched position.
         */
        int position = 0;

        @Override
        public void onClick(View view) {
            // digitalItemLayouts must hold at least ClockConfig.sampleCount entries, because
            // position indexes sampleIds.
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (view == digitalItemLayouts[i]) {
                    position = i;
                    break;
                }
            }

            digitalIndex = ClockConfig.sampleIds[position];
            setCheckedDigital(digitalIndex);
            showDigitalPanel();
        }
    }

    private class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // colorIndex is 1-based: frame i gives colorIndex i + 1. For example, the third frame
            // gives 3, which later reads COLORS[2]. A view that matches none of the 14 frames
            // leaves colorIndex unchanged.
            for (int i = 0; i < 14; i++) {
                if (view == colorItemFrames[i]) {
                    colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }

    private void showPermissionDialog(final String permissionKey) {

        // An already showing dialog is kept, so repeated taps cannot stack copies.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext, 51314792);

        LayoutInflater inflater = LayoutInflater.from(hostContext);
        View contentView = inflater.inflate(R.layout.permission_statement_dialog, null);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(PermissionUtils.getPermissionContentResId(permissionKey, clockStyle));
        confirmDialog = builder
                .setView(contentView)
                .setTitle(hostContext.getString(R.string.screen_off_remind))
                .setPositiveButton(hostContext.getString(R.string.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Agreement is stored before acting, so the statement is recorded
                                // even if the following step fails.
                                PermissionUtils.setPermissionAgreeState(
                                        hostContext, permissionKey, 1);
                                // Storage agreement continues to the gallery picker; any other
                                // permission key saves to screen 0 and goes on.
                                if ("storage_permission_agree_state".equals(permissionKey)) {
                                    // 自定义背景
                                    pickImageFromGallery();
                                } else {
                                    saveAndFinish(0);
                                }
                            }
                        })
                .setNegativeButton(hostContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }


    private void initMultipleClock() {
        multipleClockWidget = remindView.findViewById(R.id.mcw_clock_list);


        LogUtil.info(TAG, "initMultipleClock mShowFrom = " + showFrom);

        // The extra 10dp top margin applies only when showFrom is 0.
        if(showFrom == 0){
            AodConfigUtils.setViewMargins(multipleClockWidget, 0, DensityUtils.dipToPx(hostContext, 10), 0,0);
        }
        multipleClockWidget.addChangeListener(new MultipleClockWidget.OnChangeListener() {
            @Override
            public void onChanged() {
                updateMultipleClock();
            }
        });
        // Mode 1 is used only when the preview was opened with showFrom 3; every other source uses
        // mode 0.
        multipleClockWidget.setMode(showFrom == 3? 1: 0);
        multipleClockWidget.setClockBeans(clockWidgets);
    }

    public void updateMultipleClock() {
        LogUtil.info(TAG, "updateMultipleClock");
        if (confirmButton != null) {
            // At least two clocks are needed to confirm. For example, one clock disables the
            // button and two enable it. A null list leaves the button enabled.
            if (clockWidgets != null && clockWidgets.size() < 2) {
               confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }

    private void initCustomText() {
        customTextView = remindView.findViewById(R.id.tv_custom_text);
        if (customTextView != null) {
            AodConfigUtils.setViewMargins(customTextView, 0, DensityUtils.dipToPx(hostContext, 45), 0, 0);
        // Outside showFrom 0 the text frame is hidden. The click listener below also opens no
        // editor in that case.
        if(showFrom != 0){
            customTextView.setFrameVisibility(false);
        }
            // Display types above 2 are drawn rotated by 90 degrees; types 0 to 2 stay upright.
            if (textType > 2) {
                customTextView.setRotation(90);
            } else {
                customTextView.setRotation(0);
            }
            customTextView.setDisplayText(customText);
            customTextView.setDisplayType(textType);
            customTextView.setFontSize(textSize);
            customTextView.setStrokeLevel(textWidth);
            // colorIndex must stay between 1 and COLORS.length, or this lookup goes out of bounds.
            customTextView.setGradientColors(COLORS[colorIndex - 1]);
            customTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only showFrom 0 opens the editor and showFrom 3 closes the preview. Any
                    // other source ignores the click.
                    if (showFrom == 0) {
                        startPickTextActivity(customText, true);
                    } else if(showFrom == 3){
                        finish();
                    }
                }
            });
        }
    }

    /*start the text input activity*/
    private void startPickTextActivity(String text, boolean updateDirtyFlag) {
        LogUtil.info(TAG, "startPickTextActivity...");
        Intent intent = new Intent();
        intent.setClass(hostContext, TextInputActivity.class);
        Bundle data = new Bundle();
        data.putString("default_text", text);
        data.putBoolean("dirty_flag",updateDirtyFlag);
        data.putInt("max_input_num", MAX_TEXT_INPUT_NUM);
        data.putInt("clock_style", 305);
        intent.putExtras(data);

        // If the start fails, the error is only logged and the enter animation is skipped, because
        // the exception jumps past it.
        try {
            // The edited text returns through onActivityResult with REQUEST_CUSTOM_TEXT.
            startActivityForResult(intent, REQUEST_CUSTOM_TEXT);
            overridePendingTransition(R.anim.text_input_enter_anim, 0);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    private void registerClockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vivo.intent.action.CBS_UPDATE_RES");
        // The receiver is registered on hostContext, so it must be unregistered on that same
        // context.
        hostContext.registerReceiver(cbsUpdateReceiver, intentFilter);
    }

    /**
     * This must follow registerClockReceiver. Unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private void unregisterClockReceiver() {
        if (cbsUpdateReceiver != null) {
            hostContext.unregisterReceiver(cbsUpdateReceiver);
        }
    }

    private void showApplyDialog(Context context){
        // An open apply dialog is kept rather than replaced.
        if(null != contextDialog && contextDialog.isShowing()) {
            return;
        }
        int miniScreenStyle = ScreenOffRemindUtils.getScreenOffRemindStyle(hostContext, 4096);
        int largeScreenStyle = ScreenOffRemindUtils.getScreenOffRemindStyle(hostContext, 0);

        LogUtil.info(TAG, "mClockStyle=" + clockStyle
                + ", miniScreenStyle=" + miniScreenStyle + ", largeScreenStyle=" + largeScreenStyle);
        List<String> list = new ArrayList<>(2);
        // 前后屏应用样式不相同
        if(miniScreenStyle != largeScreenStyle) {
            if (clockStyle == largeScreenStyle) {
                // 将样式应用至前屏
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else if (clockStyle == miniScreenStyle) {
                // 将样式应用至后屏
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else {
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        } else { // 前后屏应用样式相同
            // When both screens already show this style and at least one remind is on, the style
            // is applied to both screens with no dialog. In that path no success toast is shown
            // either.
            if(clockStyle == miniScreenStyle && !isNoScreenStyleSet()) {
                // Both update switches are cleared before applyStyleAt(2) saves to screens 0 and
                // 4096.
                PrefsUtils.setUpdateAodSwitchStatus(hostContext, false, 0);
                PrefsUtils.setUpdateAodSwitchStatus(hostContext, false, 4096);
                applyStyleAt(2);
                return;
            } else {
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        }

        contextDialog = new VivoContextListDialog(context, list);
        contextDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 前后屏应用样式不相同 判断应用至前屏还是后屏
                if(miniScreenStyle != largeScreenStyle) {
                    if (clockStyle == largeScreenStyle) {
                        // The list here was [front, both]. Position 0 saves to screen 0 only, and
                        // position 1 saves to screens 0 and 4096.
                        applyStyleToScreens(0, position);
                    } else if (clockStyle == miniScreenStyle) {
                        // The list here was [back, both]. Position 0 saves to screen 4096 only,
                        // and position 1 saves to screens 0 and 4096.
                        applyStyleToScreens(4096, position);
                    } else {
                        // The list here was the full [front, back, both], which matches the case
                        // order in applyStyleAt.
                        applyStyleAt(position);
                    }
                } else {
                    applyStyleAt(position);
                }
                contextDialog.cancel();
                Toast toast = Toast.makeText(hostContext, null, Toast.LENGTH_SHORT);
                toast.setText(hostContext.getResources().getString(R.string.apply_success_tips));
                toast.show();
            }
        });
        contextDialog.show();
    }

    // 熄屏为None
    private boolean isNoScreenStyleSet() {
        return !ScreenOffRemindUtils.isScreenOffRemindOn(hostContext, 0)
                && !ScreenOffRemindUtils.isScreenOffRemindOn(hostContext, 4096);
    }

    /**
     * whichScreen is the screen that already shows this style. Index 0 saves to that screen alone,
     * 1 saves to both, and any other index falls back to screen 0. For example, (4096, 0) saves to
     * 4096 only, and (0, 1) saves to 0 and then 4096.
     */
    private void applyStyleToScreens(int whichScreen, int index) {
        switch (index){
            case 0:
                if (whichScreen == 0) {
                    saveAndFinish(0);
                } else {
                    saveAndFinish(4096);
                }
                break;
            case 1:
                saveAndFinish(0);
                saveAndFinish(4096);
                break;
            default:
                saveAndFinish(0);
                break;
        }
    }

    /**
     * Position follows the three-item dialog order: 0 is the front screen, 1 is the back screen
     * and 2 is both. Anything else falls back to screen 0.
     */
    private void applyStyleAt(int position) {
        LogUtil.debug(TAG, "applyClockStyle : position=" + position);
        switch (position) {
            case 0:
                // 应用至前屏
                saveAndFinish(0);
                break;
            case 1:
                // 应用至后屏
                saveAndFinish(4096);
                break;
            case 2:
                // 应用至前后屏
                saveAndFinish(0);
                saveAndFinish(4096);
                break;
            default:
                saveAndFinish(0);
                break;
        }
    }

    /**
     * Unlike the dial, chart and type checks, this reads the view without a null guard, so
     * backgroundSelectorView must already be bound.
     */
    private boolean isBkgSelectorVisible() {
        LogUtil.info(TAG, "isBkgSelectorVisible " + (backgroundSelectorView.getVisibility() == View.VISIBLE));
        return backgroundSelectorView.getVisibility() == View.VISIBLE;
    }

    /**
     * This has no null guard either; colorSelector must be bound before any call.
     */
    private boolean isColorSelectorVisible() {
        return colorSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isDialSelectorVisible() {
        return dialSelector != null && dialSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isDigitalSelectorVisible() {
        // Digital selection is shown in bottomPanel, so its visibility stands for the digital
        // selector.
        return bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE;
    }

    private boolean isChartletSelectorVisible() {
        return chartletSelector != null && chartletSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isCustomTextTypeSelectorVisible() {
        return customTypeSelector != null && customTypeSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isBottomPanelVisible() {
        return bottomPanel2 != null && bottomPanel2.getVisibility() == View.VISIBLE;
    }

    /**
     * Nothing happens while the label or icon is missing. Like the other setters, it animates only
     * when visibility actually changes, so repeated calls with the same value do nothing.
     */
    private void setBkgSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setBkgSelectorVisible=" + visible);
        if (bkgLabel == null || backgroundImage == null) {
            return;
        }
        if (visible) {
            if (!isBkgSelectorVisible()) {
                backgroundSelectorView.setVisibility(View.VISIBLE);
                backgroundSelectorView.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                // Newer ROMs use the os11 accent color and icons; older ones use the legacy pair.
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    bkgLabel.setTextColor(getColor(R.color.blue_os11));
                    backgroundImage.setImageResource(R.drawable.bkg_selected_icon_os11);
                } else {
                    bkgLabel.setTextColor(getColor(R.color.online_style_button_text));
                    backgroundImage.setImageResource(R.drawable.bkg_selected_icon);
                }

            }
        } else if (isBkgSelectorVisible()) {
            // INVISIBLE rather than GONE keeps the panel's space in the layout while the exit
            // animation plays.
            backgroundSelectorView.setVisibility(View.INVISIBLE);
            backgroundSelectorView.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            bkgLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            backgroundImage.setImageResource(R.drawable.bkg_unselected_icon);
        }
    }

    private void setColorSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setColorSelectorVisible "+visible + " isColorSelectorVisible " + isColorSelectorVisible());
        if (visible) {
            if (!isColorSelectorVisible()) {
                colorSelector.setVisibility(View.VISIBLE);
                colorSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    colorLabel.setTextColor(getColor(R.color.blue_os11));
                    colorIcon.setImageResource(R.drawable.color_selected_icon_os11);
                } else {
                    colorLabel.setTextColor(getColor(R.color.online_style_button_text));
                    colorIcon.setImageResource(R.drawable.color_selected_icon);
                }
            }
        } else if (isColorSelectorVisible()) {
            colorSelector.setVisibility(View.INVISIBLE);
            colorSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            colorLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            colorIcon.setImageResource(R.drawable.color_unselected_icon);
        }
    }

    private void setDialSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setDialSelectorVisible" + visible);
        if (visible) {
            if (!isDialSelectorVisible()) {
                dialSelector.setVisibility(View.VISIBLE);
                dialSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    gradientLabel.setTextColor(getColor(R.color.blue_os11));
                    gradientIcon.setImageResource(R.drawable.dial_selected_icon_os11);
                } else {
                    gradientLabel.setTextColor(getColor(R.color.online_style_button_text));
                    gradientIcon.setImageResource(R.drawable.dial_selected_icon);
                }
            }
        } else if (isDialSelectorVisible()) {
            dialSelector.setVisibility(View.INVISIBLE);
            dialSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            gradientLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            gradientIcon.setImageResource(R.drawable.dial_unselected_icon);
        }
    }

    private void setDigitalSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setDigitalSelectorVisible" + visible);
        if (visible) {
            if (!isDigitalSelectorVisible()) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    digitalLabel.setTextColor(getColor(R.color.blue_os11));
                    digitalIcon.setImageResource(R.drawable.digital_selected_icon_os11);
                } else {
                    digitalLabel.setTextColor(getColor(R.color.online_style_button_text));
                    digitalIcon.setImageResource(R.drawable.digital_selected_icon);
                }
            }
        } else if (isDigitalSelectorVisible()) {
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            digitalLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            digitalIcon.setImageResource(R.drawable.digital_unselected_icon);
        }
    }

    private void setChartletSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setChartletSelectorVisible" + visible);
        if (visible) {
            if (!isChartletSelectorVisible()) {
                chartletSelector.setVisibility(View.VISIBLE);
                chartletSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    chartletLabel.setTextColor(getColor(R.color.blue_os11));
                    // The chart selector reuses the background icons rather than having its own.
                    chartletIcon.setImageResource(R.drawable.bkg_selected_icon_os11);
                } else {
                    chartletLabel.setTextColor(getColor(R.color.online_style_button_text));
                    chartletIcon.setImageResource(R.drawable.bkg_selected_icon);
                }
            }
        } else if (isChartletSelectorVisible()) {
            chartletSelector.setVisibility(View.INVISIBLE);
            chartletSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            chartletLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            chartletIcon.setImageResource(R.drawable.bkg_unselected_icon);
        }
    }

    private void setCustomTextTypeSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setCustomTextTypeSelectorVisible "+visible);
        if (visible) {
            if (!isCustomTextTypeSelectorVisible()) {
                customTypeSelector.setVisibility(View.VISIBLE);
                customTypeSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    customTypeLabel.setTextColor(getColor(R.color.blue_os11));
                    customTypeIcon.setImageResource(R.drawable.type_selected_icon_os11);
                } else {
                    customTypeLabel.setTextColor(getColor(R.color.online_style_button_text));
                    customTypeIcon.setImageResource(R.drawable.type_selected_icon);
                }
            }
        } else if (isCustomTextTypeSelectorVisible()) {
            customTypeSelector.setVisibility(View.INVISIBLE);
            customTypeSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            customTypeLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            customTypeIcon.setImageResource(R.drawable.type_unselected_icon);
        }
    }

    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.info(TAG, "onReceive action = " + action);
            // The action is checked again here, so only the CBS update refreshes the clock.
            if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                updateClock();
            }
        }
    }

    private class RequestCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing extra gives -1. With a negative request code, startActivityForResult
            // delivers no result back to this activity.
            int requestCode = intent.getIntExtra("requestCode", -1);
            startCityPickerActivity(requestCode);
        }
    }
    /**
     * A failed start is logged and swallowed, so callers get no signal.
     */
    private void startCityPickerActivity(int requestCode) {
        LogUtil.debug(TAG, "startCityPickerActivity requestCode = " + requestCode);
        Intent searchCityIntent = new Intent(this, SearchListActivity.class);
        try {
            startActivityForResult(searchCityIntent, requestCode);
        } catch (Exception e) {
            LogUtil.error(TAG, "Start city picker activity fail!");
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * This renders one preview per sample id off the UI thread. The result is carried in the
     * bitmaps field, not in the return value, which is always null.
     */
    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap[] bitmaps = new Bitmap[ClockConfig.sampleCount];

        @Override
        protected Bitmap doInBackground(Void... params) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean bean = new SystemStylePropertyBean();
                bean.setDigital(ClockConfig.sampleIds[i]);
                bitmaps[i] = BitmapUtils.createBitmapWithStyle(309, bean, 0, 5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This runs on the UI thread. digitalPreviews must have at least
            // ClockConfig.sampleCount entries.
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                digitalPreviews[i].setImageBitmap(bitmaps[i]);
            }
        }
    }

}
