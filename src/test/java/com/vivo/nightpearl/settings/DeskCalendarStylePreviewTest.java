package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The preview of the lively clock (desk calendar style 11) fades out once its frames have played. */
@RunWith(RobolectricTestRunner.class)
public class DeskCalendarStylePreviewTest {

    @Test
    public void livelyClockFadesOutAfterItsFrames() throws Exception {
        // Two frames for each of the style's three backgrounds.
        String styleDir = FileUtils.getStyleDir(RuntimeEnvironment.getApplication(), 11, "desk_calendar_");
        for (int layout = 0; layout < 3; layout++) {
            File layer = new File(styleDir, layout + "/0");
            layer.mkdirs();
            Files.write(new File(layer, "0.png").toPath(), new byte[1]);
            Files.write(new File(layer, "1.png").toPath(), new byte[1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeskCalendarStylePreviewActivity.class)
                .putExtra("desk_calendar_style_id", 11);
        DeskCalendarStylePreviewActivity activity =
                Robolectric.buildActivity(DeskCalendarStylePreviewActivity.class, intent).setup().get();
        // Start at 100 ms, frames at 300 ms and over within 100 ms, fade-out 1 s later over 0.5 s.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(0f, activity.findViewById(R.id.dynamic_background).getAlpha(), 0f);
    }
}
