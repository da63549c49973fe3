/*
 * Checks the quota cashier, which takes a fixed quota per payer by code scan or by a member that
 * the bound Modian terminal recognised. home() logs in, binds MD-01 to this device's mac code on
 * the server and opens the home screen. quota() opens the cashier through clickQuota, and
 * modianService() creates the polling service the screen asked to start and holds it in poller,
 * which the @After method destroys. Tests scan codes, let the status countdown run out before the
 * next payer, and check the server's orders and balances and the list of recent payers.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.post;
import static com.calvelio.cashier.JobSupport.recognise;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.settle;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.setting.SetQuotaMoneyActivity;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.MacCodeHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J19 quota cashier as MainActivity.clickQuota starts it, at 一号食堂 (allowance on, cash pay
 * allowed) with the Modian terminal MD-01 bound to this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class QuotaCashierActivityTest {

    /**
     * Member codes used in the scans; the number after userid is the member id that the server's
     * orders and balances carry.
     */
    private static final String ZHANG = "userid:501|C1001|7a3f9e";
    private static final String WANG = "userid:503|C1001|e9b852";

    /** The Modian polling service the screen started; stopped after each test so that none polls on. */
    private static ServiceController<GetModianLastUserService> poller;

    @After
    public void stopModian() {
        if (poller != null) {
            poller.destroy();
            poller = null;
        }
    }

    @Test
    public void quotaIsSetFirstThenScannedAndModianMembersPayAndTheLastFiveShowNewestFirst() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            MainActivity main = home(server);
            main.clickQuota();
            // With no quota set, clickQuota first opens the quota-setting screen. The quota
            // cashier starts only after that screen's result is fed back.
            Intent setIntent = started(main);
            assertEquals(SetQuotaMoneyActivity.class.getName(), setIntent.getComponent().getClassName());
            SetQuotaMoneyActivity set = Robolectric.buildActivity(SetQuotaMoneyActivity.class, setIntent).setup().get();
            ((EditText) row(set, "午餐").findViewById(R.id.ed_quota_money)).setText("5.00");
            tap(set, R.id.tv_sure);
            shadowOf(main).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
            Intent quotaIntent = started(main);
            assertEquals(QuotaCashierActivity.class.getName(), quotaIntent.getComponent().getClassName());
            ActivityController<QuotaCashierActivity> controller =
                    Robolectric.buildActivity(QuotaCashierActivity.class, quotaIntent).setup();
            QuotaCashierActivity quota = controller.get();
            assertEquals("5.00", text(quota, R.id.tv_price));
            // Robolectric only records started services, so the polling service is created by hand
            // here.
            modianService(quota);

            // 张三 pays the quota, less his 3.00 allowance.
            scan(quota, ZHANG);
            settle();
            assertEquals("张三", text(quota, R.id.tv_name));
            assertEquals(Arrays.asList("5.00", "3.00", "2.00"), Arrays.asList(text(quota, R.id.tv_should_receive),
                    text(quota, R.id.tv_subsidy), text(quota, R.id.tv_actual_payment)));
            assertEquals("支付成功(3)", text(quota, R.id.tv_statu));
            // The balance falls by the 2.00 actually paid, to 98.00. The stored order keeps the
            // full 5.00 price.
            assertEquals("98.00", server.balance("501"));
            JsonObject order = last(server);
            assertEquals(Arrays.asList("501", "5.00", "2"), Arrays.asList(order.get("user_id").getAsString(),
                    order.get("price").getAsString(), order.get("classification_id").getAsString()));
            // The status must return to waiting before the next payer is taken.
            countdown(quota);

            // 王五 cannot pay 3.00 from nothing; declining cash pay shows the refusal.
            scan(quota, WANG);
            // The short balance raises a dialog. cancelTv declines it, so no order is stored and
            // the status shows the refusal.
            until(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv) != null);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv));
            assertEquals("用户余额不足(3)", text(quota, R.id.tv_statu));
            assertEquals(1, server.orders().size());
            countdown(quota);

            // The Modian terminal recognises 李四, who confirms on the confirm screen.
            recognise(server, "MD-01", "502", () -> shadowOf(quota).peekNextStartedActivity() != null);
            // The quota screen is paused while the confirm and success screens are in front and
            // resumed afterwards, as a launch over it would do.
            controller.pause();
            WaitPayFaceActivity face = next(quota, WaitPayFaceActivity.class);
            assertEquals(Arrays.asList("李四", "5.00"), Arrays.asList(text(face, R.id.tv_name), text(face, R.id.tv_price)));
            tap(face, R.id.tv_sure);
            next(face, PaySuccessActivity.class);
            controller.resume();
            assertEquals("李四", text(quota, R.id.tv_name));
            assertEquals("0.00", server.balance("502"));
            assertEquals("502", last(server).get("user_id").getAsString());

            // Four more payments by 张三, each a full 5.00 now that his allowance is used: 98.00 -
            // 20.00 = 78.00. The list holds five payers, newest first, so the first 张三 payment has
            // dropped out and the refused 王五 never appears.
            for (int i = 0; i < 4; i++) {
                scan(quota, ZHANG);
                settle();
                countdown(quota);
            }
            assertEquals(Arrays.asList("张三", "张三", "张三", "张三", "李四"), payers(quota));
            assertEquals("78.00", server.balance("501"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cashPayOfferScansDuringTheCountdownModianPayAtOnceAndTheListOnReopening() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            MainActivity main = home(server);
            ConfigManager.getInstance().setIsSkipSureFace(false);
            // Setting the quota on the meal time directly lets clickQuota open the quota cashier
            // without the setting screen.
            UserManager.getInstance().getMealTimeBean().setQuotaMoney("5.00");
            QuotaCashierActivity quota = quota(main);

            // 王五 is short of 3.00 and takes the offer to pay in cash; a scan meanwhile is ignored.
            scan(quota, WANG);
            until(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.subTv) != null);
            // subTv accepts the cash offer. The order is stored with pay_type cash at the full
            // 5.00, and the balance stays at 0.00.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.subTv));
            settle();
            assertEquals(Arrays.asList("王五", "支付成功(3)"), Arrays.asList(text(quota, R.id.tv_name), text(quota, R.id.tv_statu)));
            assertEquals(Arrays.asList("503", "cash", "5.00"), Arrays.asList(last(server).get("user_id").getAsString(),
                    last(server).get("pay_type").getAsString(), last(server).get("price").getAsString()));
            assertEquals("0.00", server.balance("503"));
            // A scan during the success countdown is ignored, so there is still only one order.
            scan(quota, ZHANG);
            idle();
            assertEquals(1, server.orders().size());
            countdown(quota);

            // With the confirm screen skipped, a member the Modian terminal recognised pays at once.
            recognise(server, "MD-01", "502", () -> text(quota, R.id.tv_name).equals("李四"));
            // With this setting, no confirm screen is started, and the balance shows that 李四 has
            // already paid.
            assertEquals(null, shadowOf(quota).getNextStartedActivity());
            assertEquals("0.00", server.balance("502"));
            countdown(quota);

            // Leaving and reopening the screen reloads the recent payers, newest first: 李四, then
            // 王五.
            tap(quota, R.id.iv_base_top_finish);
            QuotaCashierActivity again = quota(main);
            until(() -> payers(again).size() == 2);
            assertEquals(Arrays.asList("李四", "王五"), payers(again));
        } finally {
            server.stop();
        }
    }

    /** Local camera mode: a face the camera reports on an unchecked frame sends no empty image to the search. */
    @Test
    public void cameraFaceWithoutACheckedFrameSearchesNothing() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            // chooseMealTime returns the meal-time bean, and the quota is set on it directly.
            chooseMealTime("午餐").setQuotaMoney("5.00");
            ConfigManager.getInstance().setIsOpenFace(true);
            QuotaCashierActivity quota = Robolectric.buildActivity(QuotaCashierActivity.class).setup().get();
            JobSupport.cameraFace(quota);
            // The sleep gives any background face work time to run before the toast is checked.
            Thread.sleep(400);
            idle();
            assertFalse("a search was sent", ShadowToast.showedToast("未找到匹配的用户"));
        } finally {
            server.stop();
        }
    }

    /** The quota cashier as clickQuota opens it, its Modian polling service started. */
    private static QuotaCashierActivity quota(MainActivity main) {
        main.clickQuota();
        // next yields the QuotaCashierActivity that clickQuota started.
        QuotaCashierActivity quota = next(main, QuotaCashierActivity.class);
        modianService(quota);
        return quota;
    }

    /** Logs in, binds MD-01 to this device, opens the home screen and chooses 午餐. */
    private static MainActivity home(BackendServer server) throws Exception {
        login(server, "C1001", "cashier01", "123456");
        // The server binds terminal MD-01 to this device's mac code, which is URL-encoded for the
        // form body.
        post(server, "api/sunmi/bind-modian", "sunmi_sn=" + URLEncoder.encode(MacCodeHelper.getMacCode(), "UTF-8")
                + "&modian_sn=MD-01");
        ConfigManager.getInstance().setIsUseModianScan(true);
        chooseMealTime("午餐");
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** Creates the Modian polling service once the screen has started it. */
    private static void modianService(Activity screen) {
        until(() -> {
            // Started services are drained one by one and those of other types are passed over,
            // until the polling service's intent turns up.
            for (Intent service; (service = shadowOf(screen).getNextStartedService()) != null; ) {
                if (service.getComponent().getClassName().equals(GetModianLastUserService.class.getName())) {
                    poller = Robolectric.buildService(GetModianLastUserService.class, service).create();
                    return true;
                }
            }
            return false;
        });
    }

    /** Lets the status countdown run out: the screen takes the next payer. */
    private static void countdown(QuotaCashierActivity quota) {
        // Four seconds outlasts the three-second status countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(quota.getString(R.string.hint_show_ercode_paying), text(quota, R.id.tv_statu));
    }

    /**
     * Finds a list row by the exact text of its tv_name and fails the test when no row matches.
     */
    private static View row(Activity screen, String name) {
        ViewGroup list = screen.findViewById(R.id.reclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Only attached rows are read, which is enough for the five payers the list holds.
     */
    private static List<String> payers(QuotaCashierActivity quota) {
        List<String> names = new ArrayList<>();
        ViewGroup list = quota.findViewById(R.id.reclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static JsonObject last(BackendServer server) {
        List<JsonObject> orders = server.orders();
        // The last order in the server's list is the newest one.
        return orders.get(orders.size() - 1);
    }
}
