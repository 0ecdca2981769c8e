/*
 * Runs EasyTransferUtils as both ends of a transfer. The sending side is prepared with onInit
 * codes 2 then 4 and read in 1024-byte chunks until onRead returns 0 or less. restore plays the
 * receiving side: onInit 5, one onWrite per part, onWriteFinish, then onInit 3. The first test
 * resets the settings before each of two deliveries of the same bytes and expects every value
 * back. The second checks that data from a newer app version is ignored and that a sender with AOD
 * off yields nothing.
 */
package com.vivo.nightpearl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The transfer app moves the AOD settings from the old phone to the new one. */
@RunWith(RobolectricTestRunner.class)
public class EasyTransferTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The new phone's side: prepare, receive the data (in one part or more), apply it. */
    private void restore(byte[]... parts) {
        EasyTransferUtils newPhone = new EasyTransferUtils();
        assertTrue(newPhone.onInit(ctx, 5));
        for (byte[] data : parts) {
            // Each part is copied into a fresh 1024-byte buffer and passed with offset 0 and its
            // real length, so a part longer than 1024 bytes makes arraycopy throw, and the zero
            // bytes past the length are not part of the data.
            byte[] buffer = new byte[1024];
            System.arraycopy(data, 0, buffer, 0, data.length);
            newPhone.onWrite(buffer, 0, data.length);
        }
        newPhone.onWriteFinish(0);
        assertTrue(newPhone.onInit(ctx, 3));
        newPhone.onClose();
    }

    @Test
    public void aodSettingsOfTheOldPhoneComeBackOnTheNewOne() {
        SettingsUtils.setScreenOffRemind(ctx, 1, 0);
        SettingsUtils.setShowMode(ctx, 1, 0);
        SettingsUtils.setTimePickerStartTime(ctx, "22:30", 0);
        SettingsUtils.setTimePickerEndTime(ctx, "07:15", 0);
        SettingsUtils.setAllowedQuickTools(ctx, "1,3");
        Settings.System.putString(ctx.getContentResolver(), "allow_notification_applist", "com.android.mms");

        EasyTransferUtils oldPhone = new EasyTransferUtils();
        assertTrue(oldPhone.onInit(ctx, 2));
        assertTrue(oldPhone.onInit(ctx, 4));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        // The n bytes from each call are appended; the loop stops at the first result that is not
        // positive.
        for (int n; (n = oldPhone.onRead(chunk)) > 0; ) {
            sent.write(chunk, 0, n);
        }
        oldPhone.onReadFinish(0);
        oldPhone.onClose();

        // The transfer app hands the data over in one part, or in two.
        byte[] data = sent.toByteArray();
        // The same bytes arrive either as one array or split at data.length / 2, so an odd length
        // of 101 gives parts of 50 and 51 bytes.
        byte[][][] deliveries = {{data},
                {Arrays.copyOfRange(data, 0, data.length / 2), Arrays.copyOfRange(data, data.length / 2, data.length)}};
        for (byte[][] parts : deliveries) {
            // The new phone starts with the AOD off and nothing set.
            SettingsUtils.setScreenOffRemind(ctx, 0, 0);
            SettingsUtils.setShowMode(ctx, 0, 0);
            SettingsUtils.setTimePickerStartTime(ctx, "06:00", 0);
            SettingsUtils.setTimePickerEndTime(ctx, "06:00", 0);
            SettingsUtils.setAllowedQuickTools(ctx, "");
            // Storing null clears the app list, so any value read back afterwards can only come
            // from the transfer.
            Settings.System.putString(ctx.getContentResolver(), "allow_notification_applist", null);

            restore(parts);
            assertTrue(SettingsUtils.isScreenOffRemindOn(ctx, 0));
            assertEquals(1, SettingsUtils.getShowMode(ctx, 0));
            assertEquals("22:30", SettingsUtils.getScreenOffRemindStartTime(ctx, 0));
            assertEquals("07:15", SettingsUtils.getScreenOffRemindEndTime(ctx, 0));
            assertEquals("1,3", SettingsUtils.getAllowedQuickTools(ctx));
            assertEquals("com.android.mms", Settings.System.getString(ctx.getContentResolver(), "allow_notification_applist"));
        }
    }

    @Test
    public void dataFromANewerAppVersionIsNotApplied() {
        int current = VersionManagerUtils.getVersionCode(ctx, ctx.getPackageName());
        SettingsUtils.setScreenOffRemind(ctx, 0, 0);
        // Hand-built JSON whose version_code is one above the installed code (42 would become 43);
        // after the restore, the AOD must still be off.
        restore(("{\"version_code\":" + (current + 1) + ",\"aod_enabled\":true,\"show_mode\":1}").getBytes());
        assertFalse(SettingsUtils.isScreenOffRemindOn(ctx, 0));
        // The old phone offers nothing while its AOD is off.
        EasyTransferUtils oldPhone = new EasyTransferUtils();
        oldPhone.onInit(ctx, 2);
        // With AOD off, step 4 reports false and the first read returns -1 instead of data; the
        // result of step 2 is not checked.
        assertFalse(oldPhone.onInit(ctx, 4));
        assertEquals(-1, oldPhone.onRead(new byte[64]));
    }
}
