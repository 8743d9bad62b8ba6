/*
 * Maps the PmPush entity to the PM_PUSH table for greenDAO. The static methods create and drop the
 * table, and the overrides copy values between a PmPush and a SQLite statement or cursor. All four
 * non-key columns are nullable TEXT, so every field, the key included, is bound only when non-null
 * and read back through an isNull check. The Properties ordinals and cursor offsets follow the
 * column order of createTable, and each bind index is the ordinal plus one. After an insert the
 * assigned row id is written back into the entity.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PM_PUSH, in the shape greenDAO's generator gives.
 */
public class PmPushDao extends AbstractDao<PmPush, Long> {

    public static final String TABLENAME = "PM_PUSH";

    /** Properties of entity PmPush, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes Id the key; the ordinals 0 to 4 are the column
         * positions that readEntity adds to its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pm25 = new Property(1, String.class, "pm25", false, "PM25");
        public final static Property Tmp = new Property(2, String.class, "tmp", false, "TMP");
        public final static Property Humity = new Property(3, String.class, "humity", false, "HUMITY");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
    }

    public PmPushDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so a second call on an existing
        // table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PM_PUSH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PM25' TEXT ," + // 1: pm25
                "'TMP' TEXT ," + // 2: tmp
                "'HUMITY' TEXT ," + // 3: humity
                "'LOCATION' TEXT);"); // 4: location
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PM_PUSH'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PmPush entity) {
        // The statement is reused between entities, so clearing it makes every skipped null field
        // bind as NULL rather than keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id, _id stays NULL and SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pm25 = entity.getPm25();
        if (pm25 != null) {
            stmt.bindString(2, pm25);
        }

        String tmp = entity.getTmp();
        if (tmp != null) {
            stmt.bindString(3, tmp);
        }

        String humity = entity.getHumity();
        if (humity != null) {
            stmt.bindString(4, humity);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PmPush readEntity(Cursor cursor, int offset) {
        // Constructor argument order must match the column order; with offset 2, for example, id
        // is read from column 2 and location from column 6.
        return new PmPush( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pm25
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tmp
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // humity
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // location
        );
    }

    @Override
    public void readEntity(Cursor cursor, PmPush entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPm25(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTmp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHumity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PmPush entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PmPush entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
