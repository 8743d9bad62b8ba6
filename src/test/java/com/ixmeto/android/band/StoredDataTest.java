/*
 * Exercises data the app keeps on the phone. The alarm tables are seeded once and must keep an
 * edit made through AlarmDetailActivity, even when seeding runs again. The PM table gives each
 * saved row its own id. DbData totals, hourly and per-minute steps and sleep phases are read from
 * rows the step() and sleep() helpers insert through Db.daoSession after Db.init. ParamJson turns
 * server JSON into UserInfo and Goals, including missing or malformed input.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.bean.AlarmSedentaryClocks;
import com.ixmeto.android.band.bean.Goals;
import com.ixmeto.android.band.bean.PmEntry;
import com.ixmeto.android.band.bean.UserInfo;
import com.ixmeto.android.band.http.ParamJson;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.sqlite.AlarmDBSedentaryHelper;
import com.ixmeto.android.band.sqlite.DatabaseHelper;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.PmtDB;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.Sleep;
import com.ixmeto.android.band.sqlite.SleepData;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.sqlite.StepData;
import com.ixmeto.android.band.sqlite.Sumstep;
import com.ixmeto.android.band.ui.activity.AlarmDetailActivity;
import com.ixmeto.android.band.utils.SetLayoutMargin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** What the app keeps on the phone: the seeded alarm tables, DbData's reads of band rows, ParamJson. */
public class StoredDataTest extends AppTestBase {

    @Test
    public void alarmTablesAreSeededOnceAndKeepAnEdit() {
        List<AlarmClocks> alarms = new AlarmDBHelper(app()).getAlarms();
        assertEquals(3, alarms.size());
        assertEquals("闹钟2", alarms.get(1).name);
        assertEquals(13, alarms.get(1).timeHour);
        // Seeded alarm 2 starts disabled and has no Monday set, so the edit below has something to
        // change.
        assertFalse(alarms.get(1).isEnabled || alarms.get(1).getRepeatingDay(1));
        List<AlarmDrinkClocks> drink = new AlarmDBDrinkHelper(app()).getAlarms();
        assertEquals(8, drink.size());
        assertEquals(13, drink.get(3).timeHour);
        assertEquals(30, drink.get(3).timeMinute);
        AlarmSedentaryClocks sit = new AlarmDBSedentaryHelper(app()).getAlarm(1);
        assertEquals(45, sit.timeMinute);
        assertEquals(16, sit.endHour);

        // 闹钟详情页改名、勾选周一、保存
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class,
                new Intent(app(), AlarmDetailActivity.class).putExtra("id", 2L)).setup().get();
        ((EditText) detail.findViewById(R.id.et_alarm_name)).setText("午休");
        detail.findViewById(R.id.remind_set_monday).performClick();
        detail.findViewById(R.id.tv_alarm_update).performClick();
        assertTrue(detail.isFinishing());

        app().initAlarmDB(); // 再次启动时不覆盖已有闹钟
        alarms = new AlarmDBHelper(app()).getAlarms();
        assertEquals(3, alarms.size());
        AlarmClocks edited = new AlarmDBHelper(app()).getAlarm(2);
        assertEquals("午休", edited.name);
        assertEquals(13, edited.timeHour);
        // The Monday click sets repeat index 1 and leaves Tuesday (index 2) off.
        assertTrue(edited.getRepeatingDay(1));
        assertFalse(edited.getRepeatingDay(2));
        new SetLayoutMargin().setWidth(null, 10).setHeight(null, 10); // 空视图由各方法自己判空

        // t_pm 表建得起来, 新存的两条各有自己的 id
        PmtDB pm = (PmtDB) DatabaseHelper.getHelper(app()).getDatabase(app(), PmtDB.class);
        PmEntry a = new PmEntry(), b = new PmEntry();
        a.pmKey = "80";
        b.pmKey = "120";
        assertTrue(pm.save(a) && pm.save(b));
        assertEquals("80", pm.getDataById(a.id).pmKey);
        // Fetching the helper a second time still finds each entry by its own id.
        assertEquals("120", ((PmtDB) DatabaseHelper.getHelper(app()).getDatabase(app(), PmtDB.class)).getDataById(b.id).pmKey);
    }

    private static void step(int day, int hour, int minute, int count) {
        // The time is hour and minute on a day relative to today (0 today, -1 yesterday). The
        // other fields follow count: 300 gives 210 and 15.
        long t = DbData.getTimeMillis(hour, day) + minute * 60000L;
        Db.daoSession.getStepDao().insert(new Step(null, t, count, count * 0.7f, count / 20f, 123L, "band", false));
    }

    private static void sleep(int hour, int minute, int quality) {
        // Every quarter stores eight equal strengths as text, such as [15, 15, 15, 15, 15, 15, 15,
        // 15], always on day 0.
        String[] v = new String[8];
        Arrays.fill(v, String.valueOf(quality));
        Db.daoSession.getSleepDao().insert(new Sleep(null, DbData.getTimeMillis(hour, 0) + minute * 60000L,
                Arrays.toString(v), "band", false));
    }

    @Test
    public void dbDataSumsDaysAndFindsQuarterHours() {
        // Db.init must run before any daoSession insert below.
        Db.init(app(), "42");
        step(0, 8, 0, 120);
        step(0, 8, 15, 300);
        step(0, 10, 30, 90);
        step(-1, 8, 0, 1000);
        Db.daoSession.getSumstepDao().insert(new Sumstep(null, DbData.getTimeMillis(0, 0), 510, 357, 25, 45, "band"));

        // Today's totals come from the Sumstep row. Yesterday's 1000 matches its single step row,
        // yet getDayTotalData(-1) gives 0 because that day has no Sumstep row.
        assertEquals(510, DbData.getDbstepNumber(0));
        assertEquals(1000, DbData.getDbstepNumber(-1));
        assertEquals(357, DbData.getDbstepMiles(0));
        assertEquals(25, DbData.getDbstepCalorie(0));
        assertEquals(45, DbData.getDbStepTime(0));
        List<Integer> hours = DbData.getDbHourStep(0);
        // Hour 8 sums its two quarters, 120 + 300 = 420, and hour 9 has no rows.
        assertEquals(420, (int) hours.get(8));
        assertEquals(0, (int) hours.get(9));
        assertEquals(90, (int) hours.get(10));
        StepData total = DbData.getDayTotalData(0);
        assertEquals(510, total.getStepNumber());
        assertEquals(357, total.getStepMiles());
        assertEquals(45, total.getStepTime());
        assertEquals(0, DbData.getDayTotalData(-1).getStepNumber());

        // 每分钟步数：每个 15 分钟格的步数 / 15，再加 30 的底
        float[] minutes = DbData.getDbMinuteStep(0);
        assertEquals(1440, minutes.length);
        // 8:00 gives 120 / 15 + 30 = 38. Minute 8:29 still falls in the 8:15 quarter, so 300 / 15
        // + 30 = 50. The empty 9:00 gives only the base of 30, and 10:30 gives 90 / 15 + 30 = 36.
        assertEquals(38f, minutes[8 * 60], 0);
        assertEquals(50f, minutes[8 * 60 + 29], 0);
        assertEquals(30f, minutes[9 * 60], 0);
        assertEquals(36f, minutes[10 * 60 + 30], 0);

        // 一夜的睡眠：每格 8 个强度的平均 <=10 深睡，<=20 浅睡，>20 清醒
        int[] night = {1, 1, 15, 30, 1, 15, 1, 1, 1, 30}; // 06:00 .. 08:15
        // Index i becomes hour 6 + i / 4 and minute (i % 4) × 15, so i = 9 gives 08:15.
        for (int i = 0; i < night.length; i++) sleep(6 + i / 4, i % 4 * 15, night[i]);
        assertEquals(DbData.getTimeMillis(6, 0), DbData.getSleepTime(0));
        assertEquals(DbData.getTimeMillis(8, 0) + 15 * 60000L, DbData.getWakeTime(0));
        // 入睡、醒来两格本身不计
        assertArrayEquals(new int[]{75, 30, 15}, DbData.getDailySleepData(0));
        SleepData s = DbData.getDeepsleep(0);
        // These counts cover all ten quarters: six deep, two light and two awake.
        assertEquals(6, s.getDeepsleep());
        assertEquals(2, s.getSomnolence());
        assertEquals(2, s.getWake());
        assertEquals(2, s.getWakenumber());
        assertEquals("06:15", s.getStartTime());
        assertEquals("08:15", s.getEndTime());
    }

    @Test
    public void paramJsonReadsUserAndGoals() {
        UserInfo u = ParamJson.paramJsonUserInfo("{\"id\":42,\"head-pic-url\":\"http://x/a.jpg\",\"phone\":{\"phone\":\"13800138000\"},"
                + "\"weixin\":{\"open-id\":\"wx1\"},\"info\":{\"birthday\":\"1990-5-20\",\"sex\":1,\"weight\":65500,\"height\":172,\"nickname\":null}}");
        assertEquals(42, u.getUserid());
        assertEquals("http://x/a.jpg", u.getAvatar());
        assertEquals("13800138000", u.getMobile());
        assertNull(u.getEmail());
        assertEquals("wx1", u.getOpenId());
        assertEquals("1990-5-20", u.getBirthday());
        assertEquals(1, u.getGender());
        // A weight of 65500 is divided by 1000 and truncated to "65".
        assertEquals("65", u.getWeight());
        assertEquals("172", u.getHeight());
        // A null nickname falls back to "U" followed by the id.
        assertEquals("U42", u.getNickname());
        // Input that is not JSON gives null instead of an exception.
        assertNull(ParamJson.paramJsonUserInfo("<html>"));

        Goals g = ParamJson.paramJsonGoals("{\"steps\":8000,\"weight\":60,\"sleep\":8.5}");
        assertEquals(8000, g.getSteps());
        assertEquals(60, g.getWeight());
        assertEquals(8.5, g.getSleep(), 0);
        // A missing mile reads as NaN.
        assertTrue(g.getMile().isNaN());
        // An empty string still gives a Goals object with zero steps.
        assertEquals(0, ParamJson.paramJsonGoals("").getSteps());
    }
}
