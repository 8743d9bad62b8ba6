/*
 * Shows the band's alarm list and the reminder switches (incoming call, incoming message, wetchat,
 * sitting-long and drink water), and keeps them in step with the band. initUI inflates the layout,
 * finds the views and restores each switch from the "share_file_name" preferences. initData builds
 * the adapter and loads alarms from AlarmDBHelper. It then reads the "is_connected" flag and
 * either requests an alarm sync and listens for the sync-complete broadcast, or shows the
 * disconnected overlays. initListener wires each switch to persist its state and then send a
 * broadcast or start or stop AlarmService. The alarm list is reloaded from the database on resume,
 * on a matching activity result and when a sync finishes.
 */
package com.ixmeto.android.band.ui.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.adapter.AlarmListAdapter;
import com.ixmeto.android.band.api.UIHelper;
import com.ixmeto.android.band.base.BaseActivity;
import com.ixmeto.android.band.bean.AlarmClocks;
import com.ixmeto.android.band.service.AlarmService;
import com.ixmeto.android.band.sqlite.AlarmDBHelper;
import com.ixmeto.android.band.utils.Constans;
import com.ixmeto.android.band.utils.MyLog;
import com.ixmeto.android.band.utils.SetLayoutMargin;
import com.ixmeto.android.band.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * initData dereferences views found by initUI, and the listeners in initListener use mContext set
 * by initData, so the three must run in that order or they hit null fields.
 */
public class AlarmClockActivity extends BaseActivity {

    /**
     * Secure settings key whose value lists the enabled notification listener components as
     * flattened names separated by ':'.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    public static final String TAG = "AlarmClockActivity";

    private TextView tvToast;

    private ToggleButton mSetLongTog;
    private ToggleButton mDrinkWaterTog;
    private RelativeLayout mSetLong;
    private RelativeLayout mDrinkWater;

    private LinearLayout mScrollBle;

    /**
     * Replaced wholesale from the database on every refresh rather than edited in place; the
     * adapter gets the new list each time.
     */
    private List<AlarmClocks> mAlarmClocks;
    private ListView alarm_listview;

    private Context mContext;
    private Application mContextApp;
    private AlarmDBHelper dbHelper;
    private AlarmListAdapter mAlarmListAdapter;

    /**
     * Holds both the switch states and the "is_connected" flag. It is opened in initUI and opened
     * again in initData through the application context under the same file name.
     */
    private SharedPreferences share = null;
    private LinearLayout mLlIsconnect;
    private LinearLayout mLlIsconnect2;
    private RelativeLayout linearLayout_title;
    private ToggleButton incomingTelegram;
    private ToggleButton wetchatTog;
    private ToggleButton incomingMassage;
    private LinearLayout mAlarmList;
    private ImageView mBack;
    /**
     * True only from registerBoradcastReceiver until onDestroy. Unregistering a receiver that was
     * never registered throws IllegalArgumentException, so this guard is required.
     */
    private boolean mReceiverRegistered = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_clock);
        incomingTelegram = (ToggleButton) findViewById(R.id.incoming_telegram);
        incomingMassage = (ToggleButton) findViewById(R.id.incoming_massage);

        tvToast = (TextView) findViewById(R.id.tv_toast);
        mLlIsconnect = (LinearLayout) findViewById(R.id.ll_isconnect1);
        mLlIsconnect2 = (LinearLayout) findViewById(R.id.ll_isconnect2);
        linearLayout_title = (RelativeLayout) findViewById(R.id.linearLayout_title);

        mSetLong = (RelativeLayout) findViewById(R.id.set_long);
        mScrollBle = (LinearLayout) findViewById(R.id.scroll_ble);
        mSetLongTog = (ToggleButton) findViewById(R.id.set_long_tog);

        mDrinkWaterTog = (ToggleButton) findViewById(R.id.drink_water_tog);
        mDrinkWater = (RelativeLayout) findViewById(R.id.drink_water);
        wetchatTog = (ToggleButton) findViewById(R.id.wetchat_tog);
        alarm_listview = (ListView) findViewById(R.id.alarm_listview);
        mAlarmList = (LinearLayout) findViewById(R.id.ll_alarm_list);
        mBack = (ImageView) findViewById(R.id.iv_back);

        // Restoring with setChecked sends no broadcasts only while this runs before initListener
        // attaches the change listeners.
        share = super.getSharedPreferences("share_file_name", MODE_PRIVATE);

        // Only a stored true is applied; a false or missing key leaves the switch in whatever
        // state the layout gives it.
        if (share.getBoolean("connecting_call_switch", false)) {
            incomingTelegram.setChecked(true);
        }

        if (share.getBoolean("wetchat_reminder", false)) {
            wetchatTog.setChecked(true);
        }

        if (share.getBoolean("connecting_message_switch", false)) {
            incomingMassage.setChecked(true);
        }

        if (share.getBoolean("drinking_water_switch", false)) {
            mDrinkWaterTog.setChecked(true);
        }

        if (share.getBoolean("setting_long_switch", false)) {
            mSetLongTog.setChecked(true);
        }
        initMargin();
    }

    /**
     * Sizes the top notice and the alarm list area through chained SetLayoutMargin calls, with the
     * numbers passed through as given.
     */
    private void initMargin() {
        new SetLayoutMargin()
                .setHeight(tvToast, 62)
                .setHeight(mAlarmList, 420);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after returning from a page started with Constans.request_code; resultCode and
        // data are ignored, so a cancelled edit also triggers a reload.
        if (requestCode == Constans.request_code) {//闹钟列表事件
            dbHelper = new AlarmDBHelper(mContext);
            mAlarmClocks = dbHelper.getAlarms();
            mAlarmListAdapter.setAlarms(mAlarmClocks);
        }
    }


    @Override
    public void initData() {
        mContext = this;
        mAlarmClocks = new ArrayList<>();
        mContextApp = getApplication();
        share = mContextApp.getSharedPreferences("share_file_name", MODE_PRIVATE);
        // The adapter starts in the disconnected state and is switched to connected only in the
        // is_connected branch below.
        mAlarmListAdapter = new AlarmListAdapter(this);
        alarm_listview.setAdapter(mAlarmListAdapter);
        dbHelper = new AlarmDBHelper(mContext);
        mAlarmClocks = dbHelper.getAlarms();
        mAlarmListAdapter.setAlarms(mAlarmClocks);
        mAlarmListAdapter.setConnect(false);
        // Returning true consumes every touch that lands on this layout while it is visible, which
        // happens only in the disconnected branch.
        mLlIsconnect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLlIsconnect2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The flag is read once per initData, so a connection change while the screen is open is
        // not reflected here.
        if (share.getBoolean("is_connected", false)) {
            // Asks for the band's alarms; completion arrives as "update_alarm_broadcast" and is
            // handled by mBroadcastReceiver.
            mContextApp.sendBroadcast(new Intent("get_alarm_broadcast"));
            tvToast.setVisibility(View.GONE);
            mLlIsconnect.setVisibility(View.GONE);
            mLlIsconnect2.setVisibility(View.GONE);
            mContextApp.sendBroadcast(new Intent());
            mAlarmListAdapter.setConnect(true);
            // Registration happens only when connected, which is why onDestroy checks
            // mReceiverRegistered.
            registerBoradcastReceiver();
        } else {
            // Disconnected: show the notice and both touch-blocking overlays, and leave the
            // adapter in its disconnected state.
            tvToast.setVisibility(View.VISIBLE);
            mLlIsconnect.setVisibility(View.VISIBLE);
            mLlIsconnect2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiverRegistered) {
            // Uses the application context, the same one used to register, because a receiver must
            // be unregistered on the context that registered it.
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * 接收手环闹钟同步完成的广播，刷新闹钟列表
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Any action other than the sync-complete one is ignored. On a match it shows a
	            // toast, then reloads the alarms from a fresh AlarmDBHelper into the adapter.
	            String action = intent.getAction();
	            if("update_alarm_broadcast".equals(action)){
	            	ToastUtils.showTextToast(mContext, "同步手环闹钟成功");
	                dbHelper = new AlarmDBHelper(mContext);
	                mAlarmClocks = dbHelper.getAlarms();
	                mAlarmListAdapter.setAlarms(mAlarmClocks);
	            }
	        }
	    };

    /**
     * Listens for exactly one action, on the application context; it is called only from the
     * connected branch of initData.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_alarm_broadcast");
        getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        mReceiverRegistered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so alarm changes made elsewhere show up without
        // restarting the activity.
        dbHelper = new AlarmDBHelper(mContext);
        MyLog.e("istrues", isNotificationServiceEnabled() + "");
        // The toast appears on every resume while the listener is enabled, not only the first time
        // it becomes enabled.
        boolean istrue = isNotificationServiceEnabled();
        if (istrue) {
            Toast.makeText(this, "设置消息监听成功!", Toast.LENGTH_SHORT).show();
        }
        mAlarmClocks = dbHelper.getAlarms();
        mAlarmListAdapter.setAlarms(mAlarmClocks);
    }

    /**
     * Splits the setting on ':' and parses each entry. Entries that ComponentName cannot parse are
     * skipped, and it returns true at the first component whose package equals this app's. A null
     * or empty setting gives false.
     */
    private boolean isNotificationEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        MyLog.e("flat", flat + "");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static final Intent sSettingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

    /**
     * A plain substring test on the whole setting. For "a.b/a.b.service.NotificationService:x/y.Z"
     * the suffix is found, so the result is true. A null or empty setting gives false without
     * searching.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        String enabledListeners = Settings.Secure
                .getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        MyLog.e("enabledListeners", enabledListeners + "");
        boolean enable = false;
        if (!TextUtils.isEmpty(enabledListeners)) {
            MyLog.e("fdsafadsf", pkgName + "/" + pkgName + ".NotificationService");
            enable = enabledListeners.contains(".service.NotificationService");
        }
        return enable;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        MyLog.e(TAG, "打开开关");
        // Each reminder switch follows the same pattern. It first commits the new state
        // synchronously, then sends "broadcast_call_reminder" with an "incomingCall" code: 60 when
        // checked, 61 when unchecked.
        incomingTelegram.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    share.edit().putBoolean("connecting_call_switch", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 60);
                    mContext.sendBroadcast(intent);
                } else {
                    share.edit().putBoolean("connecting_call_switch", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 61);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        // Same pattern with codes 66 and 67.
        wetchatTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    share.edit().putBoolean("wetchat_reminder", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 66);
                    mContext.sendBroadcast(intent);
                    // Opens the system notification-listener settings each time this switch is
                    // turned on. Coming back reruns the check and toast in onResume.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } else {
                    share.edit().putBoolean("wetchat_reminder", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 67);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        // Same pattern with codes 62 and 63.
        incomingMassage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    share.edit().putBoolean("connecting_message_switch", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 62);
                    mContext.sendBroadcast(intent);
                } else {
                    share.edit().putBoolean("connecting_message_switch", isChecked).commit();
                    Intent intent = new Intent("broadcast_call_reminder");
                    intent.putExtra("incomingCall", 63);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        // A tap on the row opens its settings page through processClick, while the toggle alone
        // changes the on/off state.
        mSetLong.setOnClickListener(this);
        // Uses a different action, "alarm_drink_broadcast", with the extra "sedentary": 64 when
        // checked and 65 when unchecked.
        mSetLongTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    share.edit().putBoolean("setting_long_switch", isChecked).commit();
                    Intent intent1 = new Intent("alarm_drink_broadcast");
                    intent1.putExtra("sedentary", 64);
                    mContext.sendBroadcast(intent1);
                } else {
                    share.edit().putBoolean("setting_long_switch", isChecked).commit();
                    Intent intent = new Intent("alarm_drink_broadcast");
                    intent.putExtra("sedentary", 65);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        mDrinkWater.setOnClickListener(this);
        // No broadcast is sent here. The stored state is committed and AlarmService is started or
        // stopped directly, and stopping a service that is not running has no effect.
        mDrinkWaterTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    share.edit().putBoolean("drinking_water_switch", isChecked).commit();
                    Intent intent = new Intent(mContext, AlarmService.class);
                    mContext.startService(intent);
                } else {
                    share.edit().putBoolean("drinking_water_switch", isChecked).commit();
                    Intent intent = new Intent(mContext, AlarmService.class);
                    mContext.stopService(intent);
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        // Receives clicks only from the views that initListener registered with this activity: the
        // back arrow and the two reminder rows.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.set_long://久坐提醒
                // The second argument is passed as given: 1L for the sitting-long page and 0 for
                // the drink page below.
                UIHelper.showSedentaryRemindPage(mContext, 1L);
                break;
            case R.id.drink_water://喝水提醒
                UIHelper.showDrinkRemindPage(mContext, 0);
                break;
        }
    }
}
