/*
 * Each posted notification is matched by its source package and the matching preference switch.
 * When it matches, its title and text are read from the extras and rebroadcast inside this app
 * under the extras title and content. Notifications from any other package, or arriving while
 * their switch is off, are dropped.
 */
package com.ixmeto.android.band.service;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;

/**
 * 通知监听：短信提醒或微信提醒打开时，把短信应用、微信的通知以 broadcast_msg_push /
 * broadcast_wetchat_push 交给 BluetoothLeService 推送到手环。AlarmClockActivity 在已启用的通知监听中查找本类。
 */
public class NotificationService extends NotificationListenerService {

	/**
	 * The messenger package whose notifications are forwarded as chat messages.
	 */
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Preferences are read on every notification, so turning a switch on or off takes effect
		// immediately.
		SharedPreferences share = getSharedPreferences(Constans.SHARE_FILE_NAME, MODE_PRIVATE);
		String pkg = sbn.getPackageName();
		String action = null;
		if (WECHAT_PACKAGE.equals(pkg)) {
			if (share.getBoolean(Constans.WETCHAT_REMINDER, false)) {
				action = Constans.WETCHAT_PUSH;
			}
		} else if (pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
			if (share.getBoolean(Constans.MESSAGE_SWITCH, false)) {
				action = Constans.MESSAGE_PUSH;
			}
		}
		if (action == null) {
			return;
		}
		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
		MyLog.e("NotificationService", pkg + ":" + title + ":" + text);
		Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		// A missing title becomes Constans.NULL_TEXT_NAME and missing text becomes an empty
		// string, so the extras set here are never null.
		intent.putExtra("title", title != null ? title.toString() : Constans.NULL_TEXT_NAME);
		intent.putExtra("content", text != null ? text.toString() : "");
		sendBroadcast(intent);
	}
}
