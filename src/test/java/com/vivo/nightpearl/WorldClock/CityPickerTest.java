/*
 * Tests SearchListActivity. pick types a query, lays out the list so it has rows, clicks the first
 * row, and returns the result intent after checking that the activity finished with result code
 * 20190528. The cases cover the default search, the city-database search chosen when the
 * converted-state pref is 1, and a database file left at schema version 20.
 */
package com.vivo.nightpearl.WorldClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The city picker filters cities by the typed text and hands the picked one back. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private Intent pick(String query) {
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        WorldClockSearchView search = activity.findViewById(R.id.wcsv_search_view);
        search.setQuery(query, false);
        // The filtered results are posted to the main looper; idling runs that work before the
        // list is read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        // A ListView creates child rows only during layout, so it is measured and laid out at a
        // fixed 1080x2400 before getChildAt(0) is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        assertTrue(list.getChildCount() > 0);
        // Passes the row's view, position and id, as a real tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(activity.isFinishing());
        assertEquals(20190528, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void typedCityIsFoundAndReturnedToTheCaller() {
        Intent result = pick("Paris");
        assertEquals("Europe/Paris", result.getStringExtra("timezone"));
        assertNotNull(result.getStringExtra("city_id"));

        // A fresh activity is used, so the no-match case does not depend on the earlier query's
        // state.
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ((WorldClockSearchView) activity.findViewById(R.id.wcsv_search_view)).setQuery("zzqx", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_match_city).getVisibility());
        assertEquals(View.GONE, activity.getListView().getVisibility());
    }

    @Test
    public void withoutConvertedCityIdsTheCityDatabaseIsSearched() {
        // With the converted state set to 1, the result comes from the city database, whose
        // ordername values start with City_.
        PrefsUtils.setCityIdConvertedState(RuntimeEnvironment.getApplication(), 1);
        Intent result = pick("Tokyo");
        assertEquals("Asia/Tokyo", result.getStringExtra("timezone"));
        assertTrue(result.getStringExtra("ordername").startsWith("City_"));
    }

    /** A city database that a newer app version left at a higher schema version is rebuilt and searched. */
    @Test
    public void cityDatabaseOfANewerAppVersionIsRebuiltAndSearched() {
        Context app = RuntimeEnvironment.getApplication();
        // The file is created and closed before the activity starts, so the app meets version 20
        // on its first open.
        SQLiteDatabase newer = app.openOrCreateDatabase("citylist_store.db", Context.MODE_PRIVATE, null);
        newer.setVersion(20);
        newer.close();

        PrefsUtils.setCityIdConvertedState(app, 1);
        Intent result = pick("Tokyo");
        assertEquals("Asia/Tokyo", result.getStringExtra("timezone"));
        assertTrue(result.getStringExtra("ordername").startsWith("City_"));
    }
}
