package com.vivo.nightpearl.view;

import android.content.Context;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

public class ScreenViewFactory {
    private static final String TAG = "e";
    private Context context;

    public ScreenViewFactory(Context context) {
        this.context = context;
    }

    /**
     * The silent check wins over funcType. Otherwise type 2 gives the charging reminder and every
     * other type gives a clock. styleId is used only by the clock view.
     */
    public AViewBase createView(int funcType, NightPearlRequest nightReq, int styleId) {
        //创建View类
        boolean isSilent = DeviceUtils.getInstance().isSilentView(funcType);
        if (isSilent) {
            return new SilentKeyView(context, nightReq);
        }
        AViewBase showView;
        if (funcType == 2) {
            showView = new ScreenOffChargingRemindView(context, nightReq);
        }else {
            showView = new ScreenOffClockView(context, nightReq, styleId);
        }
        return showView;
    }
}
