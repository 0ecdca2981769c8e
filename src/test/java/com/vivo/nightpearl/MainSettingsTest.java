/*
 * Drives the main settings screen the way the system and a user reach it. The activity is resolved
 * from the settings action through the package manager and built with Robolectric. It is laid out
 * at a fixed 1080 x 2400 px so the ListView creates its rows, and preferences are clicked by their
 * list position. Settings are read back through SettingsUtils for user 0. PrefsUtils sets the
 * digital mode that the preview reads.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.app.BBKTimePickerDialog;
import com.vivo.nightpearl.settings.NightPearlSettings;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The system opens the main settings screen by its action; the AOD switch and start time change the settings. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    @Test
    public void aodSwitchOfTheMainScreenTurnsTheAodOnAndOff() throws Exception {
        // Tasks the screen starts run inline, so the settings they load are in place after setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent("vivo.intent.action.nightpearl.settings");
        // get(0) fails the test if no activity in the manifest takes the action.
        String screen = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(NightPearlSettings.class.getName(), screen);
        intent.setClassName(RuntimeEnvironment.getApplication(), screen);
        PreferenceActivity activity = (PreferenceActivity) Robolectric
                .buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        // A ListView creates child rows only once it is measured and laid out; without this,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        Preference aodSwitch = activity.findPreference("screen_off_remind");
        int position = 0;
        // Finds the switch's adapter position by identity. A preference that is absent ends in an
        // index exception. getChildAt(position) matches only because the unscrolled list's first
        // visible row is 0.
        while (list.getAdapter().getItem(position) != aodSwitch) {
            position++;
        }

        assertEquals(0, SettingsUtils.getScreenOffRemind(activity, 0));
        // Each click on the row flips the switch, 0 to 1 and then back to 0; idling lets the
        // change reach the settings before it is read.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        assertEquals(1, SettingsUtils.getScreenOffRemind(activity, 0));
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        assertEquals(0, SettingsUtils.getScreenOffRemind(activity, 0));
    }

    @Test
    public void pickedStartTimeIsStored() {
        SettingsUtils.setScreenOffRemind(RuntimeEnvironment.getApplication(), 1, 0);
        NightPearlSettings activity = Robolectric.buildActivity(NightPearlSettings.class).setup().get();
        // Calls the click handler directly rather than through the list; it opens the time picker.
        activity.onPreferenceClick(activity.findPreference("screen_off_remind_start_time"));
        // The latest dialog is the one just shown; the cast fails if a dialog of another type
        // opens.
        BBKTimePickerDialog dialog = (BBKTimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getTimePicker().setHour(22);
        dialog.getTimePicker().setMinute(15);
        // The positive button commits the picked time, stored as zero-padded hour:minute, so 22
        // and 15 give "22:15".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("22:15", SettingsUtils.getScreenOffRemindStartTime(activity, 0));
    }

    /** The preview of the main screen shows the clock of the stored style and digital mode. */
    @Test
    public void previewShowsTheClockOfTheStoredStyleAndDigitalMode() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each row gives a style id, a digital mode and a view that must show for that pair: style
        // 4 in mode 1 shows the hour hand, and style 309 in mode 2 shows the first hour digit.
        int[][] setups = {{4, 1, R.id.iv_hour_hand}, {309, 2, R.id.tv_time_hour_first_num}};
        for (int[] setup : setups) {
            SettingsUtils.setClockStyle(RuntimeEnvironment.getApplication(), setup[0], 0);
            // The digital mode is kept per style and keyed by the style id in setup[0].
            PrefsUtils.setDigital(RuntimeEnvironment.getApplication(), setup[0], setup[1]);
            NightPearlSettings activity = Robolectric.buildActivity(NightPearlSettings.class).setup().get();
            ShadowLooper.idleMainLooper();
            ListView list = activity.getListView();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2400);
            // The preview is a row of the list, so it is searched for in the laid-out list.
            View clock = list.findViewById(R.id.nightpearl_settings_time_container);
            assertNotNull("style " + setup[0], clock);
            View part = clock.findViewById(setup[2]);
            assertNotNull("style " + setup[0] + " mode " + setup[1], part);
            assertTrue("style " + setup[0], part.isShown());
            if (part instanceof TextView) {
                // The digit view holds a single digit, so one \d must match its whole text.
                assertTrue(((TextView) part).getText().toString().matches("\\d"));
            }
        }
    }
}
