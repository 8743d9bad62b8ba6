/*
 * Checks the reminder features end to end with a simulated band already connected. Band alarms are
 * read into the list and the local DB, then toggled and edited back onto the band. The call,
 * message and WeChat toggles set band reminder flags, and NotificationService forwards matching
 * notifications. Sedentary settings are sent to the band, and an interval over 255 minutes is
 * refused. BandDevice records what reaches the band: alarm arrays, reminder flags by key,
 * forwarded texts and the sedentary settings.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.bean.AlarmSedentaryClocks;
import com.ixmeto.android.band.service.NotificationService;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.sqlite.AlarmDBSedentaryHelper;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.AlarmDetailActivity;
import com.ixmeto.android.band.ui.activity.SedentaryRemindActivity;

import band.BandDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The reminders that go to the band, through AlarmClockActivity, the service and the band stand-in. */
public class BandReminderTest extends AppTestBase {
    BandDevice band;

    @Before
    public void connectBand() throws Exception {
        // connect stores the MAC, broadcasts the connect request and waits for is_connected in
        // shared preferences, so each test starts with the band linked.
        band = connect(band("C0:FF:EE:00:00:02"));
    }

    /**
     * Joins Arrays.toString of each alarm with no separator, so a {1, 6, 30, 1, 62} alarm gives
     * "[1, 6, 30, 1, 62]" and the whole list compares as one string.
     */
    static String alarmsOnBand(List<int[]> alarms) {
        StringBuilder s = new StringBuilder();
        for (int[] a : alarms) s.append(Arrays.toString(a));
        return s.toString();
    }

    @Test
    public void bandAlarmsAreReadToggledAndEdited() throws Exception {
        // Each array holds id, hour, minute, on flag and a day mask. Mask 62 sets bits 1 to 5, and
        // bit 5 is what getRepeatingDay(5) reads back below.
        band.alarms.add(new int[]{1, 6, 30, 1, 0b0111110});   // on the band: 06:30, Monday to Friday
        AlarmClockActivity screen = ReminderTest.openReminders();
        idle(100);
        // A toast confirms the band's alarms were synced into the list.
        assertEquals("同步手环闹钟成功", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.alarm_listview);
        idle(100);
        assertEquals("06 : 30", text(list.getChildAt(0), R.id.alarm_item_time));
        assertTrue(new AlarmDBHelper(app()).getAlarm(1).getRepeatingDay(5));
        screen(screen, "reminder-band-alarms");

        // Switching on the 13:00 row pushes every row to the band: the band's own 06:30, 13:00 now
        // on, and 18:00 still off.
        list.getChildAt(1).findViewById(R.id.alarm_item_toggle).performClick();   // 13:00 on
        idle(100);
        assertEquals("[1, 6, 30, 1, 62][2, 13, 0, 1, 0][3, 18, 0, 0, 0]", alarmsOnBand(band.alarms));

        list.getChildAt(0).performClick();
        AlarmDetailActivity detail = follow(AlarmDetailActivity.class);
        ((EditText) detail.findViewById(R.id.et_alarm_name)).setText("起床");
        // setTime moves the hour by 1 and the minute by 15, so 6:30 becomes 7:45.
        ReminderTest.setTime(detail.findViewById(R.id.rel_alarm), 1, 15);
        // Adding Saturday sets bit 6, and the mask grows from 62 to 126.
        detail.findViewById(R.id.remind_set_saturday).performClick();
        assertDayBoxes(detail.findViewById(R.id.remind_set_saturday), detail.findViewById(R.id.remind_set_sunday));
        detail.findViewById(R.id.tv_alarm_update).performClick();
        idle(100);
        AlarmClocks stored = new AlarmDBHelper(app()).getAlarm(1);
        assertEquals("起床 7:45", stored.name + " " + stored.timeHour + ":" + stored.timeMinute);
        assertArrayEquals(new int[]{1, 7, 45, 1, 0b1111110}, band.alarms.get(0));
    }

    /** A chosen day box shows the checked colour, a free one the unchecked colour. */
    static void assertDayBoxes(View chosen, View free) {
        assertEquals(app().getColor(R.color.remind_set_week_check_bg), MainScreenTest.bgColour(chosen));
        assertEquals(app().getColor(R.color.remind_set_week_uncheck_bg), MainScreenTest.bgColour(free));
    }

    /**
     * Uses pkg as both package and op package, with id 1, no tag, zero uid, pid and post time, and
     * the current user.
     */
    static StatusBarNotification posted(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app()).setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    @Test
    public void callMessageAndWeChatAlertsReachTheBand() throws Exception {
        AlarmClockActivity screen = ReminderTest.openReminders();
        // Drops any activity start left from opening the screen, so the later check sees the one
        // the toggles cause.
        nextStarted();
        screen.findViewById(R.id.incoming_telegram).performClick();
        screen.findViewById(R.id.incoming_massage).performClick();
        screen.findViewById(R.id.wetchat_tog).performClick();
        idle(100);
        // Turning these alerts on sends the user to the notification-listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        // Each of the three toggles sets its own band flag; the message toggle's key is 0x3e, as
        // its switch-off below shows.
        assertEquals(Boolean.TRUE, band.reminders.get(0x3c));
        assertEquals(Boolean.TRUE, band.reminders.get(0x3e));
        assertEquals(Boolean.TRUE, band.reminders.get(0x42));

        // With com.android.mms as the default SMS app, its notifications count as messages.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        listener.onNotificationPosted(posted("com.tencent.mm", "张三", "晚上一起吃饭"));
        listener.onNotificationPosted(posted("com.android.mms", "10086", "话费余额"));
        // The notification from the unrelated package adds nothing to either list.
        listener.onNotificationPosted(posted("com.example.other", "x", "y"));
        idle(100);
        // Forwarded texts read "title: text".
        assertEquals(Arrays.asList("张三: 晚上一起吃饭"), band.wechats);
        assertEquals(Arrays.asList("10086: 话费余额"), band.messages);

        screen.findViewById(R.id.incoming_massage).performClick();   // message alert off
        listener.onNotificationPosted(posted("com.android.mms", "10086", "又一条"));
        idle(100);
        assertEquals(Boolean.FALSE, band.reminders.get(0x3e));
        // With the message alert off, the later SMS is not forwarded and the count stays at 1.
        assertEquals(1, band.messages.size());
    }

    @Test
    public void sedentaryReminderReachesTheBandAndItsScreenRefusesOver255Minutes() throws Exception {
        AlarmClockActivity screen = ReminderTest.openReminders();
        screen.findViewById(R.id.set_long_tog).performClick();
        idle(100);
        assertEquals(Boolean.TRUE, band.reminders.get(0x40));
        // The defaults are a 45-minute interval, a start of 8:00 and an end of 16:00, which the
        // later edits build on.
        assertArrayEquals(new int[]{45, 8, 0, 16, 0, 0}, band.sedentary);

        screen.findViewById(R.id.set_long).performClick();
        SedentaryRemindActivity sedentary = follow(SedentaryRemindActivity.class);
        View interval = sedentary.findViewById(R.id.ll_tv_time);
        // Starting from 0:45, adding 4 hours and 16 - 45 = -29 minutes gives 4:16, which is 256
        // minutes, one over the 255 limit. The entry is refused and the interval stays at 00:45.
        ReminderTest.setTime(interval, 4, 16 - 45);   // 04:16 = 256 minutes
        assertEquals("久坐提醒时间过长,建议在4小时内~_~", ShadowToast.getTextOfLatestToast());
        assertEquals("00:45", text(sedentary, R.id.tv_time_hour) + ":" + text(sedentary, R.id.tv_time_minute));
        // 0:45 plus 1 hour and -15 minutes gives 1:30. The start moves from 8:00 to 9:00, and the
        // end from 16:00 to 17:30.
        ReminderTest.setTime(interval, 1, 30 - 45);
        ReminderTest.setTime(sedentary.findViewById(R.id.tv_time_start), 1, 0);
        ReminderTest.setTime(sedentary.findViewById(R.id.tv_time_end), 1, 30);
        sedentary.findViewById(R.id.remind_set_monday).performClick();
        sedentary.findViewById(R.id.remind_set_friday).performClick();
        assertDayBoxes(sedentary.findViewById(R.id.remind_set_friday), sedentary.findViewById(R.id.remind_set_sunday));
        screen(sedentary, "reminder-sedentary");
        // Saving writes row 1 of the sedentary table, where Monday is day 1, Friday day 5 and
        // Sunday day 0.
        sedentary.findViewById(R.id.tv_alarm_update).performClick();
        AlarmSedentaryClocks row = new AlarmDBSedentaryHelper(app()).getAlarm(1);
        assertEquals("1:30 9:0-17:30", row.timeHour + ":" + row.timeMinute + " " + row.startHour + ":" + row.startMinute
                + "-" + row.endHour + ":" + row.endMinute);
        assertTrue(row.getRepeatingDay(1) && row.getRepeatingDay(5));
        assertFalse(row.getRepeatingDay(0) || row.getRepeatingDay(2));

        // Switching the reminder off clears the band's flag and removes its sedentary settings.
        screen.findViewById(R.id.set_long_tog).performClick();
        idle(100);
        assertEquals(Boolean.FALSE, band.reminders.get(0x40));
        assertNull(band.sedentary);
    }
}
