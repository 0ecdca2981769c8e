/*
 * Robolectric tests that bind the AOD service through its binder interface, ask it to add, update
 * and remove views on display 0, and inspect the windows it adds through the shadow window
 * manager. Each test builds a request from a view id and a clock style, then idles the main looper
 * so posted work runs. It then checks the clock class, the visible text, the layout bounds or the
 * chosen wallpaper frame. bindAod, windows and showsText are the shared helpers. Two tests start
 * from a custom application that sets system properties before the app initialises.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.VivoDisplayStateManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.ScreenOffClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The system binds the AOD service, has it add the clock of display 0, then takes it away. */
@RunWith(RobolectricTestRunner.class)
public class AodScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Also with the touch timeout property on, while the touch panel mode stays unsupported. */
    @Test
    public void clockOfDisplayZeroIsShownWithTodaysDateAndRemoved() throws Exception {
        INightPearlInterface aod = bindAod();
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        // The module id follows the style stored for display 0, so the request asks for the clock
        // the settings hold.
        request.moduleId = SettingsUtils.getScreenOffRemindStyle(context, 0);

        for (String touchTimeout : new String[] {"no", "yes"}) {
            // Both property values run the same add, check and remove cycle; removing the view at
            // the end of each pass lets the second pass expect exactly one window again.
            ShadowSystemProperties.override("debug.vivo.nightpearl.touchmode", touchTimeout);
            aod.addView(0, request);
            // Two seconds of simulated time lets delayed posts from adding the view run before
            // anything is checked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            List<View> windows = windows();
            assertEquals(1, windows.size());
            View clock = ((ViewGroup) windows.get(0)).getChildAt(0);
            assertTrue(clock instanceof ScreenOffClockView);
            // Today's day of the month must appear in some visible text of the clock.
            String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            assertTrue(showsText(clock, day));

            aod.removeView(0);
            ShadowLooper.idleMainLooper();
            assertTrue(windows().isEmpty());
        }
    }

    /** A device with a silence key, which shows a short-lived silent view on the AOD. */
    public static class SilenceKeyDevice extends FreshDevice {
        @Override
        public void onCreate() {
            // Set before super.onCreate so the property is already in place when the application
            // initialises.
            SystemProperties.set("persist.vivo.sensor.silencekey.support", "true");
            super.onCreate();
        }
    }

    /** The silent view taken away during its exit animation stays gone when the animation ends. */
    @Test
    @Config(application = SilenceKeyDevice.class)
    public void silentViewRemovedDuringItsExitAnimationStaysGone() throws Exception {
        INightPearlInterface aod = bindAod();
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 3;
        request.moduleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
        aod.addView(0, request);
        ShadowLooper.idleMainLooper();
        assertEquals(1, windows().size());

        // The silent view starts its 300 ms exit animation 1800 ms after it shows; the removal comes right after.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1800));
        aod.removeView(0);
        ShadowLooper.idleMainLooper();
        assertTrue(windows().isEmpty());
        // One more second covers the rest of the 300 ms exit animation; the window must not come
        // back when the animation ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void onlineStylesAppliedThroughTheProviderShowTheirOwnClocks() throws Exception {
        INightPearlInterface aod = bindAod();
        // Styles and expected clock class names pair by index; 714 and 719 both expect the large
        // weather clock.
        int[] styles = {321, 322, 328, 714, 719};
        String[] clocks = {"FishTailView", "GroundGlassView", "SmallWeatherClockView", "LargeWeatherClockView",
                "LargeWeatherClockView"};
        for (int i = 0; i < styles.length; i++) {
            ContentValues values = new ContentValues();
            values.put("style", styles[i]);
            // The style is stored through the app's settings provider before the view is
            // requested.
            context.getContentResolver().update(Uri.parse("content://com.vivo.nightpearl.cp.sp/style"), values, null, null);
            NightPearlRequest request = new NightPearlRequest();
            request.viewId = 1;
            request.moduleId = styles[i];
            // The minute is read before and after the idle, so the check passes even if the minute
            // rolls over during the two seconds.
            String before = String.format("%02d", Calendar.getInstance().get(Calendar.MINUTE));
            aod.addView(0, request);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            String after = String.format("%02d", Calendar.getInstance().get(Calendar.MINUTE));
            View host = ((ViewGroup) windows().get(0)).getChildAt(0);
            // The host is the window's first child, and the class of its own first child
            // identifies which clock was inflated.
            assertEquals(clocks[i], ((ViewGroup) host).getChildAt(0).getClass().getSimpleName());
            assertTrue(showsText(host, before) || showsText(host, after));
            // Removing each clock keeps windows().get(0) pointing at the next style's window.
            aod.removeView(0);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void edgeClockShowsItsTurnedAmPmBesideTheDigitsIn12HourTime() throws Exception {
        // Forces 12-hour time so that the AM/PM label is shown.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // Style 301 is stored for display 0 and also requested below, so the settings and the
        // request agree.
        SettingsUtils.setClockStyle(context, 301, 0);
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = 301;
        bindAod().addView(0, request);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View amPm = windows().get(0).findViewById(R.id.tv_am_pm);
        assertTrue(showsText(amPm, "AM") || showsText(amPm, "PM"));
        // The label is turned 90 degrees; every view up to the window leaves it room to draw, so none clips it.
        RectF bounds = new RectF(0, 0, amPm.getWidth(), amPm.getHeight());
        // Walks up until the parent is no longer a ViewGroup, at the window root, carrying the
        // label's bounds into each parent's coordinates.
        for (View view = amPm; view.getParent() instanceof ViewGroup; view = (View) view.getParent()) {
            // getMatrix holds the view's rotation and translation about its pivot, so mapping
            // first and then offsetting by left and top gives the bounds in the parent's space.
            view.getMatrix().mapRect(bounds);
            bounds.offset(view.getLeft(), view.getTop());
            ViewGroup parent = (ViewGroup) view.getParent();
            RectF room = new RectF(0, 0, parent.getWidth(), parent.getHeight());
            // A parent that clips to padding only draws inside its padded box, so the label must
            // fit inside that box.
            if (parent.getClipToPadding()) {
                room.set(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            assertTrue(parent + " " + bounds, room.contains(bounds));
        }
    }

    /** A behavior wallpaper of aod.type 1 shows on the AOD the frame of the screen height the clock has moved to. */
    @Test
    @Config(qualifiers = "h800dp")
    public void behaviorClockShowsTheWallpaperFrameOfItsPlaceOnTheScreen() throws Exception {
        // Frame i is i + 1 pixels wide, so the width of the shown bitmap tells which frame was
        // picked.
        File frames = new File(context.getCacheDir(), "frames");
        frames.mkdirs();
        for (int i = 0; i < 4; i++) { // frame i is i + 1 pixels wide
            ImageIO.write(new BufferedImage(i + 1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(frames, i + ".png"));
        }
        // The behavior live wallpaper is the one set (without the XML that setWallpaperComponent needs).
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.vivo.livewallpaper.behavior.walk";
        service.serviceInfo.name = "WalkWallpaper";
        // WallpaperInfo is built by reflection and placed in the shadow's static field, so the
        // wallpaper manager reports this component as the current wallpaper.
        WallpaperInfo wallpaper = ReflectionHelpers.callConstructor(WallpaperInfo.class);
        ReflectionHelpers.setField(wallpaper, "mService", service);
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", wallpaper);
        // The JSON points the AOD at the frame directory, with a count of 4 png files and aod type
        // 1.
        Settings.System.putString(context.getContentResolver(), "behavior_livewallpaper_state", "{onlyCommon:false,"
                + "common:{pkgName:'com.vivo.livewallpaper.behavior.walk'}, aod:{support:true, type:1,"
                + "style:{type:'download'}, images:{filePath:'" + frames + "', count:4, format:'png'}}}");
        SettingsUtils.setClockStyle(context, 350, 0);
        NightPearlRequest request = new NightPearlRequest();
        request.viewId = 1;
        request.moduleId = 350;
        INightPearlInterface aod = bindAod();
        aod.addView(0, request);
        ShadowLooper.idleMainLooper();
        // Drawn, the AOD moves the clock (background centred 180 px down) 36 to 360 px lower: frame 1 or 2 of 200 px.
        View root = windows().get(0);
        // The canvas matches the root so the whole tree is drawn. With 4 frames over the 800 px
        // height, each frame covers 200 px: 180 + 36 = 216 is in frame 1 and 180 + 360 = 540 is in
        // frame 2, whose widths are 2 and 3.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // updateView runs after the draw has moved the clock, so the background is chosen for the
        // new position.
        aod.updateView(0, request);
        ShadowLooper.idleMainLooper();
        ImageView background = root.findViewById(R.id.iv_background);
        // A width above 1 rules out frame 0, the frame for the unmoved position at 180 px.
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() > 1);
    }

    /** Binds the AOD service as the system does. */
    private INightPearlInterface bindAod() {
        // Registered before the service is created, so the service's lookup of this system service
        // finds it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setSystemService("vivo_display_state", new VivoDisplayStateManager());
        Intent bind = new Intent().setClassName(context, NightPearlShowService.class.getName());
        NightPearlShowService service = Robolectric.buildService(NightPearlShowService.class, bind).create().get();
        // asInterface on a binder from the same process returns the local object, so the calls
        // below run directly on the test thread.
        return INightPearlInterface.Stub.asInterface(service.onBind(bind));
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // These are the views added through the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadows.shadowOf(windowManager)).getViews();
    }

    private static boolean showsText(View view, String part) {
        // A hidden view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
