/*
 * Lists up to two display labels of installed app widgets from one clock package, and offers a
 * single reusable toast and a lookup of an integer code per package name in ClockConfig. The
 * widget list is rebuilt on every call.
 */
package com.vivo.nightpearl.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.widget.Toast;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.ClockConfig;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtils {
    private static WidgetUtils instance;
    private List<String> installedWidgetNames;

    public synchronized static WidgetUtils getInstance() {
        if (instance == null) {
            instance = new WidgetUtils();
        }
        return instance;
    }

    public List<String> getDoubleClockWidgetNames() {
        AppWidgetManager mAppWidgetManager;
        mAppWidgetManager = AppWidgetManager.getInstance(AODApplication.getAppContext());
        //获取已安装的微件列表
        List<AppWidgetProviderInfo> widgetList = mAppWidgetManager.getInstalledProviders();
        // A new list replaces the field on each call and that same list is returned, so lists from
        // earlier calls are not updated.
        installedWidgetNames = new ArrayList<>();
        if (widgetList != null) {
            int iWidgetNameCount = 0;
            LogUtil.info("WidgetUtils", "widgetList=" + widgetList.size() + "  " + widgetList.toString());
            for (int i = 0; i < widgetList.size(); i++) {
                AppWidgetProviderInfo widgetProviderInfo = widgetList.get(i);
                // Keeps providers from the clock package except the one excluded provider class.
                if ("com.vivo.doubletimezoneclock".equals(widgetProviderInfo.provider.getPackageName())
                        && !"com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderPureSearch".equals(widgetProviderInfo.provider.getClassName())) {
                    String iWidgetName = widgetProviderInfo.label.toString();
                    LogUtil.info("WidgetUtils", "name" + iWidgetName + "   className= " + widgetProviderInfo.provider.getClassName());
                    // Empty labels are skipped and do not count toward the limit.
                    if (iWidgetName != null && !"".equals(iWidgetName)) {
                        iWidgetNameCount++;
                        installedWidgetNames.add(iWidgetName);
                        LogUtil.info("WidgetUtils", "add iWidgetName: " + iWidgetName + ", iWidgetNameCount:" + iWidgetNameCount);
                    }
                    // Stops after the second label is added, so at most two names come back; when
                    // widgetList is null the result is an empty list.
                    if (iWidgetNameCount >= 2) {
                        break;
                    }
                }
            }
        }
        return installedWidgetNames;
    }

    private WidgetUtils() {

    }

    /**
     * Shared by all calls, and keeps the context passed on the first call.
     */
    private static Toast toast = null;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            // Reusing one toast replaces the text of a toast that is still showing instead of
            // queuing another one.
            toast.setText(message);
        }
        toast.show();
    }

    public static int getCodeValue(String packageName) {
        Integer value = ClockConfig.packageIconMap.get(packageName);
        // packageName must be a key in packageIconMap; a missing key yields null, and unboxing it
        // throws NullPointerException.
        return value.intValue();
    }
}
