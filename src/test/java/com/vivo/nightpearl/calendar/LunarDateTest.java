/*
 * Checks the calendar SDK's solar-to-lunar and Thai conversions and its first day of the week. It
 * also checks that CalendarUtils turns them into the lunar text and the grid's first week name.
 * Both singletons are cleared before each test, so they are recreated on that test's application.
 */
package com.vivo.nightpearl.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.evmerel.calendar.sdk.CalendarSdk;
import com.evmerel.calendar.sdk.CalendarSdkProvider;
import com.evmerel.calendar.sdk.SolarDate;
import com.evmerel.calendar.sdk.models.LunarDateInfo;
import com.vivo.nightpearl.utils.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

/** Lunar and Thai dates and the first day of the week from the embedded calendar SDK. */
@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK and CalendarUtils keep the first app context for the process; each test has a new app. */
    @Before
    public void forgetEarlierTestsApp() throws Exception {
        // Sets both static singleton fields to null by reflection; the next getInstance builds
        // each one again on the current context.
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{
                CalendarSdkProvider.class.getDeclaredField("instance"), CalendarUtils.class.getDeclaredField("sInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static SolarDate day(int year, int month, int dayOfMonth) {
        SolarDate date = new SolarDate("Asia/Shanghai");
        // Noon in Shanghai time keeps the instant well inside that calendar day; the month
        // argument is 1-based and is converted to Calendar's 0-based month.
        Calendar c = Calendar.getInstance(date.getTimeZone());
        c.set(year, month - 1, dayOfMonth, 12, 0, 0);
        date.setTimeMillis(c.getTimeInMillis());
        return date;
    }

    private static String text(LunarDateInfo d) {
        return d.getYear() + "-" + d.getMonth() + "-" + d.getDay() + " leap=" + d.getLeapMonth();
    }

    @Test
    public void solarDatesBecomeLunarDatesAndTheViewsLunarText() {
        CalendarSdk sdk = CalendarSdkProvider.getInstance(context);
        LunarDateInfo newYear = sdk.solarToLunar(day(2024, 2, 10));
        assertEquals("2024-1-1 leap=0", text(newYear));
        // 2023 has a leap 2nd month (from 2023-03-22), so 2023-04-20 is the 1st of the 3rd month.
        assertEquals("2023-3-1 leap=2", text(sdk.solarToLunar(day(2023, 4, 20))));
        // A date before the SDK's table yields null, the case that getLunarDate turns into an
        // empty string.
        assertNull(sdk.solarToLunar(day(1850, 6, 1)));

        // Sets a Chinese default locale so that isLunarAvailable reports true.
        Locale.setDefault(Locale.CHINA);
        assertTrue(CalendarUtils.getInstance().isLunarAvailable());
        String text = CalendarUtils.getInstance().getLunarDate();
        // Expects the lunar prefix, a month name ending in the month character, then a
        // two-character day name.
        assertTrue(text, text.matches("农历\\S+月\\S{2}"));
    }

    @Test
    public void thaiDateAndFirstDayOfWeek() {
        CalendarSdk sdk = CalendarSdkProvider.getInstance(context);
        // The Buddhist year is 2024 + 543 = 2567, with month 0 for January and day 15.
        assertArrayEquals(new int[]{2567, 0, 15}, sdk.getThaiDate(day(2024, 1, 15)));
        Settings.System.putInt(context.getContentResolver(), "calendar_first_day_of_week", Calendar.MONDAY);
        assertEquals(Calendar.MONDAY, sdk.getFirstDayOfWeek());
        // The grid's first item is the first week name; with Monday stored, (2 - 1 + 0) % 7 + 1 =
        // 2.
        assertEquals(Calendar.MONDAY, CalendarUtils.getInstance().getMonthDataList().get(0).getDayOfWeek());
    }
}
