/*
 * Runs ApiRequester against a JDK HttpServer on a free loopback port and checks which callback
 * each reply reaches. The cases are object, array and update replies, failure codes with and
 * without a toast, an unreadable body and an absent server. startServer points ApiContext.apiHost,
 * and apiHostUpDate under /up, at this server before each test. Each test puts the body for a path
 * into replies, and a Probe collects callbacks until await returns the single one received.
 */
package com.calvelio.cashier.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvelio.cashier.entity.output.GetModianSnOutputBean;
import com.calvelio.cashier.entity.output.QuotaPayRecordOutputBean;
import com.calvelio.cashier.entity.output.VerisonOutputBean;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ApiRequester's reply handling through OkHttp against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    private HttpServer server;
    /**
     * Maps request path to reply body; the handler looks up the exact path, so each test adds
     * every path it requests.
     */
    private final Map<String, String> replies = new HashMap<>();

    /** Records every callback it gets, on the main thread. */
    static class Probe<T> extends ApiRequester<T> {
        final List<Object> got = new ArrayList<>();

        @Override protected void onReturnObject(T data) { got.add(data); }
        @Override protected void onReturnArray(List<T> data) { got.add(data); }
        @Override protected void onReturnUpload(T data) { got.add(data); }
        @Override protected void onFail(BaseWrapOutput out) { got.add(out); }

        /**
         * Waits up to ten seconds, idling the main looper every 20 ms so callbacks posted there
         * run. It then requires exactly one callback, so a request that reports twice or never
         * fails here.
         */
        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (got.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, got.size());
            return got.get(0);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for apiHost.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = replies.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        ApiContext.apiHost = "http://127.0.0.1:" + server.getAddress().getPort();
        // Update requests use a separate host; placing it under /up on the same server lets
        // /up/ver be answered here.
        ApiContext.apiHostUpDate = ApiContext.apiHost + "/up";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void successRepliesReachTheirCallbacks() throws Exception {
        replies.put("/obj", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"sn\":\"MD-1\"}}");
        // The code is a JSON number in the first reply and a string here and elsewhere, so both
        // forms are expected to count as success.
        replies.put("/arr", "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[{\"user_name\":\"A\"},{\"user_name\":\"B\"}]}");
        replies.put("/up/ver", "{\"code\":\"200\",\"msg\":\"ok\",\"result\":{\"update_code\":1,\"app_url\":\"u\"}}");

        Probe<GetModianSnOutputBean> obj = new Probe<>();
        obj.setClassz(GetModianSnOutputBean.class).setPath("obj").get();
        assertEquals("MD-1", ((GetModianSnOutputBean) obj.await()).getSn());

        Probe<QuotaPayRecordOutputBean> arr = new Probe<>();
        // returArray selects the list callback, so the Probe receives a List of beans in reply
        // order.
        arr.setClassz(QuotaPayRecordOutputBean.class).returArray().setPath("arr").post();
        List<?> list = (List<?>) arr.await();
        assertEquals("B", ((QuotaPayRecordOutputBean) list.get(1)).getUser_name());

        Probe<VerisonOutputBean> up = new Probe<>();
        // setUpDate sends this request to the update host, and returnUpload selects the upload
        // callback, whose payload sits under result rather than data.
        up.setClassz(VerisonOutputBean.class).setUpDate(true).returnUpload().setPath("ver").get();
        assertEquals(1, ((VerisonOutputBean) up.await()).getUpdate_code());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureCodeIsToastedUnlessOfflinePay() throws Exception {
        replies.put("/low", "{\"code\":\"560\",\"msg\":\"余额不足\",\"data\":null}");
        // 569 is the offline-payment code: it reaches onFail like 560, but without the toast that
        // 560 produces.
        replies.put("/offline", "{\"code\":\"569\",\"msg\":\"可线下支付\"}");

        Probe<Object> low = new Probe<>();
        low.setClassz(Object.class).setPath("low").post();
        assertEquals("560", ((BaseWrapOutput) low.await()).getCode());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toast so the following null check sees only what the second request
        // shows.
        ShadowToast.reset();
        Probe<Object> offline = new Probe<>();
        offline.setClassz(Object.class).setPath("offline").post();
        assertEquals("569", ((BaseWrapOutput) offline.await()).getCode());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableReplyAndMissingServerFail() throws Exception {
        // A body that is not JSON reaches onFail with code EEEEEE.
        replies.put("/html", "<html>502 Bad Gateway</html>");
        Probe<GetModianSnOutputBean> html = new Probe<>();
        html.setClassz(GetModianSnOutputBean.class).setPath("html").get();
        assertEquals("EEEEEE", ((BaseWrapOutput) html.await()).getCode());

        int freePort;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection fails and onFail receives code FFFFFF.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        ApiContext.apiHost = "http://127.0.0.1:" + freePort;
        Probe<GetModianSnOutputBean> none = new Probe<>();
        none.setClassz(GetModianSnOutputBean.class).setPath("obj").get();
        assertEquals("FFFFFF", ((BaseWrapOutput) none.await()).getCode());
    }
}
