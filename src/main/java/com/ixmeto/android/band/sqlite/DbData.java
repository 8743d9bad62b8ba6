/*
 * Reads the local greenDAO tables through the shared Db.daoSession and reduces them to display
 * values: step, distance and calorie totals, hourly, daily, weekly and monthly series, UV, PM2.5
 * and TDS readings, sleep stage counts and weekly or monthly sleep statistics. Every query window
 * comes from the calendar helpers near the end, which turn day, week or month offsets (0 for now,
 * negative for the past) into local times. Sleep methods sum each 15-minute row's value list and
 * divide by 8 to classify the quarter. getSleepTime and getWakeTime find a night's edges by
 * stepping a quarter at a time, one query per step. Db.daoSession must be ready before any call.
 */
package com.ixmeto.android.band.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;

import com.oudmon.algo.SportAnalyzer;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.AnalyseInfo;
import com.ixmeto.android.band.utils.MyLog;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @category 数据库的处理类
 */
public class DbData {

    /**
     * Log tag for the day-count methods; most other logs use literal tags.
     */
    private static final String TAG = "DbData";
    private static SharedPreferences share = null;

    /**
     * Computed once, when the class is loaded, as the decimal text of AppConfig.getUserid().
     * getMaxSyncId binds this string into its SQL, so a user id that changes later is not
     * reflected in this field.
     */
    private static String userId = AppConfig.getUserid() + "";


    /**
     * Sums the count of every Step row tagged ActiveTime "123" whose StartTime falls on the given
     * day, and returns 0 when no row matches. The upper bound uses hour 24, which the lenient
     * Calendar in getTimeMillis carries into 00:00 of the following day.
     */
    public static int getDbstepNumber(int time) {
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        long times = getTimeMillis(0, time);
        long timet = getTimeMillis(24, time);
        // The day runs from 00:00 (included) to the next 00:00. Times are local milliseconds, and
        // time is a day offset where 0 is today and -1 yesterday.
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
        List<Step> rates = builder.list();
        int sum = 0;
        for (Step r : rates) {
            sum += r.getCount();

        }
        return sum;
    }


    /**
     * Inserts one Tds row and logs the new row id. A SQLiteConstraintException is logged and
     * swallowed, so the caller cannot tell whether the row was stored. Any other runtime exception
     * from the DAO still propagates.
     */
    public static void insertTdsRawData(Tds tdsValues) {
        MyLog.e("~~~~~~~~~~~RAW_DATA", tdsValues.getLastSyncId() + "~" + tdsValues.getTdsSavetime());
        try {
            long mTdsid = Db.daoSession.getTdsDao().insert(tdsValues);
            MyLog.e("~~~~~~~~~~~RAW_DATA result is", mTdsid + "");
        } catch (SQLiteConstraintException e) {
            MyLog.e("SQLiteConstraintException", e.getMessage());
        }

    }


    //每周的步数
    public static StepData getDbstepNumberweek(int time) {
        // The totals run over the whole week and are never reset per day, so after the seventh
        // pass they hold the week's sums.
        int stepsum = 0, miles = 0, calorie = 0, sum = 0;
        StepDao dao;
        StepData stepData = new StepData();
        // time is a week offset: 0 is this week and −1 the week before. The value is in seconds,
        // like everything getTimesWeekmorning returns.
        long timestart = getTimesWeekmorning(time) + 12 * 60 * 60;
        for (int i = 0; i < 7; i++) {
            long timeh = timestart + i * 24 * 60 * 60;
            long timed = timestart + (i + 1) * 24 * 60 * 60;

            dao = Db.daoSession.getStepDao();
            QueryBuilder<Step> builder = dao.queryBuilder();
            // The week start comes back in seconds while StartTime is in milliseconds, hence the
            // 1000L factor. Moved on the 12 hours it sits before Monday 00:00, day i runs from
            // 00:00 (included) to the next 00:00.
            builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(1000L * timeh), StepDao.Properties.StartTime.lt(1000L * timed)));
            // Each day is a separate query, so a call runs seven queries.
            List<Step> rates = builder.list();

            for (Step r : rates) {
                stepsum += r.getCount();
                miles += r.getDistance();
                calorie += r.getCalorie();
            }
            sum += rates.size();
            // The setters run on every pass with the running totals, so the values left after the
            // last pass are the week totals. Step time is 15 per matched row: 12 rows over the
            // week give 180.
            stepData.setStepCalorie(calorie);
            stepData.setStepMiles(miles);
            stepData.setStepNumber(stepsum);
            stepData.setStepTime(sum * 15);
        }
        return stepData;

    }

    //获取TDS数据的最大同步ID
    public static int getMaxSyncId() {
        // The subquery takes the largest LAST_SYNC_ID among the TDS rows of userId. The outer
        // condition then returns every row whose id equals that value, and the first of them gives
        // the result. When the user has no TDS rows, max yields NULL, the IN test matches nothing
        // and 0 is returned.
        TdsDao dao = Db.daoSession.getTdsDao();
        QueryBuilder<Tds> builder = dao.queryBuilder();
        Query<Tds> query = builder.where(
                new WhereCondition.StringCondition("LAST_SYNC_ID IN (SELECT max(LAST_SYNC_ID)"
                        + " FROM TDS where USER_ID = ?)", userId)).build();
        List<Tds> tdsList = query.list();
        MyLog.e("rewardList", tdsList.size() + "");
        int id = 0;
        if (tdsList.size() != 0) {
            id = tdsList.get(0).getLastSyncId();
        }
        return id;
    }

    //一天所有的步数数据
    public static StepData getDayTotalData(int time) {
        // Matches only Sumstep rows whose Time equals 00:00 of the day exactly, so a row stored at
        // any other instant of that day is not found.
        SumstepDao dao = Db.daoSession.getSumstepDao();
        QueryBuilder<Sumstep> builder = dao.queryBuilder();
        builder.where(SumstepDao.Properties.Time.eq(getTimeMillis(0, time)));
        List<Sumstep> rates = builder.list();
        StepData stepData = new StepData();
        // If several rows match, each one overwrites the fields and the last row in query order
        // wins. With no match, the StepData is returned exactly as it was constructed.
        for (Sumstep r : rates) {
            // The casts to int truncate calorie and mileage, so 12.9 becomes 12.
            stepData.setStepCalorie((int) r.getCalorie());
            stepData.setStepNumber(r.getCount());
            stepData.setStepMiles((int) r.getMileage());
            stepData.setStepTime(r.getRunDuration());
        }
        return stepData;
    }

    //获取同步的紫外线数据
    public static UltracioletData getDayTotalUVData(int time) {
        // Same lookup as getDayTotalData, on UV rows: StartTime must equal 00:00 of the day
        // exactly, and the last matching row's fields are the ones that remain.
        UltracioletDao dao = Db.daoSession.getUltracioletDao();
        QueryBuilder<Ultraciolet> builder = dao.queryBuilder();
        builder.where(UltracioletDao.Properties.StartTime.eq(getTimeMillis(0, time)));
        List<Ultraciolet> rates = builder.list();
        UltracioletData ultrData = new UltracioletData();
        for (Ultraciolet r : rates) {
            ultrData.setUltraValues(r.getUltraValues());
            ultrData.setIsSync(r.getIsSync());
            ultrData.setDeviceId(r.getDeviceId());
            ultrData.setStartTime(r.getStartTime());
            ultrData.setUvSavetime(r.getUvSavetime());

        }
        return ultrData;
    }

    //获取同步的pm2.5数据
    public static AirData getDayTotalPmData(int time) {
        // Same pattern for air rows: an exact match on 00:00 of the day, with the last matching
        // row's weather, PM and temperature fields copied out.
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        builder.where(AirDao.Properties.StartTime.eq(getTimeMillis(0, time)));
        List<Air> rates = builder.list();
        AirData airData = new AirData();
        for (Air r : rates) {
            airData.setWeatherTxt(r.getWeatherTxt());
            airData.setWeatherUrl(r.getWeatherUrl());
            airData.setWeatherSavetime(r.getWeatherSavetime());
            airData.setPmKey(r.getPmKey());
            airData.setTempKey(r.getTempKey());
            airData.setStartTime(r.getStartTime());
        }
        return airData;
    }

    //每月的步数
    public static StepData getDbstepNumberMoon(int time) {
        StepDao dao;
        dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        StepData stepData = new StepData();
        // time is a month offset here: 0 is this month and −1 last month. Both bounds are
        // milliseconds.
        long times = getTimesMonthmorning(time);
        long timet = getTimesMonthnight(time);
        // Both comparisons are strict. The lower bound is 12 minutes before 00:00 on the 1st and
        // the upper bound is 00:00 on the 1st of the next month, so a row stamped exactly on
        // either bound is left out.
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.gt(times), StepDao.Properties.StartTime.lt(timet)));
        List<Step> rates = builder.list();
        int stepsum = 0, miles = 0, calorie = 0;
        for (Step r : rates) {
            stepsum += r.getCount();
            miles += r.getDistance();
            calorie += r.getCalorie();
        }
        stepData.setStepCalorie(calorie);
        stepData.setStepMiles(miles);
        stepData.setStepNumber(stepsum);
        // 15 per matched row, the same rule as the day and week totals: 40 rows give 600.
        stepData.setStepTime(rates.size() * 15);
        return stepData;
    }


    //每天的里程数
    public static int getDbstepMiles(int time) {
        // Same day window and ActiveTime filter as getDbstepNumber, but it adds each row's
        // distance instead of its count; an empty day gives 0.
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        long times = getTimeMillis(0, time);
        long timet = getTimeMillis(24, time);
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
        List<Step> rates = builder.list();
        int sum = 0;
        for (Step r : rates) {
            sum += r.getDistance();

        }
        return sum;
    }

    //每天的时间数
    public static int getDbStepTime(int time) {
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        long times = getTimeMillis(0, time);
        long timet = getTimeMillis(24, time);
        // The same ActiveTime and day filter as the other daily step totals; only the number of
        // matching rows is used, not their contents.
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
        List<Step> rates = builder.list();

        // 15 per matching row, over the same 00:00 to 24:00 day as getDbstepNumber.
        return rates.size() * 15;
    }

    //每天的卡路里数
    public static int getDbstepCalorie(int time) {
        // Same day window and filter as getDbstepNumber, adding calories; an empty day gives 0.
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        long times = getTimeMillis(0, time);
        long timet = getTimeMillis(24, time);
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(times), StepDao.Properties.StartTime.lt(timet)));
        List<Step> rates = builder.list();
        int sum = 0;
        for (Step r : rates) {
            sum += r.getCalorie();
        }
        return sum;
    }

    //通过每天数据处理成1440条数据，即一分钟1条的步数的方法
    public static float[] getDbMinuteStep(int time) {

        // Expands one day of quarter-hour step rows into a 1440-entry per-minute array.
        // getAverageAnalyseInfo passes this array to the sport analyzer for each day it averages.
        List<Float> minuteStepList = new ArrayList<>();
        List<Integer> quaterStepList = new ArrayList<>();

        // 96 quarters of 15 minutes fill the 1440 minutes exactly, so the list built below always
        // has 1440 entries when the copy loop reads it.
        float[] minuteStepArray = new float[1440];
        StepDao dao;
        int sum;
        for (int i = 0; i < 96; i++) {
            // Quarter i starts i × 15 minutes after 00:00 of the day, so quarter 95 starts at
            // 23:45. Only rows whose StartTime equals that instant exactly are summed, and unlike
            // the other step queries there is no ActiveTime filter. Each quarter is its own query,
            // 96 per call.
            long timestart = getTimeminute(i * 15, time);

            dao = Db.daoSession.getStepDao();
            QueryBuilder<Step> builder = dao.queryBuilder();
            builder.where(StepDao.Properties.StartTime.eq(timestart));
            List<Step> rates = builder.list();

            sum = 0;
            for (Step r : rates) {
                sum += r.getCount();
            }
            quaterStepList.add(sum);
        }

        for (int i = 0; i < 96; i++) {
            // The list holds Integer, so this is integer division and it happens before the result
            // becomes a float: 100 steps give 6 rather than 6.67, and any quarter under 15 steps
            // gives 0.
            float j = quaterStepList.get(i) / 15;
            for (int k = 0; k < 15; k++) {
                minuteStepList.add(j);
            }
        }
        // Every minute gets its quarter's share plus 30. An empty quarter therefore yields 30 in
        // all 15 of its minutes, and a quarter of 100 steps yields 36.
        for (int i = 0; i < 1440; i++) {
            minuteStepArray[i] = minuteStepList.get(i) + 30;
        }
        return minuteStepArray;

    }


    //每小时的步数数据
    public static List<Integer> getDbHourStep(int time) {

        // Always returns 24 entries. Entry i is the step count from i:00 (included) to i+1:00
        // (excluded), and hour 23 ends at getTimeMillis(24), which is 00:00 of the next day. Each
        // hour runs its own query.
        List<Integer> hourStepList = new ArrayList<>();
        StepDao dao;
        for (int i = 0; i < 24; i++) {
            long timestart = getTimeMillis(i, time);
            long timeend = getTimeMillis(i + 1, time);
            dao = Db.daoSession.getStepDao();
            QueryBuilder<Step> builder = dao.queryBuilder();
            builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(timestart), StepDao.Properties.StartTime.lt(timeend)));
            List<Step> rates = builder.list();
            int sum = 0;
            for (Step r : rates) {
                sum += r.getCount();
            }
            hourStepList.add(sum);
        }
        return hourStepList;
    }

    //每小时的紫外线数据
    public static List<Integer> getDbHourUV(int time, Context context) {
        // Unlike the hourly step and TDS methods, this returns one entry per UV row rather than 24
        // buckets. It takes every row with UvSavetime from 00:00 to the next 00:00, both ends
        // included, in the order the query returns them, since no ordering is set. The list is
        // empty when nothing matches.
        List<Integer> uvStepList = new ArrayList<>();
        long timestart = getTimeMillis(0, time);
        long timeend = getTimeMillis(24, time);
        UltracioletDao dao = Db.daoSession.getUltracioletDao();
        QueryBuilder<Ultraciolet> builder = dao.queryBuilder();
        builder.where(builder.and(UltracioletDao.Properties.UvSavetime.ge(timestart), UltracioletDao.Properties.UvSavetime.le(timeend)));
        List<Ultraciolet> rates = builder.list();
        MyLog.e("rates", rates.size() + "");
        for (Ultraciolet r : rates) {
            uvStepList.add(r.getUltraValues());
        }
        return uvStepList;
    }


    //每小时的TDS数据
    public static List<Integer> getDbHourTDS(int time, Context context) {
        // Returns 24 hourly entries, each the mean TdsValues of the rows saved in that hour, by
        // integer division: 100, 101 and 103 give 304 / 3 = 101.
        List<Integer> tdsList = new ArrayList<>();
        List<Tds> rates;
        int sum;
        for (int i = 0; i < 24; i++) {
            long timestart = getTimeMillis(i, time);
            long timeend = getTimeMillis(i + 1, time);
            TdsDao dao = Db.daoSession.getTdsDao();
            QueryBuilder<Tds> builder = dao.queryBuilder();
            builder.where(builder.and(TdsDao.Properties.TdsSavetime.ge(timestart), TdsDao.Properties.TdsSavetime.lt(timeend)));
            rates = builder.list();
            sum = 0;
            for (Tds r : rates) {
                sum += r.getTdsValues();
            }
            // An hour with no rows gives 0 instead of a division by zero.
            tdsList.add(rates.size() == 0 ? 0 : sum / rates.size());
        }
        return tdsList;
    }


    //每小时的PM2.5数据
    public static List<Integer> getDHourPm(int time) {
        // Returns 24 hourly PM entries over the same hour windows as getDbHourStep, keyed on
        // WeatherSavetime.
        List<Integer> hourPmList = new ArrayList<>();
        int sum;
        for (int i = 0; i < 24; i++) {
            long timestart = getTimeMillis(i, time);
            long timeend = getTimeMillis(i + 1, time);
            AirDao dao = Db.daoSession.getAirDao();
            QueryBuilder<Air> builder = dao.queryBuilder();
            builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge(timestart), AirDao.Properties.WeatherSavetime.lt(timeend)));
            List<Air> rates = builder.list();
            sum = 0;
            for (Air r : rates) {
                // sum is overwritten, not added to, so an hour's entry is the PmKey of the last
                // row the query returns, or 0 when the hour has none. A PmKey that is not a plain
                // integer makes parseInt throw NumberFormatException.
                sum = Integer.parseInt(r.getPmKey());
            }
            hourPmList.add(sum);
        }
        return hourPmList;
    }

    //查找isSync值为false的数据
    public static List<Step> getIsSync(int time) {
        StepDao dao;
        // Returns the day's Step rows still marked unsynced, with no ActiveTime filter, so rows of
        // any activity tag are included.
        long timeh = getTimeMillis(0, time);
        long timed = getTimeMillis(24, time);
        dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        // IsSync is stored and compared as the string "false"; the day runs from 00:00 (included) to
        // the next 00:00.
        builder.where(StepDao.Properties.IsSync.eq("false"), builder.and(StepDao.Properties.StartTime.ge(timeh), StepDao.Properties.StartTime.lt(timed)));
        List<Step> rates = builder.list();
        return rates;
    }

    //查找isSync值为false的数据
    public static List<Ultraciolet> getUVIsSync(int time) {
        // Same as getIsSync but for UV rows and keyed on UvSavetime, with both bounds strict. A
        // row saved exactly at 00:00 is therefore outside both of the days it separates.
        long timeh = getTimeMillis(0, time);
        long timed = getTimeMillis(24, time);
        UltracioletDao dao = Db.daoSession.getUltracioletDao();
        QueryBuilder<Ultraciolet> builder = dao.queryBuilder();
        builder.where(UltracioletDao.Properties.IsSync.eq("false"), builder.and(UltracioletDao.Properties.UvSavetime.gt(timeh), UltracioletDao.Properties.UvSavetime.lt(timed)));
        List<Ultraciolet> rates = builder.list();

        return rates;
    }

    //查找isSync值为false的数据
    public static List<Tds> getTDSIsSync(int time) {
        // Both bounds are included here, so a TDS row saved exactly at 00:00 matches the query for
        // both of the days it separates.
        long timeh = getTimeMillis(0, time);
        long timed = getTimeMillis(24, time);
        TdsDao dao = Db.daoSession.getTdsDao();
        QueryBuilder<Tds> builder = dao.queryBuilder();
        builder.where(TdsDao.Properties.IsSync.eq("false"), builder.and(TdsDao.Properties.TdsSavetime.ge(timeh), TdsDao.Properties.TdsSavetime.le(timed)));
        List<Tds> rates = builder.list();
        return rates;

    }


    //查找isSync值为false的数据
    public static List<Sleep> getIsSyncSleep(int time) {
        // Unsynced sleep rows from any device whose StartTime lies from 00:00 to the next 00:00,
        // both ends included; the night's rows before midnight belong to the previous day's query.
        long timeh = getTimeMillis(0, time);
        long timed = getTimeMillis(24, time);
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        builder.where(SleepDao.Properties.IsSync.eq("false"), builder.and(SleepDao.Properties.StartTime.ge(timeh), SleepDao.Properties.StartTime.le(timed)));
        List<Sleep> rates = builder.list();

        return rates;
    }


    //每周的步数数据
    public static List<Integer> getWeekStep(int time) {
        // Returns seven entries, Monday first, each the step count of one day in the week time
        // weeks away. getStepSum adds them up to get the week total.
        List<Integer> hourStepList = new ArrayList<>();
        StepDao dao;
        int sum;
        // Monday 00:00: getTimesWeekmorning sits 12 hours before it.
        long timestart = getTimesWeekmorning(time) + 12 * 60 * 60;
        for (int i = 0; i < 7; i++) {
            long timeh = timestart + i * 24 * 60 * 60;
            long timed = timestart + (i + 1) * 24 * 60 * 60;
            dao = Db.daoSession.getStepDao();
            QueryBuilder<Step> builder = dao.queryBuilder();
            builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(1000L * timeh), StepDao.Properties.StartTime.lt(1000L * timed)));

            sum = 0;
            List<Step> rates = builder.list();
            for (Step r : rates) {
                sum += r.getCount();

            }
            hourStepList.add(sum);
        }
        return hourStepList;
    }


    //每周的数据（取自步数表）
    public static List<Integer> getWeekUV(int time) {
        // Reads the Step table with the same filter and windows as getWeekStep, so the seven
        // entries are the same daily step counts.
        List<Integer> hourStepList = new ArrayList<>();
        StepDao dao;
        int sum;
        // Monday 00:00: getTimesWeekmorning sits 12 hours before it.
        long timestart = getTimesWeekmorning(time) + 12 * 60 * 60;
        for (int i = 0; i < 7; i++) {
            long timeh = timestart + i * 24 * 60 * 60;
            long timed = timestart + (i + 1) * 24 * 60 * 60;

            dao = Db.daoSession.getStepDao();
            QueryBuilder<Step> builder = dao.queryBuilder();
            builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(1000L * timeh), StepDao.Properties.StartTime.lt(1000L * timed)));
            List<Step> rates = builder.list();
            sum = 0;
            for (Step r : rates) {

                sum += r.getCount();
            }
            hourStepList.add(sum);
        }
        return hourStepList;
    }

    //每周的PM2。5数据
    public static List<Integer> getWeekPm(int time) {
        List<Integer> hourPmList = new ArrayList<>();
        AirDao dao;
        int sum, weekPer;
        // Monday 00:00: getTimesWeekmorning sits 12 hours before it.
        long timestart = getTimesWeekmorning(time) + 12 * 60 * 60;
        for (int i = 0; i < 7; i++) {
            long timeh = timestart + i * 24 * 60 * 60;
            long timed = timestart + (i + 1) * 24 * 60 * 60;
            dao = Db.daoSession.getAirDao();
            QueryBuilder<Air> builder = dao.queryBuilder();
            // The week start is in seconds while WeatherSavetime is in milliseconds, so both
            // bounds are scaled by 1000L. Day i runs from 00:00 (included) to the next 00:00.
            builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge((1000L * timeh)), (AirDao.Properties.WeatherSavetime.lt(1000L * timed))));
            List<Air> rates = builder.list();
            sum = 0;
            for (Air r : rates) {
                sum += Integer.parseInt(r.getPmKey());
            }
            // This is the integer mean of the day's PmKey values, with 0 for a day without rows:
            // 35 and 40 give 37.
            weekPer = rates.size() == 0 ? 0 : sum / rates.size();
            hourPmList.add(weekPer);
        }
        return hourPmList;
    }


    //单月的步数
    public static ArrayList<Integer> getMoonthStep(int moon) {
        ArrayList<Integer> moonStepList = new ArrayList<>();
        int sum;
        // This is the whole number of days in the month. The two bounds differ by the month's
        // length plus the 12-minute lead, and the truncating division drops the lead, so a 30-day
        // month gives 30.
        long moonDay = (getTimesMonthnight(moon) - getTimesMonthmorning(moon)) / (86400 * 1000);
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        // A single query fetches the whole month with both ends included, and the loop below
        // buckets those rows in memory instead of querying once per day.
        builder.where(StepDao.Properties.ActiveTime.eq("123"), builder.and(StepDao.Properties.StartTime.ge(getTimesMonthmorning(moon)), StepDao.Properties.StartTime.le(getTimesMonthnight(moon))));
        MyLog.e("时间", getTimesMonthmorning(moon) + "jies" + getTimesMonthnight(moon) + "day" + moonDay);
        List<Step> rates = builder.list();
        long timestart = getTimesMonthmorning(moon);
        for (int i = 0; i < moonDay; i++) {
            // Buckets are in seconds and inherit the 12-minute lead. Day 0 runs from 23:48 on the
            // eve of the 1st (excluded) to 23:48 on the 1st (included), so a row at 23:50 counts
            // toward the following day.
            long timeh = timestart / 1000L + i * 24 * 60 * 60;
            long dayEndOffset = (i + 1) * 24 * 60 * 60;
            long timed = timestart / 1000L + dayEndOffset;
            sum = 0;
            for (Step r : rates) {
                // StartTime is cut to whole seconds before the comparison. The start of a bucket
                // is excluded and its end is included, so a row lies in at most one bucket.
                if (r.getStartTime() / 1000L > timeh && r.getStartTime() / 1000L <= timed) {
                    sum += r.getCount();
                }
            }
            moonStepList.add(sum);
        }
        return moonStepList;
    }


    //单月的PM2。5数据
    public static ArrayList<Integer> getMoonthPm(int moon) {

        // Same month query and per-day buckets as getMoonthStep, keyed on WeatherSavetime. Each
        // entry is the integer mean of that day's PmKey values, or 0 for a day with no rows.
        ArrayList<Integer> moonPmList = new ArrayList<>();
        ArrayList<Integer> dayOfMonthPmList;
        int monthPer, sumPmdayOfMonth;
        long moonDay = (getTimesMonthnight(moon) - getTimesMonthmorning(moon)) / (86400 * 1000);
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        builder.where(builder.and(AirDao.Properties.WeatherSavetime.ge(getTimesMonthmorning(moon)), AirDao.Properties.WeatherSavetime.le(getTimesMonthnight(moon))));
        MyLog.e("时间", getTimesMonthmorning(moon) + "jies" + getTimesMonthnight(moon) + "day" + moonDay);
        List<Air> rates = builder.list();
        long timestart = getTimesMonthmorning(moon);
        for (int i = 0; i < moonDay; i++) {
            dayOfMonthPmList = new ArrayList<>();
            long timeh = timestart / 1000L + i * 24 * 60 * 60;
            long dayEndOffset = (i + 1) * 24 * 60 * 60;
            long timed = timestart / 1000L + dayEndOffset;

            for (Air r : rates) {
                if (r.getWeatherSavetime() / 1000L > timeh && r.getWeatherSavetime() / 1000L <= timed) {
                    // A PmKey that is not a plain integer makes parseInt throw
                    // NumberFormatException and aborts the whole month.
                    dayOfMonthPmList.add(Integer.parseInt(r.getPmKey()));
                }
            }
            sumPmdayOfMonth = 0;
            for (int j = 0; j < dayOfMonthPmList.size(); j++) {
                sumPmdayOfMonth += dayOfMonthPmList.get(j);
            }
            MyLog.e("dayOfMonthPmList的长度", dayOfMonthPmList.size() + ":" + sumPmdayOfMonth);
            // Integer mean: three readings 20, 25 and 31 give 76 / 3 = 25.
            monthPer = dayOfMonthPmList.size() == 0 ? 0 : sumPmdayOfMonth / dayOfMonthPmList.size();
            moonPmList.add(monthPer);

        }
        return moonPmList;
    }


    //获取每周的睡眠数据
    public static SleepData getWeekSleep(int time) {

        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        SleepData sleepData = new SleepData();
        // Monday 00:00: getTimesWeekmorning sits 12 hours before it.
        long timestart = getTimesWeekmorning(time) + 12 * 60 * 60;
        // Query range in milliseconds runs from the week start to the end of the last night's
        // window, 10:00 on the next Monday. The per-day windows below filter it further.
        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.gt(1000L * (timestart)), SleepDao.Properties.StartTime.lt(1000L * (timestart + 604800 + 10 * 60 * 60))));

        List<Sleep> rates = builder.list();
        // wakenumber counts runs of wake rows: it rises on a wake row only when the previous
        // matched row was deep or light. wakenjudgment starts true and is never reset between
        // nights, so a first wake row counts, and a run can carry over from one night to the next.
        int somnolence = 0, deepsleep = 0, wake = 0, wakenumber = 0, daybyday = 0;
        boolean wakenjudgment = true;
        for (int i = 0; i < 7; i++) {
            // Day i window in seconds is (week start + i days + 20 h, week start + (i + 1) days +
            // 10 h). With the week start at Monday 00:00, day 0 is Monday 20:00 to Tuesday 10:00.
            long timeh = i * 24 * 60 * 60 + timestart + 20 * 60 * 60;
            long timed = (i + 1) * 24 * 60 * 60 + timestart + 10 * 60 * 60;
            for (Sleep r : rates) {
                if (r.getStartTime() > 1000 * timeh && r.getStartTime() < 1000 * timed) {
                    // A row's value is a bracketed list of integers separated by comma and space.
                    // The brackets are stripped, the parts summed, and the sum divided by 8 with
                    // integer division. A value that does not follow this form makes
                    // Integer.valueOf throw NumberFormatException.
                    String sleepstrength = r.getValue().replace("[", "").replace("]", "");
                    String[] strengths = sleepstrength.split(", ");
                    int sum = 0;
                    for (int b = 0; b < strengths.length; b++) {
                        sum += Integer.valueOf(strengths[b]);
                    }
                    sum = sum / 8;
                    // Levels from 0 to 10 count as deep sleep, 11 to 20 as light, and above 20 as
                    // awake. For example a sum of 90 gives level 11, which is light.
                    if (sum <= 10) {
                        deepsleep++;
                        wakenjudgment = true;
                    } else if (sum > 10 && sum <= 20) {
                        somnolence++;
                        wakenjudgment = true;
                    } else if (sum > 20) {
                        wake++;
                        if (wakenjudgment) {
                            wakenumber++;
                            wakenjudgment = false;
                        }
                    }
                    // The setters run only for rows that match, so a week with no matching rows
                    // returns the SleepData just as it was constructed. The rows are visited in
                    // query order, since no ordering is set.
                    sleepData.setDeepsleep(deepsleep);
                    sleepData.setSomnolence(somnolence);
                    sleepData.setWake(wake);
                    sleepData.setWakenumber(wakenumber);
                }
            }

        }
        MyLog.e("daybyday", daybyday + "");
        return sleepData;
    }

    //获取每月的睡眠数据
    public static SleepData getMoonSleep(int time) {

        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        Long startMoon = getTimesMonthmorning(time);
        Long endMoon = getTimesMonthnight(time);
        // This is the month's length in days; the 12-minute lead in startMoon falls away in the
        // division.
        long moonDay = (endMoon - startMoon) / (24 * 60 * 60 * 1000);

        SleepData sleepData = new SleepData();
        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.gt(startMoon), SleepDao.Properties.StartTime.lt(endMoon)));

        List<Sleep> rates = builder.list();
        // Only the three stage counts are kept here; wakings are not counted in this method.
        int somnolence = 0, deepsleep = 0, wake = 0;

        for (int i = 0; i < moonDay; i++) {
            // Night i runs in milliseconds from 20:00 to 08:00 the next morning, measured from
            // startMoon, which is 12 minutes before the 1st, with both ends strict. Night 0 is
            // therefore 19:48 on the 1st to 07:48 on the 2nd.
            long timeh = startMoon + i * 24L * 60 * 60 * 1000 + 20 * 60 * 60 * 1000;
            long timed = startMoon + (i + 1) * 24L * 60 * 60 * 1000 + 8 * 60 * 60 * 1000;

            for (Sleep r : rates) {
                if (r.getStartTime() > timeh && r.getStartTime() < timed) {
                    String sleepstrength = r.getValue().replace("[", "").replace("]", "");
                    String[] strengths = sleepstrength.split(", ");
                    int sum = 0;
                    for (int b = 0; b < strengths.length; b++) {
                        sum += Integer.valueOf(strengths[b]);
                    }
                    sum = sum / 8;
                    if (sum <= 10) {
                        deepsleep++;

                    } else if (sum > 10 && sum <= 20) {
                        somnolence++;
                    } else if (sum > 20) {
                        wake++;
                    }
                    sleepData.setDeepsleep(deepsleep);
                    sleepData.setSomnolence(somnolence);
                    sleepData.setWake(wake);
                }
            }

        }
        return sleepData;
    }


    public static SleepData getDeepsleep(int time) {
        List timeList = new ArrayList<Integer>();
        SleepData sleepdata = new SleepData();
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();

        // Evaluating this log line already runs the quarter-by-quarter walks in getSleepTime and
        // getWakeTime, with one query per step.
        MyLog.e("getDeepsleep", getSleepTime(time) + "-" + getWakeTime(time));
        // One night's rows: StartTime from 12:00 the day before (included) to 12:00 of day time
        // (excluded), wherever the real bedtime falls.
        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.ge(getTimeMillis(12, time - 1)), SleepDao.Properties.StartTime.lt(getTimeMillis(12, time))));

        List<Sleep> rates = builder.list();
        int somnolence = 0, deepsleep = 0, wake = 0, wakenumber = 0;
        // wakec starts false, so a night that opens with wake rows does not count as a waking.
        // Only a wake row after a deep or light row raises wakenumber: deep, wake, wake, light,
        // wake gives 2.
        boolean wakec = false;
        String startTime = "", endTime = "";
        if (rates.size() > 0) {
            // The start label is the first returned row's StartTime plus 15 minutes, as HH:mm, and
            // the end label comes from getWakeTime. Both stay empty when no row matches.
            startTime = getTimeHourString(rates.get(0).getStartTime() + 15 * 60 * 1000);
            endTime = getTimeHourString(getWakeTime(time));
        }
        for (Sleep r : rates) {
            String sleepstrength = r.getValue().replace("[", "").replace("]", "");
            String[] strengths = sleepstrength.split(", ");
            int sum = 0;
            for (int i = 0; i < strengths.length; i++) {
                sum += Integer.valueOf(strengths[i]);
            }
            sum = sum / 8;
            if (sum <= 10) {
                deepsleep++;
                wakec = true;
            } else if (sum > 10 && sum <= 20) {
                somnolence++;
                wakec = true;
            } else if (sum > 20) {
                if (wakec) {
                    wakenumber++;
                    wakec = false;
                }
                wake++;
            }
        }
        sleepdata.setDeepsleep(deepsleep);
        sleepdata.setSomnolence(somnolence);
        timeList.add(rates.size());
        sleepdata.setStartTime(startTime);
        sleepdata.setWake(wake);
        sleepdata.setWakenumber(wakenumber);
        sleepdata.setEndTime(endTime);
        // Time is the number of quarter-hour rows in the window, not minutes: 32 rows stand for 8
        // hours.
        sleepdata.setTime(rates.size());
        return sleepdata;
    }

    //获取睡眠数据的集合、
    public static List getDeepSleepList(int time) {
        // Returns an untyped list that the caller must read by position. Index 0 is the start
        // label and 1 the end label, both strings that stay empty without rows. Index 2 is a
        // double[] holding one stage per row (1 deep, 2 light, 3 awake). Index 3 is the final
        // wakec flag as a Boolean and index 4 is wakenumber as an Integer.
        List timeList = new ArrayList<Integer>();
        SleepData sleepdata = new SleepData();
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        int wakenumber = 0;
        boolean wakec = false;
        // Same noon-to-noon window as getDeepsleep, so the stage array lines up with the rows
        // counted there.
        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.ge(getTimeMillis(12, time - 1)), SleepDao.Properties.StartTime.lt(getTimeMillis(12, time))));

        List<Sleep> rates = builder.list();
        String startTime = "", endTime = "";
        if (rates.size() > 0) {
            startTime = getTimeHourString(rates.get(0).getStartTime() + 15 * 60 * 1000);
            endTime = getTimeHourString(getWakeTime(time));
        }
        // One slot per row, in query order; with no rows the array is empty but still sits at
        // index 2.
        double[] sleep = new double[rates.size()];
        for (int c = 0; c < rates.size(); c++) {
            String sleepstrength = (rates.get(c)).getValue().replace("[", "").replace("]", "");
            String[] strengths = sleepstrength.split(", ");
            int sum = 0;
            for (int i = 0; i < strengths.length; i++) {
                sum += Integer.valueOf(strengths[i]);
            }
            sum = sum / 8;
            if (sum <= 10) {
                sleep[c] = 1;
                wakec = true;
            } else if (sum > 10 && sum <= 20) {
                sleep[c] = 2;
                wakec = true;
            } else if (sum > 20) {
                sleep[c] = 3;
                if (wakec) {
                    wakenumber++;
                    wakec = false;
                }

            }
        }
        timeList.add(startTime);
        timeList.add(endTime);
        timeList.add(sleep);
        timeList.add(wakec);

        timeList.add(wakenumber);
        return timeList;
    }


    //获取每周的睡眠图形数据
    public static List<double[]> getSleepweek(int time) {

        SleepData sleepData = new SleepData();
        List<double[]> sleeplist = new ArrayList<>();
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        SleepData sleepdata = new SleepData();
        // timestart is in seconds, 12 hours before Monday 00:00 of the week time weeks away.
        long timestart = getTimesWeekmorning(time);
        // The range starts one day before the week start in milliseconds, to cover the per-day
        // windows below, which are shifted back by 12 hours.
        long rangeStart = 1000 * timestart - 24 * 60 * 60 * 1000;
        long rangeEnd = 1000 * (timestart + 604800);
        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.gt(rangeStart), SleepDao.Properties.StartTime.lt(rangeEnd)));
        List<Sleep> rates = builder.list();

        // Three arrays of seven, one per night, in the same order as the day windows below; a
        // night without rows stays 0.
        double[] deepsleeps = new double[7];
        double[] somnolencesleeps = new double[7];
        double[] wakesleep = new double[7];
        double somnolence;
        double deepsleep;
        double wake;

        for (int i = 0; i < 7; i++) {
            somnolence = 00.000;
            deepsleep = 00.000;
            wake = 00.000;
            long timeh = i * 24 * 60 * 60 + timestart + 20 * 60 * 60;
            long timed = (i + 1) * 24 * 60 * 60 + timestart + 8 * 60 * 60;
            for (int s = 0; s < rates.size(); s++) {

                // Day i window is (week start + i days + 20 h − 12 h, week start + (i + 1) days +
                // 8 h − 12 h): with the week start 12 hours before Monday 00:00, the night from
                // 20:00 before day i to 08:00 of day i, both ends open.
                if (rates.get(s).getStartTime() > 1000 * timeh - 12 * 60 * 60 * 1000 && rates.get(s).getStartTime() < 1000 * timed - 12 * 60 * 60 * 1000) {
                    String sleepstrength = rates.get(s).getValue().replace("[", "").replace("]", "");
                    String[] strengths = sleepstrength.split(", ");
                    int sums = 0;
                    for (int b = 0; b < strengths.length; b++) {
                        sums += Integer.valueOf(strengths[b]);
                    }
                    sums = sums / 8;
                    if (sums <= 10) {
                        deepsleep += 1;
                    } else if (sums > 10 && sums <= 20) {
                        somnolence += 1;
                    } else if (sums > 20) {
                        wake += 1;
                    }

                    // The values are seconds: 15 minutes × 60 per row, so 3 deep rows give 2700.
                    // The per-night counters reset at the top of each pass, so the arrays never
                    // mix nights.
                    deepsleeps[i] = (15 * deepsleep) * 60;
                    somnolencesleeps[i] = (15 * somnolence) * 60;
                    wakesleep[i] = (15 * wake) * 60;

                }
            }

        }
        sleeplist.add(deepsleeps);
        sleeplist.add(somnolencesleeps);
        sleeplist.add(wakesleep);
        return sleeplist;
    }


    //获取每周的睡眠统计数据
    public static SleepData getSleepweekStats(int time) {
        SleepData sleepData = new SleepData();
        // weekStart is the week start in ms, 12 hours before Monday 00:00, and dayStart is 00:00
        // of day time. Truncating the gap to whole days turns time into the offset of that week's
        // Monday. For time = 0 on a Wednesday, dayStart − weekStart = 2.5 days → 2, so firstDay =
        // −2 and the loop covers offsets −2 to 4, Monday to Sunday. The 12-hour lead keeps Monday
        // itself at 0.5 → 0.
        long weekStart = getTimesWeekmorning(time) * 1000L;
        long dayStart = getTimeMillis(0, time);
        long day = (dayStart - weekStart) / 24 / 60 / 60 / 1000;
        int firstDay = (int) -day;
        firstDay = firstDay + time;
        long mondayStart = getTimeMillis(0, firstDay);
        SleepDao dao;

        // The stage counts and wakenumber add up over the whole week; only the three per-night
        // arrays are indexed by i − firstDay, from 0 to 6.
        int daynumber = 0, somnolence = 0, deepsleep = 0, wake = 0, wakenumber = 0, sumStartTime = 0, sumEndTime = 0;
        int maxTime = 0, maxSleepTime = 0, minimumTimei = 0, maxEndTime = 0;
        String startTime = "", endTime = "";
        int[] startTimeSleep = new int[7];
        int[] endTimeSleep = new int[7];
        int[] longSleeptime = new int[7];
        // Each night runs from getSleepTime(i) to getWakeTime(i), both included: its first and last
        // asleep quarters.
        for (int i = firstDay; i < firstDay + 7; i++) {
            MyLog.e("hhhh", i + "时间" + getSleepTime(i) + "结束时间" + getWakeTime(i));
            dao = Db.daoSession.getSleepDao();
            QueryBuilder<Sleep> builder = dao.queryBuilder();
            // Each night is its own query, and it also runs the quarter-by-quarter walks in
            // getSleepTime and getWakeTime, so this loop costs many queries per call.
            builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.ge(getSleepTime(i)), SleepDao.Properties.StartTime.le(getWakeTime(i))));
            List<Sleep> rates = builder.list();
            MyLog.e("hhhh+_", rates.size() + "");
            // wakec is reset for each night, so wakings are counted only within a night and only
            // after a deep or light row.
            boolean wakec = false;

            if (rates.size() > 0) {
                daynumber++;
                // startTime and endTime keep the labels of the last night that had rows; the
                // values stored below come from the per-night arrays instead.
                startTime = getTimeHourString(rates.get(0).getStartTime());
                // Bedtimes with hour 0 to 11 get 24 hours added, so that after-midnight times rank
                // after evening ones: 23:30 → 1410, 00:15 → 1455, 01:15 → 1515 minutes.
                if (Integer.parseInt(startTime.split("[:]")[0]) >= 0 && Integer.parseInt(startTime.split("[:]")[0]) < 12) {
                    startTimeSleep[i - firstDay] = (Integer.parseInt(startTime.split("[:]")[0]) + 24) * 60 + Integer.parseInt(startTime.split("[:]")[1]);//转变一天的分钟数
                } else {
                    startTimeSleep[i - firstDay] = Integer.parseInt(startTime.split("[:]")[0]) * 60 + Integer.parseInt(startTime.split("[:]")[1]);

                }

                endTime = getTimeHourString(rates.get(rates.size() - 1).getStartTime());
                // Wake time is the last row's StartTime as plain minutes of the day, with no
                // 24-hour shift: 06:45 gives 405.
                endTimeSleep[i - firstDay] = Integer.parseInt(endTime.split("[:]")[0]) * 60 + Integer.parseInt(endTime.split("[:]")[1]);
                MyLog.e("hhh", startTime + "-" + endTime);
                // Length adds 24 hours to the wake time and subtracts the shifted bedtime. 23:30
                // to 06:45 gives 1845 − 1410 = 435 minutes, and 00:15 to 06:45 gives 390. The
                // length runs from the first row's start to the last row's start.
                longSleeptime[i - firstDay] = (Integer.parseInt(endTime.split("[:]")[0]) + 24) * 60 + Integer.parseInt(endTime.split("[:]")[1]) - startTimeSleep[i - firstDay];
            } else {
                startTimeSleep[i - firstDay] = 0;
                endTimeSleep[i - firstDay] = 0;

            }
            for (Sleep r : rates) {
                String sleepstrength = r.getValue().replace("[", "").replace("]", "");
                String[] strengths = sleepstrength.split(", ");
                int sum = 0;
                for (int j = 0; j < strengths.length; j++) {
                    sum += Integer.valueOf(strengths[j]);
                }
                sum = sum / 8;
                if (sum <= 10) {
                    deepsleep++;
                    wakec = true;
                } else if (sum > 10 && sum <= 20) {
                    somnolence++;
                    wakec = true;
                } else if (sum > 20) {
                    if (wakec) {
                        wakenumber++;
                        wakec = false;
                    }
                    wake++;
                }
            }
        }
        //睡眠最晚起床与最早起床时间  最长与最短睡眠时间
        for (int j = 0; j < startTimeSleep.length; j++) {
            // maxTime is the latest shifted bedtime of the week. Nights without rows add 0 to
            // sumStartTime, which leaves the average unchanged because it is divided by daynumber,
            // the number of nights with rows.
            int tempTime = startTimeSleep[j];
            sumStartTime += startTimeSleep[j];
            if (tempTime > maxTime) {
                maxTime = tempTime;
            }
        }
        for (int k = 0; k < endTimeSleep.length; k++) {
            int tempEndTime = endTimeSleep[k];
            sumEndTime += endTimeSleep[k];
            if (k + 1 < endTimeSleep.length) {
                if (tempEndTime < endTimeSleep[k + 1]) {
                    maxEndTime = endTimeSleep[k + 1];
                }
            }
        }
        // Nights without rows stay 0 and are not counted as the shortest.
        for (int m = 0; m < longSleeptime.length; m++) {
            if (longSleeptime[m] > maxSleepTime) {
                maxSleepTime = longSleeptime[m];
            }
            if (longSleeptime[m] > 0 && (minimumTimei == 0 || longSleeptime[m] < minimumTimei)) {
                minimumTimei = longSleeptime[m];
            }
        }
        if (daynumber != 0) {
            MyLog.e("hhhh+", "深睡" + deepsleep + "浅睡" + somnolence + "清醒" + wakenumber + "记录睡眠天数" + daynumber + "入睡时间 " + startTime + "醒来时间" + endTime + "平均开始睡眠时间" + sumStartTime / daynumber / 60 + ":" + sumStartTime / daynumber % 60 + "平均结束时间" + sumEndTime / daynumber / 60 + ":" + sumEndTime / daynumber % 60 + "最迟入睡" + (maxTime / 60 - 24) + "最早醒来" + (maxEndTime / 60 - 24) + "最长时间" + maxSleepTime + "最少时间" + minimumTimei);
            sleepData.setWakenumber(wakenumber);
            sleepData.setDeepsleep(deepsleep);
            sleepData.setSomnolence(somnolence);
            sleepData.setSleepdaynumber(daynumber);
            // Shifted minutes print past 24 and without zero padding: 1455 becomes "24:15" and
            // 1445 becomes "24:5".
            sleepData.setStartTime(maxTime / 60 + ":" + maxTime % 60);
            sleepData.setEndTime(maxEndTime / 60 + ":" + maxEndTime % 60);
            // The average bedtime uses integer minutes over nights with rows: 1410 and 1500 give
            // 2910 / 2 = 1455, printed as "24:15".
            sleepData.setAvgStratSleepTime(sumStartTime / daynumber / 60 + ":" + sumStartTime / daynumber % 60);
            sleepData.setAvgEndSleepTime(sumEndTime / daynumber / 60 + ":" + sumEndTime / daynumber % 60);
            sleepData.setLongSleepTime(maxSleepTime);
            sleepData.setShortestSleepTime(minimumTimei);
        } else {
            MyLog.e("hhhh+", "深睡" + deepsleep + "浅睡" + somnolence + "清醒" + wakenumber + "记录睡眠天数" + daynumber + "入睡时间 " + startTime + "醒来时间" + endTime + "平均开始睡眠时间" + 0 + ":" + 0 + "平均结束时间" + 0 + ":" + 0 + "最迟入睡" + (maxTime / 60 - 24) + "最早醒来" + (maxEndTime / 60 - 24) + "最长时间" + maxSleepTime + "最少时间" + minimumTimei);
            sleepData.setWakenumber(wakenumber);
            sleepData.setDeepsleep(deepsleep);
            sleepData.setSomnolence(somnolence);
            sleepData.setSleepdaynumber(0);
            sleepData.setStartTime(maxTime / 60 + ":" + maxTime % 60);
            sleepData.setEndTime(maxEndTime / 60 + ":" + maxEndTime % 60);
            sleepData.setAvgStratSleepTime("0:0");
            sleepData.setAvgEndSleepTime("0:0");
            sleepData.setLongSleepTime(maxSleepTime);
            sleepData.setShortestSleepTime(minimumTimei);
        }
        return sleepData;
    }


    //获取每月的睡眠统计数据
    public static SleepData getMoonWeekSleep(int time) {
        SleepData sleepData = new SleepData();
        long monthStart = getTimesMonthmorning(time);//这里返回的是毫秒数
        long sinceMonthStart = getTimeMillis(0, time) - monthStart;
        // monthStart is the month start in ms, 12 minutes before 00:00 on the 1st, and
        // sinceMonthStart is the gap from there to 00:00 of day time. Truncating to whole days
        // makes firstDay the offset of the 1st: time = 0 on the 15th gives 14 days + 12 min → 14,
        // so firstDay = −14.
        long day = sinceMonthStart / 24 / 60 / 60 / 1000;
        int firstDay = (int) -day;
        firstDay = firstDay + time;
        long firstDayStart = getTimeMillis(0, firstDay);
        Long endMoon = getTimesMonthnight(time);
        // This is the month's length in days, and it sizes the per-night arrays; the 12-minute
        // lead drops out in the division.
        long moonDay = (endMoon - monthStart) / (86400000);
        MyLog.e("hhhhh", getTimeMillis(0, time) + "-" + monthStart + "-" + sinceMonthStart + "-" + firstDayStart + "=" + firstDay);

        SleepDao dao;
        int daynumber = 0, somnolence = 0, deepsleep = 0, wake = 0, wakenumber = 0, sumStartTime = 0, sumEndTime = 0;
        int maxTime = 0, maxSleepTime = 0, minimumTimei = 0, maxEndTime = 0;
        String startTime = "", endTime = "";
        // Arrays are sized moonDay and indexed by i − firstDay, from 0 to moonDay − 1.
        int[] startTimeSleep = new int[(int) moonDay];
        int[] endTimeSleep = new int[(int) moonDay];
        int[] longSleeptime = new int[(int) moonDay];
        // One night per day of the month, from offset firstDay to firstDay + moonDay − 1. Each
        // night is bounded by getSleepTime and getWakeTime, both included, and its bedtime, wake
        // time and length are encoded exactly as in getSleepweekStats.
        for (int i = firstDay; i < firstDay + moonDay; i++) {
            MyLog.e("hhhh", i + "时间" + getSleepTime(i) + "结束时间" + getWakeTime(i));
            dao = Db.daoSession.getSleepDao();
            QueryBuilder<Sleep> builder = dao.queryBuilder();
            builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.ge(getSleepTime(i)), SleepDao.Properties.StartTime.le(getWakeTime(i))));
            List<Sleep> rates = builder.list();
            MyLog.e("hhhh+_", rates.size() + "");
            // Reset for each night, so wakings only count inside one night and only after a deep
            // or light row.
            boolean wakec = false;

            if (rates.size() > 0) {
                daynumber++;
                startTime = getTimeHourString(rates.get(0).getStartTime());
                if (Integer.parseInt(startTime.split("[:]")[0]) >= 0 && Integer.parseInt(startTime.split("[:]")[0]) < 12) {
                    startTimeSleep[i - firstDay] = (Integer.parseInt(startTime.split("[:]")[0]) + 24) * 60 + Integer.parseInt(startTime.split("[:]")[1]);
                } else {
                    startTimeSleep[i - firstDay] = Integer.parseInt(startTime.split("[:]")[0]) * 60 + Integer.parseInt(startTime.split("[:]")[1]);

                }

                endTime = getTimeHourString(rates.get(rates.size() - 1).getStartTime());
                endTimeSleep[i - firstDay] = Integer.parseInt(endTime.split("[:]")[0]) * 60 + Integer.parseInt(endTime.split("[:]")[1]);
                MyLog.e("hhh", startTime + "-" + endTime);
                longSleeptime[i - firstDay] = (Integer.parseInt(endTime.split("[:]")[0]) + 24) * 60 + Integer.parseInt(endTime.split("[:]")[1]) - startTimeSleep[i - firstDay];
            } else {
                startTimeSleep[i - firstDay] = 0;
                endTimeSleep[i - firstDay] = 0;

            }
            for (Sleep r : rates) {
                String sleepstrength = r.getValue().replace("[", "").replace("]", "");
                String[] strengths = sleepstrength.split(", ");
                int sum = 0;
                for (int j = 0; j < strengths.length; j++) {
                    sum += Integer.valueOf(strengths[j]);
                }
                sum = sum / 8;
                if (sum <= 10) {
                    deepsleep++;
                    wakec = true;
                } else if (sum > 10 && sum <= 20) {
                    somnolence++;
                    wakec = true;
                } else if (sum > 20) {
                    if (wakec) {
                        wakenumber++;
                        wakec = false;
                    }
                    wake++;
                }
            }
        }
        // The reductions and the output formatting below match getSleepweekStats, run over moonDay
        // nights instead of seven.
        for (int j = 0; j < startTimeSleep.length; j++) {
            int tempTime = startTimeSleep[j];
            sumStartTime += startTimeSleep[j];
            if (tempTime > maxTime) {
                maxTime = tempTime;
            }
        }
        for (int k = 0; k < endTimeSleep.length; k++) {
            int tempEndTime = endTimeSleep[k];
            sumEndTime += endTimeSleep[k];
            if (k + 1 < endTimeSleep.length) {
                if (tempEndTime < endTimeSleep[k + 1]) {
                    maxEndTime = endTimeSleep[k + 1];
                }
            }
        }
        // Nights without rows stay 0 and are not counted as the shortest.
        for (int m = 0; m < longSleeptime.length; m++) {
            if (longSleeptime[m] > maxSleepTime) {
                maxSleepTime = longSleeptime[m];
            }
            if (longSleeptime[m] > 0 && (minimumTimei == 0 || longSleeptime[m] < minimumTimei)) {
                minimumTimei = longSleeptime[m];
            }
        }
        // Averages divide by the nights that had rows; a month with none reports "0:0" averages
        // and zero counts.
        if (daynumber != 0) {
            MyLog.e("hhhh+", "深睡" + deepsleep + "浅睡" + somnolence + "清醒" + wakenumber + "记录睡眠天数" + daynumber + "入睡时间 " + startTime + "醒来时间" + endTime + "平均开始睡眠时间" + sumStartTime / daynumber / 60 + ":" + sumStartTime / daynumber % 60 + "平均结束时间" + sumEndTime / daynumber / 60 + ":" + sumEndTime / daynumber % 60 + "最迟入睡" + (maxTime / 60 - 24) + "最早醒来" + (maxEndTime / 60 - 24) + "最长时间" + maxSleepTime + "最少时间" + minimumTimei);
            sleepData.setWakenumber(wakenumber);
            sleepData.setDeepsleep(deepsleep);
            sleepData.setSomnolence(somnolence);
            sleepData.setSleepdaynumber(daynumber);
            sleepData.setStartTime(maxTime / 60 + ":" + maxTime % 60);
            sleepData.setEndTime(maxEndTime / 60 + ":" + maxEndTime % 60);
            sleepData.setAvgStratSleepTime(sumStartTime / daynumber / 60 + ":" + sumStartTime / daynumber % 60);
            sleepData.setAvgEndSleepTime(sumEndTime / daynumber / 60 + ":" + sumEndTime / daynumber % 60);
            sleepData.setLongSleepTime(maxSleepTime);
            sleepData.setShortestSleepTime(minimumTimei);
        } else {
            MyLog.e("hhhh+", "深睡" + deepsleep + "浅睡" + somnolence + "清醒" + wakenumber + "记录睡眠天数" + daynumber + "入睡时间 " + startTime + "醒来时间" + endTime + "平均开始睡眠时间" + 0 + ":" + 0 + "平均结束时间" + 0 + ":" + 0 + "最迟入睡" + (maxTime / 60 - 24) + "最早醒来" + (maxEndTime / 60 - 24) + "最长时间" + maxSleepTime + "最少时间" + minimumTimei);
            sleepData.setWakenumber(wakenumber);
            sleepData.setDeepsleep(deepsleep);
            sleepData.setSomnolence(somnolence);
            sleepData.setSleepdaynumber(0);
            sleepData.setStartTime(maxTime / 60 + ":" + maxTime % 60);
            sleepData.setEndTime(maxEndTime / 60 + ":" + maxEndTime % 60);
            sleepData.setAvgStratSleepTime("0:0");
            sleepData.setAvgEndSleepTime("0:0");
            sleepData.setLongSleepTime(maxSleepTime);
            sleepData.setShortestSleepTime(minimumTimei);
        }
        return sleepData;
    }


    //获取每月的睡眠图形数据
    public static List<double[]> getSleepmoon(int time) {
        List<double[]> sleeplist = new ArrayList<>();
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        // Both bounds move back a full day. startMoon is 24 hours and 12 minutes before 00:00 on
        // the 1st and endMoon is 00:00 on the month's last day, so moonDay stays the month's
        // length.
        Long startMoon = getTimesMonthmorning(time) - 86400000L;
        Long endMoon = getTimesMonthnight(time) - 86400000L;
        long moonDay = ((endMoon - startMoon) / 86400000L);
        SleepData sleepdata = new SleepData();

        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.gt(startMoon), SleepDao.Properties.StartTime.lt(endMoon)));
        List<Sleep> rates = builder.list();
        double[] deepsleeps = new double[(int) moonDay];
        double[] somnolencesleeps = new double[(int) moonDay];
        double[] wakesleep = new double[(int) moonDay];
        double somnolence, deepsleep, wake;

        for (int i = 0; i < moonDay; i++) {
            somnolence = 00.000;
            deepsleep = 00.000;
            wake = 00.000;
            // Night i runs in seconds from 20:00 to 08:00 after startMoon + i days. Night 0 runs
            // from 19:48 on the last day of the previous month (excluded) to 07:48 on the 1st
            // (included).
            long timeh = startMoon / 1000 + i * 24 * 60 * 60 + 20 * 60 * 60;
            long timed = startMoon / 1000 + (i + 1) * 24 * 60 * 60 + 8 * 60 * 60;
            for (Sleep r : rates) {
                if (r.getStartTime() / 1000 > timeh && r.getStartTime() / 1000 <= timed) {
                    String sleepstrength = r.getValue().replace("[", "").replace("]", "");
                    String[] strengths = sleepstrength.split(", ");
                    int sums = 0;
                    for (int b = 0; b < strengths.length; b++) {
                        sums += Integer.valueOf(strengths[b]);
                    }
                    sums = sums / 8;
                    if (sums <= 10) {
                        deepsleep += 1;
                    } else if (sums > 10 && sums <= 20) {
                        somnolence += 1;
                    } else if (sums > 20) {
                        wake += 1;
                    }
                    // The values are seconds, 900 per row of a stage, and a night without rows
                    // stays 0.
                    deepsleeps[i] = (15 * deepsleep) * 60;
                    somnolencesleeps[i] = (15 * somnolence) * 60;
                    wakesleep[i] = (15 * wake) * 60;


                }
            }

        }
        MyLog.e("moonDay", moonDay + "");
        sleeplist.add(deepsleeps);
        sleeplist.add(somnolencesleeps);
        sleeplist.add(wakesleep);

        return sleeplist;
    }

    /***
     * 转换时间。
     *
     */


    public static long getTimeminute(int minute, int before) {
        // Starts from the current instant, so the date is today's before the offset. Seconds and
        // milliseconds are cleared, giving a whole minute that getDbMinuteStep compares for exact
        // equality with StartTime.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, minute / 60);
        cal.set(Calendar.MINUTE, minute % 60);
        // As in getTimeMillis, before is added as a day offset. minute / 60 is already integer
        // division, so minute 90 gives 01:30.
        cal.add(Calendar.DAY_OF_MONTH, before);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);
        long endMillis = cal.getTimeInMillis();
        return endMillis;

    }


    /**
     * 将当前时间的小时数转换为long数据
     */
    public static long getTimeMillis(int hour, int before) {
        // Returns local milliseconds of hour:00 on the day that is before days from today.
        // getTimeMillis(0, −1) is yesterday at 00:00. getTimeMillis(24, 0) is 00:00 tomorrow,
        // because the lenient Calendar carries hour 24 into the next day. Day, hour and week
        // bounds throughout the class come from this, in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.add(Calendar.DAY_OF_MONTH, before);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.MILLISECOND, 00);
        long endMillis = cal.getTimeInMillis();
        return endMillis;

    }


    //获取周起始时间秒数
    public static int getTimesWeekmorning(int day) {
        Calendar cal = Calendar.getInstance();
        // Weeks start on Monday whatever the locale, so a Sunday stays in the week that ends on it.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Keeps today's date at 00:00:00; the following DAY_OF_WEEK set then moves to Monday of
        // the current Monday-first week.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Unlike the month helpers, this returns seconds as an int: Monday 00:00, plus day weeks,
        // minus 720 minutes. The milliseconds the set call left in place are dropped by the
        // division by 1000L, and callers multiply by 1000L before comparing against StartTime.
        return (int) ((cal.getTimeInMillis() / 1000L + day * 7 * 24 * 60 * 60 - 720 * 60));
    }

    //获取周结束时间
    public static int getTimesWeeknight(int day) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        return (int) ((cal.getTime().getTime() - 7 * 24 * 60 * 60 * day) / 1000 - 720000L);
    }

    //获取月起始时间毫秒
    public static long getTimesMonthmorning(int monthOffset) {

        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Moving to the 1st before adding months keeps the month shift from clamping a day such as
        // the 31st.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));//设置为1号,当前日期既为本月第一天
        cal.add(Calendar.MONTH, monthOffset);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.MILLISECOND, 00);
        // Milliseconds, 720000 ms (12 minutes) before 00:00 on the 1st of the month that lies
        // monthOffset months from now; negative monthOffset means past months.
        return (cal.getTimeInMillis() - 720000L);
    }

    //获取月的结束时间
    public static long getTimesMonthnight(int monthOffset) {

        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为本月最后一天
        // Hour 24 of the last day resolves, when add forces recomputation, to 00:00 on the 1st of
        // the next month, and the month offset is applied to that. So offset 0 gives the exclusive
        // end of this month, and getTimesMonthnight(m) − getTimesMonthmorning(m) is month m's
        // length plus 12 minutes.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.add(Calendar.MONTH, monthOffset);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.MILLISECOND, 00);
        return cal.getTimeInMillis();

    }


    //获取数据的天数
    public static int getDataDayNumber() {
        // Returns the whole days since the latest Step StartTime. Every row is loaded in ascending
        // order and the last one taken, so a latest row 50 hours old gives 2. An empty table gives
        // 31, and a StartTime in the future gives 0 or a negative count.
        long latestTime = 0;
        int dayNumber = 31;
        StepDao dao = Db.daoSession.getStepDao();
        QueryBuilder<Step> builder = dao.queryBuilder();
        List<Step> StartTimeList = builder.orderAsc(StepDao.Properties.StartTime).list();
        if (StartTimeList.size() != 0) {
            latestTime = StartTimeList.get(StartTimeList.size() - 1).getStartTime();

            dayNumber = (int) ((System.currentTimeMillis() - latestTime) / (24 * 60 * 60 * 1000));
        }
        MyLog.e(TAG, dayNumber + " -----" + latestTime);
        return dayNumber;
    }

    //天气界面返回的天数
    public static int getAirDataDayNumber() {
        // Same as getDataDayNumber for air rows, except that the order is by WeatherSavetime while
        // the elapsed time is read from the StartTime of the last row in that order.
        long latestTime = 0;
        int dayNumber = 31;
        AirDao dao = Db.daoSession.getAirDao();
        QueryBuilder<Air> builder = dao.queryBuilder();
        List<Air> StartTimeList = builder.orderAsc(AirDao.Properties.WeatherSavetime).list();
        if (StartTimeList.size() != 0) {
            latestTime = StartTimeList.get(StartTimeList.size() - 1).getStartTime();

            dayNumber = (int) ((System.currentTimeMillis() - latestTime) / (24 * 60 * 60 * 1000));
        }
        MyLog.e(TAG, dayNumber + " -----" + latestTime);
        return dayNumber;
    }


    //TDS的天数
    public static int getTdsDataDayNumber() {
        // Same day count for TDS rows: the order is by TdsSavetime, and the elapsed time is read
        // from the StartTime of the last row in that order.
        long latestTime = 0;
        int dayNumber = 31;
        TdsDao dao = Db.daoSession.getTdsDao();
        QueryBuilder<Tds> builder = dao.queryBuilder();
        List<Tds> StartTimeList = builder.orderAsc(TdsDao.Properties.TdsSavetime).list();
        if (StartTimeList.size() != 0) {
            latestTime = StartTimeList.get(StartTimeList.size() - 1).getStartTime();

            dayNumber = (int) ((System.currentTimeMillis() - latestTime) / (24 * 60 * 60 * 1000));
        }
        MyLog.e(TAG, dayNumber + " -----" + latestTime);
        return dayNumber;
    }


    //UV的天数
    public static int getDataUVDayNumber() {
        // Same day count for UV rows, ordered by UvSavetime, with the elapsed time read from the
        // last row's StartTime.
        long latestTime = 0;
        int dayNumber = 31;
        UltracioletDao dao = Db.daoSession.getUltracioletDao();
        QueryBuilder<Ultraciolet> builder = dao.queryBuilder();
        List<Ultraciolet> StartTimeList = builder.orderAsc(UltracioletDao.Properties.UvSavetime).list();
        if (StartTimeList.size() != 0) {
            latestTime = StartTimeList.get(StartTimeList.size() - 1).getStartTime();

            dayNumber = (int) ((System.currentTimeMillis() - latestTime) / (24 * 60 * 60 * 1000));
        }
        MyLog.e(TAG, dayNumber + " -----" + latestTime);
        return dayNumber;
    }


    //所有数据的天数
    public static int getSumDataDayNumber() {
        // Same day count for summary rows, here ordered by and measured from the same Time field.
        long latestTime = 0;
        int dayNumber = 31;
        SumstepDao dao = Db.daoSession.getSumstepDao();
        QueryBuilder<Sumstep> builder = dao.queryBuilder();
        List<Sumstep> StartTimeList = builder.orderAsc(SumstepDao.Properties.Time).list();
        if (StartTimeList.size() != 0) {
            latestTime = StartTimeList.get(StartTimeList.size() - 1).getTime();
            dayNumber = (int) ((System.currentTimeMillis() - latestTime) / (24 * 60 * 60 * 1000));
        }
        MyLog.e(TAG, dayNumber + " -----" + latestTime);
        return dayNumber;
    }


    //根据long型的时间转化为年月日的时间形式
    public static long getTimesyyyymmdd(long time) {

        // Formats the time to a local date and parses it back, which gives 00:00 of the day that
        // holds time: 14:30 on any day maps to 00:00 of that day. The parse reads what the same
        // format just wrote. If it ever failed, date would stay null and getTime would throw
        // NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String d = format.format(new Long(time));
        Date date = null;
        try {
            date = format.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 根据long型的时间转化为年月日的时间形式转化为String类型
     *
     * @param time
     * @return
     */
    public static String getTimeString(long time) {

        // Local date as zero-padded year-month-day with hyphens; getTimeLong parses this same form
        // back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String d = format.format(new Long(time));

        return d;
    }


    public static int getTimeInt(long time) {
        // Turns the local date into an eight-digit year-month-day integer, so a later day always
        // compares greater than an earlier one.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String d = format.format(new Long(time));

        return Integer.parseInt(d);
    }

    public static String getTimeHourString(long time) {

        // Gives the 24-hour, zero-padded hour and minute in the device time zone. The sleep
        // summaries split this on the colon and parse both parts back to integers.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String d = format.format(new Long(time));

        return d;
    }

    //获取指定时间当天零点的毫秒数
    public static long getTimeYYYMMDD(long time) {
        // Round-trips through getTimeString and getTimeLong, which gives local 00:00 of the day
        // holding time, like getTimesyyyymmdd.
        String daytime = getTimeString(time);
        long daylongtime = getTimeLong(daytime);
        return daylongtime;
    }

    //根据String 型的时间转为long
    public static Long getTimeLong(String time) {
        MyLog.e("时间", time + "----------");
        // A string that does not match year-month-day with hyphens makes parse throw; the
        // exception is printed, date stays null and date.getTime then throws NullPointerException.
        // So this never returns null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long timeStemp = date.getTime();
        return timeStemp;

    }

    /**
     * 获取每周，每月的步数总和
     *
     * @param type （2，3） ；2代表周，3代表月
     * @param time 距离当前的周，月 <0
     */
    public static int getStepSum(int type, int time) {
        // Type 2 adds up the seven days from getWeekStep and type 3 the days of the month from
        // getMoonthStep. Any other type leaves the list empty and returns 0. time counts weeks for
        // type 2 and months for type 3.
        List<Integer> stepList = new ArrayList<>();
        int count = 0;
        switch (type) {
            case 2:
                stepList = getWeekStep(time);
                break;
            case 3:
                stepList = getMoonthStep(time);
                break;
        }
        for (int i = 0; i < stepList.size(); i++) {
            count += stepList.get(i);
        }
        return count;
    }


    /**
     * Static and shared by all callers. getAverageAnalyseInfo replaces it with a new analyzer at
     * the start of each call, then with the object each daySptAlgo call returns.
     */
    static SportAnalyzer mSportAnalyzer;

    /**
     * 获取周或月的平均数据
     *
     * @param type
     * @param time
     */
    public static AnalyseInfo getAverageAnalyseInfo(int type, int time) {
        mSportAnalyzer = new SportAnalyzer();
        AnalyseInfo mAnalyseInfo = new AnalyseInfo();
        // The profile passed to the analyzer is gender, weight parsed as an int, and a fixed 25. A
        // weight string that is not a plain integer makes parseInt throw NumberFormatException.
        int[] userInfo = {AppConfig.getGender(), Integer.parseInt(AppConfig.getWeight()), 25};
        int infoNum = userInfo.length;

        float[] stepData;
        float distan = 0, energy = 0, rice = 0, chicken = 0, cola = 0, iceCream = 0;
        int dayIntsty = 0, highIntstyTime = 0, midIntstyTime = 0, lowIntstyTime = 0;
        Calendar cal = Calendar.getInstance();
        MyLog.e("type=", type + "");
        MyLog.e("time=", time + "");
        // Date.getDay counts Sunday as 0 through Saturday as 6, and dayOffsetMonth runs from 1 to
        // 31.
        int dayOffsetWeek = cal.getTime().getDay();
        int dayOffsetMonth = cal.get(Calendar.DAY_OF_MONTH);

        MyLog.e("dayOffsetWeek", dayOffsetWeek + "");
        MyLog.e("dayOffsetMonth", dayOffsetMonth + "");
        int offset;
        switch (type) {
            //周
            case 2:
                //距离当前为负的x周
                if (time < 0) {

                    // For the current week (time ≥ 0), only finished days count. On a Wednesday
                    // (getDay 3), offsets −3, −2 and −1 cover Sunday to Tuesday, and on a Sunday
                    // there are none, which takes the all-zero branch. For time = −1 on a
                    // Wednesday, offsets −10 to −4 run Sunday to Saturday of the week before.
                    offset = 7;
                } else {
                    offset = dayOffsetWeek;
                }
                for (int i = 0; i < offset; i++) {
                    // Each day costs getDbMinuteStep's 96 queries, so a past week runs 672.
                    stepData = getDbMinuteStep(time * 7 - dayOffsetWeek + i);
                    // The analyzer that daySptAlgo returns replaces the field before its getters
                    // are read.
                    mSportAnalyzer = mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);
                    distan += mSportAnalyzer.getDistan();
                    energy += mSportAnalyzer.getEnergy();
                    rice += mSportAnalyzer.getRice();
                    chicken += mSportAnalyzer.getChicken();
                    cola += mSportAnalyzer.getCola();
                    iceCream += mSportAnalyzer.getIceCream();
                    dayIntsty += mSportAnalyzer.getDayIntsty();
                    highIntstyTime += mSportAnalyzer.getHighIntstyTime();
                    midIntstyTime += mSportAnalyzer.getMidIntstyTime();
                    lowIntstyTime += mSportAnalyzer.getLowIntstyTime();
                }
                if (offset != 0) {
                    // The float averages divide exactly, while the int ones truncate: 10 over 3
                    // days gives 3.
                    distan = distan / offset;
                    energy = energy / offset;
                    rice = rice / offset;
                    chicken = chicken / offset;
                    cola = cola / offset;
                    iceCream = iceCream / offset;
                    dayIntsty = dayIntsty / offset;
                    highIntstyTime = highIntstyTime / offset;
                    midIntstyTime = midIntstyTime / offset;
                    lowIntstyTime = lowIntstyTime / offset;
                } else {
                    distan = 0;
                    energy = 0;
                    rice = 0;
                    chicken = 0;
                    cola = 0;
                    iceCream = 0;
                    dayIntsty = 0;
                    highIntstyTime = 0;
                    midIntstyTime = 0;
                    lowIntstyTime = 0;
                }
                mAnalyseInfo.setChicken(chicken);
                mAnalyseInfo.setCola(cola);
                mAnalyseInfo.setDayIntsty(dayIntsty);
                mAnalyseInfo.setDistan(distan);
                mAnalyseInfo.setEnergy(energy);
                mAnalyseInfo.setRice(rice);
                mAnalyseInfo.setIceCream(iceCream);
                mAnalyseInfo.setHighIntstyTime(highIntstyTime);
                mAnalyseInfo.setMidIntstyTime(midIntstyTime);
                mAnalyseInfo.setLowIntstyTime(lowIntstyTime);
                break;
            //月
            case 3:
                //距离当前为负的x月
                if (time < 0) {
                    // A past month averages 30 day offsets counted back from time × 30 minus
                    // today's day of month, not a calendar month. For the current month on the
                    // 15th, offsets −15 to −1 cover the last day of the previous month through the
                    // 14th, with today left out.
                    offset = 30;
                } else {
                    offset = dayOffsetMonth;
                }
                for (int i = 0; i < offset; i++) {
                    // Thirty days at 96 queries each makes a past month cost 2880 queries.
                    stepData = getDbMinuteStep(time * 30 - dayOffsetMonth + i);
                    mSportAnalyzer = mSportAnalyzer.daySptAlgo(stepData, stepData.length, userInfo, infoNum);
                    distan += mSportAnalyzer.getDistan();
                    energy += mSportAnalyzer.getEnergy();
                    rice += mSportAnalyzer.getRice();
                    chicken += mSportAnalyzer.getChicken();
                    cola += mSportAnalyzer.getCola();
                    iceCream += mSportAnalyzer.getIceCream();
                    dayIntsty += mSportAnalyzer.getDayIntsty();
                    highIntstyTime += mSportAnalyzer.getHighIntstyTime();
                    midIntstyTime += mSportAnalyzer.getMidIntstyTime();
                    lowIntstyTime += mSportAnalyzer.getLowIntstyTime();
                }
                if (offset != 0) {
                    distan = distan / offset;
                    energy = energy / offset;
                    rice = rice / offset;
                    chicken = chicken / offset;
                    cola = cola / offset;
                    iceCream = iceCream / offset;
                    dayIntsty = dayIntsty / offset;
                    highIntstyTime = highIntstyTime / offset;
                    midIntstyTime = midIntstyTime / offset;
                    lowIntstyTime = lowIntstyTime / offset;
                } else {
                    distan = 0;
                    energy = 0;
                    rice = 0;
                    chicken = 0;
                    cola = 0;
                    iceCream = 0;
                    dayIntsty = 0;
                    highIntstyTime = 0;
                    midIntstyTime = 0;
                    lowIntstyTime = 0;
                }
                mAnalyseInfo.setChicken(chicken);
                mAnalyseInfo.setCola(cola);
                mAnalyseInfo.setDayIntsty(dayIntsty);
                mAnalyseInfo.setDistan(distan);
                mAnalyseInfo.setEnergy(energy);
                mAnalyseInfo.setRice(rice);
                mAnalyseInfo.setIceCream(iceCream);
                mAnalyseInfo.setHighIntstyTime(highIntstyTime);
                mAnalyseInfo.setMidIntstyTime(midIntstyTime);
                mAnalyseInfo.setLowIntstyTime(lowIntstyTime);
                break;
        }
        return mAnalyseInfo;
    }


    /**
     * 获得起床时间
     *
     * @param time 要比8点之前
     * @return
     */
    public static long getWakeTime(int time) {
        // Starts at 08:00 on day time. If that quarter is asleep, it steps forward and returns the
        // first quarter that is not asleep, stopping at 23:00 if sleep lasts that long. Otherwise
        // it steps back and returns the latest asleep quarter before 08:00, or 00:00 if none is
        // found. So the result is the first awake quarter in one case and the last asleep quarter
        // in the other. Each step is one query through getSleepList.
        long startTime = getTimeMillis(8, time);
        if (isSleep(getSleepList(startTime))) {

            do {
                if (!isSleep(getSleepList(startTime))) {
                    break;
                }
                startTime += 15 * 60 * 1000;
            } while (startTime < getTimeMillis(23, time));
        } else {
            do {
                if (isSleep(getSleepList(startTime))) {
                    break;
                }
                startTime -= 15 * 60 * 1000;
            } while (startTime > getTimeMillis(0, time));
        }

        return startTime;
    }

    /**
     * 获得入睡时间
     *
     * @param time
     * @return
     */
    public static long getSleepTime(int time) {
        long startTime = getTimeMillis(22, time - 1);
        // Starting at 22:00 of the day before: if that quarter is asleep, walk back to the first
        // awake or empty quarter, no earlier than 00:00 of that day. Otherwise walk forward to the
        // first asleep quarter, up to 23:00 of day time. getDailySleepData uses the result as an
        // open lower bound, the week and month summaries as an included one.
        if (isSleep(getSleepList(startTime))) {

            do {
                if (!isSleep(getSleepList(startTime))) {
                    break;
                }
                startTime -= 15 * 60 * 1000;
            } while (startTime > getTimeMillis(0, time - 1));
        } else {
            do {
                if (isSleep(getSleepList(startTime))) {
                    break;
                }
                startTime += 15 * 60 * 1000;
            } while (startTime < getTimeMillis(23, time));
        }

        return startTime;
    }

    /**
     * Judges a quarter by its first row only: the row's value list is summed and divided by 8, and
     * the quarter is asleep when the level is 20 or less. A sum of 160 gives 20, asleep, and 168
     * gives 21, awake. An empty list counts as not asleep, so a quarter with no row stops the
     * walks in getSleepTime and getWakeTime.
     */
    private static boolean isSleep(List<Sleep> sleeplist) {
        int sum = 0;
        boolean isSleep = true;
        if (sleeplist.size() > 0) {
            String[] strengths = sleeplist.get(0).getValue().replace("[", "").replace("]", "").split(", ");
            for (int b = 0; b < strengths.length; b++) {
                sum += Integer.valueOf(strengths[b]);
            }
            sum = sum / 8;
        }
        if (sum > 20 || sleeplist.size() == 0) {
            isSleep = false;
        }
        return isSleep;
    }

    /**
     * Returns rows whose StartTime equals starttime exactly, from any device, unlike the summary
     * queries that require Device "band". The 15-minute walks find only rows stamped exactly on
     * those quarter boundaries.
     */
    private static List<Sleep> getSleepList(long starttime) {
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();
        builder.where(SleepDao.Properties.StartTime.eq(starttime));
        List<Sleep> sleepList = builder.list();
        return sleepList;
    }

    /**
     * 获取单天的睡眠数据(深睡、浅睡、清醒的时长)
     *
     * @param time
     * @return
     */
    public static int[] getDailySleepData(int time) {
        // Returns the minutes of deep sleep, light sleep and wake for the night ending on day
        // time, in that order, at 15 per row: 20 deep rows give 300. Both bounds are strict, so
        // rows stamped exactly at the wake quarter from getWakeTime are left out as well.
        int[] sleepData = new int[3];
        long sleepTime = DbData.getSleepTime(time);
        long wakeTime = DbData.getWakeTime(time);
        SleepDao dao = Db.daoSession.getSleepDao();
        QueryBuilder<Sleep> builder = dao.queryBuilder();

        builder.where(SleepDao.Properties.Device.eq("band"), builder.and(SleepDao.Properties.StartTime.gt(sleepTime), SleepDao.Properties.StartTime.lt(wakeTime)));

        List<Sleep> rates = builder.list();
        int somnolence = 0, deepsleep = 0, wake = 0;

        for (Sleep r : rates) {
            String sleepstrength = r.getValue().replace("[", "").replace("]", "");
            String[] strengths = sleepstrength.split(", ");
            int sum = 0;
            for (int b = 0; b < strengths.length; b++) {
                sum += Integer.valueOf(strengths[b]);
            }
            sum = sum / 8;
            if (sum <= 10) {
                deepsleep++;

            } else if (sum > 10 && sum <= 20) {
                somnolence++;
            } else if (sum > 20) {
                wake++;
            }

        }
        sleepData[0] = deepsleep * 15;
        sleepData[1] = somnolence * 15;
        sleepData[2] = wake * 15;

        return sleepData;
    }


    /**
     * @param time
     * @category 获取某天为界的day前七天
     */
    public static int[] getDayInWeek(int time) {
        // time = 0 gives {−7, 0} and time = −3 gives {−4, 3}. Any time ≥ 0 leaves dayTo at 0, so
        // time = 2 gives {−9, 0}. The −7 and +7 cancel, leaving dayTo = −time for negative time.
        int[] fromAndTo = new int[2];
        int dayTo = 0, dayFrom = (time * -1) - 7;
        if (time < 0) {
            dayTo = (time * -1) - 7 + 7;
        }
        fromAndTo[0] = dayFrom;
        fromAndTo[1] = dayTo;
        return fromAndTo;
    }


    //获取年开始时间毫秒
    public static long getTimesYearmorning(int yearsBack) {
        Calendar cal = Calendar.getInstance();
        // The year is counted back by yearsBack. This set call does not clear milliseconds, so they
        // keep the current clock's value.
        cal.set(cal.get(Calendar.YEAR) - yearsBack, Calendar.JANUARY, 1, 0, 0, 0);
        // yearsBack 0 gives 1 January of the current year at local 00:00:00.
        return (cal.getTimeInMillis());
    }

    //获取年结束时间毫秒
    public static long getTimesYearnight(int yearsBack) {

        Calendar cal = Calendar.getInstance();
        // 23:59:59 on 31 December of the year counted back by yearsBack, with milliseconds carried
        // over from the current clock.
        cal.set(cal.get(Calendar.YEAR) - yearsBack, Calendar.DECEMBER, 31, 23, 59, 59);
        return cal.getTimeInMillis();
    }


    //判断是否是周一9:00
    public static boolean isTodayMonday() {
        boolean isTodayMonday = false;
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 makes Monday 1.
        int dayOfweek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // True only when called within the single second 09:00:00 of a Monday (dayOfweek 1).
        if (dayOfweek == 1 && hour == 9 && minute == 0 && second == 0) {
            isTodayMonday = true;
        }
        return isTodayMonday;
    }

    //获取LastSyncId为0的TDS数据
    public static List<Tds> getTdsRawData() {
        // Returns every TDS row whose LastSyncId is 0, for any user id and whatever its IsSync
        // value.
        TdsDao dao = Db.daoSession.getTdsDao();
        QueryBuilder<Tds> builder = dao.queryBuilder();
        builder.where(TdsDao.Properties.LastSyncId.eq(0));

        List<Tds> tdsList = builder.list();

        return tdsList;
    }

}
