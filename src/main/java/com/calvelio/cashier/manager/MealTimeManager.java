/*
 * Caches the restaurant's meal periods in a local DAO table, so ModelManager can supply them when
 * it works offline. A save replaces the table's whole contents instead of merging new rows into
 * the old ones.
 */
package com.calvelio.cashier.manager;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.gen.MealTimeBeanDao;

import java.util.ArrayList;
import java.util.List;

public class MealTimeManager {
    private MealTimeBeanDao mealTimeBeanDao;
    private static MealTimeManager mealTimeManager;

    public static MealTimeManager getInstance() {
        if (mealTimeManager == null)
            mealTimeManager = new MealTimeManager();
        return mealTimeManager;
    }

    private MealTimeManager() {
        mealTimeBeanDao = MyApplication.instance.getDaoSession().getMealTimeBeanDao();
    }

    /**
     * 保存餐段
     */
    public void saveMealTime(final List<MealTimeBean> data) {
        // The delete runs synchronously, but the insert after it is queued on an async session.
        // For a short time the table can therefore be empty, and a read in that window returns
        // nothing.
        clearTable();
        mealTimeBeanDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                mealTimeBeanDao.insertOrReplaceInTx(data);
            }
        });
    }

    /**
     * 查询本地餐段
     */
    public List<MealTimeBean> getMealTime() {
        // Returns every stored meal period without any filter, or an empty list when the table
        // holds none.
        List<MealTimeBean> list = mealTimeBeanDao.queryBuilder().list();
        return null == list ? new ArrayList<MealTimeBean>() : list;
    }

    /**
     * 清空表
     */
    public void clearTable() {
        mealTimeBeanDao.deleteAll();
    }
}
