/*
 * Robolectric tests of the history and analysis screens. Most data comes from rows the tests write
 * straight into the local tables through Db.daoSession, and for air and water quality also from
 * the test server and a band object. login sets up a user of a chosen age with an 8000-step target
 * and opens that user's database, and at and monday give local times relative to today and to the
 * app's week. The tests compare screen text, the bar values that bars reads from chart1, and
 * DbData's totals against numbers worked out from those rows. The timeline, swipe-back and
 * German-locale helpers check that the screens keep their values under touches and under a comma
 * decimal separator.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.sqlite.Air;
import com.ixmeto.android.band.sqlite.AirDao;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Sleep;
import com.ixmeto.android.band.sqlite.SleepData;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.sqlite.Sumstep;
import com.ixmeto.android.band.sqlite.TdsDao;
import com.ixmeto.android.band.sqlite.Ultraciolet;
import com.ixmeto.android.band.ui.activity.AirRecordActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.SleepHistoryActivity;
import com.ixmeto.android.band.ui.activity.StepRecordActivity;
import com.ixmeto.android.band.ui.activity.TdsRecordActivity;
import com.ixmeto.android.band.ui.activity.UltracioletRecordActivity;
import com.ixmeto.android.band.ui.fragment.AirFragment;
import com.ixmeto.android.band.ui.fragment.StepNewFragment;
import com.ixmeto.android.band.ui.fragment.TdsFragment;
import com.ixmeto.android.band.utils.CommonUtils;
import com.ixmeto.android.band.utils.UnitConversionUtil;
import com.oudmon.algo.SportAnalyzer;

import band.BandDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Issue 7: the history screens, sleep analysis, air and water-quality pages on rows the test inserts. */
public class HistoryTest extends AppTestBase {
    /**
     * A fixed 24-hour day in milliseconds; time differences are divided by it to get day indexes
     * within a week.
     */
    static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void stepHistory() throws Exception {
        login(10);
        // 今天上午: 9:00-9:45 每分钟 130-170 步 (高强度), 10:00 一刻钟每分钟 70 步 (低强度)
        step(at(0, 9, 0), 1500);
        step(at(0, 9, 15), 1800);
        step(at(0, 9, 30), 2100);
        step(at(0, 10, 0), 600);
        // The day's summary row gives distance 432 (shown as 4.32), 75 active minutes (shown as 1
        // hour 15) and 6000 of the 8000 target, which is the 75.0% below.
        Db.daoSession.getSumstepDao().insert(new Sumstep(null, at(0, 0, 0), 6000, 432, 21000, 75, "band"));

        // The step page adds up the step rows: 1500 + 1800 + 2100 + 600 = 6000 steps, 6000 × 0.7 =
        // 4200 distance and 6000 / 20 = 300 calories, shown divided by 100 as 42 and 3.
        MainActivity main = main(0);
        // 热量 (0.01 千卡) 和旁边的距离一样除以 100
        assertEquals("3", text(page(main, R.id.iv_sports), R.id.tv2));
        // 没有页面放的 StepNewFragment 复显时也一样: 距离 42, 热量 3
        StepNewFragment stepNew = new StepNewFragment();
        // Added to android.R.id.content, with executePendingTransactions so that its view exists
        // before it is read.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stepNew).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("42 3", text(stepNew.getView(), R.id.tv1) + " " + text(stepNew.getView(), R.id.tv2));
        main.findViewById(R.id.iv_sports).performClick();
        StepRecordActivity rec = follow(StepRecordActivity.class);
        // The test waits for the score to appear before it reads the other analysis fields.
        waitFor(() -> text(rec, R.id.analyse_day_score).equals("86.8"));
        assertEquals("6000", text(rec, R.id.tv_sum_step));
        assertEquals("4.32", text(rec, R.id.tv_sum_mileage));
        assertEquals("1小时15", text(rec, R.id.tv_sum_time));
        assertEquals("75.0%", text(rec, R.id.analyse_day_finish_percent));
        // The three 9:00 quarters count as 45 minutes of high intensity and the 10:00 quarter as
        // 15 minutes of low intensity.
        assertEquals("45", text(rec, R.id.analyse_day_high_strength_minute));
        assertEquals("0小时15", text(rec, R.id.analyse_day_low_strength_minute));
        assertEquals("216.7", text(rec, R.id.analyse_day_calorie));
        assertEquals(CommonUtils.getIntsty(app(), 1, 3), text(rec, R.id.analyse_day_sport_suggestion));
        // Hour bars: the 9:00 bar is 1500 + 1800 + 2100 = 5400 and the 10:00 bar is 600.
        float[] hours = bars(rec);
        assertEquals(5400, hours[9], 0);
        assertEquals(600, hours[10], 0);
        shot(rec, "hist-step-day");
        // A tap on the timeline must leave the selected day and its totals unchanged.
        touchStrip(rec, R.id.moveLayout_step);
        assertEquals("6000", text(rec, R.id.tv_sum_step));

        // 周: 本周(周一起)里今天那一格
        rec.findViewById(R.id.picker_week).performClick();
        // Today's index counted from the app's Monday. Outside 0 to 6, today is not in the week
        // shown and every week value is then 0.
        int weekday = (int) ((at(0, 0, 0) - monday(0)) / DAY);
        boolean inWeek = weekday >= 0 && weekday < 7;
        // The daily average is 6000 / 7 = 857 after truncation.
        waitFor(() -> bars(rec).length == 7 && text(rec, R.id.analyse_week_daily_step).equals(inWeek ? "857" : "0"));
        assertEquals(inWeek ? "6000" : "0", text(rec, R.id.tv_sum_step));
        if (inWeek) assertEquals(6000, bars(rec)[weekday], 0);
        shot(rec, "hist-step-week");
        assertEquals(thisWeek(), middleCell(rec, R.id.moveLayout_step));

        rec.findViewById(R.id.picker_month).performClick();
        int dom = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Month bars are indexed from day 1, so today's bar is at dom - 1.
        waitFor(() -> bars(rec).length >= 28 && bars(rec)[dom - 1] == 6000);
        assertEquals("6000", text(rec, R.id.tv_sum_step));
        // The asserted 200 is 6000 / 30, whatever the month's length.
        waitFor(() -> text(rec, R.id.analyse_month_daily_step).equals("200"));
        shot(rec, "hist-step-month");
        swipeBack(rec);

        // Under a comma-decimal locale the percentage is still written with a point.
        inGerman(StepRecordActivity.class, R.id.analyse_day_finish_percent, "75.0%");

        // 紫外线: 日按钮显示当天紫外线的平均值, 不是步数得分
        Db.daoSession.getUltracioletDao().insert(new Ultraciolet(null, at(0, 0, 0), at(0, 9, 0), 3, "band", true));
        UltracioletRecordActivity uv = Robolectric.buildActivity(UltracioletRecordActivity.class).setup().get();
        assertEquals("3", text(uv, R.id.analyse_day_score));
        uv.findViewById(R.id.picker_day).performClick();
        assertEquals("3", text(uv, R.id.analyse_day_score));
        shot(uv, "hist-uv-day");
        touchStrip(uv, R.id.moveLayout);
        assertEquals("3", text(uv, R.id.analyse_day_score));
        uv.findViewById(R.id.picker_week).performClick();
        shot(uv, "hist-uv-week");
        assertEquals(thisWeek(), middleCell(uv, R.id.moveLayout));
        swipeBack(uv);
    }

    @Test
    public void sleep() throws Exception {
        login(10);
        // 昨晚 23:00 到今早 6:45 共 32 个时段: 浅睡 8, 深睡 16, 清醒 1, 浅睡 7
        for (int i = 0; i < 32; i++) sleep(at(-1, 23, 0) + i * 15 * 60000L, i < 8 || i > 24 ? 15 : i < 24 ? 5 : 25);

        MainActivity main = main(1);
        View page = page(main, R.id.iv_sleep);
        // 32 quarters × 15 min = 480 min, shown as 8 hours and 0 minutes.
        assertEquals("8", text(page, R.id.textView_sleephour));
        assertEquals("0", text(page, R.id.textView_sleepminute));
        // 深睡 4 小时 0 分, 浅睡 3 小时 45 分, 清醒 1 次, 睡眠质量 优
        assertEquals("4|0|3|45|1||优||", grid(page));
        screen(main, "hist-sleep-page");

        main.findViewById(R.id.iv_sleep).performClick();
        SleepHistoryActivity his = follow(SleepHistoryActivity.class);
        // 10 岁需睡 9 小时: 8 小时不够
        assertEquals("90", text(his, R.id.analyse_day_score));
        assertEquals("50%", text(his, R.id.analyse_day_finish_percent));
        assertEquals("1次", text(his, R.id.tv_current_day_wake_times));
        assertTrue(text(his, R.id.tv_day_sleep_suggest).startsWith("每天多睡15分钟"));
        // 睡眠图的起止: 第一个时段后 23:15, 最后一个睡着的时段 06:45
        List night = DbData.getDeepSleepList(0);
        assertEquals("23:15 06:45 32", night.get(0) + " " + night.get(1) + " " + ((double[]) night.get(2)).length);
        shot(his, "hist-sleep-day");

        his.findViewById(R.id.picker_week).performClick();
        // 整晚: 第一个和最后一个睡着的时段都算
        waitFor(() -> text(his, R.id.tv_total_sleep_day).equals("7小时45分钟"));
        assertEquals("4小时0分钟", text(his, R.id.tv_total_deep_sleep_week));
        assertEquals("你平均每天在23:0入睡,在6:45醒来", text(his, R.id.tv_sleep_week_analyze_average_wake_and_sleep));
        assertEquals("你最短的一天睡了7小时45分钟,最长一天睡了7小时45分钟", text(his, R.id.tv_sleep_week_analyze_shortSleep_and_longSleep));
        int weekday = (int) ((at(0, 0, 0) - monday(0)) / DAY);
        // 14400 is 4 hours of deep sleep in seconds, stored at today's index in the week.
        if (weekday >= 0 && weekday < 7) assertEquals(14400, DbData.getSleepweek(0).get(0)[weekday], 0);
        shot(his, "hist-sleep-week");
        assertEquals(thisWeek(), middleCell(his, R.id.moveLayout_sleep));

        his.findViewById(R.id.picker_month).performClick();
        waitFor(() -> text(his, R.id.tv_month_average_total_sleep).equals("7小时45分钟"));
        assertEquals("1次", text(his, R.id.tv_awake_time_month));
        // 本月最晚入睡、最长、最短的一夜 (月初没有这几晚, 不查)
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 5) {
            // 23:00 to 6:00 is 28 quarters and 1:00 to 10:30 is 38; the stats give 27 × 15 = 405
            // and 37 × 15 = 555 minutes, and a bedtime after midnight is written past 24, as 25:0.
            // The earlier night starts on the evening four days back, hence the check on day 5 or
            // later.
            night(-3, -1, 0, 6, 0);
            night(-2, 1, 0, 10, 30);
            SleepData month = DbData.getMoonWeekSleep(0);
            assertEquals("25:0", month.getStartTime());
            assertEquals(555, month.getLongSleepTime());
            assertEquals(405, month.getShortestSleepTime());
        }
        shot(his, "hist-sleep-month");
        swipeBack(his);
    }

    @Test
    public void air() throws Exception {
        login(30);
        // connect returns the band, which records the location, PM2.5 and temperature the app
        // sends it.
        BandDevice band = connect(band("C0:FF:EE:00:00:07"));
        // 定位监听写入的城市 (AppContext.MyLocationListenner 的键)
        AppContext.shareLocation.edit().putString("locationCity", "广州市").putString("locationProvince", "广东")
                .putString("locationDistrict", "番禺").putString("locationDistricts", "番禺区").commit();
        // pm[d] is the PM2.5 for d days back, sent with temperature 18 - d and last_update at
        // 14:00 that day.
        int[] pm = {75, 115, 155};
        for (int d = 2; d >= 0; d--)
            server.putWeather("番禺", DbData.getTimeString(at(-d, 0, 0)), "{\"pic\":\"\",\"temperature\":\"" + (18 - d) + "\",\"pm25\":" + pm[d]
                    + ",\"txt\":\"多云\",\"city_id\":\"CN101280102\",\"humidity\":\"60\",\"last_update\":" + at(-d, 14, 0) + "}");
        MainActivity main = main(2);
        View page = page(main, R.id.iv_air);
        // Today's temperature shows before any pull.
        waitFor(() -> text(page, R.id.temperature).equals("18°"));
        // The pull stores one air row per day and sends the city and district to the band.
        pull(AirFragment.mXRefreshViewsleep);
        waitFor(() -> Db.daoSession.getAirDao().count() == 3 && "广州番禺".equals(band.location));
        assertEquals("75", text(page, R.id.textView_pmcount));
        assertEquals("多云", text(page, R.id.weather));
        assertEquals("广州市番禺区", text(page, R.id.tv_location));
        // The band receives today's PM2.5 and temperature.
        assertEquals("75 18", band.pm + " " + band.temperature);
        Air y = Db.daoSession.getAirDao().queryBuilder().where(AirDao.Properties.StartTime.eq(at(-1, 0, 0))).unique();
        assertEquals("115 17 " + at(-1, 14, 0), y.getPmKey() + " " + y.getTempKey() + " " + y.getWeatherSavetime());
        shot(main, "hist-air-page");

        main.findViewById(R.id.iv_air).performClick();
        AirRecordActivity rec = follow(AirRecordActivity.class);
        assertEquals("75", text(rec, R.id.analyse_day_score));
        // The day chart puts today's reading at hour 14, the hour of its last_update.
        assertEquals(75, bars(rec)[14], 0);
        shot(rec, "hist-air-day");
        touchStrip(rec, R.id.moveLayout);
        assertEquals("75", text(rec, R.id.analyse_day_score));
        // 本周和本月里的那几天的平均值
        int wsum = 0, wn = 0, msum = 0, mn = 0;
        int month = Calendar.getInstance().get(Calendar.MONTH);
        float[] week = new float[7];
        for (int d = 0; d < 3; d++) {
            int i = (int) ((at(-d, 0, 0) - monday(0)) / DAY);
            if (at(-d, 0, 0) >= monday(0) && i < 7) { wsum += pm[d]; wn++; week[i] = pm[d]; }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(at(-d, 0, 0));
            if (c.get(Calendar.MONTH) == month) { msum += pm[d]; mn++; }
        }
        // 上周日 14:00 的一条不属于本周 (周一 00:00 起)
        Air sunday = new Air(null, monday(0) - DAY, monday(0) - 10 * 3600000L, "500", "10", "晴", "");
        Db.daoSession.getAirDao().insert(sunday);
        rec.findViewById(R.id.picker_week).performClick();
        assertEquals("" + (wn == 0 ? 0 : wsum / wn), text(rec, R.id.analyse_week_score));
        assertArrayEquals(week, bars(rec), 0);
        shot(rec, "hist-air-week");
        assertEquals(thisWeek(), middleCell(rec, R.id.moveLayout));
        // Removed before the month view, since that Sunday may fall in the same month and would
        // change the month average.
        Db.daoSession.getAirDao().delete(sunday);
        rec.findViewById(R.id.picker_month).performClick();
        assertEquals("" + msum / mn, text(rec, R.id.analyse_month_score));
        shot(rec, "hist-air-month");
        swipeBack(rec);
    }

    @Test
    public void dayWithNoData() throws Exception {
        login(30);
        MainActivity main = main(0);
        // With no rows the sleep page shows zeros, and the quality cell shows its no-data text.
        View sleepPage = page(main, R.id.iv_sleep);
        assertEquals("0", text(sleepPage, R.id.textView_sleephour));
        assertEquals("0|0|0|0|0||无||", grid(sleepPage));
        main.findViewById(R.id.iv_sports).performClick();
        StepRecordActivity rec = follow(StepRecordActivity.class);
        // Once the analysis has run on an empty day it shows the suggestion for intensity 0, and
        // the score and finish rate read 0.0.
        waitFor(() -> text(rec, R.id.analyse_day_sport_suggestion).equals(CommonUtils.getIntsty(app(), 1, 0)));
        assertEquals("0.0", text(rec, R.id.analyse_day_score));
        assertEquals("0.0%", text(rec, R.id.analyse_day_finish_percent));
        assertEquals("0", text(rec, R.id.tv_sum_step));
        // 24 hour bars, all zero.
        assertArrayEquals(new float[24], bars(rec), 0);
        shot(rec, "hist-empty-step");

        main(1).findViewById(R.id.iv_sleep).performClick();
        SleepHistoryActivity his = follow(SleepHistoryActivity.class);
        assertEquals("0", text(his, R.id.analyse_day_score));
        assertEquals("0次", text(his, R.id.tv_current_day_wake_times));
        assertEquals("0小时0分", text(his, R.id.tv_deep_sleep));
        shot(his, "hist-empty-sleep");
    }

    /** A past week that runs over a month's end: step chart, week averages and the sleep week summary. */
    @Test
    public void weekSpanningMonthEnd() throws Exception {
        login(30);
        // dow runs from 0 on Sunday to 6 on Saturday.
        int w = -1, dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // 周一起的图表周与周日起的分析周 (getAverageAnalyseInfo 的第 w*7-dow+i 天) 都跨月
        while (!(spansMonthEnd(monday(w)) && spansMonthEnd(at(w * 7 - dow, 0, 0)))) w--;
        // Days from today to that Monday; Math.round absorbs a clock change inside the span, where
        // the difference is not a whole number of days.
        int first = (int) Math.round((monday(w) - at(0, 0, 0)) / (double) DAY);
        // 每天 18:00 一刻钟, 步数随日期变
        for (int d = first - 8; d < first + 14; d++) step(at(d, 18, 0), steps(d));

        // Each chart day must hold its own date's count; for example, a 31st gives 600 + 60 × 31 =
        // 2460 and the following 1st gives 660.
        List<Integer> chart = DbData.getWeekStep(w);
        int total = 0;
        for (int i = 0; i < 7; i++) {
            assertEquals(steps(first + i), (int) chart.get(i));
            total += steps(first + i);
        }
        assertEquals(total, DbData.getDbstepNumberweek(w).getStepNumber());
        // For this data getWeekUV returns the same seven values as getWeekStep.
        assertEquals(chart, DbData.getWeekUV(w));
        float energy = 0;
        // Gender 0 and weight 60, as login sets them.
        int[] user = {0, 60, 25};
        for (int i = 0; i < 7; i++) {
            // A minute-by-minute day with 30 everywhere and, for the 18:00 quarter (minutes 1080
            // to 1094), that day's steps / 15 + 30. SportAnalyzer's energy for each day is summed,
            // and the sum over seven is compared as the average.
            float[] minutes = new float[1440];
            java.util.Arrays.fill(minutes, 30);
            java.util.Arrays.fill(minutes, 1080, 1095, steps(w * 7 - dow + i) / 15 + 30);
            energy += new SportAnalyzer().daySptAlgo(minutes, 1440, user, 3).getEnergy();
        }
        assertEquals(energy / 7, DbData.getAverageAnalyseInfo(2, w).getEnergy(), 0.01);

        // 四晚: 周一 01:00 睡到 10:30 (最晚入睡, 最长), 周二 23:00-06:00 (最短), 周三 23:30-07:00, 周四 00:15-07:30
        night(first, 1, 0, 10, 30);
        night(first + 1, -1, 0, 6, 0);
        night(first + 2, -1, 30, 7, 0);
        night(first + 3, 0, 15, 7, 30);
        SleepData week = DbData.getSleepweekStats(w);
        // Four nights fall in the week. The latest bedtime is 1:00, written as 25:0, and the
        // longest (38 rows) and shortest (28 rows) give 555 and 405 minutes, as in the sleep test.
        assertEquals(4, week.getSleepdaynumber());
        assertEquals("25:0", week.getStartTime());
        assertEquals(555, week.getLongSleepTime());
        assertEquals(405, week.getShortestSleepTime());
        // 每天 20:00 到次日 10:00 的夜: 周一、二、三晚的 28 + 30 + 29 个深睡时段
        assertEquals(87, DbData.getWeekSleep(w).getDeepsleep());
        night(first + 7, -1, 0, 6, 0);   // 周日晚 23:00 到下周一 06:00 也整夜算在这周
        assertEquals(87 + 28, DbData.getWeekSleep(w).getDeepsleep());
    }

    @Test
    public void waterQuality() throws Exception {
        // The account id goes into the server requests made directly below.
        int id = login(30);
        // 已绑定的手环: 页面的请求让服务去连它, 连接中要的实时值连上后发出
        BandDevice band = band("C0:FF:EE:00:00:07");
        share().edit().putString("connecting_macs", "C0:FF:EE:00:00:07").commit();
        // 123 is the live reading, while the stored readings at 9:00 and 10:00 are what the sync
        // uploads.
        band.setTds(123);
        band.addTds(at(0, 9, 0), 80);
        band.addTds(at(0, 10, 0), 95);
        // 服务器上已有另一台设备早先传的一条
        post("/v1/tds/commit-list", "{\"users-id\":" + id + ",\"last-sync-id\":0,\"datas\":[{\"time\":" + at(0, 7, 0)
                + ",\"value\":60,\"device-id\":\"other\",\"device-type\":\"sjmg\"}]}");
        MainActivity main = main(3);
        View page = page(main, R.id.iv_tds);
        // 页面每秒读一次 tdsKey: 让时钟走
        waitFor(() -> {
            idle(200);
            return text(page, R.id.textView_tdscount).equals("123");
        });
        // 游标移到读数那一档 (100~300), 读数不变也移
        ImageView cursor = page.findViewById(R.id.im_tds_tarline);
        waitFor(() -> {
            idle(200);
            return cursor.getAnimation() != null;
        });
        // The cursor's animation ends where UnitConversionUtil.getSizewithpx(240) puts it, within
        // half a pixel.
        assertEquals(UnitConversionUtil.getSizewithpx(240), MainScreenTest.markerEnd(cursor), 0.5f);
        // A new live value, then a pull. The sync brings the other device's 60 down and sends 80
        // and 95 up, giving three synced rows.
        band.setTds(205);
        pull(TdsFragment.mXRefreshViewsleep);
        waitFor(() -> Db.daoSession.getTdsDao().queryBuilder().where(TdsDao.Properties.IsSync.eq(true)).count() == 3);
        waitFor(() -> {
            idle(200);
            return text(page, R.id.textView_tdscount).equals("205");
        });
        String kept = post("/v1/tds/sync-from-id", "{\"users-id\":" + id + ",\"last-sync-id\":0,\"size\":10}");
        // The server holds the band's two readings under the band's own address.
        assertTrue(kept, kept.matches(".*\"value\":80,\"device-id\":\"" + band.device.getAddress() + "\".*\"value\":95.*"));
        shot(main, "hist-tds-page");

        main.findViewById(R.id.iv_tds).performClick();
        TdsRecordActivity rec = follow(TdsRecordActivity.class);
        // The day average is (60 + 80 + 95) / 3 = 78.33, shown as 78.3.
        assertEquals("78.3", text(rec, R.id.analyse_day_score));
        float[] hours = bars(rec);
        // Hour bars 7, 9 and 10 hold the three readings.
        assertEquals("60.0 80.0 95.0", hours[7] + " " + hours[9] + " " + hours[10]);
        shot(rec, "hist-tds-day");
        touchStrip(rec, R.id.moveLayout2);
        assertEquals("78.3", text(rec, R.id.analyse_day_score));
        swipeBack(rec);
        inGerman(TdsRecordActivity.class, R.id.analyse_day_score, "78.3");
    }

    // ---- helpers ----

    /** The backend stand-in as another client sees it. */
    String post(String path, String json) throws Exception {
        // setDoOutput makes the connection send a body, written here as UTF-8 JSON. The response
        // body is read in full and returned, and no content type is set.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static boolean spansMonthEnd(long start) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(start);
        // Six days and one hour on still reaches the seventh day if a clock change removes an
        // hour. A start on the 26th of a 30-day month, for example, ends on the 2nd of the next
        // month, so the months differ.
        b.setTimeInMillis(start + 6 * DAY + 3600000);
        return a.get(Calendar.MONTH) != b.get(Calendar.MONTH);
    }

    static int steps(int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at(day, 0, 0));
        // For example, the 15th gives 600 + 900 = 1500, so every date within a month gets a
        // different count.
        return 600 + 60 * c.get(Calendar.DAY_OF_MONTH);
    }

    /** Deep sleep on day from bedtime (hour may be -1: the evening before) to the wake quarter. */
    static void night(int day, int hour, int minute, int wakeHour, int wakeMinute) {
        // Hour -1 steps back an hour from the day's midnight, so night(0, -1, 30, 6, 0) starts at
        // 23:30 the evening before. Rows come every 15 minutes and stop before the wake time, so a
        // 6:00 wake leaves 5:45 as the last row.
        for (long t = at(day, 0, 0) + (hour * 60 + minute) * 60000L; t < at(day, wakeHour, wakeMinute); t += 15 * 60000L) sleep(t, 5);
    }

    static void sleep(long time, int quality) {
        // All eight values in the row get the same quality, stored in Arrays.toString's bracketed,
        // comma-separated form and already marked synced.
        String q = quality + "";
        Db.daoSession.getSleepDao().insert(new Sleep(null, time, java.util.Arrays.toString(new String[]{q, q, q, q, q, q, q, q}), "band", true));
    }

    /** A signed-in user of the backend stand-in, aged years, and that user's database. */
    int login(int years) {
        int id = server.addUser("13800000001", "x", "小明");
        Calendar born = Calendar.getInstance();
        // The birthday is set years before today. Calendar.MONTH starts at 0, hence the +1, so a
        // January birthday is written with month 1, and the target of 8000 is what the step finish
        // rate is measured against.
        born.add(Calendar.YEAR, -years);
        AppConfig.setUserid(id);
        AppConfig.setLogin(true);
        AppConfig.setGender(0);
        AppConfig.setWeight("60");
        AppConfig.setTarget(8000);
        AppConfig.setBirthday(born.get(Calendar.YEAR) + "-" + (born.get(Calendar.MONTH) + 1) + "-" + born.get(Calendar.DAY_OF_MONTH));
        Db.init(app(), id + "");
        return id;
    }

    static MainActivity main(int page) {
        // The flag extra picks the main screen's page; the tests use 0 for steps, 1 for sleep, 2
        // for air and 3 for water quality.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("flag", page)).setup().get();
    }

    /** Local time: day offset from today, hour, minute. */
    static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // The clock time is set before the days are added, so Calendar keeps that wall-clock time
        // across a clock change; at(-1, 23, 0) is 23:00 yesterday.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    /** 00:00 of the Monday that starts the app's week w. */
    static long monday(int w) {
        // getTimesWeekmorning gives seconds, which are turned into milliseconds and moved 12 hours
        // on to reach that midnight.
        return DbData.getTimesWeekmorning(w) * 1000L + 12 * 3600 * 1000L;
    }

    static void step(long time, int count) {
        // Distance is 0.7 and calories 1/20 per step, so 1500 steps give 1050 and 75; the rows are
        // already marked synced.
        Db.daoSession.getStepDao().insert(new Step(null, time, count, count * 0.7f, count / 20f, 123L, "band", true));
    }

    /** The label of the app's current week, as the week timelines write it. */
    static String thisWeek() {
        SimpleDateFormat f = new SimpleDateFormat("MM.dd");
        // Monday to Sunday in MM.dd form, with the extra hour for the same reason as in
        // spansMonthEnd.
        return f.format(monday(0)) + "~" + f.format(monday(0) + 6 * DAY + 3600000);
    }

    /** The timeline cell in the middle of its strip (five cells wide). */
    static String middleCell(Activity a, int strip) {
        ViewGroup cells = a.findViewById(strip);
        int x = ((View) cells.getParent()).getScrollX();
        // The scroll offset divided by the cell width gives the first visible cell, and two cells
        // on is the middle one. For example, scrollX 500 with 100-pixel cells gives child 7.
        return ((TextView) cells.getChildAt(x / cells.getChildAt(0).getWidth() + 2)).getText().toString();
    }

    /** A touch on the timeline that lifts where it went down, and the strip's settling after it. */
    static void touchStrip(Activity a, int strip) {
        // Day cells use the M月d日 pattern, and today must be in the middle both before and after
        // the touch.
        String today = new SimpleDateFormat("M月d日").format(at(0, 0, 0));
        assertEquals(today, middleCell(a, strip));
        View v = (View) a.findViewById(strip).getParent();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // One second lets any scroll started by the lift settle before the check.
        idle(1000);
        assertEquals(today, middleCell(a, strip));
    }

    /** Opens the screen where the decimal separator is a comma, and waits there until the text with this id reads value. */
    static void inGerman(Class<? extends Activity> c, int id, String value) throws Exception {
        // The previous default comes back in finally, so a failed wait does not leave later tests
        // in German.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity a = Robolectric.buildActivity(c).setup().get();
            waitFor(() -> text(a, id).equals(value));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A short drag ending low and then a tap near the top keep the screen; a long drag down from the top leaves it. */
    static void swipeBack(Activity a) {
        // Heights are in dp: 600 to 620 is a short drag, 100 to 100 a tap, and 100 to 500 a 400 dp
        // drag down.
        drag(a, 600, 620);
        drag(a, 100, 100);
        assertFalse(a.isFinishing());
        drag(a, 100, 500);
        assertTrue(a.isFinishing());
    }

    /** A press and a lift at these heights (dp) on the screen's scroll view. */
    static void drag(Activity a, float y0, float y1) {
        View v = a.findViewById(R.id.gv);
        // Heights are multiplied by the density to get pixels. Only a press and a lift are sent,
        // at x = 1, with no moves between them.
        float d = a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y0 * d, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, y1 * d, 0));
    }

    /** Lets the charts' 2 s animation finish, then saves the screen. */
    static void shot(Activity a, String name) throws Exception {
        idle(3000);
        screen(a, name);
    }

    /** The sleep page's four cells: value and minutes of each. */
    static String grid(View page) {
        // getView with no view to reuse builds every cell, including cells off screen. Each cell
        // adds value|minutes|, so four cells give eight separators.
        GridView g = page.findViewById(R.id.gridview);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            b.append(text(v, R.id.tv_item1)).append('|').append(text(v, R.id.tv_item3)).append('|');
        }
        return b.toString();
    }

    /** The main screen's page (a fragment's view in the ViewPager) that holds the view id. */
    static View page(Activity a, int id) {
        // Climbs from the view to the ancestor whose parent is the ViewPager, which is that
        // fragment's root view.
        View v = a.findViewById(id);
        while (((View) v.getParent()).getId() != R.id.viewpager) v = (View) v.getParent();
        return v;
    }

    static float[] bars(Activity a) throws Exception {
        // BarChart's data field is read by reflection, and a chart with no data yet gives an empty
        // array. Values are placed by x index, so hours without an entry stay 0.
        Field f = BarChart.class.getDeclaredField("data");
        f.setAccessible(true);
        BarData d = (BarData) f.get(a.findViewById(R.id.chart1));
        if (d == null) return new float[0];
        List<BarEntry> es = d.getDataSets().get(0).getYVals();
        float[] v = new float[es.size()];
        for (BarEntry e : es) v[e.getXIndex()] = e.getVal();
        return v;
    }
}
