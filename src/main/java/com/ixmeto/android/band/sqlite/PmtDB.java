/*
 * Table object for t_pm rows, whose records are PmEntry instances handled through BaseDB's dao.
 * DatabaseHelper.onCreate runs onCreateTable and then onCreate, and getDatabase calls only
 * onCreate on later opens. Properties holds greenDAO column descriptors that name the same
 * columns.
 */
package com.ixmeto.android.band.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.ixmeto.android.band.bean.PmEntry;
import com.ixmeto.android.band.utils.Logger;

import de.greenrobot.dao.Property;

public class PmtDB extends BaseDB<PmEntry> {
    public static final String TABLE_NAME = "t_pm";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_TEMP = "temp_key";
    public static final String COLUMN_PM = "pm_key";
    public static final String COLUMN_WEATHER_URL = "weather_url";
    public static final String COLUMN_WEATHER_TXT = "weather_txt";
    public static final String COLUMN_SAVE_TIME = "weather_savetime";
    public static final String COLUMN_START_TIME = "weather_starttime";

    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            // If getDao fails, the error is logged and dao stays unset, so later BaseDB calls on
            // this object cannot reach the table.
            dao = helper.getDao(PmEntry.class);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public BaseDB<?> onCreateTable(SQLiteDatabase db) {
        // Under SQLite's type-affinity rules, both "long" and "string" give NUMERIC affinity. Text
        // that looks like a number may therefore be stored as a number.
        db.execSQL("create table " + TABLE_NAME + "(" + COLUMN_ID
                + " integer primary key autoincrement," + COLUMN_UID + " long,"
                + COLUMN_TEMP + " string," + COLUMN_PM + " string,"
                + COLUMN_WEATHER_URL + " string," + COLUMN_WEATHER_TXT
                + " string," + COLUMN_SAVE_TIME + " string,"
                + COLUMN_START_TIME + " string)"
        );
        // Returns itself so DatabaseHelper.onCreate can call onCreate on the same object and cache
        // it.
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
    }

    /**
     * Each Property takes an ordinal, a Java type, a property name, a primary-key flag and a
     * column name, in that order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, COLUMN_UID);
        public final static Property Temp = new Property(1, String.class, "temp", false, COLUMN_TEMP);
        public final static Property ColumnPm = new Property(2, long.class, "columnpm", false, "pm_key");
        public final static Property ColumnWeatherUrl = new Property(3, float.class, "columnweatherurl", false, "weather_url");
        public final static Property ColumnWeatherTxt = new Property(4, int.class, "columnweathertxt", false, "weather_txt");
        public final static Property ColumnSaveTime = new Property(5, float.class, "columnsavetime", false, "weather_savetime");
        public final static Property ColumnStartTime = new Property(6, long.class, "columnstarttime", false, "weather_starttime");
    }
}
