package com.ixmeto.android.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixmeto.android.band.utils.MyLog;

public class IncomingBroadcast extends BroadcastReceiver {

	private static final String TAG = "IncomingBroadcast";
	private static PhoneStateListener listener;
	/**
	 * The first received broadcast registers the one call-state listener of the process; later ones
	 * find it in place. On every state change, the listener re-broadcasts the number as
	 * broadcast_phone_push with extra phonenumber.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (listener != null) return;
		
		// 获取电话服务管理器  
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件           
        tm.listen(listener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                MyLog.e(TAG, "电话号码："+incomingNumber);
                Intent intent=new Intent("broadcast_phone_push");  
                // Limits delivery to receivers in this app's package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("phonenumber", incomingNumber);
                context.sendBroadcast(intent); 
                
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
