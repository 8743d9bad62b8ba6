package com.ixmeto.android.band.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 手环蓝牙服务：AppContext 启动它，界面只通过广播、share_file_name 和数据库与它交流。
 */
public class BluetoothLeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
