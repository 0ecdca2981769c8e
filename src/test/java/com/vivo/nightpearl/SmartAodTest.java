/*
 * Checks that the app's content provider filters style changes by a system property. With the
 * smart-AOD property at 1, one style id is refused and another is accepted and then reported back
 * as current. With it at 0, the refused id is accepted too.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** While smart AOD drives the screen-off display, only its own styles may be applied. */
@RunWith(RobolectricTestRunner.class)
public class SmartAodTest {
    private static final Uri SAFE = Uri.parse("content://com.vivo.nightpearl.safe_cp.sp");

    /**
     * Wraps the id in a JSON object with only an id field, for example {"id":402}, and calls the
     * provider's set_nightpearl_style method. The boolean "result" of the returned Bundle is the
     * answer.
     */
    private boolean apply(int style) {
        Bundle extras = new Bundle();
        extras.putString("aod_data", "{\"id\":" + style + "}");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .call(SAFE, "set_nightpearl_style", null, extras).getBoolean("result");
    }

    @Test
    public void smartAodAcceptsOnlyItsOwnStyles() {
        ShadowSystemProperties.override("persist.vivo.phone.smart_aod", "1");
        assertFalse(apply(309));
        assertTrue(apply(402));
        // Reading the current AOD data back shows the accepted style was stored, not only
        // acknowledged.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver()
                .call(SAFE, "get_current_aod_data", null, null).getString("aod_data").contains("\"id\":402"));

        // The property is changed within the same test, so the earlier refusal of 309 can only
        // come from the property's value.
        ShadowSystemProperties.override("persist.vivo.phone.smart_aod", "0");
        assertTrue(apply(309));
    }
}
