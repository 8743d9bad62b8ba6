/*
 * Stores sedentary reminder settings in their own SQLite file, one row per AlarmSedentaryClocks.
 * populateContent turns a model into column values for createAlarm and the full updateAlarm, and
 * populateModel turns the cursor's current row back into a model for getAlarm and getAlarms. The
 * seven repeat days are kept together as one comma-separated text column. The static
 * calculateAlarm works out the next trigger time and touches no database state.
 */
package com.ixmeto.android.band.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmeto.android.band.bean.AlarmSedentaryClocks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmDBSedentaryHelper extends SQLiteOpenHelper {

    /**
     * Raising this version runs onUpgrade, which drops the table and every stored reminder with
     * it.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "alarmsedentary.db";

    public AlarmDBSedentaryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Table name
     */
    public static final String TABLE_NAME = "alarmssedentary";

    /**
     * COLUMNS NAMES
     */
    public static final String _ID = "_id";
    public static final String COLUMN_NAME_ALARM_TIME_HOUR = "hour";
    public static final String COLUMN_NAME_ALARM_TIME_MINUTE = "minute";
    public static final String COLUMN_NAME_ALARM_TIME_STARTHOUR = "starthour";
    public static final String COLUMN_NAME_ALARM_TIME_STARTMINUTE = "startminute";
    public static final String COLUMN_NAME_ALARM_TIME_ENDHOUR = "endhour";
    public static final String COLUMN_NAME_ALARM_TIME_ENDMINUTE = "endminute";
    public static final String COLUMN_NAME_ALARM_REPEAT_WEEKLY = "weekly";
    public static final String COLUMN_NAME_ALARM_TONE = "tone";
    public static final String COLUMN_NAME_ALARM_ENABLED = "enabled";
    public static final String COLUMN_NAME_ALARM_REPEAT_DAYS = "days";

    /**
     * Build the SQL query that creates the table.
     */
    private static final String SQL_CREATE_ALARM =
            "CREATE TABLE " + AlarmDBSedentaryHelper.TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_NAME_ALARM_TIME_HOUR + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_MINUTE + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_STARTHOUR + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_STARTMINUTE + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_ENDHOUR + " INTEGER," +
                    COLUMN_NAME_ALARM_TIME_ENDMINUTE + " INTEGER," +
                    COLUMN_NAME_ALARM_REPEAT_DAYS + " TEXT," +
                    COLUMN_NAME_ALARM_REPEAT_WEEKLY + " BOOLEAN," +
                    COLUMN_NAME_ALARM_TONE + " TEXT," +
                    COLUMN_NAME_ALARM_ENABLED + " BOOLEAN )";

    /**
     * DELETE SQL
     */
    private static final String SQL_DELETE_ALARM =
            "DROP TABLE IF EXISTS " + AlarmDBSedentaryHelper.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped before onCreate, so an upgrade always starts from an empty table
        // with the current schema.
        db.execSQL(SQL_DELETE_ALARM);
        onCreate(db);
    }

    /**
     * The cursor must already be on a row, since every column is read from its current position.
     * Boolean columns come back as integers, and any nonzero value counts as true.
     */
    private AlarmSedentaryClocks populateModel(Cursor c) {
        AlarmSedentaryClocks model = new AlarmSedentaryClocks();

        model.id = c.getInt(c.getColumnIndex(_ID));
        model.timeHour = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_HOUR));
        model.timeMinute = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_MINUTE));
        model.startHour = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_STARTHOUR));
        model.startMinute = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_STARTMINUTE));
        model.endHour = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_ENDHOUR));
        model.endMinute = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_TIME_ENDMINUTE));
        model.repeatWeekly = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_REPEAT_WEEKLY)) != 0;
        model.isEnabled = c.getInt(c.getColumnIndex(COLUMN_NAME_ALARM_ENABLED)) != 0;

        // The text must have the shape populateContent writes. For
        // "true,false,false,false,false,false,true,", split drops the trailing empty piece and
        // yields seven entries, so days 0 and 6 are set. Any entry other than "false" counts as
        // true.
        String days = c.getString(c.getColumnIndex(COLUMN_NAME_ALARM_REPEAT_DAYS));
        // parse db to sunday-saturday format
        String[] daysArray = days.split(",");
        for (int i = 0; i < daysArray.length; i++) {
            model.setRepeatingDay(i, !daysArray[i].equals("false"));
        }

        return model;
    }

    /**
     * The _id is not put into the values, so an insert gets a new autoincrement id and an update
     * leaves the row's key unchanged. The Boolean fields are written as 1 or 0.
     */
    private ContentValues populateContent(AlarmSedentaryClocks model) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ALARM_TIME_HOUR, model.timeHour);
        values.put(COLUMN_NAME_ALARM_TIME_MINUTE, model.timeMinute);
        values.put(COLUMN_NAME_ALARM_TIME_STARTHOUR, model.startHour);
        values.put(COLUMN_NAME_ALARM_TIME_STARTMINUTE, model.startMinute);
        values.put(COLUMN_NAME_ALARM_TIME_ENDHOUR, model.endHour);
        values.put(COLUMN_NAME_ALARM_TIME_ENDMINUTE, model.endMinute);
        values.put(COLUMN_NAME_ALARM_REPEAT_WEEKLY, model.repeatWeekly);
        values.put(COLUMN_NAME_ALARM_ENABLED, model.isEnabled);

        String days = "";
        // parse to sunday-saturday format to db
        for (int i = 0; i < 7; i++) {
            // Every day, including the last, gets a trailing comma, for example
            // "false,true,false,false,false,false,false,".
            days += model.getRepeatingDay(i) + ",";
        }

        values.put(COLUMN_NAME_ALARM_REPEAT_DAYS, days);

        return values;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The id is not written back
     * into the model.
     */
    public long createAlarm(AlarmSedentaryClocks model) {
        ContentValues values = populateContent(model);
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Overwrites every stored column of the row whose _id equals model.id and returns the number
     * of rows changed, which is 0 when that id is absent.
     */
    public long updateAlarm(AlarmSedentaryClocks model) {
        ContentValues values = populateContent(model);
        SQLiteDatabase db = getWritableDatabase();
        // Which model to update
        String selection = _ID + " = ?";
        String[] selectionArgs = {String.valueOf(model.id)};
        return db.update(TABLE_NAME, values, selection, selectionArgs);
    }

    /**
     * Only the enabled flag is written. The row is chosen by the _id argument, and the alarm's own
     * id and other fields are ignored.
     */
    public long updateAlarm(int _id, AlarmSedentaryClocks alarm) {
        SQLiteDatabase db = getWritableDatabase();

        // Which model to update
        String selection = _ID + " = ?";
        String[] selectionArgs = {String.valueOf(_id)};

        // New value for one column
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ALARM_ENABLED, alarm.isEnabled);
        return db.update(TABLE_NAME, values, selection, selectionArgs);
    }

    public AlarmSedentaryClocks getAlarm(long id) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM alarmssedentary WHERE " + _ID + " = " + id;
        Cursor c = db.rawQuery(query, null);

        // Only the first matching row is used. When no row matches, the method returns null.
        if (c.moveToNext())
            return populateModel(c);

        return null;
    }

    public List<AlarmSedentaryClocks> getAlarms() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM alarmssedentary";
        Cursor c = db.rawQuery(query, null);

        List<AlarmSedentaryClocks> alarmList = new ArrayList<>();

        while (c.moveToNext()) {
            AlarmSedentaryClocks model = populateModel(c);
            alarmList.add(model);
        }

        // An empty table gives null rather than an empty list, so callers must check for null.
        return alarmList.isEmpty() ? null : alarmList;
    }

    /**
     * dayOfWeek takes Calendar's constants (Calendar.SUNDAY to Calendar.SATURDAY). Example: it is
     * Wednesday 10:00 and the target is Monday at 09:00. Since 09 < 10, the date moves to Thursday
     * and the time is set to 09:00:00.000. Setting DAY_OF_WEEK moves it to the Monday of that same
     * week. That Monday is already past, so one week is added, giving next Monday at 09:00.
     */
    public static Calendar calculateAlarm(int timeHour, int timeMinute, int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        //  Check day (if needed)
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);

        // An equal minute also counts as passed, so a time equal to the current minute is never
        // chosen for today.
        if ((timeHour < currentHour) || (timeHour == currentHour && timeMinute <= currentMinute))
            c.add(Calendar.DAY_OF_YEAR, 1);

        c.set(Calendar.HOUR_OF_DAY, timeHour);
        c.set(Calendar.MINUTE, timeMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // DAY_OF_WEEK is set last; a weekday already past this week moves on to next week.
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        if (c.getTimeInMillis() <= System.currentTimeMillis())
            c.add(Calendar.WEEK_OF_YEAR, 1);

        return c;
    }


}
