/*
 * Schedules wake-up alarms for drink reminder clocks stored in AlarmDBDrinkHelper. onCreate reads
 * every clock. For each enabled clock it builds a list of weekday indexes 0–6 and passes it to
 * setDrinkAlarm. setDrinkAlarm asks AlarmManager for one RTC_WAKEUP broadcast to AlarmReceivers
 * per listed day. onStartCommand returns START_STICKY and onDestroy starts the service again, so
 * the scheduling in onCreate runs each time the service is created. Components in the same process
 * can bind through LocalBinder to reach the running instance.
 */
package com.ixmeto.android.band.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.receiver.AlarmReceivers;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service {
	private Context mContext = this;
	private AlarmDBDrinkHelper dbHelper;
	private int idSec = -1;
	private SharedPreferences share=null;

	private final IBinder mBinder = new LocalBinder();
	private final String ALARM_DRINK_REMIND = "alarm_drink_remind";

	/**
	 * Returns the outer service instance itself, so a bound caller can call setDrinkAlarm on it
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public AlarmService getService() {
			return AlarmService.this;
		}
	}

	@Override
	public void onCreate() {
		share = mContext.getSharedPreferences("share_file_name", android.content.Context.MODE_PRIVATE);
		dbHelper = new AlarmDBDrinkHelper(mContext);
		// A null or empty list leaves the loop unrun, so no alarm is set on this creation.
		List<AlarmDrinkClocks> model = dbHelper.getAlarms();
		if (model != null) {// 必须要判断
			for (int i = 0; i < model.size(); i++) {
				// 选中了闹铃才会去设置闹铃
				MyLog.e("闹钟模块情况", "size==" + model.size());
				// The stored long id is cut to an int and becomes the base of every request code
				// in setDrinkAlarm; for example, id 3 gives codes 30 to 36.
				int ids = new Long(model.get(i).id).intValue();
				// Clocks that are not enabled are passed over and get no alarm here.
				if (model.get(i).isEnabled) {
					MyLog.e("闹钟模块情况", "id" + ids + "的选中状态为"
							+ model.get(i).isEnabled);
					String repeatingDays = "";
					ArrayList<Integer> weeks = new ArrayList<Integer>();
					// repeatWeekly takes precedence over the per-day flags and schedules all seven
					// day indexes.
					if (model.get(i).repeatWeekly) {
						weeks.add(0);
						weeks.add(1);
						weeks.add(2);
						weeks.add(3);
						weeks.add(4);
						weeks.add(5);
						weeks.add(6);
						setDrinkAlarm(mContext, ids, weeks, model, model.get(i));
					} else {
						// Each switch case adds the same value as j, so weeks ends up as the
						// ascending indexes of the set days; flags true for days 1 and 3 give [1,
						// 3]. With no flag set, weeks stays empty and setDrinkAlarm schedules
						// nothing.
						for (int j = 0; j < 7; j++) {
							repeatingDays += (model.get(i).getRepeatingDay(j) + ",");
							boolean flag = model.get(i).getRepeatingDay(j);
							if (flag) {
								switch (j) {
								case 0:
									weeks.add(0);
									break;
								case 1:
									weeks.add(1);
									break;
								case 2:
									weeks.add(2);
									break;
								case 3:
									weeks.add(3);
									break;
								case 4:
									weeks.add(4);
									break;
								case 5:
									weeks.add(5);
									break;
								case 6:
									weeks.add(6);
									break;
								}
							}
						}
						MyLog.e("闹钟模块情况", "weeks==" + weeks);
						setDrinkAlarm(mContext, ids, weeks, model, model.get(i));
					}
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		// Starting the service from its own onDestroy brings up a new instance, whose onCreate
		// schedules the alarms again.
		Intent intent = new Intent(mContext, AlarmService.class);
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// onCreate; a start command does no scheduling of its own.
		return START_STICKY;
	}

	/**
	 * 饮水提醒闹铃
	 * 
	 * @param context
	 * @param id
	 */
	public void setDrinkAlarm(Context context, int id, List<Integer> weeks,
			List<AlarmDrinkClocks> clocks, AlarmDrinkClocks alItem) {

		new AlarmDBDrinkHelper(context);

		// All alarms share the same receiver and action, so each clock and day has its own request
		// code (id * 10 + day, as BootBroadcastReceiver uses). When the service is made again, the
		// equal code matches the existing PendingIntent and set() replaces that alarm.

		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// Each entry of weeks yields one alarm, and values outside 0–6 match no case and are
		// skipped. A repeated day reuses the same request code, so the later set() replaces the
		// earlier one.
		for (int i = 0; i < weeks.size(); i++) {
			switch (weeks.get(i)) {
			case 0:
				MyLog.e("~~~~~~~", "选中了星期天");
				// calculateAlarm receives the day index plus one (0 gives 1, 6 gives 7), and the
				// millis of the returned Calendar become the trigger time; the log names index 0
				// as Sunday.
				Calendar c0 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 1);
				String ALARM_DRINK_REMIND0 = "DRINK_ALARM_REMINDER";
				Intent intent0 = new Intent(context, AlarmReceivers.class);
				intent0.setAction(ALARM_DRINK_REMIND0);
				// Flags 0 on getBroadcast; the request code for day 0 is id * 10, for example 30
				// for id 3.
				PendingIntent pi0 = PendingIntent.getBroadcast(context,
						id * 10 + 0, intent0, 0);
				// RTC_WAKEUP triggers on wall-clock time and wakes the device; set() schedules a
				// single firing, not a repeating one.
				am.set(AlarmManager.RTC_WAKEUP, c0.getTimeInMillis(), pi0);
				break;
			case 1:
				MyLog.e("~~~~~~~", "选中了星期一");
				// Same steps as day 0, with day value 2 and request code id * 10 + 1.
				Calendar c1 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 2);
				String ALARM_DRINK_REMIND1 = "DRINK_ALARM_REMINDER";
				Intent intent1 = new Intent(context, AlarmReceivers.class);
				intent1.setAction(ALARM_DRINK_REMIND1);
				PendingIntent pi1 = PendingIntent.getBroadcast(context,
						id * 10 + 1, intent1, 0);
				am.set(AlarmManager.RTC_WAKEUP, c1.getTimeInMillis(), pi1);
				break;
			case 2:
				MyLog.e("~~~~~~~", "选中了星期二");
				Calendar c2 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 3);
				String ALARM_DRINK_REMIND2 = "DRINK_ALARM_REMINDER";
				Intent intent2 = new Intent(context, AlarmReceivers.class);
				intent2.setAction(ALARM_DRINK_REMIND2);
				PendingIntent pi2 = PendingIntent.getBroadcast(context,
						id * 10 + 2, intent2, 0);
				am.set(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), pi2);
				break;
			case 3:
				MyLog.e("~~~~~~~", "选中了星期三");
				Calendar c3 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 4);
				String ALARM_DRINK_REMIND3 = "DRINK_ALARM_REMINDER";
				Intent intent3 = new Intent(context, AlarmReceivers.class);
				intent3.setAction(ALARM_DRINK_REMIND3);
				PendingIntent pi3 = PendingIntent.getBroadcast(context,
						id * 10 + 3, intent3, 0);
				am.set(AlarmManager.RTC_WAKEUP, c3.getTimeInMillis(), pi3);
				break;
			case 4:
				MyLog.e("~~~~~~~", "选中了星期四");
				Calendar c4 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 5);
				String ALARM_DRINK_REMIND4 = "DRINK_ALARM_REMINDER";
				Intent intent4 = new Intent(context, AlarmReceivers.class);
				intent4.setAction(ALARM_DRINK_REMIND4);
				PendingIntent pi4 = PendingIntent.getBroadcast(context,
						id * 10 + 4, intent4, 0);
				am.set(AlarmManager.RTC_WAKEUP, c4.getTimeInMillis(), pi4);
				break;
			case 5:
				MyLog.e("~~~~~~~", "选中了星期五");
				Calendar c5 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 6);
				String ALARM_DRINK_REMIND5 = "DRINK_ALARM_REMINDER";
				Intent intent5 = new Intent(context, AlarmReceivers.class);
				intent5.setAction(ALARM_DRINK_REMIND5);
				PendingIntent pi5 = PendingIntent.getBroadcast(context,
						id * 10 + 5, intent5, 0);
				am.set(AlarmManager.RTC_WAKEUP, c5.getTimeInMillis(), pi5);
				break;
			case 6:
				MyLog.e("~~~~~~~", "选中了星期六");
				// The last index, 6, passes 7 to calculateAlarm and uses code id * 10 + 6, the
				// largest code one clock takes.
				Calendar c6 = AlarmDBDrinkHelper.calculateAlarm(
						alItem.timeHour, alItem.timeMinute, 7);
				String ALARM_DRINK_REMIND6 = "DRINK_ALARM_REMINDER";
				Intent intent6 = new Intent(context, AlarmReceivers.class);
				intent6.setAction(ALARM_DRINK_REMIND6);
				PendingIntent pi6 = PendingIntent.getBroadcast(context,
						id * 10 + 6, intent6, 0);
				am.set(AlarmManager.RTC_WAKEUP, c6.getTimeInMillis(), pi6);
				break;
			}
		}

	}

}
