/*
 * Posts the app's reminder notification when the time stored under clockTime0 in the
 * share_file_name preferences is exactly "08:00" or "09:00". Each check builds a fresh
 * Notification that auto-cancels on tap, plays the default sound and opens NotificationActivity.
 * Both checks post under the id R.drawable.app_icon, and cancleNotification clears that same id.
 * Only one check can match per broadcast, since time0 holds a single value.
 */
package com.ixmeto.android.band.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.ui.activity.NotificationActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private SharedPreferences share = null;

	private void cancleNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id that onReceive passes to notify, so this clears whichever reminder is
		// showing.
		nm.cancel(R.drawable.app_icon);
	}

	private PendingIntent startNotification(Context context, int id,
			Intent intent) {
		// FLAG_UPDATE_CURRENT reuses a pending intent already held for this request code and
		// refreshes its extras instead of making a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		share = context.getSharedPreferences("share_file_name",
				Context.MODE_PRIVATE);
		String time0 = "";
		String time1 = "";
		String time2 = "";
		String time3 = "";
		String time4 = "";
		String time5 = "";
		String time6 = "";
		String time7 = "";
		String title = "";
		String text = "";

		// An absent key and an empty value both leave the default empty string, which matches
		// neither time below, so nothing is posted.
		if (!share.getString("clockTime0", "").equals("")) {
			time0 = share.getString("clockTime0", "");
		}

		if (!share.getString("clockTime1", "").equals("")) {
			time1 = share.getString("clockTime1", "");
		}

		if (!share.getString("clockTime2", "").equals("")) {
			time2 = share.getString("clockTime2", "");
		}

		if (!share.getString("clockTime3", "").equals("")) {
			time3 = share.getString("clockTime3", "");
		}

		if (!share.getString("clockTime4", "").equals("")) {
			time4 = share.getString("clockTime4", "");
		}

		if (!share.getString("clockTime5", "").equals("")) {
			time5 = share.getString("clockTime5", "");
		}

		if (!share.getString("clockTime6", "").equals("")) {
			time6 = share.getString("clockTime6", "");
		}

		if (!share.getString("clockTime7", "").equals("")) {
			time7 = share.getString("clockTime7", "");
		}

		Notification n = null;
		PendingIntent pendingIntent;
		Intent mIntent;

		// With clockTime0 stored as "08:00", only this block runs and the tap target uses request
		// code 0.
		if ("08:00".equals(time0)) {
			n = new Notification();
			n.icon = R.drawable.app_icon;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.tickerText = "喝水提醒";
			n.defaults = Notification.DEFAULT_SOUND;
			n.audioStreamType = Notification.STREAM_DEFAULT;
			mIntent = new Intent(context, NotificationActivity.class);
			pendingIntent = startNotification(context, 0, mIntent);
			title = "短信通知";
			text = "亲爱的，晚上8点老地方见哦~";
			n.setLatestEventInfo(context, title, text, pendingIntent);
			nm.notify(R.drawable.app_icon, n);
		}

		if ("09:00".equals(time0)) {
			n = new Notification();
			n.icon = R.drawable.app_icon;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.tickerText = "喝水提醒";
			n.defaults = Notification.DEFAULT_SOUND;
			n.audioStreamType = Notification.STREAM_DEFAULT;
			mIntent = new Intent(context, NotificationActivity.class);
			// Request code 1 keeps this pending intent apart from the one the 08:00 reminder uses.
			pendingIntent = startNotification(context, 1, mIntent);
			title = "短信通知";
			text = "亲爱的，晚上9点老地方见哦~";
			n.setLatestEventInfo(context, title, text, pendingIntent);
			nm.notify(R.drawable.app_icon, n);
		}
	}

}
