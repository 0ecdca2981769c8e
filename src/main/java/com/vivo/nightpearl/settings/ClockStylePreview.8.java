package com.vivo.nightpearl.settings;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.view.NightClockView;

/**
 * Settings screen that previews a clock style; each click listener updates one selection field
 * (background, color, dial, digital, chartlet) and then refreshes the preview from it.
 */
public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener{
    private static final String TAG;
    private NightClockView nightClock;
    private int clockStyle = ClockConfig.defaultStyleId;
    private int background = 1;
    /**
     * One-based: color block i selects colorIndex i + 1, so blocks 0..13 give 1..14.
     */
    private int colorIndex = 1;
    private TextView[] fontNOs;
    private ImageView[] fontPreviews;
    private RelativeLayout[] dialItemLayouts;
    private ImageView[] digitPreviews;
    private RelativeLayout customLayout;
    private ImageView customImage;
    private ImageView customEditView;
    private ImageView[] colorBlocks;
    private TextView firstLabel;
    private TextView secondLabel;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    public static final int[][] COLORS;
    private int backgroundMode = 2;
    private int position = 0;
    private boolean timeShowMode;
    private int dailIndex = ClockConfig.defaultDialId;
    private int digitalIndex = 1;
    private int chartletIndex = ClockConfig.rowCount;
    private int showFrom;
    private Bitmap backgroundBitmap = null;
    private ImageView applyButton;
    private RelativeLayout[] digitView;
    private RelativeLayout[] chartletLayout;
    private static final boolean DEBUG;
    private Context context;
    private long lastClickTime = 0;
    private String cachedValue;

    private class ScreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info(TAG, "screen is clicked mShowfrom = " + showFrom);
            // Opened with showFrom 3, any tap closes the screen instead of toggling the system UI.
            if(showFrom == 3){
                finish();
            } else {
                if (isStatusBarVisible()) {
                    hideSystemUi();
                    // Hiding the system UI also closes every selector panel and cancels a pending
                    // message 1, so a delayed message posted on show does not arrive after the
                    // panels are hidden.
                    if (arrayContains(ClockConfig.activeLayoutIds, clockStyle)) {
                        setBkgSelectorVisible(false);
                        setColorSelectorVisible(false);
                        setDialSelectorVisible(false);
                        setDigitalSelectorVisible(false);
                        setChartletSelectorVisible(false);
                        setCustomTextStyleSelectorVisible(false);
                        setCustomTextTypeSelectorVisible(false);
                        if (messageHandler.hasMessages(1)) {
                            messageHandler.removeMessages(1);
                        }
                    }
                } else {
                    showSystemUi();
                    if (arrayContains(ClockConfig.activeLayoutIds, clockStyle)) {
                        // Message 1 is sent 100 ms after the system UI is shown, and only for
                        // styles in activeLayoutIds.
                        messageHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    }

    private class FontClickListener implements View.OnClickListener {
        int fontIndex = 0;
        @Override
        public void onClick(View v) {
            if (DeviceUtils.getInstance().isNexDevice()) {
                // fontPreviews needs at least 11 entries; a view that matches none is compared
                // against all of them. Preview 0 always means background 1, and preview i >= 1
                // reads table entry i - 1.
                for (int i = 0; i < 11; i++) {
                    if (i == 0 && v == fontPreviews[0]) {
                        background = 1;
                        fontIndex = 0;
                        break;
                    } else if (i >= 1 && v == fontPreviews[i]) {
                        background = ClockConfig.PAGE_INDEXES_NEX[i - 1];
                        fontIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < 11; i++) {
                    if (i == 0 && v == fontPreviews[0]) {
                        background = 1;
                        fontIndex = 0;
                        break;
                    } else if (i >= 1 && v == fontPreviews[i]) {
                        background = ClockConfig.backgroundIndexes[i - 1];
                        fontIndex = i;
                        break;
                    }
                }
            }
            // Runs even when no preview matched, leaving the previous background and fontIndex in
            // place.
            setCheckedBackground(background);
            updateBackgroundImage();
        }
    }

    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < 14; i++) {
                if (v == colorBlocks[i]) {
                    colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }
    private class DialClickListener implements View.OnClickListener {
        int dialIndex = 0;
        @Override
        public void onClick(View v) {
            // dialIndex is a field, so an unmatched view reuses the position from the last click.
            // The position is then mapped to an id through dayIds.
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (v == dialItemLayouts[i]) {
                    dialIndex = i;
                    break;
                }
            }
            dailIndex = ClockConfig.dayIds[dialIndex];
            setCheckedDial(dailIndex);
            updateDialImages();
        }
    }
    private class DigitalClickListener implements View.OnClickListener{
        int dialIndex = 0;
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (v == digitView[i]) {
                    dialIndex = i;
                    break;
                }
            }
            digitalIndex = ClockConfig.sampleIds[dialIndex];
            setCheckedDigital(digitalIndex);
            showDigitalPanel();
        }
    }
    private class ChartletClickListener implements View.OnClickListener{
        int dialIndex = 0;
        @Override
        public void onClick(View v) {
            if (v == customLayout){
                // Chartlet 0 stands for the user's own image; every other slot maps through
                // activeSlotIds.
                chartletIndex = 0;
            } else {
                for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
                    if (v == chartletLayout[i]) {
                        dialIndex = i;
                        break;
                    }
                }
                chartletIndex = ClockConfig.activeSlotIds[dialIndex];
            }
            LogUtil.info(TAG, "chartlet is selected  mChartlet=" + chartletIndex + " mSelectedStyleId="
                    + clockStyle);
            setCheckedChartlet(chartletIndex);
            updateClockChartlet();
            updateConfirmEnabled(clockStyle, chartletIndex);
        }
    }
    private class ActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v == applyButton || v == customImage) {
                // Ignore repeated taps within 200 ms
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 200) {
                    LogUtil.debug(TAG, "double Click!");
                } else {
                    // Storage permission must be agreed before the gallery is opened; otherwise
                    // the permission dialog is shown.
                    if(!PermissionUtils.isPermissionAgreed(context, "storage_permission_agree_state")){
                        showPermissionDialog("storage_permission_agree_state");
                    } else {
                        pickImageFromGallery();
                    }
                }
                // Updated on ignored taps too, so a run of taps each under 200 ms apart only opens
                // the gallery once.
                lastClickTime = currentTime;
            } else if (v == customEditView) {
                if (backgroundBitmap != null) {
                    // Recycled, then nulled, so later code finds no bitmap rather than a recycled
                    // one.
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                updateClockChartlet();
                updateUserChartletPreview();
                // Chartlet 0 is the same value the custom layout selects.
                updateConfirmEnabled(303, 0);
            }
        }
    }

    private class RequestCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra yields -1, which is still passed on.
                int requestCode = intent.getIntExtra("requestCode",-1);
                startCityPickerActivity(requestCode);
            }
        }
    }

    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.info(TAG, "onReceive action = " + action);
                // Only this action refreshes the clock; other actions are only logged.
                if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                    updateClock();
                }
            }
        }
    }

    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Results pass from the worker thread to onPostExecute through this array, not through the
         * returned Bitmap, which is always null.
         */
        Bitmap bitmaps[] = new Bitmap[ClockConfig.sampleCount];

        @Override
        protected Bitmap doInBackground(Void... pic) {
            return generatePreviewBitmaps(pic);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread, where the image views may be touched. digitPreviews must hold
            // at least sampleCount views.
            displayBitmaps(bitmap);
        }

        protected Bitmap generatePreviewBitmaps(Void... pic) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean systemStyle = new SystemStylePropertyBean();
                systemStyle.setDigital(ClockConfig.sampleIds[i]);
                bitmaps[i] = BitmapUtils.createBitmapWithStyle(309, systemStyle, 0, 5);
            }
            return null;
        }

        protected void displayBitmaps(Bitmap bitmap) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                digitPreviews[i].setImageBitmap(bitmaps[i]);
            }
        }
    }
}
