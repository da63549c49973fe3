/*
 * Maps DishClassBean objects to the DISH_CLASS_BEAN table of three nullable TEXT columns and back,
 * for greenDAO's AbstractDao. Properties sets each field's ordinal and column name; createTable,
 * bindValues at index ordinal plus one, and readEntity at offset plus ordinal all follow that
 * order. There is no key column, so the key type is Void, readKey and getKey return null and
 * hasKey throws.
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

import com.calvelio.cashier.entity.db.DishClassBean;

/**
 * DAO for table "DISH_CLASS_BEAN" (greenDAO 3 form, written by hand). Dish classes synced for offline mode. No primary key.
 */
public class DishClassBeanDao extends AbstractDao<DishClassBean, Void> {

    public static final String TABLENAME = "DISH_CLASS_BEAN";

    /**
     * Properties of entity DishClassBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, first argument, fixes the column's position in createTable, in bindValues
         * and in readEntity; false marks the field as not a primary key.
         */
        public final static Property Food_classify_id = new Property(0, String.class, "food_classify_id", false, "FOOD_CLASSIFY_ID");
        public final static Property Food_classify_name = new Property(1, String.class, "food_classify_name", false, "FOOD_CLASSIFY_NAME");
        public final static Property Food_classification_id = new Property(2, String.class, "food_classification_id", false, "FOOD_CLASSIFICATION_ID");
    }


    public DishClassBeanDao(DaoConfig config) {
        super(config);
    }

    public DishClassBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISH_CLASS_BEAN\" (" + //
                "\"FOOD_CLASSIFY_ID\" TEXT," + // 0: food_classify_id
                "\"FOOD_CLASSIFY_NAME\" TEXT," + // 1: food_classify_name
                "\"FOOD_CLASSIFICATION_ID\" TEXT);"); // 2: food_classification_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISH_CLASS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DishClassBean entity) {
        // Clearing first means a null field, which skips its bind, leaves SQL NULL rather than a
        // value bound earlier on a reused statement.
        stmt.clearBindings();

        // Ordinal 0 binds at index 1, ordinal 2 at index 3, since SQLite bind indexes start at 1.
        String food_classify_id = entity.getFood_classify_id();
        if (food_classify_id != null) {
            stmt.bindString(1, food_classify_id);
        }

        String food_classify_name = entity.getFood_classify_name();
        if (food_classify_name != null) {
            stmt.bindString(2, food_classify_name);
        }

        String food_classification_id = entity.getFood_classification_id();
        if (food_classification_id != null) {
            stmt.bindString(3, food_classification_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DishClassBean entity) {
        // Wraps the raw statement and delegates, so both statement types share one set of binding
        // rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public DishClassBean readEntity(Cursor cursor, int offset) {
        // Reads three columns from offset; for example, offset 5 reads columns 5, 6 and 7, with
        // SQL NULL becoming null.
        DishClassBean entity = new DishClassBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // food_classify_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // food_classify_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // food_classification_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DishClassBean entity, int offset) {
        // Refills an existing object at the same positions as the constructor form, so the two
        // must change together.
        entity.setFood_classify_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFood_classify_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFood_classification_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Returning null means the insert's row id is not stored on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(DishClassBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(DishClassBean entity) {
        // Returns null for every entity, so rows are found only by querying column values.
        return null;
    }

    @Override
    public boolean hasKey(DishClassBean entity) {
        // Throws for every entity, so any path that asks whether a DishClassBean has a key fails.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that an existing DishClassBean can be refilled in place through the
        // three-argument readEntity.
        return true;
    }

}
