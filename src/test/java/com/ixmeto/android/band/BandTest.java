package com.ixmeto.android.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmeto.android.band.api.AppConfig;
import com.ixmeto.android.band.service.BluetoothLeService;
import com.ixmeto.android.band.sqlite.Db;
import com.ixmeto.android.band.sqlite.DbData;
import com.ixmeto.android.band.sqlite.SleepDao;
import com.ixmeto.android.band.sqlite.Step;
import com.ixmeto.android.band.ui.activity.AlarmClockActivity;
import com.ixmeto.android.band.ui.activity.BleSettingActivity;
import com.ixmeto.android.band.ui.activity.DeviceManagerActivity;
import com.ixmeto.android.band.ui.activity.HelpActivity;
import com.ixmeto.android.band.ui.activity.LoginActivity;
import com.ixmeto.android.band.ui.activity.MainActivity;
import com.ixmeto.android.band.ui.activity.SearchMobileActivity;
import com.ixmeto.android.band.ui.fragment.SleepFragment;
import com.ixmeto.android.band.ui.fragment.StepFragment;
import com.ixmeto.android.band.utils.MD5Util;

import band.BandDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The band jobs, through the screens and the service, with the band stand-in. */
public class BandTest extends AppTestBase {
    static final String MAC = "C0:FF:EE:00:00:01";
    BandDevice band;
    SharedPreferences share;
    ServiceController<BluetoothLeService> service;

    @Before
    public void band() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band = new BandDevice(MAC, "Band");
        share = app().getSharedPreferences("share_file_name", 0);
        service = Robolectric.buildService(BluetoothLeService.class).create(); // the host starts it as AppContext asks
        AppConfig.setUserid(7);
        Db.daoSession = null; // a fresh start: no screen has opened the database yet
    }

    @After
    public void stopBand() {
        service.destroy();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A band bound earlier: its MAC stored, the service asked to connect. */
    void connect() throws Exception {
        share.edit().putString("connecting_macs", MAC).commit();
        app().sendBroadcast(new Intent("broadcast_connecting"));
        waitFor(() -> share.getBoolean("is_connected", false));
    }

    static BleSettingActivity pairingScreen(int flag) {
        return Robolectric.buildActivity(BleSettingActivity.class,
                new Intent(app(), BleSettingActivity.class).putExtra("flag", flag)).setup().get();
    }

    @Test
    public void pair() throws Exception {
        DeviceManagerActivity manager = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        manager.findViewById(R.id.band_manager).performClick();
        BleSettingActivity s = follow(BleSettingActivity.class);
        band.advertise();
        ListView list = s.findViewById(R.id.blelv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        waitFor(() -> band.time != 0 && shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "broadcast_key".equals(i.getAction())));
        idle(100);
        assertTrue(Math.abs(band.time - System.currentTimeMillis()) < 60000);
        assertEquals(MAC, share.getString("connecting_macs", ""));
        assertTrue(share.getBoolean("is_connected", false));
        assertEquals("Band", text(s, R.id.device_name));
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_new_device).getVisibility());
        screen(s, "band-paired");
    }

    @Test
    public void bindTimesOutOrIsCancelledAndSkipLeadsOn() throws Exception {
        BleSettingActivity s = pairingScreen(1);
        band.advertise();
        band.inRange = false;
        ((ListView) s.findViewById(R.id.blelv)).performItemClick(null, 0, 0);
        idle(16000);
        assertEquals("连接超时！", ShadowToast.getTextOfLatestToast());
        band.inRange = true;
        band.busy = true;
        ((ListView) s.findViewById(R.id.blelv)).performItemClick(null, 0, 0);
        idle(100);
        assertEquals("取消连接！", ShadowToast.getTextOfLatestToast());
        assertFalse(share.getBoolean("is_connected", true));
        s.findViewById(R.id.tv_skip).performClick();
        follow(HelpActivity.class);
    }

    @Test
    public void noBandFound() {
        BleSettingActivity s = pairingScreen(0);
        idle(10500);
        assertEquals(0, ((ListView) s.findViewById(R.id.blelv)).getAdapter().getCount());
        assertEquals(s.getString(R.string.re_search), text(s, R.id.tv_search_band));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOff() throws Exception {
        connect();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        idle(2000);
        assertEquals("蓝牙未打开,搜索失败", ShadowToast.getTextOfLatestToast());
        assertEquals(m.getString(R.string.phone_not_connected), text(m, R.id.phone_connected_state));
        assertFalse(share.getBoolean("is_connected", true));
    }

    @Test
    public void sync() throws Exception {
        // a logged-in person (the upload goes with the session)
        server.addUser("13800000001", MD5Util.MD5("secret1"), "Ann");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_or_email)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> nextStarted() != null);
        AppConfig.setBirthday("1990-1-1"); // as registration leaves the profile
        long today = DbData.getTimeMillis(0, 0);
        band.addSteps(today, 300, 20, 1500); // 00:00 and 23:45 count toward the day
        band.addSteps(today + 95 * 900000L, 900, 60, 4500);
        band.addSleep(today - 3600000L, 5, 5, 5, 5, 5, 5, 5, 5);
        band.addSleep(today - 2700000L, 15, 15, 15, 15, 15, 15, 15, 15);
        connect();
        AppContext.isfirst = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the step page pulls at start
        StepFragment step = (StepFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> "1200".equals(((TextView) step.getView().findViewById(R.id.textView_stepcount)).getText().toString()));
        assertEquals(1200, DbData.getDayTotalData(0).getStepNumber());
        assertEquals(30, DbData.getDayTotalData(0).getStepTime());
        waitFor(() -> server.userJson("13800000001").contains("\"today-steps\":1200")
                && Db.daoSession.getSleepDao().queryBuilder().where(SleepDao.Properties.IsSync.eq(true)).count() == 2);
        SleepFragment sleep = (SleepFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals("30", ((TextView) sleep.getView().findViewById(R.id.textView_sleepminute)).getText().toString());
        screen(main, "band-synced");
        // first refresh after a start: the days already on the server come down
        Db.daoSession.getStepDao().deleteAll();
        Db.daoSession.getSumstepDao().deleteAll();
        AppContext.isfirst = true;
        StepFragment.mXRefreshView.stopRefresh();
        StepFragment.mXRefreshView.startRefresh();
        waitFor(() -> DbData.getDayTotalData(0).getStepNumber() == 1200);
        assertEquals(2, Db.daoSession.getStepDao().count());
    }

    @Test
    public void manage() throws Exception {
        band.setBattery(76);
        connect();
        DeviceManagerActivity m = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        Db.daoSession.getStepDao().insert(new Step(null, DbData.getTimeMillis(9, 0), 10, 1, 1, 123L, "band", false));
        idle(2000);
        assertEquals("76.0%", text(m, R.id.tv_battery_level));
        assertEquals(m.getString(R.string.phone_connected), text(m, R.id.phone_connected_state));
        m.findViewById(R.id.search_smartband).performClick();
        idle(100);
        assertEquals(1, band.findCount);
        m.findViewById(R.id.unwrap_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_out).performClick();
        idle(100);
        assertEquals(0, Db.daoSession.getStepDao().count());
        assertFalse(share.getBoolean("is_connected", true));
        assertFalse(band.isConnected());
        m.findViewById(R.id.tv_bang_newdevice).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_out).performClick();
        idle(100);
        assertEquals(View.VISIBLE, m.findViewById(R.id.device_address_list).getVisibility());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void findThePhone() throws Exception {
        connect();
        SearchMobileActivity s = Robolectric.buildActivity(SearchMobileActivity.class).setup().get();
        s.findViewById(R.id.band_search_mobile).performClick();
        assertTrue(share.getBoolean("search_mobile", false));
        band.findPhone();
        idle(100);
        assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void incomingCall() throws Exception {
        connect();
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(100);
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        idle(100);
        assertTrue(band.calls.isEmpty()); // the call reminder is off
        AlarmClockActivity alarms = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        alarms.findViewById(R.id.incoming_telegram).performClick();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        idle(100);
        assertEquals("13912345678", band.calls.get(0));
    }
}
