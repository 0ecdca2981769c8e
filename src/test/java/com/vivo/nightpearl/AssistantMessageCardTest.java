/*
 * Checks that cards the assistant publishes over the bus appear on the AOD of a ROM 11 device and
 * leave again when cancelled or expired. The device class sets its properties before the app
 * starts. The tests play the assistant through a ProducerManager under the assistant's package
 * name, and FreshDevice.showAod gives the AOD view whose texts are checked. Alongside the view,
 * the nightpearl_has_jovi_msg setting must follow whether a card is shown, and the expiry alarm is
 * found and fired through the AlarmManager shadow. tearDown cancels both card ids and withdraws
 * the assistant after each test.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;

import com.vivo.vipc.producer.api.ProducerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Message cards the assistant publishes on the bus show on the AOD of a device without the card bag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AssistantMessageCardTest.RomElevenDevice.class)
public class AssistantMessageCardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Publishes and cancels cards as the assistant package would.
     */
    private final ProducerManager assistant = ProducerManager.getInstance("com.vivo.assistant");

    /** The app started on a ROM 11 device (no card bag) whose assistant offers its cards over the bus. */
    public static class RomElevenDevice extends FreshDevice {
        /**
         * Both properties are set before super.onCreate, so the app start already sees the ROM
         * version and the bus support.
         */
        @Override
        public void onCreate() {
            SystemProperties.set("ro.vivo.rom.version", "11.0");
            SystemProperties.set("persist.vivo.jovi_vipc_support", "yes");
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        assistant.cancel(7);
        assistant.cancel(8);
        assistant.setAvailable(false);
    }

    @Test
    public void assistantsCardShowsOnTheAodAndGoesWhenCancelled() throws Exception {
        // The assistant is made available before the AOD view is shown.
        assistant.setAvailable(true);
        View aod = FreshDevice.showAod(context, 1);
        assistant.notify(7, "[{\"type\":\"title\",\"text\":\"Flight CA1234\"},{\"type\":\"text\",\"text\":\"Gate 12 boarding\"}]",
                System.currentTimeMillis() + 3600000, 1, 0);
        ShadowLooper.idleMainLooper();
        // The shown texts double as the failure message, so a failed check prints what the AOD
        // showed.
        assertTrue(FreshDevice.texts(aod), FreshDevice.texts(aod).contains("Flight CA1234|Gate 12 boarding|"));
        // -1 is returned only when the setting was never written; 1 while the card is shown.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "nightpearl_has_jovi_msg", -1));

        assistant.cancel(7);
        ShadowLooper.idleMainLooper();
        assertTrue(FreshDevice.texts(aod), !FreshDevice.texts(aod).contains("CA1234"));
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "nightpearl_has_jovi_msg", -1));
    }

    @Test
    public void newCardReplacesTheShownOneAndGoesWhenItsExpiryAlarmFires() throws Exception {
        assistant.setAvailable(true);
        View aod = FreshDevice.showAod(context, 1);
        // Card 8 expires 60 s from now, and card 7 expires 30 s earlier.
        long expires = System.currentTimeMillis() + 60000;
        assistant.notify(7, "[{\"type\":\"text\",\"text\":\"Parcel arrives today\"}]", expires - 30000, 0, 0);
        ShadowLooper.idleMainLooper();
        assistant.notify(8, "[{\"type\":\"text\",\"text\":\"Parcel at the door\"}]", expires, 0, 0);
        ShadowLooper.idleMainLooper();
        // Card 8 takes card 7's place: one card on the AOD, and only card 8's expiry counts.
        String shown = FreshDevice.texts(aod);
        assertTrue(shown, shown.contains("Parcel at the door|") && !shown.contains("arrives today"));

        // The alarm is set five minutes after the card's expiry; when it fires the card goes.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = Shadows.shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
        // The trigger is card 8's expiry plus 300000 ms: with now at T, T + 60000 + 300000 = T +
        // 360000.
        assertEquals(expires + 300000, alarm.getTriggerAtMs());
        // Firing the alarm runs its work; the idle lets the removal finish before the view and
        // setting are read.
        shadowAlarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertTrue(FreshDevice.texts(aod), !FreshDevice.texts(aod).contains("Parcel"));
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "nightpearl_has_jovi_msg", -1));
    }
}
