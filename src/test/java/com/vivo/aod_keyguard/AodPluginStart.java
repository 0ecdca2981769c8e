/*
 * Prints, rather than asserts, what the AOD plug-in shows when driven the way SystemUI drives it.
 * The device is prepared first by writing the style settings and installing two apps with icons.
 * The plug-in is then created reflectively and only ever used through the IntegrationAodPlugin
 * interface. It is given a root and a printing callback and stepped through keyguard-to-AOD, AOD
 * and back to keyguard. After each stage the two print overloads lay the root out at a fixed size
 * and dump its visible tree.
 */
package com.vivo.aod_keyguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemui.plugins.AodShowState;
import com.android.systemui.plugins.Config;
import com.android.systemui.plugins.IntegrationAodPlugin;
import com.android.systemui.plugins.IntegrationAodState;
import com.vivo.nightpearl.AODApplication;
import com.vivo.services.nightpearl.NightPearlRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The plug-in's start (README): Robolectric plays SystemUI, which loads the AOD plug-in. It creates
 * the plug-in by its class name, hands it a root FrameLayout, drives keyguard_to_aod -> aod while the
 * AOD side adds the view with a battery level and two notification apps, then goes back to the
 * keyguard, and prints what the plug-in shows at each step. Not part of the test run (the name
 * matches no test pattern); run with -Dtest=AodPluginStart.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AODApplication.class) // the manifest's application, not the tests' fresh device
public class AodPluginStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device: the lock screen applied its wallpaper's AOD style, and two apps are installed.
        Settings.System.putInt(context.getContentResolver(), "screen_off_remind_style", 352);
        Settings.Secure.putInt(context.getContentResolver(), "screen_off_remind_style_sub_id", 3001);
        // The same list becomes the request's packageList below, so the notified apps are exactly
        // the installed ones.
        ArrayList<String> apps = new ArrayList<>(Arrays.asList("com.android.mms", "com.android.dialer"));
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            // Each app is installed with a green ColorDrawable icon; an ImageView that receives
            // one prints as "(image)".
            Shadows.shadowOf(context.getPackageManager()).installPackage(info);
            Shadows.shadowOf(context.getPackageManager()).setApplicationIcon(app, new ColorDrawable(Color.GREEN));
        }

        // Created by class name through its public no-argument constructor; a missing class or
        // constructor throws out of the test.
        IntegrationAodPlugin plugin = (IntegrationAodPlugin) Class.forName("com.vivo.aod_keyguard.AodPluginImpl")
                .getDeclaredConstructor().newInstance();
        FrameLayout root = new FrameLayout(context);
        plugin.onCreate(context, context);
        // The callback prints the show state with its alpha and every time style the plug-in
        // requests, interleaved with the tree dumps.
        plugin.onCreateAodElement(new Config(root, new Rect(), Color.WHITE, Color.WHITE, false), new IntegrationAodPlugin.Callback() {
            @Override public void onAodShowStateChanged(AodShowState state) {
                System.out.println("host: shown = " + state.isShow() + ", alpha = " + state.getAlpha());
            }
            @Override public void requestAodUpdate(long delayMillis) { }
            @Override public void updateAodTimeStyle(int timeStyle) {
                System.out.println("host: time style = " + timeStyle);
            }
            @Override public void updateAodNotificationLocation(Rect bounds) { }
        });

        // Both states are kept so each onKeyguardAodStateChanged call can pass the previous state
        // as its first argument.
        IntegrationAodState toAod = new IntegrationAodState(IntegrationAodState.STATE_KEYGUARD_TO_AOD, 1f);
        IntegrationAodState aod = new IntegrationAodState(IntegrationAodState.STATE_AOD, 1f);
        plugin.onKeyguardAodStateChanged(null, toAod);
        plugin.onKeyguardAodStateChanged(toAod, aod);
        NightPearlRequest request = new NightPearlRequest();
        // Battery level 57 and the two installed apps are what the AOD side hands over with the
        // view.
        request.batteryPercent = 57;
        request.packageList = apps;
        AodConnectHelper.getCurrent().addView(0, request);
        ShadowLooper.idleMainLooper();
        print("AOD", root);

        // Back to the keyguard from AOD; the idle lets the plug-in's posted work finish before the
        // second dump.
        plugin.onKeyguardAodStateChanged(aod, new IntegrationAodState(IntegrationAodState.STATE_KEYGUARD, 1f));
        ShadowLooper.idleMainLooper();
        print("keyguard", root);
        // Torn down in reverse order of creation: the element first, then the plug-in.
        plugin.onDestroyAodElement();
        plugin.onDestroy();
    }

    /**
     * Measures exactly 1080 by 2400 and lays out at the origin, so every view has a size before
     * the tree is printed.
     */
    private static void print(String state, FrameLayout root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        System.out.println("== " + state + ": the plug-in's views in the host's root");
        print(root, "");
    }

    /**
     * Depth-first dump, two spaces of indent per level. A view that isn't VISIBLE is skipped
     * together with its whole subtree. A TextView prints its text in quotes, an ImageView holding
     * a drawable prints "(image)", and anything else prints its class name alone.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'"
                : view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " (image)" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
