/*
 * Checks crash handling, launch counting and usage tracking through the entry points the app's
 * start uses. NightCrashHandler.init installs the default uncaught-exception handler and hands
 * each crash on to the handler that was set before it. The crash tests therefore set that earlier
 * handler first. They then push a crash through Thread's default handler and read the counters
 * back from PrefsUtils and the reports from FFPMBuilder's record. Launch counting runs inside init
 * itself. Usage events go through CdcTracker to Tracker, whose record is cleared before the test.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.TraceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vivo.app.ffpm.FFPMBuilder;

/** Crash counter, fault reports and usage events, as the app's start wires them. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndUsageReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same yyyy-MM-dd form as the dates PrefsUtils stores, so the strings compare
     * directly.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void crashIsCountedReportedAndHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // This is the handler NightCrashHandler finds at init and passes crashes on to; the list
        // shows the crash got through exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        NightCrashHandler.getInstance().init(context);
        // Clears reports that earlier tests recorded, so get(0) below is this crash's report.
        FFPMBuilder.clearRecorded();

        RuntimeException crash = new RuntimeException("boom");
        // Calls whatever handler init installed, as the runtime would for an uncaught exception,
        // without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        // With no crash stored yet, this crash is the first of the day: the count is 1 and the
        // date is today.
        assertEquals(1, PrefsUtils.getLastCrashCount(context));
        assertEquals(today, PrefsUtils.getLastCrashTime(context));
        FFPMBuilder.Report report = FFPMBuilder.getRecorded().get(0);
        assertEquals(10046, report.moduleId);
        assertEquals("10046_4", report.subType);
        // The exData entry at index 1 carries the exception's text, so the message "boom" is found
        // in it.
        assertTrue(report.exData.get(1).contains("boom"));
    }

    @Test
    public void tenthCrashOfADayTurnsTheAodOffAndBackToTheDefaultStyle() {
        // A no-op earlier handler keeps the crash from going anywhere past the app's own handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
        NightCrashHandler.getInstance().init(context);
        SettingsUtils.setScreenOffRemind(context, 1, 0);
        SettingsUtils.setClockStyle(context, 310, 0);
        // Nine crashes are stored for today, so the crash below is the tenth (9 + 1 = 10). It
        // switches the AOD from 1 to 0, moves style 310 back to ClockConfig.defaultStyleId and
        // restarts the count at 0.
        PrefsUtils.setLastCrashTime(context, today);
        PrefsUtils.setLastCrashCount(context, 9);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());

        assertEquals(0, SettingsUtils.getScreenOffRemind(context, 0));
        assertEquals(ClockConfig.defaultStyleId, SettingsUtils.getScreenOffRemindStyle(context, 0));
        assertEquals(0, PrefsUtils.getLastCrashCount(context));
    }

    @Test
    public void twentiethLaunchOfADayWithTheAodOffDisablesTheChargingTemplate() {
        // With the AOD off and 19 launches stored for today, the init below is the 20th launch. It
        // writes 1 to screen_charge_indication in Settings.System and resets the start count to 0.
        SettingsUtils.setScreenOffRemind(context, 0, 0);
        PrefsUtils.setLastStartTime(context, today);
        PrefsUtils.setLastStartCount(context, 19);

        NightCrashHandler.getInstance().init(context);

        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "screen_charge_indication", 0));
        assertEquals(0, PrefsUtils.getLastStartCount(context));
    }

    @Test
    public void usageEventsReachTheTrackerOnlyWhenAgreed() {
        Tracker.clear();
        Map<String, String> params = new HashMap<>();
        params.put("from", "settings");

        // State 0 means not agreed, so the event is dropped before it reaches Tracker.
        PermissionUtils.setPermissionAgreeState(context, "network_permission_agree_state", 0);
        CdcTracker.getInstance().trackEvent("00001|074", params);
        assertTrue(Tracker.getTraceEvents().isEmpty());

        // Agreeing to the statement also switches the tracker on.
        PermissionUtils.setPermissionAgreeState(context, "network_permission_agree_state", 1);
        CdcTracker.getInstance().trackEvent("00001|074", params);
        List<TraceEvent> events = Tracker.getTraceEvents();
        assertEquals(1, events.size());
        // The params map reaches Tracker's event with its values unchanged.
        assertEquals("settings", events.get(0).getParams().get("from"));
    }
}
