package com.vivo.nightpearl.view;

import android.content.Context;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.LargeClockView.ScreenOffLargeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

public class ScreenViewFactory {
    private static final String TAG = "e";
    private Context context;

    public ScreenViewFactory(Context context) {
        this.context = context;
    }

    /**
     * The silent check wins over funcType. Otherwise type 2 gives the charging reminder and every
     * other type gives a clock: the desk calendar while its display is on, the large clock host for
     * the stored styles 710-719, else the clock view. styleId is the display the view is for.
     */
    public AViewBase createView(int funcType, NightPearlRequest nightReq, int styleId) {
        //创建View类
        boolean isSilent = DeviceUtils.getInstance().isSilentView(funcType);
        if (isSilent) {
            return new SilentKeyView(context, nightReq);
        }
        AViewBase showView;
        int clockStyle = SettingsUtils.getScreenOffRemindStyle(context, styleId);
        if (funcType == 2) {
            showView = new ScreenOffChargingRemindView(context, nightReq);
        } else if (SettingsUtils.isDeskCalendarEnabled(context, styleId)) {
            showView = new ScreenOffDeskCalendarView(context, nightReq, styleId);
        } else if (clockStyle >= 710 && clockStyle <= 719) {
            showView = new ScreenOffLargeClockView(context, nightReq, styleId);
        }else {
            showView = new ScreenOffClockView(context, nightReq, styleId);
        }
        return showView;
    }
}
