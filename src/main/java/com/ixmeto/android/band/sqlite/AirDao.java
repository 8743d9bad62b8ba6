/*
 * Maps the Air entity to the AIR table for greenDAO. The static methods create and drop the table,
 * and the overrides copy values between an Air object and a SQLite statement or cursor. Column
 * positions are fixed by order: createTable lists _id, START_TIME, WEATHER_SAVETIME, then four
 * TEXT columns, and the Properties ordinals, the 1-based bind indexes and the cursor offsets all
 * follow that order. The two time columns are NOT NULL and primitive, so they are always bound and
 * read without a null check, while the id and the four strings may be null. After an insert the
 * new row id is written back into the entity.
 */
package com.ixmeto.android.band.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AIR, in the shape greenDAO's generator gives.
 */
public class AirDao extends AbstractDao<Air, Long> {

    public static final String TABLENAME = "AIR";

    /** Properties of entity Air, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make Id the key; each ordinal must equal the column's
         * position in createTable, since readEntity reads offset plus that position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property WeatherSavetime = new Property(2, long.class, "weatherSavetime", false, "WEATHER_SAVETIME");
        public final static Property PmKey = new Property(3, String.class, "pmKey", false, "PM_KEY");
        public final static Property TempKey = new Property(4, String.class, "tempKey", false, "TEMP_KEY");
        public final static Property WeatherTxt = new Property(5, String.class, "weatherTxt", false, "WEATHER_TXT");
        public final static Property WeatherUrl = new Property(6, String.class, "weatherUrl", false, "WEATHER_URL");
    }

    public AirDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'AIR' (...), so a
        // call on an existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'AIR' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_TIME' INTEGER NOT NULL ," + // 1: startTime
                "'WEATHER_SAVETIME' INTEGER NOT NULL ," + // 2: weatherSavetime
                "'PM_KEY' TEXT ," + // 3: pmKey
                "'TEMP_KEY' TEXT ," + // 4: tempKey
                "'WEATHER_TXT' TEXT ," + // 5: weatherTxt
                "'WEATHER_URL' TEXT);"); // 6: weatherUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AIR'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Air entity) {
        // Clearing first matters because the statement is reused: a null field below is skipped,
        // and without the clear it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, hence NULL, and SQLite then assigns a new row id to the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getWeatherSavetime());

        String pmKey = entity.getPmKey();
        if (pmKey != null) {
            stmt.bindString(4, pmKey);
        }

        String tempKey = entity.getTempKey();
        if (tempKey != null) {
            stmt.bindString(5, tempKey);
        }

        String weatherTxt = entity.getWeatherTxt();
        if (weatherTxt != null) {
            stmt.bindString(6, weatherTxt);
        }

        String weatherUrl = entity.getWeatherUrl();
        if (weatherUrl != null) {
            stmt.bindString(7, weatherUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the key is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Air readEntity(Cursor cursor, int offset) {
        return new Air( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // startTime
                cursor.getLong(offset + 2), // weatherSavetime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pmKey
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tempKey
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weatherTxt
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // weatherUrl
        );
    }

    /**
     * Refreshes an existing instance in place, using the same offsets as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, Air entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setWeatherSavetime(cursor.getLong(offset + 2));
        entity.setPmKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTempKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeatherTxt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeatherUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Air entity, long rowId) {
        // Copies the id SQLite assigned, e.g. 42, into the entity so later updates and deletes by
        // key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Air entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh Air rows.
        return true;
    }
}
