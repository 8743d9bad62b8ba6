/*
 * Maps Ultraciolet objects to ULTRACIOLET rows for greenDAO's AbstractDao, which invokes these
 * overrides to insert, update and load. The bindValues slots 1 to 6, the Properties ordinals and
 * the readEntity offsets share one column order and must be changed together. After an insert, the
 * assigned row id is written back into the entity as its key.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ULTRACIOLET, in the shape greenDAO's generator gives.
 */
public class UltracioletDao extends AbstractDao<Ultraciolet, Long> {

    public static final String TABLENAME = "ULTRACIOLET";

    /** Properties of entity Ultraciolet, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * _id is the key property that readKey, getKey and updateKeyAfterInsert use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property UvSavetime = new Property(2, long.class, "uvSavetime", false, "UV_SAVETIME");
        public final static Property UltraValues = new Property(3, int.class, "ultraValues", false, "ULTRA_VALUES");
        public final static Property DeviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Held in the table as INTEGER 1 or 0.
         */
        public final static Property IsSync = new Property(5, boolean.class, "isSync", false, "IS_SYNC");
    }

    public UltracioletDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if ULTRACIOLET already exists; with true, it then
        // does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides the key is UNIQUE here, so repeated readings with the same times are
        // all kept.
        db.execSQL("CREATE TABLE " + constraint + "'ULTRACIOLET' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_TIME' INTEGER NOT NULL ," + // 1: startTime
                "'UV_SAVETIME' INTEGER NOT NULL ," + // 2: uvSavetime
                "'ULTRA_VALUES' INTEGER NOT NULL ," + // 3: ultraValues
                "'DEVICE_ID' TEXT ," + // 4: deviceId
                "'IS_SYNC' INTEGER NOT NULL);"); // 5: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ULTRACIOLET'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Ultraciolet entity) {
        // Bindings are cleared before each entity, so a null id or deviceId leaves its slot NULL
        // instead of reusing the last entity's value. A NULL _id lets SQLite assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getUvSavetime());
        stmt.bindLong(4, entity.getUltraValues());

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
        // isSync true binds 1, and false binds 0.
        stmt.bindLong(6, entity.getIsSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ultraciolet readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so a row whose first columns belong to something
        // else can still be decoded. deviceId stays null for a NULL column, and isSync is true for
        // any non-zero value.
        return new Ultraciolet( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // startTime
                cursor.getLong(offset + 2), // uvSavetime
                cursor.getInt(offset + 3), // ultraValues
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceId
                cursor.getShort(offset + 5) != 0 // isSync
        );
    }

    @Override
    public void readEntity(Cursor cursor, Ultraciolet entity, int offset) {
        // Refills an existing entity using the same decoding as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setUvSavetime(cursor.getLong(offset + 2));
        entity.setUltraValues(cursor.getInt(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSync(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Ultraciolet entity, long rowId) {
        // Stores the row id SQLite assigned; for example, rowId 3 makes getId() return 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ultraciolet entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
