/*
 * Drives offline ordering through the wait-pay screen. After login and a meal time it turns
 * offline mode on, inserts one member into the local table, and switches the network off with
 * JobSupport. A quota payment checks that a malformed code, and a code whose member is not in the
 * table, are refused with no order stored. A dish payment with a two-line cart then checks the
 * success screen and the stored order. The server must receive no order, and CommonUtil.isNetWork
 * is set back to true in finally.
 */
package com.calvelio.cashier.manager;

import static com.calvelio.cashier.JobSupport.chooseMealTime;
import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.scan;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.entity.db.UserBean;
import com.calvelio.cashier.gen.UserBeanDao;
import com.calvelio.cashier.module.cashier.PaySuccessActivity;
import com.calvelio.cashier.module.cashier.WaitPayActivity;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J16: ModelManager.creatOrder without network in offline mode, driven by scans on the wait-pay screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ModelManagerTest {

    /**
     * Two cart lines with prices as strings: 2 x 0.50 plus 1 x 12.00 makes 13.00, the price passed
     * with it below. The stored order must equal this exact string.
     */
    public static final String CART = "[{\"count\":\"2\",\"food_id\":\"1004\",\"restaurant_id\":\"11\",\"remark\":\"\",\"price\":\"0.50\",\"classification_id\":\"2\"},"
            + "{\"count\":\"1\",\"food_id\":\"1101\",\"restaurant_id\":\"11\",\"remark\":\"\",\"price\":\"12.00\",\"classification_id\":\"2\"}]";

    @Test
    public void offlinePayTakesOnlySyncedMemberCodesAndTotalsADishCart() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            chooseMealTime("午餐");
            ConfigManager.getInstance().setIsOpenOffline(true);
            UserBeanDao members = MyApplication.getMyApplication().getDaoSession().getUserBeanDao();
            // Member 502 is the one the later dish code names. Member 601 from the first
            // valid-form code is not in this table, which is why that code is refused.
            members.insert(new UserBean("502", "李四", "1002", "")); // as the sync left it
            network(false);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("price", "9");
            WaitPayActivity pay = Robolectric.buildActivity(WaitPayActivity.class, intent).setup().get();
            // A code that is not in the userid:...|...|... form is rejected as a wrong code, and
            // the screen's error line ends with (3).
            scan(pay, "VT20240901");
            assertEquals("错误的付款码~", ShadowToast.getTextOfLatestToast());
            assertEquals("错误的付款码(3)", text(pay, R.id.tv_error_info));
            // Lets four seconds of looper time pass the error countdown before the next scan.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            scan(pay, "userid:601|C2002|5f20aa");
            assertEquals("not synced", "没有找到该用户~", ShadowToast.getTextOfLatestToast());
            // Nothing was started and no order was queued, so a refused member leaves no upload
            // pending.
            assertNull(shadowOf(pay).getNextStartedActivity());
            assertNull(OrderManager.getInstance().getUploadOrder());

            // The same Intent is reused, so its extras are changed in place before the second
            // screen is built from it.
            intent.putExtra("order", CART).putExtra("price", "13").putExtra("orderType", OrderTypeEnum.dish.getId());
            WaitPayActivity dish = Robolectric.buildActivity(WaitPayActivity.class, intent).setup().get();
            scan(dish, "userid:502|C1001|c41d07");
            PaySuccessActivity success = next(dish, PaySuccessActivity.class);
            assertEquals("李四", text(success, R.id.tv_name));
            assertEquals("2 x 0.50 + 12.00", "13.00", text(success, R.id.tv_should_receive));
            OrderBean stored = OrderManager.getInstance().getUploadOrder();
            assertEquals(CART, stored.getOrder());
            assertEquals(OrderTypeEnum.dish.getId(), stored.getOrderType());
            // Every step ran with the network off, so the server's order list must still be empty.
            assertTrue("no network call", server.orders().isEmpty());
        } finally {
            // Reset even when the test fails, because it is a static field and would otherwise
            // keep whatever the offline step left in it.
            CommonUtil.isNetWork = true;
            server.stop();
        }
    }
}
