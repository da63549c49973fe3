/*
 * Maps MealTimeBean objects to the MEAL_TIME_BEAN table and back for greenDAO's AbstractDao: six
 * nullable TEXT columns and one INTEGER NOT NULL column for the boolean isSelect. Properties fixes
 * each field's ordinal, and createTable, bindValues at index ordinal plus one and both readEntity
 * forms at offset plus ordinal follow it. The boolean is stored as 1 or 0 and read back as true
 * for any non-zero value. There is no key column, so the key type is Void, readKey and getKey
 * return null and hasKey throws.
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

import com.calvelio.cashier.entity.db.MealTimeBean;

/**
 * DAO for table "MEAL_TIME_BEAN" (greenDAO 3 form, written by hand). Meal times synced for offline mode. No primary key.
 */
public class MealTimeBeanDao extends AbstractDao<MealTimeBean, Void> {

    public static final String TABLENAME = "MEAL_TIME_BEAN";

    /**
     * Properties of entity MealTimeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, first argument, sets the column's place in every statement and read below;
         * false marks the field as not a primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property End_time = new Property(2, String.class, "end_time", false, "END_TIME");
        public final static Property Meal_start = new Property(3, String.class, "meal_start", false, "MEAL_START");
        public final static Property Meal_end = new Property(4, String.class, "meal_end", false, "MEAL_END");
        /**
         * isSelect is the one primitive field; as boolean.class it has an INTEGER NOT NULL column
         * and is bound and read as a number, not a nullable string.
         */
        public final static Property IsSelect = new Property(5, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property QuotaMoney = new Property(6, String.class, "quotaMoney", false, "QUOTA_MONEY");
    }


    public MealTimeBeanDao(DaoConfig config) {
        super(config);
    }

    public MealTimeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_SELECT is the only NOT NULL column; bindValues always binds it, so an insert through
        // this DAO always supplies it.
        db.execSQL("CREATE TABLE " + constraint + "\"MEAL_TIME_BEAN\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"END_TIME\" TEXT," + // 2: end_time
                "\"MEAL_START\" TEXT," + // 3: meal_start
                "\"MEAL_END\" TEXT," + // 4: meal_end
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 5: isSelect
                "\"QUOTA_MONEY\" TEXT);"); // 6: quotaMoney
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEAL_TIME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MealTimeBean entity) {
        // Clearing first means a null string field, which skips its bind, leaves SQL NULL rather
        // than a value bound earlier on a reused statement.
        stmt.clearBindings();

        // Ordinal 0 binds at index 1 and ordinal 6 at index 7, since SQLite bind indexes start at
        // 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(3, end_time);
        }

        String meal_start = entity.getMeal_start();
        if (meal_start != null) {
            stmt.bindString(4, meal_start);
        }

        String meal_end = entity.getMeal_end();
        if (meal_end != null) {
            stmt.bindString(5, meal_end);
        }
        // Bound with no null check, since the primitive boolean cannot be null; true is stored as
        // 1 and false as 0.
        stmt.bindLong(6, entity.getIsSelect() ? 1L : 0L);

        String quotaMoney = entity.getQuotaMoney();
        if (quotaMoney != null) {
            stmt.bindString(7, quotaMoney);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MealTimeBean entity) {
        // Wraps the raw statement and delegates, so both statement types share one set of binding
        // rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public MealTimeBean readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset; for example, offset 0 reads isSelect from column 5, and
        // a stored 1 gives true while 0 gives false, any other non-zero value also reading as
        // true. String columns map SQL NULL to null.
        MealTimeBean entity = new MealTimeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // end_time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // meal_start
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // meal_end
            cursor.getShort(offset + 5) != 0, // isSelect
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // quotaMoney
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MealTimeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnd_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMeal_start(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMeal_end(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Uses the same != 0 rule as the constructor form, so a refilled object and a freshly read
        // one agree on isSelect.
        entity.setIsSelect(cursor.getShort(offset + 5) != 0);
        entity.setQuotaMoney(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Returning null means the insert's row id is not stored on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(MealTimeBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(MealTimeBean entity) {
        // Returns null for every entity, so rows are found only by querying column values.
        return null;
    }

    @Override
    public boolean hasKey(MealTimeBean entity) {
        // Throws for every entity, so any path that asks whether a MealTimeBean has a key fails.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that an existing MealTimeBean can be refilled in place through the
        // three-argument readEntity.
        return true;
    }

}
