/*
 * Ties five entity DAOs to one greenDAO database at schema version 1. The static helpers create or
 * drop the five tables in a fixed order, and the constructor registers each DAO class so the base
 * class holds a DaoConfig for it. newSession passes those configs to a DaoSession, which builds
 * the DAOs themselves. The abstract OpenHelper creates all tables when the database is first made.
 */
package com.calvelio.cashier.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs (greenDAO 3 form, written by hand).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to OpenHelper; raising it makes the open helper treat an
     * existing database as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each table gets IF NOT EXISTS, so a second call on the same
        // database does nothing instead of failing.
        DishBeanDao.createTable(db, ifNotExists);
        DishClassBeanDao.createTable(db, ifNotExists);
        MealTimeBeanDao.createTable(db, ifNotExists);
        OrderBeanDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DishBeanDao.dropTable(db, ifExists);
        DishClassBeanDao.dropTable(db, ifExists);
        MealTimeBeanDao.dropTable(db, ifExists);
        OrderBeanDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig in daoConfigMap; DaoSession looks up all five and
        // would throw on one missing here.
        registerDaoClass(DishBeanDao.class);
        registerDaoClass(DishClassBeanDao.class);
        registerDaoClass(MealTimeBeanDao.class);
        registerDaoClass(OrderBeanDao.class);
        registerDaoClass(UserBeanDao.class);
    }

    public DaoSession newSession() {
        // The no-argument form uses a session-wide identity scope; the other form lets the caller
        // choose the scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false gives plain CREATE TABLE, which fits because onCreate runs only for a
            // new database.
            createAllTables(db, false);
        }
    }

}
