package com.calvelio.cashier.file.manager;

import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /** J25: uploadFile posts the file as a form, reports rising progress to 100, then success; failure when nothing listens. */
    @Test
    public void uploadReportsProgressAndSuccessOrFailure() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/upload", ex -> {
            received.set(okio.Okio.buffer(okio.Okio.source(ex.getRequestBody())).readUtf8());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/upload";
        File file = File.createTempFile("receipt", ".txt");
        Files.write(file.toPath(), String.join("", Collections.nCopies(3000, "line of a receipt\n")).getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> progress = new ArrayList<>();
        List<String> results = new ArrayList<>();
        FileManager files = new FileManager() {
            @Override
            public void onUploadProgress(String path, int percent, boolean done) {
                assertEquals(file.getPath(), path);
                assertEquals(percent == 100, done);
                progress.add(percent);
            }

            @Override
            public void onUploadComplete(File done) {
                super.onUploadComplete(done);
                results.add("done " + done.getPath());
            }

            @Override
            public void onUploadErr(File failed, String msg) {
                super.onUploadErr(failed, msg);
                results.add("err " + failed.getPath() + (msg.isEmpty() ? "" : " with a message"));
            }
        };
        try {
            int toasts = ShadowToast.shownToastCount();
            files.uploadFile(activity, url, Collections.singletonMap("msg_id", "m7"), "receipt.txt", file, true, true, "m7");
            assertTrue(LoadingDialog.getInstance().getDialog().isShowing());
            until(() -> !results.isEmpty());
            assertEquals(Collections.singletonList("done " + file.getPath()), results);
            assertTrue("progress " + progress, progress.size() > 1);
            for (int i = 1; i < progress.size(); i++) {
                assertTrue("progress " + progress, progress.get(i) >= progress.get(i - 1));
            }
            assertEquals(100, (int) progress.get(progress.size() - 1));
            String body = received.get();
            assertTrue(body.contains("name=\"file\"; filename=\"receipt.txt\""));
            assertTrue(body.contains(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            assertTrue(body.contains("name=\"msg_id\"\r\nContent-Length: 2\r\n\r\nm7"));
            assertFalse(LoadingDialog.getInstance().getDialog().isShowing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            String doneToast = ShadowToast.getTextOfLatestToast();

            http.stop(0);
            received.set(null);
            results.clear();
            files.uploadFile(activity, url, null, "receipt.txt", file, true, true, "m8");
            until(() -> !results.isEmpty());
            assertEquals(Collections.singletonList("err " + file.getPath() + " with a message"), results);
            assertNull(received.get());
            assertFalse(LoadingDialog.getInstance().getDialog().isShowing());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            assertFalse(doneToast.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            http.stop(0);
        }
    }
}
