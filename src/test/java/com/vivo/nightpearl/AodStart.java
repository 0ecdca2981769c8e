/*
 * Prints, rather than asserts, what the app does when the host boots it. First it waits for the
 * version thread the start launches and dumps the settings and preferences the start wrote, for
 * display 0 and display 4096. Next it uses the two content providers as another app would: it
 * queries the style, updates it to 2 and re-queries it, then calls get_current_aod_data. It then
 * resolves the settings screen from the manifest by its intent action, builds that activity and
 * dumps its laid-out tree. Last, it binds the AOD service, asks for display 0's view and dumps the
 * last window added.
 */
package com.vivo.nightpearl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VivoDisplayStateManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.services.nightpearl.NightPearlRequest;
import android.provider.Settings;

import com.vivo.nightpearl.utils.PrefsUtils;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): Robolectric plays the Android host. It boots the app from its manifest, so
 * AODApplication.onCreate runs as Android runs it, and prints what the start wrote; then it queries and
 * updates the settings providers as another app would and prints the answers; it opens the main
 * settings screen through the intent action the system uses and prints it; last it binds the AOD
 * service as the system does, asks it to add the AOD view for display 0 and prints what it shows. Not part of the
 * test run (the name matches no test pattern); run with -Dtest=AodStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AODApplication.class) // the manifest's application, not the tests' fresh device
public class AodStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Waits up to ten seconds for the start's version thread so its writes are visible below;
        // if the thread has already ended, nothing waits.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AODApplication-initVersions".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
        System.out.println("== AOD start: " + context.getClass().getName() + " created by the host");
        // -1 is printed when the start never wrote the version code.
        System.out.println("nightpearl_version_code = "
                + Settings.System.getLong(context.getContentResolver(), "nightpearl_version_code", -1));
        for (int display : new int[] {0, 4096}) {
            System.out.println("display " + display + ": AOD switch = " + SettingsUtils.getScreenOffRemind(context, display)
                    + ", clock style = " + SettingsUtils.getScreenOffRemindStyle(context, display)
                    + ", show mode = " + SettingsUtils.getShowMode(context, display)
                    + ", remind time = " + SettingsUtils.getScreenOffRemindStartTime(context, display)
                    + "-" + SettingsUtils.getScreenOffRemindEndTime(context, display));
        }
        System.out.println("show mode mapped = " + SettingsUtils.isShowModeMapped(context)
                + ", notification wake = " + SettingsUtils.getNotificationWakeNightpearl(context)
                + ", default style state = " + PrefsUtils.getDefaultStyleState(context)
                + ", background version = " + PrefsUtils.getBackgroundVersion(context));

        // Other system apps read and change the AOD settings through the two providers.
        ContentResolver resolver = context.getContentResolver();
        Uri style = Uri.parse("content://com.vivo.nightpearl.cp.sp/style");
        Uri safe = Uri.parse("content://com.vivo.nightpearl.safe_cp.sp");
        System.out.println("== providers");
        // The style comes back in the cursor's extras bundle, not in its rows.
        System.out.println("cp.sp style = " + resolver.query(style, null, null, null, null).getExtras().getInt("style"));
        ContentValues values = new ContentValues();
        values.put("style", 2);
        // update returns its count, and the second query shows whether the stored style became 2.
        System.out.println("cp.sp update style=2 -> " + resolver.update(style, values, null, null)
                + ", style = " + resolver.query(style, null, null, null, null).getExtras().getInt("style"));
        // The safe provider answers through call with a Bundle carrying "aod_data".
        System.out.println("safe_cp.sp get_current_aod_data = "
                + resolver.call(safe, "get_current_aod_data", null, null).getString("aod_data"));

        // The system opens the main settings screen through its intent action. Background tasks run
        // inline, so none outlives the host.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent settings = new Intent("vivo.intent.action.nightpearl.settings");
        // Takes the first activity the manifest declares for the action; get(0) throws if none is
        // declared.
        String screen = context.getPackageManager().queryIntentActivities(settings, 0).get(0).activityInfo.name;
        settings.setClassName(context, screen);
        // asSubclass throws if the resolved class isn't an Activity; setup takes it through
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), settings)
                .setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen);
        View window = activity.getWindow().getDecorView();
        // The decor view is laid out at 1080 by 2400 so the dump reflects real sizes.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 2400);
        print(window, "");

        // The system binds the AOD service and asks it for the view of display 0.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setSystemService("vivo_display_state", new VivoDisplayStateManager());
        Intent bind = new Intent().setClassName(context, NightPearlShowService.class.getName());
        NightPearlShowService service = Robolectric.buildService(NightPearlShowService.class, bind).create().get();
        INightPearlInterface aod = INightPearlInterface.Stub.asInterface(service.onBind(bind));
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        aod.addView(0, request);
        // Two seconds of looper time let the delayed parts of adding the view run before the
        // windows are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The last window added is the AOD view (the settings screen's dialog came before it).
        List<View> windows = ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews();
        // The last window is taken, not the first, because earlier windows belong to the settings
        // screen.
        View root = windows.get(windows.size() - 1);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        System.out.println("== AOD view of display 0 (style " + request.moduleId + ")");
        print(root, "");
    }

    /**
     * Same dump as in AodPluginStart, but without the image marker: only a TextView's quoted text
     * is added to the class name.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
