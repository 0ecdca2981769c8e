/*
 * Tests the update check on the main settings screen against a local HttpServer. offerVersion
 * starts a server on a free loopback port that answers the path named after the package with the
 * installed version code plus an offset, and it points the upgrade_test_host setting at that
 * server. openSettingsOn stores network use as agreed and fakes a connected network of the given
 * type. It then opens the settings and returns the laid-out upgrade row, putting the row's
 * position in a one-element array. Every test must call offerVersion at some point, because
 * stopSource stops that server afterwards.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.vivo.nightpearl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The main settings screen checks for a new app version and marks or offers it. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by offerVersion; stopSource dereferences it after every test, so each test has to
     * have called offerVersion.
     */
    private HttpServer source;

    @After
    public void stopSource() {
        source.stop(0);
    }

    /** Points the update setting at a local source that offers the installed version code plus ahead. */
    private void offerVersion(int ahead) throws Exception {
        // The body is the decimal text of the version code plus ahead: an installed code of 7 with
        // ahead 1 gives "8", and with ahead 0 gives "7".
        byte[] newest = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0)
                .getLongVersionCode() + ahead).getBytes();
        // Port 0 lets the system pick a free port, which is read back through getAddress below; a
        // backlog of 0 uses the system default.
        source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/" + app.getPackageName(), exchange -> {
            // Sending the exact body length lets the client read a fixed-size response, and
            // closing the body stream in the try-with-resources completes the exchange.
            exchange.sendResponseHeaders(200, newest.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(newest);
            }
        });
        source.start();
        // The address is stored with a trailing slash; the server only answers the path "/"
        // followed by the package name.
        Settings.System.putString(app.getContentResolver(), "upgrade_test_host",
                "http://127.0.0.1:" + source.getAddress().getPort() + "/");
    }

    private View openSettingsOn(int networkType, int[] position) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.System.putInt(app.getContentResolver(), "network_permission_agree_state", 1);
        // ShadowNetworkInfo builds a connected NetworkInfo of the given type (subtype 0,
        // available), and the shadow connectivity manager reports it as the active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true,
                        NetworkInfo.State.CONNECTED));
        NightPearlSettings activity = Robolectric.buildActivity(NightPearlSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        // The 20000-pixel height leaves room for the upgrade row to be laid out as a child
        // wherever it sits, so getChildAt(p) can return it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        Preference upgrade = activity.findPreference("self_upgrade_preference_os11");
        int p = 0;
        while (list.getAdapter().getItem(p) != upgrade) {
            p++;
        }
        // Java has no out parameters, so the row index goes back through the caller's array while
        // the row view is the return value.
        position[0] = p;
        return list.getChildAt(p);
    }

    @Test
    public void newVersionFoundOnWifiIsMarkedAndOffered() throws Exception {
        offerVersion(1);
        View row = openSettingsOn(ConnectivityManager.TYPE_WIFI, new int[1]);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_has_newversion_label).getVisibility());
        // getLatestDialog is the most recent dialog Robolectric saw created. On wifi with a newer
        // code, a dialog must be showing without any click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installedVersionOnWifiIsNeitherMarkedNorOffered() throws Exception {
        offerVersion(0);
        View row = openSettingsOn(ConnectivityManager.TYPE_WIFI, new int[1]);
        assertEquals(View.GONE, row.findViewById(R.id.iv_has_newversion_label).getVisibility());
        // Null means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateOnMobileDataAsksBeforeDownloading() throws Exception {
        int[] position = new int[1];
        View row = openSettingsOn(ConnectivityManager.TYPE_MOBILE, position);
        // Without wifi no automatic check runs: no mark.
        assertEquals(View.GONE, row.findViewById(R.id.iv_has_newversion_label).getVisibility());

        // The server is started only after the screen has opened, so the offer below can only come
        // from the click.
        offerVersion(1);
        // The returned row's parent is the settings ListView, which is reused here to click the
        // same position.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, position[0], list.getItemIdAtPosition(position[0]));
        ShadowLooper.idleMainLooper();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Accepting the offer must close it and show a different dialog; the asserts below check
        // this by identity and by showing state.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(offer, notice);
        assertTrue(notice.isShowing());
        assertTrue(!offer.isShowing());
    }
}
