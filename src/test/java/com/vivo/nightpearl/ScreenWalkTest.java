/*
 * Walks from the main settings screen to its sub-screens through real touch events. row finds a
 * preference's row and scrolls it into view. tap checks that a view shows, has a size and lies
 * inside the window, then sends a down/up pair at its centre to the decor view, so any view on top
 * gets the touch first. Robolectric does not start activities itself, so each started one is taken
 * from a shadow's started-intent record and built by hand. The AOD switch is turned on first, and
 * one list instance serves every later row lookup.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vivo.nightpearl.settings.ClockStylePreview;
import com.vivo.nightpearl.settings.QuickAccessSettings;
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

import java.util.concurrent.TimeUnit;

/**
 * A user on a phone of 360 x 740 dp opens the main settings screen and goes in by touch: the AOD
 * switch, the last option tab and Apply, the style preview (a tap closes it), the quick access screen
 * and an app's row. Each control is tapped where it shows, so one that is 0 px, off the screen or under
 * another view fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void theWaysInFromTheMainScreenAreReachedByTouch() throws Exception {
        // Tasks the screens start run inline, so their results are in place before each tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent("vivo.intent.action.nightpearl.settings");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        PreferenceActivity main = (PreferenceActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = main.getListView();

        // Turns the switch from 0 to 1; the later controls are tapped with the AOD on.
        tap(main, row(list, main.findPreference("screen_off_remind")));
        assertEquals(1, SettingsUtils.getScreenOffRemind(main, 0));

        // The position stored before the taps; the tab and Apply together must change it, whatever
        // the new value is.
        int position = SettingsUtils.getNightRemindPosition(main);
        tap(main, main.findViewById(R.id.location_button));
        tap(main, main.findViewById(R.id.apply_button));
        assertNotEquals(position, SettingsUtils.getNightRemindPosition(main));

        tap(main, main.findViewById(R.id.preview_button));
        // This intent is read from the application's shadow, and the quick access one below from
        // the activity's shadow, matching where each start is recorded.
        Intent preview = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClockStylePreview.class.getName(), preview.getComponent().getClassName());
        ClockStylePreview editor = Robolectric.buildActivity(ClockStylePreview.class, preview).setup().get();
        ShadowLooper.idleMainLooper();
        // A tap on the preview root finishes the preview.
        tap(editor, editor.findViewById(R.id.preview_root));
        assertTrue(editor.isFinishing());

        tap(main, row(list, main.findPreference("quick_access")));
        Intent quickAccess = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QuickAccessSettings.class.getName(), quickAccess.getComponent().getClassName());
        QuickAccessSettings apps = Robolectric.buildActivity(QuickAccessSettings.class, quickAccess).setup().get();
        ShadowLooper.idleMainLooper();
        // findViewById returns the first match, so this is the tick of the first app row.
        CheckBox tick = apps.findViewById(R.id.notification_selected_icon);
        boolean ticked = tick.isChecked();
        tap(apps, apps.findViewById(R.id.notification_item_layout));
        // Tapping the row, not the box itself, must flip the tick.
        assertNotEquals(ticked, tick.isChecked());
    }

    /** The list's row of a preference, scrolled into the list. */
    private static View row(ListView list, Object preference) {
        int position = 0;
        // Searches by identity with no bound, so a preference missing from the list ends in an
        // index exception.
        while (list.getAdapter().getItem(position) != preference) {
            position++;
        }
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        // getChildAt counts from the first visible row: position 12 with first visible 9 gives
        // child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Scrolls the view into its scrolling parents, checks that it shows with a size inside the
     * window and taps its centre as a finger does.
     */
    private static void tap(Activity activity, View view) {
        // With immediate set, the scroll happens without animation, so one idle is enough before
        // the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view with no id is named by toString, since getResourceEntryName needs a real resource
        // id.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " shows", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight() + " px",
                view.getWidth() > 0 && view.getHeight() > 0);
        // The centre is in window coordinates: a 200 x 100 px view at 40,600 is tapped at 140,650.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A view scrolled off or laid out beyond the 360 x 740 dp window fails here.
        assertTrue(name + " at " + x + "," + y + " is inside the window", x >= 0 && y >= 0
                && x < window.getWidth() && y < window.getHeight());
        long down = SystemClock.uptimeMillis();
        // Down and up share one time, so the tap has no length and cannot count as a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        // A list or a scrolling parent hands on the tap after the platform's tap and press times.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration(),
                TimeUnit.MILLISECONDS);
    }
}
