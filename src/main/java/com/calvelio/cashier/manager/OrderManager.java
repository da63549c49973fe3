/*
 * Records offline orders in a local DAO table and tracks their upload state. creatOrder stamps
 * each order with device, meal-period, restaurant and time data and a generated id. getUploadOrder
 * returns one pending order. uploadSuccess and uploadFail find an order by that id and mark it
 * uploaded, or add to its fail count.
 */
package com.calvelio.cashier.manager;

import android.os.Build;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.gen.OrderBeanDao;
import com.calvelio.cashier.util.DateUtil;
import com.calvelio.cashier.util.MacCodeHelper;

import java.util.Date;
import java.util.List;

public class OrderManager {
    private OrderBeanDao orderBeanDao;
    private static OrderManager instance;
    /**
     * An in-memory counter that starts at 0 in every new instance; it only makes order ids made in
     * the same second differ.
     */
    private int orderIdFlag = 0;

    public static OrderManager getInstance() {
        if (instance == null)
            instance = new OrderManager();
        return instance;
    }

    public OrderManager() {
        orderBeanDao = MyApplication.getMyApplication().getDaoSession().getOrderBeanDao();
    }

    /**
     * 获取唯一订单ID
     */
    public String getOrderId() {
        // The id joins the device serial, the time string, the counter and one random digit from 0
        // to 9. With counter 3 and digit 7 it ends in "37".
        int ran = (int) (Math.random() * 10);
        orderIdFlag += 1;
        return Build.SERIAL + DateUtil.currentTimeMMddHHmmss() + orderIdFlag + ran;
    }

    /**
     * 添加离线订单
     */
    public boolean creatOrder(int orderType, String userId, String order, String price) {
        OrderBean orderBean = new OrderBean();

        // Order time is kept as whole seconds since the epoch, in string form.
        String offTime = String.valueOf(new Date().getTime() / 1000);

        orderBean.setUser_id(userId);
        orderBean.setOrder(order);
        orderBean.setPrice(price);
        orderBean.setOrderType(orderType);
        orderBean.setSunmi_sn(MacCodeHelper.getMacCode());
        orderBean.setOrigin_sunmi_sn(Build.SERIAL);
        orderBean.setClassification_id(UserManager.getInstance().getMealTimeBean().getId());
        orderBean.setRestaurant_id(UserManager.getInstance().getLoginInfo().getRestaurant_id());
        orderBean.setOff_line_order_time(offTime);
        // Each call uses a new id from getOrderId, and uploadSuccess and uploadFail later look the
        // order up by that id.
        orderBean.setOrder_id(getOrderId());

        // insert returns the new row id, and any value above -1 counts as success.
        return orderBeanDao.insert(orderBean) > -1;
    }

    /**
     * 获取待上传订单
     */
    public OrderBean getUploadOrder() {
        // Picks any one order that is not yet uploaded and has a fail count of 10 or less. No sort
        // order is set, so which pending order comes back is not fixed; it returns null when none
        // is left.
        List<OrderBean> list = orderBeanDao.queryBuilder().where(OrderBeanDao.Properties.IsUpload.eq(false)).where(OrderBeanDao.Properties.FailCount.le(10)).limit(1).list();
        if (list.size() == 0)
            return null;
        else return list.get(0);
    }

    public void uploadFail(String orderId, String reason) {
        // Looks up the order by its generated id; unique() returns null when there is no match,
        // and the next line checks for that.
        OrderBean orderBean = orderBeanDao.queryBuilder().where(OrderBeanDao.Properties.Order_id.eq(orderId)).unique();
        if (orderBean == null) return;
        orderBean.setFailReson(reason);
        // Each failure raises the count by one; once it passes 10, getUploadOrder stops offering
        // the order.
        orderBean.setFailCount(orderBean.getFailCount() + 1);
        orderBeanDao.update(orderBean);
    }

    public void uploadSuccess(String orderId) {
        OrderBean orderBean = orderBeanDao.queryBuilder().where(OrderBeanDao.Properties.Order_id.eq(orderId)).unique();
        if (orderBean == null) return;
        orderBean.setIsUpload(true);
        // Marks the order uploaded and stamps it with the current time from DateUtil, so
        // getUploadOrder no longer returns it.
        orderBean.setUploadTime(DateUtil.getLongDateStr());
        orderBeanDao.update(orderBean);
    }
}
