/*
 * Queries the search-indexables provider's raw path and flattens each row into title|rank|intent
 * action for an exact list compare. The second test swaps the model field of the shared
 * DeviceUtils instance to get an extra entry, and restores it afterwards.
 */
package com.vivo.nightpearl.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import com.vivo.nightpearl.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Settings app reads the AOD search entries from the indexables provider. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchTest {
    private static final String BASE = "content://com.vivo.nightpearl.search.indexables/";

    /**
     * Rows are read in cursor order, so comparing lists also checks order. Column indices come
     * from SearchIndexablesContract, and the cursor is closed by try-with-resources.
     */
    private List<String> rawTitles() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(BASE + SearchIndexablesContract.INDEXABLES_RAW_PATH), null, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE) + "|"
                        + c.getInt(SearchIndexablesContract.COLUMN_INDEX_RAW_RANK) + "|"
                        + c.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION));
            }
        }
        return titles;
    }

    @Test
    public void settingsScreenIsFoundBySearch() {
        assertEquals(List.of("Always-on display|-2505|vivo.intent.action.nightpearl.settings"), rawTitles());
    }

    @Test
    public void twoScreenModelAlsoListsTheTwoScreenEntry() {
        DeviceUtils device = DeviceUtils.getInstance();
        String model = device.mModel;
        // The field is written directly on the singleton. The finally block restores the old value
        // even when the assert fails, so later tests see the real model.
        device.mModel = "PD1820";
        try {
            assertEquals(List.of("Always-on display on both screens|-2350|vivo.intent.action.nightpearl.settings",
                    "Always-on display|-2505|vivo.intent.action.nightpearl.settings"), rawTitles());
        } finally {
            device.mModel = model;
        }
    }
}
