/*
 * Maps Tds objects to TDS rows for greenDAO's AbstractDao, which calls these overrides to insert,
 * update and load. The statement slots 1 to 8 in bindValues, the Properties ordinals and the
 * readEntity offsets all follow one column order, so adding or moving a column means changing all
 * three together. createTable must run before use. The _id column is the key and is copied into
 * the entity after an insert.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TDS, in the shape greenDAO's generator gives.
 */
public class TdsDao extends AbstractDao<Tds, Long> {

    public static final String TABLENAME = "TDS";

    /** Properties of entity Tds, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * _id is the only property flagged as primary key; readKey, getKey and
         * updateKeyAfterInsert all work on it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        /**
         * TDS_SAVETIME is declared UNIQUE in createTable, so a query on one value of this property
         * matches at most one row.
         */
        public final static Property TdsSavetime = new Property(2, long.class, "tdsSavetime", false, "TDS_SAVETIME");
        public final static Property TdsValues = new Property(3, int.class, "tdsValues", false, "TDS_VALUES");
        public final static Property LastSyncId = new Property(4, int.class, "lastSyncId", false, "LAST_SYNC_ID");
        public final static Property UserId = new Property(5, int.class, "userId", false, "USER_ID");
        public final static Property DeviceId = new Property(6, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Declared boolean here but held in an INTEGER column as 1 or 0.
         */
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    }

    public TdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation a no-op on an existing table; without it, execSQL throws
        // when TDS is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TDS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_TIME' INTEGER NOT NULL ," + // 1: startTime
                "'TDS_SAVETIME' INTEGER NOT NULL UNIQUE ," + // 2: tdsSavetime
                "'TDS_VALUES' INTEGER NOT NULL ," + // 3: tdsValues
                "'LAST_SYNC_ID' INTEGER NOT NULL ," + // 4: lastSyncId
                "'USER_ID' INTEGER NOT NULL ," + // 5: userId
                "'DEVICE_ID' TEXT ," + // 6: deviceId
                "'IS_SYNC' INTEGER NOT NULL);"); // 7: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TDS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Tds entity) {
        // Clearing first matters because the statement is reused: the unbound slot for a null id
        // or deviceId must not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getTdsSavetime());
        stmt.bindLong(4, entity.getTdsValues());
        stmt.bindLong(5, entity.getLastSyncId());
        stmt.bindLong(6, entity.getUserId());

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(7, deviceId);
        }
        // Booleans are written as 1 or 0; for example, isSync true binds 1.
        stmt.bindLong(8, entity.getIsSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id is returned as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tds readEntity(Cursor cursor, int offset) {
        // Builds a fresh Tds from the row starting at offset. isSync is true for any non-zero
        // stored value, so 1 reads back as true and 0 as false.
        return new Tds( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // startTime
                cursor.getLong(offset + 2), // tdsSavetime
                cursor.getInt(offset + 3), // tdsValues
                cursor.getInt(offset + 4), // lastSyncId
                cursor.getInt(offset + 5), // userId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceId
                cursor.getShort(offset + 7) != 0 // isSync
        );
    }

    @Override
    public void readEntity(Cursor cursor, Tds entity, int offset) {
        // Uses the same decoding as the constructor path above, applied to an existing entity in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setTdsSavetime(cursor.getLong(offset + 2));
        entity.setTdsValues(cursor.getInt(offset + 3));
        entity.setLastSyncId(cursor.getInt(offset + 4));
        entity.setUserId(cursor.getInt(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Tds entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the entity key; for example, rowId 7
        // makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tds entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
