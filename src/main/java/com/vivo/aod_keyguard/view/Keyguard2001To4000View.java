/*
 * Shows an always-on-display clock panel with hour and minute, date, lunar date, a battery frame
 * and a notification container, positioned by screenType and from. The constructor sets
 * displayState to 56 dp; initView then inflates the layout, fills the content and adds the root.
 * It also adjusts the time block's margin and text size per from and, for some compact setups,
 * loads a per-user image. onShow asks DisplayConfig for margins chosen from useCompactLayout
 * (written by setChargingState) and screenType, and stores offsetY for setColorMixRatio.
 * setStateLevel resizes the clock for from 10 and then chooses, through updateTimePosition,
 * between one time string and separate hour and minute views.
 */
package com.vivo.aod_keyguard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.aod_keyguard.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import j1.DisplayConfig;

import java.util.Calendar;

import m1.ConfigHelper;
import m1.DensityManager;
import m1.TypefaceLoader;
import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.utils.FileUtils;

@SuppressLint({"ViewConstructor", "SecDev_Quality_DR_6", "SecDev_Quality_DR_17"})
public class Keyguard2001To4000View extends AodKeyguardViewBase {

    private static final String TAG = "Keyguard2001To4000View";

    private Context context;
    private final DisplayConfig layoutHelper;

    // AOD内容容器
    private RelativeLayout timeLayout;

    private TextView hourText; // 小时
    private TextView minuteText; // 分钟

    private TextView dateText; // 日期、星期
    private TextView chineseDateText; // 农历日期
    private GradientFrameLayout batteryFrame; // 电池

    private View rootView; // 总布局容器
    private RelativeLayout messageLayout; // 通知容器

    // 多层级偏移
    private int offsetY = 0;
    // Value 2 shows hour and minute in separate zero-padded views; any other value shows one
    // formatted time string in hourText. It starts at 1, so content is single-line until
    // setStateLevel passes 2.
    private int timePosition = 1;

    private final int screenType;
    private final int from;
    // Written by setChargingState; true until then. When true, onShow picks its margins by
    // screenType.
    boolean useCompactLayout = true;


    // True only for from 4 or 10 on a compact device. It changes the case 4 margin, disables
    // setStateLevel's resizing, and enables the user image load.
    private boolean showsUserImage = false;

    public Keyguard2001To4000View(Context context, int screenType, int from, DisplayConfig layoutHelper) {
        super(context);
        this.context = context;
        this.displayState = DimensUtils.dipToPx(context, 56);
        this.screenType = screenType;
        this.layoutHelper = layoutHelper;
        this.from = from;
        initView();
    }

    private void initView() {
        LogUtil.info(TAG, "initView "+from);
        rootView = LayoutInflater.from(context).inflate(R.layout.style_2001_to_4000_layout, null);
        hourText = rootView.findViewById(R.id.tv_time);
        minuteText = rootView.findViewById(R.id.tv_minute);
        messageLayout = rootView.findViewById(R.id.rl_root_msg);
        dateText = rootView.findViewById(R.id.tv_date_and_week);
        chineseDateText = rootView.findViewById(R.id.tv_chinese_date);
        batteryFrame = rootView.findViewById(R.id.battery_gradient_frame_layout);
        // Fills the texts and layout before the root is added, using the default timePosition 1.
        refreshView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        addView(rootView,params);
        showsUserImage = false;
        if (from == 4 || from == 10) {
            showsUserImage = ConfigHelper.isCompactDevice(context);
        }
        timeLayout = rootView.findViewById(R.id.rl_root_time);
        switch (from) {
            case 2:
                hourText.setVisibility(View.GONE);
                break;
            case 4:
                hourText.setVisibility(View.VISIBLE);
                // With screenType at most 3000 and no user image, only type 2005 gets a 60 dp top
                // margin and the others keep the layout's margin. All other cases get 100 dp.
                if (screenType <= 3000 && !showsUserImage) {
                    if (screenType == 2005) {
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                        params1.topMargin = DimensUtils.dipToPx(context, 60);
                        timeLayout.setLayoutParams(params1);
                    }
                } else {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                    params1.topMargin = DimensUtils.dipToPx(context, 100);
                    timeLayout.setLayoutParams(params1);
                }
                break;
            case 10:
                hourText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                // Above 3000 the margin is 120 dp. Type 2001 gets 311 dp, 2006 gets 343 dp
                // unfolded or 280 dp otherwise, and any other type gets 279 dp unfolded or 286 dp
                // otherwise.
                if (screenType > 3000) {
                    params1.topMargin = DimensUtils.dipToPx(context, 120);
                } else {
                    if (screenType == 2001) {
                        if (DeviceUtils.getInstance().isFoldableDevice() && !DensityManager.isFolded(context)) {
                            params1.topMargin = DimensUtils.dipToPx(context, 311);
                        } else {
                            params1.topMargin = DimensUtils.dipToPx(context, 311);
                        }
                    } else if (screenType == 2006) {
                        if (DeviceUtils.getInstance().isFoldableDevice() && !DensityManager.isFolded(context)) {
                            params1.topMargin = DimensUtils.dipToPx(context, 343);
                        } else {
                            params1.topMargin = DimensUtils.dipToPx(context, 280);
                        }
                    } else {
                        if (DeviceUtils.getInstance().isFoldableDevice() && !DensityManager.isFolded(context)) {
                            params1.topMargin = DimensUtils.dipToPx(context, 279);
                        } else {
                            params1.topMargin = DimensUtils.dipToPx(context, 286);
                        }
                    }
                }
                if (screenType <= 3000) {
                    hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 72);
                    minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 72);
                }
                timeLayout.setLayoutParams(params1);
                break;
            case 11:
                // Shows only the clock: date, lunar date and battery frame are hidden. 110 dp is
                // the same margin updateTimePosition uses for from 11 outside position 2.
                params1 = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                params1.topMargin = DimensUtils.dipToPx(context, 110);
                hourText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
                chineseDateText.setVisibility(View.GONE);
                if (batteryFrame != null) {
                    batteryFrame.setVisibility(View.GONE);
                }
                break;
        }
        // The image path depends on the current user id; when the image is missing the layout's
        // own image is kept.
        if (from == 4 && screenType <= 3000 && showsUserImage) {
            ImageView imageView = rootView.findViewById(R.id.iv_keyguard_show_image);
            if (imageView != null) {

                int id = DeviceUtils.getInstance().getCurrentUserId();
                String imgPath;
                if (id == 0) {
                    // User 0 uses the path without an id segment. If decoding fails, the
                    // layout's own image stays and a log line is written.
                    imgPath = "/data/bbkcore/bbkthemeres/editTheme/content/res/user_aod.png";
                } else {
                    // Example: user 10 reads
                    // "/data/bbkcore/10/bbkthemeres/editTheme/content/res/user_aod.png".
                    imgPath = "/data/bbkcore/"
                            + id
                            + "/bbkthemeres/editTheme/content/res/user_aod.png";
                }

                Bitmap bitmap = FileUtils.getLocalBitmap(imgPath);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    LogUtil.info(TAG, "initView: bitmap is null");
                }
            }
        }
        // Runs last so that the margins and the first content pass see every view already found.
        onShow();
    }

    private void updateContent() {
        LogUtil.info(TAG, "updateContent");
        dateText.setText(DateTimeUtils.getDateWithWeek(context));
        // The lunar line is always hidden for from 11, matching initView hiding it there.
        if ((CalendarUtils.getInstance().isLunarAvailable()) && from != 11) {
            chineseDateText.setVisibility(View.VISIBLE);
            CharSequence charSequence = CalendarUtils.getInstance().getLunarDate();
            chineseDateText.setText(charSequence);
        } else {
            chineseDateText.setVisibility(View.GONE);
        }
        if (layoutHelper != null) {
            messageLayout.setTranslationY(layoutHelper.getTopOffset() + layoutHelper.getBottomOffset());
            layoutHelper.applyLayout(messageLayout, displayState);
        }
        // The clock is written only for from 4, 10 or 11, so for from 2 the hidden hour view is
        // never filled.
        if (from == 4 || from == 11 || from == 10) {
            Calendar calendar = Calendar.getInstance();
            boolean is24Hour = DateFormat.is24HourFormat(context);
            if (timePosition != 2) {
                minuteText.setVisibility(View.GONE);
                hourText.setText(DateTimeUtils.formatHourMinute(calendar, is24Hour));
            } else {
                minuteText.setVisibility(View.VISIBLE);
                int hour = is24Hour ? DateTimeUtils.getHour24(calendar) : DateTimeUtils.getHour12(calendar);
                int minute = DateTimeUtils.getMinute(calendar);
                // In 12-hour mode an hour of 0 is shown as 12. Padding example: 9:05 becomes "09"
                // and "05".
                if (!is24Hour && hour == 0) {
                    hour = 12;
                }
                String hourValue = hour < 10 ? "0" + hour : String.valueOf(hour);
                String minuteValue = minute < 10 ? "0" + minute : String.valueOf(minute);
                hourText.setText(hourValue);
                minuteText.setText(minuteValue);
            }
        }
    }

    // Stores the level as timePosition and redraws the time at once, without waiting for
    // updateContent. Split mode turns on tabular digits ("tnum") so that digit widths do not
    // shift; single-line mode clears the setting.
    private void updateTimePosition(int level) {
        LogUtil.info(TAG, "updateTimePosition: timePosition = " + level);
        timePosition = level;
        Calendar calendar = Calendar.getInstance();
        boolean is24Hour = DateFormat.is24HourFormat(context);
        if (2 == timePosition) {
            minuteText.setVisibility(View.VISIBLE);
            int hour = is24Hour ? DateTimeUtils.getHour24(calendar) : DateTimeUtils.getHour12(calendar);
            int minute = DateTimeUtils.getMinute(calendar);
            if (!is24Hour && hour == 0) {
                hour = 12;
            }
            String hourValue = hour < 10 ? "0" + hour : String.valueOf(hour);
            String minuteValue = minute < 10 ? "0" + minute : String.valueOf(minute);
            hourText.setText(hourValue);
            minuteText.setText(minuteValue);
            hourText.setFontFeatureSettings("tnum");
            minuteText.setFontFeatureSettings("tnum");
        } else {
            CharSequence time = DateTimeUtils.formatHourMinute(calendar, is24Hour);
            minuteText.setVisibility(View.GONE);
            hourText.setText(time);
            hourText.setFontFeatureSettings("");
            minuteText.setFontFeatureSettings("");
        }
        // For from 11 the time block moves up to 66 dp when split and back to 110 dp otherwise.
        if (from == 11) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
            if (2 == timePosition) {
                params.topMargin = DimensUtils.dipToPx(context, 66);
            } else {
                params.topMargin = DimensUtils.dipToPx(context, 110);
            }
            timeLayout.setLayoutParams(params);
        }
    }

    @Override
    public void destroyView() {
        LogUtil.debug(TAG, "destroyView");
        // Only the context reference is dropped. Methods that read context (onShow, updateContent,
        // updateTimePosition) must not run afterwards.
        context = null;
    }

    @Override
    public void invalidateView() {
        LogUtil.info(TAG, "invalidateView");
    }

    @Override
    public void applyColor(int color) {
        hourText.setTextColor(color);
        minuteText.setTextColor(color);
        dateText.setTextColor(color);
        chineseDateText.setTextColor(color);
        batteryFrame.setColors(new int[]{color});
    }

    @Override
    public void setDisplayText(String fontFile) {
        LogUtil.info(TAG, "updateFont " + fontFile);
        if (!TextUtils.isEmpty(fontFile)) {
            // Both views load the same font file. A null or empty name leaves the current
            // typefaces in place.
            hourText.setTypeface(TypefaceLoader.load(fontFile, null, null));
            minuteText.setTypeface(TypefaceLoader.load(fontFile, null, null));
        }
    }

    @Override
    public void setChargingState(boolean charging) {
        // The flag is stored and onShow rerun, so the margins and offsetY follow the charging
        // state immediately.
        this.useCompactLayout = charging;
        onShow();
    }

    @Override
    public void setStateLevel(int level) {
        LogUtil.info(TAG, "updatePosition " + level);
        // Applies only to from 10 without a user image. Screen types up to 3000 keep 72 dp. Above
        // 3000, level 0 uses 82 dp with a 122 dp margin; levels 1 and 2 use 94 dp with 120 dp;
        // other levels keep the size and get 120 dp.
        if (from == 10) {
            if (hourText != null && minuteText != null && !showsUserImage) {
                if (screenType <= 3000) {
                    hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 72);
                    minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 72);
                } else {
                    if (level == 0) {
                        hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 82);
                        minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 82);
                    } else if (level == 1 || level == 2) {
                        hourText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 94);
                        minuteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 94);
                    }
                }
                if (screenType > 3000) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                    if (level == 0) {
                        params.topMargin = DimensUtils.dipToPx(context, 122);
                    } else {
                        params.topMargin = DimensUtils.dipToPx(context, 120);
                    }
                    timeLayout.setLayoutParams(params);
                }
            }

        }
        // Runs for every from, so level 2 splits the hour and minute whichever screen this is.
        updateTimePosition(level);
    }

    @Override
    public void setColorMixRatio(float ratio) {
        // Ratio 1 gives top + bottom offset. Ratio 0 gives top + offsetY, which is 100 or -500 px
        // depending on what onShow last chose.
        messageLayout.setTranslationY((int) (layoutHelper.getTopOffset() + layoutHelper.getBottomOffset() * ratio + offsetY * (1 - ratio)));
    }

    @Override
    public void onShow() {
        if (layoutHelper != null) {
            Rect cutout = layoutHelper.getDisplayRect();

            int mBottomHeight;
            // Compact layout with screenType 3001–4000 gives 120 dp and offset 100. Compact
            // otherwise gives 110 dp and -500. Non-compact gives 120 dp and 100. The top margin is
            // display-rect height + bottom height - 7 dp.
            if (useCompactLayout) {
                if (screenType > 3000 && screenType <= 4000) {
                    mBottomHeight = DimensUtils.dipToPx(context, 120);
                    offsetY = 100;
                } else {
                    mBottomHeight = DimensUtils.dipToPx(context, 110);
                    offsetY = -500;
                }
            } else {
                mBottomHeight = DimensUtils.dipToPx(context, 120);
                offsetY = 100;
            }
            layoutHelper.setMargins(0, cutout.height() + mBottomHeight - DimensUtils.dipToPx(context, 7),
                    0, mBottomHeight);
            updateContent();
        }
    }

    // This view has no frame animation, so state changes are ignored.
    @Override
    public void setAnimationState(int state) {

    }

    @Override
    public void refreshView() {
        updateContent();
        if (layoutHelper != null) {
            layoutHelper.applyLayout(messageLayout, displayState);
        }
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView");
        refreshView();
    }
}
