/*
 * Maps the Step entity to the STEP table for greenDAO. The static methods create and drop the
 * table, and the overrides copy values between a Step and a SQLite statement or cursor. Every
 * column but _id and DEVICE is NOT NULL and backed by a primitive, so those are always bound and
 * read without null checks. START_TIME is UNIQUE, allowing one row per slot start time, and a
 * plain insert of a repeated start time fails on that constraint. Properties ordinals, 1-based
 * bind indexes and cursor offsets all follow the column order of createTable.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table STEP, in the shape greenDAO's generator gives.
 */
public class StepDao extends AbstractDao<Step, Long> {

    public static final String TABLENAME = "STEP";

    /** Properties of entity Step, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must stay equal to the column positions, because readEntity reads offset
         * plus that position for each field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Distance = new Property(3, float.class, "distance", false, "DISTANCE");
        public final static Property Calorie = new Property(4, float.class, "calorie", false, "CALORIE");
        public final static Property ActiveTime = new Property(5, long.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property Device = new Property(6, String.class, "device", false, "DEVICE");
        public final static Property IsSync = new Property(7, boolean.class, "isSync", false, "IS_SYNC");
    }

    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DISTANCE and CALORIE are REAL, while ACTIVE_TIME and IS_SYNC are INTEGER; ifNotExists
        // true makes a call on an existing table do nothing.
        db.execSQL("CREATE TABLE " + constraint + "'STEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_TIME' INTEGER NOT NULL UNIQUE ," + // 1: startTime
                "'COUNT' INTEGER NOT NULL ," + // 2: count
                "'DISTANCE' REAL NOT NULL ," + // 3: distance
                "'CALORIE' REAL NOT NULL ," + // 4: calorie
                "'ACTIVE_TIME' INTEGER NOT NULL ," + // 5: activeTime
                "'DEVICE' TEXT ," + // 6: device
                "'IS_SYNC' INTEGER NOT NULL);"); // 7: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Step entity) {
        // The statement is reused, so clearing ensures a null device is stored as NULL instead of
        // the previous entity's device.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getCount());
        // The float widens to double exactly, e.g. 1.25f binds as 1.25, and getFloat narrows it
        // back on read.
        stmt.bindDouble(4, entity.getDistance());
        stmt.bindDouble(5, entity.getCalorie());
        stmt.bindLong(6, entity.getActiveTime());

        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(7, device);
        }
        // Booleans become 1 or 0 because SQLite has no boolean type; readEntity treats any nonzero
        // value as true.
        stmt.bindLong(8, entity.getIsSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Step readEntity(Cursor cursor, int offset) {
        return new Step( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // startTime
                cursor.getInt(offset + 2), // count
                cursor.getFloat(offset + 3), // distance
                cursor.getFloat(offset + 4), // calorie
                cursor.getLong(offset + 5), // activeTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // device
                cursor.getShort(offset + 7) != 0 // isSync
        );
    }

    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        // Overwrites every field of an existing Step in place, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setDistance(cursor.getFloat(offset + 3));
        entity.setCalorie(cursor.getFloat(offset + 4));
        entity.setActiveTime(cursor.getLong(offset + 5));
        entity.setDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSync(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Step entity, long rowId) {
        // Copies the id SQLite assigned into the entity so later updates and deletes by key reach
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Step entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
