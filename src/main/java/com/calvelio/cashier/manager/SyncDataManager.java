/*
 * Downloads the cashier's offline data from the server in a fixed sequence (meal times, dish
 * classes, dishes, then members) and writes each set into its local store. startSyncData fills a
 * queue with step keys and hands it to QueueUtil, whose runQueue callback clears the matching
 * table and starts that step's request. Each request's success path calls queueUtil.finishToNext
 * to pass control on. The dish and member steps page through the server using the shared page
 * counter, collect rows in memory, and save them once the last page arrives, while progress text
 * and the final result go to the optional listener.
 */
package com.calvelio.cashier.manager;

import android.content.Context;

import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.db.UserBean;
import com.calvelio.cashier.entity.output.DishListPutPutBean;
import com.calvelio.cashier.entity.output.MemberListPutPutBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.MealUntils;
import com.calvelio.cashier.util.QueueUtil;
import com.calvelio.cashier.view.LoadingDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SyncDataManager {

    /**
     * Callbacks for the screen that starts a sync: syncMessage carries a status or error text for
     * a step, and syncBack is called from finishQueue with the value 999.
     */
    public interface SyncDataListener {
        void syncMessage(String message);
        void syncBack(int key);
    }

    /**
     * Held weakly so the singleton, which outlives any screen, does not keep a Context alive;
     * startSyncData returns early when the referent is gone.
     */
    private WeakReference<Context> reference;
    private SyncDataListener listener;

    /**
     * Step keys queued by setDownloadType and matched in runQueue; their numeric values do not set
     * the run order, the order they are added to the queue does.
     */
    private final int DOWNLOAD_MEAL_TIME = 1;
    private final int DOWNLOAD_GOODS = 2;
    private final int DOWNLOAD_MEMBER = 3;
    private final int DOWNLOAD_GOODS_CLASS = 4;

    /**
     * Read when the queue starts and finishes; finishQueue resets it to false, so each sync that
     * should show the dialog must call setIsShowLoading(true) again.
     */
    private boolean isShowLoading = false;

    /**
     * Page counter shared by downDish and downMember; runQueue resets it to 1 before either
     * starts, and each page response raises it by one until it reaches the server's total_page.
     */
    private int page = 1;
    private int pageSize = 100;

    /**
     * Accumulators for the paged downloads; each is cleared when its step starts and saved in one
     * call after the last page.
     */
    private List<DishBean> allGoods = new ArrayList<>();
    private List<UserBean> allMember = new ArrayList<>();

    private SyncDataManager() {
    }

    /**
     * The holder class is loaded, and the single instance created, only on the first getInstance
     * call; JVM class initialization makes that creation happen once even across threads.
     */
    private static class SyncDataManagerHolder {
        private static SyncDataManager manager = new SyncDataManager();
    }

    public static SyncDataManager getInstance() {
        return SyncDataManagerHolder.manager;
    }

    // 变量

    private LinkedList<Integer> queueDataList = new LinkedList<>();
    /**
     * Runs the step keys from queueDataList, calling back into the listener built in
     * startSyncData.
     */
    private QueueUtil<Integer> queueUtil = new QueueUtil<>();

    // 初始化

    public SyncDataManager setContext(Context context) {
        reference = new WeakReference<>(context);
        return this;
    }

    public SyncDataManager setListener(SyncDataListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Also drops the Context reference, so setContext must be called again before the next
     * startSyncData.
     */
    public SyncDataManager removeListener() {
        listener = null;
        reference = null;
        return this;
    }

    public SyncDataManager setIsShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        return this;
    }

    // 流程

    private void setDownloadType() {
        // Cleared first so a repeated sync does not append a second set of steps; meal times and
        // dish classes are queued before dishes, and members last.
        queueDataList.clear();
        queueDataList.add(DOWNLOAD_MEAL_TIME);
        queueDataList.add(DOWNLOAD_GOODS_CLASS);
        queueDataList.add(DOWNLOAD_GOODS);
        queueDataList.add(DOWNLOAD_MEMBER);
    }

    public void startSyncData() {
        setDownloadType();
        // Without a live Context no dialog can be shown, so the sync is skipped entirely and the
        // listener gets no callback.
        if (reference.get() == null) return;
        if (queueDataList == null || queueDataList.size() == 0) return;
        queueUtil.setQueueData(queueDataList).setQueueListener(new QueueUtil.QueueRunListener<Integer>() {
            @Override
            public void startQueue() {
                if (isShowLoading) {
                    LoadingDialog.getInstance().setContext(reference.get()).showLoading("正在同步数据");
                }
            }

            @Override
            public void runQueue(QueueUtil util, Integer data) {
                switch (data) {
                    case DOWNLOAD_MEAL_TIME:
                        if (listener != null) {
                            listener.syncMessage("正在下载餐次列表");
                        }
                        // Each step clears its table before the request, so that store stays empty
                        // until the step's download completes and saves.
                        MealTimeManager.getInstance().clearTable();
                        downMealTime();
                        break;
                    case DOWNLOAD_GOODS:
                        if (listener != null) {
                            listener.syncMessage("正在下载商品列表");
                        }
                        DishManager.getInstance().clearTable();
                        allGoods.clear();
                        page = 1;
                        downDish();
                        break;
                    case DOWNLOAD_MEMBER:
                        if (listener != null) {
                            listener.syncMessage("正在下载会员信息");
                        }
                        MemberManager.getInstance().clearTable();
                        allMember.clear();
                        page = 1;
                        downMember();
                        break;
                    case DOWNLOAD_GOODS_CLASS:
                        if (listener != null) {
                            listener.syncMessage("正在下载商品分类列表");
                        }
                        DishClassManager.getInstance().clearTable();
                        downDishClassList();
                        break;
                }
            }

            @Override
            public void finishQueue() {
                if (isShowLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                    isShowLoading = false;
                }
                if (listener != null) {
                    listener.syncBack(999);
                }
            }
        }).startQueue();
    }

    // 实现

    public void downMealTime() {
        ApiRequester<MealTimeBean> requester = new ApiRequester<MealTimeBean>() {

            @Override
            protected void onReturnArray(List<MealTimeBean> data) {
                // A null or empty list stores nothing, but finishToNext is still called, so the
                // sync carries on to the next step.
                if (data != null && data.size() != 0) {
                    MealUntils.setOldMoney(data);
                    UserManager.getInstance().setMealTimeList(data);
                }
                queueUtil.finishToNext();
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                // Failures only send a message to the listener; finishToNext is called from the
                // success callback alone.
                super.onFail(output);
                if (listener != null) {
                    listener.syncMessage("网络请求异常，请退出后重试");
                }
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("location", "client");
        map.put("is_off_line", "1");
        // restaurant_id comes from the logged-in user's info, so a login must exist before a sync
        // starts.
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        requester.setClassz(MealTimeBean.class)
                .useDebug()
                .returArray()
                .setPath("api/user-restaurant/get-classification")
                .setQueryParams(map).get();
    }

    public void downDishClassList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        new ApiRequester<DishClassBean>() {

            @Override
            protected void onReturnArray(List<DishClassBean> data) {
                if (data != null && data.size() != 0) {
                    DishClassManager.getInstance().saveDishClass(data);
                }
                queueUtil.finishToNext();
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                if (listener != null) {
                    listener.syncMessage("网络请求异常，请退出后重试");
                }
            }
        }.setClassz(DishClassBean.class)
                .returArray()
                .setPath("api/sunmi/get-classify")
                .setQueryParams(map).get();
    }

    public void downDish() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("is_off_line", "1");
        map.put("page", page);
        map.put("pageSize", pageSize);
        new ApiRequester<DishListPutPutBean>() {

            @Override
            protected void onReturnObject(DishListPutPutBean data) {
                if (data != null && data.getList() != null) {
                    allGoods.addAll(data.getList());
                }
                // Example with total_page 3: after page 1, 3 > 1 so page becomes 2 and the next
                // request is sent; after page 2 the same happens; after page 3, 3 > 3 is false, so
                // the collected list is saved and the queue moves on. A total_page of 0 or 1 ends
                // after the first page.
                BigDecimal totalPage = new BigDecimal(data.getPageParams().getTotal_page());
                BigDecimal currentPage = new BigDecimal(page);
                if (totalPage.compareTo(currentPage) > 0) {
                    page++;
                    downDish();
                } else {
                    // All pages go to the store in one call, only after the last page has arrived.
                    DishManager.getInstance().saveDish(allGoods);
                    queueUtil.finishToNext();
                }
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                if (listener != null) {
                    listener.syncMessage("网络请求异常，请退出后重试");
                }
            }
        }.setClassz(DishListPutPutBean.class)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-foods")
                .setQueryParams(map).get();
    }

    public void downMember() {
        HashMap<String, Object> map = new HashMap<>();
        // Unlike the dish request, the member request sends no restaurant_id, only paging and the
        // offline flag.
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("is_off_line", "1");
        new ApiRequester<MemberListPutPutBean>() {

            @Override
            protected void onReturnObject(MemberListPutPutBean data) {
                if (data != null && data.getList() != null) {
                    allMember.addAll(data.getList());
                }
                // Same paging rule as downDish: the recursion stops once page equals or passes
                // total_page, then allMember is saved in one batch.
                BigDecimal totalPage = new BigDecimal(data.getPageParams().getTotal_page());
                BigDecimal currentPage = new BigDecimal(page);
                if (totalPage.compareTo(currentPage) > 0) {
                    page++;
                    downMember();
                } else {
                    MemberManager.getInstance().saveUser(allMember);
                    queueUtil.finishToNext();
                }

            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                if (listener != null) {
                    listener.syncMessage("网络请求异常，请退出后重试");
                }
            }
        }.setClassz(MemberListPutPutBean.class)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-user-list")
                .setQueryParams(map).get();
    }
}
