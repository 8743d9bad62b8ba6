/*
 * Stores band alarms in their own SQLite file through SQLiteOpenHelper, converting between
 * AlarmClocks objects and rows of one table. populateContent builds the ContentValues for insert
 * and full update, and populateModel reads the current cursor row back into a model, with the
 * seven repeat days kept as one comma-joined text column. Unlike the drink table there is no
 * weekly column and no partial update.
 */
package com.ixmeto.android.band.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmeto.android.band.bean.AlarmClocks;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for one table of band alarms in its own file, alarm.db, shaped like
 * AlarmDBSedentaryHelper.
 */
public class AlarmDBHelper extends SQLiteOpenHelper {

    /**
     * A higher value makes SQLiteOpenHelper run onUpgrade, which drops and recreates the table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "alarm.db";

    public AlarmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static final String TABLE_NAME = "alarms";

    public static final String _ID = "_id";
    public static final String COLUMN_NAME_ALARM_NAME = "name";
    public static final String COLUMN_NAME_ALARM_TIME_HOUR = "hour";
    public static final String COLUMN_NAME_ALARM_TIME_MINUTE = "minute";
    public static final String COLUMN_NAME_ALARM_ENABLED = "enabled";
    public static final String COLUMN_NAME_ALARM_REPEAT_DAYS = "days";

    private static final String SQL_CREATE_ALARM =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_NAME_ALARM_NAME + " TEXT," +
                    COLUMN_NAME_ALARM_TIME_HOUR + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_MINUTE + " INTEGER," +
                    COLUMN_NAME_ALARM_REPEAT_DAYS + " TEXT," +
                    COLUMN_NAME_ALARM_ENABLED + " BOOLEAN )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级时删表重建，已存的闹钟全部丢失
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private AlarmClocks populateModel(Cursor c) {
        AlarmClocks model = new AlarmClocks();
        // Values are found by column name, so the SELECT * order does not matter; the enabled flag
        // counts as true for any nonzero integer.
        model.id = c.getLong(c.getColumnIndex(_ID));
        model.name = c.getString(c.getColumnIndex(COLUMN_NAME_ALARM_NAME));
        model.timeHour = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
        model.timeMinute = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
        model.isEnabled = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;
        // days holds "true,false,...," from Sunday (0) to Saturday (6)
        String[] daysArray = c.getString(c.getColumnIndex(COLUMN_NAME_ALARM_REPEAT_DAYS)).split(",");
        for (int i = 0; i < daysArray.length; i++) {
            // Only the exact text "false" leaves a day off; anything else turns it on.
            model.setRepeatingDay(i, !daysArray[i].equals("false"));
        }
        return model;
    }

    private ContentValues populateContent(AlarmClocks model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ALARM_NAME, model.name);
        values.put(COLUMN_NAME_ALARM_TIME_HOUR, model.timeHour);
        values.put(COLUMN_NAME_ALARM_TIME_MINUTE, model.timeMinute);
        values.put(COLUMN_NAME_ALARM_ENABLED, model.isEnabled);
        String days = "";
        // Writes indexes 0 to 6 as "true," or "false,", so the stored text always has seven
        // entries and a trailing comma.
        for (int i = 0; i < 7; i++) {
            days += model.getRepeatingDay(i) + ",";
        }
        values.put(COLUMN_NAME_ALARM_REPEAT_DAYS, days);
        return values;
    }

    public long createAlarm(AlarmClocks model) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE_NAME, null, populateContent(model));
    }

    public long updateAlarm(AlarmClocks model) {
        // Rewrites all columns except _id on the row with model.id and returns how many rows
        // changed, 0 if none matched.
        return getWritableDatabase().update(TABLE_NAME, populateContent(model), _ID + " = ?",
                new String[]{String.valueOf(model.id)});
    }

    public AlarmClocks getAlarm(long id) {
        // _id is the primary key, so the query yields at most one row.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + _ID + " = ?",
                new String[]{String.valueOf(id)});
        // 没有该id时返回null
        return c.moveToNext() ? populateModel(c) : null;
    }

    public List<AlarmClocks> getAlarms() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
        List<AlarmClocks> alarmList = new ArrayList<>();
        while (c.moveToNext()) {
            alarmList.add(populateModel(c));
        }
        // 表为空时返回null，调用方需判空
        return alarmList.isEmpty() ? null : alarmList;
    }
}
