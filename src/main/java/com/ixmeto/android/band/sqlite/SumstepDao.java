/*
 * Maps Sumstep objects to SUMSTEP rows for greenDAO's AbstractDao, which calls these overrides
 * while inserting, updating and loading. createTable must have run before any query. The statement
 * slots 1 to 7 in bindValues, the Properties ordinals and the readEntity offsets all follow one
 * column order, so they must change together. The _id column is the key, and after an insert the
 * new row id is copied back into the entity.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SUMSTEP, in the shape greenDAO's generator gives.
 */
public class SumstepDao extends AbstractDao<Sumstep, Long> {

    public static final String TABLENAME = "SUMSTEP";

    /** Properties of entity Sumstep, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TIME is UNIQUE in createTable, so SQLite rejects a plain insert of a second row with the
         * same TIME.
         */
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Mileage = new Property(3, float.class, "mileage", false, "MILEAGE");
        public final static Property Calorie = new Property(4, float.class, "calorie", false, "CALORIE");
        public final static Property RunDuration = new Property(5, int.class, "runDuration", false, "RUN_DURATION");
        public final static Property Device = new Property(6, String.class, "device", false, "DEVICE");
    }

    public SumstepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the CREATE does nothing on an existing table; with false, execSQL
        // throws if SUMSTEP already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SUMSTEP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIME' INTEGER NOT NULL UNIQUE ," + // 1: time
                "'COUNT' INTEGER NOT NULL ," + // 2: count
                "'MILEAGE' REAL NOT NULL ," + // 3: mileage
                "'CALORIE' REAL NOT NULL ," + // 4: calorie
                "'RUN_DURATION' INTEGER NOT NULL ," + // 5: runDuration
                "'DEVICE' TEXT);"); // 6: device
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUMSTEP'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Sumstep entity) {
        // The statement is reused, so old bindings are cleared first. A null id or device then
        // stays unbound and goes in as NULL, which for _id lets SQLite assign the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getCount());
        // Mileage and calorie are floats widened to double for the REAL columns; for example, 1.5f
        // binds as 1.5.
        stmt.bindDouble(4, entity.getMileage());
        stmt.bindDouble(5, entity.getCalorie());
        stmt.bindLong(6, entity.getRunDuration());

        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(7, device);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset points at the _id column within the cursor row, and a NULL key gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sumstep readEntity(Cursor cursor, int offset) {
        return new Sumstep( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // time
                cursor.getInt(offset + 2), // count
                cursor.getFloat(offset + 3), // mileage
                cursor.getFloat(offset + 4), // calorie
                cursor.getInt(offset + 5), // runDuration
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // device
        );
    }

    @Override
    public void readEntity(Cursor cursor, Sumstep entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setMileage(cursor.getFloat(offset + 3));
        entity.setCalorie(cursor.getFloat(offset + 4));
        entity.setRunDuration(cursor.getInt(offset + 5));
        entity.setDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Sumstep entity, long rowId) {
        // Copies SQLite's row id into the entity, so an entity inserted with a null id now has its
        // key; for example, rowId 12 makes getId() return 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sumstep entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
