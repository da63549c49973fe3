/*
 * Runs OrderManager's offline order cycle against the real DaoSession that MyApplication opens.
 * One order is created from the logged-in restaurant and the chosen meal time, then failed past
 * its retry limit. A second order is marked uploaded, and getUploadOrder must return nothing after
 * each step. Finally the test calls MyDBHelper.onUpgrade directly and checks that synced dish rows
 * are dropped while both orders survive.
 */
package com.calvelio.cashier.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.db.MyDBHelper;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.gen.DaoSession;
import com.calvelio.cashier.gen.OrderBeanDao;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline orders through OrderManager and the DaoSession that MyApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Test
    public void offlineOrderIsStoredPickedRetriedAndKeptOnUpgrade() {
        // Only restaurant_id is set in the login, and the meal time's id is 3. creatOrder must
        // copy these into the order as Restaurant_id 7 and Classification_id 3.
        UserManager.getInstance().setLoginInfo(new Gson().fromJson("{\"restaurant_id\":\"7\"}", LoginOutputBean.class));
        UserManager.getInstance().setMealTimeBean(new MealTimeBean("3", "午餐", "13:00", "11:00", "13:00", true, "15"));
        OrderManager orders = OrderManager.getInstance();
        DaoSession session = MyApplication.getMyApplication().getDaoSession();
        OrderBeanDao dao = session.getOrderBeanDao();

        assertTrue(orders.creatOrder(OrderTypeEnum.quota.getId(), "u1", "", "15"));
        OrderBean pending = orders.getUploadOrder();
        assertEquals("u1", pending.getUser_id());
        assertEquals("3", pending.getClassification_id());
        assertEquals("7", pending.getRestaurant_id());

        // Eleven failures exceed the retry limit (FailCount <= 10).
        for (int i = 0; i < 11; i++) {
            // Each failure raises FailCount by one, so 11 calls leave it at 11, and the last
            // reason is kept.
            orders.uploadFail(pending.getOrder_id(), "offline");
        }
        assertNull(orders.getUploadOrder());
        // detachAll clears greenDAO's identity scope, so the query reads the row from the database
        // instead of returning the cached object.
        dao.detachAll();
        OrderBean stored = dao.queryBuilder().where(OrderBeanDao.Properties.Order_id.eq(pending.getOrder_id())).unique();
        assertEquals(11, stored.getFailCount());
        assertEquals("offline", stored.getFailReson());

        assertTrue(orders.creatOrder(OrderTypeEnum.dish.getId(), "u2", "[]", "9"));
        OrderBean second = orders.getUploadOrder();
        orders.uploadSuccess(second.getOrder_id());
        assertNull(orders.getUploadOrder());

        // An upgrade rebuilds the synced tables but keeps the orders.
        session.getDishBeanDao().insert(new DishBean());
        // The upgrade from version 1 to 2 runs on the session's own open database, so the same
        // DAOs see the rebuilt tables.
        new MyDBHelper(MyApplication.getMyApplication(), "qy_db.db", null).onUpgrade(session.getDatabase(), 1, 2);
        assertEquals(0, session.getDishBeanDao().count());
        dao.detachAll();
        // Both orders remain, the failed one and the uploaded one, and the second keeps its
        // uploaded flag.
        assertEquals(2, dao.count());
        assertTrue(dao.queryBuilder().where(OrderBeanDao.Properties.Order_id.eq(second.getOrder_id())).unique().getIsUpload());
    }
}
