/*
 * Checks FileManager's upload and download against a local JDK HttpServer on a free port. Each
 * test subclasses FileManager anonymously to record its progress and result callbacks into lists.
 * It then starts transfers, waits with JobSupport.until for the expected number of results, and
 * asserts the order of events, their values, the request body, the loading dialog, the toasts, and
 * that OkHttp's pool holds no busy connection. Servers are stopped in finally, so a failed
 * assertion leaves no port bound.
 */
package com.calvelio.cashier.file.manager;

import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvelio.cashier.net.core.OkHttpUtil;
import com.calvelio.cashier.view.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ConnectionPool;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /** J25: uploadFile posts the file as a form, reports rising progress to 100, then success; failure when nothing listens. */
    @Test
    public void uploadReportsProgressAndSuccessOrFailure() throws Exception {
        // Keeps the raw request body as the server read it, so the multipart layout can be checked
        // after the upload ends. It is reset to null later to show that no request arrived.
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/upload", ex -> {
            received.set(okio.Okio.buffer(okio.Okio.source(ex.getRequestBody())).readUtf8());
            // 12 is the byte length of the JSON reply written next, so the client receives a
            // complete fixed-length body.
            ex.sendResponseHeaders(200, 12);
            ex.getResponseBody().write("{\"code\":200}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/upload";
        File file = File.createTempFile("receipt", ".txt");
        // 3000 copies of an 18-byte line make 54,000 bytes, which is enough to require more than
        // one progress report below.
        Files.write(file.toPath(), String.join("", Collections.nCopies(3000, "line of a receipt\n")).getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> progress = new ArrayList<>();
        List<String> results = new ArrayList<>();
        FileManager files = new FileManager() {
            @Override
            public void onUploadProgress(String path, int percent, boolean done) {
                assertEquals(file.getPath(), path);
                // done must be true exactly when percent is 100. A done report below 100, or a 100
                // without done, fails the test.
                assertEquals(percent == 100, done);
                progress.add(percent);
            }

            @Override
            public void onUploadComplete(File done) {
                // Calls through to super so that FileManager's own completion handling is still
                // exercised by the dialog and toast checks below.
                super.onUploadComplete(done);
                results.add("done " + done.getPath());
            }

            @Override
            public void onUploadErr(File failed, String msg) {
                super.onUploadErr(failed, msg);
                // Only whether the message is empty is recorded, not its text, so any non-empty
                // msg reads as "with a message".
                results.add("err " + failed.getPath() + (msg.isEmpty() ? "" : " with a message"));
            }
        };
        try {
            // A baseline, so that the later counts include only toasts raised by these uploads.
            int toasts = ShadowToast.shownToastCount();
            files.uploadFile(activity, url, Collections.singletonMap("msg_id", "m7"), "receipt.txt", file, true, true, "m7");
            assertTrue(LoadingDialog.getInstance().getDialog().isShowing());
            until(() -> !results.isEmpty());
            assertEquals(Collections.singletonList("done " + file.getPath()), results);
            assertTrue("progress " + progress, progress.size() > 1);
            // Progress must never go down between reports. For example, 10, 40, 40, 100 passes,
            // but 40, 30 fails.
            for (int i = 1; i < progress.size(); i++) {
                assertTrue("progress " + progress, progress.get(i) >= progress.get(i - 1));
            }
            assertEquals(100, (int) progress.get(progress.size() - 1));
            String body = received.get();
            assertTrue(body.contains("name=\"file\"; filename=\"receipt.txt\""));
            assertTrue(body.contains(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            // The form field is matched together with its Content-Length header, which is 2 for
            // the two bytes of m7.
            assertTrue(body.contains("name=\"msg_id\"\r\nContent-Length: 2\r\n\r\nm7"));
            assertFalse(LoadingDialog.getInstance().getDialog().isShowing());
            // Exactly one toast for the finished upload. Its text is kept to show later that the
            // failure toast differs from it.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            String doneToast = ShadowToast.getTextOfLatestToast();

            // A silent upload started meanwhile leaves the first one's dialog and toast to it.
            results.clear();
            // Of toasts + 2 below, one toast comes from the first upload and one from m8. m9,
            // which passes false as the sixth argument, adds none.
            files.uploadFile(activity, url, null, "receipt.txt", file, true, true, "m8");
            files.uploadFile(activity, url, null, "receipt.txt", file, false, true, "m9");
            until(() -> results.size() == 2);
            assertFalse(LoadingDialog.getInstance().getDialog().isShowing());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            // Both replies must be closed by now, or their connections would still count as busy
            // in the pool.
            assertReleased();

            // With the server stopped, the same URL refuses the connection, so this upload fails
            // before any body reaches the handler.
            http.stop(0);
            received.set(null);
            results.clear();
            files.uploadFile(activity, url, null, "receipt.txt", file, true, true, "m8");
            until(() -> !results.isEmpty());
            assertEquals(Collections.singletonList("err " + file.getPath() + " with a message"), results);
            assertNull(received.get());
            assertFalse(LoadingDialog.getInstance().getDialog().isShowing());
            assertEquals(toasts + 3, ShadowToast.shownToastCount());
            assertFalse(doneToast.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            http.stop(0);
        }
    }

    /**
     * J3's download: progress of each download once a read and under its own folder, 0..100 when no
     * length is known; a folder that can't be written or a 404 is reported; connections go back.
     */
    @Test
    public void downloadsReportTheirOwnProgressAndFailuresAndReleaseTheConnection() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no length
            // 64 KiB of zeros, which the completion record must report as the file length 65536.
            ex.getResponseBody().write(new byte[64 * 1024]);
            ex.close();
        });
        http.createContext("/gone.apk", ex -> {
            ex.sendResponseHeaders(404, 12);
            ex.getResponseBody().write("no such file".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // Two separate temp folders let each progress report and completion be tied to its own
        // download path.
        String first = Files.createTempDirectory("first").toString(), second = Files.createTempDirectory("second").toString();
        List<String> events = new ArrayList<>();
        FileManager files = new FileManager() {
            @Override
            public void onDownloadProgress(String path, int percent, boolean done) {
                // Every report must stay within 0..100 even though the chunked reply gives no
                // total length. Only the done report is recorded, so each successful download adds
                // exactly two events.
                assertTrue("percent " + percent, percent >= 0 && percent <= 100);
                if (done) {
                    events.add(percent + "% " + path);
                }
            }

            @Override
            public void onDownloadComplete(String path, String name, String msgId) {
                events.add("done " + new File(path, name).length());
            }

            @Override
            public void onDownloadErr(String msg) {
                events.add("err");
            }
        };
        try {
            files.downloadFile(url + "/app.apk", first, "app.apk", true, true);
            // Waiting for the first pair before starting the second keeps the events in a fixed
            // order for the list comparison.
            until(() -> events.size() >= 2);
            files.downloadFile(url + "/app.apk", second, "app.apk", true, true);
            until(() -> events.size() >= 4);
            assertEquals(Arrays.asList("100% " + first, "done 65536", "100% " + second, "done 65536"), events);

            events.clear();
            // A subfolder that was never created makes the write fail, which must come back as a
            // single err event.
            files.downloadFile(url + "/app.apk", new File(first, "missing").getPath(), "app.apk", false, true);
            until(() -> events.size() == 1);
            // The 404 run is checked after JobSupport.idle instead of until. It must add a second
            // err, not a done with the error page saved as a file.
            files.downloadFile(url + "/gone.apk", first, "gone.apk", false, false);
            idle();
            assertEquals(Arrays.asList("err", "err"), events);
            assertReleased();
        } finally {
            http.stop(0);
        }
    }

    /** Every connection that the transfers used is back in the pool, none held by an unclosed reply. */
    private static void assertReleased() {
        // Equal total and idle counts mean no connection is checked out. For example, 2 and 2
        // passes, while 2 and 1 means a reply body was left open.
        ConnectionPool pool = OkHttpUtil.getInstance().getOkHttpClient(30).connectionPool();
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }
}
