/*
 * Drives a thumbnail request end to end. An update on a provider URI makes the app start a service
 * with msg 4. The test feeds that intent to NightPearlShowService, runs the service's background
 * looper until idle, then collects the numbered PNG files in the pictures folder. With a package
 * of the theme app installed, several decodable PNGs must appear; without it, none.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.vivo.nightpearl.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The theme app asks for the style thumbnails; the service renders them as PNG files. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** Where the app keeps its pictures (made once per process, so it may lie in an earlier test's files). */
    private final File pictures = new File(FileUtils.getPicturesDir());

    /** The provider path starts the service with msg 4, as the system would run it. */
    private File[] requestThumbnails() {
        // Clears the folder first, so only files written by this request are counted.
        File[] old = pictures.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        context.getContentResolver().update(
                Uri.parse("content://com.vivo.nightpearl.cp.sp/update_thumb_for_itheme"), new ContentValues(), null, null);
        // The provider only records a service start; the test takes that intent and runs the
        // service itself.
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(4, start.getIntExtra("msg", -1));
        Robolectric.buildService(NightPearlShowService.class, start).create().startCommand(0, 1);
        // Rendering is queued on the looper of the thread named NightPearlhandlerThread. Idling
        // only that looper runs the queued work to the end before the folder is listed.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("NightPearlhandlerThread".equals(looper.getThread().getName())) {
                Shadows.shadowOf(looper).idle();
            }
        }
        // Only names made of digits followed by .png count, so other files in the folder are
        // ignored.
        return pictures.listFiles((dir, name) -> name.matches("\\d+\\.png"));
    }

    @Test
    public void themeAppGetsAThumbnailPerStyle() {
        // Installing a package under the theme app's name is the only difference between the two
        // tests.
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.evmerel.theme";
        Shadows.shadowOf(context.getPackageManager()).installPackage(theme);

        File[] pngs = requestThumbnails();
        // At least two thumbnails must be written.
        assertTrue(pngs != null && pngs.length > 1);
        for (File png : pngs) {
            Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
            // Each file must decode to a bitmap of positive size; the file name is given as the
            // failure message.
            assertNotNull(png.getName(), bitmap);
            assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        }
    }

    @Test
    public void noThumbnailsWithoutTheThemeApp() {
        File[] pngs = requestThumbnails();
        assertTrue(pngs == null || pngs.length == 0);
    }
}
