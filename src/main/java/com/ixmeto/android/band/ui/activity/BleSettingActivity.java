/*
 * Screen for finding a BLE wristband, binding to it and unbinding it. A low-energy scan fills the
 * list and stops itself after ten seconds; tapping an entry saves the device's name and MAC in the
 * "share_file_name" preferences and broadcasts a connect request. Broadcasts from elsewhere report
 * connected, timeout, cancel or key events back to the receiver here, which switches between the
 * bound-device card and the search list. Scan restarts go through `mHandlers` with a short delay,
 * and `mScanning` stops a second scan from starting while one runs. The unbind and bind-new
 * dialogs clear the local step, sum-step and sleep tables before broadcasting a disconnect.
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
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/***
 * 蓝牙搜索界面
 */
public class BleSettingActivity extends BaseActivity {
    /**
     * Set in initUI to the application context, not the activity.
     */
    public Context mContext;
    private final static String TAG = BleSettingActivity.class.getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    /**
     * Created on the main thread, so the delayed scan stop it runs in scanLeDevice also runs on
     * the main thread.
     */
    private Handler mHandler = new Handler();
    private Handler mTimeoutHandler = new Handler();
    /**
     * Scan length in milliseconds: 10000 ms, or 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    private ListView bleLv;
    private TextView deviceName;
    /**
     * Created in initUI and used both for the delayed scan start and for the 20-second `runs`
     * loop, so clearing it in onPause drops both.
     */
    private Handler mHandlers;
    private TextView tvSearchDevice, mSkip;
    private LoadingDialog mLoadingDialog;
    private LinearLayout bandDevice, bandDeviceList;
    private TextView newdevice, unwrap_device;
    private ImageView iv_rotatingPicture;
    private ImageView devicePicLight;
    private SharedPreferences share = null;
    private Animation operatingAnim;
    private LinearInterpolator lin;
    private FrameLayout fly_serach_device;
    private LinearLayout layout_band;
    private DeviceAdapter deviceAdapter;
    private ArrayList<BluetoothDevice> mDevices;
    /**
     * 1 when the caller passes extra "flag" = 1. That shows the skip link, starts a search at
     * once, and shows the help screen on skip or back.
     */
    private int connectFlag = 0;
    private AlertDialog dialog, dialog1;
    private int flag = 0;
    private TextView tv_band_newdevice;
    private ImageView ivSidebar;

    /***
     * 搜索更多设备逻辑
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posting through runOnUiThread lets this runnable be handed to any handler while the
            // scan and view changes still happen on the UI thread.
            BleSettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHandlers.postDelayed(new Runnable() {
                        public void run() {
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                // Skips the start while a scan runs. onResume and the search link
                                // can post this again during a scan, and without this check the
                                // next scanLeDevice(true) call would fall to its stop branch.
                                if (!mScanning) {
                                    scanLeDevice(true);
                                    startAnim(devicePicLight);
                                }
                            } else {
                                // With Bluetooth off, no scan starts. The search link shows the
                                // underlined re-search text so the user can retry.
                                ToastUtils.showTextToast(getApplicationContext(), "蓝牙未打开,搜索失败");
                                tvSearchDevice.setText(Html.fromHtml("<u>" + getString(R.string.re_search) + "</u>"));
                                tvSearchDevice.setTextColor(getResources().getColor(R.color.user_prot));
                            }
                        }
                    }, 500);
                }
            });

        }
    };

    /***
     * 蓝牙连接超时应对处理
     */
    private Runnable runs = new Runnable() {
        @Override
        public void run() {
            BleSettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every 20 seconds this hides the loading dialog, then posts itself again at
                    // once, so a connect attempt shows its spinner for at most about 20 s.
                    mHandlers.postDelayed(new Runnable() {
                        public void run() {
                            mLoadingDialog.dismiss();
                            mHandlers.post(runs);
                        }
                    }, 20000);
                }
            });

        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Scan results can arrive off the main thread. Moving the work to the UI thread means
            // `mDevices` and the adapter are only touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Drops repeat results: a device already in the list with the same MAC address
                    // is ignored. The same band seen ten times during a scan therefore adds one
                    // row.
                    for (BluetoothDevice de : mDevices) {
                        if (de.getAddress().equals(device.getAddress())) {
                            return;
                        }
                    }
                    MyLog.e("BleSettingActivity","address" + device.getAddress() );
                    mDevices.add(device);
                    deviceAdapter.setData(mDevices);
                }
            });
        }
    };
    /**
     * Handles the outcome of a connect attempt. GATT connected marks the band as bound; timeout
     * and cancel only toast and hide the spinner; broadcast_key records that the band is
     * connected. "broadcast_disconnect" is in the filter but has no branch here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)) {
                // Both IsConnectDevice (read by initData and the flag-1 branch of initBandNews)
                // and "bind_device_mac" are set true here.
                share.edit().putBoolean("bind_device_mac", true).commit();
                ToastUtils.showTextToast(BleSettingActivity.this, "连接成功！");
                tv_band_newdevice.setText(getString(R.string.band_manager));
                share.edit().putBoolean(Constans.IsConnectDevice, true).commit();
                iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt);
                mLoadingDialog.dismiss();
                bandDevice.setVisibility(View.VISIBLE);
                devicePicLight.setImageResource(R.drawable.device_bg_circle);
                bandDeviceList.setVisibility(View.GONE);
                // Shows the name saved by the list-item click before the connect request was sent.
                deviceName.setText(share.getString("connecting_names",""));
                // Stops the scan, its animation and resets the search link now that a band is
                // bound.
                scanLeDevice(false);
                sendBroadcast(new Intent("broadcast_update_time"));
            }else if ("broadcast_bind_timeout".equals(action)) {
                ToastUtils.showTextToast(context, "连接超时！");
                mLoadingDialog.dismiss();
            }else if ("broadcast_cancel_bind".equals(action)) {
                ToastUtils.showTextToast(context, "取消连接！");
                mLoadingDialog.dismiss();
            }else if ("broadcast_key".equals(action)) {
                //绑定成功后收到关键广播数据
                share.edit().putBoolean("is_connected", true).commit();
                mLoadingDialog.dismiss();
            }
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_blesetting);
        // Defaults to 0 when the extra is missing, which selects the plain settings mode.
        flag = getIntent().getIntExtra("flag",0);
        mSkip = (TextView) findViewById(R.id.tv_skip);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Starts a classic Bluetooth discovery only if none is running. The LE scan used for the
        // list is started separately in scanLeDevice.
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
        mHandlers = new Handler();
        // The same preferences file holds connecting_names, connecting_macs, IsConnectDevice,
        // is_connected and bind_device_mac for the whole flow.
        share = super.getSharedPreferences("share_file_name", MODE_PRIVATE);
        mContext = getApplicationContext();
        deviceName = (TextView) findViewById(R.id.device_name);
        fly_serach_device = (FrameLayout) findViewById(R.id.fly_serach_device);
        unwrap_device = (TextView) findViewById(R.id.unwrap_device);
        layout_band = (LinearLayout) findViewById(R.id.layout_band);
        devicePicLight = (ImageView) findViewById(R.id.device_pic_light);
        bandDevice = (LinearLayout) findViewById(R.id.layout_new_device);
        bandDeviceList = (LinearLayout) findViewById(R.id.device_address_list);
        ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
        tvSearchDevice = (TextView) findViewById(R.id.tv_search_band);
        bleLv = (ListView) findViewById(R.id.blelv);
        tv_band_newdevice = (TextView) findViewById(R.id.tv_band_newdevice);
        newdevice = (TextView) findViewById(R.id.tv_bang_newdevice);
        mDevices = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(this);
        iv_rotatingPicture = (ImageView) findViewById(R.id.iv_rotatingPicture);
        bleLv.setAdapter(deviceAdapter);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Replaces the default adapter taken above with the one from BluetoothManager. Later scan
        // calls use this one.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Registered here and unregistered in onDestroy, so connect results reach this screen for
        // its whole life, even while it is paused.
        registerBoradcastReceiver();
        mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        deviceName.setText(share.getString("connecting_names", ""));
        initBandNews();//手环配置详情
        initMargin();
    }

    private void initMargin() {
        // Each call returns an object that takes the next call, so all fixed sizes and margins are
        // applied in one chain.
        new SetLayoutMargin()
                .setHeight(layout_band, 110)
                .setLinearLayoutMargin(fly_serach_device, 0, 37, 0, 0)
                .setLinearLayoutMargin(newdevice, 0, 150, 0, 0)
                .setLinearLayoutMargin(deviceName, 20, 0, 51, 0)
                .setRelativeLayoutMargin(bandDeviceList, 0, 67, 0, 0)
                .setSize(newdevice, 337, 91)
                .setRelativeLayoutMargin(bandDevice, 0, 210, 0, 0);
    }

    private void initBandNews() {
        // Mode 1 reads IsConnectDevice to pick the band picture, while the other mode reads
        // "is_connected", which only the broadcast_key event sets.
        if(flag == 1){
            mSkip.setVisibility(View.VISIBLE);
            // Queues a search straight away in mode 1. The !mScanning check in `runnable` keeps
            // the extra post from onResume from starting a second scan.
            mHandlers.post(runnable);
            if (share.getBoolean(Constans.IsConnectDevice, false)) {
                iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt);
            } else {
                iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt_no);
            }
            tv_band_newdevice.setText("绑定智能手环");
            ivSidebar.setVisibility(View.VISIBLE);
        }else{
            if (share.getBoolean("is_connected", false)) {
                iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt);
            } else {
                iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt_no);
            }
            mSkip.setVisibility(View.GONE);
            tv_band_newdevice.setText(getString(R.string.tv_band_newdevice));
            ivSidebar.setVisibility(View.VISIBLE);
        }

    }

    public void startAnim(ImageView iv_rotatingPicture) {
        iv_rotatingPicture.startAnimation(operatingAnim);
    }

    /**
     * Does nothing until initData has loaded `operatingAnim`. After that it cancels the animation
     * and clears it from the view.
     */
    public void stoptAnim(ImageView iv_rotatingPicture) {
        if (operatingAnim != null) {
            operatingAnim.cancel();
            iv_rotatingPicture.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the preferences so returning from another screen shows the current bind state,
        // then restarts the 20 s spinner loop and a delayed search.
        initBandNews();//手环配置详情
        mTimeoutHandler.post(runs);
        mHandlers.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the 20 s loop and a pending scan start; onResume posts both again.
        mTimeoutHandler.removeCallbacks(runs);
        mHandlers.removeCallbacksAndMessages(null);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.oudmon.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        myIntentFilter.addAction("broadcast_bind_timeout");
        myIntentFilter.addAction("broadcast_cancel_bind");
        myIntentFilter.addAction("broadcast_disconnect");
        myIntentFilter.addAction("broadcast_key");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void scanLeDevice(final boolean enable) {
        // A true call while a scan already runs goes to the else branch and stops it. The delayed
        // stop posted at the start still fires after 10 s even if the scan was stopped earlier.
        if (enable && !mScanning) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs SCAN_PERIOD after the start. It clears `mScanning` so the next search
                    // request can scan again, and turns the link into the underlined re-search
                    // text.
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    stoptAnim(devicePicLight);
                    tvSearchDevice.setText(Html.fromHtml("<u>" + getString(R.string.re_search) + "</u>"));
                    tvSearchDevice.setTextColor(getResources().getColor(R.color.user_prot));
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            stoptAnim(devicePicLight);
            tvSearchDevice.setText(Html.fromHtml("<u>" + getString(R.string.re_search) + "</u>"));
            tvSearchDevice.setTextColor(getResources().getColor(R.color.user_prot));
        }
    }



    @Override
    public void initData() {
        // A linear interpolator makes the animation run at a constant speed, so a repeating
        // animation has no slow-down at each loop.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // Already bound: show the device card and leave the scan off. Not bound: show the list,
        // start the animation and scan at once.
        if (share.getBoolean(Constans.IsConnectDevice, false)) {
            bandDevice.setVisibility(View.VISIBLE);
            devicePicLight.setImageResource(R.drawable.device_bg_circle);
            bandDeviceList.setVisibility(View.GONE);
            stoptAnim(devicePicLight);
            tv_band_newdevice.setText(getString(R.string.band_manager));
        } else {
            bandDevice.setVisibility(View.GONE);
            devicePicLight.setImageResource(R.drawable.device_pic_light);
            bandDeviceList.setVisibility(View.VISIBLE);
            startAnim(devicePicLight);
            scanLeDevice(true);
            tv_band_newdevice.setText(getString(R.string.tv_band_newdevice));
        }
    }

    @Override
    public void initListener() {
        mSkip.setOnClickListener(this);
        ivSidebar.setOnClickListener(this);
        tvSearchDevice.setOnClickListener(this);
        unwrap_device.setOnClickListener(this);
        bleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The + "" turns a device with no name into the text "null" rather than storing
                // null. The GATT-connected branch later shows this name, and the connect request
                // broadcast next is expected to use the saved MAC.
                share.edit().putString("connecting_names", deviceAdapter.getDevice(position).getName() + "").commit();
                share.edit().putString("connecting_macs", deviceAdapter.getDevice(position).getAddress()).commit();
                sendBroadcast(new Intent("broadcast_connecting"));
                // The spinner stays up until a connected, timeout, cancel or key broadcast
                // arrives, or the 20 s `runs` loop hides it.
                mLoadingDialog.show();
            }
        });

        newdevice.setOnClickListener(this);
        // Replaces the listener set above, so the sidebar icon calls finish() directly instead of
        // going through processClick.
        ivSidebar.setOnClickListener(new View.OnClickListener() {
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
                if(flag == 1){
                    //显示提示的帮助
                    UIHelper.showHelp(this, 0);
                }
                AppContext app = (AppContext) getApplication();
                // Skipping closes every activity tracked by AppContext, not only this one.
                app.removeAllActivity();
                break;
            case R.id.tv_search_band:
                mHandlers.post(runnable);
                break;
            case R.id.unwrap_device:
                AlertDialog.Builder builder = new AlertDialog.Builder(BleSettingActivity.this);
                dialog = builder.create();
                View v = View.inflate(getApplicationContext(), R.layout.unwrap_device_dialog, null);
                LinearLayout tv_out = (LinearLayout) v.findViewById(R.id.tv_out);
                LinearLayout tv_canle = (LinearLayout) v.findViewById(R.id.tv_canlel);
                tv_canle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unbinding first wipes the step, sum-step and sleep tables, so data from
                        // the old band is not mixed with a new one.
                        Db.daoSession.getStepDao().deleteAll();
                        Db.daoSession.getSumstepDao().deleteAll();
                        Db.daoSession.getSleepDao().deleteAll();
                        bandDevice.setVisibility(View.VISIBLE);
                        devicePicLight.setImageResource(R.drawable.device_bg_circle);
                        share.edit().putBoolean(Constans.IsConnectDevice, false).commit();
                        unwrap_device.setVisibility(View.GONE);
                        iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt_no);
                        tv_band_newdevice.setText(getString(R.string.band_manager));
                        // Tells the connection side to drop the link. This screen then shows no
                        // device name and stays on the card view without starting a new scan.
                        sendBroadcast(new Intent("broadcast_disconnect"));
                        iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt_no);
                        Toast.makeText(getApplicationContext(), "成功解除绑定", Toast.LENGTH_SHORT).show();
                        deviceName.setText(getString(R.string.no_device_name));
                        dialog.dismiss();
                    }
                });
                dialog.setView(v, 0, 0, 0, 0);
                dialog.show();
                // Sizes the dialog to the full screen width and one third of the screen height,
                // e.g. 1080 by 640 on a 1080x1920 screen.
                dialog.getWindow().setLayout(Constans.PHONE_SCREEN_WIDTH, Constans.PHONE_SCREEN_HEIGHT / 3);
                break;

            case R.id.tv_bang_newdevice:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(BleSettingActivity.this);
                dialog1 = builder1.create();
                View v1 = View.inflate(getApplicationContext(), R.layout.bind_new_devices, null);
                LinearLayout tv_out1 = (LinearLayout) v1.findViewById(R.id.tv_out);
                LinearLayout tv_canle1 = (LinearLayout) v1.findViewById(R.id.tv_canlel);
                tv_canle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                tv_out1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binding a new band clears the same three tables as unbinding, then
                        // returns to the search list and starts a fresh 10 s scan.
                        Db.daoSession.getStepDao().deleteAll();
                        Db.daoSession.getSumstepDao().deleteAll();
                        Db.daoSession.getSleepDao().deleteAll();
                        bandDevice.setVisibility(View.GONE);
                        devicePicLight.setImageResource(R.drawable.device_pic_light);
                        bandDeviceList.setVisibility(View.VISIBLE);
                        share.edit().putBoolean(Constans.IsConnectDevice, false).commit();
                        iv_rotatingPicture.setImageResource(R.drawable.device_pic_cnt_no);
                        scanLeDevice(true);
                        sendBroadcast(new Intent("broadcast_disconnect"));
                        tv_band_newdevice.setText(getString(R.string.tv_band_newdevice));
                        startAnim(devicePicLight);
                        dialog1.dismiss();
                    }
                });
                dialog1.setView(v1, 0, 0, 0, 0);
                dialog1.show();
                dialog1.getWindow().setLayout(Constans.PHONE_SCREEN_WIDTH, Constans.PHONE_SCREEN_HEIGHT / 3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // `mBroadcastReceiver` is assigned at construction, so this check always passes and
            // the receiver registered in initUI is released here.
            this.unregisterReceiver(mBroadcastReceiver);
            MyLog.e(TAG, "关闭广播");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In mode 1 the help screen opens as this screen closes, the same as the skip link does.
        if(flag == 1){
            //显示提示的帮助
            UIHelper.showHelp(this, 0);
        }
        finish();
    }
}
