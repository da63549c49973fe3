/*
 * Drives WaitPayActivity under Robolectric against a fresh BackendServer in each test. Every test
 * logs a cashier in, picks the lunch meal time, opens the waiting screen with a price and scans
 * pay codes into it. It then checks what follows: the orders and balances the server recorded, the
 * announcement sent to VoiceBroadcastService, and the screen or dialog that opens. Countdowns and
 * status polling are moved forward by advancing the main looper's clock instead of waiting in real
 * time. Each test stops the server in a finally block, so a failed assertion does not leave it
 * running.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.texts;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.calvelio.cashier.view.LoadingDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J8: charging an amount by a scanned pay code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class WaitPayActivityTest {

    /**
     * The middle field matches corp C1001, which every cashier here logs into, and the number
     * after userid is the user id whose balance the tests read back.
     */
    private static final String ZHANG = "userid:501|C1001|7a3f9e";   // balance 100.00, allowance 3.00
    private static final String LI = "userid:502|C1001|c41d07";      // balance 5.00
    /**
     * Unlike the member codes, this one has no userid prefix, and the tests expect scanning it to
     * create an order with is_visitor "1" whose status the screen polls.
     */
    private static final String VISITOR = "6200000000000001";

    /**
     * Opens the waiting screen as the app does, from the custom cashier keypad, instead of through
     * open(). The expected 91.00 is 100.00 less the 9.00 receivable.
     */
    @Test
    public void memberPaysTheAmountTypedAtTheCashier() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // The meal time's id is kept so it can be compared with the order's classification_id
            // below.
            String lunch = chooseMealTime("午餐").getId();
            CustomCashierActivity cashier = Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
            tap(cashier, R.id.tv_1);
            tap(cashier, R.id.tv_2);
            tap(cashier, R.id.tv_sure);
            WaitPayActivity wait = next(cashier, WaitPayActivity.class);
            assertEquals("12", text(wait, R.id.tv_price));

            scan(wait, ZHANG);
            // Fails unless the next started activity is PaySuccessActivity, and returns the bean
            // from its paySuccessBean extra.
            PaySuccessOutputBean paid = paySuccess(wait);
            assertTrue(wait.isFinishing());
            assertEquals("张三", paid.getUser().getUser_name());
            assertEquals("91.00", server.balance("501"));   // 12.00 less the 3.00 lunch allowance
            JsonObject order = last(server);
            assertEquals("501", order.get("user_id").getAsString());
            assertEquals("12.00", order.get("price").getAsString());
            assertEquals("3.00", order.get("meal_allowance").getAsString());
            assertEquals("9.00", order.get("receivable").getAsString());
            assertEquals("balance", order.get("pay_type").getAsString());
            assertEquals(lunch, order.get("classification_id").getAsString());
            // The order carries the device code from MacCodeHelper, the same value
            // BingModianSnActivityTest uses to look up the bound SN.
            assertEquals(MacCodeHelper.getMacCode(), order.get("sunmi_sn").getAsString());
            // voice() drains every service start queued so far, so a later call sees only the
            // announcements made after this one.
            assertEquals(1, voice());
        } finally {
            server.stop();
        }
    }

    /** Scan off, a wrong code, a scan during the countdown, then 560 where cash pay is not taken. */
    @Test
    public void failuresCountDownWithoutChargeAndOnlyThenScanAgain() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier02", "123456");
            chooseMealTime("午餐");
            // Scanning is switched off before the screen opens. letRepliesIn then gives any
            // request the scan wrongly sent time to reach the server before the empty-orders
            // check.
            ConfigManager.getInstance().setIsOpenScan(false);
            WaitPayActivity wait = open("10");
            scan(wait, ZHANG);
            letRepliesIn();
            assertTrue("a scan went through with scanning off", server.orders().isEmpty());
            ConfigManager.getInstance().setIsOpenScan(true);

            // A code from another corp is rejected, and the number in brackets counts down from 3.
            // After 1 s it shows (2), and 3 s more hide the message.
            scan(wait, "userid:601|C2002|5f20aa");   // a member of another corp
            until(() -> wait.findViewById(R.id.tv_error_info).isShown());
            assertEquals("无效的付款码(3)", text(wait, R.id.tv_error_info));
            assertEquals(3, voice());
            // A valid member code scanned while the error is showing must be ignored and must
            // leave no order.
            scan(wait, ZHANG);
            letRepliesIn();
            assertTrue("a scan went through during the countdown", server.orders().isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("无效的付款码(2)", text(wait, R.id.tv_error_info));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(wait.findViewById(R.id.tv_error_info).isShown());

            // LI's 5.00 balance is short of the 10 price. With cashier02 logged in, the only
            // result is the countdown: no ConfrimBtnDialog opens, and nothing is charged.
            scan(wait, LI);
            until(() -> wait.findViewById(R.id.tv_error_info).isShown());
            assertEquals("用户余额不足(3)", text(wait, R.id.tv_error_info));
            assertEquals(2, voice());
            assertNull("no cash-pay offer where the restaurant takes no cash", dialog());
            assertEquals("5.00", server.balance("502"));
            assertTrue(server.orders().isEmpty());
            assertFalse(wait.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** 569: declining gives the countdown; accepting records a cash order and leaves the balance. */
    @Test
    public void shortBalanceWhereCashIsTakenOffersOfflinePay() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            WaitPayActivity wait = open("10");
            scan(wait, LI);
            // With cashier01, the same short balance opens ConfrimBtnDialog. cancelTv declines and
            // falls back to the countdown; subTv, used below, accepts cash.
            until(() -> dialog() != null);
            assertTrue(texts(dialog().getWindow().getDecorView())
                    .containsAll(Arrays.asList("用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付")));
            tap(dialog().findViewById(R.id.cancelTv));
            assertEquals("用户余额不足(3)", text(wait, R.id.tv_error_info));
            assertTrue(server.orders().isEmpty());
            // Four seconds outlast the 3-second countdown, so the next scan is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            scan(wait, LI);
            until(() -> dialog() != null);
            tap(dialog().findViewById(R.id.subTv));
            PaySuccessOutputBean paid = paySuccess(wait);
            // The cash order's receivable is the full 10.00 typed price, and LI's balance stays
            // 5.00 because pay_type is cash.
            assertEquals("10.00", paid.getData().getReceivable());
            JsonObject order = last(server);
            assertEquals("502", order.get("user_id").getAsString());
            assertEquals("cash", order.get("pay_type").getAsString());
            assertEquals("5.00", server.balance("502"));
            assertEquals(8, voice());
        } finally {
            server.stop();
        }
    }

    @Test
    public void visitorOrderIsPolledUntilItsProviderSettlesIt() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            WaitPayActivity wait = open("15");
            scan(wait, VISITOR);
            // ticking advances one second per check until the first status query's loading text
            // shows. The order is still at status 1 at that point.
            ticking(() -> "查询支付状态中1".equals(loading()));
            JsonObject order = last(server);
            assertEquals(1, order.get("status").getAsInt());
            assertEquals("1", order.get("is_visitor").getAsString());
            // Once the server marks the order settled, a later poll is expected to start
            // PaySuccessActivity and finish the waiting screen.
            server.settle(order.get("order_no").getAsString());

            // A one-element array lets the lambda keep the class name. startedName consumes the
            // queued intent, so the name has to be captured the first time it appears.
            String[] seen = new String[1];
            ticking(() -> (seen[0] = startedName(wait)) != null);
            assertEquals(PaySuccessActivity.class.getName(), seen[0]);
            assertTrue(wait.isFinishing());
            assertEquals("15.00", last(server).get("price").getAsString());
        } finally {
            server.stop();
        }
    }

    /** Unpaid after three queries: query again runs another round; cancel closes it and re-arms the scanner. */
    @Test
    public void unpaidVisitorOrderOffersQueryAgainAndCancelClosesIt() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            WaitPayActivity wait = open("15");
            scan(wait, VISITOR);
            ticking(() -> dialog() != null);
            assertEquals("轮循3次后失败", ShadowToast.getTextOfLatestToast());
            assertTrue(texts(dialog().getWindow().getDecorView())
                    .containsAll(Arrays.asList("请选择操作方式", "再次查询", "取消支付")));
            // dialog() returns whichever ConfrimBtnDialog is latest and showing, so the first one
            // is kept to tell the new round's dialog apart from it.
            ConfrimBtnDialog first = dialog();
            tap(first.findViewById(R.id.subTv));
            assertEquals("查询支付状态中1", loading());
            ticking(() -> dialog() != null && dialog() != first);
            assertEquals(1, last(server).get("status").getAsInt());

            // Cancelling should move the order to status 3 and close the loading dialog. After
            // that, ZHANG's scan pays again: 100.00 − (15 − 3 allowance) = 88.00.
            tap(dialog().findViewById(R.id.cancelTv));
            until(() -> last(server).get("status").getAsInt() == 3);
            until(() -> !LoadingDialog.getInstance().getDialog().isShowing());
            scan(wait, ZHANG);
            paySuccess(wait);
            assertEquals("88.00", server.balance("501"));
        } finally {
            server.stop();
        }
    }

    /** Back while a visitor order is polled: the closed screen sends no more queries and opens no dialog. */
    @Test
    public void leavingStopsThePolling() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // A controller is built instead of calling open(), so the test can drive pause, stop
            // and destroy itself.
            ActivityController<WaitPayActivity> screen = Robolectric.buildActivity(WaitPayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("price", "15")).setup();
            scan(screen.get(), VISITOR);
            ticking(() -> "查询支付状态中1".equals(loading()));
            letRepliesIn();
            tap(screen.get(), R.id.iv_finish);
            // The controller runs the lifecycle callbacks after the back tap, so any teardown in
            // them takes place before the clock moves.
            screen.pause().stop().destroy();
            // Twelve one-second steps cover four 3-second polling intervals, and each step lets
            // replies in. No dialog may appear from the closed screen.
            for (int i = 0; i < 12; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                letRepliesIn();
            }
            assertNull(dialog());
        } finally {
            server.stop();
        }
    }

    private static WaitPayActivity open(String price) {
        // As CustomCashierActivity starts it (ActivityUtil.toWaitPayActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("price", price);
        return Robolectric.buildActivity(WaitPayActivity.class, intent).setup().get();
    }

    private static PaySuccessOutputBean paySuccess(WaitPayActivity wait) {
        Intent intent = started(wait);
        assertEquals(PaySuccessActivity.class.getName(), intent.getComponent().getClassName());
        return (PaySuccessOutputBean) intent.getSerializableExtra("paySuccessBean");
    }

    private static String startedName(WaitPayActivity wait) {
        // getNextStartedActivity removes the intent it returns, so this yields null until a start
        // is queued and reports each start only once.
        Intent intent = shadowOf(wait).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static JsonObject last(BackendServer server) {
        List<JsonObject> orders = server.orders();
        // Throws if there is no order, so callers use it only once an order is expected.
        return orders.get(orders.size() - 1);
    }

    /** The type of the last announcement handed to VoiceBroadcastService. */
    private static int voice() {
        // −1 means no VoiceBroadcastService start was queued. A start without a type extra gives
        // 0, and the loop empties the application's queue of started services.
        int type = -1;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (VoiceBroadcastService.class.getName().equals(i.getComponent().getClassName())) {
                type = i.getIntExtra("type", 0);
            }
        }
        return type;
    }

    private static ConfrimBtnDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another type or has been dismissed, so polls
        // can wait on dialog() != null.
        return d instanceof ConfrimBtnDialog && d.isShowing() ? (ConfrimBtnDialog) d : null;
    }

    private static String loading() {
        Dialog d = LoadingDialog.getInstance().getDialog();
        // Returns null when LoadingDialog holds no dialog or it is hidden.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.loading_text)).getText().toString() : null;
    }

    /** Lets a reply that must not come arrive. */
    private static void letRepliesIn() throws InterruptedException {
        // A real 400 ms sleep gives work running off the main thread time to finish. idle then
        // runs whatever it posted to the main looper.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As until, moving the clock a second a turn (the status queries run every 3 s). */
    private static void ticking(BooleanSupplier condition) {
        until(() -> {
            // Each turn advances only one second, so a 3-second query can take up to three turns
            // to come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }
}
