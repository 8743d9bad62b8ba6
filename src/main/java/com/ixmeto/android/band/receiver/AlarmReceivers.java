package com.ixmeto.android.band.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.bean.AlarmDrinkClocks;
import com.ixmeto.android.band.sqlite.AlarmDBDrinkHelper;
import com.ixmeto.android.band.utils.MyLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles DRINK_ALARM_REMINDER broadcasts. For each enabled drink alarm whose hour and minute
 * equal the current local time, it posts a notification keyed by that alarm's id.
 */
public class AlarmReceivers extends BroadcastReceiver {
	private SharedPreferences share = null;
	private AlarmDBDrinkHelper dbHelper;

	private static final int STALE_WINDOW = 1800;

	@Override
	public void onReceive(Context context, Intent intent) {
		share = context.getSharedPreferences("share_file_name",
				Context.MODE_PRIVATE);
		String action = intent.getAction();
		// An intent without an action makes equals throw NullPointerException. Any action other
		// than DRINK_ALARM_REMINDER is ignored.
		if (action.equals("DRINK_ALARM_REMINDER")) {
			dbHelper = new AlarmDBDrinkHelper(context);
			List<AlarmDrinkClocks> model = dbHelper.getAlarms();
			int id;
			MyLog.e("进入广播了", "哈哈哈,进来啦");
			// A null list from getAlarms posts nothing.
			if(model != null){
				for (int i = 0; i < model.size(); i++) {
					// The long id is narrowed to int for the notification id and the PendingIntent
					// request code. Ids beyond the int range wrap.
					id = new Long(model.get(i).id).intValue();
					if (model.get(i).isEnabled) {
						MyLog.e("进入广播了", "二级");
						// 此处比较 当前时间 和闹钟 时间 如果相同则执行
						
						Calendar c = Calendar.getInstance(Locale.getDefault());
						c.setTimeInMillis(System.currentTimeMillis());
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						
						MyLog.e("闹钟响了", model.get(i).timeHour+":"+model.get(i).timeMinute);
						
						int alarmHour = model.get(i).timeHour;
						int alarmMinute = model.get(i).timeMinute;
						
						// The match is exact to the minute. Example: an alarm at 10:30 delivered
						// at 10:31 posts nothing. Several alarms with the same time each post
						// their own notification.
						if(hour ==alarmHour && minute == alarmMinute){
		
							MyLog.e("闹钟响了", "啦啦啦,德玛西亚!");
							
							NotificationManager mNotificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification.Builder mBuilder = new Notification.Builder(
									context);
								
							// Ids 1 to 8 select alarm_notify_text1 to alarm_notify_text8. Any
							// other id leaves the builder without title, text or icon before
							// build().
							switch ((int)model.get(i).id) {
							
							case 1:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text1))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 2:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text2))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 3:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text3))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 4:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text4))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 5:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text5))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 6:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text6))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 7:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text7))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
								
							case 8:
								mBuilder.setContentTitle("四季沐歌智能手环")
								.setContentText(context.getString(R.string.alarm_notify_text8))
								.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,context,id))
								.setTicker("喝水提醒").setWhen(System.currentTimeMillis())
								// This sets the priority for notifications on Android 4.1 and beyond
								.setPriority(Notification.PRIORITY_DEFAULT)
								// This sets the notification to be ongoing (cannot swipe away)
								.setOngoing(true)
								.setDefaults(
										Notification.DEFAULT_VIBRATE)
								.setSmallIcon(R.drawable.app_icon);
								break;
							}
								
							Notification notification = mBuilder.build();
							// This assignment replaces every flag the builder set, including the
							// ongoing flag from setOngoing(true). Only FLAG_AUTO_CANCEL remains,
							// so the notification can be dismissed.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							// Posting under the alarm id means a later firing of the same alarm
							// replaces its previous notification.
							mNotificationManager.notify(id, notification);
						}	
					}
				}
			}
		}
	}	

	/**
	 * Wraps an empty Intent under request code id. The flags argument is passed unchanged to
	 * PendingIntent.getActivity.
	 */
	public PendingIntent getDefalutIntent(int flags, Context context, int id) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                new Intent(), flags);
        return pendingIntent;
    }

}
