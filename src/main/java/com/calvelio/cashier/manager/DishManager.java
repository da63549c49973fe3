/*
 * Caches dishes in a local DAO table and reads them back, either all of them or only those in one
 * category within the current meal period. Saves are queued on an async session and return before
 * the rows are written. Reads and clearing run synchronously. ModelManager builds its offline dish
 * page from the filtered read.
 */
package com.calvelio.cashier.manager;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.gen.DishBeanDao;

import java.util.ArrayList;
import java.util.List;

public class DishManager {
    private DishBeanDao dishBeanDao;
    private static DishManager dishManager;

    public static DishManager getInstance() {
        if (dishManager == null)
            dishManager = new DishManager();
        return dishManager;
    }

    private DishManager() {
        dishBeanDao = MyApplication.instance.getDaoSession().getDishBeanDao();
    }

    /**
     * 保存菜品
     */
    public void saveDish(final List<DishBean> data) {
        // Queued on a background session, so the rows may not be readable yet when this returns;
        // existing keys are replaced rather than duplicated.
        dishBeanDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dishBeanDao.insertOrReplaceInTx(data);
            }
        });
    }

    /**
     * 获取全部菜品
     */
    public List<DishBean> getDish() {
        // Applies no filter at all, so dishes from every meal period and category are returned
        // together.
        List<DishBean> list = dishBeanDao.queryBuilder()
                .list();
        return null == list ? new ArrayList<DishBean>() : list;
    }

    /**
     * 获取特定菜品
     */
    public List<DishBean> getDish(String classifyId) {
        // Chained where clauses are joined with AND: Classification_id must equal the current meal
        // period's id and Food_classify_id must equal the given category. A meal period must
        // therefore be set in UserManager first.
        List<DishBean> list = dishBeanDao.queryBuilder()
                .where(DishBeanDao.Properties.Classification_id
                        .eq(UserManager.getInstance().getMealTimeBean().getId())).where(DishBeanDao.Properties.Food_classify_id
                .eq(classifyId)).list();
        return null == list ? new ArrayList<DishBean>() : list;
    }

    /**
     * 清空表
     */
    public void clearTable() {
        // Deletes every dish row at once, whatever meal period or category it belongs to.
        dishBeanDao.deleteAll();
    }
}
