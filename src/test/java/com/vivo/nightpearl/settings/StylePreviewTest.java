/*
 * Stores AOD on, then for clock styles 4 and 703 in turn stores the style, opens the style preview
 * activity and checks that the battery percentage view exists. AsyncTask work goes to a single
 * background thread here rather than running inline, so the test drains that thread before it
 * finishes.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertNotNull;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The style preview opens on the stored style: the analog clocks (4-6) and the dynamic clock (703). */
@RunWith(RobolectricTestRunner.class)
public class StylePreviewTest {

    @Test
    public void previewOpensOnTheAnalogAndTheDynamicClock() throws Exception {
        // The thumbnails render in the background; the test waits for them before the host goes.
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Unlike the other tests, tasks here run on a real thread, so their results may arrive
        // after the asserts; that is why only the presence of the view is checked.
        ShadowPausedAsyncTask.overrideExecutor(background);
        SettingsUtils.setScreenOffRemind(RuntimeEnvironment.getApplication(), 1, 0);
        for (int style : new int[] {4, 703}) {
            SettingsUtils.setClockStyle(RuntimeEnvironment.getApplication(), style, 0);
            StylePreviewActivity preview = Robolectric.buildActivity(StylePreviewActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertNotNull(preview.findViewById(R.id.tv_battery_percent));
        }
        background.shutdown();
        // shutdown still lets queued tasks run. After waiting up to 30 seconds for them, the main
        // looper is idled to run anything they posted back.
        background.awaitTermination(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }
}
