/*
 * Restores the drink reminders after the device boots. On BOOT_COMPLETED it reads every saved
 * alarm and collects the weekday indexes 0 to 6 of each enabled one. It then hands them to
 * setDrinkAlarm, which schedules one wake-up broadcast per chosen day. Each broadcast goes to
 * AlarmReceivers with the action DRINK_ALARM_REMINDER, which is the action that receiver checks.
 */
package com.ixmeto.android.band.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;

import java.util.ArrayList;
import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {

	private AlarmDBDrinkHelper dbHelper;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	     // Any other action that reaches this receiver is ignored.
	     if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){
				dbHelper = new AlarmDBDrinkHelper(context);
				List<AlarmDrinkClocks> model = dbHelper.getAlarms();
				int id;
				if(model != null){
					for (int i = 0; i < model.size(); i++) {
						// The stored long id is narrowed to int because it is used to build
						// request codes.
						id = new Long(model.get(i).id).intValue();
						if (model.get(i).isEnabled) {
							String days = "";
							ArrayList<Integer> dayArray = new ArrayList<Integer>();
							// The switch adds j itself, so dayArray lists the set day indexes in
							// ascending order. An enabled alarm with no repeating day gives an
							// empty list, and nothing is scheduled for it.
							for (int j = 0; j < 7; j++) {
								days += model.get(i).getRepeatingDay(j) + ",";
								boolean test = model.get(i).getRepeatingDay(j);
								if (test) {
									switch (j) {
									case 0:
										dayArray.add(0);
										break;
									case 1:
										dayArray.add(1);
										break;
									case 2:
										dayArray.add(2);
										break;
									case 3:
										dayArray.add(3);
										break;
									case 4:
										dayArray.add(4);
										break;
									case 5:
										dayArray.add(5);
										break;
									case 6:
										dayArray.add(6);
										break;
									}
								}
							}
							setDrinkAlarm(context, id, dayArray, model.get(i));
						}
					}
				}
		}
	}
	
	/**
	 * Each day gets its own request code (id * 10 + day), so FLAG_CANCEL_CURRENT replaces only an
	 * earlier alarm of the same time and day, and every chosen day rings.
	 */
	public void setDrinkAlarm(Context context, int id, List<Integer> dayArray, AlarmDrinkClocks model) {
		new AlarmDBDrinkHelper(context);

		// Loop through the number of set alarms in an array
		for (int i = 0; i < dayArray.size(); i++) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			String action = "DRINK_ALARM_REMINDER";
			Intent intent = new Intent(context, AlarmReceivers.class);
			intent.setAction(action);
			// Alarm 3 set for day index 2 gets request code 32.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, id * 10 + dayArray.get(i), intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// The index is shifted to 1 to 7 for calculateAlarm; day index 2 becomes 3. set is
			// one-shot, so each day fires once per scheduling.
			am.set(AlarmManager.RTC_WAKEUP,
					AlarmDBDrinkHelper.calculateAlarm(model.timeHour, model.timeMinute, dayArray.get(i) + 1).getTimeInMillis(),
					pIntent);
		}
	}
}
