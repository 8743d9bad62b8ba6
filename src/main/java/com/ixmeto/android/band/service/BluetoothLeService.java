/*
 * Keeps one GATT link to the bound band. It turns app broadcasts into command packets, and turns
 * band notifications into database rows, preference values and broadcasts. Outgoing path: receiver
 * builds a packet and calls send; send connects if needed and queues the packet; next writes one
 * packet at a time; each onCharacteristicWrite calls written, which releases the next packet.
 * Setup path: connect, then onConnectionStateChange, discoverServices, onServicesDiscovered and
 * the notification descriptor write; onDescriptorWrite then marks the link ready and drains the
 * queue. mGatt, ready, writing and queue are shared by broadcast handling and GATT callbacks, and
 * close resets them all together.
 */
package com.ixmeto.android.band.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.bean.AlarmSedentaryClocks;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.sqlite.AlarmDBSedentaryHelper;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.PmPush;
import com.ixmeto.android.band.sqlite.PmPushDao;
import com.ixmeto.android.band.sqlite.Sleep;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.sqlite.Sumstep;
import com.ixmeto.android.band.sqlite.Tds;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 手环蓝牙服务：AppContext 启动它，界面只通过广播、share_file_name 和数据库与它交流。
 * 它连上 connecting_macs 里的手环（一个服务下一个写特征、一个通知特征），用小包对话：
 * 第一个字节是命令，其后是数据；整数高位在前，时间是 4 字节 UTC 秒，文字是 UTF-8。
 * <pre>
 * 手机 → 手环                                  手环 → 手机
 * 0x01 对时 [秒 4, 时区分钟 2]                  [0x01]
 * 0x02 电量                                    [0x02, 百分比]
 * 0x03 计步记录                                [0x03, 秒 4, 步数 2, 距离 2 (10 米), 热量 2 (0.01 千卡)] …, 以 [0x03] 结束
 * 0x04 睡眠记录                                [0x04, 秒 4, 8 个睡眠强度 (≤10 深睡, ≤20 浅睡, 其余清醒)] …, 以 [0x04] 结束
 * 0x05 TDS 实时值                              [0x05, 值 2]
 * 0x06 TDS 记录                                [0x06, 秒 4, 值 2] …, 以 [0x06] 结束
 * 0x07 读闹钟                                  [0x07, (编号, 时, 分, 开 1/关 0, 星期位: 位 0 = 周日) …]
 * 0x08 写闹钟 [(编号, 时, 分, 开, 星期位) …]
 * 0x09 喝水提醒  0x0A 来电 [号码]  0x0B 短信 [文字]  0x0C 微信 [文字]  0x0D 寻找手环
 * 0x10 PM2.5 [文字]  0x11 温度 [文字]  0x12 位置 [文字]
 * 0x3c–0x43 Constans 的提醒开关码；0x40 久坐提醒带 [间隔分钟, 起时, 起分, 止时, 止分, 星期位]
 *                                              0x0E 寻找手机
 * </pre>
 * 手环按请求回答；记录报完即从手环上清除。
 */
public class BluetoothLeService extends Service {

	private static final String TAG = "BluetoothLeService";
	/** 界面监听的连接成功广播 */
	public static final String ACTION_GATT_CONNECTED = "com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED";
	/**
	 * The service holds one write and one notify characteristic. CCCD_UUID is the standard client
	 * characteristic configuration descriptor, which is written to switch notifications on.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
			WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
			NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
			CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Each value is the first byte of a packet. Requests and replies share the same code, so
	 * receive dispatches on these same constants.
	 */
	private static final int TIME = 1, BATTERY = 2, STEPS = 3, SLEEP = 4, TDS = 5, TDS_RECORDS = 6, GET_ALARMS = 7,
			SET_ALARMS = 8, DRINK = 9, CALL = 10, MESSAGE = 11, WEIXIN = 12, FIND_BAND = 13, FIND_PHONE = 14,
			PM = 0x10, TEMP = 0x11, LOCATION = 0x12;
	/** 连接超过这个时间没有就绪，就报连接超时 */
	private static final long BIND_TIMEOUT = 15000;
	/**
	 * These are the only actions the receiver hears. An action missing here never reaches
	 * onReceive, and the switch's default branch assumes that only the PM, temperature and
	 * location actions remain.
	 */
	private static final String[] ACTIONS = {Constans.BROADCAST_CONNETING, Constans.BROADCAST_DISCONNECT,
			Constans.BROADCAST_UPDATE_TIME, Constans.BROADCAST_UPDATE_DATA, Constans.GET_BATTERY_LEVEL,
			Constans.SEARCH_SMARTBAND, Constans.CALL_REMINDER, Constans.PHONE_PUSH, Constans.MESSAGE_PUSH,
			Constans.WETCHAT_PUSH, Constans.GET_ALARM_BROADCAST_DEVICE, Constans.ALARM_BROADCAST_DEVICE,
			Constans.ALARM_DRINK_BROADCAST_DEVICE, Constans.BROADCAST_TDS_UPDATE_DATA,
			Constans.HOISTORY_TDS_TOTAL_DATA, Constans.BROADCAST_PM_DATA, Constans.BROADCAST_TEMPINFO_DATA,
			Constans.BROADCAST_LOCATION_DATA};

	private SharedPreferences share;
	private final Handler handler = new Handler();
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWrite;
	/**
	 * ready is true once notifications are enabled and writes may start. keySent records that the
	 * time reply was already broadcast on this connection. writing is true while one
	 * characteristic write awaits its callback.
	 */
	private boolean ready, keySent, writing;
	/** 一次只能有一个写操作在途，其余排队 */
	private final LinkedList<byte[]> queue = new LinkedList<>();
	/** 本次同步收到计步记录的日子（相对今天的天数） */
	private final Set<Integer> days = new HashSet<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Holds the bound MAC address and name, the is_connected flag, the battery and TDS values,
		// and the feature switches read below.
		share = getSharedPreferences(Constans.SHARE_FILE_NAME, MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		// The receiver stays registered for the whole life of the service and is removed in
		// onDestroy.
		registerReceiver(receiver, filter);
		// 进程刚起时没有连接；已绑定的手环重新连上
		close();
		connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent carries nothing this service uses.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound; clients reach it only through broadcasts.
		return null;
	}

	private void connect() {
		String mac = share.getString(Constans.CONNECTING_MAC, "");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// connect does nothing while a link object exists, when no MAC is bound, or when Bluetooth
		// is off, so repeated calls from send never open a second link.
		if (mGatt != null || mac.equals("") || !adapter.isEnabled()) {
			return;
		}
		// The timeout is armed before connecting. close or onDescriptorWrite cancels it;
		// otherwise, after 15 s, it closes the link and broadcasts a bind timeout.
		handler.postDelayed(timeout, BIND_TIMEOUT);
		// Passing false requests a direct connection attempt instead of waiting in the background
		// for the device to appear.
		mGatt = adapter.getRemoteDevice(mac).connectGatt(this, false, callback);
	}

	/**
	 * close is synchronized with send, next and written, and it clears ready, so no new write can
	 * start on a link that is being torn down.
	 */
	private synchronized void close() {
		handler.removeCallbacks(timeout);
		BluetoothGatt gatt = mGatt;
		// mGatt is cleared before disconnecting, so the state callback for the old link fails the
		// gatt != mGatt check and is ignored.
		mGatt = null;
		ready = writing = false;
		// Queued packets are dropped and are not replayed on the next connection.
		queue.clear();
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		// commit writes synchronously, so other readers see the flag at once.
		share.edit().putBoolean("is_connected", false).commit();
	}

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			close();
			sendBroadcast(new Intent(Constans.BROADCAST_BIND_TIMEOUT));
		}
	};

	private void send(int cmd) {
		send(new byte[]{(byte) cmd});
	}

	private void send(int cmd, String text) {
		// A null text sends the command byte alone. For example, cmd 0x0A with "ab" gives {0x0A,
		// 'a', 'b'}.
		byte[] t = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		send(ByteBuffer.allocate(1 + t.length).put((byte) cmd).put(t).array());
	}

	/** 未连上时先去连手环；连接中的请求排队，连上后再发 */
	private synchronized void send(byte[] packet) {
		if (!ready) {
			connect();
		}
		// mGatt is still null when connect declined (no bound MAC, or Bluetooth off); the packet
		// is then discarded rather than queued.
		if (mGatt != null) {
			queue.add(packet);
			next();
		}
	}

	private synchronized void next() {
		// Only one write may be in flight. While the link is connecting, ready is false and
		// packets wait until onDescriptorWrite calls next.
		if (writing || !ready || queue.isEmpty()) {
			return;
		}
		writing = true;
		// poll removes the head of the queue, so a write the stack refuses is not retried.
		mWrite.setValue(queue.poll());
		if (!mGatt.writeCharacteristic(mWrite)) {
			// Nothing else is started after a refusal; the rest of the queue waits for the next
			// send or write callback.
			writing = false;
		}
	}

	/**
	 * Called on every write completion, whatever its status. It frees the write slot and starts
	 * the next packet unless close has already run.
	 */
	private synchronized void written() {
		writing = false;
		if (mGatt != null) {
			next();
		}
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Ignores callbacks from a link that close has already dropped.
			if (gatt != mGatt) {
				return;
			}
			// Only a successful connect moves on to service discovery; every other state or status
			// is handled as a disconnect.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
				return;
			}
			// 断开；绑定尚未完成时即取消绑定
			boolean bound = ready;
			// ready is read before close resets it; this is how a bound link is told apart from a
			// failed bind.
			close();
			if (!bound) {
				sendBroadcast(new Intent(Constans.BROADCAST_CANCEL_BIND));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			if (service == null) { // 不是本手环
				close();
				sendBroadcast(new Intent(Constans.BROADCAST_CANCEL_BIND));
				return;
			}
			// mWrite is saved here for next to use once the link is ready.
			mWrite = service.getCharacteristic(WRITE_UUID);
			BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
			// Both steps are needed for replies to arrive: the local notification switch and the
			// descriptor write to the band.
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
			cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(cccd);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// This runs when the descriptor write completes. It cancels the timeout and marks the
			// link ready. It resets keySent so the next time reply is broadcast again, publishes
			// the connected flag, and drains requests queued while connecting.
			handler.removeCallbacks(timeout);
			ready = true;
			keySent = false;
			share.edit().putBoolean("is_connected", true).commit();
			sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
			next();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			written();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Each notification is one packet, handed to receive.
			receive(characteristic.getValue());
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyLog.e(TAG, action);
			switch (action) {
			case Constans.BROADCAST_CONNETING:
				// close runs first because connect does nothing while a link object exists.
				close();
				connect();
				break;
			case Constans.BROADCAST_DISCONNECT: // 解绑
				close();
				// Unbinding also forgets the stored MAC address and name, so neither connect nor
				// onCreate will reconnect.
				share.edit().remove(Constans.CONNECTING_MAC).remove(Constans.CONNECTING_NAME).commit();
				break;
			case Constans.BROADCAST_UPDATE_TIME:
				long now = System.currentTimeMillis();
				// The packet is 7 bytes: command, 4-byte seconds, then a 2-byte offset in minutes
				// that includes daylight saving. For example, an offset of 28800000 ms gives 480.
				send(ByteBuffer.allocate(7).put((byte) TIME).putInt((int) (now / 1000))
						.putShort((short) (TimeZone.getDefault().getOffset(now) / 60000)).array());
				break;
			case Constans.BROADCAST_UPDATE_DATA:
				// Only steps are requested here; the step end marker in receive requests SLEEP, so
				// this one broadcast syncs both.
				send(STEPS);
				break;
			case Constans.GET_BATTERY_LEVEL:
				send(BATTERY);
				break;
			case Constans.SEARCH_SMARTBAND:
				send(FIND_BAND);
				break;
			case Constans.BROADCAST_TDS_UPDATE_DATA:
				send(TDS);
				break;
			case Constans.HOISTORY_TDS_TOTAL_DATA: // 下拉刷新：实时值和记录
				send(TDS);
				// Both requests are queued and written in this order.
				send(TDS_RECORDS);
				break;
			case Constans.GET_ALARM_BROADCAST_DEVICE:
				send(GET_ALARMS);
				break;
			case Constans.ALARM_BROADCAST_DEVICE: {
				List<AlarmClocks> alarms = new AlarmDBHelper(context).getAlarms();
				// The buffer takes 1 byte plus 5 per alarm, so two alarms give 11 bytes. Each id
				// is cast to a byte and keeps only its low 8 bits.
				ByteBuffer b = ByteBuffer.allocate(1 + 5 * alarms.size()).put((byte) SET_ALARMS);
				for (AlarmClocks a : alarms) {
					b.put((byte) a.id).put((byte) a.timeHour).put((byte) a.timeMinute).put((byte) (a.isEnabled ? 1 : 0));
					int week = 0;
					for (int i = 0; i < 7; i++) {
						// Bit i is set when day i repeats, with Sunday as bit 0. For example,
						// Sunday and Saturday give 1 + 64 = 65.
						week |= a.getRepeatingDay(i) ? 1 << i : 0;
					}
					b.put((byte) week);
				}
				send(b.array());
				break;
			}
			case Constans.CALL_REMINDER: // 来电、短信、微信提醒开关
				// The extra's value is itself the command byte, and it is 0 when the extra is
				// missing.
				send(intent.getIntExtra("incomingCall", 0));
				break;
			case Constans.ALARM_DRINK_BROADCAST_DEVICE: { // 久坐提醒开关，不带 sedentary 时是喝水提醒
				// Without a sedentary extra the code is DRINK, which is sent as a single byte.
				int code = intent.getIntExtra("sedentary", DRINK);
				if (code == Constans.SETTING_LONG_NO) {
					// Only the first row of the sedentary table is sent.
					AlarmSedentaryClocks s = new AlarmDBSedentaryHelper(context).getAlarms().get(0);
					int week = 0;
					for (int i = 0; i < 7; i++) {
						week |= s.getRepeatingDay(i) ? 1 << i : 0;
					}
					// Seven bytes: code, interval in minutes, start hour, start minute, end hour,
					// end minute, and the Sunday-first week bits.
					send(new byte[]{(byte) code, (byte) (s.timeHour * 60 + s.timeMinute), (byte) s.startHour,
							(byte) s.startMinute, (byte) s.endHour, (byte) s.endMinute, (byte) week});
				} else {
					send(code);
				}
				break;
			}
			case Constans.PHONE_PUSH:
				// The caller's number is pushed only while the call switch preference is on;
				// otherwise nothing is sent.
				if (share.getBoolean(Constans.CALL_SWITCH, false)) {
					send(CALL, intent.getStringExtra("phonenumber"));
				}
				break;
			case Constans.MESSAGE_PUSH:
			case Constans.WETCHAT_PUSH: // NotificationService 转来的通知：标题: 内容
				// The text sent is "title: content". A missing extra shows up as "null" through
				// string concatenation.
				send(Constans.MESSAGE_PUSH.equals(action) ? MESSAGE : WEIXIN,
						intent.getStringExtra("title") + ": " + intent.getStringExtra("content"));
				break;
			default: // PM2.5、温度、位置：取天气页最近存下的一条
				// Takes the newest PmPush row by id and needs Db.daoSession to be open. Nothing is
				// sent when the table is empty.
				List<PmPush> pms = Db.daoSession.getPmPushDao().queryBuilder().orderDesc(PmPushDao.Properties.Id).limit(1).list();
				if (!pms.isEmpty()) {
					PmPush pm = pms.get(0);
					if (Constans.BROADCAST_PM_DATA.equals(action)) {
						send(PM, pm.getPm25());
					} else if (Constans.BROADCAST_TEMPINFO_DATA.equals(action)) {
						send(TEMP, pm.getTmp());
					} else {
						send(LOCATION, pm.getLocation());
					}
				}
			}
		}
	};

	/** 手环发来的一包 */
	private void receive(byte[] v) {
		// b starts after the command byte; v must hold at least that one byte.
		ByteBuffer b = ByteBuffer.wrap(v, 1, v.length - 1);
		// A packet of one byte is the end marker for the step, sleep and TDS record streams.
		boolean end = v.length == 1;
		long time;
		switch (v[0]) {
		case TIME: // 对时成功即绑定成功，每次连接只报一次
			// The broadcast is sent once per connection, even if the time is synced again.
			if (!keySent) {
				keySent = true;
				sendBroadcast(new Intent(Constans.BROADCAST_KEY));
			}
			break;
		case BATTERY:
			// v[1] is a signed byte; values from 0 to 100 are stored unchanged.
			share.edit().putFloat("batteryPercent", v[1]).commit();
			break;
		case STEPS:
			if (end) { // 每天一条总数，按 DbData 的日合计算，再读睡眠
				// For every day touched in this sync, the day totals are recomputed from the Step
				// rows through DbData, and the Sumstep row is replaced.
				for (int day : days) {
					Db.daoSession.getSumstepDao().insertOrReplace(new Sumstep(null, DbData.getTimeMillis(0, day),
							DbData.getDbstepNumber(day), DbData.getDbstepMiles(day), DbData.getDbstepCalorie(day),
							DbData.getDbStepTime(day), "band"));
				}
				days.clear();
				send(SLEEP);
				break;
			}
			// ActiveTime 123 是 DbData 计步查询认的标记
			time = (b.getInt() & 0xffffffffL) * 1000;
			// Three unsigned 16-bit values are read in packet order; & 0xffff maps each one to the
			// range 0 to 65535.
			Db.daoSession.getStepDao().insertOrReplace(new Step(null, time, b.getShort() & 0xffff,
					b.getShort() & 0xffff, b.getShort() & 0xffff, 123L, "band", false));
			// The gap between the record's day and DbData.getTimeMillis(0, 0) is divided by one
			// day and rounded, so a 23- or 25-hour day still gives a whole number: -86400000 ms
			// gives -1.
			days.add(Math.round((DbData.getTimesyyyymmdd(time) - DbData.getTimeMillis(0, 0)) / 86400000f));
			break;
		case SLEEP:
			if (end) {
				sendBroadcast(new Intent(Constans.BROADCAST_RE_UPDATE_DATA));
				break;
			}
			time = (b.getInt() & 0xffffffffL) * 1000;
			int[] strength = new int[8];
			for (int i = 0; i < 8; i++) {
				// Strengths are read as signed bytes and stored as Arrays.toString text, such as
				// "[5, 12, 30, 8, 9, 15, 22, 40]".
				strength[i] = b.get();
			}
			Db.daoSession.getSleepDao().insertOrReplace(new Sleep(null, time, Arrays.toString(strength), "band", false));
			break;
		case TDS:
			// The value is stored unsigned under tdsKey.
			share.edit().putInt("tdsKey", b.getShort() & 0xffff).commit();
			break;
		case TDS_RECORDS:
			if (end) {
				sendBroadcast(new Intent(Constans.BROADCAST_RE_TDS_UPDATE_DATA));
				break;
			}
			time = (b.getInt() & 0xffffffffL) * 1000;
			// Each row stores the record's day start, its exact time, the value, the current user
			// id and the bound MAC address.
			DbData.insertTdsRawData(new Tds(null, DbData.getTimesyyyymmdd(time), time, b.getShort() & 0xffff, 0,
					AppConfig.getUserid(), share.getString(Constans.CONNECTING_MAC, ""), false));
			break;
		case GET_ALARMS: // 手环上的闹钟写回闹钟表
			AlarmDBHelper db = new AlarmDBHelper(this);
			// Each alarm takes 5 bytes, and any trailing group shorter than that is ignored.
			while (b.remaining() >= 5) {
				// Ids with no local alarm are skipped, but their 4 following bytes are still
				// consumed so the next group stays aligned.
				AlarmClocks alarm = db.getAlarm(b.get());
				int hour = b.get(), minute = b.get(), on = b.get(), week = b.get();
				if (alarm != null) {
					alarm.timeHour = hour;
					alarm.timeMinute = minute;
					alarm.isEnabled = on != 0;
					for (int i = 0; i < 7; i++) {
						// Bit i maps to day i, the same Sunday-first layout used when sending.
						alarm.setRepeatingDay(i, (week >> i & 1) != 0);
					}
					db.updateAlarm(alarm);
				}
			}
			// The broadcast goes out after the loop, even when no row matched.
			sendBroadcast(new Intent(Constans.UPDATE_ALARM_BROADCAST_DEVICE));
			break;
		case FIND_PHONE:
			// The phone vibrates for 3 s only while the find-phone switch is on.
			if (share.getBoolean(Constans.SEARCH_MOBILE, false)) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(3000);
			}
			break;
		}
	}
}
