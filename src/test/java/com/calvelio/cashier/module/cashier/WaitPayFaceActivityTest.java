package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.idle;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.module.setting.BingModianSnActivity;
import com.calvelio.cashier.net.core.OkHttpUtil;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.Dispatcher;

/** J9: charge by a face the Modian terminal recognised. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class WaitPayFaceActivityTest {

    private static final String SN = "MD-7731";

    @Test
    public void recognisedMemberIsConfirmedAndPaysByBalance() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            WaitPayActivity pay = chargeTwelveWithModian(server);
            server.recognise(SN, "501");
            poll(2);

            // is_skip_sure_face is on by default and (as coded) leads to the confirm screen.
            WaitPayFaceActivity face = next(pay, WaitPayFaceActivity.class);
            assertEquals("张三", text(face, R.id.tv_name));
            assertEquals("12", text(face, R.id.tv_price));
            assertTrue("nothing is paid before the member confirms", server.orders().isEmpty());
            tap(face, R.id.tv_sure);

            Intent success = started(face);
            assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
            PaySuccessOutputBean bean = (PaySuccessOutputBean) success.getSerializableExtra("paySuccessBean");
            assertEquals("张三", bean.getUser().getUser_name());
            assertTrue("the confirm screen closes the waiting screen", pay.isFinishing() && face.isFinishing());
            JsonObject order = server.orders().get(0);
            assertEquals("501", order.get("user_id").getAsString());
            assertEquals("12.00", order.get("price").getAsString());
            assertEquals("balance", order.get("pay_type").getAsString());
            assertEquals(MacCodeHelper.getMacCode(), order.get("sunmi_sn").getAsString());
            assertEquals("100 - (12 - 3 allowance)", "91.00", server.balance("501"));
            Intent voice = shadowOf(face).getNextStartedService();
            assertEquals(VoiceBroadcastService.class.getName(), voice.getComponent().getClassName());
            assertEquals(1, voice.getIntExtra("type", 0));
        } finally {
            server.stop();
        }
    }

    /**
     * A scanned code pauses the polling (SubMessageEvent 40), so a member recognised meanwhile is
     * still handed out when the failed scan's countdown resumes it (41). With skip-confirm off the
     * member pays at once; short of balance, the offer of offline (cash) pay is taken.
     */
    @Test
    public void scanPausesPollingAndSkipOffPaysAtOnceWithOfflineOffer() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            ConfigManager.getInstance().setIsSkipSureFace(false);
            WaitPayActivity pay = chargeTwelveWithModian(server);
            scan(pay, "userid:999|C1001|000000");
            until(() -> text(pay, R.id.tv_error_info).equals("无效的付款码(3)"));

            server.recognise(SN, "502");
            poll(2); // a poll due now must not run while the scan is being handled
            assertNull("nothing may start while the scan is handled", shadowOf(pay).getNextStartedActivity());

            // The countdown ends and resumes the polling at once: 502 is handed out only now (times
            // out here if the paused poll took it), pays at once and is offered offline pay.
            poll(2);
            until(() -> ShadowDialog.getLatestDialog() instanceof ConfrimBtnDialog);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.subTv)); // 使用线下支付

            Intent success = started(pay);
            assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
            JsonObject order = server.orders().get(0);
            assertEquals("502", order.get("user_id").getAsString());
            assertEquals("cash", order.get("pay_type").getAsString());
            assertEquals("5.00", server.balance("502"));
            assertTrue(pay.isFinishing());
        } finally {
            server.stop();
        }
    }

    /**
     * The Modian SN is bound in its settings screen, the custom cashier takes 12 yuan on its
     * keypad, and the waiting screen's poller is started as the app starts it.
     */
    private static WaitPayActivity chargeTwelveWithModian(BackendServer server) throws Exception {
        login(server, "C1001", "cashier01", "123456");
        chooseMealTime("午餐");
        ConfigManager.getInstance().setIsUseModianScan(true);
        BingModianSnActivity bind = Robolectric.buildActivity(BingModianSnActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.ed_sn)).setText(SN);
        tap(bind, R.id.tv_sure);
        until(bind::isFinishing);

        CustomCashierActivity cashier = Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
        tap(cashier, R.id.tv_1);
        tap(cashier, R.id.tv_2);
        tap(cashier, R.id.tv_sure);
        WaitPayActivity pay = next(cashier, WaitPayActivity.class);
        Intent poller = shadowOf(pay).getNextStartedService();
        assertEquals(GetModianLastUserService.class.getName(), poller.getComponent().getClassName());
        Robolectric.buildService(GetModianLastUserService.class, poller).create();
        settle(); // its first poll: nobody recognised yet
        return pay;
    }

    /** Moves the main looper's clock (Modian polling, countdowns) and lets the replies in. */
    private static void poll(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Waits until no request of the app is in flight and its replies are handled. */
    private static void settle() {
        Dispatcher calls = OkHttpUtil.getInstance().getOkHttpClient(30).dispatcher();
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }
}
