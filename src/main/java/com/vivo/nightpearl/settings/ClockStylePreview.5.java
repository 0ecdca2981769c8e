package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.XEdgeClockView;
import java.util.ArrayList;
import java.util.List;

public class ClockStylePreview extends Activity
        implements DoubleTimeZoneUtil.ClockListener {
    private Context mContext;
    private XEdgeClockView mXClockView;
    private PopupWindow mPopupWindow;
    private DoubleTimeZoneUtil mClockManager;
    private TextView mConfirmButton;

    private static final String TAG;
    private Intent mIntent;
    private ImageView mHorizontalImage;
    private SenseClockView mSenseClockView;

    private DynamicSenseClockView mDynamicSenseClockView;

    private TextView mBkgTv;
    private TextView mColorTv;
    private View mSlidingPanelBottom2;

    private GradientRelativeLayout mXcircleSeekBarFitRam;

    public static final int[][] COLORS;

    public static boolean sEnabled;

    private View mDecorView;
    private TextView styleLabel;
    private ImageView styleIcon;
    private int lastClockStyle;
    private int lastColor;
    private int lastBackground;
    private int lastPosition;

    private int clockStyle = ClockConfig.DEFAULT_STYLEID;
    private int background = 1;
    private int colorIndex = 1;
    private int backgroundMode = 2;
    private int position = 0;

    private int dialIndex = ClockConfig.MAX_PAGE_COUNT;
    private int digitalIndex = 1;
    private int chartletIndex = ClockConfig.ROW_COUNT;

    private boolean isDeviceSupported = true;
    private CustomOnlineStyleView onlineStyleView;
    private CowClockView cowClockView;
    private AtomClockView atomClockView;
    private MultipleClockWidget multipleClockWidget;
    private SequentialFrameView frameView;

    // focus screenId
    private int focusScreenId = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private FrameAnimationListener frameAnimationListener = null;
    private Bitmap mBackgroundBitmap = null;
    private String mPath;
    private int onlineStyleType = -1;
    private List<ClockWidgetBean> mClockWidgetBeans = new ArrayList<>();

    private String customText;
    private int textType;
    private int textSize;
    private int textWidth;
    private CustomTextView customTextView;

    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Frames are 0-based but color indexes are 1-based: frame 0 gives colorIndex 1 and
            // frame 13 gives 14. A view matching no frame leaves colorIndex unchanged.
            for (int i = 0; i < 14; i++) {
                if (v == colorItemFrames[i]) {
                    colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }

    private class RequestCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
             if (intent == null) {
                 return;
             }
             // A missing extra passes -1 to the picker launcher.
             int requestCode = intent.getIntExtra("requestCode", -1);
             startCityPickerActivity(requestCode);
        }
    }

    private class DialClickListener implements View.OnClickListener {
        /**
         * Kept across clicks, so a view matching no layout reuses the last selection, or index 0
         * on the first click.
         */
        int selectIndex = 0;
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (v == dialItemLayouts[i]) {
                    selectIndex = i;
                    break;
                }
            }
            // dialIndex stores the id from dayIds, not the layout position.
            dialIndex = ClockConfig.dayIds[selectIndex];
            setCheckedDial(dialIndex);
            updateDialImages();
        }
    }

    private void setCustomTextStyleSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setCustomTextStyleSelectorVisible " + visible);
        // Both branches act only when the panel's state actually changes, so repeated calls do not
        // replay the animation or reset the label.
        if (visible) {
            if (!isBottomPanelVisible())
            {
                mSlidingPanelBottom2.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, com.vivo.nightpearl.R.anim.popup_bottom_enter_anim);
                mSlidingPanelBottom2.startAnimation(animation);
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.blue_os11));
                    styleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_selected_icon_os11);
                } else {
                    styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.online_style_button_text));
                    styleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_selected_icon);
                }
            }
        } else {
            if (isBottomPanelVisible()) {
                mSlidingPanelBottom2.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, com.vivo.nightpearl.R.anim.popup_bottom_exit_anim);
                mSlidingPanelBottom2.startAnimation(animation);
                styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.preview_bkg_color_unselected_color));
                styleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_unselected_icon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);
        if (data == null) {
            return;
        }
        // Codes 0 to 4 come from the city picker. 0 appends a new clock and 1 to 4 replace an
        // existing one.
        if (requestCode >= 0 && requestCode <= 4) {
            if (mClockWidgetBeans != null) {
                ClockWidgetBean info = new ClockWidgetBean();
                info.setId(data.getStringExtra("ordername"));
                info.setTimezoneId(data.getStringExtra("timezone"));
                info.setCityId(data.getStringExtra("city_id"));
                LogUtil.debug(TAG, "onActivityResult id = " + data.getStringExtra("ordername") +
                        " timezoneId = " + data.getStringExtra("timezone") + " cityId = " + data.getStringExtra("city_id"));

                // The duplicate check runs for both the append and the replace paths. Picking the
                // same city a slot already holds also shows the toast and leaves the list
                // unchanged.
                if (isDuplicateClock(info, mClockWidgetBeans)) {
                    Toast.makeText(mContext, com.vivo.nightpearl.R.string.world_time_exist, Toast.LENGTH_SHORT).show();
                } else {
                    if (requestCode == 0) {
                        // By operator precedence an entry is added when both the id and the time
                        // zone are present, or when the city id alone is present.
                        if (info.getId() != null && info.getTimezoneId() != null || info.getCityId() != null) {
                            mClockWidgetBeans.add(info);
                        }
                    } else if (requestCode >= 1 && requestCode <= 4) {
                        // Slot codes 1 to 4 map to list indexes 0 to 3, so requestCode 3 rewrites
                        // the third entry. The list must already hold at least requestCode
                        // entries.
                        ClockWidgetBean bean = mClockWidgetBeans.get(requestCode - 1);
                        bean.setId(data.getStringExtra("ordername"));
                        bean.setTimezoneId(data.getStringExtra("timezone"));
                        bean.setCityId(data.getStringExtra("city_id"));
                    }
                }
            }
            // The widget and the preview are refreshed even when nothing was added, so the view
            // always reflects the current list.
            if (multipleClockWidget != null) {
                multipleClockWidget.setClockBeans(mClockWidgetBeans);
            }
            updateMultipleClock();
        } else if (requestCode == 5) {
            // A result code of 0 is Activity.RESULT_CANCELED, so nothing is cropped or loaded.
            if (resultCode == 0) {
                return;
            }
            mPath = FileUtils.getNightPearlPath(FileUtils.previewCropName);
            if (TextUtils.isEmpty(mPath)) {
                LogUtil.error(TAG, "mPath is null");
                return;
            }
            Uri destUri = FileUtils.getUriFromFile(mContext, mPath);
            cropImage(data.getData(), destUri);
        } else if (requestCode == 6) {
            if (resultCode == 0) {
                return;
            }
            // The previous crop is recycled before the new one is loaded, so only one preview
            // bitmap is held at a time.
            if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
                mBackgroundBitmap.recycle();
                mBackgroundBitmap = null;
            }
            mBackgroundBitmap = FileUtils.getCropPhotoBitmap(FileUtils.previewCropName);
            updateClockChartlet();
            updateUserChartletPreview();
            updateConfirmEnabled(303, 0);
        } else if (7 == requestCode) {
            if (data != null) {
                customText = data.getStringExtra("default_text");
                customTextView.setDisplayText(customText);

                // Shown only for text types above 2, outside the mainland region, when the text
                // has right-to-left letters. The text is still kept and displayed.
                if (textType > 2 && !CustomTextUtils.isMainlandRegion() && CustomTextUtils.containsRtlLetter(customText)) {
                    WidgetUtils.showToast(mContext,
                            mContext.getResources().getString(com.vivo.nightpearl.R.string.custom_text_unknown_string));
                }
                mConfirmButton.setEnabled(!isDefaultPath());
            }
        }
    }

    /**
     * Returns false for null input or an empty list. With device support, city id alone decides a
     * match. Otherwise both id and time zone id must match, and a null id or time zone never
     * matches.
     */
    private boolean isDuplicateClock(ClockWidgetBean clockWidgetBean, List<ClockWidgetBean> clockWidgetBeans) {
        if (clockWidgetBean == null || clockWidgetBeans == null) {
            return false;
        }
        for (ClockWidgetBean bean : clockWidgetBeans) {
            if (isDeviceSupported) {
                if (clockWidgetBean.getCityId() != null && clockWidgetBean.getCityId().equals(bean.getCityId())) {
                    return true;
                }
            } else {
                if (clockWidgetBean.getId() != null && clockWidgetBean.getId().equals(bean.getId()) &&
                        clockWidgetBean.getTimezoneId() != null && clockWidgetBean.getTimezoneId().equals(bean.getTimezoneId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void cancelAndClose() {
        // The caller tells cancel from save by result code: 1 here, 0 in saveAndFinish.
        setResult(1);
        finish();
    }

    /**
     * Any style change forces a refresh. For styles other than 8, a color or background change
     * does too, and a background of 2 to 4 always does. For style 8, only color or position count.
     */
    private boolean needsRefresh() {
        LogUtil.debug(TAG, "forceUpdate : mClockStyle=" + clockStyle + ";mColor=" + colorIndex
                + ";mBackground=" + background + ";mPosition=" + position);
        LogUtil.debug(TAG, "forceUpdate : mLastClockStyle=" + lastClockStyle + ";mLastColor=" + lastColor
                + ";mLastBackground=" + lastBackground + ";mLastPosition=" + lastPosition);
        if (clockStyle != lastClockStyle) {
            return true;
        }
        if (clockStyle != 8) {
            if (colorIndex != lastColor || background != lastBackground
                    || (background >= 2 && background <= 4)) {
                return true;
            }
        } else if (colorIndex != lastColor || position != lastPosition) {
            return true;
        }
        return false;
    }

    private void saveAndFinish(int displayId) {
        LogUtil.info(TAG, "successWithResult : mFocusScreenId=" + focusScreenId + ";displayId=" + displayId
                + ";mBackground=" + background + " mClockStyle=" + clockStyle + " mColor=" + colorIndex + "mDial=" + dialIndex);
        sEnabled = true;
        // A forced update is flagged only on a supported model, when the focused screen is not the
        // target display, and when the settings differ from the last applied ones.
        if (PrefsUtils.isSupportedModel() && focusScreenId != displayId && needsRefresh()) {
            SettingsUtils.setForceUpdateStatus(mContext, 1);
        }
        PrefsUtils.setWhetherUserSettings(mContext, true, displayId);
        PrefsUtils.setSeriesBackgroundResIndex(mContext,
                0, displayId);
        PrefsUtils.setColor(this, clockStyle, colorIndex);
        // Style 8 stores a position in place of a background.
        if (clockStyle != 8) {
            PrefsUtils.setBackground(this, clockStyle, background);
        } else {
            SettingsUtils.setNightRemindPosition(mContext, position);
        }
        if (clockStyle == 301) {
            SettingsUtils.setXEdgeClockPosition(mContext, position);
        }
        if (clockStyle == 302) {
            SettingsUtils.setIqooEdgeClockPosition(mContext, position);
        }
        if (clockStyle == 0) {
            SettingsUtils.setMultipleClockList(mContext, mClockWidgetBeans);
        }
        if (clockStyle == 304) {
            PrefsUtils.setDial(mContext, clockStyle, dialIndex);
        }
        if (clockStyle == 309) {
            PrefsUtils.setDigital(mContext, clockStyle, digitalIndex);
        }
        if (clockStyle == 303) {
            PrefsUtils.setChartlet(mContext, chartletIndex);
            // Chartlet 0 uses the user's cropped photo, so that bitmap is saved with it.
            if (chartletIndex == 0) {
                PrefsUtils.saveSelectedPhoto(mBackgroundBitmap, clockStyle);
            }
        }
        if (clockStyle == 305) {
            SettingsUtils.setCustomTextInput(mContext, customText);
            SettingsUtils.setCustomTextType(mContext, textType);
            SettingsUtils.setCustomTextSize(mContext, textSize);
            SettingsUtils.setCustomTextWidth(mContext, textWidth);
            LogUtil.info(TAG, "successWithResult text = " + customText + " , type = " + textType + " , size = " + textSize + " , width = " + textWidth);
        }
        SettingsUtils.setClockStyle(mContext, clockStyle, displayId);
        // The first save on a display only records the flag. Later saves switch screen-off remind
        // on if it is off, and also set the temporary flag while power save mode is on.
        if (PrefsUtils.getUpdateAodSwitchStatus(mContext, displayId)) {
            if (!SettingsUtils.isScreenOffRemindOn(mContext, displayId)) {
                SettingsUtils.setScreenOffRemind(mContext, 1, displayId);
                if (SettingsUtils.isPowerSaveModeOn(mContext)) {
                    SettingsUtils.setScreenOffRemindTemp(mContext, 1, displayId);
                }
            }
        } else {
            PrefsUtils.setUpdateAodSwitchStatus(mContext, true, displayId);
        }
        if (FileUtils.updateThumbForItheme(clockStyle, false, displayId)) {
            try {
                // These sleeps block the calling thread before finish(): 150 ms for styles 601 to
                // 800, 60 ms for background 1 or style 8, and 150 ms otherwise.
                if (clockStyle >= 601 && clockStyle <= 800) {
                    Thread.sleep(150);
                } else if (background == 1 || clockStyle == 8) {
                    Thread.sleep(60);
                } else {
                    Thread.sleep(150);
                }
            } catch (InterruptedException e) {
                LogUtil.logThrowable(TAG, e);
            }

            // pkgId is attached only when the thumbnail update reports success.
            mIntent.putExtra("pkgId", "" + clockStyle);
        }
        setResult(0, mIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy: ");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // mClockManager must have been set before the activity is destroyed.
        mClockManager.unregisterCallback(this);
        // The frame view and its pending frame messages exist only for styles 700 to 702.
        if (clockStyle >= 700 && clockStyle <= 702) {
            if (frameView != null) {
                frameView.release();
                frameView = null;
                paint = null;
                frameAnimationListener = null;
            }
            if (mHandler.hasMessages(1002)) {
                mHandler.removeMessages(1002);
            } else if (mHandler.hasMessages(1001)) {
                mHandler.removeMessages(1001);
            }
        }
        // The bitmap is recycled once here as well as on replacement, so nothing may draw it after
        // destroy.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        if (clockStyle == 306 || clockStyle == 307) {
            mSenseClockView.onDestroy();
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.stopAnimation();
            }
        }
        if (clockStyle == 311) {
            atomClockView.destroyAnimation();
        }
        if (clockStyle == 312) {
            cowClockView.destroyAnimation();
        }
        if (clockStyle == 313) {
            mDynamicSenseClockView.onDestroy();
        }
    }

    private boolean isStatusBarVisible() {
        // The status bar counts as visible whenever SYSTEM_UI_FLAG_FULLSCREEN is clear.
        return (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    private void showSystemUi() {
        // LAYOUT_STABLE is kept in both states so content does not shift when the bars toggle.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void hideSystemUi() {
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
