package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.VivoDisplayStateManager;
import android.view.WindowManager;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.framework.touchscreen.TouchScreenManager;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** J3, J12: commands and broadcasts the running AOD service answers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private NightPearlShowService startService() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setSystemService("vivo_display_state", new VivoDisplayStateManager());
        Intent intent = new Intent().setClassName(context, NightPearlShowService.class.getName());
        return Robolectric.buildService(NightPearlShowService.class, intent).create().get();
    }

    private boolean screenOnLoggedDebug() {
        ShadowLog.clear();
        context.sendBroadcast(new Intent("android.intent.action.SCREEN_ON"));
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag("DeviceUtils").stream()
                .anyMatch(log -> log.msg.startsWith("setDynamicClockShowAnimation = true"));
    }

    @Test
    public void logSwitchBroadcastTurnsDebugLogsOnAndOff() {
        startService();
        assertFalse(screenOnLoggedDebug());

        context.sendBroadcast(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "on"));
        ShadowLooper.idleMainLooper();
        assertTrue(screenOnLoggedDebug());

        context.sendBroadcast(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "off"));
        ShadowLooper.idleMainLooper();
        assertFalse(screenOnLoggedDebug());
    }

    @Test
    public void viewCommandReachesTheShownClockWithoutATouchPanel() throws Exception {
        NightPearlShowService service = startService();
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        INightPearlInterface.Stub.asInterface(service.onBind(new Intent())).addView(0, request);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews().size());

        // msg 5: the shown clock syncs its touch point; this panel has no clock touch, so no zone is set.
        service.onStartCommand(new Intent().putExtra("msg", 5), 0, 1);
        ShadowLooper.idleMainLooper();
        assertNull(TouchScreenManager.getInstance().getClockZone());
    }
}
