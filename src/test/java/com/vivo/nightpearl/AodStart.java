package com.vivo.nightpearl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): Robolectric plays the Android host. It boots the app from its manifest, so
 * AODApplication.onCreate runs as Android runs it, and prints what the start wrote; then it queries and
 * updates the settings providers as another app would and prints the answers. Not part of the
 * test run (the name matches no test pattern); run with -Dtest=AodStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AodStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AODApplication-initVersions".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
        System.out.println("== AOD start: " + context.getClass().getName() + " created by the host");
        System.out.println("nightpearl_version_code = "
                + Settings.System.getLong(context.getContentResolver(), "nightpearl_version_code", -1));
        for (int display : new int[] {0, 4096}) {
            System.out.println("display " + display + ": AOD switch = " + SettingsUtils.getScreenOffRemind(context, display)
                    + ", clock style = " + SettingsUtils.getScreenOffRemindStyle(context, display)
                    + ", show mode = " + SettingsUtils.getShowMode(context, display)
                    + ", remind time = " + SettingsUtils.getScreenOffRemindStartTime(context, display)
                    + "-" + SettingsUtils.getScreenOffRemindEndTime(context, display));
        }
        System.out.println("show mode mapped = " + SettingsUtils.isShowModeMapped(context)
                + ", notification wake = " + SettingsUtils.getNotificationWakeNightpearl(context)
                + ", default style state = " + PrefsUtils.getDefaultStyleState(context)
                + ", background version = " + PrefsUtils.getBackgroundVersion(context));

        // Other system apps read and change the AOD settings through the two providers.
        ContentResolver resolver = context.getContentResolver();
        Uri style = Uri.parse("content://com.vivo.nightpearl.cp.sp/style");
        Uri safe = Uri.parse("content://com.vivo.nightpearl.safe_cp.sp");
        System.out.println("== providers");
        System.out.println("cp.sp style = " + resolver.query(style, null, null, null, null).getExtras().getInt("style"));
        ContentValues values = new ContentValues();
        values.put("style", 2);
        System.out.println("cp.sp update style=2 -> " + resolver.update(style, values, null, null)
                + ", style = " + resolver.query(style, null, null, null, null).getExtras().getInt("style"));
        System.out.println("safe_cp.sp get_current_aod_data = "
                + resolver.call(safe, "get_current_aod_data", null, null).getString("aod_data"));
    }
}
