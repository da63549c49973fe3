/*
 * Keeps dish categories in a local DAO table and reads back the ones tied to the current meal
 * period, which ModelManager uses as the offline source for category lists. Writes go through an
 * async session, while reads and clearing run on the caller's thread, so a read issued straight
 * after a save may not see the new rows yet.
 */
package com.calvelio.cashier.manager;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.gen.DishClassBeanDao;

import java.util.ArrayList;
import java.util.List;

public class DishClassManager {
    private DishClassBeanDao dishClassBeanDao;
    private static DishClassManager instance;

    /**
     * Built on first call; the constructor reads the application's DAO session, so that session
     * must exist before this is first used.
     */
    public static DishClassManager getInstance() {
        if (instance == null)
            instance = new DishClassManager();
        return instance;
    }

    public DishClassManager() {
        dishClassBeanDao = MyApplication.getMyApplication().getDaoSession().getDishClassBeanDao();
    }

    /**
     * 保存菜品分类
     */
    public void saveDishClass(final List<DishClassBean> data) {
        // The write is queued on a background session, so this returns before any row is stored;
        // insert-or-replace means a row whose key already exists is overwritten rather than
        // duplicated.
        dishClassBeanDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dishClassBeanDao.insertOrReplaceInTx(data);
            }
        });
    }

    /**
     * 查询本地分类
     */
    public List<DishClassBean> getDishClass() {
        // Matches Food_classification_id against the id of the meal period held by UserManager, so
        // a meal period must be selected before calling.
        List<DishClassBean> list = dishClassBeanDao.queryBuilder()
                .where(DishClassBeanDao.Properties.Food_classification_id
                        .eq(UserManager.getInstance().getMealTimeBean().getId())).list();
        // Turns a null query result into an empty list, so callers can iterate without a null
        // check.
        return null == list ? new ArrayList<DishClassBean>() : list;
    }

    /**
     * 清空表
     */
    public void clearTable() {
        dishClassBeanDao.deleteAll();
    }
}
