/*
 * Runs under a custom application whose onCreate sets a two-screen model property and stores show
 * mode 1 before the app starts. The test opens the two-screen settings activity, lays out its
 * preference list and finds the large screen switch row by identity in the adapter. It clicks that
 * row and expects the AOD flag read for argument 0 to flip. It then opens the clock style list for
 * display 0 directly and expects more than nine styles in its RecyclerView.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.FreshDevice;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** On the two-screen model the two-screen settings open; the large screen switch turns its AOD on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoubleScreenSettingsTest.TwoScreenDevice.class)
public class DoubleScreenSettingsTest {

    /** The two-screen model (PD1821) whose show modes were stored for both displays. */
    public static class TwoScreenDevice extends FreshDevice {
        /**
         * Everything here is set before super.onCreate, so the model property and both stored show
         * modes (mode 1 under arguments 0 and 4096) are already in place while the base class's
         * onCreate runs.
         */
        @Override
        public void onCreate() {
            SystemProperties.set("ro.vivo.product.model", "PD1821");
            SettingsUtils.setShowMode(this, 1, 0);
            SettingsUtils.setShowMode(this, 1, 4096);
            super.onCreate();
        }
    }

    @Test
    public void largeScreenSwitchTurnsTheLargeScreenAodOnAndTheClockListOpens() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoubleScreenNightPearlSettings.class);
        DoubleScreenNightPearlSettings activity = Robolectric
                .buildActivity(DoubleScreenNightPearlSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        // A ListView has no child views until it is measured and laid out. The tall 4000-pixel
        // height leaves room for the rows, so getChildAt(position) below can return the switch
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        Preference largeSwitch = activity.findPreference("large_screen_off_remind");
        int position = 0;
        // Finds the row by reference rather than by a fixed index, so preferences added above the
        // switch or hidden from the list don't break the test.
        while (list.getAdapter().getItem(position) != largeSwitch) {
            position++;
        }
        // Reading the current flag makes the test expect a toggle rather than a fixed value: with
        // before = 0 the assert wants 1, and with before = 1 it wants 0.
        int before = SettingsUtils.getScreenOffRemind(activity, 0);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        assertEquals(1 - before, SettingsUtils.getScreenOffRemind(activity, 0));

        // The clock list is started directly with a displayId extra of 0 rather than through a
        // click, so only the contents of its adapter are checked.
        Intent listIntent = new Intent(activity, CLockStyleList.class).putExtra("displayId", 0);
        CLockStyleList styles = Robolectric.buildActivity(CLockStyleList.class, listIntent).setup().get();
        RecyclerView rows = styles.findViewById(R.id.clock_style_recycler_view);
        assertTrue(rows.getAdapter().getItemCount() > 9);
    }
}
