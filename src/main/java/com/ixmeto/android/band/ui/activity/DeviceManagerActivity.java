/*
 * Shows the wristband's connection state, runs a timed Bluetooth LE scan that fills a device list
 * with one entry per address, and lets the user pick, unbind or rebind a device. initUI finds the
 * views, opens the preferences and registers the broadcast receiver. initData loads the rotating
 * animation, uses the "is_connected" preference to choose between the bound-device panel and the
 * scan list, and starts a repeating refresh loop. Tapping a device only saves its name and address
 * and broadcasts a connect request; connection results come back as broadcasts that update the
 * panel and the preferences. onDestroy stops the loop and unregisters the receiver.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmeto.android.band.AppContext;
import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.DeviceAdapter;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;
import com.ixmeto.android.band.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 设备管理表
 */
public class DeviceManagerActivity extends BaseActivity {


	private static final String TAG = "BleSettingActivity";

	private TextView mSkip;
	private ImageView ivSidebar, devicePicLight, iv_rotatingPicture;
	private TextView tvSearchDevice, unwrap_device, phone_connected_state,
			deviceName, newdevice;
	private ListView bleLv;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * True from startLeScan until the timed or explicit stop. The search click checks it, and
	 * scanLeDevice checks it so that a second scan is not started on top of a running one.
	 */
	private boolean mScanning;
	/**
	 * Runs the 500 ms step of the refresh loop. onDestroy clears everything still pending on it.
	 */
	private Handler mHandlers;
	private SharedPreferences share = null;
	/**
	 * Launch extra, 0 when absent. A value of 1 makes the skip and back actions open the help page
	 * first.
	 */
	private int flag = 0;
	// 10秒后自动停止搜索,停止后可以点击重新搜索
	private static final long SCAN_PERIOD = 10 * 1000;
	private DeviceAdapter deviceAdapter;
	/**
	 * Devices found in this session, at most one per address, handed whole to the adapter after
	 * each addition.
	 */
	private ArrayList<BluetoothDevice> mDevices;
	/**
	 * Schedules the automatic scan stop after SCAN_PERIOD.
	 */
	private Handler mHandler = new Handler();
	private Animation operatingAnim;
	private LinearInterpolator lin;
	private PopupWindow popupWindow;
	public Context mContext;

	private LinearLayout ll_popubparent;

	private RelativeLayout search_mobile, search_smartband, band_manager;
	private LinearLayout layout_band;
	private LinearLayout bandDevice;

	private LinearLayout bandDeviceList;

	private LoadingDialog mLoadingDialog;
	private TextView mTvBatteryLevel;
	private LinearLayout ll_batery_level;

	/**
	 * Schedules the refresh runnable. onDestroy removes only that runnable from it.
	 */
	private Handler msHandler;

	/**
	 * Kept in fields so the inner click listeners can dismiss the dialog that created them.
	 */
	private AlertDialog dialog, dialog1;

	private int connectFlag = 0;

	private FrameLayout fly_serach_device;

	private RelativeLayout linearLayout_title;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_devicemanager);
		msHandler = new Handler();
		flag = getIntent().getIntExtra("flag", 0);
		mSkip = (TextView) findViewById(R.id.tv_skip);

		// Starts classic discovery unless it is already running. The adapter field is then
		// replaced further down by the adapter from BluetoothManager, which is the one the LE scan
		// uses.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 获取本地蓝牙适配器。
		if (!mBluetoothAdapter.isDiscovering())
			mBluetoothAdapter.startDiscovery();
		mHandlers = new Handler();
		share = super.getSharedPreferences("share_file_name",
				Context.MODE_PRIVATE);
		mContext = getApplicationContext();
		deviceName = (TextView) findViewById(R.id.device_name);
		unwrap_device = (TextView) findViewById(R.id.unwrap_device);
		layout_band = (LinearLayout) findViewById(R.id.layout_band);
		devicePicLight = (ImageView) findViewById(R.id.device_pic_light);
		bandDevice = (LinearLayout) findViewById(R.id.layout_new_device);
		bandDeviceList = (LinearLayout) findViewById(R.id.device_address_list);
		ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
		tvSearchDevice = (TextView) findViewById(R.id.tv_search_band);
		bleLv = (ListView) findViewById(R.id.blelv);
		linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);
		fly_serach_device = (FrameLayout) findViewById(R.id.fly_serach_device);
		phone_connected_state = (TextView) findViewById(R.id.phone_connected_state);
		ll_batery_level = (LinearLayout) findViewById(R.id.ll_batery_level);
		search_mobile = (RelativeLayout) findViewById(R.id.search_mobile);
		search_smartband = (RelativeLayout) findViewById(R.id.search_smartband);
		band_manager = (RelativeLayout) findViewById(R.id.band_manager);
		mTvBatteryLevel = (TextView) findViewById(R.id.tv_battery_level);
		newdevice = (TextView) findViewById(R.id.tv_bang_newdevice);
		ll_popubparent = (LinearLayout) findViewById(R.id.ll_popubparent);
		mDevices = new ArrayList<>();
		deviceAdapter = new DeviceAdapter(this);
		iv_rotatingPicture = (ImageView) findViewById(R.id.iv_rotatingPicture);
		bleLv.setAdapter(deviceAdapter);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Registered once here and unregistered in onDestroy, so each activity instance has one
		// registration and one removal.
		registerBoradcastReceiver();
		mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
		// Shows the name saved on the last device tap, or empty text if none was ever saved.
		deviceName.setText(share.getString("connecting_names", ""));
		
		initMargin();
		
	}

	/**
	 * 定时刷新电量
	 */
	private void refreshBattery() {
		// The battery request is broadcast only here. The loop started on the next line re-reads
		// the stored percentage each cycle but does not repeat this broadcast.
		mContext.sendBroadcast(new Intent("get_battery_level"));
		msHandler.post(runnable);
	}

	
	private void initMargin() {
		new SetLayoutMargin().setHeight(linearLayout_title, 85)
		.setLinearLayoutMargin(fly_serach_device, 0, 70, 0, 42)
		.setLinearLayoutMargin(ll_batery_level, 0, 21, 0, 21)
		.setHeight(search_mobile, 110)
		.setHeight(search_smartband, 110)
		.setHeight(band_manager, 110);
	}
	
	
	private void initBandNews() {

		// Redraws the panel from preferences only, so whatever last wrote "is_connected" and
		// "batteryPercent" decides what is shown.
		if (share.getBoolean("is_connected", false)) {
			iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt);
			phone_connected_state
					.setText(getString(R.string.phone_connected));
			float percent = share.getFloat("batteryPercent", 0);
			// The float is concatenated as is, so a stored 85 appears as "85.0%".
			mTvBatteryLevel.setText(percent + "%");
			phone_connected_state.setTextColor(getResources().getColor(
					R.color.men_color));

		} else {
			iv_rotatingPicture
					.setImageResource(R.drawable.device_pic_cnt_no);
			mTvBatteryLevel.setText("0%");
			phone_connected_state.setText(getString(R.string.phone_not_connected));
			phone_connected_state.setTextColor(getResources().getColor(
					R.color.sports_dec));
		}
		mSkip.setVisibility(View.GONE);
		ivSidebar.setVisibility(View.VISIBLE);
	}

	/**
	 * One cycle hops to the UI thread, waits 500 ms on mHandlers, redraws from preferences, then
	 * queues the next cycle 1000 ms later on msHandler. The panel therefore refreshes about every
	 * 1.5 s until onDestroy removes the callbacks.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mHandlers.postDelayed(new Runnable() {
						public void run() {
							initBandNews();
							// When Bluetooth is off, the stored link flag is cleared, so later
							// cycles keep showing the disconnected state even after the adapter is
							// turned back on, until something sets "is_connected" again.
							if (!BluetoothAdapter.getDefaultAdapter()
									.isEnabled()) {
								ToastUtils.showTextToast(
										getApplicationContext(), "蓝牙未打开,搜索失败");
								mTvBatteryLevel.setText("0%");
								share.edit()
										.putBoolean("is_connected", false)
										.commit();
								phone_connected_state
										.setText(getString(R.string.phone_not_connected));
								phone_connected_state.setTextColor(getResources()
										.getColor(R.color.sports_dec));
							}
							msHandler.postDelayed(runnable, 1000);
						}
					}, 500);
				}
			});
		}
	};

	/**
	 * Relies on operatingAnim having been loaded in initData.
	 */
	public void startAnim(ImageView iv_rotatingPicture) {
		iv_rotatingPicture.startAnimation(operatingAnim);
	}

	public void stoptAnim(ImageView iv_rotatingPicture) {

		if (operatingAnim != null) {
			operatingAnim.cancel();
			iv_rotatingPicture.clearAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
		myIntentFilter.addAction("broadcast_bind_timeout");
		myIntentFilter.addAction("broadcast_cancel_bind");
		myIntentFilter.addAction("broadcast_disconnect");
		myIntentFilter.addAction("broadcast_key");

		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * With enable true and no scan running, this schedules a stop after SCAN_PERIOD and starts the
	 * LE scan. Every other call, including enable true while a scan is already running, stops the
	 * scan at once and resets the link to the underlined re-search text.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable && !mScanning) {

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					stoptAnim(devicePicLight);
					// The HTML u tag underlines the text so it reads as a link to search again.
					tvSearchDevice.setText(Html.fromHtml("<u>"
							+ getString(R.string.re_search) + "</u>"));
					tvSearchDevice.setTextColor(getResources().getColor(
							R.color.user_prot));
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			stoptAnim(devicePicLight);
			tvSearchDevice.setText(Html.fromHtml("<u>"
					+ getString(R.string.re_search) + "</u>"));
			tvSearchDevice.setTextColor(getResources().getColor(
					R.color.user_prot));
		}
	}

	@Override
	public void initData() {
		// The linear interpolator keeps the rotation speed steady instead of easing at each end of
		// the cycle.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Bound: show the device panel and stop the spinner. Not bound: show the list, spin the
		// icon and start a 10 s scan.
		if (share.getBoolean("is_connected", false)) {
			bandDevice.setVisibility(View.VISIBLE);
			bandDeviceList.setVisibility(View.GONE);
			stoptAnim(devicePicLight);
		} else {
			bandDevice.setVisibility(View.GONE);
			bandDeviceList.setVisibility(View.VISIBLE);
			startAnim(devicePicLight);
			scanLeDevice(true);
		}
		// The refresh loop starts in both branches.
		refreshBattery();

	}

	@Override
	public void initListener() {
		search_mobile.setOnClickListener(this);
		search_smartband.setOnClickListener(this);
		band_manager.setOnClickListener(this);
		mSkip.setOnClickListener(this);
		ivSidebar.setOnClickListener(this);
		tvSearchDevice.setOnClickListener(this);
		unwrap_device.setOnClickListener(this);
		// Appending the empty string turns a null device name into the text "null". The loading
		// dialog stays up until a connected, timeout, cancel or key broadcast dismisses it.
		bleLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 获取蓝牙名和蓝牙地址
				share.edit()
						.putString("connecting_names",
								deviceAdapter.getDevice(position).getName() + "")
						.commit();
				share.edit()
						.putString("connecting_macs",
								deviceAdapter.getDevice(position).getAddress())
						.commit();
				sendBroadcast(new Intent("broadcast_connecting"));
				mLoadingDialog.show();
			}
		});
		newdevice.setOnClickListener(this);

		// This listener takes the place of the one set on ivSidebar above; a tap still just
		// finishes the activity.
		ivSidebar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_sidebar:
			finish();
			break;
		case R.id.tv_skip:
			// Only when launched with flag 1 is the help page opened before all activities are
			// removed.
			if (flag == 1) {
				UIHelper.showHelp(DeviceManagerActivity.this, 0);
			}

			((AppContext)getApplication()).removeAllActivity();

			break;
		case R.id.tv_search_band:
			// Ignored while a scan is running, so repeated taps do not stack stop timers or stop
			// the current scan.
			if (!mScanning) {
				scanLeDevice(true);
				startAnim(devicePicLight);
			}

			break;
		case R.id.unwrap_device:
			// Confirming wipes the step, step-sum and sleep tables, clears
			// Constans.IsConnectDevice and broadcasts a disconnect. Cancel only dismisses the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DeviceManagerActivity.this);
			dialog = builder.create();
			View v = View.inflate(getApplicationContext(),
					R.layout.unwrap_device_dialog, null);
			LinearLayout tv_out = (LinearLayout) v.findViewById(R.id.tv_out);
			LinearLayout tv_canle = (LinearLayout) v
					.findViewById(R.id.tv_canlel);
			tv_canle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_out.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Db.daoSession.getStepDao().deleteAll();
					Db.daoSession.getSumstepDao().deleteAll();
					Db.daoSession.getSleepDao().deleteAll();
					bandDevice.setVisibility(View.VISIBLE);

					share.edit().putBoolean(Constans.IsConnectDevice, false)
							.commit();
					unwrap_device.setVisibility(View.GONE);
					iv_rotatingPicture
							.setImageResource(R.drawable.device_pic_cnt_no);

					sendBroadcast(new Intent("broadcast_disconnect"));
					iv_rotatingPicture
							.setImageResource(R.drawable.device_pic_cnt_no);
					Toast.makeText(getApplicationContext(), "成功解除绑定",
							Toast.LENGTH_SHORT).show();
					deviceName.setText(getString(R.string.no_device_name));
					dialog.dismiss();
				}
			});

			dialog.setView(v, 0, 0, 0, 0);
			dialog.show();
			// Full screen width by a third of the height; for example, with 1080 and 1920 stored,
			// the dialog becomes 1080 by 640.
			dialog.getWindow().setLayout(Constans.PHONE_SCREEN_WIDTH,
					Constans.PHONE_SCREEN_HEIGHT / 3);
			break;

		case R.id.tv_bang_newdevice:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					DeviceManagerActivity.this);
			dialog1 = builder1.create();
			View v1 = View.inflate(getApplicationContext(),
					R.layout.bind_new_devices, null);
			LinearLayout tv_out1 = (LinearLayout) v1.findViewById(R.id.tv_out);
			LinearLayout tv_canle1 = (LinearLayout) v1
					.findViewById(R.id.tv_canlel);
			tv_canle1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			// Same data wipe as unbinding, but this path switches back to the list and starts a
			// fresh scan before the disconnect broadcast goes out.
			tv_out1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Db.daoSession.getStepDao().deleteAll();
					Db.daoSession.getSumstepDao().deleteAll();
					Db.daoSession.getSleepDao().deleteAll();
					bandDevice.setVisibility(View.GONE);
					bandDeviceList.setVisibility(View.VISIBLE);
					share.edit().putBoolean(Constans.IsConnectDevice, false)
							.commit();
					iv_rotatingPicture
							.setImageResource(R.drawable.device_pic_cnt_no);
					
					scanLeDevice(true);
					startAnim(devicePicLight);
					dialog1.dismiss();
					sendBroadcast(new Intent("broadcast_disconnect"));
				}
			});

			dialog1.setView(v1, 0, 0, 0, 0);
			dialog1.show();
			dialog1.getWindow().setLayout(Constans.PHONE_SCREEN_WIDTH,
					Constans.PHONE_SCREEN_HEIGHT / 3);
			break;

		case R.id.search_mobile:
			UIHelper.showSearchMobilePage(mContext, 0);
			break;
		case R.id.search_smartband:
			// Sends the switch broadcast and then shows the popup, which is rebuilt on every tap.
			mContext.sendBroadcast(new Intent("search_smart_switch"));
			initPopupwindows();
			break;
		case R.id.band_manager:
			UIHelper.showDeviceList(mContext, 0);
			break;
		}
	}

	private void initPopupwindows() {

		// Dismisses any earlier popup first, so at most one is held in the field.
		if (popupWindow != null) {

			popupWindow.dismiss();
			popupWindow = null;
		}
		View popup_view = View
				.inflate(getApplicationContext(), R.layout.search_smartband,
						null);
		popupWindow = new PopupWindow(popup_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable makes the popup dismiss on an outside touch.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int[] location = new int[2];
		search_mobile.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		int x = location[0];
		int y = location[1];
		// With this gravity, x and y are offsets from the top-center of the window rather than an
		// absolute position.
		popupWindow.showAtLocation(search_mobile,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
		// 透明度
		AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
		animation.setDuration(1000);
		// 缩放
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		AnimationSet animationSet = new AnimationSet(false); // false 每个子动画都是单独的动画
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(animation);
		popup_view.startAnimation(animationSet);
	}

	/**
	 * Scan results are moved to the UI thread before mDevices and the adapter are touched. A
	 * device whose address is already listed is dropped, so repeated advertisements from one band
	 * add only one row.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (BluetoothDevice de : mDevices) {
						if (de.getAddress().equals(device.getAddress()))
							return;
					}
					MyLog.e(TAG, "address" + device.getAddress());
					mDevices.add(device);
					deviceAdapter.setData(mDevices);
				}
			});
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// On connection, writes both "bind_device_mac" and Constans.IsConnectDevice, switches
			// to the device panel, stops the scan and asks for a time update. "is_connected" is
			// not set here.
			if ("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)) {// 连接成功
				share.edit().putBoolean("bind_device_mac", true).commit();
				ToastUtils.showTextToast(DeviceManagerActivity.this, "连接成功！");
				share.edit().putBoolean(Constans.IsConnectDevice, true)
						.commit();

				iv_rotatingPicture
						.setImageResource(R.drawable.device_pic_cnt);
				phone_connected_state
						.setText(getString(R.string.phone_connected));
				phone_connected_state.setTextColor(getResources().getColor(
						R.color.men_color));
				mLoadingDialog.dismiss();
				bandDevice.setVisibility(View.VISIBLE);
				bandDeviceList.setVisibility(View.GONE);
				deviceName.setText(share.getString(
						"connecting_names", ""));
				scanLeDevice(false);
				sendBroadcast(new Intent("broadcast_update_time"));

			} else if ("broadcast_bind_timeout".equals(action)) {
				// Timeout and cancel only close the loading dialog; the list and the preferences
				// stay as they were.
				ToastUtils.showTextToast(context, "连接超时！");
				mLoadingDialog.dismiss();
			} else if ("broadcast_cancel_bind".equals(action)) {
				ToastUtils.showTextToast(context, "取消连接！");
				mLoadingDialog.dismiss();
			} else if ("broadcast_key".equals(action)) {

				// This receiver is registered for that action, so re-sending it also drives the
				// connected branch above, besides the success broadcast and the "is_connected"
				// flag set below.
				sendBroadcast(new Intent("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED"));// 发送广播

				sendBroadcast(new Intent("broadcast_bind_success"));

				share.edit().putBoolean("is_connected", true).commit();
				mLoadingDialog.dismiss();

			}
		}
	};

	/**
	 * Clears both refresh handlers so no cycle runs after the views are gone, then closes the
	 * popup and removes the receiver registered in initUI.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定时刷新电量
		if (mHandlers != null) {
			mHandlers.removeCallbacksAndMessages(null);
		}
		if (msHandler != null) {
			msHandler.removeCallbacks(runnable);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			MyLog.e(TAG, "关闭广播");
		}
	}

	/**
	 * super.onBackPressed already finishes the activity; with flag 1 the help page is still
	 * started afterwards.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (flag == 1) {
			UIHelper.showHelp(DeviceManagerActivity.this, 0);
		}
		finish();

	}

}
