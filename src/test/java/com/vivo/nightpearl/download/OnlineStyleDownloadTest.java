/*
 * Runs the style download path against a local JDK HTTP server. The @Before step serves a style
 * list, a detail and a zip package on a free localhost port, and points the app at it through a
 * system property and a settings host. fetchDetail asks DownloadManager for a style's details,
 * download fetches the package, and StyleDownloadTask unpacks it into the style folder. await
 * polls each outcome while idling the main looper, so callbacks posted there run. The cases cover
 * a full success, a style missing from the list, and a download whose target path is blocked.
 */
package com.vivo.nightpearl.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.vivo.nightpearl.download.base.DownloadInfo;
import com.vivo.nightpearl.download.base.DownloadObserver;
import com.vivo.nightpearl.download.base.FileDownloadStatus;
import com.vivo.nightpearl.download.base.FileDownloader;
import com.vivo.nightpearl.network.bean.DetailResponse;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import resource.DownloadManager;
import style.StyleDownloadTask;

/** A style is listed, detailed and downloaded from the theme server and unpacked where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStyleDownloadTest {
    /**
     * Content of the only file in the package; the unpacked file is compared to it byte for byte.
     */
    private static final byte[] FRAME = "frame-0".getBytes(StandardCharsets.UTF_8);
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Builds an in-memory zip with one entry, 1080/frame_0.png. The stream is closed before
     * toByteArray, so the zip's closing records are written.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1080/frame_0.png"));
            zip.write(FRAME);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Each path answers any request with status 200, the given Content-Type and a fixed body.
     * Passing body.length sends a fixed Content-Length.
     */
    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        byte[] zip = zip();
        // The list names one resource, resId r321, whose innerId 321 ties it to style 321.
        serve("/aod/resource/list", "application/json", ("{\"stat\":200,\"hasNext\":0,\"resList\":[{\"resId\":\"r321\","
                + "\"name\":\"Lines\",\"extra\":{\"innerId\":\"321\"}}]}").getBytes(StandardCharsets.UTF_8));
        // The detail's fileSize matches the real zip length, and dlurl points back to this
        // server's /pkg/r321.zip.
        serve("/aod/resource/detail", "application/json", ("{\"stat\":200,\"detail\":{\"resId\":\"r321\",\"name\":\"Lines\","
                + "\"fileSize\":" + zip.length + ",\"dlurl\":\"" + host + "pkg/r321.zip\"}}").getBytes(StandardCharsets.UTF_8));
        serve("/pkg/r321.zip", "application/zip", zip);
        server.start();
        // These two values route the app's theme-server requests to the local server during the
        // test.
        ShadowSystemProperties.override("vivo.nightpearl.api", "test");
        Settings.System.putString(context.getContentResolver(), "theme_test_host", host);
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Checks up to 200 times, 50 ms apart (about 10 seconds), idling the main looper after each
     * sleep. The final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Asks the theme server for the style's details as the download screen does; null when it has none. */
    private static DetailResponse.Detail fetchDetail(StyleType style) throws InterruptedException {
        // Atomic holders can be written from the callbacks. The answered flag is set on both
        // success and failure, so the wait also ends when the server has no detail.
        AtomicReference<DetailResponse.Detail> detail = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        DownloadManager.getInstance().getResourceInfo(style, new DownloadManager.DownloadResultCallback() {
            @Override
            public void onSuccess(DetailResponse.Detail d) {
                detail.set(d);
                answered.set(true);
            }

            @Override
            public void onFail() {
                answered.set(true);
            }
        });
        await(answered::get);
        return detail.get();
    }

    @Test
    public void styleIsDownloadedAndUnpackedIntoItsStyleFolder() throws Exception {
        StyleType style = StyleType.fromId("321");
        // Fetching the detail also gives the style its resId, as the following assert shows.
        DetailResponse.Detail detail = fetchDetail(style);
        assertEquals("r321", style.getResId());
        assertEquals("Lines", detail.name);

        // The download is started with no observer; completion is polled through
        // isDownloadSuccess.
        DownloadManager.getInstance().download(style, null);
        await(() -> DownloadManager.getInstance().isDownloadSuccess("r321"));

        // Unpacks the downloaded file for style 321 and waits for STATE_UNZIPPED before reading
        // the frame from the style folder.
        StyleDownloadTask task = StyleDownloadTask.create(0, 321);
        task.unzip(DownloadManager.getInstance().getDownloadInfo("r321").getFilePath());
        await(() -> task.getState() == StyleDownloadTask.STATE_UNZIPPED);
        File frame = new File(FileUtils.getStyleDir(context, 321, ""), "1080/frame_0.png");
        assertArrayEquals(FRAME, Files.readAllBytes(frame.toPath()));
        assertTrue(PrefsUtils.isStyleDownloaded(context, 321, ""));
    }

    @Test
    public void styleMissingFromTheServersListFailsAndDownloadsNothing() throws Exception {
        StyleType style = StyleType.fromId("322");
        // Style 322 is absent from the list: the detail is null and its resId stays empty.
        assertNull(fetchDetail(style));
        assertEquals("", style.getResId());
    }

    /** A package that can't be moved into its place in the download folder ends as a failed download. */
    @Test
    public void downloadWhoseFileCannotTakeItsPlaceEndsAsFailed() throws Exception {
        StyleType style = StyleType.fromId("321");
        assertNotNull(fetchDetail(style));
        // A directory created at the exact path the package would be moved to blocks the move.
        File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "r321.zip");
        assertTrue(target.mkdirs());

        AtomicReference<FileDownloadStatus> end = new AtomicReference<>();
        // Both callbacks record the status, so the wait ends whichever way the download finishes.
        DownloadManager.getInstance().download(style, new DownloadObserver() {
            @Override
            public void onComplete(DownloadInfo info) {
                end.set(info.getStatus());
            }

            @Override
            public void onFail(DownloadInfo info, FileDownloader.ErrorType et, Throwable throwable) {
                end.set(info.getStatus());
            }
        });
        await(() -> end.get() != null);
        assertEquals(FileDownloadStatus.Fail, end.get());
    }
}
