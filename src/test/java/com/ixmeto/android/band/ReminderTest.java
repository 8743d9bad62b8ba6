/*
 * Drives the reminder screens and the alarm code without a band. The "is_connected" preference set
 * by connected() decides whether settings are open or blocked. Drink alarms are enabled and given
 * days through the list and detail screens, and AlarmService is then created to schedule them. The
 * schedule is checked on the shadow AlarmManager, an alarm is fired to check the notification, and
 * a boot broadcast is sent to check rescheduling. started() empties the queue of started services,
 * so each call sees only starts made after the previous one.
 */
package com.ixmeto.android.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.service.AlarmService;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.AlarmDrinkDetailActivity;
import com.ixmeto.android.band.ui.activity.DrinkRemindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.List;

/**
 * Reminders without the band: drink alarms and the not-connected screen. The
 * alarm code reads System.currentTimeMillis, so its packages run on Robolectric's clock.
 */
@Config(instrumentedPackages = {"com.ixmeto.android.band.receiver", "com.ixmeto.android.band.service",
        "com.ixmeto.android.band.sqlite"})
public class ReminderTest extends AppTestBase {

    // The reminder screen reads this flag when it is built, so it must be written before
    // openReminders().
    static void connected(boolean on) {
        share().edit().putBoolean("is_connected", on).commit();
    }

    static AlarmClockActivity openReminders() {
        AlarmClockActivity screen = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        // Runs the work the screen posted while it was created, so its lists and overlays are in
        // their final state.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void setTime(View row, int hourSteps, int minSteps) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        pick(dialog.findViewById(R.id.picker_hour), hourSteps);
        pick(dialog.findViewById(R.id.picker_min), minSteps);
        dialog.findViewById(R.id.date_setting).performClick();
    }

    /** The last start of the given service the app asked for, or null. */
    static Intent started(Class<?> service) {
        Intent found = null;
        // Reads until the queue is empty and keeps the last matching intent; starts of other
        // services are thrown away as well.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void drinkReminderIsSetForItsDaysAndNotifies() throws Exception {
        connected(true);
        AlarmClockActivity screen = openReminders();
        screen.findViewById(R.id.drink_water_tog).performClick();
        // Turning on the drink reminder must start AlarmService at once.
        assertTrue(started(AlarmService.class) != null);
        screen.findViewById(R.id.drink_water).performClick();
        DrinkRemindActivity drink = follow(DrinkRemindActivity.class);
        ListView list = drink.findViewById(R.id.alarms_list);
        // The drink table is seeded with eight alarms, one row for each.
        assertEquals(8, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.alarm_item_toggle).performClick();
        list.getChildAt(0).performClick();
        AlarmDrinkDetailActivity detail = follow(AlarmDrinkDetailActivity.class);
        // Clicking Saturday and Sunday clears them; the schedule below has no alarm on either day.
        detail.findViewById(R.id.remind_set_saturday).performClick();
        detail.findViewById(R.id.remind_set_sunday).performClick();
        BandReminderTest.assertDayBoxes(detail.findViewById(R.id.remind_set_monday), detail.findViewById(R.id.remind_set_sunday));
        detail.findViewById(R.id.tv_alarm_update).performClick();
        drink.findViewById(R.id.tv_alarm_updates).performClick();
        Robolectric.buildService(AlarmService.class, started(AlarmService.class)).create();
        Robolectric.buildService(AlarmService.class).create(); // made again (sticky restart): the same alarms

        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // One alarm is scheduled per chosen weekday, Monday to Friday. Because the count stays
        // five after the second create, a restart must not add alarms.
        assertEquals(5, alarms.size());
        Calendar c = Calendar.getInstance();
        // Eight slots because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and slot 0 is
        // unused.
        boolean[] days = new boolean[8];
        long now = ShadowSystem.currentTimeMillis();
        for (ScheduledAlarm a : alarms) {
            // each weekday, even one already past this week, is set within the coming week
            assertTrue(a.getTriggerAtMs() > now && a.getTriggerAtMs() <= now + 7 * 86400000L);
            c.setTimeInMillis(a.getTriggerAtMs());
            assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, c.get(Calendar.MINUTE));
            days[c.get(Calendar.DAY_OF_WEEK)] = true;
        }
        assertFalse(days[Calendar.SUNDAY] || days[Calendar.SATURDAY]);

        // the next 08:00 comes and the alarm fires
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        // If today's 08:00 is not after now, for example at 09:30, the next one is tomorrow.
        if (c.getTimeInMillis() <= now) c.add(Calendar.DAY_OF_YEAR, 1);
        // Moves the clock one second past that 08:00 so the alarm code, which reads Robolectric's
        // clock, sees the time as reached.
        idle(c.getTimeInMillis() - now + 1000);
        shadowOf(am).fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Firing one alarm posts exactly one notification, with the drink ticker and the app's own
        // text.
        assertEquals(1, posted.size());
        assertEquals("喝水提醒", posted.get(0).tickerText);
        assertEquals(app().getString(R.string.alarm_notify_text1), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void rebootSetsEveryChosenDayAgain() {
        AlarmDBDrinkHelper db = new AlarmDBDrinkHelper(app());
        AlarmDrinkClocks clock = db.getAlarm(2);
        clock.isEnabled = true;
        // The repeat-day index is the Calendar weekday minus one, so these are indices 1 and 3.
        clock.setRepeatingDay(Calendar.MONDAY - 1, true);
        clock.setRepeatingDay(Calendar.WEDNESDAY - 1, true);
        db.updateAlarm(clock);

        // The boot broadcast alone has to schedule the stored enabled alarm again, with no screen
        // opened.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        Calendar c = Calendar.getInstance();
        boolean[] days = new boolean[8];
        for (ScheduledAlarm a : alarms) {
            c.setTimeInMillis(a.getTriggerAtMs());
            // Both alarms use drink alarm 2's stored hour, 9, on each chosen day.
            assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
            days[c.get(Calendar.DAY_OF_WEEK)] = true;
        }
        assertTrue(days[Calendar.MONDAY] && days[Calendar.WEDNESDAY]);
    }

    @Test
    public void notConnectedScreenBlocksTheSettings() throws Exception {
        connected(false);
        AlarmClockActivity screen = openReminders();
        screen(screen, "reminder-not-connected");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_toast).getVisibility());
        View overlay = screen.findViewById(R.id.ll_isconnect1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_isconnect2).getVisibility());
        // The overlay returns true for a touch, so it consumes touches meant for the settings
        // underneath.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        ListView list = screen.findViewById(R.id.alarm_listview);
        ToggleButton toggle = list.getChildAt(0).findViewById(R.id.alarm_item_toggle);
        toggle.performClick();
        // While not connected, the toggle click is not saved, the toggle goes back to unchecked
        // and no alarm broadcast is sent.
        assertFalse(new AlarmDBHelper(app()).getAlarm(1).isEnabled);
        assertFalse(toggle.isChecked()); // shows what is stored
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            assertFalse("get_alarm_broadcast".equals(sent.getAction()) || "alarm_broadcast".equals(sent.getAction()));
        }
    }

    @Test
    public void tapOnDisabledAlarmOpensNothing() {
        connected(true);
        AlarmClockActivity screen = openReminders();
        ListView list = screen.findViewById(R.id.alarm_listview);
        // Tapping a disabled alarm's row must start no activity.
        list.getChildAt(0).performClick();
        assertNull(nextStarted());
    }
}
