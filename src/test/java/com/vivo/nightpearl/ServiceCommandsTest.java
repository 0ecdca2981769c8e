/*
 * Starts NightPearlShowService through Robolectric and checks what it does on broadcasts and on
 * onStartCommand intents. Debug logging is seen indirectly, because a SCREEN_ON broadcast makes
 * DeviceUtils log a given line only while debug logs are on. The weather test registers a stub
 * weather provider and shows a weather clock. It waits for the clock's background read on
 * ThreadPoolManager's pool to post its result, then replays the refresh alarm's saved intent into
 * the service. The pool and the weather cache are static, so that test drains and clears them
 * first.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.display.VivoDisplayStateManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.framework.touchscreen.TouchScreenManager;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.BaseWeatherClockView;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import common.ThreadPoolManager;
import e2.WeatherCodeMapper;

/** Commands and broadcasts the running AOD service answers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private NightPearlShowService startService() {
        // Registered before create, so the service finds a display state service by that name.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setSystemService("vivo_display_state", new VivoDisplayStateManager());
        Intent intent = new Intent().setClassName(context, NightPearlShowService.class.getName());
        // Only create() runs; the tests call onBind and onStartCommand by hand.
        return Robolectric.buildService(NightPearlShowService.class, intent).create().get();
    }

    private boolean screenOnLoggedDebug() {
        // Clears the log, so only lines from this broadcast count.
        ShadowLog.clear();
        context.sendBroadcast(new Intent("android.intent.action.SCREEN_ON"));
        ShadowLooper.idleMainLooper();
        // Matches the prefix only, since the logged line goes on after it.
        return ShadowLog.getLogsForTag("DeviceUtils").stream()
                .anyMatch(log -> log.msg.startsWith("setDynamicClockShowAnimation = true"));
    }

    @Test
    public void logSwitchBroadcastTurnsDebugLogsOnAndOff() {
        startService();
        assertFalse(screenOnLoggedDebug());

        // adblog_status "on" switches debug logs on; idling lets the service's receiver run before
        // the next check.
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
        // The module id is whatever style is stored, so the request shows the current clock.
        request.moduleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        INightPearlInterface.Stub.asInterface(service.onBind(new Intent())).addView(0, request);
        // Two seconds on the looper run the delayed show steps, so exactly one view is in the
        // window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews().size());

        // msg 5: the shown clock syncs its touch point; this panel has no clock touch, so no zone is set.
        service.onStartCommand(new Intent().putExtra("msg", 5), 0, 1);
        ShadowLooper.idleMainLooper();
        assertNull(TouchScreenManager.getInstance().getClockZone());
    }

    @Test
    public void weatherClockRefreshAlarmAsksTheWeatherAppForItsCityAndEndsTheRequest() throws Exception {
        ProviderInfo weatherApp = new ProviderInfo();
        weatherApp.authority = "com.vivo.weather.provider";
        weatherApp.packageName = "com.vivo.weather";
        weatherApp.name = WeatherApp.class.getName();
        // The provider is created with its info, so it carries the authority, and is registered
        // with the package manager so the resolver finds it by that authority.
        Robolectric.buildContentProvider(WeatherApp.class).create(weatherApp);
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateProvider(weatherApp);
        // Robolectric keeps the process between tests: the weather reads of earlier tests end, and the
        // weather they cached goes, as when the weather app announces its data.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getInstance().getExecutor();
        // Waiting first stops a read from an earlier test from posting into this one after the
        // cache is cleared.
        awaitIdle(pool);
        WeatherCodeMapper.clearCache();
        SettingsUtils.setClockStyle(context, 328, 0);
        NightPearlShowService service = startService();
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = 328;
        INightPearlInterface.Stub.asInterface(service.onBind(new Intent())).addView(0, request);
        ShadowLooper.idleMainLooper();
        // The weather clock reads the weather on the app's pool and hands the result to the main thread;
        // weather two hours old sets its refresh alarm.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window's first view is a container; its first child carries the weather clock as its
        // tag, from which weatherTask is read below.
        View clock = ((ViewGroup) ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews().get(0)).getChildAt(0);
        Field weatherTask = BaseWeatherClockView.class.getDeclaredField("weatherTask");
        weatherTask.setAccessible(true);
        ((Future<?>) weatherTask.get(clock.getTag())).get();
        // The read's work on the pool must finish and the main looper must run its post before the
        // refresh alarm exists.
        awaitIdle(pool);
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The refresh alarm is the next one scheduled; the saved intent of its PendingIntent is
        // what the alarm would deliver.
        Intent refresh = Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Drops the queries of the first read, leaving only those the refresh makes.
        WeatherApp.queries.clear();

        service.onStartCommand(refresh, 0, 2);
        // The refresh's first query asks liveweather with area id 101, the city the stub provider
        // gives.
        assertEquals("liveweather 101", WeatherApp.queries.get(0));
        // The requesting flag is off once the refresh has run.
        assertFalse(WeatherCodeMapper.isRequesting());
    }

    /** Waits until the pool runs no task (a task posts its result to the main thread before it ends) and has none queued. */
    private static void awaitIdle(ThreadPoolExecutor pool) throws InterruptedException {
        // Polls every millisecond with no time limit, so a task that never ends keeps the test
        // waiting.
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(1);
        }
    }

    /** The weather app: its located city and that city's weather, two hours old. */
    public static class WeatherApp extends SettingsProvidersTest.WeatherApp {
        /**
         * Static so the test can read what the provider instance recorded; it outlives a test,
         * hence the clear above.
         */
        static final List<String> queries = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Records the last path segment and the first selection arg: a query on liveweather
            // with args {"101"} gives "liveweather 101", and no args gives a trailing space.
            queries.add(uri.getLastPathSegment() + " " + (args == null ? "" : args[0]));
            String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis() - 2 * 3600000L));
            MatrixCursor cursor = new MatrixCursor(new String[] {"city", "area_id", "local", "condition", "icon", "temp",
                    "updatetime"});
            // Uses the same city and area id as the parent provider, so both tests' lookups agree.
            cursor.addRow(new Object[] {"Paris", "101", "local", "07", "07", "17", updated});
            return cursor;
        }
    }
}
