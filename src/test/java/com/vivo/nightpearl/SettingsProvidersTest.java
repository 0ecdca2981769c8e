/*
 * Uses the app's two content providers through the application's ContentResolver, as another app
 * would. The cp.sp provider is addressed by path and answers in the returned Cursor's extras
 * Bundle. It takes values through update, which returns 0 on acceptance and -1 on refusal. The
 * safe_cp.sp provider is driven by call with a method name and a Bundle holding JSON. Each change
 * is read back through the same provider, so it is checked from outside the app.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The two settings providers as other system apps use them, and the trial clock's end. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProvidersTest {
    /**
     * Paths are appended directly after the trailing slash.
     */
    private static final String CP = "content://com.vivo.nightpearl.cp.sp/";
    private static final Uri SAFE = Uri.parse("content://com.vivo.nightpearl.safe_cp.sp");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Bundle query(String path, String selection, String... args) {
        // Empty varargs become null selection args rather than an empty array.
        Cursor cursor = resolver.query(Uri.parse(CP + path), null, selection, args.length == 0 ? null : args, null);
        // Answers come only as extras, so no cursor rows are read.
        return cursor.getExtras();
    }

    private int update(String path, String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // There is no selection; the single key and value form the whole request.
        return resolver.update(Uri.parse(CP + path), values, null, null);
    }

    @Test
    public void styleIsReadAndChangedThroughTheProvider() {
        // 0 means the new style was accepted.
        assertEquals(0, update("style", "style", 2));
        assertEquals(2, query("style", null).getInt("style"));
        // A bad value or an unknown path is refused and changes nothing.
        assertEquals(-1, update("style", "style", -3));
        assertEquals(-1, update("no_such_path", "style", 5));
        // An unknown path answers with empty extras.
        assertTrue(query("no_such_path", null).isEmpty());
        assertEquals(2, query("style", null).getInt("style"));
    }

    @Test
    public void homeCityAndDoubleClockAnswerFromTheWeatherAppsCity() {
        // Registers the stub weather app under the authority the provider asks for the located
        // city.
        Robolectric.setupContentProvider(WeatherApp.class, "com.vivo.weather.provider");
        // Automatic time and time zone are on, and the JVM zone is Europe/Paris, the same zone the
        // stub weather app gives for its city.
        Settings.Global.putInt(resolver, "auto_time", 1);
        Settings.Global.putInt(resolver, "auto_time_zone", 1);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        // A home activity is registered for the HOME intent while the double clock state is asked.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.evmerel.launcher2";
        launcher.activityInfo.name = "Launcher";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        update("style", "style", 7);
        update("aod_switch", "aod_switch", 1);

        // The answer is true both with style 7 given as a selection arg and with no arg while
        // style 7 is stored.
        assertTrue(query("double_clock_state", null, "7").getBoolean("double_clock_state"));
        assertTrue(query("double_clock_state", null).getBoolean("double_clock_state"));
        Bundle home = query("get_home_city", null);
        // Each key is the path name followed by the field name, so "get_home_city" plus "city";
        // areaId carries the zone id, not the stub's area_id 101.
        assertEquals("Paris", home.getString("get_home_citycity"));
        assertEquals("Europe/Paris", home.getString("get_home_cityareaId"));
    }

    @Test
    public void endOfATrialClockTellsListenersAndPutsTheDefaultBack() {
        update("style", "style", 1005);
        List<Integer> ended = new ArrayList<>();
        // peekInstance returns the controller the app's start created; the listener records each
        // ended clock id.
        ClockController.peekInstance().addListener(ended::add);

        // The trial's end is reported by update on its own path, with the ended clock id under
        // tryuse_clockid.
        assertEquals(0, update("clock_tryuse_end_notify", "tryuse_clockid", 1005));
        // Listeners are told on the main looper, so it is idled before the check.
        ShadowLooper.idleMainLooper();

        assertEquals(1, ended.size());
        assertEquals(1005, (int) ended.get(0));
        // After trial style 1005 ends, the style falls back to 7.
        assertEquals(7, query("style", null).getInt("style"));
    }

    @Test
    public void safeProviderAppliesAndReportsTheAodData() {
        Bundle style = new Bundle();
        // aod_data is JSON carrying the style id under "id".
        style.putString("aod_data", "{\"id\":309}");
        assertTrue(resolver.call(SAFE, "set_nightpearl_style", null, style).getBoolean("result"));
        assertEquals(309, query("style", null).getInt("style"));
        // The current data comes back as JSON holding the id just set.
        assertTrue(resolver.call(SAFE, "get_current_aod_data", null, null).getString("aod_data").contains("\"id\":309"));

        // An online style that is not installed is refused.
        Bundle online = new Bundle();
        online.putString("aod_data", "{\"id\":1234}");
        // The result is false, and the stored style stays 309.
        assertFalse(resolver.call(SAFE, "set_nightpearl_style", null, online).getBoolean("result"));
        assertEquals(309, query("style", null).getInt("style"));
    }

    /** The weather app's city provider, as the weather app answers it on a device. */
    public static class WeatherApp extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers one row for the located city whatever is asked; its timezone is what
            // get_home_city returns as areaId.
            MatrixCursor cursor = new MatrixCursor(new String[] {"city", "area_id", "local", "orderid", "timezone"});
            cursor.addRow(new Object[] {"Paris", "101", "local", 1, "Europe/Paris"});
            return cursor;
        }

        /**
         * Only query is used; the other operations return null or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
