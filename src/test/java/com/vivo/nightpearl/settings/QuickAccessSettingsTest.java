/*
 * Two Robolectric tests of the allow-lists that settings screens store. The first forces a private
 * flag on the touch controller singleton by reflection and installs one tool package in the shadow
 * package manager. It then opens the quick access screen, lays out its tool grid and taps the
 * first tool, expecting that package to become the only allowed tool. The second installs two apps
 * and stores a notification list holding both. It unticks the app whose package name is a prefix
 * of the other's and expects only the longer name to remain.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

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

/** The main screen opens the quick access screen; tapping a quick tool adds it to the allowed tools. */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessSettingsTest {

    @Test
    public void tappingTheScannerToolAllowsIt() throws Exception {
        // A device whose touch screen offers the AOD clock touch zone (the quick tool tab needs it).
        Field supportTp = AodTouchController.class.getDeclaredField("supportTpMode");
        // The field is private, so it is made accessible before the instance returned by
        // getInstance is changed.
        supportTp.setAccessible(true);
        supportTp.set(AodTouchController.getInstance(), true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.vivo.scanner";
        // Registering the package with the shadow package manager makes it appear installed to any
        // code that queries the package manager.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scanner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickAccessSettings.class);
        QuickAccessSettings activity = Robolectric.buildActivity(QuickAccessSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tools = activity.findViewById(R.id.quick_access_tool_recyclerview);
        // A RecyclerView creates no child views until it is measured and laid out; after this,
        // getChildAt(0) is the first tool row.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 2400);

        // The allowed list starts empty, so the final assert shows that the tap added the tool.
        assertEquals("", SettingsUtils.getAllowedQuickTools(activity));
        tools.getChildAt(0).findViewById(R.id.tool_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Separators are stripped before comparing, so with one tool both "pkg;" and "pkg" pass.
        assertEquals("com.vivo.scanner", SettingsUtils.getAllowedQuickTools(activity).replace(";", ""));
    }

    /** Unticking QQ keeps QQ International, whose name starts with QQ's, in the stored list of allowed apps. */
    @Test
    public void untickingQqKeepsQqInternationalInTheAllowedApps() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The longer name is installed and listed first. Because it starts with the shorter name,
        // a removal that matched by prefix or substring would take it out too.
        for (String name : new String[] {"com.tencent.mobileqqi", "com.tencent.mobileqq"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "allow_notification_applist", "com.tencent.mobileqqi;com.tencent.mobileqq;");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationChooseSettings.class);
        NotificationChooseSettings activity = Robolectric.buildActivity(NotificationChooseSettings.class, intent)
                .setup().get();
        ListView list = activity.getListView();
        // Polls the main looper, yielding between rounds, until a preference keyed by the shorter
        // name exists or 60 seconds have passed.
        for (long end = System.currentTimeMillis() + 60000; activity.findPreference("com.tencent.mobileqq") == null
                && System.currentTimeMillis() < end; Thread.yield()) {
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Preferences on this screen are keyed by package name, so the lookup uses the shorter
        // name directly.
        Preference qq = activity.findPreference("com.tencent.mobileqq");
        int position = 0;
        while (list.getAdapter().getItem(position) != qq) {
            position++;
        }
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        // The stored string started as longer;shorter; and must end as longer;. Only the shorter
        // entry and its separator may be removed, and the longer one must be left whole even
        // though it begins with the shorter name.
        assertEquals("com.tencent.mobileqqi;", Settings.System.getString(activity.getContentResolver(),
                "allow_notification_applist"));
    }
}
