package com.vivo.nightpearl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.assistant.vcorentsdk.bootstrap.SdkBootstrap;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.vipc.databus.BusConfig;

/**
 * Controller of SuperX card
 */
public final class SuperXController
{
    private BaseSuperXControllerAdapter core;
    private Context context = AODApplication.getAppContext();

    // The static SuperXController object
    private static volatile SuperXController instance;

    /**
     * Get the SuperXController object
     *
     * @return single SuperXController instance
     */
    public static SuperXController getInstance()
    {
        // Double-checked locking: the second check under the lock stops two threads from both
        // constructing. The volatile field keeps other threads from seeing a half-built instance.
        if (instance == null)
        {
            synchronized (SuperXController.class)
            {
                if (instance == null)
                {
                    instance = new SuperXController();
                }
            }
        }
        return instance;
    }

    /**
     * SuperXController constructor
     */
    private SuperXController()
    {
        // Bus setup failures, including Errors, are caught so construction still finishes and core
        // is still chosen. The failure is logged and reported.
        try
        {
            BusConfig.init(context);
            SdkBootstrap.init(context);
        }
        catch (Throwable e)
        {
            LogUtil.logThrowable("SuperXController", e);
            // Report exception
            FfpmReporter.getInstance().reportException(2, 1, "10046_7", LogUtil.getStackTraceLogged("SuperXController", e));
        }
        // The implementation is picked once, for the life of the singleton, by the same ROM check
        // that SuperXConfig uses.
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary())
        {
            core = new SuperXControllerAdapterV2();
        }
        else
        {
            core = new SuperXNotificationController();
        }
    }

    /**
     * Init SuperX card
     */
    public void init()
    {
        LogUtil.info("SuperXController", "initSuperX");
        if (core != null)
        {
            core.initSuperX();
        }
    }

    /**
     * Remove SuperX card
     */
    public void remove()
    {
        LogUtil.info("SuperXController", "removeSuperX");
        if (core != null)
        {
            core.removeSuperX();
        }
    }

    /**
     * Clear data of SuperX card
     */
    public void clearData()
    {
        LogUtil.info("SuperXController", "clearData");
        if (core != null)
        {
            core.requestData();
        }
    }

    /**
     * Request data of SuperX card
     */
    public void requestData()
    {
        LogUtil.info("SuperXController", "requestData");
        if (core != null)
        {
            core.refreshData();
        }
    }

    /**
     * Add view of SuperX card
     *
     * @param wallpaper wallpaper view
     * @param shadowContainer shadow container view
     * @param cardContainer card container view
     */
    public void addView(ImageView wallpaper, ViewGroup shadowContainer, ViewGroup cardContainer)
    {
        LogUtil.info("SuperXController", "addView");
        if (core != null)
        {
            core.bindViews(wallpaper, shadowContainer, cardContainer);
        }
    }

    /**
     * Force update displayed card of SuperX card
     */
    public void forceUpdateView()
    {
        LogUtil.info("SuperXController", "forceUpdateView");
        if (core != null)
        {
            core.forceUpdateView();
        }
    }

    /**
     * Remove view of SuperX card
     */
    public void removeView()
    {
        LogUtil.info("SuperXController", "removeView");
        if (core != null)
        {
            core.onStart();
        }
    }
}
