/*
 * Shows the screen-off charging reminder. It inflates one of several charging layouts, fills in
 * the battery percentage from the request held in mRequest, and picks a charging icon and status
 * text. That choice depends on the request's plugged state and power engine and on device charge
 * settings read from DeviceUtils. initView chooses the layout and fonts once, then calls
 * showPluggedState, showQuickChargeTip or showNormalChargeStyle, which switch between two groups:
 * zplayLayout, with a large icon and a status line, and batteryPercentLayout, with batteryIcon.
 * updateView reruns that choice only when the plug state or engine changes, and each draw may move
 * the content to a new random height and, with smart AOD on, report its on-screen bounds.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.FtBuild;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.util.concurrent.ThreadLocalRandom;

public class ScreenOffChargingRemindView extends AViewBase{
    private View chargingView;
    /**
     * The zplay views make up the large-icon group and the batteryPercent views the classic group;
     * the show methods switch between them by hiding one layout and showing the other.
     */
    private TextView batteryPercentText,batteryPercentIndicate,zplayPercentText,zplayPercentIndicate,chargingStatusText;
    private ImageView batteryIcon,batteryIconImage;
    private Context context;
    private ViewGroup specialStyleContainer;
    private LinearLayout batteryPercentLayout,zplayLayout;

    /**
     * Random offset applied to chargingView in dispatchDraw; translateX is only ever set to 0, and
     * translateY is redrawn at most about once an hour.
     */
    private float translateY, translateX;
    /**
     * Elapsed-realtime timestamp of the last reposition; 0 means there has been none yet, which
     * forces a reposition on the first draw.
     */
    private long lastTranslateTime = 0;
    /**
     * Device charge settings read once in initView; a positive chargeVersion together with a
     * positive chargeLogoType sends requests to showQuickChargeTip instead of
     * showNormalChargeStyle.
     */
    private int chargeVersion = 0, chargeLogoType = 0;
    /**
     * Read once when the instance is created and used only to pick the special-display variants of
     * the icons; initView asks SpecialDisplayManager again when it chooses the layout.
     */
    private boolean specialStyle = SpecialDisplayManager.getInstance().isSmartAodEnabled();

    public ScreenOffChargingRemindView(Context context,NightPearlRequest request) {
        super(context,request);
        // mRequest belongs to the base class; the constructor fills it before initView reads it.
        this.context = context;
        // Must run before initView, which reads batteryPercent, version, pluggedState and
        // powerEngine from mRequest.
        mRequest.copyFrom(request);
        initView();
    }

    /**
     * Picks the layout in a fixed priority order: the smart AOD special layout first, then the new
     * flash-charge layout, then the isIqoo layout, then by whether the ROM version is 11 or above.
     * Every layout must contain the ids looked up below, because the typeface and show calls use
     * these views without null checks. specialStyleContainer is only found in the special layout
     * and stays null otherwise.
     */
    private void initView() {
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        chargeLogoType = DeviceUtils.getInstance().getChargeLogo();
        LogUtil.info("ChargingRemindView", "initView: mRemindStyle = 800" +
                ", mRequest.mPowerEngine = " + mRequest.powerEngine +
                ", mChargeVersion =" + chargeVersion +
                ", mChargeLogoType =" + chargeLogoType +
                ", mPluggedState = " + mRequest.pluggedState +
                ", mRequest.version = " + mRequest.version);
        // These params carry only centre gravity; the inflated view is added to this container
        // with them as the last step.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        LogUtil.info("ChargingRemindView","getRomVersion "+ FtBuild.getRomVersion());

        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            chargingView = inflater.inflate(R.layout.charging_remind_special_style, null);
            specialStyleContainer = chargingView.findViewById(R.id.special_charging_style);
        } else {
            if(DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                chargingView = inflater.inflate(R.layout.charging_remind_style1_jovios, null);
            } else if (DeviceUtils.getInstance().isIqoo()) {
                chargingView = inflater.inflate(R.layout.charging_remind_style1_oversea_iqoo, null);
            } else {
                if(FtBuild.getRomVersion() >= 11.0f) {
                    chargingView = inflater.inflate(R.layout.charging_remind_style1_jovios, null);
                } else {
                    chargingView = inflater.inflate(R.layout.charging_remind_style1, null);
                }
            }
        }
        batteryPercentText = chargingView.findViewById(R.id.tv_battery_percent);
        batteryPercentIndicate = (TextView) chargingView.findViewById(R.id.battery_percent_indicate);
        batteryIcon = chargingView.findViewById(R.id.iv_battery);
        batteryPercentLayout = chargingView.findViewById(R.id.linearlayout_battery_percent);

        zplayPercentText = (TextView) chargingView.findViewById(R.id.tv_battery_percent_zplay);
        zplayPercentIndicate = (TextView) chargingView.findViewById(R.id.battery_percent_indicate_zplay);
        batteryIconImage = (ImageView) chargingView.findViewById(R.id.img_battery_icon);
        chargingStatusText = (TextView) chargingView.findViewById(R.id.tv_ischarging);
        zplayLayout = (LinearLayout) chargingView.findViewById(R.id.linearlayout_zplay);

        // Font choice: ROM 11 and later use the os11 face; ROM 9 up to 11 use the charge face only
        // when chargeVersion is positive; older ROMs use the default face. For example, ROM 10
        // with chargeVersion 0 gets the default face, while the status line always gets the
        // default face.
        Typeface f;
        if (FtBuild.getRomVersion() >= 11.0f) {
            f = FontUtils.os11Typeface;
        } else if (FtBuild.getRomVersion() >= 9.0f) {
            if(chargeVersion > 0) {
                f = FontUtils.chargeTypeface;
            } else {
                f = FontUtils.defaultTypeface;
            }
        } else {
            f = FontUtils.defaultTypeface;
        }
        zplayPercentText.setTypeface(f);
        zplayPercentIndicate.setTypeface(f);
        chargingStatusText.setTypeface(FontUtils.defaultTypeface);
        batteryPercentIndicate.setTypeface(f);
        batteryPercentText.setTypeface(f);
        // Both percent fields get the same number, so whichever group ends up visible shows it.
        batteryPercentText.setText(mRequest.batteryPercent + "");
        zplayPercentText.setText(mRequest.batteryPercent + "");
        // Version-3 requests are styled by plug state; other requests go straight to the
        // quick-charge or normal style by the same chargeLogoType and chargeVersion test that
        // showPluggedState applies to wired charging.
        if (NightPearlRequest.isVersion3(mRequest.version)){
            showPluggedState(mRequest.pluggedState);
        } else if (chargeLogoType > 0 && chargeVersion > 0){
            showQuickChargeTip();
        } else {
            showNormalChargeStyle();
        }
        addView(chargingView, params);
    }


    /**
     * BatteryManager uses 0 for not plugged in, so in that case nothing is changed and the views
     * keep their current visibility. Wireless charging is styled here; every other plug source
     * falls through to the same quick-or-normal choice that initView makes for older request
     * versions.
     */
    private void showPluggedState(int pluggedState){
        if (pluggedState == 0){
            return;
        }
        if (pluggedState == BatteryManager.BATTERY_PLUGGED_WIRELESS){
            // Engines 1 and 3 show only the large fast-charge icon, with the status line hidden;
            // any other engine shows the wireless normal icon with the wireless label.
            if (mRequest.powerEngine == 1 ||
                    mRequest.powerEngine == 3){
                //当前充电方式为双引擎/超级闪充
                batteryIconImage.setImageResource(specialStyle ?
                        R.drawable.new_quick_charge_special_display :
                        R.drawable.new_quick_charge);
                batteryPercentLayout.setVisibility(View.GONE);
                batteryIcon.setVisibility(View.GONE);
                zplayLayout.setVisibility(View.VISIBLE);
                chargingStatusText.setVisibility(View.GONE);
            } else {
                zplayLayout.setVisibility(View.VISIBLE);
                batteryPercentLayout.setVisibility(View.GONE);
                //无线正常充电
                batteryIconImage.setImageResource(R.drawable.ic_wireless_normal_charge);
                chargingStatusText.setText(context.getString(R.string.wireless_charge));
                chargingStatusText.setVisibility(View.VISIBLE);
            }
        } else {
            if (chargeLogoType > 0 && chargeVersion > 0){
                showQuickChargeTip();
            } else {
                //有线充电
                showNormalChargeStyle();
            }
        }
    }

    /**
     * Only logo type 1 changes any view; for other types the views keep whatever visibility they
     * already had. Engines 1 and 3 get the fast-charge icon alone, and other engines get the
     * normal icon with the charging tip.
     */
    private void showQuickChargeTip(){
        if (chargeLogoType == 1) {
            if (mRequest.powerEngine == 1 ||
                    mRequest.powerEngine == 3){
                batteryIconImage.setImageResource(specialStyle ?
                        R.drawable.new_quick_charge_special_display :
                        R.drawable.new_quick_charge);
                batteryPercentLayout.setVisibility(View.GONE);
                batteryIcon.setVisibility(View.GONE);
                zplayLayout.setVisibility(View.VISIBLE);
                chargingStatusText.setVisibility(View.GONE);
            } else {
                zplayLayout.setVisibility(View.VISIBLE);
                batteryPercentLayout.setVisibility(View.GONE);
                batteryIconImage.setImageResource(R.drawable.new_normal_charge);
                chargingStatusText.setText(context.getString(R.string.ischarging_tip));
                chargingStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Two families: with a positive chargeVersion the large-icon group is used, with the icon
     * picked by engine (1, 3 or other) and by icon generation. With chargeVersion 0 the classic
     * batteryIcon group is used, except on ROM 12 or later, which switches to the large-icon
     * group. Device checks run in a fixed order, so the new flash-charge icon and ROM 12 checks
     * win over the ROM 11 check and over the two isNex checks.
     */
    private void showNormalChargeStyle() {
        if(chargeVersion > 0) {
            // isIqoo devices skip the engine split below and use their own icon set.
            if (DeviceUtils.getInstance().isIqoo()) {
                showOverseaIqooStyle();
            } else {
                if (mRequest.powerEngine == 1) {
                    if(DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                        batteryIconImage.setImageResource(specialStyle ?
                                R.drawable.new_quick_charge_special_display :
                                R.drawable.new_quick_charge);
                    } else {
                        batteryIconImage.setImageResource(specialStyle ?
                                R.drawable.quick_charge_bkg_special_zplay :
                                R.drawable.quick_charge_bkg_zplay);
                    }
                    batteryPercentLayout.setVisibility(View.GONE);
                    batteryIcon.setVisibility(View.GONE);
                    zplayLayout.setVisibility(View.VISIBLE);
                    chargingStatusText.setVisibility(View.GONE);
                } else if(mRequest.powerEngine == 3) {
                    if(DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                        batteryIconImage.setImageResource(specialStyle ?
                                R.drawable.new_quick_charge_special_display :
                                R.drawable.new_quick_charge);
                    } else {
                        batteryIconImage.setImageResource(specialStyle ?
                                R.drawable.super_quick_charge_bkg_special_zplay :
                                R.drawable.super_quick_charge_bkg_zplay);
                    }
                    batteryPercentLayout.setVisibility(View.GONE);
                    batteryIcon.setVisibility(View.GONE);
                    zplayLayout.setVisibility(View.VISIBLE);
                    chargingStatusText.setVisibility(View.GONE);
                } else {
                    // Any engine other than 1 or 3 lands here and shows the charging tip under a
                    // normal-charge icon.
                    zplayLayout.setVisibility(View.VISIBLE);
                    batteryPercentLayout.setVisibility(View.GONE);
                    if(DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                        batteryIconImage.setImageResource(R.drawable.new_normal_charge);
                    } else if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                        batteryIconImage.setImageResource(R.drawable.new_normal_charge);
                    } else {
                        if (FtBuild.getRomVersion() >= 11.0f) {
                            batteryIconImage.setImageResource(R.drawable.chargemode_normal_jovios);
                        } else {
                            batteryIconImage.setImageResource(R.drawable.normal_charge_icon_zplay);
                        }
                    }
                    chargingStatusText.setText(context.getString(R.string.ischarging_tip));
                    chargingStatusText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // chargeVersion is 0 here. Engine 1 gets its own drawable and label on ROM 12 or
            // later; otherwise batteryIcon shows a quick-charge drawable chosen by device check.
            if(mRequest.powerEngine == 1) {
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    zplayLayout.setVisibility(View.VISIBLE);
                    batteryPercentLayout.setVisibility(View.GONE);
                    batteryIconImage.setImageResource(specialStyle?
                            R.drawable.chargemode_double_engine_quick_charge_os11 :
                            R.drawable.double_engine_quick_charge_os11);
                    chargingStatusText.setText(context.getString(R.string.double_engine_charge));
                    chargingStatusText.setVisibility(View.VISIBLE);
                } else if (DeviceUtils.getInstance().isNexWithSerial()) {
                    batteryIcon.setImageResource(R.drawable.quick_charge_1820);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                } else if(DeviceUtils.getInstance().isNexWithoutSerial()) {
                    batteryIcon.setImageResource(R.drawable.quick_charge_nex);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                } else {
                    batteryIcon.setImageResource(specialStyle ?
                            R.drawable.quick_charge_special_display :
                            R.drawable.quick_charge);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Every engine other than 1 takes the normal-charge variants of the same four
                // device cases.
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    zplayLayout.setVisibility(View.VISIBLE);
                    batteryPercentLayout.setVisibility(View.GONE);
                    batteryIconImage.setImageResource(R.drawable.new_normal_charge);
                    chargingStatusText.setText(context.getString(R.string.ischarging_tip));
                    chargingStatusText.setVisibility(View.VISIBLE);
                } else if (DeviceUtils.getInstance().isNexWithSerial()) {
                    batteryIcon.setImageResource(R.drawable.normal_charge_1820);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                } else if (DeviceUtils.getInstance().isNexWithoutSerial()){
                    batteryIcon.setImageResource(R.drawable.normal_charge_nex);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                }else {
                    batteryIcon.setImageResource(specialStyle ?
                            R.drawable.normal_charge_special_display :
                            R.drawable.normal_charge);
                    zplayLayout.setVisibility(View.GONE);
                    batteryPercentLayout.setVisibility(View.VISIBLE);
                    batteryIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Engines 1 and 3 share one quick icon. The status line is made visible, but its text is not
     * set here, so it shows the layout's text or whatever an earlier call left there.
     */
    private void showOverseaIqooStyle() {
        zplayLayout.setVisibility(View.VISIBLE);
        batteryPercentLayout.setVisibility(View.GONE);
        if (mRequest.powerEngine == 1
                || mRequest.powerEngine == 3) {
            batteryIconImage.setImageResource(R.drawable.chargemode_quick_oversea_iqoo);
        } else {
            batteryIconImage.setImageResource(R.drawable.chargemode_normal_jovios);
        }
        chargingStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * The same value 2 is written as the second field by reportDisplayInfo.
     */
    @Override
    public int getOwnViewId() {
        return 2;
    }
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Engine and plug state are read before copyFrom overwrites mRequest, so the comparison is old
     * against new. The style is chosen again only when either one changed, while the percentage
     * text is refreshed on every call. Example: plug 2 to 2 with engine 0 to 1 reruns the style,
     * but a change only in batteryPercent just updates the numbers.
     */
    @Override
    public void updateView(NightPearlRequest request) {
        int preChargeEngine = mRequest.powerEngine;
        int nowChargeEngine = request.powerEngine;
        int prePluggedState = mRequest.pluggedState;
        int nowPluggedState = request.pluggedState;

        mRequest.copyFrom(request);
        if (prePluggedState != nowPluggedState
                || preChargeEngine !=nowChargeEngine){
            if (NightPearlRequest.isVersion3(mRequest.version)){
                showPluggedState(mRequest.pluggedState);
            } else if (chargeLogoType > 0 && chargeVersion > 0){
                showQuickChargeTip();
            } else {
                showNormalChargeStyle();
            }
        }

        LogUtil.info("ChargingRemindView", "updateView: battery percent = " + mRequest.batteryPercent
                + ", mRequest.mPowerEngine = " + mRequest.powerEngine
                + ", mChargeVersion =" + chargeVersion
                + ", mChargeLogoType =" + chargeLogoType
                + ", mPluggedState = " + mRequest.pluggedState);
        batteryPercentText.setText(mRequest.batteryPercent + "");
        zplayPercentText.setText(mRequest.batteryPercent + "");
    }

    /**
     * Each draw reapplies the stored translation. A new random vertical offset is drawn on the
     * first draw, and again only once more than 59 minutes (3,540,000 ms) of elapsed realtime have
     * passed since the last one.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        if (lastTranslateTime == 0 || SystemClock.elapsedRealtime() - lastTranslateTime > 59*60*1000) {
            ThreadLocalRandom rnd = ThreadLocalRandom.current();
            int maxHorizontalDisplacement = getContext().getResources().getDimensionPixelSize(R.dimen.charging_remind_max_horizontal_displacement);
            translateX = 0;
            // nextInt(origin, bound) includes the origin and excludes the bound, so the offset
            // runs from minus the maximum bottom padding up to just under 40 dp. Example: with 60
            // px of padding and 40 dp converting to 120 px, the offset lies in [-60, 119].
            translateY = rnd.nextInt(-getContext().getResources().getDimensionPixelSize(R.dimen.screen_off_charging_remind_max_padding_bottom),  DimensUtils.dipToPx(context,40));
            lastTranslateTime = SystemClock.elapsedRealtime();
            LogUtil.info("ChargingRemindView", "dispatchDraw: translate");
        }

        LogUtil.info("ChargingRemindView", "dispatchDraw: dx = " + translateX + ", dy = " + translateY);
        // The offset moves chargingView itself rather than the canvas, so it also shifts the
        // screen location that reportDisplayInfo reads right after.
        chargingView.setTranslationX(translateX);
        chargingView.setTranslationY(translateY);
        reportDisplayInfo();
        canvas.restore();
    }

    /**
     * Only with smart AOD on, writes one space-separated line: 0, 2, x + 1, y, width and height of
     * specialStyleContainer on screen. Example: a container at (100, 500) sized 300 by 200 gives
     * "0 2 101 500 300 200". If the container was not found, an empty string is written.
     */
    private void reportDisplayInfo() {
        if (!SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            return;
        }

        LogUtil.info("ChargingRemindView", "reportDisplayInfo");
        StringBuilder displayInfo = new StringBuilder();
        int[] location = new int[2];
        if (specialStyleContainer != null) {
            specialStyleContainer.getLocationOnScreen(location);
            int width = specialStyleContainer.getWidth();
            int height = specialStyleContainer.getHeight();
            displayInfo.append("" + 0)//充电
                    .append(" ")
                    .append("2")
                    .append(" ")
                    .append("" + (location[0] + 1))
                    .append(" ")
                    .append("" + location[1])
                    .append(" ")
                    .append("" + width)
                    .append(" ")
                    .append("" + height);
        }
        SpecialDisplayManager.getInstance().writeDisplayInfo(displayInfo.toString());
    }
}
