/*
 * Loads the AOD plug-in the way SystemUI would and checks what it puts into the root view it is
 * given. Every test goes through load, which creates the plug-in, hands it a root FrameLayout and
 * a recording callback, then drives it from the keyguard into AOD. The settings written before
 * load choose which style the plug-in follows, and AodConnectHelper.getCurrent().addView plays the
 * AOD side asking for the view. The tests then inspect the root's children and the last
 * AodShowState the callback recorded, and unload destroys the plug-in after each test.
 */
package com.vivo.aod_keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.systemui.plugins.AodShowState;
import com.android.systemui.plugins.Config;
import com.android.systemui.plugins.IntegrationAodPlugin;
import com.android.systemui.plugins.IntegrationAodState;
import com.vivo.aod_keyguard.view.AodKeyguardViewContainer;
import com.vivo.aod_keyguard.view.Keyguard1001To2000View;
import com.vivo.aod_keyguard.view.Keyguard2001To4000View;
import com.vivo.services.nightpearl.NightPearlRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** This test plays SystemUI: it loads the AOD plug-in, hands it a root view and drives it to AOD. */
@RunWith(RobolectricTestRunner.class)
public class AodPluginHostTest {
    /**
     * Every show state the plug-in reports, in the order it reported them; the tests treat the
     * last entry as the current one.
     */
    private final List<AodShowState> shown = new ArrayList<>();
    /**
     * Only show-state changes are recorded; update, time-style and notification-location requests
     * are accepted and ignored.
     */
    private final IntegrationAodPlugin.Callback host = new IntegrationAodPlugin.Callback() {
        @Override public void onAodShowStateChanged(AodShowState state) { shown.add(state); }
        @Override public void requestAodUpdate(long delayMillis) { }
        @Override public void updateAodTimeStyle(int timeStyle) { }
        @Override public void updateAodNotificationLocation(Rect bounds) { }
    };

    /**
     * Set by load; unload dereferences it, so every test must call load before it ends.
     */
    private AodPluginImpl plugin;

    @After
    public void unload() {
        plugin.onDestroy();
    }

    /**
     * The order matters: onCreate before onCreateAodElement, then the two state changes with each
     * call passing the previous state as its first argument (null for the first), then an idle so
     * the work the plug-in posted to the main looper runs.
     */
    private void load(FrameLayout root) {
        Context ctx = RuntimeEnvironment.getApplication();
        plugin = new AodPluginImpl();
        plugin.onCreate(ctx, ctx);
        plugin.onCreateAodElement(new Config(root, new Rect(), Color.WHITE, Color.WHITE, false), host);
        plugin.onKeyguardAodStateChanged(null, new IntegrationAodState(IntegrationAodState.STATE_KEYGUARD_TO_AOD, 1f));
        plugin.onKeyguardAodStateChanged(new IntegrationAodState(IntegrationAodState.STATE_KEYGUARD_TO_AOD, 1f),
                new IntegrationAodState(IntegrationAodState.STATE_AOD, 1f));
        ShadowLooper.idleMainLooper();
    }

    /** The lock screen applied its wallpaper's AOD style (352) with the clock view (sub id 3001). */
    private FrameLayout loadWallpaperStyle() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Written before load so both values are already stored when the plug-in is created.
        Settings.System.putInt(ctx.getContentResolver(), "screen_off_remind_style", 352);
        Settings.Secure.putInt(ctx.getContentResolver(), "screen_off_remind_style_sub_id", 3001);
        FrameLayout root = new FrameLayout(ctx);
        load(root);
        return root;
    }

    @Test
    public void pluginShowsItsAodViewInTheHostsRoot() {
        FrameLayout root = loadWallpaperStyle();
        // The AOD side asks for the view of display 0 with an empty request; the idle that follows
        // lets the posted view work finish before the asserts.
        AodConnectHelper.getCurrent().addView(0, new NightPearlRequest());
        ShadowLooper.idleMainLooper();

        assertEquals(1, root.getChildCount());
        View view = root.getChildAt(0);
        assertTrue(view instanceof AodKeyguardViewContainer);
        // Sub id 3001 gives the clock view as the content.
        assertTrue(((ViewGroup) view).getChildAt(0) instanceof Keyguard2001To4000View);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Only the most recent report counts, since earlier ones come from the transitions in
        // load.
        AodShowState last = shown.get(shown.size() - 1);
        assertTrue(last.isShow());
        // A lux value outside 0..1 falls back to the default alpha.
        assertEquals(AodPluginImpl.DEFAULT_ALPHA, last.getAlpha(), 0.001f);
    }

    @Test
    public void subIdChangeToAWallpaperEffectWithNonePublishedShowsTheDefaultFrameSet() {
        FrameLayout root = loadWallpaperStyle();
        // The sub id changes after the plug-in is loaded, with no new addView call; the content
        // must switch on its own.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_off_remind_style_sub_id", 1002);
        // Advances the main looper by a second so work delayed after the settings change also
        // runs, not just what is due now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof Keyguard1001To2000View);
    }

    /** A live wallpaper change whose bean carries no AOD file leaves the plug-in's view in place. */
    @Test
    public void liveWallpaperChangeWithoutAnAodFileKeepsTheView() {
        FrameLayout root = loadWallpaperStyle();
        AodConnectHelper.getCurrent().addView(0, new NightPearlRequest());
        ShadowLooper.idleMainLooper();
        View view = root.getChildAt(0);

        // An empty JSON object is a change whose bean carries no AOD file.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "livewallpaper_aod_change", "{}");
        ShadowLooper.idleMainLooper();

        assertEquals(1, root.getChildCount());
        // Same instance, not merely one child: the view was neither replaced nor re-added.
        assertTrue(root.getChildAt(0) == view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(shown.get(shown.size() - 1).isShow());
    }

    @Test
    public void otherStyleThanTheWallpapersAddsNoView() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Style 2 instead of 352 and no sub id written; even after addView the plug-in must add
        // nothing and report itself hidden.
        Settings.System.putInt(ctx.getContentResolver(), "screen_off_remind_style", 2);
        FrameLayout root = new FrameLayout(ctx);
        load(root);
        AodConnectHelper.getCurrent().addView(0, new NightPearlRequest());
        ShadowLooper.idleMainLooper();

        assertEquals(0, root.getChildCount());
        assertTrue(!shown.get(shown.size() - 1).isShow());
    }
}
