/*
 * Gives screens one entry point for meal periods, dish categories, paged dishes and order
 * submission, plus order status queries and order closing. Each of the first four takes a local
 * path only when CommonUtil.isNetWork is false and offline mode is on in ConfigManager. Otherwise
 * it sends an HTTP request through ApiRequester, even when the device has no network. Results and
 * failures reach the caller through a ModelManagerListeren. Most requests read the restaurant id
 * from the login info, and several also read the selected meal period from UserManager, so login
 * and meal-period selection must happen first.
 */
package com.calvelio.cashier.manager;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.db.UserBean;
import com.calvelio.cashier.entity.input.DishCartInputBean;
import com.calvelio.cashier.entity.output.DishListPutPutBean;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.entity.output.QueryOrderStatusBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.DateUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.MealUntils;
import com.calvelio.cashier.util.ToastManager;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ModelManager {
    private static ModelManager instance;

    public static ModelManager getInstance() {
        if (instance == null)
            instance = new ModelManager();
        return instance;
    }

    private ModelManager() {
    }

    /**
     * 获取餐段列表
     */
    public void getMealTime(final ModelManagerListeren<List<MealTimeBean>> listeren) {
        // The local path calls back on the caller's thread before this method returns; the network
        // path calls back later from ApiRequester.
        if (!CommonUtil.isNetWork && ConfigManager.getInstance().getIsOpenOffline()) {
            List<MealTimeBean> list = MealTimeManager.getInstance().getMealTime();
            // Both paths store the list in UserManager, so the other screens see the same meal
            // periods whether they came from the cache or the server.
            UserManager.getInstance().setMealTimeList(list);
            listeren.success(list);
        } else {
            ApiRequester<MealTimeBean> api = new ApiRequester<MealTimeBean>() {
                @Override
                protected void onReturnArray(List<MealTimeBean> array) {
                    // MealUntils.setOldMoney is applied only to server results and never to the
                    // cached list.
                    MealUntils.setOldMoney(array);
                    UserManager.getInstance().setMealTimeList(array);
                    listeren.success(array);
                }

                @Override
                protected void onFail(BaseWrapOutput outputBean) {
                    // Here the base failure handling runs before the listener is told;
                    // getDishClassList and getDishLis skip it and only forward the failure.
                    super.onFail(outputBean);
                    listeren.fail(outputBean);
                }
            };
            HashMap<String, Object> param = new HashMap<>();
            // location is fixed to "client" and restaurant_id comes from the login info, so login
            // must have completed.
            param.put("location", "client");
            param.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
            api.setClassz(MealTimeBean.class)
                    .useDebug()
                    .returArray()
                    .setPath("api/user-restaurant/get-classification")
                    .setQueryParams(param)
                    .get();
        }
    }

    /***
     * 获取菜品分类列表
     */
    public void getDishClassList(final ModelManagerListeren<List<DishClassBean>> listeren) {
        if (!CommonUtil.isNetWork && ConfigManager.getInstance().getIsOpenOffline()) {
            // Offline, only the categories stored for the current meal period are returned, and
            // the callback fires at once.
            listeren.success(DishClassManager.getInstance().getDishClass());
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
            // Reads the selected meal period's id, so getMealTimeBean must not be null when this
            // runs.
            param.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());

            ApiRequester<DishClassBean> api = new ApiRequester<DishClassBean>() {
                @Override
                protected void onReturnArray(List<DishClassBean> array) {
                    listeren.success(array);
                }

                @Override
                protected void onFail(BaseWrapOutput outputBean) {
                    listeren.fail(outputBean);
                }
            };
            api.setClassz(DishClassBean.class)
                    .useDebug()
                    .returArray()
                    .setPath("api/sunmi/get-classify")
                    .setQueryParams(param)
                    .get();
        }
    }

    /**
     * 获取菜品列表
     */
    public void getDishLis(String classify_id, int page, int pageSize, final ModelManagerListeren<DishListPutPutBean> listeren) {
        // Offline, the result is one synthetic page with total_page "1", so paging stops after it.
        // page and pageSize are ignored, and the dishes come from the local table, filtered by
        // category and current meal period.
        if (!CommonUtil.isNetWork && ConfigManager.getInstance().getIsOpenOffline()) {
            DishListPutPutBean putPutBean = new DishListPutPutBean();
            DishListPutPutBean.PageParams params = new DishListPutPutBean.PageParams();
            params.setTotal_page("1");
            putPutBean.setPageParams(params);
            putPutBean.setList(DishManager.getInstance().getDish(classify_id));
            listeren.success(putPutBean);
        } else {
            HashMap<String, Object> param = new HashMap<>();
            // days is fixed to "1"; page and pageSize are passed through as numbers, while the ids
            // are passed as they are stored.
            param.put("days", "1");
            param.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
            param.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
            param.put("page", page);
            param.put("pageSize", pageSize);
            param.put("classify_id", classify_id);

            // The server replies with one paging wrapper object rather than an array, so this
            // overrides onReturnObject and the chain below calls returnObject.
            ApiRequester<DishListPutPutBean> api = new ApiRequester<DishListPutPutBean>() {
                @Override
                protected void onReturnObject(DishListPutPutBean object) {
                    listeren.success(object);
                }

                @Override
                protected void onFail(BaseWrapOutput outputBean) {
                    listeren.fail(outputBean);
                }
            };
            api.setClassz(DishListPutPutBean.class)
                    .useDebug()
                    .returnObject()
                    .setPath("api/sunmi/get-foods")
                    .setQueryParams(param)
                    .get();
        }
    }

    /**
     * 创建订单
     */
    public void creatOrder(int orderType, String codeKey, String order, String price, final ModelManagerListeren<PaySuccessOutputBean> listeren) {
        // Offline, the payment code must name a cached member; the order is then stored locally
        // and a receipt is built on the device. Each failure is reported with code "100".
        if (!CommonUtil.isNetWork && ConfigManager.getInstance().getIsOpenOffline()) {
            String userId = "";
            try {
                // The user id is the text after the first "userid:" up to the first "|". For
                // "userid:42|x" that is substring(7, 9), which gives "42". If "|" is missing, or
                // comes before the start position, substring throws, and the catch reports a bad
                // payment code.
                userId = codeKey.substring(codeKey.indexOf("userid:") + 7, codeKey.indexOf("|"));
            } catch (Exception e) {
                ToastManager.getInstance().shortToast("错误的付款码~");
                BaseWrapOutput outputBean = new BaseWrapOutput();
                outputBean.setCode("100");
                outputBean.setMsg("错误的付款码");
                listeren.fail(outputBean);
                return;
            }
            // The member must already be in the local cache; there is no server lookup while
            // offline.
            List<UserBean> userBens = MemberManager.getInstance().getUserToUserId(userId);
            if (userBens.size() == 0) {
                ToastManager.getInstance().shortToast("没有找到该用户~");
                BaseWrapOutput outputBean = new BaseWrapOutput();
                outputBean.setCode("100");
                outputBean.setMsg("没有找到该用户");
                listeren.fail(outputBean);
                return;
            }

            // Success depends only on whether the local insert worked; nothing is sent to the
            // server here.
            boolean saved = OrderManager.getInstance().creatOrder(orderType, userId, order, price);
            if (saved) {
                PaySuccessOutputBean outputBean = new PaySuccessOutputBean();
                PaySuccessOutputBean.Data data = new PaySuccessOutputBean.Data();
                // For any order type other than dish, the amount given by the caller becomes both
                // the price and the receivable amount.
                if (orderType != OrderTypeEnum.dish.getId()) {
                    data.setPrice(price);
                    data.setReceivable(price);
                } else {
                    // For dish orders, order is parsed as a JSON array of DishCartInputBean. The
                    // total is the sum of count × price, worked in BigDecimal. For example, 2 ×
                    // "3.50" plus 1 × "1.00" gives "8.00", and the price argument is ignored.
                    Type resultType = new TypeToken<List<DishCartInputBean>>() {
                    }.getType();
                    List<DishCartInputBean> orderDish = new Gson().fromJson(order, resultType);
                    BigDecimal totlePrice = new BigDecimal("0");
                    for (DishCartInputBean item : orderDish) {
                        totlePrice = totlePrice.add(new BigDecimal(item.getCount()).multiply(new BigDecimal(item.getPrice())));
                    }
                    data.setPrice(totlePrice.toString());
                    data.setReceivable(totlePrice.toString());
                }
                // The offline receipt always shows a meal allowance of "0" and the current time
                // from DateUtil.
                data.setMeal_allowance("0");
                data.setGmt_created(DateUtil.currentTimeHHmmss());
                outputBean.setData(data);
                PaySuccessOutputBean.User user = new PaySuccessOutputBean.User();
                // Fills the receipt's user part from the single member found above.
                user.setAvatar(userBens.get(0).getAvatar());
                user.setJob_number(userBens.get(0).getJob_number());
                user.setUser_name(userBens.get(0).getUser_name());
                outputBean.setUser(user);

                listeren.success(outputBean);
            } else {
                // The local insert failed, so the caller gets a failure with code "100" and no
                // receipt.
                BaseWrapOutput outputBean = new BaseWrapOutput();
                outputBean.setCode("100");
                outputBean.setMsg("订单插入出错");
                listeren.fail(outputBean);
            }
        } else {
            // Online, the server receives the payment code and the device identifiers. A non-empty
            // order JSON is sent in place of price, so the two are never sent together.
            HashMap<String, Object> data = new HashMap<>();
            data.put("code_key", codeKey);
            data.put("sunmi_sn", MacCodeHelper.getMacCode());
            // Both device identifiers are sent: the one from MacCodeHelper and the platform
            // serial.
            data.put("origin_sunmi_sn", Build.SERIAL);
            if (!TextUtils.isEmpty(order)) {
                data.put("order", order);
            } else {
                data.put("price", price);
            }
            // The same restaurant and meal-period ids as in the offline path are sent, so both
            // must be set before submitting.
            data.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
            data.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
            // Like getMealTime, this runs the base failure handling before it passes the failure
            // on.
            ApiRequester<PaySuccessOutputBean> api = new ApiRequester<PaySuccessOutputBean>() {
                @Override
                protected void onReturnObject(PaySuccessOutputBean object) {
                    listeren.success(object);
                }

                @Override
                protected void onFail(BaseWrapOutput outputBean) {
                    super.onFail(outputBean);
                    listeren.fail(outputBean);
                }
            };

            api
                    .setClassz(PaySuccessOutputBean.class)
                    .useDebug()
                    .returnObject()
                    .setPath("api/sunmi/submit")
                    .setPostData(data)
                    .post();
        }
    }

    /**
     * 查询订单状态
     */
    public void queryOrderStauts(String orderNo, final ModelManagerListeren<QueryOrderStatusBean> listeren) {
        // Always goes to the server, even in offline mode, so with no network it can only report
        // failure.
        HashMap<String, Object> data = new HashMap<>();
        data.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        data.put("order_no", orderNo);
        // The status comes back as one object and is passed on unchanged.
        ApiRequester<QueryOrderStatusBean> api = new ApiRequester<QueryOrderStatusBean>() {
            @Override
            protected void onReturnObject(QueryOrderStatusBean object) {
                listeren.success(object);
            }

            @Override
            protected void onFail(BaseWrapOutput outputBean) {
                listeren.fail(outputBean);
            }
        };

        api
                .setClassz(QueryOrderStatusBean.class)
                .useDebug()
                .returnObject()
                .setPath("api/online-pay/query-order-status")
                .setPostData(data)
                .post();
    }

    /**
     * 关闭订单
     */
    public void cancelOrder(String orderNo, final ModelManagerListeren<Object> listeren) {
        // Like the status query, closing an order has no offline path and always posts to the
        // server.
        HashMap<String, Object> data = new HashMap<>();
        data.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        data.put("order_no", orderNo);
        // The response body is read as a plain Object, since the caller only needs to know whether
        // the close worked.
        ApiRequester<Object> api = new ApiRequester<Object>() {
            @Override
            protected void onReturnObject(Object object) {
                listeren.success(object);
            }

            @Override
            protected void onFail(BaseWrapOutput outputBean) {
                listeren.fail(outputBean);
            }
        };

        api
                .setClassz(Object.class)
                .useDebug()
                .returnObject()
                .setPath("api/online-pay/close-order")
                .setPostData(data)
                .post();
    }
}
