/*
 * Builds and refreshes a rotated night clock that shows the time, AM/PM, date, battery level, a
 * charging icon and an alarm icon. A constructor calls initView, which inflates one of two layouts
 * and binds the inside or outside battery views according to the percentage show type. It then
 * rotates and shifts the clock block according to from and remindPosition, fills it through
 * updateContent, and adds it as a child. updateView saves the old and new power engine and plugged
 * state before copying the new request into mRequest. updateBattery compares those values,
 * together with the last percent and charging flag, to decide whether the charge icon must be
 * chosen again. dispatchDraw adds a fixed horizontal shift on devices with a move sensor.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.util.Calendar;

public class NightClockView extends AViewBase {
    /**
     * These codes serve both from and remindPosition. initView tests from only against ME and
     * MIDDLE_ME and handles every other value like MIDDLE. It treats every remindPosition other
     * than BOTTOM as top. dispatchDraw shifts only for TOP and BOTTOM.
     */
    private static final int POSITION_BOTTOM = 0x00;
    private static final int POSITION_TOP = 0x01;
    private static final int POSITION_MIDDLE = 0x02;
    private static final int POSITION_ME = 0x03;
    private static final int POSITION_MIDDLE_ME = 0x04;

    private GradientTextView timeView;
    private GradientTextView amPmView;
    private TextView dateView;
    private TextView batteryPercentView;
    private ImageView alarmIcon;
    private ImageView batteryImage;
    private ImageView chargeIcon;
    private LinearLayout batteryLayout;
    private Context appContext;
    /**
     * Only the two-argument constructor reads these from DeviceUtils. The other constructors leave
     * both at 0, so updateBattery then always takes its chargeVersion-0 branch.
     */
    private int chargeVersion = 0;
    private int chargeLogoType = 0;
    /**
     * These hold the percent and charging flag from the previous updateBattery call. They start at
     * 0 and false, so the first call compares against an empty, non-charging state.
     */
    private int lastBatteryPercent = 0;
    private boolean lastCharging = false;
    /**
     * Only updateView sets these, before mRequest is overwritten. All four stay 0 until then, so
     * they never trigger an icon refresh during the first updateContent.
     */
    private int lastPowerEngine;
    private int pendingPowerEngine;
    private int lastPluggedState = 0;
    private int pendingPluggedState = 0;
    /**
     * MIDDLE is the default and the only value for which updateBattery leaves the charge icon
     * visible.
     */
    private int from = POSITION_MIDDLE;
    private int remindPosition = POSITION_BOTTOM;

    /**
     * The charge version and logo type are read before initView runs, because initView ends by
     * calling updateContent, which uses them. The reminder position comes from system settings,
     * and from keeps its MIDDLE default.
     */
    public NightClockView(Context context, NightPearlRequest request) {
        super(context, request);
        LogUtil.info("NightClockView", "NightClockView: 2");
        appContext = context.getApplicationContext();
        this.chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        this.chargeLogoType = DeviceUtils.getInstance().getChargeLogo();
        initRemindPosition();
    }

    /**
     * This constructor keeps the default from (MIDDLE) and takes the reminder position from the
     * caller.
     */
    public NightClockView(Context context, NightPearlRequest request, int remindPosition) {
        super(context, request);
        LogUtil.info("NightClockView", "NightClockView: 3");
        appContext = context.getApplicationContext();
        initView(remindPosition);
    }


    /**
     * Here from is set before initView, because initView reads it to pick the rotation and
     * offsets.
     */
    public NightClockView(Context context, NightPearlRequest request, int remindPosition, int from) {
        super(context, request);
        LogUtil.info("NightClockView", "NightClockView: 1");
        this.from = from;
        appContext = context.getApplicationContext();
        initView(remindPosition);
    }

    private void initView(int remindPosition) {
        LogUtil.info("NightClockView", "initView: remindPosition=" + remindPosition);
        this.remindPosition = remindPosition;
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View rootView;
        // The ROM 9.1 layout is chosen only when the ROM version is at least 9.1 and font slot 2
        // matches the ROM font name. In every other case the default layout is used.
        if (FtBuild.getRomVersion() >= 9.1f && FontUtils.getFontName(2).equals(FontUtils.romFontName)) {
            rootView = inflater.inflate(R.layout.night_clock_rom9_1, null);
        } else {
            rootView = inflater.inflate(R.layout.night_clock, null);
        }
        Typeface fontTypeface = FontUtils.defaultTypeface;

        timeView = rootView.findViewById(R.id.tv_time);
        amPmView = rootView.findViewById(R.id.tv_am_pm);
        dateView = rootView.findViewById(R.id.tv_date);
        // Show type 2 binds the views drawn inside the battery shape and gives the percent a bold
        // face. Type 1 binds the outside views with the default font. Any other value keeps the
        // outside battery image but hides the percent text. Which views get bound is decided only
        // here, while updateBattery reads the show type again on each call to choose the text and
        // image.
        if (PrefsUtils.getBatteryPercentageShowType(appContext) == 2) {
            chargeIcon = rootView.findViewById(R.id.iv_battery_icon_inside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_inside);
            batteryImage = rootView.findViewById(R.id.iv_battery_inside);
            batteryLayout = rootView.findViewById(R.id.battery_layout_inside);
            batteryPercentView.setTypeface(Typeface.DEFAULT_BOLD);
            batteryLayout.setVisibility(View.VISIBLE);
        } else if (PrefsUtils.getBatteryPercentageShowType(appContext) == 1) {
            chargeIcon = rootView.findViewById(R.id.iv_battery_icon_outside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_outside);
            batteryImage = rootView.findViewById(R.id.iv_battery_outside);
            batteryLayout = rootView.findViewById(R.id.battery_layout_outside);
            batteryLayout.setVisibility(View.VISIBLE);
            batteryPercentView.setTypeface(fontTypeface);
        } else {
            chargeIcon = rootView.findViewById(R.id.iv_battery_icon_outside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_outside);
            batteryImage = rootView.findViewById(R.id.iv_battery_outside);
            batteryLayout = rootView.findViewById(R.id.battery_layout_outside);
            batteryLayout.setVisibility(View.VISIBLE);
            batteryPercentView.setVisibility(View.GONE);
        }
        alarmIcon = rootView.findViewById(R.id.iv_alarm);
        FontUtils.applyTypeface(8, false, timeView);
        amPmView.setTypeface(fontTypeface);
        dateView.setTypeface(fontTypeface);
        RelativeLayout root = rootView.findViewById(R.id.root);
        RelativeLayout gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);
        // Both sizes are in pixels. In the top cases the pivot is (length - halfHeight,
        // halfHeight), so a -90° turn leaves the block as a column 2 × halfHeight wide occupying x
        // from length - 2 × halfHeight to length. A translationX of screenWidth - length then puts
        // that column flush with the right edge. For example, halfHeight 50, length 400 and width
        // 1080 give x from 1030 to 1080.
        int nightClockHalfHeight = appContext.getResources().getDimensionPixelSize(R.dimen.night_clock_half_height);
        int nightClockLength = appContext.getResources().getDimensionPixelSize(R.dimen.night_clock_length);
        LogUtil.info("NightClockView", "mFrom =" + from);
        if (from == POSITION_ME) {
            if (remindPosition == POSITION_BOTTOM) {
                root.setGravity(Gravity.BOTTOM);
                gradientRoot.setRotation(90);
                // A pivot of 67dp instead of halfHeight places the turned block differently from
                // the middle case's column. The fixed dp translations then move it into place.
                gradientRoot.setPivotX(dpToPx(67, appContext));
                gradientRoot.setPivotY(nightClockHalfHeight);
                gradientRoot.setTranslationX(dpToPx(-45, appContext));
                gradientRoot.setTranslationY(dpToPx(-10, appContext));
            } else {
                root.setGravity(Gravity.TOP);
                gradientRoot.setRotation(-90);
                gradientRoot.setPivotX(nightClockLength - nightClockHalfHeight);
                gradientRoot.setPivotY(nightClockHalfHeight);
                gradientRoot.setTranslationX(ScreenUtils.getScreenWidth(appContext) - nightClockLength);
            }
        } else if (from == POSITION_MIDDLE_ME) {
                if (remindPosition == POSITION_BOTTOM) {
                    root.setGravity(Gravity.BOTTOM);
                    gradientRoot.setRotation(90);
                    gradientRoot.setPivotX(dpToPx(67, appContext));
                    gradientRoot.setPivotY(nightClockHalfHeight);
                    gradientRoot.setTranslationX(dpToPx(-26, appContext));
                    gradientRoot.setTranslationY(dpToPx(-130, appContext));
                } else {
                    root.setGravity(Gravity.TOP);
                    gradientRoot.setRotation(-90);
                    gradientRoot.setPivotX(nightClockLength - nightClockHalfHeight);
                    gradientRoot.setPivotY(nightClockHalfHeight);
                    gradientRoot.setTranslationY(dpToPx(0, appContext));
                    // On a foldable whose screen isn't long, 360dp stands in for the screen width
                    // as the right edge. Both branches keep a 20dp gap from that edge.
                    if (DeviceUtils.getInstance().isFoldableDevice()
                            && !ScreenUtils.isLongScreen(appContext)) {
                        gradientRoot.setTranslationX(DimensUtils.dipToPx(appContext, 360) - nightClockLength - dpToPx(20, appContext));
                    } else {
                        gradientRoot.setTranslationX(ScreenUtils.getScreenWidth(appContext) - nightClockLength - dpToPx(20, appContext));
                    }
                }
        } else {
            if (remindPosition == POSITION_BOTTOM) {
                root.setGravity(Gravity.BOTTOM);
                gradientRoot.setRotation(90);
                // Pivoting at (halfHeight, halfHeight) and turning 90° makes the block a column 2
                // × halfHeight wide at the left edge, spanning y from 0 to length.
                gradientRoot.setPivotX(nightClockHalfHeight);
                gradientRoot.setPivotY(nightClockHalfHeight);
                // The block is lifted by 300dp when DeviceUtils.isFlag() is true and otherwise
                // stays at the bottom.
                gradientRoot.setTranslationY(DeviceUtils.getInstance().isFlag() ? dpToPx(-300, appContext) : 0);
            } else {
                root.setGravity(Gravity.TOP);
                gradientRoot.setRotation(-90);
                gradientRoot.setPivotX(nightClockLength - nightClockHalfHeight);
                gradientRoot.setPivotY(nightClockHalfHeight);
                gradientRoot.setTranslationX(ScreenUtils.getScreenWidth(appContext) - nightClockLength);
            }
        }

        // The views are filled before the root is added as a child, so they already hold data when
        // attached.
        updateContent();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(root, params);
    }

    /**
     * On devices with a move sensor, the whole child tree is drawn 17dp to the left when the
     * reminder is at the top and 17dp to the right when it is at the bottom. Other positions and
     * devices draw unshifted. Calling save and restore keeps the shift from reaching anything
     * drawn later on the same canvas.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        LogUtil.info("NightClockView", "dispatchDraw " + remindPosition);
        canvas.save();
        if (DeviceUtils.getInstance().isSupportMoveSensor()) {
            if (remindPosition == POSITION_TOP) {
                canvas.translate(-DimensUtils.dipToPx(AODApplication.getAppContext(), 17), 0);
            } else if (remindPosition == POSITION_BOTTOM) {
                canvas.translate(DimensUtils.dipToPx(AODApplication.getAppContext(), 17), 0);
            }
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public int getOwnViewId() {
        return 0;
    }

    /**
     * This reads the reminder position from system settings and builds the view with it.
     */
    private void initRemindPosition() {
        int keyguardLPosition = SettingsUtils.getNightRemindPosition(appContext);
        initView(keyguardLPosition);
    }

    /**
     * Refreshes battery, time, alarm icon and date from mRequest and system settings. Called
     * from initView and updateView.
     */
    @Override
    public void updateContent() {
        // The battery is updated first, which also records lastBatteryPercent and lastCharging for
        // the next refresh.
        updateBattery();
        boolean is24HourFormat = is24HourFormat();
        LogUtil.info("NightClockView", "updateContent: is24HourFormat = " + is24HourFormat);
        String time = DateTimeUtils.getCurrentHourMinute();

        if (is24HourFormat) {
            timeView.setText(time);
            amPmView.setVisibility(View.GONE);
        } else {
            // In 12-hour mode the first two characters are parsed as the hour, reduced mod 12 with
            // 0 shown as 12, and rejoined without a leading zero. For example, "00:15" becomes
            // "12:15", "13:05" becomes "1:05" and "09:30" becomes "9:30".
            int hour = Integer.parseInt(time.substring(0, 2));
            String amPmStr = DateTimeUtils.getAmPmText(appContext, Calendar.getInstance());
            hour = hour % 12;
            if (hour == 0){
                hour = 12;
            }
            time = hour + time.substring(2);
            timeView.setText(time);
            amPmView.setVisibility(View.VISIBLE);
            amPmView.setText(amPmStr);
        }
        // The alarm icon follows the alert_time system setting, as read by hasEnabledAlarms.
        boolean hasEnabledAlarm = hasEnabledAlarms(appContext);
        if (hasEnabledAlarm) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.GONE);
        }

        dateView.setText(DateTimeUtils.getDateWithWeek(appContext));
    }

    /**
     * The percent text and battery level are set on every call. The charge icon is chosen again
     * only when something that affects it has changed: the 5% band, the charging flag, or the
     * power engine or plugged state saved by updateView.
     */
    private void updateBattery() {
        int batteryPercent = mRequest.batteryPercent;
        boolean isCharging = mRequest.charging;
        // Show type 2 draws the number without a percent sign inside the os11 battery shape. Other
        // types append % and use the plain battery drawable.
        if (PrefsUtils.getBatteryPercentageShowType(appContext) == 2) {
            batteryPercentView.setText(batteryPercent + "");
            batteryImage.setImageResource(R.drawable.battery_os11);
        } else {
            batteryPercentView.setText(batteryPercent + "%");
            batteryImage.setImageResource(R.drawable.battery);
        }
        batteryImage.setImageLevel(batteryPercent);
        boolean isUpdateBatteryIcon = false;
        // This splits percents into bands of five: (p - 1) / 5 puts 1–5 in band 0, 6–10 in band 1,
        // and so on. Integer division truncates toward zero, so 0 also falls in band 0. Going from
        // 45 to 46 gives 8 against 9 and forces a refresh, while 42 to 45 gives 8 against 8 and
        // doesn't.
        if ((lastBatteryPercent - 1) / 5 != (batteryPercent - 1) / 5) {
            isUpdateBatteryIcon = true;
        }
        LogUtil.info("NightClockView", "isCharging = " + isCharging + " ,isChargingOld = "
                + lastCharging + " ,oldBatteryPercent/batteryPercent:"
                + lastBatteryPercent + "/" + batteryPercent + ",mRequest.mPowerEngine = "
                + mRequest.powerEngine + ",mChargeVersion = " + chargeVersion +
                ",mChargeLogoType = " + chargeLogoType + ",mPluggedState = " + mRequest.pluggedState);
        // On the first call every last value is at its default, so a charging request or any
        // percent above 5 always enters this block.
        if (isUpdateBatteryIcon || lastCharging != isCharging || lastPowerEngine != pendingPowerEngine
                || lastPluggedState != pendingPluggedState) {
            if (isCharging) {
                chargeIcon.setVisibility(View.VISIBLE);
                // wireless charging
                if (mRequest.pluggedState == 4) {
                    // In every branch below, power engine 1 or 3 selects a quick-charge drawable
                    // and any other value selects a normal one.
                    if (mRequest.powerEngine == 1 || mRequest.powerEngine == 3) {
                        chargeIcon.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        chargeIcon.setImageResource(R.drawable.ic_wireless_normal_charge);
                    }
                } else {
                    // For wired charging, logo type 1 with a positive charge version uses the new
                    // icons. A positive version alone picks the normal icon by device flag and ROM
                    // version. Version 0 picks both quick and normal icons by ROM version, using
                    // special-style quick icons when smart AOD is on below ROM 12.
                    if (chargeLogoType == 1 && chargeVersion > 0) {
                        if (mRequest.powerEngine == 1 || mRequest.powerEngine == 3) {
                            chargeIcon.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                        } else {
                            chargeIcon.setImageResource(R.drawable.new_normal_charge);
                        }
                    } else if (chargeVersion > 0) {
                        if (mRequest.powerEngine == 1 || mRequest.powerEngine == 3) {
                            LogUtil.info("NightClockView","quick charge mode");
                            chargeIcon.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                        } else {
                            LogUtil.info("NightClockView","normal charge mode");
                            // The checks run in order: the new flash-charge flag first, then ROM
                            // 12 or later, then ROM 11 or later. A device that matches several
                            // gets the first match.
                            if (DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                                chargeIcon.setImageResource(R.drawable.new_normal_charge);
                            } else if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                chargeIcon.setImageResource(R.drawable.new_normal_charge);
                            } else if (FtBuild.getRomVersion() >= 11) {
                                chargeIcon.setImageResource(R.drawable.chargemode_normal_jovios);
                            } else {
                                chargeIcon.setImageResource(R.drawable.chargemode_normal);
                            }
                        }
                    } else {
                        if (mRequest.powerEngine == 1 || mRequest.powerEngine == 3) {
                            LogUtil.info("NightClockView","quick charge mode");
                            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                chargeIcon.setImageResource(R.drawable.chargemode_double_engine_quick_charge_os11);
                            } else if (FtBuild.getRomVersion() >= 11) {
                                if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                                    chargeIcon.setImageResource(R.drawable.special_style_chargemode_quick_jovios);
                                } else {
                                    chargeIcon.setImageResource(R.drawable.chargemode_quick_jovios);
                                }
                            } else {
                                if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                                    chargeIcon.setImageResource(R.drawable.special_style_chargemode_quick);
                                } else {
                                    chargeIcon.setImageResource(R.drawable.chargemode_quick);
                                }
                            }
                        } else {
                            LogUtil.info("NightClockView","normal charge mode");
                            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                chargeIcon.setImageResource(R.drawable.new_normal_charge);
                            } else if (FtBuild.getRomVersion() >= 11) {
                                chargeIcon.setImageResource(R.drawable.chargemode_normal_jovios);
                            } else {
                                chargeIcon.setImageResource(R.drawable.chargemode_normal);
                            }
                        }
                    }
                }
            } else {
                chargeIcon.setVisibility(View.GONE);
            }
            LogUtil.info("NightClockView", "change BatteryImageResource:isCharging = " + isCharging + " ,batteryPercent:" + batteryPercent);
        }
        // Whatever was chosen above, the charge icon is hidden unless from is MIDDLE. This check
        // runs on every call, not only when the icon was chosen again.
        if(from != POSITION_MIDDLE) {
            chargeIcon.setVisibility(View.GONE);
        }
        // These are saved last so that the next call compares against this request.
        lastCharging = isCharging;
        lastBatteryPercent = batteryPercent;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info("NightClockView", "updateView: ");
        // The old values must be captured before copyFrom overwrites mRequest, because
        // updateBattery compares old against new.
        lastPowerEngine = mRequest.powerEngine;
        pendingPowerEngine = request.powerEngine;
        lastPluggedState = mRequest.pluggedState;
        pendingPluggedState = request.pluggedState;
        mRequest.copyFrom(request);
        updateContent();
    }

    @Override
    public void release() {
    }

    /**
     * This reads the alert_time long from system settings with -1 as the default. Any stored value
     * other than -1 counts as an enabled alarm, including 0. A missing entry yields -1 and so
     * reads as no alarm.
     */
    public static boolean hasEnabledAlarms(Context context) {
        long enabledTimes = Settings.System.getLong(context.getContentResolver(), "alert_time", -1);
        LogUtil.info("NightClockView", "hasEnabledAlarms: alert_time = " + enabledTimes);
        return enabledTimes != -1;
    }

    private boolean is24HourFormat() {
        return DateFormat.is24HourFormat(appContext);
    }

    /**
     * Converts dp to pixels using the display density, truncating toward zero. For example, 67dp
     * at density 3.0 gives 201px, and -45dp at 2.75 gives -123 (from -123.75).
     */
    public int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
