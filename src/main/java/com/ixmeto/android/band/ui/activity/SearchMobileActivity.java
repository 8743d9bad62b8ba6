/*
 * Shows a find-phone screen with a toggle and a device image that spins while a timed search is
 * flagged as running. The toggle's state is stored under search_mobile in the share_file_name
 * preferences. initData loads the rotation animation and starts the spin and search unless the
 * stored connection flag is set. Each onResume posts a runnable that, after 500 ms, either shows a
 * toast when Bluetooth is off or starts a new timed search. scanLeDevice keeps the running state
 * in mScanning and schedules a delayed stop that clears the flag and stops the spin.
 */
package com.ixmeto.android.band.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;

/**
 *
 * 寻找手机
 */
public class SearchMobileActivity extends BaseActivity {
    private static final String TAG = "SearchMobileActivity";
    private Context mContext;
    private ImageView mBack;
    private ToggleButton mBandSearchMobile;
    private ImageView mDevicePicLight;
    private SharedPreferences share = null;
    private LinearInterpolator lin;
    private Animation operatingAnim;
    /**
     * Delay in milliseconds that scanLeDevice passes to postDelayed for its stop runnable.
     */
    private static final long SCAN_PERIOD = 100001;
    /**
     * Guards against starting a second timed search while one is flagged as running.
     */
    private boolean mScanning;
    private Handler mHandlers;
    private FrameLayout fly_serach_device;
    @Override
    public void initUI() {
        setContentView(R.layout.search_mobile);

        mHandlers = new Handler();
        share = super.getSharedPreferences("share_file_name",Context.MODE_PRIVATE);
        this.mBack = (ImageView) super.findViewById(R.id.iv_backs);
        this.mDevicePicLight= (ImageView) super.findViewById(R.id.device_pic_light);//亮灯
        this.fly_serach_device = (FrameLayout) super.findViewById(R.id.fly_serach_device);//上下布局
        this.mBandSearchMobile = (ToggleButton) super.findViewById(R.id.band_search_mobile);
        // Only a stored true is applied; false leaves the toggle in the layout's default state.
        if(share.getBoolean("search_mobile",false)) {
            mBandSearchMobile.setChecked(true);
        }
        initMargin();
    }
    /** 开始旋转 */
    public void startAnim(ImageView iv_rotatingPicture) {
        // Reuses the single animation that initData loads.
        iv_rotatingPicture.startAnimation(operatingAnim);
    }

    /** 停止旋转 */
    public void stoptAnim(ImageView iv_rotatingPicture) {
        // The null check lets this run before initData has loaded the animation. In that case it
        // does nothing.
        if (operatingAnim != null) {
            operatingAnim.cancel();
            iv_rotatingPicture.clearAnimation();
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    private void scanLeDevice(final boolean enable) {
        // Calling with true while a search is already flagged falls into the else branch, which
        // ends the current search instead of starting one.
        if (enable&&!mScanning) {
            // Stops scanning after a pre-defined scan period.
            mHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    stoptAnim(mDevicePicLight);
                }
            }, SCAN_PERIOD);
            mScanning = true;
        } else {
            mScanning = false;
            stoptAnim(mDevicePicLight);
        }
    }
    Runnable runnable=new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    mHandlers.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                // The Bluetooth check runs 500 ms after the post. When Bluetooth
                                // is off, only a toast appears and neither the search nor the spin
                                // starts.
                                if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
                                    ToastUtils.showTextToast(getApplicationContext(),"蓝牙未打开,搜索失败");
                                }else {
                                    if(!mScanning) {
                                        scanLeDevice(true);
                                        startAnim(mDevicePicLight);
                                    }
                                 }
                        }
                         }, 500);
                     }
                 });
            }
         };
    @Override
    protected void onResume() {
        super.onResume();
        // The runnable is posted on every resume, and the mScanning check inside keeps a search
        // that is still flagged from being started twice.
        mHandlers.post(runnable);
    }

    private void initMargin() {
        new SetLayoutMargin()
                .setLinearLayoutMargin(fly_serach_device,0,64,0,40);
    }

    @Override
    public void initData() {
        this.mContext=this;
        //初始化动画并运行
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // When the stored connection flag is true, the image stays still and no timed search
        // starts.
        if(share.getBoolean(Constans.IsConnectDevice,false)){
            stoptAnim(mDevicePicLight);
        }else {
            startAnim(mDevicePicLight);
            scanLeDevice(true);
        }
    }

    @Override
    public void initListener() {
        this. mBack.setOnClickListener(this);
        this.mBandSearchMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches write isChecked, so the stored flag always mirrors the toggle.
                // commit writes it synchronously.
                if(isChecked){
                     share.edit().putBoolean("search_mobile",isChecked).commit();
                }else {
                    share.edit().putBoolean("search_mobile",isChecked).commit();
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_backs:
                finish();
                break;
        }
    }
}
