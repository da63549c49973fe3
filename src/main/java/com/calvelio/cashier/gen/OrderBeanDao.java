/*
 * Maps OrderBean objects to rows of ORDER_BEAN and back for the greenDAO AbstractDao base, which
 * routes its inserts, updates and loads through these hooks. Properties fixes each field's
 * position: a property with ordinal n is read from cursor column offset + n and bound as statement
 * parameter n + 1. createTable, bindValues and both readEntity methods all use that same order.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity, so later
 * updates and deletes by key can find the row.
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

import com.calvelio.cashier.entity.db.OrderBean;

/**
 * DAO for table "ORDER_BEAN" (greenDAO 3 form, written by hand). Orders kept offline until OrderUploadService uploads them. The primary key "_id" autoincrements.
 */
public class OrderBeanDao extends AbstractDao<OrderBean, Long> {

    /**
     * The same table name is written out literally inside createTable and dropTable, so a rename
     * has to touch all three places.
     */
    public static final String TABLENAME = "ORDER_BEAN";

    /**
     * Properties of entity OrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only key column; its primary-key flag is true, so AbstractDao uses it for
         * load, update and delete by key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order_id = new Property(1, String.class, "order_id", false, "ORDER_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Sunmi_sn = new Property(3, String.class, "sunmi_sn", false, "SUNMI_SN");
        public final static Property Origin_sunmi_sn = new Property(4, String.class, "origin_sunmi_sn", false, "ORIGIN_SUNMI_SN");
        /**
         * The column name ORDER is an SQL keyword, which is why the SQL in this class always
         * writes it in double quotes.
         */
        public final static Property Order = new Property(5, String.class, "order", false, "ORDER");
        public final static Property Price = new Property(6, String.class, "price", false, "PRICE");
        public final static Property Restaurant_id = new Property(7, String.class, "restaurant_id", false, "RESTAURANT_ID");
        public final static Property Classification_id = new Property(8, String.class, "classification_id", false, "CLASSIFICATION_ID");
        public final static Property Off_line_order_time = new Property(9, String.class, "off_line_order_time", false, "OFF_LINE_ORDER_TIME");
        public final static Property UploadTime = new Property(10, String.class, "uploadTime", false, "UPLOAD_TIME");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean column type.
         */
        public final static Property IsUpload = new Property(11, boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * FailCount, isUpload and orderType are primitives, so their columns are NOT NULL and
         * bindValues binds them on every write.
         */
        public final static Property FailCount = new Property(12, int.class, "FailCount", false, "FAIL_COUNT");
        public final static Property FailReson = new Property(13, String.class, "FailReson", false, "FAIL_RESON");
        public final static Property OrderType = new Property(14, int.class, "orderType", false, "ORDER_TYPE");
    }


    public OrderBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also takes the DaoSession, which the one-argument form leaves unset.
     */
    public OrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because the table already exists; with true,
        // repeated calls change nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite never reuses an id, even after the highest row is
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" TEXT," + // 1: order_id
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"SUNMI_SN\" TEXT," + // 3: sunmi_sn
                "\"ORIGIN_SUNMI_SN\" TEXT," + // 4: origin_sunmi_sn
                "\"ORDER\" TEXT," + // 5: order
                "\"PRICE\" TEXT," + // 6: price
                "\"RESTAURANT_ID\" TEXT," + // 7: restaurant_id
                "\"CLASSIFICATION_ID\" TEXT," + // 8: classification_id
                "\"OFF_LINE_ORDER_TIME\" TEXT," + // 9: off_line_order_time
                "\"UPLOAD_TIME\" TEXT," + // 10: uploadTime
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 11: isUpload
                "\"FAIL_COUNT\" INTEGER NOT NULL ," + // 12: FailCount
                "\"FAIL_RESON\" TEXT," + // 13: FailReson
                "\"ORDER_TYPE\" INTEGER NOT NULL );"); // 14: orderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws; with true, it changes
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderBean entity) {
        // The same compiled statement is reused for many entities. A null field skips its bind
        // below, so without this clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // Parameter numbers are the Properties ordinal plus one: id with ordinal 0 binds at 1, and
        // price with ordinal 6 binds at 7. A null id leaves parameter 1 NULL, and SQLite then
        // assigns the next autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(2, order_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }

        String sunmi_sn = entity.getSunmi_sn();
        if (sunmi_sn != null) {
            stmt.bindString(4, sunmi_sn);
        }

        String origin_sunmi_sn = entity.getOrigin_sunmi_sn();
        if (origin_sunmi_sn != null) {
            stmt.bindString(5, origin_sunmi_sn);
        }

        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(6, order);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(7, price);
        }

        String restaurant_id = entity.getRestaurant_id();
        if (restaurant_id != null) {
            stmt.bindString(8, restaurant_id);
        }

        String classification_id = entity.getClassification_id();
        if (classification_id != null) {
            stmt.bindString(9, classification_id);
        }

        String off_line_order_time = entity.getOff_line_order_time();
        if (off_line_order_time != null) {
            stmt.bindString(10, off_line_order_time);
        }

        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(11, uploadTime);
        }
        // true is written as 1 and false as 0; readEntity reads any nonzero value back as true.
        stmt.bindLong(12, entity.getIsUpload() ? 1L : 0L);
        // These getters return primitives, so these values and orderType are bound on every call
        // and their NOT NULL columns are never left empty.
        stmt.bindLong(13, entity.getFailCount());

        String FailReson = entity.getFailReson();
        if (FailReson != null) {
            stmt.bindString(14, FailReson);
        }
        // The last parameter, 15, matches ordinal 14. Adding a column means extending the SQL,
        // this method and both readEntity methods at the same position.
        stmt.bindLong(15, entity.getOrderType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderBean entity) {
        // Wraps the plain SQLiteStatement so both binding paths share one column mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the cursor; it
        // is non-zero when the cursor holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderBean readEntity(Cursor cursor, int offset) {
        // Each nullable column goes through isNull because getLong would read a NULL id as 0.
        // Columns 11, 12 and 14 are NOT NULL and are read directly.
        OrderBean entity = new OrderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // order_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sunmi_sn
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // origin_sunmi_sn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // order
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // restaurant_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // classification_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // off_line_order_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uploadTime
            cursor.getShort(offset + 11) != 0, // isUpload
            cursor.getInt(offset + 12), // FailCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // FailReson
            cursor.getInt(offset + 14) // orderType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderBean entity, int offset) {
        // Refreshes an existing entity in place, column by column in the same order as the
        // constructor path; every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSunmi_sn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrigin_sunmi_sn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRestaurant_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClassification_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOff_line_order_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUploadTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsUpload(cursor.getShort(offset + 11) != 0);
        entity.setFailCount(cursor.getInt(offset + 12));
        entity.setFailReson(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrderType(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's row id is the _id value, and this stores the
        // database-assigned id in the entity. For example, the first insert into a new, never-used
        // table gets rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderBean entity) {
        // Accepts null and returns null; hasKey below has no such check and needs a non-null
        // entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderBean entity) {
        // True once the entity has been inserted, loaded or given an id by hand; it does not check
        // that a row with that id exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that OrderBean can be changed through its setters, which readEntity(cursor,
        // entity, offset) relies on.
        return true;
    }

}
