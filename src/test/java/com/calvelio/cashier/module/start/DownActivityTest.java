/*
 * Follows offline mode from start to finish. The start-up DownActivity syncs the local tables and
 * moves on to Main. A member then pays at the custom cashier with the network off, and once the
 * network is back the upload service sends the stored order to the backend once. Results are read
 * from the local DaoSession, from OrderManager's pending upload order and from what the backend
 * recorded. The second test stops the backend before DownActivity runs and checks that the error
 * text shows and nothing further is started.
 */
package com.calvelio.cashier.module.start;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.started;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static com.calvelio.cashier.JobSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.gen.DaoSession;
import com.calvelio.cashier.manager.OrderManager;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.cashier.CustomCashierActivity;
import com.calvelio.cashier.module.cashier.PaySuccessActivity;
import com.calvelio.cashier.module.cashier.WaitPayActivity;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.CommonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

/** J16: offline mode, from the start-up sync to a member paying without network and the upload after. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DownActivityTest {

    @Test
    public void syncedTablesLetAMemberPayWithoutNetworkAndTheOrderIsUploadedOnce() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ConfigManager.getInstance().setIsOpenOffline(true);
            DownActivity down = Robolectric.buildActivity(DownActivity.class).setup().get();
            // DownActivity starts Main and finishes right after setup, while the table counts are
            // still polled for below.
            assertEquals(MainActivity.class.getName(), started(down).getComponent().getClassName());
            assertTrue(down.isFinishing());
            DaoSession db = MyApplication.getMyApplication().getDaoSession();
            until(() -> db.getMealTimeBeanDao().count() == 3 && db.getDishClassBeanDao().count() == 4
                    && db.getDishBeanDao().count() == 28 && db.getUserBeanDao().count() == 3);

            network(false);
            // With the network off, choosing 午餐 reads it from the local meal-time table.
            chooseMealTime("午餐"); // read from the local table now
            CustomCashierActivity cashier = Robolectric.buildActivity(CustomCashierActivity.class).setup().get();
            // Keys 1 then 2 enter 12, and confirm moves on to the wait-pay screen.
            tap(cashier, R.id.tv_1);
            tap(cashier, R.id.tv_2);
            tap(cashier, R.id.tv_sure);
            WaitPayActivity pay = next(cashier, WaitPayActivity.class);
            // The scanned code leads to a success screen that names 张三 and shows 12 paid.
            scan(pay, "userid:501|C1001|7a3f9e");
            PaySuccessActivity success = next(pay, PaySuccessActivity.class);
            assertEquals("张三", text(success, R.id.tv_name));
            assertEquals("12", text(success, R.id.tv_actual_payment));
            // The backend has recorded no order, and OrderManager keeps the order for upload.
            assertTrue("no network call", server.orders().isEmpty());
            OrderBean stored = OrderManager.getInstance().getUploadOrder();
            // The stored fields joined with | are member id 501, price 12 and classification 2.
            assertEquals("501|12|2", stored.getUser_id() + "|" + stored.getPrice() + "|" + stored.getClassification_id());

            Application app = RuntimeEnvironment.getApplication();
            // getNextStartedService removes one intent per call, so this empty loop drains those
            // started so far. The next intent read is then the one that follows network(true).
            while (shadowOf(app).getNextStartedService() != null) {
                // drop the services started so far
            }
            network(true);
            Intent upload = shadowOf(app).getNextStartedService();
            assertEquals(OrderUploadService.class.getName(), upload.getComponent().getClassName());
            // Robolectric does not run started services, so the service is built from the captured
            // intent and its start command is called with flags 0 and start id 1.
            ServiceController<OrderUploadService> service = Robolectric.buildService(OrderUploadService.class, upload).create().startCommand(0, 1);
            // The pending order clears once the upload has gone through.
            until(() -> OrderManager.getInstance().getUploadOrder() == null);
            List<JsonObject> orders = server.orders();
            assertEquals(1, orders.size());
            assertEquals(stored.getOrder_id(), orders.get(0).get("off_line_order_id").getAsString());
            // The backend records pay_type offline and the price as 12.00.
            assertEquals("offline 12.00", orders.get(0).get("pay_type").getAsString() + " " + orders.get(0).get("price").getAsString());
            // A balance of 91.00 matches one charge of 12 less the 3.00 allowance.
            assertEquals("charged once: 12 less the 3.00 allowance", "91.00", server.balance("501"));
            // The stored order is marked uploaded.
            assertTrue(stored.getIsUpload());
            // destroy ends the service's lifecycle before the test returns.
            service.destroy();
        } finally {
            CommonUtil.isNetWork = true;
            server.stop();
        }
    }

    @Test
    public void failedSyncShowsTheErrorAndStays() throws Exception {
        BackendServer server = freshStart();
        login(server, "C1001", "cashier01", "123456");
        // Stopping the backend right after login makes DownActivity's sync fail.
        server.stop();
        DownActivity down = Robolectric.buildActivity(DownActivity.class).setup().get();
        until(() -> text(down, R.id.tv).equals("网络请求异常，请退出后重试"));
        // No activity is started after the failure, so the screen stays.
        assertNull(shadowOf(down).getNextStartedActivity());
    }
}
