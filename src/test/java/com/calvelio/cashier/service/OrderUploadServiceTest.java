/*
 * Stores two offline orders through OrderManager and starts OrderUploadService to send them to the
 * BackendServer. The first is a dish order whose cart the server prices and records. The second is
 * a custom order for member 503, which the server refuses for low balance. The test reads
 * OrderManager.getUploadOrder to see which order is pending, and advances the main looper three
 * seconds at a time to let retries happen. It then checks the fail count and reason kept on the
 * refused order.
 */
package com.calvelio.cashier.service;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.manager.ModelManagerTest;
import com.calvelio.cashier.manager.OrderManager;
import com.calvelio.cashier.stub.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** J16: OrderUploadService sends stored offline orders to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderUploadServiceTest {

    @Test
    public void uploadSendsTheDishCartAndKeepsTheServerReasonWhenRefused() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            OrderManager orders = OrderManager.getInstance();
            // The first order is a dish order paid from CART; the second is a custom order of 5
            // for member 503.
            orders.creatOrder(OrderTypeEnum.dish.getId(), "501", ModelManagerTest.CART, "13");
            orders.creatOrder(OrderTypeEnum.custom.getId(), "503", "", "5"); // 王五's balance is 0.00

            ServiceController<OrderUploadService> service = Robolectric.buildService(OrderUploadService.class).create().startCommand(0, 1);
            // The pending order switching to member 503 shows that the first order was sent and
            // accepted.
            until(() -> "503".equals(orders.getUploadOrder().getUser_id()));
            JsonObject sent = server.orders().get(0);
            // The server priced the cart at 13.00 with pay type offline and recorded both items.
            assertEquals("the cart priced by the stand-in", "13.00 offline", sent.get("price").getAsString() + " " + sent.get("pay_type").getAsString());
            assertEquals(2, sent.getAsJsonArray("items").size());

            // Three seconds of main-looper time let the service make its next attempt; each
            // refusal raises the fail count by one and keeps the server's reason on the order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            OrderBean refused = orders.getUploadOrder();
            until(() -> refused.getFailCount() == 1);
            assertEquals("用户余额不足", refused.getFailReson());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            until(() -> refused.getFailCount() == 2);
            // Only the accepted order was recorded, however many times the refused one is retried.
            assertEquals("refused, not recorded", 1, server.orders().size());
            service.destroy();
        } finally {
            server.stop();
        }
    }
}
