/*
 * Robolectric tests of the settings activity on a device whose properties and stored settings are
 * prepared by a custom application. One test opens the show-mode list dialog once per offered row.
 * It checks that each choice reaches both the stored setting and the preference. The other test
 * clicks the notification row and checks which activity was started.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemProperties;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.vivo.nightpearl.FreshDevice;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The newer settings screen hosts its fragment; each mode the show-mode dialog offers is stored; its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewSettingsShowModeTest.ClickAndMoveDevice.class)
public class NewSettingsShowModeTest {

    /** A device offering the click and move show modes, its AOD on in the always show mode. */
    public static class ClickAndMoveDevice extends FreshDevice {
        @Override
        public void onCreate() {
            // Properties and settings are written before super.onCreate, so the app starts with
            // them in place.
            SystemProperties.set("persist.vivo.feature.vivo.software.nightpearl", "1");
            SystemProperties.set("persist.vivo.feature.vivo.software.nightpearl.nightpearl_show_mode_support", "5");
            SettingsUtils.setScreenOffRemind(this, 1, 0);
            SettingsUtils.setShowMode(this, 2, 0);
            super.onCreate();
        }
    }

    @Test
    public void eachOfferedShowModeIsStored() {
        // Runs async tasks inline, so background work started by the screen completes before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NightPearlSettingsActivity.class);
        NightPearlSettingsActivity activity = Robolectric.buildActivity(NightPearlSettingsActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        ListPreference showMode = fragment.findPreference("screen_off_remind_show_mode");
        // Each pass reopens the dialog, since choosing a row closes it; walking from the last row
        // down to 0 reaches every offered value.
        for (int row = showMode.getEntryValues().length - 1; row >= 0; row--) {
            showMode.performClick();
            ShadowLooper.idleMainLooper();
            // After the click, the dialog fragment is the last fragment in the parent fragment
            // manager.
            DialogFragment dialogFragment = (DialogFragment) fragment.getParentFragmentManager()
                    .getFragments().get(fragment.getParentFragmentManager().getFragments().size() - 1);
            ListView rows = ((AlertDialog) dialogFragment.getDialog()).getListView();
            // Passes the adapter's view, the position and the id as a real tap on that row would,
            // which fires the list's item click listener.
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getItemIdAtPosition(row));
            ShadowLooper.idleMainLooper();
            String value = showMode.getEntryValues()[row].toString();
            // The stored setting for display 0 and the preference's own value must both equal the
            // chosen entry.
            assertEquals(value, String.valueOf(SettingsUtils.getShowMode(activity, 0)));
            assertEquals(value, showMode.getValue());
        }
    }

    /** Without AOD touch (none on this host) the notification row shows and opens the notification choice. */
    @Test
    public void notificationRowOpensTheNotificationChoice() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NightPearlSettingsActivity activity = Robolectric.buildActivity(NightPearlSettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        fragment.findPreference("notification_choose").performClick();
        // getNextStartedActivity returns the intent the click started, and only its target class
        // is checked.
        assertEquals(NotificationChooseSettings.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
