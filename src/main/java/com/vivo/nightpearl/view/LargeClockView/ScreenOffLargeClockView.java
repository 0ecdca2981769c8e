/*
 * Hosts one large clock chosen from the screen-off style setting and drives its battery, date and
 * notification parts. initView maps the style id to a clock built in type 2, choosing fold-primary
 * variants for 715 to 719 when the desk calendar display state is 1. It then finds the date,
 * battery, notification and SDK-message views inside that clock and fills them before adding it.
 * updateView copies each new request, refreshes those parts and forwards the request to the clock.
 * On each draw the clock may be asked to move, only when ClockTextUtils.isExactMinute() is true
 * and ClockConfig.timeoutMs has passed since the last move, and the touch-exclusion rectangle is
 * then reported to AodTouchController.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.AViewBase;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.NotificationLayout;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.ClockConfig;
import style.StyleManager;

/**
 * Acts as its own click listener, but syncTouchArea attaches it to the clock only in debug touch
 * mode.
 */
public class ScreenOffLargeClockView extends AViewBase implements View.OnClickListener {

    private static final String TAG = "ScreenOffLargeClockView";

    /**
     * A value above 0 selects the zplay quick icon for wired quick charging.
     */
    private int chargeVersion;

    private final Context context;

    /**
     * A value of 1, like the device's new flash-charge flag, selects the new normal-charge icon.
     */
    private int chargeLogoType = 0;

    private TextView batteryPercentView;

    private ImageView batteryImageView;

    private ImageView batteryIconView;

    private TextView dateView;

    private ViewGroup sdkMsgContainer = null;

    /**
     * Last rectangle sent to setClockZone. It starts at all zeros, so syncTouchArea reports only
     * when the position or size differs from this.
     */
    private final int[] lastLocation = new int[2];
    private int lastWidth = 0;
    private int lastHeight = 0;

    private LargeViewBase clockView;

    /**
     * Used to read the style id from settings and passed to the notification layout as its mode.
     */
    private final int styleType;
    /**
     * Default that initView replaces with the stored setting.
     */
    private int styleId = 710;
    /**
     * Elapsed realtime of the last clock move; 0 means none yet, so the first qualifying draw
     * moves the clock at once.
     */
    private long lastDrawTime = 0;

    /**
     * -5 falls in bucket -1 under the (p - 1) / 5 rule, while every percent from 0 up gives 0 or
     * more, so the first updateBatteryInfo always refreshes the icons.
     */
    private int oldBatteryPercent = -5;
    private boolean oldCharging = false;
    /**
     * Before-and-after values that updateView captures before the request is overwritten; a change
     * in either forces an icon refresh.
     */
    private int oldPowerEngine, newPowerEngine;
    private int oldPluggedState = 0, newPluggedState = 0;

    private boolean pendingUpdate = true;
    /**
     * Both set to the same wall-clock time at the end of each updateView.
     */
    long updateTimeStamp = 0, requestTimeStamp = 0;

    private NotificationLayout notificationLayout;

    public ScreenOffLargeClockView(Context context, NightPearlRequest request, int styleType) {
        super(context, request);
        LogUtil.debug(TAG, "ScreenOffLargeClockView");
        this.context = context;
        this.styleType = styleType;
        initView();
    }

    /**
     * The clock view is created first because every other view used here is found inside its
     * layout.
     */
    private void initView() {
        LogUtil.debug(TAG, "initView");

        // 电池样式
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();

        styleId = SettingsUtils.getScreenOffRemindStyle(context, styleType);
        // windowParams配置
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.CENTER;
        // Forces left-to-right layout whatever the locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        // 不同布局
        LogUtil.debug(TAG, "mStyleId = " + styleId);
        // Every style builds its clock in type 2, so the red-gold clock starts at a random
        // position and rotates. Any unlisted id falls back to the gunwale mirror clock.
        switch (styleId) {
            case 711:
                clockView = new RedGoldLargeClockView(context, mRequest, 2);
                break;
            case 710:
                clockView = new InterstellarClockView(context, mRequest, 2);
                break;
            case 712:
                clockView = new GunwaleMirrorClockView(context, mRequest, 2);
                break;
            case 713:
                clockView = new BlueBallLargeClockView(context, mRequest, 2);
                break;
            case 714: {
                // Weather clocks take the digit style, typeface and color saved for this style id;
                // the fold-primary variant applies the same values through applyTimeStyle.
                LargeWeatherClockView weatherClockView = new LargeWeatherClockView(context, mRequest, 2);
                weatherClockView.adjustTextLayout(PrefsUtils.getDigital(context, styleId), PrefsUtils.getTypefaceId(context, styleId));
                weatherClockView.setColor(PrefsUtils.getColor(context, styleId));
                clockView = weatherClockView;
            }
                break;
            case 715:
                if (SettingsUtils.getDeskCalendarDisplayState(AODApplication.getAppContext()) == 1) {
                    clockView = new InterstellarFoldPrimaryClockView(context, mRequest, 2);
                } else {
                    clockView = new InterstellarClockView(context, mRequest, 2);
                }
                break;
            case 716:
                if (SettingsUtils.getDeskCalendarDisplayState(AODApplication.getAppContext()) == 1) {
                    clockView = new RedGoldFoldPrimaryClockView(context, mRequest, 2);
                } else {
                    clockView = new RedGoldLargeClockView(context, mRequest, 2);
                }
                break;
            case 717:
                if (SettingsUtils.getDeskCalendarDisplayState(AODApplication.getAppContext()) == 1) {
                    clockView = new GunwaleMirrorFoldPrimaryClockView(context, mRequest, 2);
                } else {
                    clockView = new GunwaleMirrorClockView(context, mRequest, 2);
                }
                break;
            case 718:
                if (SettingsUtils.getDeskCalendarDisplayState(AODApplication.getAppContext()) == 1) {
                    clockView = new BlueBallFoldPrimaryClockView(context, mRequest, 2);
                } else {
                    clockView = new BlueBallLargeClockView(context, mRequest, 2);
                }
                break;
            case 719: {
                if (SettingsUtils.getDeskCalendarDisplayState(AODApplication.getAppContext()) == 1) {
                    LargeWeatherFoldPrimaryClockView weatherClockView = new LargeWeatherFoldPrimaryClockView(context, mRequest, 2);
                    weatherClockView.applyTimeStyle(PrefsUtils.getDigital(context, styleId), PrefsUtils.getTypefaceId(context, styleId));
                    weatherClockView.setColor(PrefsUtils.getColor(context, styleId));
                    clockView = weatherClockView;
                } else {
                    LargeWeatherClockView weatherClockView = new LargeWeatherClockView(context, mRequest, 2);
                    weatherClockView.adjustTextLayout(PrefsUtils.getDigital(context, styleId), PrefsUtils.getTypefaceId(context, styleId));
                    weatherClockView.setColor(PrefsUtils.getColor(context, styleId));
                    clockView = weatherClockView;

                }
            }
                break;
            default:
                clockView = new GunwaleMirrorClockView(context, mRequest, 2);
                break;
        }

        // 初始化字体
        Typeface typeface = FontUtils.defaultTypeface;
        // 日期布局
        dateView = clockView.findViewById(R.id.tv_date);
        dateView.setTypeface(typeface);

        // 电池布局
        batteryPercentView = clockView.findViewById(R.id.tv_battery_percent);
        batteryImageView = (GradientImageView) clockView.findViewById(R.id.iv_battery);
        batteryImageView.setImageResource(R.drawable.vivo_battery_20_00_white);
        batteryPercentView.setTypeface(typeface);

        // The percent text is shown or removed from the layout according to the saved preference.
        if (PrefsUtils.isBatteryPercentShown(getContext())) {
            batteryPercentView.setVisibility(VISIBLE);
        } else {
            batteryPercentView.setVisibility(GONE);
        }
        batteryIconView = clockView.findViewById(R.id.iv_battery_icon);

        // 消息
        notificationLayout = clockView.findViewById(R.id.notification);
        if (notificationLayout != null) {
            notificationLayout.setMode(styleType);
        }

        // sdk消息
        sdkMsgContainer = clockView.findViewById(R.id.sdk_msg_container);
        if (sdkMsgContainer != null) {
            sdkMsgContainer.setVisibility(GONE);
        }

        // Content is filled before the clock is attached, so it is complete on the first draw.
        refreshContent();
        addView(clockView, windowParams);
    }

    @Override
    public void onClick(View view) {
        // A tap restarts the notification timer, and only when the debug touch-mode property is
        // "yes".
        if (ReflectUtils.getSystemProperty("debug.vivo.nightpearl.touchmode", "no").equals("yes")) {
            if (notificationLayout != null) {
                notificationLayout.setupTimer();
            }
        }
    }

    private void updateBatteryInfo() {
        // The percent text is rewritten on every call, and the icons only when something changed.
        int batteryPercent = mRequest.batteryPercent;
        boolean isCharging = mRequest.charging;
        // 电池电量的文字
        // 展示的电量
        batteryPercentView.setText(DeviceUtils.formatPercent(batteryPercent));
        // 电量每5%切换一次
        boolean diff = ((oldBatteryPercent - 1) / 5) != ((batteryPercent - 1) / 5);

        LogUtil.debug(TAG, "isCharging = " + isCharging + " ,isChargingOld = " + oldCharging + " ," + "oldBatteryPercent/batteryPercent:"
                + oldBatteryPercent + "/" + batteryPercent + ",mRequest.powerEngine = " + this.mRequest.powerEngine + ",mChargeVersion = " + chargeVersion + ",mChargeLogoType = "
                + chargeLogoType);
        // 与之前数据不同 确定要更新电池信息
        if (diff || oldCharging != isCharging || oldPowerEngine != newPowerEngine || oldPluggedState != newPluggedState) {

            // Power engine 1 or 3 counts as quick charging, and any other value as normal. The
            // exact image then depends on wireless versus wired, chargeVersion, the special style,
            // chargeLogoType or the device flag.
            if (isCharging) {
                batteryIconView.setVisibility(VISIBLE);
                // 无线充电
                if (this.mRequest.pluggedState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    if (this.mRequest.powerEngine == 1 || this.mRequest.powerEngine == 3) {
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        batteryIconView.setImageResource(R.drawable.ic_wireless_normal_charge);
                    }
                } else {
                    if (chargeVersion > 0) {
                        if (this.mRequest.powerEngine == 1 || this.mRequest.powerEngine == 3) {
                            LogUtil.debug(TAG, "quick charge mode");
                            batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                        } else {
                            LogUtil.debug(TAG, "normal charge mode");
                            // 新的小充电图标
                            if (chargeLogoType == 1 || DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                                batteryIconView.setImageResource(R.drawable.new_normal_charge);
                            } else {
                                batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                            }
                        }
                    } else {
                        if (this.mRequest.powerEngine == 1 || this.mRequest.powerEngine == 3) {
                            LogUtil.debug(TAG, "quick charge mode");
                            if (StyleManager.getInstance().isSpecialStyle()) {
                                batteryIconView.setImageResource(R.drawable.special_style_chargemode_quick_jovios);
                            } else {
                                batteryIconView.setImageResource(R.drawable.chargemode_quick_jovios);
                            }
                        } else {
                            LogUtil.debug(TAG, "normal charge mode");
                            // 新的小充电图标
                            if (chargeLogoType == 1 || DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                                batteryIconView.setImageResource(R.drawable.new_normal_charge);
                            } else {
                                batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                            }
                        }
                    }
                }
            } else {
                batteryIconView.setVisibility(GONE);
            }

            // 电池图标
            batteryImageView.setImageResource(R.drawable.battery);
            // The level is the raw percent, and the battery drawable picks its look from it.
            batteryImageView.setImageLevel(batteryPercent);
            LogUtil.debug(TAG, "change BatteryImageResource:isCharging = " + isCharging + " ,batteryPercent:" + batteryPercent);
        }
        // Saved on every call, whereas the engine and plug values are set only by updateView.
        oldCharging = isCharging;
        oldBatteryPercent = batteryPercent;
    }

    // 处理手势层和 clockView 的大小触碰问题
    private void syncTouchArea() {

        // 手势层位置
        int[] resultXY = new int[2];
        // 手势层大小
        int tWidth;
        // Reports nothing when touch passthrough is unsupported or the clock has no notification
        // layout.
        int tHeight;

        // 支持手势穿透
        if (!AodTouchController.getInstance().isSupportTpMode()) {
            return;
        }

        if (notificationLayout == null) {
            return;
        }

        String nightPearlDebug = ReflectUtils.getSystemProperty("debug.vivo.nightpearl.touchmode", "no");

        // Debug touch mode reports the whole clock and makes it clickable; otherwise only the
        // notification layout's screen rectangle is excluded.
        if (nightPearlDebug.equals("yes")) {
            clockView.getLocationOnScreen(resultXY);
            tWidth = clockView.getWidth();
            tHeight = clockView.getHeight();
            clockView.setOnClickListener(this);
        } else {
            notificationLayout.getLocationOnScreen(resultXY);
            tWidth = notificationLayout.getWidth();
            tHeight = notificationLayout.getHeight();
        }

        // 更新剔除区域
        if (resultXY[0] != lastLocation[0] || resultXY[1] != lastLocation[1] || tHeight != lastHeight || tWidth != lastWidth) {
            AodTouchController.getInstance().setClockZone(resultXY[0], resultXY[1], tWidth, tHeight);
            lastHeight = tHeight;
            lastWidth = tWidth;
            lastLocation[0] = resultXY[0];
            lastLocation[1] = resultXY[1];
        }
    }

    private void updateDate() {
        if (null != dateView) {
            String date = DateTimeUtils.getDateWithWeek(getContext());
            dateView.setText(date);
        }
    }

    @Override
    public void updateLocation() {
        Point xyOffset = new Point();
        // Reads the clock offset from the touch controller into a new Point and passes it to the
        // notification layout.
        if (AodTouchController.getInstance().isSupportTpMode() && notificationLayout != null) {
            AodTouchController.getInstance().getClockPoint(xyOffset);
            notificationLayout.handleTouch(xyOffset);
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, and the possible move and the touch sync follow on every
        // frame.
        super.dispatchDraw(canvas);
        LogUtil.debug(TAG, "dispatchDraw");
        // 间隔足够长时才切换时钟位置
        if (ClockTextUtils.isExactMinute()) {
            // Repeated draws inside the timeout do not move the clock again while isExactMinute
            // stays true.
            if (lastDrawTime == 0 || SystemClock.elapsedRealtime() - lastDrawTime > ClockConfig.timeoutMs) {
                lastDrawTime = SystemClock.elapsedRealtime();
                // For the red-gold clock this starts the fade-out, move and fade-in sequence.
                clockView.updateViewLocation();
            }
        }
        // 和clockView的位置同步
        syncTouchArea();
    }

    @Override
    public void removeView() {
        // Releases notifications and stops the clock's animations before detaching it.
        LogUtil.debug(TAG, "removeView");
        if (notificationLayout != null) {
            notificationLayout.release();
        }
        clockView.destroyAnimation();
        clockView.cancelAnimators();
        removeView(clockView);
    }

    @Override
    public void refreshContent() {
        LogUtil.debug(TAG, "updateContent");
        updateBatteryInfo();
        updateDate();
        if (notificationLayout != null) {
            notificationLayout.updateFromRequest(mRequest);
        }
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.debug(TAG, "updateView");
        // Cleared on each update.
        pendingUpdate = false;

        // Old values must be read before copyFrom overwrites mRequest, or old and new would always
        // match and updateBatteryInfo would miss engine and plug changes.
        oldPowerEngine = this.mRequest.powerEngine;
        newPowerEngine = request.powerEngine;

        oldPluggedState = this.mRequest.pluggedState;
        newPluggedState = request.pluggedState;

        // mRequest is updated in place before refreshContent reads it, while the clock receives
        // the incoming request object itself.
        this.mRequest.copyFrom(request);
        refreshContent();
        // 触发时钟刷新
        this.clockView.onRequestUpdated(request);

        updateTimeStamp = System.currentTimeMillis();
        requestTimeStamp = updateTimeStamp;
    }
}
