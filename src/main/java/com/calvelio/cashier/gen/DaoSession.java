/*
 * Gives one session its own DAO for each of five entity types, all sharing the session's database.
 * The constructor clones each DaoConfig from the master's map before setting its identity scope,
 * so the scope stays with this session. It then builds one DAO per config and registers each under
 * its entity class, so the base session's generic entity methods can find it. The getters return
 * the same DAO instances for the session's whole life.
 */
package com.calvelio.cashier.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.calvelio.cashier.entity.db.DishBean;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.entity.db.UserBean;

/**
 * The session holds one DAO per entity (greenDAO 3 form, written by hand).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dishBeanDaoConfig;
    private final DaoConfig dishClassBeanDaoConfig;
    private final DaoConfig mealTimeBeanDaoConfig;
    private final DaoConfig orderBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;

    private final DishBeanDao dishBeanDao;
    private final DishClassBeanDao dishClassBeanDao;
    private final MealTimeBeanDao mealTimeBeanDao;
    private final OrderBeanDao orderBeanDao;
    private final UserBeanDao userBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config unchanged, so each session gets its own
        // identity scope of the requested type; an entry missing from the map makes get return
        // null and this line throw NullPointerException.
        dishBeanDaoConfig = daoConfigMap.get(DishBeanDao.class).clone();
        dishBeanDaoConfig.initIdentityScope(type);

        dishClassBeanDaoConfig = daoConfigMap.get(DishClassBeanDao.class).clone();
        dishClassBeanDaoConfig.initIdentityScope(type);

        mealTimeBeanDaoConfig = daoConfigMap.get(MealTimeBeanDao.class).clone();
        mealTimeBeanDaoConfig.initIdentityScope(type);

        orderBeanDaoConfig = daoConfigMap.get(OrderBeanDao.class).clone();
        orderBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // config and this session at construction.
        dishBeanDao = new DishBeanDao(dishBeanDaoConfig, this);
        dishClassBeanDao = new DishClassBeanDao(dishClassBeanDaoConfig, this);
        mealTimeBeanDao = new MealTimeBeanDao(mealTimeBeanDaoConfig, this);
        orderBeanDao = new OrderBeanDao(orderBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);

        // Registration maps an entity class to its DAO, which the base session uses for calls such
        // as insert or load that take an entity object or class.
        registerDao(DishBean.class, dishBeanDao);
        registerDao(DishClassBean.class, dishClassBeanDao);
        registerDao(MealTimeBean.class, mealTimeBeanDao);
        registerDao(OrderBean.class, orderBeanDao);
        registerDao(UserBean.class, userBeanDao);
    }

    public DishBeanDao getDishBeanDao() {
        return dishBeanDao;
    }

    public DishClassBeanDao getDishClassBeanDao() {
        return dishClassBeanDao;
    }

    public MealTimeBeanDao getMealTimeBeanDao() {
        return mealTimeBeanDao;
    }

    public OrderBeanDao getOrderBeanDao() {
        return orderBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

}
