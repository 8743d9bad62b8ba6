/*
 * Maps the Sleep entity to the SLEEP table for greenDAO. The static methods create and drop the
 * table, and the overrides copy values between a Sleep and a SQLite statement or cursor.
 * START_TIME is NOT NULL UNIQUE, so at most one row exists per start time and a plain insert of a
 * repeated start time fails with a constraint error. The sync flag is stored as INTEGER 1 or 0,
 * while value and device are nullable text. Bind indexes, cursor offsets and Properties ordinals
 * follow the createTable column order.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SLEEP, in the shape greenDAO's generator gives.
 */
public class SleepDao extends AbstractDao<Sleep, Long> {

    public static final String TABLENAME = "SLEEP";

    /** Properties of entity Sleep, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Device = new Property(3, String.class, "device", false, "DEVICE");
        public final static Property IsSync = new Property(4, boolean.class, "isSync", false, "IS_SYNC");
    }

    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_SYNC can be NOT NULL because the primitive boolean is always bound, as 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'SLEEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_TIME' INTEGER NOT NULL UNIQUE ," + // 1: startTime
                "'VALUE' TEXT ," + // 2: value
                "'DEVICE' TEXT ," + // 3: device
                "'IS_SYNC' INTEGER NOT NULL);"); // 4: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLEEP'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Sleep entity) {
        // Needed because the statement is reused: a null value or device is skipped below and
        // would otherwise keep the previous entity's binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(4, device);
        }
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getIsSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first of this entity's columns in the cursor, so the key is at offset
        // and IS_SYNC at offset plus 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sleep readEntity(Cursor cursor, int offset) {
        return new Sleep( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // startTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // device
                cursor.getShort(offset + 4) != 0 // isSync
        );
    }

    @Override
    public void readEntity(Cursor cursor, Sleep entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDevice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSync(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Sleep entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so it can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sleep entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
