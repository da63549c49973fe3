/*
 * Tests the custom-amount cashier screen after login and a chosen meal time. It covers the
 * keypad's amount rules, quick-pay presets that open WaitPayActivity with their price, and the
 * offline hint, which follows offline mode and the network state. It also covers the Modian SN
 * refresh when the screen opens. open() builds a fresh activity each time and keys() taps a
 * sequence of keypad ids. row() and rowText() read a preset row once the list has been laid out.
 */
package com.calvelio.cashier.module.cashier;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.network;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.post;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.MacCodeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** J6: the custom-amount cashier (typed amount, presets, offline hint, Modian SN). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class CustomCashierActivityTest {

    @Test
    public void typedAmountAndPresetOpenWaitPayWithThatPrice() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // Two presets are stored before the screen opens. They appear at positions 0 and 1,
            // with the edit entry at 2.
            ConfigManager.getInstance().setquickPayMoney(Arrays.asList(new QuickPayMoneyBean("10"), new QuickPayMoneyBean("15")));
            CustomCashierActivity cashier = open();
            assertEquals("一号食堂", text(cashier, R.id.tv_base_top_name));
            assertEquals("午餐", text(cashier, R.id.tv_base_top_meal_times));

            // 1, 2, point, 5 builds 12.5, and the unit view appends 元.
            keys(cashier, R.id.tv_1, R.id.tv_2, R.id.tv_spot, R.id.tv_5);
            assertEquals("12.5", text(cashier, R.id.tv_content));
            assertEquals("12.5元", text(cashier, R.id.tv_content_unit));
            tap(cashier, R.id.tv_sure);
            // The WaitPay screen built from the started intent shows the typed amount as its
            // price.
            assertEquals("12.5", text(next(cashier, WaitPayActivity.class), R.id.tv_price));

            assertEquals("15元", rowText(cashier, 1));
            assertEquals("编辑金额", rowText(cashier, 2));
            // Tapping position 1 opens WaitPay with that preset's 15.
            tap(row(cashier, 1));
            assertEquals("15", text(next(cashier, WaitPayActivity.class), R.id.tv_price));
        } finally {
            server.stop();
        }
    }

    @Test
    public void amountKeepsEightCharactersTwoDecimalsAndNoLeadingZero() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            CustomCashierActivity cashier = open();
            // 0, 00 and 0 leave the amount at 0, and the 5 then replaces the zero.
            keys(cashier, R.id.tv_0, R.id.tv_00, R.id.tv_0, R.id.tv_5);
            assertEquals("zeros don't grow, a leading zero goes", "5", text(cashier, R.id.tv_content));
            // The second point is ignored and the third decimal digit is refused, giving 5.12.
            keys(cashier, R.id.tv_spot, R.id.tv_spot, R.id.tv_1, R.id.tv_2, R.id.tv_3);
            assertEquals("one point, two decimals", "5.12", text(cashier, R.id.tv_content));
            // tv_last removes one character at a time (5.12, 5.1, 5., 5), and the last one leaves
            // 0 rather than an empty amount.
            keys(cashier, R.id.tv_last, R.id.tv_last, R.id.tv_last, R.id.tv_last);
            assertEquals("0", text(cashier, R.id.tv_content));
            // After 0, a point keeps the zero: 0.5.
            keys(cashier, R.id.tv_spot, R.id.tv_5);
            assertEquals("0.5", text(cashier, R.id.tv_content));
            // tv_del resets the whole amount to 0, the 1 replaces that zero, and the ninth digit
            // is refused at eight characters.
            keys(cashier, R.id.tv_del, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9);
            assertEquals("at most eight characters", "12345678", text(cashier, R.id.tv_content));
            // Resetting and confirming leaves 0, and confirming on zero starts no screen.
            keys(cashier, R.id.tv_del, R.id.tv_sure);
            assertEquals("0", text(cashier, R.id.tv_content));
            assertNull("confirm on 0 opens nothing", shadowOf(cashier).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineHintShowsWithOfflineModeAndNoNetworkAndGoesWhenBackOnline() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            network(false);
            // With offline mode off, a missing network still shows no hint.
            assertFalse("offline mode off: no hint", open().findViewById(R.id.tv_offline_hint).isShown());

            ConfigManager.getInstance().setIsOpenOffline(true);
            CustomCashierActivity cashier = open();
            assertTrue(cashier.findViewById(R.id.tv_offline_hint).isShown());
            Application app = RuntimeEnvironment.getApplication();
            // Drains every service start queued so far, so the next read sees only what the
            // network change starts.
            while (shadowOf(app).getNextStartedService() != null) {
                // drop the services started so far
            }
            network(true);
            assertFalse(cashier.findViewById(R.id.tv_offline_hint).isShown());
            // Coming back online hides the hint and starts OrderUploadService.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals("back online starts the upload", OrderUploadService.class.getName(), service.getComponent().getClassName());
        } finally {
            // Put back to true whatever happened above, so the test does not end with the flag
            // false.
            CommonUtil.isNetWork = true;
            server.stop();
        }
    }

    @Test
    public void modianSnIsFetchedOnOpenAndClearedWhenTheDeviceIsUnbound() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            // The setters chain. MD-OLD is a stored SN that the server does not know for this
            // device.
            ConfigManager.getInstance().setIsUseModianScan(true).setModianSn("MD-OLD");
            open();
            // Opening fetches the SN. With no binding on the server, the stored value is cleared
            // to empty and no toast is shown.
            until(() -> ConfigManager.getInstance().getModianSn().isEmpty());
            assertNull("505 is not toasted", ShadowToast.getTextOfLatestToast());

            // The device's MAC code is bound to MD-7788 on the server, and opening again must then
            // store that SN.
            post(server, "api/sunmi/bind-modian", "sunmi_sn=" + MacCodeHelper.getMacCode() + "&modian_sn=MD-7788");
            open();
            until(() -> ConfigManager.getInstance().getModianSn().equals("MD-7788"));
        } finally {
            server.stop();
        }
    }

    private static CustomCashierActivity open() {
        return Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
    }

    private static void keys(Activity activity, int... ids) {
        for (int id : ids) {
            tap(activity, id);
        }
    }

    /** The preset list's row at a position, once the list is laid out. */
    static View row(Activity activity, int position) {
        // Idling 100 ms lets the list lay out. findViewByPosition returns null for a position that
        // is not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.reclerview);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String rowText(Activity activity, int position) {
        // The row view itself is cast, so a preset row must be a bare TextView.
        return ((android.widget.TextView) row(activity, position)).getText().toString();
    }
}
