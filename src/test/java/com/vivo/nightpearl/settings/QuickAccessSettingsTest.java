package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** S5: the main screen opens the quick access screen; tapping a quick tool adds it to the allowed tools. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessSettingsTest {

    @Test
    public void tappingTheScannerToolAllowsIt() throws Exception {
        // A device whose touch screen offers the AOD clock touch zone (the quick tool tab needs it).
        Field supportTp = AodTouchController.class.getDeclaredField("supportTpMode");
        supportTp.setAccessible(true);
        supportTp.set(AodTouchController.getInstance(), true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.vivo.scanner";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scanner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickAccessSettings.class);
        QuickAccessSettings activity = Robolectric.buildActivity(QuickAccessSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tools = activity.findViewById(R.id.quick_access_tool_recyclerview);
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 2400);

        assertEquals("", SettingsUtils.getAllowedQuickTools(activity));
        tools.getChildAt(0).findViewById(R.id.tool_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.vivo.scanner", SettingsUtils.getAllowedQuickTools(activity).replace(";", ""));
    }
}
