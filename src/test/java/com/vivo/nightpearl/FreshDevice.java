/*
 * Test application that gives each test a fresh app start. Before the real AODApplication start
 * runs, onCreate replaces the default crash handler, calls remove() on a live SuperXController and
 * clears six static singleton fields by reflection. Two static helpers serve tests that need the
 * AOD window. showAod drives the service's binder as the system would and returns the first window
 * view. texts flattens that view's visible text into one string to compare.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.VivoDisplayStateManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.cityTimeHelper.TimeProviderHelp;
import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.framework.touchscreen.TouchScreenManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The app as a freshly booted device starts it (not a test; the tests' application, named in
 * robolectric.properties or with @Config(application = ...)): Robolectric keeps static state between
 * tests of one JVM, so the singletons an earlier start made (the touch panel's among them) and its crash
 * handler go first and the card server of that start leaves the data bus, as when the process dies.
 * Subclasses set the device's system properties before the start.
 */
public class FreshDevice extends AODApplication {
    @Override
    public void onCreate() {
        // The app's crash handler hands crashes on to the handler it finds: the platform's, which here
        // prints them, not its own from an earlier start, which would count one crash over and over and
        // turn the AOD off.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crash.printStackTrace());
        try {
            // The field is looked up by name, so renaming it in SuperXController fails here with a
            // ReflectiveOperationException, which becomes the AssertionError below.
            Field superX = SuperXController.class.getDeclaredField("instance");
            superX.setAccessible(true);
            // remove() runs only when an earlier start left an instance, and before its field is
            // cleared; a first start skips it.
            if (superX.get(null) != null) {
                ((SuperXController) superX.get(null)).remove();
            }
            // superX is listed again so that its field is cleared after remove(); every entry is a
            // static field, which is why set(null, null) works.
            for (Field field : new Field[] {superX, DeviceUtils.class.getDeclaredField("sInstance"),
                    ConnectSdkController.class.getDeclaredField("instance"),
                    AodTouchController.class.getDeclaredField("instance"),
                    TouchScreenManager.class.getDeclaredField("sInstance"),
                    TimeProviderHelp.class.getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field stops the start outright rather than leaving old
            // singletons in place.
            throw new AssertionError(e);
        }
        // Runs last, so the app builds new singletons over the cleared fields.
        super.onCreate();
    }

    /** Turns the AOD on with style 2, binds the service as the system does and has it show display 0. */
    static View showAod(Context context, int idleSeconds) throws Exception {
        // Async tasks run inline on the caller, so their results are in place before the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingsUtils.setScreenOffRemind(context, 1, 0);
        SettingsUtils.setClockStyle(context, 2, 0);
        // The service looks up this system service by name, and Robolectric registers none, so a
        // plain instance is added first.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setSystemService("vivo_display_state", new VivoDisplayStateManager());
        Intent bind = new Intent().setClassName(context, NightPearlShowService.class.getName());
        NightPearlShowService service = Robolectric.buildService(NightPearlShowService.class, bind).create().get();
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = 2;
        // addView for display 0, viewId 1 and moduleId 2 goes through the binder interface the
        // system calls, so the path matches the device's.
        INightPearlInterface.Stub.asInterface(service.onBind(bind)).addView(0, request);
        // Advancing the clock by idleSeconds runs the messages the show posts with a delay; too
        // few seconds returns a view that is not yet filled.
        ShadowLooper.idleMainLooper(idleSeconds, TimeUnit.SECONDS);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // get(0) is the first view added to the window manager and throws if the service added
        // none.
        return ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews().get(0);
    }

    /** The texts a view tree shows, each followed by '|'. */
    static String texts(View view) {
        // A view that is not VISIBLE gives an empty string and its children are skipped, since
        // they would not show either.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // The walk is depth-first in child order: a group holding TextViews "12" and "30" gives
        // "12|30|".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
