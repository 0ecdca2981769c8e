/*
 * Opens the style list with a jump-from extra of 1, lays out its type list, clicks the first style
 * cell and reads the intent that the click started. That intent must name the style settings
 * activity and carry a style_id that differs from the current style. The style settings activity
 * is then built from that intent, and clicking its apply button must make that id the current
 * style for argument 0.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen opens the style list; a style there opens its settings, whose apply button applies it. */
@RunWith(RobolectricTestRunner.class)
public class StyleListSettingsTest {

    /**
     * Depth-first search that returns the parent of the first view with id iv_style, or null when
     * the subtree holds none. The parent, not the image itself, is what the test clicks.
     */
    private static View firstStyle(View view) {
        if (view.getId() == R.id.iv_style) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstStyle(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void applyingAStyleFromTheStyleListMakesItTheCurrentStyle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleListActivity.class);
        intent.putExtra("jump_style_list_from", 1);
        StyleListActivity list = Robolectric.buildActivity(StyleListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View types = list.findViewById(R.id.rv_type_list);
        // Measuring and laying out the list makes it create the child views the search walks;
        // before this it has none.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 2400);
        // If no style cell was laid out, firstStyle returns null and this call throws, failing the
        // test.
        firstStyle(types).performClick();
        Intent settingsIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(StyleSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        int styleId = settingsIntent.getIntExtra("style_id", -1);
        // Shows that the apply step is what changes the style; if the clicked style were already
        // current, the final assert would pass trivially.
        assertNotEquals(SettingsUtils.getScreenOffRemindStyle(list, 0), styleId);

        // Built from the captured intent, so the settings activity sees the same style_id.
        StyleSettingsActivity settings = Robolectric.buildActivity(StyleSettingsActivity.class, settingsIntent)
                .setup().get();
        settings.findViewById(R.id.tv_settings_apply).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(styleId, SettingsUtils.getScreenOffRemindStyle(settings, 0));
    }
}
