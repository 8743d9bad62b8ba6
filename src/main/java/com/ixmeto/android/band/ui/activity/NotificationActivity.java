/*
 * Clears the app notification whose id is the app icon drawable's resource id as soon as the
 * activity is created; it sets no layout.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.ixmeto.android.band.R;

public class NotificationActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.drawable.app_icon);//清除该通知
		
	}
}
