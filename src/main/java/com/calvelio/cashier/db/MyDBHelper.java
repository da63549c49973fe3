/*
 * Opens the greenDAO database and handles version upgrades. Cached reference tables are dropped
 * and recreated, while other tables keep their rows.
 */
package com.calvelio.cashier.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvelio.cashier.gen.DaoMaster;
import com.calvelio.cashier.gen.DishBeanDao;
import com.calvelio.cashier.gen.DishClassBeanDao;
import com.calvelio.cashier.gen.MealTimeBeanDao;
import com.calvelio.cashier.gen.UserBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级：餐别、菜品分类、菜品、会员每次同步都会重新下载，直接重建；
 * ORDER_BEAN 中还有未上传的离线订单，保留不动。
 */
public class MyDBHelper extends DaoMaster.OpenHelper {

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DishBeanDao.dropTable(db, true);
        DishClassBeanDao.dropTable(db, true);
        MealTimeBeanDao.dropTable(db, true);
        UserBeanDao.dropTable(db, true);
        // The ifNotExists flag creates only the missing tables, so tables that were not dropped,
        // such as ORDER_BEAN, keep their rows.
        DaoMaster.createAllTables(db, true);
    }
}
