/*
 * Drives the desk calendar settings screen through Robolectric. It first stores AOD on, the
 * external display flag and show mode 0, then launches the activity with a jump-from extra. It
 * finds the show-time list preference in the fragment hosted in settings_container, opens that
 * preference's dialog and taps the third row. The stored show time must change from a value other
 * than 10 to exactly 10, so both the row-to-value mapping and the write-back through SettingsUtils
 * are covered.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The settings open the desk calendar screen with its source extra; choosing 10 in the show-time dialog stores it. */
@RunWith(RobolectricTestRunner.class)
public class DeskCalendarShowTimeTest {

    @Test
    public void choosingTenInTheShowTimeDialogSetsTheShowTime() {
        // AsyncTask work then runs inline on the calling thread, so anything the screen loads that
        // way is done before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AOD and desk calendar on; the show time belongs to the long-time show mode (0).
        SettingsUtils.setScreenOffRemind(RuntimeEnvironment.getApplication(), 1, 0);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "smart_external_screen_display", 1);
        SettingsUtils.setShowMode(RuntimeEnvironment.getApplication(), 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeskCalendarActivity.class)
                .putExtra("desk_calendar_jump_from", "night_pearl");
        DeskCalendarActivity activity = Robolectric.buildActivity(DeskCalendarActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        ListPreference showMode = fragment.findPreference("desk_calendar_show_time");
        // Ties row index 2 to the entry value "10": if the entry array is reordered, this assert
        // fails before the tap can pick some other value.
        assertEquals("10", showMode.getEntryValues()[2].toString());
        // Keeps the final assert from passing without effect: if the stored show time already were
        // 10, the test would pass even if the click stored nothing.
        assertNotEquals(10, SettingsUtils.getDeskCalendarShowTime(activity));

        showMode.performClick();
        ShadowLooper.idleMainLooper();
        // The preference dialog is added to the parent fragment manager, and the last fragment
        // there is taken to be the one just shown.
        DialogFragment dialogFragment = (DialogFragment) fragment.getParentFragmentManager()
                .getFragments().get(fragment.getParentFragmentManager().getFragments().size() - 1);
        ListView rows = ((AlertDialog) dialogFragment.getDialog()).getListView();
        // getView builds a fresh row view, and performItemClick fires the list's item click
        // listener for position 2, the same path a tap on that row takes.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, rows.getItemIdAtPosition(2));
        // Runs whatever the click posted to the main looper before the stored value is read back.
        ShadowLooper.idleMainLooper();
        assertEquals(10, SettingsUtils.getDeskCalendarShowTime(activity));
        
    }
}
