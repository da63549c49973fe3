/*
 * Maps DishBean objects to the DISH_BEAN table of fifteen nullable TEXT columns and back, for
 * greenDAO's AbstractDao. Properties fixes each field's ordinal and column name, and that order is
 * used three times: in the CREATE TABLE column list, as bind index ordinal plus one in bindValues,
 * and as cursor offset plus ordinal in both readEntity forms. The table has no key column, so the
 * key type is Void, readKey and getKey return null and hasKey throws.
 */
package com.calvelio.cashier.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.calvelio.cashier.entity.db.DishBean;

/**
 * DAO for table "DISH_BEAN" (greenDAO 3 form, written by hand). Dishes synced for offline mode. No primary key (a dish may repeat); count is not stored.
 */
public class DishBeanDao extends AbstractDao<DishBean, Void> {

    public static final String TABLENAME = "DISH_BEAN";

    /**
     * Properties of entity DishBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that bindValues and readEntity depend on, false marks
         * the field as not a primary key, and the last argument is the column name used in
         * createTable. Adding a field needs a Property with the next ordinal, a column in
         * createTable, a bind at index ordinal plus one and a read at offset plus ordinal, all at
         * the same position.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Restaurant_id = new Property(1, String.class, "restaurant_id", false, "RESTAURANT_ID");
        public final static Property Days = new Property(2, String.class, "days", false, "DAYS");
        public final static Property Is_release = new Property(3, String.class, "is_release", false, "IS_RELEASE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Alias = new Property(5, String.class, "alias", false, "ALIAS");
        public final static Property Classification_id = new Property(6, String.class, "classification_id", false, "CLASSIFICATION_ID");
        public final static Property User_food_max_sum = new Property(7, String.class, "user_food_max_sum", false, "USER_FOOD_MAX_SUM");
        public final static Property Price = new Property(8, String.class, "price", false, "PRICE");
        public final static Property Stock = new Property(9, String.class, "stock", false, "STOCK");
        public final static Property Img = new Property(10, String.class, "img", false, "IMG");
        public final static Property Restaurant_name = new Property(11, String.class, "restaurant_name", false, "RESTAURANT_NAME");
        public final static Property Classification_id_name = new Property(12, String.class, "classification_id_name", false, "CLASSIFICATION_ID_NAME");
        public final static Property Food_classify_id = new Property(13, String.class, "food_classify_id", false, "FOOD_CLASSIFY_ID");
        public final static Property Food_classify_name = new Property(14, String.class, "food_classify_name", false, "FOOD_CLASSIFY_NAME");
    }


    /**
     * Builds the DAO with no owning session; DaoSession uses the two-argument form below.
     */
    public DishBeanDao(DaoConfig config) {
        super(config);
    }

    public DishBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column has NOT NULL or a key constraint, so any field may be null and identical rows
        // can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"DISH_BEAN\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"RESTAURANT_ID\" TEXT," + // 1: restaurant_id
                "\"DAYS\" TEXT," + // 2: days
                "\"IS_RELEASE\" TEXT," + // 3: is_release
                "\"NAME\" TEXT," + // 4: name
                "\"ALIAS\" TEXT," + // 5: alias
                "\"CLASSIFICATION_ID\" TEXT," + // 6: classification_id
                "\"USER_FOOD_MAX_SUM\" TEXT," + // 7: user_food_max_sum
                "\"PRICE\" TEXT," + // 8: price
                "\"STOCK\" TEXT," + // 9: stock
                "\"IMG\" TEXT," + // 10: img
                "\"RESTAURANT_NAME\" TEXT," + // 11: restaurant_name
                "\"CLASSIFICATION_ID_NAME\" TEXT," + // 12: classification_id_name
                "\"FOOD_CLASSIFY_ID\" TEXT," + // 13: food_classify_id
                "\"FOOD_CLASSIFY_NAME\" TEXT);"); // 14: food_classify_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "DISH_BEAN"; with false the
        // statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DishBean entity) {
        // Clearing first matters because a null field skips its bind; without it, a reused
        // statement could keep the previous entity's value at that index instead of SQL NULL.
        stmt.clearBindings();

        // SQLite bind indexes start at 1, so ordinal 0 binds at 1 and ordinal 14 at 15; a null
        // value is simply left unbound.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String restaurant_id = entity.getRestaurant_id();
        if (restaurant_id != null) {
            stmt.bindString(2, restaurant_id);
        }

        String days = entity.getDays();
        if (days != null) {
            stmt.bindString(3, days);
        }

        String is_release = entity.getIs_release();
        if (is_release != null) {
            stmt.bindString(4, is_release);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(6, alias);
        }

        String classification_id = entity.getClassification_id();
        if (classification_id != null) {
            stmt.bindString(7, classification_id);
        }

        String user_food_max_sum = entity.getUser_food_max_sum();
        if (user_food_max_sum != null) {
            stmt.bindString(8, user_food_max_sum);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(9, price);
        }

        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(10, stock);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(11, img);
        }

        String restaurant_name = entity.getRestaurant_name();
        if (restaurant_name != null) {
            stmt.bindString(12, restaurant_name);
        }

        String classification_id_name = entity.getClassification_id_name();
        if (classification_id_name != null) {
            stmt.bindString(13, classification_id_name);
        }

        String food_classify_id = entity.getFood_classify_id();
        if (food_classify_id != null) {
            stmt.bindString(14, food_classify_id);
        }

        String food_classify_name = entity.getFood_classify_name();
        if (food_classify_name != null) {
            stmt.bindString(15, food_classify_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DishBean entity) {
        // Wraps the raw statement and delegates, so both statement types go through one set of
        // binding rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and null is returned.
        return null;
    }

    @Override
    public DishBean readEntity(Cursor cursor, int offset) {
        // Reads fifteen columns starting at offset, so the entity can sit after other columns in a
        // wider cursor; for example, offset 3 reads id from column 3 and food_classify_name from
        // column 17. Each column maps SQL NULL to null, and the arguments must follow the
        // constructor's parameter order.
        DishBean entity = new DishBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // restaurant_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // days
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // is_release
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // alias
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classification_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_food_max_sum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // price
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // stock
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // img
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // restaurant_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // classification_id_name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // food_classify_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // food_classify_name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DishBean entity, int offset) {
        // Refills an existing object in place with the same column positions as the constructor
        // form; a change to one form must be made in the other, or fresh and refilled objects
        // would disagree.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRestaurant_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDays(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_release(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlias(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassification_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_food_max_sum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStock(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRestaurant_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassification_id_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFood_classify_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFood_classify_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * Because null is returned, the SQLite row id from an insert is not stored on the entity, so a
     * just-inserted DishBean holds no reference to its row.
     */
    @Override
    protected final Void updateKeyAfterInsert(DishBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(DishBean entity) {
        // Returns null for every entity, so no DishBean can be told apart by key; finding one row
        // means querying on column values through Properties.
        return null;
    }

    @Override
    public boolean hasKey(DishBean entity) {
        // Throws for every entity, so any greenDAO path that asks whether a DishBean has a key
        // fails with this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that an existing DishBean can be refilled in place, which is what the
        // three-argument readEntity does.
        return true;
    }

}
