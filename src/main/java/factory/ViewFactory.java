/*
 * Picks the AOD content view from the stored style sub id, read again on every call rather than
 * taken from the bean. Two ranges get frame-effect views fed the wallpaper bean; everything else
 * gets the clock view, which takes the sub id but no bean.
 */
package factory;

import android.content.Context;

import com.vivo.aod_keyguard.Bean.WallpaperChangeBean;
import com.vivo.aod_keyguard.view.AodKeyguardViewBase;
import com.vivo.aod_keyguard.view.Keyguard1001To2000View;
import com.vivo.aod_keyguard.view.Keyguard1To1000View;
import com.vivo.aod_keyguard.view.Keyguard2001To4000View;
import com.vivo.nightpearl.utils.LogUtil;

import j1.AodPreferences;
import j1.DisplayConfig;

/**
 * Makes the AOD content view for the lock-screen wallpaper's AOD style: sub ids 1..1000 and
 * 1001..2000 play the wallpaper's frame effect, every other sub id (2001..4000 and none) shows the
 * clock view, with the sub id as its screen type.
 */
public class ViewFactory {
    private static final String TAG = "ViewFactory";

    /**
     * from tells where the view comes from (2: the lock-screen wallpaper, 4/10/11: a clock
     * switch); bean is the wallpaper data when the view is not made from the current settings.
     */
    public static AodKeyguardViewBase createView(Context context, int from, DisplayConfig displayConfig,
            WallpaperChangeBean bean) {
        int subId = AodPreferences.getStyleSubId(context, 0);
        LogUtil.info(TAG, "createView subId=" + subId + " from=" + from);
        // 1000 goes to the first view, 1001 through 2000 to the second. 0 (the default when none
        // is stored), negatives and anything above 2000 reach the clock view.
        if (subId >= 1 && subId <= 1000) {
            return new Keyguard1To1000View(context, from, displayConfig, bean);
        } else if (subId > 1000 && subId <= 2000) {
            return new Keyguard1001To2000View(context, from, displayConfig, bean);
        }
        return new Keyguard2001To4000View(context, subId, from, displayConfig);
    }
}
