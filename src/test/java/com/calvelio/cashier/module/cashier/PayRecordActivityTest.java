/*
 * Checks the pay-record screen that is opened from the custom cashier's top bar. Orders are first
 * placed through the app's own ModelManager.creatOrder, and then the screen's totals, date header,
 * allowance column and paged list are read. A third test points ApiContext.apiHost at a one-off
 * HTTP server whose reply carries empty count and total strings, to check that those are shown as
 * zero. Each test starts a fresh BackendServer and stops it in finally.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.stub.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** J11: today's pay records of this device, opened from the custom cashier's top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PayRecordActivityTest {

    @Test
    public void todaysRecordsShowTotalsAllowanceAndLoadMore() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // 21 orders of 1.00 by 张三 are one more than a page, so the list needs a second load to
            // show them all.
            pay("userid:501|C1001|7a3f9e", "1.00", 21);

            PayRecordActivity records = openRecords();
            until(() -> text(records, R.id.tv_total_num).equals("共21笔"));
            assertEquals("21.00", text(records, R.id.tv_tatal_money));
            // The header carries today's date in the ISO form that LocalDate.toString gives.
            assertEquals("收款记录(" + LocalDate.now() + ")", text(records, R.id.tv_receive_record));
            assertTrue("allowance column of a restaurant with allowance", records.findViewById(R.id.tv_subsidy).isShown());
            RecyclerView list = records.findViewById(R.id.reclerview);
            assertEquals("first page", 20, list.getAdapter().getItemCount());
            // Row 0 is the newest order: 1.00 due, no allowance, 1.00 paid.
            assertEquals(Arrays.asList("张三", "1.00", "0.00", "1.00"), row(list, 0).subList(0, 4));

            // Scrolling to the last row of page 1 brings the footer into view and triggers the
            // next page.
            list.scrollToPosition(19);
            idle();
            // Page 2 is in when row 20 is a record, not the load-more footer (a negative view type).
            until(() -> list.getAdapter().getItemCount() >= 21 && list.getAdapter().getItemViewType(20) >= 0);
            // Row 20 must be laid out before its view holder can be read.
            list.scrollToPosition(20);
            idle();
            // Newest first: the oldest order, the only one with the day's allowance, ends page 2.
            assertEquals(Arrays.asList("张三", "1.00", "1.00", "0.00"), row(list, 20).subList(0, 4));
        } finally {
            server.stop();
        }
    }

    /** No allowance column where the restaurant has none; job-number mode names rows by job number. */
    @Test
    public void withoutAllowanceTheColumnIsHiddenAndJobNumberModeNamesRows() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier02", "123456");
            chooseMealTime("午餐");
            // Job-number mode is switched on before the order is placed, so the rows are labelled
            // by job number.
            ConfigManager.getInstance().setIsOpenJobNumber(true);
            // One 2.50 order by member 502. It shows as 工号 1002, with due and paid both 2.50.
            pay("userid:502|C1001|c41d07", "2.50", 1);

            PayRecordActivity records = openRecords();
            until(() -> text(records, R.id.tv_total_num).equals("共1笔"));
            assertEquals("2.50", text(records, R.id.tv_tatal_money));
            assertFalse(records.findViewById(R.id.tv_subsidy).isShown());
            RecyclerView list = records.findViewById(R.id.reclerview);
            assertEquals(Arrays.asList("工号 1002", "2.50", "2.50"), row(list, 0).subList(0, 3));
        } finally {
            server.stop();
        }
    }

    /** A reply whose page count is empty, as the screen allows: the totals read 0 and the dialog goes. */
    @Test
    public void emptyPageCountShowsZeroTotals() throws Exception {
        BackendServer server = JobSupport.freshStart();
        // Port 0 lets the system pick a free port. The handler sends the same body for any path.
        HttpServer reply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            login(server, "C1001", "cashier01", "123456");
            // count and today_total_price are empty strings, which the screen must turn into 共0笔
            // and 0.
            byte[] body = ("{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"list\":[],"
                    + "\"pageParams\":{\"count\":\"\"},\"today_total_price\":\"\"}}").getBytes(StandardCharsets.UTF_8);
            reply.createContext("/", ex -> {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            reply.start();
            // Every API call after this goes to the one-off server. The login above was already
            // made against the BackendServer.
            ApiContext.apiHost = "http://127.0.0.1:" + reply.getAddress().getPort();
            PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
            JobSupport.settle();
            assertEquals("共0笔", text(records, R.id.tv_total_num));
            assertEquals("0", text(records, R.id.tv_tatal_money));
        } finally {
            // stop(0) closes the one-off server without waiting for open exchanges.
            reply.stop(0);
            server.stop();
        }
    }

    /** Paid orders of this device, made through the app's own order call. */
    private static void pay(String code, String price, int times) {
        // All calls are fired at once and counted in an AtomicInteger, so the count stays correct
        // whichever thread runs each callback; until then waits for every order to succeed.
        AtomicInteger paid = new AtomicInteger();
        for (int i = 0; i < times; i++) {
            ModelManager.getInstance().creatOrder(1, code, null, price, new ModelManagerListeren<PaySuccessOutputBean>() {
                public void success(PaySuccessOutputBean bean) { paid.incrementAndGet(); }
                public void fail(BaseWrapOutput output) { throw new AssertionError(output.getMsg()); }
            });
        }
        until(() -> paid.get() == times);
    }

    private static PayRecordActivity openRecords() {
        // On the custom cashier, the top bar's iv_base_top_log_out view is the one that opens the
        // records screen.
        CustomCashierActivity cashier = Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
        tap(cashier, R.id.iv_base_top_log_out);
        return next(cashier, PayRecordActivity.class);
    }

    private static List<String> row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so callers scroll and idle
        // first.
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
